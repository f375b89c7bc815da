/*
 * Per-tab WebViewClient for the browser activity: the page and error callbacks first compare
 * tabIndex with the browser's current tab, so only the visible tab updates the address bar,
 * progress, certificate, error page and history. onPageStarted records history and search entries
 * and leaves a pending record in pendingTab, which onPageFinished completes with the page title.
 * The browser's navigationHandled flag is set at each page start and cleared three seconds later,
 * or at page finish after a search, and gates whether the next page start records history.
 * shouldOverrideUrlLoading keeps http and https in the WebView and sends other schemes to other
 * apps.
 */
package app.ui2;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Toast;

import app.browser.BookmarkItem;
import app.browser.HomeUtils;
import app.browser.QueryResult;
import app.ui.ShortcutRecord;
import app.util2.Analytics;

import com.mirolix.entrypoint.DelaBrowser;
import com.mirolix.entrypoint.DelaSslState;
import com.mirolix.launcher.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.URI;
import java.net.URISyntaxException;

public class TabState
extends
    WebViewClient
{
/**
 * Runs as each page load begins; for the current tab it records history when navigationHandled is
 * false, then resets the toolbar, certificate and progress for the new page.
 */
@Override public void onPageStarted (WebView v, String url, Bitmap favicon)
{
  super.onPageStarted (v, url, favicon);
  // If this is not for the current tab, ignore.
  if (this.tabIndex != this.browser.currentTabIndex ()) { return;}
  // Only record history when no navigation was handled during the last few seconds.
  if (!this.browser.navigationHandled)
    {
      // Cleared here so onPageFinished clears navigationHandled early only for loads that turn out
      // to be searches.
      this.handlingQuery = false;
      if (url != null)
        {
          // Remove trailing and leading whitespace.
          String cleanUrl = url.trim ();
          // Convert clean url to URI.
          URI nullableUri;
          try
            {
              // URI.create throws on malformed input such as unescaped spaces; the catch turns
              // that into null, and no history is recorded for the URL.
              nullableUri = URI.create (cleanUrl);
            }
          catch (Exception x) { nullableUri = null;}

          if (nullableUri != null)
            {
              // Cut the query out of the URL, from "?q=" or "&q=" up to the fragment.
              StringBuilder sb = new StringBuilder (cleanUrl);
              int qq = cleanUrl.indexOf ("?q=");
              if (qq == -1)
                {
                  qq = cleanUrl.indexOf ("&q=");
                }
              String query = null;
              if (qq != -1)
                {
                  int end = qq;
                  while ((end < sb.length ()) && (sb.charAt (end) != 0) && (sb.charAt (end) != '#'))
                    {
                      end ++;
                    }
                  query = sb.substring (qq, end).trim ();
                }
              String queryString;
              QueryResult result;
              if ((query != null) && !query.isEmpty ())
                {
                  // Blank out everything up to and including the '=', then stop at the next '&'.
                  StringBuilder qsb = new StringBuilder (query);
                  // query always begins with "?q=" or "&q=", so qs is 1; the loop blanks the 'q',
                  // the next step blanks the '=', and the scan then stops at '&', giving term
                  // "cats%20dogs" in the example.
                  int qs = query.indexOf ("q=");
                  String term = null;
                  if (qs != -1)
                    {
                      int end = qs;
                      while ((end < qsb.length ()) && (qsb.charAt (end) != 0) && (qsb.charAt (end) != '='))
                        {
                          qsb.setCharAt (end, ' ');
                          end ++;
                        }
                      if ((end < qsb.length ()) && (qsb.charAt (end) == '=')) { qsb.setCharAt (end, ' '); end ++;}
                      while ((end < qsb.length ()) && (qsb.charAt (end) != 0) && (qsb.charAt (end) != '&')) { end ++;}
                      term = qsb.substring (qs, end).trim ();
                    }
                  boolean decoded;
                  try
                    {
                      // Uri.decode turns percent escapes into characters, so the example term
                      // decodes to "cats dogs"; if decoding throws, the raw term is kept and
                      // parsing is skipped.
                      queryString = Uri.decode (term);
                      decoded = true;
                    }
                  catch (Exception x)
                    {
                      queryString = term;
                      decoded = false;
                    }
                  boolean parsed = false;
                  result = null;
                  if (decoded)
                    {
                      try
                        {
                          result = HomeUtils.parseQuery (queryString);
                          parsed = true;
                        }
                      catch (Exception x) {}
                    }
                  // When parsing failed or was skipped, a new QueryResult holding only the
                  // undecoded term is used instead.
                  if (!parsed)
                    {
                      result = new QueryResult ();
                      result.text = term;
                    }
                }
              else
                {
                  result = null;
                  queryString = null;
                }

              // trimHistory(false) runs for every parsed URL, whether or not an entry is added
              // next.
              this.browser.trimHistory (false);
              if (queryString != null)
                {
                  // A search URL is stored with code 3, and a pre-search entry is added only when
                  // the parsed query reports found; clearing pendingTab means onPageFinished sets
                  // no title after a search.
                  BookmarkItem bi = this.browser.addHistoryEntry (cleanUrl, 3, 0);
                  if ((result != null) && result.found)
                    {
                      this.browser.addPreSearchEntry (result.text, 2, true, query, null, bi);
                    }
                  this.pendingTab = null;
                  this.handlingQuery = true;
                }
              else
                {
                  if (this.browser.historyIndex < this.browser.historyList.size ())
                    {
                      int level = this.browser.historyList.get (this.browser.historyIndex).level;
                    }
                  // Other URLs are recorded only when isNotAboutUrl accepts them; otherwise
                  // pendingTab keeps its previous value.
                  if (HomeUtils.isNotAboutUrl (cleanUrl))
                    {
                      String url0 = this.browser.getFirstTypedUrl ();
                      boolean preRender;
                      BookmarkItem bi;
                      // With a first typed URL whose display form equals this page's, the entry
                      // gets code 2 and preRender false; any other case, including no typed URL,
                      // gets code 1 and preRender true.
                      if (TextUtils.isEmpty (url0) == false)
                        {
                          String oldHost = HomeUtils.toDisplayUrl (url0, false);
                          if (HomeUtils.toDisplayUrl (cleanUrl, false).equals (oldHost))
                            {
                              bi = this.browser.addHistoryEntry (cleanUrl, 2, 0);
                              preRender = false;
                            }
                          else
                            {
                              bi = this.browser.addHistoryEntry (cleanUrl, 1, 0);
                              preRender = true;
                            }
                        }
                      else
                        {
                          bi = this.browser.addHistoryEntry (cleanUrl, 1, 0);
                          preRender = true;
                        }
                      ShortcutRecord s1 = this.browser.addPreSearchEntry
                      (
                        null,
                        5,
                        preRender,
                        cleanUrl,
                        url0,
                        bi
                      );
                      if (s1 != null)
                        {
                          // Point the first history entry at the new record.
                          this.browser.historyList.get (0).index = s1.id;
                        }
                      // Kept so onPageFinished can copy the page title into this record once
                      // loading ends.
                      this.pendingTab = s1;
                    }
                }
            }
        }
    }
  // Set on every page start of the current tab; the delayed task clears it after 3000 ms, so
  // further page starts within that window, such as redirects, record no history.
  this.browser.navigationHandled = true;
  this.urlField.postDelayed
  (
    new Runnable () { @Override public void run () { TabState.this.browser.navigationHandled = false;}},
    3000L
  );
  // New page is starting.
  // Clear the certificate and set the url.
  this.browser.setCertificate (null);
  this.browser.setUrlText (url);
  // Only https shows the SSL icon here; for other schemes the icon is left as it is until
  // onPageFinished hides it.
  if ((url != null) && url.startsWith ("https://"))
    {
      this.browser.setSslIconVisible (true);
    }
  this.browser.webView.requestFocus ();
  // Progress restarts at 0 of 100, and the clear button replaces refresh and search while the page
  // loads.
  this.browser.progressBar.setVisibility (View.VISIBLE);
  this.browser.progressBar.setMax (100);
  this.browser.progressBar.setProgress (0);
  this.browser.refreshButton.setVisibility (View.INVISIBLE);
  this.browser.searchButton.setVisibility (View.INVISIBLE);
  this.browser.clearButton.setVisibility (View.VISIBLE);
  this.browser.hideErrorPage ();
}
@Override public void onReceivedError (WebView v, int code, String desc, final String failUrl)
{
  // Only the current tab shows the error page for this older error callback.
  if (this.tabIndex == this.browser.currentTabIndex ())
    {
      this.browser.showLoadError (desc, failUrl);
    }
}
@Override public void onPageFinished (WebView v, String url)
{
  super.onPageFinished (v, url);
  boolean secure = false;
  // A page counts as secure only when it is the current tab, the URL is https and the WebView
  // holds a certificate; an exception while storing it leaves secure false, so the next block
  // clears the certificate and icon.
  if (!TextUtils.isEmpty (url) && (v != null) && (this.browser.currentTabIndex () == this.tabIndex))
    {
      if ((url != null) && url.startsWith ("https://") && (v.getCertificate () != null))
        {
          try
            {
              // The rendered page has a certificate.
              SslCertificate cert = v.getCertificate ();
              this.browser.setCertificate (cert);
              v.getCertificate ().toString ();
              this.browser.setSslIconVisible (true);
              secure = true;
            }
          catch (Exception x)
            {
              FirebaseAnalytics analytics = Analytics.analytics;
            }
        }
    }
  if (!secure && (this.browser.currentTabIndex () == this.tabIndex))
    {
      this.browser.setCertificate (null);
      this.browser.setSslIconVisible (false);
    }
  if (this.browser.currentTabIndex () == this.tabIndex)
    {
      this.browser.hideProgress ();
      // After a search load finishes, navigationHandled is cleared early instead of waiting for
      // the three-second timer, so the next page start can record history.
      if (this.handlingQuery)
        {
          this.browser.navigationHandled = false;
        }
      ShortcutRecord pending = this.pendingTab;
      if (pending != null)
        {
          int type = pending.type;
          // Only records of type 5 or 6 with source 2 receive the finished page's title.
          if ((((type == 5) && (pending.source == 2))
          ||  ((type == 6) && (pending.source == 2)))
          && (v != null))
            {
              String title = v.getTitle ();
              this.pendingTab.title = title;
            }
        }
      this.browser.updateNavButtons ();
    }
}
@Override public boolean shouldOverrideUrlLoading (WebView v, final String url)
{
boolean b = true;

  // Any URL starting with "http", so both http and https, stays in the WebView by returning false.
  if (url.startsWith ("http"))
    {
      b = false;
    }
  else
    {
      // Hand the url to an app that can view it, if there is one.
      Uri intentUri = Uri.parse (url);
      final PackageManager pm = this.browser.getPackageManager ();
      // Other schemes, such as tel: or mailto:, go to an app that resolves a browsable VIEW
      // intent; returning true stops the WebView from loading them.
      Intent intent = new Intent (Intent.ACTION_VIEW).setData (intentUri).addCategory (Intent.CATEGORY_BROWSABLE);
      if (intent.resolveActivity (pm) != null)
        {
          this.browser.startActivity (intent);
          b = true;
        }
      else if (url.startsWith ("intent:"))
        {
          Intent i = null;
          try
            {
              // An intent: URL that fails to parse leaves i null; nothing opens and the method
              // still returns true.
              i = Intent.parseUri (url, Intent.URI_INTENT_SCHEME);
            }
          catch (URISyntaxException x) {}
          if (i != null)
            {
              // Only let the page reach activities that accept browsable links.
              i.addCategory (Intent.CATEGORY_BROWSABLE);
              // Clearing the component and selector removes any explicit target named in the URL,
              // so resolution goes only through intent filters.
              i.setComponent (null);
              i.setSelector (null);
              if (i.resolveActivity (this.browser.getPackageManager ()) == null)
                {
                  // No app for the intent: use its fallback url, else open its store page.
                  String fallbackUrl = i.getStringExtra ("browser_fallback_url");
                  // Only an http or https fallback is loaded, in the browser's WebView; any other
                  // or missing fallback leads to the store lookup for the intent's package.
                  if ((fallbackUrl != null) && (fallbackUrl.startsWith ("http://") || fallbackUrl.startsWith ("https://")))
                    {
                      this.browser.webView.loadUrl (fallbackUrl);
                    }
                  else
                    {
                      Intent market = new Intent (Intent.ACTION_VIEW)
                        .setData (Uri.parse ("market://details?id=" + i.getPackage ()));
                      if (market.resolveActivity (pm) != null)
                        {
                          this.browser.startActivity (market);
                        }
                    }
                }
              else
                {
                  try
                    {
                      // startActivity can still throw, for example ActivityNotFoundException or
                      // SecurityException; the failure becomes a load-error toast.
                      this.browser.startActivity (i);
                    }
                  catch (Exception x)
                    {
                      Toast.makeText (this.browser, R.string.dela_browser_load_error, Toast.LENGTH_LONG).show ();
                    }
                }
            }
          // Every non-http URL is consumed here, even when no app handled it, so the WebView never
          // loads it itself.
          b = true;
        }
    }
  return (b);
}

/**
 * Used only as a view to post the delayed reset of navigationHandled.
 */
public final EditText urlField;
public final DelaBrowser browser;
/**
 * Index of the tab this client serves; starts at 0 and is compared with browser.currentTabIndex()
 * by the page and error callbacks.
 */
public int tabIndex;

/**
 * Record created by the latest non-search page start and titled in onPageFinished; null after a
 * search.
 */
public ShortcutRecord pendingTab;
/**
 * True while the current load came from a search URL.
 */
public boolean handlingQuery;

public TabState (DelaBrowser browser, EditText urlField, DelaSslState sslState)
{
super ();
this.browser = browser;
this.urlField = urlField;
this.tabIndex = 0;
this.pendingTab = null;
this.handlingQuery = false;
}
@Override public void doUpdateVisitedHistory (WebView view, String url, boolean isReload)
{
// This and the other bare overrides below only call the WebViewClient defaults; the
// client-certificate request calls super only on API 21 and later.
super.doUpdateVisitedHistory (view, url, isReload);
}
@Override public void onFormResubmission (WebView view, Message dontResend, Message resend)
{
super.onFormResubmission (view, dontResend, resend);
}
@Override public void onLoadResource (WebView view, String url)
{
super.onLoadResource (view, url);
}

@Override public void onReceivedClientCertRequest (WebView view, ClientCertRequest request)
{
if (Build.VERSION.SDK_INT >= 21)
  {
    super.onReceivedClientCertRequest (view, request);
  }
}
@Override public void onReceivedError (WebView view, WebResourceRequest request, WebResourceError error)
{
// The newer error callback acts only for main-frame requests of the current tab, so a failed image
// or script does not replace the page; a null error shows an empty description.
boolean b = (this.tabIndex == this.browser.currentTabIndex ()) && (request != null) && request.isForMainFrame ();
  if (b)
    {
        String desc = error != null ? error.getDescription ().toString () : "";
        int code = error != null ? error.getErrorCode () : 0;
        String url = request.getUrl ().toString ();
        this.browser.showLoadError (desc, url);
    }
}
@Override public void onReceivedHttpAuthRequest (WebView view, HttpAuthHandler handler, String host, String realm)
{
super.onReceivedHttpAuthRequest (view, handler, host, realm);
}
@Override public void onReceivedLoginRequest (WebView view, String realm, String account, String args)
{
super.onReceivedLoginRequest (view, realm, account, args);
}
@Override public void onReceivedSslError (WebView view, SslErrorHandler handler, SslError error)
{
// The default WebViewClient behaviour cancels the load on an SSL error.
super.onReceivedSslError (view, handler, error);
}
@Override public void onScaleChanged (WebView view, float oldScale, float newScale)
{
super.onScaleChanged (view, oldScale, newScale);
}
@Override public void onUnhandledKeyEvent (WebView view, KeyEvent keyEvent)
{
super.onUnhandledKeyEvent (view, keyEvent);
}
@Override public boolean shouldOverrideKeyEvent (WebView view, KeyEvent event)
{
return (super.shouldOverrideKeyEvent (view, event));
}
}
