/*
 * Shows the pre-search history list and finds or creates the ShortcutRecord for a visited url.
 * findMatch tries candidates in order: the parent of the record a level-2 bookmark points to; then
 * a top-level type-5 record among the first 40 whose url is a prefix of the url or shares a
 * dot-separated domain part with it; then, for local urls, the first type-5 record with source 1
 * and url separators. A candidate is returned as-is when its data ends with the url and its type
 * matches. Otherwise it is merged with a new record, and when nothing fits a new item is added.
 * setPresearchVisibility toggles the panel and its separators.
 */
package com.mirolix.modules;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.browser.BookmarkItem;
import app.browser.HomeUtils;
import app.types.EntityTypes;
import app.ui.ExpandableEntityAdapter;
import app.ui.GroupAdapter;
import app.ui.ShortcutRecord;
import app.util2.Analytics;

import com.mirolix.launcher.R;

import java.util.ArrayList;

public class DelaBrowserPreSearchView extends RelativeLayout {

    public ListView preSearchList;
    public ExpandableEntityAdapter historyAdapter;
    public RelativeLayout container;
    public View topSeparator, bottomSeparator;
    public boolean isVisibleFlag;

    public DelaBrowserPreSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.historyAdapter = new ExpandableEntityAdapter(getContext(), false, false, false, false, false, false, false, null);

        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        container = (RelativeLayout) inflater.inflate(R.layout.fragment_dela_presearch_suggestion_view, this);

        topSeparator = findViewById(R.id.presearch_top_separator);
        bottomSeparator = findViewById(R.id.presearch_bottom_separator);

