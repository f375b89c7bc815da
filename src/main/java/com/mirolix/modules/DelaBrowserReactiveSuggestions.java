/*
 * Shows search suggestions as an overlay: the constructor inflates the layout into this view and
 * places a PreSearchAdapter on its GridView. Dragging across the overlay hides the keyboard of
 * searchField, which the owner must assign because the constructor leaves it null. show and hide
 * switch the panel and its top separator together.
 */
package com.mirolix.modules;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import app.ui.PreSearchAdapter;
import app.util2.ViewUtils;

import com.mirolix.launcher.R;

public class DelaBrowserReactiveSuggestions extends RelativeLayout {

    public PreSearchAdapter suggestionAdapter;
    public final Context context;
    public View topSeparator;
    public EditText searchField;

    public DelaBrowserReactiveSuggestions(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.fragment_dela_browser_reactive_suggestions, this, true);
        topSeparator = this.findViewById(R.id.dela_browser_autosuggest_top_separator);
        GridView list = findViewById(R.id.dela_browser_autosuggest_list);
        suggestionAdapter = new PreSearchAdapter(context);
        list.setAdapter(suggestionAdapter);
    }

    /**
     * Every move event hides the keyboard before normal dispatch, so scrolling the suggestions
     * dismisses it; the event is still delivered to the children.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_MOVE:
                ViewUtils.hideKeyboard(searchField);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void hide(){
        this.setVisibility(GONE);
        this.topSeparator.setVisibility(GONE);
    }

    /**
     * Both views are brought to the front so they draw above their siblings in the parent.
     */
    public void show(){
        this.bringToFront();
        this.setVisibility(VISIBLE);
        this.topSeparator.bringToFront();
        this.topSeparator.setVisibility(VISIBLE);
    }
}
