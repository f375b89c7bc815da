/*
 * Builds the launcher settings screen. onCreate creates SettingsActionItem rows, each with a
 * title, a description, an icon (or -1 for none), two flags and an integer id. It shows the rows
 * through a SettingsAdapter in a ListView, in an order that differs from the ids. Some rows are
 * seeded from current state through HomeUtils, and some are added only under runtime conditions.
 * The action bar is replaced by an inflated custom view whose logo gets a shaped icon. Any
 * permission result opens default browser settings and then posts a DispatchRunnable.
 */
package com.mirolix.entrypoint;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.ui.DispatchRunnable;
import app.ui.SettingsAdapter;
import app.ui2.SettingsActionItem;
import app.util2.Analytics;
import android.os.Build;
import app.util2.DeviceUtils;

import com.mirolix.launcher.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;

public class DelaLauncherSettingsActivity extends AppCompatActivity {


    public RelativeLayout rootLayout;
    public ListView settingsList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The value 5 identifies this screen in the shared activity_start event; the first-run
        // screen logs 1 and PIN creation logs 6.
        Analytics.logIntEvent("mirolix_new_activity", "activity_start", 5);

        // Must come before setContentView, since the framework throws once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dela_launcher_settings);

        // Set Portrait Orientation
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            FirebaseAnalytics analytics = Analytics.analytics;
        }

        rootLayout = (RelativeLayout) findViewById(R.id.dela_launcher_settings_root_cntr);
        settingsList = (ListView) findViewById(R.id.dela_launcher_settings_list_view);


        ArrayList<SettingsActionItem> actionItemList = new ArrayList<SettingsActionItem>();
        // A static reference that may be null; then getLauncherSettings is skipped and the
        // protect-entity row (action5) is left out of the list.
        DelaMain mirolixMain = HomeScreenManager.activity;
        if( mirolixMain != null ) {
            mirolixMain.getLauncherSettings();
        }

        SettingsActionItem action1 = new SettingsActionItem( this,
                R.string.dela_settings_actions_set_homescreen_str,
                R.string.dela_settings_actions_set_homescreen_desc_str,
                R.drawable.ic_dela_browser_home,
                true,
                true,
                1);
        SettingsActionItem action2 = new SettingsActionItem( this,
                R.string.dela_settings_actions_set_app_count_str,
                R.string.dela_settings_actions_set_app_count_desc_str,
                R.drawable.mirolix_settings_grid_size,
                true,
                true,
                2);
        SettingsActionItem action3 = new SettingsActionItem( this,
                R.string.dela_settings_actions_set_icon_style_str,
                R.string.dela_settings_actions_set_icon_style_desc_str,
                R.mipmap.mirolix_my_stuff_adaptive,
                true,
                true,
                3);
        SettingsActionItem action4 = new SettingsActionItem( this,
                R.string.dela_settings_actions_set_icon_size_str,
                R.string.dela_settings_actions_set_icon_size_desc_str,
                R.mipmap.mirolix_launcher_adaptive,
                true,
                true,
                4);
        SettingsActionItem action5b = new SettingsActionItem( this,
                R.string.dela_settings_actions_set_icon_pack_str,
                R.string.dela_settings_actions_set_icon_pack_desc_str,
                R.drawable.mirolix_settings_themes_icon,
                true,
                true,
                11);
        SettingsActionItem action7 = new SettingsActionItem( this,
                R.string.dela_settings_actions_show_notification_bar_str,
                R.string.dela_settings_actions_show_notification_bar_desc_str,
                R.drawable.mirolix_notification_hide_icon,
                true,
                true,
                12);
        // Seeds the row from the current notification-bar state so it shows correctly before any
        // tap.
        action7.updateNotificationBar(this, HomeUtils.isNotifyBarShown(this));
        SettingsActionItem action5 = new SettingsActionItem( this,
                R.string.dela_settings_actions_protect_entity_str,
                R.string.dela_settings_actions_protect_entity_desc_str,
                R.drawable.mirolix_lock_entity_icon,
                true,
                true,
                5);
        // Like action8, this row passes -1 as its icon.
        SettingsActionItem action6 = new SettingsActionItem( this,
                R.string.dela_settings_actions_start_settings_str,
                R.string.dela_settings_actions_start_settings_desc_str,
                -1,
                true,
                true,
                7 );
        // The only row whose first flag is false.
        SettingsActionItem action8 = new SettingsActionItem( this,
                R.string.dela_settings_actions_disable_safe_search_str,
                R.string.dela_settings_actions_disable_safe_search_desc_str,
                -1,
                false,
                true,
                6 );
        // Seeds the row from the current safe-search state.
        action8.updateSafeSearch(this, HomeUtils.isSafeSearchEnabled(this));
        SettingsActionItem action9 = new SettingsActionItem( this,
                R.string.dela_settings_actions_homescreen_clock_settings_str,
                R.string.dela_settings_actions_homescreen_clock_settings_desc_str,
                R.drawable.ic_dela_generic_clock_icon,
                true,
                true,
                9);
        SettingsActionItem action10 = new SettingsActionItem( this,
                R.string.dela_settings_actions_hide_search_str,
                R.string.dela_settings_actions_hide_search_desc_str,
                R.drawable.dela_search_icon,
                true,
                true,
                8);
        // Seeds the row from whether the search box is currently hidden.
        action10.updateSearchVisibility(this, HomeUtils.isSearchBoxHidden(this));
        SettingsActionItem action11 = new SettingsActionItem( this,
                R.string.dela_settings_actions_rate_app_str,
                R.string.dela_settings_actions_rate_app_desc_str,
                R.mipmap.mirolix_launcher_adaptive,
                true,
                true,
                10 );

        // Rows appear with ids 1, 2, 3, 4, 11, 9, 5, 7, 6, 8, 12, 10; if both conditional rows are
        // dropped, ten rows remain: 1, 2, 3, 4, 11, 9, 7, 8, 12, 10.
        actionItemList.add( action1 );
        actionItemList.add( action2 );
        actionItemList.add( action3 );
        actionItemList.add( action4 );
        actionItemList.add( action5b );
        actionItemList.add( action9 );
        if( mirolixMain != null )
            actionItemList.add( action5 );

        actionItemList.add( action6 );

        // The safe-search row (id 6) is omitted when this DeviceUtils vendor check is true.
        if( !DeviceUtils.isOppo())
            actionItemList.add( action8 );
        actionItemList.add( action10 );

        actionItemList.add( action7 );
        actionItemList.add( action11 );

        BaseAdapter adapter1 = new SettingsAdapter(this, actionItemList);
        settingsList.setAdapter(adapter1);
        adapter1.notifyDataSetChanged();

        // Set up the ActionBar
        ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.fragment_delamain_settings_action_bar, null);
        ActionBar actionBarObj = getSupportActionBar();
        ImageView settingsLogo = (ImageView) actionBarLayout.findViewById(R.id.dela_launcher_settings_action_bar_image);
        // If the view, drawable or masked result is missing, the logo keeps whatever image the
        // layout defines.
        if (settingsLogo != null) {
            int sdkLevel = Build.VERSION.SDK_INT;
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.mirolix_settings_adaptive, getTheme());
            if (drawable != null) {
                Drawable maskedIcon = HomeUtils.applyIconShape(this, drawable, 5);
                if (maskedIcon != null) {
                    settingsLogo.setImageDrawable(maskedIcon);
                }
            }
        }

        if (actionBarObj != null) {
            // Turning off home, up, title and logo while enabling custom display leaves only the
            // inflated view in the bar.
            actionBarObj.setDisplayShowHomeEnabled(false);
            actionBarObj.setDisplayHomeAsUpEnabled(false);
            actionBarObj.setDisplayShowTitleEnabled(false);
            actionBarObj.setDisplayUseLogoEnabled(false);
            actionBarObj.setDisplayShowCustomEnabled(true);
            actionBarObj.setCustomView(actionBarLayout);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs for every permission result, whatever the code or grant; the DispatchRunnable runs
        // on the UI thread 1000 ms later through the root view's queue.
        DeviceUtils.openDefaultBrowserSettings(this, true);
        rootLayout.postDelayed(new DispatchRunnable(this), 1000);
    }
}
