/*
 * Shows either the tagged synonym sets (when the "m" extra is "s") or the academic word list, in a
 * RecyclerView backed by AcademicAdapter. The mode chosen from that extra decides both which list
 * is loaded and which AppSettings slot holds the scroll position. That position is restored on
 * creation and saved from the first visible row on destroy. showLookup fills the inherited bottom
 * panel with a word's Dictionary summary. At creation an interstitial is requested on a random
 * draw, and it is shown on back press if it has loaded.
 */
package info.thana.thaidictquick.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import info.thana.thaidictquick.App;
import info.thana.thaidictquick.R;

import java.util.List;

import app.activity.LookupActivity;
import app.data.Dictionary;
import app.lang.AppSettings;
import app.ui.AcademicAdapter;

import app.model.Choice;

public class SynsetsActivity extends LookupActivity {

    ImageView backButton;
    int mode;
    public RecyclerView recyclerView;
    public List<Choice> items;
    AcademicAdapter adapter;
    LinearLayoutManager layoutManager;
    InterstitialAd interstitialAd = null;
    float density = 1.0f;

    private void onBackClick(View v) { onBackPressed(); }

    /**
     * The bottom frame is made visible even for a null or blank word. Text is set and the panel
     * slides in only if something remains after replacing parentheses and U+3000 with spaces and
     * trimming; for example, "( )" leaves nothing. The untrimmed word is what gets displayed and
     * summarised.
     */
    @Override
    public void showLookup(String word) {
        bottomFrame.setVisibility(View.VISIBLE);
        if (word != null) {
            String trimmed = word.replace("(", " ").replace(")", " ");
            trimmed = trimmed.replace("\u3000", " ");
            trimmed = trimmed.trim();
            if (trimmed.length() > 0) {
                bottomFrame.dependencyTag = word;
                lookupText.setText(word);
                // Animates the panel's vertical offset back to 0 over 300 ms, sliding it into
                // place.
                bottomFrame.animate().setDuration(300).translationY(0);
                contentText.setText(Dictionary.buildSummary(word));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike QuestionActivity, no extra flag is checked here; any loaded ad is shown.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_synsets);

        density = getResources().getDisplayMetrics().density;
        recyclerView = findViewById(R.id.recycler_view);
        coordinator = findViewById(R.id.coordinator);

        TextView titleView = findViewById(R.id.textview);

        // Header Title
        String modeExtra = getIntent().getStringExtra("m");

        // Only "s" selects synonym sets (mode 1). A missing or other value selects the academic
        // list (mode 0).
        if (modeExtra != null && modeExtra.equals("s")) {
            this.mode = 1;
            items = Dictionary.getTaggedSynsets();
            titleView.setText("Synonym Sets");
        } else {
            this.mode = 0;
            items = Dictionary.getAcademicWords();
            titleView.setText("Academic Word List");
        }

        adapter = new AcademicAdapter(items, this, mode, coordinator);
        // themeMode is read from prefs only later, so the adapter and background are set with the
        // value held before this call.
        adapter.updateSettings(displayMode, themeMode, density);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setBackground(App.createColorDrawable(themeMode));

        int position = 0;
        if (this.mode == 0) position = AppSettings.getAcad();
        else position = AppSettings.getAcas();

        // The saved row is used only if it is still in range; for example, a saved 120 with 100
        // items leaves the list at the top.
        if (position < items.size()) layoutManager.scrollToPosition(position);

        // Setup Back Navigation
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(v -> onBackClick(v));

        // Apply initial colors
        themeMode = prefs.getInt(Dictionary.themeKey, 3);
        // Theme 1 also paints the coordinator black, behind the recycler's own themed background.
        if (themeMode == 1) {
            coordinator.setBackgroundColor(Color.BLACK);
        }

        // Here the request depends only on showAds and randomBetween(0, 100) being above 45, with
        // no usage-count tiers.
        if (showAds && App.randomBetween(0, 100) > 45) {
            AdRequest adRequest = new AdRequest.Builder().build();
            String adId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
            InterstitialAd.load(this, adId, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    interstitialAd = null;
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    interstitialAd = ad;
                }
            });
        }

        bindViews();
    }

    @Override
    public void onDestroy() {
        if (layoutManager != null) {
            // Saved to the same per-mode slot that onCreate reads from, so each list keeps its own
            // position.
            int position = layoutManager.findFirstVisibleItemPosition();
            if (this.mode == 0) AppSettings.setAcad(position);
            else AppSettings.setAcas(position);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row each time the screen resumes.
        adapter.notifyDataSetChanged();
    }
}
