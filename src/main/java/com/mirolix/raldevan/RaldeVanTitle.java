/*
 * Runs a title bar with a menu button, a wifi-receive area, a sort-mode action label and storage
 * summaries. The left panel (the menu) and the right panel (wifi receive) are opened and closed by
 * showPanels and resetPanels. Their state lives in leftPanelOpen and rightPanelOpen, and their
 * backgrounds switch between transparent and selected drawables, mirrored for RTL. Clicking one
 * panel's control closes the other first, and closing the right panel tears down any transfer
 * session, receive thread and wifi direct link. raldeVan, menu and docList are public fields set
 * from outside. The panel methods return early while raldeVan is null, but the click handlers use
 * menu and docList directly, so those must be set before any click.
 */
package com.mirolix.raldevan;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.mirolix.launcher.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.data.ColumnValues.SortType;

import app.util2.PermissionUtils;
import app.util2.Analytics;
import app.util2.DateUtils;

import app.raldevan.actions.CategorySettings;
import app.raldevan.actions.MenuTouchListener;
import app.raldevan.actions.SharedTransferState;
import app.raldevan.actions.TransferSession;

import app.browser.FileUtils;

public class RaldeVanTitle extends RelativeLayout {
    public Context context;
    public ImageView menuButton;
    public RelativeLayout wifiReceiveLayout;
    /**
     * After setActionTextStyle, exactly one of the clickable and nonclickable action views is
     * visible.
     */
    public TextView wifiReceiveView, clickableActionView, nonclickableActionView, totalMemoryView, freeMemoryView;
    public RaldeVan raldeVan;
    public RaldeVanMenu menu;
    public RaldeVanDocList docList;
    public boolean rightPanelOpen, leftPanelOpen;
    /**
     * Milliseconds from DateUtils.currentGmtMillis. Starting at 0 makes the first
     * refreshMemoryInfo read storage, since the current time is far above the 300000 ms threshold.
     */
    public long lastMemoryRefreshTime;
    public SortType sortType;
    /**
     * Cached storage summary strings, null until the first refresh fills them.
     */
    public String freeMemory, totalMemory;

    public RaldeVanTitle(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Setup handlers
        FirebaseAnalytics analytics = Analytics.analytics;

        // Inflate the layout
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.fragment_raldevan_title, this);
        menuButton = (ImageView) findViewById(R.id.raldevan_title_menu);
        wifiReceiveLayout = (RelativeLayout) findViewById(R.id.raldevan_title_wifi_receive_layout);
        wifiReceiveView = (TextView) findViewById(R.id.raldevan_wifi_receive);
        clickableActionView = (TextView) findViewById(R.id.raldevan_view_action_option_clickable);
        nonclickableActionView = (TextView) findViewById(R.id.raldevan_view_action_option_nonclickable);
        totalMemoryView = (TextView) findViewById(R.id.raldevan_title_total_memory);
        freeMemoryView = (TextView) findViewById(R.id.raldevan_title_free_memory);
        lastMemoryRefreshTime = 0;
        freeMemory = totalMemory = null;

