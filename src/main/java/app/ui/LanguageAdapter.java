/*
 * Binds FlaggedRecord items into rows that show a title, a gray background when the record is
 * checked, and up to two flag images chosen from the record's first and second codes. A code of
 * "all" hides its flag; any other code is mapped to a region code and looked up as a drawable in
 * the app package. Rows are recycled through a ViewHolder kept as the view tag, so each bind must
 * reset every visual property it touches.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.thana.thaidictquick.R;

import java.util.List;

import app.lang.FlaggedRecord;
import app.lang.Language;
import app.util.ColorResolver;

public class LanguageAdapter extends ArrayAdapter<FlaggedRecord> {

  private Context context;
  private int layoutResId;
  private List<FlaggedRecord> items;
  /**
   * Cached from the context once so each bind reuses it for drawable lookups.
   */
  private Resources resources;

  /**
   * Fixed gray used as the background of checked records.
   */
  int grayColor;

  public LanguageAdapter(Context context, int layoutResId, List<FlaggedRecord> items) {
    super(context, layoutResId, items);
    this.context = context;
    this.resources = context.getResources();
    this.layoutResId = layoutResId;
    this.items = items;
    this.grayColor = Color.parseColor("#AAAAAA");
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
      holder.flag1 = convertView.findViewById(R.id.flag1);
      holder.flag2 = convertView.findViewById(R.id.flag2);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    FlaggedRecord record = items.get(position);
    holder.title.setText(record.title);

    // Background is set on every bind so a recycled row never keeps the gray of a checked
    // item.
    Drawable background;
    if(record.checked)
      background= new ColorDrawable(grayColor);
    else
      background= new ColorDrawable(ColorResolver.getColor(context,android.R.color.transparent));
    convertView.setBackground(background);


    int resId;
    // Comparing against the literal keeps null safe only if firstCode is never null; a null firstCode throws
    // here.
    if(record.firstCode.equals("all")){
      // GONE rather than INVISIBLE, so a hidden flag takes no space in the row.
      holder.flag1.setVisibility(View.GONE);
    }else {
      // Set back to VISIBLE on each non-"all" bind because a recycled row may have hidden this
      // flag for an earlier record.
      holder.flag1.setVisibility(View.VISIBLE);
      String code = Language.toRegionCode(record.firstCode);
      // getIdentifier returns 0 when no drawable matches the region code.
      resId = this.resources.getIdentifier(code, "drawable", this.context.getPackageName());
      holder.flag1.setImageResource(resId);
    }
    if(record.secondCode.equals("all")){
      holder.flag2.setVisibility(View.GONE);
    }else{
      holder.flag2.setVisibility(View.VISIBLE);
      String code = Language.toRegionCode(record.secondCode);
      resId = this.resources.getIdentifier(code, "drawable", this.context.getPackageName());
      holder.flag2.setImageResource(resId);
    }
    holder.title.setText(record.title);
    return convertView;
  }

  /**
   * Caches the title and both flag views of a row; stored as the row's tag.
   */
  public class ViewHolder {
    public TextView title;
    public ImageView flag1;
    public ImageView flag2;
  }
}
