/*
 * Renders dictionary suggestions as styled text: the word is split into pieces around the current
 * query, each piece gets bold color and size spans, and an optional tail of lookup keys is
 * appended in a plain hint color. setQuery supplies the query and display mode used by later
 * binds, and the theme stored in shared preferences picks dark or light row colors on each bind.
 * buildSpans turns the pieces into Dimensions records whose width and height are character offsets
 * into the final string. Taps and long presses go to the SuggestionClickListener with the row
 * position.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import info.thana.thaidictquick.App;
import info.thana.thaidictquick.R;
import info.thana.thaidictquick.SuggestionItem;

import java.util.ArrayList;
import java.util.List;

import app.data.Dictionary;
import app.lang.AppSettings;
import app.lang.Dimensions;
import app.util.ColorResolver;

public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.ViewHolder> {

  private List<SuggestionItem> suggestions;
  SuggestionClickListener listener;
  private Context context;
  private String query;
  SharedPreferences prefs;
  /**
   * textColor and hintColor are reassigned on each bind before buildSpans reads them;
   * matchedTextColor is set only by setQuery.
   */
  private int textColor,matchedTextColor, hintColor, displayMode;

  public SuggestionAdapter(List<SuggestionItem> suggestions, Context context) {

    this.suggestions = suggestions;
    this.context = context;
    this.query=null;
    this.prefs = context.getSharedPreferences(Dictionary.prefsName, Context.MODE_PRIVATE );
  }

  @Override
  public SuggestionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    View view = LayoutInflater.from(parent.getContext())
      .inflate(R.layout.suggestion_listitem,parent,false);
    return new ViewHolder(view);
  }

  public void setOnSuggestionClickListener(SuggestionClickListener onSuggestionClickListener){
    this.listener = onSuggestionClickListener;
  }

  @Override
  public int getItemCount() {
    return this.suggestions.size();
  }

  /**
   * mode feeds the size factor in buildSpans. The query is kept only when the Hlp setting is on
   * and text is non-null; otherwise it is cleared and no piece gets the match color.
   */
  public void setQuery(String text,int mode ){

    this.displayMode= mode;
    if(AppSettings.getHlp() && text!=null ) {
      this.query = text;
      this.matchedTextColor = App.getAccentColor(this.context);
    }
    else
      query = null;
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, final int position) {

    SuggestionItem item = suggestions.get(position);
    // Theme value 1 selects the dark scheme; any other value, including the default 0 when the key
    // is unset, selects the light one.
    if(prefs.getInt(Dictionary.themeKey,0)==1){
      holder.itemView.setBackgroundColor( Color.BLACK );
      textColor = ColorResolver.getColor(this.context, R.color.white);
      hintColor = ColorResolver.getColor(this.context, R.color.gray0);
    }
    else {
      holder.itemView.setBackgroundColor( Color.WHITE );
      textColor = ColorResolver.getColor(this.context, R.color.gray6);
      hintColor = ColorResolver.getColor(this.context, R.color.gray3);
    }
    String word = item.word;

    int matchIndex=0, len=0;
    if(this.query!=null  ){
      len = query.length();
      // indexOf is case-sensitive and returns -1 when the query is absent, which falls into the
      // matchIndex<=0 branch.
      matchIndex = word.indexOf(this.query);
    }

    String[] strings ;
    // Both a match at index 0 and no match land here: the first len characters become a separate
    // piece whenever the word is longer than a non-empty query. Example: word "house" with query
    // "hou" gives "hou" and "se"; when the word does not contain the query the split still happens
    // at len, and the case-insensitive compare in buildSpans decides the color.
    if(matchIndex<=0){
      if( word.length()>len && len!=0)
        strings = new String[]{ word.substring(0,len), word.substring(len) };
      else
        strings= new String[]{ word };
    }
    else{
      // Example: word "lighthouse" with query "house" gives matchIndex 5 and matchEnd 10, equal to
      // the length, so two pieces "light" and "house"; a match inside the word gives three pieces.
      int matchEnd = matchIndex + this.query.length();
      if (matchEnd==word.length()){
        strings = new String[]{ word.substring(0,matchIndex), word.substring(matchIndex,matchEnd) };
      }
      else{
        strings = new String[]{
          word.substring(0,matchIndex), word.substring(matchIndex,matchEnd), word.substring(matchEnd,word.length())
        };
      }
    }

    String tail = null;

    boolean hasMore=false;
    if ( AppSettings.loadSuggestionMode() == 1) {
      // The hint tail is built only in suggestion mode 1, from at most five lookup keys.
      List lookUps= Dictionary.getLookupKeys(item.word,5);
      int size= lookUps.size();
      tail="\n";
      // Keys are joined with ", "; hasMore ends true only when the loop stops before the last key,
      // so "..." marks keys that were left out.
      for(int k=0; k<size && k<5;++k){
        tail+= (String) lookUps.get(k);
        if(k<size-1){
          tail = tail +", ";
          hasMore=true;
        }
        else
          hasMore=false;
        // The length counts the leading newline and separators, and the check runs after a key is
        // added, so the tail can pass 32 characters by up to one key.
        if(tail.length()> 32 ){
          break;
        }
      }
      if(hasMore){
        tail+="...";
      }
      // The tail is appended after the pieces so the tail span, which buildSpans starts where the
      // pieces end, lines up with this string.
      word+=tail;
    }

    List<Dimensions> dims = buildSpans(strings, tail, this.query);

    SpannableString spannable = new SpannableString (word);

    for(Dimensions dimension:dims){
      // width and height hold the span's start and end. Spans of zero end are skipped; empty
      // pieces are already left out by buildSpans.
      if(dimension.height != 0) {
        // All three spans cover the same range and use flags 0.
        spannable.setSpan(new ForegroundColorSpan(dimension.color), dimension.width, dimension.height, 0);
        spannable.setSpan(new RelativeSizeSpan(dimension.relativeSize), dimension.width, dimension.height, 0);
        spannable.setSpan(new StyleSpan(dimension.style), dimension.width, dimension.height, 0);
      }
    }
    holder.title.setText(spannable);
  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public ViewGroup layout;

    public ViewHolder(View itemView) {
      super(itemView);
      this.title = itemView.findViewById(R.id.textview);
      this.layout = itemView.findViewById(R.id.linearLayout);

      this.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view){
          // The listener must be set before any tap or this throws NullPointerException.
          listener.onSuggestionClick(view, getAbsoluteAdapterPosition());
        }
      });

      this.itemView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view){
          listener.onSuggestionLongClick(view, getAbsoluteAdapterPosition());
          // Returning true consumes the long press so no ordinary click follows it.
          return true;
        }
      });
    }
  }

  /**
   * Walks the pieces in order with a running offset, giving each non-empty piece a bold span at
   * 1.3 times the mode factor; with a non-empty query, a piece equal to the query ignoring case
   * gets matchedTextColor and the others textColor. The tail, when present, follows at the plain
   * mode factor in hintColor with normal style.
   */
  private List<Dimensions> buildSpans(String[] strings, String tail, String query){
    List<Dimensions> spans= new ArrayList<Dimensions>();
    float em=1.0f;

    // Mode 0 gives factor 0.9 and mode 2 gives 1.2, while others keep 1.0. Example: in mode 2 word
    // pieces are 1.3 × 1.2 = 1.56 times the base size.
    switch (displayMode){
      case 0:
        em =0.9f;
        break;
      case 2:
        em=1.2f;
    }

    int start=0, end;
    if(query!= null && query.length()>0) {
      for(String s:strings){
        end = start + s.length();
        if(s.length()>0){
          Dimensions dim= new Dimensions(start,end);
          if(s.equalsIgnoreCase (query)) {
            dim.relativeSize =  1.3f * em;
            dim.color = this.matchedTextColor;
          }
          else {
            dim.relativeSize =  1.3f * em;
            dim.color = textColor;
          }
          dim.style = Typeface.BOLD;
          spans.add(dim);
        }

        // Advancing for every piece keeps the offsets aligned with the concatenated word, since an
        // empty piece adds zero.
        start = end;

      }
    }
    else{

      for(String s:strings){
        end = start+ s.length();
        if(s.length()> 0 ) {
          Dimensions dim= new Dimensions(start,end);
          dim.relativeSize =  1.3f * em;
          dim.color = textColor;
          dim.style = Typeface.BOLD;
          spans.add(dim);
        }
        start = end;
      }
    }

    if(tail!=null && tail.length()>0){
      end = start+ tail.length();
      Dimensions dim= new Dimensions( start, end);
      dim.relativeSize =  em;
      dim.color = hintColor;
      dim.style = Typeface.NORMAL;

      spans.add(dim);
    }

    return spans;
  }

  public interface SuggestionClickListener {
    public void onSuggestionClick(View view, int position);
    public void onSuggestionLongClick(View view, int position);
  }
}
