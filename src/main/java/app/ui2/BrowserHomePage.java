/*
 * Builds and drives the browser's home page. At construction it reads saved favorites from the
 * database into eight fixed slots. It then fills empty slots with top URLs from the launcher
 * search whose domain labels are not already taken, and wires the favorites grid, the folder tab
 * pager and the new-bookmark form. The field mode switches between the normal view (1) and the
 * form (2) through setNewBookmarkMode, which also dims the tabs, attaches the URL listeners and
 * resets editIndex. updateSaveButton copies the trimmed input into currentUrl, which
 * saveNewBookmark stores into itemSlots[editIndex] and persists.
 */
package app.ui2;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mirolix.entrypoint.DelaBrowser;
import com.mirolix.entrypoint.DelaHomeFavoritesEntityGrid;
import com.mirolix.entrypoint.DelaMain;
import com.mirolix.entrypoint.LauncherSearch;
import com.mirolix.launcher.R;
import com.mirolix.modules.DelaEditText;
import com.google.android.material.tabs.TabLayout;

import app.browser.DatabaseHolder;
import app.browser.FavoriteStore;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.db.DelaConstants;
import app.types.EntityTypes;
import app.ui.DefaultMenuPanel;
import app.ui.FavoritesAdapter;
import app.ui.HomeTabPagerAdapter;
import app.ui.ZeroStateAdapter;
import app.ui.ShortcutRecord;
import app.util2.DateUtils;
import app.util2.TaskExecutor;
import app.util2.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the browser home layout, favorites/tabs and create-bookmark UI.
 */
public class BrowserHomePage {
    public final DelaBrowser browser;
    public RelativeLayout rootLayout;

    /**
     * When true, saveNewBookmark takes the URL from currentUrlView instead of currentUrl; it is
     * cleared each time the form closes.
     */
    public boolean useTypedUrl;
    /**
     * Static, so it is shared by every instance; it holds the value of the last setExpanded call.
     */
    public static boolean expanded;
    /**
     * Set only by setNewBookmarkMode: 1 while the normal home view is shown, 2 while the
     * new-bookmark form is open.
     */
    public int mode;
    /**
     * Trimmed text of newUrlInput as last read by updateSaveButton; it is set to null when the
     * form opens.
     */
    public String currentUrl;

    public DelaHomeFavoritesEntityGrid favoritesGrid; // favorites grid
    public HomeTabPagerAdapter pagerAdapter; // tabs content view
    public TabLayout folderTabs; // tabs view
    public ViewPager folderPager;
    public boolean tabsAttached;

    /**
     * Created on the first enable and then reused, so the instance removed on disable is the same
     * one that was added.
     */
    public TextWatcher urlWatcher;
    public RelativeLayout newBookmarkContainer;
    public Button saveInFolderButton;
    public Button selectCurrentUrlButton;
    public Button cancelButton;
    public TextView titleView;
    public TextView newUrlTitleView;
    public TextView currentUrlView;
    public DelaEditText newUrlInput;

    /**
     * Fixed favorite positions indexed by FavoriteEntry.position; a null element is an empty slot.
     */
    public FavoriteEntry[] itemSlots;
    /**
     * Set to -1 whenever the form closes; saveNewBookmark ignores any value outside the slot
     * range.
     */
    public int editIndex; // index of item being edited

    public FavoritesAdapter gridAdapter;
    public ZeroStateAdapter bookmarkPage;
    public DefaultMenuPanel folderPage;

