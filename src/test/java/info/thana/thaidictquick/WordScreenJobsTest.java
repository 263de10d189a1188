/*
 * Drives the word screen end to end under Robolectric. Each test opens WordActivity with a
 * "search" intent for one word and lets the main looper run. It then reads the visible text of the
 * view pager or the coordinator as one "|"-joined string, or taps a button, link or menu item and
 * checks what follows: the started intent, bookmarks, history, clipboard, web view URL or spoken
 * text. Searches that finish off the main thread are awaited with waitFor, which polls a condition
 * while idling the looper. The helpers find text views by prefix and fire ClickableSpan links
 * directly, so most checks do not depend on layout.
 */
package info.thana.thaidictquick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.data.Dictionary;
import app.lang.AppSettings;
import app.lang.LocaleManager;
import app.model.WordEntry;
import app.model.WordFilter;
import info.thana.thaidictquick.activity.TranslatorsActivity;
import info.thana.thaidictquick.activity.WebsActivity;
import info.thana.thaidictquick.activity.WordActivity;

/**
 * The word screen (WordActivity) as its callers open it, on the shipped data: definition,
 * previous/next, thesaurus, web dictionaries, heart, text lookups, speech, examples.
 */
@RunWith(RobolectricTestRunner.class)
public class WordScreenJobsTest {

    @Before
    public void resetStatics() {
        // Static state of app classes outlives Robolectric's per-test application: the word walk,
        // the speech engine and the writable databases, which an earlier test's files dir would
        // keep (getDatabaseDirectory points the data path at this test's files dir).
        App.wordHistory.clear();
        App.wordList.clear();
        App.clearCurrentWord();
        // Each open database is closed before its field is cleared, so no connection to an earlier
        // test's files stays open; the null checks cover the case where nothing has opened one
        // yet.
        if (Dictionary.bookmarkDb != null) Dictionary.bookmarkDb.close();
        if (Dictionary.historyDb != null) Dictionary.historyDb.close();
        Dictionary.bookmarkDb = null;
        Dictionary.historyDb = null;
        // Called only for its effect; the returned directory is ignored.
        Dictionary.getDatabaseDirectory();
        // Dropped so no LocaleManager instance built for an earlier test is reused.
        LocaleManager.instance = null;
    }

