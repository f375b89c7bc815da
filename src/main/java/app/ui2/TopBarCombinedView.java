/*
 * Controls a top-bar overlay for the contacts or apps page, made of a title, a floating menu
 * button and a dropdown list fed by TopBarMenuAdapter. The constructor finds its views in
 * rootView, sets the title from the page type, attaches the adapter and starts with the menu
 * hidden. setShown opens the overlay by dimming the page through setOverlayActive, raising the
 * overlay above the grid and closing on any touch on its root. It closes by undoing those steps.
 * The visible field tracks the overlay, while the menu's state is read from menuContainer's
 * visibility.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.data.ColumnValues;
import app.ui.TopBarMenuAdapter;
import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;
import com.mirolix.modules.DelaEntityFolderView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class TopBarCombinedView {
    public final FolderEntityListener primaryPanel;
    public final FolderEntityListener secondaryPanel;
    public final ColumnValues.PageType entityType;
    public final View rootView;
    public RelativeLayout rootLayout;
    public RelativeLayout menuButtonContainer;
    public FloatingActionButton menuButton;
    public DelaEntityFolderView entityListGrid;
    public RelativeLayout menuContainer;

    public ListView menuListView;

    /**
     * Set true by the constructor, so the first setShown(false) runs the full closing path.
     */
    public boolean visible;

    public TopBarCombinedView(View rootView, ColumnValues.PageType entityType, FolderEntityListener primaryPanel, FolderEntityListener secondaryPanel) {
        this.rootView = rootView;

        this.primaryPanel = primaryPanel;
        this.secondaryPanel = secondaryPanel;
        this.entityType = entityType;

        // Read without a null check, so this view must be built while HomeScreenManager.activity
        // is set.
        final DelaMain activity = HomeScreenManager.activity;

        final ContactsFragment contactsFragment = activity.getContactsPage();
        final AllAppsFragment allAppsPage = activity.getAllAppsPage();

        rootLayout = rootView.findViewById(R.id.delamain_topbar_combined_view_root_cntr);
        menuButtonContainer = rootView.findViewById(R.id.delamain_topbar_combined_view_menu_button_cntr);
        final TextView titleTextView = rootView.findViewById(R.id.delamain_topbar_combined_view_title_text);
        menuButton = rootView.findViewById(R.id.delamain_topbar_combined_view_menu_button);

        entityListGrid = rootView.findViewById(R.id.delamain_topbar_combined_view_entity_list_grid);
        menuContainer = rootView.findViewById(R.id.delamain_topbar_combined_view_menu_cntr);
        menuListView = rootView.findViewById(R.id.delamain_topbar_combined_menu_listview);

        // Raises the menu button and its container within their parents so that they draw above
        // the entity grid.
        menuButtonContainer.bringToFront();
        menuButton.bringToFront();

        menuButton.setEnabled(true);

        String titleText = null;

        // Ordinal 0 is contacts and 2 is apps; any other page type leaves the title null, which
        // shows as empty text.
        switch (entityType.ordinal()) {

            case 0: // contacts
                titleText = activity.getResources().getString(R.string.delamain_top_bar_contact_dropdown_title_str);
                break;

            case 2: // apps
                titleText = activity.getResources().getString(R.string.delamain_top_bar_apps_dropdown_title_str);
                break;
        }

        titleTextView.setText(titleText);

        final TopBarMenuAdapter adapter = new TopBarMenuAdapter(activity, secondaryPanel, contactsFragment, allAppsPage);
        menuListView.setAdapter(adapter);
        // setMenuVisible(false) also turns the activity's search bar back on.
        setMenuVisible(false);

        visible = true;

        // The button and its container each get their own click delegate.
        menuButton.setOnClickListener(new GroupClickDelegate(this));
        menuButtonContainer.setOnClickListener(new GroupClickDelegateAlt(this));
    }


    /**
     * Uses menuContainer's actual visibility rather than a stored flag, so both INVISIBLE and GONE
     * count as hidden.
     */
    public void toggleMenu() {

        final boolean visible = menuContainer.getVisibility() == View.VISIBLE;

        setMenuVisible(!visible);
    }

    /**
     * Does nothing until rootLayout has been found. Showing sets visible first, so the touch
     * listener's setShown(false) always takes the closing path.
     */
    public void setShown(boolean showIt) {
        if (rootLayout == null) {
            return;
        }

        final DelaMain activity = HomeScreenManager.activity;

        if (showIt) {
            visible = true;

            if (activity != null) {
                HomeUtils.focusSearchBox(activity);
                activity.setPagesOverlay(true);
            }

            // Dims the page and, for contacts, hides its tab bar, tab pager and permission button.
            setOverlayActive(true);
            // If the root was not showing yet, the menu is reset to hidden so that the overlay
            // opens with the menu closed.
            if (!isRootVisible()) {
                setMenuVisible(false);
            }
            rootLayout.setVisibility(View.VISIBLE);
            // A new listener is attached on every show and removed again on close.
            rootLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent ev) {
                    setShown(false); // close on any touch outside
                    return true; // eat it
                }
            });

            // Runs after setMenuVisible(false) has turned the search bar on, so the bar ends
            // hidden while the overlay shows.
            if (activity != null) {
                activity.setSearchBarVisible(false);
                activity.topbarFolderNameContainer.setVisibility(View.INVISIBLE);
            }

            // A drag start brings the page's grid to the front: the shown overlay goes back over it.
            rootLayout.bringToFront();
            menuButtonContainer.bringToFront();
            menuButton.bringToFront();

        } else {
            // The closing steps run only if the overlay was marked visible, but the search bar is
            // restored and visible is cleared either way.
            if (visible) {
                setOverlayActive(false);

                // For contacts, the permission button hidden while the overlay was active is
                // re-evaluated by the contacts page.
                if (entityType == ColumnValues.PageType.Contacts) {
                    ContactsFragment contactsFragment = activity.getContactsPage();
                    if (contactsFragment != null) {
                        contactsFragment.updatePermissionButton();
                    }
                }

                setMenuVisible(false);
                rootLayout.setVisibility(View.INVISIBLE);
                rootLayout.setOnTouchListener(null);
            }
            if (activity != null) {
                activity.setSearchBarVisible(true);
            }
            visible = false;
        }
    }
    /**
     * Returns early if the list view was not found. Hiding the menu always turns the activity's
     * search bar on, so a caller that wants the bar hidden must hide it afterwards.
     */
    public void setMenuVisible(boolean showIt) {
        final DelaMain activity = HomeScreenManager.activity;

        if (menuListView == null) {
            return; // don't even try it's null
        }

        if (showIt) {
            menuContainer.setVisibility(View.VISIBLE);
        } else {
            if (activity != null) {
                activity.setSearchBarVisible(true);
            }

            menuContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The flag is true to activate the overlay. For contacts, true dims the content and hides the
     * tab bar and tab pager, and false restores them; the permission button is set gone in both
     * cases. Nothing happens without an activity.
     */
    public void setOverlayActive(boolean onlyDim) {

        final DelaMain activity = HomeScreenManager.activity;

        if (activity != null) {
            switch (entityType.ordinal()) {

                case 0: { // contacts
                    final ContactsFragment contactsFragment = activity.getContactsPage();
                    if (contactsFragment != null) {

                        final boolean newOnlyDim = !onlyDim;

                        activity.setPagesOverlay(onlyDim);
                        final Button contactPermButton = contactsFragment.requestContactPermButton;

                        if (contactPermButton != null) {
                            contactPermButton.setVisibility(View.GONE);
                        }

                        contactsFragment.setTabBarVisible(newOnlyDim);

                        final ViewGroup tabPager = contactsFragment.tabPager;
                        if (tabPager != null) {
                            tabPager.setVisibility(!newOnlyDim ? View.INVISIBLE : View.VISIBLE);
                        }

                        contactsFragment.setContentAlpha(onlyDim, false);
                    }
                }

                break;

                // For apps, the pages overlay is set even when the apps page is missing; only the
                // grid dimming needs the page.
                case 2: { // apps
                    final AllAppsFragment allAppsPage = activity.getAllAppsPage();
                    activity.setPagesOverlay(onlyDim);
                    if (allAppsPage != null) {
                        allAppsPage.setGridDimmed(onlyDim, false);
                    }
                }

                break;
            }
        }
    }

    /**
     * False before the root layout has been found, and also when the root is INVISIBLE or GONE.
     */
    public boolean isRootVisible() {

        return rootLayout != null && rootLayout.getVisibility() == View.VISIBLE;
    }
}
