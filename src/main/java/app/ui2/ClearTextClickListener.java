/*
 * Click handler that empties the owning list controller's search box by setting its text to the
 * empty string.
 */
package app.ui2;

import android.view.View;

public class ClearTextClickListener implements View.OnClickListener {

    public final EntityListController owner;

    public ClearTextClickListener(EntityListController context) {
        this.owner = context;
    }

    @Override
    public void onClick(View view) {
        owner.searchBox.setText("");
    }
}
