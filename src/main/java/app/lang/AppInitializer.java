package app.lang;

import app.ads.AdsSdk;
import info.thana.thaidictquick.App;

public class AppInitializer {
    private static boolean initialized = false;

    public static void ensureInitialized() {
        if (!initialized) {
            AdsSdk.initialize(App.getAppContext());
        }
        initialized = true;
    }
}
