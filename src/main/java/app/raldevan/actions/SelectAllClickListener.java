/*
 * Handles the select-all checkbox of a file group: each tap flips the group between all selected
 * and none selected. Files whose selected flag changes are collected, then added to or removed
 * from the action view's adapter. The action view's byte total is adjusted, and its title is
 * rebuilt from the new count and size. The group's collapsed field stores the current select-all
 * state and also chooses the checkbox icon.
 */
package app.raldevan.actions;

import android.content.res.Resources;
import android.view.View;

import app.browser.FileUtils;
import app.ui.ShareEntityAdapter;
import com.mirolix.raldevan.RaldeVanActionView;
import com.mirolix.raldevan.RaldeVanDocList;
import com.mirolix.launcher.R;

import java.util.ArrayList;

public class SelectAllClickListener implements View.OnClickListener
{
  @Override
  public void onClick(View view)
  {
    boolean selectFlag;
    FileGroupSet fileGroupSet = tabHolder.selection;
    RaldeVanDocList docList = adapter.docList;

    ArrayList<TransferFile> fileList = new ArrayList<>();
    // collapsed holds whether the last tap selected everything, and the new state is its opposite.
    // For example, false gives selectFlag true, so this tap selects all.
    selectFlag = !fileGroupSet.collapsed;

    {
      ArrayList<TransferFile> entries;
      int i;
      boolean toggleRequired;

      toggleRequired = selectFlag;
      entries = fileGroupSet.items;

      if (entries != null)
      {
        for (i = 0; i < entries.size(); i++)
        {
          TransferFile item = entries.get(i);
          // Only files not already in the target state are changed and collected, so files that
          // are already selected or already cleared are not added or subtracted again.
          if (item.selected != toggleRequired)
          {
            fileGroupSet.setSelected(item, toggleRequired);
            fileList.add(item);
          }
        }
      }

      if (toggleRequired)
      {
        RaldeVanActionView theAdapter = docList.actionView;

        theAdapter.shareActivity.hideActionLayout();

        ShareEntityAdapter adapter = theAdapter.adapter;
        if (adapter.items == null)
        {
          // A null list is replaced with an empty one before adding, so the first select-all has a
          // list to fill.
          adapter.items = new ArrayList<>();
        }
        adapter.items.addAll(fileList);

        adapter.reindexItems();
        adapter.notifyDataSetChanged();

        if (theAdapter.adapter.countItems() > 0)
        {
          theAdapter.contentLayout.setVisibility(View.VISIBLE);
        }

        for (i = 0; i < fileList.size(); i++)
        {
          TransferFile item = fileList.get(i);
          // Adds the sizes of the newly selected files to the running total. For example, files of
          // 1000 and 2500 bytes raise it by 3500.
          theAdapter.selectedBytes += item.length;
        }

        String separator;

        // A zero total passes null as the size argument, so the title gets no formatted size.
        if (theAdapter.selectedBytes > 0)
        {
          separator = FileUtils.formatSize(theAdapter.selectedBytes, false);
        }
        else
        {
          separator = null;
        }

        int itemCount = theAdapter.adapter.countItems();
        Resources res = theAdapter.context.getResources();

        // The count is passed twice: once to pick the plural form and once as the first format
        // argument, followed by the size text.
        String summary = res.getQuantityString(R.plurals.raldevan_action_view_selected_text, itemCount, itemCount, separator);
        theAdapter.titleText.setText(summary);

        theAdapter.docList.refreshList();
      }
      else
      {
        RaldeVanActionView theAdapter = docList.actionView;

        theAdapter.shareActivity.hideActionLayout();

        ShareEntityAdapter adapter = theAdapter.adapter;
        if (adapter.items == null)
        {
          adapter.items = new ArrayList<>();
        }

        // Only the files this tap cleared are removed; other entries in the adapter stay.
        adapter.items.removeAll(fileList);

        adapter.reindexItems();
        adapter.notifyDataSetChanged();

        if (theAdapter.adapter.countItems() > 0)
        {
          theAdapter.contentLayout.setVisibility(View.VISIBLE);
        }

        for (i = 0; i < fileList.size(); i++)
        {
          TransferFile item = fileList.get(i);
          // Subtracts only the sizes of the files this tap cleared.
          theAdapter.selectedBytes -= item.length;
        }

        String separator;

        if (theAdapter.selectedBytes > 0)
        {
          separator = FileUtils.formatSize(theAdapter.selectedBytes, false);
        }
        else
        {
          separator = null;
        }

        int itemCount = theAdapter.adapter.countItems();
        Resources res = theAdapter.context.getResources();

        String summary = res.getQuantityString(R.plurals.raldevan_action_view_selected_text, itemCount, itemCount, separator);

        theAdapter.titleText.setText(summary);

        // hide contentLayout when nothing is selected any more
        if (itemCount == 0)
        {
          theAdapter.contentLayout.setVisibility(View.GONE);
        }

        theAdapter.docList.refreshList();
      }
    }

    // Saved only after the adapter work, so the next tap reverses this one.
    fileGroupSet.collapsed = selectFlag;

    EntityRowHolder rowSelector = this.adapter;
    if (selectFlag)
    {
      rowSelector.folderSelectedIcon.setImageResource(R.drawable.ic_dela_checkbox_square_checked_white_color);
    }
    else
    {
      rowSelector.folderSelectedIcon.setImageResource(R.drawable.ic_dela_checkbox_square_search_box_text_color);
      // The empty checkbox stays visible while the action view is shown, and is hidden otherwise.
      if (!rowSelector.docList.getRaldeVanActivity().isActionViewVisible())
      {
        rowSelector.folderSelectedIcon.setVisibility(View.INVISIBLE);
      }
    }
  }

  public SelectAllClickListener(EntityRowHolder adapter, TabHolder tabHolder)
  {
    this.adapter = adapter;
    this.tabHolder = tabHolder;
  }

  public final EntityRowHolder adapter;
  public final TabHolder tabHolder;
}
