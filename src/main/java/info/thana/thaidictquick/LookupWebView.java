/*
 * WebView for lookup pages that wraps every action mode in a LookupActionCallback, so a text
 * selection offers lookup and copy. It keeps at most one mode open at a time.
 */
package info.thana.thaidictquick;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.activity.LookupActivity;

public class LookupWebView extends WebView {
    public ActionMode actionMode;
     LookupActivity lookupListener;

    @SuppressLint("SetJavaScriptEnabled")
    public LookupWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The hosting context must be a LookupActivity; any other context throws
        // ClassCastException here.
        lookupListener = (LookupActivity) context;
        WebSettings settings = getSettings();
        // JavaScript must be enabled for LookupActionCallback's script, which reads the selection,
        // to run.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        // Any mode still open is finished before a new one starts, so at most one is active.
        if (actionMode != null) actionMode.finish();
        actionMode = super.startActionMode(new LookupActionCallback(callback, lookupListener, this), type);
        return actionMode;
    }

}
