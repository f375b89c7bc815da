package app.ui2;

/**
 * Starts and ends a drag on a DragTarget.
 */
public interface DragController {
    void onDragEnd();

    void onDragStart(DragTarget pd);
}
