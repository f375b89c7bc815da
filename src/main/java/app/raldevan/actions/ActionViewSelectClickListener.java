/*
 * Opens the inline move-to-folder picker on the share activity. It lists the doc list's categories
 * for the object type of the action view's first item. An empty adapter makes the click do
 * nothing.
 */
package app.raldevan.actions;

import android.view.View;

import com.mirolix.raldevan.RaldeVan;
import com.mirolix.raldevan.RaldeVanActionView;

import java.util.ArrayList;

import app.db.DelaConstants;
import app.ui.MoveToFolderAdapter;

public class ActionViewSelectClickListener implements View.OnClickListener {

    public final RaldeVanActionView actionView;
    public ActionViewSelectClickListener(RaldeVanActionView view) {
        this.actionView = view;
    }

    @Override
    public void onClick(final View view) {
        if (actionView.adapter.countItems() <= 0) return;
        final RaldeVan raldeVan = actionView.shareActivity;
        // Only the first item's type is used, even when the adapter holds items of several types.
        DelaConstants.ShareObjectType objectType = actionView.adapter.itemAt(0).source;
        ArrayList<DayBucket> categories = raldeVan.docList.getEntities(objectType, true);

        // Open the inline folder picker
        raldeVan.moveAdapter = new MoveToFolderAdapter(raldeVan.appContext, categories, raldeVan, raldeVan.docList);
        // A new adapter is built on every click and stored on the activity, replacing any earlier
        // one.
        raldeVan.moveToFolderList.setAdapter(raldeVan.moveAdapter);
        raldeVan.moveAdapter.notifyDataSetChanged();
        raldeVan.moveToFolderLayout.setVisibility(View.VISIBLE);
        raldeVan.moveToFolderLayout.setOnTouchListener(new NoOpTouchListener(raldeVan));
    }
}
