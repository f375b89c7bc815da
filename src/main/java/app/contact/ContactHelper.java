/*
 * Static helpers behind the contact screens: they build and normalise the lists of
 * FieldLabelSelector rows edited in DelaContactAddEditActivity, answer questions about those rows
 * (which row is primary, which sub types are missing, whether a group can be added, removed or has
 * pending edits), render contact photos, initial-letter icons and the contact popup, and launch
 * dial, SMS, edit and delete actions. Row state lives in each selector's flags changed,
 * fieldChanged, numberChanged and isDefault, which the queries read and the builders set. Several
 * methods reach the current main activity through HomeScreenManager.activity to post results to
 * the UI thread, record the open dialog or popup, or park a number while the call permission is
 * asked for. Contact data goes through the object returned by ContactManager.getInstance; deletion
 * runs on ContactDeleteThread and super-primary sync on ContactSyncThread, each doing its work
 * only once started.
 */
package app.contact;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import app.browser.LauncherEntity;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.data.ColumnValues;
import app.db.DelaConstants;
import app.ui2.DeleteResultNotifier;
import app.util2.Analytics;
import app.util2.BitmapEncoder;
import app.util2.LetterIconDrawable;
import app.util2.PermissionUtils;
import app.util2.StringUtils;

import com.mirolix.delacontacts.DelaContactAddEditActivity;
import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Holds no instance state: every member is static, and the nested Thread subclasses hand a
 * Runnable to the Thread constructor, so their work happens only after start is called.
 */
