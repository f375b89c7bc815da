/*
 * Models one contact field, such as a phone, email, address part, organization part or name part:
 * its value, label, type, subtype and the per-account raw values behind it. Static helpers
 * classify a field by type and build the normalized keys ContactAttribIndex deduplicates on.
 * Others map a type and selection index to a display label, taken from platform phone and email
 * type labels or from app strings. Both constructors mark the attribute dirty, and the copy
 * constructor shares the source's AccountValueList instead of creating one.
 */
package app.contact;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.mirolix.launcher.R;

import app.data.ColumnValues.ContactFieldType;
import app.db.DelaConstants;

import java.util.ArrayList;

public class ContactAttribute {
    public String value;
    public String label;
    public final ContactFieldType type;
    public boolean primary;
    public int subtype;
    public boolean dirty;
    public final AccountValueList values;
    public boolean pendingNew;

    /**
     * Builds an attribute from the display value and label, not pending, and seeds its
     * AccountValueList with the raw value, account index and raw label.
     */
    public ContactAttribute(String phone, String plabel, int plabelType,
                            ContactFieldType pdataColumn, boolean pprimary,
                            String rawPhone, String rawLabel, ContactManager mgr, int index) {
        value = phone;
        label = plabel;
        type = pdataColumn;
        primary = pprimary;
        subtype = plabelType;
        dirty = true;
        values = new AccountValueList(1);
        pendingNew = false;
        values.add(rawPhone, mgr, index, rawLabel);
    }

    /**
     * Copies the scalar fields, replacing a null value or label with an empty string. values is
     * the same list object, so account changes made through either attribute show in both.
     */
    public ContactAttribute(ContactAttribute entry) {
        value = "";
        if (entry.value != null)
            value = entry.value;
        label = "";
        if (entry.label != null)
            label = entry.label;
        type = entry.type;
        primary = entry.primary;
        subtype = entry.subtype;
        pendingNew = entry.pendingNew;
        dirty = true;
        values = entry.values;
    }

    /**
     * Returns the DelaConstants index array for phone, email and structured-name attributes, and
     * null for a null entry or any other type.
     */
    public static int[] getTypeIds(ContactAttribute entry) {
        int[] typeList = null;
        if(entry!=null) {
            switch(entry.type) {
                case DELA_CONTACT_PHONE_NUMBER:
                    typeList = DelaConstants.shortcutColumnIndexes;
                break;

                case DELA_CONTACT_EMAIL:
                    typeList = DelaConstants.shareColumnIndexes;
                break;

                case DELA_CONTACT_STRUCTURED_NAME:
                    typeList = DelaConstants.dataColumnOrder;
                break;
            }
        }
        return typeList;
    }

    /**
     * Only phone numbers and emails are simple; addresses, every other type and a null field give
     * false.
     */
    public static boolean isSimpleType(ContactAttribute field) {
        boolean rc = false;
        if(field != null) {
            switch(field.type) {
                case DELA_CONTACT_PHONE_NUMBER:
                case DELA_CONTACT_EMAIL:
                    rc = true;
                    break;

                case DELA_CONTACT_ADDRESS:
                default:
            }
        }
        return rc;
    }

    /**
     * Subtype 0 is the default only for phone and email fields; any other type gives false
     * whatever the subtype.
     */
    public static boolean isDefaultSubtype(ContactAttribute field,
            int subtype) {
        boolean rc = false;
        if(field != null) {
            switch(field.type) {
                case DELA_CONTACT_PHONE_NUMBER:
                    if(subtype == 0) {
                        rc = true;
                    }
                    break;
                case DELA_CONTACT_EMAIL:
                    if(subtype == 0) {
                        rc = true;
                    }
                    break;
                default:
            }
        }
        return rc;
    }

    /**
     * Requires a non-null field, unlike the other type helpers.
     */
    public static boolean isStructuredName(ContactAttribute field) {
        return ContactFieldType.DELA_CONTACT_STRUCTURED_NAME==field.type;
    }

    /**
     * Builds "label:typeKey" with the label lowercased and trimmed, or empty when null or empty;
     * label " Work " gives "work:" followed by the type key. This is the labelToIndex key.
     */
    public static String buildSearchKey(String label, ContactFieldType dataType) {
        StringBuilder builder = new StringBuilder();
        builder.append(!TextUtils.isEmpty(label) ? label.toLowerCase().trim() :
                "").append(":").append(ContactFieldType.toKey(dataType));
        return builder.toString();
    }

