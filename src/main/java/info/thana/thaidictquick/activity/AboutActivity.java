/*
 * Shows a fixed info title, the application's own name and its version name, with a back button
 * that acts like the system back.
 */
package info.thana.thaidictquick.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import info.thana.thaidictquick.R;

import app.activity.BaseActivity;

/**
 * The app's name and version.
 */
public class AboutActivity extends BaseActivity {

    private void onBackClick(View v) { onBackPressed(); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        findViewById(R.id.back_button).setOnClickListener(v -> onBackClick(v));
        TextView title = findViewById(R.id.textview);
        title.setText(getString(R.string.info));

        TextView nameView = findViewById(R.id.title);
        // The name is read from the application's label resource rather than from a string of this
        // screen.
        nameView.setText(getString(getApplicationInfo().labelRes));
        TextView versionView = findViewById(R.id.version);
        // If the package lookup fails, the version view keeps whatever text the layout gives it.
        try {
            versionView.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }
}
