/*
 * Static helpers that launch entities and run contact actions for the launcher activity.
 * launchItem and openFolderTarget check a custom icon first; when it is set, they store the
 * selection in activity fields and start PIN validation instead of acting. Otherwise launchItem
 * starts the target, preferring LauncherApps with the stored user serial and falling back to a
 * plain start, while openFolderTarget picks a folder entry or opens the entity list.
 * runContactAction switches on the action type, and most branches end in finishContactAction,
 * which dispatches the action, refreshes the entity and closes and refreshes the activity's
 * panels.
 */
package app.browser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.UserHandle;
import android.os.UserManager;
import android.text.TextUtils;
import android.widget.Toast;

import app.contact.ContactHelper;
import app.data.ColumnValues.PageType;
import app.types.EntityTypes;
import app.ui.DispatchRunnable;
import app.ui.EntityTouchAdapter;
import app.ui2.FolderEntityListener;
import app.ui2.LabelledEntry;
import app.util2.Analytics;
import app.util2.HomeFlags;
import app.util2.PhoneUtils;
import app.util2.ViewUtils;

import com.mirolix.delacontacts.DelaContactDetailsActivity;
import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;

import java.util.ArrayList;

public class EntityActions {

    /**
     * When singleEntity is non-null it is launched instead of item; item still decides the PIN
     * check and is passed to the refresh.
     */
    public static void launchItem(DelaMain activity, LauncherEntity item, final LauncherEntity singleEntity, FolderEntityListener folder, PageType pageType) {
        if (item.hasCustomIcon()) {
            // Ask for the PIN before launching.
            int action = 12;
            // The action code starts at 12 and is replaced only for page-type ordinals 1 and 2.
            switch (pageType.ordinal()) {
                case 1:
                    action = 7;
                    break;
                case 2:
                    action = 6;
                    break;
            }
            ArrayList<LauncherEntity> list = new ArrayList<>();
            ArrayList<LauncherEntity> entityList = new ArrayList<>();
            list.add(item);
            if (singleEntity == null) {
                entityList.add(item);
            } else {
                entityList.add(singleEntity);
            }
            // The chosen item is handed over through activity fields, with both pending fields
            // cleared, rather than through the validation call.
            activity.selectedEntities = list;
            activity.pendingFolderList = null;
            activity.pendingEntities = null;
            HomeUtils.startPinValidateForAction(activity, action, item.getCustomIcon(), 8022);
            return;
        } else {
            Intent intent;
            LauncherEntity target;
            if (singleEntity != null) {
                target = singleEntity;
            } else {
                target = item;
            }

            intent = target.createLaunchIntent();
            LauncherActivityInfo info = target.launcherActivity;
            long serial = target.userSerial;

            boolean started = false;
            // On API levels above N_MR1, and only when the launcher activity is known, the app is
            // started through LauncherApps under the user resolved from the stored serial, which
            // lets an app from another profile start as that user.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                if (info != null) {
                    try {
                        UserManager userManager = (UserManager) activity.getSystemService(Context.USER_SERVICE);
                        UserHandle handle = userManager.getUserForSerialNumber(serial);
                        LauncherApps launcherApps = (LauncherApps) activity.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                        launcherApps.startMainActivity(info.getComponentName(), handle, intent.getSourceBounds(), new Bundle());
                        started = true;
                    } catch (Exception e) {
                        // Fall back to a plain activity start below.
                    }
                }
            }
            // Reached when the platform is older, no activity info exists or the LauncherApps
            // start threw.
            if (!started) {
                HomeFlags.startActivitySafely(activity, intent);
            }
            // The refresh is scheduled after either launch path, carrying item's dirty flag.
            HomeUtils.scheduleEntityRefresh(activity, singleEntity, item, item.dirty);
        }
    }


    /**
     * Does nothing when folder is null.
     */
    public static void openFolderTarget(DelaMain activity, final LauncherEntity item, FolderEntityListener folder, PageType pageType, int position) {
        final LabelledEntry oldFlags = item.labelledEntry;
        if (folder != null) {
            boolean hasEntries = false;
            AppEntry sourceEntity = null;
            if (oldFlags != null) {
                sourceEntity = oldFlags.target;
            }
            if (sourceEntity != null) {
                hasEntries = sourceEntity.hasIcon();
            }
            // secured ends up equal to the target's hasIcon(), and is false when there is no
            // labelled entry or target.
            boolean secured = hasEntries;
            if (sourceEntity != null) {
                secured = sourceEntity.hasIcon();
            }
            if (secured) {
                int action;
                // On the Home page the action is 5, or 3 for a secondary layout; on other pages
                // the folder's grid span is used as the action value.
                if (pageType == PageType.Home) {
                    action = 5;
                    boolean secondary = HomeUtils.isSecondaryLayout(folder);
                    if (secondary) {
                        action = 3;
                    }
                } else {
                    action = HomeUtils.getGridSpan(folder);
                }
                ArrayList<LauncherEntity> list = new ArrayList<>();
                list.add(item);
                activity.selectedEntities = list;
                // Unlike launchItem, the folder is kept pending alongside the selection.
                activity.pendingFolderList = folder;
                activity.pendingEntities = null;
                HomeUtils.startPinValidateForAction(activity, action, item.getCustomIcon(), 8022);
            } else {
                // Page ordinals 0 and 2 pick the entry at position; any other page opens the
                // entity list with the old labelled entry.
                switch (pageType.ordinal()) {
                    case 0:
                    case 2:
                        folder.onItemChosen(position);
                        break;
                    default:
                        activity.showEntityList(true, folder, oldFlags);
                }
            }
        }
    }


    /**
     * The action is dispatched and the entity refreshed before any UI work; the panel and adapter
     * updates run only when the activity exists, and the adapter is notified on the UI thread.
     */
    public static void finishContactAction(ItemAction action, EntityTouchAdapter adapter) {
        LauncherEntity entity = action.parent;
        final DelaMain activity = HomeScreenManager.activity;
        action.dispatch();

        entity.refresh();

        if (activity != null) {
            activity.dismissOpenPanel();
            activity.refreshSearchAndPages();
            activity.runOnUiThread(new DispatchRunnable(adapter));
            activity.postRefresh();
        }
    }


    /**
     * A null action is ignored, and an action with no entity shows a failure toast; otherwise the
     * action's type ordinal picks the branch.
     */
    public static void runContactAction(ItemAction action, LauncherEntity entity, EntityTouchAdapter adapter) {
        if (action == null) {
            return;
        }
        final DelaMain activity = HomeScreenManager.activity;
        LauncherEntity contact = action.entity;
        if (contact != null) {
            switch (EntityTypes.ordinal(action.type)) {
                case 0:
                    // A number needs to be dialled.
                    String address = PhoneUtils.extractPhoneNumber(action.label);
                    finishContactAction(action, adapter);
                    if (address != null) {
                        Analytics.logEvent("mirolix_contacts_event", "contact_oper_type", "10");
                        ContactHelper.dialNumber(activity, address);
                    }
                    break;
                case 1:
                    // Show the contact profile
                    ViewUtils.startActivityWithExtra(activity, DelaContactDetailsActivity.class, "contact_id", entity.getContactId());
                    Analytics.logEvent("mirolix_contacts_event", "contact_oper_type", "13");
                    break;
                case 3:
                    // Open WhatsApp, if it is installed.
                    if (activity != null && !TextUtils.isEmpty(action.label)) {
                        HomeScreenManager.getInstance();
                        // The app is looked up by package name and launched only when found and
                        // the label is non-empty; analytics and the finish step run either way.
                        if (HomeScreenManager.findByPackage("com.whatsapp") != null) {
                            try {
                                HomeScreenManager.getInstance();
                                HomeFlags.startActivitySafely(activity,
                                        HomeScreenManager.findByPackage("com.whatsapp").createLaunchIntent());
                            } catch (Exception e) {
                                // Launch failures are ignored.
                            }
                        }
                    }
                    Analytics.logEvent("mirolix_contacts_event", "contact_oper_type", "14");
                    finishContactAction(action, adapter);
                    break;
                case 2:
                    // SendMessage
                    String mobile = PhoneUtils.extractPhoneNumber(action.packageName);
                    boolean sent = false;
                    if (mobile != null) {
                        Analytics.logEvent("mirolix_contacts_event", "contact_oper_type", "11");
                        if (activity != null && !TextUtils.isEmpty(mobile)) {
                            // An SMS compose intent with an sms: URI, started in a new task; a
                            // failed start leaves sent false.
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setDataAndType(Uri.parse("sms:" + mobile), "vnd.android-dir/mms-sms");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                activity.startActivity(intent);
                                sent = true;
                            } catch (Exception e) {
                                sent = false;
                            }
                        }
                    }
                    HomeScreenManager.getInstance();
                    // The messaging app entry is read before the finish step so it can serve as
                    // the fallback.
                    LauncherEntity entry = HomeScreenManager.smsAppItem;
                    finishContactAction(action, adapter);

                    // Fall back to launching the messaging app itself.
                    if (!sent && entry != null) {
                        HomeFlags.startActivitySafely(activity, entry.createLaunchIntent());
                    }
                    break;
                default:
                    Analytics.logEvent("mirolix_contacts_event", "contact_oper_type", "12");
                    // The contact label is searched first; after the finish step, an empty or null
                    // result returns without launching.
                    ArrayList list = HomeScreenManager.getInstance().search(contact.label, false);
                    finishContactAction(action, adapter);
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    HomeFlags.startActivitySafely(activity, contact.createLaunchIntent());
                    finishContactAction(action, adapter);
            }
        } else {
            if (activity != null) {
                Toast.makeText(activity,
                        activity.getResources().getString(R.string.generic_action_fail_error), Toast.LENGTH_LONG).show();
            }
        }
    }


}