    /**
     * Builds "value:label:typeKey", each part lowercased and trimmed and empty when null or empty,
     * so a missing value and a missing label give "::" followed by the type key.
     */
    public static String buildFullKey(String inputVal, String inputLabel, ContactFieldType inputColumn) {
        StringBuilder builder = new StringBuilder();
        String mInputVal = !TextUtils.isEmpty(inputVal) ? inputVal.toLowerCase().trim()
                : "";
        String mInputLabel = !TextUtils.isEmpty(inputLabel) ? inputLabel.toLowerCase().trim() : "";
        builder.append(mInputVal).append(":").append(mInputLabel).append(":")
                .append(ContactFieldType.toKey(inputColumn));
        return builder.toString();
    }

    /**
     * Picks a display label from the field type, labelType, the current label and the selection
     * index. Whenever the chosen label is null or empty, including for types without a case, it
     * falls back to the generic custom string. A null context returns the literal "Custom" without
     * reading resources.
     */
    public static String getTypeLabel(Context ctx, ContactFieldType dataColumn, int labelType,
                                      String curLabel, int curSelectionIndex) {
        String retLabel = null;
        String realTypeLabel = null;
        if(ctx == null)
            return "Custom";

        switch (dataColumn) {
            case DELA_CONTACT_PHONE_NUMBER:
                // A non-zero labelType or selection index asks the platform for the phone type
                // label of the selection index, passing the custom string as the label for the
                // custom type. Only when both are 0 is curLabel kept; labelType 0, index 0 and
                // curLabel "Office" return "Office".
                if (labelType != 0 || curSelectionIndex != 0) {
                    realTypeLabel = (String) Phone
                            .getTypeLabel(
                                    ctx.getResources(),
                                    curSelectionIndex,
                                    ctx.getResources()
                                            .getString(
                                                    R.string.dela_generic_phone_number_custom_string));
                    retLabel = realTypeLabel;
                } else {
                    retLabel = curLabel;
                }
                break;

            case DELA_CONTACT_EMAIL:
                // A non-zero selection index uses the platform email type label; with index 0,
                // curLabel is kept only when labelType is 0.
                if(curSelectionIndex != 0) {
                    realTypeLabel = (String) Email
                            .getTypeLabel(
                                ctx.getResources(),
                            curSelectionIndex,
                            ctx.getResources()
                            .getString(R.string.dela_generic_phone_number_custom_string));
                    retLabel = realTypeLabel;
                } else {
                    if(labelType!=0) {
                        retLabel = (String) Phone
                                .getTypeLabel(
                                        ctx.getResources(),
                                        curSelectionIndex,
                                        ctx.getResources()
                                                .getString(R.string.dela_generic_phone_number_custom_string));
                    } else {
                        retLabel = curLabel;
                    }
                }
                break;

            case DELA_CONTACT_ADDRESS:
                // Index -1, as used when listing categories, gives the generic address label.
                // Other indexes go to getAddressLabel, whose unknown indexes return an empty
                // string and so end at the custom fallback.
                if(curSelectionIndex == -1) {
                    retLabel = ctx.getResources().getString(R.string.generic_address_label_str);
                } else {
                    retLabel = getAddressLabel(ctx, curSelectionIndex);
                }
                break;

            case DELA_CONTACT_GROUP_MEMBERSHIP:
                retLabel = ctx.getResources().getString(R.string.generic_contact_groups_str);
                break;

            case DELA_CONTACT_IM:
                retLabel = ctx.getResources().getString(R.string.generic_im_label_str);
                break;

            case DELA_CONTACT_NOTES:
                retLabel = ctx.getResources().getString(R.string.generic_contact_note_label);
                break;

            case DELA_CONTACT_ORGANIZATION:
                // Same scheme as addresses: -1 gives the category label, and any other index gives
                // an organization part from getOrgLabel.
                if(curSelectionIndex == -1) {
                    retLabel = ctx.getResources().getString(R.string.generic_organization_label_str);
                } else {
                    retLabel = getOrgLabel(ctx, curSelectionIndex);
                }
                break;

            case DELA_CONTACT_STRUCTURED_NAME:
                // Names have no category label: index -1 matches no case in getNameLabel, so the
                // empty result falls through to the custom string.
                retLabel = getNameLabel(ctx, curSelectionIndex);
                break;

            case DELA_CONTACT_WEB_ADDRESS:
                retLabel = ctx.getResources().getString(R.string.generic_web_address_label_str);
                break;

            default:
                break;
        }
        // Catches empty sub-label results, a null curLabel and types with no case.
        if(TextUtils.isEmpty(retLabel)) {
            retLabel = ctx.getResources().getString(R.string.dela_generic_phone_number_custom_string);
        }
        return retLabel;
    }

