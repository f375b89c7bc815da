/*
 * Models one launcher item: an app activity, a ContactEntry-backed item, a resolve entry shown
 * with a generic prefix, or a labelled entry. It holds the item's label, search key, shaped icons,
 * usage counts and action lists. The constructor switches on EntityTypes.ordinal(type) to fill
 * label, searchKey and icon, and loadAppData, bindShortcut, bindIcons and updateIcon later derive
 * listIcon and gridIcon from icon using the shape chosen for each page. For type 3, buildEntries
 * turns the contact's phone numbers into parallel call and message ItemActions, and
 * needsEntryRebuild gates the lazy rebuild that the find and getEntries methods trigger. addEntry,
 * decrementEntry and resetOpenCount keep openCount and each ItemAction's count moving together,
 * while setIds and getIdsString round-trip itemIds as a colon-separated string. Much of the work
 * reads static state on HomeScreenManager: the activity, the dialer, SMS and primary items, and
 * the cache models.
 */
package app.browser;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.ImageView;
import android.widget.Toast;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Matcher;

import app.contact.ContactEntry;
import app.contact.ContactHelper;
import app.contact.PhoneNumberItem;
import app.db.DelaConstants;
import app.entity.EntityKinds;
import app.data.ColumnValues.PageType;
import app.types.EntityTypes;
import app.ui2.AppHostItem;
import app.ui2.AppPrefs;
import app.ui2.LabelledEntry;
import app.util2.Analytics;
import app.util2.BitmapEncoder;
import app.util2.PhoneUtils;
import app.util2.IconPack;
import app.util2.LetterIconDrawable;
import app.util2.MemoryUtils;
import app.util2.PrefsUtils;
import app.util2.ThemeRegistry;

/**
 * The natural order from compareTo is by label, ignoring case, and equals also compares labels, so
 * two items with the same label are equal even if their types differ.
 */
public class LauncherEntity implements Comparable {

    public static final String TAG = LauncherEntity.class.getName();
    // Items without a search key always sort first
    public static final Comparator<LauncherEntity> LABEL_ORDER = (lhs, rhs)->{
        // A null item and an item with an empty searchKey are both treated as having no key, and
        // two keyless items compare as equal because Boolean.compare(false, false) is 0.
        boolean hasLeft = lhs != null && !TextUtils.isEmpty(lhs.searchKey);
        boolean hasRight = rhs != null && !TextUtils.isEmpty(rhs.searchKey);
        // Example: "Maps" against "camera" has both keys, so compareToIgnoreCase returns a
        // positive value and Maps sorts after camera; a keyless lhs against a keyed rhs gives
        // Boolean.compare(false, true) = -1.
        int sort = (hasLeft && hasRight) ? lhs.searchKey.compareToIgnoreCase(rhs.searchKey) : Boolean.compare(hasLeft, hasRight);
        return sort;
    };
    
    /**
     * The raw kind code. The constructor and several methods switch on EntityTypes.ordinal(type),
     * while others test the raw value directly (== 2, == 3, == 4 or == 5).
     */
    public final int type;
    public final ResolveInfo resolveInfo;
    public final LauncherActivityInfo launcherActivity;
    /**
     * A usage counter. addEntry raises it even for a null entry, decrementEntry lowers it but
     * never below 0, and resetOpenCount sets it back to 0.
     */
    public int openCount;
    public boolean expanded;
    /**
     * Filled together by buildEntries with one element per accepted phone number, so index i in
     * callEntries and index i in messageEntries refer to the same number; refreshEntries relies on
     * this when it copies counts.
     */
    public ArrayList<ItemAction> callEntries;
    public ArrayList<ItemAction> messageEntries;
    /**
     * Actions recorded by addEntry, with entries related by isRelatedTo stored only once; only the
     * disabled actions keep a count of 0 without being dropped by removeEmptyEntries or
     * decrementEntry.
     */
    public ArrayList<ItemAction> entries;
    /**
     * While true for a type-3 item, needsEntryRebuild asks for a rebuild; buildEntries sets it
     * back to false.
     */
    public boolean entriesBuilt;
    /**
     * Set by buildEntries. While it is false, a type-3 item is rebuilt the first time a find or
     * getEntries method runs.
     */
    public boolean built;
    public ArrayList<LauncherEntity> subItems;
    public boolean hidden;
    public boolean visible;
    public boolean active;
    public boolean ready;
    public ArrayList<AppHostItem> shortcuts;
    public String label;
    public String searchKey;
    public ApplicationInfo appInfo;
    public LabelledEntry labelledEntry;
    public long userSerial = 0;
    /**
     * The icon shaped for list pages; bindIcons and loadAppData set it, and updateIcon reuses it
     * as gridIcon when the page shapes match.
     */
    public Drawable listIcon;
    /**
     * The Home-page icon, built lazily by updateIcon and cleared by bindIcons and loadAppData so
     * that it is made again.
     */
    public Drawable gridIcon;
    /**
     * The unshaped base drawable from which listIcon and gridIcon are derived.
     */
    public Drawable icon;
    /**
     * Like gridIndex, -1 means the item has no slot; isPlaced tests gridIndex only.
     */
    public int dockIndex = -1;
    public int gridIndex = -1;
    /** Id of the contact's stored home-screen row; -1 while it has none. */
    public int rowId = -1;
    public boolean locked = false;
    public boolean checked = false; // row check in the entity pickers (EntityListAdapter, EntityProtectListAdapter)
    /** Marked as the item that stands in for a role (dialer, SMS, ...), or chosen in a list. */
    public boolean selected = false;
    public boolean focused = false;
    /** Kept on the home screen even when nothing else shows it (the phone item). */
    public boolean alwaysVisible = false;
    /** Sort priority among the apps (Google apps first). */
    public int priority = 0;
    public int appFlags = 0;
    public byte[] customIcon = null;
    /**
     * Null or empty means no linked ids; setIds and getIdsString convert it to and from
     * "id:id:..." form.
     */
    public HashSet<Integer> itemIds = null;
    public String extra = null;
    public boolean dirty = false;
    public boolean pinned = false;
    /**
     * Set and cleared in turn by bindShortcut under memory pressure, so that the existing icon is
     * kept on one call and dropped on the next.
     */
    public boolean iconFallback = false;
    /**
     * Raised when an AppEntry that isFolder is linked through setIds or addShortcutId, and cleared
     * by removeShortcutId for such an entry.
     */
    public boolean hasBadge = false;
    /**
     * The ContactEntry bound by bindShortcut; buildEntries, isEnabled and setActive read it for
     * type 3.
     */
    public ContactEntry shortcut;
    /**
     * A single action aimed at HomeScreenManager.primaryItem, built by buildEntries only when that
     * item exists.
     */
    public ItemAction entry;

