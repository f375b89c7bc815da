/*
 * Runs the launcher's main screen as a FragmentActivity: a pager whose pages the code treats as
 * contacts (0), home (1) and all apps (2), with a search bar, pinned apps, a single-folder list
 * panel, an app-widget overlay and a drag layer on top. Lifecycle callbacks, onNewIntent,
 * onActivityResult and onRequestPermissionsResult route events to the page fragments reached
 * through pages, mostly re-checking each fragment for null first. Widget providers are scanned
 * into the widgetInfoList cache by loadWidgets, sized by showWidgetPreview, shown by showWidget
 * and closed by hideWidget. Pin and folder flows keep their context in selectedEntities,
 * pendingEntities and pendingFolderList between startActivityForResult and the result, and
 * clearPendingPin resets them. Usage histories and a lowercased index of shared folders also live
 * here, and many helpers reach the running instance through HomeScreenManager.activity instead of
 * this.
 */
package com.mirolix.entrypoint;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Advanceable;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mirolix.delanotifications.DelaNotificationCore;
import com.mirolix.modules.DelaAppPackageChangeListener;
import com.mirolix.modules.DelaEntityView;
import com.mirolix.modules.PreSearchView;
import com.mirolix.services.DelaFileObserver;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.ui.AppsListAdapter;
import app.ui.CallLogAdapter;
import app.ui.CallSmsPagerAdapter;
import app.ui.ContactsLogAdapter;
import app.ui.DataSetChangedRunnable;
import app.ui.DisplayUtils;
import app.ui.EntityGridAdapter;
import app.ui.EntityTouchAdapter;
import app.ui.MainPagerAdapter;
import app.ui.NewFilesAdapter;
import app.ui.NotifyRunnable;
import app.ui.PinnedAppAdapter;
import app.ui.TopBarAdapter;

import androidx.core.content.ContextCompat;

import app.contact.ContactFieldComparator;
import app.contact.ContactManager;
import events.ObserverRegistry;
import com.mirolix.delanotifications.NotificationType;
import app.contact.ContactHelper;

import androidx.core.content.res.ResourcesCompat;

import filters.ExtensionFilter;

import app.types.EntityTypes;

import app.records.EventLogEntry;
import history.ContactEntry;
import history.ContactHistory;
import history.ExpandClickListener;
import app.records.NotificationRecord;
import history.ServiceRequestCallback;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ConcurrentSkipListSet;

import app.browser.LauncherEntity;
import app.entity.EntityKinds;
import app.browser.EntityActions;
import app.browser.EntityItemView;
import app.browser.FileUtils;
import app.browser.DefaultGroupDao;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.browser.ItemAction;
import app.browser.CleanupParams;
import model.PinchGestureListener;
import app.browser.SharedObjectCleaner;
import app.browser.ActionState;
import app.browser.RecentAppsLoader;

import app.registry.AppRegistry;

import app.db.DelaConstants;

import app.raldevan.actions.DeviceInfoUtils;

import tasks.FileIndexTask;
import tasks.FileObserverStartTask;

import app.data.ColumnValues;

import app.ui2.AdapterRefreshTask;
import app.ui2.AllAppsFragment;
import app.ui2.AppHostItem;
import app.ui2.AppWidgetActionClickListener;
import app.ui2.AppWidgetMoveClickListener;
import app.ui2.AppsContactsSwitchClickListener;
import app.ui2.AppPrefs;
import app.ui2.BottomActionClickListener;
import app.ui2.CallLogFragment;
import app.ui2.ClockWidget;
import app.ui2.ContactsFragment;
import ui.ContactsReloadRunnable;
import app.ui2.DismissPopupRunnable;
import app.ui2.DragController;
import app.ui2.DragTarget;
import app.ui2.FolderEntityListener;
import app.ui2.EntityListController;
import app.ui2.LabelledEntry;
import app.ui2.GroupFolderClickListener;
import app.ui2.GroupFolderEditor;
import app.ui2.HomeScreenFragment;
import app.ui2.HomeScreenRunnable;
import app.ui2.HostRestarter;
import app.ui2.CallLogRefreshTask;
import app.ui2.ListRefreshAfterTask;
import app.ui2.PagePageChangeListener;
import app.ui2.ListeningStartRunnable;
import app.ui2.MainActionTask;
import app.ui2.MainRefreshRunnable;
import app.ui2.MainTouchListener;
import app.ui2.PageIndicatorListener;
import app.ui2.PagesRefreshTask;
import app.ui2.ShowDemoTask;
import app.ui2.ContactsSmsLogFragment;
import app.ui2.StartupCheckTask;
import app.ui2.WidgetHost;
import app.ui2.WidgetHostView;
import app.ui2.WidgetPicker;

import app.util2.Analytics;
import app.util2.AesKeyStore;
import app.util2.DateUtils;
import app.util2.HomeFlags;
import app.util2.MediaQueries;
import app.util2.DemoDialogCancelListener;
import app.util2.DemoDialogOkListener;
import app.util2.DeviceUtils;
import app.util2.PermissionUtils;
import app.util2.PhoneUtils;
import app.util2.PrefsUtils;
import app.util2.ViewUtils;
import app.util2.WallpaperUtils;

import app.util.Checks;

/**
 * Implements DragController: drag sources call onDragStart with the dragged target and onDragEnd
 * when it is released, and both fan out to the drag layer and the three page fragments. Fields are
 * public and are read directly from outside, for example main.launcherSettings and
 * main.topbarFolderNameContainer through HomeScreenManager.activity.
 */
public class DelaMain extends FragmentActivity implements DragController {
    public static final int NO_ERROR;
    public DelaPinnedApps pinnedApps;
    /**
     * Item passed to the latest showWidget call, set even when nothing could be shown; hideWidget
     * and a fresh loadWidgets scan reset it to null.
     */
    public AppHostItem lastWidget;
    public RelativeLayout rootContainer;
    /**
     * Pending task posted on pages by advanceWidget; advanceWidget removes the previous one before
     * posting a new one, so repeated calls leave one queued task rather than a growing chain.
     */
    public Runnable autoAdvanceRunnable;
    public RelativeLayout entityTouchContainer;
    /**
     * Pixel size of the folder-list keyboard gap dimension, read only during the first onCreate of
     * this instance.
     */
    public int keyboardGapHeight;
    public RelativeLayout searchBoxButtonLayout;
    /**
     * Number taken from the add_phone_number extra in onNewIntent; when a grant result for request
     * 8003 arrives, it is offered in the add-contact dialog if granted and cleared either way.
     */
    public String pendingPhoneNumber;
    public RecyclerView entityActionList;
    /**
     * Captured at the end of onCreate's setup from isLayoutRtl.
     */
    public boolean isRtl;
    public RelativeLayout widgetFrame;
    /**
     * Entities a pin flow is acting on. onActivityResult uses index 0 for single-entity actions
     * (move, open, launch) and the whole list when setting or clearing a pin; clearPendingPin sets
     * it to null together with pendingFolderList and pendingEntities.
     */
    public ArrayList<LauncherEntity> selectedEntities;
    public RelativeLayout widgetRootLayout;
    /**
     * Actions waiting on pin validation; the request-8022 result runs the first one against the
     * first selected entity through EntityActions.runContactAction.
     */
    public ArrayList<ItemAction> pendingEntities;
    public RelativeLayout widgetButtonContainer;
    /**
     * Folder that the first selected entity is moved into, or whose list is opened, after pin
     * validation (request 8022); clearing a pin with flag 2 sets it to null before PIN creation
     * starts.
     */
    public FolderEntityListener pendingFolderList;
    public TextView disableWidgetText;
    public ClockWidget dateClockController;
    public TextView openAppText;
    // Mode for homescreen layout redraw
    public int lastLayoutMode;
    /**
     * Host view currently drawn in the widget overlay; hideWidget hides it and drops the
     * reference.
     */
    public WidgetHostView activeWidgetView;
    public boolean needsReload;
    public RelativeLayout singleEntityListRoot;
    /**
     * Preview host views whose provider has an Advanceable auto-advance view, mapped to their
     * item. Entries are added in showWidget and removed in removeWidgetView; loadWidgets replaces
     * the whole map, and getVisibleWidgetView and advanceWidget read it.
     */
    public HashMap<WidgetHostView, AppHostItem> widgetViewMap;
    public RelativeLayout singleEntityListLayout;
    public TextView singleEntityTitle;
    public DelaEntityView singleEntityGrid;
    public View editActionGap;
    public RelativeLayout editActionContainer;
    public ImageView editGfButton;
    public TextView editGfActionText;
    public ImageView topbarButtonImage;
    public RelativeLayout topbarFolderNameContainer;
    public TextView topbarFolderNameText;
    /**
     * BottomActionClickListener created in onCreate; showFolderName attaches it to the top-bar
     * folder name only while isFolderEditable accepts the shown folder, and detaches it otherwise.
     */
    public View.OnClickListener folderNameClickListener;
    public ImageView topbarEditGfButton;
    /**
     * Adapter of the per-entity action list; dismissOpenPanel sets it to null, refreshPages
     * notifies it, and the request-8022 result passes it to EntityActions.runContactAction.
     */
    public EntityTouchAdapter entityTouchAdapter;
    /**
     * allAppsPending and contactsPending choose which page's GroupFolderEditor receives results
     * 8004 to 8006 and the 8006 permission grant; when both are true, both editors receive the
     * same result. onCreate sets both to false.
     */
    public boolean allAppsPending;
    public boolean contactsPending;
    /**
     * folderEditMode, editFolder and editFolderInfo are written only through setFolderEditState;
     * showEntityList(false) resets all three.
     */
    public boolean folderEditMode;
    public FolderEntityListener editFolder;
    public LabelledEntry editFolderInfo;
    /**
     * Loaded together by loadHistories when either is missing. Their entry sets are static
     * (ExpandClickListener.entries, ContactHistory.entries), while the alias map and grouping maps
     * belong to the contactHistory instance.
     */
    public ExpandClickListener recentHistory;
    public ContactHistory contactHistory;
    /**
     * Pinch detection for opening the widget picker: the detector and its listener are created on
     * the first onCreate, and dispatchTouchEvent feeds every touch event to the detector.
     */
    public ScaleGestureDetector scaleDetector;
    public DelaPages pages;
    public PinchGestureListener scaleListener;
    public DelaSuggestionView suggestionView;
    /**
     * Widget item waiting for the bind-permission result (request 8014) or the configure result
     * (request 8016). It is cleared after an OK 8016 result or once the 8014 handler hands it to
     * the picker; a non-OK 8016 result leaves it set.
     */
    public AppHostItem pendingWidgetBind;
    public PreSearchView preSearchView;
    public WidgetHost appWidgetHost;
    public LauncherSearch launcherSearch;
    /**
     * Cache of home-screen widget providers built by loadWidgets and sorted by
     * AppHostItem.titleComparator. Setting it to null makes the next loadWidgets rescan the
     * providers and recreate the widget host.
     */
    public ArrayList<AppHostItem> widgetInfoList;
    public NewFilesAdapter newFilesAdapter = null;
    public final HashMap<String, Long> lastLaunchTimes = new HashMap<>();
    /**
     * Keys are lowercased paths and values are the paths as given, so lookups ignore case.
     * indexPath adds entries and isAppIndexed reads them.
     */
    public final ConcurrentSkipListMap<String, String> sharedFileIndex = new ConcurrentSkipListMap<>(new ContactFieldComparator(1));
    /**
     * Created on demand by getLauncherSettings; onCreate calls that before super.onCreate, so the
     * settings object exists before the fragments start.
     */
    public AppPrefs launcherSettings = null;
    /**
     * Dialog and popup tracked so dismissDialogs can close them; setPopupShowing(false) drops
     * activePopup.
     */
    public androidx.appcompat.app.AlertDialog activeDialog = null;
    public PopupWindow activePopup = null;
    /**
     * Background thread built from CleanupParams during the first onCreate while newFilesAdapter
     * is null; an older thread is interrupted before a new one replaces it.
     */
    public SharedObjectCleaner contentLoaderThread = null;
    /**
     * True from onDragStart until onDragEnd; setSearchBarVisible does nothing while it is set, and
     * onResume clears it.
     */
    public boolean dragInProgress = false;
    /**
     * When true, the next onResume or request-8019 result that finds at least one recent app
     * reloads usage stats and refreshes the all-apps page; an 8019 result that does not refresh
     * schedules this flag to clear 30 s later.
     */
    public boolean pendingRefresh = false;
    // Theme color tracking
    public final int[] dominantColors = new int[2];
    /**
     * False until the first onCreate finishes its setup; it guards one-time work such as the
     * synchronous color read, pinch detector creation, the content loader thread, the notification
     * listener check and the demo prompt.
     */
    public boolean initialized = false;
    /**
     * Number of onResume calls on this instance; it gates the StartupCheckTask started in
     * onResume.
     */
    public int resumeCount = 0;
    /**
     * Counts resumes toward the periodic auto-start check in onResume; it goes back to 0 only when
     * it has reached 200 and that check's device and permission conditions also pass.
     */
    public int resumeCountForUpdate = 0;
    /**
     * Copy of DelaFileObserver.instance taken by startFileObserver; while it is null, onResume
     * starts the observer again and re-indexes the shared folders.
     */
    public DelaFileObserver fileObserver = null;
    /**
     * Receiver for package add, change, replace and removal broadcasts, registered in onCreate
     * only below API 26 and unregistered in onDestroy.
     */
    public BroadcastReceiver widgetCleanerReceiver = null;

    static {
        NO_ERROR = 0;
    }

