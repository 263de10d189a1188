/*
 * Lists viewing history in six pages filtered by period (recent, today, yesterday, week, month,
 * year), each a HistoryFragment built from its page index. The pager adapter keeps an
 * index-to-fragment map, filled both when pages are created and when they are restored by the
 * fragment manager. That map lets the visible page be reloaded after history is cleared. The
 * delete button opens a ConfirmDialog, and only a confirmed dismissal clears the history through
 * Dictionary. After clearing, the button is hidden once the count is zero and the current page is
 * reloaded. The selected tab is saved with AppSettings.setT2 by a callback registered only between
 * onStart and onStop.
 */
package info.thana.thaidictquick.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import info.thana.thaidictquick.R;

import java.util.HashMap;

import app.activity.BaseActivity;
import app.data.Dictionary;
import app.definition.HistoryFragment;
import app.dialog.ConfirmDialog;
import app.lang.AppSettings;

public class HistoryActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager2 viewPager;
    HistoryPagerAdapter pagerAdapter;
    ViewPager2.OnPageChangeCallback pageChangeCallback;

    public interface TabClickListener {
        void onTabClick(View v, int position);
        void onTabLongClick(View v, int position);
    }

    Button button;

    /**
     * Runs on every dismissal, confirmed or cancelled. The cast holds because this listener is
     * attached only to the ConfirmDialog built in onDeleteClick.
     */
    private void onDeleteDismissed(DialogInterface di) {
        ConfirmDialog dialog = (ConfirmDialog) di;
        if (dialog.confirmed) {
            Dictionary.clearHistory();
            updateDeleteButton();
        }
    }
    private void onDeleteClick(View v) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, null, "Do you want to delete all history?", "Delete");
        confirmDialog.setOnDismissListener(di -> onDeleteDismissed(di));
        confirmDialog.show();
    }

    private void onBackClick(View v) { onBackPressed(); }


    private void bindTab(TabLayout.Tab tab, int position) {
        tab.setText(tabTitle(position));
    }

    /**
     * One title per page, in the order of HistoryFragment's filters; other positions get an empty
     * label.
     */
    private CharSequence tabTitle(int position) {
        switch (position) {
            case 0: return "RECENT";
            case 1: return "TODAY";
            case 2: return "YESTERDAY";
            case 3: return "WEEK";
            case 4: return "MONTH";
            case 5: return "YEAR";
            default: return "";
        }
    }

    private static class HistoryPagerAdapter extends FragmentStateAdapter {

        /**
         * Maps a page index to its fragment. Entries are overwritten per index and never removed
         * here.
         */
        HashMap<Integer, HistoryFragment> fragments = new HashMap<>();
        public HistoryPagerAdapter(FragmentActivity activity) {
            super(activity);
        }
        @Override
        public int getItemCount() { return 6; }
        @Override
        public Fragment createFragment(int position) {
            HistoryFragment f = HistoryFragment.newInstance(position);
            fragments.put(position, f);
            return f;
        }

        /**
         * Does nothing when the page has no cached fragment yet, for example a page that was never
         * created.
         */
        public void refreshFragment(int position) {
            HistoryFragment f = fragments.get(position);
            if (f != null) f.reloadRows();
        }
    }

    /**
     * When the count is 0 the button becomes GONE. Only the page currently shown is reloaded.
     */
    public void updateDeleteButton() {
        int num = Dictionary.getHistoryCount();
        button.setVisibility(num == 0 ? View.GONE : View.VISIBLE);
        pagerAdapter.refreshFragment(viewPager.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_history);

        button = findViewById(R.id.delete);
        button.setOnClickListener(v -> onDeleteClick(v));

        // Replaces the preferences that BaseActivity holds with the file named by
        // Dictionary.prefsName.
        prefs = getSharedPreferences(Dictionary.prefsName, MODE_PRIVATE);
        findViewById(R.id.back_button).setOnClickListener(v -> onBackClick(v));

        // Header Title
        TextView title = findViewById(R.id.textview);
        title.setText("🕒 History");

        // ViewPager and TabLayout
        pagerAdapter = new HistoryPagerAdapter(this);
        // Pages the pager restores after a rotation are not made by createFragment, so they are
        // cached here.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof HistoryFragment) {
                // requireArguments throws if a HistoryFragment has no arguments. The page index is
                // read from its "ix" entry.
                pagerAdapter.fragments.put(f.requireArguments().getInt("ix"), (HistoryFragment) f);
            }
        }
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> bindTab(tab, position)
        ).attach();

        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                AppSettings.setT2(position);
            }
        };

        // The mediator has already created one tab per adapter item by this point, so the bound is
        // 6. A stored 9, for example, is not applied and is reset to 0 in the settings.
        int savedTab = AppSettings.getT2();
        if (savedTab < tabLayout.getTabCount()) {
            viewPager.setCurrentItem(savedTab, false);
        } else {
            AppSettings.setT2(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The button is rechecked each time the screen comes to the foreground, so it tracks the
        // current history count.
        int num = Dictionary.getHistoryCount();
        button.setVisibility(num == 0 ? View.GONE : View.VISIBLE);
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

}
