/*
 * Lists the launcher's icon shapes for the icon-style settings screen. The constructor flattens
 * the launcher's adaptive icon onto its background color, then renders it through ten shapes into
 * icons, which getView shows next to the matching name from styleNames. The row whose style id
 * equals selectedStyle gets a highlighted background, and each bound visible row gets an
 * IconStyleClickListener for its index.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirolix.entrypoint.DelaSettingsSetIconStyleActivity;
import com.mirolix.launcher.R;

import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.types.EntityTypes;
import app.util2.BitmapEncoder;

import java.util.ArrayList;

public class IconStyleAdapter extends BaseAdapter {
    public final DelaSettingsSetIconStyleActivity activity;
    public ArrayList<Drawable> icons;
    /**
     * Style id of the current choice, compared against the id derived from each row's position.
     */
    public int selectedStyle;
    public String[] styleNames;

    public static class ItemViewHolder {
        public final RelativeLayout layout;
        public final TextView nameView;
        public final ImageView imageView;

        public ItemViewHolder(View view, int position) {
            // Looks up the row's container, name and image views; position is not stored.
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.item_dela_icon_style_entity_layout);
            this.layout = relativeLayout;
            this.nameView = (TextView) view.findViewById(R.id.item_dela_icon_style_entity_name);
            this.imageView = (ImageView) view.findViewById(R.id.item_dela_icon_style_entity_image);
        }
    }

    public IconStyleAdapter(DelaSettingsSetIconStyleActivity parent, int type) {
        super();
        this.selectedStyle = type;
        this.activity = parent;
        parent.getResources().getDimensionPixelOffset(R.dimen.dela_launcher_settings_icon_style_item_image_size);
        HomeScreenManager globalInstance = HomeScreenManager.instance;
        Bitmap source = BitmapEncoder.drawableToBitmap(parent, androidx.core.content.res.ResourcesCompat.getDrawable(parent.getResources(), R.mipmap.mirolix_launcher_adaptive, null));
        int width = source.getWidth();
        int height = source.getHeight();
        // Same size and pixel config as the source, so the icon is copied without scaling.
        Bitmap result = Bitmap.createBitmap(width, height, source.getConfig());
        Canvas canvas = new Canvas(result);
        // Flag 1 is anti-aliasing.
        Paint paint = new Paint(1);
        Path path = new Path();
        RectF rect = new RectF();
        rect.set(0.0f, 0.0f, (float) width, (float) height);
        // Fills the whole bitmap with the background color first, so transparent areas of the icon
        // show that color instead of staying clear.
        path.addRect(rect, Path.Direction.CW);
        paint.setColor(parent.getResources().getColor(R.color.mirolix_launcher_adaptive_background));
        canvas.drawPath(path, paint);
        // SRC_OVER lays the icon on top of the filled background.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        canvas.drawBitmap(source, 0.0f, 0.0f, paint);
        BitmapDrawable basicIcon = new BitmapDrawable(parent.getResources(), result);
        this.icons = new ArrayList();
        // Shape codes 2 through 11 in order, so icons[i] uses shape i + 2 and the list holds ten
        // entries.
        Drawable icon = HomeUtils.applyIconShape(parent, basicIcon, 2);
        this.icons.add(icon);
        Drawable icon0 = HomeUtils.applyIconShape(parent, basicIcon, 3);
        this.icons.add(icon0);
        Drawable icon2 = HomeUtils.applyIconShape(parent, basicIcon, 4);
        this.icons.add(icon2);
        Drawable icon1 = HomeUtils.applyIconShape(parent, basicIcon, 5);
        this.icons.add(icon1);
        Drawable icon10 = HomeUtils.applyIconShape(parent, basicIcon, 6);
        this.icons.add(icon10);
        Drawable icon11 = HomeUtils.applyIconShape(parent, basicIcon, 7);
        this.icons.add(icon11);
        Drawable icon4 = HomeUtils.applyIconShape(parent, basicIcon, 8);
        this.icons.add(icon4);
        Drawable icon5 = HomeUtils.applyIconShape(parent, basicIcon, 9);
        this.icons.add(icon5);
        Drawable icon6 = HomeUtils.applyIconShape(parent, basicIcon, 10);
        this.icons.add(icon6);
        Drawable icon7 = HomeUtils.applyIconShape(parent, basicIcon, 11);
        this.icons.add(icon7);
        // Names are matched to icons by index; a shorter array leaves later rows unnamed.
        this.styleNames = parent.getResources().getStringArray(R.array.dela_launcher_settings_icon_style_name);
    }

    public Object getItem(int index) {
        // Null for an index past the list.
        if (index < getCount()) {
            return (Drawable) this.icons.get(index);
        }
        return null;
    }

    public long getItemId(int index) {
        // Positions double as ids.
        return (long) index;
    }

    public View getView(int index, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        View itemView = convertView;
        if (itemView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.activity);
            itemView = inflater.inflate(R.layout.item_dela_icon_style_entity, parent, false);
            holder = new ItemViewHolder(itemView, index);
            itemView.setTag(holder);
        } else {
            holder = null;
            try {
                holder = (ItemViewHolder) itemView.getTag();
            } catch (Exception ex) {
                // a foreign tag is treated like a missing holder
            }
            // A holder-less recycled view is replaced by a newly inflated row with a new holder.
            if (holder == null) {
                itemView = LayoutInflater.from(this.activity).inflate(R.layout.item_delamain_settings_entity, parent, false);
                holder = new ItemViewHolder(itemView, index);
                itemView.setTag(holder);
            }
        }
        if (index < this.icons.size()) {
            // The style id is derived from the one-based position; id 1 marks a row shown blank,
            // with no image, name or click listener.
            int styleId = EntityTypes.typeOf(index + 1, true);
            RelativeLayout layout = holder.layout;

            ImageView imageView2 = holder.imageView;
            TextView textView = holder.nameView;
            if (styleId == 1) {
                // Clearing image, background and text is needed because a recycled view may still
                // show another row's content.
                imageView2.setImageDrawable(null);
                imageView2.setBackground(null);
                textView.setText(null);
            } else {
                imageView2.setImageDrawable((Drawable) this.icons.get(index));
                textView.setText(index < this.styleNames.length ? this.styleNames[index] : null);
                // On API 23 and above the highlight color is set and then replaced by the border
                // drawable, so the border is what stays.
                if (styleId == this.selectedStyle) {
                    Drawable mainSdk;
                    if (Build.VERSION.SDK_INT >= 23) {
                        itemView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this.activity, R.color.delamain_app_drag_selected_light));
                        mainSdk = androidx.core.content.ContextCompat.getDrawable(this.activity, R.drawable.dela_entity_icon_selected_border_style);
                    } else {
                        mainSdk = androidx.core.content.res.ResourcesCompat.getDrawable(this.activity.getResources(), R.drawable.dela_entity_icon_selected_border_style, null);
                    }
                    itemView.setBackground(mainSdk);
                } else {
                    // Non-selected rows reset to transparent so a recycled view does not keep a
                    // highlight.
                    itemView.setBackgroundColor(Build.VERSION.SDK_INT >= 23 ? androidx.core.content.ContextCompat.getColor(this.activity, R.color.transparent) : this.activity.getResources().getColor(R.color.transparent));
                }
                // A new listener per bind carries the row index for the click.
                layout.setOnClickListener(new IconStyleClickListener(this, index));
            }
        }
        return itemView;
    }

    public int getCount() {
        // Zero before icons is built.
        return this.icons != null ? this.icons.size() : 0;
    }
}
