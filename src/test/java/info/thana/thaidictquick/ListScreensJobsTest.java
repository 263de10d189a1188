/*
 * Drives the list screens end to end under Robolectric on the shipped data: bookmarks, history,
 * review, the TOEFL list, the academic list, synonym sets and the question tab. Each test builds
 * real activities, clicks their views, and reads the intents they start through next(), which
 * consumes them in order. Within a test, a screen is paused and stopped before another screen
 * changes the data, then restarted, so the assertions that follow see the change.
 */
package info.thana.thaidictquick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.data.Dictionary;
import app.lang.AppSettings;
import app.lang.LocaleManager;
import app.model.HistoryItem;
import app.model.WordFilter;
import app.ui.AcademicAdapter;
import info.thana.thaidictquick.activity.BookmarksActivity;
import info.thana.thaidictquick.activity.HistoryActivity;
import info.thana.thaidictquick.activity.MainActivity;
import info.thana.thaidictquick.activity.QuestionActivity;
import info.thana.thaidictquick.activity.QuestionsActivity;
import info.thana.thaidictquick.activity.ReviewActivity;
import info.thana.thaidictquick.activity.SynsetsActivity;
import info.thana.thaidictquick.activity.TOEFLActivity;
import info.thana.thaidictquick.activity.TranslatorsActivity;
import info.thana.thaidictquick.activity.WordActivity;