    /**
     * Must run after the host's layout is inflated, because every view is looked up by id on the
     * host.
     */
    public BrowserHomePage(DelaBrowser host) {
        browser = host;
        rootLayout = browser.findViewById(R.id.dela_browser_home_page_root_cntr);
        favoritesGrid = (DelaHomeFavoritesEntityGrid) browser.findViewById(R.id.dela_browser_home_page_top_entity_list);
        folderPager = (ViewPager) browser.findViewById(R.id.dela_browser_home_page_folder_tab_pager);
        folderTabs = (TabLayout) browser.findViewById(R.id.dela_browser_home_page_folder_tab_layout);

        newBookmarkContainer = (RelativeLayout) browser.findViewById(R.id.dela_browser_home_page_new_book_fav_root_container);
        saveInFolderButton = (Button) browser.findViewById(R.id.dela_browser_home_page_new_book_fav_save_in_folder_button);
        selectCurrentUrlButton = (Button) browser.findViewById(R.id.dela_browser_home_page_new_book_fav_select_current_url_button);
        cancelButton = (Button) browser.findViewById(R.id.dela_browser_home_page_new_book_fav_cancel_button);
        titleView = (TextView) browser.findViewById(R.id.dela_browser_home_page_new_book_fav_title);
        newUrlTitleView = (TextView) browser.findViewById(R.id.dela_browser_home_page_new_book_fav_new_url_title_str);
        currentUrlView = (TextView) browser.findViewById(R.id.dela_browser_home_page_new_book_fav_cur_url_value_str);
        newUrlInput = (DelaEditText) browser.findViewById(R.id.dela_browser_home_page_new_book_fav_new_url_value_str);
        // Eight slots; database rows whose position is 8 or more are dropped below.
        itemSlots = new FavoriteEntry[8];
        urlWatcher = null;
        selectCurrentUrlButton.setAllCaps(false);
        cancelButton.setAllCaps(false);
        saveInFolderButton.setAllCaps(false);
        // Starts with the form hidden, which also sets editIndex to -1, detaches the URL listeners
        // and undims the tabs.
        setNewBookmarkMode(false);
        mode = 1;
        DelaMain main = HomeScreenManager.activity;
        FavoriteEntry[] slots = itemSlots;
        int maxSlots = slots.length;

        // load the saved favorites from the database
        ArrayList<FavoriteEntry> loadedFavs = new ArrayList<>();
        // The query's columns are read in the order slot, URL, time, icon blob. The database is
        // released afterwards whether or not it was obtained.
        SQLiteDatabase database = DatabaseHolder.getDatabase(host);
        String query = DelaConstants.FavoritesSql.selectFavoritesSql;
        if (database != null) {
            Cursor cursor = database.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int slot = cursor.getInt(0);
                    String url = cursor.getString(1);
                    long time = cursor.getLong(2);
                    byte[] blob = cursor.getBlob(3);
                    Bitmap bitmap;
                    BitmapDrawable icon;
                    // A missing or undecodable blob gives the favorite a null icon instead of
                    // failing the load.
                    if (blob != null && (bitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length)) != null) {
                        icon = new BitmapDrawable(host.getResources(), bitmap);
                    } else {
                        icon = null;
                    }
                    // Stored favorites are built with true as the last argument, as in
                    // saveNewBookmark; suggested entries below pass false.
                    loadedFavs.add(new FavoriteEntry(slot, url, icon, time, true));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        DatabaseHolder.releaseDatabase();
        if (loadedFavs.size() > 0) {
            for (int i = 0; i < loadedFavs.size(); i++) {
                FavoriteEntry entry = loadedFavs.get(i);
                // Positions past the array end are skipped; when two rows share a position, the
                // later row wins.
                if (entry.position < maxSlots) {
                    slots[entry.position] = entry;
                }
            }
        }
        // Suggestions are added only when both the launcher activity and the search singleton
        // exist; otherwise empty slots stay null.
        if (main != null) {
            LauncherSearch homeScreen = LauncherSearch.getInstance();
            if (homeScreen != null) {
                FavoriteEntry[] entries = itemSlots;
                ShortcutRecord[] topUrls = homeScreen.getTopUrls();
                // Holds the domain labels already in use, so a suggestion never repeats a user
                // favorite or an earlier suggestion.
                HashMap<String, Boolean> usedKeys = new HashMap<>();

                for (int i = 0; i < entries.length; i++) { // generate domain keys for quick lookup of current ones
                    if (entries[i] == null) {
                        continue;
                    }
                    if (entries[i].userAdded) {
                        String key = HomeUtils.getDomainLabel(entries[i].url);
                        if (!TextUtils.isEmpty(key)) {
                            usedKeys.put(key, true);
                        }
                    }
                }

                // urlIndex advances once for each empty slot visited, whether or not that slot's
                // candidate was accepted. Filling stops at the first null candidate or when
                // topUrls runs out. Example: with slots 2 and 5 taken and topUrls [a.com, b.com]
                // of unused labels, slot 0 gets a.com, slot 1 gets b.com, and the loop breaks at
                // slot 3.
                int urlIndex = 0;
                for (int slotIndex = 0; slotIndex < entries.length; slotIndex++) {
                    if (entries[slotIndex] != null) {
                        continue;
                    }
                    if (urlIndex >= topUrls.length) {
                        break;
                    }
                    ShortcutRecord candidate = topUrls[urlIndex];
                    if (candidate != null) {
                        String filteredUrl = candidate.data;
                        String key = HomeUtils.getDomainLabel(filteredUrl);
                        if (!TextUtils.isEmpty(key) && !usedKeys.containsKey(key)) {
                            long tm = DateUtils.getCurrentTime();
                            usedKeys.put(key, true);
                            // Suggestions carry the current time and no icon.
                            entries[slotIndex] = new FavoriteEntry(slotIndex, filteredUrl, null, tm, false);
                        }
                    } else {
                        break;
                    }
                    urlIndex++;
                }
            }
        }
        // The grid adapter is built only after both the loading pass and the suggestion pass.
        gridAdapter = new FavoritesAdapter(browser, browser, itemSlots);
        favoritesGrid.setAdapter(gridAdapter);
        folderPage = new DefaultMenuPanel(browser, false, false, false, false, true, false);
        folderPage.setDisplayOptions(false, true, false, true, false, false, false, false);
        folderTabs.setTabGravity(TabLayout.GRAVITY_FILL);
        folderTabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        pagerAdapter = new HomeTabPagerAdapter(browser.getSupportFragmentManager(), browser, folderPage);
        folderPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates one tab per pager page; the loop below then gives each tab
        // the adapter's custom view.
        folderTabs.setupWithViewPager(folderPager);
        tabsAttached = false;
        // Forwards pager swipes to the tab strip, so the selected tab follows the visible page.
        folderPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(folderTabs));
        TabSelectionListener tabListener = new TabSelectionListener(this);
        folderTabs.addOnTabSelectedListener(tabListener);

