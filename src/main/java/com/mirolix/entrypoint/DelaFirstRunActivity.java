/*
 * Runs the first-launch permission screen. onCreate builds one ActionItem per index of the
 * DelaConstants.ResourceIds arrays, shows them through a PermissionAdapter in a vertical
 * RecyclerView, and keeps the root layout hidden until a path is chosen. If the adapter reports
 * missing permissions, it requests two network-state permissions with code 8011, and that result
 * reaches proceedToMain. Otherwise it calls proceedToMain directly. proceedToMain goes to DelaMain
 * only when this app is the default launcher and has a notification listener; otherwise it reveals
 * the list. The action button always leaves for DelaMain after storing which demo flags apply.
 */
package com.mirolix.entrypoint;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.ActionItem;
import app.browser.HomeUtils;
import app.db.DelaConstants;
import app.ui.PermissionAdapter;
import app.util2.Analytics;
import app.util2.DeviceUtils;
import app.util2.PermissionUtils;
import app.util2.PrefsUtils;

import com.mirolix.launcher.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

public class DelaFirstRunActivity extends AppCompatActivity implements View.OnClickListener {

    public PermissionAdapter adapter;
    public Button actionButton;
    public RelativeLayout rootLayout;
    /**
     * Built once in onCreate and handed to the adapter; when index 2 is skipped, list positions no
     * longer match resource array indices.
     */
    public ArrayList<ActionItem> permissionItems;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delafirstrun);

        // Set Portrait Orientation
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        catch (Exception e) {
            FirebaseAnalytics analytics = Analytics.analytics;
        }

        rootLayout = (RelativeLayout) findViewById(R.id.activity_first_run);
        actionButton = (Button) findViewById(R.id.dela_first_run_perm_action_button);
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_permission_list);

        actionButton.setAllCaps(false);
        actionButton.setOnClickListener(this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        Analytics.logIntEvent("mirolix_new_activity", "activity_start", 1);
        permissionItems = new ArrayList<>();
        // Every ResourceIds array is read with the same index, so each must be at least as long as
        // largeIconIds or this throws ArrayIndexOutOfBoundsException.
        for (int it = 0; it < DelaConstants.ResourceIds.largeIconIds.length; it++) {
            // When this check is true, the entry at index 2 is left out; e.g. with five resource
            // entries the list holds indices 0, 1, 3 and 4.
            if (DeviceUtils.isGoogleAppInstalled(this)) {
                if( it == 2 )
                    continue;
            }
            ActionItem permissionItem = new ActionItem(this,
                    DelaConstants.ResourceIds.largeIconIds[it],
                    DelaConstants.ResourceIds.smallIconIds[it],
                    DelaConstants.ResourceIds.labelIds[it],
                    DelaConstants.ResourceIds.tintIds[it],
                    DelaConstants.ResourceIds.drawableIds[it],
                    DelaConstants.ResourceIds.orderIds[it]);
            permissionItems.add(permissionItem);
        }

        // Set up the adapter
        adapter = new PermissionAdapter(permissionItems, this, this);
        recyclerView.setAdapter(adapter);
        // Hidden so the list does not flash before proceedToMain either leaves or reveals it;
        // proceedToMain is the only place it becomes visible again.
        rootLayout.setVisibility(View.INVISIBLE);

        if( adapter != null && !adapter.arePermissionsGranted()) {
            boolean packagesChecked = DeviceUtils.packagesChecked;
            String[] perms = new String[]{Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.ACCESS_NETWORK_STATE};
            try {
                // Code 8011 matches neither case in onRequestPermissionsResult, so its result,
                // granted or denied, falls to the default branch and calls proceedToMain.
                ActivityCompat.requestPermissions(this, perms, 8011);
            }
            catch( Exception e) {
            }
        }
        else {
            // Permissions already held, so the demo is marked to show before proceedToMain decides
            // whether to leave.
            PrefsUtils.putBoolean(this, "DelaShowDemo", true);
            proceedToMain();
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Rows are redrawn so each reflects permission changes made in another screen, and full
        // opacity and the button come back if setContentVisible(false) dimmed them.
        adapter.notifyDataSetChanged();
        setContentVisible(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults != null && grantResults.length > 0) {
            boolean allowed = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
        // Codes 8007 and 8013 only refresh the rows; every other code, including 8011 from
        // onCreate, moves on through proceedToMain.
        switch (requestCode) {
            case 8007:
            case 8013:
                adapter.notifyDataSetChanged();
            break;
            default:
                proceedToMain();
            break;
        }
    }

    @Override
    public void onBackPressed() {
        boolean defaultApps = true;
        if (adapter != null) {
            // A non-null static gettingDefaultApp marks a pending default-app request; back then
            // cancels that request instead of leaving the activity.
            if( PermissionAdapter.gettingDefaultApp != null ){
                defaultApps = false;
                adapter.resetDefaultAppRequest();
            }
        }
        setContentVisible(true);
        // super.onBackPressed() runs only when no default-app request was pending.
        if (defaultApps) super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8018 and 8017 refresh the rows and undim the content after returning from a started
        // screen; 8017 may also show the auto-start dialog, depending on the DeviceUtils check.
        // Other codes are ignored.
        switch (requestCode) {
            case 8018:
                adapter.notifyDataSetChanged();
                setContentVisible(true);
                break;

            case 8017:
                adapter.notifyDataSetChanged();
                setContentVisible(true);

                // See if we need to show the Xiaomi Auto Start settings window
                if( DeviceUtils.isXiaomi())
                    HomeUtils.showAutoStartDialog(this);

                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dela_first_run_perm_action_button:
                // If all adapter permissions are granted or this is already the default launcher,
                // the demo shows right away; otherwise DemoAfterDefDialog defers it. The two flags
                // are always written as opposites.
                if ((adapter != null && adapter.arePermissionsGranted()) || PermissionUtils.isDefaultLauncher(this) ) {
                    PrefsUtils.putBoolean(this, "DemoAfterDefDialog", false);
                    PrefsUtils.putBoolean(this, "DelaShowDemo", true);
                }
                else {
                    PrefsUtils.putBoolean(this, "DemoAfterDefDialog", true);
                    PrefsUtils.putBoolean(this, "DelaShowDemo", false);
                }

                Intent intent = new Intent(this, DelaMain.class);
                // Finishing removes this screen from the back stack, so back from DelaMain does
                // not return here.
                finish();
                startActivity(intent);
                finish();
            break;
        }
    }

    public final void proceedToMain() {
        // Cleared on every call, including when the user stays here to finish setup.
        PrefsUtils.putBoolean(this, "Is_First_Run", false);
        Intent intent = null;

        // When the user has set launcher as default home application & given access to
        // notifications, them only proceed to the main entry point of the application
        boolean firstRunComplete = PermissionUtils.isDefaultLauncher(this) &&
                                   PermissionUtils.hasNotificationListener(this);
        if (firstRunComplete) {
            intent = new Intent(this, DelaMain.class);
            finish();
            startActivity(intent);
            return;
        }
        rootLayout.setVisibility(View.VISIBLE);
    }


    /**
     * true restores alpha 1 and shows the button; false dims the root to 0.2 and hides the button
     * with INVISIBLE, so it keeps its layout space and nothing shifts.
     */
    public void setContentVisible(boolean figure){
        if(figure) {
            rootLayout.setAlpha((float)1);
            actionButton.setVisibility(Button.VISIBLE);
        }
        else {
            rootLayout.setAlpha((float)0.2);
            actionButton.setVisibility(Button.INVISIBLE);
        }
    }
}
