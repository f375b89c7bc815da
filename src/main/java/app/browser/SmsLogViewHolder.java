/*
 * Looks up the views of one SMS-log row and sets the widths of its two text lines from the display
 * width. It reuses the contact-log dimension resources, so both row types use the same gaps. The
 * caller-info line loses both the fixed gap and the delta-time column, while the metadata line
 * loses only the fixed gap. HomeScreenManager.activity must be non-null when a holder is created,
 * because its window manager and resources are read here.
 */
package app.browser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolix.entrypoint.LauncherSearch;
import com.mirolix.launcher.R;

public class SmsLogViewHolder{

    public final TextView callerInfo;
    public final TextView callerMetadata;
    public final TextView callDeltaTime;
    public final ImageView callerImage;
    public final ImageView dialIcon;
    public final ImageView smsIcon;
    public final View callerImageContainer;
    public final View dialIconContainer;
    public final View smsIconContainer;
    public SmsLogViewHolder (final Context ctx, final View v) {
        callerImage = (ImageView)v.findViewById(R.id.item_delamain_contact_sms_log_caller_image);
        callerImageContainer = v.findViewById(R.id.item_delamain_contact_sms_log_caller_image_cntr);
        dialIcon = (ImageView) v.findViewById(R.id.item_delamain_contact_sms_log_dial_icon);
        dialIconContainer = v.findViewById(R.id.item_delamain_contact_sms_log_dial_icon_cntr);
        smsIcon = (ImageView) v.findViewById(R.id.item_delamain_contact_sms_log_sms_icon);
        smsIconContainer = v.findViewById(R.id.item_delamain_contact_sms_log_sms_icon_cntr);
        callerInfo = (TextView) v.findViewById(R.id.item_delamain_contact_sms_log_caller_info);
        callerMetadata = (TextView) v.findViewById(R.id.item_delamain_contact_sms_log_caller_metadata);
        callDeltaTime = (TextView) v.findViewById(R.id.item_delamain_contact_sms_log_call_delta_time);

        LauncherSearch.getInstance();
        final Activity _activity = HomeScreenManager.activity;
        final Point size = new Point();
        final WindowManager wm = _activity.getWindowManager();
        final Display display = wm.getDefaultDisplay();

        final int deltaItemWidth = _activity.getResources().getDimensionPixelSize(R.dimen.delamain_contact_log_delta_item_width);
        final int marginRight = _activity.getResources().getDimensionPixelSize(R.dimen.delamain_contact_log_delta_time_margin_right);
        final int deltaTimeWidth = deltaItemWidth + marginRight;

        final int imageCntrWidth = _activity.getResources().getDimensionPixelSize(R.dimen.delamain_contact_log_image_cntr_width) * 3;
        final int marginHorizontal = _activity.getResources().getDimensionPixelSize(R.dimen.delamain_contact_log_item_margin_horizontal);
        final int totalGap  = imageCntrWidth + marginHorizontal;

        _activity.getResources().getDimensionPixelSize(R.dimen.delamain_contact_log_delta_time_margin_right);

        final ViewGroup.LayoutParams infoLp = callerInfo.getLayoutParams();
        final ViewGroup.LayoutParams metaDataLp = callerMetadata.getLayoutParams();

        // getSize fills size with the default display's pixel size, so the widths track the full
        // screen width rather than the parent view.
        display.getSize(size);
        // Example: a 720 px display, a 96 px image dimension (288 tripled) and a 24 px margin give
        // a gap of 312. A 120 px delta item plus a 12 px margin makes 132, so the info line is 720
        // - 312 - 132 = 276 px and the metadata line is 408 px.
        infoLp.width = (size.x - totalGap) - deltaTimeWidth;
        metaDataLp.width = size.x - totalGap;
        // Update the text view with the generated layoutParams
        callerInfo.setLayoutParams(infoLp);
        callerMetadata.setLayoutParams(metaDataLp);
    }
}
