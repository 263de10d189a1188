/*
 * Drives the app through Robolectric the way a user would: start the main screen, close its first
 * dialog, click drawer rows, grid cells or dialog buttons, then build whichever activity the click
 * asked for from the recorded intent. Nearly every helper clicks and then idles the main looper,
 * so posted work has run before views or the next started intent are read. The tests check that
 * settings written on one screen show on others, plus quiz scoring and level moves, vocabulary
 * categories opening or asking to unlock, the upgrade list and the share and about rows. Because
 * static fields of app classes survive between tests, they are reset before each test.
 */
package info.thana.thaidictquick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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

import java.util.concurrent.TimeUnit;

import app.data.Dictionary;
import app.definition.QuizFragment;
import app.lang.AppSettings;
import app.lang.LocaleManager;
import app.lang.QuizLevel;
import info.thana.thaidictquick.activity.AboutActivity;
import info.thana.thaidictquick.activity.BookmarksActivity;
import info.thana.thaidictquick.activity.MainActivity;
import info.thana.thaidictquick.activity.SettingActivity;
import info.thana.thaidictquick.activity.UpgradeActivity;
import info.thana.thaidictquick.activity.VocabListActivity;
import info.thana.thaidictquick.activity.WebActivity;
import info.thana.thaidictquick.activity.WordActivity;

