/*
 * Applies fetched suggestions on the UI thread. An empty query clears and hides the list;
 * otherwise the adapter gets the results, or a one-row fallback when there are none, and the list
 * is shown. The view is invalidated in both cases.
 */
package com.mirolix.entrypoint;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SuggestionUpdateTask implements Runnable {
    public final SuggestionFetchTask task;
    public final List results;

    public SuggestionUpdateTask(SuggestionFetchTask task, List results) {
        this.task = task;
        this.results = results;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(task.query)) {
            task.suggestions.suggestionAdapter.setItems(new ArrayList<String>());
            task.suggestions.hide();
        } else {
            if (!results.isEmpty()) {
                task.suggestions.suggestionAdapter.setItems(results);
            } else {
                // no suggestions: offer the typed text itself
                List<String> fallback = new ArrayList<>();
                fallback.add(task.query);
                task.suggestions.suggestionAdapter.setItems((List) fallback);
            }
            task.suggestions.show();
        }
        task.suggestions.invalidate();
        results.size();
    }
}