    /** Idles the main looper until done holds (background searches post their views there). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Idling once before the first check lets a condition that already holds after queued work
        // return without any sleep.
        ShadowLooper.idleMainLooper();
        // Gives up after 500 rounds of 10 ms, about five seconds, without failing; the caller's
        // own assertion then reports what was actually shown.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * setup() takes the activity through create, start, resume and visible, and the idle runs
     * tasks already posted. Results computed in the background may still be pending, which is why
     * several tests follow with waitFor.
     */
    private static WordActivity open(String word) throws InterruptedException {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WordActivity.class)
                .putExtra("mode", "search").putExtra("word", word);
        WordActivity a = Robolectric.buildActivity(WordActivity.class, i).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * Texts come in depth-first order, each trimmed, so tests can match runs such as
     * "happy|/ˈhæpi/|ADJECTIVE|".
     */
    private static String shown(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return String.join("|", texts);
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view drops its whole subtree, so nothing under it enters the string.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped so they add no empty field. Trimming happens after this check,
        // so a text of only spaces still adds an empty field between two bars.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString().trim());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /**
     * Returns the first TextView in depth-first order whose text starts with the prefix, or null.
     * Unlike collect it ignores visibility, so it can return a hidden view.
     */
    private static TextView find(View view, String start) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(start)) return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView t = find(((ViewGroup) view).getChildAt(i), start);
                if (t != null) return t;
            }
        return null;
    }

    /** Taps the link (ClickableSpan) that covers the given word in the text view. */
    private static void tapSpan(TextView tv, String word) {
        Spanned text = (Spanned) tv.getText();
        // Only the first occurrence of the word is used, and the first span overlapping that range
        // is the one clicked.
        int at = text.toString().indexOf(word);
        // Calling onClick directly skips touch handling, so the tap needs no layout pass.
        text.getSpans(at, at + word.length(), ClickableSpan.class)[0].onClick(tv);
    }

    /** A finger tap on the first character of the text view, as the screen delivers it. */
    private static void touch(TextView tv) {
        // Both events share one time stamp, so the tap has no duration and cannot count as a long
        // press.
        long t = SystemClock.uptimeMillis();
        // One pixel inside the total padding places the point on the first character rather than
        // on the padding.
        float x = tv.getTotalPaddingLeft() + 1, y = tv.getTotalPaddingTop() + 1;
        tv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        tv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void tapSpeaker(TextView tv) {
        Spanned text = (Spanned) tv.getText();
        // Clicks the first ClickableSpan anywhere in the text; tests call it on rows whose first
        // link is the one that speaks.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(tv);
    }

    /**
     * Jumps to page n without smooth scrolling and idles so the page gets bound before its text is
     * read. The tests use page 1 for the thesaurus and page 2 for the web dictionaries.
     */
    private static String page(WordActivity a, int n) throws InterruptedException {
        ((ViewPager2) a.findViewById(R.id.view_pager)).setCurrentItem(n, false);
        ShadowLooper.idleMainLooper();
        return shown(a.findViewById(R.id.view_pager));
    }

    private static String clip(Context c) {
        // Reads the text of the first item of the primary clip, so a copy must have happened first
        // or this throws.
        return ((ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void definitionInFullModeShowsPronunciationRelationsExamplesSynsetAndQuestion() throws Exception {
        AppSettings.setM(true);
        AppSettings.setNf(true);
        WordActivity a = open("happy");
        // Both the synonym-set text and box2 appear only after background work, so the test waits
        // for the two together before reading.
        waitFor(() -> shown(a.findViewById(R.id.view_pager)).contains("SYNONYM SET|")
                && a.findViewById(R.id.box2).getVisibility() == View.VISIBLE);
        String s = shown(a.findViewById(R.id.view_pager));

        // One contiguous run pins the order of the sections: headword, pronunciation, part of
        // speech, meaning, related forms, synonyms, antonyms, example.
        assertTrue(s, s.contains("happy|/ˈhæpi/|ADJECTIVE|• มีความสุข|คำเกี่ยวเนื่อง|happiness|happier, happiest"
                + "|คำเหมือน|glad|คำตรงข้าม|sad|ตัวอย่าง|We are happy to see you.|• ดีใจ|"));
        assertTrue(s, s.contains("SYNONYM SET|happy|ดีใจ, มีความสุข|cheerful\u3000glad\u3000|ANTONYMS|sad\u3000|"));
        assertTrue(s, s.contains("ENG IS FUN|What is the difference between happy and glad?|"));
    }

    @Test
    public void briefDefinitionGroupsPartsOfSpeechAddsCompoundsAndVerbForms() throws Exception {
        WordActivity a = open("book");
        waitFor(() -> shown(a.findViewById(R.id.view_pager)).contains("bookshelf"));
        String s = shown(a.findViewById(R.id.view_pager));
        assertTrue(s, s.contains("book|/bʊk/|NOUN|• หนังสือ|VERB transitive|• จอง|"));
        assertFalse(s, s.contains("reserve")); // synonyms only in full mode
        assertTrue(s, s.contains("book shop|NOUN|• ร้านหนังสือ|booklet|NOUN|• หนังสือเล่มเล็ก|bookshelf|"));

        WordActivity go = open("go");
        String g = shown(go.findViewById(R.id.view_pager));
        assertTrue(g, g.contains("go|/ɡəʊ/|[IRREGULAR VERB]|go - went - gone|VERB intransitive|• ไป|"));

        WordActivity doctor = open("doctor"); // stem "doct": the further results leave out the word itself
        String d = shown(doctor.findViewById(R.id.view_pager));
        // indexOf("doctor", 1) < 0 proves the word occurs only at position 0, the headword itself.
        assertTrue(d, d.startsWith("doctor|NOUN|• แพทย์|• หมอ|") && d.indexOf("doctor", 1) < 0);
    }

    @Test
    public void thaiWordIsDefinedFromTheThaiFileWithItsCompoundsAndMoreResults() throws Exception {
        WordActivity a = open("หนังสือ");
        String thai = "หนังสือ|NOUN|• book|More results|หนังสือพิมพ์|NOUN|• newspaper|";
        waitFor(() -> shown(a.findViewById(R.id.view_pager)).contains(thai));
        String s = shown(a.findViewById(R.id.view_pager));
        assertTrue(s, s.contains(thai));
        assertEquals(View.GONE, a.findViewById(R.id.example_button).getVisibility()); // English only

        // More results on a Thai word runs a further search whose rows land under "Relevant", so
        // the test waits for that label.
        a.findViewById(R.id.more_button).performClick();
        waitFor(() -> shown(a.findViewById(R.id.view_pager)).contains("Relevant"));
        // English words whose meaning starts with the Thai word (reverse search in the English file)
        assertTrue(shown(a.findViewById(R.id.view_pager)).contains("|book|NOUN|• หนังสือ|Relevant|booklet|"));
    }

    @Test
    public void unknownWordShowsNotFoundAndItsSnackbarsOpenTheTranslators() throws Exception {
        WordActivity a = open("zzzq");
        // The not-found snackbar appears in the coordinator, not in the pager, so the wait looks
        // there.
        waitFor(() -> shown(a.coordinator).contains("NOT FOUND!|LOOK"));
        assertTrue(shown(a.findViewById(R.id.view_pager)).contains("ไม่พบคำว่า \"zzzq\" not found!"));
        assertTrue(shown(a.coordinator).contains("zzzq  NOT FOUND!|LOOK"));
        // LOOK hands the word to TranslatorsActivity as a SuggestionItem extra under "w" and
        // finishes this screen.
        find(a.coordinator, "LOOK").performClick();
        Intent translators = shadowOf(a).getNextStartedActivity();
        assertEquals(TranslatorsActivity.class.getName(), translators.getComponent().getClassName());
        assertEquals("zzzq", ((SuggestionItem) translators.getParcelableExtra("w")).word);
        assertTrue(a.isFinishing());

        WordActivity b = open("xyzzy");
        // For an unknown word, more results also finds nothing, and its snackbar offers GO to the
        // same translators screen.
        b.findViewById(R.id.more_button).performClick();
        waitFor(() -> shown(b.coordinator).contains("NO MORE FOUND!|GO"));
        find(b.coordinator, "GO").performClick();
        assertEquals(TranslatorsActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());

        assertEquals(3, Dictionary.getHistoryCount()); // unknown words are not recorded
    }

    @Test
    public void previousAndNextWalkTheWordsAndEachOpenedWordIsRecorded() throws Exception {
        WordActivity first = open("cat");
        first.findViewById(R.id.prev_button).performClick(); // nothing before the first word
        assertNull(shadowOf(first).getNextStartedActivity());
        assertFalse(first.isFinishing());

        WordActivity second = open("dog");
        // Opening a second word leaves the first at index 0 of the word walk.
        assertEquals("cat", App.wordHistory.get(0));
        second.findViewById(R.id.prev_button).performClick();
        // Previous starts a new WordActivity for the earlier word and finishes the current one
        // rather than returning through the back stack.
        Intent back = shadowOf(second).getNextStartedActivity();
        assertEquals("cat", back.getStringExtra("word"));
        assertTrue(second.isFinishing());

        // The intent that previous started is reused to build that screen, so next can be tested
        // from the earlier word.
        WordActivity again = Robolectric.buildActivity(WordActivity.class, back).setup().get();
        again.findViewById(R.id.next_button).performClick();
        assertEquals("dog", shadowOf(again).getNextStartedActivity().getStringExtra("word"));

        // Each history row holds the word in column 0 and its meaning text in column 1.
        android.database.Cursor history = Dictionary.getHistory(0, 0);
        history.moveToFirst();
        assertEquals("cat", history.getString(0)); // newest first
        assertEquals("แมว", history.getString(1));
        history.moveToNext();
        assertEquals("dog", history.getString(0));
        assertEquals("สุนัข, หมา", history.getString(1));
        history.close();
    }

    @Test
    public void thesaurusListsTheTranslationMapBothWaysAndEachLinkOpensItsWord() throws Exception {
        WordActivity a = open("happy");
        // Page 1 is the thesaurus.
        String s = page(a, 1);
        // from the Thai file (xb4: meaning or related word "happy") and the English one (xa4: synonym)
        assertTrue(s, s.contains("• ดีใจ|glad, มีความสุข|• มีความสุข|happy, ดีใจ|• ร่าเริง|cheerful|"));
        a.findViewById(R.id.more2_button).performClick(); // antonyms, read from the rows' ant column
        s = shown(a.findViewById(R.id.view_pager));
        assertTrue(s, s.contains("• ดีใจ|เสียใจ|") && s.contains("• มีความสุข|เศร้า|"));

        // A thesaurus link opens a new WordActivity for the linked word and finishes this one.
        tapSpan(find(a.findViewById(R.id.view_pager), "cheerful"), "cheerful");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("cheerful", next.getStringExtra("word"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void thesaurusAntonymOpensItsWordWhenTapped() throws Exception {
        WordActivity a = open("happy");
        page(a, 1);
        a.findViewById(R.id.more2_button).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // a layout pass
        // This tap goes through a real touch event, so the antonym must be reached through the
        // text view's own touch handling after the layout pass above.
        touch(find(a.findViewById(R.id.view_pager), "เสียใจ"));
        assertEquals("เสียใจ", shadowOf(a).getNextStartedActivity().getStringExtra("word"));
    }

    @Test
    public void webTabLoadsEachDictionaryForTheWordAndKeepsTheChosenOne() throws Exception {
        WordActivity a = open("happy");
        page(a, 2);
        WebView web = a.findViewById(R.id.webview);
        // Showing the web tab loads the first dictionary for the word right away.
        assertEquals("https://www.oxfordlearnersdictionaries.com/definition/english/happy", shadowOf(web).getLastLoadedUrl());
        // The TabLayout is taken as the first child of the web view's grandparent.
        TabLayout tabs = (TabLayout) ((ViewGroup) web.getParent().getParent()).getChildAt(0);
        // The English list has 22 dictionary tabs.
        assertEquals(22, tabs.getTabCount());
        tabs.getTabAt(1).select();
        assertEquals("https://dictionary.cambridge.org/dictionary/english-thai/happy", shadowOf(web).getLastLoadedUrl());

        WordActivity b = open("book shop"); // opens on the web tab, on the dictionary chosen last
        ShadowLooper.idleMainLooper();
        // Item 2 is the web tab, chosen because the previous screen ended on it.
        assertEquals(2, ((ViewPager2) b.findViewById(R.id.view_pager)).getCurrentItem());
        // The space in the phrase becomes a hyphen in this dictionary's URL: "book shop" gives
        // ".../english-thai/book-shop".
        assertEquals("https://dictionary.cambridge.org/dictionary/english-thai/book-shop",
                shadowOf((WebView) b.findViewById(R.id.webview)).getLastLoadedUrl());

        WordActivity thai = open("แมว"); // Thai words have their own list and choice
        assertEquals("https://dict.longdo.com/mobile.php?search=แมว",
                shadowOf((WebView) thai.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void heartAddsAKnownWordToBookmarksAndRemovesIt() throws Exception {
        WordActivity a = open("cat");
        ImageView heart = a.findViewById(R.id.heart);
        // ic_heart2 marks a word that is not bookmarked and ic_heart1 one that is.
        assertEquals(R.drawable.ic_heart2, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        assertTrue(Dictionary.isBookmarked("cat"));
        assertEquals(R.drawable.ic_heart1, shadowOf(heart.getDrawable()).getCreatedFromResId());
        boolean listed = false;
        // The stored description is the meaning followed by ", ", hence the comparison with "แมว,
        // ".
        for (WordEntry e : Dictionary.getBookmarks(WordFilter.kEnglish)) listed |= e.word.equals("cat") && e.description.equals("แมว, ");
        assertTrue(listed);
        heart.performClick();
        assertFalse(Dictionary.isBookmarked("cat"));
        assertEquals(R.drawable.ic_heart2, shadowOf(heart.getDrawable()).getCreatedFromResId());

        WordActivity unknown = open("zzzq");
        ImageView heart2 = unknown.findViewById(R.id.heart);
        heart2.performClick(); // only words the dictionary knows are bookmarked
        assertFalse(Dictionary.isBookmarked("zzzq"));
        assertEquals(R.drawable.ic_heart2, shadowOf(heart2.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void selectedTextAndLinkedWordsShowTheirLookupAndCopy() throws Exception {
        WordActivity a = open("happy");
        // The synonym set arrives after the main definition, so the test waits for it before
        // selecting.
        waitFor(() -> find(a.findViewById(R.id.view_pager), "cheerful") != null);
        TextView meaning = find(a.findViewById(R.id.view_pager), "• ดีใจ");
        meaning.requestFocus();
        // Characters 2 to 6 of "• ดีใจ" skip the bullet and space, leaving the four code units of
        // "ดีใจ".
        Selection.setSelection((Spannable) meaning.getText(), 2, 6);
        // The screen's own selection callback builds the menu, so its items can be fired without a
        // real long press.
        ActionMode mode = meaning.startActionMode(meaning.getCustomSelectionActionModeCallback());
        assertEquals("LOOK UP", mode.getMenu().getItem(0).getTitle().toString());
        // Item id 9 is the lookup action: it opens the bottom frame with the selected word and its
        // dictionary entry. Id 1, used below, copies the selection.
        mode.getMenu().performIdentifierAction(9, 0);
        assertEquals(View.VISIBLE, a.bottomFrame.getVisibility());
        assertEquals("ดีใจ", a.lookupText.getText().toString());
        assertTrue(a.contentText.getText().toString().contains("ดีใจ (A.)  : glad"));
        meaning.startActionMode(meaning.getCustomSelectionActionModeCallback()).getMenu().performIdentifierAction(1, 0);
        assertEquals("ดีใจ", clip(a));

        // The span over "glad" inside the synonym-set row shows glad in the lookup panel instead
        // of starting a new screen.
        tapSpan(find(a.findViewById(R.id.view_pager), "cheerful"), "glad"); // a synonym-set link
        assertEquals("glad", a.lookupText.getText().toString());
        assertTrue(a.contentText.getText().toString().startsWith("ดีใจ"));

        WordActivity w = open("แมว");
        page(w, 2);
        LookupWebView web = w.findViewById(R.id.webview);
        // Passed in the way a page's own action mode would be; the menu that comes back still
        // answers ids 9 and 1, so the web view adds those items itself.
        ActionMode.Callback pageOwn = new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode m, Menu menu) { return true; }
            public boolean onPrepareActionMode(ActionMode m, Menu menu) { return true; }
            public boolean onActionItemClicked(ActionMode m, MenuItem item) { return false; }
            public void onDestroyActionMode(ActionMode m) { }
        };
        Menu menu = web.startActionMode(pageOwn, ActionMode.TYPE_PRIMARY).getMenu();
        menu.performIdentifierAction(9, 0);
        // The web view gets its selection from evaluated JavaScript as a JSON string. "\"\"" is an
        // empty selection, which leaves the panel hidden.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"\""); // empty selection
        assertEquals(View.GONE, w.bottomFrame.getVisibility());
        web.startActionMode(pageOwn, ActionMode.TYPE_PRIMARY).getMenu().performIdentifierAction(9, 0);
        // The JSON quotes are stripped, so the panel shows the bare word "forest".
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"forest\"");
        assertEquals("forest", w.lookupText.getText().toString());
        assertTrue(w.contentText.getText().toString().startsWith("ป่า"));
        web.startActionMode(pageOwn, ActionMode.TYPE_PRIMARY).getMenu().performIdentifierAction(1, 0);
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"wildcat\"");
        assertEquals("wildcat", clip(w));
    }

    @Test
    public void speakButtonsSpeakEachWordInItsLanguage() throws Exception {
        WordActivity a = open("happy");
        // The trailing space in "happy " picks the headword row with its speaker link over other
        // rows that start with "happy".
        tapSpeaker(find(a.findViewById(R.id.view_pager), "happy "));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("happy", shadowOf(tts).getLastSpokenText());
        // Each request sets the engine language by the word: en for English text, th for Thai.
        assertEquals("en", shadowOf(tts).getCurrentLanguage().getLanguage());

        tapSpeaker(find(a.findViewById(R.id.view_pager), "• มีความสุข"));
        ShadowLooper.idleMainLooper();
        assertEquals("มีความสุข", shadowOf(tts).getLastSpokenText());
        assertEquals("th", shadowOf(tts).getCurrentLanguage().getLanguage());

        // showLookup fills the lookup panel directly, and speak_button2 then speaks the panel's
        // word.
        a.showLookup("glad");
        a.findViewById(R.id.speak_button2).performClick();
        assertEquals("glad", shadowOf(tts).getLastSpokenText());
        assertEquals("en", shadowOf(tts).getCurrentLanguage().getLanguage());
    }

    @Test
    public void examplesAndCollocationsOpenTheirPagesForTheWord() throws Exception {
        WordActivity a = open("book");
        // The example button starts WebsActivity; building that activity from the intent shows
        // which URL it loads for the word.
        a.findViewById(R.id.example_button).performClick();
        Intent examples = shadowOf(a).getNextStartedActivity();
        assertEquals(WebsActivity.class.getName(), examples.getComponent().getClassName());
        WebsActivity page = Robolectric.buildActivity(WebsActivity.class, examples).setup().get();
        assertEquals("https://www.oxfordlearnersdictionaries.com/definition/english/book",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        // The collocation button uses the same WebsActivity with a different URL.
        a.findViewById(R.id.collocation_button).performClick();
        page = Robolectric.buildActivity(WebsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("https://www.freecollocation.com/search?word=book",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
