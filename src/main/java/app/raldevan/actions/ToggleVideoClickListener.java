/*
 * Click handler for the second of three menu options. Outside category mode it passes true only in
 * the second flag and refreshes the menu, even when no category is current; in category mode it
 * flips showFileSize and redraws all three checkboxes.
 */
package app.raldevan.actions;

import android.view.View;

import com.mirolix.raldevan.RaldeVanMenu;

public class ToggleVideoClickListener implements View.OnClickListener {
    public final RaldeVanMenu menu;

    public ToggleVideoClickListener(RaldeVanMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        if (!menu.docList.categoryMode) {
            CategorySettings categorySettings = menu.docList.getCurrentCategory();
            if (categorySettings != null)
                RaldeVanMenu.toggleOptions(menu, categorySettings, false,
                        true, false);

            menu.refreshMenu();
        } else {
            menu.showFileSize = !menu.showFileSize;
            menu.updateCheckboxes(menu.showFileName, menu.showFileSize, menu.showFileDate);
        }
    }
}
