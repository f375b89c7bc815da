/*
 * Shows launcher search matches as rows, each with a name and an icon. addItems copies the given
 * list into results and redraws; getCount is 0 until the first call. getView inflates a row once
 * and keeps its name and icon views in a ViewHolder tag, so later binds skip the lookups.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.entrypoint.LauncherSearch;
import com.mirolix.launcher.R;

import java.util.ArrayList;
import java.util.List;

import app.browser.LauncherEntity;
import app.browser.HomeScreenManager;

/**
 * Adapter for the app entries shown in the launcher search.
 */
public class SearchAppAdapter extends BaseAdapter {
    public final LayoutInflater inflater;
    public final LauncherSearch searchSource;
    public ArrayList<LauncherEntity> results;

    public SearchAppAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        searchSource = LauncherSearch.getInstance();
    }

    /**
     * Shows the given matches in place of the previous ones.
     */
    public void addItems(List<LauncherEntity> items) {
        // Copied, so later changes to the caller's list do not show until addItems is called
        // again; items must not be null.
        results = new ArrayList<LauncherEntity>(items);
        notifyDataSetChanged();
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }
    @Override
    public int getCount() {
        return (results != null) ? this.results.size() : 0;
    }


    @Override
    public LauncherEntity getItem(int position) {
        // position must lie within results, since there is no range check.
        return (results != null) ? this.results.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DelaMain activity = HomeScreenManager.activity;
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dela_presearch_search_app_entity, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LauncherEntity item = getItem(position);
        Drawable icon = null;
        if (item != null) {
            String text = item.label;
            // A recycled row keeps its old label when the new one is empty, and its old icon when
            // getIcon returns null; only a null item clears both.
            if (!TextUtils.isEmpty(text)) {
                holder.nameView.setText(text);
            }
            icon = item.getIcon(activity, false);
            if (icon != null) {
                holder.iconView.setImageDrawable(icon);
            }
        } else {
            holder.nameView.setText(null);
            holder.iconView.setImageDrawable(icon);
        }
        // Set on every bind, recycled rows included.
        convertView.setBackgroundResource(R.drawable.dela_entity_icon_border_style);
        return convertView;
    }

    /**
     * Holds the row's views, found once at inflation.
     */
    public static class ViewHolder {
        public final TextView nameView;
        public final ImageView iconView;

        public ViewHolder(View view) {
            this.nameView = (TextView) view.findViewById(R.id.launcher_all_apps_app_name);
            this.iconView = (ImageView) view.findViewById(R.id.launcher_all_apps_app_icon);
        }
    }
}
