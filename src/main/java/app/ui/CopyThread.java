package app.ui;

import android.view.View;

/**
 * Tap on an item of the top-bar folder strip: the folder opens the tapped entry, and the strip is
 * redrawn so the highlight follows the new selection.
 */
public class CopyThread implements View.OnClickListener {

    public final TopBarAdapter adapter;
    public final int position;

    public CopyThread(TopBarAdapter adapter, int position) {
        this.adapter = adapter;
        // The position is fixed when the listener is made, so a rebind has to attach a new one.
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The folder is updated first, so the redraw shows the new selection.
        adapter.folder.onItemChosen(position);
        adapter.notifyDataSetChanged();
    }
}
