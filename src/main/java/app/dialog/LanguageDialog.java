/*
 * Shows the available languages as a checkable list under the flags of the first and second
 * language, and closes shortly after the user taps one. onCreate sizes the window, draws both
 * flags, builds one FlaggedRecord per language with the current second language checked, and
 * attaches the list. onLanguageClicked checks the tapped row, updates the second flag and
 * currentLang, then dismisses, leaving selected and currentLang for the caller to read.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import info.thana.thaidictquick.R;

import java.util.ArrayList;
import java.util.List;

import app.lang.AppSettings;
import app.lang.FlaggedRecord;
import app.lang.Language;

import app.ui.LanguageAdapter;

import app.lang.Dimensions;

public class LanguageDialog extends Dialog {

	ListView listView;
	public boolean selected;
	LanguageAdapter adapter;
	Context context;
	Resources resources;
	ViewGroup header;
	ImageView firstFlag;
	ImageView secondFlag;
	List<FlaggedRecord> languages;
	String firstCode, secondCode;
	/**
	 * Stays "en" unless the user taps a row; the English fallback in onCreate does not change it.
	 */
	public String currentLang = "en"; 

	public LanguageDialog(Activity activity, String firstCode, String secondCode) {
		super(activity);
		this.resources = activity.getResources();
		this.context = activity;
		this.selected = false;
		this.firstCode = firstCode;
		this.secondCode = secondCode;
	}

	/**
	 * Runs on a separate thread, so the 180 ms pause doesn't block the UI thread and the list can
	 * redraw the new check mark before the dialog closes.
	 */
	private void dismissDelayed() {
		try {
			Thread.sleep(180);
			dismiss();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	private void onLanguageClicked(AdapterView<?> parent, View view, int position, long id) {
		selected = true;
		for (FlaggedRecord entry : languages) {
			// Matches on the record's index, which onCreate sets to the record's position in the
			// list, so it equals the clicked row index.
			if (entry.index == position) {
				entry.checked = true;
				this.secondCode = entry.secondCode;
				this.currentLang = entry.secondCode;
				// The code "all" has no flag, so the image is hidden instead of loaded.
				if (secondCode.equals("all")) {
					secondFlag.setVisibility(View.GONE);
				} else {
					secondFlag.setVisibility(View.VISIBLE);
					int resourceId = this.resources.getIdentifier(Language.toRegionCode(secondCode), "drawable", this.context.getPackageName());
					secondFlag.setImageResource(resourceId);
				}
			} else {
				entry.checked = false;
			}
		}
		adapter.notifyDataSetChanged();
		new Thread(() -> dismissDelayed()).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_lang_dialog);
		
		Window window = getWindow();
		WindowManager windowManager = window.getWindowManager();
		float density = AppSettings.getDensity(windowManager);
		
		// The computed size is multiplied by the density, so it is treated as dp and turned into
		// pixels; the height is cut by 20 of those units.
		Dimensions size = AppSettings.computeWindowSize(windowManager, 40);
		window.setLayout((int) (size.width * density), (int) ((size.height - 20) * density));

		TextView textView = findViewById(R.id.textview);
		TextView titleText = findViewById(R.id.title);
		header = findViewById(R.id.header);
		firstFlag = findViewById(R.id.flag1);
		secondFlag = findViewById(R.id.flag2);

		// Either flag is hidden for "all" instead of loading an image for it.
		if (firstCode.equals("all")) {
			firstFlag.setVisibility(View.GONE);
		} else {
			firstFlag.setVisibility(View.VISIBLE);
			int resourceId = this.resources.getIdentifier(Language.toRegionCode(firstCode), "drawable", this.context.getPackageName());
			firstFlag.setImageResource(resourceId);
		}
		if (this.secondCode.equals("all")) {
			secondFlag.setVisibility(View.GONE);
		} else {
			secondFlag.setVisibility(View.VISIBLE);
			int resourceId = this.resources.getIdentifier(Language.toRegionCode(this.secondCode), "drawable", this.context.getPackageName());
			secondFlag.setImageResource(resourceId);
		}

		String[] langs = resources.getStringArray(R.array.pref_lang_list_values);
		languages = new ArrayList<>();
		int sel = 0;
		int index = 0;
		
		for (String lang : langs) {
			// The running index becomes the record's index, which the click handler compares
			// against the row position.
			FlaggedRecord pair = new FlaggedRecord(index, firstCode, lang, Language.getLocalizedName(resources, lang));
			// Every record matching the current second code is checked, and sel counts these
			// records so the fallback below can tell when none matched.
			if (lang.equals(secondCode)) {
				pair.checked = true;
				sel++;
			}
			languages.add(pair);
			index++;
		}
		
		// No match for the current code: fall back to English
		if (sel == 0) {
			for (FlaggedRecord record : languages) {
				if (record.secondCode.equals("en")) {
					record.checked = true;
					this.secondCode = record.secondCode;
					break;
				}
			}
		}
		
		listView = findViewById(R.id.listview);
		adapter = new LanguageAdapter(context, R.layout.flags_listitem, languages);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener((parent, view, position, id) -> onLanguageClicked(parent, view, position, id));
	}
	
}
