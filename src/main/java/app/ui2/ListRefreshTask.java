/*
 * Runnable that tells the given settings activity's list adapter its data has changed, so the list
 * rebinds its rows when this runs.
 */
package app.ui2;

import com.mirolix.entrypoint.DelaSettingsSetEntityProtectActivity;

public class ListRefreshTask implements Runnable
{
    @Override
    public void run()
    {
        list.adapter.notifyDataSetChanged();
    }

    public ListRefreshTask(DelaSettingsSetEntityProtectActivity list)
    {
        this.list = list;
    }

    public final DelaSettingsSetEntityProtectActivity list;
}
