package app.ui2;

/**
 * Starts and cancels a drag on a DragTarget.
 */
public interface DragController {
    void cancel();

    void startDrag(DragTarget pd);
}
