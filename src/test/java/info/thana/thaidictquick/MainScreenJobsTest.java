/*
 * Exercises the main screen under Robolectric on the shipped data. It covers search as you type,
 * the search rules, opening words and translators, drawer targets, voice input, the back-to-quit
 * prompt and the ad strip. Helpers open MainActivity and run queued main-thread work, force a 1080
 * by 2400 layout so RecyclerView rows exist to read, and advance the clock while drawing so the
 * drawer can slide. Started intents are read back one at a time with next(), and a static prompt
 * flag is reset before each test.
 */
package info.thana.thaidictquick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import info.thana.thaidictquick.activity.MainActivity;
import info.thana.thaidictquick.activity.SettingActivity;
import info.thana.thaidictquick.activity.TranslatorsActivity;
import info.thana.thaidictquick.activity.WordActivity;

/** The main screen's jobs (issue 8), run on the shipped data through MainActivity and App. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    @Before
    public void resetExitPrompt() {
        MainActivity.promptOnNextBack = true; // a static field: a first back press in another test leaves it false
    }

    /**
     * Calls setup() and then idle(), so work posted during start-up has run before the test looks
     * at the screen.
     */
    private static MainActivity open() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    private static void idle() {
        // Runs only tasks already due; delayed tasks wait until the clock is moved, as settle()
        // does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the drawer's slide run: it moves only while the window is drawn. */
    private static void settle(Activity a) {
        // Runs three rounds of 500 ms, 1.5 s in all, each followed by a draw into an 8 by 8
        // bitmap.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            a.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        }
    }

    private static RecyclerView laidOut(Activity a, int id) {
        RecyclerView list = a.findViewById(id);
        // An exact 1080 by 2400 measure and layout makes the RecyclerView create its child rows;
        // without it, getChildCount() can be 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        return list;
    }

    /** Types text into the search field and returns the rows the list shows (word, then its meanings). */
    private static List<String> type(MainActivity a, String text) {
        ((EditText) a.findViewById(R.id.edittext)).setText(text);
        idle();
        List<String> rows = new ArrayList<>();
        // No visible list means no rows, which the no-hit and empty-field cases rely on.
        if (a.findViewById(R.id.list_container).getVisibility() != View.VISIBLE) return rows;
        RecyclerView list = laidOut(a, R.id.suggestions_list);
        // Only laid-out children are read, so rows beyond the 2400 px height would be missed.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.textview)).getText().toString());
        }
        return rows;
    }

    private static List<String> words(MainActivity a, String text) {
        List<String> words = new ArrayList<>();
        // Keeps the text before the first line break, so the row for book yields just book.
        for (String row : type(a, text)) words.add(row.split("\n")[0]);
        return words;
    }

    /** Cursors (and their windows) that a search opened and has not closed. */
    private static long openSearchCursors() {
        // Counts close-guard reports for cursors that were opened under MainActivity.onTextChanged
        // and never closed; distinct() drops equal reports.
        return ShadowCloseGuard.getErrors().stream().distinct()
                .filter(e -> e.getMessage().contains("Cursor") && Arrays.toString(e.getStackTrace()).contains("MainActivity.onTextChanged")).count();
    }

    /**
     * Lays the drawer list out before fetching the holder, so the row exists to click.
     */
    private static View navRow(Activity a, int i) {
        return laidOut(a, R.id.navigation_view).findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Removes and returns the oldest unread started intent, or null if there is none.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void searchAsYouTypeListsPrefixStemCompoundAndSuffixWordsThenClearAndBackCloseIt() {
        MainActivity a = open();
        // Clears the reports from start-up, so only cursors opened by the searches below are
        // counted.
        ShadowCloseGuard.reset();
        List<String> rows = type(a, "boo");
        assertEquals("book\nหนังสือ, จอง", rows.get(0)); // the headword, then its short meanings
        assertEquals(Arrays.asList("book", "book shop", "booklet", "bookshelf", "bookworm"), words(a, "boo"));
        // Thai prefix hits, then words that contain the query appended
        assertEquals(Arrays.asList("หนัง", "หนังสือ", "หนังสือพิมพ์", "ร้านหนังสือ", "หนอนหนังสือ"), words(a, "หนัง"));
        assertEquals(2, openSearchCursors());   // only the list's own cursor and its window
        // no hit: the stem, then compounds ("ice b...")
        assertEquals(Arrays.asList("book", "book shop", "booklet", "bookshelf", "bookworm"), words(a, "booking"));
        assertEquals(Arrays.asList("happiness"), words(a, "happily"));
        // iceb gives the compound ice box.
        assertEquals(Arrays.asList("ice box"), words(a, "iceb"));
        assertEquals(2, openSearchCursors());
        // a leading '-' searches by suffix
        assertEquals(Arrays.asList("happiness", "kindness", "sadness"), words(a, "-ness"));
        assertEquals(Arrays.asList("ร้านหนังสือ", "หนอนหนังสือ", "หนังสือ"), words(a, "-สือ"));

        a.findViewById(R.id.clear_btn).performClick();
        idle();
        assertEquals("", ((EditText) a.findViewById(R.id.edittext)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.list_container).getVisibility());

        assertEquals(5, type(a, "boo").size());
        // With the list open, back closes the list and shows the options instead of finishing the
        // activity.
        a.onBackPressed();
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.list_container).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.option_container).getVisibility());
        assertFalse(a.isFinishing());
    }

    @Test
    public void searchRulesUnknownWordShortThaiQueryAndEmptyField() {
        MainActivity a = open();
        View clear = a.findViewById(R.id.clear_btn);
        // An unknown word gives no list, yet the clear button stays because the field is not
        // empty.
        assertTrue(type(a, "zzzz").isEmpty());
        assertEquals(View.VISIBLE, clear.getVisibility());
        // contains-appending only past 2 characters: น้ำตา contains ตา but is not listed
        assertEquals(Arrays.asList("ตา"), words(a, "ตา"));
        // An empty field hides both the list and the clear button.
        assertTrue(type(a, "").isEmpty());
        assertEquals(View.GONE, clear.getVisibility());
        // the search key on an empty field is taken and opens nothing
        ((EditText) a.findViewById(R.id.edittext)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(next(a));
    }

    @Test
    public void tapOpensWordScreenLongPressAndSearchKeyOpenTranslators() {
        MainActivity a = open();
        type(a, "boo");
        RecyclerView list = laidOut(a, R.id.suggestions_list);
        // Child 2 of the boo list is booklet, and the tap sends it with mode search.
        list.getChildAt(2).performClick();
        Intent word = next(a);
        assertEquals(WordActivity.class.getName(), word.getComponent().getClassName());
        assertEquals("search", word.getStringExtra("mode"));
        assertEquals("booklet", word.getStringExtra("word"));
        Activity wordScreen = Robolectric.buildActivity(WordActivity.class, word).setup().get();
        assertEquals("booklet", ((TextView) wordScreen.findViewById(R.id.textview)).getText().toString());

        // A long press on child 1, book shop, opens the translators with language en.
        list.getChildAt(1).performLongClick();
        Intent tr = next(a);
        assertEquals(TranslatorsActivity.class.getName(), tr.getComponent().getClassName());
        SuggestionItem item = tr.getParcelableExtra("w");
        assertEquals("book shop", item.word);
        assertEquals("en", item.languageCode);

        type(a, "หนังสือ");
        ((EditText) a.findViewById(R.id.edittext)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search key sends the typed Thai word with language th.
        item = next(a).getParcelableExtra("w");
        assertEquals("หนังสือ", item.word);
        assertEquals("th", item.languageCode);
    }

    @Test
    public void drawerItemsLeadWhereTheySayAndFollowTheNetwork() {
        MainActivity a = open();
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        a.findViewById(R.id.menu_action).performClick();
        // The menu button opens the drawer, and settle() lets it finish sliding.
        settle(a);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));

        List<String> led = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            View row = navRow(a, i);
            row.performClick();
            idle();
            Intent to = next(a);
            // Describes each target: the dialog's class name when no activity started, the data
            // URI for an intent with no component, and otherwise the short class name plus any tx
            // extra.
            String target = to == null ? ShadowDialog.getLatestDialog().getClass().getSimpleName()
                    : to.getComponent() == null ? to.getDataString()
                    : to.getComponent().getShortClassName() + (to.hasExtra("tx") ? ":" + to.getStringExtra("tx") : "");
            led.add(((TextView) row.findViewById(R.id.title)).getText() + "=" + target);
            if (to == null) ShadowDialog.getLatestDialog().dismiss();
        }
        assertEquals(Arrays.asList("Settings=.activity.SettingActivity", "Review=.activity.ReviewActivity",
                "Favorites=.activity.BookmarksActivity", "History=.activity.HistoryActivity",
                "Learn English=.activity.WebsActivity:lne", "Share=ShareDialog",
                "Rate this app=market://details?id=info.thana.thaidictquick", "Word game=.activity.WebActivity:dg",
                "Translate=.TranslateActivity", "Upgrade=.activity.UpgradeActivity", "About=.activity.AboutActivity"), led);
        // Clicking through every row leaves the drawer closed.
        settle(a);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));

        // the share dialog's two options: the store link, and an invite
        navRow(a, 5).performClick();
        // The share option starts a chooser wrapping a send intent whose text is the store link.
        ShadowDialog.getLatestDialog().findViewById(R.id.share).performClick();
        idle();
        Intent chooser = next(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Thai Dict https://play.google.com/store/apps/details?id=info.thana.thaidictquick", send.getStringExtra(Intent.EXTRA_TEXT));
        navRow(a, 5).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.invite).performClick();
        idle();
        // The invite option starts an intent with the app-invite action.
        assertEquals("com.google.android.gms.appinvite.ACTION_APP_INVITE", next(a).getAction());

        // with no Google Translate installed, the clipboard text goes to the in-app translators
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("t", "good morning"));
        // checkActivities(true), set above, makes Robolectric throw ActivityNotFoundException for
        // any intent that nothing resolves. With no external translator installed, row 8
        // (Translate) therefore hands the clipboard text to the translators.
        navRow(a, 8).performClick();
        Intent tr = next(a);
        assertEquals(TranslatorsActivity.class.getName(), tr.getComponent().getClassName());
        assertEquals("good morning", ((SuggestionItem) tr.getParcelableExtra("w")).word);

        // offline, only the items that need no network (and About) are offered
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, a fresh main screen lists five drawer rows instead of eleven.
        MainActivity offline = open();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) offline.findViewById(R.id.navigation_view)).getAdapter().getItemCount(); i++) {
            labels.add(((TextView) navRow(offline, i).findViewById(R.id.title)).getText().toString());
        }
        assertEquals(Arrays.asList("Settings", "Review", "Favorites", "History", "About"), labels);
    }

    @Test
    public void voiceResultFillsFieldWithFirstKnownCandidateElseTheFirst() {
        MainActivity a = open();
        EditText field = a.findViewById(R.id.edittext);
        // In the first case Hapy is unknown and Happy is known, giving happy. In the second, no
        // candidate is known, so the first one, Zqx One, is taken. Both results are lower-cased.
        String[][] heard = {{"Hapy", "Happy", "house"}, {"Zqx One", "zzz"}};
        String[] filled = {"happy", "zqx one"};
        for (int i = 0; i < heard.length; i++) {
            a.findViewById(R.id.voice_btn).performClick();
            ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
            // The candidates go back in the EXTRA_RESULTS list, as the result for the intent the
            // voice button started.
            Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(heard[i])));
            shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, result);
            idle();
            assertEquals(filled[i], field.getText().toString());
            // happy has hits, so the list shows; zqx one has none, so the list stays hidden.
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, a.findViewById(R.id.list_container).getVisibility());
        }
        // a cancelled recognizer changes nothing
        a.findViewById(R.id.voice_btn).performClick();
        // RESULT_CANCELED with null data leaves the field as it was.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("zqx one", field.getText().toString());
    }

    @Test
    public void backAsksOnceWithRateActionThenQuitsAndTheSettingTurnsThePromptOff() {
        MainActivity a = open();
        // The first back press shows a snackbar with a rate action instead of finishing.
        a.onBackPressed();
        idle();
        assertFalse(a.isFinishing());
        assertEquals("Press Back button again to quit.",
                ((TextView) a.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        TextView rate = a.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("[RATE APP]", rate.getText().toString());
        // The rate action starts a market details intent.
        rate.performClick();
        assertEquals("market://details?id=com.example.thaidict", next(a).getDataString());
        // A second back press while the prompt is pending finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());

        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        settings.findViewById(R.id.checkBox1).performClick(); // "Ask before exit" off
        MainActivity.promptOnNextBack = true; // as the prompt's timer does 3.7 s after it
        // A new main screen reads the setting and finishes on the first back press.
        MainActivity b = open();
        b.onBackPressed();
        assertTrue(b.isFinishing());
    }

    @Test
    public void adsAskedOnlyWhileUnpaidAndOnlineAndHiddenWhenNoAdIsAvailable() {
        String[] cases = {"unpaid", "no_ads", "unlock_all", "offline"};
        for (String c : cases) {
            Context app = RuntimeEnvironment.getApplication();
            // Each flag case clears the preferences first, so a flag from an earlier round does
            // not carry over.
            if (c.startsWith("no_") || c.startsWith("unlock")) {
                app.getSharedPreferences("P_x", Context.MODE_PRIVATE).edit().clear().putBoolean(c, true).commit();
            }
            if (c.equals("offline")) {
                shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            }
            // The activity is only created and started, so the looper can be paused before resume
            // runs.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
            MainActivity a = controller.get();
            View strip = a.findViewById(R.id.adsContainer);
            // While the looper is paused, tasks posted by resume wait until idle().
            shadowOf(Looper.getMainLooper()).pause(); // hold the ad's answer back to see whether one was asked for
            controller.resume();
            // Right after resume the strip is VISIBLE only in the unpaid case; the case name
            // serves as the assertion message.
            assertEquals(c, c.equals("unpaid") ? View.VISIBLE : View.GONE, strip.getVisibility());
            idle(); // the stand-in answers: no ad available
            // After the queued work runs, the strip is GONE in all four cases.
            assertEquals(c, View.GONE, strip.getVisibility());
            assertEquals(c, View.GONE, a.findViewById(R.id.removeAdsButton).getVisibility());
            // Once no ad comes, the list keeps no bottom margin and the remove-ads button stays
            // GONE.
            assertEquals(c, 0, ((ViewGroup.MarginLayoutParams) a.findViewById(R.id.list_container).getLayoutParams()).bottomMargin);
            controller.visible(); // the drawer slides only in a shown window
            DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
            a.findViewById(R.id.menu_action).performClick();
            settle(a);
            assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
            drawer.closeDrawers();
            settle(a);
            // Opening and closing the drawer does not bring the strip back.
            assertEquals(c, View.GONE, strip.getVisibility());
        }
    }

}
