/*
 * Title and path for a document entry, with a selection flag that starts cleared.
 */
package app.raldevan.actions;

public class DocEntry {
    public final String title;
    public final String path;
    public boolean selected;

    public DocEntry(String title, String path, String actionName) {
        this.title = title;
        this.selected = false;
        this.path = path;
    }
}
