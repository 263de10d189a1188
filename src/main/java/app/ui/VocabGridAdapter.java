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
 * Grid of vocabulary category titles. n is the text size level (0, 1, 2) and m the theme mode (1 is
 * black); both are read on every bind, so a change shows after notifyDataSetChanged.
 */
public class VocabGridAdapter extends ArrayAdapter<CategoryInfo> {

  private Context context;
  private int layoutResId;
  private List<CategoryInfo> items;

  public int n;
  public int m = 0;

  public VocabGridAdapter(Context context, int layoutResId, List<CategoryInfo> items, int n) {
    super(context, layoutResId, items);
    this.context = context;
    this.layoutResId = layoutResId;
    this.items = items;
    this.n = n;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    final ViewHolder holder;
    if ( convertView == null) {
      convertView = LayoutInflater.from(this.getContext()).inflate(this.layoutResId, null);
      holder = new ViewHolder();
      holder.title = (TextView) convertView.findViewById(R.id.title);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    CategoryInfo item = items.get(position);
    holder.title.setText(item.title);
    holder.title.setTextColor(ColorResolver.getColor(context, m == 1 ? R.color.white : R.color.black));
    // Levels 0 and 2 pick small and large sizes; any other value uses the middle size.
    switch (n) {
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
