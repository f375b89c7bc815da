/*
 * Dialog click listener that takes an adapter without keeping it; onClick has an empty body.
 */
package app.ui;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {

    public DismissClickListener(GroupAdapter groupAdapter) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
