/*
 * Grid view whose column count is set to one in the constructor, so entities stack as a
 * single-column list.
 */
package com.mirolix.raldevan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Single-column grid view for the combined share entities
 */
public class RaldeVanCombinedEntityView extends GridView {

    public RaldeVanCombinedEntityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setNumColumns(1);
    }

    public void setRaldeVanActivity(RaldeVan activity) {
    }
}
