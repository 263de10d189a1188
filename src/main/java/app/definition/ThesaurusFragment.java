/*
 * Shows a thesaurus view for the current word. refresh picks colours and sizes from the display
 * mode and index, builds a headword-to-related-words map with Dictionary.buildTranslationMap,
 * sorts its keys and calls renderWords, which draws each headword as a bold bullet line followed
 * by comma-separated links that open the tapped word. Pressing the more button fills an antonym
 * map and extends the synonym lists from Dictionary.findMatches entries, then re-renders and hides
 * itself. renderWords relies on refresh having set the style fields, headwords and synonyms first.
 * Two banner ads are requested only when the activity's showAds flag is set, and each hides itself
 * when closed or when it fails to load.
 */
package app.definition;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.data.Dictionary;
import app.lang.AppSettings;
import app.lang.SelectionCallback;
import app.lang.SpanRange;
import app.model.DictEntry;
import app.util.ColorResolver;

import info.thana.thaidictquick.App;
import info.thana.thaidictquick.R;
import info.thana.thaidictquick.Scroll;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Implements View.OnClickListener only for the more button; the reviews button is wired with a
 * lambda instead.
 */
public class ThesaurusFragment extends WordFragment implements View.OnClickListener {

    // ---------- views ----------
    AdView topAdView;
    AdView middleAdView;

    Button moreButton;
    Button reviewsButton;

    /**
     * Receives one vertical LinearLayout per headword; renderWords clears it first, so each render
     * replaces the previous one rather than appending.
     */
    ViewGroup wordContainer;

    // ---------- data ----------
    HashMap<String, List<String>> synonyms;
    /**
     * Stays null until the more button is pressed; while it is null, renderWords draws no antonym
     * rows.
     */
    HashMap<String, List<String>> antonyms;

    /**
     * Sorted copy of the synonyms keys; this order is the on-screen order of the headword blocks.
     */
    List<String> headwords;

    // ---------- style ----------
    int headingColor;
    /**
     * linkColor colours every clickable word and the antonym and synonym rows, while headingColor
     * colours the bullet lines; refresh sets both from index.
     */
    int linkColor;

    /**
     * refresh overwrites these defaults for display modes 0 to 2; any other mode keeps whatever
     * values were set last.
     */
    int textSize = 23;
    /**
     * Bottom padding in pixels under each antonym and synonym row, scaled by textScale in refresh.
     */
    int spacing   = 2;

    /**
     * Passed to App.createSpeakSpan so the speaker icon is sized along with the display mode.
     */
    float fontScale = 1.0f;

    private void onReviewsClick(View view) {
        activity.openReviews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // The base result is not used; rootView is replaced by the inflation below.
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(
                R.layout.fragment_thesaurus,
                container,
                false
        );

        contentLayout = rootView.findViewById(R.id.linearLayout);

        moreButton    = rootView.findViewById(R.id.more2_button);
        reviewsButton = rootView.findViewById(R.id.reviews_button);

        // Routes to onClick below, which acts only when the view is moreButton.
        moreButton.setOnClickListener(this);

        reviewsButton.setOnClickListener(v -> onReviewsClick(v));

        wordContainer = rootView.findViewById(R.id.c1Layout);

        topAdView    = rootView.findViewById(R.id.adViewT);
        middleAdView = rootView.findViewById(R.id.adViewMR2);

        // Listeners are attached before loadAd, so the load result reaches them and the banner is
        // shown or hidden to match.
        if (activity.showAds) {

            topAdView.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // GONE rather than INVISIBLE, so a closed banner frees its space in the
                    // layout.
                    topAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError e) {
                    super.onAdFailedToLoad(e);
                    topAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    topAdView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });

