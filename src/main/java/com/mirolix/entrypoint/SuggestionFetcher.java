/*
 * Runs inside SearchQueryThread, off the UI thread. It fetches web suggestions for the query
 * through app.browser.SuggestionFetcher and, when a list comes back, posts a SuggestionPoster with
 * it to the activity's UI thread.
 */
package com.mirolix.entrypoint;

import android.app.Activity;
import android.text.TextUtils;


import app.browser.HomeScreenManager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Fetches web suggestions for a query and posts them to the UI thread.
 */
public class SuggestionFetcher implements Runnable {
    public final String query;
    public SuggestionFetcher(String query) {
        this.query = query;
    }
    @Override
    public void run() {
        List<String> results = null;
        if (!TextUtils.isEmpty(this.query)) {
            try {
                results = app.browser.SuggestionFetcher.fetchSuggestions(this.query);
            } catch (Exception e) {
                WeakReference<LauncherSearch> instance = LauncherSearch.instance;
                e.getMessage();
                e.toString();
            }
        }

        if (results != null) {
            Activity main = HomeScreenManager.activity;
            if (main != null)
                main.runOnUiThread(new SuggestionPoster(this, results));
        }
    }
} /* End of SuggestionFetcher */