    /**
     * Maps organization subtypes 0 to 5 to the company, title, description, department, office
     * location and symbol strings; any other subtype gives an empty string.
     */
    public static String getOrgLabel(Context ctx, int subType) {
        String retLabel = "";
        switch(subType) {
            case 0:
                retLabel = ctx.getResources().getString(
                        R.string.generic_org_company_name_str);
                break;
            case 1:
                retLabel = ctx.getResources().getString(
                        R.string.generic_org_title_str);
                break;
            case 2:
                retLabel = ctx.getResources().getString(
                        R.string.generic_org_description_str);
                break;
            case 3:
                retLabel = ctx.getResources().getString(
                        R.string.generic_org_department_str);
                break;
            case 4:
                retLabel = ctx.getResources().getString(
                        R.string.generic_org_office_location_str);
                break;
            case 5:
                retLabel = ctx.getResources().getString(
                        R.string.generic_org_symbol_str);
                break;
            default:
                break;
        }
        return retLabel;
    }

    /**
     * Maps name subtypes 0 to 5 to display, first, middle and last name, prefix and suffix; any
     * other subtype gives an empty string.
     */
    public static String getNameLabel(Context ctx, int subType) {
        String retLabel = "";
        switch(subType) {
            case 0:
                retLabel = ctx.getResources().getString(
                        R.string.generic_structure_name_display_name_label);
                break;
            case 1:
                retLabel = ctx.getResources().getString(
                        R.string.generic_structure_name_first_name_label);
                break;
            case 2:
                retLabel = ctx.getResources().getString(
                        R.string.generic_structure_name_middle_name_label);
                break;
            case 3:
                retLabel = ctx.getResources().getString(
                        R.string.generic_structure_name_last_name_label);
                break;
            case 4:
                retLabel = ctx.getResources().getString(
                       R.string.generic_structure_name_name_prefix_label);
                break;
            case 5:
                retLabel = ctx.getResources().getString(
                        R.string.generic_structure_name_name_suffix_label);
                break;
            default:
                break;
        }
        return retLabel;
    }

    /*
     * Label for an address sub-type
     */
    public static String getAddressLabel(Context ctx, int subType) {
        // Subtypes 0 to 5 are street, PO box, city, state, zip code and country; others keep the
        // empty string.
        String retLabel = "";
        switch(subType) {
            case 0:
                retLabel = ctx.getResources().getString(R.string.generic_address_street_str);
                break;
            case 1:
                retLabel = ctx.getResources().getString(R.string.generic_address_po_box_str);
                break;
            case 2:
                retLabel = ctx.getResources().getString(R.string.generic_address_city_str);
                break;
            case 3:
                retLabel = ctx.getResources().getString(R.string.generic_address_state_str);
                break;
            case 4:
                retLabel = ctx.getResources().getString(R.string.generic_address_zipcode_str);
                break;
            case 5:
                retLabel = ctx.getResources().getString(R.string.generic_address_country_str);
                break;
        }
        return retLabel;
    }

    /**
     * Sets label from the trimmed pvalue and value from the trimmed plabel, each empty when null
     * or empty, and subtype from ptype.
     */
    public void setLabels(String pvalue, int ptype, String plabel) {
        if(!TextUtils.isEmpty(pvalue))
            label = pvalue.trim();
        else
            label = "";
        if(!TextUtils.isEmpty(plabel))
            value = plabel.trim();
        else
            value = "";
        subtype = ptype;
    }

    /**
     * Returns the AccountValueList's items field itself, so changes to the returned list change
     * this attribute.
     */
    public ArrayList<LabeledValue> getValueList() {
        ArrayList<LabeledValue> valueList = values.items;
        return valueList;
    }

    /**
     * Returns the first non-zero account type whose account ContactManager.instance knows and
     * marks visible, or 0 if none. Types [0, 3 hidden, 5 visible] give 5. ContactManager.instance
     * must be set once a non-zero type is present.
     */
    public int getPrimaryId() {
        ArrayList<LabeledValue> valueList = getValueList();
        int primaryId = 0;
        if(valueList!=null && valueList.size() > 0) {
            for (int i = 0; i < valueList.size(); i++) {
                LabeledValue model = valueList.get(i);
                if (model.type != 0) {
                    KeyPair pair = ContactManager.instance.getAccount(model.type);
                    if(pair == null || !pair.visible) {
                        continue;
                    }
                    primaryId = model.type;
                    break;
                }
            }
        }
        return primaryId;
    }
}
