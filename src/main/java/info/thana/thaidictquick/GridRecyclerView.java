/*
 * Fast-scroll RecyclerView laid out as a grid with as many columns as android:columnWidth allows.
 * The constructor colours the scroll thumb and popup from the theme accent, reads the column
 * width, and installs a one-span GridLayoutManager with 1 dp spacing per item side. Each measure
 * pass then recomputes the span count from the measured width.
 */
package info.thana.thaidictquick;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class GridRecyclerView extends FastScrollRecyclerView {

    /**
     * -1 means no column width was given. The grid then stays at one column, because onMeasure
     * only changes the span count when this is positive.
     */
    private int columnWidth = -1;
    public GridLayoutManager gridLayoutManager;

    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedValue tv = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.accentColor, tv, true);
        int accentColor = tv.data;
        setPopupBgColor(accentColor);
        setThumbColor(accentColor);
        setPopupTextColor(context.getColor(R.color.gray5));

        if (attrs != null) {
            int[] attrsArray = {
                    android.R.attr.columnWidth
            };
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            // Reads android:columnWidth as whole pixels and uses -1 when the attribute is absent.
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }
        // One dp in pixels, rounded down. Example: density 2.75 gives 2 px.
        int padding = (int) (1 * context.getResources().getDisplayMetrics().density);
        gridLayoutManager = new GridLayoutManager(getContext(), 1);
        setLayoutManager(gridLayoutManager);
        addItemDecoration(new SpacingItemDecoration(padding));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (columnWidth > 0) {
            // Example: width 1080 and columnWidth 300 give 3 columns. Width 250 gives 0, which max
            // raises to 1.
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
            gridLayoutManager.setSpanCount(spanCount);
        }
    }

    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private final int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // Each side gets the same spacing, so neighbouring items end up two spacings apart.
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
            outRect.top = spacing;
        }
    }

}
