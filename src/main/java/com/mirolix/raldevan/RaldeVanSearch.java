/*
 * Builds a search bar by inflating a layout into this RelativeLayout, finding the text box and two
 * image buttons, and handing this view to each listener object so they can reach its fields. A
 * text watcher swaps the two buttons: any edit shows the clear button, and text that trims to
 * empty brings the submit button back. The watcher is built by setTextWatcher and then registered,
 * so that call has to come before addTextChangedListener.
 */
package com.mirolix.raldevan;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mirolix.launcher.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.util2.Analytics;
import app.util2.ViewUtils;

import app.raldevan.actions.SearchFocusChangeListener;
import app.raldevan.actions.SearchTextClickListener;
import app.raldevan.actions.SearchSubmitClickListener;
import app.raldevan.actions.SearchEditorActionListener;
import app.raldevan.actions.SearchClearTextListener;

public class RaldeVanSearch extends RelativeLayout {
    public Context context;
    public View contentView;
    public EditText searchBox;
    public ImageView searchButton, clearButton;
    public RaldeVan raldeVan;
    public TextWatcher textWatcher;
    public boolean categoryInited;

    public RaldeVanSearch(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Setup handlers
        FirebaseAnalytics analytics = Analytics.analytics;

        // Inflate the layout
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a non-null root, inflate attaches the layout to this view and returns the root, so
        // contentView is this view and the lookups below search the inflated children.
        contentView = inflater.inflate(R.layout.fragment_raldevan_search, this);
        searchBox = (EditText) findViewById(R.id.raldevan_search_box);
        searchButton = (ImageView) findViewById(R.id.raldevan_search_button);
        clearButton = (ImageView) findViewById(R.id.raldevan_search_clear_button);
        categoryInited = false;

        // Setup text box text watcher
        setTextWatcher(searchBox);

        // Setup listeners
        searchBox.addTextChangedListener(textWatcher);
        searchBox.setOnFocusChangeListener(new SearchFocusChangeListener(this));
        searchBox.setOnClickListener(new SearchTextClickListener(this));
        searchButton.setOnClickListener(new SearchSubmitClickListener(this));
        searchBox.setOnEditorActionListener(new SearchEditorActionListener(this));
        clearButton.setOnClickListener(new SearchClearTextListener(this));

        // Setup defaults
        contentView.requestFocus();
        hideKeyboard();
        // Starting state matches an empty box: submit visible, clear hidden.
        searchButton.setVisibility(VISIBLE);
        clearButton.setVisibility(INVISIBLE);
    }

    public void hideKeyboard() {
        EditText searchBox = this.searchBox;
        if (searchBox != null) ViewUtils.hideKeyboard(searchBox);
    }

    public void setCategoryInited(boolean categoryInited) {
        this.categoryInited = categoryInited;
    }

    /**
     * Joins the localized label, one space and the given text. Setting the text fires the watcher,
     * so a non-blank result shows the clear button.
     */
    public void setSearchResultsText(String resultsText) {
        String text = context.getResources().getString(R.string.raldevan_search_results_str) + " " + resultsText;
        searchBox.setText(text);
    }

    public void setTextWatcher(EditText searchText) {
        textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Empty text shows the search button again
                if (s == null || s.toString().trim().isEmpty()) {
                    clearButton.setVisibility(INVISIBLE);
                    searchButton.setVisibility(VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before every edit, deletions included, so clear shows first;
                // afterTextChanged then restores submit if the edit left blank text. For example,
                // deleting the last character or leaving only "  " ends with submit visible.
                clearButton.setVisibility(VISIBLE);
                searchButton.setVisibility(INVISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
    }
}
