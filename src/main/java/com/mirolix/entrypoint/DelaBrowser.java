/*
 * Runs a tabbed web-browser screen: one activity holds the search box, a footer of navigation
 * buttons, several overlay panels and one web view per tab. loadTabState copies the current tab's
 * web view, history list, clients and certificate into the activity's fields, and the navigation
 * and history methods act on those fields, so it has to run after every change of the current tab.
 * Each tab's history is a newest-first list that addHistoryEntry keeps to seven entries, plus
 * historyIndex, which counts steps back from the newest; the back and forward paths move that
 * index and either use the web view's own history or reload the entry. Submitted text goes through
 * submitQuery and loadQuery to loadUrlInTab, which records history and pre-search entries. Tabs
 * and histories are written to shared preferences on a background thread when the activity stops
 * or is destroyed, and restoreTabs rebuilds them when the activity is created, routing the launch
 * intent to the saved current tab.
 */
package com.mirolix.entrypoint;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.mirolix.raldevan.RaldeVan;
import com.mirolix.launcher.R;
import com.mirolix.modules.BrowserBookmarkView;
import com.mirolix.modules.BrowserTabbedView;
import com.mirolix.modules.DelaBrowserPreSearchView;
import com.mirolix.modules.DelaBrowserReactiveSuggestions;

import app.ui.BrowserTabAdapter;
import app.ui.DisplayUtils;
import app.ui.NewFilesAdapter;
import app.ui.PreSearchAdapter;
import app.ui.GroupAdapter;
import app.ui.ShortcutRecord;
import app.ui.TabManager;

import app.util2.Analytics;
import app.util2.DateUtils;
import app.util2.PrefsUtils;
import app.util2.ViewUtils;

import app.ui2.BrowserButtonClickListener;
import app.ui2.BrowserClickListener;
import app.ui2.BrowserDelayedUpdate;
import app.ui2.BrowserDownloadListener;
import app.ui2.BrowserHomePage;
import app.ui2.BrowserMenuClickListener;
import app.ui2.BrowserNavigationListener;
import app.ui2.BrowserResetClickListener;
import app.ui2.BrowserSearchActionListener;
import app.ui2.BrowserSearchClickListener;
import app.ui2.BrowserSearchFocusListener;
import app.ui2.CertificateInfoClickListener;
import app.ui2.GestureTouchListener;
import app.ui2.GestureTouchListener2;
import app.ui2.SaveUrlBookmarkDialog;
import app.ui2.SearchClickListener;
import app.ui2.TabState;

import app.browser.BookmarkItem;
import app.browser.FileUtils;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;

import app.db.DelaConstants;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Also serves as the animation listener, though onCreate attaches it only to blinkAnimation, the
 * download-progress blink.
 */
public class DelaBrowser extends FragmentActivity implements BrowserTabAdapter.BrowserTabCallback,Animation.AnimationListener
{
    public static final String TAG = DelaBrowser.class.getName();

    /**
     * Certificate of the page in the current tab; setCertificate writes it here and onto the
     * current tab entry, and setUrlText shows the SSL icon only while it is non-null.
     */
    public SslCertificate sslCertificate;
    /**
     * True when the configuration's layout direction is right-to-left; read in onCreate and again
     * in onResume, and updateNavArrows swaps the back and forward images while it is set.
     */
    public boolean isRtl;
    /**
     * False until handleLaunchIntent finishes; while it is false restoreTabs rebuilds the saved
     * tabs, and once it is true restoreTabs does nothing.
     */
    public boolean initialLoadDone;
    /**
     * Set by onStop after it starts a session save, and cleared when a navigation adds a
     * pre-search entry or a new intent arrives; onDestroy starts its own save only while it is
     * false.
     */
    public boolean sessionSaved;

    /**
     * Time taken from DateUtils.getCurrentTime in onCreate; onStop finishes the activity once the
     * current time is more than 86400000 past it.
     */
    public long createdTime;
    /**
     * True from showDownloadAnimation(true, ...) until showDownloadAnimation(false, ...); the
     * download receiver shows its completion sheet only while it is set.
     */
    public boolean downloadInProgress;
    /**
     * Guards scheduleFooterHide so that only one delayed hide is queued at a time; hideFooter
     * clears it.
     */
    public boolean footerHideScheduled;

    /**
     * Load-error page; while it is visible, bringViewsToFront leaves the web view beneath it and
     * hideErrorPage hides it after a delay.
     */
    public ScrollView loadErrorScroll;

    public TextView loadErrorCauseText;
    public TextView loadErrorUrlText;
    public TextView loadErrorMitigationText;
    public TextView loadErrorLineText;
    public TextView loadErrorNetworkText;

    /**
     * Blink played on downloadAnimationText while a download runs; the two slide animations below
     * stay null until showFooter and hideFooter first need them.
     */
    public Animation blinkAnimation;
    public Animation slideUpAnimation;
    public Animation slideDownAnimation;

    /**
     * Most recent suggestion fetch; startSuggestions interrupts it before replacing it with a new
     * thread for the latest text.
     */
    public SuggestionFetchThread suggestionThread;
    public DelaBrowserPreSearchView preSearchView;
    public BrowserBookmarkView urlHistoryView;
    public BrowserBookmarkView searchHistoryView;
    public DelaBrowserReactiveSuggestions reactiveSuggestions;

    public Context appContext;
    public ViewGroup fullScreenVideoLayout;

    public ProgressBar progressBar;


    public TextView favoritesButton;
    public ImageView refreshButton;
    public ImageView forwardButton;
    public ImageView backwardButton;
    /**
     * Web view of the current tab, replaced by loadTabState on every tab change; the view inflated
     * from the layout becomes tab 0 in onCreate.
     */
    public DelaWebView webView;

    public ImageView searchButton;
    public ImageView clearButton;

    /**
     * Listener on queryTextBox; resetSearchBox detaches it and attaches it again around its
     * resets.
     */
    public TextWatcher urlTextWatcher;
    public EditText queryTextBox;

    public ImageView footerTabButton;
    public ImageView footerTabCntr;

    public ImageView urlHistoryFooterButton;
    public ImageView urlHistoryCntr;

    public ImageView searchHistoryFooterButton;
    public ImageView searchHistoryCntr;

    public ImageView sslIcon;
    public ImageView homePageFooterButton;
    public ImageView saveInfoCntr;

    public ImageView backwardFooterCntr;
    public ImageView forwardFooterCntr;

    public TextView downloadAnimationText;

    /**
     * Steps back from the newest history entry: 0 means historyList[0], backward presses raise it
     * and forward presses lower it. trimHistory and loadTabState reset it to 0.
     */
    public int historyIndex;
    /**
     * forwardActive and backwardActive mark a navigation press in progress; while one is set, a
     * second press of that button returns at once. Each clears after 3 s, when the other button is
     * pressed, or in hideProgress.
     */
    public boolean forwardActive;
    public boolean backwardActive;

    /**
     * Set by loadUrlInTab when a load is not added to the pre-search list; while it is set,
     * updateHomeState skips its title test.
     */
    public boolean keepTitle;
    /**
     * Name of the file being downloaded, used to build its path in the download directory and the
     * completion message.
     */
    public String downloadFileName;

    /**
     * Refreshed by showFooter each time it runs.
     */
    public long lastInteractionTime;

    /**
     * Held true by setUrlText and browserTabButtonClick while they change the URL text or hide tab
     * web views, and cleared as soon as they finish.
     */
    public boolean suppressSslUpdate;

    /**
     * True while downloadReceiver is registered; registerDownloadReceiver sets it, and onDestroy
     * and configureWebView clear it after unregistering.
     */
    public boolean receiverRegistered;

    /**
     * Popup web view drawn over the current tab; removeExtraWebView detaches and destroys it and
     * clears this field.
     */
    public DelaWebView previousWebView;
    /**
     * Set by hideErrorPage before its delayed hide; showLoadError clears it, so a new error
     * arriving within the delay keeps the error page up.
     */
    public boolean hideErrorPending;
    // Set by TabState while a page start is being recorded; it clears itself after 3 s.
    public boolean navigationHandled;

    /**
     * Wraps the TabManager list (its tabs field) that holds each tab's web view, history, clients,
     * home flag and certificate.
     */
    public app.ui2.TabManager tabManager;
    /**
     * Chrome client and view client of the current tab, copied from the tab entry by loadTabState;
     * configureWebView installs these fields, not its parameters, on the web view.
     */
    public DelaSslState webChromeClient;

    public TabState webViewClient;
    public BrowserDownloadListener downloadListener;
    /**
     * History of the current tab, newest first; loadTabState assigns the tab entry's own list, so
     * changes made here change that tab's history.
     */
    public ArrayList<BookmarkItem> historyList;
    /**
     * Created once by registerDownloadReceiver and reused across unregistering, except that
     * onDestroy and configureWebView drop it.
     */
    public BroadcastReceiver downloadReceiver;

    public BrowserTabbedView tabbedView;
    /**
     * Save dialog; its rootContainer counts as an open overlay in hasVisibleOverlay and is the
     * first thing onBackPressed closes when a panel is open.
     */
    public SaveUrlBookmarkDialog fullScreenHelper;
    public RelativeLayout searchBoxContainer;
    public RelativeLayout suggestionsView;

    /**
     * Home page state; in this class its expanded flag changes through toggleHomePage and
     * hideOverlays.
     */
    public BrowserHomePage homeState;


    /**
     * Pending footer-hide task posted on queryTextBox by scheduleFooterHide, kept so a newer
     * schedule can remove it.
     */
    public Runnable delayedUpdate;
    public View footerContainer;
    public View rootView;
    public View headerView;

    /**
     * Records a visit in the pre-search list and returns the matching record, or null when there
     * is no pre-search view. Type 2 calls historyAdapter.addItem for the query and links a
     * returned record to item; any other type looks up an existing record through findMatch,
     * passing item only when skipBookmark is false.
     */
    public ShortcutRecord addPreSearchEntry(String query, int entryType, boolean skipBookmark, String url, String primaryUrl, BookmarkItem item)
    {
        ShortcutRecord searchEntry = null;

        if (this.preSearchView != null)
        {
            if (entryType == 2)
            {
                searchEntry = this.preSearchView.historyAdapter.addItem(query, entryType, 0, url, null);
                if (searchEntry != null && item != null)
                {
                    searchEntry.bookmark = item;
                }
            }
            else
            {
                DelaBrowserPreSearchView delaBrowserPreSearchView = this.preSearchView;
                searchEntry = delaBrowserPreSearchView.findMatch(query, entryType, primaryUrl, url, skipBookmark ? null : item);
            }
        }
        return searchEntry;
    }

    /**
     * Raises the overlays in a fixed order; each bringToFront puts its view above the ones raised
     * before, so the footer ends on top and the pre-search view lowest among them.
     */
    public void bringOverlaysToFront()
    {
        this.preSearchView.bringToFront();
        this.reactiveSuggestions.bringToFront();
        this.suggestionsView.bringToFront();
        this.tabbedView.bringToFront();
        this.urlHistoryView.bringToFront();
        this.searchHistoryView.bringToFront();
        this.homeState.rootLayout.bringToFront();
        this.footerContainer.bringToFront();
    }

    /**
     * Hides every overlay except the home page, then flips the home page: the footer home and
     * save-info buttons take the selected style and tint when it opens and lose both when it
     * closes.
     */
    public void toggleHomePage()
    {
        // Named false value, passed as the home flag to hideOverlays so the home page is left
        // alone there, and to setExpanded when closing.
        boolean off = false;
        hideOverlays(true, true, true, off, true, true);
        ViewUtils.hideKeyboard(this.queryTextBox);
        bringViewsToFront();
        if (this.homeState.expanded)
        {
            this.saveInfoCntr.setBackgroundResource(R.drawable.dela_browser_footer_normal_style);
            this.saveInfoCntr.clearColorFilter();
            this.homePageFooterButton.setBackgroundResource(R.drawable.dela_browser_footer_normal_style);
            this.homePageFooterButton.clearColorFilter();
            this.homeState.setExpanded(off);
            return;
        }
        this.saveInfoCntr.setBackgroundResource(R.drawable.dela_browser_footer_selected_style);
        this.saveInfoCntr.setColorFilter(ContextCompat.getColor(this, R.color.dela_browser_footer_selected_color));
        this.homePageFooterButton.setBackgroundResource(R.drawable.dela_browser_footer_selected_style);
        this.homePageFooterButton.setColorFilter(ContextCompat.getColor(this, R.color.dela_browser_footer_selected_color));
        this.homeState.setExpanded(true);
    }

    /**
     * Removes the popup web view, if any, and undoes what addPopupWebView changed: the current
     * tab, header, search box and footer come back. The popup must still have a parent, since its
     * parent is cast and used without a check.
     */
    public void removeExtraWebView()
    {
        if (this.previousWebView != null)
        {
            ((ViewGroup) this.previousWebView.getParent()).removeView(this.previousWebView);
            this.previousWebView.setVisibility(View.GONE);
            this.previousWebView.destroy();
            this.previousWebView = null;
            // The current tab is shown again because the popup was drawn over it.
            this.tabManager.tabs.showTab(currentTabIndex());
            this.headerView.setVisibility(View.VISIBLE);
            this.queryTextBox.setVisibility(View.VISIBLE);
            showFooter();
            bringViewsToFront();
        }
    }

