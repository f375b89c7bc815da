/*
 * Holds one contact's in-memory data: identity keys, flags, photo and status values, two
 * AccountValueList collections of plain values, and a ContactAttribIndex of typed fields. addField
 * fills the typed fields, which getPhoneEntries, getOrderedFields and dirtyDisplayNameId read
 * back. addEntry fills the value lists, which getEntries, getContactIds and getContactId read.
 * setFavorite raises needsRefresh and needsSave only when the value actually changes, and
 * setLinked raises needsSave whenever it links. compareTo orders entries by name, ignoring case.
 */
package app.contact;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import app.browser.LauncherEntity;
import app.data.ColumnValues;
import app.db.DelaConstants;
import app.util2.Analytics;

public class ContactEntry implements Comparable {
	public String name;
	public String lookupKey;
	public int sortOrder;
	public String note;
	public String title;

	public boolean isPinned = false;
	public boolean favorite = false;
	/**
	 * Filled by addEntry when includeAsPrimary is false; for a non-local entry, its first value is
	 * what getContactId returns.
	 */
	public AccountValueList phoneEntries = new AccountValueList(
			1);
	/**
	 * Filled by addEntry when includeAsPrimary is true.
	 */
	public AccountValueList otherEntries = new AccountValueList(
			1);

	public long id;
	public String accountName;
	public LauncherEntity account = null;
	public int rawContactId;
	public boolean localOnly = false;

	public boolean linked = false;
	public boolean needsRefresh = false;
	public boolean needsSave = false;

	public int flags;
	public boolean hidden = false;
	public boolean pinned = false;
	public boolean synced = false;
	public String photoUri;
	public String photo = null;
	/**
	 * -1 means no linked row; setAccount copies any other value into the account's rowId.
	 */
	public int linkedId = -1;
	public long updatedAt;
	public String originalPhotoUri;
	public long photoId;
	public boolean photoMissing;
	public String ringtone;
	public int presence;
	public String status;
	public String statusLabel;
	public String statusResPackage;
	public int statusIcon;
	/**
	 * Typed fields, reachable by position through getEntry and by label search key through
	 * labelToIndex; getOrderedFields uses both.
	 */
	public ContactAttribIndex fields = new ContactAttribIndex();

	/**
	 * Orders by name ignoring case, so "anna" and "Anna" give 0; both entries need a non-null
	 * name.
	 */
	@Override
	public int compareTo(Object other) {
		ContactEntry o = (ContactEntry) other;
		int res = name.compareToIgnoreCase(o.name);
		return res;
	}

	/**
	 * Equal when name and lookupKey match exactly, with both null counting as a match, and
	 * favorite is the same; other fields play no part.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ContactEntry))
			return false;

		ContactEntry other = (ContactEntry) obj;
		boolean lookupTheSame = lookupKey == null && other.lookupKey == null
				|| lookupKey != null && other.lookupKey != null
				&& lookupKey.equals(other.lookupKey);
		boolean nameTheSame = name == null && other.name == null || name != null
				&& other.name != null && name.equals(other.name);
		boolean starTheSame = favorite == other.favorite;
		boolean result = nameTheSame && lookupTheSame && starTheSame;
		return result;
	}

	/**
	 * Collects every non-empty value from phoneEntries in insertion order. The list is empty for
	 * local-only entries and when phoneEntries is null or has no items.
	 */
	public ArrayList<String> getContactIds() {
		ArrayList<String> fields = new ArrayList<String>();
		if (localOnly)
			return fields;

		AccountValueList phones = phoneEntries;
		if (phones == null)
			return fields;

		ArrayList<LabeledValue> values = (ArrayList<LabeledValue>) phones.items;
		if (values == null || values.size() == 0)
			return fields;

		int count = values.size();
		for (int i = 0; i < count; i++) {
			LabeledValue lv = values.get(i);

			String name = lv.value;
			if (!TextUtils.isEmpty(name)) {
				fields.add(name);
			}
		}
		return fields;
	}

	/**
	 * Walks the typed fields in index order and wraps each phone-number field as a PhoneNumberItem
	 * with its label, value and primary flag. Other types are skipped, and the result is empty
	 * when there are no fields.
	 */
	public ArrayList<PhoneNumberItem> getPhoneEntries() {
		ArrayList<PhoneNumberItem> numbers = new ArrayList<PhoneNumberItem>();
		FirebaseAnalytics f = Analytics.analytics;
		int numFields = fields.size();

		if (numFields > 0) {
			for (int i = 0; i < numFields; i++) {
				ContactAttribute field = fields.getEntry(i);
				String searchKey = field.label;
				if (field.type != null) {
					field.type.toString();
				}

				f = Analytics.analytics;
				ColumnValues.ContactFieldType fieldType = field.type;
				if (fieldType == ColumnValues.ContactFieldType.DELA_CONTACT_PHONE_NUMBER) {
					numbers.add(new PhoneNumberItem(field.label, field.value,
							field.primary));
				}
			}
		}
		int count = numbers.size();
		f = Analytics.analytics;
		return numbers;
	}

