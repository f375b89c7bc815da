/*
 * A RelativeLayout that inflates a history list, a three-button action row and a "save bookmark"
 * overlay with a folder list. configureSearchHistory creates the history adapter, and bindBrowser
 * must follow it because it writes into that adapter; saveSelectedBookmarks and the toast also
 * depend on the browser bound there. The save flow is this: the overlay is shown, the user checks
 * history entries and a folder, and saveSelectedBookmarks adds each checked entry under the first
 * checked folder. Both selections are then cleared. Click handling lives in separate listener
 * classes that each receive this view.
 */
package com.mirolix.modules;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirolix.entrypoint.DelaBrowser;
import com.mirolix.launcher.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.ui.ShortcutRecord;
import app.ui.ExpandableEntityAdapter;

import app.util2.Analytics;

import app.ui2.SaveUrlBookmarkDialog;
import app.ui2.BrowserHomePage;

import app.browser.BookmarkCancelClickListener;
import app.browser.BookmarkClearClickListener;
import app.browser.SaveBookmarkShowListener;
import app.browser.SaveBookmarkHideListener;
import app.browser.BookmarkSaveClickListener;
import app.browser.CreateFolderClickListener;
import app.browser.HomeScreenManager;

/**
 * Custom view for browsing and managing URL history and bookmarks within the browser.
 * Displays a list of history entries that can be saved as bookmarks
 * into a selected folder.
 *
 * Provides:
 * - History list with selection support
 * - Folder list for choosing where to save bookmarks
 * - Configurable button widths (split remaining space equally among 3 buttons)
 */
public class BrowserBookmarkView extends RelativeLayout {
    public static final String TAG = BrowserBookmarkView.class.getName();
    public RelativeLayout rootLayout;           // Root inflated layout
    public RelativeLayout actionContainer;      // Button row
    public TextView titleView;
    public Button saveBookmarkButton;           // Saves selected entries as bookmarks
    public Button clearAllButton;
    public Button cancelButton;
    public ListView historyList;                // History list
    public final Context context;
    public DelaBrowser browser;                  // Reference to browser activity
    public ExpandableEntityAdapter searchHistoryAdapter;  // Adapter for history entries
    /**
     * Chooses the title and save-button text in configureSearchHistory: search history and "save
     * search query" when true, browse history and "save URL" when false.
     */
    public boolean searchMode;
    /**
     * Holds the showGoogleLogo argument passed to configureSearchHistory.
     */
    public boolean includeFolders;

    public ExpandableEntityAdapter folderSelectAdapter;   // Adapter for folder selector
    public RelativeLayout saveBookmarkRoot;         // Overlay shown when saving a bookmark
    public Button saveOkButton;
    public Button saveCancelButton;
    public RelativeLayout createFolderContainer;    // "Create Folder" button in save dialog

