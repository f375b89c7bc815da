/*
 * Runs a settings screen that sets the column count for one of three launcher pages: home,
 * contacts and all apps. onCreate loads each page's stored count and copies up to 30 entities per
 * page from HomeScreenManager into local lists, which feed a live preview grid. The page dropdown,
 * the minus and plus buttons, the set-all toggle, save and cancel are each handled by a separate
 * listener class that is given this activity. Those listeners can reach the public fields and call
 * updateCountViews and updateGrid. The save button starts disabled, and onBackPressed reads its
 * enabled state to decide whether to prompt before leaving.
 */
package com.mirolix.entrypoint;

import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.mirolix.launcher.R;
import com.mirolix.modules.DelaEntityView;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.ui.AppGridAdapter;
import app.ui.DisplayUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.util2.Analytics;
import app.util2.ViewUtils;
import app.util2.WallpaperUtils;

import app.ui2.GridCountApplyClickListener;
import app.ui2.GridCountClickListener;
import app.ui2.GridCountDecrementListener;
import app.ui2.GridCountSelectListener;
import app.ui2.GridCountToggleListener;
import app.ui2.SaveGridCountListener;

import app.browser.HomeScreenManager;
import app.browser.LauncherEntity;
import app.browser.HomeUtils;

import java.util.ArrayList;
import java.util.HashMap;

import app.data.ColumnValues.PageType;

