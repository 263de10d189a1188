/*
 * Runs the dictionary's main search screen. Each edit of the search box runs onTextChanged, which
 * queries a dictionary index into the shared cursor, fills the first page of the shared
 * suggestions list and shows it. The endless scroll listener then reads later pages from that same
 * cursor and index. Around the search box sit a drawer menu, a three-tab pager, voice search,
 * banner and interstitial ads, and billing callbacks. onBackPressed uses the static
 * promptOnNextBack flag and a timer to ask for a second press before exiting. The launchers must
 * be registered in onCreate and are unregistered in onDestroy.
 */
package info.thana.thaidictquick.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import info.thana.thaidictquick.App;
import info.thana.thaidictquick.R;
import info.thana.thaidictquick.SuggestionItem;
import info.thana.thaidictquick.fragment.QuestionFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.activity.BaseActivity;
import app.data.Dictionary;
import app.data.DictionaryDatabase;
import app.definition.QuizFragment;
import app.definition.VocabListFragment;
import app.dialog.PopupDialog;
import app.dialog.ShareDialog;
import app.lang.AppInitializer;
import app.lang.AppSettings;
import app.lang.BillingManager;
import app.lang.DividerDecoration;
import app.lang.EndlessScrollListener;
import app.lang.LocaleManager;
import app.lang.ThaiStemmer;
import app.lang.Token;
import app.model.DictEntry;
import app.model.ScriptInfo;
import app.ui.NavigationAdapter;
import app.ui.SuggestionAdapter;

/**
 * The activity is its own listener for drawer item clicks, suggestion clicks and long clicks,
 * search-box text changes and purchase results, so each of those flows ends in a method of this
 * class.
 */
