/*
 * Shows online dictionary pages for the current word in a WebView, with one tab per dictionary.
 * onCreateView picks an English or a Thai page list based on Dictionary.analyzeWord, restores the
 * tab last chosen for that kind of word from AppSettings, adds the tabs and loads the chosen page.
 * Selecting a tab saves its index back and loads its URL. The word, the activity and the other
 * inherited fields come from WordFragment.onCreateView, which must run first, and the WebView is
 * paused, resumed and destroyed along with the fragment.
 */
package app.definition;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;

import info.thana.thaidictquick.R;

import java.util.ArrayList;
import java.util.List;

import app.lang.AppSettings;
import app.lang.PageLoadClient;
import app.data.Dictionary;
import app.dialog.PopupDialog;
import app.model.Choice;
import app.model.ScriptInfo;

public class WebDictFragment extends WordFragment implements View.OnClickListener {
    WebView webView;
    ProgressBar progressBar;
    TabLayout tabLayout;
    /**
     * Chooses which AppSettings slot stores the chosen tab: English words use Oe, Thai words Ot.
     */
    boolean englishWord;
    /**
     * Index into dictionaries of the page shown; it is also the tab index, because tabs are added
     * in list order.
     */
    int selectedTab = 0;
    /**
     * Name and URL for each tab, rebuilt on every onCreateView with the word built into each URL.
     */
    List<Choice> dictionaries;