            middleAdView.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    middleAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError e) {
                    super.onAdFailedToLoad(e);
                    middleAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    middleAdView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });

            // Each banner gets its own request and loads on its own, so one failing does not hide
            // the other.
            AdRequest r1 = new AdRequest.Builder().build();
            topAdView.loadAd(r1);

            AdRequest r2 = new AdRequest.Builder().build();
            middleAdView.loadAd(r2);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {

        // The fields are still null if onCreateView never ran, hence the checks before releasing
        // the ad views.
        if (topAdView != null) topAdView.destroy();
        if (middleAdView != null) middleAdView.destroy();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Left empty; this fragment requests its ads in onCreateView instead.
     */
    @Override
    protected void loadAds() { }

    @Override
    public void refresh(){

        super.refresh();

        // refresh can run before the view is inflated; it then does nothing, and the style fields
        // keep their previous values.
        if (rootView==null ||
            contentLayout==null) return;

        // For example, mode 1 gives 24 sp headwords, 19.2 sp link rows (0.8 of that), spacing 1
        // before scaling and an icon scale of 1.1.
        switch (activity.displayMode){

            case 0:
                textSize    = 20;
                spacing     = 0;
                fontScale   = 1.0f;
                break;

            case 1:
                textSize    = 24;
                spacing     = 1;
                fontScale   = 1.1f;
                break;

            case 2:
                textSize    = 28;
                spacing     = 2;
                fontScale   = 1.2f;
                break;
        }

        // The cast truncates: spacing 2 with textScale 1.5 gives 3, but spacing 1 with textScale
        // 1.4 gives 1, and mode 0 always gives 0.
        spacing = (int)(spacing * textScale);

        int bg;

        // index 1 selects the th_a colours on a black background; any other index selects th_b on
        // white. cr1 becomes linkColor and cr2 becomes headingColor.
        int cr1 =
                (index == 1)
                ? R.color.th_a_2
                : R.color.th_b_2;

        int cr2 =
                (index == 1)
                ? R.color.th_a_1
                : R.color.th_b_1;

        if (index == 1){
            bg = Color.BLACK;
        }else{
            bg = Color.WHITE;
        }

        ColorDrawable colorDrawable = new ColorDrawable(bg);
        contentLayout.setBackground(colorDrawable);

        headingColor =
                ColorResolver.getColor(
                        activity,
                        cr2
                );

        linkColor =
                ColorResolver.getColor(
                        activity,
                        cr1
                );

        Scroll sv =
                rootView.findViewById(R.id.scrollView);

        // ---------- build data ----------

        // word -> synonyms
        synonyms =
                Dictionary.buildTranslationMap(
                        word,
                        showHeader
                );

        // Rebuilding the map here drops anything the more button added to the synonym lists, since
        // those lists lived in the old map.
        headwords =
                new ArrayList<>(synonyms.keySet());

        // Natural String order, which compares UTF-16 code units, so uppercase Latin sorts before
        // lowercase and both sort before Thai.
        Collections.sort(headwords);

        renderWords();
    }

    private void renderWords() {

        wordContainer.removeAllViews();

        // Read once per render; showHeader decides which of the two flags controls the speaker
        // icon.
        boolean nt = AppSettings.getNt();
        boolean ne = AppSettings.getNe();

        for (final String headword : headwords) {

            List<String> syns =
                    synonyms.get(headword);

            LinearLayout wordLayout =
                    new LinearLayout(activity);

            wordLayout.setOrientation(
                    LinearLayout.VERTICAL
            );

            // Raw pixel padding, not density-scaled, with extra space below each headword block.
            wordLayout.setPadding(
                    8, 8, 8, 16
            );

            // ===== Headword Text =====

            TextView wordTextView =
                    new TextView(activity);

            // Selectable so the custom action mode in SelectionCallback can act on the headword
            // text.
            wordTextView.setTextIsSelectable(true);
            wordTextView.setCustomSelectionActionModeCallback(
                    new SelectionCallback(
                            activity,
                            wordTextView
                    )
            );

            List<SpanRange> ranges =
                    new ArrayList<>();

            String txt = "";

            // Offset in txt where the next word begins, so each link span covers exactly one word.
            int start = 0;

            // A headword mapped to null gets an empty link row, but its bullet line is still
            // drawn.
            if (syns != null) {

                for (final String s : syns) {

                    txt += s;

                    int len = s.length();

                    ClickableSpan link =
                            new ClickableSpan() {

                                final String word = s;

                                @Override
                                public void onClick(
                                        View widget
                                ) {
                                    openWord(word);
                                }

                                @Override
                                public void updateDrawState(
                                        TextPaint ds
                                ) {
                                    ds.setColor(linkColor);
                                    ds.setUnderlineText(false);
                                }
                            };

                    ranges.add(
                            new SpanRange(
                                    link,
                                    start,
                                    start + len
                            )
                    );

                    txt += ", ";

                    // Skips the word and its ", " separator. For ["big","large"], txt becomes
                    // "big, large, " with spans [0,3) and [5,10).
                    start += len + 2;
                }
            }

            // Drops the trailing ", "; every span ends before it, so the offsets stay valid.
            // Continuing the example, the final text is "big, large", 10 characters.
            if (txt.length() > 0)
                txt = txt.substring(0, txt.length() - 2);

            SpannableString synonymSpans =
                    new SpannableString(txt);

            for (SpanRange range : ranges) {

                synonymSpans.setSpan(
                        range.span,
                        range.start,
                        range.end,
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }

            String bulletString = "\u2022 " + headword;
            int bsl = bulletString.length();

            // สร้าง SpannableString พร้อม speakSpan
            if ((showHeader && nt) || (!showHeader && ne)) {
                // The four trailing spaces hold the icon. For "• cat" (bsl 5), the tap target
                // covers 5 to 8 and the image replaces the character at 6, so there is one space
                // before the icon.
                SpannableString speakString = new SpannableString(bulletString + "    ");

                ClickableSpan link = new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {

                        // Dictionary.analyzeWord decides the speech language: English when its
                        // english flag is set, otherwise Thai.
                        if (Dictionary.analyzeWord(headword).english)
                            activity.speakByLanguage(headword, "en");
                        else
                            activity.speakByLanguage(headword, "th");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {

                        super.updateDrawState(ds);
                        ds.setUnderlineText(false); // ตั้งค่าให้ไม่มีการขีดเส้นใต้
                    }
                };

                // Without LinkMovementMethod, taps would not reach the ClickableSpan.
                wordTextView.setMovementMethod(LinkMovementMethod.getInstance());

                speakString.setSpan(link, bsl, bsl + 3, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                ImageSpan imageSpan = App.createSpeakSpan(fontScale, index);
                // This span covers one of the spaces inside the tap range, so tapping the icon
                // triggers the speech.
                speakString.setSpan(imageSpan, bsl + 1, bsl + 2, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

                wordTextView.setText(speakString);

            } else {

                wordTextView.setText(bulletString);

            }

            // Applied after setText. A spanned heading keeps the default link colour on its tap
            // range, because updateDrawState here calls super and only turns off the underline.
            wordTextView.setTextColor(headingColor);

            wordTextView.setTextSize(textSize);

            wordTextView.setTypeface(
                    Typeface.DEFAULT_BOLD
            );

            wordLayout.addView(wordTextView);

            // ===== Antonyms =====
            if (antonyms != null) {

                List<String> ans =
                        antonyms.get(headword);

                // Headwords with an empty or missing antonym list get no row, so there is no blank
                // gap.
                if (ans != null && ans.size() > 0) {

                    List<SpanRange> antonymRanges =
                            new ArrayList<>();

                    String antonymTxt = "";

                    int antonymStart = 0;

                    // Same offset scheme as the synonym loop above: each word gets a span of its
                    // own length, then the offset skips the ", " separator.
                    for (final String s : ans) {

                        antonymTxt += s;

                        int len = s.length();

                        ClickableSpan link =
                                new ClickableSpan() {

                                    final String word = s;

                                    @Override
                                    public void onClick(
                                            View widget
                                    ) {
                                        openWord(word);
                                    }

                                    @Override
                                    public void updateDrawState(
                                            TextPaint ds
                                    ) {
                                        ds.setColor(linkColor);
                                        ds.setUnderlineText(false);
                                    }
                                };

                        antonymRanges.add(
                                new SpanRange(
                                        link,
                                        antonymStart,
                                        antonymStart + len
                                )
                        );

                        antonymTxt += ", ";

                        antonymStart += len + 2;
                    }

                    if (antonymTxt.length() > 0)
                        antonymTxt = antonymTxt.substring(0, antonymTxt.length() - 2);

                    SpannableString antonymSpans =
                            new SpannableString(antonymTxt);

                    for (SpanRange range : antonymRanges) {

                        antonymSpans.setSpan(
                                range.span,
                                range.start,
                                range.end,
                                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                    }

                    TextView antonymTextView =
                            new TextView(activity);

                    antonymTextView.setMovementMethod(
                            LinkMovementMethod.getInstance()
                    );

                    antonymTextView.setText(antonymSpans);

                    // Link rows are drawn at 80 percent of the headword size.
                    antonymTextView.setTextSize(
                            textSize * .8f
                    );

                    antonymTextView.setTextColor(
                            linkColor
                    );

                    antonymTextView.setPadding(
                            0,
                            0,
                            0,
                            spacing
                    );

                    wordLayout.addView(antonymTextView);
                }
            }

            // ===== Synonyms =====
            TextView synonymTextView =
                    new TextView(activity);

            synonymTextView.setMovementMethod(
                    LinkMovementMethod.getInstance()
            );

            // SPANNABLE buffer type keeps the clickable spans on the displayed text.
            synonymTextView.setText(
                    synonymSpans,
                    TextView.BufferType.SPANNABLE
            );

            synonymTextView.setTextSize(
                    textSize * .8f
            );

            synonymTextView.setTextColor(
                    linkColor
            );

            synonymTextView.setPadding(
                    0,
                    0,
                    0,
                    spacing
            );

            wordLayout.addView(synonymTextView);

            wordContainer.addView(wordLayout);
        }
    }

    /**
     * Every link in this fragment ends here, handing the tapped word to the activity.
     */
    private void openWord(String word) {
        activity.showWord(word);
    }

    @Override
    public void onClick(View view) {

        if (view == null) return;

        if (view instanceof Button) {

            if (view == moreButton) {

                Button b = (Button) view;

                // A fresh map on every press. The button hides itself afterwards, so the work
                // normally runs once per render cycle.
                antonyms = new HashMap<>();

                for (String w : headwords) {

                    // Each dictionary entry for the headword can add antonyms, its meaning and its
                    // own synonym list.
                    List<DictEntry> rs =
                            Dictionary.findMatches(
                                    w
                            );

                    for (DictEntry e : rs) {

                        String listText = e.antonyms;
                        // The antonym list is split on "," when showHeader is set and on ";"
                        // otherwise; the synonym split below uses the other separator.
                        String pt = ",";

                        if (listText != null) {

                            if (showHeader) {
                                pt = ",";
                            } else {
                                pt = ";";
                            }

                            String[] parts =
                                    listText.split(pt);

                            // The list is created only when an entry has antonym text, so
                            // headwords without any stay absent from the map.
                            List<String> antonymList =
                                    antonyms.get(w);

                            if (antonymList == null) {
                                antonymList = new ArrayList<>();
                                antonyms.put(w, antonymList);
                            }

                            for (String part : parts) {

                                part =
                                        part.trim();

                                // Trimmed parts of zero or one character are dropped, which also
                                // removes the empty pieces left by trailing separators.
                                if (part.length() > 1) {

                                    boolean exs = false;

                                    // A linear scan keeps the list free of duplicates while
                                    // preserving first-seen order.
                                    for (String cs : antonymList) {
                                        if (cs.equals(part)) {
                                            exs = true;
                                            break;
                                        }
                                    }

                                    if (!exs)
                                        antonymList.add(part);
                                }
                            }
                        }

                        List<String> syns =
                                synonyms.get(w);

                        // Synonym additions apply only to headwords already in the map; entries
                        // for other headwords are ignored.
                        if (syns != null) {

                            boolean exs = false;

                            for (String cs : syns) {

                                if (cs.equals(e.meaning)) {
                                    exs = true;
                                    break;
                                }
                            }

                            // Adds the entry's meaning to the synonym list if it is not already
                            // there.
                            if (!exs)
                                syns.add(e.meaning);

                            listText = e.synonyms;

                            if (listText != null) {

                                // the synonym list uses the opposite separator of the antonym list
                                if (showHeader) {
                                    pt = ";";
                                } else {
                                    pt = ",";
                                }

                                String[] parts =
                                        listText.split(pt);

                                // Unlike the antonym parts, every trimmed part that is not yet in
                                // the list is appended, with no minimum length.
                                for (String part : parts) {

                                    part =
                                            part.trim();

                                    exs = false;

                                    for (String cs : syns) {
                                        if (cs.equals(part)) {
                                            exs = true;
                                            break;
                                        }
                                    }

                                    if (!exs)
                                        syns.add(part);
                                }
                            }
                        }
                    }
                }

                // Re-renders with the now non-null antonyms and the extended synonym lists.
                renderWords();

                // Hidden after use, so a second press cannot rebuild the maps until refresh builds
                // a new layout.
                b.setVisibility(View.GONE);
            }
        }
    }
}
