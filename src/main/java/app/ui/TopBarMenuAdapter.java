/*
 * List adapter for a top-bar menu whose rows come from menu.items, the LauncherEntity list of a
 * FolderEntityListener. Each row shows the entity's labelledEntry label as the action text and the
 * label of that entry's sourceEntry as the value text. A tap on a filled row goes to a
 * MenuActionClickListener built with this adapter and the entry. Rows without an entry are left
 * blank and unclickable.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirolix.launcher.R;

import java.util.ArrayList;

import app.browser.LauncherEntity;
import app.ui2.AllAppsFragment;
import app.ui2.ContactsFragment;
import app.ui2.FolderEntityListener;
import app.ui2.LabelledEntry;

public class TopBarMenuAdapter extends BaseAdapter {
    public final AllAppsFragment callbacks;
    public final ContactsFragment host;
    public final Context context;
    /**
     * getCount treats a null menu or a null item list as an empty list.
     */
    public FolderEntityListener menu;

    /**
     * Holds the three row views so that findViewById runs once per inflated row.
     */
    public static class ViewHolder {
        public final TextView actionText;
        public final TextView valueText;
        public final RelativeLayout container;

        public ViewHolder(View view) {
            final TextView actionText = (TextView) view.findViewById(R.id.delamain_top_bar_menu_action_text);
            final TextView valueText = (TextView) view.findViewById(R.id.delamain_top_bar_menu_value_text);
            final RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.delamain_top_bar_menu_cntr);

            this.actionText = actionText;
            this.valueText = valueText;
            this.container = layout;
        }
    }

    public int getCount() {
        FolderEntityListener menu = this.menu;
        if (menu != null) {
            ArrayList<LauncherEntity> items = menu.items;
            return (items != null) ? items.size() : 0;
        }
        return 0;
    }

    /**
     * Returns null for a position past the end or when the item list is null.
     */
    public Object getItem(final int position) {
        ArrayList items = this.menu.items;
        if (items != null && (position < items.size())) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Ids are just positions, so they do not stay with an item when the list changes.
     */
    public long getItemId(final int position) {
        return (long)position;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflater = null;

        // If asking the context for the layout inflater service throws, LayoutInflater.from on the
        // same context is used.
        try {
            inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
        }
        catch (Exception e) {
            inflater = LayoutInflater.from(this.context);
        }
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_delamain_top_bar_menu, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            // A recycled row is reused only when its tag holds a ViewHolder; otherwise a fresh row
            // is inflated.
            holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                convertView = inflater.inflate(R.layout.item_delamain_top_bar_menu, parent, false);
                holder = new ViewHolder(convertView);
            }
        }
        TextView actionText = holder.actionText;
        TextView valueText = holder.valueText;
        RelativeLayout container = holder.container;
        // Positions at or past getCount, e.g. 3 with two items, get blank texts and no click
        // listener.
        if(position < this.getCount()) {
            LauncherEntity item = this.menu.items.get(position);
            LabelledEntry entry = null;
            if (item != null) {
                entry = item.labelledEntry;
            }
            if (entry == null){
                // An item without a labelledEntry gets blank texts and falls through to lose its
                // click listener.
                valueText.setText(null);
                actionText.setText(null);
            }
            else {
                LauncherEntity source = entry.sourceEntry;
                actionText.setText(entry.label);
                if (source != null) {
                    valueText.setText(source.label);
                } else{
                    valueText.setText(null);
                }
                // Only rows with an entry keep a click listener; they return here so the listener
                // is not cleared below.
                holder.container.setOnClickListener(new MenuActionClickListener(this, entry));
                return convertView;
            }
        }
        else {
            actionText.setText(null);
            valueText.setText(null);
        }
        // Clearing the listener stops a recycled row from firing the action of the entry it showed
        // before.
        container.setOnClickListener(null);
        return convertView;
    }

    public TopBarMenuAdapter(final Context context, FolderEntityListener menu, final ContactsFragment host, final AllAppsFragment callbacks) {
        this.menu = menu;
        this.context = context;
        this.host = host;
        this.callbacks = callbacks;
    }
}
