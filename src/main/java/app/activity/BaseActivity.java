package app.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import app.data.Dictionary;
import app.lang.AppSettings;
import app.lang.LocaleManager;
import info.thana.thaidictquick.App;

/**
 * Base of every screen: applies the app theme and holds the shared preferences, the ad flags
 * and the display settings read from them.
 */
public class BaseActivity extends AppCompatActivity {

    public SharedPreferences prefs;
    /** Network available. */
    public boolean adsEnabled;
    public boolean showAds;
    /** Text size level 0/1/2. */
    public int displayMode;
    /** Theme (background) mode; 1 is black. */
    public int themeMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window and every view inflated later use the app theme.
        setTheme(App.getAppTheme());
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences(Dictionary.prefsName, MODE_PRIVATE);
        themeMode = prefs.getInt(Dictionary.themeKey, 0);
        // Defaults when unset: theme 0 (not black) and text size level 1, the middle size.
        displayMode = prefs.getInt(Dictionary.textSizeKey, 1);
        adsEnabled = App.isNetworkAvailable(this);
        // Ads show only with the network up and neither the "no_ads" nor the "unlock_all" purchase
        // flag set.
        showAds = !prefs.getBoolean("no_ads", false) && !prefs.getBoolean("unlock_all", false) && adsEnabled;
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        // With nothing focused there is no window token, so nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void initSpeechEngine() {
        LocaleManager.setup();
    }

    /**
     * Thai uses the voice chosen in the settings (AppSettings.getThaiVoice), anything else the
     * English one (getEnglishVoice); the engine keeps its own voice when that one is missing.
     */
    public void speakWithFallback(String text, String langCode) {
        // langCode must not be null; "TH" counts as Thai too.
        if (langCode.equalsIgnoreCase("th")) {
            LocaleManager.setup().setLocale(new Locale("th")).speakThai(text, AppSettings.getThaiVoice());
        } else {
            LocaleManager.setup().setLocale(Locale.ENGLISH).speakEnglish(text, AppSettings.getEnglishVoice());
        }
    }
}
