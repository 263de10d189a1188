/*
 * Runs a four-choice quiz screen backed by QuizLevel and Dictionary. onCreate caches the host
 * activity, colors and drawables, which the Fragment lifecycle makes ready before onCreateView
 * inflates the layout, wires the level grid, heart toggle and choice clicks, and shows the first
 * question. A tap on a choice goes to onClick, which records the answer with
 * QuizLevel.recordAnswer, colors the chosen and correct choices and sets a streak or level-change
 * icon. onClick then posts showInterstitialAd, which loads the next question and may request an
 * interstitial. The visibility of feedbackIconView acts as the lock that ignores taps from an
 * answer until updateQuestion clears it.
 */
package app.definition;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;

import info.thana.thaidictquick.App;
import info.thana.thaidictquick.GridRecyclerView;
import info.thana.thaidictquick.R;
import info.thana.thaidictquick.activity.MainActivity;

import app.lang.AppSettings;
import app.lang.QuizLevel;

import app.activity.BaseActivity;

import app.data.Dictionary;

import app.dialog.ConfirmDialog;
import app.dialog.PopupDialog;

import app.ui.LevelAdapter;

public class QuizFragment extends BaseQuizFragment implements View.OnClickListener {

    ImageView iconView;
    ImageView feedbackIconView;
    ImageView heartView;
    View rootView;

    AdView adView;
    TextView questionView;
    TextView hintView;
    TextView levelView;
    TextView choice1View;
    TextView choice2View;
    TextView choice3View;
    TextView choice4View;

    float textSize;
    int textColor;
    int correctColor;
    int wrongColor;
    Drawable up1Drawable;
    Drawable up2Drawable;
    Drawable up3Drawable;
    Drawable up4Drawable;
    Drawable up5Drawable;
    Drawable down1Drawable;
    Drawable down2Drawable;
    Drawable down3Drawable;
    Drawable wrongDrawable;
    Drawable correctDrawable;
    Drawable heartOnDrawable;
    Drawable heartOffDrawable;

    /**
     * Posted 900 ms after a level change so the level-up or level-down icon is cleared.
     */
    private void hideIcon() {
        iconView.setVisibility(View.GONE);
    }

