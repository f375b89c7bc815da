/*
 * Fragment that builds and lays out the home-screen entity grid and drives its drag-and-drop
 * feedback. The hosting context must implement DragController; onAttach wires it and a
 * DragHighlightListener into the adapter when one exists, and createAdapter repeats that wiring
 * for each new adapter. onCreateView inflates the layout, binds the adapter, attaches drag
 * listeners to two move buttons and a touch listener to the root, then sizes the grid through
 * updateLayout. During a drag, dragTargetInfo and dragInProgress hold the state, and handleDropEnd
 * and resetDragState clear it. Most methods read the main activity from the static
 * HomeScreenManager.activity.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import app.browser.EntityDragListener;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.data.ColumnValues;
import app.ui.EntityGridAdapter;
import app.util2.Analytics;
import app.util2.WallpaperUtils;
import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;
import com.mirolix.modules.DelaEntityView;

/**
 * The main fragment that powers the Entity Grid
 **/
public class HomeScreenFragment extends Fragment {
    public static final String TAG = HomeScreenFragment.class.getName();

    public View rootView;
    public RelativeLayout gridLayout, gapLayout;
    /**
     * Host context cast to DragController in onAttach; it is passed to the grid, the adapter and
     * the move-button drag listeners.
     */
    public DragController listener;
    /**
     * Drag callbacks built in onAttach around listener; each new adapter gets them as its
     * selection listener.
     */
    public HomeAdapterBase dragCallbacks;
    /**
     * Current drag target; resetDragState sets it back to null.
     */
    public DragTarget dragTargetInfo;
    public DelaEntityView entityGrid;

    public EntityGridAdapter adapter;

    public ImageView moveToAppsButton, moveToContactsButton;
    /**
     * Picker created afresh on each view inflation, bound to that root view and hidden by default.
     */
    public WidgetPicker homeScreenHelper;
    public boolean layoutPending = false;
    /**
     * While this is set, handleDropEnd shows the move message on the AllApps and Contacts pages;
     * resetDragState clears it.
     */
    public boolean dragInProgress = false;

    public HomeScreenFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the context is not a DragController, the cast fails and the failure is rethrown as
        // ClassCastException. Any other exception thrown by the wiring below is reported the same
        // way.
        try {
            this.listener = (DragController) context;
            dragCallbacks = new DragHighlightListener(this, this.listener);
            // An adapter may already exist when the fragment is attached again; if not,
            // createAdapter wires these values in later.
            if(adapter != null) {
                adapter.pageSource = this.listener;
                adapter.selectionListener = dragCallbacks;
            }
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + "must implement IAppDragListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On restore, a previously built view, if this instance has one, is returned as it is.
        if (savedInstanceState != null && this.rootView != null) {
            return this.rootView;
        }
        DelaMain activity = HomeScreenManager.activity;
        // An adapter left from an earlier view is reused; only a missing one is created.
        if (adapter == null) {
            createAdapter();
        }

        // inflate main container
        this.rootView = inflater.inflate(R.layout.fragment_delamain_home_screen, container, false);

        // grab a reference to the root layout
        RelativeLayout layoutRoot = this.rootView.findViewById(R.id.delamain_homescreen_layout_cntr);

        gapLayout = rootView.findViewById(R.id.dela_homescreen_entitygrid_gap);
        gridLayout = rootView.findViewById(R.id.dela_homescreen_entitygrid_layout);

        this.entityGrid = this.rootView.findViewById(R.id.dela_homescreen_entity_grid);

        entityGrid.configure(this.listener, ColumnValues.PageType.Home, false);
        entityGrid.setHomeScreenAdapter(this.adapter);
        entityGrid.setAdapter(this.adapter);

        // configure move action buttons
        moveToContactsButton = rootView.findViewById(R.id.dela_action_home_move_to_contacts);
        moveToAppsButton = rootView.findViewById(R.id.dela_action_home_move_to_apps);

        // A new picker is made for each inflated root view.
        homeScreenHelper = new WidgetPicker(activity, rootView);

        // The move buttons stay invisible until a drag shows them through showMoveToAppsButton or
        // showMoveToContactsButton.
        moveToAppsButton.setVisibility(View.INVISIBLE);
        moveToContactsButton.setVisibility(View.INVISIBLE);

        // set up move-action button listeners
        MoveDragListener moveAppToAll = new MoveDragListener(this, this.listener);
        moveToAppsButton.setOnDragListener(moveAppToAll);
        DragStateListener moveAppToContacts = new DragStateListener(this, this.listener);
        moveToContactsButton.setOnDragListener(moveAppToContacts);

        //set tap listener on layout to gracefully dismiss any open drag panel
        layoutRoot.setOnTouchListener(new HomeTouchListener(this));

        //hide the picker helper by default
        homeScreenHelper.setPickerVisible(false);
        // Lays out without rebuilding the adapter, because it was bound just above.
        updateLayout(false);

        return this.rootView;
    }

