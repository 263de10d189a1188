/*
 * ScrollView that reports each scroll position change to a single registered listener.
 */
package info.thana.thaidictquick;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class Scroll extends ScrollView {
    public Scroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnScrollViewListener {
        void onScrolled(Scroll observableScrollView, int x, int y, int oldX, int oldY);
    }

    private OnScrollViewListener scrollListener;

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The listener sees the new and old offsets before the superclass handles the change. With
        // no listener set, only the default handling runs.
        if (scrollListener != null)
            scrollListener.onScrolled(this, x, y, oldX, oldY);
        super.onScrollChanged(x, y, oldX, oldY);
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOnScrollViewListener(OnScrollViewListener listener) {
        scrollListener = listener;
    }
}
