package com.mirolix.entrypoint;

import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mirolix.launcher.R;
import com.mirolix.modules.DelaEntityView;

import app.data.ColumnValues;

import app.ui.AppGridAdapter;
import app.ui.DisplayUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;

import app.util2.Analytics;
import app.util2.IconPack;
import app.util2.ThemeRegistry;
import app.util2.WallpaperUtils;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui2.AppPrefs;
import app.ui2.IconPackStoreClickListener;
import app.ui2.IconThemeBackClickListener;
import app.ui2.IconThemeSaveClickListener;
import app.ui2.IconThemeSpinnerListener;

import app.browser.LauncherEntity;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;

/**
 * DelaSettingsIconThemeActivity lets the user choose the active icon pack (theme).
 *
 * The class includes the following key attributes (members):
 * (1)  'Select Icon Pack' Spinner object ('themeSpinner').
 * (2)  DelaEntityView object 'previewGrid', displays the home dock items
 *      with icons rendered using the selected theme.
 */
public class DelaSettingsIconThemeActivity extends AppCompatActivity {

    /* Home dock items used in the preview display. */
    public ArrayList<LauncherEntity> items;
    /* True when no wallpaper background is available for the preview. */
    public boolean noPreview;
    /* Set to reload the theme list on the next resume. */
    public boolean needsRefresh;

    /* 'Select preset icon theme' dropdown spinner control. */
    public Spinner themeSpinner;

    /**
     * Starts disabled in onCreate; populateThemeSpinner enables it only when the active theme is
     * missing from the installed packs, and onBackPressed asks before leaving while it is enabled.
     */
    public Button saveButton;
    public Button cancelButton;
    public Button searchIconPackButton;
    public DelaEntityView previewGrid;

    /* Installed icon packs by id, and the name of the default theme. */
    public HashMap<String, IconPack> themes;
    public String currentTheme;
    /**
     * Parallel to themeValues: index 0 is the default theme, and index i >= 1 is the pack whose id
     * is themeValues[i]. The spinner position indexes both arrays.
     */
    public String[] themeLabels;
    public String[] themeValues;
    /**
     * selectedPosition is the spinner index last shown in the preview; numColumns is the home grid
     * column count read once in onCreate.
     */
    public int selectedPosition, numColumns;


    // [METHODS]----------------------------------------------------------------------------------
    /**
     * Updates the theme spinner with themes available on the device.
     */
    public final void populateThemeSpinner() {
        // Reloaded on every call so that onResume, when needsRefresh is set, picks up packs
        // installed or removed while away.
        currentTheme = HomeUtils.getIconStyleName(this);
        themes = ThemeRegistry.loadThemes(this, true);

        if(themeSpinner != null) {
            /* One entry for the default theme plus one per installed pack. */
            int size = (themes != null && themes.size() > 0) ? themes.size() + 1 : 1;

            /* Labels shown in the spinner and the matching theme ids. */
            final String[] themeLabels = new String[size];
            // Entry 0 keeps an empty id to mark the default theme. The preview and the selection
            // loop both skip it by index or by that empty value.
            final String[] themeValues = new String[size];
            themeLabels[0] = currentTheme;
            themeValues[0] = "";

            if(size>1) {
                /* Use the pack's app name as label, falling back to its id. */
                int i = 1;
                // HashMap order is not stable, so the positions of packs can change between
                // reloads. Positions are never stored across reloads; they are always recomputed
                // from the ids.
                for (String themeId : themes.keySet()) {
                    IconPack themeData = themes.get(themeId);
                    String label = themeData.appName;
                    themeLabels[i] = TextUtils.isEmpty(label) ? themeId : label;
                    themeValues[i] = themeId;
                    i++;
                }
            }
            // The arrays are only published to the fields after they are completely filled, so
            // showPreviewGrid never sees a partly filled array.
            this.themeLabels = themeLabels;
            this.themeValues = themeValues;

            /* Read the active theme from the launcher or, without it, from the saved preferences. */
            String theme = null;
            // The launcher's live settings take precedence. The preferences file is read only when
            // no launcher activity exists, and its fallback is the default theme name.
            DelaMain launcher = HomeScreenManager.activity;
            if(launcher == null){
                theme = getSharedPreferences("MirolixPrefs", 0).getString("DSCurrentIconTheme",
                        HomeUtils.getIconStyleName(this));
            }else{
                AppPrefs dsPrefs = launcher.getLauncherSettings();
                if(dsPrefs != null) {
                    // If the launcher exists but has no prefs, theme stays null, and the
                    // selection loop below then matches no pack.
                    theme = dsPrefs.iconTheme;
                }
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    R.layout.item_delamain_settings_preview_dropdown_list,
                    themeLabels);
            themeSpinner.setAdapter(adapter);

            /* Select the active theme. If it is not in the list, select the default
            * entry and enable the save button.
            */
            int selectedItemIndex = 0;

            if(themeValues != null && themeLabels != null) {
                selectedItemIndex = 0;

                // Starts at 1 because entry 0 is the default. The comparison ignores case, so
                // "Pack" matches "pack". If no pack matches, selectedItemIndex stays 0.
                for (int i = 1; i < themeValues.length; i++) {
                    if (!TextUtils.isEmpty(themeValues[i])) {
                        /* User activated custom icon theme.*/
                        if(themeValues[i].equalsIgnoreCase(theme)) {
                            selectedItemIndex = i;
                            break;
                        }
                    }
                }

                if(selectedItemIndex >= themeLabels.length){
                    selectedItemIndex = 0;
                } //if reset for invalid index

                /* The active theme is not among the installed packs. */
                boolean unknownThemeStatus = false;
                // A non-empty theme other than the default that matched no pack means the saved
                // pack is gone, for example uninstalled. The default entry is then shown, and
                // saving is allowed so the user can store it.
                if (!TextUtils.isEmpty(theme) && !theme.equalsIgnoreCase(currentTheme)) {
                    if (selectedItemIndex == 0) {
                        unknownThemeStatus = true;
                    }
                } //if active icon theme has value

                // The preview is built before setSelection so the grid already matches if the
                // spinner listener fires for the initial selection.
                showPreviewGrid(selectedItemIndex);
                themeSpinner.setSelection(selectedItemIndex);

                if(unknownThemeStatus == false) {
                    saveButton.setEnabled(false);
                }else{
                    String message = getResources().getString(R.string.dela_settings_actions_selected_theme_unavailable_msg, currentTheme);
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    saveButton.setEnabled(true);
                }
            }// if(themeValues != null
        }//if(themeSpinner != null)
    }



