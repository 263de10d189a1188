/*
 * Shows the user's bookmarked words one at a time as flashcards, with each word's details held
 * back until the show button is pressed. onCreate loads every bookmark, restores the saved
 * position, reads the theme and text-size preferences and wires the buttons. onResume and every
 * navigation step call showWord, which rebuilds all the generated views for the current word:
 * tappable translations, a TOEFL example, an irregular-verb card, a random quiz question and
 * synonym sets. The words list, index and count are shared by all handlers, and index is written
 * to AppSettings on every showWord and again in onDestroy. Tapping a linked word calls showLookup,
 * which fills and slides in the inherited bottom lookup panel.
 */
package info.thana.thaidictquick.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import info.thana.thaidictquick.App;
import info.thana.thaidictquick.R;
import info.thana.thaidictquick.SuggestionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import app.activity.LookupActivity;
import app.data.Dictionary;
import app.dialog.ConfirmDialog;
import app.lang.AppSettings;
import app.lang.SpanRange;
import app.lang.LocaleManager;

import app.model.Choice;
import app.model.IrregularVerb;
import app.model.QuizItem;
import app.model.ToeflEntry;
import app.model.WordEntry;
import app.model.WordFilter;

/**
 * Fields such as prefs, resources, theme, themeMode, showAds, bottomFrame, lookupText, contentText
 * and halfPaddingPx are not declared here, so they come from LookupActivity or a class above it.
 * This class listens itself for clicks on the next, prev, favs and show buttons.
 */
public class ReviewActivity extends LookupActivity implements View.OnClickListener {

    /**
     * Position of the shown word in words. Navigation keeps it in 0 to count-1 while the list is
     * non-empty. It can become -1 after the last bookmark is deleted, and onCreate clamps it back
     * to 0.
     */
    int index = 0;
    private ArrayList<WordEntry> words;
    /**
     * Cached words.size(), refreshed in showWord and deleteWord. Next, prev and the long-press
     * jumps use it for wrapping and clamping.
     */
    int count;
    private Button favsButton;
    private Button showButton;
    /**
     * Replaced on every showWord so that only the latest word's 500 ms task is pending. Revealing
     * the content or destroying the activity cancels it.
     */
    private Timer favsTimer;
    private LinearLayout contentLayout;
    private AdView adView;
    private TextView wordView;
    /**
     * Stays null until a non-empty list has been shown, so the speak, delete and online handlers
     * check for null first.
     */
    private String currentWord = null;
    /**
     * Defaults used when the stored text-size level is not 0, 1 or 2. Because the preference
     * default is 15, these values apply unless a level has been saved.
     */
    private int textSizeLarge = 24;
    private int textSizeSmall = 16;


    /**
     * ssLayout holds the synonym-set card and c1Layout holds the generated main content. showWord
     * empties both before adding new views, because it only ever appends.
     */
    LinearLayout ssLayout, c1Layout;

    /**
     * Card for the quiz question and answer, shown only for English words that have at least one
     * quiz record.
     */
    CardView box2;

    TextView questionView;

    TextView answerView;
    /**
     * Link under the quiz answer that opens QuestionsActivity.
     */
    TextView engisfunView;

    /**
     * Resolved colour for the verb and synonym title bars.
     */
    int accentColor;
    /**
     * 8 dp in whole pixels, used as margins throughout; padding / 2 gives the smaller title
     * margins.
     */
    private int padding;


