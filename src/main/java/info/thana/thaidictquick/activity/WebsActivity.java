/*
 * Builds a list of named pages for the mode, adds one tab per page in the same order, and loads
 * the page of the tab last saved for that mode. Choosing another tab saves its position through
 * AppSettings and loads its page into the single shared WebView. A tab's position and its index in
 * pages are the same number, and both the tab listener and the saved setting rely on that.
 */
package info.thana.thaidictquick.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import info.thana.thaidictquick.R;

import java.util.ArrayList;
import java.util.List;

import app.activity.BaseActivity;
import app.lang.AppSettings;
import app.lang.PageLoadClient;
import app.model.Choice;

/**
 * Web pages in tabs for the query "qx": "tx" = "exs" example sentences, "col" collocations, "lne"
 * (query "-") pages for learning English. The chosen tab is kept per mode.
 */
public class WebsActivity extends BaseActivity {

    WebView webView;
    ProgressBar progressBar;
    TabLayout tabLayout;
    String mode;
    int selectedTab = 0;
    /**
     * Filled once in onCreate; a tab's position is its index in this list.
     */
    List<Choice> pages;

    private void onBackClick(View v) { onBackPressed(); }

    private void addPage(String name, String url) {
        Choice c = new Choice();
        c.name = name;
        c.url = url;
        pages.add(c);
    }

    /**
     * Any mode other than exs or col, including a missing one, saves to the learning-pages
     * setting, which matches the else branch in onCreate.
     */
    private void saveTab(int n) {
        if ("exs".equals(mode)) AppSettings.setExn(n);
        else if ("col".equals(mode)) AppSettings.setCol(n);
        else AppSettings.setLne(n);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webs);

        findViewById(R.id.back_button).setOnClickListener(v -> onBackClick(v));
        TextView title = findViewById(R.id.textview);
        tabLayout = findViewById(R.id.tabs);
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progressBar);

        Intent i = getIntent();
        mode = i.getStringExtra("tx");
        String word = i.getStringExtra("qx");
        // Multi-word queries get hyphens for the Oxford and Cambridge dictionary paths, e.g. "look
        // up" becomes "look-up"; the other sites get the word as given.
        String slug = word.replace(" ", "-");

        pages = new ArrayList<>();
        if ("exs".equals(mode)) {
            title.setText("Examples: " + word);
            selectedTab = AppSettings.getExn();
            addPage("OXFORD", "https://www.oxfordlearnersdictionaries.com/definition/english/" + slug);
            addPage("CAMBRIDGE", "https://dictionary.cambridge.org/dictionary/english/" + slug);
            addPage("VOCABULARY", "https://www.vocabulary.com/dictionary/" + word);
            addPage("WIKTIONARY", "https://en.m.wiktionary.org/wiki/" + word);
        } else if ("col".equals(mode)) {
            title.setText("Collocations: " + word);
            selectedTab = AppSettings.getCol();
            addPage("OXFORD", "https://www.freecollocation.com/search?word=" + word);
            addPage("OZDIC", "https://ozdic.com/collocation-dictionary/" + word);
        } else {
            title.setText(getString(R.string.learn));
            selectedTab = AppSettings.getLne();
            addPage("GRAMMAR", "https://dictionary.cambridge.org/grammar/british-grammar/");
            addPage("WORD LISTS", "https://www.oxfordlearnersdictionaries.com/wordlists/");
            addPage("VOCABULARY", "https://www.vocabulary.com/lists/");
        }

        // A saved index beyond this mode's pages falls back to the first tab, so getTabAt below
        // always finds a tab.
        if (selectedTab >= pages.size()) {
            selectedTab = 0;
        }

        for (Choice c : pages) {
            tabLayout.addTab(tabLayout.newTab().setText(c.name));
        }
        // The tab is selected before the listener is added, so restoring it neither saves the
        // setting again nor starts a second load.
        tabLayout.getTabAt(selectedTab).select();

        webView.setWebViewClient(new PageLoadClient(progressBar));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The first page is loaded here directly because no tab listener exists yet to load it.
        webView.loadUrl(pages.get(selectedTab).url);

        // Only a change of tab saves and loads; reselecting the current tab does nothing, so its
        // page is not reloaded.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
                saveTab(selectedTab);
                webView.loadUrl(pages.get(selectedTab).url);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets the WebView pause its extra processing while the screen is hidden; onResume below
        // undoes it.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the activity's own teardown, which releases the loaded
        // page.
        webView.destroy();
        super.onDestroy();
    }
}