    /**
     * resolveInfo is dereferenced for ordinals 1 and 3, so it must be non-null there; context may
     * be null, in which case the label falls back to an empty string or the bare loaded label.
     */
    public LauncherEntity(int type, ResolveInfo resolveInfo, ContactEntry contactEntry, LabelledEntry labelledEntry, Context context, boolean loadAppData, LauncherActivityInfo launcherActivity, long userSerial) {
        this.resolveInfo = resolveInfo;
        this.type = type;
        this.openCount = 0;
        this.expanded = false;
        this.callEntries = null;
        this.messageEntries = null;
        this.entriesBuilt = false;
        this.entries = null;
        this.built = false;
        this.subItems = null;
        this.hidden = false;
        this.visible = false;
        this.active = false;
        this.ready = false;
        this.labelledEntry = labelledEntry;
        this.dockIndex = -1;
        this.listIcon = null;
        this.gridIcon = null;
        this.icon = null;
        this.launcherActivity = launcherActivity;
        this.userSerial = userSerial;
        String name;
        switch (EntityTypes.ordinal(type)) {
        case 1:
            appInfo = resolveInfo.activityInfo.applicationInfo;
            if (context != null) {
                PackageManager packageManager = context.getPackageManager();
                label = resolveInfo.loadLabel(packageManager).toString().trim();
                icon = null;
                // Icons are loaded here only on request; otherwise icon stays null until
                // loadAppData or reload runs.
                if (loadAppData) loadAppData(context, packageManager, 0, false);
            } else {
                label = "";
            }
            name = label;
            break;
        case 2:
            // bindShortcut sets label and searchKey itself, so the return skips the shared
            // searchKey line at the end.
            bindShortcut(context, contactEntry);
            return;
        case 3:
            String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
            appInfo = resolveInfo.activityInfo.applicationInfo;
            String labelName = "";
            if (context != null) {
                labelName = resolveInfo.loadLabel(context.getPackageManager()).toString().trim();
                // IconLoader is called directly here, without loadBadgedIcon, so no badged icon is
                // used for this kind.
                icon = IconLoader.getAppIcon(context, resolveInfo, appInfo, packageName);
            }
            // Example: with a context and a loaded label of "Files", the label becomes the generic
            // other string, then ": Files"; without a context it is just labelName, which is ""
            // then.
            label = (context != null) ? context.getResources().getString(R.string.generic_other_string) + ": " + labelName : labelName;
            name = label;
            break;
        case 4:
            label = labelledEntry != null ? labelledEntry.label : "";
            // Everything outside ASCII letters, digits and space is removed. Example: "Café &
            // Bar!" becomes "Caf  Bar", with two spaces where " & " was.
            searchKey = label.replaceAll("[^A-Za-z0-9 ]", "");
            if (labelledEntry != null) {
                icon = HomeUtils.getEntityIcon(context, labelledEntry);
            }
            return;
        default:
            // Any other ordinal leaves label and searchKey null; compareTo and LABEL_ORDER meet
            // such items with a null label or key.
            return;
        }
        // The same ASCII-only filter as for ordinal 4, applied to the trimmed app label.
        searchKey = name.replaceAll("[^A-Za-z0-9 ]", "");
    }