        // Setup listeners
        setupListeners();
        setupListeners();
    }

    /**
     * Closes the chosen panels. It does nothing until raldeVan is set. The left panel closes only
     * if the menu is showing, and the right panel only if rightPanelOpen is set.
     */
    public void resetPanels(boolean leftPanel, boolean rightPanel) {
        if (raldeVan == null) return;
        boolean rtl = raldeVan.isRtl;

        // Left panel
        if (leftPanel && menu.isMenuVisible()) {
            int sdk = Build.VERSION.SDK_INT;
            // In RTL the menu button takes the top-left curved drawable and otherwise the
            // top-right one. The wifi area uses the opposite corner, so the two stay mirrored.
            if (rtl) {
                // From API 23 (M) the drawable comes through ContextCompat with the activity
                // context; below that, through ResourcesCompat with a null theme.
                if (sdk >= Build.VERSION_CODES.M)
                    menuButton.setBackground(ContextCompat.getDrawable(raldeVan, R.drawable.delamain_tb_top_left_curved_transparent_background));
                else
                    menuButton.setBackground(ResourcesCompat.getDrawable(raldeVan.getResources(), R.drawable.delamain_tb_top_left_curved_transparent_background, null));
            } else {
                if (sdk >= Build.VERSION_CODES.M)
                    menuButton.setBackground(ContextCompat.getDrawable(raldeVan, R.drawable.delamain_tb_top_right_curved_transparent_background));
                else
                    menuButton.setBackground(ResourcesCompat.getDrawable(raldeVan.getResources(), R.drawable.delamain_tb_top_right_curved_transparent_background, null));
            }
            // Hides the menu and clears the flag. Unlike the right panel, the condition uses
            // menu.isMenuVisible() rather than leftPanelOpen.
            menu.hideMenu();
            leftPanelOpen = false;
        }

        // Right panel
        if (rightPanel && rightPanelOpen) {
            int sdk = Build.VERSION.SDK_INT;
            if (rtl) {
                if (sdk >= Build.VERSION_CODES.M)
                    wifiReceiveLayout.setBackground(ContextCompat.getDrawable(raldeVan, R.drawable.delamain_tb_top_right_curved_transparent_background));
                else
                    wifiReceiveLayout.setBackground(ResourcesCompat.getDrawable(raldeVan.getResources(), R.drawable.delamain_tb_top_right_curved_transparent_background, null));
            } else {
                if (sdk >= Build.VERSION_CODES.M)
                    wifiReceiveLayout.setBackground(ContextCompat.getDrawable(raldeVan, R.drawable.delamain_tb_top_left_curved_transparent_background));
                else
                    wifiReceiveLayout.setBackground(ResourcesCompat.getDrawable(raldeVan.getResources(), R.drawable.delamain_tb_top_left_curved_transparent_background, null));
            }

            // Stop receiving if we were actively receiving
            try {
                // Teardown order: disconnect the session, stop its transfer, drop the reference,
                // then interrupt and drop the receive thread, then tear down wifi direct.
                TransferSession session = raldeVan.wifiTransfer;
                if (session != null) {
                    session.disconnect();
                    raldeVan.wifiTransfer.stopTransfer();
                    raldeVan.wifiTransfer = null;
                }
                RaldeVan.ReceiveThread receiveThread = raldeVan.receiveThread;
                if (receiveThread != null) {
                    receiveThread.interrupt();
                    raldeVan.receiveThread = null;
                }
                raldeVan.teardownWifiDirect(true);
            } catch (Exception e) {
                // A failure anywhere in the teardown is logged with error code 38 and skips the
                // remaining teardown steps. The status text is still hidden and the panel flag
                // cleared, because those lines follow the catch.
                Analytics.logIntEvent("mirolix_fatal_error", "error_code", 38);
            }
            raldeVan.hideStatusText();
            rightPanelOpen = false;
        }
    }

    /**
     * Opens the chosen panels without checking whether they are already open. Opening the right
     * panel only sets its flag and highlights it; receiving is started by the wifi click handler.
     */
    public void showPanels(boolean leftPanel, boolean rightPanel) {
        if (raldeVan == null) return;
        boolean rtl = raldeVan.isRtl;

        // Left panel
        if (leftPanel) {
            int sdk = Build.VERSION.SDK_INT;
            if (rtl) {
                if (sdk >= Build.VERSION_CODES.M)
                    menuButton.setBackground(ContextCompat.getDrawable(raldeVan, R.drawable.delamain_tb_top_left_curved_selected_dark_background));
                else
                    menuButton.setBackground(ResourcesCompat.getDrawable(raldeVan.getResources(), R.drawable.delamain_tb_top_left_curved_selected_dark_background, null));
            } else {
                if (sdk >= Build.VERSION_CODES.M)
                    menuButton.setBackground(ContextCompat.getDrawable(raldeVan, R.drawable.delamain_tb_top_right_curved_selected_dark_background));
                else
                    menuButton.setBackground(ResourcesCompat.getDrawable(raldeVan.getResources(), R.drawable.delamain_tb_top_right_curved_selected_dark_background, null));
            }
            // The container, root and menu views are all made visible for the menu to show.
            menu.containerLayout.setVisibility(VISIBLE);
            menu.rootLayout.setVisibility(VISIBLE);
            menu.menuView.setVisibility(VISIBLE);
            // A new MenuTouchListener is attached to the root on every open.
            menu.rootLayout.setOnTouchListener(new MenuTouchListener(menu));
            leftPanelOpen = true;
        }

        // Right panel
        if (rightPanel) {
            rightPanelOpen = true;
            int sdk = Build.VERSION.SDK_INT;
            if (rtl) {
                if (sdk >= Build.VERSION_CODES.M)
                    wifiReceiveLayout.setBackground(ContextCompat.getDrawable(raldeVan, R.drawable.delamain_tb_top_right_curved_selected_dark_background));
                else
                    wifiReceiveLayout.setBackground(ResourcesCompat.getDrawable(raldeVan.getResources(), R.drawable.delamain_tb_top_right_curved_selected_dark_background, null));
            } else {
                if (sdk >= Build.VERSION_CODES.M)
                    wifiReceiveLayout.setBackground(ContextCompat.getDrawable(raldeVan, R.drawable.delamain_tb_top_left_curved_selected_dark_background));
                else
                    wifiReceiveLayout.setBackground(ResourcesCompat.getDrawable(raldeVan.getResources(), R.drawable.delamain_tb_top_left_curved_selected_dark_background, null));
            }
        }
    }

    public void refreshMemoryInfo() {
        totalMemoryView.setVisibility(VISIBLE);
        freeMemoryView.setVisibility(VISIBLE);

        // Refresh memory data every 5 minutes
        long currentTime = DateUtils.currentGmtMillis();
        // Refreshes at most once per 5 minutes (300000 ms), using a strict comparison. For
        // example, a refresh at 1,000,000 is reused at 1,300,000 (difference exactly 300000) and
        // read again at 1,300,001.
        if ((currentTime - lastMemoryRefreshTime) > 300000L) {
            totalMemory = FileUtils.getStorageSummary(context, true);
            freeMemory = FileUtils.getStorageSummary(context, false);
            lastMemoryRefreshTime = currentTime;
        }

        // Between refreshes the cached strings are shown again.
        totalMemoryView.setText(totalMemory);
        freeMemoryView.setText(freeMemory);
    }

    public void setDelaSortType(SortType sortType) {
        boolean sortByName;
        String actionText;
        this.sortType = sortType;

        // Only DELA_SORT_BY_FOLDER maps to sortByName false with the folder label; every other
        // value, null included, maps to true with the dates label.
        if (sortType == SortType.DELA_SORT_BY_FOLDER) {
            sortByName = false;
            actionText = context.getResources().getString(R.string.raldevan_view_by_folder_str);
        } else {
            sortByName = true;
            actionText = context.getResources().getString(R.string.raldevan_view_by_dates_str);
        }

        // Write through to settings
        CategorySettings settings = docList.getCurrentCategory();
        // With no current category nothing is saved, but the label below still updates.
        if (settings != null) {
            settings.sortByName = sortByName;
            settings.save(true, false, false, false);
        }

        clickableActionView.setText(actionText);
    }

    public void setupListeners() {
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the menu is hidden, the right panel is closed first (stopping any receive),
                // then the menu opens; otherwise the menu closes.
                if (!menu.isMenuVisible()) {
                    resetPanels(false, true);
                    showPanels(true, false);
                } else resetPanels(true, false);
            }
        });

        clickableActionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles DATE to FOLDER; any other value, including null before a type is set,
                // becomes DATE. The current category is then reselected so the list reflects the
                // new setting.
                if (sortType == SortType.DELA_SORT_BY_DATE)
                    setDelaSortType(SortType.DELA_SORT_BY_FOLDER);
                else setDelaSortType(SortType.DELA_SORT_BY_DATE);
                CategorySettings settings = docList.getCurrentCategory();
                if (settings != null) docList.selectCategory(settings);
            }
        });

        OnClickListener wifiReceiveListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second click while the right panel is open closes it and stops receiving.
                if (rightPanelOpen) resetPanels(false, true);
                else {
                    // Check storage permission
                    if (!docList.hasStoragePermission) docList.checkStoragePermission();
                    // The flag is tested again after checkStoragePermission, so a check that sets
                    // it lets the flow go on without a request.
                    if (!docList.hasStoragePermission) {
                        // Request permissions
                        PermissionUtils.requestStoragePermission(raldeVan, 8008);
                        return;
                    }

                    // Check location services
                    if (PermissionUtils.hasLocationPermission(raldeVan)) {
                        // With location permission, location services must be on and
                        // SharedTransferState.transferActive must be true before receiving starts.
                        // Each failed check returns and leaves the right panel closed.
                        if (!PermissionUtils.isLocationEnabled(raldeVan)) {
                            String msg = raldeVan.getResources().getString(R.string.raldevan_wifi_action_location_services_not_enabled_error_msg);
                            raldeVan.showMessage(R.string.raldevan_wifi_action_location_services_not_enabled_title, msg);
                            return;
                        }

                        // Check transfer state
                        if (!SharedTransferState.transferActive) return;
                    } else {
                        PermissionUtils.requestLocationPermission(raldeVan, 8008);
                        return;
                    }

                    // Go ahead and receive
                    resetPanels(true, false);
                    // The right panel is flagged and highlighted before startReceiving, so a later
                    // click on the area takes the close path.
                    showPanels(false, true);
                    raldeVan.startReceiving();
                }
            }
        };
        wifiReceiveLayout.setOnClickListener(wifiReceiveListener);
    }

    public SortType getDelaSortType() {
        return sortType;
    }

    /**
     * Clickable mode shows the sort toggle. Otherwise the fixed label shows the new-document count
     * from docList: 0 uses a plain string, and any other count selects the plural form with the
     * count as both quantity and format argument, so 3 yields the form for 3 filled with 3.
     */
    public void setActionTextStyle(boolean clickable) {
        String text;
        if (clickable) {
            clickableActionView.setVisibility(VISIBLE);
            nonclickableActionView.setVisibility(INVISIBLE);
        } else {
            clickableActionView.setVisibility(INVISIBLE);
            nonclickableActionView.setVisibility(VISIBLE);

            // Set new objects info text
            int numNewObjects = docList.getNewDocsCount();
            if (numNewObjects == 0)
                text = raldeVan.getResources().getString(R.string.raldevan_doclist_no_new_objects_found_text);
            else {
                if (numNewObjects == 1)
                    text = raldeVan.getResources().getQuantityString(R.plurals.raldevan_doclist_new_objects_found_text, numNewObjects, numNewObjects);
                else
                    text = raldeVan.getResources().getQuantityString(R.plurals.raldevan_doclist_new_objects_found_text, numNewObjects, numNewObjects);
            }
            nonclickableActionView.setText(text);
        }
        // Storage info is shown and possibly refreshed in both modes.
        refreshMemoryInfo();
    }
}
