/*
 * Keeps an ordered list of browser tabs, each wrapping a DelaWebView and per-tab state taken from
 * the DelaBrowser, and tracks which index is current. The browser field must be set before any
 * method other than getTabCount is called, and the container must be set before resetTabs. addTab
 * inserts a tab while briefly making it current so the browser's setup runs against it. selectTab
 * switches the current index and refreshes the browser's toolbar, and resetTabs discards every tab
 * but the first.
 */
package app.ui;

import android.content.Context;
import android.net.http.SslCertificate;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mirolix.entrypoint.DelaBrowser;
import com.mirolix.entrypoint.DelaSslState;
import com.mirolix.entrypoint.DelaWebView;

import java.util.ArrayList;

import app.browser.BookmarkItem;
import app.ui2.TabState;

public class TabManager {
   public DelaBrowser browser;
   public int currentIndex;
   public ViewGroup container;
   public ArrayList<TabEntry> tabs;
   public final Context context;

   public TabManager(Context context) {
      this.context = context;
      this.currentIndex = 0;
      this.tabs = new ArrayList<>();
      LayoutInflater.from(context);
   }

   public void resetTabs() {
      // Held true while the extra tabs are torn down and the first tab is reloaded, so the browser
      // can skip SSL updates for these intermediate states.
      this.browser.suppressSslUpdate = true;

      // Starts at 1 so the first tab survives. Each extra tab is detached from the container
      // before release destroys its WebView. With three tabs, indexes 1 and 2 are released, and
      // the loop below then removes index 1 twice.
      for(int i = 1; this.tabs.size() > i; ++i) {
         TabManager.TabEntry entry = this.tabs.get(i);
         if (entry != null) {
            this.container.removeView(entry.webView);
            entry.release();
         }
      }

      this.currentIndex = 0;

      // Keep only the first tab
      while(this.tabs.size() > 1) {
         this.tabs.remove(1);
      }

      // Assumes at least one tab exists. The first tab's history is emptied, and the tab stays
      // hidden while the browser reloads state and handles a null launch intent.
      TabManager.TabEntry first = this.tabs.get(0);
      first.webView.setVisibility(View.INVISIBLE);
      first.history = new ArrayList<>();
      first.webView.clearHistory();
      this.browser.loadTabState();
      this.browser.setupBrowser();
      this.browser.handleLaunchIntent(null, false);
      first.webView.setVisibility(View.VISIBLE);
      this.browser.suppressSslUpdate = false;
      this.selectTab(0, false);
   }

   public void selectTab(int index, boolean silent) {
      // Indexes at or beyond the tab count are ignored.
      if (index < this.getTabCount()) {
         TabManager.TabEntry entry = this.tabs.get(index);
         int entryIndex = entry.tabIndex;
         int previousIndex = this.currentIndex;
         // Compares the target's stored tabIndex with the current index, and hides progress only
         // when they differ.
         if (entryIndex != previousIndex) {
            this.browser.hideProgress();
         }

         this.currentIndex = index;
         // A silent selection changes the current index and reloads tab state without touching
         // visibility or the toolbar.
         if (!silent) {
            this.showTab(index);
            this.browser.bringOverlaysToFront();
         }

         this.browser.loadTabState();
         if (!silent) {
            this.browser.setUrlText(entry.webView.getUrl());
            this.browser.updateNavButtons();
            this.browser.updateHomeState();
         }
      }
   }

   public void addTab(int index, DelaWebView webView) {
      TabManager.TabEntry entry = new TabManager.TabEntry(webView);
      // currentIndex is set to the new index so that loadTabState and setupBrowser act on the new
      // tab. It is restored afterwards, so adding a tab does not select it.
      int previousIndex = this.currentIndex;
      this.currentIndex = index;
      this.tabs.add(index, entry);
      this.browser.loadTabState();
      this.browser.setupBrowser();
      DelaBrowser browser = this.browser;
      // Captures the clients that setupBrowser left on the browser as this tab's own SSL and tab
      // state.
      entry.sslInfo = browser.webChromeClient;
      TabState tabState = browser.webViewClient;
      entry.tabState = tabState;
      entry.tabIndex = index;
      if (tabState != null) {
         tabState.tabIndex = index;
      }

      this.currentIndex = previousIndex;
   }

   public void showTab(int index) {
      // Only the tab at index is made visible and focused, and all others become INVISIBLE, so an
      // out-of-range index hides every tab.
      this.browser.suppressSslUpdate = true;

      for(int i = 0; i < this.tabs.size(); ++i) {
         WebView webView = this.tabs.get(i).webView;
         if (i == index) {
            webView.setVisibility(View.VISIBLE);
            webView.bringToFront();
            webView.requestFocus();
         } else {
            webView.setVisibility(View.INVISIBLE);
         }
      }

      // Brought forward after the tab so the download animation text stays above the WebView now
      // at the front.
      if (this.browser.downloadInProgress) {
         this.browser.downloadAnimationText.bringToFront();
      }

      this.browser.suppressSslUpdate = false;
   }

   public int getTabCount() {
      return this.tabs.size();
   }

   public static class TabEntry {
      public int tabIndex = 0;
      public DelaWebView webView;
      public TabState tabState;
      public DelaSslState sslInfo;
      public SslCertificate certificate;
      public boolean showingHome;
      public boolean failed;
      public ArrayList<BookmarkItem> history;

      public TabEntry(DelaWebView webView) {
         this.webView = webView;
         this.tabState = null;
         this.sslInfo = null;
         this.certificate = null;
         this.showingHome = false;
         this.failed = false;
         this.history = new ArrayList<>();
         // Clears the WebView's history so the new tab starts with an empty back stack.
         this.webView.clearHistory();
      }

      public void release() {
         // Detaches both clients and clears the static DelaWebView.browser before destroying the
         // view. webView is then nulled, so the entry cannot be used again.
         this.webView.setWebChromeClient(null);
         this.webView.setWebViewClient(null);
         DelaWebView.browser = null;
         this.webView.destroy();
         this.webView = null;
         this.history = null;
         this.showingHome = false;
         this.failed = false;
      }
   }
}