    public void addEntry(ItemAction entry) {
        // The counter rises before the null check, so a null entry still counts one use.
        this.openCount += 1;
        if (entry == null) {
            return;
        }
        boolean addEntry = true;
        if (type == 3) {
            LauncherEntity target = entry.entity;
            // For type 3, targets that are web apps or sub-items only have their count raised;
            // they are never stored in entries.
            addEntry = !(EntityKinds.isWebApp(target) || EntityKinds.isSubItem(target));
            if (!addEntry) {
                entry.setCount(entry.count + 1);
                return;
            }
        }
        // The scan is linear. When a related action is already stored, the new one is not added,
        // yet its own count is still raised at the end.
        if (entries != null) {
            boolean found = false;
            for (int i = 0; i < entries.size(); i++) {
                ItemAction action = entries.get(i);
                if (action.isRelatedTo(entry)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                entries.add(entry);
            }
        } else {
            // The list is created lazily on the first stored action.
            if (entries == null) entries = new ArrayList<>();
            entries.add(entry);
        }
        // This raises the count of the passed entry, not of the related action already in the
        // list.
        entry.setCount(entry.count + 1);
    }

    public final void buildEntries(Context context) {
        // Only type 3 builds anything; for other types the call does nothing and built is left
        // unchanged.
        if (type == 3) {
            // The dialer, SMS and primary items become the targets of the call, message and
            // contact actions respectively; a null dialer or SMS item is passed into ItemAction as
            // is.
            final LauncherEntity context_item = HomeScreenManager.dialerItem;
            final LauncherEntity focus_item = HomeScreenManager.smsAppItem;
            final LauncherEntity contacts_page = HomeScreenManager.primaryItem;
            final ContactEntry contact = shortcut;
            callEntries = new ArrayList<>();
            messageEntries = new ArrayList<>();
            // shortcut must be non-null here, since getPhoneEntries is called on it; the numbers
            // are copied into a new list before the loop.
            final ArrayList<PhoneNumberItem> contact_phone_numbers = new ArrayList<>(contact.getPhoneEntries());
            final ArrayList<String> phone_items = new ArrayList<>();
            final ArrayList<String> formatted_items = new ArrayList<>();
            final ArrayList<String> label_items = new ArrayList<>();
            // built is set before the loop, so if a later step throws, needsEntryRebuild still
            // stops asking for a rebuild.
            built = true;
            // phone_items_index counts only accepted numbers, so it always points at the values
            // just appended. Example: numbers [invalid, "555 0100"] leave source index 1 at
            // phone_items_index 0.
            for (int index=0,phone_items_index=0;index<contact_phone_numbers.size();index++) {
                PhoneNumberItem phone_item = contact_phone_numbers.get(index);
                String phone_label = phone_item.label;
                if ((phone_label == null) || phone_label.isEmpty()) {
                    // An empty or missing label falls back to the generic dial string.
                    phone_label = context.getResources().getString(R.string.generic_dial_str);
                }
                boolean accept_phone_number = false;
                String phone_number = phone_item.number;
                if (!TextUtils.isEmpty(phone_number)) {
                    Matcher phoneMatcher = Patterns.PHONE.matcher(phone_number);
                    // matches() needs the whole string to fit Patterns.PHONE, so a number with
                    // extra text around it is skipped.
                    accept_phone_number = phoneMatcher.matches();
                }
                if (!accept_phone_number) {
                    continue;
                }
                // The raw number and its normalized form are both kept and passed to the call and
                // message actions.
                String formatted_number = PhoneUtils.normalizeNumber(phone_number);
                phone_items.add(phone_number);
                formatted_items.add(formatted_number);
                label_items.add(phone_label);
                ItemAction callAction =
                    new ItemAction(1, context_item, this, phone_items.get(phone_items_index), formatted_items.get(phone_items_index), label_items.get(phone_items_index), false);
                // Built actions start disabled, which keeps them out of the removals done by
                // removeEmptyEntries and decrementEntry.
                callAction.enabled = false;
                callEntries.add(callAction);
                ItemAction messageAction =
                    new ItemAction(3, focus_item, this, phone_items.get(phone_items_index), formatted_items.get(phone_items_index), label_items.get(phone_items_index), false);
                ItemAction messageAction1 = messageAction;
                ItemAction messageAction2 = messageAction;
                messageAction.enabled = false;
                messageEntries.add(messageAction);
                phone_items_index = phone_items_index+1;
            }
            if (contacts_page != null) {
                // With no primary item, entry keeps whatever value it had before.
                entry = new ItemAction(2, contacts_page, this, null, null, null, false);
                entry.enabled = false;
            }
            // Clearing entriesBuilt marks the rebuild request as handled.
            entriesBuilt = false;
            callEntries.size();
        }
    }

    public boolean matchesPackage(String packageName) {
        // Only ordinal-1 items match. getPackageName returns "" without resolveInfo, so an empty
        // query matches such an item.
        return (EntityTypes.ordinal(type) == 1) && getPackageName().equals(packageName);
    }

    public boolean isSameItem(LauncherEntity other) {
        // other must be non-null because its type is read first.
        if ((type != other.type)) {
            return false;
        }
        switch (EntityTypes.ordinal(type)) {
        // For apps, the package name alone decides, so two activities from one package count as
        // the same item.
        case 1:
            String installed = other.getPackageName();
            return getPackageName().equals(installed);
        case 4:
            return (labelledEntry != null) && (other.labelledEntry != null) && labelledEntry.matchesEntry(other.labelledEntry);
        default:
            // All other kinds compare as different, even when other is this same object.
            return false;
        }
    }

    public boolean isFolder() {
        // This tests the ordinal, while isLinked tests the raw value 4.
        return EntityTypes.ordinal(type) == 4;
    }

    /** Id of the contact behind a contact item, as the contacts provider knows it. */
    public String getContactId() {
        return shortcut != null ? shortcut.getContactId() : null;
    }

    /** Lookup key of the contact behind a contact item. */
    public String getLookupKey() {
        return shortcut != null ? shortcut.lookupKey : null;
    }

    /** Rebuilds the call and message actions after they changed. */
    public void refresh() {
        refreshEntries(HomeScreenManager.activity);
    }

    /** An app with an activity to start, or a contact with its contact data. */
    public boolean isLaunchable() {
        return type == 3 ? shortcut != null : (resolveInfo != null || launcherActivity != null);
    }

    /** Drops the shaped icons so they are made again, e.g. after the icon style changed. */
    public void invalidate() {
        bindIcons(HomeScreenManager.activity, HomeScreenManager.activity);
    }

    public boolean isApp() {
        return type == 2;
    }

    public boolean isAlwaysVisible() {
        return alwaysVisible;
    }

    public boolean isLinked() {
        return type == 4;
    }

    public boolean isEnabled() {
        // Mirrors setActive: type 3 reads the contact's favorite flag, and any other type reads
        // the active field.
        return (type == 3) ? ((shortcut != null) && shortcut.favorite) : active;
    }

    public void loadAppData(Context context, PackageManager packageManager, int flags, boolean isCustomItem) {
        AppPrefs appPrefs = null;
        DelaMain activity = HomeScreenManager.activity;
        IconPack loadedTheme = null;
        switch (EntityTypes.ordinal(type)) {
        case 1:
            // Steps for apps: load the badged icon, read the application flags, record an id for
            // custom system items, apply the icon pack, then shape listIcon.
            String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
            this.icon = loadBadgedIcon(context, packageName);
            this.gridIcon = null;
            try {
                // getApplicationInfo throws NameNotFoundException for a package that is not
                // installed; appFlags then keeps its previous value and the error is logged.
                if (packageManager.getApplicationInfo(packageName, 0) != null) {
                    appFlags = packageManager.getApplicationInfo(packageName, 0).flags;
                } else {
                    appFlags = 0;
                }
            } catch (PackageManager.NameNotFoundException err) {
                Analytics.logError(TAG, err);
            }
            // The flags argument is recorded as an item id, but only for custom items that
            // isUserApp does not count as user apps.
            if (isCustomItem && !isUserApp()) addId(flags);
            // The shape code chosen for the all-apps page decides how listIcon is shaped at the
            // end of this case.
            int shape = HomeUtils.getIconType(context, PageType.AllApps);

            if (activity != null) {
                appPrefs = activity.getLauncherSettings();
                // The icon-pack branch runs only when the settings name a non-default theme.
                if ((appPrefs != null) && !appPrefs.usingDefaultTheme) {
                    //-- update themed icon if the current theme pack has this icon
                    loadedTheme = null; 
                    if (appPrefs.usingDefaultTheme) {
                        //-- do nothing
                    } else {
                        if (appPrefs.iconThemeInfo != null) {
                            //-- we have already loaded icon theme, reuse that
                            loadedTheme = appPrefs.iconThemeInfo;
                        } else {
                            // Icon packs are resolved only when none is cached, and a loaded pack
                            // is cached on appPrefs so that later items skip
                            // ThemeRegistry.loadThemes.
                            HashMap<String, IconPack> iconPacks = null;
                            String requestedTheme = appPrefs.iconTheme;
                            try {
                                // Any exception while loading is logged and treated as a missing
                                // pack, which then takes the reset path below.
                                iconPacks = ThemeRegistry.loadThemes(activity, false);
                                if ((iconPacks != null) && iconPacks.containsKey(requestedTheme)) {
                                    loadedTheme = iconPacks.get(requestedTheme);
                                }
                            } catch (Exception loadErr) {
                                Analytics.logIntEvent("mirolix_fatal_error", "error_code", 72);
                                loadedTheme = null;
                            }
                            /*
                             * If the current theme is no longer available, reset icon theme to default style
                             */
                            if (loadedTheme == null) {
                                // The settings switch to the default style name, which is
                                // persisted under "DSCurrentIconTheme", and usingDefaultTheme is
                                // set so that later calls skip the whole pack branch.
                                String defaultTheme = HomeUtils.getIconStyleName(activity);
                                Toast.makeText(activity,
                                    activity.getResources().getString(R.string.dela_settings_actions_selected_theme_unavailable_msg, defaultTheme),
                                    Toast.LENGTH_LONG).show();
                                appPrefs.iconTheme = defaultTheme;
                                appPrefs.usingDefaultTheme = true;
                                PrefsUtils.putString(activity, "DSCurrentIconTheme", defaultTheme);
                                appPrefs.iconThemeInfo = null;
                                loadedTheme = null;
                            }
                            appPrefs.iconThemeInfo = loadedTheme;
                        }
                    }
                    if (loadedTheme != null) {
                        // The current badged icon is passed to loadIcons together with the package
                        // name, and its result replaces icon.
                        this.icon = loadedTheme.loadIcons(activity, packageName, this.icon);
                    }
                }
            }
            // Shape code 2 keeps the icon unshaped in the list; any other code goes through
            // applyIconShape.
            this.listIcon = (shape != 2) ? HomeUtils.applyIconShape(context, this.icon, shape) : this.icon;
            break;
        case 2:
            // For ordinal 2, only the shaped icons are rebuilt, and packageManager, flags and
            // isCustomItem are not used.
            bindIcons(context, activity);
            break;
        default:
            break;
        }
    }

    public void removeSubItem(LauncherEntity subitem) {
        // Items are matched by label, and only the first match is removed; an empty label never
        // matches.
        String item_id = subitem.label;
        if ((subItems != null) && (subItems.size() > 0)) {
            int index=0,size = subItems.size();
            while (index<size) {
                LauncherEntity folder_item = null;
                // A failed get is logged, and the loop moves on to the next index.
                try {
                    folder_item = subItems.get(index);
                } catch (Exception err) {
                    Analytics.logIntEvent("mirolix_fatal_error", "error_code", 14);
                }
                if (folder_item != null) {
                    String comp_id = folder_item.label;
                    if (!TextUtils.isEmpty(comp_id) && comp_id.equals(item_id)) {
                        subItems.remove(index);
                        break;
                    }
                }
                index = index + 1;
            }
        }
    }

    public void removeShortcutId(AppEntry shortcut, int id) {
        // hasBadge is cleared whenever the passed AppEntry is a folder, even if other linked ids
        // still point at folders.
        if ((shortcut != null) && shortcut.isFolder()) {
            hasBadge = false;
        }
        if (itemIds != null) {
            // The int is boxed for HashSet.remove, and an id that is not present is ignored.
            itemIds.remove(id);
        }
    }

    public void bindShortcut(Context context, ContactEntry linked_contact) {
        shortcut = linked_contact;
        DelaMain activity = HomeScreenManager.activity;
        // The existing icon survives only under memory pressure, and then on every other call: the
        // first such call sets iconFallback and keeps it, and the next clears both.
        if (icon != null) {
            boolean restrict_icon = false;
            // The limit 1048576 is compared with the value MemoryUtils.getTotalMemory reports, or
            // isLowMemory alone triggers it.
            restrict_icon = ((MemoryUtils.getTotalMemory(context) < 1048576L) || MemoryUtils.isLowMemory(context));
            if (restrict_icon) {
                if (!iconFallback) {
                    iconFallback = true;
                } else {
                    icon = null;
                    iconFallback = false;
                }
            } else {
                icon = null;
            }
        } else {
            icon = null;
        }
        if (icon == null) {
            // The lookup key is parsed as a Uri. With an activity, the photo is decoded to a
            // square bitmap of the item icon size; without one, an ImageView loads the Uri and its
            // drawable is taken.
            String lookup = shortcut != null? shortcut.lookupKey : null;
            if (!TextUtils.isEmpty(lookup)) {
                if (activity != null) {
                    int icon_size = activity.getResources().getDimensionPixelOffset(R.dimen.dela_launcher_entity_item_icon_size);
                    Bitmap thumbnail = BitmapEncoder.decode(activity.getContentResolver(), Uri.parse(lookup), icon_size, icon_size);
                    if (thumbnail != null) {
                        icon = new BitmapDrawable(activity.getResources(), thumbnail);
                    }
                } else {
                    ImageView thumb_image = new ImageView(context);
                    thumb_image.setImageURI(Uri.parse(lookup));
                    icon = thumb_image.getDrawable();
                }
            }
            // The default of a single space makes charAt(0) safe when the name is empty.
            String contact_initials = " ";
            if (icon == null) {
                if (!TextUtils.isEmpty(shortcut.name)) {
                    contact_initials = ContactHelper.initialsOf(shortcut.name);
                }
                LetterIconDrawable.Spec shapeBuilder = LetterIconDrawable.builder();
                // The background colour comes from the first initial, so contacts with the same
                // initial get the same colour.
                char color_index = contact_initials.charAt(0);
                int bg_color = DelaConstants.colorForIndex(color_index);
                // LetterIconDrawable.builder() is cast to Builder, so it must return a Builder
                // instance.
                LetterIconDrawable.Builder builder = (LetterIconDrawable.Builder) shapeBuilder;
                builder.shape = new RectShape();
                builder.color = bg_color;
                builder.text = contact_initials;

                this.icon = new LetterIconDrawable(builder);
            }
        }
        // listIcon is rebuilt from the new icon and gridIcon is cleared for updateIcon.
        bindIcons(context, activity);
        String display_name = shortcut.name;
        this.label = display_name;
        // An empty name leaves searchKey as it was, while label still takes the empty or null
        // name.
        if (!TextUtils.isEmpty(display_name)) {
            this.searchKey = display_name.replaceAll("[^A-Za-z0-9 ]", "");
        }
    }

    public void setIds(String customIds, DelaMain activity) {
        ItemCache model = null;
        // Ids are checked against the contacts model for type 3 and against the all-apps model for
        // every other type.
        if (type == 3) {
            model = HomeScreenManager.getContactsModel();
        } else {
            model = HomeScreenManager.getAllAppsModel();
        }
        if (model != null) {
            // An empty string returns without touching itemIds, unlike the no-model path, which
            // drops them.
            if (TextUtils.isEmpty(customIds)) {
                return;
            }
            // Example: "4:17:4" yields 4 and 17, and the repeated 4 is skipped by the contains
            // check.
            String[] ids = customIds.split(":");
            if ((ids != null) && (ids.length > 0)) {
                if (itemIds == null) {
                    itemIds = new HashSet<>();
                } else {
                    itemIds.clear();
                }
                for (String id_string : ids) {
                    // Integer.parseInt throws NumberFormatException on a non-numeric part, and
                    // nothing here catches it.
                    int id = Integer.parseInt(id_string);
                    if ((id != 0) && (id > 0)) {
                        boolean used_by_flag = false;
                        // Ids that no cached AppEntry carries are dropped, so only live entries
                        // are linked.
                        for (AppEntry slot : model.cache.values()) {
                            if (slot.id == id) {
                                used_by_flag = true;
                                break;
                            }
                        }
                        if (!used_by_flag) {
                            continue;
                        }
                        if (!itemIds.contains(id)) {
                            itemIds.add(id);
                            AppEntry item = null;
                            for (AppEntry slot : model.cache.values()) {
                                if (slot.id == id) {
                                    item = slot;
                                    break;
                                }
                            }
                            // A linked folder raises hasBadge, and for type 2 it also asks the
                            // activity to reload.
                            if ((item != null) && item.isFolder()) {
                                hasBadge = true;
                                if ((activity != null) && (type == 2)) {
                                    activity.needsReload = true;
                                }
                            }
                        }
                    }
                }
                // hasBadge is only ever raised here and never cleared, even when no folder ids
                // remain.
                return;
            }
        }
        // This is reached when no model is loaded, or when the string splits into no parts (for
        // example ":"); all ids are then dropped.
        if (itemIds != null) {
            itemIds.clear();
            itemIds = null;
        }
    }



    public void setActive(boolean enabled) {
        if (type == 3) {
            // The contact is marked for refresh and save only when the favorite flag actually
            // changes.
            if ((shortcut != null) && (shortcut.favorite != enabled)) {
                shortcut.favorite = enabled;
                shortcut.needsRefresh = true;
                shortcut.needsSave = true;
            }
        } else {
            active = enabled;
        }
    }

    public void setCustomIcon(byte[] bytes) {
        // Each kind stores the bytes where getCustomIcon and hasCustomIcon later read them: on
        // this item for ordinals 1 and 2, and on the labelled entry's target AppEntry for ordinal
        // 4.
        switch (EntityTypes.ordinal(type)) {
        case 1:
        case 2:
            this.customIcon = bytes;
            break;
        case 4:
            if (labelledEntry != null) {
                AppEntry slot = labelledEntry.target;
                if (slot != null) {
                    slot.iconBytes = bytes;
                }
            }
            break;
        default:
            break;
        }
    }

    public final boolean needsEntryRebuild() {
        // Only type 3 entries are ever rebuilt. They are rebuilt when never built, or when
        // entriesBuilt has been set to request a rebuild.
        if (type == 3 && (entriesBuilt || !built)) {
            return true;
        }
        return false;
    }

    public void refreshEntries(Context context) {
        // The old lists are kept so their counts can be copied onto the rebuilt actions.
        ArrayList<ItemAction> oldCallEntries = callEntries;
        ArrayList<ItemAction> oldMessageEntries = messageEntries;
        callEntries = null;
        messageEntries = null;
        // When nothing was ever built or recorded, the call returns with both lists left null.
        if (oldCallEntries == null && oldMessageEntries == null && entries == null) {
            return;
        }
        buildEntries(context);
        if (oldCallEntries != null) {
            for (int index=0;index<oldCallEntries.size();index++) {
                ItemAction old_item = oldCallEntries.get(index);
                int note_index;
                // Every new call action whose packageName equals an old one's takes the old count.
                for (note_index=0;note_index<callEntries.size();note_index++) {
                    ItemAction contact_item = callEntries.get(note_index);
                    if (old_item.packageName.equals(contact_item.packageName)) {
                        contact_item.count = old_item.count;
                        // Message counts are copied by position, relying on call and message lists
                        // being parallel. Example: old calls [A(2)] and new calls [B, A] give new
                        // message index 1 the count of old message index 0.
                        if ((note_index < messageEntries.size()) && (index < oldMessageEntries.size())) {
                            ItemAction note_type = messageEntries.get(note_index);
                            ItemAction oldEntry = oldMessageEntries.get(index);
                            note_type.count = oldEntry.count;
                        }
                    }
                }
            }
        }
    }

    public void reload(Context context, DelaMain activity, PackageManager packageManager) {
        switch (EntityTypes.ordinal(type)) {
        case 1:
            // The activity, not the context parameter, is passed as the context for app reloads.
            loadAppData(activity, packageManager, 0, false);
            break;
        case 2:
            bindIcons(context, activity);
            break;
        default:
            break;
        }
    }

    public void selectChoice(String choice) {
        if ((shortcuts != null) && (shortcuts.size() > 0)) {
            int index=0,length = shortcuts.size();
            shortcuts.size();
            // The first shortcut whose label equals the choice, ignoring case, is marked; other
            // shortcuts that are already selected are not cleared.
            while (index<length) {
                AppHostItem type = shortcuts.get(index);
                String moduleName = type.getLabel();
                if (!TextUtils.isEmpty(moduleName) && moduleName.equalsIgnoreCase(choice)) {
                    type.selected = true;
                    break;
                }
                index = index + 1;
            }
        }
    }

    @Override
    public int compareTo(Object obj) {
        // A non-LauncherEntity argument throws ClassCastException, and both labels must be
        // non-null.
        LauncherEntity entry = (LauncherEntity) obj;
        return label.compareToIgnoreCase(entry.label);
    }

    public void addShortcutId(AppEntry selectedItem, int id) {
        // The badge is set for a folder before the id is recorded.
        if ((selectedItem != null) && selectedItem.isFolder()) {
            hasBadge = true;
        }
        addId(id);
    }

    @Override
    public boolean equals(Object obj) {
        // TextUtils.equals treats two null labels as equal.
        if (((obj instanceof LauncherEntity)) && TextUtils.equals(label, ((LauncherEntity) obj).label)) {
            return true;
        }
        return false;
    }

    public void resetOpenCount() {
        ItemAction openAction;
        ArrayList<ItemAction> entityItems = null;
        int index = 0;
        int itemCount = openCount;
        try {
            // A ready item keeps its counts and entries untouched.
            if (ready) {
                return;
            }
            if (entries != null) {
                // The loop dispatches a copy of entries, in list order.
                entityItems = new ArrayList<>();
                for (int i=0;i<entries.size();i++) {
                    ItemAction jump_key = entries.get(i);
                    entityItems.add(jump_key);
                }
                int step = 0;
                while (step<entityItems.size()) {
                    openAction = entityItems.get(step);
                    // index sums the counts of all dispatched actions.
                    index += openAction.count;
                    openAction.dispatch();
                    step++;
                }
                if (itemCount != index) {
                    FirebaseAnalytics analytics2 = Analytics.analytics;
                }
                // After dispatching, all recorded actions are dropped and the counter returns to
                // 0.
                entries.clear();
                if (openCount != 0) {
                    openCount = 0;
                }
            } else {
                openCount = 0;
            }
        } catch (Exception err) {
            // On any exception the same reset is applied, so the item never keeps half-dispatched
            // counts.
            if (entries != null) {
                entries.clear();
            }
            if (openCount != 0) {
                openCount = 0;
            }
            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 51);
        }
    }

