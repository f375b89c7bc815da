/*
 * Shows the pinned launcher entries as a five-column grid and turns taps into launches, contact
 * screens or folder opens, and long presses into drags. The hosting Context must implement
 * DragController; the constructor casts it, and the controller is told when a drag starts.
 * initAdapter builds the PinnedAppAdapter once, with a PinnedAppDragHandler tied to this grid and
 * that controller, and refresh only asks the adapter to redraw. Entries are read from the adapter
 * by position, while HomeScreenManager supplies the home activity and resolves linked entries by
 * package name.
 */
package com.mirolix.entrypoint;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mirolix.delacontacts.DelaContactDetailsActivity;

import app.ui.PinnedAppAdapter;

import app.util2.ViewUtils;

import app.ui2.DragController;
import app.ui2.DragTarget;
import app.ui2.FolderEntityListener;
import app.ui2.PinnedAppDragHandler;

import app.browser.LauncherEntity;
import app.browser.EntityActions;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;

import app.data.ColumnValues;

import app.types.EntityTypes;

public class DelaPinnedApps extends GridView implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    // **********DATA MEMBERS **************************************
    public Context context;

    // ********** GLOBAL VARIABLES **********************************************
    public PinnedAppAdapter gridAdapter;
    public DragController dragListener;

    //**********  MEMBER FUNCTIONS **************************************
    public DelaPinnedApps(Context context, AttributeSet attrs) {
        // The grid registers itself for both tap and long-press events, so no other listener needs
        // to be set by the layout.
        super(context, attrs);
        this.context = context;

        try {
            // A host that does not implement DragController fails here with a ClassCastException,
            // so the grid can only be inflated into such a context.
            dragListener = (DragController) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + "must implement IAppDragListener");
        }
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
    }

    /**
     * Runs only while gridAdapter is null, so repeated calls keep the first adapter; refresh does
     * nothing until this has run once.
     */
    public void initAdapter() {
        if (null == gridAdapter) {
            PinnedAppDragHandler dragHandler = new PinnedAppDragHandler(this, dragListener);
            gridAdapter = new PinnedAppAdapter(context, dragHandler);
            this.setAdapter(gridAdapter);
            this.setNumColumns(5);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ColumnValues.PageType pageType = ColumnValues.PageType.Home;
        LauncherEntity pkgEntry = gridAdapter.getItem(position);
        if (null != pkgEntry) {
            DelaMain activity = HomeScreenManager.activity;
            LauncherEntity targetEntry = pkgEntry;
            if (null != activity && null != HomeScreenManager.getInstance()) {
                // A linked entry is replaced by the entry found for its package name, but only
                // when both the home activity and the manager instance exist; otherwise the tapped
                // entry is used as it is.
                if (pkgEntry.isLinked()) {
                    // Resolve the entry by its package name
                    String packageName = pkgEntry.getPackageName();
                    targetEntry = HomeScreenManager.findByPackage(packageName);
                }
            }
            // if we need a refresh - save it
            HomeUtils.scheduleEntityRefresh(activity,
                    targetEntry, pkgEntry, pkgEntry.isLinked());
            // The ordinal of the resolved entry's type picks the action: 1 and 3 launch, 2 opens
            // contact details, 4 opens a folder, any other value does nothing.
            int entityType = EntityTypes.ordinal(targetEntry.type);
            switch(entityType) {
                case 1:
                case 3:
                    // launch item
                    EntityActions.launchItem(activity, pkgEntry, targetEntry,
                            null, pageType);
                    break;
                case 2:
                    // Open the contact details
                    String contactId = targetEntry.getContactId();
                    // The contact screen is started from the adapter's context and skipped when
                    // that context is null.
                    Context adapterContext = gridAdapter.context;
                    if (null != adapterContext) {
                        Intent intent = new Intent(adapterContext, DelaContactDetailsActivity.class);
                        intent.putExtra("contact_id", contactId);
                        adapterContext.startActivity(intent);
                    }
                    break;
                case 4:
                    // Opening a folder needs the home activity, so the tap is ignored when it is
                    // null.
                    if(null != activity) {
                        FolderEntityListener entityLayoutType = HomeUtils.getEntityLayoutType(pkgEntry);
                        EntityActions.openFolderTarget(activity, pkgEntry,
                                entityLayoutType, pageType, 0);
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View listView, int position, long id) {
        // The drag carries empty clip data; the DragTarget passed as local state below is what
        // holds the view and entry.
        ClipData emptyClipData = ClipData.newPlainText("", "");
        View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(listView);
        HomeScreenManager manager = HomeScreenManager.getInstance();
        LauncherEntity sourceAppEntry = gridAdapter.getItem(position);
        Activity activity = HomeScreenManager.activity;
        // An empty slot counts as no entry, so it neither vibrates nor starts a drag.
        if (null != sourceAppEntry && manager.isEmptySlot(sourceAppEntry)) {
            sourceAppEntry = null;
        }
        if (null != sourceAppEntry) {
            DragTarget dragItem = new DragTarget(listView, gridAdapter.getItem(position),
                    2);
            // Start the vibrator
            if (null != activity) {
                Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                if (null != v) {
                    v.vibrate(200 /* milliseconds */);
                }
            }
            boolean consumed = false;
            // Start the drag, with the newer API on Android N or higher
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // startDragAndDrop replaces startDrag from Android N onward; each returns false
                // when the system could not begin the drag.
                if (listView.startDragAndDrop(emptyClipData, dragShadowBuilder,
                        dragItem, 0)) {
                    consumed = true;
                }
            } else {
                if (listView.startDrag(emptyClipData, dragShadowBuilder,
                        dragItem, 0)) {
                    consumed = true;
                }
            }
            // The drag-n-drop was initiated
            if (consumed) {
                // The controller hears of the drag only when the system actually began it.
                dragListener.onDragStart(dragItem);
            }
        }
        // True in every case, so the long press is always consumed, even on an empty slot, and no
        // click follows it.
        return true;
    }

    /**
     * Asks the adapter to redraw from its data; nothing happens before initAdapter.
     */
    public void refresh() {
        if (null != gridAdapter) {
            gridAdapter.notifyDataSetChanged();
        }
    }
}
