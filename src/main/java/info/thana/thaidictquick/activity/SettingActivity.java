/*
 * Settings screen laid out as a pager with tabs, holding the UiSettingsFragment. The adapter
 * reports a single page, so the mediator creates only the "UI" tab even though tabTitle also has a
 * label for position 1. The stored tab index (AppSettings.getSy) is restored on creation and saved
 * by a callback registered between onStart and onStop. A banner ad is loaded and shown only when
 * BaseActivity's showAds is true.
 */
package info.thana.thaidictquick.activity;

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
import app.definition.UiSettingsFragment;
import app.lang.AppSettings;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager2 viewPager;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    private void bindTab(TabLayout.Tab tab, int position) {
        tab.setText(tabTitle(position));
    }

    /**
     * TabLayoutMediator asks for one label per adapter item, so with one item only position 0 is
     * requested.
     */
    private CharSequence tabTitle(int position) {
        switch (position) {
                case 0: return "UI";
                case 1: return "Voice";
            default: return "";
        }
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private static class SettingsPagerAdapter extends FragmentStateAdapter {
        public SettingsPagerAdapter(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public int getItemCount() {
            // One page; createFragment ignores its position and always builds a
            // UiSettingsFragment.
            return 1;
        }

        @Override
        public Fragment createFragment(int position) {
            return UiSettingsFragment.newInstance();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        // Setup Back Navigation
        findViewById(R.id.back_button).setOnClickListener(v -> onBackClick(v));

        // Header Title
        TextView title = findViewById(R.id.textview);
        title.setText("\uD83D\uDEE0\uFE0F Settings");

        // ViewPager and TabLayout
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new SettingsPagerAdapter(this));

        TabLayout tabLayout = findViewById(R.id.tabs);
        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> bindTab(tab, position)
        ).attach();

        int savedTab = AppSettings.getSy();
        // Stored values 0 and 1 pass this check, and larger ones leave the pager on its first
        // page.
        if (savedTab < 2) {
            viewPager.setCurrentItem(savedTab, false);
        }

        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                AppSettings.setSy(position);
            }
        };

        // The null check allows a layout with no adView. When ads are off, nothing is requested
        // and the view is removed from layout with GONE.
        AdView adView = findViewById(R.id.adView);
        if (adView != null) {
            if (showAds) {
                adView.loadAd(new AdRequest.Builder().build());
            }
            adView.setVisibility(showAds ? View.VISIBLE : View.GONE);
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
        super.onStop();
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
