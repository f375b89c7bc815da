/*
 * Click handler that closes the launcher search by calling closeSearch with true on the instance
 * given to the constructor.
 */
package app.ui2;

import android.view.View;

import com.mirolix.entrypoint.LauncherSearch;

public class SearchOpenClickListener implements View.OnClickListener {

    public final LauncherSearch launcherSearch;

    public SearchOpenClickListener(LauncherSearch launcherSearch) {
        this.launcherSearch = launcherSearch;
    }

    @Override
    public void onClick(View view) {
        this.launcherSearch.closeSearch(true);
    }

}
