/*
 * Expandable menu adapter that forwards the six expand flags and fixes the two remaining
 * base-constructor arguments to false and null.
 */
package app.ui;

import android.content.Context;

public class DefaultMenuPanel extends ExpandableEntityAdapter {
    public DefaultMenuPanel(Context context, boolean expandFunctions, boolean expandAlter, boolean expandUtils, boolean expandSettings, boolean expandContactsBrowser, boolean expandConfiguration) {
        super(context, expandFunctions, expandAlter, expandUtils, expandSettings, expandContactsBrowser, expandConfiguration, false, null);
    }
}
