/*
 * Shared state for quiz fragments: the host activity, level-grid size, current level, interstitial
 * chance in percent, loaded interstitial, level grid and adapter, and the question on screen.
 */
package app.definition;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import info.thana.thaidictquick.GridRecyclerView;

import app.activity.BaseActivity;

import app.ui.LevelAdapter;

import app.model.QuizItem;

public class BaseQuizFragment extends Fragment {
    BaseActivity activity;
    int listSize = 128;
    int level;
    int adChance=22;
    InterstitialAd interstitialAd = null;
    GridRecyclerView gridView;
    LevelAdapter levelAdapter;
    QuizItem currentQuestion;

}
