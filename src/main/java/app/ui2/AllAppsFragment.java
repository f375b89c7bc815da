/*
 * Shows the all-apps page: it inflates the layout, binds the grid to an AllAppsGridAdapter and
 * fills that adapter with a list chosen from the kind of HomeScreenManager.allAppsPage's current
 * entry. Control runs reloadItems → populateFor → one of getFrequentApps, getFilteredApps,
 * getSuggestedApps or getPermissionApps → showAppList, which hands the list to the adapter and
 * clears the search query. During a drag, highlightDropArea dims the grid, borders one cell and
 * shows the move-to-home icon, and resetDragState undoes this. The usage-access overlay and the
 * search and entity-list panels share the view, and resetPanels closes them. Methods that touch
 * views assume onCreateView has already run.
 */
package app.ui2;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.entrypoint.DelaPages;
import com.mirolix.entrypoint.LauncherSearch;
import com.mirolix.launcher.R;
import com.mirolix.modules.DelaEntityView;

import app.browser.AppEntry;
import app.browser.LauncherEntity;
import app.browser.EntityItemView;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.browser.RecentAppsLoader;
import app.data.ColumnValues;
import app.ui.AllAppsGridAdapter;
import app.util2.PermissionUtils;

import java.util.ArrayList;

public class AllAppsFragment extends Fragment {

    /**
     * Created in the constructor and replaced by setColumnCount; onAttach points its host at
     * dragListener.
     */
    public AllAppsGridAdapter appsAdapter;
    public boolean pendingRefresh = false;
    public RelativeLayout allAppsContainer;
    /**
     * The host Context, cast in onAttach; it is still null when the constructor builds the first
     * adapter.
     */
    public DragController dragListener;
    public DelaEntityView appsGrid;
    public ImageView moveToHomeIcon;
    public TextView moveActionMessage;

    /**
     * Set by updateEmptyState when the usage-stat list is empty; getColumnCount turns it into page
     * index 1 rather than 2.
     */
    public boolean noApps;
    /**
     * While set, canDragItem refuses every drag and resetPanels leaves the grid's alpha alone;
     * onCreateView and resetDragState clear it.
     */
    public boolean dragDisabled;

    public RelativeLayout frequentAppsPermRoot, frequentAppsPermDialog;
    public Button permOkButton, permCancelButton, notificationAccessButton;
    public WidgetPicker appsPermHelper;

    public TopBarCombinedView pageController;

    public GroupFolderEditor searchPanel;
    public EntityListController suggestionPanel;
    public View rootView;
    public boolean searchMode = false;

