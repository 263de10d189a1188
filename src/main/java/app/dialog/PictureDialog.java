/*
 * Shows an image search for a suggestion's word in a WebView, with the search engine chosen by the
 * image source setting. On wide screens an inline spinner changes the source and reloads. On
 * narrow screens a button opens PictureOptionDialog, and dismissing that dialog reloads with
 * whatever source it saved. loadImageSearch is the single place that turns the setting into a URL.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import info.thana.thaidictquick.App;
import info.thana.thaidictquick.R;
import info.thana.thaidictquick.SuggestionItem;

import app.lang.AppSettings;
import app.lang.PageLoadClient;

import app.ui.SpinnerAdapter;

import app.lang.Dimensions;

public class PictureDialog extends Dialog {

	Activity activity;
	Context context;
	WebView webView;
	Resources resources;
	ImageView button;
	TextView titleText;
	SpinnerAdapter sourceAdapter;
	Spinner optionSpinner;
	String[] sourceNames;
	ProgressBar progressBar;
	SuggestionItem suggestion;
	ViewGroup optionSpinnerFrame;
	
	public PictureDialog(Activity activity, SuggestionItem suggestion) {
		super(activity);
		this.activity = activity;
		this.resources = activity.getResources();
		this.context = activity;
		this.suggestion = suggestion;
	}

	/**
	 * Runs on every dismissal of the option dialog, including back or an outside touch, so the
	 * same page may be loaded again.
	 */
	private void onDismissed(DialogInterface dialog) {
		loadImageSearch();	
	}
	
	private void onOptionClicked(View view) {
		PictureOptionDialog optionDialog = new PictureOptionDialog(this.activity);
		optionDialog.setOnDismissListener(dialog -> onDismissed(dialog));
		optionDialog.show();
	}
	
	private void loadImageSearch() {
		String url = null;
		// Source 0 searches Google images restricted to the country given by the upper-cased
		// language code; for example, "th" adds cr=countryTH. Source 1 searches Yandex.
		switch (AppSettings.getImageSource()) {
		case 0:
			String uc = suggestion.languageCode.toUpperCase();
			url = "http://www.google.com/search?q=" + suggestion.word;
			url += "&tbm=isch";
			url += "&cr=country";
			url += uc;
			break;
		case 1:
			url = "https://yandex.com/images/search?text=" + suggestion.word;
			break;
		// An unknown source value is reset to 0 and nothing is loaded on this call; the next load
		// uses Google.
		default:
			AppSettings.setImageSource(0);
		}
		if (url != null) {
			webView.loadUrl(url);
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.picture_dialog);
		
		Window window = getWindow();
		WindowManager windowManager = window.getWindowManager();
		float density = AppSettings.getDensity(windowManager);
		
		// The computed size is scaled by density to pixels, with the width 5 units wider and the
		// height 30 units shorter than computed.
		Dimensions size = AppSettings.computeScaledSize(windowManager, 30);
		window.setLayout((int) ((size.width + 5) * density), (int) ((size.height - 30) * density));

		button = findViewById(R.id.button);
		titleText = findViewById(R.id.textview);
		progressBar = findViewById(R.id.progressbar);
		optionSpinner = findViewById(R.id.option_spinner);
		optionSpinnerFrame = findViewById(R.id.option_spinnerf);
		webView = findViewById(R.id.webview);
		// The client receives the progress bar and the value 200 scaled to pixels by the density.
		webView.setWebViewClient(new PageLoadClient(progressBar, (int) (200f * AppSettings.getDensity(windowManager))));
		webView.setVisibility(View.VISIBLE);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(false);
		webSettings.setDomStorageEnabled(false);
		webSettings.setUseWideViewPort(false);
		webSettings.setBuiltInZoomControls(false);
		// Pages come from the cache when present, so reopening the same search can avoid the
		// network.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		titleText.setText(suggestion.word);
		button.setOnClickListener(view -> onOptionClicked(view));

		// Screens at least 480 wide show the source spinner inline and hide the option button.
		if (AppSettings.isScreenWidthAtLeast(windowManager, 480)) {
			optionSpinnerFrame.setVisibility(View.VISIBLE);
			button.setVisibility(View.GONE);
			optionSpinner = findViewById(R.id.option_spinner);
			sourceNames = resources.getStringArray(R.array.image_sources);
			sourceAdapter = new SpinnerAdapter(context, sourceNames);
			optionSpinner.setAdapter(sourceAdapter);
			int option = AppSettings.getImageSource();
			// No direct load is made here: the spinner's callback for this initial selection calls
			// loadImageSearch, and each later change saves the new source before reloading.
			optionSpinner.setSelection(option);
			optionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					AppSettings.setImageSource(position);
					loadImageSearch();
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		} else {
			optionSpinnerFrame.setVisibility(View.GONE);
			button.setVisibility(View.VISIBLE);
			loadImageSearch();
		}

		// Offline, a plain-text notice is loaded into the WebView in place of the search page.
		if (!App.isNetworkAvailable(activity)) {
			webView.loadDataWithBaseURL("", "No Internet connection!", "text/html", "UTF-8", "");
		}
	}
	
}
