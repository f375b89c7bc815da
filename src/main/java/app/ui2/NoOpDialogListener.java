/*
 * Dialog button listener that ignores its editor argument and does nothing on any click.
 */
package app.ui2;

import android.content.DialogInterface;

public class NoOpDialogListener
implements
  DialogInterface.OnClickListener
{
public NoOpDialogListener (GroupFolderEditor editor)
{
}

@Override
public void onClick (DialogInterface dialog, int id)
{
}
}
