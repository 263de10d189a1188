/*
 * Shows the stored lookup history as a scrolling list, filtered by a time range set through the
 * fragment argument, and opens the word in a tapped row. onCreate reads the filter index and the
 * host activity. onCreateView builds the RecyclerView, its adapter and an endless-scroll listener.
 * Every onResume runs reloadRows, which replaces the shared cursor with a fresh history query and
 * fills the first page. As the user scrolls, fillRows copies further rows from that same cursor
 * into items, so items always holds a leading run of the cursor's rows, and the cursor is closed
 * when replaced and on detach.
 */
package app.definition;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import info.thana.thaidictquick.App;
import info.thana.thaidictquick.R;
import info.thana.thaidictquick.SuggestionItem;
import info.thana.thaidictquick.activity.HistoryActivity;
import info.thana.thaidictquick.activity.TranslatorsActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.lang.AppSettings;
import app.lang.DividerDecoration;
import app.lang.EndlessScrollListener;
import app.lang.Language;
import app.activity.BaseActivity;
import app.data.Dictionary;
import app.model.HistoryItem;

/**
 * Also receives the row tap and long-press callbacks that the adapter forwards.
 */
public class HistoryFragment extends Fragment implements HistoryActivity.TabClickListener {

    /**
     * Rows currently shown; the adapter holds this same list, so every change here must be
     * followed by an adapter notify call.
     */
    ArrayList<HistoryItem> items;
    HistoryAdapter adapter;
    /**
     * Result of the last history query, owned by this fragment: reloadRows closes it before
     * replacing it, and onDetach closes it.
     */
    Cursor cursor;
    /**
     * Time filter from the "ix" argument: 0 all, 1 last 24 hours, 2 the day before that, 3 last 7
     * days, 4 last 30 days, 5 last 365 days, any other value last 90 days.
     */
    int filterIndex = 0;
    /**
     * Number of rows that reloadRows targets on the first fill; later pages use
     * AppSettings.pageSize instead.
     */
    int pageSize = 30;
    RecyclerView recyclerView;
    EndlessScrollListener scrollListener;
    Context context;
    BaseActivity activity;
    FrameLayout frameLayout;
    View rootView;

    /**
     * Stores the filter index under "ix" so it is kept with the fragment's arguments; onCreate
     * reads it back into filterIndex.
     */
    public static HistoryFragment newInstance(int index) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle args = new Bundle();
        args.putInt("ix", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_history, container, false);
        frameLayout = rootView.findViewById(R.id.frame_layout);

        // activity and context are set in onCreate, which runs before onCreateView, so they are
        // non-null here; theme mode 1 gives a black background and any other mode white.
        int themeMode = activity.themeMode;
        // Text size mode, 1 when unset; it becomes the adapter's sizeMode, where 0 is small, 2
        // large and any other value medium.
        int fontSize = activity.prefs.getInt(Dictionary.textSizeKey, 1);
        int textColor;
        int lookupColor;
        Drawable bg;
        if (themeMode == 1) {
            bg = new ColorDrawable(Color.BLACK);
        } else {
            bg = new ColorDrawable(Color.WHITE);
        }

        frameLayout.setBackground(bg);

        recyclerView = rootView.findViewById(R.id.list);
        items = new ArrayList<>();
        // The adapter keeps a reference to items, not a copy, so rows added by reloadRows and
        // onLoadMore show up after a notify.
        adapter = new HistoryAdapter(items);
        adapter.setListener(this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context,
                RecyclerView.VERTICAL,
                false);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        Drawable divider = ContextCompat.getDrawable(context, R.drawable.divider);
        DividerDecoration dividerDecoration = new DividerDecoration(divider);
        recyclerView.addItemDecoration(dividerDecoration);

