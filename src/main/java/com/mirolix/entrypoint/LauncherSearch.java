/*
 * Backs the launcher's search box: the inflated layout holds a query field plus search and abort
 * buttons, and the constructor wires them to listeners and stores the view in a static weak
 * reference used by the static helpers and other classes. By the pager's current page ordinal, a
 * query goes to contacts (0) or apps (2) through a DataLoaderThread, or on page 1 to a
 * SearchQueryThread for web suggestions and, when saved to history, to the browser. searchThread
 * and queryThread each hold at most one job, and the old one is interrupted and cleared before a
 * replacement starts. The activity is read from HomeScreenManager.activity on each call rather
 * than stored.
 */
package com.mirolix.entrypoint;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mirolix.launcher.R;
import com.mirolix.modules.PreSearchView;

import app.ui.AllAppsGridAdapter;
import app.ui.ContactsGridAdapter;
import app.ui.ExpandableEntityAdapter;
import app.ui.ShortcutRecord;

import app.util2.Analytics;
import app.util2.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui2.AllAppsFragment;
import app.ui2.ContactsFragment;
import app.ui2.HomeScreenFragment;
import app.ui2.LauncherSearchClickListener;
import app.ui2.SearchEditorActionListener;
import app.ui2.LauncherSearchFocusListener;
import app.ui2.SearchOpenClickListener;
import app.ui2.SearchSubmitListener;

import app.browser.LauncherEntity;
import app.browser.DataLoaderThread;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.browser.LoadRequest;
import browser.SearchTimeout;

import app.data.ColumnValues;

public class LauncherSearch extends RelativeLayout {
    /**
     * Set by each constructor call, so it points at the most recently built search box; being
     * weak, it yields null once that view is collected.
     */
    public static WeakReference<LauncherSearch> instance;
    /**
     * Contacts or apps load started by submitQuery; interrupted and nulled before a replacement
     * starts and by closeSearch on page 0.
     */
    public DataLoaderThread searchThread;
    public static int maxColId = 0;
    /**
     * Shared by all instances; getSearchHistory and getSearchMap recreate these if they have been
     * set to null.
     */
    public static ArrayList<ShortcutRecord> searchHistory = new ArrayList<>();
    public static HashMap<String, Integer> searchMap = new HashMap<>();
    public EditText queryTextBox;
    public ImageView searchButton;
    public ImageView abortButton;
    public View rootView;
    public Context context;
    /**
     * Kept so setQueryString can detach it while it sets the text itself.
     */
    public TextWatcher textWatcher;
    public final static String TAG = LauncherSearch.class.getName();
    /**
     * Web suggestion fetch for page ordinal 1; replaced by runSearch and by closeSearch.
     */
    public SearchQueryThread queryThread;

