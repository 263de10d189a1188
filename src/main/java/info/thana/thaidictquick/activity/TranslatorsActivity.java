/*
 * Shows a looked-up word translated by web sources in three swipeable tabs. Each tab pairs the
 * word's detected source language with a target language stored per tab in AppSettings. onCreate
 * detects the language from the "w" extra, builds three Sections in loadTabs and hands that list
 * to TabPagerAdapter, whose TranslatorFragment pages load a chosen source's URL into a WebView.
 * The source, target-language and dictionary dialogs rebuild the affected Section in the activity
 * list, the adapter list and the live fragment, then make that fragment reload. The adapter keeps
 * a map of live fragments by position, which the activity scans to find the current page. onResume
 * rebuilds every created page from settings and may load an interstitial ad, which is shown on
 * back.
 */
package info.thana.thaidictquick.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import info.thana.thaidictquick.App;
import info.thana.thaidictquick.R;
import info.thana.thaidictquick.SuggestionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.activity.BaseActivity;
import app.activity.LookupActivity;
import app.lang.AppInitializer;
import app.lang.AppSettings;
import app.lang.Language;
import app.lang.PageLoadClient;
import app.lang.Part;
import app.lang.Section;
import app.lang.SourceItem;
import app.dialog.FlagPickerDialog;
import app.dialog.LanguageDialog;
import app.dialog.PictureDialog;
import app.dialog.PopupDialog;
import app.dialog.SourceDialog;

public class TranslatorsActivity extends LookupActivity implements View.OnClickListener, View.OnLongClickListener {
    Intent intent;
    SuggestionItem suggestion;

    Language language;
    private String word;
    ImageView backButton;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    TextView textView;
    ImageView changeLangButton;
    ImageButton langButton;
    ImageButton sourceButton;
    ImageView pictureButton;
    ImageView speakButton;
    private TabPagerAdapter pagerAdapter;
    private ProgressBar progressBar;
    /**
     * Three Sections indexed 0 to 2, one per tab; a Section holds a target language code as its
     * title plus the parts (sources) for the source-to-target pair.
     */
    private ArrayList<Section> tabs;
    /**
     * Set in onCreate to open the source dialog; it also serves as the snackbar action, so
     * snackbars shown before onCreate sets it have no action.
     */
    private View.OnClickListener changeClickListener;
    /**
     * Latest parts loaded for tab 0; secondList and thirdList do the same for tabs 1 and 2, and
     * each is replaced whenever its tab's target language or dictionary set changes.
     */
    private List<Part> firstList = null;
    private List<Part> secondList = null;
    private List<Part> thirdList = null;

    /**
     * Stays null until a load started in onResume succeeds, and is reset to null when the load
     * fails; onBackPressed shows it only when it is set.
     */
    InterstitialAd interstitialAd = null;

    private void onBackClicked(View view) {
        onBackPressed();
    }
    /**
     * Clearing the task means back from MainActivity cannot return to this screen, and this
     * activity finishes itself as well.
     */
    private void onHomeClicked(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        this.finish();
    }
    /**
     * Called by TabLayoutMediator for each page; the title comes from the adapter's Section at
     * that position, so it follows later changes to the adapter's tabs.
     */
    private void configureTab(TabLayout.Tab tab, int position) {
        tab.setText(pagerAdapter.getTabTitle(position));
    }

    /**
     * Dismiss handler for the source dialog; it acts only when an entry was picked. selectedIndex
     * indexes the list captured when the dialog opened, which matches the dialog rows because they
     * were numbered from that list in order. The live fragment is found by scanning the adapter
     * map for the one whose tabIndex equals the current page; if that page has no cached fragment,
     * nothing is loaded.
     */
    private void onSourceSelected(List<Part> list, DialogInterface di) {
        SourceDialog dialog = (SourceDialog) di;
        if (dialog.selected) {
            Part source = list.get(dialog.selectedIndex);
            int position = viewPager.getCurrentItem();
            TranslatorFragment fragment = null;
            for (int tabIndex : pagerAdapter.fragments.keySet()) {
                TranslatorFragment cached = pagerAdapter.fragments.get(tabIndex);
                if (cached == null || cached.tabIndex != position) continue;
                fragment = cached;
                break;
            }

            if (fragment != null) {
                String code = source.code;
                fragment.loadTranslation(code);
            }
        }
    }

