/*
 * Shows the vocabulary categories from Dictionary.getAllCategories in a grid and routes taps on
 * them. The fragment sets itself as MainActivity.vocabularyFragment in onAttach and onCreate and
 * clears that reference in onDetach, so code holding it can reach updateGridLayout. vocabList is
 * created empty in onCreateView, shared with VocabGridAdapter, and filled on the first onResume. A
 * tap on a locked category opens a confirm dialog that leads to UpgradeActivity. Other taps open
 * VocabListActivity or WebActivity, depending on whether the category has a URL.
 */
package app.definition;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import info.thana.thaidictquick.R;
import info.thana.thaidictquick.activity.MainActivity;
import info.thana.thaidictquick.activity.SynsetsActivity;
import info.thana.thaidictquick.activity.UpgradeActivity;
import info.thana.thaidictquick.activity.VocabListActivity;
import info.thana.thaidictquick.activity.WebActivity;

import java.util.ArrayList;
import java.util.List;

import app.lang.BillingManager;
import app.ui.VocabGridAdapter;
import app.data.Dictionary;
import app.dialog.ConfirmDialog;
import app.model.CategoryInfo;

public class VocabListFragment  extends Fragment {


    GridView vocabGrid;
    Button synsetsButton;
    /**
     * Host cast to MainActivity. It is reassigned in onAttach, onCreate and onDetach, and is null
     * before attach.
     */
    MainActivity activity;
    View rootView ;
    public List<CategoryInfo> vocabList ;
    public VocabGridAdapter vocabAdapter = null;
    /**
     * Read once in onCreate from the vocab_list preference, the same id passed to UpgradeActivity.
     * It keeps that value for the life of this instance.
     */
    boolean unlocked = false ;
    /**
     * Last first-visible position seen by the scroll listener, used to hide the keyboard only when
     * the grid has actually moved.
     */
    int lastFirstVisibleItem = 0 ;


    public VocabListFragment() {

    }

    public static VocabListFragment newInstance() {
        VocabListFragment fragment = new VocabListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = (MainActivity) getActivity();
        if(activity == null){
            // With no host there is nothing to register with and no preferences to read.
            return;
        }
        // Registers this fragment with the host activity, presumably so the activity can reach it
        // through vocabularyFragment (for example, updateGridLayout). onDetach clears the reference and
        // onAttach sets it again.
        activity.vocabularyFragment = this ;
        // Mode 0 equals Context.MODE_PRIVATE. This is the same file that UiSettingsFragment
        // writes.
        SharedPreferences preferences = activity.getSharedPreferences(Dictionary.prefsName,0) ;
        unlocked = preferences.getBoolean("vocab_list",false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_vocab, container, false) ;
        // The list starts empty and is filled in onResume; the adapter keeps this same list instance, so
        // it must be changed in place and never replaced.
        vocabList = new ArrayList<CategoryInfo>();

        synsetsButton = rootView.findViewById(R.id.button);
        synsetsButton.setOnClickListener((view)->{
            openSynsets(view);
        });
        vocabGrid =  rootView.findViewById(R.id.gridView);
        vocabAdapter  = new VocabGridAdapter(
                getContext(), //context
                R.layout.vocabulary_griditem, //Layout id
                vocabList, 1);
        vocabGrid.setAdapter(vocabAdapter);
        // The activity's onResume ran before this view existed, so the stored display settings are applied here.
        updateGridLayout(activity.prefs.getInt(Dictionary.textSizeKey, 1), activity.prefs.getInt(Dictionary.themeKey, 0));
        vocabGrid.setOnItemClickListener((parent, v, position, id) -> {
            onVocabItemClick(parent, v, position, id);
        });


        AbsListView.OnScrollListener scrolllistener = new AbsListView.OnScrollListener(){

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, scrolling from position 0 to 4 hides the keyboard. Further onScroll
                // calls at 4 do nothing, and returning to 0 never hides it.
                if(firstVisibleItem != 0){
                    if(lastFirstVisibleItem!=firstVisibleItem){
                        activity.hideKeyboard();
                    }
                }

                // Updated on every call, including at position 0, so the next change is measured
                // from here.
                lastFirstVisibleItem = firstVisibleItem;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        };
        vocabGrid.setOnScrollListener(scrolllistener);

        return rootView ;
    }


