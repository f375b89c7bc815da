package app.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mirolix.entrypoint.DelaFirstRunActivity;
import com.mirolix.launcher.R;

import java.util.ArrayList;

import app.browser.ActionItem;
import app.browser.EntityHolder;
import app.types.EntityTypes;
import app.util2.PermissionUtils;

/**
 * First-run list of the permissions and default-app steps the launcher needs. Each row is drawn
 * with its item's layout, shows whether the step is done, and runs the step when tapped.
 */
public class PermissionAdapter extends RecyclerView.Adapter<EntityHolder> {

    /** The item whose default-app screen is open, or null when none is pending. */
    public static ActionItem gettingDefaultApp;

    public final ArrayList<ActionItem> items;
    public final Activity context;
    public final DelaFirstRunActivity panel;

    public PermissionAdapter(ArrayList<ActionItem> items, Activity context, DelaFirstRunActivity panel) {
        this.items = items;
        this.context = context;
        this.panel = panel;
    }

    /** Runs the step of the tapped row; a default-app step is remembered until it is reset. */
    public static void performAction(PermissionAdapter owner, DelaFirstRunActivity panel, int position,
                                     EntityHolder holder, ActionItem item) {
        // Ordinal 0 marks a default-app step. It is stored before the listener runs, so it is
        // already set when that screen opens.
        if (EntityTypes.ordinal(item.type) == 0) {
            gettingDefaultApp = item;
        }
        // The tapped row is handled by calling its listener directly, with the row view as the
        // clicked view.
        new PermissionClickListener(owner, item, owner.context, holder).onClick(holder.itemView);
    }

    /** Dims the list while a settings screen or permission request is in front. */
    public void hidePanel() {
        panel.setContentVisible(false);
    }

    public void resetDefaultAppRequest() {
        // Every row is rebound, so each status icon shows the current grant state.
        gettingDefaultApp = null;
        notifyDataSetChanged();
    }

    public boolean arePermissionsGranted() {
        // An empty list counts as all granted.
        for (ActionItem item : items) {
            if (!PermissionUtils.isPermissionGranted(item.type, context)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position has its own view type, so a row's view is reused only for that same
        // position.
        return position;
    }

    @Override
    public EntityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the position, so this looks up the row's own item and layout.
        ActionItem item = items.get(viewType);
        View view = LayoutInflater.from(context).inflate(item.layoutId, parent, false);
        EntityHolder holder = new EntityHolder(view, item);
        view.setOnClickListener(new AdapterItemClickListener(this, holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(EntityHolder holder, int position) {
        ActionItem item = items.get(position);
        // The grant state is read on every bind, so a rebind after returning from settings shows
        // the new state.
        boolean granted = PermissionUtils.isPermissionGranted(item.type, context);
        // Row layouts differ, so each view may be missing and is set only when present.
        if (holder.iconView != null) {
            holder.iconView.setImageResource(R.mipmap.mirolix_launcher_adaptive);
        }
        if (holder.labelView != null) {
            holder.labelView.setText(item.label);
        }
        if (holder.statusIcon != null) {
            holder.statusIcon.setImageResource(granted ? R.drawable.ic_downloaded : R.drawable.ic_dela_permissions_not_granted);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return items != null ? items.size() : 0;
    }
}
