/*
 * Click handler for the first of three menu options, built the same way as the pin and video
 * listeners.
 */
package app.raldevan.actions;

import android.view.View;

import com.mirolix.raldevan.RaldeVanMenu;

public class CategoryClickListener implements View.OnClickListener {
    public final RaldeVanMenu menu;

    public CategoryClickListener(RaldeVanMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        // Outside category mode, only the first flag is passed as true, and the menu is refreshed
        // even when no category is current; in category mode it instead flips showFileName and
        // redraws all three checkboxes.
        if (!menu.docList.categoryMode) {
            CategorySettings categorySettings = menu.docList.getCurrentCategory();
            if (categorySettings != null)
                RaldeVanMenu.toggleOptions(menu, categorySettings, true,
                        false, false);

            menu.refreshMenu();
        } else {
            menu.showFileName = !menu.showFileName;
            menu.updateCheckboxes(menu.showFileName, menu.showFileSize, menu.showFileDate);
        }
    }
}
