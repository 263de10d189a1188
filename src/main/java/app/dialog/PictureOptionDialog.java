/*
 * Lets the user pick the image search source from a spinner, saves the choice to AppSettings and
 * closes on the first real change. The spinner starts on the saved source, and the initialized
 * flag tells the initial callback apart from a user choice.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Spinner;

import info.thana.thaidictquick.R;

import app.lang.AppSettings;

import app.ui.SpinnerAdapter;

public class PictureOptionDialog extends Dialog {

	Context context;
	Spinner spinner;
	Resources resources;
	Boolean initialized = false;
	SpinnerAdapter adapter;
	String[] sourceNames;

	public PictureOptionDialog(Activity context) {
		super(context);
		this.resources = context.getResources();
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.picture_option_dialog);
		
		spinner = findViewById(R.id.option_spinner);
		sourceNames = resources.getStringArray(R.array.image_sources);
		adapter = new SpinnerAdapter(context, sourceNames);
		spinner.setAdapter(adapter);
		int option = AppSettings.getImageSource();
		spinner.setSelection(option);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The first callback comes from the initial selection, not from the user
				if (initialized) {
					AppSettings.setImageSource(position);
					dismiss();
				}
				// Set after the check, so only the first callback is skipped. Re-selecting the
				// current item fires no callback, so the dialog stays open until a different
				// source is chosen or it is cancelled.
				initialized = true;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

}