    public void removeEmptyEntries() {
        if ((entries != null) && (entries.size() > 0)) {
            int index = entries.size();
            ArrayList<Integer> handled_count = new ArrayList<>();
            // Indices are collected from the end toward the start, so removing them in that order
            // keeps the lower indices valid. Example: [a(0), b(3), c(0)], all enabled, gives [2,
            // 0], which leaves [b].
            while (--index >= 0) {
                ItemAction item = entries.get(index);
                // Only enabled actions with a zero count go; the disabled actions made by
                // buildEntries stay.
                if (item.enabled && (item.count == 0)) {
                    handled_count.add(index);
                }
            }
            if (handled_count.size() > 0) {
                for (int count = 0; count<handled_count.size(); count++) {
                    int focus_item = handled_count.get(count);
                    if (focus_item < entries.size()) {
                        entries.remove(focus_item);
                    }
                }
            }
        }
    }

    public void copyFrom(Context context, LauncherEntity source) {
        String source_package = source.getPackageName();
        String source_ids = source.getIdsString();
        priority = source.priority;
        gridIndex = source.gridIndex;
        locked = source.locked;
        dockIndex = source.dockIndex;
        // The source is built lazily before each of its lists is read, so a type-3 source is
        // copied with built lists.
        if (source.needsEntryRebuild()) source.buildEntries(context);
        entries = source.entries;
        if (source.needsEntryRebuild()) source.buildEntries(context);
        entry = source.entry;
        openCount = source.openCount;
        expanded = source.expanded;
        if (source.needsEntryRebuild()) source.buildEntries(context);
        messageEntries = source.messageEntries;
        entriesBuilt = source.entriesBuilt;
        if (source.needsEntryRebuild()) source.buildEntries(context);
        entries = source.entries;
        built = source.built;
        // An empty subItems list is stored as null.
        subItems = ((source.subItems != null) && (source.subItems.size() > 0)) ? source.subItems : null;
        hidden = source.hidden;
        visible = source.visible;
        // active comes from isEnabled, so for a type-3 source it mirrors the contact's favorite
        // flag.
        active = source.isEnabled();
        ready = source.ready;
        // itemIds now refers to the source's own set.
        itemIds = source.itemIds;
        extra = source.extra;
        pinned = source.pinned;
        dirty = source.dirty;
        userSerial = source.userSerial;
        labelledEntry = source.labelledEntry;
        // For ordinal 4 this reads the target's bytes into the customIcon field.
        customIcon = source.getCustomIcon();
        // Because itemIds is the source's set, setIds clears and refills that same set with only
        // the ids found in the model, so the source sees the filtered ids too; the string is built
        // before the clear.
        setIds(source.getIdsString(), HomeScreenManager.activity);
        // The shortcuts list is shared with the source, not copied.
        shortcuts = source.shortcuts;
        if ((shortcuts != null) && (shortcuts.size() > 0)) {
            for (int coord=0;coord<shortcuts.size();coord++) {
                try {
                    if (shortcuts.get(coord).selected) {
                        shortcuts.get(coord).getLabel();
                    }
                } catch (Exception err) {
                    Analytics.logIntEvent("mirolix_fatal_error", "error_code", 58);
                }
            }
        }
    }

