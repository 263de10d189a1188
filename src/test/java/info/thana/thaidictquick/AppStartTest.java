/*
 * Starts the app the way a launcher does, under Robolectric. It asks the package manager for the
 * package's launch intent, loads the activity class that intent names, drives it through setup and
 * lets queued main-thread work run. It then walks the shown view tree and prints every visible
 * non-empty text. Finally it checks the started screen, the application class, the three tab
 * titles and the drawer's row count.
 */
package info.thana.thaidictquick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a launcher would (the manifest's launcher activity, through App) and prints
 * what the screen shows; README's start command runs this test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensMainScreenWithTabsAndDrawer() throws Exception {
        // The intent is resolved from the manifest's launcher entry, so the test follows whichever
        // activity the manifest marks rather than naming one itself.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible, so the window has a
        // laid-out view tree to read.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ShadowLooper.idleMainLooper();

        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println(activity.getClass().getSimpleName() + " shows: " + texts);

        assertEquals("MainActivity", activity.getClass().getSimpleName());
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("VOCABULARY", tabs.getTabAt(0).getText().toString());
        assertEquals("ENG IS FUN", tabs.getTabAt(1).getText().toString());
        assertEquals("QUIZ", tabs.getTabAt(2).getText().toString());
        RecyclerView drawer = activity.findViewById(R.id.navigation_view);
        // Eleven rows is the full drawer; MainScreenJobsTest shows it shrinking to five when there
        // is no active network.
        assertEquals(11, drawer.getAdapter().getItemCount());
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is INVISIBLE or GONE is skipped along with its whole subtree, even if one of
        // its children is itself VISIBLE.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }
}