    public boolean isHeaderShown()
    {
        return this.headerView.getVisibility() == View.VISIBLE;
    }

    public void showHeader()
    {
        this.headerView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a window.open popup over the current tab, with the header and footer hidden, until
     * removeExtraWebView takes it away again.
     */
    public void addPopupWebView(DelaWebView popupView, DelaSslState chromeClient, TabState viewClient)
    {
        // The popup gets JavaScript, DOM storage and multiple-window support, and its chrome
        // client the same fullscreen handler that configureWebView installs. It does not set
        // previousWebView; removeExtraWebView only removes the view held in that field.
        WebSettings settings = popupView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);
        chromeClient.customViewListener = new FullscreenToggle(this);
        // Header, search box and footer are hidden so the popup has the whole screen.
        this.headerView.setVisibility(View.GONE);
        this.queryTextBox.setVisibility(View.GONE);
        hideFooter();
        popupView.bringToFront();
        popupView.requestFocus();
    }

    /**
     * Returns the search area to its idle state: keyboard hidden, only the search button shown,
     * suggestions emptied, pre-search list refreshed and hidden, and the normal box style
     * restored.
     */
    public void resetSearchBox()
    {
        ViewUtils.hideKeyboard(this.queryTextBox);
        this.clearButton.setVisibility(View.INVISIBLE);
        this.refreshButton.setVisibility(View.INVISIBLE);
        this.searchButton.setVisibility(View.VISIBLE);
        ViewUtils.hideKeyboard(this.queryTextBox);
        // The watcher is detached while the lists are reset and attached again at the end, so it
        // does not react to these resets and stays registered once.
        this.queryTextBox.removeTextChangedListener(this.urlTextWatcher);
        this.reactiveSuggestions.suggestionAdapter.setItems(null);
        this.preSearchView.getSearchHistoryAdapter().refreshViews();
        this.preSearchView.setPresearchVisibility(false);
        this.searchBoxContainer.setBackgroundResource(R.drawable.dela_browser_search_box_style);
        this.queryTextBox.addTextChangedListener(this.urlTextWatcher);
    }

    /**
     * Copies the current tab's web view, history, chrome client, view client and certificate into
     * the activity fields. currentIndex must be a valid position in the tab list, since
     * ArrayList.get throws otherwise; a null entry leaves the fields null. Call it after every
     * change of currentIndex, as restoreTabs does.
     */
    public void loadTabState()
    {
        DelaWebView delaWebView = null;
        TabManager.TabEntry tabEntry = this.tabManager.tabs.tabs.get(this.tabManager.tabs.currentIndex);
        if (tabEntry != null)
        {
            delaWebView = tabEntry.webView;
        }

        this.webView = delaWebView;
        this.historyList = (tabEntry = this.tabManager.tabs.tabs.get(this.tabManager.tabs.currentIndex)) != null ? tabEntry.history : null;
        this.tabManager.tabs.tabs.get(this.tabManager.tabs.currentIndex);
        // A tab change always starts at the newest entry; earlier back steps in that tab are not
        // kept.
        this.historyIndex = 0;
        DelaSslState delaSslState = null;

        if (this.tabManager.tabs != null && (tabEntry = this.tabManager.tabs.tabs.get(this.tabManager.tabs.currentIndex)) != null)
        {
            delaSslState = tabEntry.sslInfo;
        }

        this.webChromeClient = delaSslState;
        TabState tabState = null;

        if ((tabEntry = this.tabManager.tabs.tabs.get(this.tabManager.tabs.currentIndex)) != null)
        {
            tabState = tabEntry.tabState;
        }

        this.webViewClient = tabState;


        app.ui2.TabManager tabController = this.tabManager;
        // Certificate comes from the tab controller, so the SSL field matches the newly current
        // tab rather than the previous one.
        this.sslCertificate = tabController.getCertificate();

        // Static field on DelaWebView pointing back at this activity, set again on each load.
        DelaWebView.browser = this;
    }

    /**
     * Rebuilds the saved tabs while initialLoadDone is false. It adds tabs until the saved count
     * DNumT is reached, refills each tab's history from the URL:i:j, UType:i:j and DelaSHID:i:j
     * keys that SessionSaveThread writes, loads every tab, and finally selects the saved current
     * tab DCurT. With useLaunchIntent the saved current tab handles the launch intent instead of
     * its history.
     */
    public void restoreTabs(boolean useLaunchIntent)
    {
        if (!this.initialLoadDone)
        {
            SharedPreferences prefs = getSharedPreferences("MirolixPrefs", 0);
            int numTabs = this.tabManager.getTabCount();
            // Missing keys default to one tab and current tab 0, so a first start restores a
            // single tab.
            int savedNumTabs = prefs.getInt("DNumT", 1);
            int savedCurTabIndex = prefs.getInt("DCurT", 0);

            int i;
            String url;
            // Only missing tabs are added: with one existing tab and three saved, two are added.
            for (i = numTabs; i < savedNumTabs; i++)
            {
                this.tabManager.addTab(true);
            }

            for (i = 0; i < savedNumTabs; i++)
            {
                // Home flag and history length are read per tab; the flag is stored on the tab
                // entry only when that tab exists.
                boolean isInHome = prefs.getBoolean("DIsInHome:" + i, false);

                TabManager manager = this.tabManager.tabs;
                if (i < manager.getTabCount())
                {
                    // point the history list at tab i, then restore the selection
                    int previousIndex = manager.currentIndex;
                    manager.currentIndex = i;

                    manager.browser.loadTabState();
                    manager.currentIndex = previousIndex;
                }

                int historySize = prefs.getInt("DURLC:" + i, 0);

                if (i < this.tabManager.tabs.tabs.size())
                {
                    TabManager.TabEntry tabEntry = this.tabManager.tabs.tabs.get(i);
                    if (tabEntry != null)
                    {
                        tabEntry.showingHome = isInHome;
                    }
                }

                int j = 0;
                int urlCount = 0;


                while (j < historySize)
                {
                    // History is read up to the stored count or the first missing URL, whichever
                    // comes first.
                    url = prefs.getString("URL:" + i + ":" + j, null);

                    if (url == null)
                    {
                        break;
                    }

                    // Stored codes 2 and 3 are kept and every other value reads as 1, matching the
                    // three levels the save thread writes.
                    int urlType = (int) prefs.getLong("UType:" + i + ":" + j, 1L);

                    if (urlType == 2)
                    {
                        urlType = 2;
                    }
                    else if (urlType == 3)
                    {
                        urlType = 3;
                    }
                    else
                    {
                        urlType = 1;
                    }

                    // A non-zero id links the entry to a pre-search record; if getItemAt finds
                    // none the entry is skipped and urlCount does not advance, so later entries
                    // close the gap.
                    int raldeVanId = (int) prefs.getLong("DelaSHID:" + i + ":" + j, 0L);
                    if (raldeVanId != 0)
                    {
                        ShortcutRecord se = this.preSearchView.getItemAt(raldeVanId);
                        if (se == null)
                        {
                            j++;
                            continue;
                        }

                        // Restored entries hold the raw URL in title and its display form in url,
                        // as addHistoryEntry builds them, and the pre-search record is linked both
                        // ways.
                        BookmarkItem dsbki = new BookmarkItem();
                        dsbki.title = url;
                        dsbki.level = urlType;
                        dsbki.index = raldeVanId;
                        dsbki.url = HomeUtils.toDisplayUrl(url, false);
                        dsbki.folder = se;
                        se.bookmark = dsbki;

                        // Inserting at urlCount rather than appending keeps the saved order,
                        // newest at 0, ahead of anything already in the list.
                        this.historyList.add(urlCount, dsbki);
                    }
                    else
                    {
                        BookmarkItem dsbki = new BookmarkItem();
                        dsbki.title = url;
                        dsbki.level = urlType;
                        dsbki.index = raldeVanId;
                        dsbki.url = HomeUtils.toDisplayUrl(url, false);

                        this.historyList.add(urlCount, dsbki);
                    }

                    urlCount++;
                    j++;
                }
            }

            // Makes each tab current in turn and loads its newest entry. When that tab has no
            // history, or when it ends up current and the launch intent takes priority, the
            // intent is handled instead.
            for (int k = 0; k < savedNumTabs; k++)
            {
                TabManager manager = this.tabManager.tabs;
                if (manager != null && k < manager.tabs.size())
                {
                    manager.currentIndex = k;
                    manager.browser.loadTabState();
                }

                // Launch target is the saved current tab, or tab 0 when the saved index is out of
                // range; for example DCurT 5 with 3 saved tabs sends the intent to tab 0.
                boolean launchHere = useLaunchIntent && k == (savedCurTabIndex < savedNumTabs ? savedCurTabIndex : 0);
                if (this.historyList.size() > 0 && !launchHere)
                {
                    // The tab's home flag is read before the load, and the home page is reopened
                    // afterwards when it was set.
                    boolean isInHome = isHomeActive();

                    // Newest entry loads as primary and without a pre-search entry, so
                    // loadUrlInTab sets keepTitle for it.
                    loadUrlInTab(this.historyList.get(0).title, true, false, (String) null, false, this.historyList.get(0));

                    if (isInHome)
                    {
                        if (!this.homeState.expanded)
                        {
                            toggleHomePage();
                        }
                    }
                }
                else
                {
                    // A tab with no history, or the launch target, goes through
                    // handleLaunchIntent, which shows the blank page when it finds no URL.
                    handleLaunchIntent(null, launchHere);
                }
            }

            // A saved current index beyond the tab count falls back to tab 0.
            if (savedCurTabIndex < savedNumTabs)
            {
                switchToTab(savedCurTabIndex, false);
            }
            else
            {
                switchToTab(0, false);
            }

            // Home page expansion is made to match the now-current tab's title and home flag.
            updateHomeState();
        }
    }

    /**
     * True when the URL history, search history or tab panel is visible, the home page is
     * expanded, or the save dialog is shown. The pre-search list and suggestions are not counted;
     * onBackPressed checks them separately.
     */
    public boolean hasVisibleOverlay()
    {
        boolean z;
        if (this.urlHistoryView.getVisibility() != View.VISIBLE && this.searchHistoryView.getVisibility() != View.VISIBLE && this.tabbedView.getVisibility() != View.VISIBLE && !this.homeState.expanded && this.fullScreenHelper.rootContainer.getVisibility() != View.VISIBLE)
        {
            z = false;
        }
        else
        {
            z = true;
        }
        return z;
    }

    /**
     * Loads the page a launch intent asks for, or the newest history entry when there are no
     * extras, and marks the initial load done. The extras read are URL, IsQuery, IsPrimary,
     * DelaSHID, isEncoded, hideHomePage and QueryStr; with useLaunchIntent false none are read.
     */
    public void handleLaunchIntent(Bundle savedInstanceState, boolean useLaunchIntent)
    {
        Bundle bundle = null;
        if (!useLaunchIntent)
        {
            bundle = null;
        }
        else
        {
            Intent commonIntent = getIntent();
            if (commonIntent != null)
            {
                bundle = commonIntent.getExtras();
            }
        }

        // If the user had stepped back, the newer entries are dropped first so the new page
        // becomes the head of the list.
        if (this.historyIndex >= 1)
        {
            trimHistory(false);
        }

        String providedUrl = null;

        // Without extras the newest history entry is reloaded.
        if (this.historyList.size() > 0)
        {
            providedUrl = this.historyList.get(0).title;
        }

        String query = null;
        boolean isQuery = false;
        boolean isPrimary = true;
        BookmarkItem historyEntry = null;
        boolean hideHomePage = false;

        if (bundle != null)
        {
            // With extras present, a missing URL gives null and ends on the blank page even if
            // history exists; missing booleans read as false, so an absent IsPrimary records the
            // visit as non-primary.
            providedUrl = bundle.getString("URL");
            isQuery = bundle.getBoolean("IsQuery");
            isPrimary = bundle.getBoolean("IsPrimary");
            int raldeVanId = bundle.getInt("DelaSHID");
            boolean isEncoded = bundle.getBoolean("isEncoded");
            hideHomePage = bundle.getBoolean("hideHomePage");
            // entryType 2 marks a non-primary visit and 1 a primary one.
            int entryType = !isPrimary ? 2 : 1;
            if (hideHomePage)
            {
                saveHomeState();
            }

            // Queries are recorded as type 3, and QueryStr is percent-decoded when isEncoded is
            // set; a decoding failure keeps the raw text.
            if (isQuery)
            {
                query = bundle.getString("QueryStr");

                if (isEncoded)
                {
                    try
                    {
                        query = Uri.decode(query);
                    }
                    catch (Exception e)
                    {
                    }
                }

                historyEntry = addHistoryEntry(providedUrl, 3, raldeVanId);
            }
            else if (providedUrl != null && !providedUrl.isEmpty())
            {
                historyEntry = addHistoryEntry(providedUrl, entryType, raldeVanId);
            }
        }

        // Both null and empty URLs lead to the blank page.
        if (providedUrl != null && !providedUrl.equals(""))
        {
            boolean isInHome = isHomeActive();
            String loadedUrl = isQuery ? query : null;
            // Query loads pass the decoded query text; address loads pass none.
            loadUrlInTab(providedUrl, isPrimary, isQuery, loadedUrl, false, historyEntry);

            // The URL box shows the newest entry's title, and the back button is enabled once
            // there is an older entry.
            if (this.historyList.size() > 0)
            {
                setUrlText(this.historyList.get(0).title);
            }

            if (this.historyList.size() > 1)
            {
                HomeUtils.setEnabledDimmed(this.backwardButton, true);
            }

            // The tab's home flag, read before loading, reopens the home page unless the intent
            // asked to hide it; hideHomePage instead closes the home page and clears the tab's
            // flag.
            if (isInHome)
            {
                if (!hideHomePage)
                {
                    if (!this.homeState.expanded)
                    {
                        toggleHomePage();
                    }
                }
            }

            if (hideHomePage)
            {
                if (this.tabManager.isHomeShown() || this.homeState.expanded)
                {
                    if (this.homeState.expanded)
                    {
                        toggleHomePage();
                    }

                    if (this.tabManager.isHomeShown())
                    {
                        this.tabManager.setHomeShown(false);
                    }
                }
            }
        }
        else
        {
            showBlankPage();
        }

        // Set even when the blank page was shown, so later restoreTabs calls do nothing.
        this.initialLoadDone = true;
    }

