/*
 * RecyclerView holder for one action row of an entity, with two labels, an icon, a notification
 * badge and a separator. bind picks the texts and icon from the action's type ordinal. When the
 * action carries an entity, the icon comes from that entity. Without one, only dial and message
 * actions get the stock call or message icon. Each bind installs a fresh EntityClickListener on
 * the touch area and refreshes the badge.
 */
package app.browser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirolix.launcher.R;

import app.contact.ContactHelper;
import app.types.EntityTypes;
import app.ui.EntityTouchAdapter;
import app.util2.LetterIconDrawable;

public class EntityViewHolder extends RecyclerView.ViewHolder {

    /**
     * Fixed at construction and read by the click listener, while bind draws from the bound
     * action's own entity, so the two can differ.
     */
    public final LauncherEntity entity;

    /**
     * Zero hides the separator and any other value shows it, but only when a touch adapter was
     * supplied.
     */
    public int selectedState;

    public final Context context;

    public final ImageView actionImage;

    public final TextView actionName1;

    public final TextView actionName2;

    public final RelativeLayout touchArea;

    public final ImageView notificationImage;

    public final View actionSeparator;

    /**
     * Handed to contact actions by the click listener and also gates the separator logic in bind.
     */
    public final EntityTouchAdapter callback;

    public EntityViewHolder(Context context, LauncherEntity entity, View view, EntityTouchAdapter callback) {

        super(view);
        this.context = context;
        this.entity = entity;
        // The row layout must contain all these ids; a missing one leaves the field null and fails
        // later in bind.
        touchArea = (RelativeLayout) view.findViewById(R.id.item_dela_launcher_entity_touch);
        actionImage = (ImageView) view.findViewById(R.id.item_dela_launcher_entity_touch_action_image);
        actionName1 = (TextView) view.findViewById(R.id.item_dela_launcher_entity_touch_action_name1);
        actionName2 = (TextView) view.findViewById(R.id.item_dela_launcher_entity_touch_action_name2);
        notificationImage = (ImageView) view.findViewById(R.id.item_dela_launcher_entity_touch_notification);
        actionSeparator = view.findViewById(R.id.item_dela_launcher_entity_touch_action_separator);
        this.callback = callback;
    }


    public void bind(ItemAction item) {

        Drawable icon = null;

        EntityClickListener callback = null;

        // A null action takes the second branch with every text and the icon left null.
        LauncherEntity entity = (item != null) ? item.entity : null;

        if (entity != null) {

            String label = null;
            String secLabel = null;

            if (item != null) {

                // Ordinal 0 shows the dial title and 2 the message title, each with the action's
                // class name below. 1 shows the contact details titles, and any other ordinal
                // shows the open title with the entity label.
                switch (EntityTypes.ordinal(item.type)) {

                    case 0:

                        label = context.getResources().getString(R.string.dela_contact_dial_title);
                        secLabel = item.className;
                        break;

                    case 2:

                        label = context.getResources().getString(R.string.dela_contact_sms_title);
                        secLabel = item.className;
                        break;

                    case 1:

                        label = context.getResources().getString(R.string.generic_single_contact_title_str);
                        secLabel = context.getResources().getString(R.string.dela_contact_details_title);
                        break;

                    default:

                        label = context.getResources().getString(R.string.generic_open_str);
                        secLabel = entity.label;
                        break;
                }
            }

            actionName1.setText(label);
            actionName2.setText(secLabel);
            icon = entity.getIcon(context, false);

            // Letter icons go into the background and others into the image slot, and the unused
            // slot is cleared so a recycled row keeps no earlier icon.
            if (icon instanceof LetterIconDrawable) {

                actionImage.setImageDrawable(null);
                actionImage.setBackground(icon);
            }
            else {

                actionImage.setBackground(null);
                actionImage.setImageDrawable(icon);
            }

            bindNotification(item);

            callback = new EntityClickListener(this, item);
        }
        else {

            String label = null;
            String secLabel = null;

            if (item != null) {

                // With no entity, only ordinals 0 and 2 get text and icon; any other type blanks
                // the row.
                switch (EntityTypes.ordinal(item.type)) {

                    case 0:

                        icon = ContactHelper.getCallIcon(context);
                        label = context.getResources().getString(R.string.dela_contact_dial_title);
                        secLabel = item.className;
                        break;

                    case 2:

                        icon = ContactHelper.getSmsIcon(context);
                        label = context.getResources().getString(R.string.dela_contact_sms_title);
                        secLabel = item.className;
                        break;

                    default:

                        // do-nothing
                        break;
                }
            }

            actionName1.setText(label);
            actionName2.setText(secLabel);
            actionImage.setImageDrawable(icon);
            actionImage.setBackground(null);

            actionImage.setBackground(null);
            bindNotification(item);

            // Built even for a null action, so a click then reaches the listener with no action.
            callback = new EntityClickListener(this, item);
        }


        // Replaces the listener left from any earlier bind of this recycled holder.
        this.touchArea.setOnClickListener(callback);

        if (this.callback != null) {

            if (selectedState == 0) {

                actionSeparator.setVisibility(View.INVISIBLE);
            }
            else {

                actionSeparator.setVisibility(View.VISIBLE);
            }
        }
    }


    public final void bindNotification(ItemAction item) {

        // A null action or a count of exactly zero hides the badge; any other count, negative
        // included, is passed to the badge drawer.
        boolean isEmpty = item == null || item.count == 0;

        if (isEmpty) {

            notificationImage.setImageDrawable(null);
            notificationImage.setBackground(null);
            // INVISIBLE keeps the badge's layout space, so the row does not shift when counts
            // appear.
            notificationImage.setVisibility(View.INVISIBLE);
        }
        else {

            HomeUtils.setBadgeCount(context, notificationImage, item.count);
        }
    }

}