	/**
	 * Builds a display order from dirty fields: phone numbers first in index order, then emails,
	 * organizations, notes, addresses, web addresses and IM entries, each group in index order.
	 * When isGmail is set and a structured name is dirty, name parts are inserted at the front.
	 * Example: dirty fields [email, phone, name] with isGmail true give name parts, phone, email.
	 */
	public ArrayList<ContactAttribute> getOrderedFields(Context context, boolean isGmail) {
		ArrayList<ContactAttribute> fields = new ArrayList<ContactAttribute>();
		int numFields = this.fields.size();
		boolean hasNames = false;
		boolean hasEmail = false;
		boolean hasOrg = false;
		boolean hasNotes = false;
		boolean hasAddress = false;
		boolean hasWebAddress = false;
		boolean hasIm = false;
		for (int i = 0; i < numFields; i++) {
			ContactAttribute field = this.fields.getEntry(i);
			if (field != null && field.dirty) {
				ColumnValues.ContactFieldType fieldType = field.type;
				switch (fieldType) {
				case DELA_CONTACT_EMAIL:
					hasEmail = true;
					break;
				case DELA_CONTACT_ORGANIZATION:
					hasOrg = true;
					break;
				case DELA_CONTACT_NOTES:
					hasNotes = true;
					break;
				case DELA_CONTACT_ADDRESS:
					hasAddress = true;
					break;
				case DELA_CONTACT_WEB_ADDRESS:
					hasWebAddress = true;
					break;
				case DELA_CONTACT_IM:
					hasIm = true;
					break;
				case DELA_CONTACT_STRUCTURED_NAME:
					hasNames = true;
					break;
				case DELA_CONTACT_PHONE_NUMBER:
					fields.add(field);
					break;
				}
			}
		}
		int insertPos = 0;
		// Name parts go in the order of DelaConstants.dataColumnOrder, each found by the search
		// key built from its type label; insertPos keeps them ahead of the phone numbers already
		// added.
		if (hasNames && isGmail) {
			int[] namesOrder = DelaConstants.dataColumnOrder;
			insertPos = 0;
			for (int i = 0; i < namesOrder.length; i++) {
				int key = namesOrder[i];

				int defaultName = key;
				String hint = "";
				ColumnValues.ContactFieldType fieldType = ColumnValues.ContactFieldType.DELA_CONTACT_STRUCTURED_NAME;
				String label = ContactAttribute.getTypeLabel(context, fieldType,
						key, hint, defaultName);
				// Look up the name field by its key in the index
				String entryKey = ContactAttribute.buildSearchKey(label, fieldType);
				ContactAttribute field = null;
				// A part missing from labelToIndex, or whose stored index is outside entries, is
				// skipped rather than inserted.
				if (this.fields.labelToIndex.containsKey(entryKey)) {
					Integer index = this.fields.labelToIndex.get(entryKey);
					int position = -1;
					if (index != null)
						position = index;
					if (position >= 0 && position < this.fields.entries.size())
						field = this.fields.entries.get(position);
				}

				if (field != null) {
					fields.add(insertPos, field);
					insertPos++;
				}
			}
		}
		int i;
		ContactAttribute field;
		ColumnValues.ContactFieldType fieldType;
		// Each remaining group gets its own full pass, so the groups come out one after another
		// rather than mixed in index order.
		if (hasEmail)
			for (i = 0; i < numFields; i++) {
				field = this.fields.getEntry(i);
				if (field != null && field.dirty) {
					fieldType = field.type;
					if (fieldType == ColumnValues.ContactFieldType.DELA_CONTACT_EMAIL) {
						fields.add(field);
					}
				}
			}
		if (hasOrg)
			for (i = 0; i < numFields; i++) {
				field = this.fields.getEntry(i);
				if (field != null && field.dirty) {
					fieldType = field.type;
					if (fieldType == ColumnValues.ContactFieldType.DELA_CONTACT_ORGANIZATION) {
						fields.add(field);
					}
				}
			}
		if (hasNotes)
			for (i = 0; i < numFields; i++) {
				field = this.fields.getEntry(i);
				if (field != null && field.dirty) {
					fieldType = field.type;
					if (fieldType == ColumnValues.ContactFieldType.DELA_CONTACT_NOTES) {
						fields.add(field);
					}
				}
			}
		if (hasAddress)
			for (i = 0; i < numFields; i++) {
				field = this.fields.getEntry(i);
				if (field != null && field.dirty) {
					fieldType = field.type;
					if (fieldType == ColumnValues.ContactFieldType.DELA_CONTACT_ADDRESS) {
						fields.add(field);
					}
				}
			}
		if (hasWebAddress)
			for (i = 0; i < numFields; i++) {
				field = this.fields.getEntry(i);
				if (field != null && field.dirty) {
					fieldType = field.type;
					if (fieldType == ColumnValues.ContactFieldType.DELA_CONTACT_WEB_ADDRESS) {
						fields.add(field);
					}
				}
			}
		if (hasIm)
			for (i = 0; i < numFields; i++) {
				field = this.fields.getEntry(i);
				if (field != null && field.dirty) {
					fieldType = field.type;
					if (fieldType == ColumnValues.ContactFieldType.DELA_CONTACT_IM) {
						fields.add(field);
					}
				}
			}
		return fields;
	}

