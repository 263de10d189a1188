package app.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;

import app.data.Dictionary;
import app.lang.Language;
import app.lang.LocaleManager;
import info.thana.thaidictquick.DependencyLayout;
import info.thana.thaidictquick.R;

/**
 * Screen with the slide-up lookup panel: bottomFrame holds the looked-up word (its dependencyTag),
 * lookupText shows it and contentText its summary. Text selected through SelectionCallback or
 * LookupWebView ends in showLookup. Also holds the speech helpers.
 */
public class LookupActivity extends BaseActivity implements View.OnClickListener {

    public Resources resources;
    public Resources.Theme theme;
    public int halfPaddingPx;
    public ViewGroup coordinator;

    public DependencyLayout bottomFrame;
    public TextView lookupText;
    public TextView contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        theme = getTheme();
        // 4 dp in pixels, truncated; e.g. 8 px at density 2.0.
        halfPaddingPx = (int) (4 * resources.getDisplayMetrics().density);
    }

    /**
     * Must run after setContentView: the layout must hold the panel views bottom_frame,
     * lookup_text, content_text and speak_button2. A tap on the panel hides it.
     */
    public void bindViews() {
        bottomFrame = findViewById(R.id.bottom_frame);
        lookupText = findViewById(R.id.lookup_text);
        contentText = findViewById(R.id.content_text);
        findViewById(R.id.speak_button2).setOnClickListener(this);
        bottomFrame.setOnClickListener(v -> hideBottomFrame());
    }

    public void showLookup(String word) {
        // Null, empty or whitespace-only words are ignored and the panel stays as it was.
        if (word == null || word.trim().length() == 0) return;
        bottomFrame.dependencyTag = word;
        bottomFrame.setVisibility(View.VISIBLE);
        lookupText.setText(word);
        // Slides the panel back to its resting place over 300 ms, undoing the offset
        // hideBottomFrame leaves.
        bottomFrame.animate().setDuration(300).translationY(0);
        contentText.setText(Dictionary.buildSummary(word));
    }

    public void hideBottomFrame() {
        // Moved down by its own height, so the next showLookup slides it in from below.
        bottomFrame.setTranslationY(bottomFrame.getHeight());
        bottomFrame.setVisibility(View.GONE);
    }

    /**
     * The panel's speak button: speaks the looked-up text in its detected language.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.speak_button2) {
            String text = lookupText.getText().toString();
            Language language = Language.detectLanguage(text, null);
            // Text whose language can't be detected is not spoken.
            if (language != null) speakByLanguage(text, language.code);
        }
    }

    /**
     * Posted to the main thread, so the caller's own work (such as showLookup) runs first.
     */
    public void speakEnglishAsync(String text) {
        new Handler(Looper.getMainLooper()).post(() -> speakWithFallback(text, "en"));
    }

    /**
     * English and Thai use the voices chosen in the settings (AppSettings.getEnglishVoice /
     * getThaiVoice); the engine keeps its own voice when that one is missing. Other codes use the
     * engine's voice for that locale.
     */
    public void speakByLanguage(String text, String langCode) {
        // Compared ignoring case, so "EN" and "Th" also get the chosen voices.
        if (langCode.equalsIgnoreCase("en") || langCode.equalsIgnoreCase("th")) {
            speakWithFallback(text, langCode);
        } else {
            // langCode goes straight into Locale, so it must be a language code the engine knows.
            LocaleManager.setup().setLocale(new Locale(langCode)).speak(text);
        }
    }
}
