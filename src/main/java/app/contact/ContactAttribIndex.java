/*
 * Collects contact attributes without duplicates. Each entry is keyed by its normalized value,
 * label and field type, and a repeat of the same key only adds its raw value to the existing
 * entry's per-account list. entries keeps insertion order, keyToIndex and labelToIndex map keys to
 * positions in it, and primaryIndex holds the entry from the latest addEntry call with
 * inputPrimary set, or -1. addEntry is synchronized; size and getEntry read without the lock.
 */
package app.contact;

import app.data.ColumnValues.ContactFieldType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ContactAttribIndex {

    public final ArrayList<ContactAttribute> entries;
    public final ConcurrentHashMap<String, Integer> labelToIndex;
    public final ConcurrentHashMap<String, Integer> keyToIndex;
    public int primaryIndex;

    public ContactAttribIndex() {
        keyToIndex = new ConcurrentHashMap<String, Integer>();
        entries = new ArrayList<ContactAttribute>();
        labelToIndex = new ConcurrentHashMap<String, Integer>();
        primaryIndex = -1;
    }
    public synchronized void addEntry(String inputVal, String inputLabel,
                                      int inputSubType, ContactFieldType inputColumn, String rawVal,
                                      String rawLabel, boolean inputPrimary, ContactManager mgr,
                                      int accountIndex, boolean pendingNew) {
        // Keys are lowercased and trimmed, so value "555-1234" with label "Home" and value "
        // 555-1234" with label "home" land on the same entry.
        String lookupKey = ContactAttribute.buildFullKey(inputVal, inputLabel, inputColumn);
        String labelSearchKey = ContactAttribute.buildSearchKey(inputLabel, inputColumn);
        int index;
        if(!keyToIndex.containsKey(lookupKey)) {
            ContactAttribute entry = new ContactAttribute(inputVal, inputLabel, inputSubType,
                    inputColumn, inputPrimary, rawVal, rawLabel, mgr, accountIndex);
            index = entries.size();
            if(pendingNew) {
                entry.pendingNew = true;
            }
            keyToIndex.put(lookupKey, index);
            entries.add(entry);
            // labelToIndex keeps only the latest index for each label and type, since put replaces
            // the earlier mapping.
            labelToIndex.put(labelSearchKey, index);
        } else {
            index = keyToIndex.get(lookupKey) != null ?
                    keyToIndex.get(lookupKey) : -1;
            if(index>=0 && index< entries.size()) {
                ContactAttribute entry = entries.get(index);
                // A raw value already in accountByValue is skipped, so each raw value is recorded
                // once per entry.
                if (!entry.values.accountByValue.containsKey(rawVal)) {
                    entry.values.add(rawVal, mgr, accountIndex, rawLabel);
                }
            }
        }
        if(inputPrimary) {
            // If this is the primary field update primaryIndex
            index = keyToIndex.containsKey(lookupKey) ? keyToIndex
                    .get(lookupKey) : -1;
            if(index>=0)
                primaryIndex = index;
        }
    }

    public int size() {
        return entries.size();
    }

    public ContactAttribute getEntry(int i) {
        if(i>=0 && i< entries.size())
            return entries.get(i);
        return null;
    }
}
