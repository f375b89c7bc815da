/*
 * Fetches search suggestions for one query off the UI thread and hands the list back to the UI
 * thread. A failed or null fetch becomes an empty list, and SuggestionUpdateTask decides what to
 * show. Without a browser the suggestions are cleared and hidden directly.
 */
package com.mirolix.entrypoint;

import app.browser.SuggestionFetcher;

import com.mirolix.modules.DelaBrowserReactiveSuggestions;

import java.util.ArrayList;
import java.util.List;

public class SuggestionFetchTask implements Runnable {
    public final String query;
    public final DelaBrowser browser;
    public final DelaBrowserReactiveSuggestions suggestions;

    public SuggestionFetchTask(String query, DelaBrowser browser, DelaBrowserReactiveSuggestions suggestions) {
        this.query = query;
        this.browser = browser;
        this.suggestions = suggestions;
    }

    @Override
    public void run() {
        List<String> results = null;

        try {
            results = SuggestionFetcher.fetchSuggestions(query);
        } catch (Exception e) {
            e.getMessage();
            e.toString();
            results = null;
        }

        if (results == null) results = new ArrayList<>();

        final List<String> finalResults = results;

        if (browser != null) {
            // Results go through runOnUiThread because SuggestionUpdateTask changes the adapter
            // and the view.
            browser.runOnUiThread(new SuggestionUpdateTask(this, finalResults));
        } else {
            suggestions.suggestionAdapter.setItems(new ArrayList<String>());
            suggestions.hide();
        }
    }
}
