package events;

/**
 * Told when the loaded contacts have changed, so a screen showing a contact can redraw it.
 */
public interface ContactListener {
    /**
     * Called on the main thread by ObserverRegistry.notifyObservers.
     */
    void refresh();
}
