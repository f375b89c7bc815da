/*
 * Click handler for one action row of an entity. Entities with a custom icon are first sent
 * through pin validation, with the entity and action stored on the activity; all others run their
 * contact action at once through the row's touch adapter.
 */
package app.browser;

import android.view.View;

import com.mirolix.entrypoint.DelaMain;

import java.util.ArrayList;

import app.ui.EntityTouchAdapter;

public class EntityClickListener implements View.OnClickListener {

    public final EntityViewHolder holder;

    public final ItemAction item;

    public EntityClickListener(EntityViewHolder holder, ItemAction item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {

        final LauncherEntity entity = holder.entity;

        routeActionById(HomeScreenManager.activity, entity);
    }

    private void routeActionById(DelaMain activity, LauncherEntity entity) {

        EntityTouchAdapter adapter = holder.callback;

        if (entity.hasCustomIcon()) {

            // the request code depends on the currently shown page
            int bageKey = activity.pages.getCurrentItem().ordinal() != 0 ? 9 : 8;

            ArrayList<LauncherEntity> selectionList = new ArrayList<>();
            ArrayList<ItemAction> entityRefs = new ArrayList<>();

            selectionList.add(entity);
            entityRefs.add(item);

            // These single-item lists replace whatever selection the activity held before the
            // validation is started, and the pending folder list is cleared.
            activity.selectedEntities = selectionList;

            activity.pendingFolderList = null;
            activity.pendingEntities = entityRefs;

            HomeUtils.startPinValidateForAction(activity, bageKey, entity.getCustomIcon(), 8022);
        }
        else {
            // The row's touch adapter is passed along, and it may be null if the holder was built
            // without one.
            EntityActions.runContactAction(item, entity, adapter);
        }
    }
}
