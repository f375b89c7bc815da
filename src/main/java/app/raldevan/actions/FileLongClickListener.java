/*
 * Handles a long press on a file row. It vibrates briefly, puts the document list into selection
 * mode, flips the pressed file's selection through its FileGroupSet, and refreshes the delete
 * button and the adapter. Returning true consumes the press, so no ordinary click follows.
 */
package app.raldevan.actions;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;

import app.browser.HomeScreenManager;
import app.ui.NewFilesAdapter;
import com.mirolix.raldevan.RaldeVanDocList;

public class FileLongClickListener implements View.OnLongClickListener
{
  @Override
  public boolean onLongClick(View view)
  {
    Vibrator vibe = (Vibrator) HomeScreenManager.shareHelper.getSystemService(Context.VIBRATOR_SERVICE);
    if (vibe != null)
    {
      // A 200 ms buzz, skipped when the vibrator service is unavailable.
      vibe.vibrate(200L);
    }

    this.docList.setNewFileSelectedMode(true);

    item.state.setSelected(item, item.selected ? false : true);
    this.docList.setNewFileDeleteButton(this.callback);
    this.callback.notifyDataSetChanged();
    return true;
  }

  public FileLongClickListener(DocListItemHolder host, RaldeVanDocList docList, TransferFile item, NewFilesAdapter callback)
  {
    this.docList = docList;
    this.item = item;
    this.callback = callback;
  }

  public final TransferFile item;
  public final NewFilesAdapter callback;
  public final RaldeVanDocList docList;
}
