/*
 * Shows the dictionary entry for the current word, built in code rather than from layout XML.
 * refresh looks the word up, groups the matches by part of speech, and builds the head word,
 * definitions, related words, notes, synonyms, antonyms and samples, each with an optional
 * tappable speaker icon. Slower work runs on the fragment's executor and posts its views back
 * through a main-looper Handler: a secondary search on a stemmed or particle-trimmed key, synonym
 * sets, a quiz question and the "more" search. refresh must run before any builder, because it
 * sets the sizes, spacing, screen width and colors the builders read.
 */
package app.definition;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.snackbar.Snackbar;

import info.thana.thaidictquick.App;
import info.thana.thaidictquick.R;
import info.thana.thaidictquick.Scroll;
import info.thana.thaidictquick.activity.QuestionsActivity;
import info.thana.thaidictquick.activity.SynsetsActivity;
import info.thana.thaidictquick.activity.WebsActivity;
import info.thana.thaidictquick.activity.WordActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import app.lang.AppSettings;
import app.lang.ExecutorUtils;
import app.lang.SelectionCallback;
import app.lang.SpanRange;
import app.lang.ThaiStemmer;

import app.data.Dictionary;

import app.model.Choice;
import app.model.IrregularVerb;
import app.model.QuizItem;
import app.model.DictEntry;

/**
 * Fields such as activity, word, showHeader, index, wordInfo, rootView, contentLayout, textScale,
 * paddingPx, halfPaddingPx and accentColor are used here but not declared in this class. The
 * fragment is also the click listener for its option controls, its buttons and every word link it
 * creates, so all of them go through the single onClick below.
 */
