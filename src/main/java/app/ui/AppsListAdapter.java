/*
 * Supplies the all-apps grid with one view per launcher entity from a shared list. Each view is
 * inflated once and given an EntityItemView holder stored as its tag. When the list recycles the
 * view, the same holder is reused: its state field is updated to the row's position, and bind
 * fills it with the entity at that position. The statically held home-screen activity serves as
 * both the inflation context and the holder context.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;

import java.util.ArrayList;

import app.browser.LauncherEntity;
import app.browser.EntityItemView;
import app.browser.HomeScreenManager;
import app.data.ColumnValues;

public class AppsListAdapter extends BaseAdapter {

    public final ArrayList<LauncherEntity> entries;

    public AppsListAdapter(ArrayList<LauncherEntity> entries) {
        this.entries = entries;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ColumnValues.PageType pageType = ColumnValues.PageType.AllApps;
        EntityItemView holder;
        final View v;
        final DelaMain ac = HomeScreenManager.activity;

        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(ac);
            // Inflate the view from a predefined XML layout
            v = inflater.inflate(R.layout.item_dela_launcher_entity, parent, false);
            holder = new EntityItemView(v, pageType, null, 3, ac, false, true, 4, true, 2, false, false, 3, false, null);
            // cache view fields into the holder
            v.setTag(holder);
            holder.state = position;

        } else {
            v = convertView;
            holder = ((EntityItemView) v.getTag());
            if (holder != null) {
                if (position != holder.state) {
                    holder.state = position;
                }
            } else {
                // A recycled view whose tag holds no holder gets a new one built around it, so
                // every returned view carries a holder.
                holder = new EntityItemView(v, pageType, null, 3, ac, false, true, 4, true, 2, false, false, 3, false, null);
                // cache view fields into the holder
                v.setTag(holder);
                holder.state = position;
            }
        }

        // Populate the data into the template view using the data object
        if (entries != null && position < entries.size()) {

            holder.bind(entries.get(position), null, position);

        } else {
            // bind still runs, with a null entity, when the list is null or the position is at or
            // past its end.
            holder.bind(null, null, position);
        }

        return v;
    }

    @Override
    public int getCount() {
        // A null list reports 0 rows, so getView is not asked for any position in that case.
        return (entries != null) ? entries.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        // Only the upper bound is checked. With a null list getCount is 0, so the entries.get
        // branch is not reached for non-negative positions.
        return (position < getCount())
                ? entries.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so an id follows the row's place in the list, not a
        // particular entity.
        return position;
    }
}
