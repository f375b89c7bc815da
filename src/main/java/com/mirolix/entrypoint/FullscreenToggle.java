/*
 * Switches the browser window in or out of fullscreen for the SSL state's custom view callback by
 * setting or clearing two window flags, writing the attributes back, then giving the decor view
 * system UI visibility 1 or 0.
 */
package com.mirolix.entrypoint;

import android.view.View;
import android.view.WindowManager;

/**
 * Fullscreen toggler
 */
public class FullscreenToggle implements DelaSslState.CustomViewListener {
    public final DelaBrowser browser;

    public FullscreenToggle(DelaBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void setFullscreen(boolean doFullscreen) {
        View rootView;
        int uiMode;
        if (doFullscreen) {
            WindowManager.LayoutParams attrs = this.browser.getWindow().getAttributes();
            attrs.flags |= 1024;
            attrs.flags |= 128;
            this.browser.getWindow().setAttributes(attrs);
            rootView = this.browser.getWindow().getDecorView();
            uiMode = 1;
        } else {
            WindowManager.LayoutParams attrs = this.browser.getWindow().getAttributes();
            // -1025 equals ~1024 and -129 equals ~128, so these clear exactly the bits the other
            // branch sets and leave every other flag unchanged.
            attrs.flags &= -1025;
            attrs.flags &= -129;
            this.browser.getWindow().setAttributes(attrs);
            rootView = this.browser.getWindow().getDecorView();
            uiMode = 0;
        }
        rootView.setSystemUiVisibility(uiMode);
    }
}