    /**
     * Enables JavaScript, DOM storage and content and file access for the loaded pages, sets a
     * hardware layer, and gives the progress bar to PageLoadClient, which receives the page-load
     * callbacks.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        webView.setWebViewClient(new PageLoadClient(progressBar));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Selects tab n only when the tab strip exists and has more than n tabs, so an out-of-range
     * index does nothing.
     */
    private void selectTab(int n) {

        if (tabLayout != null && tabLayout.getTabCount() > n) {
            tabLayout.getTabAt(n).select();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Sets activity, word and the other inherited fields; its null return is ignored, and this
        // fragment inflates its own layout instead.
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_web, container, false);
        tabLayout = rootView.findViewById(R.id.tabs);
        webView = rootView.findViewById(R.id.webview);
        progressBar = rootView.findViewById(R.id.progressBar);

        // Only the english flag of the result is used here, to choose between the two page lists.
        ScriptInfo analysis = Dictionary.analyzeWord(word);

        // A multi-word entry such as "take off" becomes "take-off" for the first two English URLs;
        // all other URLs use the word unchanged.
        String hyphenatedWord = word.replace(" ", "-");

        dictionaries = new ArrayList<>();
        selectedTab = 0;

        // English words get 22 pages: five English dictionary pages, then translation pages for 17
        // languages.
        if (analysis.english) {
            // Restores the tab last chosen for an English word; the order of the additions below
            // decides which page each saved index opens, so reordering or inserting entries
            // changes what a saved index means.
            selectedTab = AppSettings.getOe();
            englishWord = true;
            Choice c;
            c = new Choice();
            c.name = "OXFORD";
            c.url = "https://www.oxfordlearnersdictionaries.com/definition/english/" + hyphenatedWord;
            dictionaries.add(c);
            c = new Choice();
            c.name = "CAMBRIDGE";
            c.url = "https://dictionary.cambridge.org/dictionary/english-thai/" + hyphenatedWord;
            dictionaries.add(c);
            c = new Choice();
            c.name = "WIKTIONALY";
            c.url = "https://en.m.wiktionary.org/wiki/" + word;
            dictionaries.add(c);
            c = new Choice();
            c.name = "VOCABULARY";
            c.url = " https://www.vocabulary.com/dictionary/" + word;
            dictionaries.add(c);
            c = new Choice();
            c.name = "ETYMOLOGY";
            c.url = "https://www.etymonline.com/word/" + word;
            dictionaries.add(c);

            c = new Choice();
            c.name = "CHINESE";
            c.url = "https://en.glosbe.com/en/zh/" + word;
            dictionaries.add(c);

            c = new Choice();
            c.name = "JAPANESE";
            c.url = "https://jisho.org/search/" + word;
            dictionaries.add(c);
            c = new Choice();
            c.name = "GERMAN";
            c.url = "https://en.glosbe.com/en/de/" + word;
            dictionaries.add(c);
            c = new Choice();
            c.name = "FRENCH";
            c.url = "https://en.glosbe.com/en/fr/" + word;
            dictionaries.add(c);
            c = new Choice();
            c.name = "SPANISH";
            c.url = "https://en.glosbe.com/en/es/" + word;
            dictionaries.add(c);
            c = new Choice();
            c.name = "PORTUGUESE";
            c.url = "https://en.glosbe.com/en/pt/" + word;
            dictionaries.add(c);
            c = new Choice();
            c.name = "RUSSIAN";
            c.url = "https://en.glosbe.com/en/ru/" + word;
            dictionaries.add(c);
            c = new Choice();
            c.name = "ARABIC";
            c.url = "https://en.glosbe.com/en/ar/" + word;
            dictionaries.add(c);
            c = new Choice();
            c.name = "HINDI";
            c.url = "https://en.glosbe.com/en/hi/" + word;
            dictionaries.add(c);
            c = new Choice();
            c.name = "KOREAN";
            c.url = "https://en.glosbe.com/en/ko/" + word;
            dictionaries.add(c);
            c = new Choice();
            c.name = "LAOS";
            c.url = "https://en.glosbe.com/en/lo/" + word;
            dictionaries.add(c);
            c = new Choice();
            c.name = "KHMER";
            c.url = "https://en.glosbe.com/en/km/" + word;
            dictionaries.add(c);
            c = new Choice();
            c.name = "BURMESE";
            c.url = "https://en.glosbe.com/en/my/" + word;
            dictionaries.add(c);
            c = new Choice();
            c.name = "MALAY";
            c.url = "https://en.glosbe.com/en/ms/" + word;
            dictionaries.add(c);
            c = new Choice();
            c.name = "TAGALOG";
            c.url = "https://en.glosbe.com/en/tl/" + word;
            dictionaries.add(c);
            c = new Choice();
            c.name = "VIETNAMESE";
            c.url = "https://en.glosbe.com/en/vi/" + word;
            dictionaries.add(c);
            c = new Choice();
            c.name = "SWEDISH";
            c.url = "https://en.glosbe.com/en/sv/" + word;
            dictionaries.add(c);

        } else {
            // the word is Thai language
            selectedTab = AppSettings.getOt();
            // Thai words get 19 pages: two Thai dictionaries, then the same 17 translation
            // languages, in the same order as the English list.
            Choice c;
            c = new Choice();
            c.name = "LONGDO";
            c.url = "https://dict.longdo.com/mobile.php?search=" + word;
            dictionaries.add(c);
            c = new Choice();
            c.name = "CT";
            c.url = "https://ctdict.appspot.com/#!/search/" + word;
            dictionaries.add(c);
            c = new Choice();
            c.name = "CHINESE";
            c.url = "https://th.glosbe.com/th/zh/" + word;
            dictionaries.add(c);
            c = new Choice();
            c.name = "JAPANESE";
            c.url = "https://th.glosbe.com/th/ja/" + word;
            dictionaries.add(c);
            c = new Choice();
            c.name = "GERMAN";
            c.url = "https://th.glosbe.com/th/de/" + word;
            dictionaries.add(c);
            c = new Choice();
            c.name = "FRENCH";
            c.url = "https://th.glosbe.com/th/fr/" + word;
            dictionaries.add(c);
            c = new Choice();
            c.name = "SPANISH";
            c.url = "https://th.glosbe.com/th/es/" + word;
            dictionaries.add(c);
            c = new Choice();
            c.name = "PORTUGUESE";
            c.url = "https://th.glosbe.com/th/pt/" + word;
            dictionaries.add(c);
            c = new Choice();
            c.name = "RUSSIAN";
            c.url = "https://th.glosbe.com/th/ru/" + word;
            dictionaries.add(c);
            c = new Choice();
            c.name = "ARABIC";
            c.url = "https://th.glosbe.com/th/ar/" + word;
            dictionaries.add(c);
            c = new Choice();
            c.name = "HINDI";
            c.url = "https://th.glosbe.com/th/hi/" + word;
            dictionaries.add(c);
            c = new Choice();
            c.name = "KOREAN";
            c.url = "https://th.glosbe.com/th/ko/" + word;
            dictionaries.add(c);
            c = new Choice();
            c.name = "LAOS";
            c.url = "https://th.glosbe.com/th/lo/" + word;
            dictionaries.add(c);
            c = new Choice();
            c.name = "KHMER";
            c.url = "https://th.glosbe.com/th/km/" + word;
            dictionaries.add(c);
            c = new Choice();
            c.name = "BURMESE";
            c.url = "https://th.glosbe.com/th/my/" + word;
            dictionaries.add(c);
            c = new Choice();
            c.name = "MALAY";
            c.url = "https://th.glosbe.com/th/ms/" + word;
            dictionaries.add(c);
            c = new Choice();
            c.name = "TAGALOG";
            c.url = "https://th.glosbe.com/th/tl/" + word;
            dictionaries.add(c);
            c = new Choice();
            c.name = "VIETNAMESE";
            c.url = "https://th.glosbe.com/th/vi/" + word;
            dictionaries.add(c);
            englishWord = false;
            c = new Choice();
            c.name = "SWEDISH";
            c.url = "https://th.glosbe.com/th/sv/" + word;
            dictionaries.add(c);
        }

        // A saved index past the end of this list falls back to the first page.
        if (selectedTab >= dictionaries.size()) {
            selectedTab = 0;
        }

        // Each tab's tag holds its list position; the listener uses tab.getPosition, which gives
        // the same value because tabs are added in list order.
        int i = 0;
        for (Choice d : dictionaries) {
            tabLayout.addTab(tabLayout.newTab().setText(d.name).setTag(i));
            i++;
        }

        configureWebView();

        // The page is loaded directly because the listener is attached only after the tabs, so the
        // automatic selection of the first added tab loads nothing.
        webView.loadUrl(dictionaries.get(selectedTab).url);

        // Each selection saves the index for this kind of word and loads its page; unselect and
        // reselect do nothing, so tapping the current tab does not reload it.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
                if (englishWord) {
                    AppSettings.setOe(selectedTab);
                } else {
                    AppSettings.setOt(selectedTab);
                }
                Choice d = dictionaries.get(selectedTab);
                webView.loadUrl(d.url);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        if (AppSettings.consumeF31Flag()) {
            PopupDialog dlg = new PopupDialog(activity,
                    "😎 INSTRUCTION 😎",
                    "Select texts and then tap COPY button to get translation.",
                    "OK");
            dlg.show();
        }
        return rootView;
    }

    /**
     * Left empty, so the loadAds call in WordFragment.onResume loads nothing in this fragment,
     * even when the activity shows ads.
     */
    @Override
    protected void loadAds() {
    }

    @Override
    public void onDestroyView() {
        // Destroys the WebView along with the view; the next onCreateView inflates a new one.
        super.onDestroyView();
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (webView != null) {
            // Pauses the WebView's extra processing, such as JavaScript, while the fragment is
            // paused.
            webView.onPause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (webView != null) {
            webView.onResume();
        }

        // Captures the index now; after 150 ms the matching tab is selected so the highlight
        // matches the loaded page. If that tab was not already selected, the listener also runs
        // and loads its URL again.
        final int n = selectedTab;

        new Handler().postDelayed(()-> selectTab(n), 150);
    }

    /**
     * The base refresh fills activity and word if they are still unset; then index takes the
     * activity's theme mode.
     */
    @Override
    public void refresh() {
        super.refresh();
        int n = activity.themeMode;
        index = n;
    }
}