    /**
     * Rebuilds the preview grid with the pack at the given spinner position. Any position outside
     * 1..themeLabels.length-1, including 0 and negatives, falls back to the default icons.
     */
    public final void showPreviewGrid(final int position) {
        selectedPosition = position;
        final ColumnValues.PageType uiPageType = ColumnValues.PageType.Home;
        int gridIconSize = HomeUtils.getIconSize(this, uiPageType);

        int posn = selectedPosition;
        boolean defaultTheme = posn == 0;

        if (!defaultTheme && posn > 0 && posn < themeLabels.length) {
            defaultTheme = false;
        } else {
            defaultTheme = true;
        }

        /* Create the adapter instance. */
        BaseAdapter adapter;

        if(defaultTheme == false) {
            IconPack themeData = this.themes.get(themeValues[posn]);
            // Only the last two arguments differ between the two branches: the theme flag and the
            // pack. The other constants are shared by both previews.
            adapter = new AppGridAdapter(this, items, ColumnValues.PageType.Home, 4, gridIconSize, false, false, noPreview, false, 3, true, themeData);
        }else{
            adapter = new AppGridAdapter(this, items, ColumnValues.PageType.Home, 4, gridIconSize,false,false, noPreview, false, 3, false, null);
        }

        // Column count and adapter are reapplied on each call, so a repeated selection leaves the
        // grid in the same state.
        previewGrid.configure(null,uiPageType, true);
        previewGrid.setNumColumns(numColumns);
        previewGrid.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    // [ACTIVITY METHODS]----------------------------------------------------------------------------
    @Override
    public void onBackPressed() {
        // An enabled save button means there are unsaved changes, so the user is asked to confirm
        // before leaving.
        if(saveButton.isEnabled()) {
            HomeUtils.showSaveCancelDialog(this);
        }else{
            getOnBackPressedDispatcher().onBackPressed();
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.logIntEvent("mirolix_new_activity", "activity_start", 15);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dela_settings_set_icon_theme);

        try {
            // Failures to lock the orientation are ignored, and the activity continues with
            // whatever orientation it already has.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            /* Keep the current orientation. */
        }

        this.themeSpinner = (Spinner) findViewById(R.id.dela_settings_set_icon_theme_screen_dropdown);
        this.saveButton = (Button) findViewById(R.id.dela_settings_set_icon_theme_save_button);
        this.cancelButton = (Button) findViewById(R.id.dela_settings_set_icon_theme_cancel_button);
        this.searchIconPackButton = (Button) findViewById(R.id.dela_settings_set_icon_theme_search_icon_pack_button);
        this.previewGrid = (DelaEntityView) findViewById(R.id.dela_settings_set_icon_theme_preview_grid);
        TextView previewBoxTitle = (TextView) findViewById(R.id.dela_settings_set_icon_theme_preview_text);

        /* Numcols is used by preview only context, not scrollable page.*/
        numColumns = HomeUtils.getNumColumns(this, ColumnValues.PageType.Home, false);

        /* Update button states and apply properties.*/
        this.saveButton.setEnabled(false); //requires activation
        this.cancelButton.setEnabled(true);
        this.searchIconPackButton.setEnabled(true);

        this.saveButton.setAllCaps(false);
        this.cancelButton.setAllCaps(false);
        this.searchIconPackButton.setAllCaps(false);

        DelaMain launcher = HomeScreenManager.activity;
        needsRefresh = false;

        /* Size the preview wallpaper to the screen, limited by the preview size.*/
        int actionBarHeight = getResources().getDimensionPixelSize(R.dimen.dela_launcher_settings_action_bar_height);
        int previewSize = getResources().getDimensionPixelSize(R.dimen.dela_launcher_settings_icon_theme_preview_size);
        int gap = getResources().getDimensionPixelSize(R.dimen.dela_launcher_settings_grid_count_title_gap);
        int compactSize = getResources().getDimensionPixelSize(R.dimen.dela_launcher_entity_item_size);
        Point pt = DisplayUtils.getSize(getWindowManager().getDefaultDisplay());
        // Uses the longer screen side, so the result is the same whichever way the device is held.
        // For example, 1080x2280 gives 2280 - actionBar - 2*gap.
        int panelSize = (pt.x > pt.y) ? pt.x : pt.y;
        int width = panelSize - actionBarHeight - (gap * 2);
        int height = width;

        // The size is clamped to the range [compactSize, previewSize]. The upper limit is applied
        // last, so it wins if previewSize < compactSize.
        if (height < compactSize) {
            height = compactSize;
        }

        /* Limit max panel height supplied by screen height component.*/
        height = (height <= previewSize) ? height : previewSize;

        Drawable wallpaper = WallpaperUtils.getScaledWallpaper(this, height);
        previewGrid.setBackground(wallpaper);

        /* Remember whether the preview has a wallpaper background. */
        noPreview = (wallpaper == null);
        int resId = (launcher == null) ? R.string.dela_generic_no_preview_available_str : R.string.dela_generic_preview_str;
        previewBoxTitle.setText(resId);


        saveButton.setAllCaps(false);
        cancelButton.setAllCaps(false);

        /* Collect up to 30 home dock items for the preview. */
        items = new ArrayList<>();
        HomeScreenManager parent = HomeScreenManager.getInstance();

        // Dock slots are read by key 0..size-1, so entries with keys at or above the map size are
        // skipped. Empty slots are skipped, and the copy stops after 30 items.
        if (HomeScreenManager.activity != null && parent != null) {
            HashMap<Integer, LauncherEntity> itemsmap = HomeScreenManager.dockSlots;
            int i = 0;
            int count = 0;
            LauncherEntity item = null;
            int length = itemsmap.size();
            int maxCount = 30;

            for (i = 0; i < length; i++) {
                item = itemsmap.get(i);

                if (item != null) {
                    items.add(item);
                    count++;

                    if (count >= maxCount) {
                        break;
                    } //if item count valid
                } // if item is valid
            } // for
        }

        /* Populate combo box with icon themes active on device.*/
        populateThemeSpinner();


        /* Locate and set the settings icon on the action bar view.*/
        ViewGroup actionBarView = (ViewGroup) getLayoutInflater().inflate(R.layout.fragment_delamain_settings_action_bar, null);
        ImageView appIcon = (ImageView) actionBarView.findViewById(R.id.dela_launcher_settings_action_bar_image);

        if (appIcon != null) {
            int iconResId = R.mipmap.mirolix_settings_adaptive;

            // Each step may return null. The icon is set only when both loading and shaping
            // succeed.
            Drawable img = ResourcesCompat.getDrawable(getResources(), iconResId, getTheme());

            if (img != null) {
                img = HomeUtils.applyIconShape(this, img, 5);

                if (img != null) {
                    appIcon.setImageDrawable(img);
                }
            }
        }

        /* Configure the action bar. */
        ActionBar wrapper = getSupportActionBar();

        if (wrapper != null) {
            wrapper.setDisplayShowHomeEnabled(false);
            wrapper.setDisplayHomeAsUpEnabled(false);
            wrapper.setDisplayShowTitleEnabled(false);
            wrapper.setDisplayUseLogoEnabled(false);
            wrapper.setDisplayShowCustomEnabled(true);
            wrapper.setCustomView(actionBarView);
        } //if(wrapper != null)

        // ----------------------
        /* Set the action bar title.*/
        TextView panelText = (TextView) actionBarView.findViewById(R.id.dela_launcher_settings_action_bar_title_str);
        panelText.setText(R.string.dela_settings_actions_set_icon_pack_str);

        /* Configure the SAVE Button. */
        this.saveButton.setOnClickListener(new IconThemeSaveClickListener(this));

        /* Configure the CANCEL Button.*/
        this.cancelButton.setOnClickListener(new IconThemeBackClickListener(this));

        /* Configure the icon pack search button. */
        this.searchIconPackButton.setOnClickListener(new IconPackStoreClickListener(this));

        /* Set the 'setOnItemSelectedListener()' on the spinner.*/
        this.themeSpinner.setOnItemSelectedListener(new IconThemeSpinnerListener(this));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();

        // needsRefresh is set elsewhere, for example after visiting the icon pack store. Clearing
        // it after the reload prevents reloading on every resume.
        if (needsRefresh) {
            /* Reload the theme list and its selection. */
            populateThemeSpinner();
            needsRefresh = false;
        }
    }


}
