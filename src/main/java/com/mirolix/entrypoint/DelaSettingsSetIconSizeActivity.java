/*
 * Runs a settings screen that sets the icon size for one of three launcher pages: home, contacts
 * and all apps. onCreate loads each page's stored icon size and column count and copies up to 30
 * entities per page from HomeScreenManager for a preview grid. A five-column GridView backed by
 * IconSizeAdapter lists the size choices, and its selectedSize marks the current one. Separate
 * listener classes handle the page dropdown, the set-all toggle, save and cancel. They get this
 * activity and can use its public fields, updatePreview and updateIconSize. The save button starts
 * disabled, and onBackPressed reads its enabled state to decide whether to prompt before leaving.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.mirolix.launcher.R;
import com.mirolix.modules.DelaEntityView;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.ui.IconSizeAdapter;
import app.ui.AppGridAdapter;
import app.ui.DisplayUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.util2.Analytics;
import app.util2.ViewUtils;
import app.util2.WallpaperUtils;

import app.ui2.IconSizeSelectionListener;
import app.ui2.IconSizeToggleClickListener;
import app.ui2.IconSizeSaveClickListener;
import app.ui2.IconSizeBackClickListener;

import app.browser.HomeScreenManager;
import app.browser.LauncherEntity;
import app.browser.HomeUtils;

import java.util.ArrayList;
import java.util.HashMap;

import app.data.ColumnValues.PageType;

public class DelaSettingsSetIconSizeActivity extends AppCompatActivity {
    public Spinner screenDropdown;
    public ImageView setAllCheckbox;
    public TextView setAllCheckboxText;
    /**
     * Grid of size choices backed by iconAdapter.
     */
    public GridView listGrid;
    public DelaEntityView previewGrid;
    public Button saveButton;
    public Button cancelButton;
    /**
     * Size-choice adapter; updateIconSize writes the current page's size into its selectedSize.
     */
    public IconSizeAdapter iconAdapter;
    /**
     * PageType value of the page being edited, decoded with PageType.fromValue; until something
     * assigns it, it holds the int default 0.
     */
    public int selectedScreen;
    public int homeCount;
    /**
     * Icon size per page from HomeUtils.getIconSize; each one is passed to that page's preview
     * adapter.
     */
    public int homeIconSize;
    public int contactsCount;
    public int contactsIconSize;
    public int allAppsCount;
    public int allAppsIconSize;
    public ArrayList<LauncherEntity> homeList;
    public ArrayList<LauncherEntity> contactsList;
    public ArrayList<LauncherEntity> allAppsList;
    /**
     * Set-all state, true only when all three stored icon sizes are equal.
     */
    public boolean allSetChecked;
    /**
     * True when no scaled wallpaper could be made; it is passed to every preview adapter.
     */
    public boolean noPreview;
    public static final int UNSET_VALUE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.logIntEvent("mirolix_new_activity", "activity_start", 13);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dela_settings_set_icon_size);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception ignored) {
            // A failure to lock the screen to portrait is swallowed, so the screen still opens.
            FirebaseAnalytics firebaseAnalytics = Analytics.analytics;
        }
        screenDropdown = findViewById(R.id.dela_settings_set_icon_size_screen_dropdown);
        setAllCheckbox = findViewById(R.id.dela_settings_set_icon_size_set_all_checkbox);
        setAllCheckboxText = findViewById(R.id.dela_settings_set_icon_size_set_all_checkbox_text);
        saveButton = findViewById(R.id.dela_settings_set_icon_size_save_button);
        cancelButton = findViewById(R.id.dela_settings_set_icon_size_cancel_button);
        previewGrid = findViewById(R.id.dela_settings_set_icon_size_preview_grid);
        TextView previewText = findViewById(R.id.dela_settings_set_icon_size_preview_text);
        listGrid = findViewById(R.id.dela_settings_set_icon_size_list_grid);

        // Save stays disabled until there is something to save; onBackPressed relies on this
        // state.
        saveButton.setEnabled(false);
        cancelButton.setEnabled(true);

        DelaMain activity = HomeScreenManager.activity;
        int previewMinSize = getResources().getDimensionPixelSize(R.dimen.dela_launcher_settings_set_icon_size_preview_size);
        int listSize = getResources().getDimensionPixelSize(R.dimen.dela_launcher_settings_set_icon_size_list_size);
        int actionSize = getResources().getDimensionPixelSize(R.dimen.dela_launcher_settings_action_bar_height);
        int gap = getResources().getDimensionPixelSize(R.dimen.dela_launcher_settings_grid_count_title_gap);
        int smallestIconSize = getResources().getDimensionPixelSize(R.dimen.dela_launcher_entity_item_size);

        // the preview gets the space left below the action bar, two gaps and the size list,
        // at least one entity item and at most its preferred size
        Point size = DisplayUtils.getSize(getWindowManager().getDefaultDisplay());
        int height = size.x > size.y ? size.x : size.y;
        int displayHeight = height - actionSize;
        displayHeight = displayHeight - gap - gap - listSize;
        // Clamps the preview between one entity item and its preferred size. Assuming 2340 - 150 -
        // 80 - 600 = 1510 with a 900 px preferred size, the result is 900. A remainder of 100 with
        // a 180 px item is raised to 180. The cap is applied second, so it wins if it is smaller
        // than the item size.
        int previewSize = displayHeight < smallestIconSize ? smallestIconSize : displayHeight;
        previewSize = previewSize > previewMinSize ? previewMinSize : previewSize;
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
                // The shaped icon is used only if applyIconShape returns non-null.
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

        ((TextView) actionView.findViewById(R.id.dela_launcher_settings_action_bar_title_str)).setText(R.string.dela_settings_actions_set_icon_size_str);

        String[] screenNames = getResources().getStringArray(R.array.dela_launcher_generic_screen_names);

        ArrayAdapter<String> pageAdapter = new ArrayAdapter<>(this, R.layout.item_delamain_settings_preview_dropdown_list, screenNames);
        pageAdapter.setDropDownViewResource(R.layout.item_delamain_settings_screen_name_dropdown_view);
        screenDropdown.setAdapter(pageAdapter);

        homeIconSize = HomeUtils.getIconSize(this, PageType.Home);
        allAppsIconSize = HomeUtils.getIconSize(this, PageType.AllApps);
        contactsIconSize = HomeUtils.getIconSize(this, PageType.Contacts);

        // Column counts are loaded only so that the preview lays out each page with its real
        // number of columns.
        homeCount = HomeUtils.getNumColumns(this, PageType.Home, false);
        allAppsCount = HomeUtils.getNumColumns(this, PageType.AllApps, false);
        contactsCount = HomeUtils.getNumColumns(this, PageType.Contacts, false);

        // Unlike the column-count screen, this state is derived from the sizes themselves rather
        // than from a separate stored value; for example, sizes 3, 3 and 4 leave it unchecked.
        allSetChecked = homeIconSize == allAppsIconSize && allAppsIconSize == contactsIconSize;

        if(allSetChecked) setAllCheckbox.setImageResource(R.drawable.ic_dela_checkbox_square_checked_header_color);
        else setAllCheckbox.setImageResource(R.drawable.ic_dela_checkbox_square_light_text_color);

        screenDropdown.setSelection(1);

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
                // Each preview list is capped at 30 entities.
                int c = allApps.size() < 30 ? allApps.size() : 30;
                for(int i = 0; i < c; i++) allAppsList.add(allApps.get(i));
            }

            loadContacts();

            int count = 0;
            // Slots are looked up by integer key from 0 to size - 1. Empty keys are skipped, and
            // collection stops after 30 entries.
            for(int i = 0; i < homeScreen.size(); i++) {
                final LauncherEntity entry = homeScreen.get(i);
                if(entry != null) {
                    homeList.add(entry);
                    count++;
                    if(count >= 30) break;
                }
            }
        }

        // The size list first marks the home page's size; updateIconSize switches it when another
        // page is chosen.
        iconAdapter = new IconSizeAdapter(this, homeIconSize);
        // Shows five size choices per row.
        listGrid.setNumColumns(5);
        listGrid.setAdapter(iconAdapter);

        // The listener is attached after the lists and iconAdapter exist, because the update
        // methods read them.
        screenDropdown.setOnItemSelectedListener(new IconSizeSelectionListener(this));
        updatePreview();

        IconSizeToggleClickListener setAllCheckToggleClickListener = new IconSizeToggleClickListener(this);
        // The checkbox image and its label share one listener, so tapping either one toggles the
        // same state.
        setAllCheckbox.setOnClickListener(setAllCheckToggleClickListener);
        setAllCheckboxText.setOnClickListener(setAllCheckToggleClickListener);

        saveButton.setOnClickListener(new IconSizeSaveClickListener(this));
        cancelButton.setOnClickListener(new IconSizeBackClickListener(this));


    }

    /**
     * Appends up to 30 contact entities to contactsList, which must already exist. If the manager
     * or the main activity is missing, it returns without changes, so updatePreview can try again
     * later.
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
     * Builds a new preview adapter for the chosen page using that page's list and icon size. Each
     * adapter receives the initial count of 4; after that, count is replaced by the page's stored
     * column count, which sets the grid's columns. Home and any unmatched value share the first
     * branch, so adapter is never null.
     */
    public final void updatePreview() {
        BaseAdapter adapter = null;
        PageType type = PageType.Home;
        int count = 4;
        switch(PageType.fromValue(selectedScreen)) {
            case Home:
            default:
                type = PageType.Home;
                adapter = new AppGridAdapter(this, homeList, type, count, 0, false, false, noPreview, true, homeIconSize, false, null);
                count = homeCount;
                break;
            case Contacts:
                type = PageType.Contacts;
                // Contacts missing in onCreate are fetched again the first time this page is
                // previewed.
                if(contactsList.size() == 0) loadContacts();
                adapter = new AppGridAdapter(this, contactsList, type, count, 0, false, false, noPreview, true, contactsIconSize, false, null);
                count = contactsCount;
                break;
            case AllApps:
                type = PageType.AllApps;
                adapter = new AppGridAdapter(this, allAppsList, type, count, 0, false, false, noPreview, true, allAppsIconSize, false, null);
                count = allAppsCount;
                break;
        }
        // The grid is configured for the page type before its column count and adapter are set.
        previewGrid.configure(null, type, true);
        previewGrid.setNumColumns(count);
        previewGrid.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing until iconAdapter exists, which happens late in onCreate. After that, it copies
     * the selected page's icon size into the adapter and redraws the list so that the matching
     * choice is marked.
     */
    public final void updateIconSize() {
        if(iconAdapter == null) return;
        int size = 0;
        switch(PageType.fromValue(selectedScreen)) {
            case Home:
            default:
                size = homeIconSize;
                break;
            case Contacts:
                size = contactsIconSize;
                break;
            case AllApps:
                size = allAppsIconSize;
                break;
        }
        iconAdapter.selectedSize = size;
        iconAdapter.notifyDataSetChanged();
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
        // Drops the preview lists; loadContacts and updatePreview must not run after this point.
        allAppsList = null;
        homeList = null;
        contactsList = null;
        super.onDestroy();
    }

}
