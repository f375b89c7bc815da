/*
 * Dialog button listener whose click does nothing; the controller passed to the constructor is not
 * kept.
 */
package app.ui2;

import android.content.DialogInterface;

public class NoOpDialogClickListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        // No-op
    }

    public NoOpDialogClickListener(EntityListController controller)
    {
    }
}
