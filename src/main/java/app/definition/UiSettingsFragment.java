/*
 * Builds the display-settings screen: onCreateView reads the stored theme, exit-prompt, text-size
 * and auto-suggest values from the preferences file named by Dictionary.prefsName, checks the
 * matching widgets, paints the background and label colours, and then binds one listener per
 * control. Each listener writes its new value straight back to the same preferences with apply(),
 * so changes persist without a save step. The theme listeners also repaint the screen at once. The
 * rate and upgrade buttons open a store listing, and an ad banner loads unless the no_ads flag is
 * set. The context field is taken in onCreate and must be set before onCreateView reads
 * preferences through it.
 */
package app.definition;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import info.thana.thaidictquick.App;
import info.thana.thaidictquick.R;

import app.data.Dictionary;

import androidx.core.content.ContextCompat;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link UiSettingsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class UiSettingsFragment extends Fragment implements View.OnClickListener{

    /**
     * Host activity, captured in onCreate. onCreateView and the theme handlers use it for
     * preferences and colour lookups, so it stays null until onCreate has run.
     */
    Context context ;
    /**
     * Opened in onCreateView and shared by every click handler for both reading and writing
     * settings.
     */
    SharedPreferences preferences;
    /**
     * Inflated layout. The theme handlers find the labels to recolour through it rather than
     * through fields.
     */
    View rootView ;


    private RadioGroup textSizeGroup;
    private RadioButton textSizeSmallButton;
    private RadioButton textSizeMediumButton;
    private RadioButton textSizeLargeButton;

    /**
     * Bound to the exit-prompt setting, which is stored as int 1 when checked and 0 when
     * unchecked.
     */
    private CheckBox checkBoxOption1;
    /**
     * Bound to the auto-suggest setting, which is stored as a boolean.
     */
    private CheckBox checkBoxOption5;

    /**
     * Theme choice: radioButton1 is black (stored as 1) and radioButton2 is white (stored as 2).
     */
    private RadioGroup backgroundGroup ;
    private RadioButton blackThemeButton ;
    private RadioButton whiteThemeButton ;
    /**
     * Container whose background is painted black or white to preview the chosen theme.
     */
    private FrameLayout backgroundLayout ;

    Button rateButton ;
    Button upgradeButton;

    /**
     * Attaches an empty argument Bundle. No arguments are read back, so all state comes from
     * preferences.
     */
    public static UiSettingsFragment newInstance() {
        UiSettingsFragment fragment = new UiSettingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public UiSettingsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, which depends on this context to open preferences and resolve
        // colours.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_uisetting, container, false) ;
        preferences = context.getSharedPreferences(Dictionary.prefsName, Context.MODE_PRIVATE);
        // Any stored value other than 1 selects the white branch below, so the default of 5 shows
        // white.
        final int background = preferences.getInt(Dictionary.themeKey,5) ;

        // A default of 1 means the exit-prompt checkbox starts checked when nothing has been
        // stored yet.
        final int exitPrompt = preferences.getInt(Dictionary.exitPromptKey,1);

        // The levels are 0 small, 1 medium and 2 large. The default of 1 checks the medium button.
        int textSize = preferences.getInt(Dictionary.textSizeKey,1);
        boolean autoSuggest = preferences.getBoolean(Dictionary.autoSuggestKey,true);

        backgroundLayout = rootView.findViewById(R.id.backgroundLayout);
        backgroundGroup = rootView.findViewById(R.id.radioGroup);
        blackThemeButton = rootView.findViewById(R.id.radioButton1) ;
        whiteThemeButton = rootView.findViewById(R.id.radioButton2) ;

        textSizeGroup = rootView.findViewById(R.id.textSizeGroup);
        textSizeSmallButton = rootView.findViewById(R.id.radioTextSize1) ;
        textSizeMediumButton  = rootView.findViewById(R.id.radioTextSize2) ;
        textSizeLargeButton  = rootView.findViewById(R.id.radioTextSize3) ;

        checkBoxOption1 = rootView.findViewById(R.id.checkBox1);
        checkBoxOption5 = rootView.findViewById(R.id.checkBox5);

        rateButton = rootView.findViewById(R.id.rateButton) ;
        upgradeButton = rootView.findViewById(R.id.upgradeButton) ;

        // Both buttons share onClick, which tells them apart by comparing view identity.
        upgradeButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);

        checkBoxOption1.setChecked((exitPrompt==1?true:false));
        checkBoxOption5.setChecked(autoSuggest);

        textSizeGroup = rootView.findViewById(R.id.textSizeGroup);
        // A stored value outside 0..2 leaves no text-size button checked.
        if(textSize==1){
            textSizeGroup.check(R.id.radioTextSize2);
        }else if(textSize==2){
            textSizeGroup.check(R.id.radioTextSize3);
        }else if(textSize==0){
            textSizeGroup.check(R.id.radioTextSize1);
        }

        backgroundGroup = rootView.findViewById(R.id.radioGroup);
        if(background == 1) {
            ColorDrawable color1 = new ColorDrawable(Color.BLACK);
            backgroundLayout.setBackground(color1);
            backgroundGroup.check(R.id.radioButton1);
        }else {
            ColorDrawable color1 = new ColorDrawable(Color.WHITE);
            backgroundLayout.setBackground(color1);
            backgroundGroup.check(R.id.radioButton2);
        }

        // word_a2 colours the labels on the black theme and word_a on the white one. For example,
        // the default theme 5 is not 1, so word_a is picked.
        int colorres = (background==1?R.color.word_a2:R.color.word_a);
        ((CheckBox)rootView.findViewById(R.id.checkBox1)).setTextColor(ContextCompat.getColor(context, colorres));
        ((CheckBox)rootView.findViewById(R.id.checkBox5)).setTextColor(ContextCompat.getColor(context, colorres));
        ((TextView)rootView.findViewById(R.id.textView1)).setTextColor(ContextCompat.getColor(context, colorres));
        ((RadioButton)rootView.findViewById(R.id.radioButton1)).setTextColor(ContextCompat.getColor(context, colorres));
        ((RadioButton)rootView.findViewById(R.id.radioButton2)).setTextColor(ContextCompat.getColor(context, colorres));
        ((TextView)rootView.findViewById(R.id.textView2)).setTextColor(ContextCompat.getColor(context, colorres));
        ((RadioButton)rootView.findViewById(R.id.radioTextSize1)).setTextColor(ContextCompat.getColor(context, colorres));
        ((RadioButton)rootView.findViewById(R.id.radioTextSize2)).setTextColor(ContextCompat.getColor(context, colorres));
        ((RadioButton)rootView.findViewById(R.id.radioTextSize3)).setTextColor(ContextCompat.getColor(context, colorres));

        // RadioGroup.check and setChecked above do not fire OnClickListener, so restoring the
        // saved state writes nothing back. Listeners are bound only after every widget field has
        // been assigned.
        bindClickListeners();
        AdView mAdView =  rootView.findViewById(R.id.adView);
        // The null check lets layouts without an adView element use this fragment.
        if(mAdView!=null) {
            // Ads are shown by default. Only a stored true for no_ads hides the banner.
            boolean userNoAds = preferences.getBoolean("no_ads",false) ;
            if(!userNoAds) {
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                mAdView.setVisibility(View.VISIBLE);
            }else {
                mAdView.setVisibility(View.GONE);
            }
        }

        return rootView ;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Needs the widget fields assigned in onCreateView. Called any earlier, these calls would
     * throw NullPointerException.
     */
    public void bindClickListeners(){
        checkBoxOption1.setOnClickListener( c-> {onCheckBoxOption1Click(c);});
        checkBoxOption5.setOnClickListener( c-> {onCheckBoxOption5Click(c);});
        textSizeSmallButton.setOnClickListener( c-> {onTextSizeSmallSelected(c);});
        textSizeMediumButton.setOnClickListener( c-> {onTextSizeMediumSelected(c);});
        textSizeLargeButton.setOnClickListener( c-> {onTextSizeLargeSelected(c);});
        blackThemeButton.setOnClickListener(c->{onBlackThemeSelected(c);});
        whiteThemeButton.setOnClickListener(c->{onWhiteThemeSelected(c);});
    }


    @Override
    public void onClick(View v) {
        Intent goToMarket = null;
        // Open the store app, or the store web page when no store app is installed
        if(v == rateButton){
            try {
                goToMarket = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.example.rateapp"));
                // On success, return skips the web fallback so that only one activity is started.
                startActivity(goToMarket);
                return;
            } catch (ActivityNotFoundException e) {
                // Reached when no installed app handles the market scheme. The browser address is
                // then started outside the try.
                goToMarket = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=com.example.rateapp"));
            }
            startActivity(goToMarket);
        }else if(v == upgradeButton) {
            try {
                goToMarket = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.example.fullapp"));
                startActivity(goToMarket);
                return;
            } catch (ActivityNotFoundException e) {
                goToMarket = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=com.example.fullapp"));
            }
            startActivity(goToMarket);
        }

    }


    /**
     * Reads the checkbox state after the click has toggled it and stores 1 or 0, the int form
     * onCreateView expects.
     */
    private void onCheckBoxOption1Click(View v){
        if(checkBoxOption1.isChecked()){
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt(Dictionary.exitPromptKey,1);
            edit.apply();
        }else{
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt(Dictionary.exitPromptKey,0);
            edit.apply();
        }
    }



    /**
     * Stores the checkbox's post-click state as the auto-suggest boolean.
     */
    private void onCheckBoxOption5Click(View v){
        //Is the view now checked?
        if(checkBoxOption5.isChecked()){
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean(Dictionary.autoSuggestKey, true);
            edit.apply();
        }else{
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean(Dictionary.autoSuggestKey, false);
            edit.apply();
        }
    }




    /**
     * Each text-size handler first confirms that its own button is the checked one, then stores
     * its level and calls App.clearIconCache. Clicking an already selected button leaves it
     * checked, so the value is rewritten and the cache cleared again.
     */
    private void onTextSizeSmallSelected(View v){
        int checkedId = textSizeGroup.getCheckedRadioButtonId();
        if(checkedId==R.id.radioTextSize1){
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt(Dictionary.textSizeKey, 0);
            edit.apply();
            App.clearIconCache();
        }
    }

    /**
     * Stores level 1, which onCreateView maps back to radioTextSize2.
     */
    private void onTextSizeMediumSelected(View v){
        int checkedId = textSizeGroup.getCheckedRadioButtonId();
        if(checkedId==R.id.radioTextSize2){
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt(Dictionary.textSizeKey, 1);
            edit.apply();
            App.clearIconCache();
        }
    }

    /**
     * Stores level 2, which onCreateView maps back to radioTextSize3 the next time the view is
     * built.
     */
    private void onTextSizeLargeSelected(View v) {
        int checkedId = textSizeGroup.getCheckedRadioButtonId();
        if(checkedId==R.id.radioTextSize3){
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt(Dictionary.textSizeKey, 2);
            edit.apply();
            App.clearIconCache();
        }
    }




    /**
     * Paints the preview black and stores theme 1 only while radioButton1 is checked. The
     * recolouring to word_a2 after the if runs on every click of this button.
     */
    private void onBlackThemeSelected(View v) {
        int checkedId = backgroundGroup.getCheckedRadioButtonId();
        if(checkedId==R.id.radioButton1){
            ColorDrawable color1 = new ColorDrawable(Color.BLACK);
            backgroundLayout.setBackground( color1 );
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt(Dictionary.themeKey, 1);
            edit.apply();
        }
        // Recolours the same nine labels as onCreateView, each looked up by id through rootView.
        int colorres = R.color.word_a2;
        ((CheckBox)rootView.findViewById(R.id.checkBox1)).setTextColor(ContextCompat.getColor(context, colorres));
        ((CheckBox)rootView.findViewById(R.id.checkBox5)).setTextColor(ContextCompat.getColor(context, colorres));
        ((TextView)rootView.findViewById(R.id.textView1)).setTextColor(ContextCompat.getColor(context, colorres));
        ((RadioButton)rootView.findViewById(R.id.radioButton1)).setTextColor(ContextCompat.getColor(context, colorres));
        ((RadioButton)rootView.findViewById(R.id.radioButton2)).setTextColor(ContextCompat.getColor(context, colorres));
        ((TextView)rootView.findViewById(R.id.textView2)).setTextColor(ContextCompat.getColor(context, colorres));
        ((RadioButton)rootView.findViewById(R.id.radioTextSize1)).setTextColor(ContextCompat.getColor(context, colorres));
        ((RadioButton)rootView.findViewById(R.id.radioTextSize2)).setTextColor(ContextCompat.getColor(context, colorres));
        ((RadioButton)rootView.findViewById(R.id.radioTextSize3)).setTextColor(ContextCompat.getColor(context, colorres));

    }

    /**
     * Stores theme 2. onCreateView treats any value other than 1 as white, so 2 restores this
     * state. The preview, the preference and the word_a label colour all change together inside
     * the check.
     */
    private void onWhiteThemeSelected(View v){
        int checkedId = backgroundGroup.getCheckedRadioButtonId();
        if(checkedId==R.id.radioButton2){
            ColorDrawable color1 = new ColorDrawable(Color.WHITE);
            backgroundLayout.setBackground( color1 );
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt(Dictionary.themeKey, 2);
            edit.apply();

            int colorres = R.color.word_a;
            ((CheckBox)rootView.findViewById(R.id.checkBox1)).setTextColor(ContextCompat.getColor(context, colorres));
            ((TextView)rootView.findViewById(R.id.textView1)).setTextColor(ContextCompat.getColor(context, colorres));
            ((CheckBox)rootView.findViewById(R.id.checkBox5)).setTextColor(ContextCompat.getColor(context, colorres));
            ((RadioButton)rootView.findViewById(R.id.radioButton1)).setTextColor(ContextCompat.getColor(context, colorres));
            ((RadioButton)rootView.findViewById(R.id.radioButton2)).setTextColor(ContextCompat.getColor(context, colorres));
            ((TextView)rootView.findViewById(R.id.textView2)).setTextColor(ContextCompat.getColor(context, colorres));
            ((RadioButton)rootView.findViewById(R.id.radioTextSize1)).setTextColor(ContextCompat.getColor(context, colorres));
            ((RadioButton)rootView.findViewById(R.id.radioTextSize2)).setTextColor(ContextCompat.getColor(context, colorres));
            ((RadioButton)rootView.findViewById(R.id.radioTextSize3)).setTextColor(ContextCompat.getColor(context, colorres));

        }
    }


}
