/*
 * Application subclass that sets up process-wide state at startup. onCreate attaches the context
 * helper, starts analytics, opens the database provider and gives it the seed scripts. It then
 * adjusts the search URL by locale country, marks the first run, upgrades the database and stores
 * the changed-packages sequence. attachBaseContext attaches the context helper earlier, as soon as
 * a base context exists.
 */
package com.mirolix.entrypoint;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.ui.DefaultFolderSeeder;

import app.db.DelaConstants;

import app.util2.Analytics;
import app.util2.DateUtils;
import app.util2.DialerUtils;
import app.util2.PrefsUtils;

import app.ui2.DatabaseMigrator;

import app.browser.DatabaseHolder;
import app.browser.DefaultGroupDao;
import app.browser.ActionState;

import app.storage.DatabaseProvider;

import app.core.AppContextHelper;

import java.util.ArrayList;
import java.util.Locale;

public class MirolixStart extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        AppContextHelper.attach(this);

        Analytics.init(this);

        String currTimeStringVal = DateUtils.formatDateTime(DateUtils.getCurrentTime(), this);

        DatabaseProvider.open();

        // Seed scripts are handed over in this order: action state, default folders, default
        // groups, database holder.
        ArrayList initialSchemas = new ArrayList<>();
        initialSchemas.add(ActionState.buildSchemaScripts(this));
        initialSchemas.add(DefaultFolderSeeder.buildInitialSchema(this));
        initialSchemas.add(DefaultGroupDao.buildInitScripts(this));
        initialSchemas.add(DatabaseHolder.create(this));

        DatabaseProvider.setSeeders(initialSchemas);

        Locale currentLocale = getResources().getConfiguration().locale;
        String currentCountry = currentLocale.getCountry();

        // Only when the locale's country is CN, compared ignoring case, is DelaConstants.searchUrl
        // replaced by a template where %s takes the query.
        if (!TextUtils.isEmpty(currentCountry) && currentCountry.equalsIgnoreCase("CN"))
            DelaConstants.searchUrl = "https://www.sogou.com/web?query=%s";

        String defaultPrefix = PrefsUtils.userAgent;

        // Private preferences file; Is_Application_First_Run defaults to true when the key has
        // never been written.
        SharedPreferences sharedPreferences = getSharedPreferences("MirolixPrefs", Context.MODE_PRIVATE);

        boolean isFirstRun = sharedPreferences.getBoolean("Is_Application_First_Run", true);

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String networkCountryIso = telephonyManager.getNetworkCountryIso();

        PrefsUtils.markNotFirstRun(this);

        // The database upgrade runs after the seeders have been registered.
        DatabaseMigrator.upgradeDatabase(this);

        DialerUtils.storeChangedPackagesSeq(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppContextHelper.attach(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
