/*
 * Action-mode callback that swaps a TextView's selection menu for two items, LOOK UP (id 9) and
 * COPY (id 1). When one is tapped, it takes the selected range, or the whole text if the view
 * lacks focus. It then either copies that text to the clipboard or hands it to the host activity's
 * showLookup, and finishes the mode.
 */
package app.lang;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import app.activity.LookupActivity;

public class SelectionCallback implements ActionMode.Callback {

    LookupActivity host;
    TextView textView;
    public SelectionCallback(LookupActivity host, TextView textView){
        this.host = host;
        this.textView = textView;
    }

    public boolean onCreateActionMode(ActionMode mode, Menu menu){
        return true;
    }
    public void onDestroyActionMode(ActionMode mode) {}
    public boolean onActionItemClicked(ActionMode mode, MenuItem item){
        CharSequence selectedText;

        int min = 0;
        int totalLength = textView.getText().length();
        int max = totalLength;


        if (textView.isFocused()) {
            final int selStart = textView.getSelectionStart();
            final int selEnd = textView.getSelectionEnd();

            // Ordering and clamping handle backward selections and negative offsets. For example,
            // a start of 7 and an end of 3 give subSequence(3, 7), and -1 becomes 0.
            min = Math.max(0, Math.min(selStart, selEnd));
            max = Math.max(0, Math.max(selStart, selEnd));
        }

        selectedText = textView.getText().subSequence(min, max);

        int val = 0;
        switch (item.getItemId()) {
            case 1:
                android.content.ClipboardManager clipboard =
                        (android.content.ClipboardManager)host.getSystemService(host.CLIPBOARD_SERVICE);


                android.content.ClipData clip =
                        android.content.ClipData.newPlainText("", selectedText.toString());

                clipboard.setPrimaryClip(clip);
                val = 1;
                break;

            case 9:
                host.showLookup(selectedText.toString());
                val = 1;
        }
        // Any other item id returns false without finishing the mode.
        if (val != 0) {
            mode.finish();
            return true;
        }

        return false;
    }
    public boolean onPrepareActionMode(ActionMode mode, Menu menu){
        // Clearing first removes the system's default selection items, so only these two remain.
        menu.clear();
        menu.add(Menu.NONE, 9, Menu.NONE, "LOOK UP");
        menu.add(Menu.NONE, 1, Menu.NONE, "COPY");

        return true;
    }

}
