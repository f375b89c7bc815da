/*
 * Robolectric tests of the DelaBrowser activity, started from the intent HomeUtils.openBrowserUrl
 * sends, covering page and search loading, typed-visit records in LauncherSearch.searchHistory and
 * table SH, favorite slots in ABFavorites, tabs and their restore, bookmark folders, downloads,
 * load errors, the location prompt and web suggestions. setUp starts a SuggestionServer, points
 * DelaConstants.suggestUrl at it, snapshots the live threads and resets static state: the
 * DatabaseProvider singleton, the LauncherSearch collections and counter, BrowserHomePage.expanded
 * and HomeScreenManager.activity. After any step that starts background work the tests call
 * settle(), which waits for the app's own threads and then runs the main looper, before asserting.
 * count() reads the database directly, so tests can compare in-memory records with stored rows.
 */
package com.mirolix.entrypoint;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

import app.browser.BookmarkItem;
import app.browser.FavoriteStore;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.browser.SuggestionFetcher;
import app.browser.SuggestionServer;
import app.db.DelaConstants;
import app.storage.DatabaseProvider;
import app.ui.ShortcutRecord;
import app.ui2.BrowserHomePage;
import com.mirolix.launcher.R;

/** The browser's jobs, started the way the launcher starts it (HomeUtils.openBrowserUrl). */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {

    private Application app;
    /** Threads of earlier tests; settle() waits only for the threads this test starts. */
    private static java.util.Set<Thread> earlier = new java.util.HashSet<>();

    /**
     * Serves the web suggestions for the current test; closed in tearDown.
     */
    private SuggestionServer suggestions;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Web suggestions come from the stand-in server (started before the threads are noted).
        suggestions = new SuggestionServer();
        // Every suggestion request in this test goes to this server's URL template.
        DelaConstants.suggestUrl = suggestions.urlTemplate();
        // Taken after the server starts: SuggestionServer is in the app.browser package, so its
        // threads show app. frames and, if they were not in this snapshot, would keep settle()
        // busy until it timed out.
        earlier = new java.util.HashSet<>(Thread.getAllStackTraces().keySet());
        // Statics outlive a test in the shared JVM: start each test from a fresh process state.
        Field f = DatabaseProvider.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        LauncherSearch.searchHistory.clear();
        LauncherSearch.searchMap.clear();
        LauncherSearch.maxColId = 0;
        BrowserHomePage.expanded = false;
        HomeScreenManager.activity = null;
    }

    /** Opens the browser with the intent HomeUtils.openBrowserUrl sends from the launcher. */
    private ActivityController<DelaBrowser> open(String text, boolean isQuery) {
        // The launcher has loaded the shared search history (table SH) before it opens the browser.
        if (LauncherSearch.searchHistory.isEmpty()) {
            // reloadItems loads the stored records into LauncherSearch.searchHistory on a
            // background thread, which settle() waits for.
            new app.ui.ExpandableEntityAdapter(app, false, false, false, false, false, false, false, null).reloadItems();
            settle();
        }
        // The intent is produced by the launcher's own call and captured, not built by hand.
        HomeUtils.openBrowserUrl(app, text, isQuery, false, null, true, true, 0, true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<DelaBrowser> c = Robolectric.buildActivity(DelaBrowser.class, intent).setup();
        settle();
        return c;
    }

    /** Lets the app's background threads finish, then runs what they posted to the main looper. */
    private static void settle() {
        int quiet = 0;
        for (int i = 0; i < 1000 && quiet < 5; i++) {
            boolean busy = false;
            for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                // Threads alive before the test began are ignored, so only work started by this
                // test is awaited.
                if (e.getKey() == Thread.currentThread() || earlier.contains(e.getKey())) continue;
                for (StackTraceElement el : e.getValue()) {
                    String cn = el.getClassName();
                    if (cn.startsWith("app.") || cn.startsWith("com.mirolix.")) { busy = true; break; }
                }
                if (busy) break;
            }
            // A round counts as quiet only when no app thread is running and the main looper has
            // nothing due; five quiet rounds in a row, about 50 ms, end the wait.
            if (!busy && shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet++; // a thread just started may not show its frames yet: stay quiet a while
            } else {
                quiet = 0;
                // The main looper is run only while no worker is busy; a callback a finished
                // worker posted is run here and resets the count. For example, a worker ending in
                // round 3 has its callback run in round 3, rounds 4 to 8 are quiet, and the loop
                // ends.
                if (!busy) shadowOf(Looper.getMainLooper()).idle();
            }
            try { Thread.sleep(10); } catch (InterruptedException ignored) { }
        }
        // After 1000 rounds without five quiet ones in a row, the test fails here.
        assertEquals("the app's background work did not end", 5, quiet);
    }

    /**
     * Returns the first column of the first row, or 0 when the query returns no row, and closes
     * the provider in finally so it is closed even if the query throws.
     */
    private int count(String sql, String... args) {
        SQLiteDatabase db = DatabaseProvider.getInstance().openDatabase(app);
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            DatabaseProvider.getInstance().close();
        }
    }

    /**
     * The first record with that type and data in the shared history, or null if none.
     */
    private static ShortcutRecord find(int type, String data) {
        for (ShortcutRecord r : LauncherSearch.searchHistory) {
            if (r.type == type && data.equals(r.data)) return r;
        }
        return null;
    }

    /**
     * Fires the IME search action on the text box, as the keyboard's search key would, then waits
     * for the work it starts.
     */
    private static void submit(DelaBrowser b, String text) {
        b.queryTextBox.setText(text);
        b.queryTextBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    @Test
    public void launcherUrlIsLoadedAndKeptInTheTabHistory() {
        DelaBrowser b = open("https://www.example.com", false).get();
        assertEquals("https://www.example.com", shadowOf(b.webView).getLastLoadedUrl());
        assertEquals(1, b.historyList.size());
        assertEquals(1, b.historyList.get(0).level);
        assertEquals("https://www.example.com", b.queryTextBox.getText().toString());
        assertFalse(b.homeState.expanded);
    }

    @Test
    public void launcherSearchLoadsTheSearchEngineWithTheQuery() {
        DelaBrowser b = open("AT&T prices", true).get();
        // The query is percent-encoded before being put into searchUrl: '&' becomes %26 and the
        // space %20.
        assertEquals(String.format(DelaConstants.searchUrl, "AT%26T%20prices"), shadowOf(b.webView).getLastLoadedUrl());
        assertEquals(3, b.historyList.get(0).level);
    }

    @Test
    public void typedUrlsAreRecordedPerDomainWithAtMostFiveChildren() {
        DelaBrowser b = open("https://www.example.com", false).get();
        submit(b, "www.news.com");
        ShortcutRecord site = find(5, "https://www.news.com");
        assertNotNull(site);
        // Seven more pages of the same domain, more than the five children a domain's record
        // keeps.
        for (int i = 1; i <= 7; i++) {
            submit(b, "www.news.com/p" + i);
        }
        assertEquals("https://www.news.com/p7", shadowOf(b.webView).getLastLoadedUrl());
        site = null;
        for (ShortcutRecord r : LauncherSearch.searchHistory) {
            if (r.type == 5 && r.parentId == 0 && "https://www.news.com".equals(r.data)) site = r;
        }
        assertNotNull(site);
        // Only the five newest children stay, newest last: p3 to p7.
        assertEquals(5, site.children.size());
        assertEquals("https://www.news.com/p7", site.children.get(site.children.size() - 1).data);
        // another domain starts a record of its own
        submit(b, "www.other.org");
        ShortcutRecord other = find(5, "https://www.other.org");
        assertNotNull(other);
        assertEquals(0, other.parentId);
        assertEquals(1, count("select count(*) from SH where SHUrl = ? and SHOParent = 0", "https://www.other.org"));
        // a new process reads the same records back from table SH
        LauncherSearch.searchHistory.clear();
        LauncherSearch.searchMap.clear();
        LauncherSearch.maxColId = 0;
        new app.ui.ExpandableEntityAdapter(app, false, false, false, false, false, false, false, null).reloadItems();
        settle();
        site = find(5, "https://www.news.com");
        assertEquals(5, site.children.size());
        assertEquals("https://www.news.com/p7", site.children.get(4).data);
        // the next visit still drops the oldest child
        submit(b, "www.news.com/p8");
        // Before p8 the children were p3 to p7, after it p4 to p8, so records read back from SH
        // keep the same limit and order.
        assertEquals("https://www.news.com/p4", site.children.get(0).data);
        assertEquals("https://www.news.com/p8", site.children.get(4).data);
    }

    @Test
    public void favoriteSavedOnTheHomePageIsShownAfterRestart() {
        ActivityController<DelaBrowser> c = open("https://www.example.com", false);
        DelaBrowser b = c.get();
        // Expands the browser's home page with its favorites grid.
        b.saveInfoCntr.performClick();
        assertTrue(b.homeState.expanded);
        // The slot's view is built straight from the grid adapter, and its click handler is
        // exercised on that view.
        View slot = b.homeState.gridAdapter.getView(2, null, b.homeState.favoritesGrid);
        slot.findViewById(R.id.dela_browser_favorites_item_layout_cntr).performClick();
        // a URL typed and cancelled leaves the reopened form's Save off
        b.homeState.newUrlInput.setText("www.old.com");
        b.homeState.cancelButton.performClick();
        slot.findViewById(R.id.dela_browser_favorites_item_layout_cntr).performClick();
        assertFalse(b.homeState.saveInFolderButton.isEnabled());
        assertEquals(2, b.homeState.mode);
        b.homeState.newUrlInput.setText("www.fav.com");
        assertTrue(b.homeState.saveInFolderButton.isEnabled());
        b.homeState.saveInFolderButton.performClick();
        settle();
        // The favorite is stored in ABFavorites under slot number 2 with the URL exactly as typed,
        // without a scheme.
        assertEquals(1, count("select count(*) from ABFavorites where MirolixFavNumber = 2 and MirolixFavUrl = ?", "www.fav.com"));
        // A full teardown, then a fresh activity must read the slot back from the database.
        c.pause().stop().destroy();
        settle();
        DelaBrowser again = open("https://www.example.com", false).get();
        assertEquals("www.fav.com", again.homeState.itemSlots[2].url);
    }

    /** The card of tab i in the open tab switcher. */
    private static app.ui.BrowserTabAdapter.TabViewHolder card(DelaBrowser b, int i) {
        androidx.recyclerview.widget.RecyclerView list = b.tabbedView.tabList;
        list.scrollToPosition(i);
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 600);
        return (app.ui.BrowserTabAdapter.TabViewHolder) list.findViewHolderForAdapterPosition(i);
    }

    @Test
    public void tabsCanBeAddedSwitchedClosedAndCleared() {
        DelaBrowser b = open("https://www.example.com", false).get();
        // The footer tab control shows the tab switcher.
        b.footerTabCntr.performClick();
        assertEquals(View.VISIBLE, b.tabbedView.getVisibility());
        b.tabbedView.addNewContainer.performClick();
        settle();
        assertEquals(2, b.tabManager.getTabCount());
        assertEquals(1, b.currentTabIndex());
        submit(b, "www.second.com");
        assertEquals("https://www.second.com", shadowOf(b.webView).getLastLoadedUrl());
        // switch back to the first tab by tapping its card
        b.footerTabCntr.performClick();
        card(b, 0).iconView.performClick();
        settle();
        assertEquals(0, b.currentTabIndex());
        assertEquals("https://www.example.com", b.historyList.get(0).title);
        // close the first tab: the second one is left and current
        b.footerTabCntr.performClick();
        card(b, 0).closeButton.performClick();
        // Advances the main looper clock 600 ms so any delayed work the close posted runs before
        // settle().
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        settle();
        assertEquals(1, b.tabManager.getTabCount());
        assertEquals("https://www.second.com", b.historyList.get(0).title);
        b.tabbedView.addNewContainer.performClick();
        settle();
        assertEquals(2, b.tabManager.getTabCount());
        // Delete-all leaves one tab, and it becomes current at index 0.
        b.tabbedView.deleteAllContainer.performClick();
        settle();
        assertEquals(1, b.tabManager.getTabCount());
        assertEquals(0, b.currentTabIndex());
    }

    @Test
    public void visitedUrlsAreSavedFromTheHistoryPanelIntoAFolder() {
        DelaBrowser b = open("https://www.example.com", false).get();
        submit(b, "www.news.com");
        submit(b, "www.kode.no");
        b.urlHistoryCntr.performClick();
        com.mirolix.modules.BrowserBookmarkView panel = b.urlHistoryView;
        assertEquals(View.VISIBLE, panel.getVisibility());
        app.ui.ExpandableEntityAdapter rows = panel.getSearchHistoryAdapter();
        String[] urls = {"https://www.news.com", "https://www.kode.no"};
        for (String url : urls) {
            int row = 0;
            while (!url.equals(((ShortcutRecord) rows.getItem(row)).data)) row++;
            View v = rows.getView(row, null, panel.historyList);
            ((app.ui.GroupAdapter.ViewHolder) v.getTag()).checkboxContainer.performClick();
        }
        // Ticking two history rows enables saving them as bookmarks.
        assertTrue(panel.saveBookmarkButton.isEnabled());
        panel.saveBookmarkButton.performClick();
        // the save panel hides the history rows behind it
        assertEquals(android.graphics.PixelFormat.OPAQUE, panel.saveBookmarkRoot.getBackground().getOpacity());
        // a new folder made in the save panel: listed there and as a tab of the home page
        panel.createFolderContainer.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Art in Bergen");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // A folder made in the save panel becomes the first tab of the home page's folder pager.
        assertEquals("Art in Bergen", b.homeState.pagerAdapter.getPageTitle(0).toString());
        app.ui.ExpandableEntityAdapter folders = panel.getFolderSelectAdapter();
        // The new folder is the first row of the folder picker.
        ShortcutRecord folder = (ShortcutRecord) folders.getItem(0);
        assertEquals("Art in Bergen", folder.title);
        View f = folders.getView(0, null, panel.historyList);
        ((app.ui.GroupAdapter.ViewHolder) f.getTag()).checkboxContainer.performClick();
        assertTrue(panel.saveOkButton.isEnabled());
        panel.saveOkButton.performClick();
        settle();
        for (String url : urls) {
            boolean saved = false;
            // Each saved URL must be a record whose parentId is the new folder's id.
            for (ShortcutRecord r : LauncherSearch.searchHistory) saved |= r.type == 6 && r.parentId == folder.id && url.equals(r.data);
            assertTrue(url, saved);
        }
    }

    @Test
    public void currentUrlIsSavedIntoANewBookmarkFolder() {
        DelaBrowser b = open("https://www.example.com", false).get();
        b.favoritesButton.performClick();
        assertEquals(View.VISIBLE, b.fullScreenHelper.rootContainer.getVisibility());
        b.fullScreenHelper.createFolderContainer.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) shadowOf(dialog).getView();
        name.setText("Reading");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        ShortcutRecord folder = null;
        // The folder is found by record type and name; the last match wins.
        for (ShortcutRecord r : LauncherSearch.searchHistory) if (r.type == 7 && "Reading".equals(r.title)) folder = r;
        assertNotNull(folder);
        b.favoritesButton.performClick();
        app.ui.ExpandableEntityAdapter folders = b.fullScreenHelper.folderAdapter;
        int row = 0;
        while (folders.getItem(row) != folder) row++;
        // Compared by identity above, so the picker must list the same record objects as
        // LauncherSearch.searchHistory.
        View view = folders.getView(row, null, b.fullScreenHelper.folderList);
        ((app.ui.GroupAdapter.ViewHolder) view.getTag()).checkboxContainer.performClick();
        assertTrue(b.fullScreenHelper.okButton.isEnabled());
        b.fullScreenHelper.okButton.performClick();
        settle();
        assertEquals(1, folder.children.size());
        assertEquals("https://www.example.com", folder.children.get(0).title);
        // The stored SH row points at the folder through its SHOParent column.
        assertEquals(1, count("select count(*) from SH where SHType = 5 and SHOParent = " + folder.id));
    }

    /** Saves the current page into the named folder from the save-bookmark dialog. */
    private static void saveInto(DelaBrowser b, String name) {
        // Opens the save-bookmark dialog, ticks the folder with this title and confirms; the title
        // must be present, since the loop has no other exit.
        b.favoritesButton.performClick();
        app.ui.ExpandableEntityAdapter folders = b.fullScreenHelper.folderAdapter;
        int row = 0;
        while (!name.equals(((ShortcutRecord) folders.getItem(row)).title)) row++;
        View view = folders.getView(row, null, b.fullScreenHelper.folderList);
        ((app.ui.GroupAdapter.ViewHolder) view.getTag()).checkboxContainer.performClick();
        b.fullScreenHelper.okButton.performClick();
        settle();
    }

    /** The rows of the folder list the home page shows (the one resumed page of the pager). */
    private static String shownFolderRows(DelaBrowser b) {
        // Every fragment of the activity is treated as a HomeFolderListFragment; only resumed ones
        // contribute rows.
        StringBuilder rows = new StringBuilder();
        for (androidx.fragment.app.Fragment f : b.getSupportFragmentManager().getFragments()) {
            android.widget.ListAdapter a = ((app.ui2.HomeFolderListFragment) f).listView.getAdapter();
            // Each row contributes its data and a space, and the trailing space is trimmed at the
            // end.
            for (int i = 0; f.isResumed() && i < a.getCount(); i++) rows.append(((ShortcutRecord) a.getItem(i)).data).append(' ');
        }
        return rows.toString().trim();
    }

    @Test
    public void aNewFolderTabListsItsOwnBookmarksAtOnce() {
        DelaBrowser b = open("https://www.met.no", false).get();
        b.favoritesButton.performClick();
        b.fullScreenHelper.createFolderContainer.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Winter trips");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // The first save stores the page opened at launch, the second the one visited next.
        saveInto(b, "Winter trips");
        submit(b, "www.ruter.no");
        saveInto(b, "Winter trips");
        b.saveInfoCntr.performClick();
        BrowserHomePage home = b.homeState;
        int tab = 0;
        while (!"Winter trips".equals(home.pagerAdapter.getPageTitle(tab))) tab++;
        // The folder's tab is found by its page title, then selected.
        home.folderTabs.getTabAt(tab).select();
        settle();
        // Rows appear in save order, and the new folder shows its own list as soon as its tab is
        // selected.
        assertEquals("https://www.met.no https://www.ruter.no", shownFolderRows(b));
        // the next folder's tab still shows its own list, and its favorite slots can be edited
        home.folderTabs.getTabAt(tab + 1).select();
        settle();
        // The neighbouring folder tab shows only its own single row, not the new folder's.
        assertEquals("YouTube", shownFolderRows(b));
        View slot = home.gridAdapter.getView(5, null, home.favoritesGrid);
        slot.findViewById(R.id.dela_browser_favorites_item_layout_cntr).performClick();
        // Clicking a favorite slot there opens the slot's edit form.
        assertEquals(2, home.mode);
    }

    @Test
    public void confirmedDownloadIsQueuedAndItsCompletionOffersTheFileManager() {
        // Granted before the download starts; the test below without it expects nothing queued.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DelaBrowser b = open("https://www.example.com", false).get();
        // Calls the WebView's download listener directly with a PDF URL, as a link to a file
        // would.
        shadowOf(b.webView).getDownloadListener().onDownloadStart("https://www.example.com/file.pdf", "ua", null, "application/pdf", 10);
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.dela_browser_action_ok).performClick();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Confirming the prompt enqueues exactly one DownloadManager request.
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertTrue(b.downloadInProgress);
        // The completion broadcast is sent through the activity, whose receiver shows a second
        // dialog.
        b.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        settle();
        Dialog done = ShadowDialog.getLatestDialog();
        assertNotSame(ask, done);
        done.findViewById(R.id.dela_browser_action_ok).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(com.mirolix.raldevan.RaldeVan.class.getName(), next.getComponent().getClassName());
        // The file manager is started with the file name from the URL's last path segment,
        // "file.pdf".
        assertEquals("file.pdf", next.getStringExtra("highlight_filename"));
        assertFalse(b.downloadInProgress);
    }

    @Test
    public void tabsAndTheirHistoriesAreRestoredAfterStop() {
        ActivityController<DelaBrowser> c = open("https://www.example.com", false);
        DelaBrowser b = c.get();
        submit(b, "www.news.com");
        b.footerTabCntr.performClick();
        b.tabbedView.addNewContainer.performClick();
        settle();
        submit(b, "www.second.com");
        submit(b, "blue whales");
        // State is written while pausing and stopping, so settle() runs before destroy to let that
        // work end.
        c.pause().stop();
        settle();
        c.destroy();
        // A later launch from the launcher, with a URL of its own, into a new activity.
        HomeUtils.openBrowserUrl(app, "https://www.third.com", false, false, null, true, true, 0, true);
        DelaBrowser again = Robolectric.buildActivity(DelaBrowser.class, shadowOf(app).getNextStartedActivity()).setup().get();
        settle();
        assertEquals(2, again.tabManager.getTabCount());
        ArrayList<BookmarkItem> first = again.tabManager.getTabs().get(0).history;
        boolean hasNews = false;
        for (BookmarkItem i : first) hasNews |= "https://www.news.com".equals(i.title);
        assertTrue(hasNews);
        // only the tab that ends up current (the second) loads the launcher's URL
        assertEquals("https://www.news.com", shadowOf(again.tabManager.getTabs().get(0).webView).getLastLoadedUrl());
        assertEquals("https://www.third.com", shadowOf(again.tabManager.getTabs().get(1).webView).getLastLoadedUrl());
        // History lists are newest first: the launcher's URL is added at index 0, which leaves the
        // search at index 1.
        BookmarkItem search = again.tabManager.getTabs().get(1).history.get(1);
        assertEquals(String.format(DelaConstants.searchUrl, "blue%20whales"), search.title);
        // The restored search entry keeps its level of 3.
        assertEquals(3, search.level);
    }

    @Test
    public void tabHistoryKeepsTheSevenNewestAndMovesARevisitToTheFront() {
        DelaBrowser b = open("https://www.example.com", false).get();
        // The opening page plus eight sites make nine visits.
        for (int i = 1; i <= 8; i++) submit(b, "www.s" + i + ".com");
        // Seven are kept, s8 newest first; the opening page and s1 were dropped.
        assertEquals(7, b.historyList.size());
        assertEquals("https://www.s8.com", b.historyList.get(0).title);
        submit(b, "www.s4.com");
        assertEquals(7, b.historyList.size());
        // Revisiting s4 moves it to the front instead of adding a second entry, so the size stays
        // 7.
        assertEquals("https://www.s4.com", b.historyList.get(0).title);
        int seen = 0;
        for (BookmarkItem i : b.historyList) if ("s4.com".equals(i.url)) seen++;
        assertEquals(1, seen);
    }

    @Test
    public void wordsAreSearchedAndAddressesVisited() {
        DelaBrowser b = open("https://www.example.com", false).get();
        // Text with a space is searched, not visited.
        submit(b, "blue whales");
        assertEquals(String.format(DelaConstants.searchUrl, "blue%20whales"), shadowOf(b.webView).getLastLoadedUrl());
        assertEquals(3, b.historyList.get(0).level);
        ShortcutRecord query = null;
        for (ShortcutRecord r : LauncherSearch.searchHistory) if (r.type == 2 && "blue whales".equals(r.title)) query = r;
        assertNotNull(query);
        // A dotted name without spaces is visited as an https address.
        submit(b, "www.whales.org");
        assertEquals("https://www.whales.org", shadowOf(b.webView).getLastLoadedUrl());
        assertEquals(1, b.historyList.get(0).level);
    }

    @Test
    public void visitsJoinTheRecordOfTheirDomainOnly() {
        DelaBrowser b = open("https://www.example.com", false).get();
        submit(b, "www.news.com");
        submit(b, "sport.news.com/live");
        ShortcutRecord site = find(5, "https://www.news.com");
        ShortcutRecord sub = find(5, "https://sport.news.com/live");
        assertEquals(site.id, sub.parentId);
        submit(b, "www.newspaper.com");
        // Sharing the text "news" is not enough; only the same domain joins a record, so this one
        // starts at the top level.
        assertEquals(0, find(5, "https://www.newspaper.com").parentId);
    }

    @Test
    public void backButtonReturnsToTheOlderPage() {
        DelaBrowser b = open("https://www.example.com", false).get();
        submit(b, "www.news.com");
        b.backwardButton.performClick();
        settle();
        // One step back from the newest entry leaves the history index at 1.
        assertEquals(1, b.historyIndex);
        assertEquals("https://www.example.com", b.webView.getUrl());
    }

    @Test
    public void aLaterLauncherUrlOpensInTheRunningBrowser() {
        ActivityController<DelaBrowser> c = open("https://www.example.com", false);
        HomeUtils.openBrowserUrl(app, "https://www.later.com", false, false, null, true, true, 0, true);
        // The new launcher intent goes to the running activity through newIntent.
        c.newIntent(shadowOf(app).getNextStartedActivity());
        settle();
        DelaBrowser b = c.get();
        assertEquals("https://www.later.com", shadowOf(b.webView).getLastLoadedUrl());
        // The later URL is added to the current tab's history, not a new one.
        assertEquals(2, b.historyList.size());
        assertEquals("https://www.later.com", b.queryTextBox.getText().toString());
    }

    @Test
    public void downloadWithoutStoragePermissionQueuesNothing() {
        DelaBrowser b = open("https://www.example.com", false).get();
        shadowOf(b.webView).getDownloadListener().onDownloadStart("https://www.example.com/file.pdf", "ua", null, "application/pdf", 10);
        ShadowDialog.getLatestDialog().findViewById(R.id.dela_browser_action_ok).performClick();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Without the storage permission, confirming queues no request and only shows a toast.
        assertEquals(0, shadowOf(dm).getRequestCount());
        assertEquals("Allow storage access to save and open files", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void folderWithoutANameIsNotCreated() {
        DelaBrowser b = open("https://www.example.com", false).get();
        int before = LauncherSearch.searchHistory.size();
        b.favoritesButton.performClick();
        b.fullScreenHelper.createFolderContainer.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The folder dialog is confirmed with its name field still empty.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // No record was added to the shared history.
        assertEquals(before, LauncherSearch.searchHistory.size());
    }

    @Test
    public void pageErrorsTellAnUnknownHostFromAMissingConnection() {
        DelaBrowser b = open("https://www.nohost.test", false).get();
        android.webkit.WebViewClient client = shadowOf(b.webView).getWebViewClient();
        // onReceivedError is called directly with an error code, description and URL.
        client.onReceivedError(b.webView, -2, "net::ERR_NAME_NOT_RESOLVED", "https://www.nohost.test");
        assertEquals(View.VISIBLE, b.loadErrorScroll.getVisibility());
        // The shown text is the description with its "net::" prefix removed.
        assertEquals("ERR_NAME_NOT_RESOLVED", b.loadErrorNetworkText.getText().toString());
        assertEquals(app.getString(R.string.dela_browser_load_error_cause_host_not_reachable_str), b.loadErrorCauseText.getText().toString());
        // A second error on the same page switches the cause text.
        client.onReceivedError(b.webView, -6, "net::ERR_INTERNET_DISCONNECTED", "https://www.nohost.test");
        assertEquals(app.getString(R.string.dela_browser_load_error_cause_no_internet_str), b.loadErrorCauseText.getText().toString());
    }

    @Test
    public void favoriteSavedAgainInItsSlotReplacesTheOldOne() {
        DelaBrowser b = open("https://www.example.com", false).get();
        b.saveInfoCntr.performClick();
        for (String url : new String[] {"www.old.com", "www.new.com"}) {
            View slot = b.homeState.gridAdapter.getView(0, null, b.homeState.favoritesGrid);
            // Long-pressing slot 0 opens its edit form; the loop saves twice into the same slot.
            slot.findViewById(R.id.dela_browser_favorites_item_layout_cntr).performLongClick();
            b.homeState.newUrlInput.setText(url);
            b.homeState.saveInFolderButton.performClick();
            settle();
        }
        // Only one row remains for slot 0, and it holds the second URL.
        assertEquals(1, count("select count(*) from ABFavorites where MirolixFavNumber = 0"));
        assertEquals(1, count("select count(*) from ABFavorites where MirolixFavUrl = ?", "www.new.com"));
    }

    @Test
    public void pagesOpenedInsideTheWebViewAreRecorded() {
        DelaBrowser b = open("https://www.example.com", false).get();
        submit(b, "www.news.com");
        android.webkit.WebViewClient client = shadowOf(b.webView).getWebViewClient();
        // a link on the page: same site, so a child of the site's record
        client.onPageStarted(b.webView, "https://www.news.com/story", null);
        client.onPageFinished(b.webView, "https://www.news.com/story");
        settle();
        // A page reached by a link gets its own record, found by its full URL.
        ShortcutRecord story = find(5, "https://www.news.com/story");
        assertEquals(find(5, "https://www.news.com").id, story.parentId);
        // the tab history keeps one entry per site, now pointing at the page's record
        assertEquals(2, b.historyList.size());
        assertEquals(story.id, b.historyList.get(0).index);
        assertEquals(b.webView.getTitle(), story.title);
        // a results page of the search engine: recorded as a search for its words
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // The q parameter red+fish is recorded as the words "red fish", with the plus read as a
        // space.
        client.onPageStarted(b.webView, "https://www.google.com/search?q=red+fish&hl=en", null);
        settle();
        assertEquals(3, b.historyList.get(0).level);
        boolean search = false;
        for (ShortcutRecord r : LauncherSearch.searchHistory) search |= r.type == 2 && "red fish".equals(r.title);
        assertTrue(search);
    }

    @After
    public void tearDown() throws Exception {
        // Closes the suggestion server after every test.
        suggestions.close();
    }

    @Test
    public void webSuggestionsComeFromTheServerTheSettingNames() throws Exception {
        // The server's three suggestions for "Ap" come back in the order it sent them.
        assertEquals(java.util.Arrays.asList("apple", "application", "apps"), SuggestionFetcher.fetchSuggestions("Ap"));
    }

    @Test
    public void aSiteAskingForTheLocationGetsItOnlyWhenTheUserAllows() {
        DelaBrowser b = open("https://www.example.com", false).get();
        FavoriteStore.saved = false;
        android.webkit.WebChromeClient client = shadowOf(b.webView).getWebChromeClient();
        // Starts true, so reading false afterwards proves the callback was invoked with a refusal.
        boolean[] allowed = {true};
        // The callback stores its allow argument, which the negative button below must pass as
        // false.
        client.onGeolocationPermissionsShowPrompt("https://www.example.com", (origin, allow, retain) -> allowed[0] = allow);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dela_permission_website_location_request), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(allowed[0]);
    }

    @Test
    public void aHistoryReloadChangesTheSharedListOnlyOnTheMainThread() throws Exception {
        DelaBrowser b = open("https://www.example.com", false).get();
        // a page visited in another window is stored meanwhile
        android.content.ContentValues visit = new android.content.ContentValues();
        visit.put("SHTitle", "https://www.yr.no");
        visit.put("SHUrl", "https://www.yr.no");
        visit.put("SHType", 5);
        // Written straight into SH, bypassing the app, as another window would.
        DatabaseProvider.getInstance().openDatabase(app).insert("SH", null, visit);
        DatabaseProvider.getInstance().close();
        int shown = LauncherSearch.searchHistory.size();
        // the history reloads the stored rows, as after every 1000 inserts (InsertItemTask)
        b.urlHistoryView.getSearchHistoryAdapter().reloadItems();
        // The reload runs on a background thread; the main looper is not run during this sleep.
        Thread.sleep(300);
        // The shared list is unchanged, because the reloaded records are applied only from the
        // main looper.
        assertEquals(shown, LauncherSearch.searchHistory.size());
        settle();
        // After settle() runs the posted work, the row inserted directly is in the shared list.
        assertNotNull(find(6, "https://www.yr.no"));
    }
}
