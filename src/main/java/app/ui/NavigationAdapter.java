/*
 * Shows a list of Token options, each as a row with its label and an icon whose resource id is
 * taken from the token's flags value. Taps on a row are reported to the listener set through
 * setOnItemClickListener, together with the row's adapter position.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import info.thana.thaidictquick.R;

import java.util.List;

import app.lang.Token;

public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.ViewHolder> {

  private List<Token> items;
  ItemClickListener listener;

  public NavigationAdapter(List<Token> list) {
    this.items = list;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    View view = LayoutInflater.from(parent.getContext())
      .inflate(R.layout.navigation_listitem,parent,false);
    return new ViewHolder(view);
  }

  public void setOnItemClickListener(ItemClickListener onItemClickListener){
    this.listener = onItemClickListener;
  }

  @Override
  public int getItemCount() {
    return this.items.size();
  }

  @Override
  public void onBindViewHolder(NavigationAdapter.ViewHolder holder, final int position) {

    Token option = items.get(position);
    holder.title.setText(option.label);
    // flags is passed straight to setImageResource, so it must hold a drawable resource id.
    holder.icon.setImageResource(option.flags);
  }


  public class ViewHolder extends RecyclerView.ViewHolder {

    private TextView title;
    private ImageView icon;

    public ViewHolder(View itemView) {
      super(itemView);
      this.title = itemView.findViewById(R.id.title);
      this.icon = itemView.findViewById(R.id.icon);

      // The listener is read only when a tap happens, so it must be set before any row is tapped;
      // with none set this call throws NullPointerException.
      this.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view){
          // getAbsoluteAdapterPosition returns NO_POSITION, which is -1, if the row is no longer
          // bound to an item.
          listener.onItemClick(view, getAbsoluteAdapterPosition());
        }
      });
    }
  }

  public interface ItemClickListener {
    void onItemClick(View view, int position);
  }
}
