/*
 * Sends a single file from the new-files list. It wraps the file in a one-item list and passes it,
 * with the shared RaldeVan helper, to the adapter's applyChanges. The flag pair false, true is
 * what separates it from the share listener, which passes true, true. A missing file or adapter
 * makes the tap do nothing.
 */
package app.raldevan.actions;

import android.view.View;

import app.browser.HomeScreenManager;
import app.ui.NewFilesAdapter;
import com.mirolix.raldevan.RaldeVan;

import java.util.ArrayList;

public class ItemSendClickListener implements View.OnClickListener
{
  @Override
  public void onClick(View view)
  {
    if (item != null)
    {
      if (callback != null)
      {
        ArrayList<TransferFile> itemList = new ArrayList<>();
        itemList.add(item);

        RaldeVan shareHelper = HomeScreenManager.shareHelper;
        callback.applyChanges(shareHelper, itemList, false, true);
      }
    }
  }

  public ItemSendClickListener(DocListItemHolder host, TransferFile item, NewFilesAdapter callback)
  {
    this.item = item;
    this.callback = callback;
  }

  public final TransferFile item;
  public final NewFilesAdapter callback;
}
