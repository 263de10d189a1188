/*
 * Lets the user choose one entry from a caller-supplied list of SourceItem, shown under the flags
 * of the first and second language, and closes 200 ms after a tap. The dialog changes the passed
 * list in place by setting each item's checked flag, and leaves selected and selectedIndex for the
 * caller to read after dismissal.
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

import java.util.List;

import app.lang.AppSettings;
import app.lang.Language;
import app.lang.SourceItem;

import app.ui.TitleAdapter;

import app.lang.Dimensions;

public class SourceDialog extends Dialog {

	ListView listView;
	public boolean selected;
	TitleAdapter adapter;
	Context context;
	List<SourceItem> sources;
	Resources resources;
	ViewGroup header;
	ImageView firstFlag;
	ImageView secondFlag;
	String firstCode, secondCode;
	/**
	 * Row position of the last tap. It stays 0 when the dialog closes without a tap, so selected
	 * has to be checked first.
	 */
	public int selectedIndex = 0;

	public SourceDialog(Activity activity, List<SourceItem> sources, String firstCode, String secondCode) {
		super(activity);
		this.resources = activity.getResources();
		this.context = activity;
		this.sources = sources;
		this.firstCode = firstCode;
		this.secondCode = secondCode;
		this.selected = false;
	}

	/**
	 * The pause runs on its own thread, so the UI thread can redraw the new check before the
	 * dialog closes.
	 */
	private void dismissDelayed() {
		try {
			Thread.sleep(200);
			dismiss();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	private void onSourceClicked(AdapterView<?> parent, View view, int position, long id) {
		selected = true;
		for (SourceItem item : sources) {
			// Only an item whose index equals the tapped position is checked, which needs each
			// item's index to match its row in the list.
			item.checked = item.index == position;
		}
		this.selectedIndex = position;
		adapter.notifyDataSetChanged();
		new Thread(() -> dismissDelayed()).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_source_dialog);

		Window window = getWindow();
		WindowManager windowManager = window.getWindowManager();
		float density = AppSettings.getDensity(windowManager);
		
		// The computed size is scaled by density to pixels, with the height cut by 20 of those
		// units.
		Dimensions size = AppSettings.computeWindowSize(windowManager, 40);
		window.setLayout((int) (size.width * density), (int) ((size.height - 20) * density));

		TextView textView = findViewById(R.id.textview);
		TextView titleText = findViewById(R.id.title);
		header = findViewById(R.id.header);
		firstFlag = findViewById(R.id.flag1);
		secondFlag = findViewById(R.id.flag2);

		// A code of "all" hides its flag instead of loading an image.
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

		listView = findViewById(R.id.listview);
		adapter = new TitleAdapter(context, R.layout.center_listitem, sources);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener((parent, view, position, id) -> onSourceClicked(parent, view, position, id));
	}
	
}
