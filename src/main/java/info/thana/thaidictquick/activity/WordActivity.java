package info.thana.thaidictquick.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import info.thana.thaidictquick.App;
import info.thana.thaidictquick.R;

import app.activity.LookupActivity;
import app.data.Dictionary;
import app.definition.WordFragment;
import app.lang.AppSettings;

/**
 * Word screen: definition, thesaurus and web-dictionary tabs for the "word" extra. Opening it
 * records the word in the history and makes it the current word for previous/next.
 */
public class WordActivity extends LookupActivity {

    public String word;
    public boolean isEnglish;
    public float density;
    public int paddingPx;
    private ViewPager2 viewPager;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    private static final String[] TAB_TITLES = {"DEFINITION", "THESAURUS", "WEB"};

    /**
     * Pages 0 to 2 are the definition, thesaurus and web-dictionary fragments of WordFragment.
     */
    private static class WordPagerAdapter extends FragmentStateAdapter {
        /**
         * Kept so every page the adapter recreates gets the same word and language.
         */
        private final String word, lang;

        WordPagerAdapter(FragmentActivity activity, String word, String lang) {
            super(activity);
            this.word = word;
            this.lang = lang;
        }

        @Override
        public int getItemCount() { return TAB_TITLES.length; }

        @Override
        public Fragment createFragment(int position) {
            return WordFragment.newInstance(position, word, lang);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        word = getIntent().getStringExtra("word");
        isEnglish = Dictionary.analyzeWord(word).english;
        // paddingPx is 8 dp in pixels, truncated; e.g. 16 px at density 2.0.
        density = AppSettings.getDensity(getWindowManager());
        paddingPx = (int) (8 * density);
        // Every creation of this screen pushes the word and adds a history entry.
        App.pushCurrentWord(word);
        Dictionary.addHistoryEntry(word);

        setContentView(R.layout.activity_word);
        // LookupActivity's coordinator field, taken from this layout.
        coordinator = findViewById(R.id.coordinator);
        findViewById(R.id.back_button).setOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(R.id.textview)).setText(word);
        ImageView heart = findViewById(R.id.heart);
        showHeart(heart);
        heart.setOnClickListener(v -> toggleBookmark(heart));

        viewPager = findViewById(R.id.view_pager);
        // Language is fixed once: "en" for a Latin A-Z first letter, otherwise "th".
        viewPager.setAdapter(new WordPagerAdapter(this, word, isEnglish ? "en" : "th"));
        TabLayout tabLayout = findViewById(R.id.tabs);
        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> tab.setText(TAB_TITLES[position])
        ).attach();

        // The last tab is restored before the callback exists, so restoring it saves nothing.
        int page = AppSettings.getPp();
        // A saved page past the last tab is ignored and the first tab shows; false skips the
        // animation.
        if (page < TAB_TITLES.length) viewPager.setCurrentItem(page, false);
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                AppSettings.setPp(position);
            }
        };

        bindViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Added in onStart and removed in onStop as a matched pair, so the callback is never
        // registered twice.
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
    }

    @Override
    public void onStop() {
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        super.onStop();
    }

    /**
     * Heart: removes a bookmarked word, otherwise adds it (addBookmarkFromSearch stores only a word
     * the dictionary knows); the icon shows what the bookmarks now hold.
     */
    private void toggleBookmark(ImageView heart) {
        // showHeart re-reads the bookmarks, so the icon stays right even when nothing was stored.
        if (Dictionary.isBookmarked(word)) Dictionary.removeBookmark(word);
        else Dictionary.addBookmarkFromSearch(word);
        showHeart(heart);
    }

    private void showHeart(ImageView heart) {
        heart.setImageResource(Dictionary.isBookmarked(word) ? R.drawable.ic_heart1 : R.drawable.ic_heart2);
    }

    /**
     * Opens the translators screen for this word; App.launchTranslator closes this screen.
     */
    public void openTranslator(boolean closeThis) {
        App.launchTranslator(this, word);
    }

    /**
     * Called before another screen opens for this word: the lookup panel is put away.
     */
    public void onAfterLookup() {
        hideBottomFrame();
    }

    public void openReviews() {
        Intent intent = new Intent(this, ReviewActivity.class);
        // An existing review screen in the task is brought forward, closing the screens above it,
        // instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Replaces this screen with the word screen of another word.
     */
    public void showWord(String w) {
        App.openWordActivity(this, w);
        // Finished after the new screen starts, so back skips this word and returns to the screen
        // before it.
        finish();
    }
}
