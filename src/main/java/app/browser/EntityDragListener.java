/*
 * Abstract drag listener that reacts only to drags carrying a DragTarget as local state and maps
 * drag events to enter, end and drop hooks for subclasses. When a drag starts it hides the dragged
 * item's view. When the drag ends it shows that view again and posts the drag controller for
 * dispatch. The highlighted flag makes that restore run once per drag, until the next start clears
 * it.
 */
package app.browser;

import android.graphics.Color;
import android.view.DragEvent;
import android.view.View;

import app.types.EntityTypes;
import app.ui.DispatchRunnable;
import app.ui2.DragController;
import app.ui2.DragTarget;

public abstract class EntityDragListener implements View.OnDragListener {

    /**
     * Controller wrapped in a DispatchRunnable and posted when the dragged view is restored.
     */
    public final DragController target;

    /**
     * True after highlight has run; cleared by unhighlight when the next drag starts.
     */
    public boolean highlighted;

    public EntityDragListener(DragController container) {

        this.target = container;

        highlighted = false;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {

        DragTarget target = null;

        try {
            // A local state of another type throws on the cast and leaves the target null.
            target = (DragTarget) event.getLocalState();
        }
        catch (Exception e) {
            // a foreign drag payload is ignored
        }

        // Returning true still accepts the drag, so events from drags that carry no DragTarget are
        // ignored rather than rejected.
        if (target == null) return true;

       int dragEvent = event.getAction();

        switch (dragEvent) {

            case DragEvent.ACTION_DRAG_STARTED:

                unhighlight(target, v);
                break;

            case DragEvent.ACTION_DRAG_ENTERED:

                int kind = EntityTypes.ordinal(target.item.type);

                // Only item kinds 1, 2 and 4 get the enter hook; other kinds still receive the
                // exit, drop and end hooks.
                if (kind == 1 || kind == 2 || kind == 4) {
                    onDragEntered(target, v);
                }
                break;

            case DragEvent.ACTION_DRAG_EXITED:

                // Leaving the view resets its background to black before the subclass cleanup.
                v.setBackgroundColor(Color.BLACK);
                onDragEnded(target, v);
                break;

            case DragEvent.ACTION_DROP:

                onDragEnded(target, v);

                // Cleanup runs before the drop handler, so onDropped sees the view after
                // onDragEnded has acted on it.
                onDropped(target, v);

                break;

            case DragEvent.ACTION_DRAG_ENDED:

                onDragEnded(target, v);

                // End arrives after a drop as well, so onDragEnded can run twice for a dropped
                // drag.
                highlight(target, v);

                break;

            default: break;
        }

        return true;
    }

    public abstract void onDragEnded(DragTarget drag, View v);
    public abstract void onDropped(DragTarget drag, View v);
    public abstract void onDragEntered(DragTarget drag, View v);

    public void highlight(final DragTarget dt, final View view) {

        if (highlighted) return;

        // Visibility is restored through the view's message queue, while unhighlight hides it at
        // once.
        dt.view.post(new Runnable() {
            @Override
            public void run() {
                dt.view.setVisibility(View.VISIBLE);
            }
        });

        // The field controller is posted here, not the drag parameter.
        view.post(new DispatchRunnable(target));

        highlighted = true;
    }

    public void unhighlight(final DragTarget dt, final View view) {

        dt.view.setVisibility(View.INVISIBLE);

        highlighted = false;
    }

}
