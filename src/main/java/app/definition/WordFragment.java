/*
 * Base class for the per-word tabs. newInstance maps a tab index to a concrete fragment, and
 * onCreateView copies the word, padding sizes, text scale and accent color from the host
 * WordActivity into fields that subclasses read. Because the base returns null, subclasses call
 * super.onCreateView first and then inflate their own view. On each resume, refresh runs, and then
 * loadAds when the activity has ads turned on.
 */
package app.definition;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import info.thana.thaidictquick.R;
import info.thana.thaidictquick.activity.WordActivity;

import app.model.DictEntry;

public abstract class WordFragment extends BaseAdFragment {

    /**
     * Index 0 and any unknown index give a DefinitionFragment, 1 a ThesaurusFragment and 2 a
     * WebDictFragment; the word, language and index go into the arguments, although onCreateView
     * reads the word from the activity.
     */
    public static WordFragment newInstance(int index, String w, String lang) {

        WordFragment fragment;

        switch (index) {
            case 0:
                fragment = new DefinitionFragment();
                break;
            case 1:
                fragment = new ThesaurusFragment();
                break;
            case 2:
                fragment = new WebDictFragment();
                break;
            default:
                fragment = new DefinitionFragment();
        }

        Bundle args = new Bundle();
        args.putString("w", w);
        args.putString("l", lang);
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    WordActivity activity;
    String word = null;
    DictEntry wordInfo = null;
    protected int paddingPx = 0;
    protected int halfPaddingPx = 0;
    boolean showHeader;
    View rootView;
    int index;
    protected LinearLayout contentLayout;
    int accentColor;

    protected float textScale;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The host must be a WordActivity, or this cast throws.
        activity = (WordActivity) this.getActivity();
        word = activity.word;
        showHeader = activity.isEnglish;
        textScale = activity.density;
        paddingPx = activity.paddingPx;
        halfPaddingPx = activity.halfPaddingPx;
        TypedValue typedValue = new TypedValue();
        // With reference resolution on, data holds the resolved accent color value.
        activity.theme.resolveAttribute(R.attr.accentColor, typedValue, true);
        accentColor = typedValue.data;
        return null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();

        if (activity.showAds) {
            loadAds();
        }
    }

    /**
     * Fills activity and word when refresh runs before onCreateView has set them, and returns
     * without effect while the fragment has no activity.
     */
    public void refresh() {
        if (activity == null) {
            activity = (WordActivity) this.getActivity();
            if (activity == null) {
                return; // not ready
            }
            word = activity.word;
            showHeader = activity.isEnglish;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            args.getInt("index");
        }
    }
}
