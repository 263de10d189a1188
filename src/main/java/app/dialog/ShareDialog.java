package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import info.thana.thaidictquick.R;

/**
 * Asks how to share the app: selectedOption becomes 1 for the store link or 2 for an invite, and
 * stays 0 when the dialog is closed any other way.
 */
public class ShareDialog extends Dialog {

	public int selectedOption = 0;

	public ShareDialog(Activity activity) {
		super(activity);
	}

	private void onOptionClicked(View view, int option) {
		// Set before dismiss so a dismiss listener already sees the choice.
		this.selectedOption = option;
		this.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after content is added
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_dialog);

		findViewById(R.id.share).setOnClickListener(view -> onOptionClicked(view, 1));
		findViewById(R.id.invite).setOnClickListener(view -> onOptionClicked(view, 2));
	}

}
