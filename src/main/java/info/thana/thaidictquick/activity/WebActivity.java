/*
 * Loads a single address into a WebView with JavaScript and DOM storage on, and shows its load
 * progress through PageLoadClient. The page title is shown beside a back button. The WebView's
 * pause, resume and destroy follow the activity's lifecycle.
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

import info.thana.thaidictquick.R;

import app.activity.BaseActivity;
import app.lang.PageLoadClient;

/**
 * One web page: the address in "ux" under the title "qx", or for "tx" = "dg" the word game.
 */
public class WebActivity extends BaseActivity {

    WebView webView;
    ProgressBar progressBar;

    private void onBackClick(View v) { onBackPressed(); }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        findViewById(R.id.back_button).setOnClickListener(v -> onBackClick(v));
        TextView title = findViewById(R.id.textview);
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progressBar);

        Intent i = getIntent();
        String url = i.getStringExtra("ux");
        title.setText(i.getStringExtra("qx"));
        // tx "dg" replaces both the ux address and the qx title. Comparing from the literal lets a
        // missing tx simply mean a normal page.
        if ("dg".equals(i.getStringExtra("tx"))) {
            url = "https://www.vocabulary.com/play/";
            title.setText(getString(R.string.wordgame));
        }

        webView.setWebViewClient(new PageLoadClient(progressBar));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.loadUrl(url);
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
        // The WebView is destroyed first, which releases its page before the activity itself is
        // torn down.
        webView.destroy();
        super.onDestroy();
    }
}
