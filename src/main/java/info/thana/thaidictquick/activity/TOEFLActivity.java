/*
 * Lists TOEFL vocabulary from Dictionary.getAllWordInfos, keeping only entries for which
 * Dictionary.findMatches returns non-null. Each row is a map with the word under "w" and a
 * description under "d", drawn in a big or small layout chosen by the text-size preference. A tap
 * opens WordActivity in search mode for the word. A long press opens TranslatorsActivity with an
 * English SuggestionItem for it. It extends plain Activity, so it reads the preferences itself.
 */
package info.thana.thaidictquick.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import info.thana.thaidictquick.R;
import info.thana.thaidictquick.SuggestionItem;

import java.util.ArrayList;
import java.util.HashMap;

import app.data.Dictionary;

import app.model.ToeflEntry;

public class TOEFLActivity extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private ListView wordList;

    private void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toefl);

        ArrayList<ToeflEntry> words = Dictionary.getAllWordInfos();
        ArrayList<HashMap<String, String>> infoList = new ArrayList<HashMap<String, String>>();
        SharedPreferences prefs = getSharedPreferences(Dictionary.prefsName, MODE_PRIVATE);
        wordList = findViewById(R.id.wordList);
        SimpleAdapter adapter;
        int option = prefs.getInt(Dictionary.textSizeKey, 1);
        // Values above 1 pick the big row layout; for example, 2 gives toefl_big, while 0, 1 or a
        // missing key (default 1) give toefl_small.
        if (option > 1) adapter = new SimpleAdapter(this, infoList, R.layout.toefl_big, new String[] {"w", "d"}, new int[] {android.R.id.text1, android.R.id.text2});
        else adapter = new SimpleAdapter(this, infoList, R.layout.toefl_small, new String[] {"w", "d"}, new int[] {android.R.id.text1, android.R.id.text2});

        wordList.setAdapter(adapter);
        wordList.setOnItemClickListener(this);
        wordList.setOnItemLongClickListener(this);

        // Rows are added after the adapter is attached, so the notifyDataSetChanged call after the
        // loop is what makes them appear.
        for (ToeflEntry toeflEntry : words) {
            if (Dictionary.findMatches(toeflEntry.vocab) != null) {
                String description = toeflEntry.example;
                // Falls back from the example to the part of speech, then to " --- " when both are
                // null or empty.
                if (description == null || description.length() < 1) description = toeflEntry.partOfSpeech;
                if (description == null || description.length() < 1) description =" --- ";
                HashMap<String, String> map = new HashMap<String, String>();

                map.put("w", toeflEntry.vocab);
                map.put("d", description);
                infoList.add(map);
            }
        }
        adapter.notifyDataSetChanged();

        findViewById(R.id.back_button).setOnClickListener(v -> onBackClick(v));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The cast holds because every row added to infoList is a HashMap<String, String>.
        @SuppressWarnings({"unchecked"})
        HashMap<String, String> item = (HashMap<String, String>) parent.getItemAtPosition(position);

        if (parent == wordList) {
            Intent i = new Intent(this, WordActivity.class);

                i.putExtra("mode", "search");
                i.putExtra("word", item.get("w"));
                startActivity(i);
        }
    }

    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        @SuppressWarnings({"unchecked"})
        HashMap<String, String> item = (HashMap<String, String>) parent.getItemAtPosition(position);

        if (parent == wordList) {
            SuggestionItem suggestion = new SuggestionItem();
            suggestion.word = item.get("w");
            suggestion.languageCode = "en";
            Intent i = new Intent(this, TranslatorsActivity.class);
            i.putExtra("w", suggestion);
            startActivity(i);
        }
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