    public void decrementEntry(ItemAction entry) {
        // openCount never goes below 0. For type 3 it drops only when the given entry still
        // had a positive count.
        if ((openCount > 0) && ((type != 3) || ((entry != null) && (entry.count > 0)))) {
            openCount = openCount - 1;
        }
        int itemCount = 0;
        if (entry != null) {
            itemCount = entry.count;
            // The count stops at 0; an entry already at 0 stays there, and the removal step below
            // still runs.
            if (itemCount > 0) {
                itemCount = itemCount - 1;
                entry.setCount(itemCount);
            }
            if ((itemCount == 0) && (entries != null)) {
                ArrayList<Integer> keys = new ArrayList<>();
                for (int i=0;i<entries.size();i++) {
                    ItemAction item = entries.get(i);
                    // Only the first related action is looked at, and it is removed only if
                    // enabled.
                    if (!item.isRelatedTo(entry)) {
                        continue;
                    }
                    if (item.enabled) {
                        keys.add(i);
                    }
                    break;
                }
                if (keys.size() > 0) {
                    for (int i=0;i<keys.size();i++) {
                        int idx = keys.get(i);
                        if (idx < entries.size()) {
                            entries.remove(idx);
                        }
                    }
                }
            }
        }
    }

    public final void updateIcon(Context context) {
        // A null context falls back to the home activity, and with neither available the icons are
        // left as they were.
        if (context == null) context = HomeScreenManager.activity;
        if (context == null) return;
        int appShape = HomeUtils.getIconType(context, PageType.Home);
        switch (EntityTypes.ordinal(type)) {
        case 1:
            appShape = HomeUtils.getIconType(context, PageType.Home);
            // When the Home and all-apps shapes match, the listIcon already shaped in loadAppData
            // is reused.
            if (appShape != HomeUtils.getIconType(context, PageType.AllApps))
                gridIcon = (appShape != 2) ? HomeUtils.applyIconShape(context, icon, appShape) : icon;
            else
                gridIcon = listIcon;
            break;
        case 2:
            // This is compared with the contacts shape that bindIcons used. Shape 2 maps to 3, as
            // in bindIcons, so the grid icon is always passed through applyIconShape.
            if (appShape != HomeUtils.getIconType(context, PageType.Contacts))
                gridIcon = HomeUtils.applyIconShape(context, icon, (appShape == 2) ? 3 : appShape);
            else
                gridIcon = listIcon;
            break;
        default:
            // Other kinds use the unshaped icon on the grid.
            gridIcon = icon;
            break;
        }
    }

