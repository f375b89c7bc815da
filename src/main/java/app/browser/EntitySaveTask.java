/*
 * Runnable that opens the shared ActionState DAO, deletes the given entity and releases the DAO.
 * It only deletes, and it runs on whichever thread executes it.
 */
package app.browser;

import android.content.Context;

public class EntitySaveTask implements Runnable {

    public final LauncherEntity entity;
    public final Context context;

    @Override
    public void run() {
        EntityDao helper = ActionState.helper;
        helper.open(context);
        helper.deleteEntity(entity);
        helper.release();
    }
    public EntitySaveTask(Context context, LauncherEntity entity) {
        this.context = context;
        this.entity = entity;
    }
}
