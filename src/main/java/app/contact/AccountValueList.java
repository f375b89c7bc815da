package app.contact;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The values of one contact field (or the raw contact ids of one contact) together with the index
 * of the account each value is stored under.
 */
public class AccountValueList {
    public final ArrayList<LabeledValue> items;
    public final HashMap<String, Integer> accountByValue;

    public AccountValueList(int capacity) {
        items = new ArrayList<LabeledValue>(capacity);
        accountByValue = new HashMap<String, Integer>();
    }

    /**
     * Stores a value with the account it belongs to and the id of its data row.
     */
    public void add(String value, ContactManager mgr, int accountIndex, String dataId) {
        items.add(new LabeledValue(value, accountIndex, dataId));
        // A null value stays in items but gets no account entry. For a repeated value the account
        // index added last wins.
        if (value != null)
            accountByValue.put(value, accountIndex);
    }

    /**
     * The account index stored for a value, or 0 (the local account) when it is unknown.
     */
    public int getAccountIndex(String value) {
        // Null values are never stored, so a null value also yields 0.
        Integer index = accountByValue.get(value);
        return index != null ? index : 0;
    }

    public int size() {
        return items.size();
    }
}
