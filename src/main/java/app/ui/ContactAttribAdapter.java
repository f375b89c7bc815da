/*
 * Backs the list of editable contact fields on the add/edit screen. The full field list lives in
 * items, built from the contact by ContactHelper. refresh() first normalizes that list, adding
 * missing name parts and blank phone, email, organization and notes slots. It then copies the
 * entries that should show into visibleItems, counts them per type in fieldCounts, and shows or
 * hides the tab's add button. getView binds rows from visibleItems; focus loss or an editor action
 * calls commitEdit, which writes the row back into its attribute and, for names, keeps the full
 * name and its parts in step through splitNameParts.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirolix.delacontacts.DelaContactAddEditActivity;
import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;

import app.browser.HomeScreenManager;
import app.contact.AttribViewHolder;
import app.contact.ContactAddEditTabFragment;
import app.contact.ContactAttribute;
import app.contact.ContactEntry;
import app.contact.ContactHelper;
import app.contact.ContactManager;
import app.contact.FieldLabelSelector;
import app.contact.ListRefreshRunnable;
import app.db.DelaConstants;
import app.util2.Analytics;
import app.util2.ViewUtils;
import app.data.ColumnValues;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A BaseAdapter whose positions index visibleItems, not items. Entries flagged numberChanged stay
 * in items but count as removed, so both the visibility filter in refresh and the walk in
 * nextEntryIndex skip them.
 */
public class ContactAttribAdapter extends BaseAdapter {
    /**
     * Supplies resources and the inflater; getView returns null when it is null.
     */
    public final Context context;
    public final DelaContactAddEditActivity activity;
    public final ListView listView;
    /**
     * Every field selector for the contact in display order, including hidden name parts and
     * entries flagged numberChanged. normalizeEntries and the ContactHelper calls insert into this
     * list in place.
     */
    public ArrayList<FieldLabelSelector> items;
    /**
     * Rebuilt from scratch on each refresh. getCount, getItem and getView read only this list, so
     * its positions are the list view's positions.
     */
    public ArrayList<FieldLabelSelector> visibleItems;
    /**
     * Per-type counts of visible entries, where slot j matches DelaConstants.contactDataTypes[j].
     * isCategoryComplete reads these to decide whether more of a type can be offered.
     */
    public final int fieldCounts[];
    /**
     * May be null at construction; normalizeEntries then falls back to an empty display name and
     * id 0.
     */
    public final ContactEntry contact;
    /**
     * When false, only the structured-name entry with subtype 0 is shown; when true, every name
     * part is listed. A newly inserted first name entry copies this value into labelChanged, which
     * picks the expand or collapse icon.
     */
    public boolean nameExpanded;

    public ContactAttribAdapter(final DelaContactAddEditActivity activity,
                                final ListView listView, Context context,
                                ContactEntry contact) {
        this.context = context;
        this.listView = listView;
        this.activity = activity;
        this.contact = contact;
        this.nameExpanded = false;

        // Sized to match contactDataTypes so that fieldCounts[j] lines up with the type at
        // position j.
        this.fieldCounts = new int[DelaConstants.contactDataTypes.length];
        Arrays.fill(fieldCounts, 0);

        this.items = ContactHelper.buildFieldSelectors(contact, this.context, activity);
        // For a pinned contact, attributes still marked pendingNew are flagged as changed so they
        // get saved, and the flag is cleared so this happens once per attribute. Setting changed
        // also stops commitEdit from removing these entries when their text is blank.
        if((contact != null) && (contact.isPinned)) {
            //Mark for update
            for(int i=0; i < items.size();i++) {
                FieldLabelSelector item = items.get(i);
                ContactAttribute attr = item.entry;
                if(attr.pendingNew) {
                    item.fieldChanged = true;
                    item.changed = true;
                    attr.pendingNew = false;
                }
            }
        }

        // Builds visibleItems before the list view first asks for getCount.
        refresh();
    }

