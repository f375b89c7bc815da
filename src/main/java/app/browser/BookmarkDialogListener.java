/*
 * Dialog click listener that keeps no reference to the given bookmark view and takes no action
 * when a dialog button is clicked.
 */
package app.browser;

import android.content.DialogInterface;

import com.mirolix.modules.BrowserBookmarkView;

public class BookmarkDialogListener  implements DialogInterface.OnClickListener {

    public BookmarkDialogListener(BrowserBookmarkView bookmarkView) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

}