    /**
     * Loads url in the current tab after closing every overlay. When addToPreSearch is false the
     * load sets keepTitle and the history entry's pre-search record becomes the view client's
     * pendingTab; when true, a pre-search entry is added after the load starts and the session is
     * marked unsaved. url must not be null, since it is trimmed without a check.
     */
    public void loadUrlInTab(String url, boolean isPrimary, boolean isQuery, String query, boolean addToPreSearch, BookmarkItem historyEntry)
    {
        hideOverlays(true, true, true, true, true, true);
        // Cleared first so only this load's record, if any, is left in pendingTab.
        this.webViewClient.pendingTab = null;
        boolean linkEntry = true;

        if (!addToPreSearch)
        {
            this.keepTitle = true;
            if (historyEntry != null)
            {
                this.webViewClient.pendingTab = this.preSearchView.getItemAt(historyEntry.index);
            }
        }

        // Any URL that HomeUtils.isAboutUrl rejects unpins the tab; showBlankPage pins it.
        if (!HomeUtils.isAboutUrl(url))
        {
            this.tabManager.setPinned(false);
        }

        // Surrounding spaces are trimmed for the load, while the untrimmed url goes into the
        // pre-search entry.
        String trimmedUrl = url.trim();

        // A hidden web view is shown through showTab, and if that did not make it visible, the tab
        // is selected again.
        if (this.webView.getVisibility() != View.VISIBLE)
        {
            this.tabManager.tabs.showTab(currentTabIndex());

            if (this.webView.getVisibility() != View.VISIBLE)
            {
                this.tabManager.tabs.selectTab(currentTabIndex(), false);
            }
        }

        // Restacks views so the header and overlays sit above the web view, which stays beneath
        // the error page while that is showing.
        bringViewsToFront();
        this.webView.loadUrl(trimmedUrl);

        if (addToPreSearch)
        {
            if (isQuery)
            {
                // A search is recorded as type 2 with its query text.
                addPreSearchEntry(query, 2, isPrimary, null, null, historyEntry);
            }
            else
            {
                String typedUrl = null;
                if (!isPrimary)
                {
                    // getFirstTypedUrl gives the newest level-1 entry, or null when the history
                    // has none.
                    typedUrl = getFirstTypedUrl();
                    String typedDisplayUrl = HomeUtils.toDisplayUrl(typedUrl, false);
                    // only link the entry when it still points at the typed page
                    if (!HomeUtils.toDisplayUrl(trimmedUrl, false).equals(typedDisplayUrl))
                    {
                        linkEntry = false;
                    }
                }
                // Addresses are recorded as type 5, with the typed URL passed as primaryUrl for
                // non-primary visits and null for primary ones.
                addPreSearchEntry(null, 5, !linkEntry, url, typedUrl, historyEntry);
            }
            // A new visit makes the saved session stale; onDestroy saves again while this is
            // false.
            this.sessionSaved = false;
        }

        this.webView.requestFocus();
    }

    /**
     * Closes the home page if it is open and stores its expanded state under DIsInHome, which
     * onResume reads to reopen it. The value is read after the close.
     */
    public void saveHomeState()
    {
        if (this.homeState.expanded)
        {
            toggleHomePage();
        }

        SharedPreferences prefs = getSharedPreferences("MirolixPrefs", 0);
        boolean isHomeActive = this.homeState.expanded;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("DIsInHome", isHomeActive);
        editor.apply();
    }

    /**
     * Selects tab index, ignoring indices at or beyond the tab count; negative indices are not
     * checked.
     */
    public void switchToTab(int index, boolean refresh)
    {
        if (index < this.tabManager.getTabCount())
        {
            this.tabManager.tabs.selectTab(index, refresh);
        }
    }

    /**
     * Toggles the search-history panel after closing every other overlay, and gives its footer
     * buttons the selected style and tint while the panel is open.
     */
    public void browserSearchHistoryButtonClick(View view)
    {
        hideOverlays(true, true, false, true, true, true);
        bringViewsToFront();
        bringViewsToFront();
        ViewUtils.hideKeyboard(this.queryTextBox);

        if (this.searchHistoryView.getVisibility() == View.VISIBLE)
        {
            this.searchHistoryCntr.setBackgroundResource(R.drawable.dela_browser_footer_normal_style);
            this.searchHistoryCntr.clearColorFilter();
            this.searchHistoryFooterButton.setBackgroundResource(R.drawable.dela_browser_footer_normal_style);
            this.searchHistoryFooterButton.clearColorFilter();
            this.searchHistoryView.setVisibility(View.INVISIBLE);
        }
        else
        {
            this.searchHistoryCntr.setBackgroundResource(R.drawable.dela_browser_footer_selected_style);
            this.searchHistoryCntr.setColorFilter(ContextCompat.getColor(this, R.color.dela_browser_footer_selected_color));
            this.searchHistoryFooterButton.setBackgroundResource(R.drawable.dela_browser_footer_selected_style);
            this.searchHistoryFooterButton.setColorFilter(ContextCompat.getColor(this, R.color.dela_browser_footer_selected_color));
            this.searchHistoryView.setVisibility(View.VISIBLE);
            this.searchHistoryView.rootLayout.setBackgroundResource(R.drawable.dela_browser_footer_view_style);
        }
    }

    /**
     * Opens or closes the tab switcher. Closing it selects the current tab and then the tab picked
     * in the switcher, if that index is valid. Opening it hides every tab's web view and refreshes
     * the switcher with the current index.
     */
    public void browserTabButtonClick(View view)
    {
        ViewUtils.hideKeyboard(this.queryTextBox);
        // The tab's home flag is read before hideOverlays and written back afterwards; hideTabs is
        // false so the check below still sees whether the switcher is open.
        boolean isInHome = isHomeActive();
        hideOverlays(true, true, true, true, true, false);
        this.tabManager.setHomeShown(isInHome);
        removeExtraWebView();
        bringViewsToFront();

        if (this.tabbedView.getVisibility() == View.VISIBLE)
        {
            this.footerTabCntr.setBackgroundResource(R.drawable.dela_browser_footer_normal_style);
            this.footerTabCntr.clearColorFilter();
            this.footerTabButton.setBackgroundResource(R.drawable.dela_browser_footer_normal_style);
            this.footerTabButton.clearColorFilter();
            this.tabbedView.setVisibility(View.INVISIBLE);
            this.webView.requestFocus();

            switchToTab(this.tabManager.getCurrentIndex(), false);
            int newIndex = this.tabbedView.getCurrentTabIndex();
            if (newIndex < this.tabManager.getTabCount())
            {
                switchToTab(newIndex, false);
            }
        }
        else
        {
            TabManager manager = this.tabManager.tabs;

            int i;

            // suppressSslUpdate is held true only while the tab web views are hidden.
            manager.browser.suppressSslUpdate = true;

            for (i = 0; i < manager.tabs.size(); i++)
            {
                manager.tabs.get(i).webView.setVisibility(View.INVISIBLE);
            }

            manager.browser.suppressSslUpdate = false;
            this.footerTabCntr.setBackgroundResource(R.drawable.dela_browser_footer_selected_style);
            this.footerTabCntr.setColorFilter(ContextCompat.getColor(this, R.color.dela_browser_footer_selected_color));
            this.footerTabButton.setBackgroundResource(R.drawable.dela_browser_footer_selected_style);
            this.footerTabButton.setColorFilter(ContextCompat.getColor(this, R.color.dela_browser_footer_selected_color));
            this.tabbedView.setVisibility(View.VISIBLE);
            // The switcher is refreshed and then told which tab is current.
            this.tabbedView.updateTabs(true,this);
            this.tabbedView.setCurrentTabIndex(this.tabManager.getCurrentIndex());
        }
    }

    /**
     * Same toggle as the search-history button, for the URL-history panel.
     */
    public void browserUrlHistoryButtonClick(View view)
    {
        ViewUtils.hideKeyboard(this.queryTextBox);
        hideOverlays(true, false, true, true, true, true);
        bringViewsToFront();

        if (this.urlHistoryView.getVisibility() == View.VISIBLE)
        {
            this.urlHistoryCntr.setBackgroundResource(R.drawable.dela_browser_footer_normal_style);
            this.urlHistoryCntr.clearColorFilter();
            this.urlHistoryFooterButton.setBackgroundResource(R.drawable.dela_browser_footer_normal_style);
            this.urlHistoryFooterButton.clearColorFilter();
            this.urlHistoryView.setVisibility(View.INVISIBLE);
        }
        else
        {
            this.urlHistoryCntr.setBackgroundResource(R.drawable.dela_browser_footer_selected_style);
            this.urlHistoryCntr.setColorFilter(ContextCompat.getColor(this, R.color.dela_browser_footer_selected_color));
            this.urlHistoryFooterButton.setBackgroundResource(R.drawable.dela_browser_footer_selected_style);
            this.urlHistoryFooterButton.setColorFilter(ContextCompat.getColor(this, R.color.dela_browser_footer_selected_color));
            this.urlHistoryView.setVisibility(View.VISIBLE);
            this.urlHistoryView.rootLayout.setBackgroundResource(R.drawable.dela_browser_footer_view_style);
        }
    }

    /**
     * Shows an empty page with no certificate and about:blank in the URL box, pins the tab, and
     * leaves the home page expanded; the final check opens the home page if the toggle above
     * closed it.
     */
    public void showBlankPage()
    {
        setCertificate(null);
        setUrlText("about:blank");
        // The blank document is loaded with no base URL.
        this.webView.loadDataWithBaseURL(null, "<html><body> </body></html>", "text/html", "utf-8", null);
        toggleHomePage();
        updateNavButtons();
        this.tabManager.setPinned(true);

        if (!this.homeState.expanded)
        {
            toggleHomePage();
        }
    }

    /**
     * Queues one footer hide after delayMillis on queryTextBox's message queue; while one is
     * pending further calls do nothing. An older task still held in delayedUpdate is removed first
     * so only one can run.
     */
    public void scheduleFooterHide(long delayMillis)
    {
        if (!this.footerHideScheduled)
        {
            this.footerHideScheduled = true;

            if (this.delayedUpdate != null)
            {
                this.queryTextBox.removeCallbacks(this.delayedUpdate);
                this.delayedUpdate = null;
            }
            this.delayedUpdate = new BrowserDelayedUpdate(this);
            this.queryTextBox.postDelayed(this.delayedUpdate,delayMillis);
        }
    }

