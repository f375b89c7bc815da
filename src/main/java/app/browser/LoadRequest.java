/*
 * Mutable parameter object read by DataLoaderThread.
 */
package app.browser;

import com.mirolix.entrypoint.DelaSettingsSetEntityProtectActivity;

import app.data.ColumnValues;
import app.ui2.EntityListController;

public class LoadRequest {
    /**
     * key is the search text, passed unchanged to the search.
     */
    public String key;
    public boolean updateMain;
    public boolean updateHome;
    public boolean updateSettings;
    public boolean refreshCache;
    /**
     * Targets for the updateHome and updateSettings deliveries; each is used only when its flag is
     * set and it is not null.
     */
    public EntityListController listController;
    public DelaSettingsSetEntityProtectActivity settingsActivity;
    public ColumnValues.PageType source;

    //region Constructors
    public LoadRequest() {
        key = null;
        updateMain = false;
        updateHome = false;
        updateSettings = false;
        refreshCache = false;
        listController = null;
        settingsActivity = null;
        source = ColumnValues.PageType.Home;
    }
    //endregion
}
