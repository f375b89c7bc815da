/*
 * Drop zone for drag-and-drop on the top bar: the drag controller calls onDragEntered, onDragEnded
 * and onDropped with the dragged target and the zone's view. Entering swaps in a selected border
 * drawable, while ending and dropping both restore the top bar style. A drop reads the view's tag
 * as a top bar item holder and looks up that row in the inherited list adapter. When the row has a
 * group, the dragged entry is added to it and refreshed in the background, and a toast names the
 * entry and the group.
 */
package app.ui2;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.mirolix.entrypoint.DelaAppDragLayer;
import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;

import java.util.ArrayList;

import app.browser.AppEntry;
import app.browser.LauncherEntity;
import app.browser.BaseSuggestionPage;
import app.browser.ActionState;
import app.browser.HomeScreenManager;
import app.types.EntityTypes;
import app.ui.TopBarAdapter;
import app.util2.Analytics;

public class AppDropHandler extends BaseSuggestionPage {

    /**
     * The drag layer argument is not stored; only the controller goes to the superclass.
     */
    public AppDropHandler(DelaAppDragLayer context, DragController controller) {
        super(controller);
    }

    // A dragged view entered this drop zone: highlight it
    @Override
    public void onDragEntered(DragTarget target, View view) {

        Activity context = HomeScreenManager.activity;

        // Both branches load the same resource from the shared home activity rather than the view,
        // through ContextCompat on API 23 and later and through ResourcesCompat before that.
        view.setBackground(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                ContextCompat.getDrawable(context, R.drawable.dela_entity_icon_selected_border_style) :
                ResourcesCompat.getDrawable(context.getResources(), R.drawable.dela_entity_icon_selected_border_style, null));
    }

    // Restores the normal background of the drop zone
    @Override
    public void onDragEnded(DragTarget target, View view) {

        Activity context = HomeScreenManager.activity;

        view.setBackground(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                ContextCompat.getDrawable(context, R.drawable.dela_move_action_top_bar_style) :
                ResourcesCompat.getDrawable(context.getResources(), R.drawable.dela_move_action_top_bar_style, null));
    }

    // Adds the dragged entry to the group it was dropped on
    @Override
    public void onDropped(DragTarget target, View view) {

        DelaMain main = HomeScreenManager.activity;

        TopBarAdapter.ItemViewHolder holder = null;

        // A view whose tag is not an item holder skips straight to the background reset at the
        // end.
        if (view.getTag() instanceof TopBarAdapter.ItemViewHolder) {
            try {
                holder = (TopBarAdapter.ItemViewHolder) view.getTag();
            } catch (Exception e) {
                holder = null;
            }

            if (holder != null) {

                int index = holder.boundPosition;
                TopBarAdapter adapter = this.listAdapter;
                LabelledEntry labelled;
                AppEntry section;
                LauncherEntity entry;

                // A drop with no drag target, or on a row index at or past the adapter's item
                // count, changes nothing but the background.
                if ((target != null) && (index < adapter.getItemCount())) {

                    labelled = adapter.getItemAt(index).labelledEntry;
                    entry = target.item;
                    section = labelled.target;

                    // The analytics event is logged as soon as the group is known, even if the
                    // target holds no entry.
                    if (section != null) {
                        Analytics.logEvent("app_drag_final_pos", "app_drag_entity_pos", "gf_type=" + EntityTypes.nameOf(section.type));

                        if (entry != null) {
                            // The entry takes the group's id (its rank, the GFId), as the other group edits do.
                            int groupId = section.rank;
                            ArrayList<LauncherEntity> list = new ArrayList<>();
                            entry.addShortcutId(section, groupId);
                            list.add(entry);
                            ActionState.refreshAsync(main, list);

                            // Kind 1 gets the app-added message, and kind 2 gets the contact-added
                            // message plus a background refresh of the same list; for any other
                            // kind the toast text is empty.
                            int kind = EntityTypes.ordinal(entry.type);
                            String message;

                            if (kind != 1) {
                                if (kind != 2) {
                                    message = "";
                                } else {
                                    message = String.format(main.getResources()
                                            .getString(R.string.delamain_gf_contact_added_to_gf_str), entry.label, section.title);
                                    Thread thread = new Thread(new RefreshRunnable(main, list));
                                    try {
                                        thread.start();
                                    } catch (Exception e) {
                                        // If the thread cannot start, the drop still completes:
                                        // the failure is only logged as an event with code 20, and
                                        // the toast still shows.
                                        Analytics.logIntEvent("mirolix_fatal_error", "error_code", 20);
                                    }
                                }
                            } else {
                                message = String.format(main.getResources()
                                        .getString(R.string.delamain_gf_app_added_to_gf_str), entry.label, section.title);
                            }

                            Toast.makeText(main, message, Toast.LENGTH_LONG).show();
                            entry.selected = false;
                        }
                    }
                }
            }
        }

        // This runs on every path out of the drop, so the zone does not keep its highlight.
        view.setBackground(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                ContextCompat.getDrawable(main, R.drawable.dela_move_action_top_bar_style) :
                ResourcesCompat.getDrawable(main.getResources(), R.drawable.dela_move_action_top_bar_style, null));

    }
}