    private void showSourceDialog(View view) {
        // The saved page index from AppSettings.getSh picks the engine lookup, while the list
        // below comes from the pager's current item.
        int position = AppSettings.getSh();
        String language = AppSettings.getEngine(this.language.getCode(), tabs.get(position).title, position);
        int tabIndex = viewPager.getCurrentItem();
        List<Part> list = tabs.get(tabIndex).items;
        List<SourceItem> items = new ArrayList<>();
        int idx = 0;
        // Each part is marked selected when its code equals the saved engine; with three parts and
        // the second matching, items become indices 0, 1 and 2 with only index 1 selected.
        for (Part part: list) {
            part.selected = part.code.equals(language);
            SourceItem item = new SourceItem(part.code, idx, part.selected);
            items.add(item);
            idx++;
        }
        // The variable that held the engine code is reused for the tab's target language, which
        // the dialog shows as current.
        language = AppSettings.getLanguage(tabIndex, this.language.code);
        Dialog dialog = new SourceDialog(this, items, this.language.code, language);
        dialog.setOnDismissListener(di -> onSourceSelected(list, di));
        dialog.show();
    }

    /**
     * Dismiss handler for the target-language dialog. The choice is saved with
     * AppSettings.setLanguage before any fragment lookup, so it persists even when the current
     * page has no live fragment.
     */
    private void onLanguageSelected(DialogInterface di) {
        LanguageDialog dialog = (LanguageDialog) di;
        if (dialog.selected) {
            String language = dialog.currentLang;
            int tabIndex = viewPager.getCurrentItem();
            AppSettings.setLanguage(tabIndex, this.language.code, language);
            TranslatorFragment fragment = null;
            for (int position : pagerAdapter.fragments.keySet()) {
                TranslatorFragment cached = pagerAdapter.fragments.get(position);
                if (cached == null || cached.tabIndex != tabIndex) continue;
                fragment = cached;
                break;
            }

            // The parts are reloaded for the new target and placed in both tab lists and in the
            // fragment. The adapter reads its list for titles and new pages, and the snackbar
            // reads the activity list. Only then does saveLanguage write prefs and reload the
            // page.
            if (fragment != null) {
                tabIndex = fragment.tabIndex;
                Section section;
                switch (tabIndex) {
                    case 0:
                        firstList = Part.loadParts(this.language.getCode(), language);
                        tabs.set(0, new Section(firstList, language));
                        pagerAdapter.tabs.set(0, new Section(firstList, language));
                        section = new Section(firstList, language);
                        fragment.tab = section;
                        break;
                    case 1:
                        secondList = Part.loadParts(this.language.getCode(), language);
                        tabs.set(1, new Section(secondList, language));
                        pagerAdapter.tabs.set(1, new Section(secondList, language));
                        section = new Section(secondList, language);
                        fragment.tab = section;
                        break;
                    case 2:
                        thirdList = Part.loadParts(this.language.getCode(), language);
                        tabs.set(2, new Section(thirdList, language));
                        pagerAdapter.tabs.set(2, new Section(thirdList, language));
                        section = new Section(thirdList, language);
                        fragment.tab = section;
                        break;
                }

                showTabSnackbar(tabIndex);

                TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
                if (tab != null) {
                    setTabTitle(tab, language);
                }

                fragment.saveLanguage(language);
            }
        }
    }

    /**
     * The dialog opens on the current page's stored target language for this source.
     */
    private void showLanguageDialog(View view) {
        int tabIndex = viewPager.getCurrentItem();
        String language = AppSettings.getLanguage(tabIndex, this.language.code);
        Dialog dialog = new LanguageDialog(this, this.language.getCode(), language);
        dialog.setOnDismissListener(di -> onLanguageSelected(di));
        dialog.show();
    }

    private void onDictionaryClicked(View view) {
        showDictionaryDialog(this.language.getCode());
    }

    /**
     * Uses the suggestion from the launch intent, which onCreate guarantees is present.
     */
    private void showPictureDialog(View view) {
        Dialog dialog = new PictureDialog(this, suggestion);
        dialog.show();
    }

