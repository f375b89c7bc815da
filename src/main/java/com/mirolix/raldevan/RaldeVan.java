/*
 * Runs one screen that browses documents and media. It also opens a swipeable media viewer with
 * image editing and a wallpaper preview, and sends or receives files over Wi‑Fi Direct. onCreate
 * finds the views, links the doc list, title, search, menu and action panel to each other and to
 * this activity, sizes several views from the display, and attaches the click listeners. The Wi‑Fi
 * path runs registerWifiService, then discovery, whose peers arrive in onPeersAvailable, then
 * attemptConnection. attemptConnection waits until onConnectionInfoAvailable has stored the group
 * owner host in SharedTransferState before it opens a TransferSession, and teardownWifiDirect
 * nulls the Wi‑Fi fields so the next registration builds them again. The overlays share one root,
 * so onBackPressed and onResume choose what to close by checking which layout is visible.
 */
package com.mirolix.raldevan;

import androidx.core.content.ContextCompat;
import android.content.pm.ActivityInfo;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.nsd.WifiP2pDnsSdServiceInfo;
import android.net.wifi.p2p.nsd.WifiP2pDnsSdServiceRequest;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import app.ui.ShareEntityAdapter;
import app.ui.ShareCategoryAdapter;
import app.ui.DisplayUtils;
import app.ui.ShareDocAdapter;
import app.ui.VideoPlayer;
import app.ui.MoveToFolderAdapter;
import app.ui.NewFilesAdapter;
import app.ui.WifiDeviceAdapter;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;
import com.mirolix.modules.DelaCustomScrollableLayoutManager;
import com.mirolix.modules.DelaEditableImageView;
import com.mirolix.modules.DelaScalableOverlayImageView;
import com.mirolix.modules.DelaScalableViewTouch;
import com.mirolix.modules.DelaVideoView;
import com.mirolix.services.DelaFileObserver;
import com.google.firebase.analytics.FirebaseAnalytics;

import common.BitmapUtils;
import app.browser.IconLoader;
import app.browser.CleanupParams;
import app.browser.FileUtils;
import app.browser.GroupQueryTask;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.browser.ShareSnapHelper;
import app.browser.SharedObjectCleaner;

import app.data.ColumnValues;
import app.transfer.TransferEvents;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import app.db.DelaConstants;

import app.raldevan.actions.SearchClickListener;
import app.raldevan.actions.SetupTask;
import app.raldevan.actions.CopyJob;
import app.raldevan.actions.DayBucket;
import app.raldevan.actions.RaldeVanDelayedRunnable;
import app.raldevan.actions.DeviceInfoUtils;
import app.raldevan.actions.DiscoveryTimerTask;
import app.raldevan.actions.CategorySettings;
import app.raldevan.actions.DocListRefreshTask;
import app.raldevan.actions.TabHolder;
import app.raldevan.actions.DocListScrollListener;
import app.raldevan.actions.DoodleModeClickListener;
import app.raldevan.actions.ShareClickListener;
import app.raldevan.actions.ClearSelectionClickListener;
import app.raldevan.actions.RetryClickListener;
import app.raldevan.actions.EntityRowHolder;
import app.raldevan.actions.FileGroupSet;
import app.raldevan.actions.FileOperationThread;
import app.raldevan.actions.SearchHighlightRunnable;
import app.raldevan.actions.ShareStartClickListener;
import app.raldevan.actions.PictureCaptureClickListener;
import app.raldevan.actions.SelectedItemsClickListener;
import app.raldevan.actions.ClearNewDocsClickListener;
import app.raldevan.actions.StoragePermissionClickListener;
import app.raldevan.actions.CreateFolderClickListener;
import app.raldevan.actions.P2pDiscoverySession;
import app.raldevan.actions.P2pServiceHelper;
import app.raldevan.actions.DocEntry;
import app.raldevan.actions.QuietActionListener;
import app.raldevan.actions.TransferClickListener;
import app.raldevan.actions.RotateButtonListener;
import app.raldevan.actions.SetTextTask;
import app.raldevan.actions.WallpaperClickListener;
import app.raldevan.actions.SharedTransferState;
import app.raldevan.actions.TargetInfo;
import app.raldevan.actions.SelectModeToggleListener;
import app.raldevan.actions.TransferFile;
import app.raldevan.actions.TransferSession;
import app.raldevan.actions.VideoScrollListener;
import app.raldevan.actions.SearchCloseClickListener;
import app.raldevan.actions.WifiChannelListener;
import app.raldevan.actions.WifiConnectFailedTask;
import app.raldevan.actions.WifiConnectClickListener;
import app.raldevan.actions.WifiP2pActionListener;
import app.raldevan.actions.WifiP2pReceiver;
import app.raldevan.actions.PeerListCallback;
import app.raldevan.actions.SearchDismissClickListener;

import app.util2.Analytics;
import app.util2.DeviceUtils;
import app.util2.MediaQueries;
import app.util2.PermissionUtils;
import app.util2.WallpaperUtils;
import app.util2.FileUriResolver;
import app.util2.ViewUtils;

/**
 * Serves as the Wi‑Fi P2P connection-info listener, the peer-list callback and the blink-animation
 * listener, so the platform's Wi‑Fi callbacks and the status text's animation report straight back
 * to this activity. Every field is public, so helper classes that receive this activity can reach
 * the views and state directly.
 */
