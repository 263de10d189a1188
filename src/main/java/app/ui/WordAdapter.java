/*
 * Adapts a list of WordItem entries to rows that show a headword and an optional detail line,
 * sized by textSizeLevel and colored by highlight. Taps, long presses and taps on the speak icon
 * are forwarded with the row position to the Listener given to setListener, and do nothing while
 * none is set.
 */
package app.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.WordItem;
import app.util.ColorResolver;

import info.thana.thaidictquick.R;

import java.util.List;

public class WordAdapter extends ArrayAdapter<WordItem> {
  private final Context context;
  private final int layoutResId;
  /**
   * 1 selects the text2 and word_c2 colors; any other value selects text and word_c.
   */
  public int highlight=0;
  /**
   * 0 gives 15 sp headwords and 13 sp details, 2 gives 19 and 15, and any other value gives 17 and
   * 14.
   */
  public int textSizeLevel = 0;
  Listener listener;

  public interface Listener {
    void onItemClick(final View view, final int pos);

    void onSpeakClick(int pos);

    void onItemLongClick(final View view, final int pos);
  }

  public WordAdapter(int layoutResourceId, List<WordItem> mObjects, Context context) {
    super(context, layoutResourceId, mObjects);
    this.context = context;
    layoutResId = layoutResourceId;
  }

  private void handleSpeak(int index, View v) {
    if (listener != null)
      listener.onSpeakClick(index);
  }

  private void handleItemClick(View view, int index, View v) {
    if (listener != null)
      listener.onItemClick(view, index);
  }

  /**
   * Returns true even with no listener, so the long press is consumed and no tap follows it.
   */
  private boolean handleItemLongClick(View view, int index, View v) {
    if (listener != null)
      listener.onItemLongClick(view, index);
    return true;
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  @Override
  public View getView(final int index, View convertView, ViewGroup parent) {
    // Inflated with no parent, so the root's layout parameters from the XML are not applied; a
    // recycled view is reused as given.
    if (convertView == null)
      convertView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
    WordItem o = getItem(index);
    // For a null item the view is returned unchanged.
    if (o != null) {
      TextView headwordText = convertView.findViewById(R.id.textView);
      TextView detailText = convertView.findViewById(R.id.textView2);
      ImageView speak = convertView.findViewById(R.id.speak);
      // Listeners are set on every call, so a recycled row reports its current index instead of
      // the one it was first bound to.
      speak.setOnClickListener(v -> handleSpeak(index, v));
      final LinearLayout linearLayout = convertView.findViewById(R.id.linearLayout);
      final View cv = convertView;
      // The listener receives cv, the whole row, not the inner layout that was tapped.
      linearLayout.setOnClickListener(v -> handleItemClick(cv, index, v));
      linearLayout.setOnLongClickListener(v -> handleItemLongClick(cv, index, v));

      // Only the two text views are null-checked, so the layout may omit them; the speak icon and
      // inner layout must exist.
      if (headwordText != null) {
        headwordText.setText(o.headword);
        headwordText.setTextColor(ColorResolver.getColor(context,highlight==1?R.color.text2:R.color.text));
        switch (textSizeLevel) {
          case 0:
            headwordText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            break;
          case 2:
            headwordText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            break;
          default:
            headwordText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }
      }

      if (detailText != null) {
        if(o.detail==null || o.detail.length()<1) {
          detailText.setVisibility(View.GONE);
        }else {
          detailText.setText(o.detail);
          // Visibility is restored explicitly because a recycled row may have been hidden for an
          // earlier item with no detail.
          detailText.setVisibility(View.VISIBLE);
        }
        detailText.setTextColor(ColorResolver.getColor(context,highlight==1?R.color.word_c2:R.color.word_c));
        switch (textSizeLevel) {
          case 0:
            detailText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            break;
          case 2:
            detailText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            break;
          default:
            detailText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
      }
    }

    return convertView;
  }
}
