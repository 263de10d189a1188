/*
 * Adapts a string array for a spinner by wrapping each value in a Label, in array order, and
 * showing its text in an inflated spinner_item row. Item ids are simply the positions.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import info.thana.thaidictquick.R;

import java.util.ArrayList;

import app.lang.Label;

public class SpinnerAdapter extends BaseAdapter {

  private LayoutInflater inflater;
  private ArrayList<Label> items;

  public SpinnerAdapter(Context context, String[] values) {
    this.inflater = LayoutInflater.from(context);
    // Capacity is preset to the array length; a null array throws NullPointerException here.
    this.items = new ArrayList<Label>(values.length);
    for (String value: values) {
      items.add(new Label(value));
    }
  }

  @Override
  public int getCount() {
    return this.items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    ViewHolder holder;
    if (convertView == null) {
      holder = new ViewHolder();
      // Inflated against the parent without attaching, so the parent's layout params apply to the
      // row.
      convertView = inflater.inflate(R.layout.spinner_item, parent, false);
      holder.title = convertView.findViewById(R.id.title);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    Label label = items.get(position);
    holder.title.setText(label.text);
    // The tag is set on every bind, new rows included, so the cast in the recycled branch always
    // finds a holder.
    convertView.setTag(holder);
    return convertView;
  }

  public class ViewHolder {
    TextView title;
  }
}
