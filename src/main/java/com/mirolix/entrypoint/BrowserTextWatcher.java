/*
 * Keeps the browser's address bar buttons and suggestions in step with typing. Before each edit it
 * shows the clear button and hides search and refresh. After the edit it either starts a
 * suggestion lookup for the trimmed text or, when the text is blank, restores the search overlay
 * with only the search button visible. Every callback does nothing while the browser's
 * suppressSslUpdate flag is set, so code that sets that flag first can change the text without
 * these side effects.
 */
package com.mirolix.entrypoint;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Text changed handler.
 */
public class BrowserTextWatcher implements TextWatcher {
    public final DelaBrowser browser;
    @Override
    public void afterTextChanged(Editable s) {
        if (!this.browser.suppressSslUpdate) {
            // A lookup still running for older text is interrupted and dropped before any new one
            // starts, including when the text becomes blank.
            if (this.browser.suggestionThread != null) {
                this.browser.suggestionThread.interrupt();
                this.browser.suggestionThread = null;
            }
            if (s != null && !s.toString().trim().isEmpty()) {
                this.browser.showSearchIcon();
                String query = s.toString().trim();
                this.browser.startSuggestions(query);
                this.browser.preSearchView.getClass();
                this.browser.reactiveSuggestions.show();
            } else {
                this.browser.showSearchOverlay();
                this.browser.clearButton.setVisibility(View.INVISIBLE);
                this.browser.refreshButton.setVisibility(View.INVISIBLE);
                this.browser.searchButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!this.browser.suppressSslUpdate) {
            this.browser.clearButton.setVisibility(View.VISIBLE);
            this.browser.searchButton.setVisibility(View.INVISIBLE);
            this.browser.refreshButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public BrowserTextWatcher(DelaBrowser browser) {
        this.browser = browser;
    }
}