    /**
     * Gives items a fixed shape. The leading entries must be the structured-name parts in the
     * order of DelaConstants.dataColumnOrder. After them there must be a phone and an email entry
     * (or a blank one to type into), plus organization and notes entries. Missing pieces are
     * inserted through ContactHelper, so items grows while it is being walked.
     */
    public final void normalizeEntries() {
        String displayName = "";
        int displayNameId = 0;
        int item_id;
        int[] nameFields = DelaConstants.dataColumnOrder;
        ContactManager.getInstance(context);

        // The contact id is what gets passed on as displayName to the helper inserts.
        if(contact != null) {
            displayName = contact.getContactId();
            displayNameId = contact.dirtyDisplayNameId();
        }

        boolean hasEmptyPhone = false;
        boolean hasEmptyEmail = false;
        boolean hasPrimaryPhone = false;
        boolean hasPrimaryEmail = false;
        boolean needsOrganization = true;
        boolean needsNote = true;

        // The second loop overwrites these on each match, so they end at the last phone and last
        // email found.
        int primaryPhoneIndex = 0;
        int primaryEmailIndex = 0;
        int lastNameIndex = 0;
        // count ends as the number of leading positions taken up by the name block, so the second
        // loop starts right after it.
        int count = 0;
        for(int i=0; i < items.size();i++) {
            FieldLabelSelector item = items.get(i);
            ContactAttribute attrib = item.entry;
            item_id = i;
            // Entries skipped as removed are counted too, which keeps count equal to the next
            // position after the name block.
            count++;
            item.isDefault = false;
            // A removed entry neither matches nor triggers an insert, so the same expected part is
            // checked against the following entry.
            if (item.numberChanged) {
                continue;
            }

            // An entry that is the next expected name part is accepted as it is. Example: with
            // parts expected in order A, B, C and items [A, C, phone], A matches. C does not match
            // B, so B is inserted at position 1 and C moves to 2, where the next pass matches it
            // and the loop stops with count 3.
            if ((attrib.type == ColumnValues.ContactFieldType.DELA_CONTACT_STRUCTURED_NAME) &&
                    (attrib.subtype == nameFields[lastNameIndex])) {
                lastNameIndex++;
                // Stopping here leaves count pointing one past the last name part.
                if (lastNameIndex == nameFields.length) {
                    break;
                }
            } else {
                // Any other entry means the expected part is missing, so one is inserted at this
                // position. The inserted part is read back from item_id; the current entry moves
                // down one place and is checked again on the next pass against the following part.
                ContactHelper.insertEntry(activity, displayName, items,
                        ColumnValues.ContactFieldType.DELA_CONTACT_STRUCTURED_NAME,
                        nameFields[lastNameIndex], item_id);
                // Only the first name part, the one still shown while collapsed, carries the
                // expand state.
                if(lastNameIndex == 0) {
                    FieldLabelSelector new_item = items.get(item_id);
                    new_item.labelChanged = nameExpanded;
                }
                lastNameIndex++;
                if(lastNameIndex == nameFields.length) {
                    break;
                }
            }
        }
        // Reached when items ran out before every name part was found, for instance on an empty
        // list. The rest are added with position -1, and count grows with each so it still marks
        // the end of the name block.
        if(lastNameIndex < nameFields.length) {
            for (int i = lastNameIndex; i < nameFields.length; i++) {
                ContactHelper.insertEntry(activity, displayName, items,
                        ColumnValues.ContactFieldType.DELA_CONTACT_STRUCTURED_NAME,
                        nameFields[i], -1);
                count++;
            }
        }

        // This pass over the non-name entries notes which categories exist and whether a blank
        // phone or email is already available.
        for(int i=count; i < items.size();i++) {
            FieldLabelSelector item = items.get(i);
            ContactAttribute attrib = item.entry;
            item_id = i;
            if(item.numberChanged) {
                continue;
            }
            if(attrib.type == ColumnValues.ContactFieldType.DELA_CONTACT_PHONE_NUMBER) {
                hasPrimaryPhone = true;
                primaryPhoneIndex = item_id;

                if(TextUtils.isEmpty(attrib.value)) {
                    hasEmptyPhone = true;
                }
            }

            if(attrib.type == ColumnValues.ContactFieldType.DELA_CONTACT_EMAIL) {
                hasPrimaryEmail = true;
                primaryEmailIndex = item_id;

                if(TextUtils.isEmpty(attrib.value)) {
                    hasEmptyEmail = true;
                }
            }
            if(attrib.type == ColumnValues.ContactFieldType.DELA_CONTACT_ORGANIZATION) {
                needsOrganization = false;
            }
            if(attrib.type == ColumnValues.ContactFieldType.DELA_CONTACT_NOTES) {
                needsNote = false;
            }
        }

        // A blank phone entry already serves as the slot to type into, so nothing is added or
        // flagged. Otherwise a phone entry is created when none exist, or the last phone found is
        // flagged isDefault.
        if(!hasEmptyPhone) {
            if (!hasPrimaryPhone) {
                ContactHelper.ensureDefaultEntries(activity, displayName, items,
                        ColumnValues.ContactFieldType.DELA_CONTACT_PHONE_NUMBER, false, false, displayNameId);
            }
            else {
                FieldLabelSelector item = items.get(primaryPhoneIndex);
                item.isDefault = true;
            }
        }
        // The same rule as for phones, applied to email.
        if(!hasEmptyEmail) {
            if (!hasPrimaryEmail) {
                ContactHelper.ensureDefaultEntries(activity, displayName, items,
                        ColumnValues.ContactFieldType.DELA_CONTACT_EMAIL, false, false, displayNameId);
            }
            else {
                FieldLabelSelector item = items.get(primaryEmailIndex);
                item.isDefault = true;
            }
        }

        // Organization and notes each get one entry when absent, whatever the content of the other
        // entries.
        if(needsOrganization) {
            ContactHelper.ensureDefaultEntries(activity, displayName, items,
                    ColumnValues.ContactFieldType.DELA_CONTACT_ORGANIZATION, false, false, displayNameId);
        }
        if(needsNote) {
            ContactHelper.ensureDefaultEntries(activity, displayName, items,
                    ColumnValues.ContactFieldType.DELA_CONTACT_NOTES, false, false, displayNameId);
        }
    }

    /**
     * Adds an entry of the given type through ContactHelper, rebuilds visibleItems, then posts a
     * ListRefreshRunnable to the UI thread so the list view redraws. The contact must be non-null
     * here because its id is read first.
     */
    public final void addEntry(ColumnValues.ContactFieldType type, int primaryNameType) {
        String displayName = contact.getContactId();
        ContactHelper.ensureDefaultEntries(activity, displayName, items,
                type, true, false, primaryNameType);
        refresh();

        // Apply changes
        activity.runOnUiThread(new ListRefreshRunnable(activity, listView, this));
    }

