/*
 * Tests the translators screen by opening it as a user does: type a word on the main screen and
 * press search, then build the translators activity from the intent that search started. Results
 * are read from three places: the tab titles, the last address loaded in each tab's WebView, and
 * the text of the whole view tree. The flag picker, language list and source list are driven
 * through their adapter views, and the helper code maps a language code to a list position. Some
 * of these dialogs close later on another thread, so one helper sleeps in real time while it idles
 * the looper. Choices are checked for being kept by opening the word again.
 */
package info.thana.thaidictquick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

import app.lang.AppSettings;
import app.lang.LocaleManager;
import info.thana.thaidictquick.activity.MainActivity;
import info.thana.thaidictquick.activity.TranslatorsActivity;

/** Jobs of the translators screen (issue 10), opened as a user does: a word and the search key. */
@RunWith(RobolectricTestRunner.class)
public class TranslatorsJobsTest {
    /**
     * The second constant is the form the Thai word takes in the expected translation and
     * dictionary addresses.
     */
    static final String BOOK_TH = "หนังสือ", BOOK_TH_URL = "%E0%B8%AB%E0%B8%99%E0%B8%B1%E0%B8%87%E0%B8%AA%E0%B8%B7%E0%B8%AD";

    @Before
    public void dropStaleSpeech() {
        // LocaleManager keeps its TextToSpeech in a static field, built on an earlier test's app.
        LocaleManager.instance = null;
    }

    @Test
    public void wordShowsOneTabPerTargetWithItsSourcePageAndDictionaryCount() {
        // A Thai word is expected to give three tabs, each from Thai to English, and to open no
        // target picker.
        TranslatorsActivity t = open(BOOK_TH);
        assertEquals(BOOK_TH, ((TextView) t.findViewById(R.id.textview)).getText().toString());
        assertEquals("🇹🇭 ➞ 🇬🇧|🇹🇭 ➞ 🇬🇧|🇹🇭 ➞ 🇬🇧", titles(t));
        String google = "https://translate.google.com/?sl=th&tl=en&text=" + BOOK_TH_URL + "&op=translate";
        assertEquals(google, url(t, 0));
        swipe(t, 1);
        assertEquals(google, url(t, 1));
        // Tabs 0 and 1 load the same first source. The passing condition is that the page text
        // shows a count of 3 dictionaries for the pair, and on failure the message prints all of
        // that text.
        assertTrue(texts(t), texts(t).contains("🇹🇭 ➞ 🇬🇧 3 dictionaries available"));
    }

    @Test
    public void changedLanguagesRebuildTheTabsAndAreKept() throws Exception {
        TranslatorsActivity t = open("book");
        // For an English word opened the first time, the target picker is expected to be the
        // latest dialog.
        Dialog picker = ShadowDialog.getLatestDialog();   // first visit for English asks for the targets
        pickFlags(picker, "th", "fr", "ja");
        assertEquals("🇬🇧 ➞ 🇹🇭|🇬🇧 ➞ 🇫🇷|🇬🇧 ➞ 🇯🇵", titles(t));
        assertEquals("https://translate.google.com/?sl=en&tl=th&text=book&op=translate", url(t, 0));

        t.findViewById(R.id.lang_button).performClick();
        Dialog lang = ShadowDialog.getLatestDialog();
        // code gives the position of "de" in the language values, and that number is used as the
        // row to click in the language list.
        click(lang.findViewById(R.id.listview), code("de"));
        waitDismissed(lang);
        // The choice is stored as language slot 0, with "en" as the default, and tab 0 reloads for
        // the new target.
        assertEquals("de", AppSettings.getLanguage(0, "en"));
        assertEquals("https://translate.google.com/?sl=en&tl=de&text=book&op=translate", url(t, 0));
        swipe(t, 1);

        // Opening again is expected to skip the picker, show the stored targets and return to tab
        // 1, the tab swiped to before.
        t = open("book");   // kept: no picker again, tabs as chosen, back on the second tab
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("🇬🇧 ➞ 🇩🇪|🇬🇧 ➞ 🇫🇷|🇬🇧 ➞ 🇯🇵", titles(t));
        t.findViewById(R.id.change_lang_button).performClick();
        pickFlags(ShadowDialog.getLatestDialog(), "ko", "th");
        // Picking ko and then th is expected to give ko, th, ja.
        assertEquals("🇬🇧 ➞ 🇰🇷|🇬🇧 ➞ 🇹🇭|🇬🇧 ➞ 🇯🇵", titles(t));
        assertEquals("https://translate.google.com/?sl=en&tl=th&text=book&op=translate", url(t, 1));
    }

