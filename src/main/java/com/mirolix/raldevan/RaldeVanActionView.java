/*
 * Strip that lists the share entities the user has selected, with a title giving the count and
 * total size and four actions. Each action's text and icon share one listener that receives this
 * view. The owning RaldeVan activity and the RaldeVanDocList are held in public fields set from
 * outside, and selection methods use both. So shareActivity, docList and adapter must be assigned
 * before clearSelection, deselectEntity or startWifiSend run. selectedBytes tracks the total size
 * of the selection and is kept at zero or above.
 */
package com.mirolix.raldevan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirolix.launcher.R;

import app.ui.ShareEntityAdapter;

import app.util2.PermissionUtils;

import java.util.ArrayList;

import app.raldevan.actions.ActionViewDeleteClickListener;
import app.raldevan.actions.ActionViewSelectClickListener;
import app.raldevan.actions.ActionViewPrimaryClickListener;
import app.raldevan.actions.ActionViewPasteClickListener;
import app.raldevan.actions.TransferFile;

import app.browser.FileUtils;

/**
 * Action view of RaldeVan that shows the selected entities and offers the
 * delete, move to folder, WiFi send and share actions.
 */
public class RaldeVanActionView extends RelativeLayout
        implements ShareEntityAdapter.ShareActionListener {
    public Context context;
    public TextView deleteItemText;
    public TextView wifiSendText;
    public TextView moveToFolderText;
    public TextView titleText;
    public TextView shareItemText;
    /**
     * Total bytes selected; shown in the title and set back to zero when the selection is cleared.
     */
    public long selectedBytes;
    public RelativeLayout contentLayout;
    public ImageView wifiSendImage;
    public ImageView deleteItemImage;
    public ImageView moveToFolderImage;
    public ImageView shareItemImage;
    public RecyclerView entityList;
    public ShareEntityAdapter adapter;
    public RaldeVan shareActivity;
    /**
     * Starts false and becomes true once location permission is found at a call to startWifiSend;
     * it is never set back to false here.
     */
    public boolean wifiEnabled;
    public RaldeVanDocList docList;
    public static final String CLASS_NAME = RaldeVanActionView.class.getName();

    /**
     * @param context - context used to inflate the view
     */
    public RaldeVanActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating with this view as root attaches the layout's children, so the findViewById
        // calls below search them.
        contentLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.fragment_raldevan_action_view,
                this);
        deleteItemText = (TextView) findViewById(R.id.raldevan_action_view_delete_item);
        wifiSendText = (TextView) findViewById(R.id.raldevan_action_view_wifi_send);
        moveToFolderText = (TextView) findViewById(R.id.raldevan_action_view_move_to_folder);
        titleText = (TextView) findViewById(R.id.raldevan_action_view_title_text);
        shareItemText = (TextView) findViewById(R.id.raldevan_action_view_share_item);
        wifiSendImage = (ImageView) findViewById(R.id.raldevan_action_view_wifi_send_image);
        deleteItemImage = (ImageView) findViewById(R.id.raldevan_action_view_delete_item_image);
        moveToFolderImage = (ImageView) findViewById(R.id.raldevan_action_view_move_to_folder_image);
        shareItemImage = (ImageView) findViewById(R.id.raldevan_action_view_share_item_image);
        entityList = (RecyclerView) findViewById(R.id.raldevan_action_view_entity_list);
        wifiEnabled = false;
        attachListeners();
    }

    public ShareEntityAdapter getActionViewAdapter() {
        return adapter;
    }

    /**
     * This method attaches all the required listeners to the layout elements
     * in order to initiate actions
     */
    private void attachListeners() {
        // One listener per action serves both its text and its icon, so a tap on either runs the
        // same action.
        ActionViewDeleteClickListener deleteListener = new ActionViewDeleteClickListener(this);
        deleteItemText.setOnClickListener(deleteListener);
        deleteItemImage.setOnClickListener(deleteListener);

        ActionViewSelectClickListener selectListener = new ActionViewSelectClickListener(this);
        moveToFolderText.setOnClickListener(selectListener);
        moveToFolderImage.setOnClickListener(selectListener);

        ActionViewPrimaryClickListener primaryListener = new ActionViewPrimaryClickListener(this);
        wifiSendText.setOnClickListener(primaryListener);
        wifiSendImage.setOnClickListener(primaryListener);

        ActionViewPasteClickListener pasteListener = new ActionViewPasteClickListener(this);
        shareItemText.setOnClickListener(pasteListener);
        shareItemImage.setOnClickListener(pasteListener);
    }

    /**
     * Clears the current selection and hides the action view
     */
    public void clearSelection() {
        if (docList.categoryMode && docList.newFileSelectedMode)
            adapter.items.clear(); //In category mode with new files selected, only the selection list is cleared
        else {
            adapter.clearItems();
            docList.refreshList();
        }
        // Reset in both branches, so the total is zero even when only the selection list was
        // emptied.
        selectedBytes = 0;
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * De-select a transfer file entity
     *
     * @param position - Position
     * @param file     - TransferFile entity to be un-selected
     */
    public void deselectEntity(int position, TransferFile file) {
        // The action layout is hidden first, even when the position turns out to be out of range
        // and nothing is removed.
        shareActivity.hideActionLayout();
        if (position >= adapter.countItems()) {
            return;
        }
        adapter.removeItem(position);
        // Clamped at zero: 3000 selected minus a 1000-byte file gives 2000, while 1000 minus a
        // 1500-byte file gives 0.
        selectedBytes = (selectedBytes > file.length) ? selectedBytes - file.length : 0;
        docList.updateEntityState(file, false);
        // With nothing left the size is null; the count is both the plural quantity and the first
        // format argument, the size the second.
        String sizeString = selectedBytes > 0 ? FileUtils.formatSize(selectedBytes, false) : null;
        int selectCount = adapter.countItems();
        String actionString = context.getResources()
                .getQuantityString(R.plurals.raldevan_action_view_selected_text, selectCount, selectCount, sizeString);
        titleText.setText(actionString);
        if (selectCount == 0) contentLayout.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        // collapsed always ends false; the images are redrawn only if the file was collapsed and
        // items remain.
        if (file.state.collapsed && selectCount > 0) {
            file.state.collapsed = false;
            file.state.updateImages();
        } else {
            file.state.collapsed = false;
        }
        docList.refreshList();
    }

    /**
     * Redraws the selection strip and scrolls it to the last selected entity.
     */
    public void refreshAndMoveToCurrentItem() {
        adapter.notifyDataSetChanged();
        int count = adapter.countItems();
        if (count > 0) {
            // Scrolls to the last index, where the newest selection sits; skipped when empty so no
            // scroll to -1 is made.
            entityList.scrollToPosition(count - 1);
        }
    }

    /**
     * Start Wifi Scan
     */
    public void startWifiSend() {
        // Without permission the request is sent with code 8009 and wifiEnabled stays false, so
        // this call starts no scan.
        if (!wifiEnabled && !PermissionUtils.hasLocationPermission(shareActivity)) {
            PermissionUtils.requestLocationPermission(shareActivity, 8009);
        } else wifiEnabled = true;
        boolean errorShown = false;
        // Location services are checked even when permission is missing; if off, a message is
        // shown and the scan is skipped.
        if (!PermissionUtils.isLocationEnabled(shareActivity)) {
            errorShown = true;
            String errMsg = shareActivity.getResources().getString(R.string.raldevan_wifi_action_location_services_not_enabled_error_msg);
            shareActivity.showMessage(R.string.raldevan_wifi_action_location_services_not_enabled_title, errMsg);
        }
        if (!errorShown && wifiEnabled) {
            // The activity gets the adapter's own list, so later changes to the selection are seen
            // through it.
            shareActivity.selectedItems = adapter.items;
            shareActivity.startWifiScan();
        }
    }

    /**
     * @return list of path strings
     */
    public ArrayList<String> getFileListToShare() {
        ArrayList<String> selectedFiles = new ArrayList<>();
        ArrayList<TransferFile> adaptedList = adapter.items;
        int count = (adaptedList != null) ? adaptedList.size() : 0;
        for (int i = 0; i < count; i++) {
            // Paths come out in reverse order: items a, b, c give c, b, a, since i = 0 reads index
            // count - 1.
            selectedFiles.add((adaptedList.get(count - i - 1)).path);
        }
        return selectedFiles;
    }

    /**
     * @return number of entities in action view
     */
    public int getEntityCount() {
        // Gives 0 before an adapter is set.
        return adapter != null ? adapter.countItems() : 0;
    }
}
