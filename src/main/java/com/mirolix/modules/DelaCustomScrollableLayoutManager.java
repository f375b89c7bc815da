/*
 * Lets vertical scrolling of a linear list be switched off at runtime by clearing scrollEnabled;
 * horizontal scrolling is left to the base class.
 */
package com.mirolix.modules;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class DelaCustomScrollableLayoutManager extends LinearLayoutManager {

    public boolean scrollEnabled = true;

    public DelaCustomScrollableLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * When this returns false, RecyclerView treats the list as not vertically scrollable and does
     * not consume vertical drags.
     */
    @Override
    public boolean canScrollVertically() {
        if(scrollEnabled && super.canScrollVertically()) {
            return true;
        }
        return false;
    }
}
