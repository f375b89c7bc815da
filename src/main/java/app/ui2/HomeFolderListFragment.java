/*
 * Fragment that inflates a folder list tab. If folder data was set before the view is created, it
 * binds a SearchPanel adapter to the list.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.mirolix.entrypoint.DelaBrowser;
import com.mirolix.launcher.R;

import app.ui.SearchPanel;
import app.ui.ShortcutRecord;

public class HomeFolderListFragment extends Fragment {

    public View rootView;
    public ListView listView;
    /**
     * Callers assign browser and folderData directly before onCreateView runs; nothing reads them
     * from fragment arguments.
     */
    public DelaBrowser browser;
    public SearchPanel browserAdapter;
    public ShortcutRecord folderData;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_dela_browser_home_page_folder_list_tab, container, false);
        listView = rootView.findViewById(R.id.dela_browser_home_page_folder_list_view);
        // always show root view
        rootView.setVisibility(View.VISIBLE);

        // Without folder data, the list has no adapter and browserAdapter stays null.
        if (folderData != null) {
            // The adapter is built, given its display options, attached, notified, and only then
            // handed the browser. The boolean flags' meanings come from SearchPanel.
            browserAdapter = new SearchPanel(browser, false, false, false,false, false, false, true, folderData);
            browserAdapter.setDisplayOptions(true, false, true, false, false, false, false, false);
            listView.setAdapter(browserAdapter);
            browserAdapter.notifyDataSetChanged();
            browserAdapter.setBrowser(true, browser);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
