/*
 * Text-selection action-mode callback for LookupWebView that replaces the system menu with "LOOK
 * UP" and "COPY". Either choice reads the current selection with JavaScript. The quoted result
 * then goes to the LookupActivity or the clipboard, and the mode closes. Creation, destruction and
 * content-rect queries are still forwarded to the system's own callback.
 */
package info.thana.thaidictquick;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.activity.LookupActivity;

public class LookupActionCallback extends ActionMode.Callback2 {
    /**
     * The system callback being wrapped. It still receives create, destroy and content-rect calls
     * so the platform's selection handling keeps working.
     */
    private final ActionMode.Callback delegate;

    private final LookupWebView webView;
    private final LookupActivity listener;

    public LookupActionCallback(ActionMode.Callback delegate, LookupActivity listener, LookupWebView webView) {
        this.delegate = delegate;
        this.listener = listener;
        this.webView = webView;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // The delegate's result is ignored and true is always returned, so the mode is always
        // shown.
        delegate.onCreateActionMode(mode, menu);
        return true;
    }

    private void lookUpSelection(ActionMode mode, String value) {
        String word = value;
        // evaluateJavascript returns the string JSON-encoded, with surrounding quotes. Removing
        // every '"' strips those quotes, and also any quotes inside the selection, before
        // trimming.
        word = word.replace("\"", "").trim();
        listener.showLookup(word);
        mode.finish();
    }

    private void copySelection(ActionMode mode, String value) {
        String word = value;
        word = word.replace("\"", "").trim();
        ClipboardManager clipboard = (ClipboardManager) webView.lookupListener.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("", word);
        clipboard.setPrimaryClip(clip);
        mode.finish();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Clearing first drops whatever the delegate added, so only the two custom items appear.
        // Their ids, 9 and 1, are the ones onActionItemClicked switches on.
        menu.clear();
        menu.add(0, 9, 0, "LOOK UP");
        menu.add(0, 1, 0, "COPY");
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // The selection is read asynchronously. The mode is finished in the result
                // callback rather than here, so the selection is still present when the script
                // runs.
                webView.evaluateJavascript("(function(){return window.getSelection().toString()})()",
                        value -> copySelection(mode, value));
                return true;
            case 9:
                webView.evaluateJavascript("(function(){return window.getSelection().toString()})()",
                        value -> lookUpSelection(mode, value));
                return true;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        delegate.onDestroyActionMode(mode);
        // Clearing the field lets LookupWebView start its next mode without finishing one that has
        // already ended.
        webView.actionMode = null;
    }

    @Override
    public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
        // Forwards only when the delegate supports content rects, so the floating toolbar sits
        // near the selection. Otherwise outRect is left as passed in.
        if (delegate instanceof ActionMode.Callback2) {
            ActionMode.Callback2 callback2 = (ActionMode.Callback2) delegate;
            callback2.onGetContentRect(mode, view, outRect);
        }
    }
}
