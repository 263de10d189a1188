/*
 * Keeps up to four ad views for a subclass, which must implement loadAds and supply its own view,
 * since onCreateView here returns null. When the view is destroyed, each slot holding a Google
 * Mobile Ads AdView is destroyed and every slot ends up null before the base Fragment teardown
 * runs, so no ad outlives its layout.
 */
package app.definition;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;

/**
 * Base for fragments holding up to four ad views, which are all released together in onDestroyView.
 */
public abstract class BaseAdFragment extends Fragment {

    //ads
    public View adViewOne;
    public  View adViewTwo;
    public  View adViewThree;
    public  View adViewFour;

    protected abstract void loadAds();
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns no view, so a subclass that shows anything must override this and inflate its
        // own layout.
        super.onCreateView(inflater, container, savedInstanceState);
        return null;
    }


    @Override
    public void onDestroyView() {

        // A slot may hold any View; only AdView instances get destroy(), but each one is nulled so
        // the fragment drops its references while its view is gone.
        if (adViewOne != null) {
            if (adViewOne instanceof AdView) ((AdView)adViewOne).destroy();

            adViewOne =  null;
        }
        if (adViewTwo != null) {
            if (adViewTwo instanceof AdView) ((AdView)adViewTwo).destroy();

            adViewTwo =  null;
        }
        if (adViewThree != null) {
            if (adViewThree instanceof AdView) ((AdView)adViewThree).destroy();

            adViewThree =  null;
        }
        if (adViewFour != null) {
            if (adViewFour instanceof AdView){ ((AdView)adViewFour).destroy();}

            adViewFour =  null;
        }

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
