/*
 * Abstract drag listener that adds a public top-bar adapter for subclasses and passes its drag
 * controller to EntityDragListener.
 */
package app.browser;

import app.ui.TopBarAdapter;
import app.ui2.DragController;

public abstract class BaseSuggestionPage extends EntityDragListener {
    public TopBarAdapter listAdapter;

    public BaseSuggestionPage(DragController controller) {
        super(controller);
    }
}