    public BrowserBookmarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the bookmark view layout and attach it as a child
        FirebaseAnalytics firebaseAnalytics = Analytics.analytics;
        // Because a non-null root is given, inflate attaches the layout to this view and returns
        // that root, so rootLayout refers to this view itself.
        this.rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_dela_browser_bookmark, this);
        this.historyList = (ListView) findViewById(R.id.dela_browser_bookmark_url_history_scroll_list);
        this.actionContainer = (RelativeLayout) findViewById(R.id.dela_browser_bookmark_action_container);
        this.titleView = (TextView) findViewById(R.id.dela_browser_bookmark_title);
        this.saveBookmarkButton = (Button) findViewById(R.id.dela_browser_bookmark_save_bookmark_button);
        this.clearAllButton = (Button) findViewById(R.id.dela_browser_bookmark_clear_all_button);
        this.cancelButton = (Button) findViewById(R.id.dela_browser_bookmark_cancel_button);
        this.saveBookmarkRoot = (RelativeLayout) findViewById(R.id.dela_browser_save_bookmark_root_container);
        RelativeLayout saveLayout = (RelativeLayout) findViewById(R.id.dela_browser_save_bookmark_layout_container);
        this.saveOkButton = (Button) findViewById(R.id.dela_browser_save_bookmark_ok_button);
        this.saveCancelButton = (Button) findViewById(R.id.dela_browser_save_bookmark_cancel_button);
        ListView folderListView =
                (ListView) findViewById(R.id.dela_browser_save_bookmark_list);
        this.createFolderContainer = (RelativeLayout) findViewById(R.id.dela_browser_save_bookmark_create_folder_container);

        // Clearing the transformation method drops any all-caps transform, so the labels show in
        // their own letter case.
        this.saveBookmarkButton.setTransformationMethod(null);
        this.clearAllButton.setTransformationMethod(null);
        this.cancelButton.setTransformationMethod(null);
        this.folderSelectAdapter = new ExpandableEntityAdapter(context, false, false, false, false, true, false, false, null);
        this.folderSelectAdapter.setDisplayOptions(false, true, false, true, false, true, true, false);
        folderListView.setAdapter(this.folderSelectAdapter);
        this.folderSelectAdapter.clearSelection();
        this.folderSelectAdapter.notifyDataSetChanged();
        // Gives the folder adapter a reference back to this view.
        this.folderSelectAdapter.bookmarkView = this;

        // Starts with the overlay hidden; this also unchecks any folders and sets the list and
        // action row to full opacity.
        setSaveBookmarkVisibility(false);

        this.saveOkButton.setAllCaps(false);
        this.saveCancelButton.setAllCaps(false);
        this.cancelButton.setOnClickListener(new BookmarkCancelClickListener(this));
        this.clearAllButton.setOnClickListener(new BookmarkClearClickListener(this));
        this.saveBookmarkButton.setOnClickListener(new SaveBookmarkShowListener(this));
        this.saveCancelButton.setOnClickListener(new SaveBookmarkHideListener(this));
        this.saveOkButton.setOnClickListener(new BookmarkSaveClickListener(this));
        this.createFolderContainer.setOnClickListener(new CreateFolderClickListener(this));
    }

    /**
     * Unchecks every history record and disables the save button, since nothing is selected
     * afterwards. Null items are skipped. It does nothing until configureSearchHistory has created
     * the adapter.
     */
    public void clearSelection() {
        if (this.searchHistoryAdapter != null) {
            int count = this.searchHistoryAdapter.getCount();

            for (int i = 0; i < count; i++) {
                ShortcutRecord record = (ShortcutRecord) this.searchHistoryAdapter.getItem(i);

                if (record != null) {
                    record.checked = false;
                }
            }

            this.saveBookmarkButton.setEnabled(false);
            this.searchHistoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts the adapter refresh to the UI thread, preferring the bound browser activity and
     * falling back to HomeScreenManager.activity. If neither is set, no refresh happens.
     * searchHistoryAdapter is dereferenced in the posted task, so it must be configured first.
     */
    public void refreshAdapters() {
        if (this.browser != null) {
            this.browser.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BrowserBookmarkView.this.searchHistoryAdapter.notifyDataSetChanged();
                    if (BrowserBookmarkView.this.folderSelectAdapter != null) {
                        BrowserBookmarkView.this.folderSelectAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else if (HomeScreenManager.activity != null)
            HomeScreenManager.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BrowserBookmarkView.this.searchHistoryAdapter.notifyDataSetChanged();
                    if (BrowserBookmarkView.this.folderSelectAdapter != null) {
                        BrowserBookmarkView.this.folderSelectAdapter.notifyDataSetChanged();
                    }
                }
            });
    }

    /**
     * Copies checked history entries into the first checked folder. folderId stays 0 when no
     * folder is checked, and then nothing is added. For example, with folders of ids 3 and 5 and
     * only 5 checked, folderId becomes 5 and each checked entry is added as a type-6 row under 5.
     * The home screen refresh, the selection clearing and the toast run whether or not anything
     * was saved.
     */
    public void saveSelectedBookmarks() {
        int folderId = 0;
        int selectedCount = this.folderSelectAdapter.getCount();
        int count = this.searchHistoryAdapter.getCount();
        BrowserHomePage homeScreen = this.browser.homeState;
        SaveUrlBookmarkDialog addDialog = this.browser.fullScreenHelper;

        // The loop breaks at the first checked folder, so at most one folder receives the entries
        // even if several are checked.
        for (int i = 0; i < selectedCount; ++i) {
            ShortcutRecord record = (ShortcutRecord) this.folderSelectAdapter.getItem(i);

            if (record.checked) {
                folderId = record.id;
                break;
            }
        }

        // Saving also requires the browser's fullScreenHelper to be non-null; without it the
        // checked entries are left unsaved.
        if (addDialog != null && folderId != 0) {

            for (int i = 0; i < count; ++i) {
                ShortcutRecord record = (ShortcutRecord) this.searchHistoryAdapter.getItem(i);

                if (record.checked) {
                    // Saved like the current-url bookmark: a type-6 row under the chosen folder.
                    this.folderSelectAdapter.addItem(record.title, 6, folderId, record.data, null);
                }
            }
        }

        if (homeScreen != null) {
            homeScreen.refreshTabViews();
        }

        // Clearing both selections after saving means the next save starts with nothing checked,
        // and clearSelection also disables the save button.
        this.clearSelection();
        this.clearFolderSelection();
        Toast.makeText(this.browser, this.context.getResources().getString(R.string.dela_browser_bookmark_save_complete), Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes browser references into searchHistoryAdapter, so configureSearchHistory must have run
     * first. The folder adapter is always given browser mode true, regardless of fromBrowser.
     */
    public void bindBrowser(boolean fromBrowser, DelaBrowser delaBrowser) {
        this.searchHistoryAdapter.browserMode = fromBrowser;
        this.searchHistoryAdapter.browser = delaBrowser;
        this.searchHistoryAdapter.browserSearchBar = delaBrowser.queryTextBox;
        this.browser = delaBrowser;
        this.folderSelectAdapter.setBrowser(true, delaBrowser);
    }

    /**
     * Replaces any previous history adapter with a new one built from these flags and attaches it
     * to the list. Calling it again discards the earlier adapter's state.
     */
    public void configureSearchHistory(boolean searchMode, boolean managed, boolean showGoogleLogo, boolean showBookmarks, boolean showHistory, boolean showSearchSuggestions) {
        this.searchMode = searchMode;
        this.includeFolders = showGoogleLogo;

        ExpandableEntityAdapter historyAdapter = new ExpandableEntityAdapter(this.context, searchMode, managed, showGoogleLogo, showBookmarks, showHistory, showSearchSuggestions, false, null);

        this.searchHistoryAdapter = historyAdapter;
        this.historyList.setAdapter(historyAdapter);
        // The third display option is the inverse of searchMode; the other options are fixed.
        historyAdapter.setDisplayOptions(false, true, !searchMode, true, false, false, true, false);
        historyAdapter.bookmarkView = this;

        CharSequence titleText;
        CharSequence buttonText;

        if (this.searchMode) {
            titleText = this.context.getResources().getText(R.string.dela_browser_bookmark_search_history);
            buttonText = this.context.getResources().getText(R.string.dela_browser_bookmark_save_search_query);
        } else {
            titleText = this.context.getResources().getText(R.string.dela_browser_bookmark_browse_history);
            buttonText = this.context.getResources().getText(R.string.dela_browser_bookmark_save_url);
        }

        this.titleView.setText(titleText);
        this.saveBookmarkButton.setText(buttonText);
        // The save button starts disabled, so it matches the state where no entry is checked.
        this.saveBookmarkButton.setEnabled(false);

        // Unchecks any record the new adapter already marks as checked, so the panel opens with no
        // selection, consistent with the disabled button.
        int count = historyAdapter.getCount();

        for (int i = 0; i < count; i++) {
            ShortcutRecord record = (ShortcutRecord) historyAdapter.getItem(i);

            if (record.checked) {
                record.checked = false;
            }
        }
    }

    /**
     * Unlike clearSelection, this only resets the checked flags; it neither notifies the adapter
     * nor changes any button state.
     */
    public final void clearFolderSelection() {
        if (this.folderSelectAdapter != null) {
            int count = this.folderSelectAdapter.getCount();

            if (count > 0) {
                for (int i = 0; i < count; ++i) {
                    ShortcutRecord record = (ShortcutRecord) this.folderSelectAdapter.getItem(i);

                    if (record.checked) {
                        record.checked = false;
                    }
                }
            }
        }
    }

    public ExpandableEntityAdapter getFolderSelectAdapter() {
        return this.folderSelectAdapter;
    }

    public ExpandableEntityAdapter getSearchHistoryAdapter() {
        return this.searchHistoryAdapter;
    }

    // Split the width left after margins equally among the Save Bookmark, Clear All, and Cancel buttons
    public void setButtonWidth(int width) {
        // Reserves four right-margin widths out of the total.
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.dela_browser_bookmark_action_margin_right) * 4;

        if (width > margin) {
            // Integer division drops the remainder. For example, width 1000 with a 10px margin
            // dimension gives margin 40 and buttons of (1000 - 40) / 3 = 320px each. When width is
            // not larger than margin, the button widths are left unchanged.
            int buttonWidth = (width - margin) / 3;
            ViewGroup.LayoutParams params = saveBookmarkButton.getLayoutParams();
            params.width = buttonWidth;
            saveBookmarkButton.setLayoutParams(params);
            params = clearAllButton.getLayoutParams();
            params.width = buttonWidth;
            clearAllButton.setLayoutParams(params);
            params = cancelButton.getLayoutParams();
            params.width = buttonWidth;
            cancelButton.setLayoutParams(params);
        }
    }

    // Show/hide the "Save Bookmark" overlay. When shown, dims the history list and action row
    // and blocks touches from reaching the views beneath.
    public void setSaveBookmarkVisibility(boolean visible) {
        float alpha;

        if (visible) {
            if (this.folderSelectAdapter != null) {
                // Showing the overlay always starts with no folder checked, so a choice from an
                // earlier opening does not carry over.
                this.folderSelectAdapter.clearSelection();
            }

            this.saveBookmarkRoot.setVisibility(View.VISIBLE);
            // bringToFront makes the overlay draw above the history list and action row, which
            // stay in place underneath.
            this.saveBookmarkRoot.bringToFront();
            this.saveCancelButton.setEnabled(true);
            // OK starts disabled because the folder selection was just cleared, while Cancel stays
            // usable and takes focus.
            this.saveOkButton.setEnabled(false);
            this.saveCancelButton.requestFocus();
            this.saveBookmarkRoot.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return true; // Consume touches to prevent background interaction
                }
            });
            alpha = 0.2F; // Dim history list while dialog is open
        } else {
            this.clearFolderSelection();
            // INVISIBLE hides the overlay but keeps its layout space, so sibling positions do not
            // shift.
            this.saveBookmarkRoot.setVisibility(View.INVISIBLE);
            // Removing the listener stops the overlay from consuming touches once it is hidden.
            this.saveBookmarkRoot.setOnTouchListener(null);
            alpha = 1.0F;
        }

        // The list and action row receive the same alpha, so both are dimmed or restored together.
        this.historyList.setAlpha(alpha);
        this.actionContainer.setAlpha(alpha);
    }
}
