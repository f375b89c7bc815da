package app.raldevan.actions;

import java.util.HashMap;

/**
 * Peers seen by Wi-Fi Direct discovery, by device name.
 */
public class PeerCache extends HashMap<String, DocEntry> {
}
