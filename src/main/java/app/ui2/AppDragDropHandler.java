/*
 * Handles drops and hover changes for a launcher entity dragged onto a drop target. On drop, a
 * kind-1 entity opens the system settings page for its package, falling back to the full
 * application list. A kind-2 entity opens the contact details screen for its contact id. Each drop
 * first logs an analytics event whose last value differs by kind. Entering and ending a hover swap
 * the drop view's background between selected and drag-active curved drawables. The layer's
 * isAppDragEnabled flag picks the right or left variant, and the static HomeScreenManager.activity
 * supplies the resources.
 */
package app.ui2;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import app.browser.LauncherEntity;
import app.browser.EntityDragListener;
import app.browser.HomeScreenManager;
import app.types.EntityTypes;
import app.util2.Analytics;
import app.util2.HomeFlags;
import app.util2.ViewUtils;
import com.mirolix.delacontacts.DelaContactDetailsActivity;
import com.mirolix.entrypoint.DelaAppDragLayer;
import com.mirolix.launcher.R;

public class AppDragDropHandler extends EntityDragListener {
    /**
     * Read on every hover change: isAppDragEnabled true selects the right-curved drawables, false
     * the left-curved ones.
     */
    public final DelaAppDragLayer layer;
    public AppDragDropHandler(DelaAppDragLayer l, DragController dragController)
    {
        super(dragController);
        layer = l;
    }
    @Override
    public void onDropped(DragTarget entityView, View dragView) {
        LauncherEntity entity = entityView.item;
        Activity activity = HomeScreenManager.activity;
        // The switch is on EntityTypes.getKind of the raw type, not on the type itself; only kinds
        // 1 and 2 have cases.
        switch (EntityTypes.getKind(entity.type))
        {
            case 1: {
                try {
                    // The last event value tags the kind of drop: "1" here, "4" in the contact
                    // case.
                    Analytics.logEvent("app_drag_final_pos", "app_drag_entity_pos",
                            "1");
                    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    String pname = entity.getPackageName();
                    // For package name p the data URI becomes "package:p", which the
                    // application-details settings action needs to open that one app's page.
                    i.setData(Uri.parse("package:" + pname));
                    HomeFlags.startIntentSafely(activity, i);
                } catch (ActivityNotFoundException ex) {
                    // Reached only when starting the details page throws
                    // ActivityNotFoundException; it opens the general list of installed
                    // applications instead.
                    Intent i2 = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    activity.startActivity(i2);
                }
                break;
            }
            case 2:{
                Analytics.logEvent("app_drag_final_pos", "app_drag_entity_pos",
                        "4");
                // The entity's contact id goes into the extra named contact_id on the contact
                // details activity's intent.
                ViewUtils.startActivityWithExtra(activity, DelaContactDetailsActivity.class,
                        "contact_id", entity.getContactId());
                break;
            }
            default: {
                // Any other kind throws, so a new droppable kind needs its own case here.
                throw new IllegalArgumentException();
            }
        }
    }

    @Override
    public void onDragEntered(DragTarget entityView, View dragView) {
        // API 22 and below compatibility
        Activity activity = HomeScreenManager.activity;
        Drawable selectedDrawable = null;
        // This uses the same left/right choice as onDragEnded, so entering and ending always swap
        // between a matching pair of drawables.
        boolean right = layer.isAppDragEnabled();
        if (right)
        {
            // ResourcesCompat is given a null theme here, while the API 23+ branch resolves the
            // drawable through the activity context.
            if (Build.VERSION.SDK_INT <23)
                selectedDrawable = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.dela_right_curved_selected_style, null);
            else
                selectedDrawable = ContextCompat.getDrawable(activity, R.drawable.dela_right_curved_selected_style);
        }
        else
        {
            if (Build.VERSION.SDK_INT <23)
                selectedDrawable = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.dela_left_curved_selected_style, null);
            else
                selectedDrawable = ContextCompat.getDrawable(activity, R.drawable.dela_left_curved_selected_style);
        }
        dragView.setBackground(selectedDrawable);
    }

    @Override
    public void onDragEnded(DragTarget entityView, View dragView) {
        Drawable normalDrawable = null;
        Activity activity = HomeScreenManager.activity;
        // Resets to the drag-active box style rather than the selected style set in onDragEntered.
        boolean right = layer.isAppDragEnabled();
        if (right)
        {
            if (Build.VERSION.SDK_INT <23)
                normalDrawable = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.dela_right_curved_box_style_app_drag_active, null);
            else
                normalDrawable = ContextCompat.getDrawable(activity, R.drawable.dela_right_curved_box_style_app_drag_active);
        }
        else
        {
            if (Build.VERSION.SDK_INT <23)
                normalDrawable = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.dela_left_curved_box_style_app_drag_active, null);
            else
                normalDrawable = ContextCompat.getDrawable(activity, R.drawable.dela_left_curved_box_style_app_drag_active);
        }
        dragView.setBackground(normalDrawable);
    }
}
