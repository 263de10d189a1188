/*
 * Shows bookmarks in three swipeable pages (English, Thai and all), each a BookmarksFragment built
 * from its page index, with tab labels bound by a TabLayoutMediator. On creation the last page is
 * restored from AppSettings.getT. A page-change callback stores each newly selected page back with
 * setT, but only while it is registered, between onStart and onStop. A banner ad is loaded and
 * shown unless the "no_ads" preference is true. The header buttons either go back or open
 * ReviewActivity.
 */
package info.thana.thaidictquick.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import info.thana.thaidictquick.R;

import app.activity.BaseActivity;
import app.definition.BookmarksFragment;
import app.lang.AppSettings;

public class BookmarksActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager2 viewPager;
    public ViewPager2.OnPageChangeCallback pageChangeCallback;

    public interface TabClickListener {
        void onTabClick(View v, int position);
        void onTabLongClick(View v, int position);
    }

    private void onBackClick(View v) { onBackPressed(); }

    private void onReviewClick(View v) {
        Intent i = new Intent(this, ReviewActivity.class);
        // If ReviewActivity is already in the task, the activities above it are cleared and that
        // instance receives the intent, so repeated taps don't stack copies.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    private void bindTab(TabLayout.Tab tab, int position) {
        tab.setText(tabTitle(position));
    }

    /**
     * Positions match the pager's three pages in order; any other position gets an empty label.
     */
    private CharSequence tabTitle(int position) {
        switch (position) {
            case 0: return "\uD83C\uDDEC\uD83C\uDDE7 ENGLISH";
            case 1: return "\uD83C\uDDF9\uD83C\uDDED THAI";
            case 2: return "\uD83C\uDF0D ALL";
            default: return "";
        }
    }

    /**
     * Three pages, which must agree with tabTitle's labels and with the savedTab bound checked in
     * onCreate.
     */
    private static class BookmarksPagerAdapter extends FragmentStateAdapter {
        public BookmarksPagerAdapter(FragmentActivity activity) {
            super(activity);
        }
        @Override
        public int getItemCount() { return 3; }
        @Override
        public Fragment createFragment(int position) {
            return BookmarksFragment.newInstance(position);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bookmarks);

        // Setup Back Navigation
        findViewById(R.id.back_button).setOnClickListener(v -> onBackClick(v));

        // Setup Review Action
        findViewById(R.id.review).setOnClickListener(v -> onReviewClick(v));

        // Header Title
        TextView title = findViewById(R.id.textview);
        title.setText("❤ Favorites");

        // ViewPager and TabLayout
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new BookmarksPagerAdapter(this));

        TabLayout tabLayout = findViewById(R.id.tabs);
        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> bindTab(tab, position)
        ).attach();

        int savedTab = AppSettings.getT();
        // Only stored indexes below the page count are applied; for example, a stored 5 leaves the
        // pager on page 0.
        if (savedTab < 3) {
            // With false, the pager jumps straight to the page with no scroll animation.
            viewPager.setCurrentItem(savedTab, false);
        }

        // The callback is only created here and registered in onStart, so the restoring
        // setCurrentItem above never writes the setting back.
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                AppSettings.setT(position);
            }
        };

        AdView adView = findViewById(R.id.adView);
        if (adView != null) {
            // prefs is the preferences object held by BaseActivity; a missing key counts as ads
            // allowed.
            boolean noAds = prefs.getBoolean("no_ads", false);
            if (!noAds) adView.loadAd(new AdRequest.Builder().build());
            adView.setVisibility(noAds ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
    }

    @Override
    public void onStop() {
        // Each onStart registers the callback again, so removing it here keeps it from being added
        // twice and stops page changes from being saved while the screen is stopped.
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        super.onStop();
    }
}
