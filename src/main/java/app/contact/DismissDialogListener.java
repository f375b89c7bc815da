/*
 * Closes the dialog on click; the activity passed to the constructor is not kept.
 */
package app.contact;

import android.content.DialogInterface;

import com.mirolix.delacontacts.DelaContactAddEditActivity;

public class DismissDialogListener implements DialogInterface.OnClickListener {

  public DismissDialogListener(DelaContactAddEditActivity activity) {

  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    dialog.dismiss();
  }
}