        for (int idx = 0; idx < folderTabs.getTabCount(); idx++) {
            TabLayout.Tab t = folderTabs.getTabAt(idx);
            RelativeLayout view = pagerAdapter.createTabView(idx);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                view.bringToFront();
            }
            if (t != null) {
                t.setCustomView(view);
            }
        }
        pagerAdapter.notifyDataSetChanged();
        // Second panel with its own display options; reset and refreshAllPages notify it together
        // with folderPage.
        bookmarkPage = new ZeroStateAdapter(browser, false, false, false, true, true, false);
        bookmarkPage.setDisplayOptions(false, true, false, true, false, false, false, false);
        bookmarkPage.setBrowser(true, browser);
        saveInFolderButton.setOnClickListener(new ToggleClickListener2(this));
        cancelButton.setOnClickListener(new DismissClickListener(this));
        // This replaces the ToggleClickListener2 set two lines above, so only
        // ConfirmClickListener handles the save button.
        saveInFolderButton.setOnClickListener(new ConfirmClickListener(this));
        selectCurrentUrlButton.setOnClickListener(new ToggleClickListener(this));
    }

    /**
     * Rebuilds the tabs after the folder data changes. It detaches the tab strip, clears the
     * adapter's cached pages and tab views, sizes them for the new item count, then reattaches the
     * adapter and the tabs. The strip is rebuilt from the adapter only by the final
     * setupWithViewPager call.
     */
    public void reset() {
        folderTabs.setupWithViewPager(null);
        folderTabs.removeAllTabs();
        tabsAttached = false;
        folderPage.onDataChanged();
        HomeTabPagerAdapter adapter = pagerAdapter;
        // The count is read from the adapter's item source and used to size the cleared page and
        // tab lists.
        int count = adapter.homeItems.getCount();
        if (adapter.pages == null) {
            adapter.pages = new ArrayList<>();
        } else {
            adapter.pages.clear();
        }
        if (adapter.tabViews == null) {
            adapter.tabViews = new ArrayList<>();
        } else {
            adapter.tabViews.clear();
        }
        adapter.ensureTabCapacity(count);
        bookmarkPage.onDataChanged();
        pagerAdapter.notifyDataSetChanged();
        // Setting the adapter again makes the ViewPager rebuild its pages from the cleared lists.
        folderPager.setAdapter(pagerAdapter);
        folderTabs.setupWithViewPager(folderPager);
    }

    /**
     * Notifies both panels, the full-screen helper's folder adapter when one exists, and each
     * pager page that has a fragment. Each page's refresh is posted to its own activity's UI
     * thread.
     */
    public void refreshAllPages() {
        folderPage.onDataChanged();
        bookmarkPage.onDataChanged();
        if (browser.fullScreenHelper != null) {
            browser.fullScreenHelper.folderAdapter.onDataChanged();
        }
        for (int idx = 0; idx < pagerAdapter.getCount(); idx++) {
            HomeFolderListFragment f = pagerAdapter.getPage(idx);
            if (f != null) {
                final HomeFolderListFragment folder = f;
                final Activity activityInstance = f.browser;
                // Pages detached from an activity, or lacking an adapter, are skipped.
                if (activityInstance == null || folder.browserAdapter == null) {
                    continue;
                }
                activityInstance.runOnUiThread(new FolderPageRefreshTask(folder));
            }
        }
    }

    /**
     * Writes a favorite into the slot chosen by editIndex, and does nothing when editIndex is -1
     * or out of range. The entry goes into itemSlots and is persisted through FavoriteStore. A
     * grid refresh is posted to the UI thread, and favicon loading starts on the shared executor.
     */
    public void saveNewBookmark() {
        int maxSlots = itemSlots.length;
        if (editIndex >= 0 && editIndex < maxSlots) {
            long tm = DateUtils.getCurrentTime();
            // useTypedUrl picks currentUrlView's text, which setNewBookmarkMode fills with the
            // browser's current URL; otherwise it uses the trimmed input captured by
            // updateSaveButton.
            String url = useTypedUrl ? currentUrlView.getText().toString() : currentUrl;
            int idx = editIndex;
            FavoriteEntry newFav = new FavoriteEntry(idx, url, null, tm, true);
            itemSlots[idx] = newFav;
            FavoriteStore.saveFavorite(browser, newFav);
            browser.runOnUiThread(new FavoritesGridRefreshRunnable(this));
            FavoritesAdapter adapter = this.gridAdapter;
            // The new entry was created with a null icon, so favicons are fetched in the
            // background afterwards.
            new FavoritesAdapter.FaviconLoadTask(adapter.favorites, adapter.browser, true)
                    .executeOnExecutor(TaskExecutor.getExecutor(), new Void[0]);
        }
    }

    /**
     * With true, attaches focus, editor-action and text-change listeners to the URL input; with
     * false, clears the first two and removes the stored watcher.
     */
    public final void setUrlListeners(boolean enable) {
        newUrlInput.setOnFocusChangeListener(enable ? new UrlFocusChangeListener(this) : null);
        TextView.OnEditorActionListener eListener = (enable ? new EditorActionListener(this) : null);
        newUrlInput.setOnEditorActionListener(eListener);
        if (enable) {
            if (urlWatcher == null) {
                urlWatcher = new CategoryAdapterBase(this);
            }
            newUrlInput.addTextChangedListener(urlWatcher);
        } else {
            newUrlInput.removeTextChangedListener(urlWatcher);
        }
    }

    /**
     * Expanding refreshes the grid, then brings the root to the front and shows it. Collapsing
     * closes the form when EntityTypes.ordinal(mode) is 1, then hides the root. In both cases the
     * static flag and the tab manager's home state are updated.
     */
    public void setExpanded(boolean expand) {
        if (expand) {
            gridAdapter.notifyDataSetChanged();
            rootLayout.bringToFront();
            rootLayout.setVisibility(View.VISIBLE);
        } else {
            int entityType = EntityTypes.ordinal(mode);
            if (entityType == 1) {
                setNewBookmarkMode(false);
            }
            // INVISIBLE rather than GONE, so the root keeps its place in the layout.
            rootLayout.setVisibility(View.INVISIBLE);
        }
        expanded = expand;
        TabManager tabManager = browser.tabManager;
        tabManager.setHomeShown(expand);
    }

    /**
     * Opens (true) or closes (false) the new-bookmark form. Opening sets mode to 2, shows the form
     * above the tabs, fills currentUrlView with the browser's current URL, clears the input, dims
     * the tabs and grid and attaches the URL listeners. Closing reverses these steps and sets
     * editIndex to -1. The parameter shadows the field, so the field is written as this.mode. The
     * keyboard is hidden in both cases.
     */
    public void setNewBookmarkMode(boolean mode) {
        if (mode) {
            this.mode = 2;
            newBookmarkContainer.setVisibility(View.VISIBLE);
            newBookmarkContainer.bringToFront();
            folderTabs.setVisibility(View.INVISIBLE);
            cancelButton.setEnabled(true);
            updateSaveButton();
            selectCurrentUrlButton.setEnabled(true);
            currentUrlView.setVisibility(View.VISIBLE);
            String bookmarkUrl = browser.currentUrl();
            currentUrlView.setText(bookmarkUrl);
            currentUrlView.setTypeface(null, android.graphics.Typeface.NORMAL);
            int flags = currentUrlView.getPaintFlags();
            currentUrlView.setPaintFlags(flags | android.graphics.Paint.UNDERLINE_TEXT_FLAG);
            currentUrlView.setTextColor(browser.getResources().getColor(R.color.dela_browser_url_color));
            newBookmarkContainer.setOnTouchListener(new View.OnTouchListener() { // consumes touches so they don't reach the views below
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return true;
                }
            });
            // The input is cleared and the save button state is then recomputed from it, so
            // saving stays disabled until a URL is entered.
            currentUrl = null;
            newUrlInput.setText(null);
            updateSaveButton();
            setTabsDimmed(true);
            setUrlListeners(true);
            // Labels are chosen from EntityTypes.ordinal of the mode just set: 1 gives favorite
            // wording, 2 gives bookmark wording, and any other result leaves the current labels.
            int entityType = EntityTypes.ordinal(this.mode);
            switch (entityType) {
                case 1:
                    newUrlTitleView.setText(R.string.dela_browser_home_page_new_fav_url_str);
                    titleView.setText(R.string.dela_browser_bookmark_new_favorite_title_str);
                    // The hint is rendered through Html.fromHtml so its text appears in italics.
                    newUrlInput.setHint(Html.fromHtml("<medium>" + "<i>" + browser.getResources().getString(R.string.dela_browser_new_bookmark_new_fav_hint_str) + "</i>" + "</medium>"));
                    selectCurrentUrlButton.setText(R.string.dela_browser_home_page_select_current_url_fav_str);
                    break;
                case 2:
                    newUrlTitleView.setText(R.string.dela_browser_home_page_new_book_url_str);
                    titleView.setText(R.string.dela_browser_bookmark_new_bookmark_title_str);
                    newUrlInput.setHint(Html.fromHtml("<medium>" + "<i>" + browser.getResources().getString(R.string.dela_browser_new_bookmark_new_url_hint_str) + "</i>" + "</medium>"));
                    selectCurrentUrlButton.setText(R.string.dela_browser_home_page_select_current_url_str);
                    break;
            }
        } else {
            this.mode = 1;
            newBookmarkContainer.setVisibility(View.INVISIBLE);
            folderTabs.setVisibility(View.VISIBLE);
            newBookmarkContainer.setOnTouchListener(null);
            // Reset, so the next session saves the typed input unless useTypedUrl is set again.
            useTypedUrl = false;
            setUrlListeners(false);
            setTabsDimmed(false);
            // -1 makes saveNewBookmark do nothing until a slot is chosen again.
            editIndex = -1;
        }
        ViewUtils.hideKeyboard(newUrlInput);
    }

    /**
     * Runs the same per-page refresh as refreshAllPages, but bounded by the tab strip's count
     * instead of the adapter's, and without notifying the panels.
     */
    public void refreshTabViews() {
        for (int idx = 0; idx < folderTabs.getTabCount(); idx++) {
            HomeFolderListFragment f = pagerAdapter.getPage(idx);
            if (f != null) {
                final HomeFolderListFragment folder = f;
                final Activity activityInstance = f.browser;
                if (activityInstance == null || folder.browserAdapter == null) {
                    continue;
                }
                activityInstance.runOnUiThread(new FolderPageRefreshTask(folder));
            }
        }
    }

    /**
     * Asks the adapter to highlight the title of each tab index in turn.
     */
    public void reloadTabs() {
        for (int idx = 0; idx < folderTabs.getTabCount(); idx++) {
            pagerAdapter.highlightTabTitle(idx);
        }
    }

    /**
     * Trims the input, stores it in currentUrl, and enables save only when the result is
     * non-empty. An input of only spaces therefore leaves currentUrl empty and the button
     * disabled.
     */
    public final void updateSaveButton() {
        String url = newUrlInput.getText().toString().trim();
        currentUrl = url;
        saveInFolderButton.setEnabled(!TextUtils.isEmpty(url));
    }

    /**
     * Dimming sets alpha 0.2 on the tab strip and the grid, and restoring sets 1.0. Only the
     * current pager page's tab is marked. It returns early when there is no tab strip or when the
     * current item has no matching tab.
     */
    public final void setTabsDimmed(boolean dim) {
        if (dim) {// alpha dim the tabs
            if (folderTabs == null) {
                return;
            }
            folderTabs.setAlpha(0.2f);
            favoritesGrid.setAlpha(0.2f);
            int idx = folderPager.getCurrentItem();
            if (idx < 0 || (idx >= folderTabs.getTabCount())) {
                return;
            }
            pagerAdapter.setTabDimmed(idx, true);
        } else {
            if (folderTabs == null) {
                return;
            }
            folderTabs.setAlpha(1.0f);
            favoritesGrid.setAlpha(1.0f);
            int idx = folderPager.getCurrentItem();
            if (idx < 0 || (idx >= folderTabs.getTabCount())) {
                return;
            }
            pagerAdapter.setTabDimmed(idx, false);
        }
    }

}
