/*
 * Indexes contact entries two ways: byId under the key passed to register, and byName under the
 * contact's lowercased, trimmed name. register fills both maps and records the key on the contact.
 * attachByName reuses a name match or fetches the entry through the manager, then adds lookupKey
 * to it.
 */
package app.contact;


import java.util.HashMap;


@SuppressWarnings({"ConstantConditions"})
public class ContactRegistry {
    public final HashMap<String, ContactEntry> byId;
    public final HashMap<String, ContactEntry> byName;

    public ContactRegistry() {
        byId = new HashMap<>();
        byName = new HashMap<>();
    }

    public void register(String name, ContactEntry contact, ContactManager manager) {
        byId.put(name, contact);
        // For example, " Ann Lee" is stored under "ann lee". A later contact with the same
        // normalized name replaces it in byName.
        String local = contact.name.toLowerCase().trim();
        byName.put(local, contact);
        contact.addEntry(name, manager, 0, false);
    } // end register() method

    public boolean attachByName(ContactEntry contact, String lookupKey, ContactManager manager) {
        String name = contact.name.toLowerCase().trim();
        ContactEntry check;
        if (!byName.containsKey(name)) {
            check = manager.getContactById(lookupKey);
            // Returns false only when the name is unknown and the manager has no entry for
            // lookupKey.
            if (check == null) return false;
            String displayName = check.getContactId();
            register(displayName, check, manager);
        } else check = byName.get(name);
        check.addEntry(lookupKey, manager, 0, false);
        return true;
    } // end attachByName() method

    public int size() { return byId.size(); }
}