    public LauncherSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById calls below find them.
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_delamain_search_box, this);
        queryTextBox = (EditText) findViewById(R.id.delamain_search_textbox);
        searchButton = (ImageView) findViewById(R.id.delamain_searchbox_search_button);
        abortButton = (ImageView) findViewById(R.id.delamain_searchbox_abort_button);
        // Starts with only the search button visible; closeSearch returns to this state but hides
        // abort with GONE.
        abortButton.setVisibility(INVISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        textWatcher = new SearchTextWatcher(LauncherSearch.this);
        queryTextBox.addTextChangedListener(textWatcher);
        queryTextBox.setOnFocusChangeListener(new LauncherSearchFocusListener(LauncherSearch.this));
        searchButton.setOnClickListener(new SearchSubmitListener(LauncherSearch.this));
        queryTextBox.setOnClickListener(new LauncherSearchClickListener(LauncherSearch.this));
        queryTextBox.setOnEditorActionListener(new SearchEditorActionListener(LauncherSearch.this));
        abortButton.setOnClickListener(new SearchOpenClickListener(LauncherSearch.this));
        instance = new WeakReference<LauncherSearch>(LauncherSearch.this);
    }

    /**
     * Returns null when no activity is registered with HomeScreenManager; the two static helpers
     * below behave the same way.
     */
    private PreSearchView getPreSearchView() {
        DelaMain main = HomeScreenManager.activity;
        PreSearchView preSearchView = null;
        if (main != null) {
            preSearchView = main.preSearchView;
        }
        return preSearchView;
    }

    private static DelaSuggestionView getSuggestionView() {
        DelaMain main = HomeScreenManager.activity;
        return (main != null) ? main.suggestionView : null;
    }

    private static DelaPages getViewPager() {
        DelaMain main = HomeScreenManager.activity;
        return (main != null) ? main.pages : null;
    }

    /**
     * Static access to the pre-search view of the given box; the page 1 branch of submitQuery uses
     * it.
     */
    public static PreSearchView preSearchViewOf(LauncherSearch search) {
        return search.getPreSearchView();
    }

    /**
     * Opens the pre-search panel. It leaves the top-level home state if active, hides a visible
     * entity list and the clock, and then, unless page ordinal 0 or 2 is current, shows the
     * pre-search layout, gives the box its top-curved background and scrolls history to the first
     * row. With no activity nothing happens; with no pager only the first steps run.
     */
    public static void refreshSearchPanels(LauncherSearch search) {
        DelaMain main = HomeScreenManager.activity;
        if (main == null) return;
        DelaPages viewPager = main.pages;
        if (main.isTopLevelHome()) {
            main.leaveTopLevelHome();
            main.refreshSearchAndPages();
        }
        if (main.isEntityListVisible()) {
            main.showEntityList(false, null, null);
        }
        main.setClockVisible(false);
        if (viewPager == null) return;

        int pageIndex = viewPager.getCurrentItem().ordinal();
        // Pages 0 and 2 filter the contacts and apps pages instead (see submitQuery), so the panel
        // is not opened there.
        if (pageIndex == 0 || pageIndex == 2) return;

        // The pager and page are read again from the current activity before the layout is made
        // visible.
        viewPager = getViewPager();

        if (viewPager != null) {
            pageIndex = viewPager.getCurrentItem().ordinal();
            if (pageIndex != 0 && pageIndex != 2) {
                DelaMain currentMain = HomeScreenManager.activity;

                if (currentMain != null) {
                    RelativeLayout preSearchLayout = currentMain.preSearchView;
                    if (preSearchLayout != null) {
                        preSearchLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // Top-curved while the panel is open; collapseSearch and closeSearch switch back to the
        // plain box style.
        search.rootView.setBackgroundResource(R.drawable.dela_search_box_top_curved);

        PreSearchView preSearchView = main.preSearchView;

        if (preSearchView != null) {
            ListView preSearchListView = preSearchView.getPreSearchListView();
            ExpandableEntityAdapter searchHistoryAdapter = preSearchView.getSearchHistoryAdapter();

            if (searchHistoryAdapter != null) {
                int adapterCount = searchHistoryAdapter.getCount();
                // Scrolling to row 0 is skipped for an empty history adapter.
                if (adapterCount > 0) {
                    preSearchListView.setSelection(0);
                }
            }

            preSearchView.setPresearchVisibility(true);
        }
    }

    /**
     * On page ordinal 1 shows the suggestion panel, then refreshes the home screen, dismisses the
     * activity's open panel and shows the keyboard on the query box; the keyboard is shown even
     * with no activity or pager.
     */
    public static void resetSearchUi(LauncherSearch search) {
        DelaPages pages = getViewPager();
        if (pages != null) {
            ColumnValues.PageType side = pages.getCurrentItem();
            if (side.ordinal() == 1) {
                RelativeLayout sidePanel = getSuggestionView();
                if (sidePanel != null) {
                    sidePanel.setVisibility(RelativeLayout.VISIBLE);
                }
            }
        }
        HomeUtils.refreshHomeScreen();
        DelaMain main = HomeScreenManager.activity;
        if (main != null) {
            main.dismissOpenPanel();
        }
        ViewUtils.showKeyboard(search.queryTextBox);
    }

    /**
     * Acts only on page ordinal 1: replaces queryThread with a web suggestion fetch for key, sets
     * the shared SearchTimeout.timeoutMs to 5000, and fills the suggestion panel with local
     * matches from HomeScreenManager.search(key, true), so local results can show while the fetch
     * runs. key must not be null.
     */
    public static void runSearch(LauncherSearch search, String key) {
        DelaPages pages = getViewPager();
        if (pages == null) return;
        ColumnValues.PageType side = pages.getCurrentItem();
        if (side.ordinal() == 1) {
            // The interrupt runs even for an empty key, so clearing the text stops any fetch in
            // flight.
            if (search.queryThread != null) {
                search.queryThread.interrupt();
                search.queryThread = null;
            }
            if (!key.isEmpty()) {
                search.queryThread = new SearchQueryThread(key);

                try {
                    search.queryThread.start();
                } catch (Exception e) {
                    Analytics.logIntEvent("mirolix_fatal_error", "error_code", 20);
                }
                SearchTimeout.timeoutMs = 5000;
                DelaMain main = HomeScreenManager.activity;
                HomeScreenManager instance = HomeScreenManager.getInstance();
                List entries = instance.search(key, true);
                if (entries != null) {
                    entries.size();
                }
                DelaSuggestionView sidePanel = LauncherSearch.getSuggestionView();
                if (sidePanel != null) {
                    sidePanel.setApps(entries);
                    sidePanel.show();
                    if (main != null) {
                        main.setClockVisible(false);
                    }
                }
            }
        }
    }

    /**
     * Public access for SuggestionPoster, which reads the pager and suggestion view when posting
     * results.
     */
    public static DelaPages getPagesView() {
        return getViewPager();
    }

    public static DelaSuggestionView getSuggestionsView() {
        return getSuggestionView();
    }

    /**
     * A back key-down fully closes the search (clearing the text), drops focus, and on page
     * ordinal 1 moves focus to the activity's root container, consuming the event. Every other
     * event, including the back key-up, goes to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode;
        int action = event.getAction();
        if ((action == KeyEvent.ACTION_DOWN) && ((keyCode = event.getKeyCode()) == KeyEvent.KEYCODE_BACK)) {
            closeSearch(true);
            queryTextBox.clearFocus();
            DelaMain main = HomeScreenManager.activity;
            DelaPages pages = getViewPager();
            if (pages != null) {
                ColumnValues.PageType side = pages.getCurrentItem();
                if (side.ordinal() == 1) {
                    main.rootContainer.requestFocus();
                }
            }
            return true;
        } else {
            super.dispatchKeyEvent(event);
            return false;
        }
    }

    /**
     * Null before any instance is built or after the latest one is collected.
     */
    public static LauncherSearch getInstance() {
        return instance != null?instance.get():null;
    }

    public static int getMaxColID() {
        return maxColId;
    }

    /**
     * Recreates an empty list if the static field was set to null, so callers never receive null.
     */
    public static ArrayList<ShortcutRecord> getSearchHistory() {
        return searchHistory != null?searchHistory:(searchHistory = new ArrayList());
    }

    public static HashMap<String, Integer> getSearchMap() {
        return searchMap != null?searchMap:(searchMap = new HashMap());
    }

    public EditText getQueryTextBox() {
        return queryTextBox;
    }

    public static void setMaxColID(int val) {
        maxColId = val;
    }

    public EditText getSearchBar() {
        return queryTextBox;
    }

    public String getQueryString() {
        return queryTextBox.getText().toString();
    }

    /**
     * Sets the text with the watcher detached, so changes made here, such as the clear in
     * closeSearch, do not reach it. The watcher is re-attached even when setText throws, because
     * that exception is caught and logged with code 50.
     */
    public void setQueryString(String s) {
        if (queryTextBox != null) {
            if (textWatcher != null) {
                queryTextBox.removeTextChangedListener(textWatcher);
            }

            try {
                queryTextBox.setText(s);
            } catch (Exception e) {
                Analytics.logIntEvent("mirolix_fatal_error", "error_code", 50);
            }

            if (textWatcher != null) {
                queryTextBox.addTextChangedListener(textWatcher);
            }
        }
    }

    /**
     * Collects up to 8 history records with type 5 and source 1, in adapter order, into a fixed
     * array of length 8. Unfilled slots stay null, and all 8 are null with no pre-search view.
     * Example: with matches only at adapter rows 2 and 7, ret[0] and ret[1] are set and ret[2]
     * through ret[7] are null.
     */
    public ShortcutRecord[] getTopUrls() {
        ShortcutRecord[] ret = new ShortcutRecord[8];
        PreSearchView preSearchView = getPreSearchView();
        if (preSearchView != null) {
            ExpandableEntityAdapter adapter = preSearchView.getSearchHistoryAdapter();
            int count = adapter.getCount();
            int j = 0;
            for (int i=0;i<count;++i) {
                ShortcutRecord item = (ShortcutRecord) adapter.getItem(i);
                if (item.type == 5 && item.source == 1) {
                    ret[j++] = item;
                    if (j == 8) {
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Hides the pre-search panel and the suggestion view and resets the box background. Unlike
     * closeSearch it leaves the text, keyboard, focus and both threads alone.
     */
    public void collapseSearch() {
        DelaMain main = HomeScreenManager.activity;
        if (main != null) {
            PreSearchView preSearchView = main.preSearchView;
            if (preSearchView != null) {
                preSearchView.setPresearchVisibility(false);
            }
            DelaSuggestionView suggestionView = main.suggestionView;
            if (suggestionView != null) {
                suggestionView.hide();
            }
            if (main.launcherSettings != null && main.dateClockController != null) {
                ColumnValues.PageType home = ColumnValues.PageType.Home;
                DelaPages pages = main.pages;
                // With no pager the page counts as Home, so the clock follows the setting alone.
                ColumnValues.PageType current = pages != null ? pages.getCurrentItem() : home;
                // The overlay is only shown on the home page when it is enabled
                main.dateClockController.setClockVisible(main.launcherSettings.showClock && current == home);
            }
        }

        View rootContainer = rootView;
        if (rootContainer != null) {
            rootContainer.setBackgroundResource(R.drawable.dela_search_box_style);
        }
    }

    /**
     * Ends the search once a suggested app is picked; the same as closeSearch(doFull).
     */
    public void setActive(boolean doFull) {
        closeSearch(doFull);
    }

    /**
     * Ends a search. Per page it restores the unfiltered contacts or apps list or restarts the web
     * suggestion fetch, then resets buttons, keyboard, focus and panels. With doFull false the
     * query text and any filtered list are kept; with true both are reset.
     */
    public void closeSearch(boolean doFull) {
        ViewUtils.hideKeyboard(queryTextBox);
        DelaMain main = HomeScreenManager.activity;

        if (main != null) {
            DelaPages viewPager = main.pages;
            if (viewPager != null) {
                ColumnValues.PageType side = viewPager.getCurrentItem();
                // The background reset only happens when an activity and pager exist.
                rootView.setBackgroundResource(R.drawable.dela_search_box_style);
                int pageIndex = side.ordinal();
                if (pageIndex == 0) {
                    ContactsFragment contactSide = main.getContactsPage();
                    if (contactSide != null) {
                        HomeScreenManager instance = HomeScreenManager.getInstance();
                        // Total contact count, or 0 when the manager returns null.
                        int allContacts = instance.getContactItems(context, false) != null
                                ? instance.getContactItems(context, false).size() : 0;
                        ContactsGridAdapter contactAdapter = contactSide.contactsAdapter;
                        int contactCount = 0;
                        if (contactAdapter != null) {
                            contactCount = contactAdapter.entries.size();
                        }
                        // Fewer entries than contacts means a filter is still applied. Only then
                        // is an empty query resubmitted to restore the full list.
                        boolean needsUpdate = contactCount < allContacts;
                        // Any contacts load still running is stopped whether or not the list is
                        // restored.
                        if (searchThread != null) {
                            searchThread.interrupt();
                            searchThread = null;
                        }
                        if (needsUpdate && doFull) {
                            // In submitQuery an empty query on this page calls refreshIfTabChanged
                            // instead of starting a load.
                            submitQuery("", false);
                            contactSide.notifyAdaptersChanged();
                        }
                    }
                } else if (pageIndex == 1) {
                    // Restart the web suggestion lookup for the text still in the box
                    if (this.queryThread != null) {
                        queryThread.interrupt();
                        queryThread = null;
                    }

                    String key = getQueryString();
                    if (key != null) {
                        // Whitespace-only text starts no fetch; otherwise the fetch uses the
                        // untrimmed text.
                        if (!TextUtils.isEmpty(key.trim())) {
                            queryThread = new SearchQueryThread(key);

                            try {
                                queryThread.start();
                            } catch (Exception e1) {
                                Analytics.logIntEvent("mirolix_fatal_error", "error_code", 20);
                            }
                        }
                    }
                } else if (pageIndex == 2) {
                    AllAppsFragment allAppsSide = main.getAllAppsPage();
                    if (allAppsSide != null) {
                        int allApps = HomeScreenManager.getVisibleItems(false).size();
                        AllAppsGridAdapter appsAdapter = allAppsSide.appsAdapter;
                        int appCount = 0;
                        if (appsAdapter != null) {
                            appCount = appsAdapter.itemsByPosition.size();
                        }
                        // Same test as for contacts, with the visible item count as the total; an
                        // empty query on this page makes submitQuery call refreshAppsPage.
                        boolean needsUpdate = appCount < allApps;
                        if (needsUpdate && doFull) {
                            submitQuery("", false);
                            allAppsSide.notifyDataChanged();
                        }
                    }
                }
            }
        }

        // Abort is GONE rather than INVISIBLE here, so it takes no layout space, unlike the state
        // set in the constructor.
        abortButton.setVisibility(GONE);
        searchButton.setVisibility(VISIBLE);
        ViewUtils.hideKeyboard(queryTextBox);
        queryTextBox.clearFocus();

        RelativeLayout suggestionView = LauncherSearch.getSuggestionView();
        if (suggestionView != null) {
            suggestionView.setVisibility(GONE);
        }

        if (doFull) {
            // Goes through setQueryString, so clearing the text does not reach the text watcher.
            setQueryString("");
        }

        if (main != null) {
            DelaSuggestionView suggestions = main.suggestionView;
            if (suggestions != null) {
                suggestions.refresh();
                main.suggestionView.hide();
            }

            PreSearchView searchView = main.preSearchView;
            if (searchView != null) {
                searchView.getSearchHistoryAdapter().notifyDataSetChanged();
                main.preSearchView.setVisibility(GONE);
            }
        }
    }

    /**
     * Runs the query on the UI thread against the current page and stores it in that page's
     * queryStrings slot. Pages 0 and 2 load contacts or apps on a DataLoaderThread, falling back
     * to a direct search when it cannot start, and an empty query refreshes that page. Page 1 acts
     * only with saveToHistory: it adds a history record, opens it in the browser and closes the
     * search. With no activity nothing happens; with no pager, a non-empty query restarts the
     * activity.
     */
    public void submitQuery(final String query, final boolean saveToHistory) {
        final DelaMain main = HomeScreenManager.activity;

        if (main != null) {
            final DelaPages pagesView = main.pages;
            if (pagesView != null) {
                main.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The page is read when the Runnable runs, so the page current at that
                        // moment is the one searched.
                        ColumnValues.PageType pageType = pagesView.getCurrentItem();
                        // Indexed by the page's position field, not its ordinal.
                        pagesView.queryStrings[pageType.position] = query;

                        int pageIndex = pageType.ordinal();
                        if (pageIndex == 0) {
                            // A null query counts as empty on this page.
                            String query1 = query != null ? query : "";
                            ContactsFragment contactSide = main.getContactsPage();

                            if (searchThread != null) {
                                searchThread.interrupt();
                                searchThread = null;
                            }

                            if (TextUtils.isEmpty(query1)) {
                                if (contactSide != null) {
                                    contactSide.refreshIfTabChanged();
                                }
                            } else {
                                // A missing contacts page requests a restart, and the load below
                                // is still started.
                                if (contactSide == null) {
                                    Analytics.logIntEvent("mirolix_fatal_error", "page_null", 2);
                                    main.restartActivity();
                                }

                                LoadRequest request = new LoadRequest();
                                request.key = query1;
                                request.updateMain = true;
                                request.source = ColumnValues.PageType.Contacts;
                                // Contacts loads ask for a cache refresh; the apps load on page 2
                                // leaves refreshCache unset.
                                request.refreshCache = true;
                                // Only the query length is logged, not its text.
                                Analytics.logEvent("contact_search", "search_term", "Contact Char = "+query1.length());

                                try {
                                    searchThread = new DataLoaderThread(main, request);
                                    searchThread.start();
                                } catch (Exception e) {
                                    // If the constructor threw, searchThread is still null from
                                    // the interrupt above, so this interrupt throws and is logged
                                    // with code 34; the contacts are then searched on this thread
                                    // and shown directly.
                                    try {
                                        searchThread.interrupt();
                                    } catch (Exception e2) {
                                        Analytics.logIntEvent("mirolix_fatal_error", "page_null", 34);
                                    }
                                    searchThread = null;
                                    HomeScreenManager instance = HomeScreenManager.getInstance();
                                    ArrayList<LauncherEntity> filtered = instance.searchContacts(query);

                                    if (contactSide != null) {
                                        contactSide.populateList(query, filtered, false);
                                    }
                                }
                            }
                        } else if (pageIndex == 1) {
                            PreSearchView searchView = LauncherSearch.preSearchViewOf(LauncherSearch.this);
                            HomeScreenFragment homePageFrag = main.getHomeScreen();
                            // Without saveToHistory or a pre-search view nothing is opened on page
                            // 1; only the restart check below runs.
                            if (saveToHistory && searchView != null) {
                                ShortcutRecord searchEntry;
                                // Domain-like text gets an https scheme and a display form and is
                                // recorded with type 5; other text is recorded with type 2 and
                                // passed with third argument true, URI-encoded when hasSymbols
                                // reports symbols. The id of the record returned by runSearch goes
                                // to openBrowserUrl.
                                if (HomeUtils.isDomainLike(query)) {
                                    String ensureHttps = HomeUtils.ensureHttpsScheme(query);
                                    String prettyDomain = HomeUtils.toDisplayUrl(ensureHttps, false);
                                    searchEntry = searchView.runSearch(query, 5, 0, prettyDomain, null, null);
                                    HomeUtils.openBrowserUrl(LauncherSearch.this.getContext(), ensureHttps, false, false, null, true, true, searchEntry.id, true);
                                } else {
                                    searchEntry = searchView.runSearch(query, 2, 0, null, null, null);
                                    HomeUtils.openBrowserUrl(LauncherSearch.this.getContext(), HomeUtils.hasSymbols(query) ? android.net.Uri.encode(query) : query, true, false, null, true, true, searchEntry.id, true);
                                }

                                // The page 1 branch of closeSearch reads the text before it is
                                // cleared, so it starts a suggestion fetch for this query.
                                LauncherSearch.this.closeSearch(true);
                                ViewUtils.hideKeyboard(queryTextBox);
                            }

                            if (homePageFrag == null && !TextUtils.isEmpty(query)) {
                                Analytics.logIntEvent("mirolix_fatal_error", "page_null", 3);
                                main.restartActivity();
                            }
                        } else if (pageIndex == 2) {
                            AllAppsFragment allAppsSide = main.getAllAppsPage();
                            WeakReference<LauncherSearch> instance = LauncherSearch.instance;
                            if (searchThread != null) {
                                searchThread.interrupt();
                                searchThread = null;
                            }

                            // An empty or null query reloads the whole apps page instead of
                            // filtering.
                            if (TextUtils.isEmpty(query)) {
                                if (allAppsSide != null) {
                                    allAppsSide.refreshAppsPage();
                                }
                            } else {
                                if (allAppsSide == null) {
                                    Analytics.logIntEvent("mirolix_fatal_error", "page_null", 1);
                                    if (main != null) {
                                        main.restartActivity();
                                    }
                                }

                                Analytics.logEvent("app_search", "search_term", "App Char = " + query.length());
                                LoadRequest request = new LoadRequest();
                                request.key = query;
                                request.updateMain = true;
                                request.source = ColumnValues.PageType.AllApps;

                                try {
                                    searchThread = new DataLoaderThread(main, request);
                                    searchThread.start();
                                } catch (Exception e) {
                                    try {
                                        searchThread.interrupt();
                                    } catch (Exception e2) {
                                        Analytics.logIntEvent("mirolix_fatal_error", "page_null", 34);
                                    }

                                    searchThread = null;
                                    // The fallback searches apps directly with false as the second
                                    // argument, where runSearch passes true.
                                    ArrayList filtered = HomeScreenManager.getInstance().search(query, false);
                                    if (allAppsSide != null) {
                                        allAppsSide.showAppList(query, filtered, false);
                                    }
                                }
                            }
                        }
                    }
                });
            } else if (!TextUtils.isEmpty(query)) {
                    Analytics.logIntEvent("mirolix_fatal_error", "page_null", 43);
                    main.restartActivity();
            }
        }
    }

    /**
     * Runs a SuggestionFetcher for key on its own thread.
     */
    public static class SearchQueryThread extends Thread {
        public SearchQueryThread(String key) {
            super(new SuggestionFetcher(key));
        }
    }
}
