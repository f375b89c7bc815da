/*
 * Opens no screen of its own: it asks the running main launcher activity to toggle its all-apps
 * page, logs an error event if that throws, and finishes at once.
 */
package com.mirolix.entrypoint;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.util2.Analytics;

import app.browser.HomeScreenManager;

public class DelaShowAppsActivity extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        DelaMain activity=HomeScreenManager.activity;
        if(activity!=null) {
            try {
                activity.toggleAllAppsPage();
            } catch (Exception e) {
                Analytics.logIntEvent("mirolix_fatal_error", "error_code", 36);
            }
        }
        finish();
    }
}
