package app.raldevan.actions;

import android.view.View;

import app.ui.ShareEntityAdapter;

import java.util.ArrayList;

public class TabClickListener implements View.OnClickListener
{
  @Override
  public void onClick(View p1)
  {
    EntityRowHolder rowHolder = this.adapter;
    TabHolder holder = this.tabHolder;
    if (holder != null)
    {
      ShareEntityAdapter entityAdapter = rowHolder.adapter;
      if (entityAdapter != null)
      {
        FileGroupSet selection = holder.selection;
        int position = holder.position;
        // An out-of-range position leaves the group null, so no group update happens.
        MediaGroup group = position < entityAdapter.groups.size() ? entityAdapter.groups.get(position) : null;

        // toggle the expanded state of the group
        boolean expanded;
        // Collapsing also clears fullyShown, so the fullyShown branch below runs only while
        // expanding.
        if (selection.expanded)
        {
          selection.fullyShown = false;
          expanded = false;
        }
        else
        {
          expanded = true;
        }
        selection.dirty = true;
        selection.expanded = expanded;

        if (selection.fullyShown)
        {
          ArrayList<TransferFile> items = selection.items;
          // Inside this branch expanded is always true, so neither inner condition can be met.
          if (!expanded && items != null && items.size() >= 9)
          {
            selection.fullyShown = false;
            selection.dirty = true;
            selection.visibleCount = 9;
            selection.visibleCount = 9;
          }
          else if (!expanded && selection.items != null && selection.items.size() < 9)
          {
            selection.visibleCount = selection.items.size();
          }
        }
        else
        {
          ArrayList<TransferFile> items = selection.items;
          // More than 9 items are capped at 9 visible; 9 or fewer keep the previous visibleCount.
          if (items != null && items.size() > 9)
          {
            selection.visibleCount = 9;
          }
        }

        if (group != null)
        {
          entityAdapter.updateGroup(null, null, group.groupId, position, group);
        }
      }
    }
    // The adapter is refreshed even when the holder or adapter is null.
    this.adapter.adapter.notifyDataSetChanged();
  }

  public TabClickListener(EntityRowHolder adapter, TabHolder tabHolder)
  {
    this.adapter = adapter;
    this.tabHolder = tabHolder;
  }

  public final EntityRowHolder adapter;
  public final TabHolder tabHolder;
}
