/*
 * Once the dialog is shown, moves input focus to its negative button, making the button focusable
 * in both key and touch mode so requestFocus can succeed.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

public class DialogFocusListener implements DialogInterface.OnShowListener
	{
	public final AlertDialog dialog;

	public DialogFocusListener (final ZeroStateAdapter owner, final AlertDialog dialog)
		{
		this.dialog = dialog;
		}

	@Override
	public void onShow (DialogInterface dialogInterface)
		{
		final Button button = dialog.getButton (AlertDialog.BUTTON_NEGATIVE);
		// AlertDialog.getButton returns null when the dialog has no negative button, and then
		// nothing is focused.
		if (button != null)
				{
				button.setFocusable (true);
				button.setFocusableInTouchMode (true);
				button.requestFocus ();
				}
		}
	}
