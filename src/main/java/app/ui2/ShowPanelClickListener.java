/*
 * Click listener that calls updatePermissionButton(true) on the fragment given to its constructor;
 * the clicked view is never read.
 */
package app.ui2;

import android.view.View;

/**
 * Updates the fragment's permission button when clicked.
 */
public class ShowPanelClickListener implements View.OnClickListener
{
    @Override
    public void onClick(View view)
    {
        frag.updatePermissionButton(true);
    }

    public ShowPanelClickListener(ContactsSmsLogFragment fragment)
    {
        this.frag = fragment;
    }

    public final ContactsSmsLogFragment frag;
}
