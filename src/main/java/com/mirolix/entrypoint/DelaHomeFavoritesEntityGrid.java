/*
 * Lays out favorites in a fixed four-column grid that acts as its own listener for item taps and
 * long presses. Both handlers do nothing. A tap has no effect. A long press returns false, which
 * reports the event as not consumed, so no long-press action or haptic feedback comes from this
 * view.
 */
package com.mirolix.entrypoint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class DelaHomeFavoritesEntityGrid extends GridView implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {


    public DelaHomeFavoritesEntityGrid (Context context, AttributeSet attrs) {
        super(context, attrs);

        setNumColumns(4);

        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
    }

    @Override
    public void onItemClick( AdapterView<?> adapterView,
                             View view,
                             int position,
                             long id) {
    }

    @Override
    public boolean onItemLongClick( AdapterView<?> adapterView,
                                    View view,
                                    int position,
                                    long id) {
        return false;
    }
}
