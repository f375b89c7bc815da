package app.browser;

import android.content.Context;

import com.mirolix.launcher.R;

import app.types.EntityTypes;

/**
 * One row of the first-run permission list: the layout it is drawn with, the ids of that layout's
 * large icon, status (small) icon, label and label tint, and the permission type (a value whose
 * EntityTypes.ordinal selects the permission: 0 default launcher, 1 notification access, 3 storage,
 * 4 contacts).
 */
public class ActionItem {
    public final int largeIconId;
    public final int smallIconId;
    public final int labelId;
    public final int tintId;
    public final int layoutId;
    public final int type;
    public final String label;

    public ActionItem(Context context, int largeIconId, int smallIconId, int labelId, int tintId, int layoutId, int type) {
        this.largeIconId = largeIconId;
        this.smallIconId = smallIconId;
        this.labelId = labelId;
        this.tintId = tintId;
        this.layoutId = layoutId;
        this.type = type;
        // The names array is indexed by permission ordinal, so its entries must stay in
        // EntityTypes ordinal order.
        String[] names = context.getResources().getStringArray(R.array.dela_first_run_permission_names);
        int index = EntityTypes.ordinal(type);
        // A type whose ordinal falls outside the names array leaves label null, so anything
        // drawing the row has to cope with a missing label.
        this.label = (index >= 0 && index < names.length) ? names[index] : null;
    }
}
