/*
 * Drag-and-drop handling for the pinned-apps dock. It puts a selected border on a slot while a
 * dragged entity hovers over it and clears the border when the drag ends. On drop, it either moves
 * an already pinned entity between slots or places an entity that is not yet present. Slot
 * contents live in the shared HomeScreenManager.gridSlots map keyed by slot index, and changes are
 * reported through the manager and its item-change listeners.
 */
package app.ui2;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import app.browser.LauncherEntity;
import app.browser.EntityDragListener;
import app.browser.HomeScreenManager;
import app.browser.ItemChangeListener;
import app.ui.PinnedAppAdapter.PinnedAppHolder;
import com.mirolix.entrypoint.DelaPinnedApps;
import com.mirolix.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PinnedAppDragHandler extends EntityDragListener
{
  public final DelaPinnedApps apps;

  public PinnedAppDragHandler(DelaPinnedApps apps, DragController controller)
  {
    super(controller);
    this.apps = apps;
  }

  @Override
  public void highlight(DragTarget target, View widget)
  {
    super.highlight(target, widget);
  }

  @Override
  public void onDragEntered(DragTarget target, View widget)
  {
    // Change the background of the view to indicate this
    Drawable bgDrawable;

    // From API 23 the drawable is loaded through ContextCompat; older versions use ResourcesCompat
    // with no theme. Both load the same border drawable.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    {
      bgDrawable = ContextCompat.getDrawable(apps.getContext(), R.drawable.dela_entity_icon_selected_border_style);
    }
    else
    {
      bgDrawable = ResourcesCompat.getDrawable(apps.getResources(), R.drawable.dela_entity_icon_selected_border_style, null);
    }

    widget.setBackground(bgDrawable);
  }

  @Override
  public void unhighlight(DragTarget target, View widget)
  {
    // Hides the drag target's own view and clears the inherited highlighted flag without calling
    // the base implementation.
    target.view.setVisibility(View.INVISIBLE);
    highlighted = false;
  }

  @Override
  public void onDragEnded(DragTarget target, View widget)
  {
    // Remove border
    widget.setBackgroundColor(Color.TRANSPARENT);
  }

  @Override
  public void onDropped(DragTarget target, View widget)
  {
    // Adjust position indices
    HomeScreenManager manager = HomeScreenManager.getInstance();
    PinnedAppHolder holder = (PinnedAppHolder) widget.getTag();
    // The slot under the drop point, taken from the holder tagged on the slot view.
    int newSlotPos = holder.index;
    LauncherEntity item = target.item;

    // This branch runs only for a pinned entity dropped onto a different slot. For example, an
    // item at dockIndex 2 dropped on slot 5 gives oldSlot 2 and newSlotPos 5.
    if(item.pinned && (int) item.dockIndex != newSlotPos)
    {
      // Swap position with the older one
      int oldSlot = (int) item.dockIndex;

      HashMap<Integer, LauncherEntity> items = HomeScreenManager.gridSlots;
      // newApp is what currently sits in the source slot, and oldApp is what sits in the target
      // slot.
      LauncherEntity newApp = items.get(oldSlot);
      LauncherEntity oldApp = items.get(newSlotPos);

      ArrayList<LauncherEntity> changedItems = new ArrayList<>();

      // Both a null entry and one the manager reports as an empty slot count as empty.
      boolean isNewNull = newApp == null || manager.isEmptySlot(newApp);
      boolean isOldNull = oldApp == null || manager.isEmptySlot(oldApp);

      // If both slots are occupied, the two entities swap dockIndex values. If only one is
      // occupied, only that one gets the other slot's index. If both are empty, nothing is
      // reported as changed.
      if(!isNewNull && !isOldNull)
      {
        newApp.dockIndex = newSlotPos;
        oldApp.dockIndex = oldSlot;
        changedItems.add(newApp);
        changedItems.add(oldApp);
      }
      else if(!isNewNull)
      {
        newApp.dockIndex = newSlotPos;
        changedItems.add(newApp);
      }
      else if(!isOldNull)
      {
        oldApp.dockIndex = oldSlot;
        changedItems.add(oldApp);
      }

      // The map entries are swapped in every case, with empty entries moved as they are. For
      // example, slot 2 = A and slot 5 = B becomes slot 2 = B and slot 5 = A. The map is locked
      // while both puts happen.
      synchronized(items)
      {
        items.put(oldSlot, oldApp);
        items.put(newSlotPos, newApp);
      }

      // The manager gets only the changed entities; each listener below gets the whole slot map.
      manager.notifyChanged(changedItems, true);

      for(ItemChangeListener listener : HomeScreenManager.listeners)
      {
        listener.onItemsRemoved(HomeScreenManager.gridSlots);
      }
    }
    else
    {
      boolean isInUse = false;

      // Check if that slot is taken yet and only add if it is free
      if(item.pinned)
      {
        HashMap<Integer, LauncherEntity> items = HomeScreenManager.gridSlots;

        for(int key : items.keySet())
        {
          LauncherEntity occupant = items.get(key);

          if(occupant != null && !manager.isEmptySlot(occupant))
          {
            if(occupant.isSameItem(item))
            {
              isInUse = true;
              break;
            }
          }
        }
      }

      if(!isInUse)
      {
        manager.placeItem(item, newSlotPos, true);
      }
    }
  }
}
