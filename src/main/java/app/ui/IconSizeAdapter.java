/*
 * Supplies the five rows of the icon size picker, each showing the same launcher icon preview
 * scaled by its own size value. The constructor builds that preview once: it draws the adaptive
 * launcher icon over a filled background square, applies HomeUtils.applyIconShape, and fills the
 * size table from EntityTypes.valueForIndex. getView marks the row whose value equals selectedSize
 * with a border. IconSizeViewHolder.applySize resizes the image whenever a holder is bound to a
 * new position.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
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

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.mirolix.entrypoint.DelaSettingsSetIconSizeActivity;
import com.mirolix.launcher.R;

import app.browser.HomeUtils;
import app.types.EntityTypes;
import app.util2.BitmapEncoder;
import app.util2.ViewUtils;

public class IconSizeAdapter extends BaseAdapter {
	
	/**
	 * Entry i holds EntityTypes.valueForIndex(i + 1); the array length fixes getCount at five.
	 */
	public final int[] sizes = new int[5];
	
	/**
	 * The row whose size value equals this one gets the selected border.
	 */
	public int selectedSize;
	
	public final DelaSettingsSetIconSizeActivity activity;
	
	public Drawable iconDrawable;
	
	public IconSizeAdapter(final DelaSettingsSetIconSizeActivity activity, final int selectedSize) {
		this.selectedSize = selectedSize;
		this.activity = activity;

		final Resources res = this.activity.getResources();
		final int imageSizePx = res.getDimensionPixelOffset(R.dimen.dela_launcher_settings_icon_style_item_image_size);
		
		Drawable iconDrawable = ResourcesCompat.getDrawable(this.activity.getResources(), R.mipmap.mirolix_launcher_adaptive,
				null);
		final Bitmap iconImage = BitmapEncoder.drawableToBitmap(this.activity, iconDrawable);
		
		int w = iconImage.getWidth();
		int h = iconImage.getHeight();
		
	    // The canvas has the icon's own width, height and config. The rectangle path fills it with
	    // the adaptive background color, then the icon is drawn on top with SRC_OVER, so its
	    // transparent parts show that color.
	    Bitmap bitmap = Bitmap.createBitmap(w, h, iconImage.getConfig());
	    Canvas canvas = new Canvas(bitmap);
	    
	    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    
	    final Path clipPath = new Path();
	    final RectF newRect = new RectF();
		newRect.set(0f, 0f, w, h);
		clipPath.addRect(newRect, Path.Direction.CW);
		
	    final int adaptiveColor = activity.getResources().getColor(R.color.mirolix_launcher_adaptive_background);
	    paint.setColor(adaptiveColor);

	    canvas.drawPath(clipPath, paint);
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
	    canvas.drawBitmap(iconImage, 0, 0, paint);
	    
	    iconDrawable = new BitmapDrawable(this.activity.getResources(), bitmap);
		
		// The shaped drawable is shared by every row; only the image view size differs between
		// rows.
		this.iconDrawable = HomeUtils.applyIconShape(this.activity, iconDrawable, 4);
		for (int index = 0; index < this.sizes.length; index++) {
			this.sizes[index] = EntityTypes.valueForIndex(index + 1);
		}
    }
	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// Every valid position returns the same shared drawable.
		return (position < getCount()) ? this.iconDrawable : null;
	}
	/**
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IconSizeViewHolder holder = null;
		// New views are inflated and get a holder already sized for this position.
		if (convertView == null) {
			LayoutInflater  layoutInflator = LayoutInflater.from(this.activity);
			convertView = layoutInflator.inflate(R.layout.item_dela_icon_size_entity, parent, false);
			holder = new IconSizeViewHolder(this.activity, convertView, position);
			convertView.setTag(holder);
		} else {
			// If the tag is missing or is not an IconSizeViewHolder, holder stays null because the
			// cast failure is swallowed, and a new view is inflated.
			try {
				holder = (IconSizeViewHolder) convertView.getTag();
			} catch (Exception e) {
			}
			if (holder == null)  {
				LayoutInflater  layoutInflator = LayoutInflater.from(this.activity);
				convertView = layoutInflator.inflate(R.layout.item_delamain_settings_entity, parent, false);
				holder = new IconSizeViewHolder(this.activity, convertView, position);
				convertView.setTag(holder);
			}
		}

		if (position < this.sizes.length) {
			// A recycled holder from another row takes the new position before it is resized.
			if (holder.position != position) {
				holder.position = position;
				holder.applySize(this.activity);
			}
			// Equals sizes[position], since the table was filled with the same index offset.
			int size = EntityTypes.valueForIndex(position + 1);
			
			final ImageView icon = holder.icon;
			final RelativeLayout container = holder.container;
			
			icon.setImageDrawable(this.iconDrawable);
			if (size == this.selectedSize) {
				// On API 23 and later a highlight color is set first, but the border drawable set
				// below then replaces the background.
				if (Build.VERSION.SDK_INT >= 23) {
					container.setBackgroundColor(ContextCompat.getColor(this.activity,
							R.color.delamain_app_drag_selected_light));
				}
				final int borderDrawable = R.drawable.dela_entity_icon_selected_border_style;
				Drawable resource = null;
				if (Build.VERSION.SDK_INT >= 23) {
					resource = ContextCompat.getDrawable(this.activity, borderDrawable);
				} else {
					resource = ResourcesCompat.getDrawable(this.activity.getResources(), borderDrawable, null);
				}
				container.setBackground(resource);
			} else {
				if (Build.VERSION.SDK_INT >= 23) {
					container.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.transparent));
				} else {
					container.setBackgroundColor(this.activity.getResources().getColor(R.color.transparent));
				}
			}
			holder.position  = position;
			// A new listener per bind carries this row's position.
			container.setOnClickListener(new IconSizeClickListener(this, position));
		}
		return convertView;
	}
	/**
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return (this.sizes != null) ? this.sizes.length : 0;
	}
	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * An inner class, so applySize can read the adapter's sizes table directly.
	 */
	public class IconSizeViewHolder {

		public final RelativeLayout container;
		public final ImageView icon;
        public int position;
        
		public IconSizeViewHolder(final Context context, View view, final int position) {
			container = view.findViewById(R.id.item_dela_icon_size_entity_layout);
			icon = view.findViewById(R.id.item_dela_icon_size_entity_image);
			this.position = position;
			applySize(context);
		}

		/**
		 * Sets the image view to a square whose side computeIconSize derives from three values:
		 * this row's size value, the item image dimension in pixels, and that dimension converted
		 * by pxToDp. Called at construction and whenever a holder moves to another position.
		 */
		public void applySize(final Context context) {
			final int iconSizePx = context.getResources().getDimensionPixelSize(
					R.dimen.dela_launcher_settings_icon_size_item_image_size);
			final ViewGroup.LayoutParams iconLayoutParams = icon.getLayoutParams();
			
			final int scaledSizePx = ViewUtils.pxToDp(
					iconSizePx, context);
			// fallback size for positions outside the size table
			int size = 3;
			if (this.position < sizes.length) {
				size = sizes[this.position];
			}
			iconLayoutParams.width = iconLayoutParams.height = HomeUtils.computeIconSize(
					context, size, iconSizePx, scaledSizePx, 0);
			icon.setLayoutParams(iconLayoutParams);
		}
	}
}
