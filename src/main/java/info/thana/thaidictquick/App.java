/*
 * Application subclass that doubles as a static helper hub shared by every screen. onCreate stores
 * the running instance, which getAppContext and the lazily loaded speak icons depend on. It keeps
 * global word state: a current word, a history of earlier words and a word list that is cleared
 * before WordActivity opens. It also launches the translator and word screens, builds
 * accent-coloured snackbars, sanitizes typed words, and builds an inline speaker icon span for
 * text. It caches the connectivity result and the screen size class in static fields.
 */
package info.thana.thaidictquick;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Random;

import app.util.ColorResolver;
import app.lang.AppSettings;
import app.lang.Language;

public class App extends Application {

    /**
     * -1 means the size class has not been read yet; getScreenLayoutSize replaces it with one of
     * the Configuration.SCREENLAYOUT_SIZE_* values.
     */
    static int screenLayoutSize = -1;
    /**
     * Receives each earlier current word from pushCurrentWord, in the order the words were
     * replaced.
     */
    public static ArrayList<String> wordHistory = new ArrayList<>();
    public static ArrayList<String> wordList = new ArrayList<>();
    private static Application instance;
    public static String currentWord = null;
    private static Drawable whiteSpeakIcon, speakIcon;
    /**
     * Shared by both speak icons and set by whichever getter loaded its drawable last;
     * createSpeakSpan sizes the icon from it.
     */
    private static int iconHeight = 0;
    /**
     * Holds the result of the most recent isNetworkAvailable call, so other code can read it
     * without querying the system again.
     */
    public static boolean connected = false;

