/*
 * A RecyclerView subclass whose only addition is a setter that takes the activity and keeps
 * nothing.
 */
package com.mirolix.raldevan;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class RaldeVanMediaItemRecyclerView extends RecyclerView {
    public RaldeVanMediaItemRecyclerView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public void setRaldeVanActivity(RaldeVan raldeVan) {

    }
}
