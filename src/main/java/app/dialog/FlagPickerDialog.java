/*
 * Lets the user pick up to three target languages for one main language from a grid of flags, and
 * writes the picks to AppSettings slots 0 to 2 when OK is pressed. onCreate builds the FlaggedPair
 * list from the language array and shows the three saved slot flags dimmed. Each grid click
 * toggles a pair's picked flag, keeps selectedFlags as a slot-to-pair map and redraws the three
 * slot images from it. The dialog can't be cancelled until at least one flag is picked, and
 * confirmed tracks whether any pick exists.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import info.thana.thaidictquick.App;
import info.thana.thaidictquick.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.lang.AppSettings;
import app.lang.FlaggedPair;
import app.lang.Language;

import app.ui.EntryAdapter;

public class FlagPickerDialog extends Dialog {

	GridView gridView;
	public boolean confirmed = false;
	Resources resources;
	EntryAdapter adapter;
	Button okButton;
	String mainCode;
	ImageView mainFlag;
	ImageView selectedFlag1;
	ImageView selectedFlag2;
	ImageView selectedFlag3;
	TextView countText;
	/**
	 * Maps slot index (0..2) to the picked pair, with at most three entries; saveSelection reads
	 * it by those keys.
	 */
	HashMap<Integer, FlaggedPair> selectedFlags;
	/**
	 * Codes already saved for the three slots, read once in the constructor. They stay fixed and
	 * serve both as the dimmed defaults and as the fallback when a slot is left empty.
	 */
	String slot1Code, slot2Code, slot3Code;
	ViewGroup header;
	List<FlaggedPair> flags;

	public FlagPickerDialog(Activity activity, String mainCode) {
		super(activity);
		this.resources = activity.getResources();
		this.selectedFlags = new HashMap<>();
		this.mainCode = mainCode;
		this.slot1Code = AppSettings.getLanguage(0, mainCode);
		this.slot2Code = AppSettings.getLanguage(1, mainCode);
		this.slot3Code = AppSettings.getLanguage(2, mainCode);
		this.setCancelable(false);
	}
	
	private void onOkClicked(View v) {
		this.confirmed = true;
		this.dismiss();
		saveSelection();
	}

	private void onFlagClicked(AdapterView<?> parent, View view, int position, long id) {
		// select counts the picks made before this click. Flags saved earlier are marked saved,
		// not picked, so the first click starts from zero.
		int select = 0;
		FlaggedPair entry = flags.get(position);
		for (FlaggedPair pair : this.flags) {
			if (pair.picked) {
				select++;
			}
		}
		if (entry.picked) {
			entry.picked = false;
		    // The map is rebuilt from the picked flags in grid order, so slot keys stay 0..n-1
		    // with no gaps.
		    this.selectedFlags.clear();
		    int index = 0;
		    for (FlaggedPair pair : this.flags) {
		    	if (pair.picked) {
		    		this.selectedFlags.put(index, pair);
		    		index++;
		    	}
		    }
		    select = this.selectedFlags.size();
		} else {
			this.gridView.setSelection(position);
			entry.picked = true;
			// With free slots the new pick takes the next key; for example, with picks at keys 0
			// and 1, the third goes to key 2.
			if (select < 3) {
			    this.selectedFlags.put(select, entry);
			    select++;
			} else {
				// All slots taken: shift selections down one slot and drop the one pushed out of the last
				FlaggedPair first = this.selectedFlags.put(0, entry);
				FlaggedPair second = this.selectedFlags.put(1, first);
				FlaggedPair lastPair = this.selectedFlags.put(2, second);
				if (lastPair != null) {
					lastPair.picked = false;
				}
			}
		}
		// With no picks, OK is hidden and the dialog can't be closed by back or an outside touch,
		// so the user must choose at least one language.
		if (select < 1) {
			this.okButton.setVisibility(View.INVISIBLE);
			this.setCancelable(false);
			this.confirmed = false;
		} else {
			this.confirmed = true;
			this.okButton.setVisibility(View.VISIBLE);
			this.setCancelable(true);
		}
		
		// Every slot is first reset to its saved code at 0.4 alpha, then the slots held in
		// selectedFlags are drawn over at full alpha, so an emptied slot falls back to its saved
		// flag.
		this.selectedFlag1.setAlpha(0.4f);
		this.selectedFlag2.setAlpha(0.4f);
		this.selectedFlag3.setAlpha(0.4f);
		// getIdentifier looks up a drawable named by the region code in the app package; it
		// returns 0 when none exists.
		int resourceId = this.resources.getIdentifier(Language.toRegionCode(this.slot1Code), "drawable", App.getAppContext().getPackageName());
		selectedFlag1.setImageResource(resourceId);
		resourceId = this.resources.getIdentifier(Language.toRegionCode(this.slot2Code), "drawable", App.getAppContext().getPackageName());
		selectedFlag2.setImageResource(resourceId);
		resourceId = this.resources.getIdentifier(Language.toRegionCode(this.slot3Code), "drawable", App.getAppContext().getPackageName());
		selectedFlag3.setImageResource(resourceId);
		
		for (Integer key : this.selectedFlags.keySet()) {
			FlaggedPair pair = this.selectedFlags.get(key);
			if (pair != null) {
				resourceId = this.resources.getIdentifier(Language.toRegionCode(pair.key), "drawable", App.getAppContext().getPackageName());
				switch (key) {
				case 0:
					selectedFlag1.setImageResource(resourceId);
					selectedFlag1.setAlpha(1.0f);
					break;
				case 1:
					selectedFlag2.setImageResource(resourceId);
					selectedFlag2.setAlpha(1.0f);
					break;
				case 2:
					selectedFlag3.setImageResource(resourceId);
					selectedFlag3.setAlpha(1.0f);
				}
			}
		}
		
		updateCountText();
		adapter.notifyDataSetChanged();
	}

	public void saveSelection() {
	    // Each of the three slots is written: a picked pair's code where the map has one,
	    // otherwise the slot's earlier saved code, so unpicked slots keep their old values.
	    for (int i = 0; i < 3; i++) {
	      FlaggedPair entry = selectedFlags.get(i);
	      if (entry != null) {
	        AppSettings.setLanguage(i, mainCode, entry.key);
	      } else {
	    	String code = null;
	    	String name = null;
	        switch (i) {
	          case 0: 
				code = this.mainCode;
				name = this.slot1Code;
				break;
	          case 1: 
				code = this.mainCode;
				name = this.slot2Code;
				break;
	          case 2: 
				code = this.mainCode;
				name = this.slot3Code;
				break;
	        }
	        AppSettings.setLanguage(i, code, name);
	      }
	    }
	  }

	public void updateCountText() {
		String text = this.resources.getString(R.string.select_upto);
		// The string resource holds a [0] placeholder, which is replaced by the current pick
		// count.
		text = text.replace("[0]", String.valueOf(this.selectedFlags.size()));
		this.countText.setText(text);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_langs_dialog);

		this.countText = findViewById(R.id.textview);
		TextView titleText = findViewById(R.id.title);
		this.header = findViewById(R.id.header);
		this.okButton = findViewById(R.id.ok);
		this.mainFlag = findViewById(R.id.flag);
		this.selectedFlag1 = findViewById(R.id.flag1);
		this.selectedFlag2 = findViewById(R.id.flag2);
		this.selectedFlag3 = findViewById(R.id.flag3);
		
		int resourceId = this.resources.getIdentifier(Language.toRegionCode(this.mainCode), "drawable", App.getAppContext().getPackageName());
		mainFlag.setImageResource(resourceId);
		
		String[] langs = resources.getStringArray(R.array.pref_lang_list_values);
		flags = new ArrayList<>();
		for (String lang : langs) {
			FlaggedPair pair = new FlaggedPair(lang, Language.getLocalizedName(resources, lang));
			// A language matching a saved slot fills that slot image dimmed and is marked saved
			// but not picked, so it takes no slot in selectedFlags.
			if (lang.equals(this.slot1Code)) {
				resourceId = this.resources.getIdentifier(Language.toRegionCode(pair.key), "drawable", App.getAppContext().getPackageName());
				selectedFlag1.setImageResource(resourceId);
				selectedFlag1.setAlpha(0.4f);
				pair.saved = true;
			}
			if (lang.equals(this.slot2Code)) {
				resourceId = this.resources.getIdentifier(Language.toRegionCode(pair.key), "drawable", App.getAppContext().getPackageName());
				selectedFlag2.setAlpha(0.4f);
				pair.saved = true;
				selectedFlag2.setImageResource(resourceId);
			}
			if (lang.equals(this.slot3Code)) {
				resourceId = this.resources.getIdentifier(Language.toRegionCode(pair.key), "drawable", App.getAppContext().getPackageName());
				selectedFlag3.setAlpha(0.4f);
				pair.saved = true;
				selectedFlag3.setImageResource(resourceId);
			}
			flags.add(pair);
		}
		
		gridView = findViewById(R.id.gridview);
		adapter = new EntryAdapter(App.getAppContext(), R.layout.flag_grid_item, flags);
		gridView.setAdapter(adapter);
		this.okButton.setOnClickListener(view -> onOkClicked(view));
		gridView.setOnItemClickListener((parent, view, position, id) -> onFlagClicked(parent, view, position, id));
		updateCountText();
	}
	
}
