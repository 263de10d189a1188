/*
 * Builds each row of a RecyclerView over a list of Choice entries entirely in code. Each row has a
 * header with the headword, an optional one-line meaning, a gloss and a bookmark heart, followed
 * by a card listing the word's synonym sets with tappable synonyms and antonyms. Every bind clears
 * the row and rebuilds it from Dictionary lookups, so no per-row view state survives recycling.
 * updateSettings supplies text size, padding and colors and must run before rows are bound,
 * because padding and both colors start at zero. Taps route back to the hosting LookupActivity to
 * look words up or speak them, or start the review and synset screens.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import app.activity.LookupActivity;
import app.data.Dictionary;
import app.lang.SelectionCallback;
import app.lang.SpanRange;
import app.model.Choice;
import app.util.ColorResolver;

import info.thana.thaidictquick.App;
import info.thana.thaidictquick.R;
import info.thana.thaidictquick.activity.ReviewActivity;
import info.thana.thaidictquick.activity.SynsetsActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AcademicAdapter extends RecyclerView.Adapter<AcademicAdapter.AcademicViewHolder> {

  /**
   * Holds the row's outer frame, whose padding depends on the position, and the inner container
   * that onBindViewHolder empties and refills on every bind.
   */
  public static class AcademicViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout container;
    public FrameLayout frame;

    public AcademicViewHolder(View v) {
      super(v);
      container = v.findViewById(R.id.linearLayout);
      frame = v.findViewById(R.id.frame_layout);
    }
  }

  /**
   * Kept by reference, so binding and getItemCount see whatever the caller's list holds at that
   * moment.
   */
  private final List<Choice> items;
  LookupActivity activity;
  /**
   * Base text size in sp for every label; it is 1 until updateSettings replaces it with 18, 20 or
   * 24.
   */
  int textSize = 1;
  /**
   * Base spacing in pixels, 8 times the display scale; every margin in a row is a multiple or a
   * half of it.
   */
  int padding;
  /**
   * Mode 0 adds the tappable meaning line under each headword and makes the synonym card header
   * open the synset screen; any other value shows neither.
   */
  int mode;
  ViewGroup parent;
  private int soundColor;
  private int accentColor;
  float scale = 1;

  // Provide a suitable constructor (depends on the kind of dataset)
  public AcademicAdapter(List<Choice> myDataset, Context ctx, int mode, ViewGroup parent) {
    items = myDataset;
    // Throws ClassCastException unless the context is a LookupActivity, whose lookup, speech and
    // theme members the adapter uses throughout.
    activity = (LookupActivity) ctx;
    this.mode=mode;
    this.parent=parent;
  }

  private void openReviewFromAdd(View view) {
    openReview();
  }

  private void onHeartClick(final String headword, View view) {
    final ImageView icon = (ImageView) view;
    // The state is read before toggling, so removing means the word was bookmarked, and the icon
    // and message that follow describe the new state.
    boolean removing = Dictionary.isBookmarked(headword);
    if (removing) {
      Dictionary.removeBookmark(headword);
    } else {
      Dictionary.addBookmarkFromSearch(headword);
    }
    if (!removing) {
      // ic_heart1 marks a bookmarked word, the same choice onBindViewHolder makes when it first
      // draws the icon.
      icon.setImageDrawable(ColorResolver.getDrawable(activity,R.drawable.ic_heart1));
      // Both branches show a short Snackbar naming the headword, with an action that opens the
      // review screen.
      App.showSnackbar(activity, parent, "เพิ่ม " + headword + " เข้าใน" + "การทบทวน", Snackbar.LENGTH_SHORT,
          "ทบทวน", view1 -> openReviewFromAdd(view1));
    } else {
      icon.setImageDrawable(ColorResolver.getDrawable(activity,R.drawable.ic_heart2));
      App.showSnackbar(activity, parent, "นำ " + headword + " ออกจาก" + "การทบทวน", Snackbar.LENGTH_SHORT,
          "ทบทวน", view12 -> openReviewFromRemove(view12));
    }
  }

  private void openReviewFromRemove(View view) {
    openReview();
  }

  private void onHeadwordClick(String headword, View view) {
    activity.showLookup(headword);
  }

  private void onSentenceClick(String headword, View view) {
    activity.speakEnglishAsync(headword);
  }

  /**
   * Starts the synset screen with extra m set to s and CLEAR_TOP, then finishes the lookup
   * activity, so pressing back does not return to it.
   */
  private void openSynsets(View view) {
    Intent intent = new Intent(activity,SynsetsActivity.class);
    intent.putExtra("m","s");
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    activity.startActivity(intent);
    activity.finish();
  }
  private void onSynonymClick(String headword, View view) {
    activity.showLookup(headword);
  }
  /**
   * Maps size level 0 to 18 sp, 1 to 20 sp and anything else to 24 sp; e.g. level 1 with scale 2.0
   * gives textSize 20 and padding 16 px. Rows already on screen keep their old sizes until they
   * are rebound.
   */
  public void updateSettings(int textSize, int boldColor, float scale) {
    this.scale = scale;
    this.padding = (int) (8 * scale);
    switch(textSize) {
      case 0:
        this.textSize = 18;
        break;
      case 1:
        this.textSize = 20;
        break;
      case 2:
      default:
        this.textSize = 24;
        break;
    }
    soundColor= ColorResolver.getColor(activity,R.color.sound);
    TypedValue th=new TypedValue();
    // The accent color comes from the activity theme's accentColor attribute with references
    // resolved, so th.data holds the final color value.
    activity.theme.resolveAttribute(R.attr.accentColor, th,true);
    accentColor=th.data;
  }

  // Create new views (invoked by the layout manager)
  @Override
  public AcademicAdapter.AcademicViewHolder onCreateViewHolder(ViewGroup parent,
      int viewType) {

    View v = LayoutInflater.from(parent.getContext())
      .inflate(R.layout.academic_listitem, parent, false);
    return new AcademicViewHolder(v);
  }

  // Replace the contents of a view (invoked by the layout manager)
  @Override
  public void onBindViewHolder(AcademicViewHolder holder, int position) {
    FrameLayout frame=holder.frame;
    // Only the first row gets top padding; each later row relies on the previous row's bottom
    // padding, so the gap between rows stays one padding wide.
    if(position==0) {
      frame.setPadding(padding, padding, padding, padding);
    }else {
      frame.setPadding(padding, 0,padding, padding);
    }

    // A recycled holder still holds the previous row's views, so the container must be emptied
    // before anything is added.
    holder.container.removeAllViews();
    Choice item = items.get(position);
    String headword = item.word;
    // Maps synset keys to their entries; the loop below reads them by index through keyAt.
    SparseArray<List<Choice>> synsets = Dictionary.getSynsets(headword);

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    // A FrameLayout lets the heart icon overlay the top end corner of the word column instead of
    // taking its own space.
    FrameLayout headerFrame = new FrameLayout(activity);
    headerFrame.setLayoutParams(params);
    holder.container.addView(headerFrame);

    boolean bookmarked = Dictionary.isBookmarked(headword);

    FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    LinearLayout headerColumn = new LinearLayout(activity);
    headerColumn.setOrientation(LinearLayout.VERTICAL);
    headerColumn.setLayoutParams(frameParams);
    headerFrame.addView(headerColumn);


    LinearLayout.LayoutParams wordLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // The right margin of five paddings keeps the headword and meaning clear of the heart overlaid
    // at the top end.
    wordLayoutParams.setMargins(padding, 0, padding*5, padding);

    LinearLayout wordLayout = new LinearLayout(activity);
    wordLayout.setOrientation(LinearLayout.HORIZONTAL);
    wordLayout.setLayoutParams(wordLayoutParams);
    headerColumn.addView(wordLayout);


    FrameLayout.LayoutParams heartIconParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    heartIconParams.setMargins(0, padding/2, padding/2, padding/2);
    heartIconParams.gravity = Gravity.TOP | Gravity.END;

    ImageView heartIcon = new ImageView(activity);
    heartIcon.setLayoutParams(heartIconParams);
    heartIcon.setImageDrawable(bookmarked ? ColorResolver.getDrawable(activity,R.drawable.ic_heart1) :
      ColorResolver.getDrawable(activity,R.drawable.ic_heart2));
    // The listener captures this row's headword, so a recycled icon never toggles a word from an
    // earlier bind.
    heartIcon.setOnClickListener(view -> onHeartClick(headword, view));
    headerFrame.addView(heartIcon);


    LinearLayout.LayoutParams wordButtonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    wordButtonLayoutParams.setMargins(0, 0, 0, 0);
    wordButtonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

    TextView wordButton = new TextView(activity);
    wordButton.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
    wordButton.setTextColor(Color.BLACK);
    wordButton.setText(item.word);
    // The headword is 4 sp above the base, e.g. 24 sp at base 20.
    wordButton.setTextSize(textSize + 4);
    wordButton.setOnClickListener(view -> onHeadwordClick(headword, view));
    wordButton.setLayoutParams(wordButtonLayoutParams);
    wordLayout.addView(wordButton);


    LinearLayout.LayoutParams btnSentMarginParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    btnSentMarginParams.setMargins(padding, 0, 0, 0);
    btnSentMarginParams.gravity = Gravity.BOTTOM;
    // The meaning is cut to one line, and tapping it passes the headword, not the meaning, to
    // speakEnglishAsync.
    if(mode==0) {
      TextView btnSent = new TextView(activity);
      btnSent.setTextColor(soundColor);
      btnSent.setText(item.meaning);
      btnSent.setTextSize(textSize);
      btnSent.setOnClickListener(view -> onSentenceClick(headword, view));
      btnSent.setLayoutParams(btnSentMarginParams);
      btnSent.setMaxLines(1);
      wordLayout.addView(btnSent);
    }


    String txt = Dictionary.getWordText(headword);
    if (txt != null) {
      TextView wordGloss = new TextView(activity);
      wordGloss.setTextColor(Color.DKGRAY);
      wordGloss.setText(txt);
      wordGloss.setTextSize(textSize - 2);
      // The gloss shares the meaning line's params object, so it gets the same left margin of one
      // padding.
      wordGloss.setLayoutParams(btnSentMarginParams);
      wordGloss.setTextIsSelectable(true);
      // The gloss is selectable, and its text selection menu is driven by a SelectionCallback
      // bound to the activity.
      wordGloss.setCustomSelectionActionModeCallback(new SelectionCallback(activity, wordGloss));
      headerColumn.addView(wordGloss);
    }


    int numOfSets = synsets.size();
    // The card is built only when the word has at least one synset; otherwise the row ends after
    // the header.
    if (numOfSets != 0) {
      CardView cardView = new CardView(activity);
      LinearLayout.LayoutParams cardViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      cardViewParams.setMargins(padding/2, padding*2, padding/2, padding/2);
      cardView.setLayoutParams(cardViewParams);
      cardView.setCardBackgroundColor(Color.WHITE);

      FrameLayout.LayoutParams frameParamsMP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

      LinearLayout cardColumn = new LinearLayout(activity);
      cardColumn.setOrientation(LinearLayout.VERTICAL);
      cardColumn.setLayoutParams(frameParamsMP);
      cardView.addView(cardColumn);

      LinearLayout.LayoutParams linearLayoutMatchParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      linearLayoutMatchParams.setMargins(0, 0, 0, padding);

      FrameLayout cardHeaderBar = new FrameLayout(activity);
      cardHeaderBar.setLayoutParams(linearLayoutMatchParams);
      cardHeaderBar.setBackgroundColor(accentColor);
      cardColumn.addView(cardHeaderBar);


      FrameLayout.LayoutParams cardHeaderParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      cardHeaderParams.setMargins(padding/2, padding/2, padding/2, padding/2);
      cardHeaderParams.gravity = Gravity.CENTER_HORIZONTAL;

      TextView cardHeader = new TextView(activity);
      cardHeader.setTextColor(Color.WHITE);
      // One set gives the singular label, two or more the plural.
      cardHeader.setText(numOfSets > 1 ? "SYNONYM SETS" : "SYNONYM SET");
      cardHeader.setTypeface(Typeface.DEFAULT_BOLD);
      cardHeader.setLayoutParams(cardHeaderParams);
      // The header label stays at 12 sp whatever the size setting.
      cardHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
      if(mode==0) {
        cardHeader.setClickable(true);
        cardHeader.setOnClickListener(view -> openSynsets(view));
      }
      cardHeaderBar.addView(cardHeader);

      holder.container.addView(cardView);

      for (int i = 0; i < numOfSets; i++) {
        // keyAt(i) followed by get gives the i-th set in the SparseArray's ascending key order.
        List<Choice> synGroup = synsets.get(synsets.keyAt(i));

        // One params object is shared by the set's headword and its gloss, centring both with side
        // margins of one padding.
        LinearLayout.LayoutParams headwordParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headwordParams.gravity = Gravity.CENTER_HORIZONTAL;
        headwordParams.setMargins(padding, 0, padding, 0);

        TextView synsetWord = new TextView(activity);
        synsetWord.setTextColor(Color.BLACK);
        synsetWord.setTextSize(textSize);
        synsetWord.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        synsetWord.setLayoutParams(headwordParams);
        cardColumn.addView(synsetWord);


        TextView glossTxt = new TextView(activity);
        glossTxt.setTextColor(Color.DKGRAY);
        glossTxt.setTextSize(textSize - 2);
        glossTxt.setLayoutParams(headwordParams);
        glossTxt.setTextIsSelectable(true);
        glossTxt.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        glossTxt.setCustomSelectionActionModeCallback(new SelectionCallback(activity, glossTxt));
        cardColumn.addView(glossTxt);


        LinearLayout.LayoutParams synonymsParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        synonymsParam.setMargins(padding, padding, padding, padding);
        synonymsParam.gravity = Gravity.CENTER_HORIZONTAL;

        // The synonyms view is added even when a set has no tag-1 entries, leaving it with empty
        // text. LinkMovementMethod is what makes its ClickableSpans respond to taps.
        TextView synonyms = new TextView(activity);
        synonyms.setTextColor(Color.BLACK);
        synonyms.setTextSize(textSize - 2);
        synonyms.setLayoutParams(synonymsParam);
        synonyms.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        synonyms.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
        synonyms.setMovementMethod(LinkMovementMethod.getInstance());
        cardColumn.addView(synonyms);

        Iterator<Choice> iterator = synGroup.iterator();
        List<SpanRange> synonymSpans = new ArrayList<>();
        List<SpanRange> antonymSpans = new ArrayList<>();
        StringBuilder synWords = new StringBuilder();
        StringBuilder antonymWords = new StringBuilder();
        // Running offsets into synWords and antonymWords where the next word's span starts.
        int synonymPos = 0, antonymPos = 0;
        // tag 0 is the synset word itself, 1 a synonym, 2 an antonym
        while (iterator.hasNext()) {
          Choice next = iterator.next();
          String syn = next.word;
          // Entries with any other tag are skipped.
          switch (next.tag) {
            case 0:
              // If a set has several tag-0 entries, the last one decides the text and the lookup
              // target.
              synsetWord.setText(syn);
              synsetWord.setOnClickListener(view -> onSynonymClick(syn, view));
              // Views are created afresh on every bind, so hiding the gloss here cannot carry over
              // into another row.
              String synGloss = Dictionary.getWordText(next.word);
              if (synGloss != null) {
                glossTxt.setText(synGloss);
              } else {
                // Hides only the gloss; if no tag-0 entry exists the gloss view stays visible
                // with no text.
                glossTxt.setVisibility(View.GONE);
              }
              break;
            case 1:
              synWords.append(syn);
              // The span ends at synonymPos plus the word length, exclusive; e.g. words "big" then
              // "large" give ranges 0-3 and 4-9, since each word is followed by one full-width
              // space.
              int synonymEnd = synonymPos + next.word.length();
              // Each span captures its own word and is drawn in plain black without an underline,
              // so links look like ordinary text.
              ClickableSpan synonymSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                  activity.showLookup(syn);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                  ds.setColor(Color.BLACK);
                  ds.setUnderlineText(false);
                }
              };
              synonymSpans.add(new SpanRange(synonymSpan, synonymPos, synonymEnd));
              synWords.append("　");
              synonymPos = synonymEnd + 1;
              break;
            case 2:
              antonymWords.append(syn);
              // Same offset scheme as for synonyms, kept separately because antonyms go into their
              // own text view.
              int antonymEnd = antonymPos + next.word.length();
              ClickableSpan antonymSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                  activity.showLookup(syn);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                  ds.setColor(Color.BLACK);
                  ds.setUnderlineText(false);
                }
              };
              antonymSpans.add(new SpanRange(antonymSpan, antonymPos, antonymEnd));
              antonymWords.append("　");
              antonymPos = antonymEnd + 1;
              break;
          }
        }

        SpannableString spannableString = new SpannableString(synWords);
        for (SpanRange spanRange : synonymSpans) {
          // Each span covers only its word, so the full-width space appended after every word,
          // including the last, stays outside every link.
          spannableString.setSpan(spanRange.span, spanRange.start, spanRange.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        synonyms.setText(spannableString);


        // The antonym label and list are added only when the set has at least one tag-2 entry.
        if (antonymSpans.size() > 0) {
          LinearLayout.LayoutParams antonymLabelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          antonymLabelParams.setMargins(padding, padding + 1, padding, 0);
          antonymLabelParams.gravity = Gravity.CENTER_HORIZONTAL;

          TextView antonymHeaderTxt = new TextView(activity);
          antonymHeaderTxt.setTextColor(accentColor);
          antonymHeaderTxt.setText("ANTONYMS");
          antonymHeaderTxt.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
          // The label is 0.7 times the base size, e.g. 14 sp at base 20.
          antonymHeaderTxt.setTextSize(textSize * 0.7f);
          antonymHeaderTxt.setLayoutParams(antonymLabelParams);
          antonymHeaderTxt.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
          cardColumn.addView(antonymHeaderTxt);

          LinearLayout.LayoutParams antonymTxtParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          antonymTxtParams.setMargins(padding, padding, padding, padding);
          antonymTxtParams.gravity = Gravity.CENTER_HORIZONTAL;

          TextView antonymTxt = new TextView(activity);
          antonymTxt.setTextColor(Color.BLACK);
          antonymTxt.setTextSize(textSize - 2);
          antonymTxt.setLayoutParams(antonymTxtParams);
          antonymTxt.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
          antonymTxt.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
          antonymTxt.setMovementMethod(LinkMovementMethod.getInstance());
          cardColumn.addView(antonymTxt);

          // The same variable is reused, since the synonym text has already been handed to its
          // view.
          spannableString = new SpannableString(antonymWords);
          for (SpanRange spanRange : antonymSpans) {
            spannableString.setSpan(spanRange.span, spanRange.start, spanRange.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          }
          antonymTxt.setText(spannableString);
        }

        // A one-pixel gray line separates consecutive sets, so none follows the last set.
        if (i < numOfSets - 1) {
          LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
          separatorParams.setMargins(0, padding, 0, padding);
          View horizSeparator = new View(activity);
          horizSeparator.setBackgroundColor(Color.GRAY);
          horizSeparator.setLayoutParams(separatorParams);
          cardColumn.addView(horizSeparator);
        }
      }
    }

  }

  // Return the size of your dataset (invoked by the layout manager)
  @Override
  public int getItemCount() {
    // The count comes from the shared list, so it changes whenever the caller changes that list.
    return items.size();
  }

  /**
   * Starts the review screen with CLEAR_TOP; unlike openSynsets, this leaves the lookup activity
   * running beneath it.
   */
  public void openReview() {
    Intent intent = new Intent(activity, ReviewActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    activity.startActivity(intent);
  }
}
