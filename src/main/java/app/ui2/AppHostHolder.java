/*
 * Binds one row of the widget-host list: the constructor looks up the row's icon, selection,
 * outline, name, label and layout views once and keeps them in final fields for the adapter to
 * fill in.
 */
package app.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.AppHostAdapter;

import com.mirolix.launcher.R;

public class AppHostHolder
extends
  RecyclerView.ViewHolder
{
/**
 * Row index; nothing in this class assigns it, so it still holds 0 when the constructor reads it.
 */
public int position;
public final AppHostAdapter adapter;
public final ImageView iconView;
public final ImageView selectedView;
public final ImageView outlineView;
public final TextView nameView;
public final TextView labelView;
public final RelativeLayout itemLayout;

public AppHostHolder (View itemView, AppHostAdapter adapter)
{
super (itemView);
this.adapter = adapter;
// Get all the view components in this holder row.
this.iconView = (ImageView) itemView.findViewById (R.id.delamain_app_host_entity_icon);
this.selectedView = (ImageView) itemView.findViewById (R.id.delamain_app_host_entity_selected);
this.outlineView = (ImageView) itemView.findViewById (R.id.delamain_app_host_entity_outline);
this.nameView = (TextView) itemView.findViewById (R.id.delamain_app_host_entity_name);
this.labelView = (TextView) itemView.findViewById (R.id.delamain_app_host_entity_label);
this.itemLayout = (RelativeLayout) itemView.findViewById (R.id.delamain_app_host_entity_layout);
int position = this.position;
// Because position is still 0 here, the check passes exactly when the adapter reports at least one
// item; with an empty adapter the layout gets no click listener.
this.itemLayout.setOnClickListener (((position >= 0) && (position < adapter.getItemCount ()) ? new WidgetItemClickListener (this) : null));
}
}
