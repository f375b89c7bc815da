/*
 * Shares a single file from the new-files list in the same way as the send listener, wrapping it
 * in a one-item list for the adapter's applyChanges. Only the first flag differs: it is true here
 * and false there. A missing file or adapter makes the tap do nothing.
 */
package app.raldevan.actions;

import android.view.View;

import app.browser.HomeScreenManager;
import app.ui.NewFilesAdapter;
import com.mirolix.raldevan.RaldeVan;

import java.util.ArrayList;

public class ItemShareClickListener implements View.OnClickListener
{
  @Override
  public void onClick(View view)
  {
    if (item != null)
    {
      if (callback != null)
      {
        ArrayList<TransferFile> itemList = new ArrayList<>();
        RaldeVan shareHelper = HomeScreenManager.shareHelper;

        itemList.add(item);
        callback.applyChanges(shareHelper, itemList, true, true);
      }
    }
  }

  public ItemShareClickListener(DocListItemHolder host, TransferFile item, NewFilesAdapter callback)
  {
    this.item = item;
    this.callback = callback;
  }

  public final TransferFile item;
  public final NewFilesAdapter callback;
}
