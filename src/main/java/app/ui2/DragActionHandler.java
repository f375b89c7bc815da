/*
 * Drag listener for the contacts panel's move-to-home target. Entering the target hides the
 * panel's move button, closes the action box, switches the pager to the home page, shows that
 * page's move-to-contacts button and swaps in the selected background. Ending the drag restores
 * the move icon and the normal background. Dropping only resets the panel's content alpha.
 */
package app.ui2;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.DragEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import app.browser.EntityDragListener;
import app.browser.EntityItemView;
import app.data.ColumnValues.PageType;
import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;

public class DragActionHandler extends EntityDragListener {

	public final ContactsFragment panel;
	public final DelaMain main;

	public DragActionHandler(ContactsFragment panel, DragController controller, DelaMain activity) {
		super(controller);
		this.panel = panel;
		main = activity;
	}

	@Override
	public void onDropped(DragTarget dropTarget, View dropView) {

		// Content alpha follows whether the panel still shows an overlay.
		panel.setContentAlpha(panel.hasVisibleOverlay(), false);

	}

	@Override
	public void onDragEntered(DragTarget dropTarget, View moveActionFolderView) {
		panel.moveToHomeButton.setVisibility(View.INVISIBLE);

		//close box on move target
		main.setActionContainerVisible(false);

		//switch to the home page
		main.pages.setCurrentItem(PageType.Home);
		// The home screen fragment can be null here, so its button is shown only when it exists.
		HomeScreenFragment screenFragment = main.getHomeScreen();
		if (screenFragment != null) {
			screenFragment.showMoveToContactsButton(true);
		}

		// highlight drop target (xml color change) 
		Drawable restoreBg;
		// API 23 and up loads the highlight drawable through ContextCompat; older versions read it
		// from Resources with no theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			restoreBg = ContextCompat.getDrawable(main, R.drawable.dela_move_action_selected_light_style);
		}
		else {
			restoreBg = ResourcesCompat.getDrawable(main.getResources(), R.drawable.dela_move_action_selected_light_style, null);
		}

		moveActionFolderView.setBackground(restoreBg);
	}

	@Override
	public void onDragEnded(DragTarget dropTarget, View moveActionFolderView) {
		//restore the move button icon
		panel.moveToHomeButton.setImageResource(R.drawable.ic_dela_move_action_right);

		//unhighlight drop target (xml color change)
		Drawable restoreBg;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			restoreBg = ContextCompat.getDrawable(main, R.drawable.dela_move_action_style);
		}
		else {
			restoreBg = ResourcesCompat.getDrawable(main.getResources(), R.drawable.dela_move_action_style, null);
		}

		moveActionFolderView.setBackground(restoreBg);
	}

	@Override
	public boolean onDrag(View dropView, DragEvent event) {

		// Returning true, whatever the base listener does, keeps this view receiving the rest of
		// the drag's events.
		super.onDrag(dropView, event);
		return true;
	}

	@Override
	public void unhighlight(DragTarget item, View target) {
		// The dragged item's view is hidden when the drag starts, and the highlighted flag is reset
		// for this drag.
		item.view.setVisibility(View.INVISIBLE);
		highlighted = false;
	}

	public void onEnded(DragTarget item, View target) {
		EntityItemView appContainerView = (EntityItemView) target.getTag();
		item.item.getClass();
		item.item.getClass();
	}
}