/** Jobs of issue 12: settings, quiz tab, vocabulary tab, upgrade, share/rate/about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsQuizVocabJobsTest {

    // Drawer rows while the network is up (Robolectric reports it up).
    static final int SETTINGS = 0, FAVORITES = 2, SHARE = 5, UPGRADE = 9, ABOUT = 10;

    /**
     * Puts back the static state the tests below assert on, so that each test starts with the exit
     * prompt on, empty quiz counters and no leftover locale manager.
     */
    @Before
    public void resetStatics() {
        // Plain static fields of app classes outlive Robolectric's per-test reset.
        MainActivity.promptOnNextBack = true;
        // The quiz tests assert exact counts, such as 1 right answer and then 0 after a wrong one,
        // so counts left by an earlier test would break them.
        QuizLevel.correctCount = 0;
        QuizLevel.wrongCount = 0;
        // Drops the instance an earlier test built on its own application.
        LocaleManager.instance = null;
    }

    /**
     * setup() runs create, start and resume. The first idle lets the first-run dialog appear, and
     * the second lets its dismissal finish. If no dialog is showing, getLatestDialog returns null
     * and the dismiss call throws, so this helper needs that dialog to be shown on every fresh
     * start.
     */
    static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().dismiss(); // first-run tip
        ShadowLooper.idleMainLooper();
        return c;
    }

    /**
     * The class check comes first, so a click that opened the wrong screen fails here with both
     * class names. A null intent fails here too, when getComponent is called.
     */
    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * Returns the intent the row started, or null when the row opens a dialog instead, as the
     * share row does.
     */
    static Intent drawer(MainActivity main, int row) {
        main.findViewById(R.id.menu_action).performClick();
        RecyclerView nav = main.findViewById(R.id.navigation_view);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so low
        // rows such as UPGRADE and ABOUT are scrolled into view and laid out before the click.
        nav.scrollToPosition(row);
        ShadowLooper.idleMainLooper();
        nav.findViewHolderForAdapterPosition(row).itemView.performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * getChildAt counts from the first visible cell, so pos only matches the adapter position
     * while the grid sits at its top. The result is null when a locked category asks first.
     */
    static Intent category(MainActivity main, int pos) {
        GridView grid = main.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
        ShadowLooper.idleMainLooper();
        return shadowOf(main).getNextStartedActivity();
    }

    static TextView gridTitle(MainActivity main, int pos) {
        GridView grid = main.findViewById(R.id.gridView);
        return grid.getChildAt(pos).findViewById(R.id.title);
    }

    /**
     * Returns the dialog that was clicked, so a caller can still read that dialog's views after
     * the click.
     */
    static Dialog clickInDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return d;
    }

    /**
     * Mode 0 is private mode. These are the same preferences the app reads, so writing here before
     * startMain acts like an earlier session.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Dictionary.prefsName, 0);
    }

    static boolean checked(Activity a, int id) {
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    /**
     * The cast fails the test with ClassCastException if the view's background is not a plain
     * colour drawable.
     */
    static int background(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /**
     * Walks the tree depth first and adds each TextView's text followed by '|', so four grid cells
     * give "Animals|Fruits|Colours|Oxford 3000|". An empty text still adds its bar.
     */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        return sb.toString();
    }

    @Test
    public void settingsAreKeptAndTheScreensFollowThem() {
        ActivityController<MainActivity> mc = startMain();
        MainActivity main = mc.get();
        Intent toSettings = drawer(main, SETTINGS);
        // Main is stopped while settings covers it, and later restarted, so that it must apply the
        // new settings when it comes back rather than when it is created.
        mc.pause().stop();
        ActivityController<SettingActivity> sc = Robolectric.buildActivity(SettingActivity.class, toSettings).setup();
        ShadowLooper.idleMainLooper();
        SettingActivity s = sc.get();
        s.findViewById(R.id.radioButton1).performClick();   // Black
        s.findViewById(R.id.radioTextSize3).performClick(); // Large
        s.findViewById(R.id.checkBox1).performClick();      // Ask before exit: off
        s.findViewById(R.id.rateButton).performClick();
        // The rate button is expected to start a view intent with a market-scheme address.
        assertEquals("market", shadowOf(s).getNextStartedActivity().getData().getScheme());
        s.findViewById(R.id.back_button).performClick();
        assertTrue(s.isFinishing());
        sc.pause().stop().destroy();
        // Main is brought back through restart, start and resume, the order a return from settings
        // takes, before its views are checked.
        mc.restart().start().resume();
        ShadowLooper.idleMainLooper();

        assertEquals(Color.BLACK, background(main.findViewById(R.id.layout)));
        // The large text size is expected to give grid titles a size of 18, with white text on the
        // black background.
        assertEquals(18f, gridTitle(main, 0).getTextSize(), 0.01f);
        assertEquals(Color.WHITE, gridTitle(main, 0).getCurrentTextColor());
        BookmarksActivity favorites = start(BookmarksActivity.class, drawer(main, FAVORITES));
        assertEquals(Color.BLACK, background(favorites.findViewById(R.id.frame_layout)));

        // Settings is opened again with the same intent, to show that the three choices were
        // stored and not just applied.
        SettingActivity again = start(SettingActivity.class, toSettings);
        assertTrue(checked(again, R.id.radioButton1) && checked(again, R.id.radioTextSize3));
        assertFalse(checked(again, R.id.checkBox1));
        again.findViewById(R.id.checkBox5).performClick(); // Auto-suggest: off
        // Main is cycled through stop and resume so that it picks up the auto-suggest switch,
        // which this time is turned off while main is stopped.
        mc.pause().stop().restart().start().resume();
        assertEquals(View.GONE, main.findViewById(R.id.tab_container).getVisibility());
        assertFalse(main.findViewById(R.id.view_pager).isShown()); // the grid it stops updating goes too
        // the back behaviour the exit setting turns off is MainScreenJobsTest's back test
    }

    @Test
    public void vocabularyGridFollowsStoredDisplaySettingsFromStart() {
        // Written straight to storage before the first start, to show that main applies stored
        // values when it is created and not only on return from settings. Text size 0 is expected
        // to give 14.
        prefs().edit()
                .putInt(Dictionary.themeKey, 1).putInt(Dictionary.textSizeKey, 0).commit();
        MainActivity main = startMain().get();
        assertEquals(Color.WHITE, gridTitle(main, 0).getCurrentTextColor());
        assertEquals(14f, gridTitle(main, 0).getTextSize(), 0.01f);
    }

    /**
     * Selects the third tab and idles so that its fragment is created, then returns the first
     * QuizFragment attached. If none is attached it returns null, and the caller's getView throws.
     */
    static QuizFragment openQuiz(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof QuizFragment) return (QuizFragment) f;
        return null;
    }

    static final int[] CHOICES = {R.id.c1, R.id.c2, R.id.c3, R.id.c4};

    /** The choice holding the meaning of the asked word, looked up in the shipped dictionary. */
    static TextView rightChoice(View quiz) {
        // Matches with contains, so a choice showing extra text around the meaning still counts.
        // The first matching choice in CHOICES order wins.
        String word = ((TextView) quiz.findViewById(R.id.question)).getText().toString();
        String meaning = Dictionary.findExact(word).meaning;
        for (int id : CHOICES) {
            TextView c = quiz.findViewById(id);
            if (c.getText().toString().contains(meaning)) return c;
        }
        throw new AssertionError("no choice holds the meaning of " + word);
    }

    static TextView wrongChoice(View quiz) {
        TextView right = rightChoice(quiz);
        // Returns c1, unless c1 is the right choice, in which case it returns c2. Either way a
        // choice other than the right one comes back.
        return quiz.findViewById(right.getId() == R.id.c1 ? R.id.c2 : R.id.c1);
    }

    static void answer(TextView choice) {
        choice.performClick();
        // Runs one second of delayed work, which in these tests is enough for the next question to
        // replace the answered one.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS); // next question
    }

    static void clickLevel(View quiz, int level) {
        RecyclerView grid = quiz.findViewById(R.id.gridView);
        // Levels are numbered from 1, so level n sits at adapter position n - 1. The click goes to
        // the cell's title view.
        grid.findViewHolderForAdapterPosition(level - 1).itemView.findViewById(R.id.title).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void quizAsksMarksCountsBookmarksAndChangesLevel() {
        MainActivity main = startMain().get();
        View quiz = openQuiz(main).getView();
        TextView level = quiz.findViewById(R.id.level);
        assertEquals("LEVEL 1", level.getText().toString());
        // The quiz page is expected to keep a white background even after the black theme is
        // chosen in another test.
        assertEquals(Color.WHITE, background(quiz)); // its black text stays readable on the black theme

        TextView right = rightChoice(quiz);
        right.performClick();
        assertEquals(main.getColor(R.color.positive), right.getCurrentTextColor());
        assertEquals(1, QuizLevel.correctCount);
        // A second click before the question moves on must not count again: the count stays at 1.
        right.performClick(); // again, before the next question: no second answer
        assertEquals(1, QuizLevel.correctCount);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);

        TextView wrong = wrongChoice(quiz);
        right = rightChoice(quiz);
        wrong.performClick();
        assertEquals(main.getColor(R.color.red), wrong.getCurrentTextColor());
        assertEquals(main.getColor(R.color.positive), right.getCurrentTextColor());
        // A wrong answer is expected to mark the wrong choice red and the right one green, set the
        // right count back to 0 and raise the wrong count.
        assertEquals(0, QuizLevel.correctCount);
        assertEquals(1, QuizLevel.wrongCount);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);

        String word = ((TextView) quiz.findViewById(R.id.question)).getText().toString();
        boolean before = Dictionary.isBookmarked(word);
        quiz.findViewById(R.id.heart).performClick();
        assertEquals(!before, Dictionary.isBookmarked(word));
        quiz.findViewById(R.id.heart).performClick(); // and back, leaving the shipped bookmarks as they were
        assertEquals(before, Dictionary.isBookmarked(word));

        // Five right answers in a row, counted from 0, are expected to raise the level from 1 to
        // 2.
        for (int i = 0; i < 5; i++) answer(rightChoice(quiz));
        assertEquals("LEVEL 2", level.getText().toString());
        clickLevel(quiz, 1);
        clickInDialog(R.id.ok); // "Do you want to go Level 1?" - Go
        assertEquals("LEVEL 1", level.getText().toString());
        // The level choice is also expected to be stored, not only shown.
        assertEquals(1, AppSettings.getLv());
    }

    @Test
    public void quizLevelRules_lockedLevelsStayLockedAndLevelOneIsTheFloor() {
        View quiz = openQuiz(startMain().get()).getView();
        TextView level = quiz.findViewById(R.id.level);
        clickLevel(quiz, 3);
        // Level 3 has not been reached. The OK click is expected to leave a dialog whose texts say
        // the level is locked, and the level stays at 1.
        assertTrue(texts(clickInDialog(R.id.ok).getWindow().getDecorView()).contains("LEVEL IS LOCKED"));
        assertEquals("LEVEL 1", level.getText().toString());

        // At level 1, three wrong answers are expected to leave the level unchanged and to end
        // with the wrong count back at 0.
        for (int i = 0; i < 3; i++) answer(wrongChoice(quiz));
        assertEquals("LEVEL 1", level.getText().toString());
        assertEquals(0, QuizLevel.wrongCount);
    }

    @Test
    public void vocabularyTabOpensWordsPagesAndAsksForLockedCategories() {
        MainActivity main = startMain().get();
        assertEquals("Animals|Fruits|Colours|Oxford 3000|", texts(main.findViewById(R.id.gridView)));
        // Checks the stored description of category id "2", the Fruits cell.
        assertEquals("ผลไม้", Dictionary.findCategory("2").des);

        VocabListActivity words = start(VocabListActivity.class, category(main, 0));
        assertTrue(texts(words.getWindow().getDecorView()).startsWith("Animals|cat|แมว|dog|สุนัข|bird|"));
        // Child 1 of the word list is the dog row, the second word after cat.
        View dogRow = ((ListView) words.findViewById(R.id.listview)).getChildAt(1);
        dogRow.findViewById(R.id.speak).performClick();
        // The row's speak button is expected to pass its English word to TextToSpeech.
        assertEquals("dog", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        dogRow.findViewById(R.id.linearLayout).performClick();
        Intent toWord = shadowOf(words).getNextStartedActivity();
        assertEquals(WordActivity.class.getName(), toWord.getComponent().getClassName());
        assertEquals("dog", toWord.getStringExtra("word"));

        // The fourth cell opens a web page instead of a word list.
        WebActivity page = start(WebActivity.class, category(main, 3));
        assertEquals("https://www.oxfordlearnersdictionaries.com/wordlists/oxford3000-5000",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        // A locked category starts nothing at first and shows a dialog. Cancel starts nothing
        // either, while OK opens upgrade with the product key "vocab_list" as the kid extra.
        assertNull(category(main, 2)); // Colours is locked: it asks first
        clickInDialog(R.id.cancel);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(category(main, 2));
        clickInDialog(R.id.ok);
        Intent toUpgrade = shadowOf(main).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), toUpgrade.getComponent().getClassName());
        assertEquals("vocab_list", toUpgrade.getStringExtra("kid"));
    }

    @Test
    public void upgradeListsProductsAndBuyingStaysUnpaidWithoutAStore() {
        MainActivity main = startMain().get();
        UpgradeActivity upgrade = start(UpgradeActivity.class, drawer(main, UPGRADE));
        ListView products = upgrade.findViewById(R.id.listview);
        assertEquals("no_ads|vocab_list|question|unlock_all|", texts(products));
        // Clicking the second product, vocab_list, without a store connection is expected to show
        // a not-connected dialog and not to record the product as owned.
        products.performItemClick(products.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Play Store service is not connected now"));
        assertFalse(main.prefs.contains("vocab_list"));
    }

    @Test
    public void productsOwnedByTheTestTakeEffect() {
        // no_ads and unlock_all keeping ads off is MainScreenJobsTest's ads test
        prefs().edit().putBoolean("vocab_list", true).commit();
        MainActivity main = startMain().get();
        VocabListActivity colours = start(VocabListActivity.class, category(main, 2));
        assertTrue(texts(colours.getWindow().getDecorView()).startsWith("Colours|red|"));
        UpgradeActivity upgrade = start(UpgradeActivity.class, drawer(main, UPGRADE));
        assertTrue(texts(upgrade.findViewById(R.id.listview)).contains("✔ vocab_list|"));
    }

    @Test
    public void shareClosedWithoutAChoiceSendsNothingAndAboutShowsNameAndVersion() {
        // the share dialog's two options and rate are MainScreenJobsTest's drawer test
        MainActivity main = startMain().get();
        // Share opens a dialog rather than an activity, so drawer returns null. Closing the dialog
        // without a choice must start nothing.
        assertNull(drawer(main, SHARE));
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(main).getNextStartedActivity());

        AboutActivity about = start(AboutActivity.class, drawer(main, ABOUT));
        assertEquals("Thai Dict Quick", ((TextView) about.findViewById(R.id.title)).getText().toString());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
    }
}
