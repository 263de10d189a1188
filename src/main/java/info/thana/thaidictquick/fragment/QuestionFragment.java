/*
 * Builds the question list page. On view creation it reads every question row from the Dictionary
 * cursor into QuizItem objects, hands that list to a QuestionAdapter with this fragment as click
 * listener, and shows it in a divided vertical RecyclerView. A tap maps the tapped row's position
 * back to its QuizItem and starts QuestionActivity with that item's id, while long presses do
 * nothing.
 */
package info.thana.thaidictquick.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import info.thana.thaidictquick.R;
import info.thana.thaidictquick.activity.QuestionActivity;

import java.util.ArrayList;
import java.util.List;

import app.activity.BaseActivity;
import app.data.Dictionary;
import app.lang.DividerDecoration;
import app.model.QuizItem;
import app.ui.QuestionAdapter;

/**
 * The "English is fun" questions; a tap opens the question with its answer.
 */
public class QuestionFragment extends Fragment implements QuestionAdapter.QuestionClickListener {

    RecyclerView recyclerView;
    QuestionAdapter adapter;
    List<QuizItem> questions;
    BaseActivity activity;
    View rootView;

    /**
     * Gives the fragment an empty argument Bundle; onCreateView reads no argument from it.
     */
    public static QuestionFragment newInstance() {
        QuestionFragment fragment = new QuestionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host to be a BaseActivity, or it throws ClassCastException; the
        // host's displayMode later sets the adapter's font size.
        activity = (BaseActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_question, container, false);
        recyclerView = rootView.findViewById(R.id.list);

        // Only _id and Q are read here; QuestionActivity loads the answer by id.
        questions = new ArrayList<>();
        Cursor cursor = Dictionary.getQuestions();
        while (cursor.moveToNext()) {
            QuizItem item = new QuizItem();
            item.id = cursor.getInt(0);
            item.question = cursor.getString(1);
            questions.add(item);
        }
        // The cursor is closed once every row is read, because the list keeps only the values
        // taken from the two columns.
        cursor.close();

        adapter = new QuestionAdapter(questions);
        adapter.setOnQuestionClickListener(this);
        adapter.setFontSize(activity.displayMode, 0);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getDrawable(activity, R.drawable.divider)));
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(activity, QuestionActivity.class);
        // The position indexes the same list the adapter was built from, so the adapter's row
        // order and this list's order must stay equal.
        intent.putExtra("id", questions.get(position).id);
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }
}
