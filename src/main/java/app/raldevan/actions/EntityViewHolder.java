/*
 * View holder for one category entry in a RaldeVanDocList, keeping its image, name and badge
 * views. The constructor wires clicks on the image and the name to open the category at position,
 * and consumes long clicks on the image. bind fills the views from a CategorySettings, or blanks
 * all of them when given null, so a reused holder shows nothing left over from its last entry.
 */
package app.raldevan.actions;

import androidx.core.content.res.ResourcesCompat;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.browser.HomeUtils;
import com.mirolix.raldevan.RaldeVanDocList;
import com.mirolix.launcher.R;

public class EntityViewHolder {
    public final RaldeVanDocList list;
    public final Context context;
    public static final int DEFAULT_POSITION = 0;

    public final ImageView image;
    public final TextView name;
    public final ImageView notification;

    /**
     * Mutable so the holder can be reused for another entry; both click listeners read it when
     * clicked.
     */
    public int position;

    public EntityViewHolder(Context context, View entityView, int position, RaldeVanDocList list) {
        this.context = context;
        this.position = position;
        this.image = entityView.findViewById(R.id.dela_entity_image);
        this.name = entityView.findViewById(R.id.dela_launcher_entity_name);
        this.notification = entityView.findViewById(R.id.dela_entity_notification);
        this.list = list;

        // text color for the doc list
        name.setTextColor(context.getResources().getColor(R.color.raldevan_doclist_text_color));

        image.setOnClickListener(new EntityHolderClickListener(this));
        image.setOnLongClickListener(new ConsumeLongClickListener(this));
        name.setOnClickListener(new EntityNameClickListener(this));
    }

    public void bind(CategorySettings categorySettings) {
        if (categorySettings != null) {
            // The badge shows the category's notification count, and the null branch resets it to
            // 0.
            HomeUtils.setBadgeCount(context, notification, categorySettings.notificationCount);

            image.setBackground(null);
            // categoryType is used here as a drawable resource id.
            Drawable icon = ResourcesCompat.getDrawable(context.getResources(), categorySettings.categoryType, null);
            image.setImageDrawable(icon);
            name.setText(categorySettings.categoryName);
        } else {
            HomeUtils.setBadgeCount(context, notification, 0);
            image.setImageDrawable(null);
            image.setBackground(null);
            name.setText((String) null);
        }
    }

}
