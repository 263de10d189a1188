/*
 * Plain holder of public references to a container view, three text views and a button, with no
 * logic.
 */
package app.lang;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class ItemViewHolder {

    public ViewGroup container;
    public TextView firstText;
    public TextView secondText;
    public TextView thirdText;
    public Button actionButton;
}