    /**
     * The cell to border is child 2 when the adapter holds 4 or more items, child 0 when it holds
     * 1 to 3, and none (-1) when it is empty or missing; for example, 5 items put the border on
     * child 2. On hide the index is computed again from the current count.
     */
    public void highlightDropArea(boolean visible) {
        int max = appsAdapter==null?-1:(appsAdapter.getCount()>=4 ? 2:( (appsAdapter.getCount()>0) ? 0 : -1));
        if (visible) {
            max = appsAdapter==null?-1:(appsAdapter.getCount()>=4 ? 2:( (appsAdapter.getCount()>0) ? 0 : -1));

            // With no cell to border nothing is dimmed and the icon stays hidden.
            if (max>=0) {
                // The highlightDest flag gives alpha 0.75, lighter than the 0.2 used for open
                // panels.
                setGridDimmed(true, true);

                if (appsGrid.getChildCount()>max) {
                    ViewGroup grcbild = (ViewGroup)appsGrid.getChildAt(max);
                    // A cell's tag holds its EntityItemView, and only such cells get the border.
                    if (grcbild!=null && grcbild.getTag() !=null && grcbild.getTag() instanceof EntityItemView) {
                        ((EntityItemView)grcbild.getTag()).setSelectedBorder(true);
                    }
                }

                setMoveToHomeVisible(true);
            }
        } else {
            setGridDimmed(false, true);
            if (appsGrid.getChildCount()>max) {
                ViewGroup grcbild = (ViewGroup)appsGrid.getChildAt(max);
                if (grcbild!=null && grcbild.getTag() !=null && grcbild.getTag() instanceof EntityItemView) {
                    ((EntityItemView)grcbild.getTag()).setSelectedBorder(false);
                }
            }
            setMoveToHomeVisible(false);
        }
    }
    /**
     * Mapping of kind ordinals: 15 and 17 leave the grid as it is, 16 shows frequent apps, 18 apps
     * matching the entry's target, 19 every visible item, 20 usage-stat apps with the permission
     * overlay, 21 suggested apps, and any other kind hands off to reloadItems.
     */
    public void populateFor(LabelledEntry details) {
        DelaMain main = HomeScreenManager.activity;
        ArrayList apps;
        // item type ordinals select which list fills the grid
        switch (details.kind.ordinal()) {
            case 15:
            case 17:
                return;
            case 16:
                apps = getFrequentApps();
                break;
            case 18:
                apps = getFilteredApps(details);
                break;
            case 19:
                // With no HomeScreenManager instance the adapter receives a null list.
                apps = HomeScreenManager.getInstance()!=null ? HomeScreenManager.getVisibleItems(false) : null;
                break;
            case 20:
                apps = getPermissionApps(true);
                break;
            case 21:
                apps = getSuggestedApps();
                break;
            default:
                reloadItems();
                return;
        }

        showAppList(null, apps, true);
    }

    /**
     * Any drag is refused while dragDisabled is set.
     */
    public boolean canDragItem(LabelledEntry details, int index) {
        // on the usage-access page only the entry at the selected index may be dragged
        return !dragDisabled && (details.kind.ordinal() != 20 || index == pageController.primaryPanel.selectedIndex);
    }