    /**
     * With adapterUpdateNeeded, a fresh adapter is built and compacted first, then bound and
     * notified at the end; otherwise the current adapter stays. Gap height and scroll run only
     * once a view exists, but gridLayout is read in every case, so this may only be called after
     * onCreateView.
     */
    public void updateLayout(boolean adapterUpdateNeeded) {
        if(adapterUpdateNeeded) {
            createAdapter();
            adapter.compactPages();
        }
        if(this.rootView != null) {
            updateGridHeight();
            scrollToLastItem();
        }
        DelaMain activity = HomeScreenManager.activity;
        boolean isSearchHidden = HomeUtils.isSearchBoxHidden(activity);
        // The top margin is the header height while the search box shows and zero while it is
        // hidden.
        int margin = 0;
        if(!isSearchHidden) {
            margin = HomeUtils.getHomeHeaderHeight(activity, true);
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.gridLayout.getLayoutParams();
        marginLayoutParams.topMargin = margin;
        this.gridLayout.setLayoutParams(marginLayoutParams);
        if(adapterUpdateNeeded) {
            entityGrid.setHomeScreenAdapter(adapter);
            entityGrid.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the adapter and copies in the drag controller and callbacks when they exist. The
     * grid is not rebound here, so callers bind the new adapter themselves.
     */
    public final void createAdapter() {
        adapter = new EntityGridAdapter(true);
        if(this.listener != null) {
            adapter.pageSource = this.listener;
        }
        if(this.dragCallbacks != null) {
            adapter.selectionListener = dragCallbacks;
        }
    }

    /**
     * Sizes the gap above the grid so that the grid's height is a whole number of screen units.
     * Available height is the content height minus the status bar, the footer panel (pager button
     * plus bottom gap) and, while the search box shows, the header. Example: available 1030, unit
     * 200 and minimum gap 16 give 1030/200*200 = 1000, remainder 30, and 30 - 16 = 14, which is
     * not above 16, so the gap is 16.
     */
    public final void updateGridHeight() {
        DelaMain activity = HomeScreenManager.activity;
        boolean isSearchHidden = HomeUtils.isSearchBoxHidden(activity);
        ViewGroup.LayoutParams layoutParams = this.gridLayout.getLayoutParams();
        int headerHeight = HomeUtils.getHomeHeaderHeight(activity, true);
        Resources resources = activity.getResources();
        int gapSize = resources.getDimensionPixelOffset(R.dimen.delamain_fragment_entitygrid_min_gap_size);
        int footerHeight = resources.getDimensionPixelOffset(R.dimen.delamain_pager_button_height);
        int bottomGap = resources.getDimensionPixelOffset(R.dimen.delamain_page_gap_from_bottom);
        int actionPanelHeight = footerHeight + bottomGap;
        AppPrefs prefs = activity.getLauncherSettings();
        int gridRows;
        // Without settings, 4 is passed to getScreenUnit.
        if(prefs != null) {
            gridRows = prefs.homeColumns;
        } else {
            gridRows = 4;
        }
        int screenUnit = HomeUtils.getScreenUnit(activity, gridRows);
        int contentHeight = WallpaperUtils.getContentHeight(activity);
        int availableHeight = contentHeight;
        int estimatedHeight = actionPanelHeight + headerHeight + WallpaperUtils.getStatusBarHeight(activity);
        // Taking the header off again cancels it out while the search box is hidden.
        if(isSearchHidden) {
            estimatedHeight -= headerHeight;
        }
        availableHeight -= estimatedHeight;
        int diff = availableHeight;
        diff = diff / screenUnit * screenUnit;
        diff = availableHeight - diff;
        diff -= gapSize;
        ViewGroup.LayoutParams gapParams = this.gapLayout.getLayoutParams();
        if(diff > gapSize) {
            gapParams.height = diff;
        } else {
            gapParams.height = gapSize;
        }
        this.gapLayout.setLayoutParams(gapParams);
        int itemCount = this.adapter.getCount();
    }

    /**
     * Sets the alpha of the grid and the clock: not dimmed gives 1.0, dimmed with next gives 0.75,
     * and dimmed without next gives 0.2. Each view is skipped when it is null; for the clock this
     * also covers a null main activity or controller.
     */
    public void setGridDimmed(boolean dim, boolean next) {
        float newAlpha = 1.0F;
        DelaMain main = HomeScreenManager.activity;
        if(entityGrid != null) {
            if(dim) {
                if(next) {
                    newAlpha = .75F;
                } else {
                    newAlpha = .2f;
                }
            }
            entityGrid.setAlpha(newAlpha);
        }
        if(main != null && main.dateClockController != null && main.dateClockController.clockContainer != null) {
            newAlpha = 1.0F;
            if(dim) {
                if(next) {
                    newAlpha = .75F;
                } else {
                    newAlpha = .2f;
                }
            }
            main.dateClockController.clockContainer.setAlpha(newAlpha);
        }
    }

    /**
     * With a non-null target, logs the page the drop ended on. On AllApps or Contacts, while
     * dragInProgress is set, it shows that page's move message and posts a runnable that hides it
     * after 4000 ms. Other pages only log or do nothing. The drag state is reset in every case,
     * including a null target.
     */
    public final void handleDropEnd(DragTarget next) {
        if(next != null) {
            DelaMain activity = HomeScreenManager.activity;
            ColumnValues.PageType pageType = activity.pages.getCurrentItem();
            switch(pageType) {
                case Home:
                    Analytics.logEvent("app_drag_final_pos", "app_drag_entity_pos", "9");
                    break;
                case AllApps:
                    if(dragInProgress) {
                        AllAppsFragment allAppsFrag = activity.getAllAppsPage();
                        Activity mainActivity = HomeScreenManager.activity;
                        if(allAppsFrag.moveActionMessage != null) {
                            Analytics.logEvent("app_drag_final_pos", "app_drag_entity_pos", "7");
                            // Only the AllApps message gets its text set here; the Contacts
                            // message keeps the text it already has.
                            String message = mainActivity.getResources().getString(R.string.dela_removed_from_home_screen);
                            allAppsFrag.moveActionMessage.setText(message);
                            allAppsFrag.moveActionMessage.setVisibility(View.VISIBLE);
                            allAppsFrag.moveActionMessage.postDelayed(new HideAllAppsMessageRunnable(allAppsFrag), 4000L);
                        }
                    }
                    break;
                case Contacts:
                    if(dragInProgress) {
                        ContactsFragment contactsFrag = activity.getContactsPage();
                        if(contactsFrag.moveActionMessage != null) {
                            Analytics.logEvent("app_drag_final_pos", "app_drag_entity_pos", "8");
                            contactsFrag.moveActionMessage.setVisibility(View.VISIBLE);
                            contactsFrag.moveActionMessage.postDelayed(new HideViewRunnable(contactsFrag), 4000L);
                        }
                    }
                    break;
            }
        }
        resetDragState();
    }

    /**
     * Showing sets the icon and background again each time: from API 23 up the drawable comes from
     * ContextCompat, below that from ResourcesCompat with no theme. Hiding uses INVISIBLE, so the
     * button keeps its layout space.
     */
    public void showMoveToAppsButton(boolean show) {
        Activity activity = HomeScreenManager.activity;
        if(show) {
            moveToAppsButton.setVisibility(View.VISIBLE);
            moveToAppsButton.setImageResource(R.drawable.ic_dela_move_action_right);
            Drawable drawable;
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                drawable = ContextCompat.getDrawable(activity, R.drawable.dela_move_action_style);
                moveToAppsButton.setBackground(drawable);
            } else {
                drawable = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.dela_move_action_style, null);
                moveToAppsButton.setBackground(drawable);
            }
        } else {
            moveToAppsButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same steps as showMoveToAppsButton, with the left-pointing icon.
     */
    public void showMoveToContactsButton(boolean show) {
        Activity activity = HomeScreenManager.activity;
        if(show) {
            moveToContactsButton.setVisibility(View.VISIBLE);
            moveToContactsButton.setImageResource(R.drawable.ic_dela_move_action_left);
            Drawable drawable;
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                drawable = ContextCompat.getDrawable(activity, R.drawable.dela_move_action_style);
                moveToContactsButton.setBackground(drawable);
            } else {
                drawable = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.dela_move_action_style, null);
                moveToContactsButton.setBackground(drawable);
            }
        } else {
            moveToContactsButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Ends a drag. The grid stays dimmed to 0.2 while the entity list is visible and goes back to
     * 1.0 otherwise; next matters only when dimmed, so (false, true) gives 1.0. The null checks
     * let this run before the view exists.
     */
    public void resetDragState() {
        DelaMain main = HomeScreenManager.activity;
        if(main != null && main.isEntityListVisible()) {
            setGridDimmed(true, false);
        } else {
            setGridDimmed(false, true);
        }
        if(moveToAppsButton != null) {
            moveToAppsButton.setVisibility(View.INVISIBLE);
        }
        if(moveToContactsButton != null) {
            moveToContactsButton.setVisibility(View.INVISIBLE);
        }
        dragTargetInfo = null;
        dragInProgress = false;
    }

    /**
     * Scrolls to and selects the last item, and does nothing with no adapter or no items. It needs
     * entityGrid, so callers run it only once a view exists.
     */
    public void scrollToLastItem() {
        int itemCount = 0;
        if(this.adapter != null) {
            itemCount = adapter.getCount();
        }
        if(itemCount > 0) {
            entityGrid.smoothScrollToPosition(itemCount-1, itemCount-1);
            entityGrid.setSelection(itemCount-1);
        }
    }

    /**
     * Rebuilds and compacts the adapter even when no view exists yet. The grid steps then follow
     * updateLayout(true) without the top-margin update, so the grid is rebound to the new adapter.
     */
    public void setColumnCount(int numColumns) {
        if(this.entityGrid != null) {
            this.entityGrid.setNumColumns(numColumns);
        }
        createAdapter();
        adapter.compactPages();
        if(this.rootView != null) {
            updateGridHeight();
            scrollToLastItem();
        }
        if(entityGrid != null && adapter != null) {
            entityGrid.setHomeScreenAdapter(adapter);
            entityGrid.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Abstract base for the fragment's drag callbacks; it passes the controller to
     * EntityDragListener and adds nothing.
     */
    public static abstract class HomeAdapterBase extends EntityDragListener {

        public HomeAdapterBase(DragController callback) {
            super(callback);
        }
    }

    // The names DelaMain calls these by.
    public void onDragEnd() { resetDragState(); }

    /** Redraws the grid items in the current theme colours. */
    public void updateTheme() {
        // With no adapter there is nothing to redraw.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the adapter and lays out the grid again.
     */
    public void resetLayout() { updateLayout(true); }
}