public class RaldeVan extends Activity implements Animation.AnimationListener, WifiP2pManager.ConnectionInfoListener,
        PeerListCallback {
    public static final int zeroConstant;
    public RelativeLayout mediaItemViewLayout;
    public TextView itemsTransferTitle;
    public RelativeLayout mediaItemTitleContainer;
    public Button wifiProgressActionButton;
    public RelativeLayout mediaItemEditActionContainer;
    public ImageView wifiItemsCompletedImage;
    public SnapHelper mediaItemHelper;
    public ImageView wifiSizeCompletedImage;
    public ImageView mediaItemBackButton;
    public RelativeLayout setWallpaperRootLayout;
    public TextView mediaItemRenameText;
    public ImageView setWallpaperOkButton;
    public TextView mediaItemSizeText;
    public ImageView setWallpaperCancelButton;
    public TextView setWallpaperText;
    public DelaScalableOverlayImageView setWallpaperImage;
    public TextView mediaItemVideoTimeText;
    public View setWallpaperOutline;
    public ImageView mediaItemEditButton;
    /**
     * Set by updateTransferProgress when an update reaches 100 percent and cleared by
     * showTransferProgress. onBackPressed reads it to choose between closing the progress view and
     * asking whether to abort.
     */
    public boolean transferComplete;
    public RelativeLayout mediaItemEditSaveContainer;
    /**
     * Set true when ReceiveThread tears a receiving session down, and set false after a new
     * receive session has connected.
     */
    public boolean wifiAbortRequested;
    public ImageView editSaveButton;
    public boolean editInProgress;
    public ImageView editCancelButton;
    public boolean dirtyEdit;
    public DelaEditableImageView editableImage;
    /**
     * The single background copy thread. pasteFiles will not start another while this one is
     * running, and updateSyncStatus shows the pending banner only when this is null or running.
     */
    public FileOperationThread syncTask;
    public ImageView rotateButton;
    /**
     * Set when an incoming intent asks for a file to be highlighted. onResume then forces
     * skipResumeRefresh to false so the list view is refreshed rather than reset.
     */
    public boolean highlightPending;
    public ImageView doodleButton;
    public WifiP2pManager wifiP2pManager;
    public VideoPlayer mediaItemAdapter;
    public WifiP2pManager.Channel p2pChannel;
    public RaldeVanMediaItemRecyclerView mediaItemList;
    public WifiP2pDnsSdServiceInfo serviceInfo;
    public DelaCustomScrollableLayoutManager mediaLayoutManager;
    public WifiP2pDnsSdServiceRequest serviceRequest;
    /**
     * Holds the adapter's controlsVisible value, captured when the orientation changes to value 2.
     * It is read when the orientation returns to value 1 to decide whether the current item's
     * controls come back.
     */
    public boolean savedVideoFlag;
    public WifiP2pActionListener actionListener;
    public boolean videoPlaying;
    public WifiChannelListener channelListener;
    /**
     * Latest configuration orientation, set in onCreate and on every configuration change.
     */
    public int orientation;
    public WifiP2pReceiver p2pReceiver;
    /**
     * Position of the media item whose name and size the title bar shows, written by
     * updateMediaTitle.
     */
    public int selectedPosition;
    /**
     * When true, onResume resets the doc list instead of refreshing the current view. A pending
     * highlight forces it back to false first.
     */
    public boolean skipResumeRefresh;
    /**
     * Mirrors the suppressLayout state of the media list, so setLayoutSuppressed acts only when
     * the requested state differs from this value.
     */
    public boolean layoutSuppressed;
    /**
     * True while the rename dialog is up. It is cleared by cancel, by a successful rename, or when
     * the media view opens.
     */
    public boolean renameDialogOpen;
    public boolean notifyBarShown;
    /**
     * Set when the receive permission result arrives granted, so that the next onResume leaves the
     * title panels as they are. onResume clears it at its end.
     */
    public boolean wifiReceiveRequested;
    public RelativeLayout renameLayout;
    /**
     * Preview width, height and side margin in pixels, computed by setupWallpaperPreview and read
     * by getWallpaperRect and getWallpaperBitmap.
     */
    public int wallpaperWidth;
    public RelativeLayout shareLayout;
    public int wallpaperHeight;
    public RelativeLayout openLayout;
    public int wallpaperMargin;
    public RelativeLayout deleteLayout;
    public boolean isRtl;
    public RelativeLayout wifiSendLayout;
    public boolean imageEditing;
    public RelativeLayout actionLayout;
    /**
     * Counts connection passes since ConnectThread zeroed it. attemptConnection gives up on each
     * multiple of 60.
     */
    public int connectAttempts;
    public ImageView documentIcon;
    public TextView documentName1;
    public TextView documentName2;
    public RelativeLayout wifiListLayout;
    public ListView wifiDevicesList;
    public Button wifiCancelButton;
    public Context appContext;
    public Button wifiRescanButton;
    public RaldeVanDocList docList;
    public Button wifiOkButton;
    public RaldeVanTitle titleBar;
    /**
     * Current discovery session, or null. Its fields are reset by teardownWifiDirect and
     * resetWifiScan, and resetWifiScan also drops it.
     */
    public P2pDiscoverySession wifiScanner;
    public RaldeVanSearch searchBox;
    public WifiDeviceAdapter wifiDeviceAdapter;
    public RaldeVanMenu menu;
    /**
     * The active send or receive session, or null. stopTransfer, ReceiveThread.interrupt and the
     * abort dialog all act on it and then drop it.
     */
    public TransferSession wifiTransfer;
    public RaldeVanActionView actionView;
    /**
     * Files to send over Wi‑Fi. attemptConnection hands this list to the sending TransferSession
     * once a host is known.
     */
    public ArrayList<TransferFile> selectedItems;
    public Animation blinkAnimation;
    /**
     * The receive thread and the send-connect thread. Each is interrupted and nulled before it is
     * replaced or when back is pressed.
     */
    public ReceiveThread receiveThread;
    public TextView statusText;
    public ConnectThread sendThread;
    public RelativeLayout rootLayout;
    public RelativeLayout wifiProgressRoot;
    public RelativeLayout moveToFolderLayout;
    public RelativeLayout wifiProgressViewContainer;
    public ListView moveToFolderList;
    public RelativeLayout wifiSizeSectionContainer;
    public Button moveOkButton;
    public RelativeLayout wifiItemSectionContainer;
    public Button moveCancelButton;
    public ProgressBar sizeProgress;
    public MoveToFolderAdapter moveAdapter;
    public TextView sizeTitle;
    public RelativeLayout newFolderContainer;
    public ProgressBar itemsProgress;
    /**
     * Class name captured at construction. confirmDelete reads it into a local.
     */
    public final String simpleName = getClass().getSimpleName();

    static {
        zeroConstant = 0;
    }

    /**
     * Re-runs whatever the doc list currently shows. For the search results category the stored
     * label is the query, so the search is repeated with it; any other category is selected again.
     * Nothing happens when no category is current.
     */
    public static void reloadCurrentCategory(RaldeVan share) {
        CategorySettings currentCategory = share.docList.getCurrentCategory();
        if (currentCategory != null) {
            if (currentCategory.storage == DelaConstants.ShareObjectType.RALDEVAN_OBJECT_SEARCH_RESULTS) {
                share.showSearchResults(currentCategory.label);
            } else {
                share.docList.selectCategory(currentCategory);
            }
        }
    }

    /**
     * Makes one connection pass toward the chosen peer. It records the peer in SharedTransferState
     * and asks the Wi‑Fi manager to connect. It goes on only if onConnectionInfoAvailable has
     * already filled in the group owner host; otherwise it counts the failed pass and either
     * schedules SetupTask or gives up. The target lives in static shared state because this code
     * runs off the UI thread (ConnectThread or a Timer), while the host arrives through the Wi‑Fi
     * callback.
     */
    public static void attemptConnection(RaldeVan share, DocEntry peer) {
        TargetInfo target;
        // While transfers are inactive the target stays null, so the pass counts as a failure and
        // takes the retry or give-up path below.
        if (SharedTransferState.transferActive) {
            WifiP2pManager manager = share.wifiP2pManager;
            WifiP2pManager.Channel channel = share.p2pChannel;
            target = SharedTransferState.transferState;
            if (target == null) {
                target = new TargetInfo();
                SharedTransferState.transferState = target;
            }
            // peer.path is used as the device address for the connect config, and peer.title is
            // kept as the pending display name.
            target.label = peer.path;
            SharedTransferState.pendingName = peer.title;
            WifiP2pConfig config = new WifiP2pConfig();
            config.deviceAddress = target.label;
            config.wps.setup = 0;
            config.groupOwnerIntent = 7;
            // Connect is requested only once fine location is granted, and only while Wi-Fi Direct is
            // set up (a retry may run after teardown); without it, no request goes out and the flow
            // falls into the retry path until it gives up.
            if (manager != null && channel != null
                    && ContextCompat.checkSelfPermission(share, "android.permission.ACCESS_FINE_LOCATION") == 0) {
                manager.connect(channel, config, new QuietActionListener());
            }
            // The group owner address is not known yet, so the connection is retried later.
            if (TextUtils.isEmpty(target.host)) {
                target = null;
            }
        } else {
            target = null;
        }
        if (target == null) {
            // Worked example: ConnectThread sets the counter to 0, so passes 1 through 59 each
            // schedule SetupTask for the same peer 500 ms later. The pass that brings the count to
            // 60 hides the status text and runs WifiConnectFailedTask instead, which is about half
            // a minute of passes.
            if (++share.connectAttempts % 60 != 0) {
                new Timer().schedule(new SetupTask(share, peer), 500L);
            } else {
                share.hideStatusText();
                share.runOnUiThread(new WifiConnectFailedTask(share));
            }
        } else {
            // On success the same TargetInfo is stored back and a sending TransferSession is built
            // from it and selectedItems. started is set on the session before connect is called.
            SharedTransferState.transferState = target;
            ArrayList<TransferFile> items = share.selectedItems;
            Analytics.logEvent("mystuff_wifi_event", "wifi_action", "1");
            share.wifiTransfer = new TransferSession(share.appContext, share, target, items, true);
            // The waiting-for-acknowledgement text is set through runOnUiThread, because this
            // method runs on a background thread.
            String message = share.appContext.getResources()
                    .getString(R.string.raldevan_wifi_sender_waiting_for_ack_message);
            share.runOnUiThread(new SetTextTask(share, message));
            TransferSession transfer = share.wifiTransfer;
            transfer.started = true;
            transfer.connect();
        }
    }

    /**
     * Builds a rect from the preview size and margin: top 0, bottom height plus margin, left
     * margin, right width plus twice the margin. With width 1000, height 2000 and margin 40 it
     * gives left 40, top 0, right 1080, bottom 2040.
     */
    public static Rect getWallpaperRect(RaldeVan share) {
        Rect rect = new Rect();
        rect.top = 0;
        int top = share.wallpaperHeight + 0;
        int margin = share.wallpaperMargin;
        rect.bottom = top + margin;
        rect.left = margin;
        rect.right = share.wallpaperWidth + margin + margin;
        return rect;
    }

    /**
     * Visible means the action view's content layout is exactly VISIBLE; INVISIBLE and GONE both
     * count as hidden.
     */
    public boolean isActionViewVisible() {
        return actionView.contentLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Copies the items held in the action view's adapter into the bucket's folder on a background
     * FileOperationThread, then reloads the current category. An item whose source and target are
     * the same file is only deselected. When the bucket has no file group nothing happens at all,
     * and a null paste list counts as zero items.
     */
    public void pasteFiles(DayBucket bucket) {
        ArrayList<TransferFile> pasteList = actionView.getActionViewAdapter().items;
        int pasteCount;
        if (pasteList != null) {
            pasteCount = pasteList.size();
        } else {
            pasteCount = 0;
        }
        FileGroupSet fileList = bucket.fileList;
        ArrayList<TransferFile> targetList = new ArrayList<>();
        ArrayList<TransferFile> sourceList = new ArrayList<>();
        if (fileList != null) {
            String path = bucket.path;
            for (int i = 0; i < pasteCount; i++) {
                // Walks the paste list from its last element to its first, so the source and
                // target lists are built in reverse order of the action view.
                TransferFile transferFile = pasteList.get(pasteCount - i - 1);
                FileGroupSet sourceGroup = transferFile.state;
                // The target path is the bucket folder plus the item's name, so a pasted file
                // keeps its name. The target copy of the item belongs to the bucket's file group,
                // the source copy to its original group.
                String targetPath = path + "/" + transferFile.name;
                TransferFile target = new TransferFile(transferFile, fileList);
                target.path = targetPath;
                TransferFile source = new TransferFile(transferFile, sourceGroup);
                // Pasting an item into the folder it already lives in copies nothing; the item is
                // just unselected in its own group.
                if (FileUtils.isSameFile(new File(source.path), new File(target.path))) {
                    sourceGroup.setSelected(transferFile, false);
                } else {
                    targetList.add(target);
                    sourceList.add(source);
                    // Every item that will be copied is given status -1 and gets a source and
                    // target entry at matching indexes.
                    transferFile.status = -1;
                }
            }
            // Only one copy thread may exist. A running one blocks this paste with a wait message
            // and the method returns. A finished one is interrupted and dropped so the new job can
            // take its place in syncTask.
            FileOperationThread task = syncTask;
            if (task != null) {
                if (task.running) {
                    showDialogMessage(getResources().getString(R.string.raldevan_wait_for_copy_to_complete_msg_str),
                            null, false);
                    return;
                }
                task.interrupt();
                syncTask = null;
            }
            CopyJob job = new CopyJob(this, 2, bucket, sourceList, targetList);
            // The new thread is stored in syncTask before start, so updateSyncStatus and any later
            // paste can see it. A failure to start is only logged with error code 20.
            FileOperationThread thread = syncTask = new FileOperationThread(job);
            try {
                thread.start();
            } catch (Exception e) {
                Analytics.logIntEvent("mirolix_fatal_error", "error_code", 20);
            }
            // Reloads the current category in the same way as reloadCurrentCategory, so the list
            // shows the pasted files' new locations.
            CategorySettings currentCategory = docList.getCurrentCategory();
            if (currentCategory != null) {
                if (currentCategory.storage == DelaConstants.ShareObjectType.RALDEVAN_OBJECT_SEARCH_RESULTS) {
                    showSearchResults(currentCategory.label);
                } else {
                    docList.selectCategory(currentCategory);
                }
            }
        }
    }

    /**
     * Asks for a new base name for one file in a bucket and renames it on disk, keeping the old
     * extension. The positive button is rebound after show, so a failed check shows an error
     * dialog and leaves this dialog open. Success updates the entry, rescans media, redraws the
     * lists and refreshes the media title.
     */
    public void showRenameDialog(final DayBucket bucket, final int position) {
        renameDialogOpen = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.raldevan_dialog_style);
        final EditText input = new EditText(appContext);
        TransferFile item = bucket.fileList.items.get(position);
        // The prompt shows the current full name after two spaces.
        String message = appContext.getResources().getString(R.string.raldevan_rename_file_message_text)
                + "  " + item.name;
        input.setTextColor(appContext.getResources().getColor(R.color.dela_search_box_text_color));
        input.setHintTextColor(appContext.getResources().getColor(R.color.dela_search_box_hint_color));
        input.setHint(Html.fromHtml("<medium><i>"
                + getResources().getString(R.string.raldevan_rename_file_text_hint)
                + "</i></medium>"));
        input.setInputType(96);
        builder.setMessage(message).setCancelable(true).setTitle("")
                .setPositiveButton(appContext.getResources().getString(R.string.generic_rename),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Replaced after show() so that invalid input keeps the dialog open.
            }
        }).setNegativeButton(R.string.generic_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ViewUtils.hideKeyboard(input);
                renameDialogOpen = false;
            }
        });
        builder.setView(input);
        final AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.flags &= ~2;
        window.setAttributes(attributes);
        dialog.show();
        input.requestFocus();
        ViewUtils.showKeyboard(input);
        // Checks run in this order: safe characters, index still inside the bucket's list, then no
        // existing file at the new path. Any failure shows a message and keeps the dialog open
        // with renameDialogOpen still true.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newName = input.getText().toString();
                ViewUtils.hideKeyboard(input);
                RaldeVan share = RaldeVan.this;
                boolean invalid;
                if (!FileUtils.isSafeFileName(newName)) {
                    StringBuilder errorBuilder = new StringBuilder(share.appContext.getResources()
                            .getString(R.string.raldevan_file_name_not_valid) + "\n\n");
                    // Lists every forbidden character separated by two spaces, with no separator
                    // after the last one, between blank lines under the error text.
                    for (int i = 0; i < DelaConstants.invalidFileNameChars.length; i++) {
                        if (i == DelaConstants.invalidFileNameChars.length - 1) {
                            errorBuilder.append(DelaConstants.invalidFileNameChars[i]);
                        } else {
                            errorBuilder.append(DelaConstants.invalidFileNameChars[i]);
                            errorBuilder.append(" ");
                            errorBuilder.append(" ");
                        }
                    }
                    String errorMessage = errorBuilder.toString() + "\n\n";
                    share.showDialogMessage(errorMessage, null, false);
                    invalid = true;
                } else {
                    ArrayList<TransferFile> items = bucket.fileList.items;
                    if (items != null && position < items.size()) {
                        invalid = false;
                    } else {
                        share.showDialogMessage(share.appContext.getResources()
                                .getString(R.string.raldevan_file_rename_unknown_error), null, false);
                        invalid = true;
                    }
                    if (!invalid) {
                        TransferFile entry = items.get(position);
                        String parentPath;
                        String fileName;
                        // The new name keeps the old extension, so 'IMG_1.jpg' renamed to 'beach'
                        // becomes 'beach.jpg'. When sorting by date the entry's own parent folder
                        // is used; otherwise the bucket's folder is.
                        if (share.docList.isSortByDate()) {
                            parentPath = FileUtils.getParentPath(entry.path);
                            fileName = newName + "." + MediaQueries.getFileExtension(entry.name);
                        } else {
                            parentPath = bucket.path;
                            fileName = newName + "." + MediaQueries.getFileExtension(entry.name);
                        }
                        String fullPath = parentPath + "/" + fileName;
                        if (new File(fullPath).exists()) {
                            share.showDialogMessage(share.appContext.getResources()
                                    .getString(R.string.raldevan_file_rename_name_exists_error), null, false);
                            invalid = true;
                        }
                    }
                }
                boolean dismiss;
                if (invalid) {
                    dismiss = false;
                } else {
                    // selected is remembered before the rename so the action view can be redrawn
                    // afterwards if the file is part of the current selection.
                    if (bucket != null) {
                        RaldeVanDocList list = share.docList;
                        Analytics.logEvent("mystuff_file_oper", "mystuff_file_oper_type", "3");
                        ShareDocAdapter adapter = list.combinedEntityAdapter;
                        ArrayList<TransferFile> bucketItems = bucket.fileList.items;
                        boolean selected;
                        if (bucketItems == null || position >= bucketItems.size()) {
                            selected = false;
                        } else {
                            TransferFile entry = bucketItems.get(position);
                            selected = entry.selected;
                            String savedPath = bucket.path;
                            // When sorting by date, or when the bucket has no folder, bucket.path
                            // is pointed at the entry's parent folder for the rename. In date sort
                            // it is put back to the saved value after the file work.
                            if (adapter.docList.isSortByDate() || TextUtils.isEmpty(savedPath)) {
                                bucket.path = FileUtils.getParentPath(entry.path);
                            }
                            Context context = adapter.context;
                            String storageRoot = FileUtils.currentPath;
                            String bucketPath = bucket.path;
                            String parentPath = TextUtils.isEmpty(bucketPath) ? FileUtils.getParentPath(entry.path)
                                    : bucketPath;
                            String fileName = newName + "." + MediaQueries.getFileExtension(entry.name);
                            String newPath = parentPath + "/" + fileName;
                            TransferFile oldEntry = new TransferFile(entry, entry.state);
                            File file = new File(entry.path);
                            File renamedFile = new File(newPath);
                            boolean renamed;
                            // First tries File.renameTo, and only when the new path does not
                            // exist. When that fails it copies the file to the new path instead.
                            // Before copying, if the source file is gone, deleteEntity is called
                            // for the old entry. A missing source means no rename at all.
                            if (file.exists()) {
                                if (!renamedFile.exists()) {
                                    renamed = file.renameTo(renamedFile);
                                } else {
                                    renamed = false;
                                }
                                if (!renamed) {
                                    if (!file.exists()) {
                                        FileUtils.deleteEntity(context, oldEntry, true);
                                    }
                                    try {
                                        renamed = FileUtils.copyFile(file, renamedFile);
                                        if (renamed) {
                                            file.getAbsolutePath();
                                            renamedFile.getAbsolutePath();
                                        }
                                    } catch (Exception e) {
                                        file.getAbsolutePath();
                                        renamed = false;
                                    }
                                }
                            } else {
                                renamed = false;
                            }
                            // The entry's path and name change only on success. scanMediaFiles
                            // then gets both the old and the new entry, so the media store can
                            // follow the move.
                            if (renamed) {
                                entry.path = newPath;
                                entry.name = fileName;
                                FileUtils.scanMediaFiles(context, oldEntry, entry, null);
                            }
                            if (adapter.docList.isSortByDate()) {
                                bucket.path = savedPath;
                            }
                            adapter.notifyDataSetChanged();
                        }
                        // A selected file also appears in the action view, so that list is redrawn
                        // too.
                        if (selected) {
                            list.actionView.adapter.notifyDataSetChanged();
                        }
                        // Refreshes the title bar for the same position, which also leaves edit
                        // mode through updateMediaTitle.
                        share.updateMediaTitle(bucket.fileList.items.get(position), position);
                    }
                    renameDialogOpen = false;
                    dismiss = true;
                }
                if (dismiss) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Puts the floating action layout back at the origin and hides it, then deselects the row it
     * was opened for. The tag is cast inside try because it may hold something other than an
     * EntityRowHolder. A selectedIndex of -1 means no row to deselect.
     */
    public void hideActionLayout() {
        actionLayout.setX(0.0F);
        actionLayout.setY(0.0F);
        actionLayout.setVisibility(View.INVISIBLE);
        EntityRowHolder tag;
        try {
            tag = (EntityRowHolder) actionLayout.getTag();
        } catch (Exception e) {
            tag = null;
        }
        if (tag != null) {
            int position = tag.selectedIndex;
            ImageView icon = tag.selectedView;
            if (position != -1) {
                tag.setItemSelected(false, position, icon);
            }
        }
    }

    /**
     * Reads the "start_in_folder" and "highlight_filename" extras from a launching or new intent.
     * A non-empty folder is opened in the doc list. A file name is highlighted only when a folder
     * is given too, and nothing happens without extras or before docList exists.
     */
    public final void handleIntentExtras(Intent intent) {
        Bundle extras;
        if (intent != null) {
            extras = intent.getExtras();
        } else {
            extras = null;
        }
        if (extras != null) {
            String startFolder = extras.getString("start_in_folder");
            String highlightName = extras.getString("highlight_filename");
            if (startFolder != null && !startFolder.isEmpty()) {
                RaldeVanDocList list = docList;
                if (list != null) {
                    list.setCategoryFolderClicked(startFolder);
                    if (highlightName != null) {
                        RaldeVanDocList docs = docList;
                        if (!docs.categoryMode && docs.combinedEntityAdapter != null) {
                            // The highlight is posted 500 ms later on the combined view, and only
                            // outside category mode with an adapter present. highlightPending is
                            // set in either case, so onResume refreshes rather than resets.
                            docs.combinedViewContainer.postDelayed(new SearchHighlightRunnable(docs, highlightName), 500L);
                        }
                        highlightPending = true;
                    }
                }
            }
        }
    }

    /**
     * Attaches the snap helper to the media list, creating it on first use and reusing it after
     * that, and adds a VideoScrollListener. Each call adds another listener, and openMediaItemView
     * and setLayoutSuppressed both call it.
     */
    public void setupMediaScrolling() {
        if (mediaItemHelper == null) {
            mediaItemHelper = new ShareSnapHelper(this);
        }
        mediaItemHelper.attachToRecyclerView(mediaItemList);
        VideoScrollListener listener = new VideoScrollListener(this);
        mediaItemList.addOnScrollListener(listener);
    }

    /**
     * Fills the media title bar for the item at position. Videos show the time text and hide the
     * edit and wallpaper controls; other items show the edit button and wallpaper text. A null
     * item clears the texts and hides the edit button. It always ends by leaving image edit mode,
     * so changing item drops any edit.
     */
    public void updateMediaTitle(TransferFile mediaItem, int position) {
        setEditSaveVisible(false);
        if (mediaItem != null) {
            String name = getResources().getString(R.string.raldevan_rename_file_with_title, mediaItem.name);
            String size = getResources()
                    .getString(R.string.raldevan_file_size, FileUtils.formatSize(mediaItem.length, false));
            mediaItemRenameText.setText(name);
            selectedPosition = position;
            mediaItemSizeText.setText(size);
            TextView frontView;
            // Whichever of the wallpaper text and the video time text is shown is brought to the
            // front, because both sit in the same title area.
            if (mediaItem.source != DelaConstants.ShareObjectType.RALDEVAN_OBJECT_VIDEO) {
                mediaItemVideoTimeText.setText(null);
                mediaItemVideoTimeText.setVisibility(View.INVISIBLE);
                mediaItemEditButton.setVisibility(View.VISIBLE);
                setWallpaperText.setVisibility(View.VISIBLE);
                String wallpaperText = getResources().getString(R.string.raldevan_set_wallpaper_str);
                setWallpaperText.setText(wallpaperText);
                frontView = setWallpaperText;
            } else {
                mediaItemVideoTimeText.setVisibility(View.VISIBLE);
                mediaItemEditButton.setVisibility(View.INVISIBLE);
                setWallpaperText.setVisibility(View.INVISIBLE);
                frontView = mediaItemVideoTimeText;
            }
            frontView.bringToFront();
        } else {
            mediaItemRenameText.setText(null);
            setWallpaperText.setText(null);
            mediaItemSizeText.setText(null);
            mediaItemEditButton.setVisibility(View.INVISIBLE);
            mediaItemVideoTimeText.setText(null);
        }
        setEditMode(false);
    }

    /**
     * Shows a blinking "sync pending" banner only when pending is true and syncTask is null or
     * still running. Every other case, including a finished task, stops the blink and removes the
     * banner.
     */
    public void updateSyncStatus(boolean pending) {
        boolean newFilesMode = docList.categoryMode;
        if (pending) {
            FileOperationThread task = syncTask;
            if (task == null || task.running) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(appContext.getResources().getString(R.string.raldevan_sync_pending));
                statusText.startAnimation(blinkAnimation);
                statusText.bringToFront();
                return;
            }
        }
        statusText.clearAnimation();
        statusText.setVisibility(View.GONE);
    }

    /**
     * Does nothing for empty text. Otherwise it posts a dialog titled with the resource string for
     * messageId, so it is safe to call from any thread.
     */
    public void showMessage(int messageId, String text) {
        String title = appContext.getResources().getString(messageId);
        if (!TextUtils.isEmpty(text)) {
            runOnUiThread(new ShowDialogRunnable(this, title, text, false));
        }
    }

    /**
     * Starts looking for peers. It registers the local service, shows the device list with a new
     * empty adapter, and disables OK and Rescan until results arrive. A new P2pDiscoverySession is
     * created and its waiting text is shown. DiscoveryTimerTask runs for this session one second
     * later.
     */
    public void startWifiScan() {
        registerWifiService();
        setWifiListVisible(true);
        WifiDeviceAdapter adapter = wifiDeviceAdapter = new WifiDeviceAdapter(appContext, null, this);
        wifiDevicesList.setAdapter(adapter);
        wifiOkButton.setEnabled(false);
        wifiRescanButton.setEnabled(false);
        P2pDiscoverySession scanner = new P2pDiscoverySession(appContext, p2pReceiver, wifiDeviceAdapter, this);
        wifiScanner = scanner;
        String message = scanner.context.getResources().getString(R.string.raldevan_wifi_scan_message);
        scanner.share.showStatusText(message);
        // The session's receiver is registered for P2P state, peers, connection and this-device
        // changes only while transfers are active and the new session is not paused. The session
        // is then marked paused and running.
        if (SharedTransferState.transferActive && !scanner.paused) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.wifi.p2p.STATE_CHANGED");
            filter.addAction("android.net.wifi.p2p.PEERS_CHANGED");
            filter.addAction("android.net.wifi.p2p.CONNECTION_STATE_CHANGE");
            filter.addAction("android.net.wifi.p2p.THIS_DEVICE_CHANGED");
            scanner.share.registerReceiver(scanner.listener, filter);
        }
        scanner.paused = true;
        scanner.running = true;
        new Timer().schedule(new DiscoveryTimerTask(scanner), 1000L);
    }

    /**
     * Closes and drops the current session, if any, then tears down Wi‑Fi Direct without removing
     * the group. That path also unregisters the broadcast receiver.
     */
    public void stopTransfer() {
        TransferSession transfer = this.wifiTransfer;
        if (transfer != null) {
            this.wifiTransfer.disconnect();
            this.wifiTransfer.stopTransfer();
            this.wifiTransfer = null;
        }
        teardownWifiDirect(false);
        String pendingName = SharedTransferState.pendingName;
    }

    /**
     * Called when a media item settles in view. The holder is looked up when none is given. Work
     * is skipped when the position equals VideoPlayer.lastPlayedPosition, which is static, so it
     * is shared by every adapter. For a video the controller is set up, playback goes back to 0
     * and the controls are shown before the item is bound and displayed.
     */
    public void onMediaItemSelected(RecyclerView list, VideoPlayer.MediaViewHolder holder, boolean immediate) {
        VideoPlayer adapter = mediaItemAdapter;
        if (holder == null) {
            holder = adapter.findCurrentHolder(list);
        }
        if (holder != null) {
            int position = holder.position;
            if (position != VideoPlayer.lastPlayedPosition) {
                TransferFile file = adapter.getMedia(position);
                updateMediaTitle(file, position);
                if (file.source == DelaConstants.ShareObjectType.RALDEVAN_OBJECT_VIDEO) {
                    adapter.setupVideoController(holder);
                    holder.videoView.seekTo(0);
                    adapter.setControllerVisible(true);
                }
                // The position is recorded before binding, so a second call for the same item
                // during binding does nothing.
                VideoPlayer.lastPlayedPosition = position;
                adapter.bindMedia(holder, file, false, 0);
                adapter.applyMediaState(holder, file.source);
                adapter.showItem(holder, file.source, immediate);
            }
        }
    }

    /**
     * Lets the window lay out under the system bars and then pushes the root layout down by the
     * status bar height. The bottom margin is the navigation bar height only when includeBottom is
     * true, and 0 otherwise. With a status bar of 63 px, a navigation bar of 126 px and
     * includeBottom true, the margins become 63 and 126. When the status bar height reads 0 the
     * layout is left alone.
     */
    public final void applySystemBarInsets(boolean includeBottom) {
        Activity mainActivity = HomeScreenManager.activity;
        // The status bar height is measured on the main launcher activity when it exists, and on
        // this activity otherwise.
        int statusBarHeight = WallpaperUtils.getStatusBarHeight(mainActivity == null ? this : mainActivity);
        int navigationBarHeight;
        if (includeBottom) {
            navigationBarHeight = WallpaperUtils.getNavigationBarHeight(this);
        } else {
            navigationBarHeight = 0;
        }
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 19) {
            Window window = getWindow();
            window.setFlags(512, 512);
            // With a navigation bar present, that bar gets the translucent colour from 21 on.
            // Without one, both bars are made fully transparent.
            if (DeviceUtils.hasNavigationBar(this)) {
                if (sdk >= 21) {
                    getWindow().setNavigationBarColor(getResources().getColor(R.color.translucent_background));
                }
            } else if (sdk >= 21) {
                window.setStatusBarColor(0);
                window.setNavigationBarColor(0);
            }
        }
        if (statusBarHeight > 0) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rootLayout.getLayoutParams();
            layoutParams.topMargin = statusBarHeight;
            layoutParams.bottomMargin = 0;
            if (includeBottom && navigationBarHeight > 0) {
                layoutParams.bottomMargin = navigationBarHeight;
            }
            rootLayout.setLayoutParams(layoutParams);
        }
        notifyBarShown = HomeUtils.isNotifyBarShown(this);
    }

    /**
     * Clears the cached category for type, when one exists, then resets the combined adapter's
     * cache and posts a DocListRefreshTask on the UI thread. A null type skips the clearing but
     * still refreshes. Nothing is refreshed when the adapter failed to build.
     */
    public void refreshDocCategory(DelaConstants.ShareObjectType type) {
        RaldeVanDocList list = docList;
        if (type != null) {
            CategorySettings category = list.getCategoryByType(type);
            if (category != null) {
                type.toString();
                category.clear();
            }
        }
        ShareDocAdapter adapter = list.combinedEntityAdapter;
        if (adapter != null) {
            adapter.resetCache(false);
            list.raldeVan.runOnUiThread(new DocListRefreshTask(list));
        }
    }

    /**
     * Undoes registerWifiService and any discovery. It stops discovery, removes and clears the
     * local service and the service request, optionally removes the group, and deletes persistent
     * groups. All Wi‑Fi fields are then set to null. Nothing but the shared target is touched when
     * no manager exists.
     */
    public final void teardownWifiDirect(boolean removeGroup) {
        WifiP2pManager manager = wifiP2pManager;
        if (manager != null) {
            manager.stopPeerDiscovery(p2pChannel, actionListener);
            // With removeGroup true the broadcast receiver stays registered. A failed unregister,
            // such as for a receiver that was never registered, is swallowed.
            if (!removeGroup) {
                try {
                    unregisterReceiver(p2pReceiver);
                } catch (Exception e) {
                    FirebaseAnalytics analytics = Analytics.analytics;
                }
            }
            WifiP2pManager p2pManager = wifiP2pManager;
            WifiP2pManager.Channel channel = p2pChannel;
            WifiP2pDnsSdServiceInfo info = serviceInfo;
            WifiP2pDnsSdServiceRequest request = serviceRequest;
            WifiP2pActionListener listener = actionListener;
            p2pManager.removeServiceRequest(channel, request, listener);
            p2pManager.removeLocalService(channel, info, listener);
            p2pManager.clearLocalServices(channel, listener);
            p2pManager.clearServiceRequests(channel, listener);
            if (removeGroup) {
                p2pManager.removeGroup(channel, listener);
            }
            // Persistent groups can only be removed through the hidden deletePersistentGroup method.
            try {
                // Passes each netId from 0 to 31 to every public method named
                // deletePersistentGroup. Any reflection failure ends the loop and is ignored.
                Method[] methods = WifiP2pManager.class.getMethods();
                for (int i = 0; i < methods.length; i++) {
                    if (methods[i].getName().equals("deletePersistentGroup")) {
                        for (int netId = 0; netId < 32; netId++) {
                            methods[i].invoke(p2pManager, channel, netId, null);
                        }
                    }
                }
            } catch (Exception e) {
                FirebaseAnalytics errorAnalytics = Analytics.analytics;
            }
            // Nulling these makes the next registerWifiService build a new manager, channel,
            // listeners, receiver and service records.
            wifiP2pManager = null;
            p2pChannel = null;
            actionListener = null;
            channelListener = null;
            p2pReceiver = null;
            serviceInfo = null;
            serviceRequest = null;
            // The discovery session is reset and marked stopped but is kept in wifiScanner;
            // resetWifiScan is the path that drops it.
            P2pDiscoverySession scanner = this.wifiScanner;
            if (scanner != null) {
                scanner.reset();
                scanner.running = false;
                scanner.share.hideStatusText();
                scanner.running = false;
                scanner.serviceRegistered = false;
            }
        }
        // The shared target is cleared even when Wi‑Fi Direct was never set up, so a later
        // attemptConnection starts without a host.
        SharedTransferState.transferState = null;
    }

    /**
     * Leaves the media viewer. It hides it, locks portrait again, detaches the adapter, lifts
     * layout suppression, shows the search bar and hides the edit bar. Then it restores the list
     * that fits the current mode.
     */
    public void closeMediaItemView() {
        mediaItemViewLayout.setVisibility(View.INVISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mediaItemList.setAdapter(null);
        mediaItemAdapter = null;
        setLayoutSuppressed(false);
        RaldeVanSearch search = searchBox;
        if (search.contentView.getVisibility() != View.VISIBLE) {
            search.contentView.setVisibility(View.VISIBLE);
        }
        setEditSaveVisible(false);
        RaldeVanDocList list = docList;
        // In category mode, new-file selection mode stays on only if some entry in the main
        // screen's new-files adapter is still selected. The delete button and new-docs count are
        // refreshed even when that adapter is null. On API 30 and up the doc list is reset; below
        // that the combined list is just shown.
        if (list.categoryMode) {
            DelaMain main = HomeScreenManager.activity;
            if (main != null) {
                NewFilesAdapter adapter = main.newFilesAdapter;
                if (adapter != null && adapter.getCount() > 0) {
                    boolean selected = false;
                    // getCount may exceed items.size(), so indexes past the list are treated as
                    // empty rather than read.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        TransferFile entry;
                        if (i < adapter.items.size()) {
                            entry = adapter.items.get(i);
                        } else {
                            entry = null;
                        }
                        if (entry != null && entry.selected) {
                            selected = true;
                            break;
                        }
                    }
                    docList.setNewFileSelectedMode(selected);
                }
                onDeleteFinished(adapter, docList);
            }
        } else if (Build.VERSION.SDK_INT >= 30) {
            resetDocList();
        } else {
            list.setCombinedListVisible(true);
        }
    }

    /**
     * Wraps the file at position in a one-item list and asks for confirmation through
     * confirmDelete. A null bucket or a position at or past the end does nothing.
     */
    public void deleteItemAt(DayBucket bucket, int position, boolean fromMediaView) {
        TransferFile file;
        if (bucket != null) {
            ArrayList<TransferFile> items = bucket.fileList.items;
            if (position < items.size()) {
                file = items.get(position);
            } else {
                file = null;
            }
        } else {
            file = null;
        }
        if (file != null) {
            ArrayList<TransferFile> list = new ArrayList<>();
            list.add(file);
            confirmDelete(list, bucket, position, fromMediaView, null);
        }
    }

    /**
     * Reuses the single search category: its label becomes the query and the category is shown.
     * That is why reloadCurrentCategory can re-run a search from the label alone.
     */
    public void showSearchResults(String query) {
        CategorySettings searchCategory = docList.getSearchCategoryObj();
        docList.setCombinedListVisible(false);
        searchCategory.label = query;
        docList.showCategory(searchCategory, true);
        searchBox.setSearchResultsText(query);
    }

    /**
     * For the editor, returns the editable image's current bitmap. Otherwise it extracts the
     * bitmap shown by the current media holder's image view. Returns null when there is no
     * adapter, holder, view or image.
     */
    public final Bitmap getCurrentBitmap(boolean fromEditor) {
        VideoPlayer adapter = mediaItemAdapter;
        Bitmap bitmap = null;
        if (!fromEditor) {
            VideoPlayer.MediaViewHolder holder;
            DelaScalableViewTouch imageView;
            if (adapter != null && (holder = adapter.findCurrentHolder(mediaItemList)) != null) {
                imageView = holder.mediaImage;
            } else {
                imageView = null;
            }
            if (imageView != null) {
                bitmap = IconLoader.extractBitmap(imageView);
            }
        } else {
            DelaEditableImageView view = editableImage;
            if (view != null) {
                bitmap = view.getEditImageBitmap();
            }
        }
        return bitmap;
    }

    /**
     * Crops the preview view's render by the margin on each side and by four outline widths more,
     * then draws it into a bitmap of the preview size. The render already shows the image as the
     * preview's matrix places it. It returns null when disabled or when the view has no size.
     */
    public final Bitmap getWallpaperBitmap(boolean enabled) {
        Bitmap bitmap = null;
        if (enabled) {
            int outlineWidth = getResources()
                    .getDimensionPixelOffset(R.dimen.raldevan_set_wallpaper_phone_outline_width);
            int width = wallpaperWidth;
            int height = wallpaperHeight;
            ImageView view = setWallpaperImage;
            int margin = this.wallpaperMargin;
            Bitmap source = BitmapUtils.getViewBitmap(view);
            if (source != null) {
                // Worked example: a 1080 by 2080 render with margin 40 and outline width 8 is
                // cropped from (40, 40) to 968 by 1968. It is then drawn at the top left of a new
                // width-by-height bitmap, and any area it does not cover stays transparent.
                int croppedWidth = source.getWidth() - margin * 2;
                int outlineSpace = outlineWidth * 4;
                Bitmap cropped = Bitmap.createBitmap(source, margin, margin, croppedWidth - outlineSpace,
                        source.getHeight() - margin * 2 - outlineSpace, null, false);
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(cropped, 0.0F, 0.0F, null);
            }
        }
        return bitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 8034 only. When granted, storage is marked granted and the doc list is refreshed
        // on the UI thread. When cancelled, a GroupQueryTask runs on a new thread. Other results
        // are ignored.
        if (requestCode == 8034) {
            if (resultCode == RESULT_OK) {
                String storageRoot = FileUtils.currentPath;
                boolean storageChecked = PermissionUtils.storageChecked;
                PermissionUtils.storageGranted = true;
                RaldeVanDocList list = docList;
                if (list != null) {
                    runOnUiThread(new DocListRefreshTask(list));
                }
            } else if (resultCode == RESULT_CANCELED) {
                String storageRoot = FileUtils.currentPath;
                new Thread(new GroupQueryTask(this)).start();
            }
        }
    }

    /**
     * Back first pauses any playing video and stops the media player, then clears the search box.
     * After that it closes the first of these that applies: transfer progress, the Wi‑Fi list, the
     * wallpaper preview, the media viewer, move-to-folder, the action layout, a pending connect,
     * the selection, new-file selection mode or open title panels. Only when none applies does it
     * leave category mode through the default back, or otherwise reset the doc list.
     */
    @Override
    public void onBackPressed() {
        VideoPlayer adapter = mediaItemAdapter;
        if (adapter != null) {
            RaldeVanMediaItemRecyclerView list = adapter.shareActivity.mediaItemList;
            if (list != null) {
                VideoPlayer.MediaViewHolder holder = adapter.findCurrentHolder(list);
                if (holder != null) {
                    DelaVideoView videoView = holder.videoView;
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    }
                }
            }
            adapter.player.stop();
        }
        RaldeVanSearch search = searchBox;
        search.setCategoryInited(false);
        docList.requestFocus();
        searchBox.searchBox.setText("");
        searchBox.hideKeyboard();
        // Transfer progress takes priority. A finished transfer just closes it; a running one asks
        // for confirmation. The early return skips setting the search box's category flag back.
        if (isTransferProgressVisible()) {
            if (transferComplete) {
                hideTransferProgress();
            } else {
                showAbortConfirm();
            }
            return;
        }
        // Closing the Wi‑Fi list also drops discovery and any session and tears down Wi‑Fi Direct,
        // and collapses the title panels if one is open.
        if (wifiListLayout.getVisibility() == View.VISIBLE) {
            resetWifiScan();
            stopTransfer();
            RaldeVanTitle title = titleBar;
            if (title.rightPanelOpen || title.leftPanelOpen) {
                collapseTitleMenu();
            }
        } else {
            RelativeLayout layout = setWallpaperRootLayout;
            if (layout != null && layout.getVisibility() == View.VISIBLE) {
                if (setWallpaperRootLayout != null) {
                    // Leaving the wallpaper preview drops the bottom inset that the preview or
                    // edit bar may have added.
                    applySystemBarInsets(false);
                    setWallpaperRootLayout.setVisibility(View.GONE);
                }
            } else if (isMediaItemVisible()) {
                closeMediaItemView();
                // In category mode the selection made in the viewer is cleared along with it.
                if (docList.categoryMode && actionView.contentLayout.getVisibility() == View.VISIBLE) {
                    actionView.clearSelection();
                }
            } else if (!isMoveToFolderVisible()) {
                if (actionLayout.getVisibility() == View.VISIBLE) {
                    hideActionLayout();
                } else {
                    // An outstanding send-connect thread is interrupted and forgotten, and its
                    // waiting text is hidden.
                    Thread thread = this.sendThread;
                    if (thread != null) {
                        thread.interrupt();
                        this.sendThread = null;
                        hideStatusText();
                    } else if (isActionViewVisible()) {
                        actionView.clearSelection();
                        docList.refreshList();
                    } else {
                        RaldeVanDocList docs = docList;
                        if (docs.newFileSelectedMode) {
                            docs.setNewFileSelectedMode(false);
                            DelaMain main = HomeScreenManager.activity;
                            if (main != null) {
                                BaseAdapter newFilesAdapter = main.newFilesAdapter;
                                if (newFilesAdapter != null) {
                                    newFilesAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            RaldeVanTitle title = titleBar;
                            // Open title panels are collapsed and nothing else happens, so this
                            // returns before the search flag is restored.
                            if (title.rightPanelOpen || title.leftPanelOpen) {
                                collapseTitleMenu();
                                return;
                            }
                            if (docs.categoryMode) {
                                super.onBackPressed();
                            } else if (!isMoveToFolderVisible()) {
                                resetDocList();
                            } else {
                                hideMoveToFolder();
                            }
                        }
                    }
                }
            } else {
                hideMoveToFolder();
            }
        }
        searchBox.setCategoryInited(true);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Keeps the media viewer's controls right across rotation. Going to orientation 2, it
        // remembers whether controls were visible, hides them and pads a video. Coming back to
        // orientation 1, it shows the item again if controls had been visible, or keeps them
        // hidden, and removes the video padding in both cases.
        DelaConstants.ShareObjectType videoType = DelaConstants.ShareObjectType.RALDEVAN_OBJECT_VIDEO;
        super.onConfigurationChanged(configuration);
        int newOrientation = configuration.orientation;
        orientation = newOrientation;
        VideoPlayer adapter = mediaItemAdapter;
        if (adapter != null) {
            if (newOrientation == 2) {
                savedVideoFlag = adapter.controlsVisible;
                VideoPlayer.MediaViewHolder holder = adapter.findCurrentHolder(mediaItemList);
                if (holder != null) {
                    hideMediaControls(holder, true);
                    int position = mediaItemAdapter.getFirstVisiblePosition(mediaItemList);
                    TransferFile file = mediaItemAdapter.getMedia(position);
                    if (file != null && file.source == videoType) {
                        mediaItemAdapter.applyPadding(true);
                    }
                }
            } else if (newOrientation == 1) {
                VideoPlayer.MediaViewHolder holder = getCurrentMediaHolder();
                if (holder != null) {
                    int position = mediaItemAdapter.getFirstVisiblePosition(mediaItemList);
                    TransferFile file = mediaItemAdapter.getMedia(position);
                    if (savedVideoFlag) {
                        if (file != null) {
                            mediaItemAdapter.showItem(holder, file.source, true);
                            if (file.source == videoType) {
                                mediaItemAdapter.applyPadding(false);
                            }
                        }
                    } else {
                        hideMediaControls(holder, true);
                        if (file != null && file.source == videoType) {
                            mediaItemAdapter.applyPadding(false);
                        }
                    }
                }
            }
        }
        // Outside the Wi‑Fi list and category mode, when the combined list is visible, every row
        // holder is marked active and the list is redrawn for the new configuration.
        if (!(wifiListLayout.getVisibility() == View.VISIBLE || docList.categoryMode)
                && docList.getCombinedViewContainer().getVisibility() == View.VISIBLE) {
            ShareDocAdapter combinedEntityAdapter = docList.getCombinedEntityAdapter();
            if (combinedEntityAdapter != null) {
                for (int i = 0; i < combinedEntityAdapter.getCount(); i++) {
                    TabHolder item = combinedEntityAdapter.getItem(i);
                    if (item != null) {
                        item.active = true;
                    }
                }
                combinedEntityAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onConnectionInfoAvailable(WifiP2pInfo info) {
        // Stores the group owner's host address in the shared target, creating the target if
        // needed. attemptConnection waits for this host before it opens a session. A null info or
        // a missing owner address changes nothing.
        if (info != null) {
            TargetInfo target = SharedTransferState.transferState;
            if (target == null) {
                target = new TargetInfo();
                SharedTransferState.transferState = target;
            }
            if (info.groupOwnerAddress != null) {
                info.groupOwnerAddress.getHostAddress();
                target.host = info.groupOwnerAddress.getHostAddress();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Published as the shared helper before super.onCreate and before any view is created.
        HomeScreenManager.shareHelper = this;
        super.onCreate(bundle);
        // appContext is this activity, so dialogs built from it, as in confirmDelete, get an
        // activity context.
        appContext = this;
        syncTask = null;
        setContentView(R.layout.activity_raldevan);
        this.isRtl = isRtlLayout();
        statusText = (TextView) findViewById(R.id.raldevan_doc_activity_anim_view);
        blinkAnimation = AnimationUtils.loadAnimation(appContext, R.anim.raldevan_activity_anim_blink);
        rootLayout = (RelativeLayout) findViewById(R.id.delasharev2_main_root_layout);
        docList = (RaldeVanDocList) findViewById(R.id.raldevan_doclist_main_container);
        titleBar = (RaldeVanTitle) findViewById(R.id.raldevan_title_container);
        searchBox = (RaldeVanSearch) findViewById(R.id.raldevan_search_box_container);
        menu = (RaldeVanMenu) findViewById(R.id.raldevan_menu_container);
        this.actionView = (RaldeVanActionView) findViewById(R.id.raldevan_action_view_container);
        moveToFolderLayout = (RelativeLayout) findViewById(R.id.raldevan_move_to_folder_root_layout);
        moveToFolderList = (ListView) findViewById(R.id.raldevan_move_to_folder_list);
        moveOkButton = (Button) findViewById(R.id.raldevan_move_to_folder_ok_button);
        moveCancelButton = (Button) findViewById(R.id.raldevan_move_to_folder_cancel_button);
        newFolderContainer = (RelativeLayout) findViewById(R.id.raldevan_move_to_folder_new_folder_container);
        mediaItemViewLayout = (RelativeLayout) findViewById(R.id.raldevan_media_item_view_layout);
        mediaItemList = (RaldeVanMediaItemRecyclerView) findViewById(R.id.raldevan_media_item_scroll_list);
        mediaItemTitleContainer = (RelativeLayout) findViewById(R.id.raldevan_media_item_title_container);
        mediaItemBackButton = (ImageView) findViewById(R.id.raldevan_media_item_title_back_button);
        mediaItemRenameText = (TextView) findViewById(R.id.raldevan_media_item_title_file_rename);
        mediaItemSizeText = (TextView) findViewById(R.id.raldevan_media_item_title_file_size);
        setWallpaperText = (TextView) findViewById(R.id.raldevan_media_item_title_set_wallpaper);
        mediaItemVideoTimeText = (TextView) findViewById(R.id.raldevan_media_item_title_video_time);
        mediaItemEditButton = (ImageView) findViewById(R.id.raldevan_media_item_entity_edit_button);
        openLayout = (RelativeLayout) findViewById(R.id.raldevan_entity_touch_document_open_layout);
        documentIcon = (ImageView) findViewById(R.id.raldevan_entity_touch_document_open_icon);
        documentName1 = (TextView) findViewById(R.id.raldevan_entity_touch_document_open_name1);
        documentName2 = (TextView) findViewById(R.id.raldevan_entity_touch_document_open_name2);
        renameLayout = (RelativeLayout) findViewById(R.id.raldevan_entity_touch_document_rename_layout);
        shareLayout = (RelativeLayout) findViewById(R.id.raldevan_entity_touch_document_share_layout);
        deleteLayout = (RelativeLayout) findViewById(R.id.raldevan_entity_touch_document_delete_layout);
        wifiSendLayout = (RelativeLayout) findViewById(R.id.raldevan_entity_touch_document_wifi_send_layout);
        actionLayout = (RelativeLayout) findViewById(R.id.raldevan_entity_touch_action_layout);
        wifiListLayout = (RelativeLayout) findViewById(R.id.raldevan_wifi_list_root_layout);
        wifiDevicesList = (ListView) findViewById(R.id.raldevan_wifi_devices_list);
        wifiOkButton = (Button) findViewById(R.id.raldevan_wifi_list_selection_ok_button);
        wifiCancelButton = (Button) findViewById(R.id.raldevan_wifi_list_selection_cancel_button);
        wifiRescanButton = (Button) findViewById(R.id.raldevan_wifi_list_selection_rescan_button);
        wifiProgressRoot = (RelativeLayout) findViewById(R.id.raldevan_wifi_progress_root_layout);
        wifiProgressViewContainer = (RelativeLayout) findViewById(R.id.raldevan_wifi_progress_view_cntr);
        wifiSizeSectionContainer = (RelativeLayout) findViewById(R.id.raldevan_wifi_progress_size_section_container);
        wifiItemSectionContainer = (RelativeLayout) findViewById(R.id.raldevan_wifi_progress_item_section_container);
        sizeTitle = (TextView) findViewById(R.id.raldevan_wifi_progress_size_transfer_section_title);
        sizeProgress = (ProgressBar) findViewById(R.id.raldevan_wifi_size_progress_bar);
        itemsTransferTitle = (TextView) findViewById(R.id.raldevan_wifi_progress_items_transfer_section_title);
        itemsProgress = (ProgressBar) findViewById(R.id.raldevan_wifi_items_progress_bar);
        wifiProgressActionButton = (Button) findViewById(R.id.raldevan_wifi_progress_action_button);
        wifiSizeCompletedImage = (ImageView) findViewById(R.id.raldevan_wifi_size_progress_completed_image);
        wifiItemsCompletedImage = (ImageView) findViewById(R.id.raldevan_wifi_items_progress_completed_image);
        setWallpaperRootLayout = (RelativeLayout) findViewById(R.id.raldevan_set_wallpaper_root_layout);
        setWallpaperImage = (DelaScalableOverlayImageView) findViewById(R.id.raldevan_set_wallpaper_image);
        setWallpaperOkButton = (ImageView) findViewById(R.id.raldevan_set_wallpaper_ok_button);
        setWallpaperCancelButton = (ImageView) findViewById(R.id.raldevan_set_wallpaper_cancel_button);
        setWallpaperOutline = findViewById(R.id.raldevan_set_wallpaper_phone_outline);
        mediaItemEditActionContainer = (RelativeLayout) findViewById(R.id.raldevan_media_item_edit_action_cntr);
        mediaItemEditSaveContainer = (RelativeLayout) findViewById(R.id.raldevan_media_item_edit_save_action_cntr);
        editSaveButton = (ImageView) findViewById(R.id.raldevan_media_item_edit_save_button);
        editCancelButton = (ImageView) findViewById(R.id.raldevan_media_item_edit_cancel_button);
        editableImage = (DelaEditableImageView) findViewById(R.id.raldevan_media_item_editable_image);
        doodleButton = (ImageView) findViewById(R.id.raldevan_media_item_edit_doodle_button);
        rotateButton = (ImageView) findViewById(R.id.raldevan_media_item_edit_rotate_button);
        wifiTransfer = null;
        selectedItems = null;
        receiveThread = null;
        sendThread = null;
        wifiAbortRequested = false;
        videoPlaying = false;
        layoutSuppressed = false;
        highlightPending = false;
        editInProgress = false;
        dirtyEdit = false;
        wifiReceiveRequested = false;
        orientation = appContext.getResources().getConfiguration().orientation;
        mediaItemList.setRaldeVanActivity(this);
        mediaItemViewLayout.setVisibility(View.INVISIBLE);
        moveToFolderLayout.setVisibility(View.INVISIBLE);
        moveCancelButton.setEnabled(true);
        moveOkButton.setEnabled(false);
        wifiProgressRoot.setVisibility(View.INVISIBLE);
        wifiItemsCompletedImage.setVisibility(View.INVISIBLE);
        wifiSizeCompletedImage.setVisibility(View.INVISIBLE);
        RaldeVanDocList list = docList;
        RaldeVanTitle title = titleBar;
        RaldeVanSearch search = searchBox;
        RaldeVanMenu menuView = menu;
        RaldeVanActionView actionBar = this.actionView;
        // The doc list is given the title, search, menu, action view and activity before its
        // adapter is built, because the adapter is constructed from list.raldeVan and list.menu.
        list.title = title;
        list.search = search;
        list.menu = menuView;
        list.actionView = actionBar;
        list.raldeVan = this;
        // On API 30 and up with all-files access, a GroupQueryTask starts at once on its own
        // thread.
        if (Build.VERSION.SDK_INT >= 30 && PermissionUtils.hasAllFilesAccess(this)) {
            RaldeVan listActivity = list.raldeVan;
            String storageRoot = FileUtils.currentPath;
            if (listActivity != null) {
                new Thread(new GroupQueryTask(listActivity)).start();
            }
        }
        DocListScrollListener scrollListener = new DocListScrollListener(list, list);
        // If the adapter fails to build, it stays null. Later code checks combinedEntityAdapter
        // for null before use.
        try {
            list.combinedEntityAdapter = new ShareDocAdapter(list.raldeVan, list, list.menu);
        } catch (Exception e) {
            list.combinedEntityAdapter = null;
        }
        list.combinedEntityView.setAdapter(list.combinedEntityAdapter);
        list.combinedEntityView.setOnScrollListener(scrollListener);
        ShareDocAdapter docAdapter = list.combinedEntityAdapter;
        if (docAdapter != null) {
            docAdapter.resetCache(true);
        }
        list.noDocsText.setVisibility(View.GONE);
        // In category mode the sync banner is cleared and the new-files list is shown from the
        // start.
        if (list.categoryMode) {
            list.raldeVan.updateSyncStatus(false);
            list.setNewFilesListViewVisibility(true);
        }
        list.clearAllButton.setOnClickListener(new ClearNewDocsClickListener(list));
        list.storagePermissionButton.setOnClickListener(new StoragePermissionClickListener(list));
        list.deleteSelectedButton.setOnClickListener(new SelectedItemsClickListener(list));
        list.updateStoragePermissionButton();
        RaldeVanTitle titleView = titleBar;
        titleView.docList = docList;
        titleView.menu = menu;
        titleView.raldeVan = this;
        int gapWidth = titleView.context.getResources().getDimensionPixelSize(R.dimen.raldevan_title_gap_width);
        int menuWidth = titleView.context.getResources().getDimensionPixelSize(R.dimen.raldevan_title_menu_width);
        Display defaultDisplay = titleView.raldeVan.getWindowManager().getDefaultDisplay();
        int folderIconSize = titleView.context.getResources()
                .getDimensionPixelSize(R.dimen.raldevan_action_view_folder_icon_size);
        int imageMarginEnd = titleView.context.getResources()
                .getDimensionPixelOffset(R.dimen.raldevan_title_image_margin_end);
        Point point = DisplayUtils.getSize(defaultDisplay);
        // Sizes the title bar from the shorter screen side. With a side of 1080, a gap of 10, a
        // menu of 100 and a margin end of 5, the available width is 940, each button is 235 − 10 =
        // 225 and the category view gets 940 − 3 × 225 = 265. The free-memory view is 265 minus a
        // 40 icon minus 5, which is 220.
        int availableWidth = Math.min(point.x, point.y) - gapWidth * 4 - menuWidth;
        int buttonWidth = availableWidth / 4 - imageMarginEnd * 2;
        int categoryWidth = availableWidth - buttonWidth * 2 - buttonWidth;
        RelativeLayout.LayoutParams categoryParams = (RelativeLayout.LayoutParams) titleView.totalMemoryView
                .getLayoutParams();
        categoryParams.width = categoryWidth;
        titleView.totalMemoryView.setLayoutParams(categoryParams);
        RelativeLayout.LayoutParams categoryTitleParams = (RelativeLayout.LayoutParams) titleView.freeMemoryView
                .getLayoutParams();
        categoryTitleParams.width = categoryWidth - folderIconSize - imageMarginEnd;
        titleView.freeMemoryView.setLayoutParams(categoryTitleParams);
        RelativeLayout.LayoutParams sortParams = (RelativeLayout.LayoutParams) titleView.clickableActionView.getLayoutParams();
        sortParams.width = buttonWidth;
        titleView.clickableActionView.setLayoutParams(sortParams);
        RelativeLayout.LayoutParams searchParams = (RelativeLayout.LayoutParams) titleView.nonclickableActionView
                .getLayoutParams();
        searchParams.width = buttonWidth;
        titleView.nonclickableActionView.setLayoutParams(searchParams);
        RelativeLayout.LayoutParams sendParams = (RelativeLayout.LayoutParams) titleView.wifiReceiveView.getLayoutParams();
        sendParams.width = buttonWidth;
        titleView.wifiReceiveView.setLayoutParams(sendParams);
        RelativeLayout.LayoutParams receiveParams = (RelativeLayout.LayoutParams) titleView.wifiReceiveLayout
                .getLayoutParams();
        receiveParams.width = buttonWidth;
        titleView.wifiReceiveLayout.setLayoutParams(receiveParams);
        titleView.setDelaSortType(ColumnValues.SortType.DELA_SORT_BY_DATE);
        RaldeVanSearch searchView = searchBox;
        RelativeLayout docListLayout = docList;
        searchView.raldeVan = this;
        searchView.hideKeyboard();
        searchView.categoryInited = true;
        docListLayout.requestFocus();
        RaldeVanMenu menuBar = menu;
        RaldeVanDocList menuDocList = docList;
        RaldeVanTitle menuTitle = titleBar;
        RaldeVanActionView actionPanel = this.actionView;
        menuBar.docList = menuDocList;
        menuBar.title = menuTitle;
        menuBar.raldeVan = this;
        // The action panel's entity list scrolls horizontally, as the 0 orientation argument of
        // the LinearLayoutManager sets.
        LinearLayoutManager manager = new LinearLayoutManager(this, 0, false);
        actionPanel.docList = menuDocList;
        actionPanel.shareActivity = this;
        actionPanel.adapter = new ShareEntityAdapter(actionPanel.context, actionPanel, actionPanel.docList);
        actionPanel.entityList.setLayoutManager(manager);
        actionPanel.entityList.setAdapter(actionPanel.adapter);
        actionPanel.wifiEnabled = PermissionUtils.hasStoragePermission(actionPanel.shareActivity);
        setWifiListVisible(false);
        moveOkButton.setOnClickListener(new PictureCaptureClickListener(this));
        newFolderContainer.setOnClickListener(new CreateFolderClickListener(this));
        moveCancelButton.setOnClickListener(new ShareStartClickListener(this));
        Display progressDisplay = getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        int titleHeight = appContext.getResources()
                .getDimensionPixelOffset(R.dimen.raldevan_action_view_title_height);
        int separatorHeight = appContext.getResources()
                .getDimensionPixelOffset(R.dimen.raldevan_wifi_progress_separator_height);
        int marginHorizontal = appContext.getResources()
                .getDimensionPixelOffset(R.dimen.raldevan_wifi_progress_margin_horizontal);
        int headerHeight = appContext.getResources()
                .getDimensionPixelOffset(R.dimen.raldevan_wifi_progress_header_section_height);
        int actionContainerHeight = appContext.getResources()
                .getDimensionPixelOffset(R.dimen.raldevan_wifi_progress_action_container_height);
        int marginVertical = appContext.getResources()
                .getDimensionPixelOffset(R.dimen.raldevan_wifi_progress_margin_vertical);
        int textGap = appContext.getResources()
                .getDimensionPixelOffset(R.dimen.raldevan_wifi_progress_text_gap);
        int verticalMargins = marginVertical * 2;
        // Fixed height is two separators, the title, the action container and the top and bottom
        // margins. For example, 2 + 2 + 150 + 200 + 40 + 40 = 434.
        int fixedHeight = separatorHeight * 2 + (titleHeight + actionContainerHeight) + verticalMargins;
        progressDisplay.getSize(screenSize);
        int longSide = screenSize.x;
        int shortSide = screenSize.y;
        // Orders the display sides so longSide is the larger one whatever the current rotation;
        // 1080 by 2340 gives long 2340 and short 1080.
        if (longSide <= shortSide) {
            int swap = shortSide;
            shortSide = longSide;
            longSide = swap;
        }
        // With the example numbers, the container is 2260 by 1020 (horizontal margin 30) and each
        // section is (2340 − 434) / 2 = 953 tall. The ring size is 953 − 2 × 20 − 2 × 100 = 713,
        // capped at half the width, 510. Screens no taller than the fixed part keep their layout
        // sizes.
        if (longSide > fixedHeight) {
            int containerHeight = longSide - verticalMargins;
            int containerWidth = shortSide - marginHorizontal * 2;
            int sectionHeight = (longSide - fixedHeight) / 2;
            int progressSize = sectionHeight - textGap * 2 - headerHeight * 2;
            int halfContainerWidth = containerWidth / 2;
            if (progressSize >= halfContainerWidth) {
                progressSize = halfContainerWidth;
            }
            ViewGroup.LayoutParams containerParams = wifiProgressViewContainer.getLayoutParams();
            containerParams.height = containerHeight;
            containerParams.width = containerWidth;
            wifiProgressViewContainer.setLayoutParams(containerParams);
            ViewGroup.LayoutParams sizeSectionParams = wifiSizeSectionContainer.getLayoutParams();
            sizeSectionParams.height = sectionHeight;
            sizeSectionParams.width = containerWidth;
            wifiSizeSectionContainer.setLayoutParams(sizeSectionParams);
            ViewGroup.LayoutParams itemSectionParams = wifiItemSectionContainer.getLayoutParams();
            itemSectionParams.height = sectionHeight;
            itemSectionParams.width = containerWidth;
            wifiItemSectionContainer.setLayoutParams(itemSectionParams);
            ViewGroup.LayoutParams sizeProgressParams = sizeProgress.getLayoutParams();
            sizeProgressParams.height = progressSize;
            sizeProgressParams.width = progressSize;
            sizeProgress.setLayoutParams(sizeProgressParams);
            ViewGroup.LayoutParams itemsProgressParams = itemsProgress.getLayoutParams();
            itemsProgressParams.height = progressSize;
            itemsProgressParams.width = progressSize;
            itemsProgress.setLayoutParams(itemsProgressParams);
        }
        wifiP2pManager = null;
        p2pChannel = null;
        actionListener = null;
        channelListener = null;
        p2pReceiver = null;
        serviceInfo = null;
        serviceRequest = null;
        skipResumeRefresh = false;
        // Marks transfers active. attemptConnection, startWifiScan, ReceiveThread and the receive
        // permission path all check this before doing Wi‑Fi work.
        SharedTransferState.transferActive = true;
        setWallpaperRootLayout.setVisibility(View.GONE);
        setWallpaperOkButton.setImageResource(R.drawable.ic_dela_generic_yes_checkmark);
        setWallpaperCancelButton.setImageResource(R.drawable.ic_dela_generic_no_clear_mark_button);
        editSaveButton.setImageResource(R.drawable.ic_dela_generic_yes_checkmark);
        editCancelButton.setImageResource(R.drawable.ic_dela_generic_no_clear_mark_button);
        editCancelButton.setImageResource(R.drawable.ic_dela_generic_no_clear_mark_button);
        ImageView backButton = mediaItemBackButton;
        if (backButton != null) {
            // The back button uses the forward arrow in right-to-left layouts, so it still points
            // toward the start edge.
            backButton.setBackgroundResource(this.isRtl ? R.drawable.raldevan_media_item_forward_arrow
                    : R.drawable.raldevan_media_item_back_arrow);
        }
        // Run here so the preview size and margin are known before any wallpaper rect or bitmap is
        // asked for.
        setupWallpaperPreview();
        wifiCancelButton.setAllCaps(false);
        wifiRescanButton.setAllCaps(false);
        wifiOkButton.setAllCaps(false);
        moveCancelButton.setAllCaps(false);
        moveOkButton.setAllCaps(false);
        wifiProgressActionButton.setAllCaps(false);
        Display editDisplay = getWindowManager().getDefaultDisplay();
        int editButtonSize = getResources()
                .getDimensionPixelSize(R.dimen.raldevan_media_item_edit_action_button_size);
        Point editPoint = new Point();
        int currentOrientation = getResources().getConfiguration().orientation;
        editDisplay.getSize(editPoint);
        // The rotate and doodle buttons each take half the screen width, using point.y instead of
        // x for orientations other than 1 and 0. For example, 1080 wide in portrait gives 540
        // each.
        int editButtonWidth = (currentOrientation != 1 && currentOrientation != 0 ? editPoint.y : editPoint.x) / 2;
        int editButtonPadding = (editButtonWidth - editButtonSize) / 2;
        ViewGroup.LayoutParams rotateParams = rotateButton.getLayoutParams();
        rotateParams.width = editButtonWidth;
        rotateButton.setLayoutParams(rotateParams);
        ViewGroup.LayoutParams doodleParams = doodleButton.getLayoutParams();
        doodleParams.width = editButtonWidth;
        doodleButton.setLayoutParams(doodleParams);
        blinkAnimation.setAnimationListener(this);
        mediaItemBackButton.setOnClickListener(new SearchClickListener(this));
        mediaItemRenameText.setOnClickListener(new TransferClickListener(this));
        mediaItemEditButton.setOnClickListener(new ShareClickListener(this));
        setWallpaperText.setOnClickListener(new WallpaperClickListener(this));
        wifiCancelButton.setOnClickListener(new SearchCloseClickListener(this));
        wifiRescanButton.setOnClickListener(new SearchDismissClickListener(this));
        wifiOkButton.setOnClickListener(new WifiConnectClickListener(this));
        wifiProgressActionButton.setOnClickListener(new SelectModeToggleListener(this));
        rotateButton.setOnClickListener(new RotateButtonListener(this));
        doodleButton.setOnClickListener(new DoodleModeClickListener(this));
        editCancelButton.setOnClickListener(new ClearSelectionClickListener(this));
        editSaveButton.setOnClickListener(new RetryClickListener(this));
        // Intent extras are handled last, after the doc list, title and search are wired, because
        // the folder switch and highlight use them.
        handleIntentExtras(getIntent());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        applySystemBarInsets(false);
        if (Build.VERSION.SDK_INT >= 21) {
            // Setting the status bar look may throw; the exception is swallowed and startup
            // continues.
            try {
                Window window = getWindow();
                window.addFlags(Integer.MIN_VALUE);
                window.clearFlags(67108864);
                window.setStatusBarColor(getResources().getColor(R.color.black));
            } catch (Exception e) {
                FirebaseAnalytics analytics = Analytics.analytics;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clears the main screen's new-files adapter links to this activity and its doc list, so
        // that adapter stops reaching a destroyed screen. Failures here and in super.onDestroy are
        // swallowed.
        DelaMain main = HomeScreenManager.activity;
        if (main != null) {
            NewFilesAdapter adapter = main.newFilesAdapter;
            if (adapter != null) {
                try {
                    adapter.share = null;
                    adapter.docList = null;
                } catch (Exception e) {
                    FirebaseAnalytics analytics = Analytics.analytics;
                }
            }
        }
        try {
            super.onDestroy();
        } catch (Exception e) {
            FirebaseAnalytics analytics = Analytics.analytics;
        }
    }

    @Override
    public void onPause() {
        // With transfer progress up, focus moves to it and the keyboard is hidden. In the media
        // viewer, a playing video's position is saved into pendingIndex and it is paused.
        // Otherwise the title menu is collapsed.
        if (isTransferProgressVisible()) {
            wifiProgressRoot.requestFocus();
            searchBox.hideKeyboard();
        } else if (isMediaItemVisible()) {
            VideoPlayer adapter = mediaItemAdapter;
            if (adapter != null) {
                RaldeVanMediaItemRecyclerView list = mediaItemList;
                VideoPlayer.MediaViewHolder holder = adapter.shareActivity.getCurrentMediaHolder();
                if (holder != null) {
                    int position = adapter.getFirstVisiblePosition(list);
                    if (position >= 0 && position < adapter.getItemCount()) {
                        TransferFile file = adapter.getMedia(position);
                        if (file != null && file.source == DelaConstants.ShareObjectType.RALDEVAN_OBJECT_VIDEO) {
                            DelaVideoView videoView = holder.videoView;
                            // pendingIndex keeps the playback position; onResume passes it to
                            // bindMedia to resume the video from there.
                            adapter.pendingIndex = videoView.getCurrentPosition();
                            videoView.pause();
                            adapter.shareActivity.videoPlaying = false;
                        }
                    }
                }
            }
        } else {
            collapseTitleMenu();
        }
        super.onPause();
    }

    @Override
    public void onPeersAvailable(WifiP2pDeviceList list) {
        // Turns the platform's peer list into the device list. Peers are kept by name, with the
        // first of each name winning, and only names containing the prefix registerWifiService
        // advertises are listed. Results are ignored when no discovery session exists.
        P2pDiscoverySession scanner = this.wifiScanner;
        if (scanner != null) {
            ArrayList<DocEntry> peers = new ArrayList<>();
            ArrayList<WifiP2pDevice> devices = new ArrayList<>();
            devices.addAll(list.getDeviceList());
            if (devices.size() > 0) {
                for (int i = 0; i < devices.size(); i++) {
                    WifiP2pDevice device = devices.get(i);
                    String deviceName = device.deviceName;
                    String deviceAddress = device.deviceAddress;
                    peers.add(new DocEntry(deviceName, deviceAddress, ""));
                }
            }
            scanner.entries.clear();
            HashMap<String, DocEntry> seen = new HashMap<>();
            for (int i = 0; i < peers.size(); i++) {
                String name = peers.get(i).title;
                if (seen.get(name) == null) {
                    seen.put(name, peers.get(i));
                    String peerName = peers.get(i).title;
                    if (name.contains("Pocket Drop ")) {
                        scanner.entries.add(peers.get(i));
                    }
                }
            }
            WifiDeviceAdapter adapter = scanner.peerCallback;
            adapter.devices = scanner.entries;
            adapter.notifyDataSetChanged();
            // The count rises by 2 on each empty result. Starting from 0 with nothing else
            // changing it, results 1 to 15 leave it at 2 through 30. The 16th empty result takes
            // it to 31, which shows the not-found dialog, enables Rescan and resets the session.
            scanner.count++;
            if (scanner.entries.size() == 0) {
                int scanCount = scanner.count;
                if (scanCount < 30) {
                    scanner.count = scanCount + 1;
                } else {
                    scanner.count = 0;
                    Analytics.logEvent("mystuff_wifi_event_result", "wifi_total_size", Integer.toString(0));
                    RaldeVan share = scanner.share;
                    share.showDialogMessage(share.appContext.getResources()
                            .getString(R.string.raldevan_wifi_nearby_device_not_found), null, true);
                    share.hideStatusText();
                    share.wifiRescanButton.setEnabled(true);
                    scanner.running = false;
                    scanner.running = false;
                    scanner.reset();
                }
            } else {
                scanner.running = false;
                scanner.share.hideStatusText();
                scanner.share.wifiRescanButton.setEnabled(false);
                scanner.reset();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is read, and 0 means granted. An empty or null result array
        // does nothing, including the default forwarding.
        if (grantResults != null && grantResults.length > 0) {
            int result = grantResults[0];
            switch (requestCode) {
                // After storage access is granted, the doc list is reset. The main screen's
                // content loader is interrupted and replaced by a forced SharedObjectCleaner run,
                // and the file observer service is restarted. A failure to start the loader is
                // logged with code 20.
                case 8007:
                    if (result == 0) {
                        resetDocList();
                        DelaMain main = HomeScreenManager.activity;
                        if (main != null) {
                            CleanupParams params = new CleanupParams();
                            params.app = main;
                            params.forceInit = true;
                            params.enabled = true;
                            Thread loader = main.contentLoaderThread;
                            if (loader != null) {
                                loader.interrupt();
                                main.contentLoaderThread = null;
                            }
                            SharedObjectCleaner cleaner = main.contentLoaderThread = new SharedObjectCleaner(params);
                            try {
                                cleaner.start();
                            } catch (Exception e) {
                                Analytics.logIntEvent("mirolix_fatal_error", "error_code", 20);
                            }
                            main.stopService(new Intent(main, DelaFileObserver.class));
                            main.startService(new Intent(main, DelaFileObserver.class));
                        }
                    }
                    break;
                case 8008:
                    if (result == 0) {
                        // After the receive permission, the flag stops the next onResume from
                        // resetting the title panels. While transfers are active, the panels
                        // switch and receiving starts. The file observer service is then restarted
                        // as in 8007.
                        wifiReceiveRequested = true;
                        RaldeVanTitle title = titleBar;
                        if (SharedTransferState.transferActive) {
                            title.resetPanels(true, false);
                            title.showPanels(false, true);
                            title.raldeVan.startReceiving();
                        }
                        resetDocList();
                        Activity mainActivity = HomeScreenManager.activity;
                        if (mainActivity != null) {
                            mainActivity.stopService(new Intent(mainActivity, DelaFileObserver.class));
                            mainActivity.startService(new Intent(mainActivity, DelaFileObserver.class));
                        }
                    }
                    break;
                case 8009:
                    if (result == 0) {
                        // After the send permission, the action view starts its Wi‑Fi send.
                        actionView.startWifiSend();
                    }
                    break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        // Picks up RTL and status bar changes and the new-docs count, then chooses what to show.
        // Transfer progress keeps focus, and an open media viewer is closed. Otherwise the current
        // list is refreshed, or the doc list is reset when skipResumeRefresh is set or in category
        // mode. It always ends with the keyboard hidden and wifiReceiveRequested cleared.
        super.onResume();
        isRtl = isRtlLayout();
        boolean shown = HomeUtils.isNotifyBarShown(this);
        if (shown != notifyBarShown) {
            notifyBarShown = shown;
        }
        RaldeVanDocList list = docList;
        if (list != null) {
            list.updateNewDocsCount();
        }
        if (isTransferProgressVisible()) {
            wifiProgressRoot.requestFocus();
            searchBox.hideKeyboard();
        } else if (isMediaItemVisible()) {
            closeMediaItemView();
        } else {
            if (!wifiReceiveRequested) {
                titleBar.resetPanels(true, true);
            }
            if (highlightPending) {
                skipResumeRefresh = false;
            }
            // The refresh branch runs only when not skipping and not in category mode. The else
            // below resets the doc list in category mode as well.
            if (!skipResumeRefresh && !docList.categoryMode) {
                if (isMediaItemVisible()) {
                    VideoPlayer adapter = mediaItemAdapter;
                    if (adapter != null) {
                        RaldeVanMediaItemRecyclerView mediaList = adapter.shareActivity.mediaItemList;
                        if (mediaList != null) {
                            int position = adapter.getFirstVisiblePosition(mediaList);
                            if (position >= 0 && position < adapter.getItemCount()) {
                                TransferFile file = adapter.getMedia(position);
                                if (file != null) {
                                    DelaConstants.ShareObjectType fileType = file.source;
                                    DelaConstants.ShareObjectType videoType =
                                            DelaConstants.ShareObjectType.RALDEVAN_OBJECT_VIDEO;
                                    if (fileType == videoType) {
                                        VideoPlayer.MediaViewHolder holder = adapter.findCurrentHolder(mediaList);
                                        if (holder != null) {
                                            DelaVideoView videoView = holder.videoView;
                                            ImageView playButton = holder.playPauseButton;
                                            int savedPosition = adapter.pendingIndex;
                                            videoView.pause();
                                            adapter.shareActivity.videoPlaying = false;
                                            adapter.bindMedia(holder, file, false, savedPosition);
                                            adapter.applyMediaState(holder, videoType);
                                            adapter.updatePlayButton(videoView, holder, playButton, true);
                                            adapter.showItem(holder, videoType, true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (isMoveToFolderVisible()) {
                    hideMoveToFolder();
                } else {
                    // A failure while restoring the list is logged with code 52 and answered with
                    // a full doc list reset.
                    try {
                        docList.setCombinedListVisible(true);
                        docList.requestFocus();
                        searchBox.hideKeyboard();
                        CategorySettings currentCategory = docList.getCurrentCategory();
                        // The current category is shown again only when it has notifications
                        // waiting.
                        if (currentCategory != null && currentCategory.notificationCount > 0) {
                            docList.showCategory(currentCategory, true);
                        }
                    } catch (Exception e) {
                        Analytics.logIntEvent("mirolix_fatal_error", "error_code", 52);
                        resetDocList();
                    }
                }
            } else {
                resetDocList();
            }
        }
        docList.requestFocus();
        RaldeVanSearch search = searchBox;
        if (search != null) {
            search.hideKeyboard();
        }
        wifiReceiveRequested = false;
    }

    /**
     * Hides the per-item selection and delete icons, the image's action item and the whole title
     * bar, and marks controls hidden. For a non-video item whose controls were showing, refresh
     * also redraws the adapter. Nothing happens without an adapter and holder.
     */
    public void hideMediaControls(VideoPlayer.MediaViewHolder holder, boolean refresh) {
        VideoPlayer adapter = mediaItemAdapter;
        if (adapter != null && holder != null) {
            ImageView selectedIcon = holder.selectedIcon;
            ImageView deleteIcon = holder.deleteIcon;
            selectedIcon.setVisibility(View.INVISIBLE);
            deleteIcon.setVisibility(View.INVISIBLE);
            holder.mediaImage.setActionItemVisible(false);
            TransferFile file = adapter.getMedia(holder.position);
            if (file != null && file.source != DelaConstants.ShareObjectType.RALDEVAN_OBJECT_VIDEO && refresh
                    && adapter.controlsVisible) {
                adapter.notifyDataSetChanged();
            }
            adapter.controlsVisible = false;
            mediaItemRenameText.setVisibility(View.INVISIBLE);
            mediaItemSizeText.setVisibility(View.INVISIBLE);
            setWallpaperText.setVisibility(View.INVISIBLE);
            mediaItemVideoTimeText.setVisibility(View.INVISIBLE);
            mediaItemEditButton.setVisibility(View.INVISIBLE);
            mediaItemBackButton.setVisibility(View.INVISIBLE);
            mediaItemTitleContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Closes the move-to-folder picker only when it is visible. It first clears moveTarget on the
     * first matching entry for each listed file, then shows the action view again if it still
     * holds entities. The picker's adapter must be set whenever the layout is visible.
     */
    public void hideMoveToFolder() {
        if (moveToFolderLayout.getVisibility() == View.VISIBLE) {
            moveToFolderLayout.setOnTouchListener(null);
            MoveToFolderAdapter adapter = this.moveAdapter;
            if (adapter.items != null) {
                for (int i = 0; i < adapter.items.size(); i++) {
                    if (adapter.items.get(i).file != null) {
                        TransferFile entry = adapter.findFirstEntry(adapter.items.get(i).file);
                        if (entry != null) {
                            entry.moveTarget = null;
                        }
                    }
                }
            }
            moveToFolderLayout.setVisibility(View.INVISIBLE);
            if (actionView.getEntityCount() > 0) {
                actionView.contentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Enabling needs a current media holder. It wipes any previous drawing, resets rotation and
     * mode, loads the shown bitmap into the editable image and swaps the media list out for it,
     * with controls hidden and the edit bar shown. Disabling unhighlights the active tool's
     * button, swaps back and does the same wipe and reset, so no edit survives either way.
     */
    public final void setEditMode(boolean enabled) {
        ColumnValues.EditMode none = ColumnValues.EditMode.None;
        if (enabled) {
            VideoPlayer.MediaViewHolder holder = getCurrentMediaHolder();
            if (holder != null) {
                imageEditing = true;
                DelaEditableImageView view = editableImage;
                Canvas canvas = view.editCanvas;
                if (canvas != null) {
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                }
                view.setRotation(0.0F);
                view.invalidate();
                editableImage.setEditMode(none);
                Bitmap bitmap = getCurrentBitmap(false);
                if (bitmap != null) {
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                    editableImage.setImageDrawable(drawable);
                }
                editableImage.setVisibility(View.VISIBLE);
                mediaItemList.setVisibility(View.INVISIBLE);
                hideMediaControls(holder, false);
                setEditSaveVisible(true);
            }
        } else {
            if (imageEditing) {
                ColumnValues.EditMode currentEditMode = editableImage.getCurrentEditMode();
                if (currentEditMode != none) {
                    highlightEditButton(currentEditMode, false);
                }
            }
            mediaItemList.setVisibility(View.VISIBLE);
            editableImage.setVisibility(View.INVISIBLE);
            imageEditing = false;
            DelaEditableImageView view = editableImage;
            Canvas canvas = view.editCanvas;
            if (canvas != null) {
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            }
            view.setRotation(0.0F);
            view.invalidate();
            editableImage.setEditMode(none);
            setEditSaveVisible(false);
        }
    }

    /**
     * Maps an edit mode to its button by ordinal: ordinal 1 is the rotate button, ordinal 2 the
     * doodle button, and any other ordinal has no button. Highlighting sets the edit background;
     * clearing makes it transparent.
     */
    public final void highlightEditButton(ColumnValues.EditMode editMode, boolean highlighted) {
        int ordinal = editMode.ordinal();
        ImageView view;
        if (ordinal != 1) {
            if (ordinal != 2) {
                view = null;
            } else {
                view = doodleButton;
            }
        } else {
            view = rotateButton;
        }
        if (view != null) {
            if (highlighted) {
                view.setBackgroundResource(R.drawable.dela_generic_button_media_edit_color);
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }
    }

    /**
     * Builds the Wi‑Fi Direct setup once: the manager, a channel on the main looper, the action
     * and channel listeners, the broadcast receiver and a DNS-SD service record. It runs only
     * while the channel or manager is null, which teardownWifiDirect restores. It also requests
     * connection info, which lands in onConnectionInfoAvailable.
     */
    public final void registerWifiService() {
        if (p2pChannel == null || wifiP2pManager == null) {
            // The advertised name starts with the same fixed prefix that onPeersAvailable filters
            // on, so peers advertising it pass that filter.
            String deviceName = "Pocket Drop " + DeviceInfoUtils.getUserDisplayName(appContext);
            HashMap<String, String> record = new HashMap<>();
            String port = String.valueOf(53223);
            record.put("username", deviceName);
            record.put("portnumber", port);
            int ipAddress = ((WifiManager) appContext.getApplicationContext().getSystemService("wifi"))
                    .getConnectionInfo().getIpAddress();
            // The address is stored little-endian; turn it into dotted notation.
            byte[] bytes = BigInteger.valueOf(ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)
                    ? Integer.reverseBytes(ipAddress) : ipAddress).toByteArray();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                if (i > 0) {
                    builder.append(".");
                }
                builder.append(bytes[i] & 0xff);
            }
            record.put("wifi_ip", builder.toString());
            record.put("available", "visible");
            actionListener = new WifiP2pActionListener();
            channelListener = new WifiChannelListener();
            actionListener.share = this;
            // Reset with each new registration, so the action listener's message can be shown
            // again for this setup.
            WifiP2pActionListener.wifiMessageShown = false;
            serviceInfo = WifiP2pDnsSdServiceInfo.newInstance("Pocket Drop Wifi", "_raldevan._tcp", record);
            serviceRequest = WifiP2pDnsSdServiceRequest.newInstance();
            WifiP2pManager systemService = (WifiP2pManager) getSystemService("wifip2p");
            wifiP2pManager = systemService;
            if (systemService != null) {
                // The channel is bound to the main looper, so the manager's listener callbacks run
                // on the UI thread. Without a manager the channel stays null.
                p2pChannel = systemService.initialize(this, getMainLooper(), channelListener);
            }
            p2pReceiver = new WifiP2pReceiver(wifiP2pManager, p2pChannel, this, this);
            WifiP2pManager manager = wifiP2pManager;
            if (manager != null) {
                manager.requestConnectionInfo(p2pChannel, this);
                WifiP2pManager p2pManager = wifiP2pManager;
                WifiP2pManager.Channel channel = p2pChannel;
                WifiP2pActionListener listener = actionListener;
                // setDeviceName is hidden, so it is called through reflection.
                try {
                    Class[] parameterTypes = {WifiP2pManager.Channel.class, String.class,
                            WifiP2pManager.ActionListener.class};
                    Object[] arguments = {channel, deviceName, listener};
                    // The device name is set only when the helper reports the method exists. Any
                    // reflection error is swallowed and the old name stays.
                    if (P2pServiceHelper.hasWifiMethod("setDeviceName")) {
                        Method method = p2pManager.getClass().getMethod("setDeviceName", parameterTypes);
                        method.setAccessible(true);
                        method.invoke(p2pManager, arguments);
                    }
                } catch (Exception e) {
                    FirebaseAnalytics analytics = Analytics.analytics;
                }
            }
        }
    }

    /**
     * Sizes the wallpaper preview to the screen's aspect ratio and marks its transparent window.
     * Width is the short screen side minus the margin on both sides. Height scales width by the
     * content height over that short side. The phone outline sits at the left margin, and its
     * bottom margin fills the space left under the preview.
     */
    public final void setupWallpaperPreview() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        Rect rect = new Rect();
        int actionHeight = getResources()
                .getDimensionPixelOffset(R.dimen.raldevan_set_wallpaper_action_cntr_height);
        int screenHeight = WallpaperUtils.getContentHeight(this);
        Activity mainActivity = HomeScreenManager.activity;
        int availableHeight = screenHeight - actionHeight
                - WallpaperUtils.getStatusBarHeight(mainActivity == null ? this : mainActivity);
        int outlineWidth = getResources()
                .getDimensionPixelOffset(R.dimen.raldevan_set_wallpaper_phone_outline_width);
        int bottomMargin = getResources()
                .getDimensionPixelOffset(R.dimen.raldevan_set_wallpaper_phone_outline_bottom_margin);
        int outlineInset = getResources()
                .getDimensionPixelOffset(R.dimen.raldevan_set_wallpaper_phone_outline_bottom_margin)
                + outlineWidth;
        setWallpaperImage.getLayoutParams();
        setWallpaperOutline.getLayoutParams();
        ViewGroup.MarginLayoutParams outlineParams = (ViewGroup.MarginLayoutParams) setWallpaperOutline
                .getLayoutParams();
        defaultDisplay.getSize(point);
        wallpaperHeight = availableHeight - outlineInset * 2;
        int min = Math.min(point.x, point.y);
        this.wallpaperMargin = bottomMargin;
        int width = min - bottomMargin * 2;
        wallpaperWidth = width;
        // Worked example: short side 1080, content height 2160, margin 40 and outline width 8 give
        // width 1000 and height 2000. The transparent rect then runs from (48, 48) to (1032,
        // 2032).
        int height = (int) (width * ((float) screenHeight / min));
        wallpaperHeight = height;
        int inset = bottomMargin + outlineWidth;
        rect.left = inset;
        rect.top = inset;
        int outlineSpace = outlineWidth * 2;
        rect.bottom = inset + height - outlineSpace;
        rect.right = inset + width - outlineSpace;
        setWallpaperImage.setTransparentRect(rect);
        outlineParams.leftMargin = bottomMargin;
        // The outline's bottom margin is the available height minus the preview height minus the
        // margin. It becomes negative when the preview is taller than the space.
        outlineParams.bottomMargin = availableHeight - height - bottomMargin;
        setWallpaperOutline.setLayoutParams(outlineParams);
    }

    /**
     * Saves the edited image under a new name next to the original. The name is checked for
     * emptiness and for unsafe characters, then the edited bitmap is written as JPEG. The media
     * view closes after a save attempt, and a failed check shows a message instead. Nothing
     * happens for a null item.
     */
    public void showSaveEditedImageDialog(final DayBucket bucket, final TransferFile item) {
        if (item != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.raldevan_dialog_style);
            final EditText input = new EditText(appContext);
            input.setInputType(96);
            input.setTextColor(appContext.getResources().getColor(R.color.dela_search_box_text_color));
            input.setHintTextColor(appContext.getResources().getColor(R.color.dela_search_box_hint_color));
            // The field starts with the item's full current name for the user to edit.
            input.setText(item.name);
            input.setHint(Html.fromHtml("<medium><i>"
                    + getResources().getString(R.string.raldevan_create_new_folder_text_hint)
                    + "</i></medium>"));
            builder.setMessage(appContext.getResources()
                    .getString(R.string.raldevan_file_enter_media_item_edit_new_name)).setTitle("")
                    .setPositiveButton(appContext.getResources().getString(R.string.generic_save),
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ViewUtils.hideKeyboard(input);
                    String newName = input.getText().toString();
                    boolean saved = false;
                    if (TextUtils.isEmpty(newName)) {
                        String message = RaldeVan.this.appContext.getResources()
                                .getString(R.string.generic_folder_name_empty_msg);
                        RaldeVan.this.showDialogMessage(message, null, false);
                        return;
                    }
                    if (!FileUtils.isSafeFileName(newName)) {
                        StringBuilder errorBuilder = new StringBuilder(RaldeVan.this.appContext.getResources()
                                .getString(R.string.raldevan_file_name_not_valid) + "\n\n");
                        for (int i = 0; i < DelaConstants.invalidFileNameChars.length; i++) {
                            if (i == DelaConstants.invalidFileNameChars.length - 1) {
                                errorBuilder.append(DelaConstants.invalidFileNameChars[i]);
                            } else {
                                errorBuilder.append(DelaConstants.invalidFileNameChars[i]);
                                errorBuilder.append(" ");
                                errorBuilder.append(" ");
                            }
                        }
                        String errorMessage = errorBuilder.toString() + "\n\n";
                        RaldeVan.this.showDialogMessage(errorMessage, null, false);
                        return;
                    }
                    RaldeVan share = RaldeVan.this;
                    Bitmap bitmap = share.getCurrentBitmap(true);
                    String parentPath = FileUtils.getParentPath(item.path);
                    // The output path is the item's folder, or the bucket's folder when that is
                    // empty, then the base name of the input, then the original item's extension.
                    // A null base name becomes an empty string.
                    String baseName = MediaQueries.getFileBaseName(newName);
                    String fileName = baseName == null ? "" : baseName;
                    String path = (TextUtils.isEmpty(parentPath) ? bucket.path : parentPath) + "/"
                            + fileName + "." + MediaQueries.getFileExtension(item.name);
                    File file = new File(path);
                    // An existing file at that path is deleted first, and a failed delete is
                    // ignored before writing.
                    if (file.exists()) {
                        try {
                            if (!file.delete()) {
                                FirebaseAnalytics analytics = Analytics.analytics;
                            }
                        } catch (Exception e) {
                            FirebaseAnalytics analytics = Analytics.analytics;
                        }
                    }
                    try {
                        // Writes JPEG at quality 100 whatever the extension; the stream is closed
                        // by try-with-resources. An IOException only leaves saved false.
                        try (FileOutputStream stream = new FileOutputStream(path)) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        }
                        saved = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (saved) {
                        // Only a written file is passed to the media scanner.
                        FileUtils.scanMediaFiles(share, null, null, path);
                    }
                    // The media view closes either way; the toast tells whether the write worked.
                    RaldeVan.this.closeMediaItemView();
                    String message = RaldeVan.this.getResources().getString(saved
                            ? R.string.generic_file_save_success_msg : R.string.generic_fail_message);
                    Toast.makeText(RaldeVan.this, message, Toast.LENGTH_LONG).show();
                    RaldeVan activity = RaldeVan.this;
                    activity.editableImage.postDelayed(new RaldeVanDelayedRunnable(activity, 2), 500L);
                }
            }).setNegativeButton(R.string.generic_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ViewUtils.hideKeyboard(input);
                    dialog.dismiss();
                }
            });
            builder.setView(input);
            AlertDialog dialog = builder.create();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags &= ~2;
            window.setAttributes(attributes);
            dialog.show();
            input.requestFocus();
            ViewUtils.showKeyboard(input);
        }
    }

    /**
     * Opens the swipeable media viewer on the bucket's items, starting at position. It builds a
     * new horizontal layout manager and a VideoPlayer adapter, hides the search bar, lets the
     * orientation follow the device, sets up snapping and scrolling, and scrolls to the tapped
     * item. The rename title's width is then fitted to the controls present for that bucket type.
     */
    public void openMediaItemView(DayBucket bucket, int position) {
        int minWidth = 0;
        mediaLayoutManager = new DelaCustomScrollableLayoutManager(appContext, 0, false);
        ShareDocAdapter combinedEntityAdapter = docList.getCombinedEntityAdapter();
        if (bucket != null) {
            ArrayList<TransferFile> items = bucket.fileList.items;
            // Reading the item at position throws straight away if the position is outside the
            // bucket's list.
            if (items != null) {
                items.get(position);
            }
        }
        searchBox.contentView.setVisibility(View.GONE);
        mediaItemList.requestFocus();
        searchBox.hideKeyboard();
        mediaItemAdapter = new VideoPlayer(this, bucket, this, combinedEntityAdapter);
        mediaItemList.setLayoutManager(mediaLayoutManager);
        mediaItemList.setAdapter(mediaItemAdapter);
        renameDialogOpen = false;
        // The viewer may rotate freely; closeMediaItemView locks portrait again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setupMediaScrolling();
        setLayoutSuppressed(false);
        mediaItemAdapter.notifyDataSetChanged();
        mediaItemList.setVisibility(View.VISIBLE);
        mediaItemViewLayout.setVisibility(View.VISIBLE);
        RecyclerView.LayoutManager layoutManager = mediaItemList.getLayoutManager();
        layoutManager.scrollToPosition(position);
        mediaItemAdapter.findCurrentHolder(mediaItemList);
        if (bucket != null) {
            int renameMargin = appContext.getResources()
                    .getDimensionPixelSize(R.dimen.raldevan_media_item_rename_margin_gap);
            Point point = DisplayUtils.getSize(getWindowManager().getDefaultDisplay());
            int menuWidth = getResources().getDimensionPixelSize(R.dimen.raldevan_title_menu_width);
            int buttonWidth = getResources().getDimensionPixelSize(R.dimen.raldevan_media_item_button_width);
            int setWallpaperWidth = getResources()
                    .getDimensionPixelOffset(R.dimen.raldevan_media_item_set_wallpaper_width);
            int buttonOffset = getResources().getDimensionPixelOffset(R.dimen.raldevan_media_item_button_width);
            int editButtonWidth = getResources()
                    .getDimensionPixelOffset(R.dimen.raldevan_media_item_edit_button_width);
            ViewGroup.LayoutParams layoutParams = mediaItemRenameText.getLayoutParams();
            int screenWidth = point.x;
            int margins = renameMargin * 2;
            int renameWidth;
            // A video bucket leaves room for two button widths, read from the same dimension. For
            // example, 1080 − 100 − 120 − 120 − 2 × 16 = 708. Other buckets subtract the wallpaper
            // text and edit button instead, and a negative result becomes 0.
            if (bucket.callback == DelaConstants.ShareObjectType.RALDEVAN_OBJECT_VIDEO) {
                renameWidth = screenWidth - menuWidth - buttonWidth - buttonOffset - margins;
                setWallpaperText.setVisibility(View.INVISIBLE);
                mediaItemVideoTimeText.setVisibility(View.VISIBLE);
                mediaItemEditButton.setVisibility(View.INVISIBLE);
                mediaItemVideoTimeText.bringToFront();
            } else {
                mediaItemVideoTimeText.setVisibility(View.INVISIBLE);
                mediaItemEditButton.setVisibility(View.VISIBLE);
                setWallpaperText.setVisibility(View.VISIBLE);
                setWallpaperText.bringToFront();
                renameWidth = screenWidth - menuWidth - buttonWidth - setWallpaperWidth - editButtonWidth - margins;
            }
            layoutParams.width = renameWidth >= 0 ? renameWidth : minWidth;
            mediaItemRenameText.setLayoutParams(layoutParams);
        }
    }

    /**
     * Shares files through the system chooser, using the action view's files when paths is null.
     * The MIME type comes from the first path's extension, and for the first three ShareObjectType
     * constants it is widened to the whole type family. One file is sent with SEND and several
     * with SEND_MULTIPLE; paths with no resolvable URI are skipped. The selection is cleared after
     * any non-empty share.
     */
    public void shareFiles(DelaConstants.ShareObjectType type, ArrayList<String> paths) {
        if (paths == null) {
            paths = actionView.getFileListToShare();
        }
        if (paths != null && paths.size() > 0) {
            String chooserTitle = getResources().getString(R.string.generic_share_using_str);
            DeviceInfoUtils.getUserDisplayName(this);
            Intent intent = new Intent();
            if (paths.size() != 0) {
                getResources().getString(R.string.generic_share_title);
                paths.size();
                getResources().getString(R.string.generic_share_caption);
                String firstPath = paths.get(0);
                String mimeType = "application/octet-stream";
                String extension = MediaQueries.getFileExtension(firstPath);
                try {
                    String mimeTypeFromExtension;
                    if (!TextUtils.isEmpty(extension)) {
                        mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    } else {
                        mimeTypeFromExtension = "application/octet-stream";
                    }
                    int ordinal = type.ordinal();
                    if (ordinal == 0 || ordinal == 1 || ordinal == 2) {
                        int indexOf = mimeTypeFromExtension.indexOf("/");
                        if (indexOf < mimeTypeFromExtension.length() - 1) {
                            mimeType = mimeTypeFromExtension.substring(0, indexOf + 1) + "*";
                        } else {
                            mimeType = mimeTypeFromExtension;
                        }
                    } else {
                        mimeType = mimeTypeFromExtension;
                    }
                } catch (Exception e) {
                    Analytics.logIntEvent("mirolix_fatal_error", "error_code", 63);
                }
                intent.setType(mimeType);
                // For a single file with no URI, no chooser is started, but the selection below is
                // still cleared.
                if (paths.size() == 1) {
                    Uri uri = FileUriResolver.getUriForPath(this, paths.get(0), type);
                    if (uri != null) {
                        intent.setAction("android.intent.action.SEND");
                        intent.putExtra("android.intent.extra.STREAM", uri);
                        startActivity(Intent.createChooser(intent, chooserTitle));
                    }
                } else {
                    ArrayList<Uri> uris = new ArrayList<>();
                    for (int i = 0; i < paths.size(); i++) {
                        Uri uri = FileUriResolver.getUriForPath(this, paths.get(i), type);
                        if (uri != null) {
                            uris.add(uri);
                        }
                    }
                    intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
                    intent.setAction("android.intent.action.SEND_MULTIPLE");
                    startActivity(Intent.createChooser(intent, chooserTitle));
                }
            }
            actionView.clearSelection();
        }
        if (isActionViewVisible()) {
            hideActionLayout();
        }
    }

    /**
     * Asks before stopping a running transfer. Yes closes the progress view and, when the session
     * has a service, sends it the data-transfer-aborted event. No does nothing. The move-to-folder
     * picker is closed before the dialog opens.
     */
    public void showAbortConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.raldevan_dialog_style);
        hideMoveToFolder();
        builder.setMessage(appContext.getResources()
                .getString(R.string.raldevan_wifi_operation_abort_confirmation_Message))
                .setCancelable(true).setTitle("")
                .setPositiveButton(appContext.getResources().getString(R.string.generic_yes),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RaldeVan.this.hideTransferProgress();
                TransferSession transfer = RaldeVan.this.wifiTransfer;
                if (transfer != null && transfer.service != null) {
                    transfer.service.sendEvent(TransferEvents.Event.MSG_DATA_TRANSFER_ABORTED);
                }
            }
        }).setNegativeButton(R.string.generic_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.flags &= ~2;
        window.setAttributes(attributes);
        // Focus goes to the No button when the dialog appears, so a key press confirms nothing by
        // default.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface shownDialog) {
                Button button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (button != null) {
                    button.setFocusable(true);
                    button.setFocusableInTouchMode(true);
                    button.requestFocus();
                }
            }
        });
        dialog.show();
    }

    public boolean isMediaItemVisible() {
        return mediaItemViewLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isMoveToFolderVisible() {
        return moveToFolderLayout.getVisibility() == View.VISIBLE;
    }

    public final boolean isRtlLayout() {
        Configuration configuration = getResources().getConfiguration();
        return configuration != null && configuration.getLayoutDirection() == 1;
    }

    public boolean isTransferProgressVisible() {
        return wifiProgressRoot.getVisibility() == View.VISIBLE;
    }

    /**
     * Posts a redraw of the doc list and its combined adapter, and of the action view's list when
     * that view is visible, so it can be called from any thread.
     */
    public void refreshSelection() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RaldeVan.this.docList.refreshList();
                BaseAdapter adapter = RaldeVan.this.docList.combinedEntityAdapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (RaldeVan.this.actionView.getVisibility() == View.VISIBLE) {
                    RaldeVan.this.actionView.adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Brings the doc screen back to its idle state: list and no-docs text hidden, selection
     * cleared, plain title text, focus on the list, keyboard and action layout hidden.
     */
    public void resetDocList() {
        docList.setCombinedListVisible(false);
        docList.setNoDocsPresentVisibility(false);
        actionView.clearSelection();
        titleBar.setActionTextStyle(false);
        docList.requestFocus();
        searchBox.hideKeyboard();
        hideActionLayout();
    }

    public final void loadWallpaperPreview() {
        Bitmap bitmap = getWallpaperBitmap(false);
        if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            editableImage.setImageDrawable(drawable);
        }
    }

    /**
     * Showing the edit bars adds the bottom inset and installs touch listeners that consume every
     * touch, so taps do not reach the media list underneath. Hiding them removes the inset and the
     * action bar's touch listener.
     */
    public void setEditSaveVisible(boolean visible) {
        if (visible) {
            mediaItemEditSaveContainer.setVisibility(View.VISIBLE);
            mediaItemEditActionContainer.setVisibility(View.VISIBLE);
            applySystemBarInsets(true);
            mediaItemEditActionContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return true;
                }
            });
            mediaItemEditSaveContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return true;
                }
            });
        } else {
            applySystemBarInsets(false);
            mediaItemEditSaveContainer.setVisibility(View.INVISIBLE);
            mediaItemEditActionContainer.setVisibility(View.INVISIBLE);
            mediaItemEditActionContainer.setOnTouchListener(null);
            mediaItemEditSaveContainer.setOnClickListener(null);
        }
    }

    /**
     * Suppresses or releases layout on the media list only when the state changes. Releasing also
     * reruns setupMediaScrolling. The stored flag is written either way.
     */
    public void setLayoutSuppressed(boolean suppressed) {
        if (layoutSuppressed != suppressed) {
            RecyclerView view;
            boolean suppress;
            if (suppressed) {
                view = mediaItemList;
                suppress = true;
            } else {
                setupMediaScrolling();
                view = mediaItemList;
                suppress = false;
            }
            view.suppressLayout(suppress);
        }
        layoutSuppressed = suppressed;
    }

    /**
     * While visible, the device list's root consumes every touch so nothing behind it reacts;
     * hiding it removes that listener.
     */
    public void setWifiListVisible(boolean visible) {
        RelativeLayout listLayout;
        View.OnTouchListener touchListener;
        if (visible) {
            this.wifiListLayout.setVisibility(View.VISIBLE);
            listLayout = this.wifiListLayout;
            touchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return true;
                }
            };
        } else {
            this.wifiListLayout.setVisibility(View.INVISIBLE);
            listLayout = this.wifiListLayout;
            touchListener = null;
        }
        listLayout.setOnTouchListener(touchListener);
    }

    /**
     * Posts a ShowDialogRunnable on the UI thread with a null title, so background threads can use
     * it. The finish flag is passed through to the runnable.
     */
    public void showDialogMessage(String message, String title, boolean finish) {
        runOnUiThread(new ShowDialogRunnable(this, null, message, finish));
    }

    /**
     * Shows text in the blinking status line from any thread. The blink animation's end hides the
     * line again through onAnimationEnd.
     */
    public void showStatusText(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RaldeVan.this.statusText.setVisibility(View.VISIBLE);
                RaldeVan.this.statusText.bringToFront();
                RaldeVan.this.statusText.setText(text);
                RaldeVan share = RaldeVan.this;
                share.statusText.startAnimation(share.blinkAnimation);
            }
        });
    }

    /**
     * Shows the waiting text, then replaces any existing receive thread. The old one is
     * interrupted, which also stops its session. A failed start is swallowed.
     */
    public void startReceiving() {
        showStatusText(appContext.getResources().getString(R.string.raldevan_wifi_receive_waiting_message));
        ReceiveThread thread = this.receiveThread;
        if (thread != null) {
            thread.interrupt();
            this.receiveThread = null;
        }
        ReceiveThread newThread = this.receiveThread = new ReceiveThread();
        try {
            newThread.start();
        } catch (Exception e) {
            FirebaseAnalytics errorAnalytics = Analytics.analytics;
        }
    }

    public void hideStatusText() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RaldeVan.this.statusText.clearAnimation();
                RaldeVan.this.statusText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Redraws the new-files adapter and updates the delete button from it, then recounts new docs.
     * Either argument may be null, and that part is then skipped.
     */
    public void onDeleteFinished(NewFilesAdapter newFilesAdapter, RaldeVanDocList list) {
        if (newFilesAdapter != null) {
            newFilesAdapter.notifyDataSetChanged();
            docList.setNewFileDeleteButton(newFilesAdapter);
        }
        if (list != null) {
            list.updateNewDocsCount();
        }
    }

    /**
     * Posts the progress view's visibility change to the UI thread through UpdateStateRunnable.
     */
    public void setWifiProgressVisible(boolean visible) {
        runOnUiThread(new UpdateStateRunnable(this, visible));
    }

    /**
     * Posts a progress update to the UI thread. The transfer counts as complete as soon as either
     * percentage reaches 100; for example, size 100 and items 80 is complete. That switches the
     * button to the complete text, shows both check images and logs the file count and total size.
     * The labels read transferred over total, such as "3/5".
     */
    public void updateTransferProgress(final int sizePercent, final int itemsPercent, final long transferredSize,
            final long totalSize, final int transferredItems, final int totalItems) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RaldeVan.this.searchBox.hideKeyboard();
                RaldeVan.this.sizeProgress.setProgress(sizePercent);
                RaldeVan.this.itemsProgress.setProgress(itemsPercent);
                if (sizePercent != 100 && itemsPercent != 100) {
                    RaldeVan share = RaldeVan.this;
                    share.transferComplete = false;
                    share.wifiProgressActionButton.setText(R.string.raldevan_wifi_progress_abort_transfer_str);
                } else {
                    RaldeVan share = RaldeVan.this;
                    share.transferComplete = true;
                    share.wifiProgressActionButton.setText(R.string.raldevan_wifi_progress_transfer_complete_str);
                    RaldeVan.this.wifiItemsCompletedImage.setVisibility(View.VISIBLE);
                    RaldeVan.this.wifiSizeCompletedImage.setVisibility(View.VISIBLE);
                    Analytics.logEvent("mystuff_wifi_event_result", "wifi_file_count", Integer.toString(totalItems));
                    Analytics.logEvent("mystuff_wifi_event_result", "wifi_total_size", Long.toString(totalSize));
                }
                String transferred = FileUtils.formatSize(transferredSize, false);
                String sizeLabel = RaldeVan.this.appContext.getResources()
                        .getString(R.string.raldevan_wifi_progress_transferred_section_title) + "  ";
                String itemsLabel = RaldeVan.this.appContext.getResources()
                        .getString(R.string.raldevan_wifi_progress_items_transferred_section_title) + "  ";
                String sizeText = sizeLabel + transferred + "/" + FileUtils.formatSize(totalSize, false);
                RaldeVan.this.sizeTitle.setText(sizeText);
                String itemsText = itemsLabel + transferredItems + "/" + totalItems;
                RaldeVan.this.itemsTransferTitle.setText(itemsText);
            }
        });
    }

    /**
     * Resets both title panels and hides the menu if it is showing.
     */
    public void collapseTitleMenu() {
        titleBar.resetPanels(true, true);
        if (menu.isMenuVisible()) {
            menu.hideMenu();
        }
    }

    /**
     * Confirms and performs a delete. From the media viewer it removes the entity at position
     * through the doc list and keeps the viewer on a sensible item. Otherwise it deletes each file
     * in items and updates the new-files list. No closes the dialog without changes.
     */
    public void confirmDelete(final ArrayList<TransferFile> items, final DayBucket bucket, final int position,
            final boolean fromMediaView, final NewFilesAdapter newFilesAdapter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext, R.style.raldevan_dialog_style);
        builder.setTitle("");
        builder.setMessage(appContext.getResources().getString(R.string.raldevan_single_item_delete_confirm_message))
                .setCancelable(true)
                .setPositiveButton(appContext.getResources().getString(R.string.generic_delete),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int nextPosition = 0;
                if (fromMediaView) {
                    VideoPlayer adapter = RaldeVan.this.mediaItemAdapter;
                    int count = adapter != null ? adapter.getItemCount() : 0;
                    RaldeVan share = RaldeVan.this;
                    String tag = share.simpleName;
                    int deletedPosition = position;
                    VideoPlayer currentAdapter = share.mediaItemAdapter;
                    if (currentAdapter != null) {
                        // The viewer stays on the same index, which now holds the next item,
                        // unless the last item was deleted. Then it jumps to 0: with 5 items,
                        // deleting index 2 stays at 2 and deleting index 4 goes to 0. Deleting the
                        // only item closes the viewer.
                        if (deletedPosition < currentAdapter.getItemCount() - 1) {
                            nextPosition = position;
                        }
                        RaldeVan.this.docList.removeEntity(bucket, position);
                        if (count == 1) {
                            RaldeVan.this.closeMediaItemView();
                        } else {
                            RecyclerView.LayoutManager layoutManager = RaldeVan.this.mediaItemList.getLayoutManager();
                            layoutManager.scrollToPosition(nextPosition);
                            RaldeVan.this.mediaItemAdapter.notifyDataSetChanged();
                        }
                    } else {
                        share.docList.removeEntity(bucket, deletedPosition);
                    }
                } else {
                    if (items != null && items.size() > 0) {
                        for (int i = 0; i < items.size(); i++) {
                            TransferFile item = items.get(i);
                            RaldeVanDocList list = RaldeVan.this.docList;
                            try {
                                ShareCategoryAdapter categoryAdapter = list.categoryAdapter;
                                DelaConstants.ShareObjectType type = item.source;
                                int index = 0;
                                CategorySettings category;
                                // Finds the first category whose storage type matches the item's
                                // source, or null when none matches, before resolving the media id
                                // and deleting. A failure is logged with code 39 and the loop
                                // moves on to the next file.
                                while (true) {
                                    if (index >= categoryAdapter.getCount()) {
                                        category = null;
                                        break;
                                    }
                                    category = categoryAdapter.categories.get(index);
                                    if (category.storage == type) {
                                        break;
                                    }
                                    index++;
                                }
                                FileUtils.resolveMediaId(list.raldeVan, category, item);
                                FileUtils.deleteEntity(list.context, item, true);
                            } catch (Exception e) {
                                Analytics.logIntEvent("mirolix_fatal_error", "error_code", 39);
                            }
                            // The new-files list drops the file even when the delete above failed.
                            if (newFilesAdapter != null) {
                                newFilesAdapter.removeFile(new File(item.path));
                            }
                        }
                    }
                    RaldeVan share = RaldeVan.this;
                    share.onDeleteFinished(newFilesAdapter, share.docList);
                }
            }
        }).setNegativeButton(R.string.generic_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.flags &= ~2;
        window.setAttributes(attributes);
        // Focus goes to the No button when the dialog appears, so a key press deletes nothing by
        // default.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface shownDialog) {
                Button button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (button != null) {
                    button.setFocusable(true);
                    button.setFocusableInTouchMode(true);
                    button.requestFocus();
                }
            }
        });
        dialog.show();
    }

    /**
     * Hides the progress view and its check images and removes the touch blocker that
     * showTransferProgress installed.
     */
    public void hideTransferProgress() {
        searchBox.hideKeyboard();
        wifiItemsCompletedImage.setVisibility(View.INVISIBLE);
        wifiSizeCompletedImage.setVisibility(View.INVISIBLE);
        wifiProgressRoot.setVisibility(View.INVISIBLE);
        wifiProgressRoot.setOnTouchListener(null);
    }

    /**
     * Returns the holder of the item currently shown, or null when the list or adapter is missing.
     */
    public VideoPlayer.MediaViewHolder getCurrentMediaHolder() {
        RaldeVanMediaItemRecyclerView view = mediaItemList;
        if (view != null) {
            VideoPlayer adapter = mediaItemAdapter;
            if (adapter != null) {
                return adapter.findCurrentHolder(view);
            }
        }
        return null;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // When the blink ends, the status line is removed, so one showStatusText call lasts one
        // run of the animation.
        if (animation == blinkAnimation) {
            statusText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * A new intent delivered to the running activity gets the same folder and highlight handling
     * as the launching one.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntentExtras(intent);
    }

    /**
     * On the UI thread, drops the device list adapter, resets and forgets the discovery session,
     * and hides the device list.
     */
    public void resetWifiScan() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RaldeVan share = RaldeVan.this;
                if (share.wifiDeviceAdapter != null) {
                    share.wifiDeviceAdapter = null;
                    share.wifiDevicesList.setAdapter(null);
                }
                P2pDiscoverySession scanner = RaldeVan.this.wifiScanner;
                if (scanner != null) {
                    scanner.reset();
                    scanner.running = false;
                    scanner.share.hideStatusText();
                    scanner.running = false;
                    scanner.serviceRegistered = false;
                    RaldeVan.this.wifiScanner = null;
                }
                RaldeVan.this.setWifiListVisible(false);
            }
        });
    }

    /**
     * Resets both progress rings to 0 of 100, hides the check images and marks the transfer
     * unfinished. It brings the view to the front with a listener that consumes every touch, so
     * the screen behind cannot be used during a transfer.
     */
    public void showTransferProgress() {
        searchBox.hideKeyboard();
        wifiProgressRoot.setVisibility(View.VISIBLE);
        wifiItemsCompletedImage.setVisibility(View.INVISIBLE);
        wifiSizeCompletedImage.setVisibility(View.INVISIBLE);
        sizeProgress.setMax(100);
        sizeProgress.setProgress(0);
        itemsProgress.setMax(100);
        itemsProgress.setProgress(0);
        transferComplete = false;
        wifiProgressRoot.bringToFront();
        wifiProgressRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Runs one connect sequence to a peer. Zeroing connectAttempts first gives each new sequence
     * the full 60-pass budget in attemptConnection.
     */
    public class ConnectThread extends Thread {
        public ConnectThread(final DocEntry peer) {
            super(new Runnable() {
                @Override
                public void run() {
                    RaldeVan share = RaldeVan.this;
                    share.connectAttempts = 0;
                    RaldeVan.attemptConnection(share, peer);
                }
            });
        }
    }

    public class ReceiveThread extends Thread {
        @Override
        public void interrupt() {
            RaldeVan share = RaldeVan.this;
            TransferSession transfer = share.wifiTransfer;
            if (transfer != null) {
                share.wifiAbortRequested = true;
                transfer.disconnect();
                RaldeVan.this.wifiTransfer.stopTransfer();
                RaldeVan.this.wifiTransfer = null;
            }
            String pendingName = SharedTransferState.pendingName;
            super.interrupt();
        }

        public ReceiveThread() {
            super(new Runnable() {
                @Override
                public void run() {
                    // While transfers are active, registers the local service, starts service
                    // discovery and opens a receiving session with no target and no items. After
                    // connect returns, wifiAbortRequested is cleared. If the thread was
                    // interrupted meanwhile, the session is stopped and dropped.
                    if (SharedTransferState.transferActive) {
                        Analytics.logEvent("mystuff_wifi_event", "wifi_action", "2");
                        RaldeVan share = RaldeVan.this;
                        share.registerWifiService();
                        RaldeVan receiver = RaldeVan.this;
                        Context context = receiver.appContext;
                        WifiP2pManager manager = receiver.wifiP2pManager;
                        WifiP2pManager.Channel channel = receiver.p2pChannel;
                        WifiP2pDnsSdServiceInfo info = receiver.serviceInfo;
                        WifiP2pDnsSdServiceRequest request = receiver.serviceRequest;
                        WifiP2pActionListener listener = receiver.actionListener;
                        P2pServiceHelper.startServiceDiscovery(context, manager, channel, info, request, listener, true);
                        RaldeVan activity = RaldeVan.this;
                        activity.wifiTransfer = new TransferSession(activity.appContext, activity, null, null, false);
                        TransferSession transfer = RaldeVan.this.wifiTransfer;
                        transfer.started = true;
                        transfer.connect();
                        RaldeVan.this.wifiAbortRequested = false;
                    }
                    if (Thread.currentThread().isInterrupted()) {
                        RaldeVan share = RaldeVan.this;
                        TransferSession transfer = share.wifiTransfer;
                        if (transfer != null) {
                            share.wifiAbortRequested = true;
                            transfer.disconnect();
                            RaldeVan.this.wifiTransfer.stopTransfer();
                            RaldeVan.this.wifiTransfer = null;
                        }
                        String pendingName = SharedTransferState.pendingName;
                    }
                }
            });
        }
    }
}
