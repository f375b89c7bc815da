/*
 * Turns a tap on a text span into an accessibility action on a host node. The span stores its id,
 * the node and the action id, and onClick passes all three to the node's performAction.
 */
package app.accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibilityClickableSpan extends ClickableSpan {
    public final int spanId;
    public final AccessibilityNodeInfoCompat host;
    public final int actionId;

    public AccessibilityClickableSpan(int spanId, AccessibilityNodeInfoCompat host, int actionId) {
        this.spanId = spanId;
        this.host = host;
        this.actionId = actionId;
    }

    @Override // android.text.style.ClickableSpan
    public void onClick(View widget) {
        // The span id goes into the action arguments under a fixed key, alongside the stored
        // action id.
        Bundle arguments = new Bundle();
        arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.spanId);
        this.host.performAction(this.actionId, arguments);
    }
}
