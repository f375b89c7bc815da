/*
 * Opens the category at the holder's position on click, reading position at click time so it
 * follows reuse of the holder.
 */
package app.raldevan.actions;

import android.view.View;

public class EntityHolderClickListener implements View.OnClickListener {
    public final EntityViewHolder holder;

    public EntityHolderClickListener(EntityViewHolder holder) {
        this.holder = holder;
    }
    @Override
    public void onClick(View view) {
        holder.list.openCategory(holder.position);
    }
}
