/*
 * Runnable that turns a press on an entity item view into a platform drag-and-drop and tells the
 * current page's drag controller about it. It first marks the press handled and clears selection,
 * then refuses the drag for entity kinds 1 and 2 while the entity list is shown. A DragTarget
 * travels as the drag's local state, which is how drop listeners such as EntityDragListener
 * recognise the drag. The controller is notified only after the platform reports that the drag
 * actually started.
 */
package app.browser;

import android.app.Activity;
import android.content.ClipData;
import android.os.Build;
import android.os.Vibrator;
import android.view.View;

import com.mirolix.entrypoint.DelaMain;

import app.types.EntityTypes;
import app.ui2.AllAppsFragment;
import app.ui2.ContactsFragment;
import app.ui2.DragController;
import app.ui2.DragTarget;
import app.ui2.FolderEntityListener;
import app.ui2.HomeScreenFragment;
import app.util2.Analytics;

public class DragStartTask implements Runnable {

    /**
     * Source of the container, icon view and position used to build and place the drag.
     */
    public final EntityItemView dragHost;

    public final LauncherEntity dragItem;

    public DragStartTask(EntityItemView host, View dragOrigin, LauncherEntity anchor, FolderEntityListener listener) {

        this.dragHost = host;
        this.dragItem = anchor;
    }

    @Override
    public void run() {

        // Set before the permission check, so the press counts as handled even when the drag is
        // refused below.
        dragHost.pressHandled = true;

        dragHost.clearSelection(true);

        DelaMain activity = HomeScreenManager.activity;

        // some entity kinds can't be dragged while the entity list is visible
        boolean allow = true;

        if (activity != null && activity.isEntityListVisible()) {

            if (dragItem != null) {

                int kind = EntityTypes.ordinal(dragItem.type);

                // Only kinds 1 and 2 are blocked; a null item or any other kind may still be
                // dragged.
                if (kind == 1 || kind == 2) {

                    allow = false;
                }
            }
        }

         if (allow) {

             // The clip data is empty because the real payload is the DragTarget passed as local
             // state.
             ClipData data = ClipData.newPlainText("", "");

             View.DragShadowBuilder builder = new View.DragShadowBuilder(dragHost.iconView);

             DragController listener = null;

             DragTarget dragTarget = null;

             boolean started = false;

             try {

                 dragTarget = new DragTarget(dragHost.container, dragItem, dragHost.position);

                 Activity host = HomeScreenManager.activity;

                 HomeUtils.prepareDrag(dragHost.container);

                 // startDragAndDrop exists from API 24; older devices fall back to the older
                 // startDrag call with the same arguments.
                 boolean dragStarted = Build.VERSION.SDK_INT >= 24
                         ? dragHost.container.startDragAndDrop(data, builder, dragTarget, 0)
                         : dragHost.container.startDrag(data, builder, dragTarget, 0);

                 if (host != null) {

                     // Vibration runs once the request has been made, even when the platform
                     // returned false for the drag.
                     Vibrator vibrator = (Vibrator) host.getSystemService("vibrator");

                     if (vibrator != null) {

                         vibrator.vibrate(200L);
                     }
                 }

                 // Recorded only after the call returns, so an exception leaves it false and no
                 // controller is notified.
                 started = dragStarted;
             }
             catch (Exception e) {

                 Analytics.logError("m1.o1", e);
             }

             if (started && dragTarget != null) {

                 DelaMain ac = HomeScreenManager.activity;

                 if (ac != null) {

                     // each page's drag controller handles the drags started on that page
                     switch (EntityTypes.ordinal(dragHost.position)) {

                         // Page ordinal 2 uses the all-apps adapter's host, 0 the home screen
                         // adapter's page source and 3 the contacts adapter's listener; any other
                         // ordinal leaves no controller.
                         case 2: {

                             AllAppsFragment frag = ac.getAllAppsPage();

                             // A missing fragment or adapter leaves the controller null, so
                             // onDragStart is skipped.
                             listener = (frag != null && frag.appsAdapter != null) ? frag.appsAdapter.host : listener;
                         }
                         break;

                         case 0: {

                             HomeScreenFragment frag = ac.getHomeScreen();

                             listener = (frag != null && frag.adapter != null) ? frag.adapter.pageSource : listener;
                         }
                         break;


                         case 3: {


                             ContactsFragment frag = ac.getContactsPage();

                             listener = (frag != null && frag.contactsAdapter != null) ? frag.contactsAdapter.listener : listener;
                         }

                         break;

                         default:

                             break;
                     }
                 }

                 if (listener != null) {

                     listener.onDragStart(dragTarget);

                 }
             }
         }
    }
}
