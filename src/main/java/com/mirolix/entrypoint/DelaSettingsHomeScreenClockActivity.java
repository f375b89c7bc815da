/*
 * Lets the user turn the home screen clock on or off and choose its date and time formats, with a
 * preview drawn over a scaled copy of the wallpaper. onCreate reads the stored clock flag and
 * format indices through HomeUtils, sizes the preview from the screen size and dimension
 * resources, and builds a custom action bar. applyClockVisibility swaps the checkbox image and
 * shows or hides the format controls; both it and onCreate call refreshPreview, which formats the
 * current time with the selected patterns. populateFormatOptions fills the two spinners so that
 * each option is the current time in one pattern. Saving, cancelling, toggling and spinner changes
 * go to listener objects that receive this activity and use its public fields.
 */
package com.mirolix.entrypoint;

import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.mirolix.launcher.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.ui.DisplayUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;

import app.db.DelaConstants;

import app.util2.Analytics;
import app.util2.DateUtils;
import app.util2.ViewUtils;
import app.util2.WallpaperUtils;

import app.ui2.ClockSettingsSaveClickListener;
import app.ui2.ClockSettingsCancelClickListener;
import app.ui2.ClockToggleClickListener;
import app.ui2.ClockSpinnerSelectedListener;
import app.ui2.ClockSpinnerListener;

import app.browser.HomeScreenManager;
import app.browser.HomeUtils;

/**
 * Fields are public because the save, cancel, toggle and spinner listeners are given the activity
 * and work on its views and indices.
 */
public class DelaSettingsHomeScreenClockActivity extends AppCompatActivity {

   // ********** CONSTANTS *******************************************************
    public static final int DEFAULT_INDEX = 0;

   // ********** DATA MEMBERS ****************************************************
    public TextView timeValueText;
    public TextView dateValueText;
    public TextView timeFormatText;
    public TextView dateFormatText;
    public ImageView showClockCheckbox;
    public Button saveButton;
    public Button cancelButton;
    public Spinner timeFormatSpinner;
    public Spinner dateFormatSpinner;
    /**
     * One formatted example per pattern, matching the spinner entries; both arrays are null when
     * the clock was off at creation.
     */
    public String[] timeFormatOptions;
    public String[] dateFormatOptions;
    public RelativeLayout showClockContainer;
    /**
     * True when no wallpaper drawable could be made; refreshPreview passes it to
     * HomeUtils.applyPreviewTextColor for the preview text.
     */
    public boolean previewMissing;
    public boolean clockEnabled;
    /**
     * Indices into DelaConstants.timeFormats and dateFormats; a value at or past the end falls
     * back to 0.
     */
    public int timeFormatIndex;
    public int dateFormatIndex;

    //**********  MEMBER FUNCTIONS **************************************