    /**
     * Returns the entry that refers to the given item, or null.
     */
    public ItemAction findEntry(Context context, LauncherEntity otherItem) {
        ItemAction entry = null;
        if (needsEntryRebuild()) buildEntries(context);
        if ((entries != null) && (entries.size() > 0)) {
            for (int i=0;i<entries.size();i++) {
                ItemAction item = entries.get(i);
                // The first action that refers to the given item wins.
                if (item.isSameEntity(otherItem)) {
                    entry = item;
                    break;
                }
            }
        }
        return entry;
    }

    public ItemAction findEntryByName(Context context, String packageName) {
        ItemAction entry = null;
        if (needsEntryRebuild()) buildEntries(context);
        // A type-3 item whose call list is still null returns null without searching.
        if ((callEntries != null) || (type != 3)) {
            try {
                if (type == 3) {
                    if ((callEntries != null) && (callEntries.size() > 0)) {
                        for (int i=0;i<callEntries.size();i++) {
                            ItemAction item = callEntries.get(i);
                            // Matching is by substring, and the first call action found is
                            // returned.
                            if ((item != null) && item.packageName.contains(packageName)) {
                                entry = item;
                                break;
                            }
                        }
                    }
                } else {
                    if ((entries != null) && (entries.size() > 0)) {
                        for (int i=0;i<entries.size();i++) {
                            ItemAction item = entries.get(i);
                            // Without a break the last match wins. Example: packageNames "a.b" and
                            // "a.b.c" with the query "a.b" return the "a.b.c" action.
                            if ((item != null) && item.packageName.contains(packageName)) {
                                entry = item;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A null packageName throws inside the loop, which is logged; whatever match was
                // found before is returned.
                Analytics.logIntEvent("mirolix_fatal_error", "error_code", 24);
            }
        }
        return entry;
    }

    public Drawable getIcon(Context context, boolean reload) {
        switch (EntityTypes.ordinal(type)) {
        case 1:
            // Apps return the unshaped icon.
            break;
        case 2:
            // A reload request returns the grid icon, built on first use, and otherwise the list
            // icon.
            if (reload) {
                if (gridIcon == null) updateIcon(context);
                return gridIcon;
            } else {
                return listIcon;
            }
        case 4:
            if ((icon == null) && (labelledEntry != null)) {
                // A labelled entry's icon is loaded once and cached in icon.
                icon = HomeUtils.getEntityIcon(context, labelledEntry);
            }
            break;
        default:
            break;
        }
        return icon;
    }

    public Drawable getIconFor(Context context, boolean reload, PageType type) {
        // Dispatch is on PageType ordinal, so reordering PageType's constants changes which icon
        // each page receives. type 5 always goes through getIcon.
        switch (type.ordinal()) {
        case 0:
        case 2:
            // Type 5 always takes getIcon; all other types get listIcon for these page ordinals.
            return this.type != 5 ? listIcon : getIcon(context, reload);
        case 1:
            if (gridIcon == null) updateIcon(context);
            return this.type == 5 ? getIcon(context, reload) : gridIcon;
        default:
            return getIcon(context, reload);
        }
    }

    public byte[] getCustomIcon() {
        byte[] icon = null;
        // This reads from the same places setCustomIcon writes to.
        switch (EntityTypes.ordinal(type)) {
        case 1:
        case 2:
            icon = customIcon;
            break;
        case 4:
            if (labelledEntry != null) {
                AppEntry slot = labelledEntry.target;
                if (slot != null) {
                    icon = slot.iconBytes;
                }
            }
            break;
        default:
            break;
        }
        return icon;
    }

    public ItemAction findCallEntry(Context context, String name) {
        ItemAction entry = null;
        if (needsEntryRebuild()) buildEntries(context);
        try {
            if (type == 3) {
                // For type 3 the message actions are searched; other types search entries.
                if ((messageEntries != null) && (messageEntries.size() > 0)) {
                    for (int index=0;index<messageEntries.size();index++) {
                        ItemAction item = messageEntries.get(index);
                        // Matching is exact and null-safe, and without a break the last match is
                        // kept.
                        if (TextUtils.equals(item.packageName, name)) {
                            entry = item;
                        }
                    }
                }
            } else {
                if ((entries != null) && (entries.size() > 0)) {
                    for (int index=0;index<entries.size();index++) {
                        ItemAction item = entries.get(index);
                        if (TextUtils.equals(item.packageName, name)) {
                            entry = item;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 28);
        }
        return entry;
    }

    public AppHostItem getSelectedChoice() {
        if ((shortcuts != null) && (shortcuts.size() > 0)) {
            for (int i=0;i<shortcuts.size();i++) {
                AppHostItem item = shortcuts.get(i);
                // Null items are skipped, and the first selected item is returned.
                if ((item != null) && (item.selected)) {
                    return item;
                }
            }
        }
        return null;
    }

    public String getSelectedLabel() {
        if ((shortcuts != null) && (shortcuts.size() > 0)) {
            for (int i=0;i<shortcuts.size();i++) {
                AppHostItem item = shortcuts.get(i);
                // Unlike getSelectedChoice, this does not skip null items.
                if (item.selected) {
                    return item.getLabel();
                }
            }
        }
        return null;
    }

    public boolean hasCustomIcon() {
        boolean has_icon = false;
        switch (EntityTypes.ordinal(type)) {
        case 1:
        case 2:
            if (customIcon != null) {
                has_icon = true;
            }
            break;
        case 4:
            if (labelledEntry != null) {
                AppEntry slot = labelledEntry.target;
                // For ordinal 4, the target AppEntry decides through hasIcon rather than through
                // its stored bytes.
                if ((slot != null) && slot.hasIcon()) {
                    has_icon = true;
                }
            }
            break;
        default:
            break;
        }
        return has_icon;
    }

    public boolean hasNoIds() {
        return (itemIds == null) || (itemIds.size() == 0);
    }

    public boolean hasId(int id) {
        return (itemIds != null) && itemIds.contains(id);
    }

    /** Redraws the pages so a changed openCount shows; a null activity means the home activity. */
    public void refreshBadge(DelaMain activity) {
        DelaMain main = activity != null ? activity : HomeScreenManager.activity;
        if (main != null) {
            // postRefresh is left to the activity; without any activity nothing happens.
            main.postRefresh();
        }
    }

    public boolean isPlaced() {
        // gridIndex -1 is the initial value and means the entry has not been placed.
        return (gridIndex >= 0);
    }

    public boolean isUserApp() {
        // The item counts as a user app only when neither the system nor the updated-system bit is
        // set; appFlags of 0, the initial value, counts as a user app.
        return (appFlags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0;
    }

    public final void bindIcons(Context context, DelaMain activity) {
        // A null context falls back to the activity, which may itself be null.
        context = (context != null) ? context : activity;
        // gridIcon is cleared so that updateIcon builds it again on the next getIcon or getIconFor
        // call.
        this.gridIcon = null;
        this.listIcon = null;
        int shape = HomeUtils.getIconType(context, PageType.Contacts);
        // Shape 2 is replaced by 3, so the list icon always goes through applyIconShape using the
        // contacts page shape.
        this.listIcon = (shape != 2) ? HomeUtils.applyIconShape(context, this.icon, shape) : HomeUtils.applyIconShape(context, icon, 3);
    }

    public void addId(int id) {
        if (itemIds == null) {
            // The set is created on the first id, and HashSet ignores duplicates.
            itemIds = new HashSet<>();
        }
        itemIds.add(id);
    }

    public ArrayList<ItemAction> getEntries(Context context) {
        // Type-3 items are built on first use; the result may still be null when nothing was
        // recorded.
        if (needsEntryRebuild()) buildEntries(context);
        return entries;
    }

    public String getActivityName() {
        // An empty string stands for a missing activity.
        return ((resolveInfo != null) && (resolveInfo.activityInfo != null)) ? resolveInfo.activityInfo.name : "";
    }

    public String getShortcutId() {
        // Only ordinal 2 returns a contact id, and it needs shortcut to be set.
        return (EntityTypes.ordinal(type) != 2) ? null : shortcut.getContactId();
    }

    public Drawable loadBadgedIcon(Context context, String pkgName) {
        // On Android 7.1 and older, or without a LauncherActivityInfo, IconLoader provides the
        // icon; otherwise getBadgedIcon(0) returns the activity icon with its user badge at the
        // default density.
        return (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) || (launcherActivity == null) ? IconLoader.getAppIcon(context, resolveInfo, appInfo, pkgName) : launcherActivity.getBadgedIcon(0);
    }

    public String getIdsString() {
        String customIds = null;
        if ((itemIds != null) && (itemIds.size() > 0)) {
            boolean first = true;
            StringBuilder builder = new StringBuilder("");
            // Example: {4, 17} gives "4:17", in HashSet iteration order. An empty set returns
            // null, which setIds treats as empty and so keeps its ids.
            for (Integer id : itemIds) {
                if (!first) {
                    builder.append(":");
                }
                builder.append(id.intValue());
                first = false;
            }
            customIds = builder.toString();
        }
        return customIds;
    }

    public Intent createLaunchIntent() {
        // The component comes from the resolved package and activity names, which are empty
        // strings when resolveInfo is missing.
        ComponentName comp = new ComponentName(getPackageName(), getActivityName());
        // A launch from outside an activity task needs FLAG_ACTIVITY_NEW_TASK.
        Intent launchFlags = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER").setComponent(comp).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return launchFlags;
    }

    public String getPackageName() {
        // This returns "" rather than null without resolveInfo, and getLink relies on that through
        // isEmpty.
        return (resolveInfo != null) ? resolveInfo.activityInfo.applicationInfo.packageName : "";
    }

    /** The store page of this item's app; null when it names no package. */
    public String getLink() {
        String pkg = getPackageName();
        // The store link is formed from the package name; with no package the result is null.
        return TextUtils.isEmpty(pkg) ? null : "https://play.google.com/store/apps/details?id=" + pkg;
    }

    /** The item's label followed by its link, for sharing; null when there is no link. */
    public String getShareText() {
        String link = getLink();
        if (link == null) return null;
        // An empty label leaves only the link, and otherwise the label and the link are joined by
        // a single space.
        return TextUtils.isEmpty(label) ? link : label + " " + link;
    }
}