public class DefinitionFragment extends WordFragment implements View.OnClickListener {
    private LinearLayout mainLayout, resultsLayout, synsetLayout;
    private Button moreButton, example_button, collocation_button;
    /**
     * Section captions for the entry views. When showHeader is set, refresh replaces them with
     * Thai captions before building anything.
     */
    String relevant_label = "Relevant", antonym_label = "Antonym", synonym_label = "Synonym", sample_label = "Sample";
    /**
     * During refresh these briefly hold color resource ids, which are then resolved to the color
     * ints the builders use. soundColor is always resolved from the same resource.
     */
    int textColor, labelColor, soundColor, wordColor, posColor, exampleColor, noteColor;
    /**
     * These are defaults only. refresh overwrites the sizes, paddings and indent for display modes
     * 0 to 2, then scales indent, spacing and paddings by textScale. tc_start is the pixel x
     * offset the link-wrapping estimate assumes for a row's first link, and screenWidth is the
     * width at which a row wraps.
     */
    int bigTextSize = 23, listTextSize = 23, smallTextSize = 16, screenWidth, paddingBottom = 3, paddingTop = 1, tc_start = 82, indent, spacing;
    /**
     * Cached result of Dictionary.findMatches. refresh queries only while it is null. showResults
     * and showMoreResults read its size to decide whether the not-found message is needed.
     */
    public ArrayList<DictEntry> wordList = null;
    /**
     * Entries from wordList keyed by category. refresh rebuilds it and passes it to a builder as
     * the groups of one head word.
     */
    HashMap<String, List<DictEntry>> wordGroups;
    AppCompatRadioButton full, brief;
    AppCompatCheckBox th_ex, th_sp, en_ex, en_sp;
    TextView display, display_ex, display_sp, en_link, questionText, answerText; //questions
    float fontScale = 1.0f;
    /**
     * Copied from AppSettings.getM on each refresh. It selects buildEntryViewsFull over
     * buildEntryViews for both the main lookup and the secondary results.
     */
    boolean fullMode;
    CardView card_box, questionCard;
    AdView adView, adViewMr;
    /**
     * Not-found message view; null means it is not yet in mainLayout for this refresh.
     */
    TextView resultTv = null;
    /**
     * Runs the secondary search, the synset load, the quiz load and the more search. refresh shuts
     * the old executor down and creates a new one, so tasks from an earlier refresh were queued on
     * a different executor.
     */
    ExecutorService executor;
    /**
     * Builds one head word's entry: a header LinearLayout first, holding the head word and
     * pronunciation, then one vertical layout per part-of-speech group in sortPosTags order. With
     * a non-null layout, the header and every group are attached to it and the returned list holds
     * only the header. With null, they come back in order for the caller to add. lookMore hides
     * synonyms, antonyms and samples; shortSearch swaps the language roles.
     */
    private List<LinearLayout>  buildEntryViewsFull(HashMap<String, List<DictEntry>> headwordText, String head_word, ViewGroup layout, boolean lookMore, boolean shortSearch) {
        // This variant reads the four display options from the checkbox states, unlike
        // buildEntryViews, which reads AppSettings. refresh copies AppSettings into these
        // checkboxes only while AppSettings.getBx is on.
        boolean s_th_sp = th_sp.isChecked();
        boolean s_en_sp = en_sp.isChecked();
        boolean s_th_ex = th_ex.isChecked();
        boolean s_en_ex = en_ex.isChecked();


        List<LinearLayout> results = new ArrayList<>();
        boolean headerFlag = showHeader;
        // headerFlag decides which language plays the head-word role. When it is true, the head
        // word and samples follow the English speaker and example options, and the definitions
        // follow the Thai speaker option; when false, the roles reverse.
        if(shortSearch)headerFlag = !showHeader;
        LinearLayout window = new LinearLayout(activity);
        window.setOrientation(LinearLayout.VERTICAL);
        window.setPadding(24, 28, 0, 0);
        results.add(window);
        TextView mainWord = new TextView(activity);
        mainWord.setTextIsSelectable(true);
        mainWord.setTextSize(bigTextSize * 1.35f);
        mainWord.setTextColor(wordColor);
        mainWord.setMovementMethod(LinkMovementMethod.getInstance());
        mainWord.setCustomSelectionActionModeCallback(new SelectionCallback(activity, mainWord));

        // The head word gets a speaker icon only when the option for its role's language is on.
        boolean speakWord = (headerFlag && s_en_sp || !headerFlag && s_th_sp);

        int endOfWord = head_word.length();
        if (speakWord) {
            int insertImage = endOfWord;
            final String wordForSpeak = head_word;
            // The four trailing spaces give the spans room. For a 3-character head word the text
            // is 7 characters long: the clickable span covers 3 to 6 and the speaker image
            // replaces character 4, so a tap on the icon or the spaces beside it speaks the word.
            SpannableString headWord = new SpannableString(wordForSpeak + "    ");
            ClickableSpan speaker = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // The speech language is chosen from the text itself through
                    // Dictionary.analyzeWord, not from headerFlag, so a Thai head word is spoken
                    // in Thai even in the English role.
                    if (Dictionary.analyzeWord(wordForSpeak).english) activity.speakByLanguage(wordForSpeak, "en");
                    else activity.speakByLanguage(wordForSpeak, "th");
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Removes the underline a ClickableSpan draws by default, so the spaces around
                    // the icon do not show as a link.
                    ds.setUnderlineText(false);
                }
            };
            headWord.setSpan(speaker, insertImage, insertImage + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The icon is sized by fontScale from the display mode, and its look follows index,
            // which refresh sets from the activity's theme mode.
            ImageSpan imageSpan = App.createSpeakSpan(fontScale, index);
            headWord.setSpan(imageSpan, insertImage + 1, insertImage + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            mainWord.setText(headWord);
        } else  mainWord.setText(head_word);

        // The header is attached before the groups so it stays first in layout. Its children are
        // added only after the loop, once the pronunciation is known.
        if(layout!=null)layout.addView(window);

        // Ends as the rd value of the last entry visited, and that value is what the header shows.
        // It stays null only when no group holds any entry.
        String sound = null;
        for(String pos : sortPosTags(headwordText.keySet())){
            TextView pos_view = new TextView(activity);
            pos_view.setTextSize(bigTextSize*0.7f);
            pos_view.setTextColor(posColor);
            pos_view.setTypeface(null, Typeface.BOLD);
            pos_view.setText(((posLabel(pos))));

            LinearLayout posLayout = new LinearLayout(activity);
            posLayout.setOrientation(LinearLayout.VERTICAL);
            posLayout.setPadding(24, 20, 8, 4);
            posLayout.addView(pos_view);

            List<DictEntry> wordEntries = headwordText.get(pos);
            for (DictEntry entry: wordEntries) {//for meaning
                // Only the first entry ever seen is kept, because every later entry finds wordInfo
                // already set.
                if(wordInfo==null)wordInfo = entry;
                String pron = entry.rd;
                sound = pron;
                LinearLayout meaningsLayout = new LinearLayout(activity);
                meaningsLayout.setOrientation(LinearLayout.VERTICAL);
                meaningsLayout.setPadding(24, 4,  15, 4);

                if (entry.meaning != null) {
                    // The two-character bullet prefix is part of the text, so definitionStart
                    // already counts it when the speaker spans are placed after the meaning.
                    String definition = "\u2022 " + entry.meaning;
                    final String str = entry.meaning;
                    int definitionStart = definition.length();
                    if (definitionStart > 0) {
                        TextView definition_tv = new TextView(activity);
                        definition_tv.setTextIsSelectable(true);
                        definition_tv.setTextSize(bigTextSize);
                        definition_tv.setTextColor(textColor);
                        definition_tv.setPadding(0, paddingTop, 0, paddingBottom);
                        definition_tv.setMovementMethod(LinkMovementMethod.getInstance());
                        definition_tv.setCustomSelectionActionModeCallback(new SelectionCallback(activity, definition_tv));
                        meaningsLayout.addView(definition_tv);
                        // Definitions take the speaker option of the language opposite to the head
                        // word's role.
                        if (!headerFlag && s_en_sp || headerFlag && s_th_sp) {
                            SpannableString meaning = new SpannableString(definition +"    ");
                            meaning.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(@NonNull View widget) {
                                    if (Dictionary.analyzeWord(str).english) activity.speakByLanguage(str, "en");
                                    else activity.speakByLanguage(str, "th");
                                }

                                @Override
                                public void updateDrawState(@NonNull TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setUnderlineText(false);
                                }
                            }, definitionStart, definitionStart + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ImageSpan imageSpan = App.createSpeakSpan(fontScale, index);
                            meaning.setSpan(imageSpan, definitionStart + 1, definitionStart + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            definition_tv.setText(meaning);
                        }
                        else definition_tv.setText(definition);
                    }
                }
                String relevant = entry.related;
                // Related words appear in both the main and the secondary results. Each one
                // becomes an underlined TextView whose click goes to this fragment's onClick
                // TextView branch, which opens it as a new lookup.
                if(relevant!=null && relevant.length()>0) {//relevant
                    TextView label = new TextView(activity);
                    label.setText(relevant_label);
                    label.setTextSize(smallTextSize);
                    label.setTextColor(labelColor);
                    label.setTypeface(Typeface.DEFAULT_BOLD);
                    label.setPadding(0, 0, 0, -2);
                    meaningsLayout.addView(label);
                    LinearLayout flex = new LinearLayout(activity);
                    flex.setOrientation(LinearLayout.HORIZONTAL);
                    meaningsLayout.addView(flex);
                    String[] synonyms;
                    // With headerFlag the list is split on commas, otherwise on semicolons; each
                    // piece is trimmed before display.
                    if (headerFlag) synonyms = relevant.split(",");
                    else synonyms = relevant.split(";");
                    int len = synonyms.length;
                    TextView linkView = null;
                    // pl_x estimates the right edge of the current row's last link, starting at
                    // tc_start. Example with indent 15, spacing 7 and a 1080-pixel screen: a
                    // 200-wide first link ends at 82+15+200=297. The next starts at 297+14, and a
                    // 300-wide one ends at 611. A link whose end reaches 1080 moves to a new row,
                    // and pl_x restarts at 82+15 plus its width.
                    int pl_x = tc_start;
                    int synonymTvStart = 0;
                    for (int i = 0; i < len; i++) {
                        String singleSynonym = synonyms[i].trim();
                        linkView = new TextView(activity);
                        linkView.setText((singleSynonym));
                        linkView.setTextColor(textColor);
                        // The paint is fetched before the size and typeface are set. It is the
                        // view's own TextPaint, so getTextBounds below measures with listTextSize
                        // and the sans-serif face.
                        Paint paint = linkView.getPaint();
                        linkView.setTextSize(listTextSize);
                        linkView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                        if (i == 0) {
                            synonymTvStart = pl_x + indent;
                            linkView.setPadding(indent, 0, 0, paddingBottom);
                            //first item
                        } else {
                            synonymTvStart = pl_x + spacing*2;
                            linkView.setPadding(spacing*2, 0, 0, paddingBottom);
                        }
                        linkView.setOnClickListener(this);
                        linkView.setPaintFlags(linkView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        int ulen = singleSynonym.length();
                        Rect bounds = new Rect();
                        paint.getTextBounds(singleSynonym, 0, ulen, bounds);
                        int textWidth = bounds.width();
                        pl_x = synonymTvStart + textWidth;
                        // Only the overflowing link moves to the new row, and its padding is reset
                        // from spacing*2 to indent because it is now first in that row.
                        if (pl_x >= screenWidth) {
                            //move to next line
                            linkView.setPadding(indent, 0, 0, paddingBottom);
                            pl_x = tc_start + indent + textWidth;
                            flex = new LinearLayout(activity);
                            flex.setOrientation(LinearLayout.HORIZONTAL);
                            meaningsLayout.addView(flex);
                        }
                        flex.addView(linkView);
                    }//end for
                } //relevant
                //note
                String note = entry.ds;
                String note_label = "";
                // A note is shown only when present and non-empty, in noteColor at 0.9 of the main
                // size.
                if(note!=null &&  note.length()>0) {
                    TextView note_tv = new TextView(activity);
                    note_tv.setTextIsSelectable(true);
                    note_tv.setTextSize(bigTextSize*0.9f);
                    note_tv.setTextColor(noteColor);
                    note_tv.setPadding(0, 0, 0, paddingBottom);
                    meaningsLayout.addView(note_tv);
                    note_tv.setText((note_label + note));
                    note_tv.setCustomSelectionActionModeCallback(new SelectionCallback(activity, note_tv));
                }
                //end of note
                if(!lookMore){
                    String synonyms = entry.synonyms;
                    if(synonyms!=null && synonyms.length()>0) {//synonym
                        TextView label = new TextView(activity);
                        label.setText(synonym_label);
                        label.setTextSize(smallTextSize);
                        label.setTextColor(labelColor);
                        label.setTypeface(Typeface.DEFAULT_BOLD);
                        label.setPadding(0, 0, 0, -2);
                        meaningsLayout.addView(label);
                        LinearLayout flex = new LinearLayout(activity);
                        flex.setOrientation(LinearLayout.HORIZONTAL);
                        meaningsLayout.addView(flex);
                        int pl_x = tc_start;
                        TextView linkView = null;
                        String[] synonyms1;
                        // Synonyms and antonyms split on showHeader itself, using semicolons when
                        // it is set and commas otherwise, so the shortSearch flip does not affect
                        // them.
                        if(showHeader)synonyms1 = synonyms.split(";");
                        else synonyms1 = synonyms.split(",");
                        int len = synonyms1.length;
                        int synonymTvStart = 0;
                        for(int i = 0; i < len; i++){
                            final String singleSynonym = synonyms1[i].trim();
                            linkView = new TextView(activity);
                            linkView.setText(singleSynonym);
                            linkView.setTextColor(textColor);
                            Paint paint = linkView.getPaint();
                            linkView.setTextSize(listTextSize);
                            linkView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                            if (i == 0) {
                                synonymTvStart = pl_x + indent;
                                linkView.setPadding(indent, 0, 0, paddingBottom);
                                //first item
                            } else {
                                synonymTvStart = pl_x + spacing*2;
                                linkView.setPadding(spacing*2, 0, 0, paddingBottom);
                            }
                            linkView.setOnClickListener(this);
                            linkView.setPaintFlags(linkView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            int ulen = singleSynonym.length();
                            Rect bounds = new Rect();
                            paint.getTextBounds(singleSynonym, 0, ulen, bounds);
                            int textWidth = bounds.width();
                            pl_x = synonymTvStart + textWidth;
                            if (pl_x >= screenWidth) {
                                //move to next line
                                linkView.setPadding(indent, 0, 0, paddingBottom);
                                pl_x = tc_start + indent + textWidth;
                                flex = new LinearLayout(activity);
                                flex.setOrientation(LinearLayout.HORIZONTAL);
                                meaningsLayout.addView(flex);
                            }
                            flex.addView(linkView);
                        }//end for
                    }//end if synonym
                    String antonyms = entry.antonyms;
                    // Uses the same row-wrapping estimate as related words and synonyms, with
                    // antonymTvStart as the estimated left edge of each link.
                    if(antonyms!=null &&  antonyms.length()>0){//antonym
                        TextView label = new TextView(activity);
                        label.setText((antonym_label));
                        label.setTextSize(smallTextSize);
                        label.setTextColor(labelColor);
                        label.setTypeface(Typeface.DEFAULT_BOLD);
                        label.setPadding(0, 0, 0, -2);
                        meaningsLayout.addView(label);
                        LinearLayout flex = new LinearLayout(activity);
                        flex.setOrientation(LinearLayout.HORIZONTAL);
                        meaningsLayout.addView(flex);
                        int pl_x = tc_start;
                        TextView linkView = null;
                        String[] antonyms1 = null;
                        if(showHeader)antonyms1 = antonyms.split(";");
                        else antonyms1 = antonyms.split(",");
                        int len = antonyms1.length;
                        int antonymTvStart = 0;
                        for(int i = 0; i < len; i++){
                            final String singleAntonym = antonyms1[i].trim();
                            linkView = new TextView(activity);
                            linkView.setText((singleAntonym));
                            linkView.setTextColor(textColor);
                            Paint paint = linkView.getPaint();
                            linkView.setTextSize(listTextSize);
                            linkView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                            if (i == 0) {
                                antonymTvStart = pl_x + indent;
                                linkView.setPadding(indent, 0, 0, paddingBottom);
                                //first item
                            } else {
                                antonymTvStart = pl_x + spacing*2;
                                linkView.setPadding(spacing*2, 0, 0, paddingBottom);
                            }
                            linkView.setOnClickListener(this);
                            linkView.setPaintFlags(linkView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            int ulen = singleAntonym.length();
                            Rect bounds = new Rect();
                            paint.getTextBounds(singleAntonym, 0, ulen, bounds);
                            int textWidth = bounds.width();
                            pl_x = antonymTvStart + textWidth;
                            if (pl_x >= screenWidth) {
                                //move to next line
                                linkView.setPadding(indent, 0, 0, paddingBottom);
                                pl_x = tc_start + indent + textWidth;
                                flex = new LinearLayout(activity);
                                flex.setOrientation(LinearLayout.HORIZONTAL);
                                meaningsLayout.addView(flex);
                            }
                            flex.addView(linkView);
                        }//end for
                    }//end antonym
                    //sample
                    if(headerFlag && s_en_ex || !headerFlag && s_th_ex && !shortSearch){//sample
                        String sample = entry.sample;
                        // A null or empty sample adds neither the caption nor the text.
                        if(sample!=null) {
                            int sampleStart = sample.length();
                            if (sampleStart > 0) {
                                TextView caption = new TextView(activity);
                                caption.setText(sample_label);
                                caption.setTextSize(smallTextSize);
                                caption.setTextColor(labelColor);
                                caption.setTypeface(Typeface.DEFAULT_BOLD);
                                caption.setPadding(0, 0, 0, -2);
                                meaningsLayout.addView(caption);
                                TextView meaning = new TextView(activity);
                                meaning.setTextIsSelectable(true);
                                meaning.setTextSize(bigTextSize * 0.8f);
                                meaning.setTextColor(exampleColor);
                                meaning.setPadding(0, 0, 0, paddingBottom);
                                meaning.setMovementMethod(LinkMovementMethod.getInstance());
                                meaning.setCustomSelectionActionModeCallback(new SelectionCallback(activity, meaning));
                                meaningsLayout.addView(meaning);
                                if (headerFlag && s_en_sp || !headerFlag && s_th_sp) {
                                    SpannableString sampleMeaning = new SpannableString(sample +"    ");
                                    final String sam = sample;
                                    sampleMeaning.setSpan(new ClickableSpan() {
                                        @Override
                                        public void onClick(@NonNull View widget) {
                                            if (Dictionary.analyzeWord(sam).english) activity.speakByLanguage(sam, "en");
                                            else activity.speakByLanguage(sam, "th");
                                        }

                                        @Override
                                        public void updateDrawState(@NonNull TextPaint ds) {
                                            super.updateDrawState(ds);
                                            ds.setUnderlineText(false);
                                        }
                                    }, sampleStart, sampleStart + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    // Sample speaker icons are drawn at 0.8 of fontScale, matching
                                    // the 0.8 text size used for samples.
                                    float old_scale = fontScale;
                                    ImageSpan imageSpan = App.createSpeakSpan(old_scale* 0.8f, index);
                                    sampleMeaning.setSpan(imageSpan, sampleStart + 1, sampleStart + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    meaning.setText(sampleMeaning);
                                } else meaning.setText(sample);
                            }//sample start
                        }//sample
                    }//sample ends
                }//end detail layout
                posLayout.addView(meaningsLayout);
            }//definition
            // With a target layout each group is attached to it directly; otherwise the group
            // joins the returned list after the header.
            if (layout != null) layout.addView(posLayout);
            else results.add(posLayout);
        }//pos
        // With no entries there is no pronunciation, so the bare head word is added without a row.
        if(sound==null) window.addView(mainWord);
        else {
            FrameLayout.LayoutParams rowParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout wordRow = new LinearLayout(activity);
            wordRow.setOrientation(LinearLayout.HORIZONTAL);
            wordRow.setLayoutParams(rowParams);

            wordRow.addView(mainWord);
            String snd = sound;
            // An empty pronunciation leaves the row holding only the head word.
            if (snd.length()> 0) {
                String pron2 = sound;
                TextView soundView = new TextView(activity);
                soundView.setCustomSelectionActionModeCallback(new SelectionCallback(activity, soundView));
                soundView.setTextIsSelectable(true);
                soundView.setTextSize(bigTextSize*0.9f);
                soundView.setTextColor(soundColor);
                wordRow.addView(soundView);
                // Without an icon, two leading spaces separate the word from its pronunciation.
                // With an icon, the icon's trailing spaces already do that, and the pronunciation
                // is centered vertically in the row.
                if (!speakWord) {
                    soundView.setText("  " + pron2);
                } else {
                    LinearLayout.LayoutParams soundParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    soundParams.gravity = Gravity.CENTER_VERTICAL;
                    soundView.setLayoutParams(soundParams);
                    soundView.setText(pron2);
                }
            }
            window.addView(wordRow);
        }
        return results;
    }
    /**
     * Brief-mode counterpart of buildEntryViewsFull, with the same return contract: the header
     * first, then, when layout is null, one layout per part-of-speech group. It reads the options
     * from AppSettings, shows related words only when lookup_options is set, shows no synonyms or
     * antonyms, and shows the note whenever one exists.
     */
    private List<LinearLayout> buildEntryViews(HashMap<String, List<DictEntry>> headwordText, String head_word, ViewGroup layout, boolean lookup_options){
        LinearLayout window = new LinearLayout(activity);
        window.setOrientation(LinearLayout.VERTICAL);
        window.setPadding(24, 28, 0, 0);
        List<LinearLayout> results = new ArrayList<>();
        results.add(window);
        TextView mainWord = new TextView(activity);
        mainWord.setTextIsSelectable(true);
        mainWord.setTextSize(bigTextSize * 1.35f);
        mainWord.setTextColor(wordColor);
        mainWord.setMovementMethod(LinkMovementMethod.getInstance());
        mainWord.setCustomSelectionActionModeCallback(new SelectionCallback(activity, mainWord));
        // getNt, getNe, getNu and getNf are the settings onClick stores for th_sp, en_sp, th_ex
        // and en_ex. A checkbox change saves and refreshes, so the two sources agree afterwards.
        boolean s_th_sp = AppSettings.getNt();
        boolean s_en_sp = AppSettings.getNe();
        boolean s_th_ex = AppSettings.getNu();
        boolean s_en_ex = AppSettings.getNf();
        boolean headerFlag = showHeader;
        // The secondary results swap the language roles, exactly as shortSearch does in the full
        // builder.
        if(lookup_options)headerFlag = !headerFlag;
        boolean speakWord = (headerFlag && s_en_sp || !headerFlag && s_th_sp);

        if(speakWord) {
            int end_word = head_word.length();
            final String wordForSpeak = head_word;
            SpannableString headWord = new SpannableString(wordForSpeak + "    ");
            ClickableSpan speaker = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (Dictionary.analyzeWord(wordForSpeak).english) activity.speakByLanguage(wordForSpeak, "en");
                    else activity.speakByLanguage(wordForSpeak, "th");
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            // For a 5-character word the text is 9 characters long: the click span covers 5 to 8
            // and the icon replaces character 6.
            headWord.setSpan(speaker, end_word, end_word + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ImageSpan imageSpan = App.createSpeakSpan(fontScale, index);
            headWord.setSpan(imageSpan, end_word + 1, end_word + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            mainWord.setText(headWord);
        } else mainWord.setText(head_word);
        if (layout != null) layout.addView(window);
        String sound = null;
        for(String pos : sortPosTags(headwordText.keySet())){
            TextView pos_view = new TextView(activity);
            pos_view.setTextIsSelectable(true);
            pos_view.setTextSize(bigTextSize*0.7f);
            pos_view.setTextColor(posColor);
            pos_view.setTypeface(null, Typeface.BOLD);
            pos_view.setText(((posLabel(pos))));
            LinearLayout posLayout = new LinearLayout(activity);
            posLayout.setOrientation(LinearLayout.VERTICAL);
            posLayout.setPadding(24, 20, 8, 4);
            posLayout.addView(pos_view);

            List<DictEntry> wordEntries = headwordText.get(pos);
            for (DictEntry word: wordEntries) {//for meaning
                if(wordInfo==null)wordInfo = word;
                String pron = word.rd;
                sound = pron;
                LinearLayout meaningsLayout = null;
                meaningsLayout = new LinearLayout(activity);
                meaningsLayout.setOrientation(LinearLayout.VERTICAL);
                meaningsLayout.setPadding(24, 4,  15, 4);

                if (word.meaning != null) {
                    String text = "\u2022 " + word.meaning;
                    final String str = word.meaning;
                    // Marks the start of the padding after the bulleted meaning; the speaker spans
                    // are placed relative to it as for the head word.
                    int hanldler_start = text.length();
                    if (text.length() > 0) {
                        TextView entryView = new TextView(activity);
                        entryView.setTextIsSelectable(true);
                        entryView.setTextSize(bigTextSize);
                        entryView.setTextColor(textColor);
                        entryView.setPadding(0, paddingTop, 0, paddingBottom);
                        entryView.setMovementMethod(LinkMovementMethod.getInstance());
                        entryView.setCustomSelectionActionModeCallback(new SelectionCallback(activity, entryView));
                        meaningsLayout.addView(entryView);
                        if (!headerFlag && s_en_sp || headerFlag && s_th_sp) {
                            SpannableString meaning = new SpannableString(text+"    ");

                            meaning.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(@NonNull View widget) {
                                    if (Dictionary.analyzeWord(str).english) activity.speakByLanguage(str, "en");
                                    else activity.speakByLanguage(str, "th");
                                }

                                @Override
                                public void updateDrawState(@NonNull TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setUnderlineText(false);
                                }
                            }, hanldler_start, hanldler_start + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ImageSpan imageSpan = App.createSpeakSpan(fontScale, index);
                            meaning.setSpan(imageSpan, hanldler_start + 1, hanldler_start + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                            entryView.setText(meaning);

                        } else {
                            entryView.setText(text);
                        }
                    }
                }//definition
                String relevant = word.related;
                // Related words appear only in the secondary results here. They split on
                // showHeader, using semicolons when it is set and commas otherwise.
                if (lookup_options && relevant!=null && relevant.length()>0) {
                    TextView label = new TextView(activity);
                    label.setText(relevant_label);
                    label.setTextSize(smallTextSize);
                    label.setTextColor(labelColor);
                    label.setTypeface(Typeface.DEFAULT_BOLD);
                    label.setPadding(0, 0, 0, -2);
                    meaningsLayout.addView(label);
                    LinearLayout flex = new LinearLayout(activity);
                    flex.setOrientation(LinearLayout.HORIZONTAL);
                    meaningsLayout.addView(flex);
                    int pl_x = tc_start;
                    String[] values = null;

                    if(showHeader) values = relevant.split(";");
                    else values = relevant.split(",");
                    int len = values.length;
                    TextView linkView = null;
                    int synonym_tv_start = 0;
                    for (int i = 0; i < len; i++) {
                        final String str = values[i].trim();
                        linkView = new TextView(activity);

                        linkView.setText(str);
                        linkView.setTextColor(textColor);
                        Paint paint = linkView.getPaint();
                        linkView.setTextSize(listTextSize);
                        linkView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                        if (i == 0) {
                            synonym_tv_start = pl_x + indent;
                            linkView.setPadding(indent, 0, 0, paddingBottom);
                        } else {
                            synonym_tv_start = pl_x + spacing*2;
                            linkView.setPadding(spacing*2, 0, 0, paddingBottom);
                        }
                        linkView.setOnClickListener(this);
                        linkView.setPaintFlags(linkView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        int ulen = str.length();
                        Rect bounds = new Rect();
                        paint.getTextBounds(str, 0, ulen, bounds);
                        int textWidth = bounds.width();
                        pl_x = synonym_tv_start + textWidth;
                        if (pl_x >= screenWidth) {
                            //move to next line
                            linkView.setPadding(indent, 0, 0, paddingBottom);
                            pl_x = tc_start + indent + textWidth;
                            flex = new LinearLayout(activity);
                            flex.setOrientation(LinearLayout.HORIZONTAL);
                            meaningsLayout.addView(flex);
                        }
                        flex.addView(linkView);
                    }//end for
                }
                //note
                String note = word.ds;
                if(note!=null &&  note.length()>0) {
                    TextView note_tv = new TextView(activity);
                    note_tv.setTextIsSelectable(true);
                    note_tv.setTextSize(bigTextSize*0.9f);
                    note_tv.setTextColor(noteColor);
                    note_tv.setPadding(0, 0, 0, paddingBottom);
                    meaningsLayout.addView(note_tv);
                    note_tv.setText(note);
                    note_tv.setCustomSelectionActionModeCallback(new SelectionCallback(activity, note_tv));
                }
                // As in buildEntryViewsFull, the lookup_options check binds only to the
                // Thai-example branch.
                if(headerFlag && s_en_ex || !headerFlag && s_th_ex && !lookup_options){//sample
                    String sample = word.sample;
                    if(sample != null) {
                        int sampleStart = sample.length();
                        if (sampleStart > 0) {
                            TextView sample_caption = new TextView(activity);
                            sample_caption.setText(sample_label);
                            sample_caption.setTextSize(smallTextSize);
                            sample_caption.setTextColor(labelColor);
                            sample_caption.setTypeface(Typeface.DEFAULT_BOLD);
                            sample_caption.setPadding(0, 0, 0, -2);
                            meaningsLayout.addView(sample_caption);

                            TextView meaning = new TextView(activity);
                            meaning.setTextIsSelectable(true);
                            meaning.setTextSize(bigTextSize * 0.8f);
                            meaning.setTextColor(exampleColor);
                            meaning.setPadding(0, 0, 0, paddingBottom);
                            meaning.setMovementMethod(LinkMovementMethod.getInstance());
                            meaning.setCustomSelectionActionModeCallback(new SelectionCallback(activity, meaning));
                            meaningsLayout.addView(meaning);
                            if (headerFlag && s_en_sp || !headerFlag && s_th_sp) {
                                SpannableString sampleMeaning = new SpannableString(sample+"    ");
                                final String sam = sample;
                                sampleMeaning.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(@NonNull View widget) {
                                        if (Dictionary.analyzeWord(sam).english) activity.speakByLanguage(sam, "en");
                                        else activity.speakByLanguage(sam, "th");
                                    }

                                    @Override
                                    public void updateDrawState(@NonNull TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setUnderlineText(false);
                                    }
                                }, sampleStart, sampleStart + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                float old_scale = fontScale;
                                ImageSpan imageSpan = App.createSpeakSpan(old_scale * 0.8f, index);
                                sampleMeaning.setSpan(imageSpan, sampleStart + 1, sampleStart + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                meaning.setText(sampleMeaning);

                            } else meaning.setText(sample);

                        }
                    }
                }//sample
                posLayout.addView(meaningsLayout);
            }//definition
            // The group is attached to the target layout when one is given, and otherwise queued
            // in the returned list after the header.
            if (layout != null) layout.addView(posLayout);
            else results.add(posLayout);
        }//pos
        if(sound==null) window.addView(mainWord);
        else {
            FrameLayout.LayoutParams rowParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout wordRow = new LinearLayout(activity);
            wordRow.setOrientation(LinearLayout.HORIZONTAL);
            wordRow.setLayoutParams(rowParams);
            wordRow.addView(mainWord);
            String snd = sound;
            if (snd.length() > 0) {
                String pron2 = sound;
                TextView soundView = new TextView(activity);
                soundView.setTextIsSelectable(true);
                soundView.setCustomSelectionActionModeCallback(new SelectionCallback(activity, soundView));
                soundView.setTextSize(bigTextSize*0.9f);
                soundView.setTextColor(soundColor);
                wordRow.addView(soundView);
                if (!speakWord) {
                    soundView.setText("  " + pron2);
                } else {
                    LinearLayout.LayoutParams soundParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    soundParams.gravity = Gravity.CENTER_VERTICAL;
                    soundView.setLayoutParams(soundParams);
                    soundView.setText(pron2);
                }
            }
            window.addView(wordRow);
        }
        return results;
    }
    /**
     * Appends a centered not-found message to mainLayout. On the first call after a refresh, and
     * only while AppSettings.getPm1b is on, it also adds a card below the message with an image
     * and an Install button that lead to a store page.
     */
    private void showNotFound() {

        LinearLayout layout = mainLayout;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(32, 40, 32, 36);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // The message view (and the promotion card) is created and added once per refresh; later
        // calls only make it visible and change its text.
        boolean firstCall = resultTv == null;
        if (firstCall) {
            resultTv = new TextView(activity);
            resultTv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            resultTv.setTextSize(22);
            resultTv.setLayoutParams(params);
            resultTv.setTextIsSelectable(true);
            resultTv.setCustomSelectionActionModeCallback(new SelectionCallback(activity, resultTv));
            layout.addView(resultTv);
        }
        resultTv.setVisibility(View.VISIBLE);
        // index follows activity.themeMode. Mode 1 gets white text because refresh gives that
        // theme a black background.
        if(index==1)resultTv.setTextColor(Color.WHITE);
        else resultTv.setTextColor(Color.BLACK);
        // The message repeats the searched word in both Thai and English wording.
        resultTv.setText("ไม่พบคำว่า \"" + word + "\" not found!");
        // The promotion card is added with the message view while the setting is on.
        if(firstCall && AppSettings.getPm1b()){
            CardView card = new CardView(activity);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params1.setMargins(24, 24, 24, 24);
            card.setLayoutParams(params1);
            card.setCardBackgroundColor(Color.WHITE);
            FrameLayout.LayoutParams  params2= new FrameLayout.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.setMargins(24, 24, 24, 24);
            LinearLayout content = new LinearLayout(activity);
            content.setLayoutParams(params2);
            content.setOrientation(LinearLayout.VERTICAL);
            card.addView(content);

            LinearLayout.LayoutParams  params3= new LinearLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params3.setMargins(24, 24, 24, 24);
            params3.gravity = Gravity.CENTER_HORIZONTAL;
            TextView message = new TextView(activity);
            message.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            message.setTextSize(18);
            message.setLayoutParams(params3);
            message.setTextColor(Color.BLACK);
            message.setText(activity.getString(R.string.promo1));
            ImageView image = new ImageView(activity);
            image.setLayoutParams(params3);
            image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_tc));
            image.setClickable(true);
            // Tapping the image opens the store page but keeps the card and the setting; only the
            // Install button turns the promotion off.
            image.setOnClickListener(this::openStoreChinese);
            Button button2 = new Button(activity);
            button2.setLayoutParams(params3);
            button2.setText("Install");
            button2.setBackground(ContextCompat.getDrawable(activity, R.drawable.button));
            // The lambda captures this layout and card so the button can remove its own card.
            button2.setOnClickListener(v -> installAndOpenStore(layout, card, v));
            content.addView(image);
            content.addView(message);
            content.addView(button2);
            layout.addView(card);
        }
    }
    /**
     * Tries the market: scheme first and falls back to the web store page when no activity handles
     * that scheme.
     */
    private void openStoreChinese(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.dictionary.chinese")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.dictionary.chinese")));
        }
    }
    /**
     * Removes the card at once and clears the setting, so no later not-found message shows the
     * card again.
     */
    private void installAndOpenStore(LinearLayout layout, CardView card, View view) {
        layout.removeView(card);
        AppSettings.setPm1b(false);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.dictionary.chinese")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.dictionary.chinese")));
        }
    }
    /**
     * Main-thread end of searchWord. It appends the secondary layouts under the main entry. Only
     * when both that search and the main lookup are empty does it show the not-found message and a
     * snackbar whose LOOK action opens the translator.
     */
    private void showResults(List<LinearLayout> layouts) {
        LinearLayout layout = resultsLayout;
        for (View entry : layouts) {
            layout.addView(entry);
        }
        if (layouts.size() == 0 && wordList.size() == 0) {
            showNotFound();
            View.OnClickListener trans = v -> onLookUpClick(v);
            App.showSnackbar(activity, activity.coordinator, word + "  NOT FOUND!", Snackbar.LENGTH_LONG, "LOOK", trans);
        }
    }
    /**
     * Main-thread end of the more search. Empty results get a snackbar with a GO action to the
     * translator, plus the not-found message if the main lookup was empty too. Otherwise the
     * layouts are appended to resultsLayout, and a Thai snackbar points the user to the results
     * below.
     */
    private void showMoreResults(List<LinearLayout> layouts) {
        if (layouts.size() == 0) {
            View.OnClickListener trans = v -> onGoClick(v);
            if (wordList.size() == 0)showNotFound();
            String mes = word + "  NO MORE FOUND!";
            App.showSnackbar(activity, activity.coordinator, mes, Snackbar.LENGTH_LONG, "GO", trans);
        } else {
            LinearLayout layout = resultsLayout;
            for (View entry : layouts) {
                layout.addView(entry);
            }
            App.showSnackbar(activity, activity.coordinator, " กรุณาดูผลลัพธ์ด้านล่าง...", Snackbar.LENGTH_LONG, null, null);
        }
    }
    /**
     * Snackbar action for an empty search; opens the translator with true.
     */
    private void onLookUpClick(View v) {
        activity.openTranslator(true);
    }
    private void onGoClick(View v) {
        activity.openTranslator(true);
    }

    /**
     * Orders part-of-speech keys as N, A, V, VI, VT, AV, followed by every other key in the set's
     * iteration order. Matching is case-sensitive, so a lowercase "n" lands among the rest. Each
     * fixed tag appears at most once because the input is a Set. Example: {AV, C, N, VT} gives N,
     * VT, AV and then C.
     */
    private List<String> sortPosTags(Set<String> posTags){
        //sort in right order
        List<String> posTagsList = new ArrayList<>();
        List<String> remainingPosTags = new ArrayList<>();
        String n = null, a = null, v = null, av = null, vi = null, vt = null;
        for(String pos: posTags){
            switch (pos){
                case "N":
                    n = pos;
                    break;
                case "A":
                    a = pos;
                    break;
                case "V":
                    v = pos;
                    break;
                case "VI":
                    vi = pos;
                    break;
                case "VT":
                    vt = pos;
                    break;
                case "AV":
                    av = pos;
                    break;
                default:
                    remainingPosTags.add(pos);
                    break;
            }
        }

        if(n!=null)posTagsList.add(n);
        if(a!=null)posTagsList.add(a);
        if(v!=null)posTagsList.add(v);
        if(vi!=null)posTagsList.add(vi);
        if(vt!=null)posTagsList.add(vt);
        if(av!=null)posTagsList.add(av);

        posTagsList.addAll(remainingPosTags);

        return posTagsList;
    }
    /**
     * Runs on the executor. The secondary search calls searchSecondary on the whole word and
     * ignores trimmedWord; otherwise searchPrimary gets the trimmed key and the original word. The
     * returned list holds, for each head word, its header followed by its part-of-speech layouts,
     * because every builder call gets a null layout.
     */
    private List<LinearLayout> buildResultViews(String trimmedWord, boolean lookup_options){
        List<DictEntry> results;
        if(trimmedWord==null)trimmedWord = word;
        List<LinearLayout> window;
        if (lookup_options) {
            results = Dictionary.searchSecondary(word, showHeader);
        } else {
            results = Dictionary.searchPrimary(trimmedWord, word, showHeader);
        }
        window = new ArrayList<>();
        if(results.size()==0) return window;

        // Two-level grouping: entry.word, then entry.category, then the entries in search order.
        // For example, two noun senses and one verb sense of the same word give one key with N and
        // V lists.
        HashMap<String, HashMap<String, List<DictEntry>>> groups = new HashMap<>();
        for(DictEntry entry: results){
            HashMap<String, List<DictEntry>> headwordTexts = groups.get(entry.word);
            if(headwordTexts==null) {
                headwordTexts = new HashMap<>();
                groups.put(entry.word, headwordTexts);
            }
            List<DictEntry> wordEntries = headwordTexts.get(entry.category);
            if(wordEntries==null) {
                wordEntries = new ArrayList<>();
                headwordTexts.put(entry.category, wordEntries);
            }
            wordEntries.add(entry);
        }//grouping end.

        List<String> headwords = new ArrayList<>(groups.keySet());
        // Head words are shown in natural String order, not in the order the search returned them.
        Collections.sort(headwords);

        for(String headword1: headwords){
            HashMap<String, List<DictEntry>> headwordText = groups.get(headword1);
            String head_word = headword1;
            List<LinearLayout> layouts;
            // Both flags of buildEntryViewsFull receive lookup_options, so the secondary results
            // hide synonyms, antonyms and samples and swap the language roles.
            if(fullMode) {
                layouts = buildEntryViewsFull(headwordText, head_word, null, lookup_options, lookup_options);
            }  else{
                layouts = buildEntryViews(headwordText, head_word, null, lookup_options);
            }

            window.addAll(layouts);
        }
        return window;
    }
    /**
     * Background task started by refresh. It derives a shorter search key from the word, runs the
     * primary search through buildResultViews when a key exists, and posts the layouts, possibly
     * empty, to showResults. With showHeader the key is ThaiStemmer's stem; otherwise one Thai
     * particle is stripped from the word.
     */
    private void searchWord() {
        String searchWord = word;
        boolean headerFlag = showHeader;
        String stemmedWord = null;
        if(headerFlag) {
            searchWord = ThaiStemmer.stem(word);
            // A stem shorter than four characters leaves stemmedWord null, so no primary search
            // runs and showResults receives an empty list.
            if(searchWord.length()>=4)stemmedWord = searchWord;
        } else {
            String trimmedWord = searchWord;
            String str = "ซึ่ง";
            String str1 = "อย่าง";
            String str2 = "ที่มี";
            String str3 = "ที่";
            if(searchWord.contains("ซึ่ง")){
                str = "ซึ่ง";
            } else if(searchWord.contains("อย่าง"))str = str1;
            else if(searchWord.contains("ที่มี"))str = str2;
            else if(searchWord.contains("สิ่งที่"))str = "สิ่งที่";
            else if(searchWord.contains("ที่"))str = str3;
            else if(searchWord.contains("มี")){
                str = "มี";
                // the word for "bear" contains this particle but stays whole
                if (searchWord.equals("หมี")) str = "";
            }
            else if(searchWord.contains("อยู่"))str = "อยู่";
            else if(searchWord.contains("เกี่ยวกับ"))str = "เกี่ยวกับ";
            else if(searchWord.contains("ทำให้"))str = "ทำให้";
            else if(searchWord.contains("การ"))str = "การ";
            else if(searchWord.contains("ความ"))str = "ความ";
            else if(searchWord.contains("ข้อ"))str = "ข้อ";
            else {str = "";}
            // Only the first matching particle in the chain is removed, but every occurrence of it
            // is; the order of the else-if chain decides which one wins, so "ที่มี" and "สิ่งที่" must
            // be tested before "ที่", and "ที่มี" before "มี".
            trimmedWord = trimmedWord.replace(str, "");

            // If stripping removed everything, the search falls back to the whole word.
            if(trimmedWord.length() == 0) stemmedWord = word;
            else stemmedWord = trimmedWord.trim();
            // short words ending in a vowel or tone mark are not searched
            String last = "";
            // last starts empty, so for words of four or more characters none of the comparisons
            // after the first || can match, and the key is kept.
            if(stemmedWord.length()<4 && (last = stemmedWord.substring(stemmedWord.length() - 1)).equals("\u0e32")
                    || last.equals("\u0e39") || last.equals("\u0e38") || last.equals("\u0e34") || last.equals("\u0e35") || last.equals("\u0e37") || last.equals("\u0e36")
                    ||last.equals("\u0e49") || last.equals("\u0e4a") ||last.equals("\u0e48") ||last.equals("\u0e4b"))stemmedWord = null;
        }

        List<LinearLayout> window;
        if(stemmedWord!=null) window = buildResultViews(stemmedWord, false);
        else window = new ArrayList<>();
        final List<LinearLayout> window2 = window;
        final Handler ui = new Handler(Looper.getMainLooper());
        // Views are built on the executor thread but attached to the screen only through this
        // main-looper post.
        ui.post(() -> showResults(window2));
    }
    private void loadResultsAsync() {
        // Runs searchWord on the executor created by the current refresh.
        executor.execute(() -> searchWord());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_definition, container, false);
        contentLayout = rootView.findViewById(R.id.linearLayout);

        Scroll scroll = rootView.findViewById(R.id.scrollView);
        adView = rootView.findViewById(R.id.adView);
        adViewMr = rootView.findViewById(R.id.adViewMR);
        mainLayout = rootView.findViewById(R.id.c1Layout);
        resultsLayout = rootView.findViewById(R.id.c2Layout);
        synsetLayout = rootView.findViewById(R.id.ssLayout);
        full = rootView.findViewById(R.id.full);
        brief = rootView.findViewById(R.id.brief);
        th_ex = rootView.findViewById(R.id.th_ex);
        th_sp = rootView.findViewById(R.id.th_sp);
        en_ex = rootView.findViewById(R.id.en_ex);
        en_sp = rootView.findViewById(R.id.en_sp);
        display = rootView.findViewById(R.id.display);
        display_sp = rootView.findViewById(R.id.display_sp);
        display_ex = rootView.findViewById(R.id.display_ex);

        full.setOnClickListener(this);
        brief.setOnClickListener(this);
        th_ex.setOnClickListener(this);
        th_sp.setOnClickListener(this);
        en_ex.setOnClickListener(this);
        en_sp.setOnClickListener(this);
        card_box = rootView.findViewById(R.id.box);
        example_button = rootView.findViewById(R.id.example_button);
        example_button.setOnClickListener(this);
        collocation_button = rootView.findViewById(R.id.collocation_button);
        collocation_button.setOnClickListener(this);
        rootView.findViewById(R.id.prev_button).setOnClickListener(this);
        rootView.findViewById(R.id.next_button).setOnClickListener(this);
        questionCard = rootView.findViewById(R.id.box2);
        questionText = rootView.findViewById(R.id.question);
        answerText = rootView.findViewById(R.id.answer);
        en_link = rootView.findViewById(R.id.engisfun);
        // Both ad views start hidden-or-shown by their listeners: failure or the onAdClosed callback hides
        // the view, the onAdLoaded callback shows it.
        if(activity.showAds){
            AdListener adListener = new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // Code to be executed when an ad request fails.
                    super.onAdFailedToLoad(adError);
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            };
            adView.setAdListener(adListener);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            // The second banner has its own listener, so each ad view shows or hides independently
            // of the other.
            AdListener adListener2 = new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    adViewMr.setVisibility(View.GONE);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // Code to be executed when an ad request fails.
                    super.onAdFailedToLoad(adError);
                    adViewMr.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adViewMr.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            };
            adViewMr.setAdListener(adListener2);
            AdRequest mRAdRequest = new AdRequest.Builder().build();
            adViewMr.loadAd(mRAdRequest);
        }
        return rootView;
    }
    /**
     * Executor task. It fetches the synsets keyed by sense and posts card building to the main
     * looper only when at least one sense exists, so otherwise nothing is added.
     */
    private void loadSynsets(String wordText) {
        SparseArray<List<Choice>> synsets = Dictionary.getSynsets(wordText);

        final Handler ui = new Handler(Looper.getMainLooper());
        int size = synsets.size();
        if (size > 0) { //has some synsets
            ui.post(() -> addSynsetCards(size, synsets));
        }
    }
    /**
     * Builds one white card with an accent-colored header that opens SynsetsActivity. For each
     * sense it adds the head word, that word's text from Dictionary.getWordText, a line of
     * tappable synonyms, an optional antonym block and, before the next sense, a gray divider.
     */
    private void addSynsetCards(int size, final SparseArray<List<Choice>> synsets) {
        CardView synsetCard = new CardView(activity);
        synsetLayout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams cl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cl.setMargins(paddingPx, paddingPx, paddingPx, paddingPx);
        synsetCard.setLayoutParams(cl);
        synsetCard.setCardBackgroundColor(Color.WHITE);
        synsetLayout.addView(synsetCard);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout synsetContent = new LinearLayout(activity);
        synsetContent.setOrientation(LinearLayout.VERTICAL);
        synsetContent.setLayoutParams(contentParams);
        synsetCard.addView(synsetContent);
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerParams.setMargins(0, 0, 0, paddingPx);
        FrameLayout headerFrame = new FrameLayout(activity);
        headerFrame.setLayoutParams(headerParams);
        headerFrame.setBackgroundColor(accentColor);
        synsetContent.addView(headerFrame);
        FrameLayout.LayoutParams pl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pl.setMargins(halfPaddingPx, halfPaddingPx, halfPaddingPx, halfPaddingPx);
        pl.gravity = Gravity.CENTER_HORIZONTAL;
        //add "SYNONYM SETS" text
        TextView synonymTv = new TextView(activity);
        synonymTv.setClickable(true);

        synonymTv.setTextColor(Color.WHITE);
        synonymTv.setOnClickListener((View v) -> openSynsetsActivity((v)));
        String title = "SYNONYM SET";
        // The title is plural when there is more than one sense, for example three senses give
        // "SYNONYM SETS".
        if(size>1)title+="S";
        synonymTv.setText(title);
        synonymTv.setTypeface(Typeface.DEFAULT_BOLD);
        synonymTv.setLayoutParams(pl);
        synonymTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        headerFrame.addView(synonymTv);


        // keyAt walks the senses in the SparseArray's ascending key order.
        for (int i = 0; i < size; i++) {
            int sense = synsets.keyAt(i);
            List<Choice> synset = synsets.get(sense);
            LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_params.gravity = Gravity.CENTER_HORIZONTAL;
            ll_params.setMargins(paddingPx, 0, paddingPx, 0);
            TextView wordView = new TextView(activity);
            wordView.setTextColor(Color.BLACK);
            float fontSize = bigTextSize;
            wordView.setTextSize(fontSize);
            wordView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
            wordView.setLayoutParams(ll_params);
            synsetContent.addView(wordView);
            TextView guideView = new TextView(activity);
            guideView.setTextColor(Color.DKGRAY);
            guideView.setTextSize(fontSize - 2);
            guideView.setLayoutParams(ll_params);
            guideView.setTextIsSelectable(true);

            guideView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            guideView.setCustomSelectionActionModeCallback(new SelectionCallback(activity, guideView));
            synsetContent.addView(guideView);


            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll.setMargins(paddingPx, paddingPx, paddingPx, paddingPx);
            ll.gravity = Gravity.CENTER_HORIZONTAL;
            TextView synsetView = new TextView(activity);
            synsetView.setTextColor(Color.BLACK);
            synsetView.setTextSize(fontSize - 2);
            synsetView.setLayoutParams(ll);
            synsetView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            synsetView.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
            synsetView.setMovementMethod(LinkMovementMethod.getInstance());
            synsetContent.addView(synsetView);
            // start and end track the character range the next synonym will occupy in fullText;
            // the antonym variables do the same for antonymText.
            List<SpanRange> spanRanges = new ArrayList<>();
            String fullText = "";
            int start = 0;
            int end = 0;

            List<SpanRange> antonymRanges = new ArrayList<>();
            String antonymText = "";
            int antonymStart = 0;
            int antonymEnd = 0;

            for (Choice synsetWord : synset) {
                // Tag 0 sets the sense's head word, tag 1 adds a synonym, tag 2 adds an
                // antonym; other tags are ignored.
                if (synsetWord.tag == 0) {
                    String word = synsetWord.word;
                    wordView.setText(word);
                    // The head word opens a new lookup through onWordClick. A second tag-0 choice
                    // in the same sense would overwrite both its text and its click target.
                    wordView.setOnClickListener((View v) -> onWordClick(word, v));

                    String phrase = Dictionary.getWordText(synsetWord.word);
                    // A head word with no text hides the guide line rather than leaving it empty.
                    if(phrase!=null) guideView.setText(phrase);
                    else guideView.setVisibility(View.GONE);
                } else {
                    final String subWord = synsetWord.word;

                    if (synsetWord.tag == 1) {
                        // Worked example: with "big" then "large", the first span is 0 to 3 and
                        // fullText becomes "big" plus the separator. start then moves to 4, so
                        // "large" spans 4 to 9.
                        fullText += subWord;
                        end += synsetWord.word.length();
                        ClickableSpan selection = new ClickableSpan() {
                            final String str = subWord;

                            @Override
                            public void onClick(View view) {
                                activity.showLookup(str);

                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                ds.setColor(Color.BLACK);
                                ds.setUnderlineText(false);
                            }
                        };
                        spanRanges.add(new SpanRange(selection, start, end));
                        fullText += "\u3000";
                        start = end+1;
                        end = start;
                    }
                    else if (synsetWord.tag == 2) {
                        antonymText += subWord;
                        antonymEnd += synsetWord.word.length();
                        ClickableSpan selection = new ClickableSpan() {
                            final String str = subWord;

                            @Override
                            public void onClick(View view) {
                                activity.showLookup(str);
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                ds.setColor(Color.BLACK);
                                ds.setUnderlineText(false);
                            }
                        };
                        antonymRanges.add(new SpanRange(selection, antonymStart, antonymEnd));
                        antonymText += "\u3000";
                        antonymStart = antonymEnd+1;
                        antonymEnd = antonymStart;
                    }
                }
            }//end for.
            // Spans are applied only after the whole string is built, because the
            // SpannableString's text is fixed when it is created.
            SpannableString spanString = new SpannableString(fullText);
            for (SpanRange spanRange : spanRanges) {
                spanString.setSpan(spanRange.span, spanRange.start, spanRange.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            synsetView.setText(spanString);

            // The antonym label and line are added only when the sense has at least one tag-2
            // choice.
            if (antonymRanges.size() > 0) {
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                labelParams.setMargins(paddingPx, paddingPx + 1, paddingPx, 0);
                labelParams.gravity = Gravity.CENTER_HORIZONTAL;
                TextView antonymsLabel = new TextView(activity);
                antonymsLabel.setTextColor(accentColor);
                antonymsLabel.setText("ANTONYMS");
                antonymsLabel.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
                antonymsLabel.setTextSize(fontSize * 0.7f);
                antonymsLabel.setLayoutParams(labelParams);
                antonymsLabel.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                synsetContent.addView(antonymsLabel);

                LinearLayout.LayoutParams antonymParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                antonymParams.setMargins(paddingPx, paddingPx, paddingPx, paddingPx);
                antonymParams.gravity = Gravity.CENTER_HORIZONTAL;
                TextView antonymView = new TextView(activity);
                antonymView.setTextColor(Color.BLACK);
                antonymView.setTextSize(fontSize - 2);
                antonymView.setLayoutParams(antonymParams);
                antonymView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                antonymView.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
                antonymView.setMovementMethod(LinkMovementMethod.getInstance());
                synsetContent.addView(antonymView);

                SpannableString antonymSpans = new SpannableString(antonymText);
                for (SpanRange spanRange : antonymRanges) {
                    antonymSpans.setSpan(spanRange.span, spanRange.start, spanRange.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                antonymView.setText(antonymSpans);
            }
            // A divider follows every sense but the last.
            if(i<size-1) {//if there is more coming
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                lineParams.setMargins(0, paddingPx, 0, paddingPx);
                View line = new View(activity);
                line.setBackgroundColor(Color.GRAY);
                line.setLayoutParams(lineParams);
                synsetContent.addView(line);
            }
        }//forend.
    }
    private void loadSynsetsAsync(String wordText) {
        executor.execute(() -> loadSynsets(wordText));
    }

    /**
     * Maps a tag, case-insensitively, to the caption shown above its group. Tags not listed give
     * "-". Example: both "VT" and "vt" give "VERB transitive".
     */
    private String posLabel(String pos) {
        String label = "-";
        switch (pos.toLowerCase()) {
            case "n":
                label = "NOUN";
                break;
            case "a":
                label = "ADJECTIVE";
                break;
            case "q":
                label = "QUESTION WORD";
                break;
            case "c":
                label = "CLASSIFIER";
                break;
            case "av":
                label = "ADVERB";
                break;
            case "aux":
                label = "AUXILIARY";
                break;
            case "vt":
                label = "VERB transitive";
                break;
            case "vi":
                label = "VERB intransitive";
                break;
            case "v":
                label = "VERB";
                break;
            case "int":
                label = "INTERJECTION";
                break;
            case "pn":
                label = "PRONOUN";
                break;
            case "pp":
                label = "PREPOSITION";
                break;
            case "det":
                label = "DETERMINATOR";
                break;
            case "cj":
                label = "CONJUNCTION";
                break;
            case "neg":
                label = "NEGATIVE";
                break;
            case "pf":
                label = "PREFIX";
                break;
            case "sf":
                label = "SUFFIX";
                break;
            case "idm":
                label = "IDIOM";
                break;
            case "ph":
                label = "PHRASAL VERB";
                break;
            case "sl":
                label = "SLANG";
                break;
            case "ab":
                label = "ABBREVIATE";
                break;
            case "ar":
                label = "ARTICLE";
                break;
            case "end":
                label = "ENDING WORD";
                break;
        }
        return label;
    }
    private void onWordClick(String str, View view) {
        // Opens the tapped synset head word as a new lookup in the activity.
        activity.showLookup(str);
    }
    /**
     * Opens SynsetsActivity with extra m set to s. FLAG_ACTIVITY_CLEAR_TOP brings back an existing
     * instance in the task by clearing the activities above it.
     */
    private void openSynsetsActivity(View v) {
        Intent i = new Intent(activity, SynsetsActivity.class);
        i.putExtra("m", "s");
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
    private void openQuestions(View v) {
        Intent i = new Intent(activity, QuestionsActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
    /**
     * Main-thread end of loadQuiz. A null question leaves the quiz card as it was. Otherwise the
     * card is filled with the question plus a question mark and the trimmed answer, and en_link
     * opens QuestionsActivity.
     */
    private void showQuiz(QuizItem question) {
        if (question != null) {
            questionCard.setVisibility(View.VISIBLE);
            questionText.setText(question.question.concat("?"));
            answerText.setText(question.answer.trim());
            questionText.setTextSize(bigTextSize);
            answerText.setTextSize(listTextSize);
            FrameLayout.LayoutParams linkParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linkParams.setMargins(halfPaddingPx, halfPaddingPx, halfPaddingPx, halfPaddingPx);
            linkParams.gravity = Gravity.CENTER_HORIZONTAL;
            en_link.setLayoutParams(linkParams);
            en_link.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            en_link.setOnClickListener((View v) -> openQuestions((v)));
        }
    }
    /**
     * Executor task that picks one quiz record for the word at random and posts it, or null when
     * there is none. The clamp keeps the index valid should randomBetween return size itself; for
     * example, with 3 records a returned 3 becomes 0.
     */
    private void loadQuiz(String word) {

        List<QuizItem> results = Dictionary.searchRecords(word);
        int size = results.size();
        QuizItem quizItem = null;
        if (size != 0) {
            int position = App.randomBetween(0, size);
            if (position >= size) position = 0;
            quizItem = results.get(position);
        }
        final QuizItem question = quizItem;
        final Handler ui = new Handler(Looper.getMainLooper());
        ui.post(() -> showQuiz(question));
    }
    private void loadQuizAsync(final String word) {
        executor.execute(() -> loadQuiz(word));
    }
    /**
     * Releases both ad views and stops the executor with forceShutdown, whereas refresh uses the
     * graceful shutdown.
     */
    @Override
    public void onDestroy() {
        if (adView != null) adView.destroy();
        if (adViewMr != null) adViewMr.destroy();
        ExecutorUtils.forceShutdown(executor);
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    protected void loadAds() {
    }
    /**
     * Rebuilds the whole screen for the current word and settings; onClick calls it again after
     * any option change. Sizes and colors are set before any builder runs, and the containers are
     * cleared before new views are added. The secondary search is queued before the main lookup
     * runs on this thread, so the two proceed at once.
     */
    @Override
    public void refresh(){
        super.refresh();

        // The previous executor is shut down, with 1800 passed as the wait, and replaced, so every
        // task of this refresh runs on a fresh executor.
        ExecutorUtils.shutdownGracefully(executor, 1800);
        executor = ExecutorUtils.createExecutor();
        index = activity.themeMode;
        int mode = activity.displayMode;
        // Display modes 0, 1 and 2 select small, medium and large sizes; any other mode keeps the
        // values from the previous refresh.
        if(mode == 0){
            bigTextSize = 18;
            listTextSize = 16;
            smallTextSize = 13;
            fontScale = 1.0f;
            indent = 10;
            paddingBottom = 3;
            paddingTop = 1;
        }
        if(mode == 1){
            bigTextSize = 21;
            listTextSize = 18;
            smallTextSize = 14;
            paddingBottom = 4;
            paddingTop = 2;
            fontScale = 1.1f;
            indent = 15;
        }
        if(mode == 2){
            bigTextSize = 27;
            listTextSize = 23;
            smallTextSize = 16;
            paddingBottom = 5;
            paddingTop = 3;
            fontScale = 1.2f;
            indent = 20;
        }
        // Spacing is half the list text size minus two before scaling; for example listTextSize 18
        // gives 7, and with textScale 1.5 it becomes 10.
        spacing = (listTextSize/2) - 2;
        spacing = (int) (spacing*textScale);
        // These compound assignments on ints truncate: an indent of 15 with textScale 1.5 becomes
        // 22.
        indent *= textScale;
        paddingBottom *= textScale;
        paddingTop *= textScale;

        int bc;
        if(activity.themeMode == 1){
            // These lines store resource ids, not colors; they are resolved to color ints further
            // down.
            textColor = R.color.text2;
            labelColor = R.color.header2;
            wordColor = R.color.word_c2;
            posColor = R.color.pos2;
            bc = R.color.white;
            exampleColor = R.color.ex2;
            noteColor = R.color.h2;
        }else {
            bc = R.color.black;
            textColor = R.color.text;
            labelColor = R.color.header;
            wordColor = R.color.word_c;
            posColor = R.color.pos1;
            exampleColor = R.color.ex1;
            noteColor = R.color.h1;
        }
        int bcint = Color.WHITE;
        if(activity.themeMode == 1){
            bcint = Color.BLACK;
        }
        ColorDrawable colorDrawable = new ColorDrawable(bcint);
        contentLayout.setBackground(colorDrawable);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // screenWidth is the display width in pixels, or 360 when the metrics report zero density;
        // the link-wrapping estimate compares against it.
        if(metrics.density!=0) screenWidth = metrics.widthPixels;
        else screenWidth = 360;
        // Every color field now goes from a resource id to a color int. The builders read these
        // fields, so this step must come before any of them runs.
        wordColor = ContextCompat.getColor(activity, wordColor);
        textColor = ContextCompat.getColor(activity, textColor);
        labelColor = ContextCompat.getColor(activity, labelColor);
        posColor = ContextCompat.getColor(activity, posColor);
        wordColor = ContextCompat.getColor(activity, bc);
        noteColor = ContextCompat.getColor(activity, noteColor);
        exampleColor = ContextCompat.getColor(activity, exampleColor);
        soundColor = ContextCompat.getColor(activity, R.color.sound);
        wordGroups = new HashMap<>();

        // The more button is made visible and wired on every refresh; onMoreClick hides it again
        // once used.
        moreButton = rootView.findViewById(R.id.more_button);
        moreButton.setOnClickListener(this);
        moreButton.setVisibility(View.VISIBLE);
        mainLayout.removeAllViews();
        resultTv = null; // removed with mainLayout's views; showNotFound adds a new one
        resultsLayout.removeAllViews();
        synsetLayout.removeAllViews();

        // Thai captions replace the English ones for the entry sections, the option box and the
        // more button.
        if(showHeader){
            relevant_label = "คำเกี่ยวเนื่อง";
            antonym_label = "คำตรงข้าม";
            synonym_label = "คำเหมือน";
            sample_label = "ตัวอย่าง";
            display.setText("การแสดงผล");
            brief.setText("แบบย่อ");
            full.setText("แบบเต็ม");
            display_ex.setText("แสดงตัวอย่างประโยค");
            display_sp.setText("แสดงปุ่มลำโพง");
            th_ex.setText("ไทย");
            th_sp.setText("ไทย");
            en_ex.setText("อังกฤษ");
            en_sp.setText("อังกฤษ");
            moreButton.setText("ค้นหาเพิ่ม");
        }

        fullMode = AppSettings.getM();
        if(fullMode) {
            full.setChecked(true);
            brief.setChecked(false);
        } else {
            full.setChecked(false);
            brief.setChecked(true);
        }
        // The option box and its checkbox states reflect AppSettings only while getBx is on.
        // Otherwise the box is hidden, and buildEntryViewsFull reads whatever states the
        // checkboxes already have.
        if(AppSettings.getBx()){
            card_box.setVisibility(View.VISIBLE);
            en_ex.setChecked(AppSettings.getNf());
            th_ex.setChecked(AppSettings.getNu());
            en_sp.setChecked(AppSettings.getNe());
            th_sp.setChecked(AppSettings.getNt());
        }
        else card_box.setVisibility(View.GONE);
        //searching for dictionary words
        int len = word.length();
        // The secondary search needs more than 3 characters with showHeader and more than 2
        // without. For example, a 3-character word is searched only when showHeader is false.
        if(showHeader?(len>3):len>2){
            loadResultsAsync();
        }

        // Runs only on the first refresh; later refreshes reuse the cached matches.
        if (this.wordList == null) {
            this.wordList = Dictionary.findMatches(word);
        }

        if (wordList != null && wordList.size() != 0) {
            List<LinearLayout> mainResultViews;
            IrregularVerb irregular = null;
            // Groups the matches by category. With showHeader, the first verb-like entry (V, VI,
            // VT or AUX) triggers one lookup of its irregular forms.
            for (DictEntry entry : wordList) {
                List<DictEntry> results = wordGroups.get(entry.category);
                if(results==null) {
                    if(wordInfo==null)wordInfo = entry;
                    results = new ArrayList<>();
                    wordGroups.put(entry.category, results);
                }
                results.add(entry);
                if (irregular == null && showHeader && (entry.category.equalsIgnoreCase("V") ||  entry.category.equalsIgnoreCase("VI") ||  entry.category.equalsIgnoreCase("VT") ||  entry.category.equalsIgnoreCase("AUX"))){
                    irregular = Dictionary.findVerbForms(entry.word);
                }
            }

            if(fullMode) {
                // The head word comes from wordInfo, the first entry seen, so all groups are shown
                // under that spelling.
                String head_word = wordInfo.word;

                // mainLayout is passed as the target, so the returned list holds only the header
                // layout, which then takes the irregular-verb block below.
                mainResultViews = buildEntryViewsFull(wordGroups, head_word, mainLayout, false, false);
            }else {
                String head_word = wordInfo.word;
                mainResultViews = buildEntryViews(wordGroups, head_word, mainLayout, false);
            }
            LinearLayout linearLayout = mainResultViews.get(0);
            // The more button follows the same length rule as the secondary search without
            // showHeader: it is shown for words of more than 2 characters.
            if(len>2) moreButton.setVisibility(View.VISIBLE);
            else moreButton.setVisibility(View.GONE);
            if (irregular != null) {
                LinearLayout window = new LinearLayout(activity);
                window.setOrientation(LinearLayout.VERTICAL);
                window.setPadding(12, 6, 0, 0);
                TextView irregular_title = new TextView(activity);
                irregular_title.setText("[IRREGULAR VERB]");
                irregular_title.setTextSize(smallTextSize);
                irregular_title.setTextColor(posColor);
                irregular_title.setTypeface(Typeface.DEFAULT_BOLD);
                irregular_title.setPadding(0, 7, 0, 1);
                window.addView(irregular_title);
                TextView forms = new TextView(activity);
                forms.setTextSize(bigTextSize);
                forms.setTextColor(textColor);
                forms.setPadding(12, 0, 0, 0);
                forms.setMovementMethod(LinkMovementMethod.getInstance());
                // Forms are joined with " - ": v0, v1 when present, v2 and v3. For example, v0
                // "go", v2 "went" and v3 "gone" with no v1 give "go - went - gone".
                String irregularFormsText = irregular.v0;
                if(irregular.v1!=null){
                    irregularFormsText+=" - ";
                    irregularFormsText+= irregular.v1;
                }
                irregularFormsText+=" - ";
                irregularFormsText+=irregular.v2;
                irregularFormsText+=" - ";
                irregularFormsText+=irregular.v3;

                // The forms get a speaker only when the English speaker setting is on, and they
                // are always spoken in English.
                if(AppSettings.getNe()){
                    final String irregularFormsText2 = irregularFormsText;
                    int start = irregularFormsText.length();
                    SpannableString irregularFormSpannable = new SpannableString(irregularFormsText + "    ");
                    ClickableSpan speaker = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            activity.speakByLanguage(irregularFormsText2, "en");
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }
                    };
                    irregularFormSpannable.setSpan(speaker, start, start + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ImageSpan imageSpan = App.createSpeakSpan(fontScale, index);
                    irregularFormSpannable.setSpan(imageSpan, start + 1, start + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    forms.setText(irregularFormSpannable);
                } else forms.setText(irregularFormsText);
                window.addView(forms);
                linearLayout.addView(window);
            }
        } else {
            showNotFound();
        }
        // The example and collocation buttons need both a connection and showHeader, because they
        // open web pages for the word.
        if (App.connected && showHeader) {

            example_button.setVisibility(View.VISIBLE);
            collocation_button.setVisibility(View.VISIBLE);
        } else {
            example_button.setVisibility(View.GONE);
            collocation_button.setVisibility(View.GONE);
        }
        // synsetLayout was cleared above, and cards are added only by a later main-looper post, so
        // this load runs on each refresh.
        if (synsetLayout.getChildCount() == 0) {
            loadSynsetsAsync(word);
        }
        // A new quiz question is drawn on every refresh.
        loadQuizAsync(word);
    }

    /**
     * Dispatches on view type, and the order of the instanceof checks matters. RadioButton and
     * CheckBox are Buttons, and every Button is a TextView, so moving the Button or TextView
     * branch earlier would capture the option controls and the buttons.
     */
    @Override
    public void onClick(View v) {
        if(v==null) return;
        if(v instanceof ImageButton){
            int id = v.getId();
            String word1 = "";
            int size = 0;
            Intent intent;
            if(id == R.id.next_button){
                // next_button pops the last word from App.wordList, the forward stack. prev_button
                // pops App.wordHistory and pushes the current word onto App.wordList so that next
                // can return to it. Either one restarts WordActivity in search mode and finishes
                // this activity; an empty stack does nothing.
                if((size = App.wordList.size())<=0) return;
                word1 = App.wordList.get(size-1);
                App.wordList.remove(size-1);
                intent = new Intent(this.activity, WordActivity.class);
            }
            else if(id == R.id.prev_button){
                if((size = App.wordHistory.size())<=0) return;
                word1 = App.wordHistory.get(size-1);
                App.wordList.add(word);
                App.wordHistory.remove(size-1);
                App.clearCurrentWord();
                intent = new Intent(this.activity, WordActivity.class);
            }else return;

            intent.putExtra("mode", "search");
            intent.putExtra("word", word1);
            startActivity(intent);
            activity.finish();
        } else if (v instanceof RadioButton) {
            int id = v.getId();
            // The mode choice is saved before refresh, which reads it back through
            // AppSettings.getM.
            if(id == R.id.full) AppSettings.setM(true);
            else if(id == R.id.brief) AppSettings.setM(false);
            refresh();
        }else if (v instanceof CheckBox) {
            int id = v.getId();
            // Each checkbox state is saved to its setting first, so refresh and buildEntryViews
            // see the new value.
            if(id == R.id.th_ex)  AppSettings.setNu(th_ex.isChecked());
            else if(id == R.id.en_ex) AppSettings.setNf(en_ex.isChecked());
            else if(id == R.id.th_sp) AppSettings.setNt(th_sp.isChecked());
            else if(id == R.id.en_sp) AppSettings.setNe(en_sp.isChecked());
            refresh();
        } else if (v instanceof Button) {
            int id = v.getId();
            Intent intent;
            if(id == R.id.more_button) {
                // Hides the not-found message while the wider search runs; showMoreResults makes
                // it visible again only if the main lookup had nothing.
                if(resultTv!=null)resultTv.setVisibility(View.GONE);
                onMoreClick();
                return;
            }else if(id == R.id.example_button){
                activity.onAfterLookup();
                intent = new Intent(getContext(), WebsActivity.class);
                // WebsActivity receives the word as qx and the page kind as tx: "exs" for examples
                // and "col" for collocations.
                intent.putExtra("qx", word);
                intent.putExtra("tx", "exs");
            } else if(id == R.id.collocation_button){
                activity.onAfterLookup();
                intent = new Intent(getContext(), WebsActivity.class);
                intent.putExtra("qx", word);
                intent.putExtra("tx", "col");
            } else return;
            startActivity(intent);
        } else if (v instanceof TextView) {
            // Any other TextView is a word link from the builders. Its text becomes a new lookup
            // in bookmarks mode, and App.wordList is cleared so the next button has nothing to
            // return to.
            TextView tx = (TextView) v;
            Intent intent = new Intent(this.activity, WordActivity.class);
            CharSequence ch = tx.getText();
            if(ch==null)return;
            intent.putExtra("mode", "bookmarks");
            intent.putExtra("word", ch.toString());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if(App.wordList!=null)App.wordList.clear();
            startActivity(intent);
        }
    }
    /**
     * Hides the more button until the next refresh shows it again, displays a Thai wait snackbar,
     * and runs loadFullResults on the executor.
     */
    private void onMoreClick() {
        moreButton.setVisibility(View.GONE);
        App.showSnackbar(activity, activity.coordinator, " กรุณารอ...", Snackbar.LENGTH_LONG, null, null);
        executor.execute(() -> loadFullResults());
    }
    /**
     * Secondary search over the whole word. Its layouts are built here on the executor and handed
     * to showMoreResults on the main looper.
     */
    private void loadFullResults() {

        List<LinearLayout> results = buildResultViews(word, true);
        final List<LinearLayout> window2 = results;
        final Handler ui = new Handler(Looper.getMainLooper());
        ui.post(() -> showMoreResults(window2));
    }
}