    /**
     * Runs after the answer delay from onClick and always loads the next question first, whether
     * or not an ad follows. An ad is requested only when the activity allows ads and a roll from
     * App.randomBetween(0, 100) falls below adChance.
     */
    private void showInterstitialAd() {
        updateQuestion();

        if (activity.showAds && App.randomBetween(0, 100) < adChance) {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Loading is asynchronous; the ad is shown as soon as it arrives, with no check that
            // the fragment is still on screen.
            InterstitialAd.load(this.activity, "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    interstitialAd = null;
                }

                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    // The callback parameter has the same name as the inherited field, so the
                    // super qualifier is needed to store it in the field.
                    QuizFragment.super.interstitialAd = interstitialAd;
                    interstitialAd.show(activity);
                }
            });

            // the chance of showing an ad shrinks each time, down to a floor of 7
            if (adChance > 7) {
                // adChance drops on each request, not each shown ad: 22 becomes 18, then 14, then
                // one less per request down to 7. A new fragment instance starts again at 22.
                if (adChance > 15) adChance = adChance - 3;
                --adChance;
            }
        }
    }

    /**
     * Posted 900 ms after every answer, later than the next question appears at 480 or 640 ms.
     */
    private void hideFeedback() {
        iconView.setVisibility(View.GONE);
        feedbackIconView.setVisibility(View.INVISIBLE);
    }

    /**
     * Toggles the current question's word in the review bookmarks and swaps the heart drawable to
     * match.
     */
    private void onHeartClick(View view) {
        // The snackbar needs MainActivity.contentView, so other host activities get the toggle
        // without a message.
        MainActivity mainActivity = (MainActivity) ((activity instanceof MainActivity) ? activity : null);

        if (Dictionary.isBookmarked(currentQuestion.question)) {
            Dictionary.removeBookmark(currentQuestion.question);
            heartView.setImageDrawable(heartOffDrawable);
            if (mainActivity != null)
                App.showSnackbar(mainActivity, mainActivity.contentView, "\"" + currentQuestion.question + "\" IS REMOVED FROM REVIEW", Snackbar.LENGTH_SHORT, null, null);
        } else {
            Dictionary.addBookmarkFromSearch(currentQuestion.question);
            heartView.setImageDrawable(heartOnDrawable);
            if (mainActivity != null)
                App.showSnackbar(mainActivity, mainActivity.contentView, "\"" + currentQuestion.question + "\" IS ADDED INTO REVIEW", Snackbar.LENGTH_SHORT, null, null);
        }
    }


    /**
     * Replaces the question and resets every choice to normal color and typeface, undoing the bold
     * and colors onClick set on the last answer. Hiding feedbackIconView here is what lets onClick
     * accept taps again.
     */
    private void updateQuestion() {
        feedbackIconView.setVisibility(View.INVISIBLE);
        currentQuestion = QuizLevel.createQuiz();
        questionView.setText(currentQuestion.question);
        hintView.setText(currentQuestion.hint);
        choice1View.setText(currentQuestion.option1);
        choice2View.setText(currentQuestion.option2);
        choice3View.setText(currentQuestion.option3);
        choice4View.setText(currentQuestion.option4);

        choice1View.setTextColor(textColor);
        choice2View.setTextColor(textColor);
        choice3View.setTextColor(textColor);
        choice4View.setTextColor(textColor);
        choice1View.setTypeface(Typeface.DEFAULT);
        choice2View.setTypeface(Typeface.DEFAULT);
        choice3View.setTypeface(Typeface.DEFAULT);
        choice4View.setTypeface(Typeface.DEFAULT);

        // The heart reflects whether the new word is already bookmarked.
        if (Dictionary.isBookmarked(currentQuestion.question))
            heartView.setImageDrawable(heartOnDrawable);
        else
            heartView.setImageDrawable(heartOffDrawable);
    }

    /**
     * The page is stored under key "p", which onCreate reads back from the arguments.
     */
    public static QuizFragment newInstance(int page) {
        QuizFragment fragment = new QuizFragment();
        Bundle args = new Bundle();
        args.putInt("p", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_quiz1, container, false);
        iconView = rootView.findViewById(R.id.icon);
        feedbackIconView = rootView.findViewById(R.id.icon2);
        gridView = rootView.findViewById(R.id.gridView);
        adView = rootView.findViewById(R.id.adViewMR);
        gridView.setHasFixedSize(true);
        // listSize comes from the base class, 128.
        levelAdapter = new LevelAdapter(activity, 0, listSize, activity.displayMode);
        gridView.setAdapter(levelAdapter);

        // Icon taps and label taps on a grid cell both lead to onLevelClick.
        levelAdapter.listener = new LevelAdapter.LevelClickListener() {
            @Override
            public void onIconClick(int l) {
                onLevelClick(l);
            }

            @Override
            public void onLevelClick(int l) {
                 // Grid positions start at 0 and levels at 1, so position 2 means level 3.
                 l = l + 1;
                // Tapping the level already being played does nothing.
                if (l != AppSettings.getLv()) {
                    // Levels up to AppSettings.getMlv() are open and need confirmation; higher
                    // ones only show a locked notice.
                    if (l <= AppSettings.getMlv()) { // maxLV
                        String msg = "Do you want to go Level ".concat(String.valueOf(l)).concat("?");
                        ConfirmDialog dlg = new ConfirmDialog(activity, null, msg, "Go");
                        // l is reassigned in this method, so the lambda needs this separate,
                        // effectively final copy.
                        int newLV = l;
                        dlg.setOnDismissListener((di) -> onGoLevelDialogDismissed(newLV, di));
                        dlg.show();
                    } else {
                        // The message names the level just below; tapping position 5, level 6,
                        // asks to complete level 5.
                        l = l - 1;
                        String msg = "You need to complete Level " + l + " for unlocking this Level";
                        PopupDialog dlg = new PopupDialog(activity, "LEVEL IS LOCKED", msg, "Ok");
                        dlg.setOnDismissListener((di) -> onLockedDialogDismissed(di));
                        dlg.show();
                    }
                }
            }

            private static void onLockedDialogDismissed(DialogInterface di) {
            }

            // Only a confirmed dialog changes anything: the level is reset in QuizLevel, a fresh
            // question is drawn and the label updated.
            private void onGoLevelDialogDismissed(int newLV, DialogInterface dialog) {
                ConfirmDialog dlg = (ConfirmDialog) dialog;
                if (dlg.confirmed) {
                    level = newLV;
                    QuizLevel.resetLevel(newLV);
                    updateQuestion();
                    levelView.setText("LEVEL " + String.valueOf(level));
                }
            }

        };

        heartView = rootView.findViewById(R.id.heart);
        heartView.setOnClickListener(view -> onHeartClick(view));

        questionView = rootView.findViewById(R.id.question);
        hintView = rootView.findViewById(R.id.hint);
        hintView.setVisibility(View.GONE);
        levelView = rootView.findViewById(R.id.level);
        choice1View = rootView.findViewById(R.id.c1);
        choice2View = rootView.findViewById(R.id.c2);
        choice3View = rootView.findViewById(R.id.c3);
        choice4View = rootView.findViewById(R.id.c4);

        questionView.setTextColor(textColor);
        hintView.setClickable(true);
        levelView.setTextColor(textColor);
        choice1View.setTextColor(textColor);
        choice2View.setTextColor(textColor);
        choice3View.setTextColor(textColor);
        choice4View.setTextColor(textColor);
        choice1View.setOnClickListener(this);
        choice2View.setOnClickListener(this);
        choice3View.setOnClickListener(this);
        choice4View.setOnClickListener(this);

        // The question is 1.2 times the choice size, 21.6 for the 18 set in onCreate.
        questionView.setTextSize(textSize * 1.2f);
        hintView.setTextSize(textSize);
        choice1View.setTextSize(textSize);
        choice2View.setTextSize(textSize);
        choice3View.setTextSize(textSize);
        choice4View.setTextSize(textSize);
        // The starting level comes from QuizLevel, not from the page argument.
        level = QuizLevel.getLevel();
        levelView.setText("LEVEL " + String.valueOf(level));
        updateQuestion();

        // MainActivity is told once the views exist, so it can act on the quiz screen.
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.onQuizViewCreated();
        }
        // The banner is requested only when the activity allows ads; it is hidden on close or load
        // failure and shown once loaded.
        if (activity.showAds) {
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) { // When an ad failed to load
                    super.onAdFailedToLoad(adError);
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Only the four choice views use this fragment as click listener, and all are TextViews.
        // The feedback icon shows from an answer until the next question, so taps meanwhile do nothing.
        if (view instanceof TextView && feedbackIconView.getVisibility() != View.VISIBLE) {
            // Made visible on every answer; which drawable it shows is chosen below.
            iconView.setVisibility(View.VISIBLE);
            TextView v = (TextView) view;
            boolean correct = false;

            // A choice counts as correct only when its position matches answerIndex 0 to 3; any
            // other answerIndex makes every answer wrong.
            if (view == choice1View && currentQuestion.answerIndex == 0)
                correct = true;
            else if (view == choice2View && currentQuestion.answerIndex == 1)
                correct = true;
            else if (view == choice3View && currentQuestion.answerIndex == 2)
                correct = true;
            else if (view == choice4View && currentQuestion.answerIndex == 3)
                correct = true;

            // A true result is handled as a level change: the grid is refreshed and the level read
            // back from QuizLevel.
            boolean result = QuizLevel.recordAnswer(correct);

            feedbackIconView.setVisibility(View.VISIBLE);
            // A wrong answer waits 640 ms instead of 480 before the next question, while the
            // correct choice stays highlighted.
            int postDelay = 480;
            v.setTypeface(Typeface.DEFAULT_BOLD);
            if (correct) {
                v.setTextColor(correctColor);
                feedbackIconView.setImageDrawable(correctDrawable);
            } else {
                postDelay = 640;
                feedbackIconView.setImageDrawable(wrongDrawable);
                v.setTextColor(wrongColor);
                // Finds the correct choice to mark in green and bold next to the wrong one; it
                // stays null when answerIndex is outside 0 to 3.
                TextView correctView = null;
                switch (currentQuestion.answerIndex) {
                    case 0:
                        correctView = choice1View;
                        break;
                    case 1:
                        correctView = choice2View;
                        break;
                    case 2:
                        correctView = choice3View;
                        break;
                    case 3:
                        correctView = choice4View;
                        break;
                }
                if (correctView != null) {
                    correctView.setTextColor(correctColor);
                    correctView.setTypeface(Typeface.DEFAULT_BOLD);
                }
            }

            if (result) {
                levelAdapter.notifyDataSetChanged();
                int lastLevel = level;
                level = QuizLevel.getLevel();

                levelView.setText("LEVEL " + String.valueOf(level));
                // The level icon is cleared after 900 ms here; other branches leave it until
                // hideFeedback.
                new Handler().postDelayed(() -> hideIcon(), 900);
                MainActivity mainActivity = (MainActivity) ((activity instanceof MainActivity) ? activity : null);
                if (correct) {
                    // After a correct answer that changes level, a correctCount of 0 is treated as
                    // a level up.
                    if (QuizLevel.correctCount == 0) {
                        iconView.setImageDrawable(up5Drawable);
                        if (mainActivity != null)
                            App.showSnackbar(mainActivity, mainActivity.contentView, "LEVEL UP \uD83D\uDE0E", Snackbar.LENGTH_SHORT, null, null);
                    }
                } else {
                    // After a wrong answer that changes level, a wrongCount of 0 is treated as a
                    // level down; the snackbar is skipped when the level before was 1.
                    if (QuizLevel.wrongCount == 0) {
                        iconView.setImageDrawable(down3Drawable);
                        if (lastLevel > 1) {
                            if (mainActivity != null)
                                App.showSnackbar(
                                        mainActivity
                                        , mainActivity.contentView
                                        , "LEVEL DOWN \uD83D\uDCA2"
                                        , Snackbar.LENGTH_SHORT
                                        , null
                                        , null
                                );
                        }
                    }
                }
            } else if (correct) {
                // Counts 1 to 5 pick a rising streak icon; any other count keeps whatever drawable
                // the icon last had.
                switch (QuizLevel.correctCount) {
                    case 1:
                        iconView.setImageDrawable(up1Drawable);
                        break;
                    case 2:
                        iconView.setImageDrawable(up2Drawable);
                        break;
                    case 3:
                        iconView.setImageDrawable(up3Drawable);
                        break;
                    case 4:
                        iconView.setImageDrawable(up4Drawable);
                        break;
                    case 5:
                        iconView.setImageDrawable(up5Drawable);
                        break;
                }
            } else {
                switch (QuizLevel.wrongCount) {
                    case 1:
                        iconView.setImageDrawable(down1Drawable);
                        break;
                    case 2:
                        iconView.setImageDrawable(down2Drawable);
                        break;
                    case 3:
                        iconView.setImageDrawable(down3Drawable);
                        break;
                }
                // At level 1 the falling icons are not shown.
                if (level == 1) iconView.setVisibility(View.GONE);
            }

            // showInterstitialAd also loads the next question, so this delay decides when the
            // question changes.
            new Handler().postDelayed(() -> showInterstitialAd(), postDelay);

            new Handler().postDelayed(() -> hideFeedback(), 900);

        }
    }

    /**
     * The host must be a BaseActivity, or the cast below throws. Colors, text size and all
     * drawables are loaded once here for use by onCreateView and the answer feedback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            int page = getArguments().getInt("p");
        }
        activity = (BaseActivity) getActivity();
        textColor = activity.getColor(R.color.black);
        correctColor = activity.getColor(R.color.positive);
        wrongColor = activity.getColor(R.color.red);
        // TextView.setTextSize with a bare float takes scaled pixels, so choices use 18 sp.
        textSize = 18f;
        up1Drawable = ContextCompat.getDrawable(activity, R.drawable.up1);
        up2Drawable = ContextCompat.getDrawable(activity, R.drawable.up2);
        up3Drawable = ContextCompat.getDrawable(activity, R.drawable.up3);
        up4Drawable = ContextCompat.getDrawable(activity, R.drawable.up4);
        up5Drawable = ContextCompat.getDrawable(activity, R.drawable.up5);
        down1Drawable = ContextCompat.getDrawable(activity, R.drawable.down1);
        down2Drawable = ContextCompat.getDrawable(activity, R.drawable.down2);
        down3Drawable = ContextCompat.getDrawable(activity, R.drawable.down3);

        correctDrawable = ContextCompat.getDrawable(activity, R.drawable.correct);
        wrongDrawable = ContextCompat.getDrawable(activity, R.drawable.wrong);

        heartOnDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_heart1);
        heartOffDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_heart2);
    }
}
