/*
 * Controls the horizontal widget picker panel on the main screen. It finds its views, wires the
 * close and clear-all listeners, and holds the AppHostAdapter list. List state lives in the
 * AppHostItem objects returned by the main activity's loadWidgets(): their selected flags drive
 * both the count text and the adapter. addWidget and removeWidget flip those flags, remove widget
 * views and delete widget ids through the activity's AppWidgetHost, and refresh the linked
 * launcher entities. setPickerVisible shows the panel with a slide-up animation and colors taken
 * from the activity's dominant color.
 */
package app.ui2;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.LauncherEntity;
import app.browser.ActionState;
import app.browser.HomeScreenManager;
import app.ui.AppHostAdapter;
import app.util.Checks;
import app.util2.Analytics;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;

import java.util.ArrayList;

public class WidgetPicker {
    public final View root;
    /**
     * Loaded once here and replayed each time the panel is shown.
     */
    public final Animation slideUpAnimation;

    public RelativeLayout hostRootLayout;
    public TextView titleText;
    public TextView selectedCountText;
    public RecyclerView appListView;
    public TextView clearAllView;
    public TextView closeView;
    /**
     * Null when loadWidgets returned no items at construction; the constructor is the only place
     * in this class that assigns it.
     */
    public AppHostAdapter adapter;

    public WidgetPicker(DelaMain act, View v) {
        root = v;

        slideUpAnimation = AnimationUtils.loadAnimation(act, R.anim.dela_generic_slide_up_fast);

        hostRootLayout = (RelativeLayout) root.findViewById(R.id.delamain_app_host_root_layout);
        titleText = (TextView) root.findViewById(R.id.delamain_app_host_title_text);
        selectedCountText = (TextView) root.findViewById(R.id.delamain_app_host_title_selected_count);
        appListView = (RecyclerView) root.findViewById(R.id.delamain_app_host_applist_recycler_view);
        clearAllView = (TextView) root.findViewById(R.id.delamain_app_host_clearall);
        closeView = (TextView) root.findViewById(R.id.delamain_app_host_close_view);

        // Turning off all-caps keeps both labels in their resource casing.
        clearAllView.setAllCaps(false);
        closeView.setAllCaps(false);
        closeView.setOnClickListener(new MainActionClickListener(this));
        clearAllView.setOnClickListener(new SelectedRemoveClickListener(this));

        // The adapter is built only when at least one widget is available. With no widgets it
        // stays null, and setPickerVisible skips the list refresh.
        ArrayList<AppHostItem> items = HomeScreenManager.activity.loadWidgets();
        // Horizontal orientation, so widgets scroll sideways with no reverse layout.
        LinearLayoutManager layout = new LinearLayoutManager(act, LinearLayoutManager.HORIZONTAL, false);
        adapter = (items != null && items.size() > 0) ? new AppHostAdapter(this) : null;
        appListView.setLayoutManager(layout);
        appListView.setHorizontalScrollBarEnabled(true);
        appListView.setScrollbarFadingEnabled(false);
        appListView.setAdapter(adapter);
    }

    /**
     * Returns the main activity's bindWidget result, which WidgetItemClickListener uses to decide
     * whether to call addWidget.
     */
    public boolean selectWidget(AppHostItem item, boolean addToDock, boolean hasPin) {
        return HomeScreenManager.activity.bindWidget(item, addToDock, hasPin);
    }

    /**
     * The flag is cleared and the count refreshed first. Then, if the item holds a widget id
     * (anything but -1), its view is removed, the id is deleted from the AppWidgetHost and reset
     * to -1, so a second call skips the deletion. The linked entity's state refreshes
     * asynchronously, and the toast shows only when showPreview is true.
     */
    public void removeWidget(AppHostItem appHostItem, boolean showPreview) {
        DelaMain act = HomeScreenManager.activity;
        appHostItem.selected = false;
        adapter.notifyDataSetChanged();
        updateSelectedCount();
        if (appHostItem.appWidgetId != -1) {
            HomeScreenManager.activity.removeWidgetView(appHostItem);
            int widgetId = appHostItem.appWidgetId;
            act.appWidgetHost.deleteAppWidgetId(widgetId);
            appHostItem.appWidgetId = -1;
            appHostItem.configured = false;
            appHostItem.appWidgetId = -1;
        }
        appHostItem.configured = false;
        ArrayList<LauncherEntity> entities = new ArrayList<>();
        LauncherEntity entity = appHostItem.entity;
        if (entity != null) {
            entities.add(entity);
            ActionState.refreshAsync(act, entities);
        }
        if (showPreview) act.showWidgetPreviewToast(appHostItem, false);
    }

