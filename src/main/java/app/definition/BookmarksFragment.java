/*
 * Shows the user's bookmarked words in a paged RecyclerView, filtered to English, Thai or all
 * entries by the index passed to newInstance. onCreate takes the activity, its preferences and the
 * filter; onCreateView builds the list, adapter and scroll listener; each onResume then opens a
 * bookmark cursor and copies its first batch into the shared items list. When the scroll listener
 * asks for more, further rows are copied from that same open cursor into items and the adapter is
 * told the inserted range. Taps and long presses on a row call back into the fragment, which opens
 * a word or translator screen; onDetach closes the cursor.
 */
package app.definition;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import info.thana.thaidictquick.App;
import info.thana.thaidictquick.R;
import info.thana.thaidictquick.SuggestionItem;
import info.thana.thaidictquick.activity.BookmarksActivity;
import info.thana.thaidictquick.activity.TranslatorsActivity;

import java.util.ArrayList;
import java.util.List;

import app.lang.AppSettings;
import app.lang.DividerDecoration;
import app.lang.EndlessScrollListener;
import app.lang.Language;

import app.activity.BaseActivity;

import app.data.Dictionary;

import app.model.WordEntry;
import app.model.WordFilter;

public class BookmarksFragment extends Fragment implements BookmarksActivity.TabClickListener  {
    /**
     * Stays open from reloadBookmarks until the next reload or onDetach, because onLoadMore reads
     * later rows from it; it is null until the first onResume.
     */
    Cursor cursor;
    /**
     * Shared with the adapter by reference, so adding to or clearing this list changes what the
     * list shows once the adapter is notified.
     */
    ArrayList<WordEntry> items;
    BookmarkAdapter adapter;
    RecyclerView recyclerView;
    FrameLayout frameLayout;
    View rootView;

    Context context;
    BaseActivity activity;
    SharedPreferences prefs;

    /**
     * 0 selects English bookmarks, 1 Thai, and any other value all; stays 0 when the fragment was
     * given no arguments.
     */
    int filterMode = 0;

    //pagination:
    EndlessScrollListener scrollListener;
    /**
     * Size of the first page only; later pages use AppSettings.pageSize.
     */
    int batchSize = 30;

    /**
     * The filter index is stored under "ix" and read back in onCreate.
     */
    public static BookmarksFragment newInstance(int filter) {
        BookmarksFragment fragment = new BookmarksFragment();
        Bundle args = new Bundle();
        args.putInt("ix", filter);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_bookmarks, container, false);
        frameLayout = rootView.findViewById(R.id.frame_layout);

        //theme mode 1 is dark
        int themeMode = activity.themeMode;

        // Falls back to 1, the medium text size, when no size has been stored.
        int selectedSize = prefs.getInt(Dictionary.textSizeKey,1);

        // Theme mode 1 gets a black background; any other mode gets white.
        Drawable bkg = (themeMode == 1) ?  new ColorDrawable(Color.BLACK) : new ColorDrawable(Color.WHITE) ;
        frameLayout.setBackground(bkg);

        recyclerView = rootView.findViewById(R.id.list);
        items = new ArrayList<>();
        adapter = new BookmarkAdapter(items);
        adapter.setListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        DividerDecoration divider = new DividerDecoration(ContextCompat.getDrawable(context, R.drawable.divider));
        recyclerView.addItemDecoration(divider);

