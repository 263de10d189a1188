/*
 * Binds vocabulary category titles into grid cells, reusing each recycled cell's ViewHolder so the
 * title view is looked up only once per inflated cell.
 */
package app.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import info.thana.thaidictquick.R;

import java.util.List;

import app.model.CategoryInfo;
import app.util.ColorResolver;

/**
 * Grid of vocabulary category titles, sized by textSizeLevel (0, 1, 2) and colored by themeMode (1 is
 * black); both are read on every bind, so a change shows after notifyDataSetChanged.
 */
public class VocabGridAdapter extends ArrayAdapter<CategoryInfo> {

  private Context context;
  private int layoutResId;
  private List<CategoryInfo> items;

  /**
   * Any value other than 0 or 2 falls to the 16sp default, so level 1 and any out-of-range level
   * look the same.
   */
  public int textSizeLevel;
  public int themeMode = 0;

  public VocabGridAdapter(Context context, int layoutResId, List<CategoryInfo> items, int textSizeLevel) {
    super(context, layoutResId, items);
    this.context = context;
    this.layoutResId = layoutResId;
    this.items = items;
    this.textSizeLevel = textSizeLevel;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    final ViewHolder holder;
    // Only a freshly inflated view needs its title looked up; the holder is kept in the view's tag
    // so later binds of that same view skip the lookup.
    if ( convertView == null) {
      convertView = LayoutInflater.from(this.getContext()).inflate(this.layoutResId, null);
      holder = new ViewHolder();
      holder.title = convertView.findViewById(R.id.title);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    CategoryInfo item = items.get(position);
    holder.title.setText(item.title);
    // Colour and size are set on every bind, not only at inflation, because a reused view may
    // still carry the values of an earlier bind.
    holder.title.setTextColor(ColorResolver.getColor(context, themeMode == 1 ? R.color.white : R.color.black));
    // Example: level 0 gives 14sp, level 2 gives 18sp, and level 1 or any other value gives 16sp.
    switch (textSizeLevel) {
      case 0:
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        break;
      case 2:
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        break;
      default:
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    return convertView;
  }

  public class ViewHolder {
    public TextView title;
  }
}