    @Test
    public void flagPickerKeepsAtMostThreeNewestFirstAndNeedsOne() {
        TranslatorsActivity t = open("book");
        Dialog picker = ShadowDialog.getLatestDialog();
        View ok = picker.findViewById(R.id.ok);
        // The OK button stays invisible until at least one flag is picked, and clicking a picked
        // flag a second time drops it.
        assertEquals(View.INVISIBLE, ok.getVisibility());   // nothing picked yet: no OK
        AdapterView<?> grid = picker.findViewById(R.id.gridview);
        click(grid, code("th"));
        click(grid, code("th"));   // picked and dropped again: nothing picked, no OK
        assertEquals(View.INVISIBLE, ok.getVisibility());
        pickFlags(picker, "th", "fr", "ja", "de");
        // Four picks, th, fr, ja and de, are expected to store de, th and fr in slots 0 to 2, so
        // the fourth pick pushes ja out.
        assertEquals("de th fr", AppSettings.getLanguage(0, "en") + " " + AppSettings.getLanguage(1, "en") + " " + AppSettings.getLanguage(2, "en"));
    }

    @Test
    public void changedSourceReloadsTheTabAndIsKeptPerPairAndTab() throws Exception {
        TranslatorsActivity t = open(BOOK_TH);
        t.findViewById(R.id.source_button).performClick();
        Dialog sources = ShadowDialog.getLatestDialog();
        // Cancelling the source list must leave tab 0 on its first source.
        sources.cancel();   // closed without a choice: nothing changes
        ShadowLooper.idleMainLooper();
        assertTrue(url(t, 0).startsWith("https://translate.google.com/"));

        t.findViewById(R.id.source_button).performClick();
        sources = ShadowDialog.getLatestDialog();
        AdapterView<?> list = sources.findViewById(R.id.listview);
        assertEquals(3, list.getCount());
        // Row 2 is the third of the three sources. Tab 0 switches to it, and after a reopen tab 0
        // keeps it while tab 1 stays on the first source, so the choice is kept per tab.
        click(list, 2);   // Google, Glosbe, Longdo
        waitDismissed(sources);
        String longdo = "https://dict.longdo.com/mobile.php?search=" + BOOK_TH_URL;
        assertEquals(longdo, url(t, 0));

        t = open(BOOK_TH);
        assertEquals(longdo, url(t, 0));
        swipe(t, 1);
        assertTrue(url(t, 1).startsWith("https://translate.google.com/"));
    }

