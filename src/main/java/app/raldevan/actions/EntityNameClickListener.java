/*
 * Click handler for an entity's name text; it opens the category at the holder's position, read
 * when clicked.
 */
package app.raldevan.actions;

import android.view.View;

public class EntityNameClickListener implements View.OnClickListener {
    public final EntityViewHolder holder;

    public EntityNameClickListener(EntityViewHolder holder) {
        this.holder = holder;
    }
    @Override
    public void onClick(View view) {
        holder.list.openCategory(holder.position);
    }
}
