/*
 * Supplies a grid of levelCount numbered cells, where the cell at position p shows level p+1. In
 * mode 0 each cell's icon reflects progress against AppSettings.getMlv(): levels below it show the
 * correct mark, the level equal to it shows no icon, and higher levels show the lock. Taps on the
 * title and on the icon are forwarded with the position to an optional LevelClickListener assigned
 * through the public field.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import info.thana.thaidictquick.R;

import app.lang.AppSettings;

public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.ViewHolder> {

  public int mode;
  public int levelCount;
  public LevelClickListener listener;
  Drawable lockDrawable, correctDrawable;

  public LevelAdapter(Context context, int mode, int levelCount, int defaultImageId) {

    this.mode = mode;
    this.levelCount = levelCount;
    // Both drawables are loaded once and the same instances are shared by every cell.
    lockDrawable = context.getDrawable(R.drawable.lock);
    correctDrawable = context.getDrawable(R.drawable.correct);
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
      .inflate(R.layout.level_griditem,parent,false);
    return new ViewHolder(view);
  }

  @Override
  public int getItemCount() {
    return this.levelCount;
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, final int position) {

    int level = position+1;
    // The position is stored in the view tags so each click handler reads the position of the cell
    // as currently bound when tapped.
    holder.title.setTag(position);
    holder.icon.setTag(position);

    holder.title.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if(listener!=null){
          // setTag boxed the position as Integer, so this cast unboxes it; with no listener set
          // the tap is ignored.
          int tag= (int)  view.getTag();
          listener.onLevelClick (tag);
        }
      }
    });

    holder.icon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if(listener!=null){
          int tag= (int)  view.getTag();
          listener.onIconClick (tag);
        }
      }
    });

    holder.title.setText (String.valueOf(level));

    // Example: with getMlv() returning 3, levels 1 and 2 get the correct icon, level 3 shows none,
    // and level 4 onward gets the lock.
    int maxLevel= AppSettings.getMlv();
    // In any other mode the icon is not touched, so it keeps whatever the layout or an earlier
    // bind left on it.
    if(mode==0){
      if( level < maxLevel){
        holder.icon.setImageDrawable(correctDrawable);
        holder.icon.setVisibility(View.VISIBLE);
      }
      else if(level==maxLevel){
        holder.icon.setVisibility(View.GONE);
      } else{
        holder.icon.setImageDrawable(lockDrawable);
        holder.icon.setVisibility(View.VISIBLE);
      }


    }

  }

  public static class ViewHolder extends RecyclerView.ViewHolder  {

    public TextView title;
    public ImageView icon;

    public ViewHolder(View itemView) {
      super(itemView);

      this.title = itemView.findViewById(R.id.title);
      this.icon = itemView.findViewById(R.id.icon);
    }


  }
  /**
   * Receives the zero-based cell position, not the level number shown.
   */
  public interface LevelClickListener{
    void onLevelClick(int position);
    void onIconClick(int position);
  }

}