    /**
     * Writes the result into the static connected flag as well as returning it. A null context, a
     * missing ConnectivityManager or no active network all give false.
     */
    public static boolean isNetworkAvailable(Context context) {
        connected = false;
        if (context != null) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                connected = activeNetwork != null &&
                        activeNetwork.isConnectedOrConnecting();
            }
        }
        return connected;
    }

    public static Context getAppContext() {
        // instance is assigned only in onCreate, so a call before the Application is created
        // throws NullPointerException.
        return instance.getApplicationContext();
    }

    public static int getAccentColor(Context context) {
        return ColorResolver.getColor(context, R.color.accent_);
    }

    public static int getAppTheme() {
        return R.style.AppCompatTheme_NoStatus;
    }

    /**
     * Null or empty words are ignored. Otherwise the word and its detected language code are
     * wrapped in a SuggestionItem and sent under extra "w". The calling activity is finished, so
     * it leaves the back stack.
     */
    public static void launchSuggestion(Activity activity, String toWord) {
        if (toWord != null && toWord.length() > 0) {
            Language lang = Language.detectLanguage(toWord, "en");
            SuggestionItem word = new SuggestionItem(toWord, lang.code);
            Intent intent = new Intent(activity, info.thana.thaidictquick.activity.TranslatorsActivity.class);
            intent.putExtra("w", word);
            activity.finish();
            activity.startActivity(intent);
        }
    }

    /**
     * The old word goes into wordHistory only if it differs from the new one. Example: current
     * "cat", push "dog" adds "cat" and makes "dog" current; pushing "dog" again changes nothing.
     * The very first push records nothing, because there is no earlier word.
     */
    public static String pushCurrentWord(String toWord) {
        if (currentWord != null) {
            if (currentWord.compareTo(toWord) != 0) {
                wordHistory.add(currentWord);
            }
        }
        currentWord = toWord;
        return currentWord;
    }

    public static void clearCurrentWord() {
        currentWord = null;
    }

    /**
     * Works the same way as launchSuggestion: a SuggestionItem goes under extra "w" to
     * TranslatorsActivity and the caller is finished.
     */
    public static void launchTranslator(Activity activity, String toWord) {
        if (toWord != null && toWord.length() > 0) {
            Language lang = Language.detectLanguage(toWord, "en");
            SuggestionItem word = new SuggestionItem(toWord, lang.code);
            Intent intent = new Intent(activity, info.thana.thaidictquick.activity.TranslatorsActivity.class);
            intent.putExtra("w", word);
            activity.finish();
            activity.startActivity(intent);
        }
    }

    /**
     * Unlike the translator launchers, this leaves the calling activity open. It empties the
     * shared wordList before WordActivity starts.
     */
    public static void openWordActivity(Activity activity, String word) {
        if (word != null && word.length() > 0) {
            Intent intent = new Intent(activity, info.thana.thaidictquick.activity.WordActivity.class);
            intent.putExtra("word", word);
            if (App.wordList != null)
                App.wordList.clear();
            activity.startActivity(intent);
        }
    }

    /**
     * The result runs from min up to max - 1. Example: min 3, max 7 gives nextInt(4) + 3, so 3 to
     * 6. max must be greater than min, because Random.nextInt throws IllegalArgumentException for
     * a bound of zero or less.
     */
    public static int randomBetween(int min, int max) {
        Random r = new Random();
        return r.nextInt(max - min) + min;
    }

    public static Drawable createColorDrawable(int mode) {
        // Mode 1 gives black; any other value gives light gray.
        return mode == 1 ? new ColorDrawable(Color.BLACK) : new ColorDrawable(Color.LTGRAY);
    }

    /**
     * The next getSpeakIcon or getWhiteSpeakIcon call reloads its drawable and resets iconHeight.
     */
    public static void clearIconCache() {
        whiteSpeakIcon = null;
        speakIcon = null;
    }

    public static void showSnackbar(Context context, ViewGroup parentLayout, String text, int duration, String actionLabel, View.OnClickListener listener) {
        final ViewGroup.LayoutParams params;
        // Create snackbar
        Snackbar snack = Snackbar.make(parentLayout, text, duration);

        // An action button is added only when both the label and the listener are present.
        if (actionLabel != null && listener != null) {
            snack.setActionTextColor(Color.WHITE);
            snack.setAction(actionLabel, listener);
        }

        // Get snackbar view
        View snackbarView = snack.getView();
        TypedValue tv = new TypedValue();
        // Reads the theme's accentColor attribute with references resolved, so tv.data holds the
        // final colour value.
        context.getTheme().resolveAttribute(R.attr.accentColor, tv, true);

        // Set the snackbar background color
        int color = tv.data;
        snackbarView.setBackgroundColor(color);
        params = snackbarView.getLayoutParams();

        // Coordinator and frame parents are stretched to full width at the bottom. Other kinds of
        // layout params are left as the Snackbar created them.
        if (params instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) params).gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
            // CoordinatorLayout.LayoutParams
            ((CoordinatorLayout.LayoutParams) params).width = CoordinatorLayout.LayoutParams.MATCH_PARENT;
            snackbarView.setLayoutParams(params);
        } else if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.BOTTOM;
            // FrameLayout.LayoutParams
            ((FrameLayout.LayoutParams) params).width = FrameLayout.LayoutParams.MATCH_PARENT;
            snackbarView.setLayoutParams(params);
        }
        // Show the snackbar
        snack.show();
    }

    /**
     * Loaded once and reused until clearIconCache. Loading also overwrites the shared iconHeight.
     */
    private static Drawable getWhiteSpeakIcon() {
        if (whiteSpeakIcon == null) {
            whiteSpeakIcon = ColorResolver.getDrawable(getAppContext(), R.drawable.ic_speak_w);
            iconHeight = whiteSpeakIcon.getIntrinsicHeight();
        }
        return whiteSpeakIcon;
    }

    private static Drawable getSpeakIcon() {
        if (speakIcon == null) {
            speakIcon = ColorResolver.getDrawable(getAppContext(), R.drawable.ic_speak);
            iconHeight = speakIcon.getIntrinsicHeight();
        }
        return speakIcon;
    }

    /**
     * Null and empty input both give "". The text is cut to 96 characters before filtering. It
     * keeps only Thai-block characters (U+0E00–U+0E7F), ASCII letters, digits, spaces, hyphens and
     * apostrophes, then doubles each apostrophe. Example: "it's!" becomes "it's", then "it''s".
     * Because doubling comes after the cut, the result can be longer than 96.
     */
    public static String sanitizeWord(String word) {
        if (word == null) {
            return "";
        }
        int length = word.length();
        if (length == 0) {
            return "";
        }
        if (length > 96) {
            word = word.substring(0, 96);
        }
        word = word.replaceAll("[^\\u0E00-\\u0E7Fa-zA-Z0-9 \\-']", "");
        word = word.replaceAll("'", "''");
        return word;
    }

    /**
     * iconType 1 picks the white icon; any other value picks the normal one. The span returns null
     * only when no drawable is available.
     */
    public static ImageSpan createSpeakSpan(final float scale, int iconType) {
        Drawable mainIcon = iconType != 1 ? getSpeakIcon() : getWhiteSpeakIcon();
        if (mainIcon != null) {
            final Drawable icon = mainIcon;
            final ImageSpan mImageSpan = new ImageSpan(mainIcon, DynamicDrawableSpan.ALIGN_BOTTOM) {

                @Override
                public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                    // The icon is drawn as a square with side iconHeight * scale. Example:
                    // iconHeight 48 and scale 0.5 give 24×24 bounds.
                    icon.setBounds(0, 0, (int) (iconHeight * scale), (int) (iconHeight * scale));
                    // save and restore stop the translate below from shifting the text drawn after
                    // this span.
                    canvas.save();
                    int transY = (int) (icon.getIntrinsicHeight() * scale / 2);
                    int pt = paint.getFontMetricsInt().top;
                    int pb = paint.getFontMetricsInt().bottom;

                    // Centers the icon on the font's top-to-bottom height. Example: top -30 and
                    // bottom 8 give a half-height of 19, minus 12 for the half-icon (48 * 0.5 /
                    // 2), so transY is 7. The icon is then placed at bottom - 24 - 7.
                    transY = ((pb - pt) / 2) - transY;
                    canvas.translate(x, bottom - icon.getBounds().bottom - transY);
                    icon.draw(canvas);
                    canvas.restore();
                }

            };
            return mImageSpan;
        }
        return null;
    }

    public static int getScreenLayoutSize() {
        Context context = getAppContext();
        // Once a value is cached it is never re-read. It stays -1 if the context, resources or
        // configuration is unavailable.
        if (screenLayoutSize == -1) if (context != null) {
            Resources mResources = context.getResources();
            if (mResources != null) {
                Configuration mConfiguration = mResources.getConfiguration();
                if (mConfiguration != null) {
                    // Masking keeps only the size class bits of screenLayout and drops the other
                    // flags packed into the same int.
                    screenLayoutSize = (mConfiguration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
                }
            }
        }
        return screenLayoutSize;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        connected = false;
        // instance is set before AppSettings.initPrefs runs, so getAppContext already works during
        // that call.
        instance = this;
        AppSettings.initPrefs();
    }

}