    /**
     * The host must implement DragController; any exception in the block, including a failed cast,
     * is rethrown as a ClassCastException. If the view exists already, the move-to-home drop
     * listener and both adapters' hosts are pointed at the new host.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            dragListener = (DragController) context;
            if (appsAdapter!=null) {
                if (moveToHomeIcon!=null) {
                    MoveActionDragListener moveToAllAppsListener = new MoveActionDragListener(this, dragListener);
                    moveToHomeIcon.setOnDragListener(moveToAllAppsListener);
                }
                appsAdapter.host = dragListener;
                FolderEntityListener allApps = HomeScreenManager.allAppsPage;
                if (allApps!=null && allApps.adapter!=null) {
                    allApps.adapter.host = appsAdapter.host;
                }
            }
        } catch (Exception ex) {
            throw new ClassCastException(context.toString() + "must implement IAppDragListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FolderEntityListener avps = HomeScreenManager.appFolders;
        // On recreation the previously inflated view is returned when this instance has one;
        // otherwise a new view is inflated below.
        if (savedInstanceState != null && rootView != null) {
            return rootView;
        }
        DelaMain main = HomeScreenManager.activity;
        View view=inflater.inflate(R.layout.fragment_delamain_all_apps_page, container, false);
        rootView = view;

        appsGrid = view.findViewById(R.id.launcher_all_apps_grid);
        allAppsContainer = view.findViewById(R.id.launcher_all_apps_container);
        moveToHomeIcon = (view.findViewById(R.id.dela_action_app_move_to_home));
        moveActionMessage = view.findViewById(R.id.dela_apps_move_action_message);

        frequentAppsPermRoot = view.findViewById(R.id.fragment_delamain_frequent_apps_perm_root_layout);
        // Exposes the grid, overlay and container under the names listed near the end of the
        // class.
        listView = appsGrid;
        overlayView = frequentAppsPermRoot;
        contentView = allAppsContainer;
        frequentAppsPermDialog = view.findViewById(R.id.dela_frequent_apps_perm_dialog_cntr);

        permOkButton = view.findViewById(R.id.dela_frequent_apps_perm_ok_button);
        permCancelButton = view.findViewById(R.id.dela_frequent_apps_perm_cancel_button);
        notificationAccessButton = view.findViewById(R.id.dela_apps_request_notification_access_permission);

        appsPermHelper=  new WidgetPicker(main, view);
        appsGrid.setAdapter(appsAdapter);
        appsGrid.configure(dragListener, ColumnValues.PageType.AllApps, false);
        appsGrid.setAppsGridListAdapter(appsAdapter);

        notificationAccessButton.setAllCaps(false);

        notificationAccessButton.setVisibility(View.INVISIBLE);
        appsPermHelper.setPickerVisible(false);
        dragDisabled = false;

        String permString = main.getResources().getString(R.string.dela_app_name);
        String text1st = main.getResources().getString(R.string.dela_frequent_apps_perm_first_intro_text, permString);
        TextView frequentAppsPermFirstIntro = view.findViewById(R.id.dela_frequent_apps_perm_first_intro_line);
        frequentAppsPermFirstIntro.setText(text1st);
        frequentAppsPermFirstIntro.setText(text1st);

        String text1pt2st = main.getResources().getString(R.string.dela_frequent_apps_perm_step_number_two_description, permString);
        TextView frequentAppsPermSecondDesc = view.findViewById(R.id.dela_frequent_apps_perm_step_two_description);
        frequentAppsPermSecondDesc.setText(text1pt2st);

        frequentAppsPermRoot.setVisibility(View.GONE);
        moveToHomeIcon.setVisibility(View.INVISIBLE);
        // Built against the all-apps page and header; the page is refreshed and then the
        // controller starts hidden.
        pageController = new TopBarCombinedView(view, ColumnValues.PageType.AllApps, HomeScreenManager.allAppsPage, HomeScreenManager.allAppsHeader);
        HomeScreenManager.allAppsPage.refreshView();
        pageController.setShown(false);
        // Queries usage stats without the overlay to set noApps, then fills the grid.
        updateEmptyState();
        // Pushes the grid down by the header height so its first row starts below the header.
        int headerHeight = HomeUtils.getHomeHeaderHeight(HomeScreenManager.activity, false);
        RelativeLayout.MarginLayoutParams gridMargins = (RelativeLayout.MarginLayoutParams)appsGrid.getLayoutParams();
        gridMargins.topMargin = headerHeight;
        appsGrid.setLayoutParams(gridMargins);

        permOkButton.setOnClickListener(new UsageAccessClickListener(this));
        permCancelButton.setOnClickListener(new DismissHintClickListener(this));
        notificationAccessButton.setOnClickListener(new OverlayHideClickListener(this));

        // Registered here because on first creation onAttach runs before the view exists, when
        // moveToHomeIcon is still null.
        MoveActionDragListener moveToAllAppsListener = new MoveActionDragListener(this, dragListener);
        moveToHomeIcon.setOnDragListener(moveToAllAppsListener);
        allAppsContainer.setOnTouchListener(new AllAppsTouchListener(this));

        // pageController is set by now, so resetPanels does not return early and both new panels
        // start closed.
        searchPanel = new GroupFolderEditor(view, 3, avps);
        suggestionPanel = new EntityListController(view, 3, avps);
        resetPanels();
        return view;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Without notification-listener access this returns an empty list and shows the access button.
     * With access it hides the button and keeps visible items opened at least once and not hidden;
     * an item with openCount 0 is left out.
     */
    public ArrayList<LauncherEntity> getFrequentApps() {
        DelaMain main = HomeScreenManager.activity;
        ArrayList<LauncherEntity> res = new ArrayList<>();
        if (!PermissionUtils.hasNotificationListener(main)) {
            if (notificationAccessButton!=null) {
                notificationAccessButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (notificationAccessButton!=null) {
                notificationAccessButton.setVisibility(View.INVISIBLE);
            }
            ArrayList baseApps = HomeScreenManager.getVisibleItems(false);
            if (baseApps!=null && baseApps.size()>0) {
                for (int i = 0; i < baseApps.size(); i++) {
                    LauncherEntity ce2 = (LauncherEntity) baseApps.get(i);
                    if (ce2.openCount>0 && !ce2.hidden) {
                        res.add(ce2);
                    }
                }
            }
        }
        return res;
    }
    /**
     * The filter id is the target's rank. When it is 0, or there is no target, every item from
     * getVisibleItems(true) is kept. Otherwise only items with that id are kept, and hidden ones
     * pass only when the target's kind is 6; for example, rank 5 with kind 6 keeps a hidden item
     * whose id is 5.
     */
    public ArrayList<LauncherEntity> getFilteredApps(LabelledEntry filterInfo) {
        ArrayList<LauncherEntity> res = new ArrayList<>();
        int filterCat = 0;
        boolean isBucket = false;
        AppEntry ce = filterInfo.target;
        if (ce!=null) {
            filterCat = ce.rank;
            isBucket = ce.kind == 6;
        }

        HomeScreenManager hsr = HomeScreenManager.instance;
        ArrayList baseApps = HomeScreenManager.getVisibleItems(true);
        if (baseApps!=null && baseApps.size()>0) {
            for (int i = 0; i < baseApps.size(); i++) {
                LauncherEntity ce2 = (LauncherEntity)baseApps.get(i);
                if (filterCat==0 || (ce2.hasId(filterCat) && (isBucket || !ce2.hidden))) {
                    res.add(ce2);
                }
            }
        }
        return res;
    }
    /**
     * Keeps visible items that are enabled and not hidden.
     */
    public ArrayList<LauncherEntity> getSuggestedApps() {
        HomeScreenManager hsr = HomeScreenManager.instance;
        ArrayList<LauncherEntity> res = new ArrayList<>();
        ArrayList baseApps = HomeScreenManager.getVisibleItems(false);
        if (baseApps!=null && baseApps.size()>0) {
            for (int i = 0; i < baseApps.size(); i++) {
                LauncherEntity ce2 = (LauncherEntity) baseApps.get(i);
                if (ce2.isEnabled() && !ce2.hidden) {
                    res.add(ce2);
                }
            }
        }
        return res;
    }
    /**
     * Above API 22 the list comes from RecentAppsLoader; on older releases it is every visible
     * item. With showUi and an empty or null list, the overlay is shown unless the activity has a
     * refresh pending. updateEmptyState passes false and uses only the size.
     */
    public ArrayList<LauncherEntity> getPermissionApps(boolean showUi) {
        ArrayList res;
        DelaMain main = HomeScreenManager.activity;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            res = RecentAppsLoader.loadRecentApps(main);
        } else {
            res = HomeScreenManager.getVisibleItems(false);
        }

        if (showUi && (res==null||res.size()==0)) {
            View.OnTouchListener vlContentsClicker;
            vlContentsClicker = null;
            if (main == null || !main.pendingRefresh) {
                resetPanels();
                // Raises the overlay and then its dialog above the views beside them.
                frequentAppsPermRoot.bringToFront();
                frequentAppsPermDialog.bringToFront();
                frequentAppsPermDialog.setVisibility(View.VISIBLE);
                if (main!=null) {
                    main.setSearchBarVisible(false);
                }
                frequentAppsPermRoot.setVisibility(View.VISIBLE);
                // Swallows every touch so the grid under the overlay cannot be touched while it is
                // up.
                vlContentsClicker = new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // consume event
                        return true;
                    }
                };
            } else {
                frequentAppsPermRoot.setVisibility(View.GONE);
            }
            // In the pending-refresh case the listener is null, which removes any earlier touch
            // blocker.
            frequentAppsPermRoot.setOnTouchListener(vlContentsClicker);
        }
        return res;
    }

    /**
     * Returns early until onCreateView has built pageController. The grid is made fully opaque
     * only when no drag lock is set; the header controller, the search overlay and the entity list
     * are then closed.
     */
    public void resetPanels() {
        if (pageController==null) {
            return;
        }
        if (appsGrid!=null && !dragDisabled) {
            setGridDimmed(false, false);
        }
        pageController.setShown(false);
        if (searchPanel!=null) {
            searchPanel.setOverlayVisible(false);
        }
        if (suggestionPanel!=null) {
            boolean vis = suggestionPanel!=null && suggestionPanel.isListVisible();
            if (vis) {
                suggestionPanel.show(false, false, null, false, false, false, false, null);
            }
        }
    }
    /**
     * Reads searchPanel.overlayLayout directly, so that layout must exist once searchPanel does.
     */
    public boolean isAnyPanelVisible() {
        boolean isRootVisible = (pageController!=null && pageController.isRootVisible());
        boolean isSearchVisible = searchPanel!=null && searchPanel.overlayLayout.getVisibility()==View.VISIBLE;
        boolean isSuggestionVisible = suggestionPanel!=null && suggestionPanel.isListVisible();
        return isRootVisible || isSearchVisible || isSuggestionVisible;
    }


    /**
     * Only the entity list panel is driven; the last two panel flags are passed as false and null.
     */
    public void showSearchResults(boolean show, boolean isSuggestion, boolean animate, AppEntry ce, boolean refreshSearch, boolean shiftToSuggestionPanel, String newQuery) {
        suggestionPanel.show(show, animate, ce, isSuggestion, refreshSearch, shiftToSuggestionPanel, false, null);
    }

    /** True while the entity list panel of this page is open over the grid. */
    public boolean isExpanded() {
        return suggestionPanel != null && suggestionPanel.isListVisible();
    }

    /** Closes the entity list panel of this page. */
    public void collapse() {
        if (suggestionPanel != null) suggestionPanel.show(false, false, null, false, false, false, false, null);
    }

    /**
     * After a drag the grid goes back to alpha 0.2 if a panel is still open and to 1 otherwise.
     */
    public void resetDragState() {
        moveToHomeIcon.setVisibility(View.INVISIBLE);
        dragDisabled = false;
        setGridDimmed(isAnyPanelVisible(), false);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Builds the adapter before onAttach, so its drag host starts as null until onAttach sets it.
     */
    public AllAppsFragment() {
            super();

        createAdapter();
        }
    /**
     * A new adapter replaces the old one and is bound to the grid in both ways before the page
     * reloads through refreshAppsPage.
     */
    public void setColumnCount(int colCount) {

        appsGrid.setNumColumns(colCount);
        createAdapter();
        appsGrid.setAppsGridListAdapter(appsAdapter);
        appsGrid.setAdapter(appsAdapter);
        reloadApps(false);
        appsAdapter.notifyDataSetChanged();
    }
    /**
     * The result is used as the allAppsPage index by reloadItems and refreshAppsPage: 1 when there
     * are no usage-stat apps, 2 otherwise.
     */
    public int getColumnCount() {
        int res = noApps ? 1 : 2;
        return res;
    }


    public final void createAdapter() {
        appsAdapter = new AllAppsGridAdapter(dragListener, null, true);
    }

    public void updateEmptyState() {
        ArrayList<LauncherEntity> arrList = getPermissionApps(false);
        noApps = arrList==null||arrList.size()==0;
        reloadItems();
    }
    /**
     * true repopulates from the selected entry; false goes through refreshAppsPage, which may
     * reapply a saved query.
     */
    public void reloadApps(boolean isNewPage) {
        if (isNewPage) {
            reloadItems();
        } else {
            refreshAppsPage();
        }
    }
    /**
     * Selects the allAppsPage entry at the index from getColumnCount and fills the grid from it;
     * nothing happens while allAppsPage is null.
     */
    public final void reloadItems() {
        int colCount = getColumnCount();
        FolderEntityListener epg = HomeScreenManager.allAppsPage;
        if (epg!=null) {
            epg.setCurrentIndex(colCount);
            LabelledEntry dtl = epg.getCurrentEntity();
            populateFor(dtl);
        }
    }


    /**
     * Acts only when the mode changes. Entering search lists every visible item and clears the
     * query; leaving it goes back through refreshAppsPage.
     */
    public void setSearchMode(boolean search) {
        if (searchMode !=search) {
            HomeScreenManager hsr = HomeScreenManager.instance;

            searchMode = search;
            if (search) {
                ArrayList baseApps = HomeScreenManager.getVisibleItems(false);
                showAppList("", baseApps, true);
            } else {
                reloadApps(false);
            }
        }
    }

    /**
     * Alpha 0.75 marks a drag destination, 0.2 an open panel and 1 no dimming; this does nothing
     * before the grid exists.
     */
    public void setGridDimmed(boolean dimmed, boolean highlightDest) {
        if (appsGrid!=null) {
            float val = 1f;
            if (dimmed) {
                val = highlightDest ? 0.75f:0.2f;
            } else {
                val = 1f;
            }
            appsGrid.setAlpha(val);
        }        
    }
    
    public void showAppList(String searchText, ArrayList<LauncherEntity> apps, boolean isHint) {
        HomeScreenManager hsr = HomeScreenManager.instance;

        if (appsAdapter !=null) {
            appsAdapter.setItems2(apps);
        }
        // A hint list clears the search query string so stale text is not shown over it.
        if (isHint) {
            LauncherSearch searcher = LauncherSearch.getInstance();
            if (searcher != null) {
                searcher.setQueryString("");
            }
        }
    }
    public void setMoveToHomeVisible(boolean visible) {
        if (visible) {
            moveToHomeIcon.setVisibility(View.VISIBLE);
            // Raised so the icon draws above the grid; INVISIBLE keeps its layout space when it is
            // hidden.
            moveToHomeIcon.bringToFront();
        } else {
            moveToHomeIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void notifyDataChanged() {
        DelaMain main = HomeScreenManager.activity;
        if (appsAdapter!=null) {
            // The notification is posted to the UI thread, so callers may run on any thread;
            // HomeScreenManager.activity must be non-null.
            main.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    appsAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * If the selected index differs from getColumnCount's value, the grid is refilled from the
     * current entry without moving the index. Otherwise a non-empty saved query replaces the items
     * with its search results, and an empty or missing one repopulates. For example, with noApps
     * false the expected index is 2, so a selected index of 0 triggers populateFor.
     */
    public void refreshAppsPage() {
        int page = getColumnCount();
        boolean reloadedApps = false;
        FolderEntityListener epg = HomeScreenManager.allAppsPage;
        boolean isNewPage = epg.selectedIndex!=page;
        if (isNewPage) {
            reloadedApps = true;
            populateFor(epg.getCurrentEntity());
        }
        if (!reloadedApps) {
            HomeScreenManager hsm = HomeScreenManager.getInstance();
            String txt = null;
            if (appsAdapter!=null && hsm!=null) {
                DelaPages tabber = HomeScreenManager.activity.pages;
                // query string kept for the page at index 2
                if (2 < tabber.queryStrings.length) {
                    txt = tabber.queryStrings[2];
                }
                if (TextUtils.isEmpty(txt)) {
                    reloadApps(true);
                } else {
                    ArrayList apps = hsm.search(txt, false);
                    appsAdapter.setItems2(apps);
                }
            }
        }
    }

    // The names DelaMain calls these by.
    public View listView, overlayView, contentView;
    /**
     * Set only by setDragMode, and expanded only by setExpanded.
     */
    public boolean inDragMode;
    public boolean expanded;

    /**
     * These wrappers map the generic names to this page's own methods; selecting here means the
     * entity list panel is open.
     */
    public boolean isSelecting() { return isExpanded(); }

    public void exitSelection() { collapse(); }

    public void onDragEnd() { resetDragState(); }

    public void refresh() { refreshAppsPage(); }

    public void reloadUsageStats() { reloadItems(); }

    public void setExpanded(boolean expand) { expanded = expand; }

    public void setDragMode(boolean drag) { inDragMode = drag; }
}