        // endless scroll
        scrollListener = new EndlessScrollListener((LinearLayoutManager) mLayoutManager) {

            // The new rows are the last count entries of items; for example, 41 rows after 10 were
            // added notifies positions 31 to 40.
            private void notifyItemsAdded(int count) {
                adapter.notifyItemRangeInserted(items.size() - count, count);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A downward scroll of more than 10 pixels hides the soft keyboard when some view
                // has focus.
                if (dy > 10) {
                    View v = activity.getCurrentFocus();
                    if (v != null) {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                int pageSizeLimit = AppSettings.pageSize;
                int total = cursor.getCount();
                // The rows already loaded mark where the next page starts in the cursor; once they
                // cover every cursor row, there is nothing more to load.
                int from = totalItemsCount;
                if (from >= total) {
                    return;
                }

                // For example, with 31 rows loaded, a page size of 30 and 50 cursor rows, to is
                // capped at 50 and fillRows appends rows 31 to 49, returning 19.
                int to = from + pageSizeLimit;
                if (to >= total) {
                    to = total;
                }

                int n = fillRows(items, cursor, from, to);

                if (n > 0) {
                    // The notify is posted instead of called directly because RecyclerView rejects
                    // adapter change notifications made inside a scroll callback.
                    new Handler().post(() -> notifyItemsAdded(n));
                }
            }
        };

        recyclerView.addOnScrollListener(scrollListener);

        // Theme mode 1 pairs white titles with a gray1 second line; other modes use black with
        // gray5.
        if (themeMode == 1) {
            textColor = ContextCompat.getColor(context, R.color.white);
            lookupColor = ContextCompat.getColor(context, R.color.gray1);
        } else {
            textColor = ContextCompat.getColor(context, R.color.black);
            lookupColor = ContextCompat.getColor(context, R.color.gray5);
        }

        // Must run before the RecyclerView creates its view holders, because the colors are
        // applied only in the holder constructor.
        adapter.setStyle(fontSize, themeMode, textColor, lookupColor);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the query result; the next resume builds a new one through reloadRows.
        if (cursor != null) cursor.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requeries on every resume, so entries added meanwhile appear and the list starts again
        // from its first page.
        reloadRows();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Appends rows from position from through to, both included, stopping early when the cursor
     * runs out, and returns the number appended; column 0 becomes the word and column 1 the
     * description. With from 0 and to 30, a 50-row cursor gives 31 rows and a 12-row cursor gives
     * 12. from must be a valid cursor position, because the reads follow moveToPosition without
     * checking its result.
     */
    public int fillRows(List<HistoryItem> rows, Cursor c, int from, int to) {
        int count = 0;
        c.moveToPosition(from);
        for (int i = 0; i <= to - from; i++) {
            HistoryItem item = new HistoryItem();
            item.word = c.getString(0);
            item.description = c.getString(1);
            rows.add(item);
            count++;
            if (!c.moveToNext()) {
                break;
            }
        }
        return count;
    }

    public void reloadRows() {
        int n;

        // The Calendar starts at the current time, and each case moves it back by whole days.
        Calendar c = Calendar.getInstance();
        long today = c.getTimeInMillis();
        long start = 0, end = 0;

        if (cursor != null) {
            cursor.close();
        }

        // 0:All", "1:Last 24 hours", "2:Yesterday", "3:Last week", "4:Last month", "5:Last year"
        if (filterIndex == 0) {
            // For the all-history filter, both bounds stay 0.
            start = 0;
            end = 0;
        } else {
            end = today;
            switch (filterIndex) {
                case 1:// last 24 hours
                    c.add(Calendar.DATE, -1);
                    start = c.getTimeInMillis();
                    break;
                // For example, at noon today end becomes noon yesterday and start noon the day
                // before, a 24-hour window ending one day ago.
                case 2: // yesterday
                    c.add(Calendar.DATE, -1);
                    end = c.getTimeInMillis();
                    c.add(Calendar.DATE, -1);
                    start = c.getTimeInMillis();
                    break;
                case 3:// last week
                    c.add(Calendar.DATE, -7);
                    start = c.getTimeInMillis();
                    break;
                case 4:// last month
                    c.add(Calendar.DATE, -30);
                    start = c.getTimeInMillis();
                    break;
                case 5:// last year
                    c.add(Calendar.DATE, -365);
                    start = c.getTimeInMillis();
                    break;
                default:
                    // last 3 months
                    c.add(Calendar.DATE, -90);
                    start = c.getTimeInMillis();
            }
        }

        // Takes the place of the cursor closed above; onLoadMore keeps paging through this same
        // cursor.
        cursor = Dictionary.getHistory(start, end);

        n = cursor.getCount();

        // the last screen
        int to = pageSize;
        // The first fill targets pageSize rows, capped at the row count.
        if (to >= n) {
            to = n;
        }

        items.clear();
        // An empty result skips fillRows, which would otherwise read from a cursor that has no
        // row.
        if (n > 0) {
            fillRows(items, cursor, 0, to);
        }

        // A full refresh, because the whole list was replaced.
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the translator screen for the row's word, passing a SuggestionItem under "w" whose
     * language code comes from detecting the word's language.
     */
    @Override
    public void onTabClick(View view, int position) {

        HistoryItem h = items.get(position);
        SuggestionItem item = new SuggestionItem();
        item.word = h.word;

        Intent intent = new Intent(activity, TranslatorsActivity.class);
        item.languageCode = Language.detectLanguage(item.word, null).code;
        intent.putExtra("w", item);
        startActivity(intent);
    }

    @Override
    public void onTabLongClick(View view, int position) {
        HistoryItem h = items.get(position);
        // Opens the word screen for this row's word through App.
        App.openWordActivity(activity, h.word);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the host, which must be a BaseActivity, for onCreateView and the click handlers.
        activity = (BaseActivity) this.getActivity();
        context = this.activity;
        if (getArguments() != null) {
            // Without arguments, filterIndex stays 0, the all-history filter.
            filterIndex = getArguments().getInt("ix");
        }
    }

    /**
     * Binds HistoryItem rows to a two-line item layout, using the size mode and colors passed to
     * setStyle.
     */
    public static class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

        int textColor;
        int lookupColor;
        int sizeMode = 1;
        HistoryActivity.TabClickListener listener;
        private final List<HistoryItem> items;

        public HistoryAdapter(List<HistoryItem> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder holder, int position) {
            HistoryItem item = items.get(position);

            holder.title.setText(item.word);

            // A null or empty description hides the second line, so the row shows only the word.
            if (item.description != null && item.description.length() > 0) {
                holder.lookupText.setText(item.description);
                holder.lookupText.setVisibility(View.VISIBLE);
            } else {
                holder.lookupText.setVisibility(View.GONE);
            }

            // Sizes are set on every bind, so a new sizeMode reaches rows as they are rebound:
            // mode 0 uses 15 and 13 sp, mode 2 uses 19 and 15 sp, and any other mode 17 and 14 sp
            // for the title and second line.
            switch (sizeMode) {
                case 0:
                    holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    holder.lookupText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    break;

                case 2:
                    holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                    holder.lookupText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    break;

                default:
                    holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    holder.lookupText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    break;
            }
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_listitem, parent, false);
            return new HistoryViewHolder(view);
        }

        public void setListener(HistoryActivity.TabClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setStyle(int fontSize, int mode, int textColor, int lookupTextColor) {
            this.sizeMode = fontSize;
            this.textColor = textColor;
            this.lookupColor = lookupTextColor;
        }

        /**
         * An inner, not static, class, so it can read the adapter's colors and listener.
         */
        public class HistoryViewHolder extends RecyclerView.ViewHolder {

            public TextView title;
            public TextView lookupText;

            public HistoryViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.textview);
                lookupText = itemView.findViewById(R.id.lookupTextView);
                // Colors are fixed once, when the holder is created; binding does not set them
                // again.
                title.setTextColor(textColor);
                lookupText.setTextColor(lookupColor);

                // Both handlers pass the holder's current adapter position to the listener, which
                // uses it to index items.
                itemView.setOnClickListener(this::onTextClick);
                itemView.setOnLongClickListener(this::onTextLongClick);
            }

            private void onTextClick(View view) {
                listener.onTabLongClick(view, getAdapterPosition());
            }

            private boolean onTextLongClick(View view) {
                listener.onTabClick(view, getAdapterPosition());
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        }
    }
}