    /**
     * called when back button is pressed
     */
    @Override
    public void onBackPressed() {
        // onCreate disables the save button, so while it stays disabled back simply closes the
        // screen; once it is enabled, a save/cancel dialog is shown instead.
        if(saveButton.isEnabled()) {
            // show the alert dialog
            HomeUtils.showSaveCancelDialog(this);
        } else {
            // finish the activity here
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout previewGrid;
        Drawable previewDrawable;
        int previewSize;
        int listSize;
        int titleAreaHeight;
        int actionBarHeight;
        TextView previewText;
        TextView showClockDescText;
        ViewGroup actionBarView;
        ImageView actionBarImage;
        Drawable mirolixAdaptiveIcon;

        // log
        Analytics.logIntEvent( "mirolix_new_activity", "activity_start", 14);

        // Set the layout
        this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dela_settings_set_homescreen_clock);

        // Set the screen orientation to portrait as the default
        try {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            FirebaseAnalytics analytics = Analytics.analytics;
        }

        // Get references to all the views
        saveButton = findViewById(R.id.dela_settings_homescreen_clock_save_button);
        cancelButton = findViewById(R.id.dela_settings_homescreen_clock_cancel_button);
        previewGrid = findViewById(R.id.dela_settings_homescreen_clock_preview_grid);
        previewText = findViewById(R.id.dela_settings_homescreen_clock_preview_text);;
        showClockContainer = findViewById(R.id.dela_settings_homescreen_clock_checkbox_cntr);
        showClockDescText = findViewById(R.id.dela_settings_homescreen_clock_show_clock_desc_text);
        showClockCheckbox = findViewById(R.id.dela_settings_homescreen_clock_show_clock_checkbox);
        dateFormatSpinner = findViewById(R.id.dela_settings_homescreen_clock_date_format_dropdown);
        dateFormatText = findViewById(R.id.dela_settings_homescreen_clock_date_format_text);
        timeFormatSpinner = findViewById(R.id.dela_settings_homescreen_clock_time_format_dropdown);
        timeFormatText = findViewById(R.id.dela_settings_homescreen_clock_time_format_text);
        dateValueText = findViewById(R.id.dela_settings_homescreen_clock_date_value_text);
        timeValueText = findViewById(R.id.dela_settings_homescreen_clock_time_value_text);

        // Get the clock format options
        clockEnabled = HomeUtils.isClockShown(this);
        dateFormatIndex = HomeUtils.getClockDateIndex(this);
        timeFormatIndex = HomeUtils.getClockTimeIndex(this);

        // Get the background for the preview
        previewSize = getResources().getDimensionPixelSize(
                R.dimen.dela_launcher_settings_set_icon_size_preview_size);
        listSize = getResources().getDimensionPixelSize(
                R.dimen.dela_launcher_settings_set_icon_size_list_size);
        titleAreaHeight = getResources().getDimensionPixelSize(
                R.dimen.dela_launcher_settings_grid_count_title_gap);
        actionBarHeight = getResources().getDimensionPixelSize(
                R.dimen.dela_launcher_settings_action_bar_height);
        int minPreviewSize = getResources().getDimensionPixelSize(
                R.dimen.dela_launcher_entity_item_size);
        HomeScreenManager manager = HomeScreenManager.instance;
        Point point = DisplayUtils.getSize(getWindowManager().getDefaultDisplay());
        int maxDimension = Math.max(point.x, point.y);
        // The preview gets the longest screen side minus the action bar, two title gaps and the
        // list; for example a 2340-pixel side with a 168 action bar, 60 gaps and a 600 list gives
        // 2340 - 168 - 120 - 600 = 1452.
        int previewMaxDimension = maxDimension - actionBarHeight - (titleAreaHeight * 2) - listSize;
        // The size is raised to at least the entity item size, then capped at the preview size
        // below, so the wallpaper is scaled to min(max(previewMax, minPreviewSize), previewSize);
        // for example 1452 with a 900 preview size becomes 900.
        int finalPreviewDimension = previewMaxDimension >=
                minPreviewSize ?
                previewMaxDimension : minPreviewSize;
        previewDrawable = WallpaperUtils.getScaledWallpaper(this,
                finalPreviewDimension <= previewSize ?
                        finalPreviewDimension : previewSize);
        HomeUtils.underlineText(this, showClockDescText, true);

        // Set the positive and negative buttons
        saveButton.setEnabled(false);
        cancelButton.setEnabled(true);

        // Set the background drawable of the preview grid
        previewGrid.setBackground(previewDrawable);

        // Set the values as default
        applyClockVisibility(clockEnabled);
        // previewMissing is only set here, after applyClockVisibility above has already run
        // refreshPreview with the field's default false; the refreshPreview call further down
        // repeats it with the real value.
        previewMissing = (null == previewDrawable);
        previewText.setText(R.string.dela_generic_preview_str);
        saveButton.setAllCaps(false);
        cancelButton.setAllCaps(false);

        // Set the default values
        if (clockEnabled) {
            // Populate the formats
            populateFormatOptions();
        } else {
            // With the clock off at start the spinners get no adapters and both option arrays stay
            // null.
            dateFormatOptions = null;
            timeFormatOptions = null;
        }

        // Update the preview items
        refreshPreview(clockEnabled);

        // Add the action bar
        LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
        // Inflated without a parent, then installed as the custom action bar view, which replaces
        // the hidden home icon, title and logo.
        actionBarView = (ViewGroup) inflater.inflate(
                R.layout.fragment_delamain_settings_action_bar, null);
        ActionBar actionBar = getSupportActionBar();
        actionBarImage = actionBarView.findViewById(R.id.dela_launcher_settings_action_bar_image);
        if (null != actionBarImage) {
            // Set the default icon for the action bar
            int shapeMode = ViewUtils.NONE;
            mirolixAdaptiveIcon = ResourcesCompat.getDrawable(getResources(),
                    R.mipmap.mirolix_settings_adaptive, getTheme());
            if (null != mirolixAdaptiveIcon) {
                // The adaptive icon is shaped by HomeUtils.applyIconShape with shape argument 5;
                // the image is left unchanged when either the drawable or the shaped icon is null.
                Drawable icon = HomeUtils.applyIconShape(this,
                        mirolixAdaptiveIcon, 5);
                if (null != icon) {
                    actionBarImage.setImageDrawable(icon);
                }
            }
        }

        if (null != actionBar) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(actionBarView);
        }