    /**
     * Moves one step toward newer history. historyIndex is lowered and the step uses the web
     * view's own forward history when it has one, else reloads the entry; at historyIndex 0 it
     * only goes forward in the web view. forwardActive blocks repeat presses for 3 s.
     */
    public void forwardButtonClick(View view)
    {
        resetSearchBox();
        removeExtraWebView();
        ViewUtils.hideKeyboard(this.queryTextBox);

        if (this.backwardActive)
        {
            setBackwardActive(false);
        }

        if (this.forwardActive)
        {
            return;
        }

        // Forward stays enabled if the web view can go forward or historyIndex is within
        // 1..size-1, checked before the step; for example index 2 in a list of 5 enables it.
        HomeUtils.setEnabledDimmed(this.forwardButton, !this.webView.canGoForward() ? (this.historyList.size() <= 0 ? false : this.historyIndex <= 0 ? false : this.historyIndex < this.historyList.size()) : true);

        // Example: historyIndex 2 with 5 entries steps to 1 and, if the web view cannot go
        // forward, reloads historyList[1]; level 2 entries load as non-primary.
        if (this.historyIndex > 0 && this.historyIndex - 1 < this.historyList.size())
        {
            this.historyIndex--;
            setForwardActive(true);
            // The pressed state clears itself after 3 s even if no load finishes.
            this.queryTextBox.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    DelaBrowser.this.setForwardActive(false);
                }
            }, 3000L);

            if (!this.webView.canGoForward())
            {
                boolean isPrimary = this.historyList.get(this.historyIndex).level != 2;

                loadUrlInTab(this.historyList.get(this.historyIndex).title, isPrimary, false, null, false, this.historyList.get(this.historyIndex));
                return;
            }
        }
        else if (!this.webView.canGoForward())
        {
            return;
        }
        else
        {
            setForwardActive(true);
        }

        // The error page is scheduled to hide before navigating, and the URL box then shows the
        // web view's new URL.
        hideErrorPage();
        this.webView.goForward();
        setUrlText(this.webView.getUrl());
    }

    /**
     * Expands or collapses the home page to match the tab. It should be open when the tab's home
     * flag is set or, unless keepTitle is set, when there is no history, when both the page title
     * and the newest entry's title are empty, or when HomeUtils.isNotAboutUrl rejects the page
     * title.
     */
    public void updateHomeState()
    {
        boolean emptyOrAboutTitle = false;

        if (!this.keepTitle)
        {
            if (this.historyList != null && this.historyList.size() != 0)
            {
                String s = this.webView.getTitle();

                if ((!TextUtils.isEmpty(s) || !TextUtils.isEmpty(this.historyList.get(0).title)) && HomeUtils.isNotAboutUrl(s))
                {
                    emptyOrAboutTitle = false;
                }
                else
                {
                    emptyOrAboutTitle = true;
                }
            }
            else
            {
                emptyOrAboutTitle = true;
            }
        }

        boolean shouldExpandHome = this.tabManager.isHomeShown() || emptyOrAboutTitle;

        if (shouldExpandHome && !this.homeState.expanded)
        {
            toggleHomePage();
        }
        else
        {
            if (!shouldExpandHome)
            {
                if (this.homeState.expanded)
                {
                    toggleHomePage();
                }
            }
        }
    }

    /**
     * Closes the selected overlays; the flags are, in order, pre-search list, URL history, search
     * history, home page, suggestions and tab panel. Reactive suggestions are hidden on every
     * call, and each closed panel's footer buttons return to the normal style.
     */
    public void hideOverlays(boolean hidePreSearch, boolean hideUrlHistory, boolean hideSearchHistory, boolean hideHome, boolean hideSuggestions, boolean hideTabs)
    {
        this.reactiveSuggestions.hide();

        if (hideUrlHistory && this.urlHistoryView.getVisibility() == View.VISIBLE)
        {
            this.urlHistoryCntr.setBackgroundResource(R.drawable.dela_browser_footer_normal_style);
            this.urlHistoryFooterButton.setBackgroundResource(R.drawable.dela_browser_footer_normal_style);
            this.urlHistoryView.setVisibility(View.INVISIBLE);
            this.urlHistoryFooterButton.clearColorFilter();
        }

        if (hideSearchHistory && this.searchHistoryView.getVisibility() == View.VISIBLE)
        {
            this.searchHistoryCntr.setBackgroundResource(R.drawable.dela_browser_footer_normal_style);
            this.searchHistoryFooterButton.setBackgroundResource(R.drawable.dela_browser_footer_normal_style);
            this.searchHistoryView.setVisibility(View.INVISIBLE);
            this.searchHistoryFooterButton.clearColorFilter();
        }

        if (hideHome && this.homeState.expanded)
        {
            this.homeState.setExpanded(false);
            saveInfoCntr.setBackgroundResource(R.drawable.dela_browser_footer_normal_style);
            homePageFooterButton.setBackgroundResource(R.drawable.dela_browser_footer_normal_style);
            homePageFooterButton.clearColorFilter();
        }

        if (hidePreSearch && this.preSearchView.getVisibility() == View.VISIBLE)
        {
            this.preSearchView.setPresearchVisibility(false);
        }

        if (hideSuggestions && this.suggestionsView.getVisibility() == View.VISIBLE)
        {
            this.suggestionsView.setVisibility(View.INVISIBLE);
        }

        if (hideTabs && this.tabbedView.getVisibility() == View.VISIBLE)
        {
            this.footerTabCntr.setBackgroundResource(R.drawable.dela_browser_footer_normal_style);
            this.footerTabButton.setBackgroundResource(R.drawable.dela_browser_footer_normal_style);
            this.footerTabButton.clearColorFilter();
            this.tabbedView.setVisibility(View.INVISIBLE);
        }

        // The footer is shown whenever a footer-panel flag is set, even if that panel was not
        // open, and is then raised above the rest.
        if (hideHome || hideTabs || hideUrlHistory || hideSearchHistory)
        {
            showFooter();
        }

        this.footerContainer.bringToFront();
        this.searchBoxContainer.setBackgroundResource(R.drawable.dela_browser_search_box_style);
    }

    /**
     * Stores the certificate on the activity and on the current tab entry, when the index is valid
     * and the entry exists.
     */
    public void setCertificate(SslCertificate sslCertificate)
    {
        this.sslCertificate = sslCertificate;
        TabManager tm = this.tabManager.tabs;
        if (tm != null && tm.currentIndex < tm.tabs.size())
        {
            TabManager.TabEntry activeTab = tm.tabs.get(tm.currentIndex);
            if (activeTab != null)
            {
                activeTab.certificate = sslCertificate;
            }
        }
    }

    /**
     * Prepares a tab's web view: installs the activity's current chrome and view clients (the
     * fields, so set them before calling), clears its cache and history, applies settings, and
     * wires downloads and swipe gestures. The download receiver is unregistered and dropped, then
     * registered afresh, so one registration remains.
     */
    public final void configureWebView(DelaWebView webView, DelaSslState chromeClient, TabState viewClient)
    {
        webView.setWebChromeClient(this.webChromeClient);
        webView.setWebViewClient(this.webViewClient);

        DelaWebView.browser = this;

        webView.setClickable(true);

        // Cache and history are cleared, so a reconfigured web view starts with no earlier
        // navigation.
        webView.clearCache(true);
        webView.clearHistory();
        WebSettings settings = webView.getSettings();
        if (settings != null)
        {
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setDisplayZoomControls(false);
            settings.setAllowFileAccess(true);
            settings.setGeolocationEnabled(true);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAppCacheEnabled(true);
            settings.setBlockNetworkImage(false);
            settings.setBlockNetworkLoads(false);
            settings.setDatabaseEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setGeolocationDatabasePath(getFilesDir().getPath());
            settings.setSupportMultipleWindows(true);
            settings.setAllowFileAccess(true);
            settings.setSaveFormData(true);
            // Some settings depend on the API level: safe browsing from 26, third-party cookies
            // and the mixed-content mode from 21, and plugins only up to 17.
            int sdk = Build.VERSION.SDK_INT;
            if (sdk > 25)
            {
                settings.setSafeBrowsingEnabled(true);
            }
            if (sdk >= 21)
            {
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
                settings.setMixedContentMode(2);
            }
            settings.setAllowContentAccess(true);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            if (sdk <= 17)
            {
                settings.setPluginState(WebSettings.PluginState.ON);
            }
        }
        webView.setMixedContentAllowed(true);
        webView.setCookiesEnabled(true);
        webView.setThirdPartyCookiesEnabled(true);
        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        webView.setHapticFeedbackEnabled(true);
        // onBackPressed checks this client's customViewShowing and hides a fullscreen view before
        // anything else.
        chromeClient.customViewListener = new FullscreenToggle(this);
        webView.setDownloadListener(this.downloadListener);
        if (this.receiverRegistered)
        {
            BroadcastReceiver downloadReceiver = this.downloadReceiver;
            if (downloadReceiver != null)
            {
                try
                {
                    unregisterReceiver(downloadReceiver);
                }
                catch (Exception e)
                {
                }
                this.downloadReceiver = null;
            }
            this.receiverRegistered = false;
        }
        registerDownloadReceiver();
        // One gesture detector serves both the web view and the error page, so swipes are handled
        // alike on either.
        BrowserNavigationListener gestureListener = new BrowserNavigationListener(this, null, false);
        GestureDetector gestureDetector = new GestureDetector(this, gestureListener);
        webView.setOnTouchListener(new GestureTouchListener(this, gestureDetector));
        this.loadErrorScroll.setOnTouchListener(new GestureTouchListener2(this, gestureDetector));
    }

    /**
     * Sets up the current tab: loads its state, makes the window fill its parent, replaces the
     * tab's clients with new ones bound to this activity and the search box, configures the web
     * view and applies the user agent.
     */
    public void setupBrowser()
    {
        loadTabState();
        Window window = getWindow();
        if (window != null)
        {
            // -1 is MATCH_PARENT for both width and height.
            window.setLayout(-1, -1);
        }
        // Clients must be created before configureWebView, which installs the fields rather than
        // the objects passed to it.
        this.webViewClient = new TabState(this, this.queryTextBox, null);
        this.webChromeClient = new DelaSslState(this, this.webViewClient, this.rootView, this.fullScreenVideoLayout, null);
        configureWebView(this.webView, this.webChromeClient, this.webViewClient);
        // The user agent is built once and cached in PrefsUtils.userAgent: the default string,
        // ';', the app name, then '( ', the version and ' )'. For example default X, name N and
        // version 1.2 give X;N( 1.2 ). A failed version lookup leaves the version empty.
        String userAgent = PrefsUtils.userAgent;
        if (TextUtils.isEmpty(userAgent))
        {
            String versionName;
            try
            {
                versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            }
            catch (Exception e)
            {
                versionName = "";
            }
            userAgent = new StringBuilder(this.webView.getSettings().getUserAgentString()).append(";").append(getResources().getString(R.string.dela_browser_app_name)).append('(').append(" ").append(versionName).append(" ").append(')').toString();
            PrefsUtils.userAgent = userAgent;
        }
        // The agent is set on the current web view only.
        this.webView.getSettings().setUserAgentString(userAgent);
        bringViewsToFront();
        this.webView.requestFocus();
    }

    /**
     * Back handling in priority order: remove any popup, leave fullscreen video, step back in
     * history when nothing is open over the page, close the save dialog, or else close every
     * overlay and reset the search box.
     */
    @Override
    public void onBackPressed()
    {
        boolean handled = false;
        removeExtraWebView();
        ViewUtils.hideKeyboard(this.queryTextBox);
        this.webView.requestFocus();

        // A fullscreen custom view consumes the press and nothing else happens.
        if (this.webChromeClient.customViewShowing)
        {
            this.webChromeClient.onHideCustomView();
            handled = true;
        }

        if (handled)
        {
            return;
        }

        // These button states are set before the checks below; the branch that calls
        // resetSearchBox changes them again.
        this.clearButton.setVisibility(View.VISIBLE);
        this.searchButton.setVisibility(View.INVISIBLE);
        this.refreshButton.setVisibility(View.INVISIBLE);

        // With the pre-search list, suggestions and all panels closed the press navigates;
        // otherwise it closes something.
        if (this.preSearchView.getVisibility() != View.VISIBLE && this.suggestionsView.getVisibility() != View.VISIBLE && !hasVisibleOverlay())
        {
            // Going back means moving historyIndex toward the older end of the list. When already
            // at the oldest entry, the default back handling runs instead.
            if (this.historyList.size() > this.historyIndex + 1)
            {
                this.historyIndex++;

                // Stepping back uses the web view's own history when it has one and otherwise
                // reloads the entry; level 2 entries load as non-primary.
                if (this.webView.canGoBack())
                {
                    goBackPage();
                }
                else
                {
                    boolean isPrimary = this.historyList.get(this.historyIndex).level != 2;
                    loadUrlInTab(this.historyList.get(this.historyIndex).title, isPrimary, false, null, false, this.historyList.get(this.historyIndex));
                }
            }
            else
            {
                // Handed to the back dispatcher for the default handling.
                getOnBackPressedDispatcher().onBackPressed();
            }

            return;
        }

        // With a panel open, the save dialog closes first; otherwise all overlays close and the
        // search box resets.
        if (this.fullScreenHelper.rootContainer.getVisibility() == View.VISIBLE)
        {
            this.fullScreenHelper.setSaveDialogVisible(false);
        }
        else
        {
            hideOverlays(true, true, true, true, true, true);
            resetSearchBox();
        }
    }

    /**
     * Resets the per-activity flags before super.onCreate, then builds the UI: binds views,
     * creates the home page and save dialog, makes the layout's web view tab 0, restores saved
     * tabs with the launch intent, sizes the history panels and footer, and wires listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Each creation starts with no history, no pending presses, no saved session and the
        // receiver unregistered.
        this.appContext = this;
        this.historyList = null;
        this.historyIndex = 0;
        this.suppressSslUpdate = false;
        this.keepTitle = false;
        this.backwardActive = false;
        this.forwardActive = false;
        this.initialLoadDone = false;
        this.sessionSaved = false;
        this.downloadListener = new BrowserDownloadListener(this, this);
        this.receiverRegistered = false;
        this.footerHideScheduled = false;
        this.delayedUpdate = null;
        // Text direction and creation time are captured here; onStop compares against createdTime.
        this.isRtl = isRightToLeft();
        this.createdTime = DateUtils.getCurrentTime();

        super.onCreate(savedInstanceState);

        // enableSlowWholeDocumentDraw has to run before any web view exists, so it comes before
        // setContentView inflates one; if it throws, the activity finishes.
        if (Build.VERSION.SDK_INT >= 21)
        {
            try
            {
                WebView.enableSlowWholeDocumentDraw();
            }
            catch (Exception e)
            {
                finish();
                return;
            }
        }

        setContentView(R.layout.activity_delabrowser);

        // The launcher icon, shaped by HomeUtils.applyIconShape, is shown on the load-error page.
        Drawable delaBrowserIcon = ResourcesCompat.getDrawable(getResources(), R.mipmap.mirolix_browser_adaptive, null);

        if (delaBrowserIcon != null)
        {
            delaBrowserIcon = HomeUtils.applyIconShape(this, delaBrowserIcon, 4);
        }

        // View fields are bound from activity_delabrowser; later methods use them without null
        // checks.
        this.reactiveSuggestions = (DelaBrowserReactiveSuggestions) findViewById(R.id.dela_browser_reactive_suggestions);
        this.preSearchView = (DelaBrowserPreSearchView) findViewById(R.id.dela_browser_presearch_view);
        this.tabbedView = (BrowserTabbedView) findViewById(R.id.dela_browser_tab_view);
        this.urlHistoryView = (BrowserBookmarkView) findViewById(R.id.dela_browser_url_history_view);
        this.searchHistoryView = (BrowserBookmarkView) findViewById(R.id.dela_browser_search_history_view);
        this.sslIcon = (ImageView) findViewById(R.id.dela_browser_ssl);
        this.downloadAnimationText = (TextView) findViewById(R.id.dela_browser_download_animation_view);
        this.blinkAnimation = AnimationUtils.loadAnimation(appContext, R.anim.raldevan_activity_anim_blink);
        this.slideDownAnimation = null;
        this.slideUpAnimation = null;

        this.webView = (DelaWebView) findViewById(R.id.dela_browser_webview);
        this.progressBar = (ProgressBar) findViewById(R.id.dela_browser_progress_bar);
        this.footerTabButton = (ImageView) findViewById(R.id.browser_footer_tab);
        this.urlHistoryFooterButton = (ImageView) findViewById(R.id.browser_footer_url_history);
        this.searchHistoryFooterButton = (ImageView) findViewById(R.id.browser_footer_search_history);
        this.homePageFooterButton = (ImageView) findViewById(R.id.browser_footer_browser_home_page);
        this.backwardButton = (ImageButton) findViewById(R.id.browser_footer_backward);
        this.forwardButton = (ImageButton) findViewById(R.id.browser_footer_forward);
        this.footerTabCntr = (ImageView) findViewById(R.id.browser_footer_footer_tab_cntr);
        this.urlHistoryCntr = (ImageView) findViewById(R.id.browser_footer_url_history_cntr);
        this.searchHistoryCntr = (ImageView) findViewById(R.id.browser_footer_search_history_cntr);
        this.saveInfoCntr = (ImageView) findViewById(R.id.browser_footer_save_info_cntr);
        this.backwardFooterCntr = (ImageView) findViewById(R.id.browser_footer_footer_backward_cntr);
        this.forwardFooterCntr = (ImageView) findViewById(R.id.browser_footer_footer_forward_cntr);
        this.favoritesButton = (TextView) findViewById(R.id.dela_browser_favorites_button_cntr);
        this.refreshButton = (ImageView) findViewById(R.id.dela_browser_refresh);
        this.clearButton = (ImageView) findViewById(R.id.dela_browser_clear_butten);
        this.searchButton = (ImageView) findViewById(R.id.dela_browser_search_button);
        this.queryTextBox = (EditText) findViewById(R.id.id_dela_browser_query_text_box);
        this.searchBoxContainer = (RelativeLayout) findViewById(R.id.dela_browser_search_box_container);
        this.suggestionsView = (RelativeLayout) findViewById(R.id.dela_browser_reactive_suggestions_view);
        this.rootView = findViewById(R.id.dela_browser_root_view);
        this.headerView = findViewById(R.id.dela_browser_header);
        this.footerContainer = findViewById(R.id.dela_browser_footer_container);
        this.fullScreenVideoLayout = (ViewGroup) findViewById(R.id.dela_browser_full_screen_video_layout);

        this.loadErrorScroll = (ScrollView) findViewById(R.id.dela_browser_load_error_root_cntr);
        ImageView loadErrorImage = (ImageView) findViewById(R.id.dela_browser_load_error_browser_image);
        this.loadErrorCauseText = (TextView) findViewById(R.id.dela_browser_load_error_cause_desc_str);
        this.loadErrorUrlText = (TextView) findViewById(R.id.dela_browser_load_error_url_desc_str);
        this.loadErrorMitigationText = (TextView) findViewById(R.id.dela_browser_load_error_mitigation_desc_str);
        this.loadErrorLineText = (TextView) findViewById(R.id.dela_browser_load_error_mitigation_desc_line_1_text);
        this.loadErrorNetworkText = (TextView) findViewById(R.id.dela_browser_load_error_network_error_desc_str);

        this.sslCertificate = null;
        this.headerView.setVisibility(View.VISIBLE);
        this.headerView.setVisibility(View.VISIBLE);
        // Home page and save dialog must exist before restoreTabs, whose loads close overlays and
        // toggle the home page through homeState.
        this.homeState = new BrowserHomePage(this);
        this.fullScreenHelper = new SaveUrlBookmarkDialog(this);

        if (delaBrowserIcon != null && loadErrorImage != null)
        {
            loadErrorImage.setImageDrawable(delaBrowserIcon);
        }

        // The pre-search list and both history panels get their own filter flags, and the
        // pre-search list starts hidden with its separators invisible.
        this.preSearchView.historyAdapter.updateFilters(true, false, true, false, false, true);
        this.preSearchView.isVisibleFlag = false;
        this.preSearchView.container.setBackgroundResource(R.drawable.dela_search_box_bottom_curved);
        this.preSearchView.topSeparator.setVisibility(View.INVISIBLE);
        this.preSearchView.bottomSeparator.setVisibility(View.INVISIBLE);
        this.urlHistoryView.configureSearchHistory(false, false, true, false, false, true);
        this.searchHistoryView.configureSearchHistory(true, false, false, false, false, true);
        this.clearButton.setVisibility(View.INVISIBLE);
        this.searchButton.setVisibility(View.VISIBLE);
        this.refreshButton.setVisibility(View.INVISIBLE);

        // Footer shown and both arrows dimmed until there is history to move through.
        showFooter();
        HomeUtils.setEnabledDimmed(this.backwardButton, false);
        HomeUtils.setEnabledDimmed(this.forwardButton, false);
        // The layout's web view becomes tab 0 and its parent becomes the container for every tab
        // web view, before restoreTabs adds the saved tabs.
        this.tabManager = new app.ui2.TabManager(this.appContext);
        ViewGroup webViewParent = (ViewGroup) this.webView.getParent();
        DelaWebView firstTabWebView = this.webView;
        TabManager manager = this.tabManager.tabs;
        manager.browser = this;
        manager.container = webViewParent;
        manager.addTab(0, firstTabWebView);
        DelaWebView.browser = this;
        // true passes the launch intent to the saved current tab.
        restoreTabs(true);
        // History panels take 75% of the display height; a 2000 px display gives 1500 px. Their
        // button width is the display width minus both side margins unless the panel's layout
        // width is fixed, and a fixed URL-history width carries over to the search-history panel
        // when its own is not fixed.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = DisplayUtils.getSize(display);
        double heightDouble = (float) size.y;
        Double.isNaN(heightDouble);
        Double.isNaN(heightDouble);
        Double.isNaN(heightDouble);
        Double.isNaN(heightDouble);
        int parentHeightPixels = (int) (float) (heightDouble * 0.75);
        int marginLeftRight = this.appContext.getResources().getDimensionPixelOffset(R.dimen.dela_browser_new_footer_suggestion_margin_left_right);
        int parentWidthPixels = size.x - marginLeftRight * 2;
        ViewGroup.LayoutParams urlHistoryLayoutParams = this.urlHistoryView.getLayoutParams();
        urlHistoryLayoutParams.height = parentHeightPixels;
        this.urlHistoryView.setLayoutParams(urlHistoryLayoutParams);
        parentWidthPixels = urlHistoryLayoutParams.width > 0 ? urlHistoryLayoutParams.width : parentWidthPixels;
        this.urlHistoryView.setButtonWidth(parentWidthPixels);
        ViewGroup.LayoutParams searchHistoryLayoutParams = this.searchHistoryView.getLayoutParams();
        searchHistoryLayoutParams.height = parentHeightPixels;
        this.searchHistoryView.setLayoutParams(searchHistoryLayoutParams);
        parentWidthPixels = searchHistoryLayoutParams.width > 0 ? searchHistoryLayoutParams.width : parentWidthPixels;
        this.searchHistoryView.setButtonWidth(parentWidthPixels);
        // The footer has six equal slots, and each icon is centred with a start margin of (slot -
        // icon) / 2; a 1080 px width gives 180 px slots and, with a 72 px icon, a 54 px margin. In
        // landscape the display height is used as the width.
        display = getWindowManager().getDefaultDisplay();
        int navigationIconSizePixels = getResources().getDimensionPixelSize(R.dimen.dela_browser_footer_icon_size);
        Point navigationDisplaySize = new Point();
        int orientation = getResources().getConfiguration().orientation;

        display.getSize(navigationDisplaySize);
        int displayWidth;
        if (orientation != Configuration.ORIENTATION_PORTRAIT && orientation != Configuration.ORIENTATION_UNDEFINED)
        {
            displayWidth = navigationDisplaySize.y;
        }
        else
        {
            displayWidth = navigationDisplaySize.x;
        }

        int buttonModuleWidth = displayWidth / 6;
        int iconLeftMargin = (buttonModuleWidth - navigationIconSizePixels) / 2;
        ViewGroup.MarginLayoutParams delaBrowserUrlHistoryFooterButton = (ViewGroup.MarginLayoutParams) this.urlHistoryFooterButton.getLayoutParams();
        ViewGroup.LayoutParams delaBrowserUrlHistoryCntr = this.urlHistoryCntr.getLayoutParams();
        delaBrowserUrlHistoryCntr.width = buttonModuleWidth;
        this.urlHistoryCntr.setLayoutParams(delaBrowserUrlHistoryCntr);
        delaBrowserUrlHistoryFooterButton.setMarginStart(iconLeftMargin);
        this.urlHistoryFooterButton.setLayoutParams(delaBrowserUrlHistoryFooterButton);
        ViewGroup.MarginLayoutParams delaBrowserSearchHistoryFooterButton = (ViewGroup.MarginLayoutParams) this.searchHistoryFooterButton.getLayoutParams();
        ViewGroup.LayoutParams delaBrowserSearchHistoryCntr = this.searchHistoryCntr.getLayoutParams();
        delaBrowserSearchHistoryCntr.width = buttonModuleWidth;
        this.searchHistoryCntr.setLayoutParams(delaBrowserSearchHistoryCntr);
        delaBrowserSearchHistoryFooterButton.setMarginStart(iconLeftMargin);
        this.searchHistoryFooterButton.setLayoutParams(delaBrowserSearchHistoryFooterButton);
        ViewGroup.MarginLayoutParams delaBrowserHomePageFooterButton = (ViewGroup.MarginLayoutParams)this.homePageFooterButton.getLayoutParams();
        ViewGroup.LayoutParams delaBrowserSaveInfoCntr = this.saveInfoCntr.getLayoutParams();
        delaBrowserSaveInfoCntr.width = buttonModuleWidth;
        this.saveInfoCntr.setLayoutParams(delaBrowserSaveInfoCntr);
        delaBrowserHomePageFooterButton.setMarginStart(iconLeftMargin);
        this.homePageFooterButton.setLayoutParams(delaBrowserHomePageFooterButton);
        ViewGroup.MarginLayoutParams delaBrowserFooterTabButton = (ViewGroup.MarginLayoutParams) this.footerTabButton.getLayoutParams();
        ViewGroup.LayoutParams delaBrowserFooterTabCntr = this.footerTabCntr.getLayoutParams();
        delaBrowserFooterTabCntr.width = buttonModuleWidth;
        this.footerTabCntr.setLayoutParams(delaBrowserFooterTabCntr);
        delaBrowserFooterTabButton.setMarginStart(iconLeftMargin);
        this.footerTabButton.setLayoutParams(delaBrowserFooterTabButton);
        ViewGroup.MarginLayoutParams delaBrowserForwardFooterButton = (ViewGroup.MarginLayoutParams) this.forwardButton.getLayoutParams();
        ViewGroup.LayoutParams delaBrowserForwardFooterCntr = this.forwardFooterCntr.getLayoutParams();
        delaBrowserForwardFooterCntr.width = buttonModuleWidth;
        this.forwardFooterCntr.setLayoutParams(delaBrowserForwardFooterCntr);
        delaBrowserForwardFooterButton.setMarginStart(iconLeftMargin);
        this.forwardButton.setLayoutParams(delaBrowserForwardFooterButton);
        ViewGroup.MarginLayoutParams delaBrowserBackwardFooterButton = (ViewGroup.MarginLayoutParams) this.backwardButton.getLayoutParams();
        ViewGroup.LayoutParams delaBrowserBackwardFooterCntr = this.backwardFooterCntr.getLayoutParams();
        delaBrowserBackwardFooterCntr.width = buttonModuleWidth;
        this.backwardFooterCntr.setLayoutParams(delaBrowserBackwardFooterCntr);
        delaBrowserBackwardFooterButton.setMarginStart(iconLeftMargin);
        this.backwardButton.setLayoutParams(delaBrowserBackwardFooterButton);
        this.queryTextBox.setHighlightColor(ContextCompat.getColor(this.appContext, R.color.dela_browser_selected_text_color));
        this.preSearchView.setPresearchVisibility(false);

        // Adapters and panels receive browser mode, this activity and the search box.
        GroupAdapter shortcutAdapter = this.preSearchView.historyAdapter;
        shortcutAdapter.browserMode = true;
        shortcutAdapter.browser = this;
        shortcutAdapter.browserSearchBar = this.queryTextBox;
        this.urlHistoryView.bindBrowser(true, this);
        this.searchHistoryView.bindBrowser(true, this);
        this.tabbedView.updateTabs(false,this);
        this.reactiveSuggestions.searchField = this.queryTextBox;

        PreSearchAdapter reactiveSuggestionAdapter = this.reactiveSuggestions.suggestionAdapter;
        reactiveSuggestionAdapter.browserMode = true;
        reactiveSuggestionAdapter.browser = this;
        reactiveSuggestionAdapter.browserSearchBox = this.queryTextBox;
        // The text watcher is attached before the click, editor and focus listeners.
        this.urlTextWatcher = new BrowserTextWatcher(this);
        this.queryTextBox.addTextChangedListener(this.urlTextWatcher);
        this.queryTextBox.setOnFocusChangeListener(new BrowserSearchFocusListener(this));
        this.favoritesButton.setOnClickListener(new BrowserMenuClickListener(this));

        // The save dialog starts hidden.
        if (this.fullScreenHelper != null)
        {
            this.fullScreenHelper.setSaveDialogVisible(false);
        }

        // This activity hides the download text when the blink ends.
        this.blinkAnimation.setAnimationListener(this);
        // Each footer view gets its own BrowserButtonClickListener code.
        this.refreshButton.setOnClickListener(new BrowserButtonClickListener(this,0));
        this.queryTextBox.setOnClickListener(new SearchClickListener(this));
        this.searchButton.setOnClickListener(new BrowserSearchClickListener(this));
        this.queryTextBox.setOnEditorActionListener(new BrowserSearchActionListener(this));
        this.clearButton.setOnClickListener(new BrowserResetClickListener(this));
        this.backwardButton.setOnClickListener(new BrowserButtonClickListener(this,1));
        this.backwardFooterCntr.setOnClickListener(new BrowserButtonClickListener(this,2));
        this.forwardButton.setOnClickListener(new BrowserButtonClickListener(this,3));
        this.forwardFooterCntr.setOnClickListener(new BrowserButtonClickListener(this,4));
        this.footerTabCntr.setOnClickListener(new BrowserButtonClickListener(this,5));
        this.urlHistoryCntr.setOnClickListener(new BrowserButtonClickListener(this,6));
        this.searchHistoryCntr.setOnClickListener(new BrowserButtonClickListener(this,7));
        this.saveInfoCntr.setOnClickListener(new BrowserClickListener(this));
        this.sslIcon.setOnClickListener(new CertificateInfoClickListener(this));
        // Arrow images are set after isRtl was read at the start.
        updateNavArrows();
    }

    /**
     * Saves the session unless onStop already did, unregisters the download receiver, and destroys
     * every tab's web view after detaching its clients, then empties and drops the tab list.
     */
    @Override
    public void onDestroy()
    {
        if (!this.sessionSaved)
        {
            // A failure to start the save thread is logged with error code 20 and destruction
            // continues.
            Thread thread = new SessionSaveThread(this.tabManager, this);
            try
            {
                thread.start();
            }
            catch (Exception ex)
            {
                Analytics.logIntEvent("mirolix_fatal_error", "error_code", 20);
            }
        }

        // Per-activity history state is reset.
        this.historyIndex = 0;
        this.keepTitle = false;

        // unregisterReceiver throws when the receiver is not registered; the error is ignored and
        // the flags are cleared anyway.
        if (this.receiverRegistered)
        {
            BroadcastReceiver downloadReceiver = this.downloadReceiver;
            if (downloadReceiver != null)
            {
                try
                {
                    unregisterReceiver(downloadReceiver);
                }
                catch (Exception e)
                {
                }
            }

            this.receiverRegistered = false;
            this.downloadReceiver = null;
        }

        app.ui2.TabManager tabController = this.tabManager;
        if (tabController != null)
        {
            TabManager manager = tabController.tabs;

            for (int i = 0; i < manager.tabs.size(); i++)
            {
                TabManager.TabEntry tab = manager.tabs.get(i);
                if (tab != null)
                {
                    DelaWebView browserView = tab.webView;
                    if (browserView != null)
                    {
                        // Clients are detached before destroy, and the tab entry's references are
                        // cleared so it no longer holds the destroyed view or its history.
                        browserView.setWebChromeClient(null);
                        browserView.setWebViewClient(null);
                        DelaWebView.browser = null;
                        browserView.destroy();
                        tab.webView = null;
                        tab.history = null;
                    }
                }
            }
            // The list is emptied and both references dropped, so later reads of
            // tabController.tabs see null.
            manager.tabs.clear();
            manager.tabs = null;

            tabController.tabs = null;
        }
        super.onDestroy();
    }

    /**
     * Handles a new launch while the activity exists: trims forward history, runs restoreTabs
     * without the intent, then loads the intent's URL or query much as handleLaunchIntent does.
     * Without a URL it reloads the newest history entry, or shows the blank page when there is
     * none.
     */
    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // A new intent means new navigation, so the session has to be saved again.
        sessionSaved = false;

        boolean isQuery = false;
        boolean isPrimary = true;
        int delaShareid = 0;
        String query = null;
        BookmarkItem historyEntry = null;
        String url = null;
        Bundle bundle = null;

        if (intent != null)
        {
            bundle = intent.getExtras();
        }

        if (this.historyIndex >= 1)
        {
            trimHistory(false);
        }

        // restoreTabs only acts before the first load has finished.
        restoreTabs(false);

        boolean hideHomePage = false;
        if (bundle != null)
        {
            url = bundle.getString("URL");
            boolean isEncoded;
            isQuery = bundle.getBoolean("IsQuery");
            isPrimary = bundle.getBoolean("IsPrimary");
            delaShareid = bundle.getInt("DelaSHID");
            isEncoded = bundle.getBoolean("isEncoded");
            hideHomePage = bundle.getBoolean("hideHomePage");

            if (hideHomePage)
            {
                saveHomeState();
            }

            int entryType = !isPrimary ? 2 : 1;
            if (isQuery)
            {
                query = bundle.getString("QueryStr");
                if (isEncoded && isEncoded)
                {
                    try
                    {
                        query = Uri.decode(query);
                    }
                    catch (Exception e)
                    {
                    }
                }
                historyEntry = addHistoryEntry(url, 3, delaShareid);
            }
            else if (!TextUtils.isEmpty(url))
            {
                historyEntry = addHistoryEntry(url, entryType, delaShareid);
            }
        }
        boolean finish = false;
        // Empty URL with empty history shows the blank page once; finish keeps the last branch
        // from showing it again.
        if (TextUtils.isEmpty(url))
        {
            if (this.historyList == null || this.historyList.size() == 0)
            {
                showBlankPage();
                finish = true;
            }
            else
            {
                // The newest entry is reloaded; an entry whose level is neither 1 nor 3 loads as
                // non-primary with its own pre-search id.
                String lastUrl = this.historyList.get(0).title;
                isPrimary = true;
                url = lastUrl;

                if (this.historyList.get(0).level != 1 && this.historyList.get(0).level != 3)
                {
                    delaShareid = this.historyList.get(0).index;
                    isPrimary = false;
                }
            }
        }
        // The pre-search list is refreshed before the load.
        if (this.preSearchView.getSearchHistoryAdapter() != null)
        {
            this.preSearchView.getSearchHistoryAdapter().refreshViews();
        }
        // A history entry, when one was added, gets delaShareid as its id; getInt gives 0 when the
        // extra is missing.
        if (historyEntry != null)
        {
            historyEntry.index = delaShareid;
        }
        if (!TextUtils.isEmpty(url))
        {
            // Home flag handling matches handleLaunchIntent.
            boolean isHome = isHomeActive();
            loadUrlInTab(url, isPrimary, isQuery, query, false, historyEntry);
            if (isHome)
            {
                if (!hideHomePage)
                {
                    if (!homeState.expanded)
                    {
                        toggleHomePage();
                    }
                }
            }
            if (hideHomePage)
            {
                if (this.tabManager.isHomeShown() || homeState.expanded)
                {
                    if (homeState.expanded)
                    {
                        toggleHomePage();
                    }
                    if (this.tabManager.isHomeShown())
                    {
                        this.tabManager.setHomeShown(false);
                    }
                }
            }
            // historyList must be non-null here, since its head is read without a check.
            setUrlText(this.historyList.get(0).title);
        }
        else if (!finish)
        {
            showBlankPage();
        }
    }

    /**
     * Reselects the current tab, registers the download receiver if needed, refreshes the text
     * direction, and reopens the home page when DIsInHome was stored as true.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        switchToTab(currentTabIndex(), false);

        if (!this.receiverRegistered)
        {
            registerDownloadReceiver();
        }

        this.isRtl = isRightToLeft();
        SharedPreferences prefs = getSharedPreferences("MirolixPrefs", 0);
        boolean inHome = prefs.getBoolean("DIsInHome", false);

        if (inHome)
        {
            if (!this.homeState.expanded)
            {
                toggleHomePage();
            }
        }
    }

    /**
     * Starts a session save and marks it done so onDestroy skips its own, then finishes the
     * activity when more than 86400000 has passed since createdTime.
     */
    @Override
    public void onStop()
    {
        this.sessionSaved = true;
        Thread thread = new SessionSaveThread(this.tabManager,this);

        try
        {
            thread.start();
        }
        catch (Exception ex)
        {
            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 20);
        }
        super.onStop();

        if (DateUtils.getCurrentTime() - this.createdTime > 86400000L)
        {
            finish();
        }
    }

    /**
     * Shows the load-error page for url with texts chosen from error; document files and a
     * finishing activity show nothing.
     */
    public void showLoadError(String error, String url)
    {
        boolean finishing = isFinishing();
        if (!FileUtils.isDocumentFile(url, false) && !finishing)
        {
            // Cancels a hide still pending from hideErrorPage, so the page stays up.
            hideErrorPending = false;
            // The page shows the failed URL and is raised above the web view at the end.
            this.loadErrorScroll.setVisibility(View.VISIBLE);
            this.loadErrorUrlText.setText(url);
            int position = 0;
            int colonCount = 0;
            String networkError = null;

            // For net::ERR_NAME_NOT_RESOLVED the extracted text is ERR_NAME_NOT_RESOLVED; with
            // fewer than two colons the whole string is used, and a second colon at the very end
            // leaves it null.
            if (!TextUtils.isEmpty(error))
            {
                // the network error text follows the second ':'
                while (true)
                {
                    if (position < error.length())
                    {
                        if (error.charAt(position) == 58)
                        {
                            colonCount++;
                        }

                        if (colonCount != 2)
                        {
                            position++;
                            continue;
                        }

                        position++;
                    }
                    else
                    {
                        position = 0;
                    }

                    break;
                }

                if (position < error.length())
                {
                    networkError = error.substring(position);
                }

                this.loadErrorNetworkText.setText(networkError);

                boolean hostResolutionError = !TextUtils.isEmpty(networkError) && networkError.contains("ERR_NAME_NOT_RESOLVED");

                // Host-resolution failures get host-name texts and every other error the
                // no-internet texts. An empty error leaves the cause, mitigation and network texts
                // as they were.
                if (hostResolutionError)
                {
                    this.loadErrorCauseText.setText(R.string.dela_browser_load_error_cause_host_not_reachable_str);
                    this.loadErrorMitigationText.setText(R.string.dela_browser_load_error_mitigation_host_not_found_desc_str);
                    this.loadErrorLineText.setText(R.string.dela_browser_load_error_desc_line_check_host_name_text);
                }
                else
                {
                    this.loadErrorCauseText.setText(R.string.dela_browser_load_error_cause_no_internet_str);
                    this.loadErrorMitigationText.setText(R.string.dela_browser_load_error_mitigation_generic_desc_str);
                    this.loadErrorLineText.setText(R.string.dela_browser_load_error_desc_line_wifi_on_text);
                }
            }
            this.loadErrorScroll.bringToFront();
        }
    }

    /**
     * Opens the pre-search list under the search box after closing the other overlays, gives the
     * box its top-curved style, and selects the first row when there is one.
     */
    public void showSearchOverlay()
    {
        hideOverlays(false, true, true, true, true, true);
        this.searchBoxContainer.setBackgroundResource(R.drawable.dela_browser_search_box_top_curved_style);
        this.preSearchView.setPresearchVisibility(true);
        this.preSearchView.bringToFront();
        DelaBrowserPreSearchView preSearchView = this.preSearchView;
        if (preSearchView.historyAdapter != null && preSearchView.historyAdapter.getCount() > 0)
        {
            preSearchView.preSearchList.setSelection(0);
        }
        preSearchView.setVisibility(View.VISIBLE);
    }

    /**
     * Adds a visit at the head of the history and returns the entry that stands for it. The
     * display form from HomeUtils.toDisplayUrl decides repeats: a repeat of the newest entry adds
     * nothing and returns that entry, and a repeat further down is moved to the head, keeping its
     * pre-search id when raldeVanId is 0. The list is then cut to seven by dropping the oldest.
     * historyList must not be null.
     */
    public BookmarkItem addHistoryEntry(String title, int type, int raldeVanId)
    {
        BookmarkItem entry = new BookmarkItem();
        entry.title = title;
        entry.url = HomeUtils.toDisplayUrl(title, false);
        entry.level = type;
        entry.index = raldeVanId;

        // Empty history: the entry becomes the only one.
        if (this.historyList.size() == 0)
        {
            this.historyList.add(entry);
        }
        else if (this.historyList.get(0).url.equals(entry.url))
        {
            // Same address as the newest: the pre-search record is linked to the new entry, but
            // the existing head entry is returned and the list is unchanged.
            if (entry.index != 0)
            {
                entry.folder = this.preSearchView.getItemAt(entry.index);

                if (entry.folder != null)
                {
                    entry.folder.bookmark = entry;
                }
            }

            entry = this.historyList.get(0);
        }
        else
        {
            // Example: list A..G (7 entries) plus new H gives H,A..F with G dropped; adding C
            // instead removes it from index 2 and gives C,A,B,D..G, still seven.
            int i = 1;

            while (true)
            {
                if (i < this.historyList.size())
                {
                    if (!this.historyList.get(i).url.equals(entry.url))
                    {
                        i++;
                        continue;
                    }

                    // Repeat found at i: it hands its id on when none was given, and the loop
                    // stops after removing it.
                    if (raldeVanId == 0)
                    {
                        entry.index = this.historyList.get(i).index;
                    }

                    // The removed entry's pre-search record no longer points at it.
                    if (this.historyList.get(i).folder != null)
                    {
                        this.historyList.get(i).folder.bookmark = null;
                    }

                    this.historyList.remove(i);
                }

                this.historyList.add(0, entry);

                // Cap of seven: the oldest entry is dropped.
                if (this.historyList.size() > 7)
                {
                    this.historyList.remove(this.historyList.size() -1);
                }
                break;
            }

            // A non-zero id links the entry and its pre-search record both ways.
            if (entry.index != 0)
            {
                entry.folder = this.preSearchView.getItemAt(entry.index);

                if (entry.folder != null)
                {
                    entry.folder.bookmark = entry;
                }
            }
        }

        return entry;
    }

    /**
     * In right-to-left layouts the two buttons swap arrow images.
     */
    public final void updateNavArrows()
    {
        if (this.isRtl)
        {
            this.backwardButton.setImageResource(R.drawable.ic_dela_browser_forward_arrow);
            this.forwardButton.setImageResource(R.drawable.ic_dela_browser_back_arrow);
        }
        else
        {
            this.backwardButton.setImageResource(R.drawable.ic_dela_browser_back_arrow);
            this.forwardButton.setImageResource(R.drawable.ic_dela_browser_forward_arrow);
        }
    }

    /**
     * Restacks views: the web view unless the error page is showing, then the header, then the
     * overlays with the footer on top.
     */
    public void bringViewsToFront()
    {
        if (this.loadErrorScroll.getVisibility() != View.VISIBLE)
        {
            this.webView.bringToFront();
        }
        this.headerView.bringToFront();
        bringOverlaysToFront();
    }

    /**
     * Loads typed text either as a search or as an address. A search is percent-encoded, formatted
     * into DelaConstants.searchUrl with Locale.US and recorded as type 3; an address is recorded
     * as type 1 and loaded as given. Both load as primary.
     */
    public void loadQuery(String query, boolean isSearchQuery, boolean addToPreSearch)
    {
        BookmarkItem historyEntry = null;
        String urlToLoad;

        if (isSearchQuery)
        {
            String encodedQuery;

            try
            {
                // If encoding throws, the raw query is used.
                encodedQuery = Uri.encode(query);
            }
            catch (Exception e)
            {
                encodedQuery = query;
            }

            urlToLoad = String.format(Locale.US, DelaConstants.searchUrl, encodedQuery);
            historyEntry = addHistoryEntry(urlToLoad, 3, 0);
        }
        else
        {
            historyEntry = addHistoryEntry(query, 1, 0);
            urlToLoad = query;
        }

        loadUrlInTab(urlToLoad, true, isSearchQuery, query, addToPreSearch, historyEntry);
    }

    /**
     * Shows the keyboard and leaves only the clear button visible, for editing.
     */
    public void showSearchIcon()
    {
        ViewUtils.showKeyboard(this.queryTextBox);
        this.clearButton.setVisibility(View.VISIBLE);
        this.refreshButton.setVisibility(View.INVISIBLE);
        this.searchButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Drops history entries newer than the current one and resets historyIndex to 0, so the
     * current entry becomes the head; keepFirst spares index 0. Example: 5 entries at historyIndex
     * 2 lose indices 0 and 1, or only 1 with keepFirst. last is clamped to the list end.
     */
    public void trimHistory(boolean keepFirst)
    {
        if (this.historyIndex == 0)
        {
            return;
        }

        int last;

        if (this.historyIndex > 0)
        {
            last = this.historyIndex - 1;
            if (last >= this.historyList.size())
            {
                last = this.historyList.size() - 1;
            }
        }
        else
        {
            last = 0;
        }
        // Nothing is removed when the range is empty; keepFirst with historyIndex 1 gives last 0,
        // below the start index 1.
        if (last >= (!keepFirst ? 0 : 1))
        {
            this.historyList.subList(!keepFirst ? 0 : 1, last + 1).clear();
        }
        this.historyIndex = 0;
    }

    /**
     * Schedules the error page to hide, steps the web view back, then shows its URL.
     */
    public void goBackPage()
    {
        hideErrorPage();
        this.webView.goBack();
        setUrlText(this.webView.getUrl());
    }

    /**
     * Hides the error page 800 ms later and raises the web view, unless showLoadError clears
     * hideErrorPending first.
     */
    public void hideErrorPage()
    {
        if (this.loadErrorScroll.getVisibility() == View.VISIBLE)
        {
            this.hideErrorPending = true;
            this.loadErrorScroll.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    DelaBrowser browser = DelaBrowser.this;
                    if (browser.hideErrorPending)
                    {
                        browser.loadErrorScroll.setVisibility(View.INVISIBLE);
                        DelaBrowser.this.webView.bringToFront();
                        DelaBrowser.this.hideErrorPending = false;
                    }
                }
            }, 800L);
        }
    }

    /**
     * Hides the progress bar and ends any pending back or forward press, so those buttons accept
     * presses again.
     */
    public void hideProgress()
    {
        this.progressBar.setVisibility(View.INVISIBLE);

        if (this.backwardActive)
        {
            setBackwardActive(false);
        }

        if (this.forwardActive)
        {
            setForwardActive(false);
        }
    }

    /**
     * Handles text submitted from the search box after closing overlays and the keyboard. Unless
     * isSearchQuery, domain-like text is tried as an address, and empty text opens the pre-search
     * list. For a search, encoded text is decoded first. logEvent records either a visit or a
     * search with the raw query.
     */
    public void submitQuery(String query, boolean addToPreSearch, boolean isSearchQuery, boolean isPrimary, int raldeVanId, boolean isEncoded, boolean logEvent)
    {
        String searchText = query;
        boolean urlVisit = false;
        int entryType = isPrimary ? 1 : 2;
        hideOverlays(true, true, true, true, true, true);
        ViewUtils.hideKeyboard(this.queryTextBox);

        if (!isSearchQuery)
        {
            if (query != null && !query.isEmpty())
            {
                // Domain-like text gets a scheme from ensureHttpsScheme and must parse as a
                // java.net.URL to be loaded as an address.
                if (HomeUtils.isDomainLike(query))
                {
                    String fixedUrl = HomeUtils.ensureHttpsScheme(query);
                    try
                    {
                        String url = new URL(fixedUrl).toString();
                        loadUrlInTab(url, true, false, null, addToPreSearch, addHistoryEntry(url, entryType, raldeVanId));
                        urlVisit = true;
                    }
                    catch (MalformedURLException e)
                    {
                    }
                    catch (Exception e)
                    {
                    }
                }

                // text that is not a valid address is searched for instead
                if (!urlVisit)
                {
                    loadQuery(query, true, addToPreSearch);
                }
            }
            else
            {
                // An empty submission opens the pre-search list through startSuggestions.
                startSuggestions("");
            }
        }
        else
        {
            // Encoded search text is percent-decoded; on failure the original text is searched.
            if (isEncoded)
            {
                try
                {
                    searchText = Uri.decode(query);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            loadQuery(searchText, isSearchQuery, addToPreSearch);
        }

        if (logEvent)
        {
            // The logged term is the raw query, before any decoding.
            Analytics.logEvent(urlVisit ? "browser_url_visit" : "browser_search", "search_term", query);
        }
        ViewUtils.hideKeyboard(this.queryTextBox);
    }

    public int currentTabIndex()
    {
        return this.tabManager.getCurrentIndex();
    }

    /**
     * URL text of the entry at historyIndex, or null without history or with the index past its
     * end.
     */
    public String currentUrl()
    {
        return this.historyList != null && this.historyIndex < this.historyList.size() ? this.historyList.get(this.historyIndex).title : null;
    }

    public boolean isHomeActive()
    {
        return this.tabManager.isHomeShown();
    }

    /**
     * The list is newest first, so this returns the newest level-1 entry's URL, or null when no
     * entry has level 1.
     */
    public String getFirstTypedUrl()
    {
        String urlToReturn = null;

        for (int i = 0; i < this.historyList.size(); i++)
        {
            BookmarkItem historyEntry = this.historyList.get(i);
            if (historyEntry.level == 1)
            {
                urlToReturn = historyEntry.title;
                break;
            }
        }

        return urlToReturn;
    }

    /**
     * Slides the footer out if it is visible and always clears footerHideScheduled so another hide
     * can be queued.
     */
    public void hideFooter()
    {
        if (this.footerContainer.getVisibility() == View.VISIBLE)
        {
            if (this.slideDownAnimation == null)
            {
                this.slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.dela_generic_slide_down);
            }
            this.footerContainer.startAnimation(this.slideDownAnimation);
            this.footerContainer.setVisibility(View.INVISIBLE);
        }

        this.footerHideScheduled = false;
    }

    /**
     * A null configuration counts as left-to-right.
     */
    public final boolean isRightToLeft()
    {
        boolean z = false;
        Configuration configuration = getResources().getConfiguration();
        if (configuration != null && configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
        {
            z = true;
        }
        return z;
    }

    /**
     * Marks the back button as pressed or not; while backwardActive is set, backwardButtonClick
     * ignores presses.
     */
    public void setBackwardActive(boolean active)
    {
        if (active)
        {
            this.backwardFooterCntr.setBackgroundResource(R.drawable.dela_browser_footer_selected_style);
            this.backwardButton.setBackgroundResource(R.drawable.dela_browser_footer_selected_style);
            updateNavArrows();
            this.backwardActive = true;
        }
        else
        {
            this.backwardFooterCntr.setBackgroundResource(R.drawable.dela_browser_footer_normal_style);
            this.backwardButton.setBackgroundResource(R.drawable.dela_browser_footer_normal_style);
            updateNavArrows();
            this.backwardActive = false;
        }

    }

    /**
     * Moves one step toward older history: raises historyIndex and uses the web view's back
     * history if it has one, else reloads the entry. With no older entry it only goes back in the
     * web view, or dims the button when it cannot. backwardActive blocks repeat presses for 3 s.
     */
    public void backwardButtonClick(View view)
    {
        resetSearchBox();
        removeExtraWebView();
        ViewUtils.hideKeyboard(this.queryTextBox);

        if (this.forwardActive)
        {
            setForwardActive(false);
        }

        if (this.backwardActive)
        {
            return;
        }

        // Example: 3 entries at historyIndex 0 step to 1; at historyIndex 2 there is no older
        // entry.
        if (this.historyList.size() > 0 && this.historyList.size() - 1 > this.historyIndex)
        {
            this.historyIndex++;
            setBackwardActive(true);
            // The pressed state clears after 3 s even if no load finishes.
            this.queryTextBox.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    DelaBrowser.this.setBackwardActive(false);
                }
            }, 3000L);

            if (this.webView.canGoBack())
            {
                goBackPage();
            }
            else
            {
                // Reloaded entries load as non-primary here, whatever their level.
                loadUrlInTab(this.historyList.get(this.historyIndex).title, false, false, null, false, this.historyList.get(this.historyIndex));
            }
        }
        else if (!this.webView.canGoBack())
        {
            HomeUtils.setEnabledDimmed(this.backwardButton, false);
        }
        else
        {
            goBackPage();
        }

        // Forward is enabled after the step when the index lies within the list or the web view
        // can go forward.
        if (this.historyList.size() > this.historyIndex || this.webView.canGoForward())
        {
            HomeUtils.setEnabledDimmed(this.forwardButton, true);
        }
    }

    /**
     * Starts or stops the download indicator; starting records the file name that the completion
     * receiver uses.
     */
    public void showDownloadAnimation(boolean visible, String fileName)
    {
        if (visible)
        {
            this.downloadAnimationText.setVisibility(View.VISIBLE);
            this.downloadAnimationText.bringToFront();
            this.downloadAnimationText.setText(this.appContext.getResources().getString(R.string.dela_browser_action_download_progress));
            this.downloadAnimationText.startAnimation(this.blinkAnimation);
            this.downloadInProgress = true;
            this.downloadFileName = fileName;
        }
        else
        {
            this.downloadAnimationText.clearAnimation();
            this.downloadAnimationText.setVisibility(View.GONE);
            this.downloadInProgress = false;
        }
    }

    /**
     * Keeps the download text visible and on top while the blink runs.
     */
    @Override
    public void onAnimationStart(Animation animation)
    {
        this.downloadAnimationText.setVisibility(View.VISIBLE);
        this.downloadAnimationText.bringToFront();
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // Only the blink animation hides the download text when it ends.
        if (animation == this.blinkAnimation)
        {
            this.downloadAnimationText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {

    }

    /**
     * Registers for the download-manager completion broadcast, creating the receiver on first use.
     * On completion it removes any popup and, if a named download is in progress, adds the file to
     * the main screen's new-files list and offers to open it; the indicator stops in every case.
     */
    public final void registerDownloadReceiver()
    {
        if (this.downloadReceiver == null)
        {
            this.downloadReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent receivedIntent)
                {
                    DelaBrowser.this.removeExtraWebView();

                    // The completion sheet appears only when a file name was recorded and the
                    // indicator is running.
                    if (!TextUtils.isEmpty(DelaBrowser.this.downloadFileName))
                    {
                        DelaBrowser browser = DelaBrowser.this;
                        if (browser.downloadInProgress)
                        {
                            DelaMain mainActivity = HomeScreenManager.activity;
                            String fileName = browser.downloadFileName;
                            // The file path is the download directory, then '/', then the recorded
                            // name.
                            String filePath = FileUtils.getDownloadDirectory().getAbsolutePath() + "/" + fileName;
                            // The main screen is updated only when its activity and adapter exist.
                            if (mainActivity != null)
                            {
                                NewFilesAdapter newFilesAdapter = mainActivity.newFilesAdapter;
                                if (newFilesAdapter != null)
                                {
                                    newFilesAdapter.addFile(new File(filePath));
                                    mainActivity.refreshNewFiles();
                                }
                            }

                            // The sheet shows the completion message with the file name and has an
                            // OK and a Cancel button; each cancels the sheet first.
                            String message = DelaBrowser.this.appContext.getResources().getString(R.string.dela_browser_action_download_complete, DelaBrowser.this.downloadFileName);
                            BottomSheetDialog sheet = new BottomSheetDialog(DelaBrowser.this, 0);
                            final Dialog dialog = sheet;
                            View dialogView = View.inflate(DelaBrowser.this, R.layout.dela_browser_action_dialog, null);
                            ((TextView) dialogView.findViewById(R.id.dela_browser_action_dialog_text)).setText(message);
                            ((Button) dialogView.findViewById(R.id.dela_browser_action_ok)).setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View clickedView)
                                {
                                    dialog.cancel();
                                    new Intent();
                                    String folderName = DelaBrowser.this.appContext.getResources().getString(R.string.raldevan_object_download_name);
                                    DelaBrowser owner = DelaBrowser.this;
                                    Context ownerContext = owner.appContext;
                                    String highlightName = owner.downloadFileName;
                                    // open the download folder with the new file highlighted
                                    Intent shareIntent = new Intent(ownerContext, RaldeVan.class);
                                    // Folder and file-name extras are added only when non-null,
                                    // and the activity starts from appContext, which onCreate sets
                                    // to this activity.
                                    if (folderName != null)
                                    {
                                        shareIntent.putExtra("start_in_folder", folderName);
                                    }
                                    if (highlightName != null)
                                    {
                                        shareIntent.putExtra("highlight_filename", highlightName);
                                    }
                                    ownerContext.startActivity(shareIntent);
                                }
                            });
                            ((Button) dialogView.findViewById(R.id.dela_browser_action_cancel)).setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View clickedView)
                                {
                                    dialog.cancel();
                                }
                            });
                            sheet.setContentView(dialogView);
                            sheet.show();
                        }
                    }
                    // The indicator stops on every completion broadcast, including ones that show
                    // no sheet.
                    DelaBrowser.this.showDownloadAnimation(false, null);
                }
            };
        }

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // registerReceiver runs on every call, so callers check receiverRegistered first.
        registerReceiver(this.downloadReceiver, filter);
        this.receiverRegistered = true;
    }

    /**
     * Records the interaction time and, if the footer is hidden, shows it with the slide-up
     * animation and queues a hide after 3 s; the footer is raised in either case.
     */
    public void showFooter()
    {
        this.lastInteractionTime = DateUtils.getCurrentTime();

        if (this.footerContainer.getVisibility() != View.VISIBLE)
        {
            this.footerContainer.setVisibility(View.VISIBLE);
            scheduleFooterHide(3000L);

            if (this.slideUpAnimation == null)
            {
                this.slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.dela_generic_slide_up);
            }

            this.footerContainer.startAnimation(slideUpAnimation);
        }
        this.footerContainer.bringToFront();
    }

    /**
     * Forward counterpart of setBackwardActive; while forwardActive is set, forwardButtonClick
     * ignores presses.
     */
    public void setForwardActive(boolean active)
    {
        if (active)
        {
            this.forwardFooterCntr.setBackgroundResource(R.drawable.dela_browser_footer_selected_style);
            this.forwardButton.setBackgroundResource(R.drawable.dela_browser_footer_selected_style);
            updateNavArrows();
            this.forwardActive = true;
        }
        else
        {
            this.forwardFooterCntr.setBackgroundResource(R.drawable.dela_browser_footer_normal_style);
            this.forwardButton.setBackgroundResource(R.drawable.dela_browser_footer_normal_style);
            updateNavArrows();
            this.forwardActive = false;
        }
    }

    public void setSslIconVisible(boolean b)
    {
        this.sslIcon.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Empty text opens the pre-search list; other text closes every overlay except the home page
     * and suggestions, starts a new suggestion fetch and shows the suggestions view. Either way
     * the search box takes its top-curved style.
     */
    public void startSuggestions(String suggestionQuery)
    {
        if (suggestionQuery == null || suggestionQuery.isEmpty())
        {
            showSearchOverlay();
        }
        else
        {
            hideOverlays(true, true, true, false, false, true);

            if (this.suggestionThread == null)
            {
                this.suggestionThread = new SuggestionFetchThread(this.reactiveSuggestions, this, suggestionQuery);
            }
            else
            {
                // Only the latest fetch thread is kept; the previous one is interrupted before
                // being replaced.
                this.suggestionThread.interrupt();
                this.suggestionThread = new SuggestionFetchThread(this.reactiveSuggestions, this, suggestionQuery);
            }
            try
            {
                this.suggestionThread.start();
            }
            catch (Exception e)
            {
                // A failed start is logged with error code 20.
                Analytics.logIntEvent("mirolix_fatal_error", "error_code", 20);
            }

            // The suggestions view is shown at once; its rows are filled when the fetch posts
            // results.
            this.suggestionsView.setVisibility(View.VISIBLE);
        }

        this.searchBoxContainer.setBackgroundResource(R.drawable.dela_browser_search_box_top_curved_style);
    }

    /**
     * Hides the keyboard before the activity pauses.
     */
    @Override
    public void onPause()
    {
        if (ViewUtils.isKeyboardVisible(this.queryTextBox))
        {
            ViewUtils.hideKeyboard(this.queryTextBox);
        }

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Only the current tab's web view state is restored, as onSaveInstanceState saves only that
     * one; the receiver is registered first if needed.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        if (!this.receiverRegistered)
        {
            registerDownloadReceiver();
        }

        this.webView.restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        this.webView.saveState(outState);
    }

    /**
     * Registers the download receiver before super.onStart when it is not already registered.
     */
    @Override
    public void onStart()
    {
        if (!this.receiverRegistered)
        {
            registerDownloadReceiver();
        }

        super.onStart();
    }

    /**
     * Enables back when the web view can go back or an older entry exists (historyIndex below
     * size-1), and forward when the web view can go forward or historyIndex lies between 1 and
     * size-1. A disabled button also loses its pressed state. historyList must be non-null.
     */
    public void updateNavButtons()
    {
        if (this.webView != null)
        {
            if (!this.webView.canGoBack() && this.historyIndex >= this.historyList.size() - 1)
            {
                setBackwardActive(false);
                HomeUtils.setEnabledDimmed(this.backwardButton, false);
            }
            else
            {
                HomeUtils.setEnabledDimmed(this.backwardButton, true);
            }
            if (this.webView.canGoForward() || this.historyList.size() > 0 && this.historyIndex > 0 && this.historyIndex < this.historyList.size())
            {
                HomeUtils.setEnabledDimmed(this.forwardButton, true);
            }
            else
            {
                setForwardActive(false);
                HomeUtils.setEnabledDimmed(this.forwardButton, false);
            }
        }
    }

    /**
     * Reloads by loading a javascript: URL that runs window.location.reload(true) in the page.
     */
    public void refreshButtonClick(View view)
    {
        resetSearchBox();
        ViewUtils.hideKeyboard(this.queryTextBox);

        if (this.webView != null)
        {
            this.webView.loadUrl("javascript:window.location.reload( true )");
        }
    }

    /**
     * Sets the URL box text with all three box buttons hidden and suppressSslUpdate held true,
     * then takes the certificate from the tab controller and shows the SSL icon only when there is
     * one.
     */
    public void setUrlText(String str)
    {
        this.suppressSslUpdate = true;
        this.queryTextBox.setText(str);
        this.clearButton.setVisibility(View.INVISIBLE);
        this.searchButton.setVisibility(View.INVISIBLE);
        this.refreshButton.setVisibility(View.INVISIBLE);
        setCertificate(this.tabManager.getCertificate());
        setSslIconVisible(this.sslCertificate != null);
        this.suppressSslUpdate = false;
    }

    /**
     * Thread that runs a SuggestionFetchTask for one query.
     */
    public static class SuggestionFetchThread extends Thread
    {
        public SuggestionFetchThread(DelaBrowserReactiveSuggestions suggestions, DelaBrowser browser, String query)
        {
            super(new SuggestionFetchTask(query,browser,suggestions));
        }
    }

    /**
     * Background save of all tabs into shared preferences: DNumT and DCurT, then per tab DURLC:i
     * and DIsInHome:i, then URL:i:j, UType:i:j and DelaSHID:i:j for each stored history entry. A
     * null controller or tab list saves nothing, and any exception drops the whole save.
     */
    public static class SessionSaveThread extends Thread
    {
        public SessionSaveThread(app.ui2.TabManager controller, DelaBrowser browser)
        {
            super(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        ArrayList<TabManager.TabEntry> tabs = controller != null ? controller.getTabs() : null;

                        if (tabs == null)
                        {
                            return;
                        }

                        // DCurT stores the controller's current index, which restoreTabs checks
                        // against the tab count.
                        int numTabs = tabs.size();
                        int curTabIndex = controller.getCurrentIndex();
                        SharedPreferences prefs = PrefsUtils.getPrefs(browser);
                        SharedPreferences.Editor editor = prefs.edit();

                        editor.putInt("DNumT", numTabs);
                        editor.putInt("DCurT", curTabIndex);

                        for (int i = 0; i < numTabs; i++)
                        {
                            String seq = "URL:" + i + ":";
                            String seq2 = "UType:" + i + ":";
                            String seq3 = "DelaSHID:" + i + ":";
                            ArrayList<BookmarkItem> tabHistory = tabs.get(i).history;
                            boolean inHome = tabs.get(i).showingHome;
                            int historySize = tabHistory != null ? tabHistory.size() : 0;

                            // At most seven entries are stored per tab, newest first, the same cap
                            // addHistoryEntry keeps.
                            if (historySize > 7)
                            {
                                historySize = 7;
                            }

                            // The capped count is written, so restoreTabs reads no more than seven
                            // entries per tab.
                            editor.putInt("DURLC:" + i, historySize);
                            editor.putBoolean("DIsInHome:" + i, inHome);

                            if (historySize > 0)
                            {
                                for (int j = 0; j < historySize; j++)
                                {
                                    String urlKey = seq + j;
                                    String typeKey = seq2 + j;
                                    String idKey = seq3 + j;
                                    editor.putString(urlKey, tabHistory.get(j).title);
                                    int typeCode = tabHistory.get(j).level - 1;
                                    // The level's ordinal is mapped onto the stored codes: 1
                                    // becomes 2, 2 becomes 3, and anything else becomes 1.
                                    // restoreTabs reads these codes back.
                                    if (typeCode == 1)
                                    {
                                        typeCode = 2;
                                    }
                                    else if (typeCode == 2)
                                    {
                                        typeCode = 3;
                                    }
                                    else
                                    {
                                        typeCode = 1;
                                    }

                                    editor.putLong(typeKey, typeCode);
                                    // DelaSHID stores the pre-search id; 0 means no link on
                                    // restore.
                                    editor.putLong(idKey, tabHistory.get(j).index);
                                }
                            }
                        }

                        // apply writes in the background; nothing is stored if an exception is
                        // thrown before this line.
                        editor.apply();
                    }
                    catch (Exception e)
                    {
                    }
                }
            });
        }
    }
}