	/**
	 * Returns the primary id of a dirty structured-name field whose subtype equals the first entry
	 * of dataColumnOrder. If several fields match, the last one in index order wins; 0 means no
	 * match.
	 */
	public int dirtyDisplayNameId() {
		int result = 0;
		int numFields = fields.size();
		int[] namesOrder = DelaConstants.dataColumnOrder;

		int defaultName = namesOrder[0];
		for (int i = 0; i < numFields; i++) {
			ContactAttribute field = fields.getEntry(i);
			if (field == null || !field.dirty)
				continue;

			if (field.type == ColumnValues.ContactFieldType.DELA_CONTACT_STRUCTURED_NAME
					&& field.subtype == defaultName) {
				result = field.getPrimaryId();
			}
		}
		return result;
	}

	/**
	 * Local-only entries get the fixed id "MirolixDefault"; others get the first phoneEntries
	 * value, or null when phoneEntries is null or empty.
	 */
	public String getContactId() {
		String result = null;
		if (localOnly) {
			result = "MirolixDefault";
		} else {
			AccountValueList phones = phoneEntries;
			if (phones != null) {
				ArrayList<LabeledValue> values = (ArrayList<LabeledValue>) phones.items;
				if (values.size() > 0)
					return ((LabeledValue) values.get(0)).value;
			}
		}
		return result;
	}

	public void setFavorite(boolean status) {
		if (favorite != status) {
			favorite = status;
			needsRefresh = true;
			needsSave = true;
		}
	}

	/**
	 * A null account is stored as is; linkedId is copied into rowId only when there is an account
	 * and linkedId is not -1.
	 */
	public void setAccount(LauncherEntity account) {
		this.account = account;
		if (this.account != null && linkedId != -1)
			this.account.rowId = linkedId;
	}

	public void setLinked(boolean isLinked) {
		linked = isLinked;
		if (isLinked)
			needsSave = true;
	}

	/**
	 * Delegates to the field index, with its last argument fixed to false.
	 */
	public void addField(String label, String name, int timesContacted,
				  ColumnValues.ContactFieldType contactType, String value, String mimeType,
				  boolean hasMimeType, ContactManager theApp, int id) {
		fields.addEntry(label, name, timesContacted, contactType, value,
				mimeType, hasMimeType, theApp, id, false);
	}

	/**
	 * When includeAsPrimary is true the value goes into otherEntries, not phoneEntries, which
	 * matches getEntries(true).
	 */
	public void addEntry(String phone, ContactManager theApp, int id,
				boolean includeAsPrimary) {
		AccountValueList collection;
		if (includeAsPrimary) {
			// Recreates a list that was set to null, so adding never meets a missing collection.
			if (otherEntries == null)
				otherEntries = new AccountValueList(1);
			collection = otherEntries;
		} else {
			if (phoneEntries == null)
				phoneEntries = new AccountValueList(1);
			collection = phoneEntries;
		}
		collection.add(phone, theApp, id, null);
	}

	/**
	 * true returns otherEntries, the list addEntry fills when includeAsPrimary is true; false
	 * returns phoneEntries.
	 */
	public AccountValueList getEntries(boolean primary) {
		return primary ? otherEntries : phoneEntries;
	}


}
