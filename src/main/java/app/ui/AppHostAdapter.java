/*
 * Shows the launcher's widget list in a RecyclerView, reading it fresh from the launcher activity
 * through loadWidgets each time the count or a row is needed. Each row shows an entity's label and
 * icon tinted with the activity's dominant color, plus selection marks for selected items. Rows
 * with no entity are blanked. Holders are built with this adapter, and host keeps the picker that
 * created it.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;

import java.util.ArrayList;

import app.browser.LauncherEntity;
import app.browser.HomeScreenManager;
import app.ui2.AppHostHolder;
import app.ui2.AppHostItem;
import app.ui2.WidgetPicker;
import app.util2.LetterIconDrawable;

public class AppHostAdapter extends RecyclerView.Adapter {
    /**
     * The picker passed to the constructor, reachable by anything that holds this adapter,
     * including the holders it creates.
     */
    public final WidgetPicker host;

    @Override
    public int getItemCount() {
        // Returns zero when the launcher activity or its widget list is null, so the list is
        // simply empty until both exist.
        DelaMain activity = HomeScreenManager.activity;

        if (activity != null) {
            ArrayList <AppHostItem> items = activity.loadWidgets();
            if (items != null) {
                return items.size();
            }
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AppHostHolder viewHolder = (AppHostHolder) holder;
        DelaMain activity = HomeScreenManager.activity;

        // The holder records its bound position before any data checks, so the position is set
        // even for rows past the list.
        viewHolder.position = position;

        ArrayList <AppHostItem> items = activity.loadWidgets();
        // Positions past the list's current size leave the row's views as they were.
        if (position < items.size()) {
            ImageView iconView = viewHolder.iconView;
            ImageView selectedImg = viewHolder.selectedView;
            TextView titleView = viewHolder.nameView;
            TextView subtitleView = viewHolder.labelView;
            ImageView badgeImg = viewHolder.outlineView;

            AppHostItem hostItem = items.get(position);
            LauncherEntity entry = hostItem != null ? hostItem.entity : null;

            if (entry != null) {
                iconView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                // Title and subtitle share the same dominant color.
                final int accentColor = activity.getDominantColor(true);
                final String title = entry.label;
                final String subtitle = hostItem != null ? hostItem.getLabel() : null;
                final Drawable d = entry.getIcon(activity, false);

                titleView.setText(title);
                titleView.setTextColor(accentColor);
                subtitleView.setText(subtitle);
                subtitleView.setTextColor(accentColor);

                // A LetterIconDrawable is drawn as the background with the image cleared, and any
                // other drawable as the image with the background cleared. Clearing the other slot
                // keeps a recycled row from showing its previous icon under the new one.
                if (d instanceof LetterIconDrawable) {
                    iconView.setImageDrawable(null);
                    iconView.setBackground(d);
                }
                else {
                    iconView.setBackground(null);
                    iconView.setImageDrawable(d);
                }

                // Selected items show both the badge and the selection mark. INVISIBLE rather than
                // GONE keeps the row layout unchanged.
                if (hostItem.selected) {
                    badgeImg.setVisibility(View.VISIBLE);
                    selectedImg.setVisibility(View.VISIBLE);
                }
                else {
                    badgeImg.setVisibility(View.INVISIBLE);
                    selectedImg.setVisibility(View.INVISIBLE);
                }
            }
            else {
                // A row with no entry is hidden. The other branch makes these views visible again
                // when a recycled row is bound to an entry.
                iconView.setVisibility(View.INVISIBLE);
                titleView.setVisibility(View.INVISIBLE);

                badgeImg.setVisibility(View.INVISIBLE);
                selectedImg.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the launcher activity's context. attachToRoot is false because the
        // RecyclerView attaches item views itself.
        LayoutInflater inflater = LayoutInflater.from(HomeScreenManager.activity);

        View v = inflater.inflate(R.layout.item_delamain_app_host_item, parent, false);
        return new AppHostHolder(v, this);
    }

    public AppHostAdapter(WidgetPicker host) {
        this.host = host;
    }
}