/**
 * Bookmarks, history, review, TOEFL list, synonym sets / academic list and ENG IS FUN, run through
 * the app's own screens on the shipped data.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreensJobsTest {

    /**
     * Dictionary and LocaleManager keep their handles and the data folder in static fields, which
     * outlive a test: point them at this test's fresh files folder (so BK.dbi and H.db are copied
     * anew) and a fresh speech engine.
     */
    @Before
    public void dropStaticHandles() {
        Dictionary.bookmarkDb = null;
        Dictionary.historyDb = null;
        // Called only for its effect; the returned path is discarded here.
        Dictionary.getDatabaseDirectory();
        LocaleManager.instance = null;
    }

    /**
     * Switches the pager without animation, then idles so the page's fragment gets created. It
     * finds that fragment by the "f" plus item id tag FragmentStateAdapter gives its fragments,
     * which here equals the position. A page that was never created gives a NullPointerException.
     */
    static RecyclerView page(FragmentActivity a, int position) {
        ((ViewPager2) a.findViewById(R.id.view_pager)).setCurrentItem(position, false);
        ShadowLooper.idleMainLooper();
        return a.getSupportFragmentManager().findFragmentByTag("f" + position).getView().findViewById(R.id.list);
    }

    /** The title of each row the list holds. */
    static List<String> rows(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a layout pass
        List<String> words = new ArrayList<>();
        // Every row must have a bound view holder, or row() throws NullPointerException, so this
        // helper fits only lists whose rows all fit on screen.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            words.add(((TextView) row(list, i).findViewById(R.id.textview)).getText().toString());
        }
        return words;
    }

    /** Scrolls to the list's end until it loads no more rows; each insert must lie inside the list. */
    static int scrollToEnd(RecyclerView list) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // The observer checks each insert after it happens: start plus count may not pass the new
        // item count. Loading rows 31 to 59 of a 60-word history notifies start 31 and count 29,
        // and 31 + 29 = 60 passes.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                assertTrue(start + "+" + count + " of " + adapter.getItemCount(), start + count <= adapter.getItemCount());
            }
        });
        // Runs five rounds of scrolling to the last row and then idling 100 ms; a list that needs
        // more rounds to finish paging returns a count short of its total.
        for (int i = 0; i < 5; i++) {
            list.scrollToPosition(adapter.getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return adapter.getItemCount();
    }

    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> tabs(Activity a) {
        TabLayout tabs = a.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        return titles;
    }

    /**
     * Searches depth first, checking the view itself before its children, and returns the first
     * TextView whose text contains the substring, or null.
     */
    static TextView find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Clicks the ClickableSpan that covers the first character of the word's first occurrence. The
     * TextView must hold Spanned text, or the cast fails, and a span must cover that character, or
     * indexing the empty span array throws.
     */
    static void tapLink(View root, String word) {
        TextView view = find(root, word);
        Spanned text = (Spanned) view.getText();
        int at = text.toString().indexOf(word);
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(view);
        ShadowLooper.idleMainLooper();
    }

    static String lookup(Activity a) {
        return ((TextView) a.findViewById(R.id.lookup_text)).getText().toString();
    }

    /** Speech may start on another thread, so the engine is polled for a while. */
    static void assertSpoken(String expected) throws InterruptedException {
        String last = null;
        // Polls at most 40 times, sleeping 50 ms after each miss (about two seconds in all), and
        // stops as soon as the last spoken text matches. The final assertion reports whatever was
        // read last, which is null if no engine exists.
        for (int i = 0; i < 40 && !expected.equals(last); i++) {
            ShadowLooper.idleMainLooper();
            TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
            last = tts == null ? null : shadowOf(tts).getLastSpokenText();
            if (!expected.equals(last)) Thread.sleep(50);
        }
        assertEquals(expected, last);
    }

    /**
     * Each call removes the intent it returns, so two calls after a single click give that intent
     * and then null.
     */
    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Clicks the second child of the card container's first child; the academic test's assertions
     * show that each click toggles the word's bookmark.
     */
    static void heart(RecyclerView academic, int position) {
        ViewGroup card = ((AcademicAdapter.AcademicViewHolder) academic.findViewHolderForAdapterPosition(position)).container;
        ((ViewGroup) card.getChildAt(0)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void bookmarksListByLanguageOpenLongPressDeleteAndPaging() {
        ActivityController<BookmarksActivity> screen = Robolectric.buildActivity(BookmarksActivity.class).setup();
        BookmarksActivity a = screen.get();
        // The shipped bookmarks are three words; the first two pages split them by language and
        // the third lists all of them.
        assertEquals(3, tabs(a).size());
        assertEquals(Arrays.asList("book", "happy"), rows(page(a, 0)));
        assertEquals(Arrays.asList("แมว"), rows(page(a, 1)));
        RecyclerView all = page(a, 2);
        assertEquals(Arrays.asList("book", "happy", "แมว"), rows(all));

        row(all, 1).performClick();
        assertEquals(WordActivity.class.getName(), next(a).getComponent().getClassName());
        // Row 2 is the Thai word, so the translators intent carries the language code th.
        row(all, 2).performLongClick();
        Intent translators = next(a);
        assertEquals(TranslatorsActivity.class.getName(), translators.getComponent().getClassName());
        SuggestionItem item = translators.getParcelableExtra("w");
        assertEquals("แมว th", item.word + " " + item.languageCode);

        // Delete "book" in Review (the screen's Review button), then come back.
        a.findViewById(R.id.review).performClick();
        // The bookmarks screen is stopped before Review changes the data, so the restart below is
        // what brings the deletion into its list.
        screen.pause().stop();
        ReviewActivity review = Robolectric.buildActivity(ReviewActivity.class, next(a)).setup().get();
        // Review opens on the first bookmark, book, so one delete removes it.
        review.findViewById(R.id.delete).performClick();
        screen.restart().start().resume();
        assertEquals(Arrays.asList("happy", "แมว"), rows(page(a, 2)));

        // Two hearts in the academic list (and a word the dictionary lacks) while away: the list
        // now shows four rows.
        screen.pause().stop();
        RecyclerView academic = Robolectric.buildActivity(SynsetsActivity.class).setup().get().findViewById(R.id.recycler_view);
        // Rows 0 and 1 of the academic list are analyse and benefit, as the later row check shows.
        heart(academic, 0);
        heart(academic, 1);
        // This word is not in the dictionary; the four-row result shows it is not stored.
        Dictionary.addBookmarkFromSearch("qwxz");
        screen.restart().start().resume();
        assertEquals(Arrays.asList("analyse", "benefit", "happy", "แมว"), rows(page(a, 2)));

        // Sixty more bookmarks come in page by page as the list is scrolled.
        screen.pause().stop();
        // The four remaining bookmarks plus sixty new ones give the 64 that paging must reach.
        for (int i = 0; i < 60; i++) Dictionary.addBookmark("word" + i, "");
        screen.restart().start().resume();
        assertEquals(64, scrollToEnd(page(a, 2)));
    }

    @Test
    public void historyNewestFirstInPeriodTabsOpenAndClearAll() {
        ActivityController<HistoryActivity> screen = Robolectric.buildActivity(HistoryActivity.class).setup();
        HistoryActivity a = screen.get();
        // The tab order fixes the page positions used below: 0 is recent, 1 is today and 3 is
        // week.
        assertEquals(Arrays.asList("RECENT", "TODAY", "YESTERDAY", "WEEK", "MONTH", "YEAR"), tabs(a));
        assertEquals(Arrays.asList("happy", "หนังสือ", "book"), rows(page(a, 0)));

        // Look up a word and an unknown one; only the known word is recorded.
        screen.pause().stop();
        Robolectric.buildActivity(WordActivity.class, new Intent().putExtra("word", "water")).setup();
        Robolectric.buildActivity(WordActivity.class, new Intent().putExtra("word", "qwxz")).setup();
        screen.restart().start().resume();
        // Only water was added, and it lands at the front; the shipped entries are absent from the
        // today and week pages, so they fall outside those periods.
        assertEquals(Arrays.asList("water", "happy", "หนังสือ", "book"), rows(page(a, 0)));
        assertEquals(Arrays.asList("water"), rows(page(a, 3)));
        RecyclerView today = page(a, 1);
        assertEquals(Arrays.asList("water"), rows(today));

        row(today, 0).performClick();
        assertEquals("water", next(a).getStringExtra("word"));
        // A long press passes the word inside the parcel extra w, while a tap passes it as the
        // word string.
        row(today, 0).performLongClick();
        assertEquals("water", ((SuggestionItem) next(a).getParcelableExtra("w")).word);

        View delete = a.findViewById(R.id.delete);
        delete.performClick();
        // Cancel leaves all four entries in place and keeps the delete button shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(4, Dictionary.getHistoryCount());
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to delete all history?", ((TextView) confirm.findViewById(R.id.textview)).getText().toString());
        // Confirming empties the history and hides the delete button, and the today page empties
        // without being reopened.
        confirm.findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, Dictionary.getHistoryCount());
        assertEquals(View.GONE, delete.getVisibility());
        assertTrue(rows(today).isEmpty());

        // With sixty words in history the list opens on its first 31 rows; scrolling pages in the rest.
        screen.pause().stop();
        for (int i = 0; i < 60; i++) {
            HistoryItem h = new HistoryItem();
            h.word = "word" + i;
            // The entries are written straight through the history handle, rather than by opening
            // WordActivity sixty times.
            Dictionary.historyDb.addHistory(h);
        }
        screen.restart().start().resume();
        RecyclerView recent = page(a, 0);
        // Sixty entries open as a first page of 31 rows; scrolling loads the other 29.
        assertEquals(31, recent.getAdapter().getItemCount());
        assertEquals(60, scrollToEnd(recent));
    }

    @Test
    public void historyAndBookmarksOutliveAStartWithAnotherStoredPathAndAFailedCopyIsTriedAgain() throws Exception {
        // This adds one history entry and one bookmark on top of the three shipped ones of each,
        // hence the counts of 4 below.
        Dictionary.addHistoryEntry("water");
        Dictionary.addBookmarkFromSearch("go");
        // The next start finds the stored path pointing at a folder the files are not in.
        AppSettings.prefs.edit().putString("P", "/elsewhere/").commit();
        // The stored path now names a folder that lacks the files. Dropping both handles makes the
        // next calls reopen them, and the counts show the additions survive.
        Dictionary.bookmarkDb = null;
        Dictionary.historyDb = null;
        assertEquals(4, Dictionary.getHistoryCount());
        assertEquals(4, Dictionary.getBookmarks(WordFilter.kAll).size());

        // First run, and the copy's folder is missing: it fails aloud, and the next call copies.
        Dictionary.bookmarkDb = null;
        Path copy = Paths.get(Dictionary.getDatabaseDirectory(), "BK.dbi");
        // The copy is replaced by a symbolic link into a folder that does not exist, which needs a
        // file system that supports symbolic links.
        Files.delete(copy);
        Files.createSymbolicLink(copy, Paths.get("/missing-folder/BK.dbi"));
        assertThrows(SQLiteException.class, () -> Dictionary.getBookmarks(WordFilter.kAll));
        // The second call succeeds and returns the three shipped bookmarks: the go added above is
        // gone, so the database was copied again.
        assertEquals(3, Dictionary.getBookmarks(WordFilter.kAll).size());
    }

    @Test
    public void historyClearAllAfterRotationEmptiesTheShownPage() {
        ActivityController<HistoryActivity> screen = Robolectric.buildActivity(HistoryActivity.class).setup();
        page(screen.get(), 0);
        // recreate() destroys the activity and builds a new one from saved state, so the old
        // activity and its page must not be reused.
        screen.recreate();   // rotation: the pager restores its pages
        HistoryActivity a = screen.get();
        // The page is fetched from the new activity, since the pager brings its pages back there.
        RecyclerView recent = page(a, 0);
        assertEquals(Arrays.asList("happy", "หนังสือ", "book"), rows(recent));
        a.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper();
        // The page fetched after recreation must empty when the history is cleared.
        assertTrue(rows(recent).isEmpty());
    }

    @Test
    public void reviewShowsBookmarksOneAtATimeWithLookupsAndKeepsPlace() throws Exception {
        // With go added there are four bookmarks, reviewed in this order: book, go, happy and แมว.
        Dictionary.addBookmarkFromSearch("go"); // what a heart does
        ActivityController<ReviewActivity> screen = Robolectric.buildActivity(ReviewActivity.class).setup();
        ReviewActivity r = screen.get();
        View root = r.getWindow().getDecorView();
        TextView page = r.findViewById(R.id.textview);
        TextView word = r.findViewById(R.id.word);
        assertEquals("1 of 4 book", page.getText() + " " + word.getText());
        // The meaning stays INVISIBLE, which keeps its space, until the show button is pressed.
        assertEquals(View.INVISIBLE, r.findViewById(R.id.contentLayout).getVisibility());
        r.findViewById(R.id.show_button).performClick();
        assertEquals(View.VISIBLE, r.findViewById(R.id.contentLayout).getVisibility());

        r.findViewById(R.id.next_button).performClick();
        assertEquals("go", word.getText().toString());
        assertTrue(find(root, "IRREGULAR VERB") != null);
        tapLink(root, "went");
        // Tapping the past form looks up its base word but speaks the tapped form.
        assertEquals("go", lookup(r));
        assertSpoken("went");

        r.findViewById(R.id.next_button).performClick();
        assertEquals("happy", word.getText().toString());
        tapLink(root, "มีความสุข");
        assertEquals("มีความสุข", lookup(r));
        assertTrue(((TextView) r.findViewById(R.id.content_text)).getText().toString().contains("happy"));
        TextView setTitle = find(root, "SYNONYM SET");
        // The set title's grandparent holds the set's words as its second child.
        assertEquals("happy", ((TextView) ((ViewGroup) setTitle.getParent().getParent()).getChildAt(1)).getText().toString());
        tapLink(root, "glad");
        assertEquals("glad", lookup(r));
        setTitle.performClick();
        // The synonym-set title opens a screen with extra m set to s, the same extra that selects
        // synonym sets in SynsetsActivity further down.
        assertEquals("s", next(r).getStringExtra("m"));
        r.findViewById(R.id.engisfun).performClick();
        assertEquals(QuestionsActivity.class.getName(), next(r).getComponent().getClassName());
        r.findViewById(R.id.speak).performClick();
        assertSpoken("happy");

        // Long presses jump to the last and the first bookmark; a plain previous press from the
        // first bookmark wraps around to the last.
        r.findViewById(R.id.next_button).performLongClick();
        assertEquals("4 of 4", page.getText().toString());
        r.findViewById(R.id.prev_button).performLongClick();
        assertEquals("1 of 4", page.getText().toString());
        r.findViewById(R.id.prev_button).performClick();
        assertEquals("4 of 4 แมว", page.getText() + " " + word.getText());
        assertEquals(View.GONE, r.findViewById(R.id.box2).getVisibility()); // no question for แมว
        screen.pause().stop().destroy();

        // A new instance opens on the fourth bookmark, so the position outlives the destroyed
        // activity.
        ReviewActivity again = Robolectric.buildActivity(ReviewActivity.class).setup().get();
        assertEquals("4 of 4", ((TextView) again.findViewById(R.id.textview)).getText().toString());
    }

    @Test
    public void reviewWithNoBookmarksOffersTheToeflWordsAndAddsThem() {
        ReviewActivity r = Robolectric.buildActivity(ReviewActivity.class).setup().get();
        // Three deletes remove every shipped bookmark; the word then reads as a dash and the offer
        // dialog appears.
        for (int i = 0; i < 3; i++) r.findViewById(R.id.delete).performClick();
        assertEquals("-", ((TextView) r.findViewById(R.id.word)).getText().toString());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("No word in Bookmarks!", ((TextView) offer.findViewById(R.id.title)).getText().toString());
        offer.findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper();
        // Accepting finishes this Review. The intent it started, used to build a new Review, finds
        // the eight TOEFL words bookmarked, the same eight that the TOEFL list shows.
        assertTrue(r.isFinishing());

        ReviewActivity filled = Robolectric.buildActivity(ReviewActivity.class, next(r)).setup().get();
        assertEquals("1 of 8", ((TextView) filled.findViewById(R.id.textview)).getText().toString());
        assertEquals("abandon", ((TextView) filled.findViewById(R.id.word)).getText().toString());
        assertTrue(find(filled.findViewById(R.id.c1Layout), "ละทิ้ง　ทอดทิ้ง") != null);
    }

    @Test
    public void toeflListShowsMeaningsInChosenSizeAndOpensWords() {
        TOEFLActivity a = Robolectric.buildActivity(TOEFLActivity.class).setup().get();
        ListView list = a.findViewById(R.id.wordList);
        assertEquals(8, list.getAdapter().getCount());
        // Calling getView with a null convertView builds a fresh row for position 1 without the
        // list laying it out.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("abundant", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        TextView meaning = row.findViewById(android.R.id.text2);
        assertEquals("อุดมสมบูรณ์;มากมาย", meaning.getText().toString());

        // A click and a long press on row 1 send abundant, first as the word string and then
        // inside the w parcel with code en.
        list.performItemClick(row, 1, 1);
        assertEquals("abundant", next(a).getStringExtra("word"));
        list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 1);
        SuggestionItem item = next(a).getParcelableExtra("w");
        assertEquals("abundant en", item.word + " " + item.languageCode);

        // Text size 2 is stored before a new TOEFL screen is built; that screen's meaning text
        // must be larger than the first screen's.
        a.getSharedPreferences(Dictionary.prefsName, 0).edit().putInt(Dictionary.textSizeKey, 2).commit();
        TOEFLActivity large = Robolectric.buildActivity(TOEFLActivity.class).setup().get();
        list = large.findViewById(R.id.wordList);
        TextView bigger = list.getAdapter().getView(1, null, list).findViewById(android.R.id.text2);
        assertTrue(bigger.getTextSize() > meaning.getTextSize());
    }

    @Test
    public void academicListAndSynonymSetsCardsHeartsSpeakAndLookups() throws Exception {
        SynsetsActivity a = Robolectric.buildActivity(SynsetsActivity.class).setup().get();
        assertEquals("Academic Word List", ((TextView) a.findViewById(R.id.textview)).getText().toString());
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // The academic list holds five cards, and row 1 is benefit.
        assertEquals(5, list.getAdapter().getItemCount());
        View card = row(list, 1);
        // Tapping the pronunciation speaks the headword.
        find(card, "/ˈbenɪfɪt/").performClick();
        assertSpoken("benefit");
        tapLink(card, "profit");
        assertEquals("profit", lookup(a));
        assertTrue(((TextView) a.findViewById(R.id.content_text)).getText().toString().contains("กำไร"));

        heart(list, 1);
        assertTrue(Dictionary.isBookmarked("benefit"));
        // A second click undoes the first, so the heart toggles the bookmark.
        heart(list, 1);
        assertFalse(Dictionary.isBookmarked("benefit"));
        find(card, "SYNONYM SET").performClick();
        assertEquals("s", next(a).getStringExtra("m"));

        SynsetsActivity sets = Robolectric.buildActivity(SynsetsActivity.class, new Intent().putExtra("m", "s")).setup().get();
        assertEquals("Synonym Sets", ((TextView) sets.findViewById(R.id.textview)).getText().toString());
        list = sets.findViewById(R.id.recycler_view);
        // With m set to s, the same activity shows six synonym-set cards, the first of which has
        // an antonyms section.
        assertEquals(6, list.getAdapter().getItemCount());
        card = row(list, 0);
        assertTrue(find(card, "ANTONYMS") != null);
        tapLink(card, "sad");
        assertEquals("sad", lookup(sets));
    }

    @Test
    public void engIsFunTabListsQuestionsAndOneShowsItsAnswer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        // Tab 1 is ENG IS FUN; its page is the fragment tagged f1, and its list has the id list.
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("f1").getView().findViewById(R.id.list);
        List<String> questions = rows(list);
        assertEquals(5, questions.size());
        assertEquals("What are the past forms of go?", questions.get(2));

        row(list, 2).performClick();
        // The started intent, run as a QuestionActivity, shows the tapped question and its answer.
        QuestionActivity q = Robolectric.buildActivity(QuestionActivity.class, next(main)).setup().get();
        assertEquals("What are the past forms of go?", ((TextView) q.findViewById(R.id.question)).getText().toString());
        assertTrue(((TextView) q.findViewById(R.id.answer)).getText().toString().startsWith("go เป็นกริยาอปกติ"));

        QuestionsActivity all = Robolectric.buildActivity(QuestionsActivity.class).setup().get();
        // QuestionsActivity lists the same five questions in the same order.
        assertEquals(questions, rows(all.findViewById(R.id.list)));
    }
}
