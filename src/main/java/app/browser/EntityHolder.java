package app.browser;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a first-run permission row, looked up with the ids its ActionItem names; statusIcon
 * shows whether the permission is granted.
 */
public class EntityHolder extends RecyclerView.ViewHolder {
    public final ImageView iconView;
    public final ImageView statusIcon;
    public final TextView labelView;
    public final View tintView;

    /**
     * The ids come from the item, so a holder fits only layouts that carry those ids; an id
     * missing from the layout leaves its field null.
     */
    public EntityHolder(View view, ActionItem item) {
        super(view);
        this.iconView = view.findViewById(item.largeIconId);
        this.statusIcon = view.findViewById(item.smallIconId);
        this.labelView = view.findViewById(item.labelId);
        this.tintView = view.findViewById(item.tintId);
    }
}
