/*
 * Grid view whose column count is fixed at three in the constructor.
 */
package com.mirolix.raldevan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.mirolix.entrypoint.DelaPages;

public class RaldeVanCategoryView extends GridView {

    public RaldeVanCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setNumColumns(3);
    }

    public void setViewPager(DelaPages viewPager) {

    }
}
