/*
 * Long-click handler that consumes each long click by returning true and does nothing else.
 */
package app.raldevan.actions;

import android.view.View;

public class ConsumeLongClickListener implements View.OnLongClickListener {
    public ConsumeLongClickListener(EntityViewHolder holder) { /* no-op */ }

    @Override
    public boolean onLongClick(View view) { return true; }
}