    /**
     * Rebuilds the home grid when the layout mode changes, then lays the window out edge to edge
     * and keeps content clear of the system bars with margins on rootContainer. Mode 2 counts as
     * landscape. Example: portrait with a 126 px navigation bar and a 63 px status bar gives
     * bottomMargin 126 and topMargin 63; in landscape the bottom margin becomes 0 while the top
     * margin stays 63.
     */
    public static void updateLayoutInsets(DelaMain main, int mode) {
        // Dereferences main, so a null activity fails here before any state is changed.
        main.getClass();
        int landscape = mode == 2 ? 1 : 0;
        // Repeated calls with the same mode skip the grid rebuild and only reapply the window
        // flags and margins below.
        if (mode != main.lastLayoutMode) {
            HomeScreenFragment homeScreen = main.getHomeScreen();
            // The grid is rebuilt in this order: resetLayout, adapter reload, height and theme
            // update (only when rootView exists), re-attaching the same adapter to the grid, then
            // notifyDataSetChanged.
            if (homeScreen != null && homeScreen.entityGrid != null) {
                homeScreen.resetLayout();
                EntityGridAdapter adapter = homeScreen.adapter;
                if (adapter != null) {
                    adapter.reload();
                    if (homeScreen.rootView != null) {
                        homeScreen.updateGridHeight();
                        homeScreen.updateTheme();
                    }
                    homeScreen.entityGrid.setHomeScreenAdapter(homeScreen.adapter);
                    homeScreen.entityGrid.setAdapter(homeScreen.adapter);
                    homeScreen.adapter.notifyDataSetChanged();
                }
            }
        }
        main.lastLayoutMode = mode;
        int navigationBarHeight = WallpaperUtils.getNavigationBarHeight(main);
        int statusBarHeight = WallpaperUtils.getStatusBarHeight(main);
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 19) {
            Window window = main.getWindow();
            // 512 is WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, which lets the window
            // extend under the system bars; on API 21 and up both bars are also made transparent
            // so content beneath them stays visible.
            window.setFlags(512, 512);
            if (sdk >= 21) {
                window.setStatusBarColor(0);
                window.setNavigationBarColor(0);
            }
        }
        // On API 30 and up the decor view also stops fitting system windows, so the margins set
        // below are the only inset handling.
        if (sdk >= 30 && main.getWindow() != null) {
            main.getWindow().setDecorFitsSystemWindows(false);
        }
        // Padding is cleared and insets are applied as margins instead, so each call overwrites
        // the previous values rather than adding to them.
        main.rootContainer.setPadding(0, 0, 0, 0);
        ViewGroup.MarginLayoutParams layoutParams;
        // The bottom margin reserves the navigation bar only outside landscape and only when its
        // height is positive; otherwise it is reset to 0.
        if (navigationBarHeight > 0 && landscape == 0) {
            layoutParams = (ViewGroup.MarginLayoutParams) main.rootContainer.getLayoutParams();
            layoutParams.bottomMargin = navigationBarHeight;
        } else {
            layoutParams = (ViewGroup.MarginLayoutParams) main.rootContainer.getLayoutParams();
            layoutParams.bottomMargin = 0;
        }
        main.rootContainer.setLayoutParams(layoutParams);
        // A zero status bar height leaves any earlier top margin unchanged, because the top margin
        // is written only when the height is positive.
        if (statusBarHeight > 0) {
            ViewGroup.MarginLayoutParams topParams = (ViewGroup.MarginLayoutParams) main.rootContainer.getLayoutParams();
            topParams.topMargin = statusBarHeight;
            main.rootContainer.setLayoutParams(topParams);
        }
        main.rootContainer.invalidate();
        main.rootContainer.requestLayout();
    }

    /**
     * Adds path to sharedFileIndex and can also start watching it. A path is indexed only when it
     * has a non-empty extension that FileUtils does not ignore and ExtensionFilter supports its
     * first two characters, or the whole extension when it has one character; an extension mp4,
     * for example, is tested as mp. Keys are lowercased, so /A/b.mp4 and /a/B.MP4 share one entry,
     * and the first spelling added is kept.
     */
    public void indexPath(String path, boolean observe) {
        // A null or empty path does nothing at all, not even observation.
        if (!TextUtils.isEmpty(path)) {
            String key = path.toLowerCase();
            if (!sharedFileIndex.containsKey(key)) {
                String extension = MediaQueries.getFileExtension(path);
                boolean empty = TextUtils.isEmpty(extension);
                // An ignored extension fails this test even when non-empty; any other non-empty
                // extension moves on to the supported-prefix check.
                if (FileUtils.isIgnoredExtension(extension) ? false : !empty) {
                    if (extension.length() >= 2 ? ExtensionFilter.isSupported(extension.substring(0, 2))
                            : ExtensionFilter.isSupported(extension)) {
                        sharedFileIndex.put(key, path);
                    } else {
                        FirebaseAnalytics analytics = Analytics.analytics;
                    }
                }
            }
            // Observation does not depend on indexing: with observe true, a directory is watched
            // even if it was already indexed or was rejected above. The observers map is checked
            // with the path as given, not the lowercased key, and nothing is watched until
            // startFileObserver has set fileObserver.
            if (observe) {
                DelaFileObserver observer = fileObserver;
                if (observer != null) {
                    observer.getClass();
                    if (((HashMap) DelaFileObserver.observers).get(path) == null) {
                        File file = new File(path);
                        if (file.isDirectory()) {
                            DelaFileObserver.watch(file);
                        }
                    }
                }
            }
        }
    }

    /**
     * Advances the first visible auto-advancing widget once, then, while the widget overlay is up,
     * schedules a MainActionTask 30 s later through autoAdvanceRunnable. showWidget calls it right
     * after making a widget visible.
     */
    public final void advanceWidget() {
        AppWidgetHostView hostView = getVisibleWidgetView();
        if (hostView != null) {
            // Keys of widgetViewMap are only ever put with a non-null item, so the visible key
            // found above always has one.
            AppHostItem item = widgetViewMap.get(hostView);
            item.getClass();
            View advanceView = hostView.findViewById(item.providerInfo.autoAdvanceViewId);
            if (advanceView instanceof Advanceable) {
                // advance() runs later on the UI thread through pages.post; any exception it
                // throws is caught and ignored.
                pages.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ((Advanceable) advanceView).advance();
                        } catch (Exception e) {
                            int code = DelaMain.NO_ERROR;
                        }
                    }
                });
            }
        }
        // Rescheduling happens only while the overlay root is VISIBLE; hideWidget both hides it
        // and cancels the pending task.
        if (isWidgetOverlayVisible()) {
            Runnable runnable = autoAdvanceRunnable;
            if (runnable != null) {
                pages.removeCallbacks(runnable);
                autoAdvanceRunnable = null;
            }
            // A new task is posted only while some widget view is still visible; otherwise the
            // cancelled task is not replaced.
            if (getVisibleWidgetView() != null) {
                // MainActionTask with action 0 is kept in autoAdvanceRunnable. This lets
                // hideWidget cancel it.
                MainActionTask advanceTask = (MainActionTask) (autoAdvanceRunnable = new MainActionTask(this, 0));
                pages.postDelayed(advanceTask, 30000L);
            }
        }
    }

    /**
     * Ensures DelaNotificationCore is bound by looking for it among running services and, when it
     * is missing, asking the system to rebind it: requestRebind on API 24 and up, or re-enabling
     * the component on older versions (state 1 is COMPONENT_ENABLED_STATE_ENABLED, flag 1 is
     * DONT_KILL_APP). Any exception, including a SecurityException, is swallowed.
     */
    public void rebindNotificationListener() {
        try {
            // Integer.MAX_VALUE asks for every service the call can report; from API 26
            // getRunningServices reports only the caller's own services, which still include
            // DelaNotificationCore.
            Iterator<ActivityManager.RunningServiceInfo> iterator = ((ActivityManager) getSystemService("activity"))
                    .getRunningServices(Integer.MAX_VALUE).iterator();
            int running;
            while (true) {
                if (!iterator.hasNext()) {
                    running = 0;
                    break;
                }
                ActivityManager.RunningServiceInfo info = iterator.next();
                // Services are matched by fully qualified class name, so one running instance is
                // enough to skip the rebind.
                if (DelaNotificationCore.class.getName().equals(info.service.getClassName())) {
                    running = 1;
                    break;
                }
            }
            if (running == 0) {
                if (Build.VERSION.SDK_INT >= 24) {
                    NotificationListenerService.requestRebind(new ComponentName(this, DelaNotificationCore.class));
                    return;
                }
                getPackageManager()
                        .setComponentEnabledSetting(new ComponentName(this, DelaNotificationCore.class), 1, 1);
            }
            return;
        } catch (Exception e) {
            FirebaseAnalytics analytics = Analytics.analytics;
        }
    }

    /**
     * Re-reads the theme colors synchronously, pushes the primary one into the call-log, SMS-log
     * and pinned-apps adapters, lets the contacts page recolor itself and then refreshes every
     * page through postRefresh. Colors are taken from HomeScreenManager.activity, the instance
     * registered through onHomeResume.
     */
    public void refreshTextColors() {
        DelaPages pages = this.pages;
        if (pages != null) {
            ContactsFragment contactsPage = pages.getContactsPage();
            this.pages.getAllAppsPage();
            // The colors are read synchronously (async false) so the getDominantColor calls below see
            // the new values.
            updateTextColors(false);
            if (contactsPage != null) {
                DelaMain main = HomeScreenManager.activity;
                CallSmsPagerAdapter logPager = contactsPage.pagerAdapter;
                if (logPager != null) {
                    CallLogFragment callLog = logPager.getContactsFragment();
                    if (callLog != null) {
                        CallLogAdapter callLogAdapter = callLog.adapter;
                        if (callLogAdapter != null) {
                            // Both log adapters take the primary color from
                            // getDominantColor(true); in this class only the top-bar folder name
                            // uses the secondary one.
                            callLogAdapter.textColor = main.getDominantColor(true);
                            main.runOnUiThread(new NotifyRunnable(callLogAdapter, 1));
                        }
                    }
                    ContactsSmsLogFragment smsLog = contactsPage.pagerAdapter.getSmsFragment();
                    if (smsLog != null) {
                        ContactsLogAdapter smsLogAdapter = smsLog.smsLogAdapter;
                        if (smsLogAdapter != null) {
                            smsLogAdapter.textColor = main.getDominantColor(true);
                            main.runOnUiThread(new DataSetChangedRunnable(smsLogAdapter, 1));
                        }
                    }
                }
                // refreshColors runs even when the log pager is missing, so the page is recolored
                // whenever it exists.
                contactsPage.refreshColors();
            }
            DelaPinnedApps apps = pinnedApps;
            if (apps != null) {
                apps.getClass();
                DelaMain main = HomeScreenManager.activity;
                PinnedAppAdapter adapter = apps.gridAdapter;
                if (adapter != null && main != null) {
                    // The pinned grid only stores the new color here; postRefresh at the end calls
                    // pinnedApps.refresh.
                    adapter.textColor = main.getDominantColor(true);
                }
            }
            postRefresh();
        }
    }

    /**
     * Drops cached state for entry and every equal copy of it, then clears the matching history
     * when the entry is the SMS or dialer app, and ends with postRefresh. keep true skips
     * invalidating entry itself but still invalidates its copies in the home grid and the dock.
     * Nothing happens when HomeScreenManager has no instance.
     */
    public void resetEntity(LauncherEntity entry, boolean keep) {
        HomeScreenManager manager = HomeScreenManager.getInstance();
        String label = entry.label;
        if (manager == null) {
            return;
        }
        if (!keep) {
            entry.invalidate();
        }
        // Copies are found with HomeUtils.isSameEntity over slot keys 0 to size()-1 of gridSlots;
        // dockSlots is scanned the same way when entry is pinned. Null slots are skipped.
        if (entry.isPlaced()) {
            HashMap<Integer, LauncherEntity> homeEntities = HomeScreenManager.gridSlots;
            for (int i = 0; i < homeEntities.size(); i++) {
                LauncherEntity other = homeEntities.get(i);
                if (other != null && HomeUtils.isSameEntity(other, entry)) {
                    other.invalidate();
                }
            }
        }
        if (entry.pinned) {
            HashMap<Integer, LauncherEntity> dockEntities = HomeScreenManager.dockSlots;
            for (int i = 0; i < dockEntities.size(); i++) {
                LauncherEntity other = dockEntities.get(i);
                if (other != null && HomeUtils.isSameEntity(other, entry)) {
                    other.invalidate();
                }
            }
        }
        // For the SMS app the recent-events set is emptied; histories are loaded first when
        // missing, and nothing is cleared if recentHistory is still null after loading.
        if (EntityKinds.isSmsApp(entry)) {
            if (recentHistory == null) {
                loadHistories();
            }
            if (recentHistory != null) {
                ConcurrentSkipListSet<EventLogEntry> entries = ExpandClickListener.entries;
                if (entries != null) {
                    entries.clear();
                }
                refreshContactsHistory();
            }
        }
        // For the dialer app every call-history collection is emptied, the static entry set plus
        // the alias map and the key and type indexes that registerEntityUsage fills, and then the
        // contacts page reloads that history.
        if (EntityKinds.isDialerApp(entry)) {
            if (this.contactHistory == null) {
                loadHistories();
            }
            ContactHistory history = this.contactHistory;
            if (history != null) {
                ConcurrentSkipListSet<ContactEntry> entries = ContactHistory.entries;
                if (entries != null) {
                    entries.clear();
                }
                ConcurrentHashMap<String, String> aliases = history.numberAliases;
                if (aliases != null) {
                    aliases.clear();
                }
                ConcurrentSkipListMap<String, TreeSet<ContactEntry>> byKey = history.entriesByKey;
                if (byKey != null) {
                    byKey.clear();
                }
                ConcurrentSkipListMap<Integer, TreeSet<ContactEntry>> byType = history.entriesByType;
                if (byType != null) {
                    byType.clear();
                }
                DelaPages pages = this.pages;
                if (pages != null) {
                    ContactsFragment contactsPage = pages.getContactsPage();
                    if (contactsPage != null) {
                        contactsPage.refreshContactHistory(false);
                    }
                }
            }
        }
        postRefresh();
    }

    /**
     * Reloads the drag layer's two top-bar adapters. The lists are only tested for null: a
     * non-null apps list reloads folderAdapter and a non-null contacts list reloads groupAdapter,
     * and their contents are never read.
     */
    public void refreshDragBars(ArrayList<LauncherEntity> apps, ArrayList<LauncherEntity> contacts) {
        DelaPages pages = this.pages;
        if (pages != null) {
            DelaAppDragLayer appDragLayer = pages.getAppDragLayer();
            if (appDragLayer != null) {
                if (apps != null) {
                    TopBarAdapter appsAdapter = appDragLayer.folderAdapter;
                    if (appsAdapter != null) {
                        appsAdapter.reload();
                        appDragLayer.folderAdapter.notifyDataSetChanged();
                    }
                }
                if (contacts != null) {
                    TopBarAdapter contactsAdapter = appDragLayer.groupAdapter;
                    if (contactsAdapter != null) {
                        contactsAdapter.reload();
                        appDragLayer.groupAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Records that an entity was used, in the recent-events history (addRecent, entry type 2) and
     * in the call history (addContact, entry type 3), and stamps record.time with the time
     * written. When action is given, its entity's label replaces the passed label. If that label
     * and both names are empty, the generic other string is used.
     */
    public void registerEntityUsage(NotificationRecord record, boolean addRecent, boolean addContact, ItemAction action,
            String label, String primaryName, String secondaryName) {
        // Histories are loaded lazily; a history that is still null afterwards just skips its part
        // below.
        if (recentHistory == null || this.contactHistory == null) {
            loadHistories();
        }
        String matched = null;
        if (addRecent) {
            String name;
            // With an action the name comes from its entity, even when that entity is null; label
            // is used only when action is null.
            if (action != null) {
                LauncherEntity entity = action.entity;
                if (entity != null) {
                    name = entity.label;
                } else {
                    name = null;
                }
            } else {
                name = label;
            }
            if (TextUtils.isEmpty(name) && TextUtils.isEmpty(primaryName) && TextUtils.isEmpty(secondaryName)) {
                name = getResources().getString(com.mirolix.launcher.R.string.generic_other_string);
            }
            if (recentHistory != null) {
                EventLogEntry recentEntry = new EventLogEntry();
                // Name precedence for the recent entry: primaryName, then secondaryName, then the
                // entity or label name. Example: an empty primaryName with secondaryName "Home"
                // gives "Home".
                if (TextUtils.isEmpty(primaryName)) {
                    if (!TextUtils.isEmpty(secondaryName)) {
                        recentEntry.name = secondaryName;
                    } else {
                        recentEntry.name = name;
                    }
                } else {
                    recentEntry.name = primaryName;
                }
                // The same timestamp is written to the entry and to record.time.
                long time = recentEntry.time = DateUtils.getCurrentTime();
                recentEntry.type = 2;
                ExpandClickListener.entries.add(recentEntry);
                if (record != null) {
                    record.time = time;
                }
                refreshContactsHistory();
            }
        }
        if (addContact) {
            if (action != null) {
                LauncherEntity entity = action.entity;
                if (entity != null) {
                    label = entity.label;
                } else {
                    label = null;
                }
            }
            if (this.contactHistory != null) {
                if (TextUtils.isEmpty(label) && TextUtils.isEmpty(primaryName) && TextUtils.isEmpty(secondaryName)) {
                    label = getResources().getString(com.mirolix.launcher.R.string.generic_other_string);
                }
                ContactEntry contactEntry = new ContactEntry();
                contactEntry.time = DateUtils.getCurrentTime();
                contactEntry.type = 3;
                // The number is primaryName whenever either name is given, and the label only when
                // both names are empty; an empty number skips all indexing and sets record.time to
                // 0.
                if (!TextUtils.isEmpty(primaryName) || !TextUtils.isEmpty(secondaryName)) {
                    contactEntry.number = primaryName;
                } else {
                    contactEntry.number = label;
                }
                ContactHistory history = this.contactHistory;
                history.getClass();
                long entryTime;
                if (!TextUtils.isEmpty(contactEntry.number)) {
                    ContactHistory.entries.add(contactEntry);
                    String number = contactEntry.number;
                    // Three forms of the number are tracked: as given, getNormalizedNumber (the
                    // key), and PhoneUtils.normalizeNumber.
                    String key = contactEntry.getNormalizedNumber();
                    String normalized = PhoneUtils.normalizeNumber(number);
                    entryTime = contactEntry.time;
                    // numberAliases maps every seen form of a number to one canonical key. When
                    // this key is not known yet, the stored canonical values are compared with
                    // PhoneNumberUtils.compare against all three forms, and the first match
                    // becomes the canonical key for this call.
                    if (!history.numberAliases.containsKey(key)) {
                        // Look for an already known number that matches any form of this one
                        for (String alias : ((AbstractMap<String, String>) history.numberAliases).keySet()) {
                            String known = history.numberAliases.get(alias);
                            if (PhoneNumberUtils.compare(known, key) || PhoneNumberUtils.compare(known, number)
                                    || PhoneNumberUtils.compare(known, normalized)) {
                                matched = known;
                                break;
                            }
                        }
                        // No match: the key becomes its own canonical value and the raw and
                        // normalized forms point to it. Match: each form not yet present is mapped
                        // to the matched key and existing mappings are left alone. Example: after
                        // 555-0100 is stored, a later 5550100 that compares equal is filed under
                        // the first number's key, so both calls share one history group.
                        ConcurrentHashMap<String, String> aliases = history.numberAliases;
                        if (matched == null) {
                            aliases.put(key, key);
                            history.numberAliases.put(number, key);
                            history.numberAliases.put(normalized, key);
                        } else {
                            if (!aliases.containsKey(number)) {
                                history.numberAliases.put(number, matched);
                            }
                            if (!history.numberAliases.containsKey(key)) {
                                history.numberAliases.put(key, matched);
                            }
                            if (!history.numberAliases.containsKey(normalized)) {
                                history.numberAliases.put(normalized, matched);
                            }
                            key = matched;
                        }
                    } else {
                        // A known key is replaced by its canonical value, so all grouping below
                        // uses the canonical key.
                        key = history.numberAliases.get(key);
                    }
                    // Entries are grouped three ways: by canonical key, by their type 3, and all
                    // together under type 0. Each TreeSet uses ServiceRequestCallback as
                    // comparator, so two entries it ranks equal are stored once.
                    TreeSet keyEntries;
                    if (history.entriesByKey.containsKey(key)) {
                        keyEntries = history.entriesByKey.get(key);
                        keyEntries.getClass();
                    } else {
                        keyEntries = new TreeSet<>(new ServiceRequestCallback());
                    }
                    keyEntries.add(contactEntry);
                    // put also runs for an existing set; for a new set it is what stores the set
                    // in the map.
                    history.entriesByKey.put(key, keyEntries);
                    TreeSet typeEntries;
                    if (history.entriesByType.get(contactEntry.type) != null) {
                        typeEntries = history.entriesByType.get(contactEntry.type);
                    } else {
                        typeEntries = new TreeSet<>(new ServiceRequestCallback());
                    }
                    typeEntries.getClass();
                    typeEntries.add(contactEntry);
                    history.entriesByType.put(contactEntry.type, typeEntries);
                    TreeSet allEntries;
                    if (history.entriesByType.get(0) != null) {
                        allEntries = history.entriesByType.get(0);
                    } else {
                        allEntries = new TreeSet<>(new ServiceRequestCallback());
                    }
                    allEntries.getClass();
                    allEntries.add(contactEntry);
                    history.entriesByType.put(0, allEntries);
                } else {
                    entryTime = 0L;
                }
                // record.time gets the entry time, or 0 when no number was available.
                if (record != null) {
                    record.time = entryTime;
                }
                DelaPages pages = this.pages;
                if (pages != null) {
                    ContactsFragment contactsPage = pages.getContactsPage();
                    if (contactsPage != null) {
                        contactsPage.refreshContactHistory(false);
                    }
                }
            }
        }
    }

    /**
     * Starts binding item's widget and returns true only when neither flag is set, the provider
     * declares no configure activity and the bind-permission request was started. bindOnly or
     * rebind just binds if allowed and remembers the item; with a configure activity, a missing
     * BIND_APPWIDGET permission leads to the bind request, while a granted one launches the
     * configure activity for request 8016. A missing AppWidgetManager returns false.
     */
    public boolean bindWidget(AppHostItem item, boolean bindOnly, boolean rebind) {
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        boolean bound = true;
        if (manager != null) {
            // An id of -1 means none is allocated yet; the new id stays on the item, so later
            // binds and the 8014 result reuse it.
            if (item != null && item.appWidgetId == -1) {
                item.appWidgetId = appWidgetHost.allocateAppWidgetId();
            }
            AppWidgetProviderInfo info = item.providerInfo;
            int requestBind;
            // The no-configure path goes on to request binding after bindAppWidgetIdIfAllowed,
            // whatever that call returned.
            if (!bindOnly && !rebind) {
                if (info.configure == null) {
                    manager.bindAppWidgetIdIfAllowed(item.appWidgetId, info.provider);
                    requestBind = 1;
                } else {
                    boolean permissionState = PermissionUtils.storageGranted;
                    // checkSelfPermission returns 0 (PERMISSION_GRANTED) when the permission is
                    // held, so this test is true when BIND_APPWIDGET is not held.
                    if ((ContextCompat.checkSelfPermission(this, "android.permission.BIND_APPWIDGET") == 0 ? 1 : 0) == 0) {
                        this.pendingWidgetBind = item;
                        PermissionUtils.bindAppWidget(this, item.appWidgetId, info);
                    } else {
                        String message = getResources()
                                .getString(com.mirolix.launcher.R.string.delamain_app_host_unable_to_configure_widget);
                        Intent intent = new Intent("android.appwidget.action.APPWIDGET_CONFIGURE");
                        intent.setComponent(info.configure);
                        intent.putExtra("appWidgetId", item.appWidgetId);
                        try {
                            // Request code 8016 routes the configure result to onActivityResult.
                            // configured is set even when launching failed, so the 8014 handler
                            // does not launch the configure activity again.
                            startActivityForResult(intent, 8016);
                        } catch (ActivityNotFoundException | SecurityException e) {
                            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                        }
                        item.configured = true;
                    }
                    requestBind = 0;
                }
            } else {
                // bindOnly and rebind skip configuration and the permission request; the item is
                // still remembered as pendingWidgetBind, so rebindEnabledWidgets leaves the last
                // selected item there.
                this.pendingWidgetBind = item;
                manager.bindAppWidgetIdIfAllowed(item.appWidgetId, info.provider);
                requestBind = 0;
            }
            if (requestBind != 0) {
                this.pendingWidgetBind = item;
                PermissionUtils.bindAppWidget(this, item.appWidgetId, info);
                return bound;
            }
        }
        return false;
    }

    /**
     * Re-binds every selected widget and recomputes its display size silently: showWidgetPreview
     * with silent true only sets item.minWidth and item.minHeight and shows no popup.
     */
    public void rebindEnabledWidgets() {
        ArrayList<AppHostItem> items = this.widgetInfoList;
        if (items != null && items.size() > 0) {
            this.widgetInfoList.size();
            for (int i = 0; i < this.widgetInfoList.size(); i++) {
                AppHostItem item = this.widgetInfoList.get(i);
                if (item.selected) {
                    bindWidget(item, true, true);
                    showWidgetPreview(item, true);
                }
            }
        }
    }

    /**
     * Returns the widget picker of the current page: home's homeScreenHelper for ordinal 1, the
     * all-apps appsPermHelper for ordinal 2, and null for the contacts page (0) or a page fragment
     * that does not exist yet.
     */
    public WidgetPicker getWidgetPicker() {
        int ordinal = pages.getCurrentItem().ordinal();
        if (ordinal != 1) {
            if (ordinal == 2) {
                AllAppsFragment allAppsPage = pages.getAllAppsPage();
                if (allAppsPage != null) {
                    return allAppsPage.appsPermHelper;
                }
            }
        } else {
            HomeScreenFragment homeScreen = pages.getHomeScreen();
            if (homeScreen != null) {
                return homeScreen.homeScreenHelper;
            }
        }
        return null;
    }

    /**
     * Builds the widget list once and returns the cached list afterwards. A rebuild replaces the
     * widget host, clears widgetViewMap, starts HostRestarter on its own thread, empties every
     * app's shortcuts list (which holds that app's widgets here) and scans the installed
     * providers. A provider is kept when it is a home-screen widget with a non-empty package whose
     * owning app HomeScreenManager.findItem returns.
     */
    public ArrayList<AppHostItem> loadWidgets() {
        getLauncherSettings();
        // userSerial is only passed through to findItem for the owning-app lookup.
        long updateTime = launcherSettings.userSerial;
        if (widgetInfoList == null) {
            HomeScreenManager manager = HomeScreenManager.getInstance();
            AppWidgetHost oldHost = appWidgetHost;
            if (oldHost != null) {
                try {
                    oldHost.deleteHost();
                } catch (Exception e) {
                    FirebaseAnalytics analytics = Analytics.analytics;
                }
                appWidgetHost = null;
            }
            // Each rebuild creates a fresh host with id 529 after deleteHost has released the old
            // one; an exception from deleteHost is ignored.
            appWidgetHost = new WidgetHost(this, 529);
            lastWidget = null;
            widgetViewMap = new HashMap<>();
            WidgetHost host = appWidgetHost;
            if (host != null) {
                synchronized (host) {
                    Thread thread = new Thread(new HostRestarter(this));
                    try {
                        thread.start();
                    } catch (Exception e) {
                        Analytics.logIntEvent("mirolix_fatal_error", "error_code", 15);
                    }
                }
            }
            HashMap seenWidgets = new HashMap<>();
            PackageManager packageManager = getPackageManager();
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
            manager.getClass();
            ArrayList<LauncherEntity> allApps = HomeScreenManager.items;
            // Every app's shortcuts list is reset first, so widgets from an earlier scan do not
            // stay attached to apps.
            if (allApps != null && allApps.size() > 0) {
                int size = HomeScreenManager.items.size();
                for (int i = 0; i < size; i++) {
                    LauncherEntity app = HomeScreenManager.items.get(i);
                    if (app != null) {
                        app.shortcuts = null;
                    }
                }
            }
            ArrayList items = new ArrayList<>();
            for (AppWidgetProviderInfo info : widgetManager.getInstalledProviders()) {
                String packageName = info.provider.getPackageName();
                String className = info.provider.getClassName();
                int widgetCategory = info.widgetCategory;
                int homeScreenWidget = 1;
                // Bit 1 of widgetCategory is AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN;
                // providers without it are skipped.
                if ((widgetCategory & 1) != 1) {
                    homeScreenWidget = 0;
                }
                if (homeScreenWidget != 0) {
                    if (TextUtils.isEmpty(packageName)) {
                        continue;
                    }
                    LauncherEntity app = manager.findItem(packageName, className, false, updateTime);
                    if (app != null) {
                        String lowerPackage = packageName.toLowerCase();
                        // Duplicates are detected by lowercased package plus lowercased label,
                        // e.g. com.example.weather:forecast; a second provider of that package
                        // labelled FORECAST is dropped even if its class differs.
                        String widgetKey = new StringBuilder(lowerPackage).append(":").append(info.label.toLowerCase()).toString();
                        if (!seenWidgets.containsKey(widgetKey)) {
                            AppHostItem item = new AppHostItem(info, app, packageManager);
                            items.add(item);
                            // Appending is synchronized on the app's list, and a failure is logged
                            // with code 37 without stopping the scan.
                            if (app.shortcuts == null) {
                                app.shortcuts = new ArrayList<>();
                            }
                            ArrayList<AppHostItem> appWidgets = app.shortcuts;
                            if (appWidgets != null) {
                                synchronized (appWidgets) {
                                    try {
                                        app.shortcuts.add(item);
                                    } catch (Exception e) {
                                        Analytics.logIntEvent("mirolix_fatal_error", "error_code", 37);
                                    }
                                }
                            }
                            seenWidgets.put(widgetKey, Boolean.TRUE);
                        }
                        continue;
                    }
                }
            }
            // An empty result is cached as an empty list, so no rescan happens until the cache is
            // set to null again.
            if (items.size() > 0) {
                Collections.sort(items, AppHostItem.titleComparator);
            }
            widgetInfoList = items;
        }
        return widgetInfoList;
    }

    /**
     * Closes the per-entity action panel: the container returns to 0,0 and becomes INVISIBLE, its
     * action list loses its adapter, and the entity view stored as its tag loses its outline. A
     * tag that is not an EntityItemView is treated as no tag. An open widget overlay is closed as
     * well.
     */
    public void dismissOpenPanel() {
        RelativeLayout layout = entityTouchContainer;
        if (layout != null) {
            layout.setX(0.0F);
            entityTouchContainer.setY(0.0F);
            entityTouchContainer.setVisibility(View.INVISIBLE);
            EntityItemView tag;
            try {
                tag = (EntityItemView) entityTouchContainer.getTag();
            } catch (Exception e) {
                tag = null;
            }
            entityTouchAdapter = null;
            RecyclerView list = entityActionList;
            if (list != null) {
                list.setAdapter(null);
            }
            if (tag != null) {
                tag.setOutlineVisible(false);
            }
        }
        if (isWidgetOverlayVisible()) {
            hideWidget(null);
        }
    }

    /**
     * Starts the file observer on a background thread only when it is not running and storage
     * permission is granted; a failure to start the thread is logged with code 25.
     */
    public final void startFileObserver() {
        if (!DelaFileObserver.running && PermissionUtils.hasStoragePermission(this)) {
            Thread thread = new Thread(new FileObserverStartTask(this));
            try {
                thread.start();
            } catch (Exception e) {
                Analytics.logIntEvent("mirolix_fatal_error", "error_code", 25);
            }
        }
        // Reads the static instance right away, possibly before the thread has set it; a null here
        // makes the next onResume try again.
        fileObserver = DelaFileObserver.instance;
    }

    /**
     * True when the action panel is VISIBLE or, failing that, when either list page is in
     * selection mode; onBackPressed uses it to decide whether back closes a panel.
     */
    public boolean isDragPanelOpen() {
        RelativeLayout layout = entityTouchContainer;
        boolean visible = false;
        if (layout != null && layout.getVisibility() == 0) {
            visible = true;
        }
        return !visible ? isSelectionActive() : visible;
    }

    /**
     * Decides whether a folder's name in the top bar opens the editor. Ordinals 10 and 21 are
     * always editable. Ordinals 4 and 18 (a single group or folder) are editable unless their
     * folder record is hidden and not the hidden bucket folder (kind 6), the records that
     * BottomActionClickListener does not open. Everything else, including a null folder, is not.
     */
    public final boolean isFolderEditable(LabelledEntry folderInfo) {
        boolean editable = true;
        if (folderInfo != null) {
            int ordinal = folderInfo.kind.ordinal();
            if (ordinal != 4) {
                if (ordinal == 10) {
                    return editable;
                }
                if (ordinal != 18) {
                    if (ordinal != 21) {
                        return false;
                    }
                    return editable;
                }
            }
            app.browser.AppEntry appEntry = folderInfo.target;
            if (appEntry != null) {
                if (!appEntry.isAlwaysVisible()) {
                    return editable;
                }
                return appEntry.isFolder();
            }
        }
        return false;
    }

    /**
     * Posts a ContactsReloadRunnable for the contacts page on the UI thread of
     * HomeScreenManager.activity; it does nothing when pages, the contacts page or that activity
     * is missing. setContactsLoading calls it while ContactManager is not initialized.
     */
    public void reloadContacts() {
        DelaPages pages = this.pages;
        if (pages != null) {
            ContactsFragment contactsPage = pages.getContactsPage();
            if (contactsPage != null) {
                DelaMain main = HomeScreenManager.activity;
                if (main != null) {
                    main.runOnUiThread(new ContactsReloadRunnable(contactsPage, main));
                }
            }
        }
    }

    /**
     * Every touch goes to the scale detector before normal dispatch, so pinches are seen even over
     * views that consume touches; the event itself is always dispatched as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        ScaleGestureDetector detector = scaleDetector;
        if (detector != null) {
            detector.onTouchEvent(event);
            // A pinch-in gesture opens the widget picker
            if ((scaleListener.scale < 1.0F ? 1 : 0) != 0) {
                ColumnValues.PageType currentItem = pages.getCurrentItem();
                WidgetPicker picker = getWidgetPicker();
                if (picker != null && !picker.isPickerVisible()) {
                    picker.setPickerVisible(true);
                    // The current page is captured before the 80 ms delay; a picker only exists on
                    // home and all apps, since getWidgetPicker returns null on other pages.
                    pages.postDelayed(new HomeScreenRunnable(this, currentItem), 80L);
                }
                // The scale is reset whether or not a picker opened, so one pinch-in counts once.
                scaleListener.scale = 1.0F;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Posts a CallLogRefreshTask on the registered activity's UI thread when the contacts page and
     * its call-log tab exist, passing reload through; the request-8017 result calls it with false.
     */
    public void refreshCallLog(boolean reload) {
        DelaPages pages = this.pages;
        if (pages != null) {
            ContactsFragment contactsPage = pages.getContactsPage();
            if (contactsPage != null) {
                Activity main = HomeScreenManager.activity;
                CallSmsPagerAdapter logPager = contactsPage.pagerAdapter;
                if (logPager != null) {
                    CallLogFragment callLog = logPager.getContactsFragment();
                    if (callLog != null) {
                        main.runOnUiThread(new CallLogRefreshTask(contactsPage, callLog, reload));
                    }
                }
            }
        }
    }

    /**
     * Posts a ListRefreshAfterTask for the SMS tab on the registered activity's UI thread, passing
     * reload through; the request-8017 result calls it with true.
     */
    public void refreshSmsLog(boolean reload) {
        DelaPages pages = this.pages;
        if (pages != null) {
            ContactsFragment contactsPage = pages.getContactsPage();
            if (contactsPage != null) {
                Activity main = HomeScreenManager.activity;
                CallSmsPagerAdapter logPager = contactsPage.pagerAdapter;
                if (logPager != null) {
                    ContactsSmsLogFragment smsLog = logPager.getSmsFragment();
                    main.runOnUiThread(new ListRefreshAfterTask(contactsPage, smsLog, reload));
                }
            }
        }
    }

    /**
     * Rescans widget providers while keeping the selected widgets: selected items are saved,
     * others are detached from their app, every app's widget list is dropped, the cache is
     * rebuilt, and each saved item is matched to its app again by provider package and class,
     * reselected there by label, and finally rebindEnabledWidgets binds the selection.
     */
    public void reloadWidgets() {
        ArrayList enabledItems = new ArrayList<>();
        getLauncherSettings();
        long updateTime = launcherSettings.userSerial;
        if (widgetInfoList != null) {
            for (int i = 0; i < widgetInfoList.size(); i++) {
                AppHostItem item = widgetInfoList.get(i);
                if (item != null) {
                    LauncherEntity entity = item.entity;
                    if (item.selected) {
                        enabledItems.add(item);
                    } else {
                        item.entity = null;
                    }
                    if (entity != null) {
                        entity.shortcuts = null;
                    }
                }
            }
        }
        // Setting the cache to null makes loadWidgets rescan the providers.
        widgetInfoList = null;
        loadWidgets();
        enabledItems.size();
        if (enabledItems.size() > 0) {
            HomeScreenManager manager = HomeScreenManager.getInstance();
            for (int i = 0; i < enabledItems.size(); i++) {
                AppHostItem item = (AppHostItem) enabledItems.get(i);
                AppWidgetProviderInfo info = item.providerInfo;
                // The entity is looked up again, because loadWidgets reset every app's widgets.
                LauncherEntity entity = manager.findItem(info.provider.getPackageName(), info.provider.getClassName(), false, updateTime);
                if (entity != null) {
                    // The label is passed to entity.selectChoice, and the saved item then points
                    // at the freshly found entity.
                    entity.selectChoice(item.getLabel());
                    item.entity = entity;
                }
            }
            rebindEnabledWidgets();
        }
    }

    /**
     * Detaches item's preview host view from widgetFrame and widgetViewMap and hides it;
     * item.preview stays null until something sets it again. Failures are logged with code 64.
     */
    public void removeWidgetView(AppHostItem item) {
        try {
            AppWidgetHostView hostView = item.preview;
            if (hostView != null) {
                widgetFrame.removeView(hostView);
                widgetViewMap.remove(hostView);
                hostView.setVisibility(View.GONE);
                item.preview = null;
            }
        } catch (Exception e) {
            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 64);
        }
    }

    /**
     * Closes the widget overlay: undims the pages, hides the root, the frame and the active host
     * view, cancels auto-advance and clears lastWidget. With an entry, its selected widget's
     * preview is also removed from the frame; with null, as from onBackPressed and
     * dismissOpenPanel, previews stay attached but hidden.
     */
    public void hideWidget(LauncherEntity entry) {
        setPagesOverlay(false);
        widgetRootLayout.setVisibility(View.GONE);
        widgetFrame.setVisibility(View.GONE);
        AppWidgetHostView view = activeWidgetView;
        if (view != null) {
            view.setVisibility(View.GONE);
            activeWidgetView = null;
        }
        if (entry != null) {
            AppHostItem item = entry.getSelectedChoice();
            if (item != null) {
                removeWidgetView(item);
                AppWidgetHostView hostView = item.preview;
                if (hostView != null) {
                    hostView.setVisibility(View.GONE);
                }
            }
        }
        widgetRootLayout.setOnTouchListener(null);
        Runnable runnable = autoAdvanceRunnable;
        if (runnable != null) {
            pages.removeCallbacks(runnable);
            autoAdvanceRunnable = null;
        }
        lastWidget = null;
    }

    /**
     * Shows entry's selected widget in the overlay and returns true when its preview host view
     * could be shown. A host view is created for the widget id, item.preview is re-attached to
     * widgetFrame at item.minWidth by item.minHeight pixels and auto-advancing widgets are
     * registered; then root, frame and view become visible and the host starts listening. A null
     * preview removes the widget through the picker and undims the pages. lastWidget is set to the
     * item in every case.
     */
    public boolean showWidget(LauncherEntity entry) {
        ViewUtils.hideKeyboard(this.launcherSearch.queryTextBox);
        AppHostItem item = entry.getSelectedChoice();
        boolean shown = false;
        if (item != null) {
            setPagesOverlay(true);
            AppWidgetProviderInfo info = item.providerInfo;
            int appWidgetId = item.appWidgetId;
            WidgetHostView hostView = null;
            if (info != null) {
                AppWidgetHostView createdView;
                try {
                    // A failing createView marks the item unselected, and the preview setup below
                    // is skipped when no view was created.
                    createdView = appWidgetHost.createView(widgetRootLayout.getContext(), appWidgetId, info);
                } catch (Exception e) {
                    item.selected = false;
                    createdView = null;
                }
                if (createdView != null) {
                    createdView.setAppWidget(appWidgetId, info);
                    // The setup below works on item.preview, which is first removed from any old
                    // parent, since a view can have only one parent.
                    WidgetHostView itemView = item.preview;
                    if (itemView != null) {
                        if (itemView.getParent() != null) {
                            try {
                                ((ViewGroup) itemView.getParent()).removeView(itemView);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            Bundle options = new Bundle();
                            int widthDp = ViewUtils.pxToDp(item.minWidth, this);
                            int heightDp = ViewUtils.pxToDp(item.minHeight, this);
                            // updateAppWidgetSize takes dp, so the pixel sizes from
                            // showWidgetPreview are converted first; the same width and height
                            // serve as both minimum and maximum.
                            itemView.updateAppWidgetSize(options, widthDp, heightDp, widthDp, heightDp);
                        } catch (Exception e) {
                            FirebaseAnalytics analytics2 = Analytics.analytics;
                        }
                        itemView.setTag(item);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
                        params.addRule(20, 0);
                        try {
                            widgetFrame.addView(itemView, params);
                            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                            layoutParams.width = item.minWidth;
                            layoutParams.height = item.minHeight;
                            itemView.setLayoutParams(layoutParams);
                            // The view is attached hidden here and made visible further down once
                            // the frame has been sized.
                            itemView.setVisibility(View.GONE);
                            widgetFrame.setVisibility(View.GONE);
                            widgetRootLayout.setVisibility(View.GONE);
                        } catch (Exception e) {
                            FirebaseAnalytics analytics2 = Analytics.analytics;
                        }
                        AppWidgetHostView advanceHost = item.preview;
                        AppWidgetProviderInfo advanceInfo = item.providerInfo;
                        if (advanceHost != null) {
                            int autoAdvanceViewId = advanceInfo.autoAdvanceViewId;
                            // -1 counts as no auto-advance view. Only an Advanceable view is
                            // registered in widgetViewMap and told that the host will advance it,
                            // which is what lets advanceWidget find it.
                            if ((autoAdvanceViewId != -1 ? 1 : 0) != 0) {
                                View advanceView = advanceHost.findViewById(autoAdvanceViewId);
                                if (advanceView instanceof Advanceable) {
                                    ((HashMap) widgetViewMap).put(advanceHost, item);
                                    ((Advanceable) advanceView).fyiWillBeAdvancedByHostKThx();
                                }
                            }
                        }
                    }
                }
            }
            // The selected choice is read again after the setup above, and the preview it holds
            // decides which branch runs.
            item = entry.getSelectedChoice();
            Analytics.logEvent("app_widget_view", "app_widget_action", "1");
            if (item != null) {
                hostView = item.preview;
            }
            if (hostView != null) {
                RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) widgetFrame.getLayoutParams();
                ViewGroup.LayoutParams hostParams = hostView.getLayoutParams();
                // The frame and the host view both get the item's computed pixel size, and the
                // view's padding is cleared so the widget fills the frame.
                int width = hostParams.width = item.minWidth;
                int height = hostParams.height = item.minHeight;
                frameParams.width = width;
                frameParams.height = height;
                widgetFrame.setLayoutParams(frameParams);
                hostView.setLayoutParams(hostParams);
                hostView.setPadding(0, 0, 0, 0);
                hostView.requestLayout();
                hostView.setVisibility(View.VISIBLE);
                widgetFrame.setVisibility(View.VISIBLE);
                widgetRootLayout.setVisibility(View.VISIBLE);
                // Bring-to-front order: root, frame, host view, then, after advanceWidget, the
                // button container and both action texts, so the buttons stay above the widget.
                widgetRootLayout.bringToFront();
                widgetFrame.bringToFront();
                hostView.bringToFront();
                widgetRootLayout.requestLayout();
                activeWidgetView = hostView;
                advanceWidget();
                widgetButtonContainer.bringToFront();
                openAppText.bringToFront();
                disableWidgetText.bringToFront();
                // A touch reaching the overlay root closes the widget through hideWidget(entry),
                // which also removes its preview.
                widgetRootLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        DelaMain.this.hideWidget(entry);
                        return true;
                    }
                });
                // startListening lets the host receive provider updates while the widget is shown.
                appWidgetHost.startListening();
                shown = true;
            } else {
                // Without a preview the widget is removed from the page's picker and the dimming
                // set above is undone.
                WidgetPicker picker = getWidgetPicker();
                if (picker != null && item != null) {
                    picker.removeWidget(item, false);
                }
                setPagesOverlay(false);
            }
        }
        lastWidget = item;
        return shown;
    }

    /**
     * Ends a drag. dragInProgress is cleared first because setSearchBarVisible ignores calls while
     * it is set. The drag layer views of each page, the three fragments and the top bar are then
     * restored; only the flag changes when pages or the drag layer is missing.
     */
    @Override
    public void onDragEnd() {
        dragInProgress = false;
        DelaPages pages = this.pages;
        if (pages != null) {
            DelaAppDragLayer appDragLayer = pages.getAppDragLayer();
            if (appDragLayer != null) {
                appDragLayer.setVisibilityForNonDrag(ColumnValues.PageType.Home);
                appDragLayer.setVisibilityForNonDrag(ColumnValues.PageType.Contacts);
                appDragLayer.setVisibilityForNonDrag(ColumnValues.PageType.AllApps);
                setSearchBarVisible(true);
                ContactsFragment contactsPage = getContactsPage();
                AllAppsFragment allAppsPage = getAllAppsPage();
                HomeScreenFragment homeScreen = getHomeScreen();
                if (contactsPage != null) {
                    contactsPage.onDragEnd();
                }
                if (allAppsPage != null) {
                    allAppsPage.onDragEnd();
                }
                if (homeScreen != null) {
                    homeScreen.onDragEnd();
                }
                // The pager adapter's own fragment references are handled too: home receives
                // handleDropEnd with the target stored by onDragStart, and the contacts and
                // all-apps fragments get onDragEnd again through these references.
                MainPagerAdapter pagerAdapter = this.pages.pagesHolder;
                HomeScreenFragment home = pagerAdapter.homeFragment;
                ContactsFragment contacts = pagerAdapter.contactsFragment;
                AllAppsFragment allApps = pagerAdapter.allAppsFragment;
                if (home != null) {
                    home.handleDropEnd(home.dragTargetInfo);
                }
                if (contacts != null) {
                    contacts.onDragEnd();
                }
                if (allApps != null) {
                    allApps.onDragEnd();
                }
                updateTopBar(this.pages.getCurrentItem());
            }
        }
    }

    /**
     * Routes activity results by request code with labeled blocks: 8004 to 8006 go to the pending
     * GroupFolderEditor, 8016 adds a configured widget, 8017 rebinds notifications and refreshes
     * the logs, 8019 retries the recent-apps refresh, 8022 acts on a validated pin, 8023 clears a
     * pin, 8021 and 8028 store a new pin, and 8014 handles the widget bind permission. Breaking
     * out of failure shows the toast chosen through resources and messageId.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        ContactsFragment contactsPage = getContactsPage();
        AllAppsFragment allAppsPage = getAllAppsPage();
        super.onActivityResult(requestCode, resultCode, intent);
        // index is shared by the pin loops below; each result runs at most one of them, so each
        // loop starts from 0.
        int index = 0;
        int positive = 1;
        byte[] encryptedPin = null;
        result: {
            if (requestCode != 8014) {
                Resources resources;
                int messageId;
                failure: {
                    if (requestCode != 8028) {
                        // Breaking out of requestSwitch, which only case 8021 does, falls through
                        // to the new-pin code after this if, the same path 8028 takes; break
                        // result skips to the end.
                        requestSwitch: switch (requestCode) {
                            case 8004:
                                if (resultCode == RESULT_OK && intent != null) {
                                    // Both editors receive the result when both pending flags are
                                    // set.
                                    if (contactsPending && contactsPage != null) {
                                        GroupFolderEditor contactsEditor = contactsPage.folderEditor;
                                        if (contactsEditor != null) {
                                            contactsEditor.handlePickResult(intent);
                                        }
                                    }
                                    if (allAppsPending && allAppsPage != null) {
                                        GroupFolderEditor appsEditor = allAppsPage.searchPanel;
                                        if (appsEditor != null) {
                                            appsEditor.handlePickResult(intent);
                                        }
                                    }
                                }
                                break result;
                            case 8005:
                                if (resultCode == RESULT_OK && intent != null) {
                                    if (contactsPending && contactsPage != null) {
                                        GroupFolderEditor contactsEditor = contactsPage.folderEditor;
                                        if (contactsEditor != null) {
                                            contactsEditor.handleEditResult(intent);
                                        }
                                    }
                                    if (allAppsPending && allAppsPage != null) {
                                        GroupFolderEditor appsEditor = allAppsPage.searchPanel;
                                        if (appsEditor != null) {
                                            appsEditor.handleEditResult(intent);
                                        }
                                    }
                                }
                                break result;
                            case 8006:
                                if (resultCode == RESULT_OK && intent != null) {
                                    if (contactsPending && contactsPage != null) {
                                        GroupFolderEditor contactsEditor = contactsPage.folderEditor;
                                        if (contactsEditor != null) {
                                            contactsEditor.permissionCallback.onGranted();
                                        }
                                    }
                                    if (allAppsPending && allAppsPage != null) {
                                        GroupFolderEditor appsEditor = allAppsPage.searchPanel;
                                        if (appsEditor != null) {
                                            appsEditor.permissionCallback.onGranted();
                                        }
                                    }
                                }
                                break result;
                            default:
                                switch (requestCode) {
                                    case 8016:
                                        // A non-OK 8016 result leaves pendingWidgetBind set; an OK
                                        // one hands it to the current page's picker to select and
                                        // add, then clears it.
                                        if (resultCode == RESULT_OK) {
                                            if (resultCode == RESULT_OK) {
                                                AppHostItem pending = this.pendingWidgetBind;
                                                if (pending != null) {
                                                    WidgetPicker picker = getWidgetPicker();
                                                    if (picker != null) {
                                                        picker.selectWidget(pending, false, true);
                                                        picker.addWidget(pending);
                                                    }
                                                }
                                            }
                                            this.pendingWidgetBind = null;
                                        }
                                        break;
                                    case 8017:
                                        // When the DeviceUtils device check passes, the auto-start
                                        // dialog is shown first; then the notification listener is
                                        // rebound and both logs are refreshed, the SMS log with a
                                        // full reload.
                                        if (DeviceUtils.isXiaomi()) {
                                            HomeUtils.showAutoStartDialog(this);
                                        }
                                        rebindNotificationListener();
                                        refreshCallLog(false);
                                        refreshSmsLog(true);
                                        break;
                                    case 8018:
                                        break;
                                    case 8019:
                                        {
                                            // With pendingRefresh set and at least one recent app,
                                            // the all-apps page reloads usage stats; if that page
                                            // is missing, the flag stays set for onResume.
                                            // Otherwise pendingRefresh is cleared 30 s later.
                                            if (pendingRefresh && (RecentAppsLoader.loadRecentApps(this).size() <= 0 ? 0 : positive) != 0) {
                                                if (allAppsPage != null) {
                                                    pendingRefresh = false;
                                                    allAppsPage.reloadUsageStats();
                                                    allAppsPage.refresh();
                                                }
                                                break;
                                            }
                                            pages.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    DelaMain.this.pendingRefresh = false;
                                                }
                                            }, 30000L);
                                            break;
                                        }
                                    default:
                                        switch (requestCode) {
                                            case 8021:
                                                break requestSwitch;
                                            case 8022:
                                                if (resultCode == RESULT_OK && intent != null) {
                                                    // The validated action is mapped through
                                                    // EntityTypes: ordinals 1 and 3 move the first
                                                    // selected entity into pendingFolderList, 2, 4, 9
                                                    // and 10 open the list of that entity's folder, 5,
                                                    // 6, 11 and 15 launch the entity, and 7, 8, 12 and
                                                    // 16 only run the pending action. The launch cases
                                                    // leave just this switch, so they also run the
                                                    // pending action below.
                                                    switch (EntityTypes.ordinal(EntityTypes.fromValue(intent.getIntExtra("DPinValidateAction", 0)))) {
                                                        case 1:
                                                        case 3:
                                                            if (pendingFolderList != null) {
                                                                ArrayList<LauncherEntity> list = selectedEntities;
                                                                if (list != null && list.size() > 0) {
                                                                    LauncherEntity entity = selectedEntities.get(0);
                                                                    pendingFolderList.moveEntity(entity);
                                                                    exitSelectionModes();
                                                                }
                                                            }
                                                            break result;
                                                        case 2:
                                                        case 4:
                                                        case 9:
                                                        case 10:
                                                            if (pendingFolderList != null) {
                                                                ArrayList<LauncherEntity> list = selectedEntities;
                                                                if (list != null && list.size() > 0) {
                                                                    LabelledEntry folderInfo = selectedEntities.get(0).labelledEntry;
                                                                    showEntityList(true, pendingFolderList, folderInfo);
                                                                }
                                                            }
                                                            break result;
                                                        case 5:
                                                        case 6:
                                                        case 11:
                                                        case 15:
                                                            {
                                                                ArrayList<LauncherEntity> list = selectedEntities;
                                                                if (list != null && list.size() > 0) {
                                                                    LauncherEntity entity = selectedEntities.get(0);
                                                                    // The launch uses the entity's own intent, then
                                                                    // schedules a refresh of the entity with its dirty
                                                                    // flag.
                                                                    HomeFlags.startActivitySafely(this, entity.createLaunchIntent());
                                                                    HomeUtils.scheduleEntityRefresh(this, entity, entity, entity.dirty);
                                                                }
                                                                break;
                                                            }
                                                        case 7:
                                                        case 8:
                                                        case 12:
                                                        case 16:
                                                            break;
                                                        default:
                                                            break result;
                                                    }
                                                    // pendingEntities[0] runs for selectedEntities[0]
                                                    // only when both lists are non-empty.
                                                    ArrayList<LauncherEntity> list = selectedEntities;
                                                    if (list != null && pendingEntities != null && list.size() > 0 && pendingEntities.size() > 0) {
                                                        LauncherEntity entity = selectedEntities.get(0);
                                                        EntityActions.runContactAction(pendingEntities.get(0), entity, entityTouchAdapter);
                                                    }
                                                }
                                                break;
                                            case 8023:
                                                if (resultCode == RESULT_OK && intent != null) {
                                                    // clearFlag 1 removes the pin and clearFlag 2
                                                    // removes it and starts creating a new one; any
                                                    // other flag, or entity type 1, shows the
                                                    // clear-failure toast.
                                                    int clearFlag = intent.getIntExtra("DPinEditClearFlag", 0);
                                                    int entityType = EntityTypes.fromValue(intent.getIntExtra("DPinEntityType", 5));
                                                    if (entityType == 1 || clearFlag != 2 && clearFlag != 1) {
                                                        resources = getResources();
                                                        messageId = com.mirolix.launcher.R.string.dela_launcher_clear_pin_fail_msg;
                                                        break failure;
                                                    }
                                                    ContactsFragment contacts = getContactsPage();
                                                    AllAppsFragment allApps = getAllAppsPage();
                                                    HomeScreenFragment home = getHomeScreen();
                                                    // Nothing is cleared and no toast appears unless all
                                                    // three page fragments exist.
                                                    if (allApps != null && contacts != null && home != null) {
                                                        switch (EntityTypes.ordinal(entityType)) {
                                                            case 5:
                                                            case 6:
                                                            case 11:
                                                            case 15:
                                                                {
                                                                    ArrayList<LauncherEntity> list = selectedEntities;
                                                                    // setCustomIcon(null) drops the stored pin on every
                                                                    // selected entity before the list is refreshed
                                                                    // asynchronously.
                                                                    if (clearFlag == 1) {
                                                                        if (list != null && list.size() > 0) {
                                                                            for (; index < list.size(); index++) {
                                                                                list.get(index).setCustomIcon(null);
                                                                            }
                                                                            ActionState.refreshAsync(HomeScreenManager.activity, list);
                                                                        }
                                                                        break;
                                                                    }
                                                                    // Flag 2 hands the list to the registered activity
                                                                    // and starts PIN creation with request 8021, whose
                                                                    // result reaches the new-pin code further down.
                                                                    if (clearFlag == 2) {
                                                                        DelaMain main = HomeScreenManager.activity;
                                                                        main.selectedEntities = list;
                                                                        main.pendingFolderList = null;
                                                                        main.pendingEntities = null;
                                                                        HomeUtils.startPinCreate(main, 17, 8021);
                                                                    }
                                                                    break;
                                                                }
                                                            case 7:
                                                            case 8:
                                                            case 12:
                                                            case 16:
                                                                {
                                                                    ArrayList<LauncherEntity> list = selectedEntities;
                                                                    if (clearFlag == 1) {
                                                                        if (list != null && list.size() > 0) {
                                                                            for (; index < list.size(); index++) {
                                                                                list.get(index).setCustomIcon(null);
                                                                            }
                                                                            ActionState.refreshAsync(HomeScreenManager.activity, list);
                                                                        }
                                                                        break;
                                                                    }
                                                                    if (clearFlag == 2) {
                                                                        DelaMain main = HomeScreenManager.activity;
                                                                        main.selectedEntities = list;
                                                                        main.pendingFolderList = null;
                                                                        main.pendingEntities = null;
                                                                        HomeUtils.startPinCreate(main, 17, 8021);
                                                                    }
                                                                    break;
                                                                }
                                                            case 13:
                                                            case 17:
                                                            case 20:
                                                                {
                                                                    ArrayList<LauncherEntity> list = selectedEntities;
                                                                    allApps.searchPanel.clearPin(clearFlag, list);
                                                                    break;
                                                                }
                                                            case 14:
                                                            case 18:
                                                            case 19:
                                                                {
                                                                    ArrayList<LauncherEntity> list = selectedEntities;
                                                                    contacts.folderEditor.clearPin(clearFlag, list);
                                                                    break;
                                                                }
                                                            default:
                                                                break;
                                                        }
                                                        // Only a plain clear shows success here; for flag 2
                                                        // the new-pin result shows its own toast later.
                                                        if (clearFlag == 1) {
                                                            Toast.makeText(this,
                                                                    getResources()
                                                                    .getString(com.mirolix.launcher.R.string.dela_settings_entity_prot_pin_clear_success_msg),
                                                                    1).show();
                                                        }
                                                    }
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                }
                                break result;
                        }
                    }
                    // A new pin was created for the selected entities
                    if (resultCode != RESULT_OK || intent == null) {
                        break result;
                    }
                    // The new pin arrives as the DPinCreate extra and the type as DPinEntityType,
                    // defaulting to 5; type 1 leads to the set-pin failure toast.
                    String pin = intent.getStringExtra("DPinCreate");
                    int entityType = EntityTypes.fromValue(intent.getIntExtra("DPinEntityType", 5));
                    if (entityType != 1) {
                        ContactsFragment contacts = getContactsPage();
                        AllAppsFragment allApps = getAllAppsPage();
                        HomeScreenFragment home = getHomeScreen();
                        if (allApps != null && contacts != null && home != null) {
                            pinTypes: {
                                // Ordinals 13 and 17 hand the pin to the all-apps editor, 14 and
                                // 18 to the contacts editor, 15 and 16 encrypt it onto the
                                // selected entities, and 20 hands it to the all-apps editor and
                                // re-applies the apps folder selection. Cases 16 and 19 leave only
                                // the switch, so they also run the contacts-folder code after it.
                                switch (EntityTypes.ordinal(entityType)) {
                                    case 13:
                                    case 17:
                                        {
                                            ArrayList<LauncherEntity> list = selectedEntities;
                                            GroupFolderEditor appsEditor = allApps.searchPanel;
                                            if (appsEditor != null) {
                                                appsEditor.setPin(list, pin);
                                            }
                                            break pinTypes;
                                        }
                                    case 14:
                                    case 18:
                                        {
                                            ArrayList<LauncherEntity> list = selectedEntities;
                                            GroupFolderEditor contactsEditor = contacts.folderEditor;
                                            if (contactsEditor != null) {
                                                contactsEditor.setPin(list, pin);
                                            }
                                            break pinTypes;
                                        }
                                    case 15:
                                        {
                                            ArrayList<LauncherEntity> list = selectedEntities;
                                            if (list != null && list.size() > 0) {
                                                DelaMain main = HomeScreenManager.activity;
                                                int failed;
                                                try {
                                                    // Entity pins are stored encrypted with AesKeyStore.
                                                    // If encryption fails, nothing is changed or saved.
                                                    encryptedPin = AesKeyStore.encrypt(main, pin.getBytes());
                                                    failed = 0;
                                                } catch (Exception e) {
                                                    failed = 1;
                                                }
                                                // Every selected entity stores the same encrypted
                                                // bytes through setCustomIcon, and the list is then
                                                // refreshed asynchronously.
                                                if (failed == 0) {
                                                    for (; index < list.size(); index++) {
                                                        list.get(index).setCustomIcon(encryptedPin);
                                                    }
                                                    ActionState.refreshAsync(main, list);
                                                }
                                            }
                                            break pinTypes;
                                        }
                                    case 16:
                                        {
                                            ArrayList<LauncherEntity> list = selectedEntities;
                                            if (list != null && list.size() > 0) {
                                                DelaMain main = HomeScreenManager.activity;
                                                int failed;
                                                try {
                                                    encryptedPin = AesKeyStore.encrypt(main, pin.getBytes());
                                                    failed = 0;
                                                } catch (Exception e) {
                                                    failed = 1;
                                                }
                                                if (failed != 0) {
                                                    break;
                                                }
                                                for (; index < list.size(); index++) {
                                                    list.get(index).setCustomIcon(encryptedPin);
                                                }
                                                ActionState.refreshAsync(main, list);
                                            }
                                            break;
                                        }
                                    case 19:
                                        break;
                                    case 20:
                                        {
                                            ArrayList<LauncherEntity> list = selectedEntities;
                                            GroupFolderEditor appsEditor = allApps.searchPanel;
                                            if (appsEditor != null) {
                                                appsEditor.setPin(list, pin);
                                            }
                                            FolderEntityListener folder = HomeScreenManager.appFolders;
                                            if (folder != null) {
                                                DelaMain main = HomeScreenManager.activity;
                                                // setCurrentIndex runs when the folder's
                                                // selectedIndex is below getCount, and the entry at
                                                // that index is moved only when the index also lies
                                                // inside items; selection modes are left before the
                                                // move.
                                                int selected = folder.selectedIndex;
                                                if (selected < folder.getCount()) {
                                                    folder.setCurrentIndex(selected);
                                                    ArrayList<LauncherEntity> entries = folder.items;
                                                    if (entries != null && selected < entries.size()) {
                                                        LauncherEntity entity = entries.get(selected);
                                                        if (entity != null) {
                                                            if (main != null) {
                                                                main.exitSelectionModes();
                                                            }
                                                            folder.moveEntity(entity);
                                                        }
                                                    }
                                                }
                                            }
                                            break pinTypes;
                                        }
                                    default:
                                        break pinTypes;
                                }
                                // Reached by types 16 and 19: the contacts editor stores the pin
                                // and the contact folder at selectedIndex is re-applied the same
                                // way as the apps folder above.
                                ArrayList<LauncherEntity> list = selectedEntities;
                                GroupFolderEditor contactsEditor = contacts.folderEditor;
                                if (contactsEditor != null) {
                                    contactsEditor.setPin(list, pin);
                                }
                                FolderEntityListener folder = HomeScreenManager.contactFolders;
                                if (folder != null) {
                                    int selected = folder.selectedIndex;
                                    if (selected < folder.getCount()) {
                                        folder.setCurrentIndex(selected);
                                        ArrayList<LauncherEntity> entries = folder.items;
                                        if (entries != null && selected < entries.size()) {
                                            LauncherEntity entity = entries.get(selected);
                                            if (entity != null) {
                                                DelaMain main = HomeScreenManager.activity;
                                                if (main != null) {
                                                    main.exitSelectionModes();
                                                }
                                                folder.moveEntity(entity);
                                            }
                                        }
                                    }
                                }
                            }
                            // The success toast follows every type other than 1 once all three
                            // pages exist.
                            Toast.makeText(this,
                                    getResources()
                                    .getString(com.mirolix.launcher.R.string.dela_settings_entity_prot_pin_set_success_msg),
                                    1).show();
                        }
                        break result;
                    }
                    resources = getResources();
                    messageId = com.mirolix.launcher.R.string.dela_launcher_set_pin_fail_msg;
                }
                // Shared failure toast for pin clearing and pin setting, with the message chosen
                // before breaking out of failure.
                Toast.makeText(this, resources.getString(messageId), 1).show();
            } else if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
                // Result of the widget bind permission request
                AppHostItem pending = this.pendingWidgetBind;
                // A canceled result is handled the same way as OK. A provider with a configure
                // activity that was not yet configured is sent to it with request 8016, keeping
                // pendingWidgetBind for that result; otherwise the picker selects and adds the
                // widget right away.
                if (pending != null) {
                    if (pending.appWidgetId == -1) {
                        pending.appWidgetId = appWidgetHost.allocateAppWidgetId();
                    }
                    WidgetPicker picker = getWidgetPicker();
                    if (pending.providerInfo.configure != null && !pending.configured) {
                        String message = getResources()
                                .getString(com.mirolix.launcher.R.string.delamain_app_host_unable_to_configure_widget);
                        Intent configureIntent = new Intent("android.appwidget.action.APPWIDGET_CONFIGURE");
                        configureIntent.setComponent(pending.providerInfo.configure);
                        configureIntent.putExtra("appWidgetId", pending.appWidgetId);
                        try {
                            startActivityForResult(configureIntent, 8016);
                        } catch (ActivityNotFoundException | SecurityException e) {
                            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                        }
                        pending.configured = true;
                    } else {
                        if (picker != null) {
                            picker.selectWidget(pending, false, true);
                            picker.addWidget(pending);
                        }
                        this.pendingWidgetBind = null;
                    }
                }
            }
        }
    }

    /**
     * Back never reaches super.onBackPressed, so it never leaves the launcher. Pin context is
     * cleared first, then one layer is closed per press in this order: widget overlay, widget
     * picker, folder list, action panel or selection, all-apps overlay, search query, and finally
     * search collapse.
     */
    @Override
    public void onBackPressed() {
        ColumnValues.PageType currentItem = pages.getCurrentItem();
        AllAppsFragment allAppsPage = pages.getAllAppsPage();
        ContactsFragment contactsPage = pages.getContactsPage();
        ViewUtils.hideKeyboard(this.launcherSearch.queryTextBox);
        clearPendingPin();
        if (isWidgetOverlayVisible()) {
            hideWidget(null);
        } else if (isWidgetPickerVisible()) {
            collapseWidgetPicker();
        } else {
            boolean folderVisible = isEntityListVisible();
            int handled = 0;
            if (folderVisible) {
                showEntityList(false, null, null);
            } else if (isDragPanelOpen()) {
                // With a panel open, the contacts (0) or all-apps (2) page first ends its
                // selection, then clears a visible non-empty search; only when neither applied is
                // the panel dismissed and selection ended on both pages. On home, handled stays 0,
                // so back goes straight to dismissal.
                int ordinal = currentItem.ordinal();
                if (ordinal != 0) {
                    if (ordinal == 2) {
                        if (allAppsPage.isSelecting()) {
                            allAppsPage.exitSelection();
                            handled = 1;
                        } else {
                            EntityListController searchBox = allAppsPage.suggestionPanel;
                            if (searchBox != null && searchBox.isListVisible() ? !TextUtils.isEmpty(allAppsPage.suggestionPanel.searchBox.getText()) : false) {
                                EntityListController activeSearchBox = allAppsPage.suggestionPanel;
                                if (activeSearchBox != null && activeSearchBox.queryListener != null) {
                                    // The text is emptied and the query listener is told about the
                                    // empty query.
                                    activeSearchBox.searchBox.setText("");
                                    activeSearchBox.queryListener.onQueryChanged("");
                                }
                                handled = 1;
                            }
                        }
                    }
                } else if (contactsPage.isSelecting()) {
                    contactsPage.exitSelection();
                    handled = 1;
                } else {
                    EntityListController searchBox = contactsPage.listController;
                    if (searchBox != null && searchBox.isListVisible() ? !TextUtils.isEmpty(contactsPage.listController.searchBox.getText()) : false) {
                        EntityListController activeSearchBox = contactsPage.listController;
                        if (activeSearchBox != null && activeSearchBox.queryListener != null) {
                            activeSearchBox.searchBox.setText("");
                            activeSearchBox.queryListener.onQueryChanged("");
                        }
                        handled = 1;
                    }
                }
                if (handled == 0) {
                    dismissOpenPanel();
                    exitSelectionModes();
                }
            } else if (currentItem == ColumnValues.PageType.AllApps && (allAppsPage.overlayView.getVisibility() == 0 ? 1 : handled) != 0) {
                allAppsPage.overlayView.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(this.launcherSearch.getQueryString())) {
                this.launcherSearch.closeSearch(true);
            } else {
                RelativeLayout preSearch = this.preSearchView;
                if (preSearch != null) {
                    preSearch.getVisibility();
                }
                this.launcherSearch.collapseSearch();
            }
        }
    }

    /**
     * Sets up the launcher. On first run it resets the preferences on a thread, starts
     * DelaFirstRunActivity and finishes. A saved-state bundle restarts the activity fresh instead
     * of restoring it. Otherwise it finds the views, builds the pager and the drag layer sizes,
     * registers receivers and observers, and does the one-time work guarded by initialized, ending
     * with delayed refresh and package-listener tasks.
     */
    @Override
    public void onCreate(Bundle bundle) {
        ColumnValues.PageType homePage = ColumnValues.PageType.Home;
        getLauncherSettings();
        super.onCreate(bundle);
        ViewConfiguration.get(this);
        setContentView(com.mirolix.launcher.R.layout.activity_delamain);
        String prefsName = PrefsUtils.prefsName;
        // Is_First_Run defaults to true, so a preferences file without the key is treated as a
        // first run.
        if (getSharedPreferences("MirolixPrefs", 0).getBoolean("Is_First_Run", true)) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Context context = DelaMain.this;
                    String prefsName = PrefsUtils.prefsName;
                    try {
                        // The whole MirolixPrefs file is cleared and the clock defaults are
                        // written again: clock shown, date and time index 0.
                        SharedPreferences.Editor editor = context.getSharedPreferences("MirolixPrefs", 0).edit();
                        editor.clear();
                        editor.commit();
                        PrefsUtils.putBoolean(context, "DSShowClock", true);
                        editor.apply();
                    } catch (Exception e) {
                        Analytics.logIntEvent("mirolix_fatal_error", "error_code", 74);
                    }
                    DelaMain main = DelaMain.this;
                    AppPrefs settings = main.launcherSettings;
                    if (settings != null) {
                        settings.showClock = true;
                        PrefsUtils.putBoolean(main, "DSShowClock", true);
                        DelaMain dateMain = DelaMain.this;
                        dateMain.launcherSettings.clockDateIndex = 0;
                        PrefsUtils.putInt(dateMain, "DSClockDateIndex", 0);
                        DelaMain timeMain = DelaMain.this;
                        timeMain.launcherSettings.clockTimeIndex = 0;
                        PrefsUtils.putInt(timeMain, "DSClockTimeIndex", 0);
                    } else {
                        // Without launcherSettings the clock flag goes through the registered
                        // activity's settings when there is one, and the indexes through
                        // HomeUtils.
                        int utilsState = HomeUtils.state;
                        DelaMain mainActivity = HomeScreenManager.activity;
                        if (mainActivity == null) {
                            PrefsUtils.putBoolean(main, "DSShowClock", true);
                        } else {
                            mainActivity.getLauncherSettings().showClock = true;
                            PrefsUtils.putBoolean(main, "DSShowClock", true);
                        }
                        HomeUtils.setClockDateIndex(DelaMain.this, 0);
                        HomeUtils.setClockTimeIndex(DelaMain.this, 0);
                    }
                }
            });
            try {
                thread.start();
            } catch (Exception e) {
                Analytics.logIntEvent("mirolix_fatal_error", "error_code", 22);
            }
            // The first-run screen replaces this activity; the preference thread may still be
            // running when finish returns.
            startActivity(new Intent(this, DelaFirstRunActivity.class));
            finish();
            return;
        }
        // A non-null bundle means a recreation; restartActivity finishes and starts a fresh
        // instance, so bundle is null from here on.
        if (bundle != null) {
            restartActivity();
            return;
        }
        if (!initialized) {
            updateTextColors(false);
            // -1 never equals a real mode, so the next updateLayoutInsets call rebuilds the grid.
            lastLayoutMode = -1;
            needsReload = false;
        }
        HomeScreenManager.getInstance();
        // onHomeResume is called here only when no activity is registered yet; onResume calls it
        // on every resume.
        if (HomeScreenManager.activity == null) {
            HomeScreenManager.getInstance().onHomeResume(this);
        }
        if (bundle == null) {
            rootContainer = (RelativeLayout) findViewById(com.mirolix.launcher.R.id.dela_main_activity_container);
            this.pages = (DelaPages) findViewById(com.mirolix.launcher.R.id.delamain_pager_layout);
            this.suggestionView = (DelaSuggestionView) findViewById(com.mirolix.launcher.R.id.launcher_suggestions);
            this.preSearchView = (PreSearchView) findViewById(com.mirolix.launcher.R.id.presearch_list_container);
            pinnedApps = (DelaPinnedApps) findViewById(com.mirolix.launcher.R.id.dela_pinned_apps_layout);
            entityTouchContainer = (RelativeLayout) findViewById(com.mirolix.launcher.R.id.dela_launcher_entity_touch_container_layout);
            entityActionList = (RecyclerView) findViewById(com.mirolix.launcher.R.id.dela_launcher_entity_touch_action_list);
            widgetFrame = (RelativeLayout) findViewById(com.mirolix.launcher.R.id.dela_app_host_widget_frame_cntr);
            widgetRootLayout = (RelativeLayout) findViewById(com.mirolix.launcher.R.id.dela_app_host_widget_root_layout);
            widgetButtonContainer = (RelativeLayout) findViewById(com.mirolix.launcher.R.id.dela_app_host_widget_button_cntr);
            openAppText = (TextView) findViewById(com.mirolix.launcher.R.id.delamain_app_host_widget_open_app);
            disableWidgetText = (TextView) findViewById(com.mirolix.launcher.R.id.delamain_app_host_widget_disable_widget);
            singleEntityListRoot = (RelativeLayout) findViewById(com.mirolix.launcher.R.id.delamain_single_gf_entity_list_root_cntr);
            singleEntityListLayout = (RelativeLayout) findViewById(com.mirolix.launcher.R.id.delamain_single_gf_entity_list_layout);
            singleEntityTitle = (TextView) findViewById(com.mirolix.launcher.R.id.delamain_single_gf_entity_list_title_text);
            singleEntityGrid = (DelaEntityView) findViewById(com.mirolix.launcher.R.id.delamain_single_gf_entity_list_grid);
            editActionContainer = (RelativeLayout) findViewById(com.mirolix.launcher.R.id.delamain_single_gf_entity_edit_action_cntr);
            editActionGap = findViewById(com.mirolix.launcher.R.id.delamain_single_gf_entity_edit_action_gap_separator);
            editGfButton = (ImageView) findViewById(com.mirolix.launcher.R.id.delamain_single_gf_entity_edit_gf_button);
            editGfActionText = (TextView) findViewById(com.mirolix.launcher.R.id.delamain_single_gf_entity_edit_gf_edit_action_text);
            searchBoxButtonLayout = (RelativeLayout) findViewById(com.mirolix.launcher.R.id.delamain_searchbox_topbar_button_layout_cntr);
            topbarButtonImage = (ImageView) findViewById(com.mirolix.launcher.R.id.delamain_searchbox_topbar_button_image);
            topbarFolderNameContainer = (RelativeLayout) findViewById(com.mirolix.launcher.R.id.delamain_searchbox_topbar_folder_name_cntr);
            topbarFolderNameText = (TextView) findViewById(com.mirolix.launcher.R.id.delamain_searchbox_topbar_folder_name_text);
            topbarEditGfButton = (ImageView) findViewById(com.mirolix.launcher.R.id.delamain_searchbox_topbar_edit_gf_button);
            PreSearchView preSearch = this.preSearchView;
            // The pre-search list starts hidden, with its separators invisible and the curved
            // bottom background, and its history filters are set once here.
            preSearch.searchHistoryAdapter.updateFilters(true, true, true, false, false, true);
            preSearch.suggestionsShown = false;
            preSearch.suggestionLayout.setBackgroundResource(com.mirolix.launcher.R.drawable.dela_search_box_bottom_curved);
            preSearch.topSeparator.setVisibility(View.INVISIBLE);
            preSearch.bottomSeparator.setVisibility(View.INVISIBLE);
            this.preSearchView.setVisibility(View.GONE);
            this.suggestionView.setPreSearchView(this.preSearchView);
            // DelaConstants.invalidFileNameChars is sorted in place here, once per onCreate.
            Arrays.sort(DelaConstants.invalidFileNameChars);
            this.launcherSearch = LauncherSearch.getInstance();
            // The single-folder list always uses three columns.
            singleEntityGrid.setNumColumns(3);
            this.launcherSearch.bringToFront();
            widgetRootLayout.setVisibility(View.GONE);
            widgetFrame.setVisibility(View.GONE);
            this.launcherSearch.setVisibility(View.VISIBLE);
            pinnedApps.initAdapter();
            setSearchBarVisible(true);
            dragInProgress = false;
            allAppsPending = false;
            contactsPending = false;
            setFolderEditState(false, null, null);
            activeDialog = null;
            showEntityList(false, null, null);
            updateTopBar(homePage);
            if (this.launcherSearch != null && topbarFolderNameContainer != null) {
                // The search bar and the top-bar button sit at the top inset. The folder name's
                // top margin is half of either the inset minus its text height or, when the inset
                // is not larger, half the margin dimension. Example: inset 96 and text height 40
                // give 56, so topMargin 28; inset 30 gives a quarter of the margin dimension.
                int topInset = HomeUtils.getTopInset(this);
                ViewGroup.MarginLayoutParams searchParams = (ViewGroup.MarginLayoutParams) this.launcherSearch.getLayoutParams();
                ViewGroup.MarginLayoutParams folderNameParams = (ViewGroup.MarginLayoutParams) topbarFolderNameContainer.getLayoutParams();
                ViewGroup.MarginLayoutParams buttonParams = (ViewGroup.MarginLayoutParams) searchBoxButtonLayout.getLayoutParams();
                int folderNameHeight = getResources()
                        .getDimensionPixelOffset(com.mirolix.launcher.R.dimen.delamain_top_bar_folder_name_text_height);
                int folderNameMargin = topInset > folderNameHeight ? topInset - folderNameHeight
                        : getResources()
                        .getDimensionPixelOffset(com.mirolix.launcher.R.dimen.delamain_top_bar_folder_name_margin_top)
                        / 2;
                searchParams.topMargin = topInset;
                buttonParams.topMargin = topInset;
                folderNameParams.topMargin = folderNameMargin / 2;
                this.launcherSearch.setLayoutParams(searchParams);
                searchBoxButtonLayout.setLayoutParams(buttonParams);
            }
            dateClockController = new ClockWidget(this, rootContainer);
            // pages is looked up again and filled by inflating the pager layout into it; the
            // fields set here, pager, pageSelector, dragLayer, currentPage, allAppsExpanded and
            // queryStrings, are what the rest of the activity reads.
            DelaPages pages = (DelaPages) findViewById(com.mirolix.launcher.R.id.delamain_pager_layout);
            this.pages = pages;
            Context pagesContext = pages.context;
            LayoutInflater.from(pagesContext).inflate(com.mirolix.launcher.R.layout.fragment_dela_launcher_view_pager, pages);
            pages.pager = (ViewPager) pages.findViewById(com.mirolix.launcher.R.id.view_launcher_view_pager_view_pager);
            pages.pageSelector = new PageIndicatorListener(pages, pages.getContext(), pages);
            pages.dragLayer = (DelaAppDragLayer) pages.findViewById(com.mirolix.launcher.R.id.dela_app_drag_view);
            pages.currentPage = 0;
            pages.allAppsExpanded = false;
            // One query string per page; onNewIntent clears slot 1, the home page's.
            pages.queryStrings = new String[3];
            // An offscreen limit of 3 keeps all three page fragments alive while switching pages.
            pages.pager.setOffscreenPageLimit(3);
            PageIndicatorListener indicator = pages.pageSelector;
            indicator.getClass();
            ImageView contactItem = (ImageView) pages.findViewById(com.mirolix.launcher.R.id.view_launcher_view_pager_contact_item);
            ImageView homeItem = (ImageView) pages.findViewById(com.mirolix.launcher.R.id.view_launcher_view_pager_home_item);
            ImageView appsItem = (ImageView) pages.findViewById(com.mirolix.launcher.R.id.view_launcher_view_pager_apps_item);
            // Dots are added in page order, contacts, home, apps, so a dot's index matches its
            // page index.
            indicator.dots.add(contactItem);
            indicator.dots.add(homeItem);
            indicator.dots.add(appsItem);
            pages.pager.addOnPageChangeListener(pages.pageSelector);
            PagePageChangeListener pageListener = new PagePageChangeListener(pages, pagesContext);
            pages.pager.addOnPageChangeListener(pageListener);
            this.suggestionView = (DelaSuggestionView) findViewById(com.mirolix.launcher.R.id.launcher_suggestions);
            MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
            DelaPages mainPages = this.pages;
            mainPages.pager.setAdapter(pagerAdapter);
            mainPages.pagesHolder = pagerAdapter;
            int pageCount = pagerAdapter.count;
            // Pages beyond the first three get extra indicator dots at image level 0, so every
            // page has one.
            if (pageCount > 3) {
                PageIndicatorListener pageIndicator = mainPages.pageSelector;
                int extraPages = pageCount - 3;
                pageIndicator.getClass();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                for (int i = 0; i < extraPages; i++) {
                    ImageView indicatorItem = new ImageView(pageIndicator.context);
                    indicatorItem.setImageResource(com.mirolix.launcher.R.drawable.mirolix_view_pager_indicator_item);
                    indicatorItem.setImageLevel(0);
                    pageIndicator.dots.add(indicatorItem);
                    pageIndicator.indicatorLayout.addView(indicatorItem, params);
                }
            }
            if (pageCount > 0) {
                // getItem is called once per position before notifyDataSetChanged.
                for (int i = 0; i < pageCount; i++) {
                    mainPages.pagesHolder.getItem(i);
                }
                mainPages.pagesHolder.notifyDataSetChanged();
            }
            this.pages.setCurrentItem(homePage);
            DelaPages dragPages = this.pages;
            if (dragPages != null) {
                DelaAppDragLayer appDragLayer = dragPages.getAppDragLayer();
                if (appDragLayer != null) {
                    Activity main = HomeScreenManager.activity;
                    int moveWidth = main.getResources()
                            .getDimensionPixelOffset(com.mirolix.launcher.R.dimen.delamain_app_drag_top_bar_move_width);
                    int moveMargin = main.getResources()
                            .getDimensionPixelOffset(com.mirolix.launcher.R.dimen.delamain_app_drag_top_bar_move_horizontal_margin);
                    int itemWidth = main.getResources()
                            .getDimensionPixelSize(com.mirolix.launcher.R.dimen.delamain_top_bar_app_drag_item_grid_item_width);
                    int recyclerMargin = main.getResources()
                            .getDimensionPixelSize(com.mirolix.launcher.R.dimen.delamain_top_bar_app_drag_recycler_layout_margin_horizontal);
                    // Columns that fit the drag top bar: screen width minus each side's move
                    // width, move margin and recycler margin, divided by the item width, at least
                    // 1. Example: 1080 px with 100, 20 and 30 px per side and 120 px items gives
                    // (1080 - 300) / 120 = 6.
                    int columns = (DisplayUtils.getSize(main.getWindowManager().getDefaultDisplay()).x
                            - (moveWidth + moveMargin + recyclerMargin) * 2)
                            / itemWidth;
                    appDragLayer.activeCount = columns;
                    if (columns == 0) {
                        appDragLayer.activeCount = columns + 1;
                    }
                    int spanCount = appDragLayer.activeCount;
                    appDragLayer.folderLayoutManager.setInitialPrefetchItemCount(spanCount);
                    appDragLayer.groupLayoutManager.setInitialPrefetchItemCount(spanCount);
                    Activity activity = HomeScreenManager.activity;
                    int screenWidth = DisplayUtils.getSize(activity.getWindowManager().getDefaultDisplay()).x;
                    int iconMargin = activity.getResources()
                            .getDimensionPixelOffset(com.mirolix.launcher.R.dimen.dela_entity_top_bar_move_icon_horizontal_margin);
                    int iconWidth = activity.getResources()
                            .getDimensionPixelOffset(com.mirolix.launcher.R.dimen.dela_entity_top_bar_move_icon_width);
                    int reservedWidth = activity.getResources()
                            .getDimensionPixelOffset(com.mirolix.launcher.R.dimen.delamain_app_drag_action_separator_width)
                            * 2 + (iconWidth + iconMargin) * 2;
                    // The three action texts share what remains after two separators and two move
                    // icons with their margins. Example: 1080 px, 2 px separators, 96 px icons and
                    // 12 px margins reserve 4 + 216 = 220 px, so each text is 860 / 3 = 286 px
                    // wide. A screen no wider than the reserve keeps the layout's widths.
                    if (screenWidth > reservedWidth) {
                        int actionWidth = (screenWidth - reservedWidth) / 3;
                        ViewGroup.LayoutParams leftParams = appDragLayer.appInfoText.getLayoutParams();
                        leftParams.width = actionWidth;
                        appDragLayer.appInfoText.setLayoutParams(leftParams);
                        ViewGroup.LayoutParams centerParams = appDragLayer.addToFavoritesText.getLayoutParams();
                        centerParams.width = actionWidth;
                        appDragLayer.addToFavoritesText.setLayoutParams(centerParams);
                        ViewGroup.LayoutParams rightParams = appDragLayer.uninstallText.getLayoutParams();
                        rightParams.width = actionWidth;
                        appDragLayer.uninstallText.setLayoutParams(rightParams);
                    }
                }
            }
            // Registered only below API 26 and only while no receiver is held; onDestroy
            // unregisters it.
            if (Build.VERSION.SDK_INT < 26 && widgetCleanerReceiver == null) {
                widgetCleanerReceiver = new DelaAppPackageChangeListener();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.PACKAGE_ADDED");
                filter.addAction("android.intent.action.PACKAGE_CHANGED");
                filter.addAction("android.intent.action.PACKAGE_REPLACED");
                filter.addAction("android.intent.action.PACKAGE_REMOVED");
                filter.addAction("android.intent.action.PACKAGE_FULLY_REMOVED");
                filter.addDataScheme("package");
                registerReceiver(widgetCleanerReceiver, filter);
            }
            // Indexing starts here only when the index already holds entries; otherwise the next
            // onResume that still finds no observer starts it and indexes.
            if (fileObserver == null) {
                startFileObserver();
                ConcurrentSkipListMap<String, String> index = this.sharedFileIndex;
                if (index != null && index.size() > 0) {
                    indexSharedFolders();
                }
            }
            if (!initialized) {
                // The pinch detector and the gap height are created once per instance, but the
                // scale is reset on every setup.
                scaleListener = new PinchGestureListener();
                scaleDetector = new ScaleGestureDetector(this, scaleListener);
                keyboardGapHeight = getResources()
                        .getDimensionPixelOffset(com.mirolix.launcher.R.dimen.delamain_gf_entity_list_action_keyboard_gap_height);
            }
            scaleListener.scale = 1.0F;
            disableWidgetText.setOnClickListener(new AppWidgetActionClickListener(this));
            openAppText.setOnClickListener(new AppWidgetMoveClickListener(this));
            searchBoxButtonLayout.setOnClickListener(new GroupFolderClickListener(this));
            // The folder-name listener is stored, not attached; showFolderName attaches it only to
            // editable folders.
            folderNameClickListener = new BottomActionClickListener(this);
            if (!initialized) {
                pendingPhoneNumber = null;
                CleanupParams config = new CleanupParams();
                config.app = this;
                config.forceInit = true;
                config.enabled = true;
                // With no new-files adapter yet, the phone item's open count is reset and the
                // content loader thread restarted: a previous thread is interrupted, a new one
                // runs with forceInit and enabled set, and a failure to start it is logged with
                // code 20.
                if (newFilesAdapter == null) {
                    LauncherEntity lastEntity = HomeScreenManager.phoneItem;
                    if (lastEntity != null) {
                        lastEntity.openCount = 0;
                    }
                    Thread loader = this.contentLoaderThread;
                    if (loader != null) {
                        loader.interrupt();
                    }
                    SharedObjectCleaner cleaner = this.contentLoaderThread = new SharedObjectCleaner(config);
                    try {
                        cleaner.start();
                    } catch (Exception e) {
                        Analytics.logIntEvent("mirolix_fatal_error", "error_code", 20);
                    }
                }
                // The notification listener is checked once per instance, during the first setup.
                rebindNotificationListener();
            }
            // Two seconds later HomeScreenManager is added to the app registry's listeners once;
            // packageListenerAdded becomes true even when adding threw, so it is not retried.
            rootContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HomeScreenManager manager = HomeScreenManager.getInstance();
                    if (manager != null) {
                        if (!manager.packageListenerAdded) {
                            try {
                                ((ArrayList) AppRegistry.current().listeners).add(manager);
                            } catch (Exception e) {
                                FirebaseAnalytics analytics2 = Analytics.analytics;
                            }
                            manager.packageListenerAdded = true;
                        }
                    }
                }
            }, 2000L);
            if (!initialized) {
                String demoPrefsName = PrefsUtils.prefsName;
                // DelaShowDemo is read and immediately reset to false, so each stored request
                // schedules the demo once, 1.5 s after setup.
                boolean showDemo = getSharedPreferences("MirolixPrefs", 0).getBoolean("DelaShowDemo", false);
                PrefsUtils.putBoolean(this, "DelaShowDemo", false);
                if (showDemo) {
                    rootContainer.postDelayed(new ShowDemoTask(this, this), 1500L);
                }
            }
            initialized = true;
            isRtl = isLayoutRtl();
            // The status bar follows the showNotifyBar setting.
            setStatusBarVisible(launcherSettings.showNotifyBar);
        }
        DeviceUtils.isGoogleAppInstalled(this);
        // Every onCreate that gets this far schedules a MainRefreshRunnable 2 s later and then
        // clears any pin context.
        rootContainer.postDelayed(new MainRefreshRunnable(this), 2000L);
        clearPendingPin();
    }

    /**
     * Unregisters the package receiver, passes every widget with an allocated id to the current
     * page's picker for removal, deletes the widget host and finally calls super, catching
     * exceptions at each step so the later steps still run. If the widget cache is null,
     * loadWidgets builds it here, creating a host that is deleted right after.
     */
    @Override
    public void onDestroy() {
        BroadcastReceiver receiver = widgetCleanerReceiver;
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
                FirebaseAnalytics analytics = Analytics.analytics;
            }
        }
        widgetCleanerReceiver = null;
        try {
            ArrayList<AppHostItem> items = loadWidgets();
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    AppHostItem item = items.get(i);
                    // -1 marks an item with no allocated id; only allocated ones are passed on,
                    // and nothing is removed when the current page has no picker.
                    if (item.appWidgetId != -1) {
                        WidgetPicker picker = getWidgetPicker();
                        if (picker != null) {
                            picker.removeWidget(item, false);
                        }
                    }
                }
            }
            try {
                appWidgetHost.deleteHost();
            } catch (Exception e) {
                FirebaseAnalytics analytics = Analytics.analytics;
            }
            appWidgetHost = null;
        } catch (Exception e) {
            FirebaseAnalytics analytics = Analytics.analytics;
        }
        try {
            super.onDestroy();
        } catch (Exception e) {
            FirebaseAnalytics analytics = Analytics.analytics;
        }
    }

    /**
     * Handles the launcher being brought back: the keyboard, the action panel and selections are
     * always closed. For a MAIN intent the pager returns to home, the home query is cleared,
     * selection ends on both pages and a drag whose layer still shows is ended. An
     * add_phone_number extra goes to the contacts page and is kept in pendingPhoneNumber for
     * permission result 8003.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LauncherSearch search = this.launcherSearch;
        if (search != null && ViewUtils.isKeyboardVisible(search.queryTextBox)) {
            ViewUtils.hideKeyboard(this.launcherSearch.queryTextBox);
        }
        dismissOpenPanel();
        exitSelectionModes();
        Bundle extras;
        if (intent != null) {
            extras = intent.getExtras();
        } else {
            extras = null;
        }
        int visible = 0;
        String phoneNumber;
        int hasPhoneNumber;
        if (extras != null) {
            phoneNumber = extras.getString("add_phone_number");
            if (!TextUtils.isEmpty(phoneNumber)) {
                hasPhoneNumber = 1;
            } else {
                hasPhoneNumber = 0;
            }
        } else {
            phoneNumber = null;
            hasPhoneNumber = 0;
        }
        if (intent != null && "android.intent.action.MAIN".equals(intent.getAction())) {
            DelaPages pages = this.pages;
            if (pages != null) {
                pages.queryStrings[1] = null;
                // The search query is cleared only when home was already the current page
                // (currentPage 1).
                if (HomeScreenManager.activity != null && pages.currentPage == 1) {
                    LauncherSearch launcher = LauncherSearch.getInstance();
                    if (launcher != null) {
                        launcher.setQueryString(null);
                    }
                }
                DelaPages homePages = this.pages;
                ColumnValues.PageType homePage = ColumnValues.PageType.Home;
                homePages.selectPage(1, this);
                this.pages.setCurrentItem(homePage);
                ContactsFragment contactsPage = getContactsPage();
                AllAppsFragment allAppsPage = getAllAppsPage();
                if (contactsPage != null) {
                    contactsPage.exitSelection();
                }
                if (allAppsPage != null) {
                    allAppsPage.exitSelection();
                }
                DelaPages dragPages = this.pages;
                if (dragPages != null) {
                    DelaAppDragLayer appDragLayer = dragPages.getAppDragLayer();
                    if (appDragLayer != null) {
                        // A drag is ended when the flag is set or the drag layer's content is
                        // still VISIBLE.
                        if (!dragInProgress) {
                            View dragView = appDragLayer.contentView;
                            if ((dragView != null && dragView.getVisibility() == 0 ? 1 : visible) != 0) {
                                onDragEnd();
                            }
                        } else {
                            onDragEnd();
                        }
                    }
                }
            }
        }
        if (hasPhoneNumber != 0) {
            ContactsFragment contactsPage = getContactsPage();
            if (contactsPage != null) {
                pendingPhoneNumber = phoneNumber;
                contactsPage.addPhoneNumber(phoneNumber);
            }
        }
    }

    /**
     * Acts on the first grant result only, where 0 is PERMISSION_GRANTED; empty results are
     * ignored. 8000 reloads contacts on a thread, 8003 offers the add-contact dialog, 8006
     * notifies the pending editors, 8020 stores an auto-start preference flag, 8030 notifies the
     * all-apps editor and then the contacts editor, and 8031 only the contacts editor.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults != null && grantResults.length > 0) {
            int grantResult = grantResults[0];
            if (requestCode != 8000) {
                if (requestCode != 8003) {
                    if (requestCode != 8006) {
                        if (requestCode != 8020) {
                            // For 8030 the all-apps branch falls through to the contacts check
                            // below, so both editors learn of the grant; 8031 reaches only the
                            // contacts check, and other codes skip both.
                            permissionCheck: {
                                if (requestCode != 8030) {
                                    if (requestCode != 8031) {
                                        break permissionCheck;
                                    }
                                } else if (grantResult == 0) {
                                    AllAppsFragment allAppsPage = getAllAppsPage();
                                    if (allAppsPage != null) {
                                        GroupFolderEditor appsEditor = allAppsPage.searchPanel;
                                        if (appsEditor != null) {
                                            appsEditor.onPermissionGranted();
                                        }
                                    }
                                }
                                if (grantResult == 0) {
                                    ContactsFragment contactsPage = getContactsPage();
                                    if (contactsPage != null) {
                                        GroupFolderEditor contactsEditor = contactsPage.folderEditor;
                                        if (contactsEditor != null) {
                                            contactsEditor.onPermissionGranted();
                                        }
                                    }
                                }
                            }
                            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                        } else if (grantResult == 0) {
                            PrefsUtils.putBoolean(this, "XiaomiAutoStart", true);
                        }
                    } else if (grantResult == 0) {
                        if (contactsPending) {
                            ContactsFragment contactsPage = getContactsPage();
                            if (contactsPage != null) {
                                GroupFolderEditor contactsEditor = contactsPage.folderEditor;
                                if (contactsEditor != null) {
                                    contactsEditor.permissionCallback.onGranted();
                                }
                            }
                        }
                        if (allAppsPending) {
                            AllAppsFragment allAppsPage = getAllAppsPage();
                            if (allAppsPage != null) {
                                GroupFolderEditor appsEditor = allAppsPage.searchPanel;
                                if (appsEditor != null) {
                                    appsEditor.permissionCallback.onGranted();
                                }
                            }
                        }
                    }
                } else {
                    if (grantResult == 0 && !TextUtils.isEmpty(pendingPhoneNumber)) {
                        ContactHelper.showAddContactDialog(this, pendingPhoneNumber);
                    }
                    // Cleared whether or not the permission was granted.
                    pendingPhoneNumber = null;
                }
            } else if (grantResult == 0) {
                Toast.makeText(this,
                        getResources().getString(com.mirolix.launcher.R.string.generic_loading_contacts_msg), 1).show();
                // The contacts load runs off the UI thread: ContactManager is marked
                // uninitialized, reloaded and its observers notified with ALL_CONTACTS; the
                // contacts page then reloads and refreshes 500 ms later through pages.postDelayed,
                // which runs on the UI thread.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ContactManager manager = ContactManager.getInstance(DelaMain.this);
                        DelaMain main = DelaMain.this;
                        manager.initialized = false;
                        if (ContactManager.instance != null) {
                            manager.loadContact(null);
                            ObserverRegistry.notifyObservers(NotificationType.ALL_CONTACTS);
                        }
                        ContactsFragment contactsPage = DelaMain.this.getContactsPage();
                        if (contactsPage != null) {
                            RelativeLayout pagesLayout = DelaMain.this.pages;
                            if (pagesLayout != null) {
                                pagesLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        contactsPage.reloadContacts();
                                        contactsPage.refreshList();
                                    }
                                }, 500L);
                            }
                        }
                    }
                });
                try {
                    thread.start();
                } catch (Exception e) {
                    Analytics.logIntEvent("mirolix_fatal_error", "error_code", 23);
                }
            }
        }
    }

    /**
     * Brings the screen back to a clean state on each resume: calls onHomeResume, undims the
     * pages, clears a leftover contacts search, restarts widget listening, ends stale drags,
     * collapses search on home and runs periodic checks. A failing super.onResume is logged and
     * triggers restartActivity, and the rest of the method still runs.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
            Analytics.logError("com.mirolix.entrypoint.DelaMain", e);
            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 11);
            restartActivity();
        }
        AllAppsFragment allAppsPage = getAllAppsPage();
        ContactsFragment contactsPage = getContactsPage();
        dragInProgress = false;
        HomeScreenManager.getInstance().onHomeResume(this);
        if (allAppsPage != null) {
            allAppsPage.setGridDimmed(false, false);
        }
        if (contactsPage != null) {
            contactsPage.setDimmed(false, false);
            // A visible contacts search with a non-empty query moves the pager to position 0 and
            // is cleared.
            EntityListController searchBox = contactsPage.listController;
            if ((searchBox != null && searchBox.isListVisible() ? 1 : 0) != 0) {
                EntityListController querySearchBox = contactsPage.listController;
                if (!TextUtils.isEmpty(querySearchBox != null ? querySearchBox.query : null)) {
                    this.pages.setPageToPos(0);
                    EntityListController clearSearchBox = contactsPage.listController;
                    if (clearSearchBox != null) {
                        clearSearchBox.clear();
                    }
                }
            }
        }
        if (appWidgetHost != null) {
            // Widget listening starts on its own thread, and only once a host exists.
            Thread thread = new Thread(new ListeningStartRunnable(this));
            try {
                thread.start();
            } catch (Exception e) {
                Analytics.logIntEvent("mirolix_fatal_error", "error_code", 15);
            }
        }
        if (pendingRefresh && (RecentAppsLoader.loadRecentApps(this).size() > 0 ? 1 : 0) != 0 && allAppsPage != null) {
            pendingRefresh = false;
            allAppsPage.reloadUsageStats();
            allAppsPage.refresh();
        }
        DelaPages pages = this.pages;
        if (pages != null) {
            DelaAppDragLayer appDragLayer = pages.getAppDragLayer();
            if (appDragLayer != null) {
                // dragInProgress was cleared at the top of this method, so here the drag layer's
                // visible content decides whether onDragEnd runs.
                if (!dragInProgress) {
                    View dragView = appDragLayer.contentView;
                    if ((dragView != null && dragView.getVisibility() == 0 ? 1 : 0) != 0) {
                        onDragEnd();
                    }
                } else {
                    onDragEnd();
                }
            }
        }
        DelaPages currentPages = this.pages;
        if (currentPages != null && currentPages.getCurrentItem() != null && this.pages.getCurrentItem().ordinal() == 1) {
            LauncherSearch search = LauncherSearch.getInstance();
            if (search != null) {
                search.collapseSearch();
            }
        }
        // resumeCount is never reset, so every resume from the second on starts a StartupCheckTask
        // thread.
        if (++resumeCount >= 2) {
            try {
                Thread thread = new Thread(new StartupCheckTask(this, this));
                try {
                    thread.start();
                } catch (Exception e) {
                    Analytics.logIntEvent("mirolix_fatal_error", "error_code", 79);
                }
            } catch (Exception e) {
                FirebaseAnalytics analytics3 = Analytics.analytics;
            }
        }
        // Re-check the Xiaomi auto start permission at most once a day
        if (++resumeCountForUpdate >= 200 && DeviceUtils.isXiaomi() && PermissionUtils.canCheckAutoStart(this)) {
            resumeCountForUpdate = 0;
            // Even after 200 resumes, the dialog shows only when the stored check time is more
            // than 86400000 ms (24 h) old; the counter resets at 200 whether or not it shows.
            if (DateUtils.getCurrentTime() - PrefsUtils.getLong(this, "XiaomiAutoStartCheckTime", 0) > 86400000L) {
                HomeUtils.showAutoStartDialog(this);
            }
        }
        if (fileObserver == null) {
            startFileObserver();
            indexSharedFolders();
        }
        // On API 29 and up in night mode, the home page reapplies its theme on each resume.
        if (DeviceUtils.isNightMode(this) && Build.VERSION.SDK_INT > 28) {
            HomeScreenFragment homeScreen = getHomeScreen();
            if (homeScreen != null) {
                homeScreen.updateTheme();
            }
        }
        // The clock text is refreshed only when the clock is enabled and home is the current page.
        if (launcherSettings.showClock && dateClockController != null) {
            DelaPages clockPages = this.pages;
            if (clockPages != null && clockPages.getCurrentItem() == ColumnValues.PageType.Home) {
                dateClockController.updateClockText();
            }
        }
    }

    /**
     * Checks whether this package holds the preferred HOME activity and, if not, asks the user
     * with a dialog at most once per 24 h; the ask time is stored before the dialog shows.
     */
    @Override
    public void onStart() {
        super.onStart();
        boolean detected = DeviceUtils.packagesChecked;
        int askAgain = 0;
        int isDefault;
        check: {
            try {
                IntentFilter filter = new IntentFilter("android.intent.action.MAIN");
                filter.addCategory("android.intent.category.HOME");
                ArrayList<IntentFilter> filters = new ArrayList<>();
                filters.add(filter);
                String packageName = getPackageName();
                ArrayList<ComponentName> activities = new ArrayList<>();
                getPackageManager().getPreferredActivities(filters, activities, null);
                Iterator<ComponentName> iterator = activities.iterator();
                // isDefault becomes 1 when any preferred HOME activity belongs to this package and
                // also when the query throws, so an error never prompts; an exhausted list gives
                // 0.
                do {
                    if (!iterator.hasNext()) {
                        isDefault = 0;
                        break check;
                    }
                } while (!packageName.equals(iterator.next().getPackageName()));
            } catch (Exception e) {}
            isDefault = 1;
        }
        if (isDefault == 0) {
            long now = DateUtils.getCurrentTime();
            // Example: asked last at time T, now is T + 90000000 ms, past 86400000 ms, so the time
            // is saved and the dialog shown; at T + 3600000 nothing happens.
            if (now - PrefsUtils.getLong(this, "DelaDefaulLauncherTime", 0) > 86400000L) {
                askAgain = 1;
            }
            if (askAgain != 0) {
                PrefsUtils.putLong(this, "DelaDefaulLauncherTime", now);
            }
            if (askAgain != 0) {
                getResources().getString(com.mirolix.launcher.R.string.dela_app_name);
                String message = getResources().getString(com.mirolix.launcher.R.string.set_as_default_launcher);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(com.mirolix.launcher.R.string.set_as_home);
                builder.setMessage(message);
                builder.setPositiveButton(com.mirolix.launcher.R.string.accept_button, new DemoDialogOkListener(this));
                builder.setNegativeButton(com.mirolix.launcher.R.string.decline_button, new DemoDialogCancelListener(this));
                builder.create().show();
            }
        }
    }

    /**
     * Starts a drag: closes the action panel, logs the drag source, dims all pages and shows the
     * move button that fits the dragged entity, puts both list pages in drag mode, hands the
     * target to the drag layer and hides the search bar and the top bar. Nothing happens without
     * pages or a drag layer.
     */
    @Override
    public void onDragStart(DragTarget target) {
        DelaPages pages = this.pages;
        if (pages != null) {
            DelaAppDragLayer appDragLayer = pages.getAppDragLayer();
            if (appDragLayer != null) {
                dismissOpenPanel();
                DelaPages dragPages = this.pages;
                ColumnValues.PageType currentItem = dragPages.getCurrentItem();
                MainPagerAdapter pagerAdapter = dragPages.pagesHolder;
                HomeScreenFragment home = pagerAdapter.homeFragment;
                ContactsFragment contacts = pagerAdapter.contactsFragment;
                AllAppsFragment allApps = pagerAdapter.allAppsFragment;
                if (target != null) {
                    LauncherEntity entity = target.item;
                    if (entity != null) {
                        int utilsState = HomeUtils.state;
                        int ordinal = currentItem.ordinal();
                        String entityType;
                        // Logged source code: the contacts page gives 15 while selecting, else 13;
                        // all apps gives 16 while selecting, else 11; any other page uses the
                        // entity type ordinal, 2 giving 12, 4 giving 14 and anything else 10.
                        if (ordinal != 0) {
                            if (ordinal != 2) {
                                int type = EntityTypes.ordinal(entity.type);
                                entityType = type != 2 ? type != 4 ? "10" : "14" : "12";
                            } else {
                                entityType = allApps != null && allApps.isSelecting() ? "16" : "11";
                            }
                        } else {
                            boolean hasContacts = contacts != null;
                            contacts.getClass();
                            entityType = hasContacts & contacts.isSelecting() ? "15" : "13";
                        }
                        Analytics.logEvent("app_drag_event", "app_drag_entity_type", entityType);
                    }
                }
                home.getClass();
                DelaMain main = HomeScreenManager.activity;
                // The target is stored on home so onDragEnd can pass it to handleDropEnd; it is
                // stored even when null.
                home.dragTargetInfo = target;
                if (target != null) {
                    LauncherEntity entity = target.item;
                    if (entity != null) {
                        home.setGridDimmed(true, true);
                        // Entity type ordinal 1 shows move-to-apps, 2 shows move-to-contacts, and
                        // 4 closes any folder list and shows the button for the folder's side;
                        // other types show no move button.
                        int type = EntityTypes.ordinal(entity.type);
                        if (type != 1) {
                            if (type != 2) {
                                if (type == 4) {
                                    if (main.isEntityListVisible()) {
                                        main.showEntityList(false, null, null);
                                    }
                                    FolderEntityListener folder = HomeUtils.getEntityLayoutType(entity);
                                    if (folder != null) {
                                        if (HomeUtils.isContactsFolder(folder)) {
                                            home.showMoveToContactsButton(true);
                                        } else {
                                            home.showMoveToAppsButton(true);
                                        }
                                    }
                                }
                            } else {
                                home.showMoveToContactsButton(true);
                            }
                        } else {
                            home.showMoveToAppsButton(true);
                        }
                    }
                }
                // The contacts and all-apps pages are dimmed with false as the second argument,
                // while home above used true; the all-apps list is then brought to the front.
                contacts.setDimmed(true, false);
                contacts.listView.setVisibility(View.VISIBLE);
                contacts.inDragMode = true;
                allApps.setDragMode(true);
                allApps.setGridDimmed(true, false);
                allApps.inDragMode = true;
                allApps.listView.bringToFront();
                appDragLayer.onAppDragObject(target);
                setSearchBarVisible(false);
                // dragInProgress is set after setSearchBarVisible(false). setSearchBarVisible does
                // nothing while a drag is in progress.
                dragInProgress = true;
                searchBoxButtonLayout.setVisibility(View.INVISIBLE);
                topbarFolderNameContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shows or hides the search bar. The hideSearchBox setting forces it hidden on the home page,
     * and nothing changes while a drag is in progress. Showing runs updateTopBar only when the bar
     * was not already VISIBLE; hiding also hides the top-bar button but leaves the folder name
     * alone.
     */
    public void setSearchBarVisible(boolean visible) {
        ColumnValues.PageType homePage = ColumnValues.PageType.Home;
        DelaPages pages = this.pages;
        ColumnValues.PageType currentItem;
        if (pages != null) {
            currentItem = pages.getCurrentItem();
        } else {
            // Without pages the home page is assumed, so hideSearchBox still applies.
            currentItem = homePage;
        }
        AppPrefs settings = this.launcherSettings;
        if (settings != null && settings.hideSearchBox && currentItem == homePage) {
            visible = false;
        }
        if (!dragInProgress) {
            if (visible) {
                int wasVisible = this.launcherSearch.getVisibility() == 0 ? 1 : 0;
                this.launcherSearch.setVisibility(View.VISIBLE);
                if (wasVisible == 0) {
                    updateTopBar(currentItem);
                }
                this.launcherSearch.bringToFront();
            } else {
                this.launcherSearch.setVisibility(View.INVISIBLE);
                RelativeLayout layout = searchBoxButtonLayout;
                if (layout != null) {
                    layout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Opens or closes the single-folder list overlay. Opening loads the folder's entries by its
     * kind, titles the panel, shows the add/remove action when allowed, uses a taller panel when
     * there is no action bar, dims home and lets a touch outside close it. Closing undims home,
     * clears the listeners and the grid adapter and resets the folder edit state. dismissOpenPanel
     * runs first either way, which also closes the widget overlay.
     */
    public void showEntityList(boolean show, FolderEntityListener folder, LabelledEntry folderInfo) {
        HomeScreenFragment homeScreen = getHomeScreen();
        dismissOpenPanel();
        ArrayList entries = null;
        if (show) {
            AppsContactsSwitchClickListener editListener = new AppsContactsSwitchClickListener(this, folder, folderInfo);
            AllAppsFragment allAppsPage = getAllAppsPage();
            int utilsState = HomeUtils.state;
            AllAppsFragment allApps = getAllAppsPage();
            ContactsFragment contactsPage = getContactsPage();
            HomeScreenManager manager = HomeScreenManager.getInstance();
            // Entries by kind ordinal: 0 and 8 contact items, 1 the source entity's group, 2
            // favorite contacts, 3 and 4 filtered contacts, 9 all contacts, 10 frequent contacts,
            // 15, 17 and 19 visible home items, 16 permission apps, 18 filtered apps, 20 frequent
            // apps, 21 suggested apps; any other kind leaves entries null.
            int ordinal = folderInfo.kind.ordinal();
            if (ordinal != 0) {
                if (ordinal == 1) {
                    LauncherEntity entity = folderInfo.sourceEntry;
                    if (entity != null) {
                        entries = contactsPage.getGroupedEntries(entity);
                    }
                } else if (ordinal == 2) {
                    entries = contactsPage.getFavoriteContacts();
                } else if (ordinal == 3 || ordinal == 4) {
                    entries = contactsPage.getFilteredEntries(folderInfo);
                } else {
                    switch (ordinal) {
                        case 8:
                            entries = manager.getContactItems(this, false);
                            break;
                        case 9:
                            {
                                contactsPage.getClass();
                                entries = ContactManager.getInstance(HomeScreenManager.activity).getContacts();
                                break;
                            }
                        case 10:
                            entries = ContactManager.getInstance(this).getFrequentContacts();
                            break;
                        default:
                            switch (ordinal) {
                                case 15:
                                case 17:
                                case 19:
                                    entries = HomeScreenManager.getVisibleItems(false);
                                    break;
                                case 16:
                                    entries = allApps.getPermissionApps(true);
                                    break;
                                case 18:
                                    entries = allApps.getFilteredApps(folderInfo);
                                    break;
                                case 20:
                                    entries = allApps.getFrequentApps();
                                    break;
                                case 21:
                                    entries = allApps.getSuggestedApps();
                                    break;
                                default:
                                    break;
                            }
                            break;
                    }
                }
            } else {
                entries = manager.getContactItems(this, false);
            }
            singleEntityListRoot.setVisibility(View.VISIBLE);
            singleEntityTitle.setText(folderInfo.label);
            int noAction;
            // Edit action rule: a null folder shows it; kinds 0 to 3, 8, 9, 15, 16, 19 and 20 hide
            // it; 17 and 18 hide it when the label equals either default group name or the kind is
            // APP_FOLDER_NONE, a check made only when the all-apps page exists; all other kinds
            // show it.
            if (folder != null) {
                int typeOrdinal = folderInfo.kind.ordinal();
                if (typeOrdinal != 0 && typeOrdinal != 1 && typeOrdinal != 2 && typeOrdinal != 3 && typeOrdinal != 8 && typeOrdinal != 9) {
                    switch (typeOrdinal) {
                        case 15:
                        case 16:
                        case 19:
                        case 20:
                            noAction = 1;
                            break;
                        case 17:
                        case 18:
                            if (allAppsPage != null) {
                                String defaultName = DefaultGroupDao.getDefaultGroupName(HomeScreenManager.activity, true, 1);
                                if (!TextUtils.equals(folderInfo.label, defaultName)) {
                                    String secondaryName = DefaultGroupDao.getDefaultGroupName(HomeScreenManager.activity, true, 2);
                                    if (!TextUtils.equals(folderInfo.label, secondaryName) && folderInfo.kind != ColumnValues.ActionType.APP_FOLDER_NONE) {
                                        noAction = 0;
                                        break;
                                    }
                                }
                                noAction = 1;
                                break;
                            }
                            noAction = 0;
                            break;
                        default:
                            noAction = 0;
                            break;
                    }
                } else {
                    noAction = 1;
                }
            } else {
                noAction = 0;
            }
            if (noAction == 0) {
                Resources resources;
                int textId;
                // The action text says apps for an all-apps folder and contacts otherwise, a null
                // folder included.
                if (folder != null && folder.pageType == ColumnValues.PageType.AllApps) {
                    resources = getResources();
                    textId = com.mirolix.launcher.R.string.delamain_single_gf_add_remove_apps_str;
                } else {
                    resources = getResources();
                    textId = com.mirolix.launcher.R.string.delamain_single_gf_add_remove_contacts_str;
                }
                String actionText = resources.getString(textId);
                editGfActionText.setText(actionText);
                editGfActionText.setOnClickListener(editListener);
                editGfButton.setOnClickListener(editListener);
                editActionGap.setVisibility(View.VISIBLE);
                editActionContainer.setVisibility(View.VISIBLE);
            } else {
                editActionGap.setVisibility(View.GONE);
                editActionContainer.setVisibility(View.GONE);
            }
            // A null or empty entry list sets no adapter; closing clears the adapter, so the grid
            // does not keep an earlier folder's items.
            if (entries != null && entries.size() > 0) {
                BaseAdapter adapter = new AppsListAdapter(entries);
                singleEntityGrid.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                singleEntityGrid.setOnTouchListener(new MainTouchListener(this));
            }
            if (homeScreen != null) {
                homeScreen.setGridDimmed(true, false);
            }
            // hasAction inverts noAction; the panel takes the regular height with an action bar
            // and the taller no-action-bar height without.
            int hasAction = noAction ^ 1;
            ViewGroup.LayoutParams layoutParams = singleEntityListLayout.getLayoutParams();
            Resources res;
            int heightId;
            if (hasAction != 0) {
                res = getResources();
                heightId = com.mirolix.launcher.R.dimen.delamain_single_gf_folder_layout_height;
            } else {
                res = getResources();
                heightId = com.mirolix.launcher.R.dimen.delamain_single_gf_folder_layout_heigher_no_action_bar;
            }
            layoutParams.height = res.getDimensionPixelOffset(heightId);
            singleEntityListLayout.setLayoutParams(layoutParams);
            // Touches reaching the root outside the panel close the list with the same folder
            // arguments.
            singleEntityListRoot.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    DelaMain.this.showEntityList(false, folder, folderInfo);
                    return true;
                }
            });
        } else {
            if (homeScreen != null) {
                homeScreen.setGridDimmed(false, false);
            }
            singleEntityListRoot.setVisibility(View.INVISIBLE);
            singleEntityListRoot.setOnTouchListener(null);
            editGfButton.setOnClickListener(null);
            editGfActionText.setOnClickListener(null);
            singleEntityGrid.setAdapter(null);
            setFolderEditState(false, null, null);
            singleEntityGrid.setOnTouchListener(null);
        }
    }

    /**
     * Shows a folder name in the top bar and hides it after a delay. While contacts are still
     * loading on the contacts page, the loading message is shown instead and is not editable. In
     * expanded all apps the title comes from the second folder entry when there is one. Editable
     * folders get the click listener, the edit button and a title formatted with the edit string.
     */
    public void showFolderName(LabelledEntry folderInfo, ColumnValues.PageType page) {
        AllAppsFragment allAppsPage = getAllAppsPage();
        if (topbarFolderNameContainer != null && topbarFolderNameText != null) {
            String title = folderInfo.label;
            ContactManager manager = ContactManager.instance;
            String folderName;
            int loading;
            boolean editable;
            if (manager != null && !manager.initialized && page == ColumnValues.PageType.Contacts) {
                String loadingText = getResources().getString(com.mirolix.launcher.R.string.generic_loading_contacts_msg);
                folderName = title;
                loading = 1;
                title = loadingText;
                editable = false;
            } else {
                if (page == ColumnValues.PageType.AllApps && allAppsPage != null && allAppsPage.expanded) {
                    ArrayList<LauncherEntity> folderEntries = HomeScreenManager.allAppsPage.items;
                    // In expanded all-apps the title comes from the folder entry at index 1 when
                    // there is one, else from folderInfo.
                    if (folderEntries.size() > 1) {
                        title = folderEntries.get(1).labelledEntry.label;
                    }
                    editable = isFolderEditable(folderInfo);
                    folderName = title;
                } else if (TextUtils.isEmpty(title)) {
                    folderName = title;
                    editable = false;
                    title = null;
                } else {
                    editable = isFolderEditable(folderInfo);
                    folderName = title;
                }
                loading = 0;
            }
            if (editable) {
                topbarFolderNameContainer.setOnClickListener(folderNameClickListener);
                topbarEditGfButton.setVisibility(View.VISIBLE);
                title = String.format(getResources()
                        .getString(com.mirolix.launcher.R.string.delamain_apps_edit_folder_with_name_str), folderName);
            } else {
                topbarFolderNameContainer.setOnClickListener(null);
                topbarEditGfButton.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(title)) {
                int textColor = getDominantColor(false);
                topbarFolderNameText.setTextColor(textColor);
                topbarFolderNameText.setText(title);
                topbarFolderNameContainer.setVisibility(View.VISIBLE);
                // Hide delay: 9600 ms while loading, 24000 ms for an editable name, 18000 ms
                // otherwise; each call posts its own hide runnable.
                int hideDelay = loading != 0 ? 9600 : editable ? 24000 : 18000;
                topbarFolderNameContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DelaMain.this.topbarFolderNameContainer.setVisibility(View.INVISIBLE);
                    }
                }, hideDelay);
            }
        }
    }

    /**
     * Sets the top bar for page. Contacts (ordinal 0) and all apps (2) show the folder button with
     * their folder icon, hide the clock and show the current folder's name; any other page hides
     * the button and name and shows the clock only when showClock is set. Nothing happens until
     * the three top-bar views exist.
     */
    public void updateTopBar(ColumnValues.PageType page) {
        if (searchBoxButtonLayout != null && topbarButtonImage != null && topbarFolderNameContainer != null) {
            int ordinal = page.ordinal();
            boolean showName = true;
            FolderEntityListener folder;
            ClockWidget clock;
            if (ordinal != 0) {
                if (ordinal != 2) {
                    searchBoxButtonLayout.setVisibility(View.INVISIBLE);
                    topbarFolderNameContainer.setVisibility(View.INVISIBLE);
                    ClockWidget homeClock = dateClockController;
                    if (homeClock != null) {
                        AppPrefs settings = this.launcherSettings;
                        if (settings == null || !settings.showClock) {
                            showName = false;
                        }
                        // showName is reused for the clock's visibility and then set false, since
                        // home shows no folder name.
                        homeClock.setClockVisible(showName);
                    }
                    folder = null;
                    showName = false;
                } else {
                    searchBoxButtonLayout.setVisibility(View.VISIBLE);
                    Drawable drawable = HomeScreenManager.appsFolderIcon;
                    topbarButtonImage.setImageDrawable(drawable);
                    folder = HomeScreenManager.allAppsPage;
                    clock = dateClockController;
                    if (clock != null) {
                        clock.setClockVisible(false);
                    }
                }
            } else {
                searchBoxButtonLayout.setVisibility(View.VISIBLE);
                Drawable drawable = HomeScreenManager.contactsFolderIcon;
                topbarButtonImage.setImageDrawable(drawable);
                folder = HomeScreenManager.contactsPage;
                clock = dateClockController;
                if (clock != null) {
                    clock.setClockVisible(false);
                }
            }
            if (showName && folder != null) {
                LabelledEntry folderInfo = folder.getCurrentEntity();
                if (folderInfo != null) {
                    showFolderName(folderInfo, page);
                }
            }
        }
    }

    /**
     * Toast for a widget preview. With no entity and enabled false the all-disabled text is shown;
     * with an entity the text names "app label - widget label" as enabled or disabled; with no
     * entity and enabled true nothing is shown.
     */
    public void showWidgetPreviewToast(AppHostItem item, boolean enabled) {
        String message = null;
        LauncherEntity entity;
        if (item != null) {
            entity = item.entity;
        } else {
            entity = null;
        }
        if (entity == null && !enabled) {
            message = getResources()
                    .getString(com.mirolix.launcher.R.string.delamain_app_host_widget_preview_all_widgets_disabled_text);
        } else if (entity != null) {
            String widgetName = entity.label + " - " + item.getLabel();
            if (enabled) {
                message = getResources()
                        .getString(com.mirolix.launcher.R.string.delamain_app_host_widget_preview_click_enabled_text, widgetName);
            } else {
                message = getResources()
                        .getString(com.mirolix.launcher.R.string.delamain_app_host_widget_preview_click_disabled_text,
                        widgetName);
            }
        }
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Expands or collapses the all-apps page. When the fragment is already expanded on page 2 but
     * the flag says otherwise, the flag is set first with home as return page, so this call
     * collapses. Expanding remembers the current page, jumps to page 2 without scrolling and
     * slides the content up; collapsing slides it down, clamps the return page and posts
     * PagesRefreshTask after 500 ms.
     */
    public void toggleAllAppsPage() {
        DelaPages pages = this.pages;
        if (pages != null) {
            AllAppsFragment allAppsPage = pages.getAllAppsPage();
            if (!pages.allAppsExpanded && pages.currentPage == 2 && allAppsPage != null && allAppsPage.expanded) {
                pages.pageIndex = 1;
                pages.allAppsExpanded = true;
            }
            if (!pages.allAppsExpanded) {
                pages.pageIndex = pages.currentPage;
                Analytics.logIntEvent("mirolix_new_activity", "activity_start", 3);
                DelaMain main = HomeScreenManager.activity;
                if (allAppsPage != null) {
                    allAppsPage.setExpanded(true);
                }
                RelativeLayout layout = main.topbarFolderNameContainer;
                if (layout != null) {
                    layout.setVisibility(View.VISIBLE);
                }
                pages.pageSelector.setActiveDot(2);
                pages.pager.setCurrentItem(2, false);
                if (allAppsPage != null) {
                    if (pages.slideInAnimation == null) {
                        // Both slide animations are loaded once and cached on pages.
                        pages.slideInAnimation = AnimationUtils.loadAnimation(main, com.mirolix.launcher.R.anim.dela_generic_slide_up);
                    }
                    View contentView = allAppsPage.contentView;
                    if (contentView != null) {
                        contentView.startAnimation(pages.slideInAnimation);
                    }
                }
                pages.allAppsExpanded = true;
            } else {
                pages.allAppsExpanded = false;
                Analytics.logIntEvent("mirolix_new_activity", "activity_start", 4);
                DelaMain main = HomeScreenManager.activity;
                if (main != null && allAppsPage != null) {
                    RelativeLayout layout = main.topbarFolderNameContainer;
                    if (layout != null) {
                        layout.setVisibility(View.VISIBLE);
                    }
                    allAppsPage.setExpanded(false);
                    if (pages.slideOutAnimation == null) {
                        pages.slideOutAnimation = AnimationUtils.loadAnimation(main, com.mirolix.launcher.R.anim.dela_generic_slide_down);
                    }
                    View contentView = allAppsPage.contentView;
                    if (contentView != null) {
                        contentView.startAnimation(pages.slideOutAnimation);
                    }
                }
                // A return index past the last page is reset to 1, the home page.
                if (pages.pageIndex >= pages.pagesHolder.count) {
                    pages.pageIndex = 1;
                }
                pages.pager.postDelayed(new PagesRefreshTask(pages), 500L);
            }
        }
    }

    /**
     * Computes the pixel size a widget is shown at and stores it in item.minWidth and
     * item.minHeight, which showWidget uses later; unless silent, it also shows a centered preview
     * popup with the provider's preview image for 2 seconds.
     */
    public void showWidgetPreview(AppHostItem item, boolean silent) {
        AppWidgetProviderInfo info = item.providerInfo;
        LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
        View view = inflater.inflate(com.mirolix.launcher.R.layout.fragment_delamain_app_host_preview_popup_window,
                null);
        Point screenSize = DisplayUtils.getSize(getWindowManager().getDefaultDisplay());
        int x = screenSize.x;
        int y = screenSize.y;
        int titleHeight = getResources()
                .getDimensionPixelOffset(com.mirolix.launcher.R.dimen.delamain_app_host_title_cntr_height);
        getResources().getDimensionPixelOffset(com.mirolix.launcher.R.dimen.delamain_app_host_title_cntr_height);
        AppWidgetProviderInfo providerInfo = item.providerInfo;
        int minWidth;
        if (providerInfo != null) {
            minWidth = providerInfo.minWidth;
        } else {
            minWidth = 0;
        }
        int minHeight;
        if (providerInfo != null) {
            minHeight = providerInfo.minHeight;
        } else {
            minHeight = 0;
        }
        int marginVertical = getResources()
                .getDimensionPixelOffset(com.mirolix.launcher.R.dimen.delamain_app_host_preview_layout_margin_vertical);
        int marginHorizontal = getResources()
                .getDimensionPixelOffset(com.mirolix.launcher.R.dimen.delamain_app_host_preview_layout_margin_horizontal);
        int minimumWidth = getResources()
                .getDimensionPixelOffset(com.mirolix.launcher.R.dimen.delamain_app_host_widget_minimum_width);
        // Scale is the smaller of the horizontal fit, screen width minus three horizontal margins
        // over the base width, and the vertical fit, screen height minus two vertical margins and
        // two title heights over the widget height plus one title. The base width is minHeight
        // instead of minWidth when minWidth exceeds the screen width.
        float baseWidth = minWidth > x ? minHeight : minWidth;
        float scale = Math.min((x - marginHorizontal * 3) / baseWidth,
                (float) (y - marginVertical * 2 - titleHeight * 2) / (minHeight + titleHeight));
        float scaledWidth = baseWidth * scale;
        float minimumWidthF = minimumWidth;
        // A result narrower than the minimum width dimension is scaled up to it, height included.
        if (scaledWidth < minimumWidthF) {
            scale *= minimumWidthF / scaledWidth;
        }
        float scaledHeight = minHeight * scale;
        // Example: 1080 x 2280 screen, 30 px horizontal and 40 px vertical margins, 100 px title,
        // widget 250 x 110: horizontal fit 990 / 250 = 3.96, vertical fit 2000 / 210 = 9.52, so
        // the scale is 3.96 and the size 990 x 436 when 990 meets the minimum width.
        int width = Math.round(baseWidth * scale);
        int height = Math.round(scaledHeight);
        String packageName = info.provider.getPackageName().toLowerCase();
        // Providers whose package name contains either listed substring get at least 60 percent of
        // the screen height less 32 px; on a 2280 px screen that is 1368, so a shorter height
        // becomes 1336.
        if (packageName.contains("com.whatsapp") || packageName.contains("com.microsoft.office.outlook")) {
            int tallHeight = Math.round(screenSize.y * 0.6F);
            if (height < tallHeight) {
                height = tallHeight - 32;
            }
        }
        Point size = new Point();
        size.x = width;
        size.y = height;
        // Final clamp: width at most the screen width minus two horizontal margins, height at most
        // the screen height minus four horizontal margins; in the example 1020 and 2160, so 990 x
        // 436 is kept.
        int maxWidth = screenSize.x - marginHorizontal * 2;
        int maxHeight = screenSize.y - marginHorizontal * 4;
        if (width > maxWidth) {
            size.x = maxWidth;
        }
        if (height > maxHeight) {
            size.y = maxHeight;
        }
        int finalWidth = size.x;
        int finalHeight = size.y;
        item.minWidth = finalWidth;
        item.minHeight = finalHeight;
        // The popup adds one title height above the widget area, e.g. 436 + 100 = 536.
        int popupHeight = finalHeight + titleHeight;
        if (!silent) {
            RelativeLayout rootLayout = (RelativeLayout) view.findViewById(com.mirolix.launcher.R.id.dela_app_host_popup_layout);
            RelativeLayout headerLayout = (RelativeLayout) view.findViewById(com.mirolix.launcher.R.id.dela_app_host_popup_header);
            TextView titleView = (TextView) view.findViewById(com.mirolix.launcher.R.id.dela_app_host_popup_title);
            RelativeLayout contentLayout = (RelativeLayout) view.findViewById(com.mirolix.launcher.R.id.dela_app_host_popup_content);
            ImageView previewImage = (ImageView) view.findViewById(com.mirolix.launcher.R.id.dela_app_host_popup_image);
            PopupWindow popup = new PopupWindow(view, finalWidth, popupHeight, true);
            String title = getResources()
                    .getString(com.mirolix.launcher.R.string.delamain_app_host_widget_preview_title_text, item.getLabel());
            // The preview image is loaded from the provider's package, and the popup is made
            // non-focusable.
            Drawable drawable = getPackageManager().getDrawable(info.provider.getPackageName(), info.previewImage, null);
            popup.setFocusable(false);
            popup.setBackgroundDrawable(new BitmapDrawable(getResources()));
            setPagesOverlay(true);
            titleView.setText(title);
            titleView.setTypeface(null, 0);
            titleView.setTextSize(0,
                    getResources()
                    .getDimension(com.mirolix.launcher.R.dimen.dela_permission_request_description_text_size));
            ViewGroup.LayoutParams titleParams = titleView.getLayoutParams();
            titleParams.height = titleHeight;
            titleView.setLayoutParams(titleParams);
            titleView.setBackgroundColor(getResources()
                    .getColor(com.mirolix.launcher.R.color.dela_browser_header_selected_dark_color));
            titleView.setGravity(17);
            titleView.setTextAlignment(1);
            popup.setAnimationStyle(com.mirolix.launcher.R.style.dela_widget_preview_style);
            popup.showAtLocation(pages, 17, 0, 0);
            headerLayout.setBackgroundColor(getResources()
                    .getColor(com.mirolix.launcher.R.color.dela_browser_header_selected_dark_color));
            RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
            headerParams.height = titleHeight;
            headerLayout.setLayoutParams(headerParams);
            headerParams.height = titleHeight;
            headerLayout.setLayoutParams(headerParams);
            int contentHeight = popupHeight - titleHeight;
            ViewGroup.LayoutParams imageParams = previewImage.getLayoutParams();
            imageParams.height = contentHeight;
            previewImage.setLayoutParams(imageParams);
            previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
            previewImage.setImageDrawable(drawable);
            previewImage.setBackgroundColor(0);
            contentLayout.setBackgroundColor(0);
            ViewGroup.LayoutParams contentParams = contentLayout.getLayoutParams();
            contentParams.height = contentHeight;
            contentLayout.setLayoutParams(contentParams);
            rootLayout.setBackgroundColor(0);
            rootLayout.requestLayout();
            rootLayout.setBackground(ResourcesCompat.getDrawable(getResources(),
                    com.mirolix.launcher.R.drawable.dela_generic_button_transparent_background_style, null));
            showWidgetPreviewToast(item, true);
            previewImage.setVisibility(View.VISIBLE);
            // The popup closes itself after 2000 ms through DismissPopupRunnable; a touch closes
            // it earlier and undims the pages.
            DismissPopupRunnable dismissTask = new DismissPopupRunnable(this, popup);
            pages.postDelayed(dismissTask, 2000L);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View touched, MotionEvent event) {
                    DelaMain main = DelaMain.this;
                    PopupWindow window = popup;
                    main.getClass();
                    if (window != null) {
                        main.setPagesOverlay(false);
                        window.dismiss();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Indexes the shared folders and starts a full index pass. With primary storage present, seven
     * category folders under the app storage directory go through indexPath, and the lowercased
     * storage directory itself follows. Fixed media sub-folders are registered on primary and
     * secondary storage with FileUtils.registerPath, and a FileIndexTask thread then runs over
     * sharedFileIndex. Nothing happens while the observer cannot be obtained.
     */
    public void indexSharedFolders() {
        if (fileObserver == null) {
            startFileObserver();
        }
        if (fileObserver != null) {
            if (FileUtils.getPrimaryStorage() != null) {
                String storagePath = DeviceInfoUtils.getAppStorageDir();
                indexPath(new StringBuilder(storagePath).append("/").append(FileUtils.getCategoryLabel(DelaConstants.ShareObjectType.RALDEVAN_OBJECT_VIDEO)).toString(), false);
                indexPath(storagePath + "/" + FileUtils.getCategoryLabel(DelaConstants.ShareObjectType.RALDEVAN_OBJECT_PICTURE), false);
                indexPath(storagePath + "/" + FileUtils.getCategoryLabel(DelaConstants.ShareObjectType.RALDEVAN_OBJECT_MUSIC), false);
                indexPath(storagePath + "/" + FileUtils.getCategoryLabel(DelaConstants.ShareObjectType.RALDEVAN_OBJECT_APPS), false);
                indexPath(storagePath + "/" + FileUtils.getCategoryLabel(DelaConstants.ShareObjectType.RALDEVAN_OBJECT_APK), false);
                indexPath(storagePath + "/" + FileUtils.getCategoryLabel(DelaConstants.ShareObjectType.RALDEVAN_OBJECT_DOCUMENT), false);
                indexPath(storagePath + "/" + FileUtils.getCategoryLabel(DelaConstants.ShareObjectType.RALDEVAN_OBJECT_ARCHIVE), false);
            }
            indexPath(DeviceInfoUtils.getAppStorageDir().toLowerCase(), false);
            File primary = FileUtils.getPrimaryStorage();
            File secondary = FileUtils.getSecondaryStorage();
            if (primary != null) {
                String absolutePath = primary.getAbsolutePath();
                // Each sub-folder is registered with a fixed prefix and the storage's absolute
                // path; primary storage uses the emulated/0 prefix and secondary storage the
                // emulated/1 prefix.
                FileUtils.registerPath(this, "/storage/emulated/0", absolutePath, "/WhatsApp/Media/WhatsApp Images", false);
                FileUtils.registerPath(this, "/storage/emulated/0", absolutePath, "/WhatsApp/Media/WhatsApp Animated Gifs", false);
                FileUtils.registerPath(this, "/storage/emulated/0", absolutePath, "/WhatsApp/Media/WhatsApp Audio", false);
                FileUtils.registerPath(this, "/storage/emulated/0", absolutePath, "/WhatsApp/Media/WhatsApp Documents", false);
                FileUtils.registerPath(this, "/storage/emulated/0", absolutePath, "/WhatsApp/Media/WhatsApp Stickers", false);
                FileUtils.registerPath(this, "/storage/emulated/0", absolutePath, "/WhatsApp/Media/WhatsApp Video", false);
            }
            if (secondary != null) {
                String absolutePath = secondary.getAbsolutePath();
                FileUtils.registerPath(this, "/storage/emulated/1", absolutePath, "/WhatsApp/Media/WhatsApp Images", false);
                FileUtils.registerPath(this, "/storage/emulated/1", absolutePath, "/WhatsApp/Media/WhatsApp Animated Gifs", false);
                FileUtils.registerPath(this, "/storage/emulated/1", absolutePath, "/WhatsApp/Media/WhatsApp Audio", false);
                FileUtils.registerPath(this, "/storage/emulated/1", absolutePath, "/WhatsApp/Media/WhatsApp Documents", false);
                FileUtils.registerPath(this, "/storage/emulated/1", absolutePath, "/WhatsApp/Media/WhatsApp Stickers", false);
                FileUtils.registerPath(this, "/storage/emulated/1", absolutePath, "/WhatsApp/Media/WhatsApp Video", false);
            }
            File telegramPrimary = FileUtils.getPrimaryStorage();
            File telegramSecondary = FileUtils.getSecondaryStorage();
            if (telegramPrimary != null) {
                String absolutePath = telegramPrimary.getAbsolutePath();
                FileUtils.registerPath(this, "/storage/emulated/0", absolutePath, "/Telegram/Telegram Images", false);
                FileUtils.registerPath(this, "/storage/emulated/0", absolutePath, "/Telegram/Telegram Audio", false);
                FileUtils.registerPath(this, "/storage/emulated/0", absolutePath, "/Telegram/Telegram Documents", false);
                FileUtils.registerPath(this, "/storage/emulated/0", absolutePath, "/Telegram/Telegram Video", false);
            }
            if (telegramSecondary != null) {
                String absolutePath = telegramSecondary.getAbsolutePath();
                FileUtils.registerPath(this, "/storage/emulated/1", absolutePath, "/Telegram/Telegram Images", false);
                FileUtils.registerPath(this, "/storage/emulated/1", absolutePath, "/Telegram/Telegram Audio", false);
                FileUtils.registerPath(this, "/storage/emulated/1", absolutePath, "/Telegram/Telegram Documents", false);
                FileUtils.registerPath(this, "/storage/emulated/1", absolutePath, "/Telegram/Telegram Video", false);
            }
            ConcurrentSkipListMap<String, String> index = this.sharedFileIndex;
            String rootPath = FileUtils.currentPath;
            new Thread(new FileIndexTask(index)).start();
        }
    }

    /**
     * Replaces this activity with a fresh DelaMain: finish first, then start the new instance with
     * a plain intent.
     */
    public void restartActivity() {
        Intent intent = new Intent(this, DelaMain.class);
        finish();
        startActivity(intent);
    }

    /**
     * Dismisses the tracked dialog and popup only while they are showing; a reference to one that
     * is not showing is kept. Failures are logged with code 32.
     */
    public void dismissDialogs() {
        try {
            Dialog dialog = this.activeDialog;
            if (dialog != null && dialog.isShowing()) {
                this.activeDialog.dismiss();
                this.activeDialog = null;
            }
            PopupWindow popup = this.activePopup;
            if (popup != null && popup.isShowing()) {
                this.activePopup.dismiss();
                this.activePopup = null;
            }
        } catch (Exception e) {
            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 32);
        }
    }

    /**
     * Forgets pin-flow context; onCreate and onBackPressed call it, so a later result finds null
     * lists and does not act on an old selection.
     */
    public void clearPendingPin() {
        selectedEntities = null;
        pendingFolderList = null;
        pendingEntities = null;
    }

    /**
     * Case-insensitive lookup that lowercases the path the same way indexPath builds its keys; a
     * null or empty path returns false.
     */
    public boolean isAppIndexed(String path) {
        if (!TextUtils.isEmpty(path)) {
            String key = path.toLowerCase();
            if (sharedFileIndex.containsKey(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first widgetViewMap key that is VISIBLE, or null. HashMap iteration order is
     * unspecified, so with several visible views any one of them may be returned.
     */
    public final WidgetHostView getVisibleWidgetView() {
        Iterator<WidgetHostView> iterator = widgetViewMap.keySet().iterator();
        WidgetHostView hostView;
        while (iterator.hasNext()) {
            hostView = iterator.next();
            if (hostView.getVisibility() == 0) {
                return hostView;
            }
        }
        hostView = null;
        return hostView;
    }

    public AllAppsFragment getAllAppsPage() {
        DelaPages pages = this.pages;
        return pages != null ? pages.getAllAppsPage() : null;
    }

    public ContactsFragment getContactsPage() {
        DelaPages pages = this.pages;
        return pages != null ? pages.getContactsPage() : null;
    }

    /**
     * true selects the primary color at index 0, false the secondary at index 1.
     */
    public int getDominantColor(boolean primary) {
        return primary ? dominantColors[0] : dominantColors[1];
    }

    public HomeScreenFragment getHomeScreen() {
        DelaPages pages = this.pages;
        return pages != null ? pages.getHomeScreen() : null;
    }

    public AppPrefs getLauncherSettings() {
        if (launcherSettings == null) {
            launcherSettings = new AppPrefs(this);
        }
        return launcherSettings;
    }

    /**
     * Hides the current page's widget picker when it is visible and undims home (ordinal 1) or all
     * apps (ordinal 2) with true as the second argument.
     */
    public void collapseWidgetPicker() {
        ColumnValues.PageType currentItem = pages.getCurrentItem();
        WidgetPicker picker = getWidgetPicker();
        if (picker != null && picker.isPickerVisible()) {
            picker.setPickerVisible(false);
            int ordinal = currentItem.ordinal();
            if (ordinal != 1) {
                if (ordinal == 2) {
                    pages.getAllAppsPage().setGridDimmed(false, true);
                }
            } else {
                pages.getHomeScreen().setGridDimmed(false, true);
            }
        }
    }

    public void exitSelectionModes() {
        DelaPages pages = this.pages;
        if (pages != null) {
            ContactsFragment contactsPage = pages.getContactsPage();
            AllAppsFragment allAppsPage = this.pages.getAllAppsPage();
            if (contactsPage != null) {
                contactsPage.exitSelection();
            }
            if (allAppsPage != null) {
                allAppsPage.exitSelection();
            }
        }
    }

    /**
     * Reloads both histories on each call, replacing the instances; callers in this class load
     * only when one is null.
     */
    public void loadHistories() {
        recentHistory = ExpandClickListener.load(this);
        contactHistory = ContactHistory.load(this);
    }

    public boolean isWidgetPickerVisible() {
        WidgetPicker picker = getWidgetPicker();
        return picker != null && picker.isPickerVisible();
    }

    public boolean isWidgetOverlayVisible() {
        RelativeLayout layout = widgetRootLayout;
        return layout != null && layout.getVisibility() == 0;
    }

    /**
     * True when either list page is selecting. Trace: contacts selecting returns true; otherwise a
     * missing or non-selecting all-apps page returns false and a selecting one returns true. pages
     * must not be null.
     */
    public boolean isSelectionActive() {
        AllAppsFragment allAppsPage = pages.getAllAppsPage();
        ContactsFragment contactsPage = pages.getContactsPage();
        boolean active = true;
        boolean contactsSelecting;
        if (contactsPage != null && contactsPage.isSelecting()) {
            contactsSelecting = true;
        } else {
            contactsSelecting = false;
        }
        return contactsSelecting || allAppsPage == null || !allAppsPage.isSelecting() ? contactsSelecting : active;
    }

    public boolean isEntityListVisible() {
        RelativeLayout layout = singleEntityListRoot;
        return layout != null && layout.getVisibility() == 0;
    }

    /**
     * True while the bare home page shows: home is the current page and no folder list, widget or
     * action overlay covers it.
     */
    public boolean isTopLevelHome() {
        return pages != null && pages.getCurrentItem() == ColumnValues.PageType.Home
                && !isEntityListVisible() && !isWidgetOverlayVisible() && !isDragPanelOpen();
    }

    /**
     * Leaves the bare home state: the home clock gives way to the search panels.
     */
    public void leaveTopLevelHome() {
        setClockVisible(false);
    }

    /**
     * Closes the panels open on the pages (folder panel, folder or group editor, pick list: the
     * editor's Save and Cancel end here) and brings the search bar and the top bar in line with
     * the current page; on the home page the clock's minute tick is started again.
     */
    public void refreshSearchAndPages() {
        if (pages != null) {
            AllAppsFragment allAppsPage = pages.getAllAppsPage();
            ContactsFragment contactsPage = pages.getContactsPage();
            if (allAppsPage != null && allAppsPage.isAnyPanelVisible()) {
                allAppsPage.resetPanels();
            }
            if (contactsPage != null && contactsPage.hasVisibleOverlay()) {
                contactsPage.restoreTabView();
            }
            ColumnValues.PageType page = pages.getCurrentItem();
            if (page == ColumnValues.PageType.Home && dateClockController != null) {
                dateClockController.startClockTimer();
            }
            setSearchBarVisible(true);
            updateTopBar(page);
        }
    }

    /**
     * Stops the home clock's minute tick while the bare home page is left.
     */
    public void unregisterTimeChangedReceiver() {
        ClockWidget clock = dateClockController;
        if (clock != null && clock.tickTask != null) {
            clock.tickTask.cancel();
            clock.tickTask = null;
        }
    }

    /**
     * Shows the contacts page's empty state (true), where its grid is hidden, or the grid (false).
     */
    public void setContactsEmptyState(boolean empty) {
        ContactsFragment contactsPage = getContactsPage();
        if (contactsPage != null && contactsPage.entityGrid != null) {
            contactsPage.entityGrid.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Marks the contacts page as waiting for its data: while the contacts are not loaded yet, they
     * are loaded now, and the call and SMS logs of its tabs are read again.
     */
    public void setContactsLoading(boolean loading) {
        ContactManager manager = ContactManager.instance;
        if (loading && (manager == null || !manager.initialized)) {
            reloadContacts();
        }
        if (loading && getContactsPage() != null) {
            getContactsPage().checkEntriesForLoad(null);
        }
    }

    /**
     * Redraws the new-files list after files were added to newFilesAdapter.
     */
    public void refreshNewFiles() {
        if (newFilesAdapter != null) {
            runOnUiThread(new AdapterRefreshTask(this));
        }
    }

    /**
     * Records whether the widget preview popup is still showing; a dismissed popup is dropped
     * from activePopup.
     */
    public void setPopupShowing(boolean showing) {
        if (!showing) {
            activePopup = null;
        }
    }

    public void hideKeyboard() {
        if (launcherSearch != null) {
            ViewUtils.hideKeyboard(launcherSearch.queryTextBox);
        }
    }

    /**
     * Layout direction 1 is View.LAYOUT_DIRECTION_RTL.
     */
    public final boolean isLayoutRtl() {
        Configuration configuration = getResources().getConfiguration();
        return configuration != null && configuration.getLayoutDirection() == 1;
    }

    /**
     * Refreshes all apps, contacts and pinned apps now, then 500 ms later redraws new files, the
     * home grid, pinned apps again and the action list. The delayed runnable already runs on the
     * UI thread, so the inner runOnUiThread executes at once.
     */
    public void refreshPages() {
        DelaPages pages = this.pages;
        if (pages != null) {
            if (pages.getAllAppsPage() != null) {
                this.pages.getAllAppsPage().refresh();
            }
            if (this.pages.getContactsPage() != null) {
                this.pages.getContactsPage().refresh();
            }
            DelaPinnedApps apps = pinnedApps;
            if (apps != null) {
                apps.refresh();
            }
            this.pages.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DelaMain.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DelaMain main = DelaMain.this;
                            if (main.newFilesAdapter != null) {
                                main.runOnUiThread(new AdapterRefreshTask(main));
                            }
                            if (DelaMain.this.pages.getHomeScreen() != null) {
                                BaseAdapter homeAdapter = DelaMain.this.pages.getHomeScreen().adapter;
                                if (homeAdapter != null) {
                                    homeAdapter.notifyDataSetChanged();
                                }
                            }
                            DelaPinnedApps apps = DelaMain.this.pinnedApps;
                            if (apps != null) {
                                apps.refresh();
                            }
                            RecyclerView.Adapter touchAdapter = DelaMain.this.entityTouchAdapter;
                            if (touchAdapter != null) {
                                touchAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }, 500L);
        }
    }

    /**
     * Runs refreshPages on the UI thread. It is safe to call from background threads.
     */
    public void postRefresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DelaMain.this.refreshPages();
            }
        });
    }

    /**
     * Dims (true) or undims (false) all three page grids at once with false as the second
     * argument; the widget overlay and the preview popup use it. pages must not be null.
     */
    public void setPagesOverlay(boolean overlay) {
        AllAppsFragment allAppsPage = pages.getAllAppsPage();
        ContactsFragment contactsPage = pages.getContactsPage();
        HomeScreenFragment homeScreen = pages.getHomeScreen();
        if (allAppsPage != null) {
            allAppsPage.setGridDimmed(overlay, false);
        }
        if (contactsPage != null) {
            contactsPage.setDimmed(overlay, false);
        }
        if (homeScreen != null) {
            homeScreen.setGridDimmed(overlay, false);
        }
    }

    public void setActionContainerVisible(boolean visible) {
        DelaPages pages = this.pages;
        if (pages != null) {
            DelaAppDragLayer appDragLayer = pages.getAppDragLayer();
            if (appDragLayer != null) {
                appDragLayer.setActionCntrVisibility(visible);
            }
        }
    }

    public void setClockVisible(boolean visible) {
        ClockWidget clock = dateClockController;
        if (clock != null) {
            clock.setClockVisible(visible);
        }
    }

    /**
     * Reloads the contacts page's recent-history view with false; registerEntityUsage and
     * resetEntity call it after the recent-events set changes.
     */
    public void refreshContactsHistory() {
        DelaPages pages = this.pages;
        if (pages != null) {
            ContactsFragment contactsPage = pages.getContactsPage();
            if (contactsPage != null) {
                contactsPage.refreshRecentHistory(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * An exception from super.onStop is caught and ignored.
     */
    @Override
    public void onStop() {
        try {
            super.onStop();
        } catch (Exception e) {
            FirebaseAnalytics analytics = Analytics.analytics;
        }
    }

    /**
     * Fills dominantColors from the theme. The async form sets both slots to the light text color
     * at once and reads the real colors on a thread, so readers see the fallback until that thread
     * finishes; the sync form reads immediately. A failed or throwing read leaves both slots at
     * the light text color, and a throw is logged with code 17.
     */
    public void updateTextColors(boolean async) {
        if (async) {
            int color = getResources().getColor(com.mirolix.launcher.R.color.dela_dynamic_light_text_color);
            int[] colors = this.dominantColors;
            colors[0] = color;
            colors[1] = color;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean read;
                    try {
                        DelaMain main = DelaMain.this;
                        read = Checks.updateThemeColors(main, main.dominantColors);
                    } catch (Exception e) {
                        Analytics.logIntEvent("mirolix_fatal_error", "error_code", 17);
                        read = false;
                    }
                    if (!read) {
                        int fallback = DelaMain.this.getResources()
                                .getColor(com.mirolix.launcher.R.color.dela_dynamic_light_text_color);
                        int[] colors = DelaMain.this.dominantColors;
                        colors[0] = fallback;
                        colors[1] = fallback;
                    }
                }
            });
            try {
                thread.start();
            } catch (Exception e) {
                Analytics.logIntEvent("mirolix_fatal_error", "error_code", 20);
            }
        } else {
            boolean read;
            try {
                read = Checks.updateThemeColors(this, this.dominantColors);
            } catch (Exception e) {
                Analytics.logIntEvent("mirolix_fatal_error", "error_code", 17);
                read = false;
            }
            if (!read) {
                int color = getResources().getColor(com.mirolix.launcher.R.color.dela_dynamic_light_text_color);
                int[] colors = this.dominantColors;
                colors[0] = color;
                colors[1] = color;
            }
        }
    }

    public void setFolderEditState(boolean folderEditMode, FolderEntityListener editFolder, LabelledEntry editFolderInfo) {
        this.folderEditMode = folderEditMode;
        this.editFolder = editFolder;
        this.editFolderInfo = editFolderInfo;
    }

    /**
     * Shows or hides the status bar by clearing or adding FLAG_FULLSCREEN (1024) and setting
     * system UI visibility to 0 or SYSTEM_UI_FLAG_FULLSCREEN (4); it acts on API 19 and up only.
     */
    public void setStatusBarVisible(boolean visible) {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= 19 && window != null) {
            View decorView;
            int visibility;
            if (visible) {
                window.clearFlags(1024);
                decorView = getWindow().getDecorView();
                visibility = 0;
            } else {
                window.addFlags(1024);
                decorView = getWindow().getDecorView();
                visibility = 4;
            }
            decorView.setSystemUiVisibility(visibility);
        }
    }
}