    /**
     * Rebuilds the shown rows. It normalizes items, keeps the entries that are not removed and
     * pass the name-collapse rule, counts them per type, and then updates the tab's add button
     * from those counts.
     */
    public void refresh() {
        visibleItems = new ArrayList<>();
        // Counts are zeroed first because refresh runs repeatedly, and fieldCounts would otherwise
        // keep growing.
        Arrays.fill(fieldCounts, 0);

        if (items != null) {
            // A failure while normalizing is logged with code 61, and the list is still rebuilt
            // from whatever items holds.
            try {
                normalizeEntries();
            }
            catch (Exception e) {
                Analytics.logIntEvent("mirolix_fatal_error", "error_code", 61);
            }

            for (int i = 0; i < items.size(); i++) {
                FieldLabelSelector item = items.get(i);
                ContactAttribute attrib = item.entry;
                // Removed or attribute-less entries are hidden, and non-name entries always show.
                // A name part shows when names are expanded or when it is the subtype-0 full name,
                // so a collapsed contact shows a single name row.
                boolean visible = !item.numberChanged && attrib != null;
                if (visible) {
                    if (attrib.type != ColumnValues.ContactFieldType.DELA_CONTACT_STRUCTURED_NAME) {
                        visible = true;
                    } else if(nameExpanded) {
                        visible = true;
                    }
                    else if (attrib.subtype == 0) {
                        visible = true;
                    } else {
                        visible = false;
                    }
                }
                if (visible) {
                    // Each visible entry bumps the count slot of its type; a type not found in
                    // contactDataTypes is shown but not counted.
                    ColumnValues.ContactFieldType contactFields[] = DelaConstants.contactDataTypes;
                    for (int j = 0; j < fieldCounts.length; j++) {
                        if (contactFields[j] == attrib.type) {
                            fieldCounts[j]++;
                            break;
                        }
                    }
                    visibleItems.add(items.get(i));
                }
            }
        }

        // Now check if complete
        if (activity != null) {
            // The button lives on the first cached tab fragment, and the completeness check reads
            // the counts of that fragment's attribAdapter rather than this adapter's fields
            // directly.
            ContactAddEditTabFragment tabFragment = null;
            if (activity.pagerAdapter != null) {
                tabFragment = (ContactAddEditTabFragment) activity.pagerAdapter.cachedFirst;
            }
            if (tabFragment != null) {
                Button btn = tabFragment.addButton;
                if (btn != null) {
                    ContactAttribAdapter adapter = tabFragment.attribAdapter;
                    if (adapter != null) {
                        ColumnValues.ContactFieldType contactFields[] = DelaConstants.contactDataTypes;
                        boolean complete = true;
                        // The button hides only when isCategoryComplete holds for every type; the
                        // first incomplete type ends the scan.
                        for (int i = 0; i < adapter.fieldCounts.length; i++) {
                            if (!adapter.isCategoryComplete(contactFields[i], i)) {
                                complete = false;
                                break;
                            }
                        }
                        btn = tabFragment.addButton;
                        // The add button is only shown while some category can take more entries
                        if (complete) {
                            btn.setVisibility(View.INVISIBLE);
                        } else {
                            btn.setVisibility(View.VISIBLE);
                            btn.setEnabled(true);
                        }
                    } else {
                        // With no adapter to judge by, the button is simply enabled and its
                        // visibility is left as it was.
                        btn.setEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * Returns the position of the first non-removed entry after currentIndex. It returns -1 when
     * there is none, or when currentIndex is negative or already the last position. Example: with
     * five items and item 3 removed, 2 gives 4 and 4 gives -1. splitNameParts steps through the
     * name parts with this.
     */
    public final int nextEntryIndex(int currentIndex) {
        int nextIndex = -1;
        if((currentIndex >= 0) && (currentIndex < (items.size()-1))) {
            nextIndex = currentIndex + 1;
            while(nextIndex < items.size()) {
                FieldLabelSelector nextEntry = items.get(nextIndex);
                if(!nextEntry.numberChanged) {
                    break;
                }
                nextIndex++;
            }
            if(nextIndex >= items.size()) {
                nextIndex = -1;
            }
        }
        return(nextIndex);
    }

    /**
     * Blanks one entry's value and keeps its label and subtype. Position -1 is ignored, so callers
     * can pass nextEntryIndex results unchecked. An entry that is already empty is not flagged, so
     * fieldChanged only marks real edits.
     */
    public final void clearEntry(int entryIndex) {
        if(entryIndex != -1) {
            FieldLabelSelector item = items.get(entryIndex);
            ContactAttribute attr = item.entry;
            if(!TextUtils.isEmpty(attr.value)) {
                attr.setLabels(attr.label, attr.subtype, "");
                item.fieldChanged = true;
            }
        }
    }

    /**
     * Keeps the full name (the subtype-0 primary entry) and the separate name parts in step after
     * one of them is edited. Editing the full name splits it into words and spreads them over the
     * part entries that follow; editing a part rejoins all parts into the full name. Parts are
     * reached by position after the primary entry, so this relies on normalizeEntries having laid
     * them out in order.
     */
    public final void splitNameParts(FieldLabelSelector fieldLabelSelector) {
        boolean isPrefix = false;
        boolean isPostfix = false;
        int begin_name_index = -1;
        ContactAttribute attr = fieldLabelSelector.entry;
        String value = attr.value;

        // Position of the primary name entry in items, as found by ContactHelper.
        int primaryNameIndex = ContactHelper.findPrimaryIndex(items,
                ColumnValues.ContactFieldType.DELA_CONTACT_STRUCTURED_NAME, false);

        if(attr.subtype == 0) {
            // An empty full name blanks every part. Positions are counted straight from the
            // primary entry and stop at the end of the list, and fieldChanged is not set on these
            // parts.
            if(TextUtils.isEmpty(value)) {
                //Clear all values
                int item_id = primaryNameIndex;
                int itemCount = items.size();
                FieldLabelSelector primary_item = items.get(primaryNameIndex);
                ContactAttribute primary_attr = primary_item.entry;
                int[] subnameSubtypes = ContactAttribute.getTypeIds(primary_attr);
                for(int q=0;q < subnameSubtypes.length;q++) {
                    item_id = primaryNameIndex+q;
                    if (itemCount > item_id) {
                        FieldLabelSelector item2 = items.get(item_id);
                        ContactAttribute attrib2 = item2.entry;
                        attrib2.setLabels(attrib2.label, attrib2.subtype, "");
                    }
                }
            }
            else {
                String[] prefixes = context.getResources().getStringArray(R.array.dela_contact_name_prefix);
                String[] postfixes = context.getResources().getStringArray(R.array.dela_contact_name_suffix);

                // Words are split on runs of whitespace. A whitespace-only value yields no words,
                // which falls to the branch below and only clears parts.
                String[] values = value.split("\\s+");
                if (values.length > 1) {
                    String first_word = values[0].toLowerCase();
                    String last_word = values[values.length - 1].toLowerCase();
                    int first_length = first_word.length();
                    int last_length = last_word.length();

                    //Check for prefixes
                    for (String prefix : prefixes) {
                        String prefix_lc = prefix.toLowerCase();
                        int prefix_lc_len = prefix_lc.length();
                        // A first word counts as a prefix when it contains a listed prefix
                        // (ignoring case), is at most one character longer, and either has the
                        // same length or ends in a period. Example: for a listed 'Dr', both 'dr'
                        // and 'Dr.' match, while 'Drew' does not, being two characters longer.
                        if ((first_word.contains(prefix_lc)) &&
                                (first_length <= (prefix_lc_len + 1)) &&
                                (first_length == prefix_lc_len || first_word.charAt(first_length - 1) == '.')) {
                            isPrefix = true;
                        }
                        if (isPrefix) {
                            break;
                        }
                    }

                    //Check for postfix
                    for (String postfix : postfixes) {
                        String postfix_lc = postfix.toLowerCase();
                        int postfix_lc_len = postfix_lc.length();
                        // The last word is tested against the suffix list by the same rule.
                        if ((last_word.contains(postfix_lc)) &&
                                (last_length <= (postfix_lc_len + 1)) &&
                                (last_length == postfix_lc_len || last_word.charAt(last_length - 1) == '.')) {
                            isPostfix = true;
                        }
                        if (isPostfix) {
                            break;
                        }
                    }

                    //Calculate number of name words
                    int middle_names = values.length;
                    int last_names = 0;
                    int first_names = 0;
                    if (isPrefix) {
                        middle_names--;
                    }
                    if (isPostfix) {
                        if (middle_names > 0) {
                            middle_names--;
                        }
                    }
                    if (middle_names >= 3) {
                        last_names = 1;
                        middle_names--;
                        first_names = 1;
                        middle_names--;
                    } else {
                        // Example: with two words left, 2 becomes 1, then 0 with first_names set,
                        // and middle_names ends as 1.
                        middle_names--;
                        if (middle_names > 0) {
                            middle_names--;
                            first_names = 1;
                        }
                        if (middle_names > 0) {
                            last_names = 1;
                        }
                        middle_names = (middle_names < 0) ? 0 : 1;
                    }

                    //Assign words to name fields
                    int item_id = primaryNameIndex;
                    if(item_id != -1) {
                        item_id = nextEntryIndex(item_id);
                    }
                    if (isPrefix && (item_id != -1)) {
                        FieldLabelSelector item2 = items.get(item_id);
                        // begin_name_index starts at -1 and is advanced before each read, so it
                        // always points at the last word used.
                        begin_name_index++;
                        ContactAttribute attrib2 = item2.entry;
                        attrib2.setLabels(attrib2.label, attrib2.subtype, values[begin_name_index]);
                        item2.fieldChanged = true;
                    } else {
                        clearEntry(item_id);
                    }

                    if(item_id != -1) {
                        item_id = nextEntryIndex(item_id);
                    }
                    if ((middle_names > 0) && (item_id != -1)) {
                        // Each middle word is prefixed with a space, so the stored value starts
                        // with one, for example ' Alpha'.
                        StringBuilder nameBuilder = new StringBuilder();
                        nameBuilder.append("");
                        for (int q = 0; q < middle_names; q++) {
                            nameBuilder.append(" " + values[begin_name_index + 1]);
                            begin_name_index++;
                        }

                        FieldLabelSelector item3 = items.get(item_id);
                        ContactAttribute attrib3 = item3.entry;
                        attrib3.setLabels(attrib3.label, attrib3.subtype, nameBuilder.toString());
                        item3.fieldChanged = true;
                    } else {
                        clearEntry(item_id);
                    }

                    if(item_id != -1) {
                        item_id = nextEntryIndex(item_id);
                    }
                    if ((last_names > 0) && (item_id != -1)) {
                        FieldLabelSelector item2 = items.get(item_id);
                        begin_name_index++;
                        ContactAttribute attrib2 = item2.entry;
                        attrib2.setLabels(attrib2.label, attrib2.subtype, values[begin_name_index]);
                        item2.fieldChanged = true;
                    } else {
                        clearEntry(item_id);
                    }

                    if(item_id != -1) {
                        item_id = nextEntryIndex(item_id);
                    }
                    if ((first_names > 0) && (item_id != -1)) {
                        FieldLabelSelector item2 = items.get(item_id);
                        begin_name_index++;
                        ContactAttribute attrib2 = item2.entry;
                        attrib2.setLabels(attrib2.label, attrib2.subtype, values[begin_name_index]);
                        item2.fieldChanged = true;
                    } else {
                        clearEntry(item_id);
                    }

                    if(item_id != -1) {
                        item_id = nextEntryIndex(item_id);
                    }
                    // The suffix is read as the next unused word. As long as every slot was found,
                    // that is the last word, because the counts above add up to the word count.
                    if ((isPostfix) && (item_id != -1)) {
                        FieldLabelSelector item2 = items.get(item_id);
                        begin_name_index++;
                        ContactAttribute attrib2 = item2.entry;
                        attrib2.setLabels(attrib2.label, attrib2.subtype, values[begin_name_index]);
                        item2.fieldChanged = true;
                    } else {
                        clearEntry(item_id);
                    }

                } else {
                    // Handles zero or one word. begin_index walks from the primary entry and ends
                    // on the last slot written, so the loop below clears everything after it.
                    int begin_index = primaryNameIndex;
                    FieldLabelSelector primary_item = items.get(primaryNameIndex);
                    ContactAttribute primary_attr = primary_item.entry;
                    int[] subnameSubtypes = ContactAttribute.getTypeIds(primary_attr);
                    if (values.length == 1) {
                        String first_word = values[0].toLowerCase();
                        int length = first_word.length();
                        for (String prefix : prefixes) {
                            String prefix_str = prefix.toLowerCase();
                            int prefix_str_len = prefix_str.length();
                            if ((first_word.contains(prefix_str)) &&
                                    (length <= (prefix_str_len + 1)) &&
                                    (length == prefix_str_len || first_word.charAt(length - 1) == '.')) {
                                isPrefix = true;
                            }
                            if (isPrefix) {
                                break;
                            }
                        }

                        // A single word that is a prefix goes to slot one. Any other single word
                        // clears slot one and goes to slot two.
                        if (!isPrefix) {
                            // Not a prefix: clear the prefix field and put the word in the next one
                            begin_index = nextEntryIndex(begin_index);
                            clearEntry(begin_index);
                        }
                        if (begin_index != -1) {
                            begin_index = nextEntryIndex(begin_index);
                        }
                        if (begin_index != -1) {
                            FieldLabelSelector item2 = items.get(begin_index);
                            ContactAttribute attrib2 = item2.entry;
                            attrib2.setLabels(attrib2.label, attrib2.subtype, values[0]);
                            item2.fieldChanged = true;
                        }
                    }

                    //Clear the rest
                    for (int q = begin_index - primaryNameIndex; q < subnameSubtypes.length; q++) {
                        begin_index = nextEntryIndex(begin_index);
                        clearEntry(begin_index);
                    }
                }
            }
        }
        else {
            // A part was edited, so the full name is rebuilt by joining the part values after the
            // primary entry in list order, with single spaces. Example: parts '', 'Alpha', '',
            // 'Beta' give ' Alpha Beta'. The space is added before every part after the first,
            // even when the earlier parts are empty.
            int begin_index = nextEntryIndex(primaryNameIndex);
            FieldLabelSelector primary_item = items.get(primaryNameIndex);
            ContactAttribute primary_attr = primary_item.entry;
            String fields_value = "";

            int[] subnameSubtypes = ContactAttribute.getTypeIds(primary_attr);
            StringBuilder valBuilder = new StringBuilder();
            valBuilder.append("");
            for(int q=1; q < subnameSubtypes.length;q++) {
                if(begin_index != -1) {
                    FieldLabelSelector item2 = items.get(begin_index);
                    ContactAttribute attrib2 = item2.entry;

                    if (q == 1) {
                        fields_value = attrib2.value;
                    } else {
                        fields_value = TextUtils.isEmpty(attrib2.value) ? "" : " " + attrib2.value;
                    }
                    if (!TextUtils.isEmpty(fields_value)) {
                        valBuilder.append(fields_value);
                    }
                    begin_index = nextEntryIndex(begin_index);
                }
            }
            String name = valBuilder.toString();

            // An all-empty join goes through clearEntry, so the full name is only flagged when it
            // had a value before.
            if(primaryNameIndex != -1) {
                FieldLabelSelector item = items.get(primaryNameIndex);
                ContactAttribute nameAttr = item.entry;
                if (!TextUtils.isEmpty(name)) {
                    nameAttr.setLabels(nameAttr.label, nameAttr.subtype, name);
                    item.fieldChanged = true;
                } else {
                    clearEntry(primaryNameIndex);
                }
            }
        }

        // Apply changes
        if(fieldLabelSelector.labelChanged) {
            this.notifyDataSetChanged();
        }
    }

    /**
     * Writes one row's on-screen state back into its attribute. Label and subtype come from the
     * spinner for simple types and from the label text otherwise. Nothing is written unless the
     * label, value or subtype differs, so a repeated call with the same text has no effect. That
     * covers focus loss after an editor action, or commitAllEdits.
     */
    public final void commitEdit(AttribViewHolder holder, FieldLabelSelector selector) {
        EditText edit = holder.valueText;
        TextView textview = holder.labelText;
        ContactAttribute attr = selector.entry;
        String oldLabel = attr.label;
        String oldValue = attr.value;
        int oldSubType = attr.subtype;
        String label;
        int subtype;
        String value = edit.getText().toString();
        boolean changed;
        boolean blanking;

        if(ContactAttribute.isSimpleType(attr)) {
            int subtypePos = selector.selectedIndex;
            // A selection past the end of labels means a custom label: subtype -1 and a fixed
            // custom string from resources.
            if(subtypePos < selector.labels.length) {
                subtype = selector.labelTypes[subtypePos];
            }
            else {
                subtype = -1;
            }
            if(subtypePos < selector.labels.length) {
                label = selector.labels[subtypePos];
            }
            else {
                label = selector.context.getResources().getString(R.string.dela_generic_phone_number_custom_string);
            }
        }
        else {
            label = textview.getText().toString();
            subtype = attr.subtype;
        }

        changed = !(TextUtils.equals(oldLabel, label) &&
                TextUtils.equals(oldValue, value) &&
                (oldSubType == subtype));

        // Blanking a row that was not already marked changed removes it. Structured name entries
        // are exempt and are only emptied.
        blanking = !selector.changed && TextUtils.isEmpty(value);
        if(blanking) {
            if(attr.type == ColumnValues.ContactFieldType.DELA_CONTACT_STRUCTURED_NAME) {
                blanking = false;
            }
            else {
                blanking = true;
            }
        }

        if(changed) {
            // markChanged also sets the activity's contactChanged flag.
            markChanged(selector, true);
            attr.setLabels(label, subtype, value);
            // The entry is only flagged as removed here. It leaves visibleItems on the next
            // refresh, and nextEntryIndex skips it from now on.
            if (blanking) {
                //Remove from list
                selector.numberChanged = true;
            }

            // Name edits are passed on between the full name and its parts.
            if (attr.type == ColumnValues.ContactFieldType.DELA_CONTACT_STRUCTURED_NAME) {
                splitNameParts(selector);
            }
        }
    }

    /**
     * Passing true flags both the field and the whole contact as edited. Passing false clears only
     * the field flag and leaves contactChanged as it was.
     */
    public void markChanged(FieldLabelSelector selector, boolean changed) {
        if(changed) {
            activity.contactChanged = true;
            selector.fieldChanged = true;
        }
        else {
            selector.fieldChanged = changed;
        }
    }

    /**
     * Shows a type-specific italic hint when the field is empty, or the generic hint when
     * defaultHint is set or there is no selector. The text switches to normal style once there is
     * a value.
     */
    public final void updateHint(AttribViewHolder holder, FieldLabelSelector selector,
                            boolean defaultHint) {
        EditText edit = holder.valueText;
        boolean hint = true;
        ContactAttribute attr = null;
        if(selector != null) {
            // With defaultHint the attribute is never read, so attr stays null and the generic
            // hint is chosen below.
            if(!defaultHint) {
                attr = selector.entry;
                if (!TextUtils.isEmpty(attr.value)) {
                    hint = false;
                }
            }
        }

        if(hint) {
            String hintString, fullHint;
            // The hint string is wrapped in this markup and parsed with Html.fromHtml to render it
            // in italics.
            String format = "<medium><i>%s</i></medium>";
            if(attr != null) {
                // The generic hint is the fallback for any type or subtype the switch does not
                // list, such as a name subtype above 5.
                hintString = context.getResources().getString(R.string.dela_contact_generic_enter_value_hint);
                switch (attr.type) {
                    case DELA_CONTACT_PHONE_NUMBER: {
                        hintString = context.getResources().getString(R.string.dela_contact_generic_phone_number_text_hint);
                        break;
                    }
                    case DELA_CONTACT_EMAIL: {
                        hintString = context.getResources().getString(R.string.dela_contact_generic_email_text_hint);
                        break;
                    }
                    case DELA_CONTACT_STRUCTURED_NAME: {
                        switch (attr.subtype) {
                            case 0: {
                                hintString = context.getResources().getString(R.string.dela_contact_generic_name_text_hint);
                                break;
                            }
                            case 1: {
                                hintString = context.getResources().getString(R.string.dela_contact_generic_first_name_text_hint);
                                break;
                            }
                            case 2: {
                                hintString = context.getResources().getString(R.string.dela_contact_generic_middle_name_text_hint);
                                break;
                            }
                            case 3: {
                                hintString = context.getResources().getString(R.string.dela_contact_generic_last_name_text_hint);
                                break;
                            }
                            case 4: {
                                hintString = context.getResources().getString(R.string.dela_contact_generic_prefix_text_hint);
                                break;
                            }
                            case 5: {
                                hintString = context.getResources().getString(R.string.dela_contact_generic_suffix_text_hint);
                                break;
                            }
                        }
                        break;
                    }
                    case DELA_CONTACT_ORGANIZATION: {
                        switch (attr.subtype) {
                            case -1:
                            case 0: {
                                hintString = context.getResources().getString(R.string.dela_contact_generic_company_text_hint);
                                break;
                            }
                            case 1: {
                                hintString = context.getResources().getString(R.string.dela_contact_generic_company_title_text_hint);
                                break;
                            }
                            case 2: {
                                hintString = context.getResources().getString(R.string.dela_contact_generic_company_description_text_hint);
                                break;
                            }
                            case 3: {
                                hintString = context.getResources().getString(R.string.dela_contact_generic_company_department_text_hint);
                                break;
                            }
                            case 4: {
                                hintString = context.getResources().getString(R.string.dela_contact_generic_company_office_location_text_hint);
                                break;
                            }
                            case 5: {
                                hintString = context.getResources().getString(R.string.dela_contact_generic_company_symbol_text_hint);
                                break;
                            }
                        }
                        break;
                    }
                    case DELA_CONTACT_NOTES: {
                        hintString = context.getResources().getString(R.string.dela_contact_generic_notes_text_hint);
                        break;
                    }
                    case DELA_CONTACT_IM: {
                        hintString = context.getResources().getString(R.string.dela_contact_generic_im_text_hint);
                        break;
                    }
                    case DELA_CONTACT_ADDRESS: {
                        switch (attr.subtype) {
                            case -1: {
                                hintString = context.getResources().getString(R.string.dela_contact_generic_address_text_hint);
                                break;
                            }
                            case 0: {
                                hintString = context.getResources().getString(R.string.dela_contact_generic_address_street_text_hint);
                                break;
                            }
                            case 1: {
                                hintString = context.getResources().getString(R.string.dela_contact_generic_address_po_box_hint);
                                break;
                            }
                            case 2: {
                                hintString = context.getResources().getString(R.string.dela_contact_generic_address_city_text_hint);
                                break;
                            }
                            case 3: {
                                hintString = context.getResources().getString(R.string.dela_contact_generic_address_state_text_hint);
                                break;
                            }
                            case 4: {
                                hintString = context.getResources().getString(R.string.dela_contact_generic_address_zipcode_text_hint);
                                break;
                            }
                            case 5: {
                                hintString = context.getResources().getString(R.string.dela_contact_generic_address_country_text_hint);
                                break;
                            }
                        }
                        break;
                    }
                    case DELA_CONTACT_WEB_ADDRESS: {
                        hintString = context.getResources().getString(R.string.dela_contact_generic_web_address_text_hint);
                        break;
                    }
                }
            }
            else {
                hintString = context.getResources().getString(R.string.dela_contact_generic_enter_value_hint);
            }
            fullHint = String.format(format, hintString);
            CharSequence hintStyled = Html.fromHtml(fullHint);
            edit.setHint(hintStyled);
        }

        // The typeface follows the hint, so an empty field reads as italic and typed text does
        // not.
        if(hint) {
            edit.setTypeface(null, Typeface.ITALIC);
        }
        else {
            edit.setTypeface(null, Typeface.NORMAL);
        }
    }


    /**
     * Sets up the label control, the expand and delete buttons and the end padding for one row.
     * Simple types get the entry's own spinner adapter with the entry as the selection listener;
     * other types show their label as fixed text.
     */
    public final void bindViews(AttribViewHolder holder, FieldLabelSelector entry) {
        ContactAttribute attr = null;
        if(entry != null) {
            attr = entry.entry;
        }
        ImageView plus = holder.expandButton;
        ImageView delete = holder.deleteButton;
        ImageView plusWrapper = holder.expandWrapper;
        ImageView deleteWrapper = holder.deleteWrapper;
        Spinner typeList = holder.labelSpinner;
        TextView typeText = holder.labelText;
        EditText edit = holder.valueText;

        if(attr != null && ContactAttribute.isSimpleType(attr)) {
            ArrayAdapter<String> adapter = entry.labelAdapter;
            typeList.setOnItemSelectedListener(entry);
            typeList.setAdapter(adapter);

            typeList.setVisibility(View.VISIBLE);
            typeText.setVisibility(View.INVISIBLE);
            // The selection comes from selectedIndex, the same index commitEdit later reads.
            typeList.setSelection(entry.selectedIndex);
        } else {
            typeList.setVisibility(View.INVISIBLE);
            typeList.setAdapter(null);
            typeList.setOnItemSelectedListener(null);
            typeText.setVisibility(View.VISIBLE);
            typeText.setText(attr.label);
        }

        //Show or hide name expander
        if(attr != null && entry.isPrimaryField()) {
            int drawable;

            plus.setVisibility(View.VISIBLE);
            plusWrapper.setOnClickListener(new ContactClickListener(this, entry, holder));
            plusWrapper.setVisibility(View.VISIBLE);
            drawable = (entry.labelChanged) ? R.drawable.ic_dela_collapse_button : R.drawable.ic_dela_expand_button;
            plus.setImageResource(drawable);
        } else {
            plus.setVisibility(View.INVISIBLE);
            plusWrapper.setVisibility(View.INVISIBLE);
            plusWrapper.setOnClickListener(null);
        }

        //Show or hide delete button
        if(attr != null && !TextUtils.isEmpty(attr.value)) {
            delete.setVisibility(View.VISIBLE);
            deleteWrapper.setOnClickListener(new ContactItemClickListener(this, entry));
        } else {
            delete.setVisibility(View.INVISIBLE);
            deleteWrapper.setOnClickListener(null);
        }

        if(entry != null) {
            // The start padding is kept, and the end padding is widened when the expand button
            // sits beside the text. In right-to-left layout, judged from
            // HomeScreenManager.activity, left and right are swapped; with no main activity,
            // left-to-right is assumed.
            int left = edit.getPaddingStart();
            int top = edit.getPaddingTop();
            int bottom = edit.getPaddingBottom();
            int right;
            if(entry.isPrimaryField()) {
                right = context.getResources().getDimensionPixelOffset(R.dimen.dela_contact_add_edit_attrib_card_edit_text_padding_right_for_expand);
            }
            else {
                right = context.getResources().getDimensionPixelOffset(R.dimen.dela_contact_add_edit_attrib_card_edit_text_padding_right_for_no_expand);
            }
            DelaMain main = HomeScreenManager.activity;
            boolean rtl = (main != null) ? main.isRtl : false;
            if(rtl) {
                edit.setPadding(right, top, left, bottom);
            }
            else {
                edit.setPadding(left, top, right, bottom);
            }
        }

    }

    /**
     * Commits the row when the keyboard reports search, next, previous or done, or when Enter is
     * pressed down without Shift. Returning false leaves the event unconsumed, so the keyboard's
     * own action, such as moving focus, still runs. A null entry removes the listener, and any
     * failure while binding is logged with code 73.
     */
    public final void bindEditorAction(final AttribViewHolder holder,
                                  final FieldLabelSelector entry){
        try {
            EditText edit = holder.valueText;
            if (edit != null) {
                TextView.OnEditorActionListener editorListener = null;
                if(entry != null) {
                    editorListener = new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                               actionId == EditorInfo.IME_ACTION_NEXT ||
                                actionId == EditorInfo.IME_ACTION_PREVIOUS ||
                                actionId == EditorInfo.IME_ACTION_DONE ||
                                ((event != null) &&
                                    (event.getAction() == KeyEvent.ACTION_DOWN) &&
                                    (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                                // Shift+Enter skips the commit; an action without a key event
                                // always commits.
                                if( (event == null) || (!event.isShiftPressed())) {
                                    commitEdit(holder, entry);
                                }
                            }
                            return false;
                        }
                    };
                }
                edit.setOnEditorActionListener(editorListener);
            }
        }
        catch(Exception ex) {
            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 73);
        }
    }

    /**
     * On focus, picks the keyboard input type for the field's type, records that the keyboard is
     * up and shows it. On losing focus, records the keyboard as hidden and commits the row. With a
     * null entry, both the focus and key listeners are removed.
     */
    public final void bindFocusListener(final AttribViewHolder holder,
                                   final FieldLabelSelector entry){
        final EditText edit = holder.valueText;

        edit.setCursorVisible(true);
        if(entry != null) {
            View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        ContactAttribute attr = entry.entry;
                        activity.keyboardVisible = true;
                        switch (attr.type) {
                            case DELA_CONTACT_STRUCTURED_NAME: {
                                ViewUtils.setNameInput(edit);
                                break;
                            }
                            case DELA_CONTACT_PHONE_NUMBER: {
                                edit.setInputType(InputType.TYPE_CLASS_PHONE);
                                break;
                            }
                            case DELA_CONTACT_EMAIL: {
                                edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                                break;
                            }
                            case DELA_CONTACT_ADDRESS: {
                                edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                                break;
                            }
                            case DELA_CONTACT_ORGANIZATION: {
                                edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                                break;
                            }
                            // Notes, IM, web address and any other unlisted type fall back to
                            // long-message text input.
                            default: {
                                edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE);
                                break;
                            }
                        }
                        ViewUtils.showKeyboard(edit);
                        edit.invalidate();
                    } else {
                        activity.keyboardVisible = false;
                        commitEdit(holder, entry);
                    }
                }
            };
            edit.setOnFocusChangeListener(focusListener);
        }
        else {
            edit.setOnFocusChangeListener(null);
            edit.setOnKeyListener(null);
        }
    }

    // Adapter methods
    @Override
    public View getView(int index, View view, ViewGroup parent) {
        // Reuses the row's holder stored in the view tag, or creates one, then binds the
        // visibleItems entry at index. An index past getCount takes the null-entry binding path.
        AttribViewHolder holder;
        boolean newHolder = false;
        if(context == null) return null;

        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_dela_contact_add_edit_attrib_layout, parent, false);
            holder = new AttribViewHolder(view);
            newHolder = true;
            // A fresh holder first gets the generic hint; the specific hint is set once the entry
            // is bound below.
            if(index < items.size()) {
                FieldLabelSelector entry = items.get(index);
                updateHint(holder, entry, true);
            }
            view.setTag(holder);
        }
        else {
            holder = (AttribViewHolder) view.getTag();
            if (holder == null) {
                holder = new AttribViewHolder(view);
                newHolder = true;
                if(index < items.size()) {
                    FieldLabelSelector entry = items.get(index);
                    updateHint(holder, entry, true);
                }
                view.setTag(holder);
            }
        }

        FieldLabelSelector entry = null;
        ContactAttribute attr = null;
        if(index < getCount()) {
            entry = visibleItems.get(index);
            attr = entry.entry;
        }
        if((entry != null) && (attr != null)) {
            ColumnValues.ContactFieldType type = attr.type;

            bindViews(holder, entry);
            updateHint(holder, entry, false);
            bindFocusListener(holder, entry);
            bindEditorAction(holder, entry);

            // The text watcher is attached only to new holders, since a recycled EditText keeps
            // its watchers and would otherwise gain one per bind.
            if (newHolder) {
                TextWatcher watcher = new CloseClickListener(this);
                holder.valueText.addTextChangedListener(watcher);
            }

            // Value and label are written after the listeners are attached, so these setText calls
            // reach the text watcher.
            switch(type) {
                case DELA_CONTACT_PHONE_NUMBER: {
                    EditText edit = holder.valueText;
                    TextView textview = holder.labelText;

                    edit.setText(attr.value);
                    textview.setText(attr.label);

                    break;
                }
                default: {
                    EditText edit = holder.valueText;
                    TextView textview = holder.labelText;

                    edit.setText(attr.value);
                    textview.setText(attr.label);
                    break;
                }
            }
        }
        else {
            bindViews(holder, null);
            bindFocusListener(holder, null);
            bindEditorAction(holder, null);
        }
        return(view);
    }

    @Override
    public int getCount() {
        // Zero until the first refresh has built visibleItems.
        return (visibleItems != null)  ? visibleItems.size() : 0;
    }

    @Override
    public Object getItem(int pos) {
        FieldLabelSelector item = null;
        if(visibleItems!=null && pos < visibleItems.size()) {
            item = visibleItems.get(pos);
        }
        return item;
    }

    @Override
    public long getItemId(int pos) {
        // Ids are plain positions in visibleItems, so they shift when refresh adds or hides rows.
        return pos;
    }

    /**
     * Returns the value of the primary structured-name entry, or null when ContactHelper finds
     * none.
     */
    public String getDisplayName() {
        String displayName = null;
        int fieldIndex = ContactHelper.findPrimaryIndex(items,
                ColumnValues.ContactFieldType.DELA_CONTACT_STRUCTURED_NAME, false);
        if((fieldIndex >= 0) && (fieldIndex < items.size())) {
            FieldLabelSelector field = items.get(fieldIndex);
            ContactAttribute attr = field.entry;
            displayName = attr.value;
        }
        return displayName;
    }

    /**
     * Tells whether no more entries of a type should be offered. Organization is complete once its
     * visible entries reach the length of DelaConstants.contactColumnOrder, and address once they
     * reach rawContactColumnOrder. Names always are, and any other type is complete with one
     * visible entry. fieldIndex must be the type's position in contactDataTypes. Example: no
     * visible phone gives a count of 0, so phones are incomplete and refresh shows the add button.
     */
    public final boolean isCategoryComplete(ColumnValues.ContactFieldType type, int fieldIndex) {
        boolean complete;
        switch(type) {
            case DELA_CONTACT_ORGANIZATION: {
                complete = fieldCounts[fieldIndex] >= ((DelaConstants.contactColumnOrder).length);
                break;
            }
            case DELA_CONTACT_ADDRESS: {
                complete = fieldCounts[fieldIndex] >= ((DelaConstants.rawContactColumnOrder).length);
                break;
            }
            case DELA_CONTACT_STRUCTURED_NAME: {
                complete = true;
                break;
            }
            default: {
                complete = fieldCounts[fieldIndex] > 0;
                break;
            }
        }
        return complete;
    }
    /**
     * Commits every visible row. Rows scrolled off screen are rebuilt through getView by
     * getChildViewAt, so their text equals the stored value and commitEdit finds no difference for
     * them.
     */
    public void commitAllEdits() {
        boolean done = false;
        for(int i=0; i < this.getCount();i++) {
            View view = this.getChildViewAt(i, listView);
            AttribViewHolder holder = (AttribViewHolder) view.getTag();
            if(holder != null) {
                EditText edit = holder.valueText;
                // The done flag limits the focus-and-select call to the first row that has a
                // holder.
                if(!done) {
                    ViewUtils.focusAndSelect(edit);
                    done = true;
                }

                FieldLabelSelector selector = (FieldLabelSelector) this.getItem(i);
                if(selector != null) {
                    this.commitEdit(holder, selector);
                }
            }
        }
    }

    /**
     * Maps an adapter position to its on-screen child view, or builds a new unattached row through
     * the adapter when the position is scrolled out. Example: a first visible position of 10 with
     * 5 children covers 10 to 14; 12 returns child 2, and 3 returns a new view.
     */
    public final View getChildViewAt(int index, ListView list) {
        final int firstListItemPosition = list.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + list.getChildCount() - 1;
        if (index < firstListItemPosition || index > lastListItemPosition ) {
            return list.getAdapter().getView(index, null, list);
        } else {
            final int childIndex = index - firstListItemPosition;
            return list.getChildAt(childIndex);
        }
    }
}
