/*
 * Lists QuizItem questions, each shown as its question text with a question mark appended, in
 * black at one of three text sizes. The size comes from fontSize, set through setFontSize or the
 * public field: 0 gives 15sp, 2 gives 19sp, and any other value 17sp, taking effect on rows bound
 * afterwards. Taps and long presses go to the QuestionClickListener with the row's adapter
 * position.
 */
package app.ui;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import info.thana.thaidictquick.R;

import java.util.List;

import app.model.QuizItem;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.ViewHolder> {

  private final List<QuizItem> questions;
  QuestionClickListener listener;
  public int fontSize;
  int textColor;

  public QuestionAdapter(List<QuizItem> list) {

    // 1 selects the middle 17sp size in onBindViewHolder.
    this.fontSize = 1;
    this.questions =  list;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    View view = LayoutInflater.from(parent.getContext())
      .inflate(R.layout.question_listitem,parent,false);
    return new ViewHolder(view);
  }

  public void setOnQuestionClickListener(QuestionClickListener onQuestionClickListener){
    this.listener = onQuestionClickListener;
  }

  @Override
  public int getItemCount() {
    return this.questions.size();
  }

  public void setFontSize(int fontSize, int color){

    this.fontSize= fontSize;
  }
  @Override
  public void onBindViewHolder(ViewHolder holder, final int position) {

    QuizItem question = questions.get(position);
    // concat throws NullPointerException if the question text is null.
    String text = question.question.concat("?");

    holder.title.setText(text);
    // Black is set on each bind, replacing the color applied when the holder was created.
    holder.title.setTextColor(Color.BLACK);
    float textSizeSp=17;
    // Example: fontSize 0 gives 15sp, 2 gives 19sp, while 1 or any other value keeps the 17sp
    // default.
    switch (fontSize){
      case 0:
        textSizeSp=15;
        break;
      case 2: textSizeSp=19;
        break;
    }
    holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSizeSp);
  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    public TextView title;

    public ViewHolder(View itemView) {
      super(itemView);
      this.title = itemView.findViewById(R.id.textview);
      this.title.setTextColor(textColor);
      this.itemView.setOnClickListener(view -> {
        handleClick(view);
      });
      this.itemView.setOnLongClickListener(view -> handleLongClick(view));
    }

    private void handleClick(View view) {
      // The listener must be set before any tap or this throws NullPointerException;
      // getAdapterPosition returns NO_POSITION if the row is unbound.
      QuestionAdapter.this.listener.onItemClick (view,this.getAdapterPosition());
    }

    private boolean handleLongClick(View view){
      QuestionAdapter.this.listener.onItemLongClick(view, this.getAdapterPosition());
      // Returning true consumes the long press so no ordinary click follows it.
      return true;
    }

  }

  public interface QuestionClickListener {
    void onItemLongClick(View view, int position);
    void onItemClick(View view, int position);
  }
}