public class ContactHelper {
    /**
     * Sub type value 0. It marks the primary structured name row (see findPrimaryIndex and the
     * STRUCTURED_NAME case of ensureDefaultEntries), and it is also used as index 0 to take the
     * first sub type from the column order arrays.
     */
    public static final int NONE_VALUE = 0;
    /**
     * Builds the contacts/lookup path beneath ContactsContract.AUTHORITY_URI by appending the two
     * segments in turn.
     */
    private static final Uri URI_FOR_LOOK_UP = Uri.withAppendedPath(Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "contacts"), "lookup");

    /**
     * Runs ContactManager.syncSuperPrimary over the given entries off the UI thread, and quietly
     * does nothing when no main activity is registered or no ContactManager can be obtained.
     */
    public static class ContactSyncThread extends Thread {
        public ContactSyncThread(ArrayList<LauncherEntity> entries) {
            super(new Runnable() {
                @Override
                public void run() {
                    // The manager needs a Context, and the registered main activity is the only
                    // one used here, so without it there is nothing to sync against.
                    DelaMain act = HomeScreenManager.activity;
                    if(act == null) {
                        return;
                    }

                    ContactManager manager = ContactManager.getInstance(act);
                    if(manager == null) {
                        return;
                    }
                    manager.syncSuperPrimary(entries);
                }
            });
        }
    }

    /**
     * Deletes the contacts behind the first itemCount entries on a worker thread, then dismisses
     * the given dialog and reports the outcome through DeleteResultNotifier on the UI thread. Only
     * context is used for the deletes; act and nonLocal are handed on to the notifier.
     */
    public static class ContactDeleteThread extends Thread {
        public ContactDeleteThread(ArrayList<LauncherEntity> entries,
                                   int itemCount, Context context, DialogInterface dlg,
                                   Activity act, boolean nonLocal) {
            super(new Runnable() {
                @Override
                public void run() {
                    boolean ret = true;
                    boolean deleteFailed = false;
                    int errored = 0;
                    // Only indexes 0 to itemCount - 1 are visited, so itemCount must not exceed
                    // entries.size(). Entries whose shortcut is null are not deleted.
                    for(int i = 0; i < itemCount; ++i) {
                        ContactEntry contact = entries.get(i).shortcut;
                        if(contact != null) {
                            // homeScreen is false here, so removeContact does not refresh the home
                            // screen once per contact.
                            ret = removeContact(context, contact, false);
                        }
                        // Whenever ret is false after an entry, errored is incremented and
                        // deleteFailed is set. Both go to the notifier together with itemCount, so
                        // it can report failures against the total.
                        if(!ret) {
                            deleteFailed = true;
                            ++errored;
                        }
                    }
                    // The dialog is dismissed from this worker thread, before the result is
                    // posted.
                    dlg.dismiss();
                    DelaMain main = HomeScreenManager.activity;
                    if(main != null) {
                        // The notifier runs on the UI thread via runOnUiThread. With no registered
                        // main activity, nothing is reported.
                        main.runOnUiThread(new DeleteResultNotifier(main, deleteFailed, errored, itemCount, nonLocal, act));
                    }
                }
            });
        }
    }

    /**
     * Creates one blank attribute of the given field type, wraps it in a selector marked changed
     * and adds it to entries; the same list is returned. iconType serves both as the sub type and
     * as the label's type argument, and the row belongs to the manager's default account.
     */
    public static ArrayList<FieldLabelSelector> insertEntry(DelaContactAddEditActivity addEditActivity, String addGeneric, ArrayList<FieldLabelSelector> entries,
                                                            ColumnValues.ContactFieldType type, int iconType, int labelId) {
        ContactManager manager =  ContactManager.getInstance(addEditActivity);
        int accountIndex = manager.getDefaultAccountIndex();

        String label = ContactAttribute.getTypeLabel(addEditActivity, type, iconType, "", iconType);
        ContactAttribute entry3 = new ContactAttribute("", label, iconType, type, false, addGeneric, null, manager, accountIndex);
        FieldLabelSelector entry = new FieldLabelSelector(addEditActivity, addEditActivity, entry3);
        // changed marks the row as new and not yet saved. Helpers such as matchesEntryId treat
        // changed rows as matching any account.
        entry.changed = true;
        // -1 means append. Any other labelId is taken as a list position and must lie between 0
        // and entries.size(), or add throws IndexOutOfBoundsException.
        if(labelId == -1) {
            entries.add(entry);
        } else {
            entries.add(labelId, entry);
        }
        return entries;
    }

    /**
     * Produces the editable rows for a contact. It first adds any missing blank structured name
     * parts, then copies the ordered fields, strips pendingNew entries from the contact's own
     * field index, and finally wraps each copy in a selector. A null contact yields an empty list.
     */
    public static ArrayList<FieldLabelSelector> buildFieldSelectors(ContactEntry contact, Context context, DelaContactAddEditActivity addEditActivity) {
        ArrayList<FieldLabelSelector> selectors = new ArrayList<>();
        if(contact != null) {
            ContactManager manager = ContactManager.getInstance(context);
            String source = contact.getContactId();
            int accountIndex = manager.getDefaultAccountIndex();
            ContactManager nameManager = ContactManager.getInstance(context);
            int[] nameColumns = DelaConstants.dataColumnOrder;
            // Make sure every structured name part is present in the contact's fields.
            for(int i = 0; i < nameColumns.length; ++i) {
                // Each value in DelaConstants.dataColumnOrder is used both as a structured name
                // sub type and as the source of its label.
                int subType = nameColumns[i];
                ColumnValues.ContactFieldType nameType = ColumnValues.ContactFieldType.DELA_CONTACT_STRUCTURED_NAME;
                String label = ContactAttribute.getTypeLabel(context, nameType, subType, "", subType);
                ContactAttribIndex fields = contact.fields;
                String labelKey = ContactAttribute.buildSearchKey(label, nameType);
                // The lookup uses the label-plus-type search key, so a part whose key is already
                // indexed is not added again.
                if(!fields.labelToIndex.containsKey(labelKey)) {
                    contact.fields.addEntry("", label, subType, nameType, source, null, false, nameManager, accountIndex, false);
                }
            }

            // The selectors are built from new ContactAttribute objects made with the copy
            // constructor, so the rows hold different attribute objects from those in
            // contact.fields.
            ArrayList attributes = contact.getOrderedFields(context, true);
            ArrayList copies = new ArrayList<>();
            int count = attributes.size();
            for(int i = 0; i < count; ++i) {
                copies.add(new ContactAttribute((ContactAttribute) attributes.get(i)));
            }

            // Drop the flagged attributes from the contact's field set after copying.
            ContactAttribIndex fields = contact.fields;
            if(fields.entries.size() > 0) {
                int i = fields.entries.size();
                // Walking from the end keeps the indexes of not-yet-visited entries valid when an
                // entry is removed.
                while(--i >= 0) {
                    if(fields.entries.get(i).pendingNew && i < fields.entries.size()) {
                        ContactAttribute attribute = fields.entries.get(i);
                        String label = attribute.label;
                        String value = attribute.value;
                        ColumnValues.ContactFieldType type = attribute.type;
                        String valueKey = ContactAttribute.buildFullKey(value, label, type);
                        String labelKey = ContactAttribute.buildSearchKey(label, type);
                        // An entry is removed only when its full value key is indexed. In that
                        // case keyToIndex, entries and labelToIndex are updated together so the
                        // three stay in step.
                        if(fields.keyToIndex.containsKey(valueKey)) {
                            fields.keyToIndex.remove(valueKey);
                            fields.entries.remove(i);
                            fields.labelToIndex.remove(labelKey);
                        }
                    }
                }
            }

            for(int i = 0; i < copies.size(); ++i) {
                FieldLabelSelector item = new FieldLabelSelector(context, addEditActivity, (ContactAttribute) copies.get(i));
                // Rows of a localOnly contact are all flagged changed and fieldChanged, so later
                // checks treat them as edits. Rows of any other contact start unchanged.
                if(!contact.localOnly) {
                    item.changed = false;
                } else {
                    item.changed = true;
                    item.fieldChanged = true;
                }
                selectors.add(item);
            }
        }
        return selectors;
    }

    /**
     * For each sub type in the column order of an ORGANIZATION or ADDRESS group, picks the first
     * row that matches primaryAccount (or is changed) and has the right type and sub type;
     * numberChanged rows are skipped unless changed is true. If any sub type found no row,
     * ensureDefaultEntries fills in blanks on the collected list. Other field types give an empty
     * list.
     */
    public static ArrayList<FieldLabelSelector> collectMissingEntries(DelaContactAddEditActivity addEditActivity, ArrayList<FieldLabelSelector> entries,
                                                               ColumnValues.ContactFieldType fieldType, int primaryAccount, boolean changed) {
        ArrayList<FieldLabelSelector> additionalEntries = new ArrayList<>();
        int[] order = null;
        switch(fieldType) {
            case DELA_CONTACT_ORGANIZATION: {
                order = DelaConstants.contactColumnOrder;
                break;
            }
            case DELA_CONTACT_ADDRESS: {
                order = DelaConstants.rawContactColumnOrder;
                break;
            }
        }

        if(order == null || order.length <= 0) {
            return additionalEntries;
        }

        // insert becomes true as soon as one sub type has no matching row, e.g. a column order of
        // three sub types with rows for only the first two.
        boolean insert = false;
        for(int i = 0; i < order.length; ++i) {
            int subType = order[i];
            int j = 0;
            for(; j < entries.size(); ++j) {
                FieldLabelSelector item = entries.get(j);
                ContactAttribute entry = item.entry;
                boolean matched = matchesEntryId(item, entry, primaryAccount);
                if(!matched) {
                    continue;
                }

                if(item.numberChanged && !changed) {
                    continue;
                }

                if(entry.type != fieldType) {
                    continue;
                }

                if(entry.subtype != subType) {
                    continue;
                }
                additionalEntries.add(item);
                break;
            }
            // The inner loop ends with j equal to entries.size() only when nothing matched, since
            // a match breaks out early.
            if(j >= entries.size()) {
                insert = true;
            }
        }

        if(insert) {
            // The blanks are tagged with the fixed source string given here and added with add
            // true, so every missing sub type is filled. primaryAccount is passed on as the
            // account of the new rows, and primary is false.
            additionalEntries = ensureDefaultEntries(addEditActivity, "MirolixDefault", additionalEntries, fieldType, true, false, primaryAccount);
        }
        return additionalEntries;
    }

    /**
     * Shows a focusable popup at iconView with the contact's name, photo and, when dialNumber is
     * true, a button that opens the contact. The photo comes from the contacts provider when both
     * backgroundUrl and contactId are set; otherwise it comes from backgroundUrl through
     * loadContactImage. When backgroundUrl is empty, a generic icon is shown.
     */
    public static void showContactPopup(Activity activity, String backgroundUrl, String contactName, ImageView iconView, boolean dialNumber, String contactId) {

        LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService("layout_inflater");
        View popupView = layoutInflater.inflate(R.layout.dela_generic_popup_window, null);
        int ww = activity.getResources().getDimensionPixelOffset(R.dimen.dela_generic_popup_image_width);
        int hh = activity.getResources().getDimensionPixelOffset(R.dimen.dela_generic_popup_image_height);
        int hhh = activity.getResources().getDimensionPixelOffset(R.dimen.dela_generic_popup_header_height);
        int hhhh = activity.getResources().getDimensionPixelOffset(R.dimen.dela_generic_popup_button_layout_height);
        // The popup height is the image height plus the header height, plus the button row only
        // when dialNumber is true; e.g. 300 + 60 + 80 = 440 pixels with the button, 360 without.
        int hhhhh = hh + hhh;
        if(dialNumber) {
            hhhhh += hhhh;
        }

        RelativeLayout popupLayout = popupView.findViewById(R.id.dela_generic_popup_layout);
        RelativeLayout headerLayout = popupView.findViewById(R.id.dela_generic_popup_header);
        TextView titleText = popupView.findViewById(R.id.dela_generic_popup_title);
        TextView messageText = popupView.findViewById(R.id.dela_generic_popup_text);
        ImageView popupImage = popupView.findViewById(R.id.dela_generic_popup_image);
        RelativeLayout buttonLayout = popupView.findViewById(R.id.dela_generic_popup_button_layout);
        TextView buttonText = popupView.findViewById(R.id.dela_generic_popup_button);
        // The fourth argument makes the popup focusable; the width is the image width resource.
        PopupWindow popupWindow = new PopupWindow(popupView, ww, hhhhh, true);
        // An empty name hides the title row rather than showing a blank one.
        if(TextUtils.isEmpty(contactName)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(contactName);
            titleText.setGravity(17);
            titleText.setTextAlignment(4);
            titleText.setText(contactName);
        }

        // The message text view is not used by this popup and stays hidden.
        messageText.setVisibility(View.GONE);
        popupWindow.setAnimationStyle(R.style.dela_contact_zoom_style);
        // The popup is shown before its image is chosen; the views filled in below belong to the
        // popup already on screen.
        popupWindow.showAtLocation(iconView, 17, 0, 0);
        boolean contactField = false;
        if(!TextUtils.isEmpty(backgroundUrl)) {
            if(!TextUtils.isEmpty(contactId)) {
                // When backgroundUrl is non-empty, a non-empty contactId must be a decimal row id,
                // or Long.parseLong throws NumberFormatException.
                long contactRowId = Long.parseLong(contactId);
                if(popupImage != null && ContactManager.getInstance(activity) != null) {
                    ContentResolver contentResolver = activity.getContentResolver();
                    Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactRowId);
                    Uri photoUri = Uri.withAppendedPath(contactUri, "display_photo");
                    InputStream is = null;

                    // A failure to open the photo stream is caught and leaves is null, which sends
                    // control to the backgroundUrl fallback.
                    try {
                        is = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, contactUri, true);
                    } catch (Exception e) {
                        FirebaseAnalytics errorAnalytics = Analytics.analytics;
                    }

                    if(is != null) {
                        // The whole stream is decoded into a Bitmap at its own size.
                        Bitmap d = BitmapFactory.decodeStream(is);
                        BitmapDrawable bd = new BitmapDrawable(activity.getResources(), d);
                        popupImage.setImageDrawable(bd);
                        contactField = true;
                    } else {
                        contactField = false;
                    }
                } else {
                    contactField = false;
                }
            }

            // Reached when contactId is empty, when no image view or manager is available, or when
            // the provider returned no photo stream.
            if(!contactField) {
                loadContactImage(backgroundUrl, contactName, popupImage, false);
            }
        } else {
            // An empty backgroundUrl shows the generic contact icon even if contactId is set.
            Drawable drawable2 = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_contact, (Resources.Theme) null);
            popupImage.setImageDrawable(drawable2);
        }

        Resources res = activity.getResources();
        // Both branches colour the header the same way. dialNumber only decides whether the button
        // row is shown and wired to OpenContactClickListener with contactId.
        if(dialNumber) {
            headerLayout.setBackgroundColor(res.getColor(R.color.dela_browser_header_button_color));
            buttonLayout.setBackgroundColor(activity.getResources().getColor(R.color.dela_browser_header_button_color));
            buttonLayout.setVisibility(View.VISIBLE);
            buttonText.setVisibility(View.VISIBLE);
            OpenContactClickListener contactListener = new OpenContactClickListener(popupWindow, activity, contactId);
            buttonText.setOnClickListener(contactListener);
        } else {
            headerLayout.setBackgroundColor(res.getColor(R.color.dela_browser_header_button_color));
            buttonLayout.setVisibility(View.GONE);
            buttonText.setVisibility(View.GONE);
        }

        Drawable drawableObj2 = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.dela_generic_image_popup_border, (Resources.Theme) null);
        popupLayout.setBackground(drawableObj2);
        popupImage.setVisibility(View.VISIBLE);
        // Recording the popup as activePopup and clearing activeDialog lets the main activity know
        // which overlay is open.
        DelaMain main = HomeScreenManager.activity;
        if(main != null) {
            main.activeDialog = null;
            main.activePopup = popupWindow;
        }

        // Touches on the popup content go to MainTouchDismissListener, which receives main as read
        // above, including null when no activity is registered.
        popupView.setOnTouchListener(new MainTouchDismissListener(main, popupWindow));
    }

    /**
     * Says whether a new group of fields may be added. For ORGANIZATION and ADDRESS it is false
     * for a localOnly contact, and also false when any non-numberChanged row has a value and is
     * either unchanged or field-changed. STRUCTURED_NAME looks only at the row at position, and
     * every other type gives false.
     */
    public static boolean canAddEntry(ContactEntry entry, ArrayList<FieldLabelSelector> entries, ColumnValues.ContactFieldType fieldType, int position) {
        switch(fieldType) {
            case DELA_CONTACT_ORGANIZATION:
            case DELA_CONTACT_ADDRESS: {
                if(entry.localOnly) {
                    return false;
                }
                for(int i = 0; i < entries.size(); ++i) {
                    FieldLabelSelector item = entries.get(i);
                    String cur = item.entry.value;
                    // Example: a stored, unchanged row with value "Main St" blocks adding. The
                    // same row flagged numberChanged does not, and neither does a new row with
                    // changed true and fieldChanged false.
                    if((!item.changed || item.fieldChanged) && !item.numberChanged && !TextUtils.isEmpty(cur)) {
                        return false;
                    }
                }
                return true;
            }
            case DELA_CONTACT_STRUCTURED_NAME: {
                // position must be a valid index into entries. The row counts as free when its
                // value is empty or it is flagged numberChanged.
                FieldLabelSelector item = entries.get(position);
                if(!TextUtils.isEmpty(item.entry.value) && !item.numberChanged) {
                    return false;
                }
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Adds blank rows so a field type has its default rows, and returns the same list. type is
     * used as the account index: it is the last ContactAttribute argument and the account passed
     * to indexOfEntry. ORGANIZATION and ADDRESS guarantee the first sub type and, when add is
     * true, the rest. PHONE_NUMBER and EMAIL either insert a default row or, when primary is true,
     * mark an existing row isDefault. STRUCTURED_NAME, IM, NOTES and WEB_ADDRESS always add one
     * blank row.
     */
    public static ArrayList<FieldLabelSelector> ensureDefaultEntries(DelaContactAddEditActivity addEditActivity, String source, ArrayList<FieldLabelSelector> entries, ColumnValues.ContactFieldType fieldType,
                                                                     boolean add, boolean primary, int type) {
        int j;
        boolean seen = false;
        ColumnValues.ContactFieldType resGeneric0 = ColumnValues.ContactFieldType.DELA_CONTACT_PHONE_NUMBER;
        ColumnValues.ContactFieldType resGeneric1 = ColumnValues.ContactFieldType.DELA_CONTACT_EMAIL;
        // i is the size before any insertion, so the PHONE_NUMBER and EMAIL scans cover only the
        // original rows, and i - 1 is the original last index.
        int i = entries.size();
        ContactManager manager = ContactManager.getInstance(addEditActivity);
        switch(fieldType) {
            case DELA_CONTACT_ADDRESS: {
                int[] addressWorkColumns = DelaConstants.rawContactColumnOrder;

                int subType = addressWorkColumns[NONE_VALUE];
                // The search passes changed false, so a row counts only if it is changed or
                // carries a value of this account (see matchesEntryId).
                int index = indexOfEntry(entries, fieldType, subType, type, false);
                if(index == -1) {
                    String label = ContactAttribute.getTypeLabel(addEditActivity, fieldType, subType, "", subType);
                    ContactAttribute attribute = new ContactAttribute("", label, subType, fieldType, false, source, null, manager, type);
                    FieldLabelSelector item = new FieldLabelSelector(addEditActivity, addEditActivity, attribute);
                    item.changed = true;
                    // When the first sub type is missing it is appended, and index points at it so
                    // the further sub types are inserted right after it.
                    index = entries.size();
                    entries.add(item);
                }

                // Example: with column order [A, B, C] and only a row for A at index 2, B goes to
                // index 3 and C to index 4. If B already existed anywhere in the list, only C is
                // inserted, at index 3.
                if(add) {
                    int insertAt = index + 1;
                    for(j = 1; j < addressWorkColumns.length; ++j) {
                        int nextType = addressWorkColumns[j];
                        if(indexOfEntry(entries, fieldType, nextType, type, false) == -1) {
                            String label = ContactAttribute.getTypeLabel(addEditActivity, fieldType, nextType, "", nextType);
                            ContactAttribute attribute = new ContactAttribute("", label, nextType, fieldType, false, source, null, manager, type);
                            FieldLabelSelector item = new FieldLabelSelector(addEditActivity, addEditActivity, attribute);
                            item.changed = true;
                            // insertAt advances only after an actual insert, so a sub type
                            // present elsewhere takes no slot here.
                            entries.add(insertAt, item);
                            ++insertAt;
                        }
                    }
                }
                break;
            }

            // Same steps as ADDRESS, using the organization column order.
            case DELA_CONTACT_ORGANIZATION: {
                int[] organizationColumns = DelaConstants.contactColumnOrder;

                int subType = organizationColumns[NONE_VALUE];
                int index = indexOfEntry(entries, fieldType, subType, type, false);
                if(index == -1) {
                    String label = ContactAttribute.getTypeLabel(addEditActivity, fieldType, subType, "", subType);
                    ContactAttribute attribute = new ContactAttribute("", label, subType, fieldType, false, source, null, manager, type);
                    FieldLabelSelector item = new FieldLabelSelector(addEditActivity, addEditActivity, attribute);
                    item.changed = true;
                    index = entries.size();
                    entries.add(item);
                }

                if(add) {
                    int insertAt = index + 1;
                    for(j = 1; j < organizationColumns.length; ++j) {
                        int nextType = organizationColumns[j];
                        if(indexOfEntry(entries, fieldType, nextType, type, false) == -1) {
                            String label = ContactAttribute.getTypeLabel(addEditActivity, fieldType, nextType, "", nextType);
                            ContactAttribute attribute = new ContactAttribute("", label, nextType, fieldType, false, source, null, manager, type);
                            FieldLabelSelector item = new FieldLabelSelector(addEditActivity, addEditActivity, attribute);
                            item.changed = true;
                            entries.add(insertAt, item);
                            ++insertAt;
                        }
                    }
                }
                break;
            }
            case DELA_CONTACT_EMAIL: {
                for(j = 0; j < i; ++j) {
                    FieldLabelSelector item = entries.get(j);
                    // For EMAIL, isTypeCompatible is true only for rows that are neither name,
                    // phone nor email rows, so the scan looks for the first row of some other
                    // type.
                    if(!item.numberChanged && isTypeCompatible(item.entry, resGeneric1)) {
                        // With primary true, the nearest non-numberChanged email row at or before
                        // j is marked default, falling back to index 0 when none is found, and the
                        // scan goes on to later compatible rows.
                        if(primary) {
                            int preceding0 = findPreviousIndex(entries, fieldType, j);
                            FieldLabelSelector preceding1 = entries.get(preceding0);
                            preceding1.isDefault = true;
                        } else {
                            int[] emailWorkColumns = DelaConstants.shareColumnIndexes;
                            int subType = emailWorkColumns[NONE_VALUE];
                            String jobName3 = ContactAttribute.getTypeLabel(addEditActivity, resGeneric1, subType, "", subType);

                            ContactAttribute entry11 = new ContactAttribute("", jobName3, subType, fieldType, false, source, null, manager, type);
                            FieldLabelSelector entry5 = new FieldLabelSelector(addEditActivity, addEditActivity, entry11);
                            entry5.changed = true;
                            // Example: with rows [name, phone, email, address], the new default
                            // email row goes to index 3, just before the address row, and the loop
                            // stops.
                            entries.add(j, entry5);

                            entry5.isDefault = true;
                            seen = true;
                            break;
                        }
                    }
                }

                // seen stays false when no row was inserted. A non-primary call then appends a
                // default email row. A primary call marks the last original email row default, or
                // row 0 when none is found; entries must not be empty in that case.
                if(!seen) {
                    if(!primary) {
                        int[] emailWorkColumns = DelaConstants.shareColumnIndexes;
                        int subType = emailWorkColumns[NONE_VALUE];
                        String jobName4 = ContactAttribute.getTypeLabel(addEditActivity, resGeneric1, subType, "", subType);

                        ContactAttribute entrystuff = new ContactAttribute("", jobName4, subType, fieldType, false, source, null, manager, type);
                        FieldLabelSelector entry12f = new FieldLabelSelector(addEditActivity, addEditActivity, entrystuff);
                        entry12f.changed = true;
                        entry12f.isDefault = true;
                        entries.add(entry12f);

                    } else {
                        int preceding0 = findPreviousIndex(entries, fieldType, i - 1);
                        FieldLabelSelector preceding1 = entries.get(preceding0);
                        preceding1.isDefault = true;
                    }
                }
                break;
            }

            case DELA_CONTACT_PHONE_NUMBER: {
                for(j = 0; j < i; ++j) {
                    FieldLabelSelector item = entries.get(j);

                    // For PHONE_NUMBER, compatible rows are those that are neither name nor phone
                    // rows, so a new default phone row lands before the first such row; e.g.
                    // [name, phone, address] puts it at index 2.
                    if(!item.numberChanged && isTypeCompatible(item.entry, resGeneric0)) {
                        // This branch sets seen and stops at the first compatible row whether or
                        // not primary is true, unlike the EMAIL case.
                        if(primary) {
                            int preceding0 = findPreviousIndex(entries, fieldType, j);
                            FieldLabelSelector preceding1 = entries.get(preceding0);
                            preceding1.isDefault = true;
                        } else {
                            int[] phoneWorkColumns = DelaConstants.shortcutColumnIndexes;
                            int subType = phoneWorkColumns[NONE_VALUE];
                            String phone1 = ContactAttribute.getTypeLabel(addEditActivity, resGeneric0, subType, "", subType);

                            ContactAttribute entryPhone = new ContactAttribute("", phone1, subType, fieldType, false, source, null, manager, type);
                            FieldLabelSelector entry5 = new FieldLabelSelector(addEditActivity, addEditActivity, entryPhone);
                            entry5.changed = true;
                            entries.add(j, entry5);

                            entry5.isDefault = true;
                        }
                        seen = true;
                        break;
                    }
                }
                // When no compatible row exists, the default phone row is appended. With primary
                // true, the last original phone row (index 0 if none) is marked default instead;
                // entries must not be empty in that case.
                if(!seen) {
                    if(!primary) {
                        int[] phoneWorkColumns = DelaConstants.shortcutColumnIndexes;
                        int subType = phoneWorkColumns[NONE_VALUE];
                        String phone1 = ContactAttribute.getTypeLabel(addEditActivity, resGeneric0, subType, "", subType);

                        ContactAttribute entryPhone = new ContactAttribute("", phone1, subType, fieldType, false, source, null, manager, type);
                        FieldLabelSelector entry5 = new FieldLabelSelector(addEditActivity, addEditActivity, entryPhone);
                        entry5.changed = true;
                        entry5.isDefault = true;
                        entries.add(entry5);

                    } else {
                        int preceding0 = findPreviousIndex(entries, fieldType, i - 1);
                        FieldLabelSelector preceding1 = entries.get(preceding0);
                        preceding1.isDefault = true;
                    }
                }
                break;
            }

            // A blank primary name row with sub type NONE_VALUE is put at the front without
            // checking for an existing one.
            case DELA_CONTACT_STRUCTURED_NAME: {
                int subType = NONE_VALUE;

                String jobName = ContactAttribute.getTypeLabel(addEditActivity, fieldType, subType, "", subType);
                ContactAttribute entryPhone = new ContactAttribute("", jobName, subType, fieldType, false, source, null, manager, type);
                FieldLabelSelector entry5 = new FieldLabelSelector(addEditActivity, addEditActivity, entryPhone);
                entry5.changed = true;
                entries.add(0, entry5);
                break;
            }

            // IM, NOTES and WEB_ADDRESS rows are appended with a fixed string resource as label
            // and sub type -1.
            case DELA_CONTACT_IM: {
                ContactAttribute entryPhone = new ContactAttribute("", addEditActivity.getResources().getString(R.string.generic_im_label_str), -1, fieldType, false, source, null, manager, type);
                FieldLabelSelector entry5 = new FieldLabelSelector(addEditActivity, addEditActivity, entryPhone);
                entry5.changed = true;
                entries.add(entry5);
                break;
            }

            case DELA_CONTACT_NOTES: {
                ContactAttribute entryPhone = new ContactAttribute("", addEditActivity.getResources().getString(R.string.generic_contact_note_label), -1, fieldType, false, source, null, manager, type);
                FieldLabelSelector entry5 = new FieldLabelSelector(addEditActivity, addEditActivity, entryPhone);
                entry5.changed = true;
                entries.add(entry5);
                break;
            }

            case DELA_CONTACT_WEB_ADDRESS: {
                ContactAttribute entryPhone = new ContactAttribute("", addEditActivity.getResources().getString(R.string.generic_web_address_label_str), -1, fieldType, false, source, null, manager, type);
                FieldLabelSelector entry5 = new FieldLabelSelector(addEditActivity, addEditActivity, entryPhone);
                entry5.changed = true;
                entries.add(entry5);
                break;
            }
        }

        return entries;
    }

    /**
     * Makes up to two initials from a name. Several words give the first letters of the first two
     * words in upper case, e.g. "john smith" gives "JS". A single word of two or more characters
     * gives its first two letters, e.g. "Jo" for "john". A one-character name is upper-cased, and
     * an empty one gives "A". cname must not be null.
     */
    public static String initialsOf(String cname) {
        String[] array = cname.toLowerCase().split("\\s+"); // Split on runs of whitespace
        if (array.length > 1) {
            cname = array[0].substring(0, 1) + array[1].charAt(0);
        } else {
            if (cname.length() >= 2) {
                // First letter upper case, second letter lower case
                return cname.substring(0, 1).toUpperCase() + cname.substring(1, 2).toLowerCase();
            }
            if (TextUtils.isEmpty(cname)) {
                return "A";
            }
        }
        return cname.toUpperCase();
    }

    /**
     * Returns the index of the primary entry for the type, or -1. Entries marked numberChanged are
     * skipped unless changed is true. For ORGANIZATION and ADDRESS, the first entry with any value
     * other than "MirolixDefault" wins. Failing that, the fallback is the first matching entry with
     * a non-empty value list; it is taken because ind is set to allowed while still -1.
     */
    public static int findPrimaryIndex(ArrayList<FieldLabelSelector> entries, ColumnValues.ContactFieldType fieldType, boolean changed) {
        int ind = -1;
        for(int i = 0; i < entries.size(); ++i) {
            FieldLabelSelector item = entries.get(i);
            ContactAttribute entry = item.entry;
            if(item.numberChanged && !changed) {
                continue;
            }

            boolean match;
            switch(fieldType) {
                case DELA_CONTACT_STRUCTURED_NAME: {
                    // For STRUCTURED_NAME the first row of that type with sub type NONE_VALUE is
                    // returned; rows of other sub types are passed over.
                    if(entry.type == ColumnValues.ContactFieldType.DELA_CONTACT_STRUCTURED_NAME && entry.subtype == NONE_VALUE) {
                        match = true;
                        ind = i;
                    } else {
                        match = false;
                    }
                    break;
                }

                case DELA_CONTACT_ORGANIZATION: {
                    int allowed = -1;
                    match = false;
                    if (entry.type == ColumnValues.ContactFieldType.DELA_CONTACT_ORGANIZATION) {
                        // Rows with a null or empty value list are skipped entirely and never
                        // become the fallback.
                        ArrayList<LabeledValue> values = entry.getValueList();
                        if(values == null || values.size() == 0) {
                            continue;
                        }
                        allowed = i;
                        for (int v = 0; v < values.size(); ++v) {
                            String bcsd = values.get(v).value;
                            if (!bcsd.equals("MirolixDefault")) {
                                ind = i;
                                match = true;
                                break;
                            }
                        }
                    }
                    // Once ind is set from allowed, later entries can no longer replace it with a
                    // real value, because a real value only wins while nothing has been picked
                    // yet. With ["MirolixDefault"] at index 1 and ["x"] at index 3, the result is
                    // 1.
                    if(ind == -1) {
                        ind = allowed;
                    }
                    break;
                }

                case DELA_CONTACT_ADDRESS: {
                    int allowed = -1;
                    match = false;
                    if (entry.type == ColumnValues.ContactFieldType.DELA_CONTACT_ADDRESS) {
                        ArrayList<LabeledValue> values = entry.getValueList();
                        if(values == null || values.size() == 0) {
                            continue;
                        }
                        allowed = i;
                        for (int v = 0; v < values.size(); ++v) {
                            String bcsd = values.get(v).value;
                            if (!bcsd.equals("MirolixDefault")) {
                                ind = i;
                                match = true;
                                break;
                            }
                        }
                    }
                    if(ind == -1) {
                        ind = allowed;
                    }
                    break;
                }

                // Other field types never match, so the result stays -1.
                default:
                    match = false;
                    break;
            }

            if(match) {
                break;
            }
        }
        return ind;
    }

    /**
     * Walks back from start, including start itself, to index 1, looking for the nearest row of
     * fieldType that is not flagged numberChanged. It returns 0 both when start is out of range
     * (start <= 0 or start >= size) and when nothing matches, so index 0 itself is never tested.
     * Example: with rows [name, email, phone, email], start 2 and type EMAIL give 1.
     */
    public static int findPreviousIndex(ArrayList<FieldLabelSelector> entries, ColumnValues.ContactFieldType fieldType, int start) {
        int index = 0;

        if(start <= 0 || start >= entries.size()) {
            return index;
        }

        for(int i = start; i > 0; --i) {
            FieldLabelSelector item = entries.get(i);
            ContactAttribute entry = item.entry;
            if(item.numberChanged) {
                continue;
            }
            if(entry.type != fieldType) {
                continue;
            }
            index = i;
            break;
        }
        return index;
    }

    /**
     * True when the group has no pending edits. For ORGANIZATION and ADDRESS, any row with changed
     * or fieldChanged set makes it false, except rows with both numberChanged and changed set.
     * STRUCTURED_NAME applies the same rule to the rows from index on. Other types are always
     * complete.
     */
    public static boolean isComplete(ArrayList list, ColumnValues.ContactFieldType fieldType, int index) {
        ContactAttribute entry = null;
        switch(fieldType) {
            case DELA_CONTACT_ORGANIZATION:
            case DELA_CONTACT_ADDRESS: {
                for(int i = 0; i < list.size(); ++i) {
                    FieldLabelSelector item = (FieldLabelSelector) list.get(i);
                    if(item.numberChanged && item.changed) {
                        continue;
                    }
                    if(item.fieldChanged || item.changed) {
                        return false;
                    }
                }
                break;
            }
            case DELA_CONTACT_STRUCTURED_NAME: {
                FieldLabelSelector item = (FieldLabelSelector) list.get(index);
                entry = item.entry;
                // The number of rows checked is the length of the type ids of the row at index, so
                // index plus that length must stay within the list.
                int[] types = ContactAttribute.getTypeIds(entry);
                for(int i = 0; i < types.length; ++i) {
                    item = (FieldLabelSelector) list.get(index + i);
                    if(item.numberChanged && item.changed) {
                        continue;
                    }
                    if(item.fieldChanged || item.changed) {
                        return false;
                    }
                }
                break;
            }
        }
        return true;
    }

    /**
     * Returns "" for null and returns str unchanged when it has at most maxLen characters.
     * Otherwise it returns the first maxLen characters followed by " ...", e.g. ("Jonathan", 4)
     * gives "Jona ...". The suffix is added on top of maxLen, so the result can be maxLen + 4
     * characters long.
     */
    public static String truncateText(String str, int maxLen) {
        String ret = null;

        if(str == null) {
            ret = "";
            return ret;
        }

        if(str.length() <= maxLen) {
            ret = str;
            return ret;
        }

        ret = str;
        if(!TextUtils.isEmpty(str)) {
            ret = str.substring(0, Math.min(str.length(), maxLen));
        }
        ret = ret.concat(" ...");
        return ret;
    }

    /**
     * Says whether the group has rows to remove. For ORGANIZATION and ADDRESS of a localOnly
     * contact, it is true once any row has a value. For any other contact, it is true only when
     * every row is changed, which includes an empty list. STRUCTURED_NAME is true when the row at
     * position has a value and either the contact is localOnly or the row is changed. Other types
     * give false.
     */
    public static boolean hasRemovableEntries(ContactEntry entry, ArrayList<FieldLabelSelector> entries, ColumnValues.ContactFieldType fieldType, int position) {
        switch(fieldType) {
            case DELA_CONTACT_ORGANIZATION:
            case DELA_CONTACT_ADDRESS: {
                boolean isComplete = true;
                for(int i = 0; i < entries.size(); ++i) {
                    FieldLabelSelector item = entries.get(i);
                    String val = item.entry.value;
                    if(entry.localOnly) {
                        if(TextUtils.isEmpty(val)) {
                            continue;
                        }
                        return true;
                    } else {
                        // For a contact that is not localOnly, one unchanged row is enough to make
                        // the answer false.
                        if(!item.changed) {
                            isComplete = false;
                        }
                    }
                }
                if(!entry.localOnly && isComplete) {
                    return true;
                }
                return false;
            }
            case DELA_CONTACT_STRUCTURED_NAME: {
                FieldLabelSelector item = entries.get(position);
                String val = item.entry.value;
                if((entry.localOnly || item.changed) && !TextUtils.isEmpty(val)) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Says whether a group has field edits pending. For ORGANIZATION or ADDRESS of a contact that
     * is not localOnly, the answer is false when every row is changed; otherwise it is true if any
     * non-numberChanged row has fieldChanged set. A localOnly contact leaves the switch and gives
     * false. STRUCTURED_NAME applies the same test to the rows from position on, one per type id
     * of the row at position.
     */
    public static boolean hasUnsavedEntries(ContactEntry entry, ArrayList<FieldLabelSelector> entries, ColumnValues.ContactFieldType fieldType, int position) {
        ContactAttribute attrib = null;
        switch(fieldType) {
            case DELA_CONTACT_ORGANIZATION:
            case DELA_CONTACT_ADDRESS: {
                if(entry.localOnly) {
                    break;
                }

                // addressComplete ends true only when the list is non-empty and every row is
                // changed; the first unchanged row sets it false and stops the loop.
                boolean addressComplete = false;
                for(int i = 0; i < entries.size(); ++i) {
                    FieldLabelSelector item = entries.get(i);
                    if(item.changed) {
                        addressComplete = true;
                        continue;
                    }
                    addressComplete = false;
                    break;
                }
                for(int i = 0; i < entries.size(); ++i) {
                    FieldLabelSelector item = entries.get(i);
                    if(item.numberChanged) {
                        continue;
                    }

                    if (!addressComplete && item.fieldChanged == true) {
                        return true;
                    }
                }
                return false;
            }
            case DELA_CONTACT_STRUCTURED_NAME: {
                FieldLabelSelector item = entries.get(position);
                attrib = item.entry;
                int[] attributes = ContactAttribute.getTypeIds(attrib);
                boolean nameComplete = false;
                for(int i = 0; i < attributes.length; ++i) {
                    item = entries.get(position + i);
                    if(item.changed) {
                        nameComplete = true;
                        continue;
                    }

                    nameComplete = false;
                    break;
                }
                for(int i = 0; i < attributes.length; ++i) {
                    item = entries.get(position + i);
                    if(item.numberChanged) {
                        continue;
                    }

                    if(!nameComplete && item.fieldChanged == true) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * For EMAIL, true only when the attribute is neither a name, phone nor email row. For
     * PHONE_NUMBER, true when it is neither a name nor a phone row. Every other field type gives
     * false. ensureDefaultEntries uses it to find where a default row is inserted.
     */
    public static boolean isTypeCompatible(ContactAttribute attrib, ColumnValues.ContactFieldType fieldType)
    {
        boolean compatible = false;
        ColumnValues.ContactFieldType type = attrib.type;
        ColumnValues.ContactFieldType nameType = ColumnValues.ContactFieldType.DELA_CONTACT_STRUCTURED_NAME;
        ColumnValues.ContactFieldType phoneType = ColumnValues.ContactFieldType.DELA_CONTACT_PHONE_NUMBER;
        ColumnValues.ContactFieldType emailType = ColumnValues.ContactFieldType.DELA_CONTACT_EMAIL;
        switch(fieldType) {
            case DELA_CONTACT_EMAIL:
                if(type != nameType && type != phoneType && type != emailType) {
                    compatible = true;
                    return compatible;
                }
                break;
            case DELA_CONTACT_PHONE_NUMBER:
                if(type != nameType && type != phoneType) {
                    compatible = true;
                    return compatible;
                }
                break;
        }
        return compatible;
    }

    /**
     * A changed row matches any account. Otherwise the row matches when one of entry's labelled
     * values has a type equal to primaryAccount; a null or empty value list means no match.
     */
    public static boolean matchesEntryId(FieldLabelSelector item, ContactAttribute entry, int primaryAccount) {
        boolean match = false;
        if(item.changed) {
            return true;
        }
        ArrayList<LabeledValue> valueList = entry.getValueList();
        if(valueList != null && valueList.size() > 0) {
            for(int v = 0; v < valueList.size(); ++v) {
                LabeledValue val = valueList.get(v);
                if(val.type == primaryAccount) {
                    match = true;
                    break;
                }
            }
        }
        return match;
    }

    /**
     * Uses the icon of the dialer entry registered in HomeScreenManager when there is one, and the
     * built-in call icon otherwise. Whatever the dialer entry's getIcon returns is passed back as
     * it is.
     */
    public static Drawable getCallIcon(Context context) {
        LauncherEntity selItem = HomeScreenManager.dialerItem;
        if(selItem != null) {
            return selItem.getIcon(context, false);
        }
        Resources res = context.getResources();
        Drawable dicon = ResourcesCompat.getDrawable(res, R.drawable.ic_dela_call_icon, null);
        return dicon;
    }

    /**
     * Takes the SMS app entry's icon only when a HomeScreenManager instance exists. The built-in
     * SMS icon is used when there is no instance, no SMS entry, or its getIcon returned null.
     */
    public static Drawable getSmsIcon(Context context) {
        Drawable ret = null;
        HomeScreenManager manager = HomeScreenManager.getInstance();
        if(manager != null) {
            LauncherEntity sboroItem = HomeScreenManager.smsAppItem;
            if(sboroItem != null) {
                ret = sboroItem.getIcon(context, false);
            }
        }
        if(ret == null) {
            Resources res = context.getResources();
            Drawable dicon = ResourcesCompat.getDrawable(res, R.drawable.ic_dela_sms_icon, null);
            return dicon;
        }
        return ret;
    }

    /**
     * Offers three choices for a phone number: create a new contact prefilled with the number,
     * search existing contacts for it, or cancel. The shown dialog is recorded as the main
     * activity's activeDialog.
     */
    public static void showAddContactDialog(Activity activity, String phoneNumber) {
        String newContact = activity.getResources().getString(R.string.generic_new_contact_str);
        String existingContact = activity.getResources().getString(R.string.generic_existing_contact_str);
        String cancelContact = activity.getResources().getString(R.string.generic_cancel_italics);
        // Items are matched back by their label text in onClick, so the three strings must differ;
        // with equal labels the earlier branch would win.
        final CharSequence[] items = {newContact, existingContact, cancelContact};
        DelaMain main = HomeScreenManager.activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dela_launcher_page_dialog_theme);
        Resources res = activity.getResources();
        // The number is formatted into the title string resource.
        String msg = res.getString(R.string.delamain_contact_call_log_image_click_message_str, phoneNumber);
        // a dialog with a message shows no item list, so the prompt is the title
        builder.setTitle(msg);
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // item is the position tapped in the list.
                String title = items[item].toString();
                DelaMain current;
                if(TextUtils.equals(title, newContact)) {
                    String contactId = "";
                    // An empty contact id opens the editor in add mode with the number attached.
                    ContactHelper.openContactEditor(activity, contactId, phoneNumber);
                    // main is the activity captured when the dialog was built. When it is present,
                    // dismissDialogs is called on it and the plain dialog.dismiss at the end is
                    // skipped.
                    current = main;
                    if(current != null) {
                        current.dismissDialogs();
                        return;
                    }
                } else if(TextUtils.equals(title, existingContact)) {
                    current = HomeScreenManager.activity;
                    if (current != null) {
                        // This branch reads HomeScreenManager.activity anew, so it uses whichever
                        // activity is registered at tap time.
                        current.getContactsPage().openContactsWithQuery(phoneNumber);
                    }
                    if (current != null) {
                        current.dismissDialogs();
                        return;
                    }
                } else {
                    if(!TextUtils.equals(title, cancelContact)) {
                        return;
                    }
                    current = main;
                    if(current != null) {
                        current.dismissDialogs();
                        return;
                    }
                }
                // dialog.dismiss runs only when no main activity was available to dismiss dialogs.
                dialog.dismiss();
            }
        };
        builder.setItems(items, clickListener);

        AlertDialog alert = builder.show();

        if(main != null) {
            // Clearing activePopup leaves the dialog as the only recorded overlay, the reverse of
            // what showContactPopup records.
            main.activeDialog = alert;
            main.activePopup = null;
        }
    }

    /**
     * Deletes the contact through each account the manager knows, logging an analytics event
     * first. It returns true if at least one account reported a deletion, so zero accounts or
     * failure in all of them gives false. homeScreen asks for a home screen refresh afterwards,
     * whatever the result.
     */
    public static boolean removeContact(Context context, ContactEntry entry, boolean homeScreen) {
        Analytics.logEvent("mirolix_contacts_event", "contact_oper_type", "3");
        ContactManager manager =  ContactManager.getInstance(context);
        int itemCount = manager.accounts.size();
        boolean saved = false;

        // Try every account; the contact counts as deleted if any account succeeds.
        for(int accountId = 0; accountId < itemCount; ++accountId) {
            try {
                if(manager.deleteContact(null, entry, accountId)) {
                    saved = true;
                }
            } catch(Exception ez) {
                // An exception in one account is logged with an error code, and the loop moves on
                // to the next account.
                Analytics.logIntEvent("mirolix_fatal_error", "error_code", 31);
            }
        }
        if(homeScreen) {
            HomeUtils.refreshHomeScreen();
        }
        return saved;
    }

    /**
     * Fills contactImage from a content URI string. When the string is empty or loading fails, it
     * uses a fallback: the add-contact icon when logo is true, an oval letter icon from the name's
     * initials when there is a name, or else the generic contact icon. An image set as the view's
     * drawable is then passed through HomeUtils.applyIconShape. The letter icon is set as the
     * background and skips that step. A null image view does nothing.
     */
    public static void loadContactImage(String jobString, String contactName, ImageView contactImage, boolean logo)
    {
        if(contactImage != null) {
            boolean applyShape = true;
            boolean failed;
            if(jobString != null && !jobString.isEmpty()) {
                try {
                    Activity activity = HomeScreenManager.activity;
                    if(activity != null) {
                        Resources res = activity.getResources();
                        // The width and height asked of BitmapEncoder.decode are both twice the
                        // item icon size, e.g. 96 by 96 for a 48 pixel icon.
                        int contactPictureSize = res.getDimensionPixelOffset(R.dimen.dela_launcher_entity_item_icon_size) * 2;
                        ContentResolver contentResolver = activity.getContentResolver();
                        Uri uri = Uri.parse(jobString);
                        Bitmap bmp = BitmapEncoder.decode(contentResolver, uri, contactPictureSize, contactPictureSize);
                        contactImage.setImageBitmap(bmp);
                    } else {
                        // Without a registered activity, the view loads the URI itself through
                        // setImageURI.
                        contactImage.setImageURI(Uri.parse(jobString));
                    }
                    failed = false;
                } catch (Exception e) {
                    // Any exception from parsing or decoding counts as a failure and leads to the
                    // fallback images.
                    failed = true;
                }
            } else {
                failed = true;
            }

            if(failed) {
                int jobId;
                if(logo) {
                    // Any background is cleared so only the add-contact icon shows.
                    contactImage.setBackground(null);
                    jobId = R.drawable.ic_contact_add;
                    contactImage.setImageResource(jobId);
                } else if(!TextUtils.isEmpty(contactName)) {
                    String initials = initialsOf(contactName);
                    char first = initials.charAt(0);
                    // The image drawable is cleared because the letter icon is shown as the
                    // background.
                    contactImage.setImageDrawable(null);
                    LetterIconDrawable.Spec shapeBuilder = LetterIconDrawable.builder();
                    // The colour comes from DelaConstants.colorForIndex applied to the first
                    // initial, so names with the same first initial get the same colour.
                    int color = DelaConstants.colorForIndex(first);
                    LetterIconDrawable.Builder builder = (LetterIconDrawable.Builder) shapeBuilder;
                    builder.shape = new OvalShape();
                    builder.color = color;
                    builder.text = initials;
                    contactImage.setBackground(new LetterIconDrawable(builder));
                    // applyShape false skips the shaping step below; the image drawable was set to
                    // null just above.
                    applyShape = false;
                } else {
                    jobId = R.drawable.ic_contact;
                    contactImage.setImageResource(jobId);
                }
            }

            Drawable drawable = contactImage.getDrawable();
            if(drawable != null && applyShape == true) {
                // The shaped drawable replaces the image just set, with the fixed shape argument
                // 3.
                drawable = HomeUtils.applyIconShape(HomeScreenManager.activity, drawable, 3);
                contactImage.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Returns the index of the first row of fieldType whose sub type equals position, or -1;
     * numberChanged rows are skipped. position is a sub type value, not a list index. With changed
     * false the row must also pass matchesEntryId for primaryAccount; with changed true any
     * account is accepted.
     */
    public static int indexOfEntry(ArrayList<FieldLabelSelector> entries, ColumnValues.ContactFieldType fieldType,
                                    int position, int primaryAccount,
                                    boolean changed) {
        int index = -1;

        for(int i = 0; i < entries.size(); ++i) {
            FieldLabelSelector item = entries.get(i);
            if(item.numberChanged) {
                continue;
            }
            ContactAttribute entry = item.entry;
            if(!changed) {
                if(entry.type == fieldType && entry.subtype == position && matchesEntryId(item, entry, primaryAccount) == true) {
                    index = i;
                    break;
                }
            } else {
                if(entry.type == fieldType && entry.subtype == position) {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    /**
     * Starts the add/edit activity for a result with request code 1. An empty contactId selects
     * the add title and a non-empty one the edit title. contact_id is always sent, possibly empty,
     * and the phone number extra is added in both cases when it is non-empty.
     */
    public static void openContactEditor(Activity activity, String contactId, String phoneNumber) {
        Intent intent = new Intent(activity, DelaContactAddEditActivity.class);
        intent.putExtra("contact_id", contactId);
        if(TextUtils.isEmpty(contactId)) {
            if(!TextUtils.isEmpty(phoneNumber)) {
                intent.putExtra("add_phone_number", phoneNumber);
            }
            intent.putExtra("add_edit_contact_title", activity.getString(R.string.dela_contact_add_contact_str));
        } else {
            intent.putExtra("add_edit_contact_title", activity.getString(R.string.dela_contact_edit_contact_str));
            if(!TextUtils.isEmpty(phoneNumber)) {
                intent.putExtra("add_phone_number", phoneNumber);
            }
        }
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Makes iv open an SMS composer for number on click. Nothing is attached when context or iv is
     * null, and a click with an empty number only logs the event.
     */
    public static void setSmsClickListener(Context context, View iv, String number) {
        if(context != null && iv != null) {
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.logEvent("mirolix_contacts_event", "contact_oper_type", "8");

                    Context context2 = context;
                    String phoneNumber = number;
                    if(context2 != null && !TextUtils.isEmpty(phoneNumber)) {
                        Intent sendIntent = new Intent(android.content.Intent.ACTION_SENDTO);
                        if(!TextUtils.isEmpty(phoneNumber)) {
                            StringBuilder builder = new StringBuilder("smsto:");
                            // The number is URI-encoded after the smsto: scheme, so characters
                            // such as spaces are percent-encoded.
                            builder.append(Uri.encode(phoneNumber));
                            sendIntent.setData(Uri.parse(builder.toString()));
                        }
                        context2.startActivity(sendIntent);
                    }
                }
            });
        }
    }

    /**
     * Makes iv log an event and dial number on click. The checks on context and number happen in
     * dialNumber at click time.
     */
    public static void setCallClickListener(Context context, View iv, String number) {
        if(iv != null) {
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.logEvent("mirolix_contacts_event", "contact_oper_type", "7");
                    String phoneNumber = number;
                    dialNumber(context, phoneNumber);
                }
            });
        }
    }

    /**
     * Places a call to mobilenumber with ACTION_CALL. When CALL_PHONE is granted, the call starts
     * at once. Otherwise the number is parked in the main activity's pendingPhoneNumber and the
     * permission is requested with request code 8003. A null context or an empty number does
     * nothing.
     */
    public static void dialNumber(Context context, String mobilenumber) {
        if(context != null && !TextUtils.isEmpty(mobilenumber)) {
            Intent phoneIntent = new Intent(Intent.ACTION_CALL);
            String phNumber = "";
            if (!TextUtils.isEmpty(mobilenumber)) {
                // The tel: scheme is added only when missing, e.g. "555 123" becomes "tel:555
                // 123", while "tel:555" is kept as it is.
                if (!mobilenumber.startsWith("tel:")) {
                    phNumber = "tel:";
                }
                StringBuilder sb = new StringBuilder(phNumber);
                char[] n = mobilenumber.toCharArray();
                String hash = "#";
                // Encode '#' so it stays part of the number in the URI.
                for (int i = 0; i < n.length; ++i) {
                    // For example, "*100#" becomes "tel:*100%23", since Uri.encode turns '#' into
                    // %23.
                    if (n[i] == '#') {
                        sb.append(Uri.encode(hash));
                    } else {
                        sb.append(n[i]);
                    }
                }
                phNumber = sb.toString();
            }
            phoneIntent.setData(Uri.parse(phNumber));
            phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DelaMain main = HomeScreenManager.activity;
            if(main != null) {
                // A number parked by an earlier request is cleared before either path, so at most
                // the latest number stays parked.
                main.pendingPhoneNumber = null;
            }
            boolean storageGranted = PermissionUtils.storageGranted;
            int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
            if(permission == PackageManager.PERMISSION_GRANTED) {
                try {
                    // A SecurityException on start is caught, and the call simply does not happen.
                    context.startActivity(phoneIntent);
                } catch(SecurityException se) {
                    FirebaseAnalytics event = Analytics.analytics;
                }
            } else {
                // Remember the number and ask for the call permission.
                if(main != null) {
                    main.pendingPhoneNumber = mobilenumber;
                }
                // On this path context must be an Activity; any other Context type makes the cast
                // throw ClassCastException.
                Activity activity = (Activity) context;
                String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
                ActivityCompat.requestPermissions(activity, permissions, 8003);
            }
        }
    }

}