    /**
     * Dismiss handler for the dictionary flag picker. After saveSelection, all three tabs are
     * rebuilt, because the selection can change the parts for every target. The language argument
     * is the source code captured when the dialog opened.
     */
    private void onDictionarySelected(String language, DialogInterface di) {
        FlagPickerDialog dialog = (FlagPickerDialog) di;
        if (dialog.confirmed) {
            dialog.saveSelection();
            TranslatorFragment fragment = null;
            int position = viewPager.getCurrentItem();
            List<Part> list;
            for (int tabIndex : pagerAdapter.fragments.keySet()) {
                TranslatorFragment cached = pagerAdapter.fragments.get(tabIndex);
                if (cached == null || cached.tabIndex != position) continue;
                fragment = cached;
                break;
            }

            // Each pass reloads one tab from its stored target. A created page gets its new
            // Section and reloads through saveLanguage. The snackbar appears only for the page
            // that is current, and every tab title is reset.
            for (int tabIndex = 0; tabIndex < 3; tabIndex++) {
                String tl = AppSettings.getLanguage(tabIndex, language);
                list = null;
                switch (tabIndex) {
                    case 0:
                        firstList = Part.loadParts(language, tl);
                        list = firstList;
                        break;
                    case 1:
                        secondList = Part.loadParts(language, tl);
                        list = secondList;
                        break;
                    case 2:
                        thirdList = Part.loadParts(language, tl);
                        list = thirdList;
                        break;
                }
                tabs.set(tabIndex, new Section(list, tl));
                pagerAdapter.tabs.set(tabIndex, new Section(list, tl));
                // Every created page is updated; pages not yet created get the new section when
                // they are built.
                if (pagerAdapter != null && pagerAdapter.fragments != null) {
                    TranslatorFragment cached = pagerAdapter.fragments.get(tabIndex);
                    if (cached != null) {
                        cached.tab = new Section(list, tl);
                        cached.saveLanguage(tl);
                    }
                }
                if (fragment != null && fragment.tabIndex == tabIndex)
                    showTabSnackbar(tabIndex);
                TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
                if (tab != null) {
                    setTabTitle(tab, tl);
                }
            }
        }
    }

    /**
     * The source code is captured in the dismiss listener, so the handler rebuilds tabs for the
     * language the dialog was opened with.
     */
    private void showDictionaryDialog(String languageCode) {
        Dialog dialog = new FlagPickerDialog(this, languageCode);
        dialog.setOnDismissListener(di -> onDictionarySelected(languageCode, di));
        dialog.show();
    }

    /**
     * Replaces tabs with a fresh list built in order 0, 1, 2, so a list index equals a tab
     * position. Each Section's parts come from Part.loadParts for the source code and that tab's
     * stored target.
     */
    public void loadTabs() {
        String sourceCode = language.getCode();
        tabs = new ArrayList<>();
        String lang1 = AppSettings.getLanguage(0, language.code);
        String lang2 = AppSettings.getLanguage(1, language.code);
        String lang3 = AppSettings.getLanguage(2, language.code);

        firstList = Part.loadParts(sourceCode, lang1);
        secondList = Part.loadParts(sourceCode, lang2);
        thirdList = Part.loadParts(sourceCode, lang3);
        Section firstSection = new Section(firstList, lang1);
        tabs.add(firstSection);
        Section secondSection = new Section(secondList, lang2);
        tabs.add(secondSection);
        Section thirdSection = new Section(thirdList, lang3);
        tabs.add(thirdSection);
    }

