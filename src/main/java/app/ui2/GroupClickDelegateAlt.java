/*
 * Each click calls toggleMenu on the stored top bar view; the clicked view itself is not used.
 */
package app.ui2;

import android.view.View;

// Forwards clicks to the top bar view
public class GroupClickDelegateAlt implements View.OnClickListener {

    public final TopBarCombinedView group;

    public GroupClickDelegateAlt(TopBarCombinedView context) {
        super();
        this.group = context;
    }

    @Override
    public void onClick(View view) {
        group.toggleMenu();
    }
}
