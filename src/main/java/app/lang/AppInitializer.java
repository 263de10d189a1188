/*
 * Initializes the Mobile Ads SDK with the app context on the first call only; later calls do
 * nothing.
 */
package app.lang;

import com.google.android.gms.ads.MobileAds;
import info.thana.thaidictquick.App;

public class AppInitializer {
    private static boolean initialized = false;

    public static void ensureInitialized() {
        if (!initialized) {
            MobileAds.initialize(App.getAppContext());
        }
        initialized = true;
    }
}
