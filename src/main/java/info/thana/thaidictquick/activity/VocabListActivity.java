/*
 * Loads the category's dictionary entries once in onCreate as WordItem rows (word and meaning) and
 * hands them to WordAdapter with the user's text size and theme. Each adapter callback gets a
 * position and answers it by indexing that same list. The speech engine is prepared at the end of
 * onCreate, before any speak tap can arrive.
 */
package info.thana.thaidictquick.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import info.thana.thaidictquick.App;
import info.thana.thaidictquick.R;
import info.thana.thaidictquick.SuggestionItem;

import java.util.ArrayList;
import java.util.List;

import app.activity.BaseActivity;
import app.data.Dictionary;
import app.model.DictEntry;
import app.model.WordItem;
import app.ui.WordAdapter;

/**
 * The words of one vocabulary category (extras "ttx" title, "qx" category id): tap opens the word,
 * the speaker speaks it, long press opens the translators.
 */
public class VocabListActivity extends BaseActivity implements WordAdapter.Listener {

    ListView listView;
    List<WordItem> words;
    WordAdapter adapter;

    private void onBackClick(View v) { onBackPressed(); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vocab_list);

        findViewById(R.id.back_button).setOnClickListener(v -> onBackClick(v));
        TextView title = findViewById(R.id.textview);
        title.setText(getIntent().getStringExtra("ttx"));

        // words is the list the adapter shows, so pos in every callback below indexes it directly.
        words = new ArrayList<>();
        for (DictEntry entry : Dictionary.findCategoryWords(getIntent().getStringExtra("qx"))) {
            words.add(new WordItem(entry.word, entry.meaning));
        }

        adapter = new WordAdapter(R.layout.word_listitem, words, this);
        adapter.textSizeLevel = displayMode;
        adapter.highlight = themeMode;
        adapter.setListener(this);

        listView = findViewById(R.id.listview);
        // Theme 1 gives a black list background; any other value gives white.
        listView.setBackgroundColor(themeMode == 1 ? Color.BLACK : Color.WHITE);
        listView.setAdapter(adapter);

        initSpeechEngine();
    }

    @Override
    public void onItemClick(View view, int pos) {
        App.openWordActivity(this, words.get(pos).headword);
    }

    /**
     * English and Thai words use the voices chosen in the settings.
     */
    @Override
    public void onSpeakClick(int pos) {
        String word = words.get(pos).headword;
        // The language comes from analyzeWord: a word starting with a Latin A-Z letter is spoken
        // as English, and anything else is spoken as Thai.
        speakWithFallback(word, Dictionary.analyzeWord(word).english ? "en" : "th");
    }

    @Override
    public void onItemLongClick(View view, int pos) {
        String word = words.get(pos).headword;
        // The translators screen gets the word and the same en/th guess, wrapped in a
        // SuggestionItem under the extra "w".
        SuggestionItem item = new SuggestionItem(word, Dictionary.analyzeWord(word).english ? "en" : "th");
        Intent intent = new Intent(this, TranslatorsActivity.class);
        intent.putExtra("w", item);
        startActivity(intent);
    }
}
