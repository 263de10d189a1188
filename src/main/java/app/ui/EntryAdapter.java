/*
 * Binds a list of FlaggedPair entries into rows, each showing the entry's value, a flag image
 * looked up by region code, and a background color chosen from the entry's picked and saved flags.
 * getView reuses recycled rows through a ViewHolder stored as the view tag, so the three child
 * views are looked up only once per inflated row. All three colors are resolved once in the
 * constructor and reused on every bind.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.thana.thaidictquick.R;

import java.util.List;

import app.lang.FlaggedPair;
import app.lang.Language;
import app.util.ColorResolver;

public class EntryAdapter extends ArrayAdapter<FlaggedPair> {

  private Context context;
  private int layoutResId;
  private List<FlaggedPair> entries;

  private int accentColor;
  private int selectedColor;
  private int defaultColor;

  public EntryAdapter(Context context, int layoutResId, List<FlaggedPair> entries) {
    super(context, layoutResId, entries);
    this.context = context;
    this.layoutResId = layoutResId;
    this.entries = entries;
    // The accent comes from the app's color resource through ColorResolver, while the other two
    // shades are fixed literals.
    this.accentColor = ColorResolver.getColor(context,R.color.accent_);
    this.defaultColor = Color.parseColor("#cccddd");
    this.selectedColor = Color.parseColor("#aaabbb");
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    ViewHolder holder;
    if (convertView == null) {
      // Inflating with a null root means the row's own root layout params are not applied by a
      // parent.
      convertView = LayoutInflater.from(this.getContext()).inflate(this.layoutResId, null);

      holder = new ViewHolder();
      holder.textView = convertView.findViewById(R.id.textView);
      holder.imageView = convertView.findViewById(R.id.imageView);
      holder.container = convertView.findViewById(R.id.container);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    FlaggedPair entry = this.entries.get(position);
    holder.textView.setText(entry.value);

    String code = Language.toRegionCode(entry.key);
    // getIdentifier returns 0 when no drawable with that region-code name exists in the app
    // package.
    int resId = this.context.getResources().getIdentifier(code, "drawable", this.context.getPackageName());
    holder.imageView.setImageResource(resId);
    // The image is made visible only when a drawable was found, meaning an id above 0.
    if (resId>0) {
      holder.imageView.setVisibility(View.VISIBLE);
    }


    // Picked takes precedence over saved; an entry that is both gets the accent color.
    int color = 0;
    if (entry.picked)
      color = accentColor;
    else if (entry.saved)
      color = selectedColor;
    else
      color = defaultColor;
    holder.container.setBackgroundColor(color);

    return convertView;
  }

  /**
   * Caches a row's child views; it is stored as the row's tag so recycled rows skip findViewById.
   */
  public class ViewHolder {
    public TextView textView;
    public ImageView imageView;
    public ViewGroup container;
  }
}
