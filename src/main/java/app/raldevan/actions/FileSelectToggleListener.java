/*
 * Handles a tap on a file row by flipping that file's selected flag through the FileGroupSet that
 * owns it. It then redraws the list and updates the delete button from the new selection.
 */
package app.raldevan.actions;

import android.view.View;

import app.ui.NewFilesAdapter;
import com.mirolix.raldevan.RaldeVanDocList;

public class FileSelectToggleListener implements View.OnClickListener
{
  @Override
  public void onClick(View view)
  {
    FileGroupSet fileGroupSet = item.state;
    if (item != null)
    {
      if (callback != null)
      {
        // Without an adapter the tap changes nothing, so the selection, the list and the delete
        // button stay consistent with each other.
        fileGroupSet.setSelected(item, item.selected ? false : true);

        callback.notifyDataSetChanged();

        docList.setNewFileDeleteButton(callback);
      }
    }
  }

  public FileSelectToggleListener(DocListItemHolder host, TransferFile item, NewFilesAdapter callback, RaldeVanDocList docList)
  {
    this.item = item;
    this.callback = callback;
    this.docList = docList;
  }

  public final TransferFile item;
  public final NewFilesAdapter callback;
  public final RaldeVanDocList docList;
}
