/*
 * Renders a list of settings actions as rows with an underlined title, a summary and an optional
 * icon, and sends row taps to a MenuItemClickListener built from the adapter and the row position.
 * getView takes the text heights from the entity type of the item's key. For toggleable items
 * only, it then picks the icon through a switch on that same type. Most cases load the drawable
 * resource stored in the item's kind, some prefer the icon of a home screen entry held by
 * HomeScreenManager, and some reshape the drawable with HomeUtils.applyIconShape. Null items,
 * items that are not toggleable and items of type 5 end with an empty icon.
 */
package app.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.mirolix.launcher.R;

import java.util.ArrayList;

import app.browser.LauncherEntity;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.types.EntityTypes;
import app.ui2.SettingsActionItem;

public class SettingsAdapter extends BaseAdapter {
    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes to that list
     * appear after notifyDataSetChanged.
     */
    public SettingsAdapter(Activity activity, ArrayList<SettingsActionItem> items) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position past the end, or any position when the list is null, yields null instead of
        // throwing.
        return (this.items == null || position >= this.items.size()) ? null : this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_delamain_settings_entity, parent, false);
            // The holder is stored as the tag so later binds of this view skip the view lookups.
            holder = new ViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = null;
            // A tag that is not a ViewHolder throws ClassCastException here. The exception is
            // swallowed, and the view is then replaced below by a freshly inflated one.
            try {
                ViewHolder existingHolder = (ViewHolder) convertView.getTag();
                if (existingHolder != null) {
                    holder = existingHolder;
                }
            } catch (Exception e2) {
            }
            if (holder == null) {
                convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_delamain_settings_entity, parent, false);
                holder = new ViewHolder(convertView, position);
                convertView.setTag(holder);
            }
        }
        final ImageView icon = holder.iconView;
        TextView title = holder.titleText;
        TextView desc = holder.descText;
        // A new listener is set on each bind so that a recycled row reports its current position,
        // not the position it was created for.
        holder.container.setOnClickListener(new MenuItemClickListener(this, position));
        // A position past the end binds as an empty row whose texts are hidden.
        SettingsActionItem item = position < this.items.size() ? (SettingsActionItem) this.items.get(position) : null;
        if (item != null) {
            int titleHeight;
            int descHeight;
            title.setVisibility(View.VISIBLE);
            desc.setVisibility(View.VISIBLE);
            title.setText(item.title);
            desc.setText(item.summary);
            // Style and color are reset on each bind. The underline is OR-ed into the existing
            // paint flags, so the title is underlined whatever flags the recycled view held.
            title.setTypeface(null, Typeface.NORMAL);
            int underlinedFlags = Paint.UNDERLINE_TEXT_FLAG | title.getPaintFlags();
            title.setTextColor(this.activity.getResources().getColor(R.color.dela_browser_header_color));
            title.setPaintFlags(underlinedFlags);
            // Type 5 entries use the taller safe search text heights
            if (EntityTypes.typeOf(item.entityKey) != 5) {
                titleHeight = this.activity.getResources().getDimensionPixelOffset(R.dimen.dela_launcher_settings_item_title_text_height);
                descHeight = this.activity.getResources().getDimensionPixelOffset(R.dimen.dela_launcher_settings_item_desc_text_height);
            } else {
                titleHeight = this.activity.getResources().getDimensionPixelOffset(R.dimen.dela_launcher_settings_item_safe_search_title_height);
                descHeight = this.activity.getResources().getDimensionPixelOffset(R.dimen.dela_launcher_settings_item_safe_search_desc_height);
            }
            // The heights are written into the existing layout params, and the params are set back
            // so the views lay out again at the new heights.
            ViewGroup.LayoutParams titleParams = title.getLayoutParams();
            ViewGroup.LayoutParams descParams = desc.getLayoutParams();
            titleParams.height = titleHeight;
            descParams.height = descHeight;
            title.setLayoutParams(titleParams);
            desc.setLayoutParams(descParams);
            // Only toggleable items reach the icon switch; the others drop to the end of the
            // method, where the icon is cleared.
            if (item.toggleable) {
                Drawable iconDrawable;
                int genericPadding;
                // Every case either breaks so iconDrawable is set after the switch, or returns
                // after setting the image itself.
                switch (EntityTypes.typeOf(item.entityKey)) {
                    case 0:
                    case 1:
                        // Shape and padding are applied only when the resource loads. A missing
                        // resource shows no icon and leaves the previous padding in place.
                        iconDrawable = ResourcesCompat.getDrawable(this.activity.getResources(), item.kind, (Resources.Theme) null);
                        if (iconDrawable != null) {
                            iconDrawable = HomeUtils.applyIconShape(this.activity, iconDrawable, 4);
                            genericPadding = this.activity.getResources().getDimensionPixelOffset(R.dimen.dela_launcher_settings_item_set_homescreen_padding);
                            icon.setPadding(genericPadding, genericPadding, genericPadding, genericPadding);
                        }
                        break;
                    case 2: {
                        // Tries dialerItem first, then secondaryItem. The resource in item.kind
                        // is used only when both are null.
                        LauncherEntity defaultEntry = HomeScreenManager.dialerItem;
                        // The assignment inside the condition runs only when dialerItem is null,
                        // so secondaryItem is consulted only as a fallback.
                        if (defaultEntry == null && (defaultEntry = HomeScreenManager.secondaryItem) == null) {
                            iconDrawable = ResourcesCompat.getDrawable(this.activity.getResources(), item.kind, (Resources.Theme) null);
                        } else {
                            iconDrawable = defaultEntry.getIcon(this.activity, false);
                        }
                        if (iconDrawable != null) {
                            // This case applies shape 9; types 0, 1, 3 and 9 reshape with 4
                            // instead.
                            genericPadding = this.activity.getResources().getDimensionPixelOffset(R.dimen.dela_launcher_settings_item_generic_entity_padding);
                            icon.setPadding(genericPadding, genericPadding, genericPadding, genericPadding);
                            iconDrawable = HomeUtils.applyIconShape(this.activity, iconDrawable, 9);
                        }
                        break;
                    }
                    case 3: {
                        // Unlike type 2, the item's own resource is tried first and the home
                        // screen entries are only fallbacks. When neither entry exists, the same
                        // resource is loaded a second time.
                        iconDrawable = ResourcesCompat.getDrawable(this.activity.getResources(), item.kind, (Resources.Theme) null);
                        if (iconDrawable == null) {
                            LauncherEntity phoneEntry = HomeScreenManager.phoneItem;
                            if (phoneEntry == null) {
                                phoneEntry = HomeScreenManager.secondaryItem;
                                if (phoneEntry == null) {
                                    iconDrawable = ResourcesCompat.getDrawable(this.activity.getResources(), item.kind, (Resources.Theme) null);
                                } else {
                                    iconDrawable = phoneEntry.getIcon(this.activity, false);
                                }
                            } else {
                                iconDrawable = phoneEntry.getIcon(this.activity, false);
                            }
                        }
                        if (iconDrawable != null) {
                            genericPadding = this.activity.getResources().getDimensionPixelOffset(R.dimen.dela_launcher_settings_item_generic_entity_padding);
                            icon.setPadding(genericPadding, genericPadding, genericPadding, genericPadding);
                            iconDrawable = HomeUtils.applyIconShape(this.activity, iconDrawable, 4);
                        }
                        // Sets the image and returns at once, skipping the shared setImageDrawable
                        // after the switch.
                        icon.setImageDrawable(iconDrawable);
                        return convertView;
                    }
                    case 4:
                    // These types show the resource unshaped, with the generic padding.
                    case 8:
                    case 10:
                        iconDrawable = ResourcesCompat.getDrawable(this.activity.getResources(), item.kind, (Resources.Theme) null);
                        if (iconDrawable != null) {
                            genericPadding = this.activity.getResources().getDimensionPixelOffset(R.dimen.dela_launcher_settings_item_generic_entity_padding);
                            icon.setPadding(genericPadding, genericPadding, genericPadding, genericPadding);
                        }
                        break;
                    case 6:
                        // Uses the settings entry's icon unshaped, and sets the padding even if
                        // getIcon returns null.
                        if (HomeScreenManager.settingsItem != null) {
                            iconDrawable = HomeScreenManager.settingsItem.getIcon(this.activity, false);
                            genericPadding = this.activity.getResources().getDimensionPixelOffset(R.dimen.dela_launcher_settings_item_generic_entity_padding);
                            icon.setPadding(genericPadding, genericPadding, genericPadding, genericPadding);
                            break;
                        }
                        // without a settings entry, falls through to show no icon
                    case 5:
                        // Type 5 rows, and type 6 rows without a settings entry, show no icon.
                        icon.setImageDrawable(null);
                        return convertView;
                    case 7:
                        iconDrawable = ResourcesCompat.getDrawable(this.activity.getResources(), item.kind, (Resources.Theme) null);
                        if (iconDrawable != null) {
                            // Works like types 4, 8 and 10 but takes its padding from a dimension
                            // of its own.
                            genericPadding = this.activity.getResources().getDimensionPixelOffset(R.dimen.dela_launcher_settings_item_hide_search_bar_padding);
                            icon.setPadding(genericPadding, genericPadding, genericPadding, genericPadding);
                        }
                        break;
                    case 9:
                        iconDrawable = ResourcesCompat.getDrawable(this.activity.getResources(), item.kind, (Resources.Theme) null);
                        if (iconDrawable != null) {
                            genericPadding = this.activity.getResources().getDimensionPixelOffset(R.dimen.dela_launcher_settings_item_generic_entity_padding);
                            icon.setPadding(genericPadding, genericPadding, genericPadding, genericPadding);
                            iconDrawable = HomeUtils.applyIconShape(this.activity, iconDrawable, 4);
                        }
                        break;
                    case 11:
                        // Picks the hide or show drawable from whether HomeUtils reports the
                        // notification bar as shown, so the icon matches the current setting at
                        // each bind.
                        icon.setImageResource(HomeUtils.isNotifyBarShown(this.activity) ? R.drawable.mirolix_notification_hide_icon : R.drawable.mirolix_notification_show_icon);
                        genericPadding = this.activity.getResources().getDimensionPixelOffset(R.dimen.dela_launcher_settings_item_generic_entity_padding);
                        icon.setPadding(genericPadding, genericPadding, genericPadding, genericPadding);
                        return convertView;
                    default:
                        // A kind of -1 means no icon resource; the ImageView's image and padding
                        // are then left as they were.
                        if (item.kind != -1) {
                            genericPadding = this.activity.getResources().getDimensionPixelOffset(R.dimen.dela_launcher_settings_item_generic_entity_padding);
                            icon.setPadding(genericPadding, genericPadding, genericPadding, genericPadding);
                            icon.setImageResource(item.kind);
                        }
                        return convertView;
                }
                icon.setImageDrawable(iconDrawable);
                return convertView;
            }
        } else {
            title.setVisibility(View.GONE);
            desc.setVisibility(View.GONE);
        }
        // Null and non-toggleable items reach this point, and clearing the icon keeps a recycled
        // row from showing the previous item's drawable.
        icon.setImageDrawable(null);
        return convertView;
    }

    public static class ViewHolder {
        public final RelativeLayout container;
        public final TextView titleText;
        public final TextView descText;
        public final ImageView iconView;

        /**
         * Looks up the container, both texts and the icon once per inflated row; the casts assume
         * the layout declares these view classes.
         */
        public ViewHolder(View convertView, int position) {
            this.container = (RelativeLayout) convertView.findViewById(R.id.item_dela_launcher_settings_entity_cntr);
            this.titleText = (TextView) convertView.findViewById(R.id.item_dela_launcher_settings_entity_title_desc_text);
            this.descText = (TextView) convertView.findViewById(R.id.item_dela_launcher_settings_entity_desc_text);
            this.iconView = (ImageView) convertView.findViewById(R.id.item_dela_launcher_settings_entity_image_icon);
        }
    }

    /**
     * The activity supplies the inflater, resources and dimensions. getView reads items without a
     * null check.
     */
    public final Activity activity;
    public final ArrayList<SettingsActionItem> items;
}
