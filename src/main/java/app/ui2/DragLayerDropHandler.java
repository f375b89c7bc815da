/*
 * Reacts to an entity dragged over a drop area of the app drag layer. While an item hovers, app
 * items get a highlighted background; when the hover ends the area gets the background for its
 * current state; on a drop the item is either put back on the home grid and handed to the system
 * uninstall prompt, or, on the contact path, restored or offered for deletion.
 * dragLayer.isAppDragEnabled() chooses the left-curved drawable family when true and the
 * right-curved one when false. Each drawable is loaded through ResourcesCompat below API 23 and
 * through ContextCompat from API 23 on, with HomeScreenManager.activity as the resource source in
 * both cases.
 */
package app.ui2;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import app.browser.LauncherEntity;
import app.browser.EntityDragListener;
import app.browser.HomeScreenManager;
import app.contact.ContactDeleteConfirm;
import app.contact.ContactEntry;
import app.types.EntityTypes;
import app.util2.Analytics;

import com.mirolix.entrypoint.DelaAppDragLayer;
import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;

public class DragLayerDropHandler extends EntityDragListener
    {
        /**
         * Only app items change the background; any other item leaves the view as it is. For
         * example, an app hovering while isAppDragEnabled() is false gets the right-curved
         * selected drawable.
         */
        @Override
        public void onDragEntered(DragTarget target, View drawable)
        {
            //Highlight the drop area while an app hovers over it
            if (dragLayer.isAppDragEnabled())
            {
                if (target.item.isApp())
                {
                   // The SDK check only decides which loading call is used; both branches load the
                   // same drawable resource.
                   drawable.setBackground(Build.VERSION.SDK_INT < 23 ? ResourcesCompat
                                                      .getDrawable(HomeScreenManager.activity.getResources(), R.drawable.dela_left_curved_selected_style, null)
                                                      : ContextCompat
                                                      .getDrawable(HomeScreenManager.activity, R.drawable.dela_left_curved_selected_style));
                }
            }
            else
            if (target.item.isApp())
            {
                drawable.setBackground(Build.VERSION.SDK_INT < 23 ? ResourcesCompat
                                                   .getDrawable(HomeScreenManager.activity.getResources(), R.drawable.dela_right_curved_selected_style, null) :
                                                    ContextCompat
                                                   .getDrawable(HomeScreenManager.activity, R.drawable.dela_right_curved_selected_style));

            }
        }

        /**
         * Two checks pick one of four backgrounds. App drag enabled with an app item gives the
         * left drag-active style, and enabled with a non-app item gives the left inactive style.
         * Disabled with an app item gives the right drag-active style, and disabled with a non-app
         * item gives the right inactive style.
         */
        @Override
        public void onDragEnded(DragTarget target, View drawable)
        {
            //Restore the drop area background once the hover ends
            if (dragLayer.isAppDragEnabled())
            {
                if (target.item.isApp())
                {
                    // When there is no view on this path, nothing is restyled.
                    if(drawable != null)
                    {
                        drawable.setBackground(Build.VERSION.SDK_INT < 23 ? ResourcesCompat.getDrawable(HomeScreenManager.activity
                                                                                                                                                        .getResources(), R.drawable.dela_left_curved_box_style_app_drag_active, null) :
                                                                                                                                            ContextCompat
                                                                                                                                                      .getDrawable(HomeScreenManager.activity, R.drawable.dela_left_curved_box_style_app_drag_active));
                    }
                }
                else
                {
                    drawable.setBackground(Build.VERSION.SDK_INT < 23 ? ResourcesCompat.getDrawable(HomeScreenManager.activity
                                                                                                                                               .getResources(), R.drawable.dela_left_curved_box_inactive_style, null) :
                                                                                                                                           ContextCompat
                                                                                                                                                     .getDrawable(HomeScreenManager.activity, R.drawable.dela_left_curved_box_inactive_style));
                }
            }
            else
            if (target.item.isApp())
            {
                if(drawable !=null)
                {
                    drawable.setBackground(Build.VERSION.SDK_INT < 23 ? ResourcesCompat.getDrawable(HomeScreenManager.activity
                                                                                                                                                    .getResources(), R.drawable.dela_right_curved_box_style_app_drag_active, null) : ContextCompat
                                                                                                                                                 .getDrawable(HomeScreenManager.activity, R.drawable.dela_right_curved_box_style_app_drag_active));
                }
            }
            else
            {
                drawable.setBackground(Build.VERSION.SDK_INT < 23 ? ResourcesCompat.getDrawable(HomeScreenManager.activity
                                                                                                                                            .getResources(), R.drawable.dela_right_curved_box_inactive_style, null) :
                                                                                                                                      ContextCompat
                                                                                                                                              .getDrawable(HomeScreenManager.activity, R.drawable.dela_right_curved_box_inactive_style));
            }
        }

        /**
         * Branches on EntityTypes.ordinal of the item's type. Code 1 takes the app path, code 2
         * takes the contact path, and any other code reaches only the default break. Each handled
         * path first logs an app_drag_final_pos event with its own fixed position value.
         */
        @Override
        public void onDropped(DragTarget target, View view)
        {
            DelaMain activity = HomeScreenManager.activity;
            LauncherEntity item = target.item;
            int entityTypeCode = EntityTypes.ordinal(item.type);
            switch (entityTypeCode)
            {
              case 1:

                  Analytics.logEvent("app_drag_final_pos", "app_drag_entity_pos", "3");

                  HomeScreenManager hsManager;
                  // A placed item is taken off the grid by package name and then placed again
                  // through placeItem with -1 and true, so it is back on the grid before the
                  // uninstall prompt opens. When getInstance() returns null, both steps are
                  // skipped.
                  if (item.isPlaced())
                  {
                      hsManager = HomeScreenManager.getInstance();

                      if(hsManager != null)
                      {
                          hsManager.removeFromGrid(item
                                                       .getPackageName(), item);
                          hsManager.placeItem(target
                                                  .item, -1, true);
                      }
                  }

                  // Only app items go on to the uninstall prompt; a code-1 item that is not an app
                  // stops after the grid step.
                  if (target.item.isApp())
                  {
                      try
                      {
                          // ACTION_DELETE with a package: URI, built from the package name with
                          // the activity name as the fragment, asks the system to show its
                          // uninstall prompt for that package.
                          Intent intent = new Intent(Intent.ACTION_DELETE, Uri
                                                                                   .fromParts("package", item.getPackageName(), item.getActivityName()));
                          // EXCLUDE_FROM_RECENTS keeps the prompt out of the recent apps list, and
                          // MULTIPLE_TASK is combined with it in the same flag set.
                          intent.setFlags (Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                                           Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                          // Any exception from startActivity, such as ActivityNotFoundException
                          // when nothing handles the intent, is caught and dropped, so the drop
                          // completes quietly.
                          activity.startActivity(intent);
                      } catch(Exception e)
                      {
                          //The uninstall screen could not be opened
                      }
                  }
              break;

              case 2:
                  Analytics.logEvent("app_drag_final_pos", "app_drag_entity_pos", "6");

                  // A contact item that is already placed goes back onto the grid; an unplaced one
                  // leads to a delete confirmation instead.
                  if(item.isPlaced())
                  {
                      //Restore contact entity back to the grid layout:
                      HomeScreenManager gManager = HomeScreenManager.getInstance();
                      gManager.placeItem(target.item, -1, true);
                  }
                  else
                  {
                      if(activity !=null)
                      {
                          ContactEntry contact = item.shortcut;
                          if(contact != null)
                          {
                              // The confirmation is posted through runOnUiThread, so it runs on
                              // the UI thread whatever thread delivers the drop. It needs both the
                              // activity and a ContactEntry in item.shortcut, and it is skipped
                              // when either is null.
                              activity.runOnUiThread(new ContactDeleteConfirm(contact, activity,false, activity));
                          }
                      }
                  }
              break;

              default:
              break;
            }
        }

        /**
         * Hands the controller to EntityDragListener and keeps the drag layer, which every hover
         * and end callback asks to choose between the left and right drawable families.
         */
        public DragLayerDropHandler(DelaAppDragLayer dragLayer, DragController dragController)
        {
            super(dragController);
            this.dragLayer = dragLayer;
        }

        /**
         * isAppDragEnabled() is queried on each callback rather than cached, so a change in the
         * layer's state shows on the next hover.
         */
        public final DelaAppDragLayer dragLayer;
    }
