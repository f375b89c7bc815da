/*
 * Extends the platform WebView with switches for mixed content and cookies, and registers a
 * JavaScript bridge named _DelaWebView just before the first load through any of the four load
 * methods. The bridge lets page script report that a video ended; the report is moved to the main
 * thread and hides the custom view of the shared static browser's chrome client. Setting a chrome
 * client also turns JavaScript on.
 */
package com.mirolix.entrypoint;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Map;

public class DelaWebView extends WebView {

    /**
     * Shared by all instances and read only by the bridge; it is not assigned in this class, and
     * while it is null video-end reports do nothing.
     */
    public static DelaBrowser browser;

    /**
     * Keeps the bridge from being added more than once per view, however many loads happen.
     */
    public boolean jsInterfaceAdded = false;

    public void setMixedContentAllowed(boolean set) {
        WebSettings settings = getSettings();

        // Mixed content mode exists only from API 21; older versions keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(set ? WebSettings.MIXED_CONTENT_ALWAYS_ALLOW : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    public DelaWebView(Context context) {
        super(context);
    }

    public DelaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DelaWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void addJsInterfaceOnce() {
        if (!jsInterfaceAdded) {
            addJavascriptInterface(new VideoEndBridge(), "_DelaWebView");
            jsInterfaceAdded = true;
        }
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        addJsInterfaceOnce();
        super.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        addJsInterfaceOnce();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url) {
        addJsInterfaceOnce();
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        addJsInterfaceOnce();
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * CookieManager is process-wide, so this affects every web view in the app, not just this one.
     */
    public void setCookiesEnabled(boolean enabled) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(enabled);
    }

    public void setThirdPartyCookiesEnabled(boolean enabled) {
        // Third-party cookies are set per web view and only from API 21; on older versions the
        // call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(this, enabled);
        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // JavaScript is enabled on every call, whatever client is passed.
        getSettings().setJavaScriptEnabled(true);
        super.setWebChromeClient(client);
    }

    public static class VideoEndBridge {
        @JavascriptInterface
        public void notifyVideoEnd() {
            // JavaScript interface methods run on a web view background thread, so the view call
            // is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Both the browser and its chrome client are checked when the task runs, since
                    // either may be null then.
                    if (DelaWebView.browser != null && DelaWebView.browser.webChromeClient != null) {
                        DelaWebView.browser.webChromeClient.onHideCustomView();
                    }
                }
            });
        }
    }
}
