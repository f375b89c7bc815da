/*
 * Shows a suggestions panel with two grids, text autosuggestions on top and matching apps below,
 * each fed by its own adapter. The page currently shown by the main activity's pager decides what
 * happens: only page index 1 fills the text suggestions, while pages 0 and 2 hide the panel.
 * setApps shows or hides the app section and grows the autosuggest grid by the app grid's height
 * when there are no apps, using heights read from the layout at construction. Touches on the
 * scroll area and move events anywhere in the view focus the search box.
 */
package com.mirolix.entrypoint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.mirolix.launcher.R;
import com.mirolix.modules.PreSearchView;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.ui.PreSearchAdapter;
import app.ui.SearchAppAdapter;

import app.util2.Analytics;

import app.ui2.SuggestionItemClickListener;

import app.browser.LauncherEntity;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.browser.SuggestionLimits;

import java.util.ArrayList;
import java.util.List;

public class DelaSuggestionView extends RelativeLayout {

    public static final String TAG = DelaSuggestionView.class.getName();

    public final Context context;
    public PreSearchAdapter autosuggestAdapter;
    public SearchAppAdapter appSuggestionAdapter;
    public LinearLayout rootContainer;
    public View autosuggestSection;
    public View separatorLine;
    public GridView autosuggestList;
    public View appListContainer;
    public PreSearchView preSearchView;

    /**
     * Layout heights read once at construction, so setApps can restore or add them up; reading
     * them later would return the heights setApps already changed.
     */
    public int autosuggestHeight;
    public int appSuggestionHeight;

    public DelaSuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.fragment_dela_full_suggestions_page, this);
        rootContainer = findViewById(R.id.dela_suggestion_view_root_cntr);
        ScrollView scroll = findViewById(R.id.dela_reactive_suggestion_view);
        autosuggestSection = findViewById(R.id.dela_launcher_autosuggest_section_container);
        appListContainer=findViewById(R.id.dela_app_list_view_cntr);
        autosuggestList = (GridView) findViewById(R.id.dela_launcher_autosuggest_listview);
        GridView appList = findViewById(R.id.dela_launcher_app_suggestion_list);
        separatorLine = findViewById(R.id.dela_autosuggest_separating_line);

        scroll.setOnTouchListener(new TouchDismissListener());

        autosuggestHeight=autosuggestList.getLayoutParams().height;
        appSuggestionHeight=appList.getLayoutParams().height;

        autosuggestAdapter = new PreSearchAdapter(getContext());
        appSuggestionAdapter = new SearchAppAdapter(getContext());

        autosuggestList.setAdapter(autosuggestAdapter);
        appList.setAdapter(appSuggestionAdapter);
        appList.setOnItemClickListener(new SuggestionItemClickListener(this));
        // Starts hidden, and with empty lists when page 1 is shown.
        refresh();
    }

    /**
     * Returns null when the main activity is not running; callers then do nothing.
     */
    private DelaPages getViewPager() {
        DelaMain main = HomeScreenManager.activity;
        if (main != null) return main.pages;
        return null;
    }

    /**
     * For example with an autosuggest height of 300 and an app height of 200, no apps gives a 500
     * high autosuggest grid and any apps give 300. Only non-empty input makes the panel visible.
     */
    public void setApps(List<LauncherEntity> apps) {
        final ViewGroup.LayoutParams layout = autosuggestList.getLayoutParams();
        autosuggestList.requestLayout();

        // With no apps, the app list is hidden and the autosuggest list is set to its original
        // height plus the app list height.
        if((null == apps)|| (apps.size() == 0)) {
            separatorLine.setVisibility(GONE);
            appListContainer.setVisibility(GONE);

            layout.height=autosuggestHeight+appSuggestionHeight;
            autosuggestList.setLayoutParams(layout);
        }
        else {
            separatorLine.setVisibility(VISIBLE);
            appListContainer.setVisibility(VISIBLE);
            // Non-empty input resets the autosuggest list to its original height before showing
            // the view.
            layout.height=autosuggestHeight;
            autosuggestList.setLayoutParams(layout);
            show();

            // Passes only the first maxApps items; subList is a view backed by the caller's list.
            if (SuggestionLimits.maxApps < apps.size()) {
                appSuggestionAdapter.addItems(apps.subList(0, SuggestionLimits.maxApps));
            } else {
                appSuggestionAdapter.addItems(apps);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Move gestures focus the search box, and the event is still passed on so scrolling keeps
        // working.
        if (ev.getAction() == MotionEvent.ACTION_MOVE)
            HomeUtils.focusSearchBox(context);
        return super.dispatchTouchEvent(ev);
    }

    public void setAutosuggestions(List<String> apps) {
        final DelaPages pager = getViewPager();
        if (null == pager) return;

        // Switches on the page position: 0 and 2 hide the panel, 1 hands the strings to the
        // autosuggest adapter, and other values change nothing.
        switch (pager.getCurrentItem().ordinal()) {
            case 0:
            case 2: {
                hide();
                break;
            }
            case 1: {
                autosuggestAdapter.setItems(apps);
                break;
            }
            default: {
                FirebaseAnalytics firebaseAnalytics = Analytics.analytics;
            }
        }
    }

    /**
     * Always hides first; on page 1 it then clears both lists. Clearing apps with an empty list
     * also grows the autosuggest grid and leaves the panel hidden, since only setApps with items
     * calls show.
     */
    public void refresh() {
        hide();
        final DelaPages pager = getViewPager();
        if (null == pager) return;
            if (pager.getCurrentItem().ordinal() == 1) {
                setAutosuggestions(new ArrayList<String>());
                setApps(new ArrayList<LauncherEntity>());
            }
    }

    public void hide() {
        rootContainer.setVisibility(INVISIBLE);
    }

    public void show() {
        rootContainer.setVisibility(VISIBLE);
    }

    public void setPreSearchView(PreSearchView preSearchView) {
        this.preSearchView = preSearchView;
    }

    /**
     * Consumes each touch on the scroll area after focusing the search box, so the scroll view's
     * own touch handling does not run.
     */
    public class TouchDismissListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            String tag = TAG;
            HomeUtils.focusSearchBox(context);
            return true;
        }
    }
}
