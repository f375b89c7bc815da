/*
 * Acts as the chrome client for one tab's web view in the browser activity, reacting to page
 * events. Progress and title events touch the shared activity views only when this tab is the
 * current one. Fullscreen video swaps contentView for videoContainer in onShowCustomView and swaps
 * back in onHideCustomView; customViewShowing, customViewContainer and customViewCallback carry
 * the state between those calls. A VideoView's prepared and completion events come back to this
 * same object. New windows get a new DelaWebView with its own instance of this class, and
 * geolocation and protected media permission requests are answered here.
 */
package com.mirolix.entrypoint;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.mirolix.launcher.R;

import app.ui.TabManager;

import app.util2.PermissionUtils;

import java.util.ArrayList;

import app.ui2.BrowserHomePage;
import app.ui2.TabState;

import app.browser.CancelClickListener;
import app.browser.ConfirmClickListener;
import app.raldevan.actions.NegativeButtonFocuser;
import app.browser.FavoriteStore;
import app.browser.HomeUtils;

/**
 * WebChromeClient that manages video fullscreen mode, progress bar updates,
 * JavaScript alerts, new windows and permission prompts.
 */
public class DelaSslState extends WebChromeClient
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Shown by getVideoLoadingProgressView and hidden again in onPrepared; when null, the
     * framework's default loading view is used and onPrepared has nothing to hide.
     */
    public final View loadingView;            // View for video loading spinner
    public final ViewGroup videoContainer;    // Container for fullscreen video view
    public final View contentView;            // Main content view, hidden during fullscreen video

    /**
     * Set by onShowCustomView and cleared by onHideCustomView, so a second hide, such as one from
     * onCompletion after the page already left fullscreen, does nothing.
     */
    public boolean customViewShowing;                    // Whether fullscreen video is active
    public DelaBrowser browser;       // Reference to main browser activity
    public TabState tab;
    public FrameLayout customViewContainer;       // Fullscreen video view container
    /**
     * Held only while fullscreen is showing and reset to null on hide.
     */
    public CustomViewCallback customViewCallback; // Callback to dismiss video fullscreen
    /**
     * Null unless a caller assigns it; each entry and exit of fullscreen is reported to it after
     * the views have been swapped.
     */
    public CustomViewListener customViewListener; // Listener notified of fullscreen state changes

    public interface CustomViewListener {
        void setFullscreen(boolean doFullscreen);
    }

    public DelaSslState(DelaBrowser browser, TabState tab, View contentView, ViewGroup videoContainer,
                           View loadingView) {
        this.browser = browser;
        this.tab = tab;
        this.contentView = contentView;
        this.videoContainer = videoContainer;
        this.loadingView = loadingView;
        this.customViewShowing = false;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true claims the file chooser request without opening any chooser.
        return true;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, GeolocationPermissions.Callback callback) {
        // The dialog appears only when the app lacks location permission, the activity exists and
        // FavoriteStore.saved is false; otherwise the site is answered straight away.
        if (!PermissionUtils.hasLocationPermission(browser) && browser != null && !FavoriteStore.saved) {
            if (!PermissionUtils.hasLocationPermission(browser)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(browser, R.style.dela_launcher_page_dialog_theme);
                builder.setTitle("");
                builder.setMessage(browser.getResources().getString(R.string.dela_permission_website_location_request))
                        .setCancelable(true)
                        .setPositiveButton(browser.getResources().getString(R.string.generic_yes), new ConfirmClickListener(browser))
                        .setNegativeButton(R.string.generic_no, new CancelClickListener());
                AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new NegativeButtonFocuser(null, dialog));
                // Show the prompt without dimming the page behind it
                Window window = dialog.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(attributes);
                dialog.show();
            } else {
                FavoriteStore.saved = true;
            }
        }
        // The site gets the location only while the browser holds the location permission, which
        // the dialog's Yes asks for; after No it is refused.
        callback.invoke(origin, PermissionUtils.hasLocationPermission(browser), false /* not retained */);
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // Background tabs also load pages, so only the current tab may move the single shared
        // progress bar.
        if (tab.tabIndex == browser.currentTabIndex()) {
            browser.progressBar.setProgress(progress);
        }

        super.onProgressChanged(view, progress);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);

        if (icon != null) {
            icon.getWidth();
            icon.getHeight();

            if (tab.pendingTab != null) {
                browser.getClass();
            }
        }
    }

    @Override
    public void onHideCustomView() {
        if (customViewShowing) {
            videoContainer.setVisibility(View.INVISIBLE);
            videoContainer.removeView(customViewContainer);
            contentView.setVisibility(View.VISIBLE);

            // The callback is skipped when its class name contains ".chromium."; any other
            // callback is told the view is gone so the web view can restore its own state.
            if (customViewCallback != null && !customViewCallback.getClass().getName().contains(".chromium.")) {
                customViewCallback.onCustomViewHidden();
            }

            // Clearing the state here makes repeated calls harmless and drops the references to
            // the fullscreen view.
            customViewShowing = false;
            customViewContainer = null;
            customViewCallback = null;

            if (customViewListener != null) {
                customViewListener.setFullscreen(false); // exits fullscreen
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);

        // Empty titles and titles from background tabs are ignored. With the home page expanded, a
        // title that HomeUtils does not report as an about URL, and isHomeActive false, the home
        // page is toggled.
        if (tab.tabIndex == browser.currentTabIndex() && !TextUtils.isEmpty(title)) {
            if (browser != null
                    && BrowserHomePage.expanded
                    && HomeUtils.isNotAboutUrl(title)
                    && !browser.isHomeActive()) {
                browser.toggleHomePage();
            }
        }
    }

    // Shows the loading view while the video loads, if one was given
    @Override
    public View getVideoLoadingProgressView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        } else {
            return super.getVideoLoadingProgressView();
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The requested orientation is ignored; both entry points share one handler.
        onShowCustomView(view, callback);
    }

    /**
     * Enters fullscreen mode for video playback.
     * Handles video views and HTML5 videos rendered in a SurfaceView.
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only handle FrameLayout views (video containers)
        if (!(view instanceof FrameLayout))
            return;

        FrameLayout frameLayout = (FrameLayout) view;
        // The focused child is read before the frame is moved into videoContainer, and it decides
        // which kind of video this is.
        View focusedChild = frameLayout.getFocusedChild();

        // A view that is not a FrameLayout has already returned without setting this state, so a
        // later onHideCustomView does nothing for it.
        this.customViewShowing = true;
        this.customViewContainer = frameLayout;
        this.customViewCallback = callback;

        // Replace content view with video container
        contentView.setVisibility(View.INVISIBLE);
        // MATCH_PARENT in both directions fills the container, which is made visible only after
        // the content is hidden.
        videoContainer.addView(this.customViewContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoContainer.setVisibility(View.VISIBLE);

        // Handle HTML5 video view
        if (focusedChild instanceof VideoView) {
            VideoView videoView = (VideoView) focusedChild;
            videoView.setOnPreparedListener(this);    // Hide loading spinner when ready
            videoView.setOnCompletionListener(this);  // Exit fullscreen when done
            videoView.setOnErrorListener(this);       // Exit fullscreen on error
        } else {
            // Handle a video embedded in the web page
            DelaWebView webView = browser.webView;

            // The script is injected only into the activity's current web view, only with
            // JavaScript enabled, and only when the focused child is a SurfaceView.
            if (webView != null && webView.getSettings().getJavaScriptEnabled() && focusedChild instanceof SurfaceView) {
                // Inject JavaScript to listen for video end and notify exit fullscreen
                String js = "javascript:";
                // Redeclaring a var in JavaScript keeps its existing value, so
                // _ytrp_html5_video_last survives repeated injections and the first video element
                // gets its ended listener only once, however often fullscreen is entered.
                js += "var _ytrp_html5_video_last;";
                js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                js += "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {";
                js += "_ytrp_html5_video_last = _ytrp_html5_video;";
                js += "function _ytrp_html5_video_ended() {";
                js += "_DelaWebView.notifyVideoEnd();"; // Notify the JavaScript interface
                js += "}";
                js += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);";
                js += "}";
                webView.loadUrl(js);
            }
        }

        if (customViewListener != null) {
            customViewListener.setFullscreen(true); // Enters fullscreen
        }
    }

    // Called when video finishes playing naturally
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Reuses the normal exit path, which also resets the state and notifies the listener.
        onHideCustomView();
    }

    // Called if the video fails to play; returning false leaves the error to the player's default handling
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    // Called when video is ready to play - hide the loading spinner
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The alert text becomes a long toast and the result is confirmed at once, so page script
        // blocked on alert() resumes without waiting for the user; returning true keeps the web
        // view from showing its own dialog.
        Toast.makeText(browser, message, Toast.LENGTH_LONG).show();
        result.confirm();
        return true;
    }

    // Opens the requested window in a new web view after a short delay
    @Override
    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, final Message resultMsg) {
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                DelaBrowser activity = DelaSslState.this.browser;
                Message message = resultMsg;
                // A null resultMsg leaves nothing to answer, so no view is created.
                if (message != null) {
                    DelaWebView popupView = new DelaWebView(activity);
                    ViewGroup parent = (ViewGroup) activity.webView.getParent();
                    ArrayList<TabManager.TabEntry> pages = activity.tabManager.getTabs();
                    // With at least one tab open, the popup copies the layout params of the first
                    // tab's web view.
                    if (pages.size() > 0) {
                        popupView.setLayoutParams(pages.get(0).webView.getLayoutParams());
                    }
                    activity.previousWebView = popupView;
                    TabState client = new TabState(activity, activity.queryTextBox, null);
                    // The popup gets its own client pair, a TabState and a DelaSslState with no
                    // loading view, so its events flow through the same code as a tab's.
                    DelaSslState chromeClient = new DelaSslState(activity, activity.webViewClient,
                            activity.rootView, activity.fullScreenVideoLayout, null);
                    popupView.setWebChromeClient(chromeClient);
                    popupView.setWebViewClient(client);
                    DelaWebView.browser = activity;
                    popupView.setDownloadListener(activity.downloadListener);
                    parent.addView(popupView);
                    activity.addPopupWebView(popupView, chromeClient, client);
                    ((WebView.WebViewTransport) message.obj).setWebView(popupView);
                    // Passing the view through WebViewTransport and sending the message back hands
                    // the new window to the page that asked for it.
                    message.sendToTarget();
                }
            }
        }, 500L);
        // The return value tells the web view whether a window will be supplied; it follows
        // userGesture, while the view itself is built on a Handler 500 ms later.
        return userGesture;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // A null request goes to the default handler unchanged.
        if (request == null) {
            super.onPermissionRequest(request);
            return;
        }
        String[] resources = request.getResources();
        if (resources != null && resources.length > 0) {
            boolean isAccept = false;
            // The scan stops at the first protected media ID found.
            for (int i = 0; i < resources.length; i++) {
                if (PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID.equals(resources[i])) {
                    isAccept = true;
                    break;
                }
            }
            if (isAccept) {
                // Only the protected media resource is granted, even if the request also listed
                // others; a request without it falls through to the default handling, which denies
                // it.
                request.grant(new String[] {PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID});
                return;
            }
        }
        super.onPermissionRequest(request);
    }

}