    public void setPickerVisible(boolean visible) {
        DelaMain act = HomeScreenManager.activity;
        if (visible) {
            // A single dominant color tints the title and the count, and it also picks the
            // contrast branch below.
            int lightColor = act.getDominantColor(true);
            updateSelectedCount();
            act.hideKeyboard();
            act.refreshSearchAndPages();
            hostRootLayout.setVisibility(View.VISIBLE);
            hostRootLayout.startAnimation(slideUpAnimation);
            titleText.setTextColor(lightColor);
            selectedCountText.setTextColor(lightColor);
            int drawableId;
            // On a light dominant color, the clear and close labels reuse it with the clickable
            // background drawable. Otherwise they take the dynamic light text color resource and
            // the search-box-colored drawable.
            if (Checks.isLightColor(lightColor)) {
                clearAllView.setTextColor(lightColor);
                closeView.setTextColor(lightColor);
                drawableId = R.drawable.ic_dela_clear_button_clickable_background;
            } else {
                int textColor = act.getResources().getColor(R.color.dela_dynamic_light_text_color);
                clearAllView.setTextColor(textColor);
                closeView.setTextColor(textColor);
                drawableId = R.drawable.ic_dela_clear_button_search_box_text_color;
            }
            // The drawable goes in the right-hand slot, with no drawables in the other three.
            clearAllView.setCompoundDrawablesWithIntrinsicBounds(0,0,drawableId,0);
            // Each show scrolls the list back to the first widget and rebinds rows so their
            // selected state is current.
            if (adapter != null && adapter.getItemCount() > 0) {
                appListView.scrollToPosition(0);
                adapter.notifyDataSetChanged();
            }
            appListView.setVisibility(View.VISIBLE);
        } else {
            // Hiding sets the panel to GONE at once, with no animation.
            hostRootLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Counts the selected flags across loadWidgets(). Zero uses its own string, and any other
     * count uses the plural resource with the count as both quantity and format argument; for
     * example, 3 selected picks the plural form for 3 and formats it with 3.
     */
    public void updateSelectedCount() {
        Activity act = HomeScreenManager.activity;
        int selectedCount = 0;
        ArrayList<AppHostItem> allWidgets = HomeScreenManager.activity.loadWidgets();
        if (allWidgets != null && allWidgets.size() > 0) {
            for (int i = 0; i < allWidgets.size(); i++) {
                if (allWidgets.get(i).selected) selectedCount++;
            }
        }
        Resources res = act.getResources();
        String countText;
        if (selectedCount == 0) {
            countText = res.getString(R.string.delamain_app_host_no_widget_selected_str);
        } else {
            countText = res.getQuantityString(R.plurals.delamain_app_host_selected_count_str,
                    selectedCount, selectedCount);
        }
        selectedCountText.setText(countText);
    }

    /**
     * Marks the item selected, refreshes the list, count and entity state, then shows its preview.
     * Any exception is caught and logged as an analytics event with error code 69, so callers such
     * as WidgetItemClickListener still go on to update the count.
     */
    public void addWidget(AppHostItem item) {
        try {
            DelaMain act = HomeScreenManager.activity;
            item.selected = true;
            adapter.notifyDataSetChanged();
            updateSelectedCount();
            ArrayList<LauncherEntity> entities = new ArrayList<>();
            LauncherEntity entity = item.entity;
            if (entity != null) {
                entities.add(entity);
                ActionState.refreshAsync(act, entities);
            }
            act.showWidgetPreview(item, false);
        } catch (Exception e) {
            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 69);
        }
    }

    /**
     * Both INVISIBLE and GONE count as not visible.
     */
    public boolean isPickerVisible() {
        return hostRootLayout.getVisibility() == View.VISIBLE;
    }
}
