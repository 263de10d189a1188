/*
 * Binds SourceItem entries into rows showing the item's title, with a fixed gray background when
 * the item is checked and a transparent one otherwise. Rows are recycled through a ViewHolder
 * stored as the view tag, and a fresh background drawable is set on every bind so a reused row
 * never keeps an earlier item's state.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import info.thana.thaidictquick.R;

import java.util.List;

import app.lang.SourceItem;
import app.util.ColorResolver;

public class TitleAdapter extends ArrayAdapter<SourceItem> {

  private Context context;
  private int layoutResId;
  private List<SourceItem> items;

  int highlightColor;

  public TitleAdapter(Context context, int layoutResId, List<SourceItem> items) {
    super(context, layoutResId, items);
    this.context = context;
    context.getResources();
    this.layoutResId = layoutResId;
    this.items = items;
    // Fixed gray used as the background of checked items.
    this.highlightColor = Color.parseColor("#AAAAAA");
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    final ViewHolder holder;
    if ( convertView == null) {
      // Inflating with a null root means the row's own root layout params are not applied by a
      // parent.
      convertView = LayoutInflater.from(this.getContext()).inflate(this.layoutResId, null);
      holder = new ViewHolder();
      holder.title = convertView.findViewById(R.id.title);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    SourceItem parcel = items.get(position);
    holder.title.setText(parcel.title);

    Drawable background;
    if (parcel.checked){
      background = new ColorDrawable(highlightColor);
    }else{
      background = new ColorDrawable(ColorResolver.getColor(context,android.R.color.transparent));
    }
    // Set on each bind, checked or not, because recycled rows keep their previous background
    // otherwise.
    convertView.setBackground(background);


    return convertView;
  }

  /**
   * Caches a row's title view; stored as the row's tag.
   */
  public class ViewHolder {
    public TextView title;
  }
}