        preSearchList = (ListView) findViewById(R.id.presearch_history_scrollList);
        preSearchList = (ListView) findViewById(R.id.presearch_history_scrollList);
        preSearchList.setAdapter(historyAdapter);
    }

    public ShortcutRecord findMatch(String packageName, int entityTypeFlag, String appClass, String url, BookmarkItem bookmark){
        GroupAdapter adapter = this.historyAdapter;
        // A null or empty url gives an empty searchUrl; lowercasing makes the later prefix, suffix
        // and part comparisons case-insensitive.
        String searchUrl = !TextUtils.isEmpty(url) ? HomeUtils.normalizeUrl(url.trim(), false).toLowerCase() : "";
        ShortcutRecord match;
        int entityId;
        int index;
        ShortcutRecord linkedRecord;
        int parentId;
        int parentIndex;
        // A linked bookmark starts from the parent of the record it points to.
        if (bookmark != null && (entityId = bookmark.index) != 0 && bookmark.level == 2
                && (index = adapter.indexOfColumn(entityId, 0)) < adapter.items.size()
                && (linkedRecord = adapter.itemAt(index)) != null
                && (parentId = linkedRecord.parentId) != 0
                && (parentIndex = adapter.indexOfColumn(parentId, 0)) < adapter.items.size()) {
            // Reached only when the bookmark has a nonzero index and level 2, its record lies
            // within the list, and that record has a nonzero parent that also lies within the
            // list.
            match = adapter.itemAt(parentIndex);
        } else {
            match = null;
        }
        // The domain scan runs only when no parent was found and the list is not empty; it starts
        // at item 0.
        if (match == null && adapter.items.size() > 0) {
            match = adapter.items.get(0);
            String[] searchParts = searchUrl.toLowerCase().split("[\\.]");
            HomeUtils.normalizeUrl(searchUrl, true);
            int searchFirst = HomeUtils.findDomainIndex(searchParts, true);
            int searchLast = HomeUtils.findDomainIndex(searchParts, false);
            boolean found = false;
            int position = 0;
            // Look among the first records for a top-level one sharing a domain part with the url.
            for (; match != null; match = adapter.items.get(position)) {
                if (match.parentId == 0 && match.type == 5) {
                    String recordUrl = HomeUtils.normalizeUrl(adapter.displayKey(match).toLowerCase(), false);
                    String[] recordParts = recordUrl.split("[\\.]");
                    int recordFirst = HomeUtils.findDomainIndex(recordParts, true);
                    int recordLast = HomeUtils.findDomainIndex(recordParts, false);
                    // A record url that is a prefix wins at once, e.g. record "example.com" for
                    // search "example.com/page".
                    if (searchUrl.startsWith(recordUrl)) {
                        break;
                    }
                    // The part comparison is skipped when both ranges are just index 0 and the
                    // first search part is numeric, such as a url whose first dot-separated part
                    // is a number.
                    if (!(recordFirst == 0 && recordLast == 0 && searchFirst == 0 && searchLast == 0
                            && HomeUtils.isNumeric(searchParts[0]))) {
                        // Any equal part across the two ranges counts as a match; the inner breaks
                        // leave both loops and the found check below then ends the scan.
                        for (int s = searchFirst; s <= searchLast; s++) {
                            for (int r = recordFirst; r <= recordLast; r++) {
                                if (recordParts[r].equals(searchParts[s])) {
                                    found = true;
                                    break;
                                }
                            }
                            if (found) {
                                break;
                            }
                        }
                    }
                }
                if (found) {
                    break;
                }
                position++;
                if (position >= adapter.items.size() || position >= 40) {
                    match = null;
                    break;
                }
            }
            // Local urls get a second pass over the whole list while holding the list's lock; an
            // exception from get is logged and ends the pass just as a null record does.
            if (match == null && HomeUtils.isLocalUrl(url)) {
                int size = adapter.items.size();
                if (size > 0) {
                    ArrayList<ShortcutRecord> items = adapter.items;
                    synchronized (items) {
                        ShortcutRecord candidate = null;
                        for (int i = 0; i < size; i++) {
                            ShortcutRecord record;
                            try {
                                record = adapter.items.get(i);
                            } catch (Exception e) {
                                Analytics.logError(GroupAdapter.TAG, e);
                                record = null;
                            }
                            if (record == null) {
                                break;
                            }
                            // The first type-5, source-1 record with url separators is taken; if
                            // there is none, match stays null.
                            if (record.type == 5 && record.source == 1 && record.hasUrlSeparators) {
                                candidate = record;
                                break;
                            }
                        }
                        match = candidate;
                    }
                } else {
                    match = null;
                }
            }
            if (match != null) {
                // The record is reused unchanged only when its normalized data ends with searchUrl
                // and its type equals the requested flag; the bookmark is attached before
                // returning.
                if (match.data != null && HomeUtils.normalizeUrl(match.data.trim().toLowerCase(), false).endsWith(searchUrl)
                        && entityTypeFlag == match.type) {
                    match.bookmark = bookmark;
                    return match;
                }
                int recordType = match.type;
                // Records of type 2, 3 or 6, or with no data, are dropped so that a new item is
                // added below instead.
                boolean replaceable = recordType != 2 && recordType != 3 && recordType != 6;
                if (match.data == null || !replaceable) {
                    match = null;
                }
            }
        }
        if (match == null) {
            match = adapter.addItem(packageName, entityTypeFlag, 0, url, null);
        } else {
            int recordId = match.id;
            // A record not yet saved is flagged modified and persisted before it is reused.
            if (!match.persisted) {
                match.modified = true;
                adapter.persistItem(match);
            }
            match.setUsed(true);
            ArrayList<ShortcutRecord> children = match.children;
            if (children != null) {
                int recordType = match.type;
                // For types other than 6 and 7, a record with more than 4 children loses its first
                // child before the merge, so 5 children drop to 4.
                if (recordType != 7 && recordType != 6 && children.size() > 4) {
                    ShortcutRecord oldest = children.get(0);
                    adapter.removeItemAt(oldest, adapter.indexOfItem(oldest, true), true, false, true);
                }
            }
            // The record's id was saved before match is replaced. Ordinals 1 and 2 build the same
            // record with flags 1 and 0; ordinal 4 builds one carrying the url, flag 2 and that
            // saved id; any other ordinal hands null to mergeItem.
            int ordinal = EntityTypes.ordinal(entityTypeFlag);
            match = adapter.mergeItem(ordinal != 1
                    ? ordinal != 2 ? ordinal != 4 ? null : new ShortcutRecord(packageName, null, url, entityTypeFlag, false, 2, recordId)
                    : new ShortcutRecord(packageName, null, null, entityTypeFlag, false, 1, 0)
                    : new ShortcutRecord(packageName, null, null, entityTypeFlag, false, 1, 0), null);
        }
        // A null result from addItem or mergeItem is returned without a bookmark.
        if (match == null) {
            return match;
        }
        match.bookmark = bookmark;
        return match;
    }

    public ShortcutRecord getItemAt(int id){
        GroupAdapter adapter = this.historyAdapter;
        int index = adapter.indexOfColumn(id, 0);
        // An index at or beyond the list size means the id was not found, so null is returned.
        return index < adapter.items.size() ? adapter.items.get(index) : null;
    }

    public ListView getPreSearchListView(){
        return preSearchList;
    }

    public ExpandableEntityAdapter getSearchHistoryAdapter(){
        return historyAdapter;
    }

    /**
     * Hiding makes the panel GONE but only makes the separators INVISIBLE; showing does not touch
     * the bottom separator.
     */
    public void setPresearchVisibility(boolean visibilityFlag){
        if (visibilityFlag){
            this.setVisibility(View.VISIBLE);
            this.topSeparator.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(View.GONE);
            this.topSeparator.setVisibility(View.INVISIBLE);
            this.bottomSeparator.setVisibility(View.INVISIBLE);
        }
    }
}
