/*
 * Applies the user's choice from the home screen's new-files adapter. It gathers the selected
 * entries in list order, passes them to applyChanges with both flags true, and then leaves
 * new-file selection mode.
 */
package app.raldevan.actions;

import android.view.View;

import com.mirolix.raldevan.RaldeVanDocList;

import java.util.ArrayList;

import app.browser.HomeScreenManager;
import app.ui.NewFilesAdapter;

public class SelectedItemsClickListener implements View.OnClickListener {
    public final RaldeVanDocList docList;

    public SelectedItemsClickListener(RaldeVanDocList docList) {
        this.docList = docList;
    }

    @Override
    public void onClick(View v) {
        // With no home screen activity the click does nothing, and selection mode stays on.
        if (HomeScreenManager.activity != null) {
            NewFilesAdapter arrayAdapter = HomeScreenManager.activity.newFilesAdapter;
            int selectedItemSize = arrayAdapter.items.size();
            ArrayList<TransferFile> newSelectedItems = new ArrayList<>();
            // An empty list still reaches applyChanges, with an empty selection.
            if (selectedItemSize > 0) {
                for (int i = 0; i < selectedItemSize; i++) {
                    TransferFile fileVO = arrayAdapter.items.get(i);
                    if (fileVO.selected) newSelectedItems.add(fileVO);
                }
            }
            arrayAdapter.applyChanges(docList.raldeVan, newSelectedItems, true, true);
            docList.setNewFileSelectedMode(false);
        }
    }
}
