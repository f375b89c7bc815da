/*
 * Pre-search panel that inflates its layout into itself and fills a list from a search-history
 * adapter. It records each search as a shortcut entry in that adapter and shows or hides itself
 * together with its separators.
 */
package com.mirolix.modules;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mirolix.launcher.R;

import app.ui.ExpandableEntityAdapter;
import app.ui.ShortcutRecord;


import app.browser.BookmarkItem;
import app.browser.LauncherEntity;

public class PreSearchView extends RelativeLayout {

    public ListView preSearchListView;
    public RelativeLayout suggestionLayout;
    public View topSeparator;
    public View bottomSeparator;

    public ExpandableEntityAdapter searchHistoryAdapter;

    public boolean suggestionsShown;

    public PreSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        searchHistoryAdapter = new ExpandableEntityAdapter(getContext(), false, false, false, false, false, false, false, null);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout to it and returns this view, so
        // suggestionLayout refers to the panel itself.
        suggestionLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_dela_presearch_suggestion_view, this);
        topSeparator = findViewById(R.id.presearch_top_separator);
        bottomSeparator = findViewById(R.id.presearch_bottom_separator);

        preSearchListView = (ListView) findViewById(R.id.presearch_history_scrollList);
        preSearchListView = (ListView) findViewById(R.id.presearch_history_scrollList);
        // The list and adapter are wired once here, so entries added by runSearch appear in the
        // list through the same adapter.
        preSearchListView.setAdapter(searchHistoryAdapter);
    }

    public ShortcutRecord runSearch(String query, int shortcutType, int searchEngine, String entityTitle, BookmarkItem bookmarkItem, LauncherEntity entity)
    {
        // The adapter builds and stores the record. If it returns null, null is returned and no
        // bookmark is attached.
        ShortcutRecord shortcutRecord = searchHistoryAdapter.addItem(query, shortcutType, searchEngine, entityTitle, entity);

        if (shortcutRecord != null && bookmarkItem != null)
            shortcutRecord.bookmark = bookmarkItem;

        return shortcutRecord;
    }

    public ListView getPreSearchListView() {
        return preSearchListView;
    }

    public ExpandableEntityAdapter getSearchHistoryAdapter() {
        return searchHistoryAdapter;
    }


    public void setPresearchVisibility(boolean show) {

        // Showing turns on only the top separator and leaves the bottom one as it was. Hiding
        // removes the panel from layout with GONE and makes both separators invisible.
        if (show) {
            setVisibility(View.VISIBLE);
            topSeparator.setVisibility(View.VISIBLE);

        } else {
            setVisibility(View.GONE);
            topSeparator.setVisibility(View.INVISIBLE);
            bottomSeparator.setVisibility(View.INVISIBLE);

        }
    }
}
