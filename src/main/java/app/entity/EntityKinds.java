package app.entity;

import android.text.TextUtils;

import java.util.ArrayList;

import app.browser.LauncherEntity;
import app.browser.HomeScreenManager;
import app.contact.ContactEntry;
import app.contact.ContactManager;

/**
 * Tells which role a home-screen item plays for the contact actions: the chosen dialer app
 * (HomeScreenManager.dialerItem, whose actions sit in a contact's call entries) or the chosen
 * SMS app (HomeScreenManager.smsAppItem, whose actions sit in its message entries), and finds the
 * contact items for a phone number.
 */
public class EntityKinds {

    /** The contact items whose stored number is the normalized number; empty when none. */
    public static ArrayList<LauncherEntity> resolveEntities(String number) {
        // Never null, so callers can iterate without a check.
        ArrayList<LauncherEntity> result = new ArrayList<LauncherEntity>();
        ContactManager manager = ContactManager.instance;
        if (manager == null || TextUtils.isEmpty(number))
            return result;
        // At most one item comes back: the account item of the single contact found for the
        // number.
        ContactEntry contact = manager.getContactByNumber(number);
        if (contact != null && contact.account != null)
            result.add(contact.account);
        return result;
    }

    /** True when the item is the SMS app the contact actions use. */
    public static boolean isSmsApp(LauncherEntity entity) {
        return samePackage(entity, HomeScreenManager.smsAppItem);
    }

    /** True when the item is the dialer app the contact actions use. */
    public static boolean isDialerApp(LauncherEntity entity) {
        return samePackage(entity, HomeScreenManager.dialerItem);
    }

    /** Actions of the dialer app are found by name among a contact's call entries. */
    public static boolean matchesByName(LauncherEntity entity) {
        return isDialerApp(entity);
    }

    /** Actions of the SMS app are found by package among a contact's message entries. */
    public static boolean matchesByPackage(LauncherEntity entity) {
        return isSmsApp(entity);
    }

    private static boolean samePackage(LauncherEntity entity, LauncherEntity role) {
        if (entity == null || role == null)
            return false;
        // && binds tighter than ||. The same object always matches. Two different items match only
        // when their packages are equal and the role's package is not empty, so two items without
        // a package never match.
        return entity == role || TextUtils.equals(entity.getPackageName(), role.getPackageName())
                && !TextUtils.isEmpty(role.getPackageName());
    }

    /** An app item with no activity behind it (a web shortcut). */
    public static boolean isWebApp(LauncherEntity entity) {
        // Type 2 is an app item; a web shortcut has neither a resolve info nor a launcher
        // activity.
        return entity != null && entity.type == 2 && entity.resolveInfo == null && entity.launcherActivity == null;
    }

    /** An app item that stands for a folder entry rather than for itself. */
    public static boolean isSubItem(LauncherEntity entity) {
        return entity != null && entity.type == 2 && entity.labelledEntry != null;
    }
}