    /**
     * Reports how many sources a tab has, and is skipped when exactly one is available. Example: a
     * tab with three parts shows the source flag, an arrow, the target flag, then "3" followed by
     * the dict_available text.
     */
    public void showTabSnackbar(int tabIndex) {
        Section section = tabs.get(tabIndex);
        int listCount = section.items.size();

        if (listCount == 0 || listCount > 1) {
            String text = resources.getString(R.string.dict_available);
            String message = Language.getFlag(language.getCode()) + " \u279e " + Language.getFlag(section.title) + " " + listCount + text;
            Snackbar snackbar = Snackbar.make(coordinator, message, Snackbar.LENGTH_LONG);
            TypedValue typedValue = new TypedValue();
            theme.resolveAttribute(R.attr.accentColor, typedValue, true);
            int color = typedValue.data;
            View sbView = snackbar.getView();
            ViewGroup.LayoutParams params = sbView.getLayoutParams();
            // The snackbar view's layout params depend on its parent. Under a CoordinatorLayout it
            // fills the width at the bottom; under a FrameLayout it sits at the bottom at full
            // width; any other type is left as is.
            ViewGroup.MarginLayoutParams fp = null;
            if (params instanceof CoordinatorLayout.LayoutParams) {
                CoordinatorLayout.LayoutParams coordinatorParams = (CoordinatorLayout.LayoutParams) params;
                fp = coordinatorParams;
                coordinatorParams.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
                fp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                sbView.setLayoutParams(fp);
            } else if (params instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) params;
                fp = frameParams;
                frameParams.gravity = Gravity.BOTTOM;
                fp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                sbView.setLayoutParams(fp);
            }
            sbView.setBackgroundColor(color);
            // The action reopens the source dialog, and the fixed 3500 ms duration replaces
            // LENGTH_LONG only when that action is added.
            if (changeClickListener != null) {
                snackbar.setAction(R.string.change, changeClickListener);
                snackbar.setActionTextColor(Color.WHITE);
                snackbar.setDuration(3500);
            }
            TextView tvSnackbar = sbView.findViewById(R.id.snackbar_text);
            if (tvSnackbar != null) {
                tvSnackbar.setTextColor(Color.WHITE);
            }
            snackbar.show();
        }
    }

    /**
     * Builds the Section for one tab on request. Fragments recreated without a Section call it
     * from onViewCreated. A missing source language falls back to "en" with a popup so the lookups
     * below still have a code.
     */
    protected Section loadTab(int tabIndex) {
        if (language == null || language.code == null) {
            language = new Language("en");
            PopupDialog dialog = new PopupDialog(this, "Invalid language!",
                    "The source language is not supported.", "OK");
            dialog.show();
        }

        String language = AppSettings.getLanguage(tabIndex, this.language.code);
        List<Part> list = null;
        // The default branch covers tab 0 and any index other than 1 or 2, rebuilding firstList in
        // that case.
        switch (tabIndex) {
            default:
                firstList = Part.loadParts(this.language.getCode(), language);
                list = firstList;
                break;
            case 1:
                secondList = Part.loadParts(this.language.getCode(), language);
                list = secondList;
                break;
            case 2:
                thirdList = Part.loadParts(this.language.getCode(), language);
                list = thirdList;
                break;
        }
        Section tab = new Section(list, language);
        // When tabs has not been built yet, all three tabs are loaded first so that the set below
        // has a slot to replace.
        if (tabs == null) {
            loadTabs();
        }
        tabs.set(tabIndex, tab);
        return tab;
    }

    /**
     * Builds the title from the adapter's source flag and the given target, so it can be updated
     * before any Section changes.
     */
    public void setTabTitle(TabLayout.Tab tab, String language) {
        tab.setText(pagerAdapter.getTabTitleFor(language));
    }

    /**
     * A loaded ad is shown before the normal back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only ImageView clicks are handled. English detection uses the source language detected
        // from the word in onCreate.
        if (v == null) return;
        if (v instanceof ImageView) {
            boolean english = language.code.equalsIgnoreCase("en");
            int resId = v.getId();
            if (resId == R.id.speak_button2) {
                //--- speak the looked-up text
                String text = lookupText.getText().toString();
                Language local = Language.detectLanguage(text, null);
                // An English lookup text uses speakWithFallback. Any other detected language,
                // including "zh-cn", is spoken with speakByLanguage under its detected code.
                if (local.code.equalsIgnoreCase("en")) {
                    speakWithFallback(text, "en");
                } else if (local.code.equalsIgnoreCase("zh-cn")) {

                    speakByLanguage(text, "zh-cn");
                } else {
                    speakByLanguage(text, local.code);
                }
            } else if (resId == R.id.speak_button) {
                //--- speak the word on top
                String text = word;
                // An English source word is spoken as "en"; otherwise the language is detected
                // again from the word itself.
                if (english) {
                    speakByLanguage(text, "en");
                } else {
                    Language local = Language.detectLanguage(text, null);
                    speakByLanguage(word, local.code);
                }
            } else if (resId == R.id.back_button) {
                onBackPressed();
            }
        }
    }

    /**
     * Sets up the screen from the launch intent. The activity finishes early when no suggestion is
     * passed, because language then stays null; every later step can therefore rely on suggestion
     * and language being set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intent = getIntent();
        suggestion = intent.getParcelableExtra("w");
        if (suggestion != null) {
            word = suggestion.word;
            language = Language.detectLanguage(word, null);
        }
        if (language == null) {
            finish();
            return;
        }

        // When the boolean extra "m0" is false, the back button is hidden and a home button that
        // restarts MainActivity takes its place.
        boolean showBackButton = intent.getBooleanExtra("m0", true);

        setContentView(R.layout.activity_translators);

        backButton = findViewById(R.id.back_button);
        if (showBackButton) {
            backButton.setOnClickListener(view -> onBackClicked(view));
        } else {
            backButton.setVisibility(View.GONE);
            ImageButton homeButton = findViewById(R.id.home_button);
            homeButton.setVisibility(View.VISIBLE);
            homeButton.setOnClickListener(view -> onHomeClicked(view));
        }

        // Tabs must exist before the adapter is built, because the adapter keeps this same list
        // and reads titles and page Sections from it.
        loadTabs();

        textView = findViewById(R.id.textview);
        coordinator = findViewById(R.id.coordinator);
        langButton = findViewById(R.id.lang_button);
        sourceButton = findViewById(R.id.source_button);
        changeLangButton = findViewById(R.id.change_lang_button);
        pictureButton = findViewById(R.id.picture_button);
        speakButton = findViewById(R.id.speak_button);

        textView.setText(suggestion.word);
        setTitle(word);

        progressBar = findViewById(R.id.progressBar);
        pagerAdapter = new TabPagerAdapter(this, word, language.getCode(), tabs);

        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = findViewById(R.id.tabs);

        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            configureTab(tab, position);
        }).attach();

        // The page index saved by the page callback is restored without animation, but only when
        // it is inside the tab count.
        int tabIndex = AppSettings.getSh();
        if (tabIndex < tabs.size()) {
            viewPager.setCurrentItem(tabIndex, false);
        }

        // Saves each newly selected page and shows its source snackbar. The callback is registered
        // in onStart and removed in onStop, so it is active only while the activity is started.
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                AppSettings.setSh(position);
                showTabSnackbar(position);
            }
        };

        changeClickListener = view -> showSourceDialog(view);
        sourceButton.setOnClickListener(changeClickListener);
        langButton.setOnClickListener(view -> showLanguageDialog(view));
        changeLangButton.setOnClickListener(view -> onDictionaryClicked(view));
        pictureButton.setOnClickListener(view -> showPictureDialog(view));
        speakButton.setOnClickListener(this);

        bindViews();
        // showAds is inherited; AppInitializer is set up here, while the ad itself is loaded in
        // onResume.
        if (showAds) {
            AppInitializer.ensureInitialized();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reports every long click as handled, so no further long-click behavior runs.
     */
    @Override
    public boolean onLongClick(View view) {
        return true;
    }

    ViewPager2.OnPageChangeCallback pageChangeCallback;

    /**
     * Rebuilds the pages from stored settings each time the screen returns, so changes made
     * elsewhere take effect. Without a connection it returns at once, which skips the rebuild, the
     * dictionary dialog and the ad load.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!PopupDialog.checkConnected(this)) {
            return;
        }

        if (language == null || language.code == null) {
            language = new Language("en");
            PopupDialog dialog = new PopupDialog(this, "Invalid language!",
                    "The source language is not supported.", "OK");
            dialog.show();
        }

        int tabIndex = viewPager.getCurrentItem();
        String lang1, lang2, lang3;
        lang1 = AppSettings.getLanguage(0, language.code);
        lang2 = AppSettings.getLanguage(1, language.code);
        lang3 = AppSettings.getLanguage(2, language.code);

        /*
         * Reload tabs and restore the fragment language
         */
        TranslatorFragment fragment = null;
        // Every cached fragment gets a freshly loaded Section for its tab. Any tabIndex that is
        // not 0 or 1 is treated as tab 2, and the fragment for the current page is remembered.
        for (int position : pagerAdapter.fragments.keySet()) {
            TranslatorFragment cached = pagerAdapter.fragments.get(position);
            if (cached == null) continue;
            int tIndex = cached.tabIndex;
            Section section;
            if (tIndex == tabIndex) {
                fragment = cached;
            }
            if (tIndex == 0) {
                firstList = Part.loadParts(language.getCode(), lang1);
                tabs.set(0, new Section(firstList, lang1));
                pagerAdapter.tabs.set(0, new Section(firstList, lang1));
                section = new Section(firstList, lang1);
            } else if (tIndex == 1) {
                secondList = Part.loadParts(language.getCode(), lang2);
                tabs.set(1, new Section(secondList, lang2));
                pagerAdapter.tabs.set(1, new Section(secondList, lang2));
                section = new Section(secondList, lang2);
            } else {
                thirdList = Part.loadParts(language.getCode(), lang3);
                tabs.set(2, new Section(thirdList, lang3));
                pagerAdapter.tabs.set(2, new Section(thirdList, lang3));
                section = new Section(thirdList, lang3);
            }
            cached.tab = section;
        }
        // Only the current page is reloaded here through saveLanguage, which also rewrites its
        // prefs key; other pages keep their new Section until they refresh.
        if (fragment != null) {
            tabIndex = fragment.tabIndex;
            if (tabIndex == 0) {
                fragment.saveLanguage(lang1);
            } else if (tabIndex == 1) {
                fragment.saveLanguage(lang2);
            } else if (tabIndex == 2) {
                fragment.saveLanguage(lang3);
            }
        }

        // Tells the pager that the data changed, after which all three titles are reset from the
        // stored targets.
        pagerAdapter.notifyDataSetChanged();

        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null) {
            setTabTitle(tab, lang1);
        }
        tab = tabLayout.getTabAt(1);
        if (tab != null) {
            setTabTitle(tab, lang2);
        }
        tab = tabLayout.getTabAt(2);
        if (tab != null) {
            setTabTitle(tab, lang3);
        }

        // When checkAndMarkVersion returns false for this source, the dictionary picker is opened.
        if (!AppSettings.checkAndMarkVersion(language.code)) {
            showDictionaryDialog(language.code);
        }


        if (showAds) {
            // A load starts only when the random value is below 30 and no ad is already held; the
            // callback stores the ad on success and clears it on failure.
            int skip = App.randomBetween(0, 100);
            if (skip < 30 && interstitialAd == null) {
                /* loading of interstitial ad */
                InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                        new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                interstitialAd = ad;
                            }
                        });
            }
        }
    }

    /**
     * Pairs with onStop so the page callback is registered once per start.
     */
    @Override
    protected void onStart() {
        super.onStart();
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
    }

    /**
     * Pager adapter for the three translation pages. It shares the activity's Section list, and
     * its fragments map lets the activity find the live fragment for a tab index.
     */
    private static class TabPagerAdapter extends FragmentStateAdapter {
        public List<Section> tabs;
        public Map<Integer, TranslatorFragment> fragments = new HashMap<>();
        private final String word, language;

        public TabPagerAdapter(@NonNull FragmentActivity fm, String word, String language, List<Section> tabs) {
            super(fm);
            this.word = word;
            this.language = language;
            this.tabs = tabs;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            Section tab = tabs.get(position);
            // Fragments are cached by pager position so the activity can later find the live
            // fragment for a tab; a page created again replaces the entry.
            TranslatorFragment fragment = TranslatorFragment.newInstance(position, word, language, tab);
            fragments.put(position, fragment);
            return fragment;
        }

        /**
         * The title is the source flag, an arrow, and the flag of the Section's target; a Section
         * titled "th" on an English source shows the English flag, the arrow and the Thai flag.
         */
        public CharSequence getTabTitle(int position) {
            Section tab = tabs.get(position);
            return Language.getFlag(language) + " \u279e " + Language.getFlag(tab.title);
        }

        public CharSequence getTabTitleFor(String lang) {
            return Language.getFlag(language) + " \u279e " + Language.getFlag(lang);
        }

        /**
         * Page count follows the shared list, which holds three Sections after loadTabs.
         */
        @Override
        public int getItemCount() {
            return tabs.size();
        }
    }

    /**
     * One translation page. It reads its position, source language and word from its arguments,
     * and loads the chosen source's URL for its Section into a WebView.
     */
    public static class TranslatorFragment extends Fragment {
        private WebView webView;
        private String word = null, language = null;
        private Section tab = null;
        View view = null;
        /**
         * Replaced in onCreate by the "sm" argument, so it matches the pager position that built
         * the fragment.
         */
        public int tabIndex = 0;

        /**
         * The section is kept in a field, not in the arguments bundle, so a fragment rebuilt by
         * the system starts with a null tab and onViewCreated asks the activity for it.
         */
        public static TranslatorFragment newInstance(int position, String word, String language, Section tab) {
            TranslatorFragment fragment = new TranslatorFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("sm", position);
            arguments.putString("sl", language);
            arguments.putString("w", word);
            fragment.setArguments(arguments);
            fragment.tab = tab;
            return fragment;
        }

        @Override
        public @Nullable
        View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            view = inflater.inflate(R.layout.fragment_translator, container, false);
            return view;
        }

        /**
         * Each destroyed page fragment adds one to the usage count in AppSettings.
         */
        @Override
        public void onDestroy() {
            AppSettings.incrementUsageCount();
            super.onDestroy();
        }

        /**
         * The WebView is destroyed along with the view; onPause and onResume forward to it as
         * well.
         */
        @Override
        public void onDestroyView() {
            if (webView != null) webView.destroy();
            super.onDestroyView();
        }

        @Override
        public void onDetach() {
            super.onDetach();
        }

        @Override
        public void onPause() {
            if (webView != null) webView.onPause();
            super.onPause();
        }

        /**
         * Each resume reloads the page from the engine stored for its source, target and tab.
         */
        @Override
        public void onResume() {
            super.onResume();
            if (webView != null) {
                webView.onResume();
            }
            refreshTranslation();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onStop() {
            super.onStop();
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // All pages share the activity's progress bar, which PageLoadClient receives for page
            // loads.
            TranslatorsActivity activity = (TranslatorsActivity) requireActivity();
            final ProgressBar progressBar = activity.progressBar;
            webView = view.findViewById(R.id.webView);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            webView.setWebViewClient(new PageLoadClient(progressBar));
            webView.setVisibility(View.VISIBLE);
            // A page the pager restores after a rotation is not made by createFragment, so it is
            // cached here.
            activity.pagerAdapter.fragments.put(tabIndex, this);
            // Only fills the tab when newInstance did not set it, which is the case after the
            // fragment is recreated from its saved arguments; by now the activity has its language.
            if (tab == null) {
                tab = activity.loadTab(tabIndex);
            }
        }

        /**
         * Restores the tab index, source language and word from the keys written by newInstance.
         */
        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle args = getArguments();
            if (args != null) {
                tabIndex = args.getInt("sm");
                language = args.getString("sl");
                word = args.getString("w");
            }
        }

        /**
         * Stores the target under "lang1", "lang2" or "lang3" by tab index, then loads the engine
         * saved for the source, that target and this tab. It does nothing once the fragment is
         * detached.
         */
        public void saveLanguage(String language) {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null) {
                SharedPreferences.Editor editor = activity.prefs.edit();
                if (tabIndex == 0) {
                    editor.putString("lang1", language);
                } else if (tabIndex == 1) {
                    editor.putString("lang2", language);
                } else if (tabIndex == 2) {
                    editor.putString("lang3", language);
                }
                editor.apply();

                String engine = AppSettings.getEngine(this.language, language, tabIndex);
                loadTranslation(engine);
            }
        }

        /**
         * Without a Section nothing is loaded; otherwise the stored engine for the Section's
         * target is loaded.
         */
        public void refreshTranslation() {
            if (tab != null) {
                String engine = AppSettings.getEngine(language, tab.title, tabIndex);
                loadTranslation(engine);
            }
        }
        /**
         * Finds the first part whose code equals the engine by a linear scan. When a part matches,
         * it is loaded with the source, target and word, recorded as this tab's engine, and its
         * URL has "zh-cn" and "zh-tw" rewritten to "zh-CN" and "zh-TW". When no part matches, the
         * engine setting is left unchanged.
         */
        public void loadTranslation(String engine) {
            Part source = null;
            for (Part part : tab.items) {
                if (part.code.equals(engine)) {
                    source = part;
                    break;
                }
            }

            String sourceUrl = "";
            if (source != null) {
                source.load(language, tab.title, word);
                AppSettings.setEngine(source.code, language, tab.title, tabIndex);
                sourceUrl = source.url
                        .replace("zh-cn", "zh-CN")
                        .replace("zh-tw", "zh-TW");
            }
            webView.loadUrl(sourceUrl);
        }
    }
}
