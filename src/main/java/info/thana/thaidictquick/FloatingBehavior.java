/*
 * CoordinatorLayout behaviour that moves its child upward while a Snackbar or DependencyLayout
 * overlaps it, and returns it to place when they no longer overlap.
 */
package info.thana.thaidictquick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

public class FloatingBehavior extends CoordinatorLayout.Behavior<View> {

    public FloatingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float getFabTranslationYForSnackbar(CoordinatorLayout parent, View child, View dependency) {
        float minOffset = 0;
        if (parent.doViewsOverlap(child, dependency)) {
            // Example: a dependency 120 px tall with translationY 0 gives -120, lifting the child
            // by the full height. As the dependency slides in from translationY 120, the offset
            // grows from 0 toward -120. Clamping to 0 means the child is never pushed down.
            minOffset = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        }
        // When the views do not overlap, the offset is 0, so any earlier lift is undone.
        return minOffset;
    }

    /**
     * Snackbars and DependencyLayouts are declared as dependencies, so changes in either reach
     * onDependentViewChanged.
     */
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout || dependency instanceof DependencyLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (dependency instanceof Snackbar.SnackbarLayout || dependency instanceof DependencyLayout)
            child.setTranslationY(getFabTranslationYForSnackbar(parent, child, dependency));
        // Returns false: only the child's translation changed, not its size or position.
        return false;
    }

}
