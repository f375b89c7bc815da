/*
 * Click handler for the third of three menu options. Outside category mode it passes true only in
 * the third flag and refreshes the menu; in category mode it flips showFileDate and redraws the
 * checkboxes.
 */
package app.raldevan.actions;

import android.view.View;

import com.mirolix.raldevan.RaldeVanMenu;

public class PinClickListener implements View.OnClickListener {
    public final RaldeVanMenu menu;

    public PinClickListener(RaldeVanMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        if (!menu.docList.categoryMode) {
            CategorySettings categorySettings = menu.docList.getCurrentCategory();
            if (categorySettings != null)
                RaldeVanMenu.toggleOptions(menu, categorySettings, false,
                        false, true);

            menu.refreshMenu();
        } else {
            menu.showFileDate = !menu.showFileDate;
            menu.updateCheckboxes(menu.showFileName, menu.showFileSize, menu.showFileDate);
        }
    }
}
