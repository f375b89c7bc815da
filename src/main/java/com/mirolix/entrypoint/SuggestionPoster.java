/*
 * Applies a finished suggestion fetch on the UI thread. It reads the pager and suggestion view
 * through LauncherSearch's static helpers and does nothing if either is missing. On page ordinals
 * 0 and 2 the suggestion view is hidden. On any other page a non-empty query fills the view with
 * the fetched list, or with the query itself when that list is empty, then shows it and hides the
 * clock.
 */
package com.mirolix.entrypoint;


import app.browser.HomeScreenManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.data.ColumnValues;

/**
 * Shows fetched suggestions in the suggestion view on the UI thread.
 */
public class SuggestionPoster implements Runnable {
    public final SuggestionFetcher fetcher;
    public final List results;
    @Override
    public void run() {
        DelaPages pagesView = LauncherSearch.getPagesView();
        DelaSuggestionView suggestionsView = LauncherSearch.getSuggestionsView();
        if (pagesView != null && suggestionsView != null) {
            ColumnValues.PageType pageType = pagesView.getCurrentItem();
            DelaMain main = HomeScreenManager.activity;
            WeakReference<LauncherSearch> instance = LauncherSearch.instance;
            int pageIndex = pageType.ordinal();
            // The page is read when this runs, not when the fetch started, so a switch to page 0
            // or 2 during the fetch hides the view.
            if (pageIndex != 0 && pageIndex != 2) {
                if (fetcher.query != null && !fetcher.query.isEmpty()) {
                        if (!results.isEmpty()) {
                            suggestionsView.setAutosuggestions(this.results);
                            suggestionsView.show();
                            if (main != null) {
                                main.setClockVisible(false);
                            }
                        } else {
                            // Example: query "abc" with an empty result list shows the single
                            // suggestion "abc".
                            ArrayList<String> websuggestionList = new ArrayList<>();
                            websuggestionList.add(fetcher.query);
                            suggestionsView.setAutosuggestions(websuggestionList);
                            suggestionsView.show();
                            if (main != null) {
                                main.setClockVisible(false);
                            }
                        }
                } else {
                    // An empty query clears the list but leaves the view's visibility as it was.
                    suggestionsView.setAutosuggestions(new ArrayList<String>());
                }
                results.size();
            } else {
                suggestionsView.hide();
            }
        }
    } // End of run
    public SuggestionPoster(SuggestionFetcher caller, List results) {
        this.fetcher = caller;
        this.results = results;
    }
}