public class DelaSettingsSetGridCountActivity extends AppCompatActivity {
    public Spinner screenDropdown;
    public ImageView setAllCheckbox;
    public TextView setAllCheckboxText;
    public TextView curCountText;
    public ImageButton decreaseButton;
    public ImageButton increaseButton;
    public Button saveButton;
    public Button cancelButton;
    /**
     * Preview grid that updateGrid refills with a new adapter and column count each time it runs.
     */
    public DelaEntityView previewGrid;
    /**
     * Column counts per page, read in onCreate from HomeUtils.getNumColumns with its flag set to
     * false.
     */
    public int homeCount;
    public int contactsCount;
    public int allAppsCount;
    /**
     * PageType value of the page being edited, decoded by PageType.fromValue in getCurrentCount
     * and updateGrid; until something assigns it, it holds the int default 0.
     */
    public int selectedScreen;
    public ArrayList<LauncherEntity> homeList;
    public ArrayList<LauncherEntity> contactsList;
    public ArrayList<LauncherEntity> allAppsList;
    /**
     * Set-all state, loaded from whether a non-zero column count is stored for the flag-true Home
     * lookup.
     */
    public boolean allSetChecked;
    /**
     * True when no scaled wallpaper could be made for the preview; it is passed to every
     * AppGridAdapter that updateGrid builds.
     */
    public boolean noPreview;
    /**
     * Stored column count that means the set-all value is not set; any other stored value checks
     * the set-all box.
     */
    public static final int UNSET_VALUE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.logIntEvent("mirolix_new_activity", "activity_start", 10);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dela_settings_set_grid_count);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception ignored) {
            // A failure to lock the screen to portrait is swallowed, so the screen still opens.
            FirebaseAnalytics firebaseAnalytics = Analytics.analytics;
        }
        screenDropdown = findViewById(R.id.dela_settings_set_grid_count_screen_dropdown);
        setAllCheckbox = findViewById(R.id.dela_settings_set_grid_count_set_all_checkbox);
        curCountText = findViewById(R.id.dela_settings_set_grid_count_cur_count_text);
        decreaseButton = findViewById(R.id.dela_settings_set_grid_count_decrease_button);
        increaseButton = findViewById(R.id.dela_settings_set_grid_count_increase_button);
        setAllCheckboxText = findViewById(R.id.dela_settings_set_grid_count_set_all_checkbox_text);
        saveButton = findViewById(R.id.dela_settings_set_grid_count_save_button);
        cancelButton = findViewById(R.id.dela_settings_set_grid_count_cancel_button);
        previewGrid = findViewById(R.id.dela_settings_set_grid_count_preview_grid);
        TextView previewText = findViewById(R.id.dela_settings_set_grid_count_preview_text);

        // Save stays disabled until there is something to save; onBackPressed relies on this
        // state.
        saveButton.setEnabled(false);
        cancelButton.setEnabled(true);

        DelaMain activity = HomeScreenManager.activity;
        int minSize = getResources().getDimensionPixelSize(R.dimen.dela_launcher_settings_set_grid_count_preview_size);

        int actionSize = getResources().getDimensionPixelSize(R.dimen.dela_launcher_settings_action_bar_height);
        int gap = getResources().getDimensionPixelSize(R.dimen.dela_launcher_settings_grid_count_title_gap);

        // the preview gets the longer screen side minus the action bar and three gaps, capped at its preferred size
        Point size = DisplayUtils.getSize(getWindowManager().getDefaultDisplay());
        // Worked example, assuming a 1080x2340 display, a 150 px action bar, 40 px gaps and a 900
        // px preferred size: 2340 - 150 - 120 = 2070, so the preview is 900 px.
        int height = size.x > size.y ? size.x : size.y;
        int displayHeight = height - actionSize;
        displayHeight = displayHeight - gap - gap - gap;
        int previewSize = displayHeight > minSize ? minSize : displayHeight;
        Drawable previewWallpaper = WallpaperUtils.getScaledWallpaper(this, previewSize);
        previewGrid.setBackground(previewWallpaper);
        noPreview = previewWallpaper == null;
        // This label depends on whether the main launcher activity exists, not on whether the
        // wallpaper loaded.
        previewText.setText(activity == null ? R.string.dela_generic_no_preview_available_str : R.string.dela_generic_preview_str);
        saveButton.setAllCaps(false);
        cancelButton.setAllCaps(false);
        HomeUtils.underlineText(this, setAllCheckboxText, true);

        // The action bar uses a custom inflated view, so the title, home and up options are all
        // switched off below.
        ViewGroup actionView = (ViewGroup) getLayoutInflater().inflate(R.layout.fragment_delamain_settings_action_bar, null);
        ImageView icon = actionView.findViewById(R.id.dela_launcher_settings_action_bar_image);
        if(icon != null) {
            Drawable iconDrawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.mirolix_settings_adaptive, getTheme());
            if(iconDrawable != null) {

                iconDrawable = HomeUtils.applyIconShape(this, iconDrawable, 5);
                // The shaped icon is used only if applyIconShape returns non-null; otherwise the
                // layout's own image stays.
                if(iconDrawable != null) icon.setImageDrawable(iconDrawable);

            }

        }
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(actionView);

        }

        ((TextView) actionView.findViewById(R.id.dela_launcher_settings_action_bar_title_str)).setText(R.string.dela_settings_actions_set_app_count_str);

        String[] screenNames = getResources().getStringArray(R.array.dela_launcher_generic_screen_names);

        ArrayAdapter<String> pageAdapter = new ArrayAdapter<>(this, R.layout.item_delamain_settings_preview_dropdown_list, screenNames);
        pageAdapter.setDropDownViewResource(R.layout.item_delamain_settings_screen_name_dropdown_view);
        screenDropdown.setAdapter(pageAdapter);

        // These counts are read before updateCountViews so that the first display shows stored
        // values.
        homeCount = HomeUtils.getNumColumns(this, PageType.Home, false);
        allAppsCount = HomeUtils.getNumColumns(this, PageType.AllApps, false);
        contactsCount = HomeUtils.getNumColumns(this, PageType.Contacts, false);

        allSetChecked = HomeUtils.getNumColumns(this, PageType.Home, true) != UNSET_VALUE;

        if(allSetChecked) setAllCheckbox.setImageResource(R.drawable.ic_dela_checkbox_square_checked_header_color);
        else setAllCheckbox.setImageResource(R.drawable.ic_dela_checkbox_square_light_text_color);

        screenDropdown.setSelection(1);
        // Refreshes the count text and buttons from the current selectedScreen before any listener
        // is attached.
        updateCountViews();

        homeList = new ArrayList<>();
        contactsList = new ArrayList<>();
        allAppsList = new ArrayList<>();

        HomeScreenManager hManager = HomeScreenManager.getInstance();
        // Without the main activity or the manager instance, all three lists stay empty and the
        // preview shows no entities.
        if(HomeScreenManager.activity != null && hManager != null) {
            ArrayList<LauncherEntity> allApps = HomeScreenManager.getVisibleItems(false);
            HashMap<Integer, LauncherEntity> homeScreen = HomeScreenManager.dockSlots;
            if(allApps != null && allApps.size() > 0) {
                // Each preview list is capped at 30 entities; for example, 45 visible apps yield
                // the first 30.
                int c = allApps.size() < 30 ? allApps.size() : 30;
                for(int i = 0; i < c; i++) allAppsList.add(allApps.get(i));
            }

            loadContacts();

            int count = 0;
            // Slots are looked up by integer key from 0 to size - 1, so only slots whose keys fall
            // in that range are picked up. Empty keys are skipped, and collection stops after 30
            // entries.
            for(int i = 0; i < homeScreen.size(); i++) {
                final LauncherEntity entry = homeScreen.get(i);
                if(entry != null) {
                    homeList.add(entry);
                    count++;
                    if(count >= 30) break;
                }
            }
        }

        // The listener is attached after the lists exist, because updateGrid reads them.
        screenDropdown.setOnItemSelectedListener(new GridCountSelectListener(this));
        // Builds the first preview from the lists just filled.
        updateGrid();

        decreaseButton.setOnClickListener(new GridCountDecrementListener(this));
        increaseButton.setOnClickListener(new GridCountClickListener(this));

        GridCountToggleListener setAllCheckToggleClickListener = new GridCountToggleListener(this);
        setAllCheckbox.setOnClickListener(setAllCheckToggleClickListener);
        // The checkbox image and its label share one listener, so tapping either one toggles the
        // same state.
        setAllCheckboxText.setOnClickListener(setAllCheckToggleClickListener);

        saveButton.setOnClickListener(new SaveGridCountListener(this));
        cancelButton.setOnClickListener(new GridCountApplyClickListener(this));

    }

    /**
     * Appends up to 30 contact entities to contactsList, which must already exist. If the manager
     * or the main activity is missing, it returns without changes, and updateGrid can call it
     * again later.
     */
    public final void loadContacts() {
        final HomeScreenManager hManager = HomeScreenManager.getInstance();
        final DelaMain activity = HomeScreenManager.activity;
        if(hManager == null || activity == null) return;
        final ArrayList<LauncherEntity> contacts = hManager.getContactItems(this, false);
        if(contacts != null) {
            int c = contacts.size() < 30 ? contacts.size() : 30;
            for(int i = 0; i < c; i++) contactsList.add(contacts.get(i));
        }
    }

    /**
     * Returns the stored column count for the page in selectedScreen. Home and any value that
     * matches no listed case both yield homeCount.
     */
    public final int getCurrentCount() {
        int count = 0;
        switch(PageType.fromValue(selectedScreen)) {
            case Home:
            default:
                count = homeCount;
                break;
            case Contacts:
                count = contactsCount;
                break;
            case AllApps:
                count = allAppsCount;
                break;
        }
        return count;
    }

    /**
     * A count of 0 shows empty text. The allowed range is 4 to 15 columns: at 4 only plus is
     * enabled, at 15 only minus, and at 10 both are enabled.
     */
    public final void updateCountViews() {
        int count = getCurrentCount();
        curCountText.setText(count > 0 ? String.valueOf(count) : "");
        decreaseButton.setEnabled(count > 4);
        increaseButton.setEnabled(count < 15);
    }

    /**
     * Builds a new adapter over the chosen page's list and sets the grid's columns to that page's
     * count. Because the default case shares the Home branch, adapter is never null when
     * notifyDataSetChanged runs.
     */
    public final void updateGrid() {
        BaseAdapter adapter = null;
        PageType type = PageType.Home;
        int count = 0;
        switch(PageType.fromValue(selectedScreen)) {
            case Home:
            default:
                type = PageType.Home;
                adapter = new AppGridAdapter(this, homeList, type, homeCount, 2, true, false, noPreview, false, 3, false, null);
                count = homeCount;
                previewGrid.setNumColumns(count);
                break;
            case Contacts:
                type = PageType.Contacts;
                // Contacts missing in onCreate are fetched again the first time this page is
                // previewed.
                if(contactsList.size() == 0) loadContacts();
                adapter = new AppGridAdapter(this, contactsList, type, contactsCount, 2, true, false, noPreview, false, 3, false, null);
                count = contactsCount;
                previewGrid.setNumColumns(count);
                break;
            case AllApps:
                type = PageType.AllApps;
                adapter = new AppGridAdapter(this, allAppsList, type, allAppsCount, 2, true, false, noPreview, false, 3, false, null);
                count = allAppsCount;
                previewGrid.setNumColumns(count);
                break;
        }
        // The grid is configured for the page type before the adapter is attached.
        previewGrid.configure(null, type, true);
        previewGrid.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // An enabled save button means there are unsaved changes, so the save/cancel dialog is
        // shown instead of closing.
        if(saveButton.isEnabled()) HomeUtils.showSaveCancelDialog(this);
        else super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Drops the preview lists; loadContacts and updateGrid must not run after this point.
        allAppsList = null;
        contactsList = null;
        homeList = null;
        super.onDestroy();
    }

}
