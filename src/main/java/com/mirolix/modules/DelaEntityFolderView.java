/*
 * Lays out a folder's items in a three-column grid. A tap passes its position to the
 * FolderEntityListener held by the adapter. A long press starts a platform drag carrying a
 * DragTarget and, if the drag began, tells the DragController. setViewPager does nothing.
 */
package com.mirolix.modules;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.ui.CollectionGridAdapter;
import app.ui2.DragController;
import app.ui2.DragTarget;
import app.ui2.FolderEntityListener;

import com.mirolix.entrypoint.DelaPages;

public class DelaEntityFolderView extends GridView implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    public CollectionGridAdapter adapter;
    public DragController listener;

    public DelaEntityFolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(3);
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
    }

    public void setTopBarObjAdapter(CollectionGridAdapter adapter){
        this.adapter = adapter;
    }

    public void setViewPager(DelaPages pagerReference){
    }

    public void setListener(DragController listener){
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        // Taps are ignored until an adapter is set and while it has no folder listener.
        if (adapter != null) {
            FolderEntityListener folder = adapter.folder;
            if (folder != null) {
                folder.onItemChosen(index);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The long press is always reported as handled, even with no adapter or no item at the
        // position.
        boolean dragStarted = false;
        if (adapter != null) {
            // The clip data is empty; the item travels as the DragTarget local state, which only
            // drop targets in this same activity can read.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadow = new View.DragShadowBuilder(view);

            // The search box is focused before the item check, so this happens even when no item
            // exists at the position.
            HomeUtils.focusSearchBox(HomeScreenManager.activity);

            if (adapter.getItem(position) == null){
                return true;
            }

            DragTarget target = new DragTarget(view, adapter.getItem(position), 1);
            // API 24 and later use startDragAndDrop, and older devices use startDrag; flags 0 keep
            // the drag inside this app.
            if (Build.VERSION.SDK_INT >= 24) {
                dragStarted = view.startDragAndDrop(data, shadow, target, 0);
            }  else {
                dragStarted = view.startDrag(data, shadow, target, 0);
            }
            if (dragStarted && listener != null) {
                listener.onDragStart(target);
            }
        }
        return true;
    }
}