    float density = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_review);

        density = resources.getDisplayMetrics().density;

        TextView title = findViewById(R.id.title);
        title.setText("📜 Review");

        TypedValue typedValue = new TypedValue();

        // With resolveRefs true, a reference is followed to the final value, so typedValue.data
        // holds the colour itself.
        theme.resolveAttribute(R.attr.accentColor, typedValue, true);
        accentColor = typedValue.data;
        density = resources.getDisplayMetrics().density;
        // The cast truncates. For example, density 2.625 gives 21.0, so padding is 21 px; density
        // 2.0 gives 16 px.
        padding = (int) (density * 8);


        ssLayout = findViewById(R.id.ssLayout);

        questionView = findViewById(R.id.question);
        answerView = findViewById(R.id.answer);
        engisfunView = findViewById(R.id.engisfun);
        box2 = findViewById(R.id.box2);

        wordView = findViewById(R.id.word);

        ImageView back = findViewById(R.id.back_button);
        back.setOnClickListener((v) -> {
            onBackClicked(v);
        });

        View next = findViewById(R.id.next_button);
        next.setOnClickListener(this);
        next.setOnLongClickListener(v -> {
            onNextLongClick(v);
            return true;
        });

        View toefl = findViewById(R.id.toefl);
        toefl.setOnClickListener(v -> {
            openToefl(v);

        });

        View delete = findViewById(R.id.delete);
        delete.setOnClickListener(v -> {
            deleteWord(v);
        });
        View prev = findViewById(R.id.prev_button);
        prev.setOnClickListener(this);
        prev.setOnLongClickListener(v -> {
            onPrevLongClick(v);
            return true;
        });

        View speak = findViewById(R.id.speak);
        speak.setOnClickListener(v -> {
            speakWord(v);
        });

        View online = findViewById(R.id.online);

        online.setOnClickListener(v -> {
            openOnline(v);

        });
        // Sets only the initial state; showWord checks the network again for every word.
        if (!App.isNetworkAvailable(this)) {
            online.setVisibility(View.GONE);
        } else {
            online.setVisibility(View.VISIBLE);
        }


        favsButton = findViewById(R.id.favs_button);
        favsButton.setOnClickListener(this);

        showButton = findViewById(R.id.show_button);
        showButton.setOnClickListener(this);

        c1Layout = findViewById(R.id.c1Layout);

        contentLayout = findViewById(R.id.contentLayout);
        // Details start hidden, and the show button reveals them.
        contentLayout.setVisibility(View.INVISIBLE);

        // A saved position past the end is moved to the last word, and an empty list turns the
        // resulting -1 into 0. For example, saved 10 with 5 bookmarks gives index 4.
        words = Dictionary.getBookmarks(WordFilter.kAll);
        count = words.size();
        index = AppSettings.getRw();
        if (index >= count) {
            index = count - 1;
        }
        if (index < 0) {
            index = 0;
        }

        // Only theme value 1 gives a black page background; the default 3 and every other value
        // give white.
        int backgroundTheme = prefs.getInt(Dictionary.themeKey, 3);


        // Level 0 gives 18/14, level 1 gives 23/16 and level 2 gives 30/18. The large size drives
        // the word and content text, the small size drives the page counter.
        int textSizeLevel = prefs.getInt(Dictionary.textSizeKey, 15);

        if (textSizeLevel == 0) {
            textSizeLarge = 18;
            textSizeSmall = 14;
        }
        if (textSizeLevel == 1) {
            textSizeLarge = 23;
            textSizeSmall = 16;
        }
        if (textSizeLevel == 2) {
            textSizeLarge = 30;
            textSizeSmall = 18;
        }

        // The headword is 8 sp above the large size, for example 31 sp at level 1.
        wordView.setTextSize(textSizeLarge + 8);
        adView = findViewById(R.id.adView);
        LinearLayout layout = findViewById(R.id.layout);
        Drawable themeb;
        themeb = backgroundTheme == 1 ? new ColorDrawable(Color.BLACK) : new ColorDrawable(Color.WHITE);
        layout.setBackground(themeb);

        bindViews();
    }


    @Override
    public void onDestroy() {
        // Saves the position so the next onCreate resumes on the same word.
        int rw = index;
        AppSettings.setRw(rw);
        // Timer.cancel drops the pending task, so no favs-button update is posted after the
        // activity is gone.
        if (favsTimer != null) favsTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen rebuilds the word and hides its
        // details again.
        showWord();

        if (adView != null) {
            int adViewVisibility = View.GONE;

            // The ad view is made visible only when a request is sent, and is hidden otherwise.
            if (showAds) {
                AdRequest request = new AdRequest.Builder().build();
                adView.loadAd(request);
                adViewVisibility = View.VISIBLE;
            }
            adView.setVisibility(adViewVisibility);
        }
    }

    /**
     * Renders the word at index. It resets the reveal state, updates the page counter, handles the
     * empty list, then builds in order the TOEFL example, the tappable translation line, and for
     * English words the verb card, the quiz and the synonym sets. Every section is regenerated, so
     * views from the previous word never carry over.
     */
    public void showWord() {

        // May save -1 after the last bookmark is deleted; onCreate's clamping absorbs that.
        AppSettings.setRw(index);

        hideBottomFrame();

        /* Hide content layout. */
        contentLayout.setVisibility(View.INVISIBLE);

        /* Show the show button. */
        showButton.setVisibility(View.VISIBLE);

        /* Show favorite button after a given period. */
        if (favsTimer != null) favsTimer.cancel();
        // Each word restarts the delay, so the favs button reappears 500 ms after the last
        // navigation.
        favsTimer = new Timer();
        favsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run runs on the timer's own thread, so the visibility change is posted
                // to the UI thread.
                ReviewActivity.this.runOnUiThread(this::showFavsButton);
            }

            private void showFavsButton() {
                favsButton.setVisibility(View.VISIBLE);
            }
        }, 500);

        if (showAds) {
            adView.setVisibility(View.VISIBLE);
        }


        int themeColor;

        int textColor;

        // In theme mode 1 the generated text is white, otherwise black. Only the non-1 branch sets
        // a background on the word view.
        if (themeMode == 1) {
            themeColor = R.color.word_a2;
            textColor = R.color.white;
        } else {
            themeColor = R.color.word_a;
            textColor = R.color.black;
            Drawable wordViewBackground = ContextCompat.getDrawable(this, R.drawable.button_np);
            wordView.setBackground(wordViewBackground);
        }

        // The headword uses the theme's word colour, while textColor is kept for the generated
        // content and its links.
        wordView.setTextColor(ContextCompat.getColor(this, themeColor));

        TextView page = findViewById(R.id.textview);

        wordView.setOnClickListener((v) -> onWordTapped(v));

        // Shown 1-based, for example index 0 of 12 bookmarks reads "1 of 12".
        page.setText(String.format(Locale.ENGLISH, "%d of %d", index + 1, count));
        page.setTextColor(Color.BLACK);
        page.setTextSize(textSizeSmall + 5);

        View delete = findViewById(R.id.delete);
        View online = findViewById(R.id.online);

        // count is refreshed here because deleteWord and a restore can change the list.
        count = words.size();
        if (count == 0) {
            Dialog dialog = new ConfirmDialog(
                    this,
                    "No word in Bookmarks!",
                    "Do you want to add 500+ TOEFL words into Bookmarks",
                    "Add");
            dialog.setOnDismissListener(d -> onEmptyDialogDismissed(d));
            dialog.show();
            wordView.setText("-");
            delete.setVisibility(View.GONE);
            online.setVisibility(View.GONE);

            page.setText("😎");
            // Returns before words.get, so an index of -1 on an empty list is never used to read
            // the list.
            return;
        } else {
            delete.setVisibility(View.VISIBLE);
            // The online button depends on the current network state each time a word is shown.
            online.setVisibility(App.isNetworkAvailable(this) ? View.VISIBLE : View.GONE);

        }


        // At this point count is above zero and index is expected to lie in 0 to count-1.
        WordEntry entry = words.get(index);

        c1Layout.removeAllViews();
        currentWord = entry.word;

        wordView.setText(currentWord);

        // An empty word skips every section and hides the quiz and synonym areas in the final
        // else.
        if (currentWord.length() > 0) {

            final boolean isEnglish = Dictionary.analyzeWord(currentWord).english;

            String text = "";

            if (Dictionary.analyzeWord(currentWord).english) {

                // The example is shown only when it is longer than one character.
                final ToeflEntry toeflEntry = Dictionary.findWordInfo(currentWord);

                if (toeflEntry != null) {
                    String toefl = toeflEntry.example;
                    if (toefl != null && toefl.length() > 1) {

                        ViewGroup.LayoutParams viewParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        );
                        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) viewParams;
                        linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                        linearLayoutParams.setMargins(padding, 0, padding, padding);


                        TextView toeflContentView = new TextView(this);
                        toeflContentView.setTextColor(ContextCompat.getColor(this, textColor));
                        toeflContentView.setTextSize(textSizeLarge - 1);
                        toeflContentView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        toeflContentView.setTextIsSelectable(true);
                        toeflContentView.setLayoutParams(viewParams);
                        toeflContentView.setTypeface(Typeface.DEFAULT_BOLD);

                        // Semicolons become the wide space used as a separator throughout this
                        // screen, so the example reads as spaced phrases.
                        toefl = toeflEntry.example.trim().replace(";", "　");

                        toeflContentView.setText(toefl);
                        c1Layout.addView(toeflContentView);
                    }
                }

                // English words show their word text, other words the secondary value. A missing
                // value becomes an empty string below, so the span code never sees null.
                String ssText = Dictionary.getWordText(currentWord);

                text = ssText;

            } else {

                String thText = Dictionary.getSecondaryValue(currentWord);

                text = thText;
            }

            if (text == null) {
                text = "";
            }


            // The content view is added before its text is set, so it always sits after the TOEFL
            // example inside c1Layout.
            ViewGroup.LayoutParams contentViewParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) contentViewParams;
            linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            linearLayoutParams.setMargins(padding, 0, padding, 0);

            TextView contentView = new TextView(this);
            contentView.setTextSize(textSizeLarge);
            contentView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            contentView.setTextIsSelectable(true);
            // LinkMovementMethod is what lets the ClickableSpans below receive taps.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            contentView.setTextColor(ContextCompat.getColor(this, textColor));
            contentView.setLayoutParams(contentViewParams);
            c1Layout.addView(contentView);

            if (text.length() > 0) {
                String[] items = text.split(",");
                int start = 0;
                List<SpanRange> spanRangeList = new ArrayList<>();
                ClickableSpan span;
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < items.length; i++) {
                    String item = items[i].trim();
                    builder.append(item);
                    int end = start + item.length();
                    // Each span captures its own item, so a tap looks up that piece rather than
                    // the whole line.
                    span = new ClickableSpan() {
                        final String text;

                        {
                            text = item;
                        }

                        @Override
                        public void onClick(@NonNull View widget) {
                            showLookup(text);
                            return;

                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            // Links keep the content text colour with no underline, so they look
                            // like plain text.
                            ds.setColor(ContextCompat.getColor(ReviewActivity.this, textColor));
                            ds.setUnderlineText(false);
                        }
                    };
                    spanRangeList.add(new SpanRange(span, start, end));
                    // No separator follows the last item, so its end offset is not advanced.
                    if (i < items.length - 1) {
                        builder.append("　");
                        end += 1;
                    }
                    start = end;
                }
                // Spans are collected first and applied once the builder holds the final string,
                // because their offsets refer to that string.
                SpannableString spannableString = new SpannableString(builder);
                for (SpanRange range : spanRangeList) {
                    spannableString.setSpan(range.span, range.start, range.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                contentView.setText(spannableString);
            } else {
                contentView.setText(text);
            }

            // Emptied for every word, including the paths that later hide it.
            ssLayout.removeAllViews();
            CardView cardView;
            ViewGroup.LayoutParams cardViewParams = null;
            ViewGroup.MarginLayoutParams cardViewMLP = null;

            // The verb card, the quiz and the synonym sets are built only for English words.
            if (isEnglish) {

                final IrregularVerb keyEntry = Dictionary.findVerbForms(currentWord);


                if (keyEntry != null) {


                    cardView = new CardView(this);

                    cardViewParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );

                    cardViewMLP = (ViewGroup.MarginLayoutParams) cardViewParams;
                    cardViewMLP.setMargins(padding, padding, padding, padding);
                    cardView.setLayoutParams(cardViewParams);
                    cardView.setCardBackgroundColor(Color.WHITE);

                    // The verb card goes into c1Layout, after the translation line.
                    c1Layout.addView(cardView);


                    ViewGroup.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    LinearLayout innerLayout = new LinearLayout(this);
                    innerLayout.setOrientation(LinearLayout.VERTICAL);

                    innerLayout.setLayoutParams(frameLayoutParams);
                    cardView.addView(innerLayout);

                    FrameLayout verbTitleBar;

                    ViewGroup.LayoutParams innerLayoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );

                    LinearLayout.LayoutParams linearLayoutParams2 = (LinearLayout.LayoutParams) innerLayoutParams;
                    linearLayoutParams2.setMargins(0, 0, 0, padding);

                    verbTitleBar = new FrameLayout(this);
                    verbTitleBar.setLayoutParams(linearLayoutParams2);
                    verbTitleBar.setBackgroundColor(accentColor);
                    innerLayout.addView(verbTitleBar);

                    ViewGroup.LayoutParams titleParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );

                    FrameLayout.LayoutParams frameLayoutParams3 = (FrameLayout.LayoutParams) titleParams;
                    frameLayoutParams3.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);
                    frameLayoutParams3.gravity = Gravity.CENTER_HORIZONTAL;

                    TextView titleView = new TextView(this);
                    titleView.setTextColor(Color.WHITE);
                    titleView.setText("IRREGULAR VERB");

                    titleView.setTypeface(Typeface.DEFAULT_BOLD);
                    titleView.setLayoutParams(frameLayoutParams3);
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    verbTitleBar.addView(titleView);


                    ViewGroup.LayoutParams infoParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );

                    LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) infoParams;
                    lParams.setMargins(padding / 2, 0, padding / 2, padding);
                    lParams.gravity = Gravity.CENTER_HORIZONTAL;

                    TextView infoView = new TextView(this);
                    infoView.setTextColor(Color.BLACK);
                    infoView.setTextSize(textSizeLarge - 1);
                    infoView.setLayoutParams(infoParams);
                    infoView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    infoView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
                    infoView.setMovementMethod(LinkMovementMethod.getInstance());

                    innerLayout.addView(infoView);

                    StringBuilder builder = new StringBuilder();

                    int length = 0;

                    List<SpanRange> spanList = new ArrayList<>();
                    ClickableSpan clickableSpan;
                    String item = keyEntry.v0;

                    builder.append(item);
                    length = item.length();

                    // A local variable that shadows the index field; inside this block it is only
                    // a character offset into the verb string.
                    int index = 0;
                    // Tapping the base form speaks its first comma-separated part and looks it up.
                    clickableSpan = new ClickableSpan() {

                        @Override
                        public void onClick(@NonNull View widget) {

                            String base = null;

                            if (item.contains(",")){
                                String[] parts = item.split(",");

                                base = parts[0];
                            } else {
                                base = item;
                            }

                            speakEnglishAsync(base);

                            showLookup(base);
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setColor(Color.BLACK);
                            ds.setUnderlineText(false);
                        }
                    };
                    // The first span always starts at 0 and ends at the base form's length.
                    spanList.add(new SpanRange(clickableSpan, index, length));

                    builder.append("　");
                    index = length + 1;


                    String variantText = keyEntry.v1;

                    // v1 is optional; when it is null, v2 starts right after the base form's
                    // separator.
                    if (variantText != null) {
                        builder.append(variantText);
                        length = index + variantText.length();

                        clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                String base = null;

                                if (variantText.contains(",")){
                                    String[] parts = variantText.split(",");
                                    base = parts[0];
                                } else {
                                    base = variantText;
                                }

                                speakEnglishAsync(base);

                                // Speaks the tapped form but looks up the base form v0, as the v2
                                // and v3 spans also do.
                                showLookup(keyEntry.v0);
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                ds.setColor(Color.BLACK);
                                ds.setUnderlineText(false);
                            }
                        };
                        spanList.add(new SpanRange(clickableSpan, index, length));

                        builder.append("　");
                        index = length + 1;

                    }


                    // v2 and v3 are appended the same way as v1, but without a null check.
                    String pastText = keyEntry.v2;
                    builder.append(pastText);
                    length = index + pastText.length();

                    clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            String base = null;

                            if (pastText.contains(",")){
                                String[] parts = pastText.split(",");
                                base = parts[0];
                            } else {
                                base = pastText;
                            }
                            speakEnglishAsync(base);
                            showLookup(keyEntry.v0);
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setColor(Color.BLACK);
                            ds.setUnderlineText(false);
                        }
                    };
                    spanList.add(new SpanRange(clickableSpan, index, length));

                    builder.append("　");
                    index = length + 1;


                    String participleText = keyEntry.v3;
                    builder.append(participleText);
                    length = index + participleText.length();

                    clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            String base = null;

                            if (participleText.contains(",")){
                                String[] parts = participleText.split(",");
                                base = parts[0];
                            } else {
                                base = participleText;
                            }
                            speakEnglishAsync(base);
                            showLookup(keyEntry.v0);
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setColor(Color.BLACK);
                            ds.setUnderlineText(false);
                        }
                    };
                    spanList.add(new SpanRange(clickableSpan, index, length));


                    // All four spans are applied in one pass after the builder is complete.
                    SpannableString spannableString = new SpannableString(builder);
                    for (SpanRange range : spanList) {
                        spannableString.setSpan(range.span, range.start, range.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    infoView.setText(spannableString);
                }

                // A single quiz record is picked at random for the word.
                List<QuizItem> questionList = Dictionary.searchRecords(currentWord);
                int questionSize = questionList.size();
                if (questionSize > 0) {

                    int maxQuestion = questionSize;

                    int minQuestion = 0;

                    // Any result at or past the end falls back to 0, so the pick stays in range
                    // whichever bound randomBetween includes.
                    int questionIndex = App.randomBetween(minQuestion, maxQuestion);

                    if (questionIndex >= questionSize) {
                        questionIndex = 0;
                    }

                    QuizItem quizItem = questionList.get(questionIndex);
                    box2.setVisibility(View.VISIBLE);

                    // A question mark is appended to the question, and the answer is trimmed.
                    questionView.setText(quizItem.question.concat("?"));
                    answerView.setText(quizItem.answer.trim());

                    questionView.setTextSize(textSizeLarge);
                    answerView.setTextSize(textSizeLarge - 2);

                    FrameLayout.LayoutParams frameLayoutParams5 = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );

                    frameLayoutParams5.setMargins(halfPaddingPx, halfPaddingPx, halfPaddingPx, halfPaddingPx);
                    frameLayoutParams5.gravity = Gravity.CENTER_HORIZONTAL;

                    engisfunView.setLayoutParams(frameLayoutParams5);
                    engisfunView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                    // The listener is set again for each word; it only opens the questions screen.
                    engisfunView.setOnClickListener(v -> {
                        openQuestions(v);
                    });

                } else {

                    // Hidden when the word has no quiz record, so a previous word's quiz does not
                    // linger.
                    box2.setVisibility(View.GONE);
                }

                // Each entry of the sparse array is one synonym set, given as a list of choices.
                SparseArray<List<Choice>> ssEntrySparseArray = Dictionary.getSynsets(currentWord);
                int size = ssEntrySparseArray.size();
                if (size > 0) {

                    ssLayout.setVisibility(View.VISIBLE);
                    cardView = new CardView(this);


                    ssLayout.setVisibility(View.VISIBLE);

                    cardViewParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );

                    cardViewMLP = (ViewGroup.MarginLayoutParams) cardViewParams;
                    cardViewMLP.setMargins(padding, padding, padding, padding);
                    cardView.setLayoutParams(cardViewParams);
                    cardView.setCardBackgroundColor(Color.WHITE);
                    ssLayout.addView(cardView);

                    ViewGroup.LayoutParams frameLayoutParams3 = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );

                    LinearLayout innerLayout = new LinearLayout(this);
                    innerLayout.setOrientation(LinearLayout.VERTICAL);
                    innerLayout.setLayoutParams(frameLayoutParams3);

                    cardView.addView(innerLayout);

                    FrameLayout synsetTitleBar;

                    ViewGroup.LayoutParams innerLayoutParams2 = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );

                    LinearLayout.LayoutParams linearLayoutParams2 = (LinearLayout.LayoutParams) innerLayoutParams2;
                    linearLayoutParams2.setMargins(0, 0, 0, padding);

                    synsetTitleBar = new FrameLayout(this);

                    synsetTitleBar.setLayoutParams(linearLayoutParams2);
                    synsetTitleBar.setBackgroundColor(accentColor);
                    innerLayout.addView(synsetTitleBar);

                    ViewGroup.LayoutParams titleParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );

                    FrameLayout.LayoutParams titleParams2 = (FrameLayout.LayoutParams) titleParams;
                    titleParams2.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);
                    titleParams2.gravity = Gravity.CENTER_HORIZONTAL;

                    TextView titleTextView = new TextView(this);

                    titleTextView.setTextColor(Color.WHITE);

                    // The title becomes plural when there is more than one set.
                    String ssTitle = "SYNONYM SET";

                    if (size > 1) {
                        ssTitle += "S";
                    }

                    titleTextView.setText(ssTitle);

                    titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
                    titleTextView.setLayoutParams(titleParams2);
                    titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                    titleTextView.setClickable(true);

                    // Tapping the title opens the synsets screen instead of a lookup.
                    titleTextView.setOnClickListener(v -> {
                        openSynsets(v);
                    });

                    synsetTitleBar.addView(titleTextView);

                    List<Choice> choices;

                    // Each set adds a headword, its word text and a line of tappable synonyms,
                    // with a divider between sets.
                    for (int j = 0; j < size; j++) {

                        ViewGroup.LayoutParams headWordParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        );

                        LinearLayout.LayoutParams headWordLayoutParams = (LinearLayout.LayoutParams) headWordParams;
                        headWordLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                        headWordLayoutParams.setMargins(padding, 0, padding, 0);

                        TextView headWordView = new TextView(this);

                        headWordView.setTextColor(Color.BLACK);
                        headWordView.setTextSize(textSizeLarge);
                        headWordView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
                        headWordView.setLayoutParams(headWordLayoutParams);
                        innerLayout.addView(headWordView);

                        TextView wordTextView = new TextView(this);
                        wordTextView.setTextColor(Color.DKGRAY);
                        wordTextView.setTextSize(textSizeLarge - 2);
                        // Uses the same LayoutParams object as the content view, so a change to
                        // that object would move both.
                        wordTextView.setLayoutParams(linearLayoutParams);
                        wordTextView.setTextIsSelectable(true);
                        wordTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        innerLayout.addView(wordTextView);

                        ViewGroup.LayoutParams params2 = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        );

                        LinearLayout.LayoutParams linearLayoutParams5 = (LinearLayout.LayoutParams) params2;
                        linearLayoutParams5.setMargins(padding, padding, padding / 2, padding);
                        linearLayoutParams5.gravity = Gravity.CENTER_HORIZONTAL;

                        TextView nestView = new TextView(this);
                        nestView.setTextColor(Color.BLACK);
                        nestView.setTextSize(textSizeLarge - 2);
                        nestView.setLayoutParams(linearLayoutParams5);
                        nestView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        nestView.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);

                        nestView.setMovementMethod(LinkMovementMethod.getInstance());

                        innerLayout.addView(nestView);
                        // keyAt(j) walks the sets in the sparse array's key order.
                        choices = ssEntrySparseArray.get(ssEntrySparseArray.keyAt(j));

                        StringBuilder builder = new StringBuilder();
                        List<SpanRange> linkItems = new ArrayList<>();
                        int start = 0;
                        ClickableSpan link;

                        // The tag-0 choice fills the headword views, and every other choice is
                        // added to the link line.
                        for (Choice keyChoice : choices) {
                            // Tag 0 is the head word of the synonym set, as in the data and AcademicAdapter.
                            if (keyChoice.tag == 0) {
                                String cText = keyChoice.word;

                                headWordView.setText(cText);
                                headWordView.setOnClickListener(v -> {
                                    onSynonymClick(cText, v);
                                });
                                String wordText;

                                wordText = Dictionary.getWordText(keyChoice.word);

                                // With no word text for the headword, only its text view is
                                // hidden.
                                if (wordText != null) {
                                    wordTextView.setText(wordText);


                                } else {
                                    wordTextView.setVisibility(View.GONE);
                                }
                                // The headword is never added to the link line.
                                continue;
                            }

                            String wordBase = keyChoice.word;
                            builder.append(wordBase);
                            int end = start + keyChoice.word.length();
                            link = new ClickableSpan() {
                                final String text;

                                {
                                    text = wordBase;
                                }

                                @Override
                                public void onClick(@NonNull View widget) {
                                    showLookup(text);
                                    return;

                                }

                                @Override
                                public void updateDrawState(@NonNull TextPaint ds) {
                                    ds.setColor(Color.BLACK);
                                    ds.setUnderlineText(false);
                                }
                            };
                            linkItems.add(new SpanRange(link, start, end));
                            // start skips the one-character separator.
                            builder.append("　");
                            start = end + 1;
                        }

                        SpannableString spannableString = new SpannableString(builder);
                        for (SpanRange range : linkItems) {
                            spannableString.setSpan(range.span, range.start, range.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        nestView.setText(spannableString);

                        // Dividers go only between sets, never after the last one, and are 1 px
                        // high.
                        if (j < size - 1) {

                            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    1 // Height of the divider line
                            );


                            params3.setMargins(0, padding, 0, padding);

                            View dividerView = new View(this);
                            dividerView.setBackgroundColor(Color.GRAY); // Set the line color
                            dividerView.setLayoutParams(params3);
                            innerLayout.addView(dividerView);
                        }

                    }

                    // Returning here skips the hide below, so the synonym layout stays visible
                    // only on this path.
                    return;

                }



            } else {

                // Non-English words never show a quiz.
                box2.setVisibility(View.GONE);

            }
            // Reached by English words without synonym sets and by all non-English words.
            ssLayout.setVisibility(View.GONE);

        } else {

            // Both areas are hidden for an empty word.
            box2.setVisibility(View.GONE);
            ssLayout.setVisibility(View.GONE);
        }

    }


    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Sets the speech locale and speaks currentWord as read when this runs, not when the speak
     * button was tapped.
     */
    private void applyLocale(String currentLocale) {
        LocaleManager
                .setup()
                .setLocale(new Locale(currentLocale))
                .speak(currentWord);
    }

    /**
     * Jumps 50 words forward and stops at the last word instead of wrapping. For example, index 10
     * with 30 words gives 29.
     */
    private boolean onNextLongClick(View v) {
        index += 50;
        if (index >= count) {
            index = count - 1;
        }
        showWord();
        return true;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing TOEFLActivity forward and clears the activities
     * above it.
     */
    private void openToefl(View v) {
        Intent intent = new Intent(this, TOEFLActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);

    }

    /**
     * Removes the word from storage and from the list, then keeps the same index, so the next word
     * slides into place. Deleting the last of 5 words moves index from 4 to 3. Deleting the only
     * word gives -1, which showWord handles through the empty-list branch.
     */
    private void deleteWord(View v) {
        if (currentWord != null && Dictionary.isBookmarked(currentWord)) {
            Dictionary.removeBookmark(currentWord);

            words.remove(index);
            count = words.size();
            if (index > count - 1) {
                index = count - 1;
            }
            showWord();
        }
    }

    /**
     * Jumps 50 words back and stops at the first word instead of wrapping.
     */
    private boolean onPrevLongClick(View v) {
        index -= 50;
        if (index < 0) {
            index = 0;
        }
        showWord();
        return true;
    }

    /**
     * The speech language is English or Thai, decided from the word itself.
     */
    private void speakWord(View v) {

        if (currentWord != null && currentWord.length() > 0) {

            String locale = Dictionary.analyzeWord(currentWord).english ? "en" : "th";


            // Speech setup runs off the UI thread.
            new Thread(() -> applyLocale(locale)).start();

        }
    }

    /**
     * Passes the word and its language code to the translators screen under extra key "w".
     */
    private void openOnline(View v) {

        if (currentWord == null) {
            return;
        }

        SuggestionItem w = new SuggestionItem();
        w.word = currentWord;

        w.languageCode = Dictionary.analyzeWord(currentWord).english ? "en" : "th";

        Intent intent = new Intent(this, TranslatorsActivity.class);
        intent.putExtra("w", w);
        startActivity(intent);
        // Dictionary.lastWord is cleared after the translators screen is started.
        Dictionary.lastWord = null;

    }

    private void openQuestions(View v) {

        Intent intent = new Intent(this, QuestionsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
    }

    /**
     * Sends extra "m" with value "s" to the synsets screen.
     */
    private void openSynsets(View v) {
        Intent intent = new Intent(this, SynsetsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("m", "s");
        startActivity(intent);
    }

    private void onSynonymClick(String text, View v) {
        showLookup(text);
    }


    /**
     * Opens the full word screen for currentWord.
     */
    private void onWordTapped(View view) {
        App.openWordActivity(this, currentWord);
    }

    /**
     * The cast relies on this listener being registered only on the ConfirmDialog from showWord.
     * On confirmation, bookmarks are restored and a fresh ReviewActivity reloads the list, because
     * words was loaded only once in onCreate. Dismissing without confirming leaves the empty
     * screen in place.
     */
    private void onEmptyDialogDismissed(DialogInterface d) {
        ConfirmDialog confirmDialog = (ConfirmDialog) d;
        if (confirmDialog.confirmed) {
            Dictionary.restoreBookmarks();
            startActivity(new Intent(this, ReviewActivity.class));
            finish();
        }
    }


    /**
     * Shows the lookup panel and fills it with the word and its summary.
     */
    @Override
    public void showLookup(String word) {

        // The panel is made visible before the null check, so even null or blank input leaves it
        // showing.
        bottomFrame.setVisibility(View.VISIBLE);

        if (word == null) {
            return;
        }

        // Skip text that is only brackets and spaces.
        String trimmed = word
                .replace("(", " ")
                .replace(")", " ")
                .replace("　", " ")
                .trim();

        // For example, "( )" trims to empty, so the panel keeps its previous word and summary.
        if (trimmed.length() > 0) {
            bottomFrame.dependencyTag = word;
            lookupText.setText(word);
            // Slides the panel back to its resting position over 300 ms.
            bottomFrame.animate()
                    .setDuration(300)
                    .translationY(0);

            contentText.setText(Dictionary.buildSummary(word));
        }
    }

    /**
     * Handles the favs, next, prev and show buttons plus any other text view routed here. Next and
     * prev change index and fall through to showWord, while the other branches return early.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.favs_button) {
            Intent intent = new Intent(this, BookmarksActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else {
            if (id == R.id.next_button) {
                // Next wraps from the last word to the first.
                index++;
                if (index >= count) {
                    index = 0;
                }
            } else if (id == R.id.prev_button) {
                // Prev wraps from the first word to the last. The second check covers an empty
                // list, where count - 1 is -1.
                index--;
                if (index < 0) {
                    index = count - 1;
                }
                if (index < 0) {
                    index = 0;
                }
            } else if (id == R.id.show_button) {
                contentLayout.setVisibility(View.VISIBLE);
                showButton.setVisibility(View.GONE);
                // favsTimer is never null here, because showWord has already run in onResume.
                favsTimer.cancel();
                favsButton.setVisibility(View.GONE);
                adView.setVisibility(View.GONE);
                return;
            } else {
                // Any other text view looks up its own trimmed text.
                if (v instanceof TextView) {
                    CharSequence s = ((TextView) v).getText();
                    if (s == null) {
                        return;
                    }
                    String w = s.toString().trim();
                    showLookup(w);
                } else super.onClick(v); // the lookup panel's speak button
                return;
            }

            showWord();
        }
    }
}
