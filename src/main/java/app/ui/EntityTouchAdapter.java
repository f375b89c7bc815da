/*
 * Lists the actions offered for one launcher entity in a RecyclerView. The constructor pulls the
 * entity's call, message, primary and extra action lists, rebuilding them first if the entity
 * reports them stale, and flattens them into entries. Each bound row hands its ItemAction to an
 * EntityViewHolder.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.LauncherEntity;
import app.browser.EntityViewHolder;
import app.browser.ItemAction;
import app.types.EntityTypes;
import com.mirolix.launcher.R;

import java.util.ArrayList;

public class EntityTouchAdapter extends RecyclerView.Adapter {

    public final LauncherEntity entity;

    public ArrayList<ItemAction> entries;

    public final ArrayList<ItemAction> folders;

    public final ArrayList<ItemAction> urls;

    public final ItemAction primary;

    public final ArrayList<ItemAction> extras;

    public final Context context;

    public final LayoutInflater inflater;

    public EntityTouchAdapter(Context context, LauncherEntity entity) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.entries = new ArrayList<>();

        this.entity = entity;
        // Each read is preceded by the rebuild check, so every list is taken after buildEntries
        // has run whenever the entity reports itself stale at that moment.
        if (entity.needsEntryRebuild())
            entity.buildEntries(context);
        this.folders = entity.callEntries;

        if (entity.needsEntryRebuild())
            entity.buildEntries(context);
        this.urls = entity.messageEntries;

        if (entity.needsEntryRebuild())
            entity.buildEntries(context);
        this.primary = entity.entry;

        if (entity.needsEntryRebuild())
            entity.buildEntries(context);
        this.extras = entity.entries;

        // Construct the item list for display
        ArrayList<ItemAction> entityItems = new ArrayList<>();
        // Only entities whose type ordinal is 2 get rows; for any other type entries stays empty
        // and getItemCount returns 0. Call entries come first, then the primary action, then
        // message entries, then extras.
        if (EntityTypes.ordinal(entity.type) == 2) {
            // callEntries and messageEntries must be non-null for type 2, since addAll and size()
            // are called on them without a check.
            entityItems.addAll(folders);
            entityItems.add(primary);
            for (int i = 0; i < urls.size(); i++) {
                entityItems.add(urls.get(i));
            }

            if (extras != null)
                for (int i = 0; i < extras.size(); i++) {
                    ItemAction item = extras.get(i);
                    // Extras of types 1, 2 and 3 are left out of the list.
                    if (item.type != 1 && item.type != 2 && item.type != 3)
                        entityItems.add(item);
                }
        }

        this.entries = entityItems;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        EntityViewHolder nodeHolder = (EntityViewHolder) holder;
        // selectedState is set before bind, which receives only the action.
        nodeHolder.selectedState = pos;
        // Out-of-range positions bind a null action instead of throwing.
        ItemAction node = pos < getItemCount() ? entries.get(pos) : null;

        nodeHolder.bind(node);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_dela_entity_touch, parent, false);
        return new EntityViewHolder(context, entity, view, this);
    }

    @Override
    public int getItemCount() {
        return entries != null ? entries.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
