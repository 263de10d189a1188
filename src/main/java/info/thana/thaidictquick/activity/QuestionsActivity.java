/*
 * Shows the questions layout on top of BaseActivity's setup, with no state or listeners of its
 * own.
 */
package info.thana.thaidictquick.activity;

import android.os.Bundle;

import info.thana.thaidictquick.R;

import app.activity.BaseActivity;

public class QuestionsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_questions);
    }
}
