/*
 * Shows a message with one button that only dismisses. The private constructor builds a fixed
 * no-connection notice whose dismissal finishes the activity, while the public one takes the
 * caller's texts and sets no dismiss listener.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import info.thana.thaidictquick.R;

import app.activity.BaseActivity;

public class PopupDialog extends Dialog {

	TextView messageText, titleText;
	Button okButton;
	ViewGroup header;
	String title, message, okLabel;

	private PopupDialog(Activity activity) {
		super(activity);
		activity.getResources();
		this.title = "Can not connect to the server!";
		this.message = "Internet connection is required.";
		this.okLabel = "Cancel";
		setOnDismissListener((dialog) -> { finishActivity(activity, dialog); });
	}
	
	/**
	 * Returns the activity's adsEnabled flag. When it is false, the fixed notice is shown and the
	 * activity finishes as soon as the notice is closed, so the caller gets false while the notice
	 * is still open.
	 */
	public static boolean checkConnected(BaseActivity activity) {
		boolean connected = activity.adsEnabled;
		if (!connected) {
			new PopupDialog(activity).show();
		}
		return connected;
	}

	private static void finishActivity(Activity activity, DialogInterface dialog) {
		activity.finish();
	}

	public PopupDialog(Activity activity, String title, String message, String okLabel) {
		super(activity);
		activity.getResources();
		this.title = title;
		this.message = message;
		this.okLabel = okLabel;
	}
	
	private void onOkClicked(View view) {
		this.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_dialog);

		messageText = findViewById(R.id.textview);
		titleText = findViewById(R.id.title);
		header = findViewById(R.id.header);
		okButton = findViewById(R.id.ok);
		
		// A null title hides the header, and a null label keeps the layout's button text.
		if (title == null) {
			header.setVisibility(View.GONE);
		} else {
			titleText.setText(title);
		}
		if (okLabel != null) {
			okButton.setText(okLabel);
		}

		messageText.setText(message);
		okButton.setOnClickListener(view -> onOkClicked(view));
	}

}