    @Override
    public void onDetach() {
        // getActivity still returns the host here because super.onDetach has not run yet.
        this.activity = (MainActivity) getActivity() ;
        if(this.activity!=null ) {
            this.activity.vocabularyFragment = null ;
        }
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Load the categories only once
        if(vocabList.size()<=0){
            this.vocabList.addAll(Dictionary.getAllCategories());
            // If Dictionary returns no categories, the list stays empty and the load is tried
            // again on each resume.
            vocabAdapter.notifyDataSetChanged();
        }
        if (this.activity != null) {
            // Shows the activity's bottom bar each time this fragment resumes.
            activity.setBottomBarVisible(true);
        }
    }

    private void openSynsets(View v){
        activity.hideKeyboard();
        Intent goSearch = new Intent(activity, SynsetsActivity.class);
        // Clear the activities on top of it
        goSearch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(goSearch);
    }

    private void onUnlockDialogDismissed(DialogInterface dialog){
        // Only a confirmed dialog launches the purchase screen. Any other dismissal does nothing.
        if(((ConfirmDialog)dialog).confirmed){
            Intent goWeb = new Intent(activity , UpgradeActivity.class);
            goWeb.putExtra(BillingManager.idTag,"vocab_list");
            startActivity(goWeb);
        }
    }
    private void onVocabItemClick(AdapterView<?> parent, View v, int position, long id){
        Intent goWeb = null;
        // position indexes vocabList directly, which holds because the adapter draws from this
        // same list.
        CategoryInfo vi = this.vocabList.get(position);
        InputMethodManager inputManager = (InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        String sx = vi.url;
        String pricegroup = vi.tag ;
        // Categories in price group "l" need the full vocabulary unlock
        if(!unlocked
            && (pricegroup != null && pricegroup.equals("l"))){
            // Shows the unlock prompt and returns, so the category stays closed while unlocked is
            // false. A null tag, or any tag other than l, is never locked.
            Dialog unlockDialog = new ConfirmDialog(activity,
                    "Unlock All Vocabulary List" ,
                    "\ud83d\udd11 ปลดล็อก คำศัพท์ ทุกหมวด" ,
                    "Unlock");
            unlockDialog.setOnDismissListener((dialog)->{onUnlockDialogDismissed(dialog);});
            unlockDialog.show();
            return ;
        }
        // With no URL, the category is opened as a word list identified by vid. Otherwise the URL
        // is opened in WebActivity along with the title.
        if(sx==null){
            goWeb = new Intent(getContext(), VocabListActivity.class);
            goWeb.putExtra("ttx", vi.title);
            goWeb.putExtra("qx", vi.vid);
        }else {
            goWeb = new Intent(getContext(), WebActivity.class);
            goWeb.putExtra("qx", vi.title);
            goWeb.putExtra("tx", "rfx");
            goWeb.putExtra("ux", sx);
        }
        // Both destinations receive the category language under the same key.
        goWeb.putExtra("mx",vi.lang);
        startActivity(goWeb);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so the registration is already in place when onCreate
        // sets it again.
        this.activity = (MainActivity) getActivity() ;
        if(this.activity!=null ) {
            this.activity.vocabularyFragment = this ;
        }
    }

    /**
     * n is the text-size level and m the theme mode, and both are stored on the adapter before it
     * redraws. Before onCreateView has created the adapter, the call does nothing.
     */
    public void updateGridLayout(int n, int m){
        if (this.vocabAdapter != null) {
            vocabAdapter.textSizeLevel = n;
            vocabAdapter.themeMode = m;
            vocabAdapter.notifyDataSetChanged();
        }
    }

}