        scrollListener = new EndlessScrollListener(layoutManager) {

            private void notifyInserted(int count)
            {
                // The inserted rows are the last count entries of items, so with 51 items after
                // adding 20 the range starts at position 31.
                adapter.notifyItemRangeInserted(items.size() - count, count);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // hide the soft keyboard once the list is scrolled down
                if (dy > 10) {
                    final View view = activity.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }

            }
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                int insertedCount;
                int loadSize = AppSettings.pageSize;
                int lastRow = cursor.getCount();

                // Nothing is loaded once every cursor row is already in the list.
                if (totalItemsCount >= lastRow) return;

                // The next page is clamped to the row count; with 100 rows, 31 already loaded and
                // a page size of 20, rows from 31 up to 51 are requested.
                int endRow = totalItemsCount + loadSize;
                if (endRow >= lastRow) endRow = lastRow;

                insertedCount = loadCursorRows(items, cursor, totalItemsCount, endRow);

                // The adapter is notified on a later message-loop turn, outside this scroll
                // callback, where RecyclerView does not accept adapter changes.
                if (insertedCount > 0)  new Handler().post(() -> notifyInserted(insertedCount));
            }

        };
        recyclerView.addOnScrollListener(scrollListener);


        int rowColor;
        int textColor;
        // Row and text colors follow the same theme check as the background.
        if (themeMode == 1) {
            rowColor = ContextCompat.getColor(context, R.color.white);
            textColor = ContextCompat.getColor(context, R.color.gray1);
        } else {
            rowColor = ContextCompat.getColor(context, R.color.black);
            textColor = ContextCompat.getColor(context, R.color.gray5);
        }

        // The colors passed here are applied when row views are created, so this call has to come
        // before the list lays out any rows.
        adapter.setStyle(selectedSize, themeMode, rowColor, textColor);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Closes the cursor kept open for paging; it is still null if the fragment never resumed.
        if (cursor != null) cursor.close();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Bookmarks reload on every onResume, so changes made elsewhere appear when the fragment comes
        // back.
        reloadBookmarks();
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Reads column 0 as the word and column 1 as the description, starting at row start, which
     * must be a valid row. The loop ends after end - start + 1 passes or when moveToNext moves
     * past the last row; with 5 rows, start 0 and end 5, rows 0 to 4 are added and 5 is returned.
     */
    public int loadCursorRows(List<WordEntry> list, Cursor cursor, int start, int end) {
        cursor.moveToPosition(start);

        int count = end - start;
        int i;
        int inserted = 0;
        for (i=0; i <= count; i++) {

            WordEntry item = new WordEntry();
            item.word = cursor.getString(0);

            item.description = cursor.getString(1);

            list.add(item);
            ++inserted;

            if (!cursor.moveToNext()) break;
        }

        return inserted;
    }

    public void reloadBookmarks() {
        WordFilter filter;
        switch (filterMode) {
            case 0:
                filter = WordFilter.kEnglish;
                break;

            case 1:
                filter = WordFilter.kThai;
                break;

            case 2:default:
                filter = WordFilter.kAll;
                break;
        }

        // The previous cursor is closed before it is replaced, so only one stays open. The new one
        // stays open because scrolling reads further rows from it, until onDetach closes it.
        if (cursor != null ) cursor.close();
        cursor = Dictionary.getBookmarkCursor(filter);
        int cursorCount = cursor.getCount();
        // The first batch ends at the row count when fewer rows exist; batchSize itself stays.
        int endRow = batchSize;
        if (endRow >= cursorCount) endRow = cursorCount;

        // The adapter holds this same list, so clearing it and then calling notifyDataSetChanged
        // redraws the rows from the fresh cursor.
        items.clear();//adapter

        // Skipped on an empty cursor, because loadCursorRows reads a row before it checks
        // moveToNext.
        if (cursorCount > 0) loadCursorRows(items, cursor, 0, endRow);

        adapter.notifyDataSetChanged();

    }


    @Override
    public void onTabClick(View view, int position) {
        // The position comes from the holder's adapter position, so it indexes the same items list
        // the adapter binds from.
        WordEntry item = items.get(position);

        SuggestionItem lookup = new SuggestionItem();
        lookup.word = item.word;

        Intent intent =  new Intent(activity, TranslatorsActivity.class);

        // The word's detected language code travels with it inside the SuggestionItem put under
        // the extra "w".
        final Language language = Language.detectLanguage(lookup.word, null);
        lookup.languageCode = language.code;
        intent.putExtra("w", lookup);

        startActivity(intent);

    }

    @Override
    public void onTabLongClick(View view, int position) {
        WordEntry item = items.get(position);
        App.openWordActivity(activity, item.word);
    }

    /**
     * Binds WordEntry rows from the list it is given, without copying it; the fragment fills that
     * list and tells the adapter when it changes.
     */
    public static class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.BookmarkViewHolder> {
        private final List<WordEntry> items;
        BookmarksActivity.TabClickListener listener;
        /**
         * Text size mode: 0 small, 1 medium, 2 large, with any other value bound as medium.
         */
        int sizeMode = 1;
        int primaryColor;
        int secondaryColor;


        public BookmarkAdapter(List<WordEntry> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public BookmarkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int layoutResId =  R.layout.bookmark_listitem;
            View rowView =  LayoutInflater.from(parent.getContext())
                    .inflate(layoutResId, parent, false);
            return new BookmarkViewHolder(rowView);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setListener(BookmarksActivity.TabClickListener listener) {
            this.listener = listener;
        }

        public void setStyle(int fontSize, int themeMode, int primary, int secondary) {
            sizeMode = fontSize;
            primaryColor = primary;
            secondaryColor = secondary;

        }

        /**
         * Inner rather than static, so each holder reads the adapter's colors and listener
         * directly.
         */
        public class BookmarkViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView lookupView;

            public BookmarkViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.textview);


                lookupView = itemView.findViewById(R.id.lookupTextView);

                // Colors are fixed when the holder is created, so a later setStyle call changes
                // text size on rebind but not the color of rows already created.
                titleView.setTextColor(primaryColor);
                lookupView.setTextColor(secondaryColor);

                itemView.setOnClickListener(view -> {
                    onItemClick(view);
                });

                itemView.setOnLongClickListener(view -> {
                    return onItemLongClick(view);
                });

            }

            /**
             * A tap is passed to onTabLongClick and a long press to onTabClick, so in this
             * fragment a tap opens the word screen and a long press opens TranslatorsActivity.
             */
            private void onItemClick(View view) {
                listener.onTabLongClick(view, getAdapterPosition());
            }

            private boolean onItemLongClick(View view) {
                listener.onTabClick(view, getAdapterPosition());

                // Returning true consumes the long press so no click follows it.
                return true;
            }

        }

        @Override
        public void onBindViewHolder(@NonNull BookmarkViewHolder holder, int position) {
            final WordEntry item = items.get(position);

            holder.titleView.setText(item.word);

            String lookupText = item.description;
            // The lookup line is hidden entirely when the description is null or empty, so rows
            // without one collapse to the title alone.
            if ( (lookupText != null) && (lookupText.length() > 0)) {
                holder.lookupView.setText(item.description);
                holder.lookupView.setVisibility(View.VISIBLE);
            } else {
                holder.lookupView.setVisibility(View.GONE);
            }

            switch (sizeMode) {
                case 0: //small
                    holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    holder.lookupView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    break;

                case 1: //medium
                default:
                    holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    holder.lookupView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    break;

                case 2: //large
                    holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                    holder.lookupView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    break;
            }

        }

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // context and activity both come from getActivity() cast to BaseActivity. onCreateView reads
        // activity.themeMode and prefs set here, so onCreate must run first.
        context = activity = (BaseActivity) getActivity();
        if (getArguments() != null) {
            filterMode = getArguments().getInt("ix");
        }

        // This is the activity's own preferences instance, read for the text size in onCreateView.
        prefs = activity.prefs;


    }
}
