/*
 * Fast-scroll RecyclerView with no behaviour beyond the library's own. Its constructor obtains
 * styled attributes and recycles them without reading a value.
 */
package info.thana.thaidictquick;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class ScrollRecyclerView extends FastScrollRecyclerView {

    public ScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            int[] attrsArray = {
                    android.R.attr.columnWidth
            };
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            // The TypedArray is recycled right after it is obtained, as TypedArray requires after
            // use.
            array.recycle();
        }
    }
}