        // Set the action bar title
        TextView textView = actionBarView.findViewById(R.id.dela_launcher_settings_action_bar_title_str);
        // The title view is looked up in the inflated layout, so its text is set even when there
        // is no support action bar.
        textView.setText(R.string.dela_settings_actions_homescreen_clock_settings_str);

        // Set the on click listeners of the save/cancel buttons
        saveButton.setOnClickListener(new ClockSettingsSaveClickListener(this));
        cancelButton.setOnClickListener(new ClockSettingsCancelClickListener(this));
        showClockContainer.setOnClickListener(new ClockToggleClickListener(this));

        // Set the on item click listeners of the spinners
        dateFormatSpinner.setOnItemSelectedListener(new ClockSpinnerSelectedListener(this));
        // The date and time spinners use different listener classes.
        timeFormatSpinner.setOnItemSelectedListener(new ClockSpinnerListener(this));
    }

    @Override
    public void onResume() {
        // call the super class on resume
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // call the super class
        super.onDestroy();
    }

    // Shows or hides the clock format options and updates the preview
    public final void applyClockVisibility(boolean enable) {
        // INVISIBLE rather than GONE keeps the space of the hidden labels and spinners, so the
        // layout does not shift on toggle. The method ends with refreshPreview, so a caller need
        // not redraw the preview itself.
        int targetVisibility = enable ? View.VISIBLE : View.INVISIBLE;
        if(enable) {
            showClockCheckbox.setImageResource(R.drawable.ic_dela_checkbox_square_checked_header_color);
        } else {
            showClockCheckbox.setImageResource(R.drawable.ic_dela_checkbox_square_light_text_color);
        }

        // Set the visible state of the formatting items
        dateFormatText.setVisibility(targetVisibility);
        timeFormatText.setVisibility(targetVisibility);
        dateFormatSpinner.setVisibility(targetVisibility);
        timeFormatSpinner.setVisibility(targetVisibility);

        // Update the preview items
        refreshPreview(enable);
    }

    // Fills the date and time format spinners with the current time in each format
    public final void populateFormatOptions() {
        // Each option is the same instant written in one pattern, so the lists show what each
        // format looks like now. A stored index at or past the end of a list is reset to 0 and
        // written back through HomeUtils; for example, index 5 with three date formats becomes 0.
        // Adapters are set before setSelection so the selection has entries to point at.
        int numOptions;
        long currentTime;

        // Get the date formats and send it to the adapter
        numOptions = DelaConstants.dateFormats.length;
        // A single timestamp serves both lists, so the date and time examples agree.
        currentTime = DateUtils.getCurrentTime();
        dateFormatOptions = new String[numOptions];
        for(int i = DEFAULT_INDEX; i < dateFormatOptions.length; i++) {
            dateFormatOptions[i] = DateUtils.formatTimestamp(
                    currentTime, DelaConstants.dateFormats[i]);
        }

        // Make sure the date format index is valid
        if(dateFormatIndex >= numOptions) {
            // Pick the first option
            dateFormatIndex = DEFAULT_INDEX;
            HomeUtils.setClockDateIndex(this, dateFormatIndex);
        }

        // Get the time formats and send it to the adapter
        numOptions = DelaConstants.timeFormats.length;
        timeFormatOptions = new String[numOptions];
        for(int i = DEFAULT_INDEX; i < timeFormatOptions.length; i++) {
            timeFormatOptions[i] = DateUtils.formatTimestamp(
                    currentTime, DelaConstants.timeFormats[i]);
        }
        ArrayAdapter<String> dateFormatAdapter = new ArrayAdapter<String>(this,
                R.layout.item_delamain_settings_preview_dropdown_list, dateFormatOptions);
        ArrayAdapter<String> timeFormatAdapter = new ArrayAdapter<String>(this,
                R.layout.item_delamain_settings_preview_dropdown_list, timeFormatOptions);

        // Make sure the time format index is valid
        if(timeFormatIndex >= numOptions) {
            // Pick the first option
            timeFormatIndex = DEFAULT_INDEX;
            // numOptions now holds the time format count, since it was reassigned for the time
            // list above.
            HomeUtils.setClockTimeIndex(this, timeFormatIndex);
        }

        // Set the adapters to the spinners
        dateFormatSpinner.setAdapter(dateFormatAdapter);
        dateFormatSpinner.setSelection(dateFormatIndex);
        timeFormatSpinner.setAdapter(timeFormatAdapter);
        timeFormatSpinner.setSelection(timeFormatIndex);
    }

    // Shows the current date and time in the preview, or hides them
    public final void refreshPreview(boolean enable) {
        // Formats one current timestamp with the selected patterns. An out-of-range index is reset
        // to 0 in the field only and not stored, unlike populateFormatOptions. When disabled, both
        // texts are hidden but keep their space.
        if(enable) {
            // Update the preview items
            HomeScreenManager manager = HomeScreenManager.instance;
            long currentTime = DateUtils.getCurrentTime();

            // Make sure the date format index is valid
            String dateFormatStr;
            if(dateFormatIndex < DelaConstants.dateFormats.length) {
                dateFormatStr = DateUtils.formatTimestamp(
                        currentTime, DelaConstants.dateFormats[dateFormatIndex]);
            } else {
                // Pick the first option
                dateFormatIndex = DEFAULT_INDEX;
                dateFormatStr = DateUtils.formatTimestamp(
                        currentTime, DelaConstants.dateFormats[dateFormatIndex]);
            }

            // Make sure the time format index is valid
            String timeFormatStr;
            if(timeFormatIndex < DelaConstants.timeFormats.length) {
                timeFormatStr = DateUtils.formatTimestamp(
                        currentTime, DelaConstants.timeFormats[timeFormatIndex]);
            } else {
                // Pick the first option
                timeFormatIndex = DEFAULT_INDEX;
                timeFormatStr = DateUtils.formatTimestamp(
                        currentTime, DelaConstants.timeFormats[timeFormatIndex]);
            }

            // Update the current date and time in  the preview
            HomeUtils.applyPreviewTextColor(this, previewMissing, dateValueText);
            // Text colour is chosen by HomeUtils from previewMissing, that is, from whether a
            // wallpaper preview is behind the text.
            HomeUtils.applyPreviewTextColor(this, previewMissing, timeValueText);
            timeValueText.setText(timeFormatStr);
            dateValueText.setText(dateFormatStr);
            dateValueText.setVisibility(View.VISIBLE);
            timeValueText.setVisibility(View.VISIBLE);
        } else {
            dateValueText.setVisibility(View.INVISIBLE);
            timeValueText.setVisibility(View.INVISIBLE);
        }
    }
}
