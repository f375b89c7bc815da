/*
 * Makes the folder list behave as a single choice. Tapping an unchecked row unchecks every other
 * checked row, clears the thumbnail of the entry findFirstEntry returns for each of those rows,
 * checks the tapped row and enables the move OK button. Tapping the checked row unchecks it and
 * disables the button.
 */
package app.ui;

import android.view.View;

import app.raldevan.actions.TransferFile;
import app.raldevan.actions.DayBucket;

public class ItemCheckClickListener implements View.OnClickListener
{

    public final MoveToFolderAdapter adapter;
    public final int position;

    @Override
    public void onClick(View pView)
    {
        MoveToFolderAdapter.FolderItem moveItem = adapter.getItem(position);
        // allowMove is true only when the tapped row is unchecked, so one value both sets the
        // row's new checked state and the OK button's enabled state below.
        boolean allowMove = !moveItem.checked;

        if (allowMove)
        {
            for (int location = 0; location < adapter.items.size(); location++)
            {
                MoveToFolderAdapter.FolderItem currentItem = adapter.getItem(location);

                if (currentItem.checked == true)
                {
                    DayBucket selectedFile = currentItem.file;
                    TransferFile matchingEntry = null;

                    if (selectedFile != null)
                    {
                        matchingEntry = adapter.findFirstEntry(selectedFile);
                    } 

                    if (matchingEntry != null)
                    {
                        matchingEntry.thumbnail = null;
                    }

                    currentItem.checked = false;
                }
            }
        }

        moveItem.checked = allowMove;
        adapter.share.moveOkButton.setEnabled(allowMove);
        // Every row is redrawn, since rows other than the tapped one may have been unchecked in
        // the loop.
        adapter.notifyDataSetChanged();
    }

    public ItemCheckClickListener(MoveToFolderAdapter pAdapter, int pPosition, MoveToFolderAdapter.FolderViewHolder pViewHolder)
    {
        adapter = pAdapter;
        position = pPosition;
    }
}