public class MainActivity extends BaseActivity
        implements NavigationAdapter.ItemClickListener, SuggestionAdapter.SuggestionClickListener, TextWatcher, BillingManager.ResultListener {

    /**
     * Read from preferences in onCreate and again in each onResume, defaulting to true.
     * setBottomBarVisible refuses to show the tab bar while this is false.
     */
    boolean autoSuggest = false;
    Resources resources;
    LinearLayout toolbar;
    EditText searchEdit;
    /**
     * Holds the rows of the latest suggestion query. onTextChanged closes it before replacing it,
     * onLoadMore reads later pages from it, and onDestroy closes it. It is null before the first
     * query and after a translation query with empty text.
     */
    Cursor cursor = null;
    /**
     * The trimmed search text, or the translated text when the query is prefixed. It is passed to
     * the adapter through refreshSuggestions.
     */
    String query = "";
    /**
     * Set from Dictionary.analyzeWord on each text change. Both onTextChanged and onLoadMore pass
     * it to Dictionary.pickIndex, so later pages are filled by the same index that produced the
     * cursor.
     */
    boolean isEnglishQuery = true;
    ImageView menuButton;
    ImageView leftButton;
    ImageView clearButton;
    ImageView voiceButton;

    RecyclerView navigationView;
    RecyclerView suggestionsList;
    DrawerLayout drawerLayout;
    /**
     * Drawer entries. Each Token's index is the code that onItemClick switches on, and its flags
     * field carries the drawable id of the icon.
     */
    List<Token> navItems;
    NavigationAdapter navAdapter;
    /**
     * List suggestion
     */
    List<SuggestionItem> suggestions;
    SuggestionAdapter suggestionAdapter;
    /**
     * Reset on every text change so that paging restarts from the first page of the new cursor.
     */
    EndlessScrollListener scrollListener;
    public QuestionFragment questionFragment;
    private ViewPager2 viewPager;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;


    /**
     * Text size setting, defaulting to 1. It is passed to the suggestion adapter and to the
     * vocabulary fragment.
     */
    int textSizeLevel;

    /* ViewGroups */
    ViewGroup adsContainer;
    ViewGroup listContainer;
    ViewGroup rootLayout;
    ViewGroup tabContainer;
    public ViewGroup contentView;
    public ViewGroup optionContainer;


    WindowManager windowManager;


    /**
     * Chooses the remove-ads label in onResume. A value leaving remainder 1 when divided by 5,
     * such as 1 or 6, appends " [X]". Any other value appends the longer suffix.
     */
    int promoCounter;


    AdView adView;
    Button removeAdsButton;

    /**
     * Both launchers are registered in onCreate, because registerForActivityResult must be called
     * before the activity is started. Both are unregistered in onDestroy.
     */
    ActivityResultLauncher<Intent> speechLauncher, shareLauncher;

    /**
     * Stays null until a load attempt in onResume succeeds, and is reset to null when a load
     * fails. onBackPressed shows it before finishing when it is present.
     */
    InterstitialAd interstitialAd = null;
    /**
     * When non-null, onResume hands it the current text size and theme so that its grid matches
     * the settings.
     */
    public VocabListFragment vocabularyFragment = null;

    @Override
    @SuppressLint("RtlHardcoded")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any of the findViewById lookups below can return views.
        setContentView(R.layout.activity_main);
        initSpeechEngine();
        // Registers this activity as the billing result receiver, so purchase updates arrive in
        // onPurchaseUpdate.
        BillingManager.resultListener = this;
        resources = getResources();


        adView = findViewById(R.id.adView);
        contentView = findViewById(R.id.contentView);
        removeAdsButton = findViewById(R.id.removeAdsButton);


        prefs = getSharedPreferences(Dictionary.prefsName, Activity.MODE_PRIVATE);
        themeMode = prefs.getInt(Dictionary.themeKey, 0);
        // Defaults are theme 0, which gives a white background in onResume, and text size level 1.
        textSizeLevel = prefs.getInt(Dictionary.textSizeKey, 1);

        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new TabPagerAdapter(this));

        final TabLayout tabLayout = findViewById(R.id.tabs);
        // The mediator asks configureTab for each tab's title. It is attached after the adapter is
        // set, so the tabs match the pager's three pages.
        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> configureTab(tab, position)
        ).attach();

        // Restores the last selected tab. A stored index past the tab count is reset to 0, so with
        // a stored 5 and three tabs the pager stays on page 0. The callback is not registered yet,
        // so this jump does not save anything back.
        int activeTab = AppSettings.getH();
        if (activeTab < tabLayout.getTabCount()) viewPager.setCurrentItem(activeTab, false);
        else AppSettings.setH(0);
        // Saves each newly selected page as the tab to restore. The callback is active only
        // between onStart and onStop.
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                AppSettings.setH(position);
            }
        };


        adsContainer = findViewById(R.id.adsContainer);
        removeAdsButton = findViewById(R.id.removeAdsButton);

        // Network availability at creation decides the drawer's length. With a network there are
        // ten entries plus Info, making 11. Without one there are settings, review, favorites,
        // history and Info, making 5.
        adsEnabled = App.isNetworkAvailable(this);


        windowManager = getWindowManager();


        rootLayout = findViewById(R.id.layout);
        listContainer = findViewById(R.id.list_container);
        tabContainer = findViewById(R.id.tab_container);
        optionContainer = findViewById(R.id.option_container);


        toolbar = findViewById(R.id.toolbar);
        // Shortens the toolbar's layout change animation to 180 ms. This relies on the toolbar
        // layout having a LayoutTransition.
        toolbar.getLayoutTransition().setDuration(180);

        navigationView = findViewById(R.id.navigation_view);
        suggestionsList = findViewById(R.id.suggestions_list);


        navItems = new ArrayList<>();

        // The Token indexes used here are 1, 8, 6, 9, 11, 5, 4, 13, 12 and 3. onItemClick maps
        // each one to a screen or action.
        if (adsEnabled) {
            Token item = new Token(1, resources.getString(R.string.setting_title));
            item.flags = R.drawable.ic_settings;
            navItems.add(item);

            item = new Token(8, resources.getString(R.string.review));
            item.flags = R.drawable.ic_view;

            navItems.add(item);

            item = new Token(6, resources.getString(R.string.favorites));
            item.flags = R.drawable.ic_heart1;
            navItems.add(item);

            item = new Token(9, resources.getString(R.string.history));
            item.flags = R.drawable.ic_history;
            navItems.add(item);


            item = new Token(11, resources.getString(R.string.learn));
            item.flags = R.drawable.ic_video_library;
            navItems.add(item);

            item = new Token(5, resources.getString(R.string.share));
            item.flags = R.drawable.ic_share;
            navItems.add(item);

            item = new Token(4, resources.getString(R.string.rate));
            item.flags = R.drawable.ic_star;
            navItems.add(item);


            item = new Token(13, resources.getString(R.string.wordgame));
            item.flags = R.drawable.ic_android;
            navItems.add(item);

            item = new Token(12, resources.getString(R.string.trans));
            item.flags = R.drawable.ic_g_translate;
            navItems.add(item);

            item = new Token(3, resources.getString(R.string.upgrade));
            item.flags = R.drawable.ic_upgrade;
            navItems.add(item);

        } else {
            Token item = new Token(1, resources.getString(R.string.setting_title));
            item.flags = R.drawable.ic_settings;
            navItems.add(item);

            item = new Token(8, resources.getString(R.string.review));
            item.flags = R.drawable.ic_view;

            navItems.add(item);

            item = new Token(6, resources.getString(R.string.favorites));
            item.flags = R.drawable.ic_heart1;
            navItems.add(item);

            item = new Token(9, resources.getString(R.string.history));
            item.flags = R.drawable.ic_history;
            navItems.add(item);
        }


        // Info, index 2, is appended in both branches, so it is always the last drawer entry.
        Token item = new Token(2, resources.getString(R.string.info));
        item.flags = R.drawable.ic_info;
        navItems.add(item);

        navAdapter = new NavigationAdapter(navItems);
        navAdapter.setOnItemClickListener(this);
        RecyclerView.LayoutManager menuLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        navigationView.setLayoutManager(menuLayoutManager);
        navigationView.setItemAnimator(new DefaultItemAnimator());
        navigationView.setAdapter(navAdapter);


        Drawable dividerSeparator = ContextCompat.getDrawable(this, R.drawable.divider);
        // The same divider decoration is added to both the drawer list and the suggestions list.
        DividerDecoration dividerItemDecoration = new DividerDecoration(dividerSeparator);
        navigationView.addItemDecoration(dividerItemDecoration);


        /* Suggestion List */
        suggestions = new ArrayList<SuggestionItem>();
        suggestionAdapter = new SuggestionAdapter(suggestions, this);
        suggestionAdapter.setOnSuggestionClickListener(this);
        RecyclerView.LayoutManager suggestionListLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        suggestionsList.setLayoutManager(suggestionListLayoutManager);
        suggestionsList.setItemAnimator(new DefaultItemAnimator());
        suggestionsList.setAdapter(suggestionAdapter);
        suggestionsList.addItemDecoration(dividerItemDecoration);


        // The endless scroll listener pages more rows from the shared cursor, tracks scroll state
        // for the clear button, and hides the keyboard on fast scrolls.
        scrollListener = new EndlessScrollListener(((LinearLayoutManager) suggestionListLayoutManager)) {
            private void appendSuggestions(int count) {
                // Notifies only the tail that was just appended. With 40 items after adding 20,
                // positions 20 to 39 are inserted.
                suggestionAdapter.notifyItemRangeInserted(suggestions.size() - count, count);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Recorded so that onClearClicked can tell whether the list is still moving.
                scrollState = newState;
                // Carries out a clear that was requested during scrolling once the list comes to
                // rest. Setting the text to null triggers onTextChanged, which empties the list.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && clearPending) {
                    clearPending = false;
                    searchEdit.setText(null);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A downward scroll of more than 50 pixels in one step hides the soft keyboard.
                if (dy > 50) {
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                int pageSize = AppSettings.pageSize;
                int totalSuggestions = cursor.getCount();
                // The next page starts at the number of items already shown. With a page size of
                // 20 and a 45-row cursor, 20 shown items give rows 20 to 40, the next call gives
                // 40 to 45, and a call at 45 returns at once.
                int start = totalItemsCount;


                if (start >= totalSuggestions) {
                    return;
                }

                int end = (start + pageSize >= totalSuggestions) ? (totalSuggestions - 0) : (start + pageSize);

                // fillSuggestions returns how many items it appended. Zero means no notify is
                // needed.
                int itemIncr = Dictionary.pickIndex(isEnglishQuery).fillSuggestions(suggestions, cursor, start, end);
                if (itemIncr > 0) {
                    final int finalItemIncr = itemIncr;
                    // The insert notification is posted to run after the current scroll callback,
                    // because RecyclerView rejects adapter changes made during a scroll callback.
                    new Handler().post(() -> appendSuggestions(finalItemIncr));
                }
            }
        };
        suggestionsList.addOnScrollListener(scrollListener);


        drawerLayout = findViewById(R.id.drawer_layout);


        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {
                // Hides the keyboard as soon as the drawer starts being dragged, but only when the
                // search box holds focus.
                if (newState == DrawerLayout.STATE_DRAGGING) {
                    View view = getCurrentFocus();
                    if (view != null) {
                        if (view.getId() == R.id.edittext) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                }
            }

            @Override
            public void onDrawerSlide(View view, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View view) {
                // Ads are hidden while the drawer is open. On close they come back only when both
                // showAds and adsEnabled are true.
                adsContainer.setVisibility(View.GONE);
            }

            @Override
            public void onDrawerClosed(View view) {
                if (showAds && adsEnabled) adsContainer.setVisibility(View.VISIBLE);
            }
        });

        // The share launcher's result is ignored. The speech launcher's result goes to
        // onVoiceResult.
        shareLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onEmptyResult(result));
        speechLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onVoiceResult(result));

        menuButton = findViewById(R.id.menu_action);
        leftButton = findViewById(R.id.left_action);
        clearButton = findViewById(R.id.clear_btn);
        voiceButton = findViewById(R.id.voice_btn);

        menuButton.setOnClickListener(v -> onMenuClicked(v));
        leftButton.setOnClickListener(v -> onLeftActionClicked(v));
        clearButton.setOnClickListener(v -> onClearClicked(v));
        voiceButton.setOnClickListener(v -> startVoiceSearch(v));

        // The saved setting defaults to true.
        autoSuggest = prefs.getBoolean(Dictionary.autoSuggestKey, true);
        searchEdit = findViewById(R.id.edittext);
        // Focus changes show or hide the result list. Text edits go to onTextChanged. The
        // keyboard's search action opens the translators screen.
        searchEdit.setOnFocusChangeListener((v, hasFocus) -> onSearchFocusChanged(v, hasFocus));
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));

        // When consumeFirstRun returns true, a tip dialog with a fixed mixed Thai and English body
        // is shown, and focus goes to the search box when it is dismissed. Otherwise the search
        // box is focused at once.
        if (AppSettings.consumeFirstRun()) {
            String body = "1.สามารถกดที่ปุ่มไมโครโพนเพื่อค้นหาโดยการพูดได้\n" +
                    "2.สามารถกดที่คำในต่างๆ THESAURUS เพื่อเรียนรู้ความหมายอย่างรวดเร็ว\n" +
                    "3.สามารถกดค้างที่คำในลิสต์ของผลการค้นหาเพื่อเปิด Translators ได้.\n" +
                    "\n" +
                    "Long press on an item in list to open Translators.\n" +
                    "\n" +
                    "App กำลังอยู่ระหว่างการพัฒนา หากมีข้อผิดพลาดใดๆ ทีมงานขออภัยมา ณ ที่นี้ด้วยครับ.";
            PopupDialog dialog = new PopupDialog(this, "TIP", body, "Start");
            dialog.setOnDismissListener(dg -> focusSearchOnDismiss(dg));
            dialog.show();
        } else searchEdit.requestFocus();

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Once the banner is closed, both the banner area and the remove-ads button stay
                // hidden.
                adsContainer.setVisibility(View.GONE);
                removeAdsButton.setVisibility(View.GONE);
            }

            // When no ad is available, the bottom margins are dropped to 0 so the lists fill the
            // space, and closing the drawer does not bring the empty strip back.
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
                showAds = false;
                RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) listContainer.getLayoutParams();
                RelativeLayout.LayoutParams optionParams = (RelativeLayout.LayoutParams) optionContainer.getLayoutParams();

                listParams.bottomMargin = 0;
                optionParams.bottomMargin = 0;

                listContainer.setLayoutParams(listParams);
                optionContainer.setLayoutParams(optionParams);


                adsContainer.setVisibility(View.GONE);
                removeAdsButton.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) listContainer.getLayoutParams();
                RelativeLayout.LayoutParams optionParams = (RelativeLayout.LayoutParams) optionContainer.getLayoutParams();
                // Converts the dp margin to pixels. For example, 50 dp at a density of 2.0 gives
                // 100 pixels, keeping the lists clear of the banner.
                listParams.bottomMargin = (int) (adMarginDp * AppSettings.getDensity(windowManager));
                optionParams.bottomMargin = (int) (adMarginDp * AppSettings.getDensity(windowManager));
                listContainer.setLayoutParams(listParams);
                optionContainer.setLayoutParams(optionParams);

                adsContainer.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });


    }

    /**
     * Called by the quiz tab once its views and first question are set up; nothing else is needed
     * here.
     */
    public void onQuizViewCreated() {
    }

    @Override
    public void onDestroy() {
        // Unregistering the launchers, destroying the banner, closing the cursor and releasing
        // LocaleManager all happen before the superclass teardown.
        shareLauncher.unregister();
        speechLauncher.unregister();

        if (adView != null) adView.destroy();
        if (cursor != null) cursor.close();

        LocaleManager.release();
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Ads are shown only with a network and when neither the no_ads flag nor the unlock_all
        // flag is set in preferences.
        adsEnabled = App.isNetworkAvailable(this);
        showAds = !prefs.getBoolean("no_ads", false) && !prefs.getBoolean("unlock_all", false) && adsEnabled;

        RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) listContainer.getLayoutParams();
        RelativeLayout.LayoutParams optionParams = (RelativeLayout.LayoutParams) optionContainer.getLayoutParams();


        int screenSize = App.getScreenLayoutSize();
        // Large and extra-large screens reserve 60 dp for the banner. All other screens reserve 50
        // dp.
        adMarginDp = screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE ? 60 : 50;

        listContainer.setLayoutParams(listParams);
        optionContainer.setLayoutParams(optionParams);


        // These preferences are read again on every resume, so changes made while another screen
        // was in front take effect on return.
        themeMode = prefs.getInt(Dictionary.themeKey, 0);
        autoSuggest = prefs.getBoolean(Dictionary.autoSuggestKey, true);
        textSizeLevel = prefs.getInt(Dictionary.textSizeKey, 1);


        ColorDrawable colorDrawable;
        // Theme 1 gives a black root background. Any other value gives white.
        if (themeMode == 1) {
            colorDrawable = new ColorDrawable(Color.BLACK);
        } else {
            colorDrawable = new ColorDrawable(Color.WHITE);
        }
        rootLayout.setBackground(colorDrawable);

        // The tab bar is shown only when automatic suggestions are on, and the vocabulary grid is
        // refreshed only in that case.
        if (autoSuggest) {
            if (vocabularyFragment != null) vocabularyFragment.updateGridLayout(textSizeLevel, themeMode);
            setBottomBarVisible(true);
        } else setBottomBarVisible(false);

        // If the search box kept focus, the keyboard is forced up again and all of its text is
        // selected, so typing replaces the previous query.
        if (searchEdit.isFocused()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            searchEdit.setSelection(0, searchEdit.getText().toString().length());
        }

        // A purchase update that arrived while this screen was not resumed left a refresh request.
        // It is handled here once the screen is in front.
        if (BillingManager.takeRefreshRequest()) {
            showPurchaseDialog();
        }

        BillingManager.connect();

        if (showAds) {

            // The ads library is initialized before the first banner request.
            AppInitializer.ensureInitialized();
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);

            // An interstitial is requested only when none is loaded and App.randomBetween(0, 100)
            // returns below 14, so most resumes skip the request. The attempt repeats on later
            // resumes until one loads.
            if (interstitialAd == null) {
                if (App.randomBetween(0, 100) < 14) {
                    InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(),
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError err) {
                                    interstitialAd = null;
                                }

                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd ad) {
                                    interstitialAd = ad;
                                }
                            });
                }
            }


            adsContainer.setVisibility(View.VISIBLE);

            if (removeAdsButton != null) {
                String title = "Remove Ads";
                // With remainder 1, for example a counter of 6, the text becomes "Remove Ads [X]".
                // Any other remainder appends the other suffix.
                title += (promoCounter % 5 == 1) ? " [X]" : "Forever [X]";
                removeAdsButton.setText(title);
                removeAdsButton.setOnClickListener(this::removeAds);
            }

            listParams.bottomMargin = (int) (adMarginDp * AppSettings.getDensity(windowManager));
            optionParams.bottomMargin = (int) (adMarginDp * AppSettings.getDensity(windowManager));


        } else {
            adsContainer.setVisibility(View.GONE);
            if (removeAdsButton != null) removeAdsButton.setVisibility(View.GONE);

            listParams.bottomMargin = 0;
            optionParams.bottomMargin = 0;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The page callback is paired with onStop's unregister, so tab positions are saved only
        // while the screen is started.
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Starts paging over for the new query before anything else runs.
        scrollListener.reset();
        query = searchEdit.getText().toString();
        query = query.trim();

        int len = query.length();
        if (len > 0) {

            clearButton.setVisibility(View.VISIBLE);
            // analyzeWord reports whether the text is English, whether it is a prefixed
            // translation query, and the text to use for that case.
            ScriptInfo q = Dictionary.analyzeWord(query);

            isEnglishQuery = q.english;
            int pageSize = AppSettings.pageSize;

            // The old cursor is closed before any new query replaces it, so only one cursor from
            // this method is open at a time.
            if (cursor != null) cursor.close();
            int totalSuggestions;
            DictionaryDatabase db = Dictionary.pickIndex(isEnglishQuery);
            // For a translation query, the translated word replaces the typed text and is matched
            // by suffix. An empty translation clears and hides the list and stops here.
            if (q.prefixed) {
                if (q.text == null || q.text.length() == 0) {
                    suggestions.clear();
                    cursor = null;
                    suggestionAdapter.notifyDataSetChanged();
                    updateResultVisibility(false);
                    return;
                }
                query = q.text;
                cursor = db.suffixSuggestions(query);
            } else {
                cursor = db.prefixSuggestions(query);
            }


            // The list is cleared only after the new cursor exists, so the rows from the old query
            // are dropped in one step.
            totalSuggestions = cursor.getCount();
            suggestions.clear();

            if (totalSuggestions > 0) {
                // The first page is the smaller of the page size and the row count. With a page
                // size of 20, a 7-row result fills 7 items and a 100-row result fills 20.
                int pageEnd = (pageSize >= totalSuggestions) ? totalSuggestions : pageSize;
                db.fillSuggestions(suggestions, cursor, 0, pageEnd);
                updateResultVisibility(true);

                // A short non-English result set, under 48 rows for a query longer than 2
                // characters and not prefixed, gets up to 16 extra items from a contains search.
                // That second cursor is closed here and never becomes the paging cursor.
                if ((totalSuggestions < 48) && !q.prefixed && (len > 2) && !isEnglishQuery) {
                    Cursor c = db.containsSuggestions(query);
                    if (c != null && c.getCount() > 0) {
                        db.fillSuggestions(suggestions, c, 0, 16);
                    }
                    if (c != null) c.close();
                }
            } else if (len > 3 && isEnglishQuery && !q.prefixed) {

                cursor.close();
                cursor = db.prefixSuggestions(ThaiStemmer.stem(query));
                totalSuggestions = cursor.getCount();
                suggestions.clear();
                if (totalSuggestions > 0) {
                    int end = (pageSize >= totalSuggestions) ? totalSuggestions : pageSize;
                    db.fillSuggestions(suggestions, cursor, 0, end);
                    updateResultVisibility(true);
                } else {
                    cursor.close();
                    cursor = db.compoundSuggestions(query);
                    totalSuggestions = cursor.getCount();
                    suggestions.clear();
                    if (totalSuggestions > 0) {
                        int end = (pageSize >= totalSuggestions) ? totalSuggestions : pageSize;
                        db.fillSuggestions(suggestions, cursor, 0, end);
                        updateResultVisibility(true);
                    }
                }

            }

            // With no rows from any path, the list is hidden. The clear button is hidden only if
            // the box itself is empty.
            if (totalSuggestions == 0) {
                Editable ed = searchEdit.getText();
                if (ed == null || ed.length() == 0) clearButton.setVisibility(View.GONE);
                updateResultVisibility(false);
            }

            // Runs even with zero results, so the adapter always sees the new query and the
            // emptied list.
            refreshSuggestions(query);

        } else {
            // Empty or all-space text empties the list and hides both the clear button and the
            // result list.
            suggestions.clear();
            clearButton.setVisibility(View.GONE);
            updateResultVisibility(false);
        }
    }

    public void removeAds(View view) {
        // Hides this button and opens the upgrade screen with "no_ads" as the item to offer.
        hideKeyboard();
        view.setVisibility(View.GONE);
        Intent intent = new Intent(this, UpgradeActivity.class);
        intent.putExtra(BillingManager.idTag, "no_ads");
        startActivity(intent);
    }

    @Override
    public void onPurchaseUpdate(Integer code) {
        // A null code is ignored. Code 0 shows the purchase dialog if the screen is at least
        // resumed. Otherwise it leaves a refresh request for onResume. Any other code is only
        // written to the billing log.
        if (code != null) {
            if (code == 0) {
                try {
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        showPurchaseDialog();
                    } else BillingManager.requestRefresh();
                } catch (Exception e) {
                    BillingManager.requestRefresh();
                }
            } else {
                String log = "PurchaseUpdatedCallback(Main) - " +
                        BillingManager.describeResponseCode(code);
                BillingManager.appendLog(log);
            }
        }

    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent;

        // Switches on the Token index, not on the list position. The position only looks up the
        // tapped Token, so both menu variants share these cases.
        switch (navItems.get(position).index) {

            case 1:
                intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                break;


            case 2:
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;

            case 3:
                intent = new Intent(this, UpgradeActivity.class);
                startActivity(intent);
                break;


            case 6:
                intent = new Intent(this, BookmarksActivity.class);
                startActivity(intent);
                break;

            case 9:
                intent = new Intent(this, HistoryActivity.class);
                startActivity(intent);
                break;

            case 8:
                intent = new Intent(this, ReviewActivity.class);
                startActivity(intent);
                break;

            // Tries the store app's market scheme first. If no activity handles it, the web page
            // is opened instead.
            case 4:
                String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;

            case 5:

                // Hides the keyboard before showing the share dialog, using contentView when
                // nothing holds focus. The choice made in the dialog is read when it is dismissed.
                View focused = getCurrentFocus();
                if (focused == null) focused = findViewById(R.id.contentView);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focused.getWindowToken(), 0);

                Dialog shareDialog = new ShareDialog(this);
                shareDialog.setOnDismissListener(dialog -> onShareOptionSelected(dialog));
                shareDialog.show();
                break;


            // Indexes 11 and 13 open web screens with fixed "qx" and "tx" extras.
            case 11:
                intent = new Intent(this, WebsActivity.class);
                intent.putExtra("qx", "-");
                intent.putExtra("tx", "lne");
                startActivity(intent);
                break;

            case 13:
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("qx", "-");
                intent.putExtra("tx", "dg");
                startActivity(intent);
                break;

            case 12:
                // The first clipboard item's text, or an empty string, is sent to the Google
                // Translate activity as English to Thai. If that app is missing, the in-app
                // translators screen opens with the same text instead.
                String clipTex = "";
                try { // google translate
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = clipboard.getPrimaryClip();
                    if (clipData != null && clipData.getItemCount() > 0) {
                        CharSequence clipText = clipData.getItemAt(0).getText();
                        if (clipText != null) clipTex = clipText.toString();
                    }

                    String dstPackage = "com.google.android.apps.translate";
                    String dstPackageClass = "com.google.android.apps.translate.TranslateActivity";
                    Intent transIntent = new Intent();
                    transIntent.setAction("android.intent.action.SEND");
                    transIntent.putExtra("android.intent.extra.TEXT", clipTex);
                    transIntent.putExtra("key_text_input", clipTex);
                    transIntent.putExtra("key_text_output", "");

                    transIntent.putExtra("key_language_from", "en");
                    transIntent.putExtra("key_language_to", "th");

                    transIntent.putExtra("key_suggest_translation", "");
                    transIntent.putExtra("key_from_floating_window", false);
                    transIntent.setComponent(new ComponentName(dstPackage, dstPackageClass));

                    startActivity(transIntent);
                } catch (ActivityNotFoundException anfe) {
                    intent = new Intent(this, TranslatorsActivity.class);
                    intent.putExtra("w", new SuggestionItem(clipTex, "en"));
                    startActivity(intent);
                }
                break;
        }

        // Runs after every case, including unmatched indexes, so the drawer always closes after a
        // tap.
        drawerLayout.closeDrawers();
    }


    /**
     * Showing the tab bar is refused while automatic suggestions are off. Hiding it always
     * applies.
     */
    public void setBottomBarVisible(boolean visible) {
        if (visible == true) {
            if (autoSuggest == false) return;
            tabContainer.setVisibility(View.VISIBLE);
        } else {
            tabContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void onSuggestionLongClick(View view, int position) {
        // The position is checked against the list size, since a tap can arrive after the list was
        // cleared.
        if (position < suggestions.size()) {
            SuggestionItem word = suggestions.get(position);
            Intent intent = new Intent(this, TranslatorsActivity.class);
            ScriptInfo info = Dictionary.analyzeWord(word.word);
            // The language code sent to the translators screen comes from the word itself, not
            // from the current query's language.
            word.languageCode = info.english ? "en" : "th";
            intent.putExtra("w", word);
            startActivity(intent);

            View v = getCurrentFocus();
            if (v == null) v = findViewById(R.id.contentView);
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void onSuggestionClick(View view, int position) {
        if (position < suggestions.size()) {
            SuggestionItem word = suggestions.get(position);
            Intent intent = new Intent(this, WordActivity.class);
            intent.putExtra("mode", "search");
            intent.putExtra("word", word.word);
            // Clears the shared App.wordList, if present, before opening the word screen in search
            // mode.
            ArrayList<String> words = App.wordList;
            if (words != null) words.clear();
            startActivity(intent);

            View v = getCurrentFocus();
            if (v == null) v = findViewById(R.id.contentView);
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Acts only while the keyboard is accepting text. Any exception from the input service
            // is swallowed.
            if (imm.isAcceptingText()) {
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                searchEdit.clearFocus();
            }

        } catch (Exception e) {
        }
    }

    private void configureTab(TabLayout.Tab tab, int position) {
        tab.setText(getTabTitle(position));
    }

    /**
     * These titles follow TabPagerAdapter's page order: vocabulary, question and quiz.
     */
    private CharSequence getTabTitle(int position) {
        switch (position) {
            case 0:
                return "VOCABULARY";
            case 1:
                return "ENG IS FUN";
            case 2:
                return "QUIZ";
            default:
                return "";
        }
    }

    /**
     * Option 1 sends a plain-text store link through a chooser. Option 2 launches an app invite
     * through shareLauncher, whose result is ignored. Other options do nothing.
     */
    private void onShareOptionSelected(DialogInterface dialog) {
        ShareDialog shareDialog = (ShareDialog) dialog;
        if (dialog == null) return;
        int opt = shareDialog.selectedOption;
        if (opt == 1) {
            int stringId = getApplicationInfo().labelRes;
            String appPackageName = getPackageName();
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(stringId));
            String link = "https://play.google.com/store/apps/details?id=" + appPackageName;
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Thai Dict " + link);
            startActivity(Intent.createChooser(sendIntent, "Share Thai Dict"));

        } else if (opt == 2) {
            Intent intent = new AppInviteInvitation.IntentBuilder("Invite")
                    .setMessage("Get Thai Dict app for Free!")
                    .setDeepLink(Uri.parse("https://invite.example/app"))
                    .setCallToActionText("Free Download!")
                    .build();
            shareLauncher.launch(intent);
        }
    }

    private void focusSearchOnDismiss(DialogInterface dialog) {
        searchEdit.requestFocus();
    }

    private void openUpgradeOnDismiss(DialogInterface dialog) {
        Intent intent = new Intent(this, UpgradeActivity.class);
        startActivity(intent);
    }

    private static void onEmptyResult(ActivityResult result) {
    }

    /**
     * Each candidate phrase is lowercased and looked up with findExact, and the first one found
     * supplies the dictionary's spelling. With candidates "Hello" and "Halo" and only "hello"
     * known, "hello" is used. If none is found, the first lowercased candidate is used instead.
     */
    private void onVoiceResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data == null) return;
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches == null) return;
            String match = null;
            String alt = null;

            for (String m : matches) {
                m = m.toLowerCase();
                if (alt == null) alt = m;
                DictEntry wordEntry = Dictionary.findExact(m);
                if (wordEntry != null) {
                    match = wordEntry.word;
                    break;
                }
            }

            if (match != null) {
                // Setting the text runs onTextChanged, which fills the suggestions before the list
                // is shown below.
                searchEdit.setText(match);
            } else if (alt != null) {
                searchEdit.setText(alt);
            } else {
                // A recognizer result with no candidates leaves the search box untouched.
                return;
            }
            updateResultVisibility(true);
        }
    }

    private void onMenuClicked(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Hides the banner before opening the drawer from the left. onDrawerClosed decides whether
        // to show it again.
        adsContainer.setVisibility(View.GONE);
        drawerLayout.openDrawer(Gravity.LEFT, true);
    }

    private static void onLeftActionClicked(View view) {
    }

    private void onClearClicked(View view) {
        clearButton.setVisibility(View.GONE);
        // while the list is still scrolling, the text is cleared once it settles
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            searchEdit.setText(null);
        } else {
            clearPending = true;
        }
    }

    private void startVoiceSearch(View view) {
        Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Asks for free-form recognition in the th_TH locale. A device with no recognizer gets a
        // toast instead.
        voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "th_TH");
        try {
            speechLauncher.launch(voiceIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Your device doesn't support Speech Search", Toast.LENGTH_SHORT).show();
        }
    }

    private void onSearchFocusChanged(View view, boolean hasFocus) {
        // Focus shows the result list, which appears only if suggestions exist. Losing focus hides
        // it and the keyboard.
        updateResultVisibility(hasFocus);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hasFocus) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled and consumed, even with empty text. The
        // untrimmed text opens the translators screen, with its language taken from analyzeWord.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String query = searchEdit.getText().toString();
            if (query.length() > 0) {
                SuggestionItem item = new SuggestionItem();
                item.word = query;

                Intent intent = new Intent(this, TranslatorsActivity.class);
                ScriptInfo info = Dictionary.analyzeWord(item.word);
                item.languageCode = info.english ? "en" : "th";
                View focused = getCurrentFocus();
                // Falls back to contentView when nothing holds focus, and skips hiding the
                // keyboard if neither view is available.
                if (focused == null) focused = contentView;
                if (focused != null) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focused.getWindowToken(), 0);
                }
                intent.putExtra("w", item);
                startActivity(intent);
            }
            return true;
        }
        return false;
    }


    /**
     * Supplies the pager's three pages: vocabulary list, question and quiz. The default branch is
     * not reached, because getItemCount is 3.
     */
    public static class TabPagerAdapter extends androidx.viewpager2.adapter.FragmentStateAdapter {
        public TabPagerAdapter(@NonNull FragmentActivity fa) {
            super(fa);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case 0:
                    return VocabListFragment.newInstance();
                case 1:
                    return QuestionFragment.newInstance();
                case 2:
                    return QuizFragment.newInstance(0);
                default:
                    return VocabListFragment.newInstance();
            }
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

    private void updateResultVisibility(boolean visible) {
        // Showing the list needs at least one suggestion; otherwise the current views are left as
        // they are. Hiding always swaps back to the option area.
        if (visible) {
            if (!suggestions.isEmpty()) {
                optionContainer.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
            }
        } else {
            optionContainer.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
        }
    }

    private void refreshSuggestions(String query) {
        // Passes the query and text size to the adapter, then rebinds every row.
        suggestionAdapter.setQuery(query, textSizeLevel);
        suggestionAdapter.notifyDataSetChanged();
    }

    private void showPurchaseDialog() {
        // Shows the update dialog only when takePendingPurchase returns false. Dismissing the
        // dialog opens the upgrade screen.
        if (!BillingManager.takePendingPurchase()) {
            String title = "The purchases have been updated!";
            String body = "You may need to restart this App to see the effect.";
            PopupDialog dlg = new PopupDialog(this, title, body, "View");
            dlg.setOnDismissListener(d -> openUpgradeOnDismiss(d));
            dlg.show();
        }
    }


    private void openPlayStore(View view) {
        try {
            // Used as the snackbar action on the exit prompt. It tries the store app first and
            // falls back to the web page.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.thaidict")));

        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.thaidict")));
        }
    }

    @Override
    public void onBackPressed() {

        // When results are showing, Back only closes the list and clears focus from the search
        // box.
        if (listContainer.getVisibility() == View.VISIBLE) {
            searchEdit.clearFocus();
            updateResultVisibility(false);
            return;
        }

        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isAcceptingText()) {
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                searchEdit.clearFocus();
            }
        } catch (Exception e) {
        }


        // When an interstitial is shown, the activity finishes only after the ad is dismissed.
        FullScreenContentCallback ad = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                finish();
            }
        };

        // When the exit prompt preference is 1 (its default), the app needs two back presses to
        // quit. The first one shows a snackbar, and a second press within about 3700 ms exits.
        if (getSharedPreferences(Dictionary.prefsName, Activity.MODE_PRIVATE).getInt(Dictionary.exitPromptKey, 1) == 1) {

            if (promptOnNextBack) {
                promptOnNextBack = false;
                // The first press shows a snackbar whose action opens the store listing, and
                // clears the flag so that the next press exits.
                View.OnClickListener ls = (View v) -> openPlayStore(v);

                int wcn = AppSettings.getUsageCount();
                String text = "[RATE APP]";
                ViewGroup container = contentView;
                // Above 111 uses, the label alternates by remainder. For example, 112 leaves 1,
                // giving the star label, and 113 gives the other label.
                if (wcn > 111) {
                    text = (wcn % 3) == 1 ? "\uD83C\uDF1F RATE APP \uD83C\uDF1F" : "ให้ ⭐⭐⭐⭐⭐";
                }

                App.showSnackbar(this, container, "Press Back button again to quit.", Snackbar.LENGTH_LONG, text, ls);

                // The timer runs the task on its own thread and cancels itself afterwards.
                Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        promptOnNextBack = true;
                        timer.cancel();
                    }
                };
                // After 3500 + 200 = 3700 ms, the timer sets the flag back, so a later press
                // starts the prompt again; it then ends its thread.
                long delay = (3500 + 200);
                timer.schedule(task, delay);
            } else {
                // A second press before the timer fires exits, showing the loaded interstitial
                // first if there is one.
                if (interstitialAd != null) {
                    interstitialAd.setFullScreenContentCallback(ad);
                    interstitialAd.show(this);
                } else finish();
            }
        } else {
            // With the exit prompt turned off, one press exits, showing the interstitial first if
            // one is loaded.
            if (interstitialAd != null) {
                interstitialAd.setFullScreenContentCallback(ad);
                interstitialAd.show(this);
            } else finish();
        }
    }


    /**
     * Static, so the flag is shared by every instance of this activity. It is false only between a
     * first Back press and the timer firing.
     */
    public static boolean promptOnNextBack = true;

    /**
     * Starts at 0, which is RecyclerView.SCROLL_STATE_IDLE, so the clear button acts at once until
     * the list first scrolls.
     */
    int scrollState = 0;
    /**
     * Set by onClearClicked while the list is moving, and consumed by the scroll listener when
     * scrolling stops.
     */
    boolean clearPending = false;
    /**
     * Banner height in dp. It is reset in each onResume to 50 or 60 depending on screen size.
     */
    int adMarginDp = 50;

}