    @Test
    public void aRotatedScreenKeepsItsPagesAndTakesASourceChange() throws Exception {
        // The intent of a screen opened through open() is reused to get a controller that can
        // recreate the activity.
        ActivityController<TranslatorsActivity> c = Robolectric.buildActivity(TranslatorsActivity.class, open(BOOK_TH).getIntent()).setup();
        swipe(c.get(), 2);
        swipe(c.get(), 0);
        // The current latest dialog is kept so that, after recreate, assertSame can prove no new
        // dialog was shown.
        Dialog shown = ShadowDialog.getLatestDialog();
        c.recreate();   // rotation: the pager restores its pages
        ShadowLooper.idleMainLooper();
        TranslatorsActivity t = c.get();
        String google = "https://translate.google.com/?sl=th&tl=en&text=" + BOOK_TH_URL + "&op=translate";
        assertSame(shown, ShadowDialog.getLatestDialog());   // no "Invalid language!" popup
        assertEquals(google, url(t, 0));
        t.findViewById(R.id.source_button).performClick();
        Dialog sources = ShadowDialog.getLatestDialog();
        click(sources.findViewById(R.id.listview), 2);
        waitDismissed(sources);
        assertEquals("https://dict.longdo.com/mobile.php?search=" + BOOK_TH_URL, url(t, 0));
        // Eleven seconds of looper time let the pager drop the restored pages it does not show, so
        // tab 2 then reloads on its own and is expected on the first source.
        ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS);   // the pager drops restored pages it does not show
        swipe(t, 2);
        assertEquals(google, url(t, 2));
    }

    @Test
    public void pictureSearchShowsTheImagePageOfTheChosenSource() {
        TranslatorsActivity t = open("book");
        t.findViewById(R.id.picture_button).performClick();
        Dialog pictures = ShadowDialog.getLatestDialog();
        WebView page = pictures.findViewById(R.id.webview);
        assertEquals("http://www.google.com/search?q=book&tbm=isch&cr=countryEN", shadowOf(page).getLastLoadedUrl());

        pictures.findViewById(R.id.button).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        ((Spinner) options.findViewById(R.id.option_spinner)).setSelection(1);   // Yandex
        ShadowLooper.idleMainLooper();
        assertFalse(options.isShowing());
        assertEquals("https://yandex.com/images/search?text=book", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void speakButtonsSpeakTheWordAndTheLookedUpTranslationInTheirLanguages() {
        TranslatorsActivity t = open(BOOK_TH);
        t.findViewById(R.id.speak_button).performClick();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals(BOOK_TH, tts.getLastSpokenText());
        // The top speak button is expected to speak the typed word in Thai.
        assertEquals("th", tts.getCurrentLanguage().getLanguage());

        // "book" selected on the translation page, LOOK UP, then the panel's speak button
        WebView page = t.getSupportFragmentManager().findFragmentByTag("f0").getView().findViewById(R.id.webView);
        ActionMode mode = page.startActionMode(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode m, Menu menu) { return true; }
            public boolean onPrepareActionMode(ActionMode m, Menu menu) { return true; }
            public boolean onActionItemClicked(ActionMode m, MenuItem item) { return false; }
            public void onDestroyActionMode(ActionMode m) { }
        }, ActionMode.TYPE_FLOATING);
        // Item id 9 of the floating menu is expected to trigger the look-up. The callback then
        // gets the value that evaluateJavascript gives for a string, which is JSON-quoted, and the
        // panel is expected to show the word without the quotes.
        mode.getMenu().performIdentifierAction(9, 0);
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("\"book\"");
        assertEquals("book", ((TextView) t.findViewById(R.id.lookup_text)).getText().toString());
        t.findViewById(R.id.speak_button2).performClick();
        assertEquals("book", tts.getLastSpokenText());
        assertEquals("en", tts.getCurrentLanguage().getLanguage());
    }

    @Test
    public void withoutAWordItFinishesAndHomeReturnsToTheMainScreen() {
        Intent none = new Intent(RuntimeEnvironment.getApplication(), TranslatorsActivity.class);
        // With no "w" extra, or with an empty word, the screen finishes at create.
        assertTrue(Robolectric.buildActivity(TranslatorsActivity.class, none).create().get().isFinishing());
        Intent empty = new Intent(none).putExtra("w", new SuggestionItem("", "en"));
        assertTrue(Robolectric.buildActivity(TranslatorsActivity.class, empty).create().get().isFinishing());

        // m0 set to false hides the back button. Home then starts main with
        // FLAG_ACTIVITY_CLEAR_TASK set and finishes this screen.
        Intent home = new Intent(none).putExtra("w", new SuggestionItem("book", "en")).putExtra("m0", false);
        TranslatorsActivity t = Robolectric.buildActivity(TranslatorsActivity.class, home).setup().get();
        assertEquals(View.GONE, t.findViewById(R.id.back_button).getVisibility());
        t.findViewById(R.id.home_button).performClick();
        Intent next = shadowOf(t).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(t.isFinishing());
    }

    // --- the user's steps

    static TranslatorsActivity open(String word) {
        // Builds a new main activity on each call. If search starts nothing,
        // getNextStartedActivity returns null and building the translators activity fails.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText edit = main.findViewById(R.id.edittext);
        edit.setText(word);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TranslatorsActivity t = Robolectric.buildActivity(TranslatorsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return t;
    }

    static void swipe(TranslatorsActivity t, int page) {
        ((ViewPager2) t.findViewById(R.id.view_pager)).setCurrentItem(page, false);
        ShadowLooper.idleMainLooper();
    }

    static void pickFlags(Dialog picker, String... codes) {
        // Each code is clicked once, so a code that was already picked gets dropped. OK is then
        // clicked, which needs at least one flag to be picked.
        for (String c : codes) click(picker.findViewById(R.id.gridview), code(c));
        picker.findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    static int code(String lang) {
        // Returns -1 for a code missing from the array. Callers use the index as a list position,
        // so the dialog lists must follow this array's order.
        return java.util.Arrays.asList(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.pref_lang_list_values)).indexOf(lang);
    }

    static void click(AdapterView<?> list, int pos) {
        // The clicked view comes from the adapter instead of a laid-out child, so a position that
        // is not on screen can still be clicked. The id passed is the adapter's id for that
        // position.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getItemIdAtPosition(pos));
    }

    /** The language and source dialogs close themselves from a worker thread after a short pause. */
    static void waitDismissed(Dialog d) throws InterruptedException {
        // Waits up to 100 rounds of 20 ms, about two seconds, and idles the main looper each round
        // so that a dismiss posted there can run.
        for (int i = 0; i < 100 && d.isShowing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(d.isShowing());
    }

    // --- what the screen shows

    static String url(TranslatorsActivity t, int tab) {
        // FragmentStateAdapter tags pages "f" plus the item id, which these tests take to be the
        // tab index. A tab whose page was never created gives a null fragment, and the call
        // throws.
        Fragment f = t.getSupportFragmentManager().findFragmentByTag("f" + tab);
        return shadowOf((WebView) f.getView().findViewById(R.id.webView)).getLastLoadedUrl();
    }

    static String titles(TranslatorsActivity t) {
        TabLayout tabs = t.findViewById(R.id.tabs);
        StringBuilder s = new StringBuilder();
        // Titles are joined by '|' with no trailing bar, unlike the texts helper in the settings
        // tests.
        for (int i = 0; i < tabs.getTabCount(); i++) s.append(i > 0 ? "|" : "").append(tabs.getTabAt(i).getText());
        return s.toString();
    }

    static String texts(TranslatorsActivity t) {
        StringBuilder s = new StringBuilder();
        collect(t.getWindow().getDecorView(), s);
        return s.toString();
    }

    static void collect(View v, StringBuilder s) {
        // Collects every TextView's text depth first, one per line, so callers can test for a
        // phrase with contains.
        if (v instanceof TextView) s.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), s);
    }
}
