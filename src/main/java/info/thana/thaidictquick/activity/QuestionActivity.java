/*
 * Shows one quiz question and its answer, looked up in Dictionary by the "id" intent extra, with
 * text sizes chosen from the saved text-size preference. The action button and the icon both open
 * a store listing, trying the market scheme first and falling back to a web address. Each onStart
 * makes a random draw, with odds set by the usage count, to decide whether an interstitial may be
 * shown, and loads one if none is held. A back press shows that ad only if it has finished
 * loading.
 */
package info.thana.thaidictquick.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import info.thana.thaidictquick.App;
import info.thana.thaidictquick.R;

import app.activity.BaseActivity;
import app.data.Dictionary;
import app.lang.AppSettings;

import app.model.QuizItem;

public class QuestionActivity extends BaseActivity {

    int questionId;
    QuizItem question;
    TextView answerView;

    TextView titleView;
    TextView questionView;

    Button actionButton;
    ImageView iconView;
    /**
     * If no installed app handles the market: URI, startActivity throws ActivityNotFoundException
     * and the web store page is opened instead.
     */
    private void onRateClick(View v) {
        final Uri marketUri = Uri.parse("market://details?id=com.example.chinesedictionary");
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        try {
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            final String appPackageName = "com.example.chinesedictionary";
            final Uri marketWebUri = Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName);
            Intent webIntent = new Intent(Intent.ACTION_VIEW, marketWebUri);
            startActivity(webIntent);
        }
    }

    /**
     * Same behaviour as onRateClick, for taps on the icon.
     */
    private void onIconClick(View v) {
        final Uri marketUri = Uri.parse("market://details?id=com.example.chinesedictionary");
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        try {
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            final String appPackageName =  "com.example.chinesedictionary";
            final Uri marketWebUri = Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName);
            Intent webIntent = new Intent(Intent.ACTION_VIEW, marketWebUri);
            startActivity(webIntent);
        }
    }

    private void onBackClick(View v) { onBackPressed(); }

    /**
     * Set by the load callback and cleared on a failed load. A loaded ad is kept across later
     * starts, so onStart skips loading while one is held.
     */
    InterstitialAd interstitialAd = null;
    @Override
    public void onBackPressed() {
        // The ad is shown only if this start drew one and it has finished loading; leaving the
        // screen never waits for it.
        if (showAd && interstitialAd != null) {
            interstitialAd.show(this);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_question);

        titleView = findViewById(R.id.textview);
        questionView = findViewById(R.id.question);
        answerView = findViewById(R.id.answer);

        actionButton = findViewById(R.id.button);
        iconView = findViewById(R.id.icon);

        actionButton.setOnClickListener(v -> onRateClick(v));
        iconView.setOnClickListener(v -> onIconClick(v));

        // Setup Back Navigation
        findViewById(R.id.back_button).setOnClickListener(v -> onBackClick(v));

        Intent i = getIntent();
        // A missing extra gives id 0. The record's fields are read directly below, so a null
        // result from getRecordById would throw a NullPointerException.
        questionId = i.getIntExtra("id", 0);
        question = Dictionary.getRecordById(questionId);

        titleView.setText("📖 ENGLISH IS FUN");
        questionView.setText(question.question.concat("?"));
        answerView.setText(question.answer);

        // Preference values 0, 1 and 2 pick small, medium and large. Any other value keeps the
        // 21/18 defaults, which differ from the 22/18 given for 1.
        int fontSize = prefs.getInt(Dictionary.textSizeKey, 1);

        float quest_f_size = 21f;
        float ans_f_size = 18f;

        if (fontSize == 0) {quest_f_size = 19f; ans_f_size = 16f;}
        if (fontSize == 1) {quest_f_size = 22f; ans_f_size = 18f;}
        if (fontSize == 2) {quest_f_size = 27f; ans_f_size = 22f;}

        answerView.setTextSize(ans_f_size);
        questionView.setTextSize(quest_f_size);
        questionView.setTextColor( ContextCompat.getColor(this, R.color.white));
        answerView.setTextColor( ContextCompat.getColor(this, R.color.black));
    }

    /**
     * Recomputed at the start of every onStart, so the decision holds only until the screen is
     * next started.
     */
    boolean showAd = false;
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        showAd = false;
        // A usage count of 40 or less never draws. Above that, the odds rise by tier; for example,
        // a count of 500 falls in the 351–1000 tier and passes when randomBetween(0, 100) returns
        // less than 15. The first tier uses <= 5, and counts above 10000 use 27, below the 30 of
        // the tier before.
        int wcn = AppSettings.getUsageCount();
        if (wcn > 40) {
            if (wcn <= 350) { if (App.randomBetween(0, 100) <= 5) showAd = true; }
            else if (wcn <= 1000) { if (App.randomBetween(0, 100) < 15) showAd = true; }
            else if (wcn <= 2000) { if (App.randomBetween(0, 100) < 18) showAd = true; }
            else if (wcn <= 3000) { if (App.randomBetween(0, 100) < 20) showAd = true; }
            else if (wcn <= 5000) { if (App.randomBetween(0, 100) < 25) showAd = true; }
            else if (wcn <= 10000) { if (App.randomBetween(0, 100) < 30) showAd = true; }
            else { if (App.randomBetween(0, 100) < 27) showAd = true; }
        }

        // The showAds flag from BaseActivity overrides the random draw.
        if (!showAds) showAd = false;
        if (showAd && interstitialAd == null) {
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
    }

}
