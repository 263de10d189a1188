/*
 * FrameLayout that FloatingBehavior treats as a dependency, so its children push a floating view
 * upward when they overlap it. It adds two public fields but no layout behaviour of its own.
 */
package info.thana.thaidictquick;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DependencyLayout extends FrameLayout {
    public boolean dependencyEnabled = false;
    public String dependencyTag = null;

    public DependencyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DependencyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DependencyLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
