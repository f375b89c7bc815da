/*
 * A dialog click listener built from a ZeroStateAdapter whose click handler takes no action.
 */
package app.ui;

import android.content.DialogInterface;

public class DialogClickListener implements DialogInterface.OnClickListener {
    public DialogClickListener(ZeroStateAdapter p){
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
