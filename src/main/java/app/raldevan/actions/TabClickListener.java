/*
 * Expands or collapses a group of files when its header is tapped. The group's FileGroupSet holds
 * the state: loaded means expanded, limited and limit control how many files show, and dirty marks
 * that the rows need rebuilding. After changing these flags, the listener asks the ShareDocAdapter
 * to rebuild the rows for the cached day bucket at the header's position, then redraws the list.
 */
package app.raldevan.actions;

import android.view.View;

import app.ui.ShareDocAdapter;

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
      ShareDocAdapter entityAdapter = rowHolder.adapter;
      if (entityAdapter != null)
      {
        FileGroupSet selection = holder.selection;
        int position = holder.position;
        // A position past the end of the cache gives no group, so only the flags change before the
        // redraw.
        DayBucket group = position < entityAdapter.docListCache.size() ? entityAdapter.docListCache.get(position) : null;

        // toggle the expanded state of the group
        boolean expanded;
        // Collapsing also clears limited, so the limited branch below runs only while
        // expanding.
        if (selection.loaded)
        {
          selection.limited = false;
          expanded = false;
        }
        else
        {
          expanded = true;
        }
        // dirty is set on every tap, so the rows are rebuilt whichever way the group toggles.
        selection.dirty = true;
        // For example, a collapsed group (loaded false) becomes expanded, and an expanded group
        // becomes collapsed and loses its limited flag.
        selection.loaded = expanded;

        if (selection.limited)
        {
          ArrayList<TransferFile> items = selection.items;
          if (!expanded && items != null && items.size() >= 9)
          {
            selection.limited = false;
            selection.dirty = true;
            selection.limit = 9;
            selection.limit = 9;
          }
          else if (!expanded && selection.items != null && selection.items.size() < 9)
          {
            selection.limit = selection.items.size();
          }
        }
        else
        {
          ArrayList<TransferFile> items = selection.items;
          // More than 9 items are capped at 9 visible; 9 or fewer keep the previous limit.
          if (items != null && items.size() > 9)
          {
            selection.limit = 9;
          }
        }

        if (group != null)
        {
          entityAdapter.updateRows(null, null, group.state, position, group);
        }
      }
    }
    // The redraw happens outside the checks, after any row update.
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
