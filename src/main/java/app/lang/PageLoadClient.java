/*
 * Drives an optional progress bar from WebView page events: it is shown when a page starts and
 * hidden when the page finishes or a load error is reported. Every navigation stays inside the
 * WebView. When built with a nonzero offset, the client scrolls the finished page to that vertical
 * position, so a caller can restore a saved position.
 */
package app.lang;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class PageLoadClient extends WebViewClient {
    ProgressBar progressBar;
    int scrollY = 0;

    public PageLoadClient (ProgressBar p) {
        progressBar = p;
    }

    public PageLoadClient (ProgressBar p, int _scrollY) {
        progressBar = p;
        scrollY = _scrollY;
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning false lets the WebView load each requested URL itself instead of handing it to
        // another app.
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);

        // Zero means no offset was given, so the page stays at its top.
        if (scrollY != 0) {
            view.scrollTo(0, scrollY);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest req, WebResourceResponse resp) {
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError err) {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }
}
