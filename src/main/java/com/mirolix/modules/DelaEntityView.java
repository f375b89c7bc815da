/*
 * Grid that serves three launcher pages and picks one of three adapters by the ordinal of
 * displayMode. Ordinal 0 reads contacts, 1 the home-screen entities and 2 all apps. A tap opens
 * contact details, launches an item or opens a folder target. A long press starts a platform drag
 * that carries a DragTarget and reports it to the drag controller. configure must run before the
 * first tap or long press, since both read displayMode, and locked turns both off.
 */
package com.mirolix.modules;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mirolix.delacontacts.DelaContactDetailsActivity;
import com.mirolix.entrypoint.DelaMain;

import app.ui.AllAppsGridAdapter;
import app.ui.EntityGridAdapter;
import app.ui.ContactsGridAdapter;

import app.util2.Analytics;
import app.util2.ViewUtils;

import app.ui2.DragController;
import app.ui2.DragTarget;

import app.browser.LauncherEntity;
import app.browser.EntityActions;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;

import app.types.EntityTypes;

import app.data.ColumnValues;

public class DelaEntityView extends GridView implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    public ContactsGridAdapter contactsGridAdapter;
    public AllAppsGridAdapter appsGridAdapter;
    public EntityGridAdapter homeScreenAdapter;
    public DragController dragListener;
    /**
     * Selects which adapter and tap behaviour apply; only ordinals 0, 1 and 2 have handlers, so
     * any other ordinal makes a tap do nothing.
     */
    public ColumnValues.PageType displayMode;
    /**
     * When true, taps and long presses are ignored, and configure leaves the column count as it
     * was laid out.
     */
    public boolean locked;


    public DelaEntityView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The view handles its own taps and long presses, so these listeners are in place from
        // construction, before any adapter is set.
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (!locked) {

            switch (displayMode.ordinal())
            {
                case 0:

                    // Any exception while opening details is caught and reported as an analytics
                    // event, so it never reaches the grid's click dispatch.
                    try {
                        if (contactsGridAdapter != null) {
                            LauncherEntity contact = contactsGridAdapter.getItem(position);
                            if (contact != null) {

                                ViewUtils.startActivityWithExtra(HomeScreenManager.activity, DelaContactDetailsActivity.class, "contact_id", contact.getContactId());

                            }
                        }
                    } catch (Exception e) {
                        Analytics.logIntEvent("mirolix_fatal_error", "error_code", 49);
                    }

                    break;

                case 2:


                    try {

                        if (appsGridAdapter != null) {

                            LauncherEntity appEntry = appsGridAdapter.getItem(position);
                            if (appEntry != null) {

                                DelaMain activity = HomeScreenManager.activity;
                                // Pre-search is shown for the entry before it is launched; the
                                // entry is passed as both the tapped and the resolved item, with
                                // AllApps as the source page.
                                HomeUtils.showPreSearch(appEntry);
                                EntityActions.launchItem(activity, appEntry, appEntry, null, ColumnValues.PageType.AllApps);

                            }
                        }


                    } catch (Exception e) {
                        Analytics.logIntEvent("mirolix_fatal_error", "error_code", 48);
                    }

                    break;

                case 1:

                    if (homeScreenAdapter != null) {

                        ColumnValues.PageType pageType = ColumnValues.PageType.Home;

                        // Let the entity launcher handle the clicks.
                        LauncherEntity appEntry = homeScreenAdapter.getItem(position);
                        DelaMain activity = HomeScreenManager.activity;
                        // A missing entry or a missing activity ends the tap with no action.
                        if (appEntry == null || activity == null) return;

                        // Get the refreshed entity.
                        LauncherEntity refreshed = null;
                        // A dirty entry may be stale, so the manager is asked for the current
                        // entity with the same package name; if it finds none, the tapped entry is
                        // used as is.
                        if (appEntry.dirty && HomeScreenManager.getInstance() != null) {
                            refreshed = HomeScreenManager.findByPackage(appEntry.getPackageName());
                        }
                        if (refreshed == null)
                            refreshed = appEntry;

                        // The case is chosen from the refreshed entity's type, but the folder and
                        // contact cases still read the tapped entry; a type ordinal outside 1 to 4
                        // does nothing.
                        switch (EntityTypes.ordinal(refreshed.type)) {

                            case 1:
                            case 3:
                                EntityActions.launchItem(activity, appEntry, refreshed, null, pageType);
                                break;

                            case 4:
                                EntityActions.openFolderTarget(activity, appEntry, (appEntry.labelledEntry != null) ? HomeUtils.getEntityLayoutType(appEntry) : null, pageType, 0);
                                break;

                            case 2:
                                ViewUtils.startActivityWithExtra(activity, DelaContactDetailsActivity.class, "contact_id", appEntry.getContactId());
                                break;
                        }
                    }

                    break;
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (!locked) {

            // The payload travels as the drag's local state, so the clip data holds only empty
            // text.
            ClipData data = ClipData.newPlainText("", "");

            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);

            DragTarget dragTarget = null;

            HomeUtils.focusSearchBox(HomeScreenManager.activity);

            switch (displayMode.ordinal()) {

                case 1:

                    // An empty cell starts no drag, but the method still returns true and so
                    // consumes the long press. The adapter for the current mode must already be
                    // set.
                    if (homeScreenAdapter.getItem(position) == null)
                        return true;

                    dragTarget = new DragTarget(view, homeScreenAdapter.getItem(position), 1);
                    break;

                case 0:

                    if (contactsGridAdapter.getItem(position) == null)
                        return true;

                    dragTarget = new DragTarget(view, contactsGridAdapter.getItem(position), 1);
                    break;


                case 2:

                    if (appsGridAdapter.getItem(position) == null)
                        return true;

                    dragTarget = new DragTarget(view, appsGridAdapter.getItem(position), 1);
                    break;
            }

            // API 24 and up use startDragAndDrop and older versions use startDrag, with dragTarget
            // as local state; dragTarget stays null for a mode ordinal outside 0 to 2. The
            // controller hears of the drag only if the platform accepted it.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? view.startDragAndDrop(data, shadowBuilder, dragTarget, 0) : view.startDrag(data, shadowBuilder, dragTarget, 0))) {

                // Inform the drag listener that a drag has started.
                dragListener.onDragStart(dragTarget);
            }
        }

        // Returning true consumes the long press so no click follows it, even when the grid is
        // locked.
        return true;

    }

    /** Hides the cell at the given grid position, leaving its slot empty. */
    public void hideEntity(int index)
    {
        // Children exist only for visible cells, so the adapter position is shifted by the first
        // visible position; with the first visible at 8, index 10 is child 2. Off-screen positions
        // have no child, so nothing changes.
        View cell = getChildAt(index - getFirstVisiblePosition());
        if (cell != null) {
            cell.setVisibility(View.INVISIBLE);
        }
    }

    /** Shows the cells around the given grid position: left, right, above and below. */
    public void showNeighbourhood(int index)
    {
        // The floor of 1 keeps the divisions below from dividing by zero or by a negative count
        // when no column count is set yet.
        int columns = Math.max(1, getNumColumns());
        int[] neighbours = {index - 1, index + 1, index - columns, index + columns};
        for (int position : neighbours) {
            // Left and right neighbours in another row are skipped. With 4 columns and index 4,
            // position 3 lies in row 0 while the index lies in row 1, so only 5, 0 and 8 are
            // shown.
            boolean sameRow = position / columns == index / columns;
            if ((position == index - 1 || position == index + 1) && !sameRow) {
                continue;
            }
            View cell = getChildAt(position - getFirstVisiblePosition());
            // Integer division rounds -1 toward zero, so for index 0 the left neighbour -1 counts
            // as the same row. This check drops it, along with any position above the first row.
            if (position >= 0 && cell != null) {
                cell.setVisibility(View.VISIBLE);
            }
        }
    }

    public void configure(DragController dragController, ColumnValues.PageType displayMode, boolean locked)
    {
        this.dragListener = dragController;
        this.displayMode = displayMode;
        this.locked = locked;

        // A locked grid keeps its current column count; otherwise the count comes from the setting
        // for this mode.
        if (!locked)
            setNumColumns(HomeUtils.getColumnCountSetting(displayMode));
    }

    public void setAppsGridListAdapter(AllAppsGridAdapter appsGridAdapter)
    {
        this.appsGridAdapter = appsGridAdapter;
    }

    public void setContactsGridListAdapter(ContactsGridAdapter contactsGridAdapter)
    {
        this.contactsGridAdapter = contactsGridAdapter;
    }

    public void setHomeScreenAdapter(EntityGridAdapter adapter)
    {
        this.homeScreenAdapter = adapter;
    }


}
