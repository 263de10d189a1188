/*
 * Shows a message with OK and Cancel buttons and records which one closed it in the public
 * confirmed flag, for the caller to read after dismissal. The constructor only stores the texts,
 * and onCreate inflates the layout and applies them, so the texts must be set before the dialog is
 * first shown.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import info.thana.thaidictquick.R;

public class ConfirmDialog extends Dialog {

	TextView messageText, titleText;
	Button okButton, cancelButton;
	public boolean confirmed = false;
	ViewGroup header;
	String title, message, okLabel;

	public ConfirmDialog(Activity activity, String title, String message, String okLabel) {
		super(activity);
		activity.getResources();
		this.title = title;
		this.message = message;
		this.okLabel = okLabel;
	}
	
	private void onOkClicked(View view) {
		this.confirmed = true;
		this.dismiss();
	}

	private void onCancelClicked(View view) {
		this.confirmed = false;
		this.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.confirm_dialog);

		messageText = findViewById(R.id.textview);
		titleText = findViewById(R.id.title);
		header = findViewById(R.id.header);
		okButton = findViewById(R.id.ok);
		cancelButton = findViewById(R.id.cancel);
		
		// A null title hides the whole header row rather than showing an empty one.
		if (title == null) {
			header.setVisibility(View.GONE);
		} else {
			titleText.setText(title);
		}
		// A null label leaves the button text from the layout.
		if (okLabel != null) {
			okButton.setText(okLabel);
		}

		messageText.setText(message);
		okButton.setOnClickListener(view -> onOkClicked(view));
		cancelButton.setOnClickListener(view -> onCancelClicked(view));
	}
	
}
