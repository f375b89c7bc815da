/*
 * Value that pairs an action kind and a label with a source entity and a target app entry; sorting
 * and equality use only the label, while matchesEntry also needs the same kind.
 */
package app.ui2;

import android.text.TextUtils;

import app.browser.AppEntry;
import app.browser.LauncherEntity;
import app.data.ColumnValues;

// An entry ordered by its label, ignoring case; two entries are equal
// when their labels are equal
public class LabelledEntry implements Comparable {

    public final ColumnValues.ActionType kind;
    public final LauncherEntity sourceEntry;
    public final AppEntry target;

    public final String label;

    public LabelledEntry(ColumnValues.ActionType kind, String label, LauncherEntity sourceEntry, AppEntry target) {

        this.kind = kind;
        this.sourceEntry = sourceEntry;
        this.target = target;
        this.label = label;
    }

    public boolean matchesEntry(LabelledEntry entry) {

        String label;

        if (entry != null) {

            label = entry.label;

            // An empty or null label never matches, even against an entry with the same empty
            // label.
            if (!TextUtils.isEmpty(label) && label.equals(this.label)) {
                return entry.kind == this.kind;
            }
        }

        return false;
    }

    @Override
    public int compareTo(Object that) {

        LabelledEntry other = (LabelledEntry) that;
        int result;

        if (other != null) {
            // A null label on either side sorts as the empty string; for example "apple" against
            // "Banana" gives a negative result, and a null other gives -1.
            String text = (label != null) ? label.toLowerCase() : "";
            result = text.compareToIgnoreCase(other.label != null ? other.label.toLowerCase() : "");
        } else {
            result = -1;
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {

        boolean eq = false;
        LabelledEntry other;

        if (obj instanceof LabelledEntry) {

            other = (LabelledEntry) obj;

            if (TextUtils.equals(label, other.label)) {
                eq = true;
            }
        }

        return eq;
    }
}
