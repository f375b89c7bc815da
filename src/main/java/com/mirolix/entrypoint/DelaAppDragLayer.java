/*
 * Overlay shown while a launcher entity is dragged: drop targets for app info, favorites and
 * uninstall or unpin, plus left and right move arrows over a horizontal strip of app folders or
 * contact groups. The constructor inflates the layout, wires each target to a drag handler built
 * around the hosting DragController, and starts with everything hidden. onAppDragObject sets
 * labels, icons, backgrounds and the visible strip from the dragged entity and the current page.
 * updateMoveActionBackgrounds and setGFEntityCountBasedActive share the leftDisabled and
 * rightDisabled flags that grey out the arrows, and setVisibilityForNonDrag hides everything and
 * resets the page's drag state.
 */
package com.mirolix.entrypoint;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirolix.launcher.R;

import app.ui.TopBarAdapter;


import app.ui2.AllAppsFragment;
import app.ui2.AppDragDropHandler;
import app.ui2.AppDragStateHandler;
import app.ui2.AppDropHandler;
import app.ui2.ContactsFragment;
import app.ui2.DragController;
import app.ui2.DragLayerDropHandler;
import app.ui2.DragTarget;
import app.ui2.DragTopBarListener;
import app.ui2.FolderEntityListener;
import app.ui2.HomeScreenFragment;

import app.browser.BaseSuggestionPage;
import app.browser.LauncherEntity;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.browser.RecyclerScrollHelper;

import app.types.EntityTypes;

import app.data.ColumnValues.PageType;

public class DelaAppDragLayer extends RelativeLayout {
    /**
     * Fully qualified class name, usable as a log tag.
     */
    public static final String TAG = DelaAppDragLayer.class.getName();

    /**
     * Compared with the item count of the current strip's adapter in setGFEntityCountBasedActive;
     * once it reaches or passes that count, both move arrows are disabled. It starts at 0.
     */
    public int activeCount;

    /**
     * The hosting Context cast to DragController; it is passed to every drag handler and adapter
     * drop handler created in this class.
     */
    public DragController dragListener;

    public View contentView;
    public TextView appInfoText;
    public TextView addToFavoritesText;
    public TextView uninstallText;
    /**
     * Left and right move arrows; their drag listeners are the objects held in leftDropTarget and
     * rightDropTarget, and their backgrounds follow leftDisabled and rightDisabled.
     */
    public ImageView moveLeftIcon;
    public ImageView moveRightIcon;
    /**
     * Holds the drag actions; setActionCntrVisibility lets callers show or hide it on its own.
     */
    public RelativeLayout actionContainer;

    /**
     * folderList shows app folders for the AllApps page and groupList shows contact groups for the
     * Contacts page; a drag makes at most one of them visible.
     */
    public RecyclerView folderList, groupList;

    /**
     * Hint shown above the strip while an app or contact is dragged on AllApps or Contacts; hidden
     * on Home.
     */
    public TextView moveTitleText;

    /**
     * Declared as RecyclerScrollHelper but holding DragTopBarListener instances;
     * setScrollActionState attaches each one to the active strip's adapter, list and layout
     * manager.
     */
    public RecyclerScrollHelper leftDropTarget, rightDropTarget;

    public LinearLayoutManager folderLayoutManager, groupLayoutManager;

    /**
     * Stay null until the first setScrollActionState call builds them, and are reused afterwards;
     * setGFEntityCountBasedActive treats a null adapter as zero items.
     */
    public TopBarAdapter folderAdapter, groupAdapter;

    /**
     * True gives the matching arrow the inactive style. setScrollActionState resets both flags,
     * setGFEntityCountBasedActive recomputes them from counts, and updateMoveActionBackgrounds can
     * force them on.
     */
    public boolean leftDisabled;
    public boolean rightDisabled;


    /**
     * Two-argument constructor used when the layer is inflated from XML; the context must
     * implement DragController.
     */
    public DelaAppDragLayer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        HomeScreenManager managerInstance = HomeScreenManager.instance;

        // A failed cast is rethrown as ClassCastException with a message built from the context,
        // so a host of the wrong type fails while the layer is being built.
        try {
            dragListener = (DragController) context;
        }
        catch (Exception e) {
            throw new ClassCastException(context.toString() + "must implement IAppDragListener");
        }

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        // Passing this as the root attaches the inflated views to the layer and returns the layer
        // itself, so contentView is this view and hiding it hides the whole overlay.
        contentView = layoutInflater.inflate(R.layout.fragment_dela_app_drag_layer, this);

        // The lookups search this layer, which now contains the inflated children.
        appInfoText = findViewById(R.id.dela_app_drag_layer_appinfo_textview);
        addToFavoritesText = findViewById(R.id.dela_app_drag_layer_add_to_favorites_textview);
        uninstallText = findViewById(R.id.dela_app_drag_layer_uninstall_textview);
        moveLeftIcon = findViewById(R.id.dela_app_drag_top_bar_action_move_left);
        moveRightIcon = findViewById(R.id.dela_app_drag_top_bar_action_move_right);
        actionContainer = findViewById(R.id.dela_app_drag_top_bar_action_container);

        folderList = findViewById(R.id.delamain_app_drag_top_bar_folder_list);
        groupList = findViewById(R.id.delamain_app_drag_top_bar_group_list);

        moveTitleText = findViewById(R.id.delamain_app_drag_top_bar_move_title_text);

        // Each text target gets its own handler: uninstall uses DragLayerDropHandler, favorites
        // uses AppDragStateHandler and app info uses AppDragDropHandler. All three share this
        // layer and the drag controller.
        AppDragDropHandler appDropHandler = new AppDragDropHandler(this, dragListener);
        AppDragStateHandler appDragStateHandler = new AppDragStateHandler(this, dragListener);
        DragLayerDropHandler appDragDropHandler = new DragLayerDropHandler(this, dragListener);

        uninstallText.setOnDragListener(appDragDropHandler);
        addToFavoritesText.setOnDragListener(appDragStateHandler);
        appInfoText.setOnDragListener(appDropHandler);

        // The boolean is true for the left arrow's listener and false for the right arrow's.
        leftDropTarget = new DragTopBarListener(this, dragListener, true);
        rightDropTarget = new DragTopBarListener(this, dragListener, false);

        moveLeftIcon.setOnDragListener(leftDropTarget);
        moveRightIcon.setOnDragListener(rightDropTarget);

        // Both strips lay out horizontally in normal, non-reversed order.
        folderLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        folderList.setLayoutManager(folderLayoutManager);

        groupLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        groupList.setLayoutManager(groupLayoutManager);

        // Building the adapters is deferred to setScrollActionState.
        folderAdapter = null;
        groupAdapter = null;

        leftDisabled = false;
        rightDisabled = false;

        // The layer starts hidden. setVisibilityForNonDrag with null only hides the views again
        // and skips the page reset, because no page is given.
        hideAllViews();
        setVisibilityForNonDrag(null);
    }

    /**
     * Prepares the move strip for a page. It clears both disabled flags and builds each adapter if
     * it is missing. It then attaches both arrow listeners to the strip for that page and
     * recomputes the flags from counts. Pages other than Contacts and AllApps only get the reset
     * flags and the adapters.
     */
    private void setScrollActionState(PageType pageType) {
        DelaMain activity = HomeScreenManager.activity;

        rightDisabled = false;
        leftDisabled = false;

        // Built once: a new AppDropHandler and the adapter over HomeScreenManager.appFolders are
        // linked both ways, and then reload is called.
        if (folderAdapter == null) {
            BaseSuggestionPage folderDropHandler = new AppDropHandler(this, dragListener);
            FolderEntityListener folderEntities = HomeScreenManager.appFolders;

            folderAdapter = new TopBarAdapter(activity, folderEntities, true, folderDropHandler);
            folderList.setAdapter(folderAdapter);

            folderDropHandler.listAdapter = folderAdapter;
            folderAdapter.reload();

        }

        // Same construction for contact groups, backed by HomeScreenManager.contactFolders.
        if (groupAdapter == null) {
            BaseSuggestionPage groupDropHandler = new AppDropHandler(this, dragListener);
            FolderEntityListener groupEntities = HomeScreenManager.contactFolders;

            groupAdapter = new TopBarAdapter(activity, groupEntities, true, groupDropHandler);
            groupList.setAdapter(groupAdapter);

            groupDropHandler.listAdapter = groupAdapter;
            groupAdapter.reload();

        }

        // Both arrow listeners are attached to the same strip. bringToFront raises that strip
        // above the other one in this RelativeLayout.
        switch(pageType) {
            case Contacts:
                leftDropTarget.attach(groupAdapter, groupList, groupLayoutManager);
                rightDropTarget.attach(groupAdapter, groupList, groupLayoutManager);

                if(groupAdapter!=null)
                    setGFEntityCountBasedActive(pageType);

                groupList.bringToFront();
                break;
            case AllApps:
                leftDropTarget.attach(folderAdapter, folderList, folderLayoutManager);
                rightDropTarget.attach(folderAdapter, folderList, folderLayoutManager);

                if(folderAdapter!=null)
                    setGFEntityCountBasedActive(pageType);

                folderList.bringToFront();
                break;
            default:
                break;
        }
    }

    /**
     * Maps the dragged entity's type to a page and refreshes the arrow backgrounds for it without
     * forcing the left arrow off. A null target, a null item, or a type that is neither
     * application nor contact leaves everything unchanged.
     */
    private void setScrollViewByAppDragObject(DragTarget appDragObject) {
        if(appDragObject != null) {
            LauncherEntity appDragEntity = appDragObject.item;

            if(appDragEntity != null) {

                int entityType = appDragEntity.type;
                PageType pageType;

                // index 1 is an application, index 2 a contact
                switch(EntityTypes.ordinal(entityType)) {

                    case 2:
                        pageType = PageType.Contacts;
                        break;
                    case 1:
                        pageType = PageType.AllApps;
                        break;
                    default:
                        return;
                }

                updateMoveActionBackgrounds(pageType,false);
            }
        }
    }
    
    /**
     * Returns the activity's isRtl flag, or false when HomeScreenManager has no activity. When
     * true, callers mirror arrow images, icon sides and curved backgrounds.
     */
    public final boolean isAppDragEnabled() {
        DelaMain activity = HomeScreenManager.activity;
        return activity != null ? activity.isRtl : false;
    }

    /**
     * First derives both flags from counts, then forces the left arrow off when its listener is
     * finished, is not past its threshold, or forceStart is true. The right arrow is forced off on
     * the same two listener checks. After the count step the flags are only ever set to true, and
     * for Home the count step keeps the earlier values. Example: activeCount 0 with three folders
     * gives both flags false; forceStart true then greys out the left arrow only.
     */
    public final void updateMoveActionBackgrounds(PageType pageType, boolean forceStart) {
        Activity activity = HomeScreenManager.activity;

        setGFEntityCountBasedActive(pageType);

        if (leftDropTarget.finished || !leftDropTarget.isPastThreshold() || forceStart) {
            leftDisabled = true;
        }

        if (rightDropTarget.finished || !rightDropTarget.isPastThreshold()) {
            rightDisabled = true;
        }

        Drawable drawable;

        if (leftDisabled) {
            // From API 23, ContextCompat resolves the drawable with the activity's theme; older
            // versions use ResourcesCompat with no theme. The same branch recurs throughout this
            // class.
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                drawable = ContextCompat.getDrawable(activity, R.drawable.dela_move_action_top_bar_inactive_style);
            }
            else {
                drawable = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.dela_move_action_top_bar_inactive_style, null);
            }

            moveLeftIcon.setBackground(drawable);
        }
        else {
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                drawable = ContextCompat.getDrawable(activity, R.drawable.dela_move_action_top_bar_app_drag_active_style);
            }
            else {
                drawable = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.dela_move_action_top_bar_app_drag_active_style, null);
            }

            moveLeftIcon.setBackground(drawable);
        }

        if (rightDisabled) {
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                drawable = ContextCompat.getDrawable(activity, R.drawable.dela_move_action_top_bar_inactive_style);
            }
            else {
                drawable = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.dela_move_action_top_bar_inactive_style, null);
            }

            moveRightIcon.setBackground(drawable);
        }
        else {
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                drawable = ContextCompat.getDrawable(activity, R.drawable.dela_move_action_top_bar_app_drag_active_style);
            }
            else {
                drawable = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.dela_move_action_top_bar_app_drag_active_style, null);
            }

            moveRightIcon.setBackground(drawable);
        }
    }

    /**
     * Sets up the overlay for the entity being dragged. It reads the current page, prepares the
     * move strip, then shows or hides the action targets: type 5 entities hide nearly everything,
     * while others show the targets and, on AllApps or Contacts, the matching strip. Last, it sets
     * labels, icons and backgrounds for the info and uninstall targets by entity kind and pinned
     * origin. appDragEntity must be non-null because its item is read at once. A null item or a
     * missing activity leaves the layer untouched.
     */
    public void onAppDragObject(DragTarget appDragEntity) {
        // Home is the fallback when there is no pager.
        PageType currentPageType = PageType.Home;

        DelaMain activity = HomeScreenManager.activity;
        DelaPages viewPager = activity != null ? activity.pages : null;

        LauncherEntity appEntry = appDragEntity.item;
        // Used for the label styling below; appDragEnabled reads the same flag for the arrow
        // images.
        boolean isAppDragEnabled = isAppDragEnabled();

        // entities of type 5 get no drag actions
        boolean disableDrag = appEntry != null && appEntry.type == 5;

        if(appEntry != null && activity != null) {

            int entityType = appEntry.type;
            currentPageType = viewPager != null ? viewPager.getCurrentItem() : PageType.Home;

            // The pager's own drag-layer view, shown or hidden together with this one; it may be
            // null.
            View appDragObject = viewPager != null ? viewPager.getAppDragLayer() : null;

            boolean appDragEnabled = isAppDragEnabled();

            HomeScreenManager manager = HomeScreenManager.getInstance();

            // When true, the Home case hides all views and the label update below is skipped on
            // Home.
            boolean hideHomeButtons = HomeUtils.isSearchBoxHidden(activity);

            boolean shouldDisableDrag = appEntry.type == 5;

            // Must run before the page cases because it creates the adapters that the AllApps and
            // Contacts cases reload.
            setScrollActionState(currentPageType);

            // For type 5 entities the actions and the whole content view are hidden, so the layer
            // shows nothing.
            if (shouldDisableDrag) {
                if (appDragObject != null) {
                    appDragObject.setVisibility(View.INVISIBLE);
                }

                addToFavoritesText.setVisibility(View.INVISIBLE);
                appInfoText.setVisibility(View.INVISIBLE);

                actionContainer.setVisibility(View.INVISIBLE);
                contentView.setVisibility(View.INVISIBLE);
            }
            else {
                contentView.setVisibility(View.VISIBLE);

                if (appDragObject != null) {
                    appDragObject.setVisibility(View.VISIBLE);
                }

                addToFavoritesText.setVisibility(View.VISIBLE);
                appInfoText.setVisibility(View.VISIBLE);
                actionContainer.setVisibility(View.VISIBLE);

                // Raises the layer and the pager's drag layer above their siblings.
                contentView.bringToFront();

                if (appDragObject != null) {
                    appDragObject.bringToFront();
                }

                // Because forceStart is true, the left arrow always starts in the inactive style
                // when a drag begins.
                updateMoveActionBackgrounds(currentPageType, true);
            }

            if (activity != null) {

                // The page cases also run for type 5 entities, where they only hide the arrows and
                // strips.
                switch (currentPageType) {

                    case AllApps:
                        AllAppsFragment allAppsPage = activity.getAllAppsPage();

                        if (shouldDisableDrag) {
                            moveLeftIcon.setVisibility(View.INVISIBLE);
                            moveRightIcon.setVisibility(View.INVISIBLE);

                            groupList.setVisibility(View.INVISIBLE);
                            folderList.setVisibility(View.INVISIBLE);
                        }
                        else {
                            // In right-to-left mode the images swap, so the left view shows the
                            // right-pointing arrow.
                            if (appDragEnabled) {
                                moveLeftIcon.setImageResource(R.drawable.ic_dela_top_bar_move_action_right);
                                moveRightIcon.setImageResource(R.drawable.ic_dela_top_bar_move_action_left);
                            }
                            else {
                                moveLeftIcon.setImageResource(R.drawable.ic_dela_top_bar_move_action_left);
                                moveRightIcon.setImageResource(R.drawable.ic_dela_top_bar_move_action_right);
                            }

                            moveLeftIcon.setVisibility(View.VISIBLE);
                            moveRightIcon.setVisibility(View.VISIBLE);

                            // Rebuilds the folder entities from the current count. The group strip
                            // is hidden, and the folder strip is scrolled to its first item and
                            // reloaded before it is shown.
                            manager.buildAllAppsFolder(false, HomeScreenManager.appFolders.getCount());

                            groupList.setVisibility(View.INVISIBLE);
                            folderList.scrollToPosition(0);
                            folderAdapter.reload();

                            folderList.setVisibility(View.VISIBLE);

                            folderList.bringToFront();

                            String appDragText = activity.getResources().getString(R.string.delamain_app_drag_add_apps_to_folder_text);

                            moveTitleText.setVisibility(View.VISIBLE);
                            moveTitleText.setText(appDragText);
                        }

                        // The all-apps page controller is hidden for the whole drag, whether or
                        // not the entity is type 5.
                        if(allAppsPage.pageController != null)
                            allAppsPage.pageController.setShown(false);
                        break;
                    case Contacts:
                        ContactsFragment contactsPage = activity.getContactsPage();

                        // Unlike the AllApps case, the arrow images are set before the type 5
                        // check, so they change even when the arrows stay hidden.
                        if (appDragEnabled) {
                            moveLeftIcon.setImageResource(R.drawable.ic_dela_top_bar_move_action_right);
                            moveRightIcon.setImageResource(R.drawable.ic_dela_top_bar_move_action_left);
                        }
                        else {
                            moveLeftIcon.setImageResource(R.drawable.ic_dela_top_bar_move_action_left);
                            moveRightIcon.setImageResource(R.drawable.ic_dela_top_bar_move_action_right);
                        }

                        if (shouldDisableDrag) {
                            moveLeftIcon.setVisibility(View.INVISIBLE);
                            moveRightIcon.setVisibility(View.INVISIBLE);

                            groupList.setVisibility(View.INVISIBLE);
                            folderList.setVisibility(View.INVISIBLE);
                        }
                        else {
                            moveLeftIcon.setVisibility(View.VISIBLE);
                            moveRightIcon.setVisibility(View.VISIBLE);

                            // Rebuilds contact groups from the current count and reloads the
                            // adapter before the group strip is shown at its first item.
                            manager.buildContactsFolder(false, HomeScreenManager.contactFolders.getCount());
                            groupAdapter.reload();

                            folderList.setVisibility(View.INVISIBLE);
                            groupList.setVisibility(View.VISIBLE);
                            groupList.scrollToPosition(0);

                            groupList.bringToFront();

                            String appDragText = activity.getResources().getString(R.string.delamain_app_drag_add_contacts_to_group_text);

                            moveTitleText.setVisibility(View.VISIBLE);
                            moveTitleText.setText(appDragText);
                        }

                        break;
                    // On Home no strip or title is shown. The action targets keep the state set
                    // above unless the search box is hidden, in which case everything is hidden.
                    case Home:
                        moveTitleText.setVisibility(View.INVISIBLE);

                        if (hideHomeButtons)
                            hideAllViews();

                        break;
                }
            }

            // Labels and target styling apply only to entities that are not type 5; for type 5 the
            // three text targets are hidden in the else branch.
            if (!disableDrag) {
                // isEnabled false offers adding to favorites; true offers removal.
                int body = !appEntry.isEnabled() ? R.string.delamain_app_drag_add_to_favorites : R.string.delamain_app_drag_remove_from_favorites;

                String addToFavoritesText = activity.getResources().getString(body);

                String appInfoText = null;
                String uninstallText = null;

                // The app info background is curved on the right in right-to-left mode and on the
                // left otherwise.
                if(isAppDragEnabled) {
                    if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        this.appInfoText.setBackground(ContextCompat.getDrawable(activity, R.drawable.dela_right_curved_box_style_app_drag_active));
                    }
                    else {
                        this.appInfoText.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.dela_right_curved_box_style_app_drag_active, null));
                    }
                }
                else {
                    if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        this.appInfoText.setBackground(ContextCompat.getDrawable(activity, R.drawable.dela_left_curved_box_style_app_drag_active));
                    }
                    else {
                        this.appInfoText.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.dela_left_curved_box_style_app_drag_active, null));
                    }
                }

                // index 1 is an application, index 2 a contact; origin 2 marks a pinned entity
                switch(EntityTypes.ordinal(entityType)) {

                    case 1:
                        // Pinned apps get an unpin label and icon instead of uninstall.
                        boolean shouldDisablePinnedApps = appDragEntity.index == 2;

                        appInfoText = activity.getResources().getString(R.string.delamain_app_drag_app_more_info);

                        // The pinned path does not change the uninstall target's background, so it
                        // keeps whatever the previous drag set.
                        if(shouldDisablePinnedApps) {
                            uninstallText = activity.getResources().getString(R.string.delamain_app_drag_remove_pinned_app);

                            if(isAppDragEnabled) {
                                // The icon goes in the left slot in right-to-left mode and in the
                                // right slot otherwise; every icon below follows this rule.
                                this.uninstallText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dela_unpin_entity_icon, 0, 0, 0);
                            }
                            else {
                                this.uninstallText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_dela_unpin_entity_icon, 0);
                            }
                        }
                        else {
                            uninstallText = activity.getResources().getString(R.string.delamain_app_drag_uninstall_app);

                            if(isAppDragEnabled) {
                                this.uninstallText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delete_white_color, 0, 0, 0);
                            }
                            else {
                                this.uninstallText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_delete_white_color, 0);
                            }

                            // Apps for which isUserApp is false get the inactive uninstall
                            // background. User apps get the active one, curved on the left in
                            // right-to-left mode and on the right otherwise.
                            if(!appEntry.isUserApp()) {
                                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (isAppDragEnabled) {
                                        this.uninstallText.setBackground(ContextCompat.getDrawable(activity, R.drawable.dela_left_curved_box_inactive_style));
                                    } else {
                                        this.uninstallText.setBackground(ContextCompat.getDrawable(activity, R.drawable.dela_right_curved_box_inactive_style));
                                    }
                                } else {

                                    if (isAppDragEnabled) {
                                        this.uninstallText.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.dela_left_curved_box_inactive_style, null));
                                    } else {
                                        this.uninstallText.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.dela_right_curved_box_inactive_style, null));
                                    }
                                }
                            }
                            else {
                                if (this.uninstallText != null) {
                                    if (isAppDragEnabled) {
                                        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            this.uninstallText.setBackground(ContextCompat.getDrawable(activity, R.drawable.dela_left_curved_box_style_app_drag_active));
                                        } else {
                                            this.uninstallText.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.dela_left_curved_box_style_app_drag_active, null));
                                        }
                                    } else {
                                        if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                            this.uninstallText.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.dela_right_curved_box_style_app_drag_active, null));
                                        }
                                        else {
                                            this.uninstallText.setBackground(ContextCompat.getDrawable(activity, R.drawable.dela_right_curved_box_style_app_drag_active));
                                        }
                                    }
                                }
                            }
                        }

                        break;
                    case 2:
                        // For contacts the info label is the same either way; origin 2 switches
                        // the uninstall label and icon to unpin.
                        if (appDragEntity.index == 2) {
                            appInfoText = activity.getResources().getString(R.string.delamain_app_drag_contact_more_info);
                            uninstallText = activity.getResources().getString(R.string.delamain_app_drag_remove_pinned_contact);

                            if(isAppDragEnabled) {
                                this.uninstallText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dela_unpin_entity_icon, 0, 0, 0);
                            }
                            else {
                                this.uninstallText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_dela_unpin_entity_icon, 0);
                            }
                        } else {
                            appInfoText = activity.getResources().getString(R.string.delamain_app_drag_contact_more_info);
                            uninstallText = activity.getResources().getString(R.string.delamain_app_drag_remove_contact);

                            if(isAppDragEnabled) {
                                this.uninstallText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delete_white_color, 0, 0, 0);
                            }
                            else {
                                this.uninstallText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_delete_white_color, 0);
                            }
                        }

                        // Unlike apps, every contact, pinned or not, gets the active uninstall
                        // background.
                        if (this.uninstallText != null) {
                            if (isAppDragEnabled) {
                                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    this.uninstallText.setBackground(ContextCompat.getDrawable(activity, R.drawable.dela_left_curved_box_style_app_drag_active));
                                }
                                else {
                                    this.uninstallText.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.dela_left_curved_box_style_app_drag_active, null));
                                }
                            }
                            else {
                                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    this.uninstallText.setBackground(ContextCompat.getDrawable(activity, R.drawable.dela_right_curved_box_style_app_drag_active));
                                }
                                else {
                                    this.uninstallText.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.dela_right_curved_box_style_app_drag_active, null));
                                }
                            }
                        }

                        break;
                }

                // Labels are applied and the targets shown unless the search box is hidden on
                // Home. For entity kinds other than application or contact, the info and uninstall
                // labels are set to null, which TextView shows as empty.
                if (!HomeUtils.isSearchBoxHidden(activity) || currentPageType != PageType.Home) {
                    this.appInfoText.setText(appInfoText);
                    this.addToFavoritesText.setText(addToFavoritesText);
                    this.uninstallText.setText(uninstallText);

                    this.appInfoText.setVisibility(View.VISIBLE);
                    this.addToFavoritesText.setVisibility(View.VISIBLE);
                    this.uninstallText.setVisibility(View.VISIBLE);

                    setVisibility(View.VISIBLE);
                }
            }
            else {
                appInfoText.setVisibility(View.INVISIBLE);
                addToFavoritesText.setVisibility(View.INVISIBLE);
                uninstallText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Ends a drag: hides every action view, then asks the fragment for the given page to reset its
     * drag or move state. A null page only hides the views. A non-null page needs
     * HomeScreenManager.activity to be set, because it is read without a check.
     */
    public void setVisibilityForNonDrag(PageType pageType)
    {
        DelaMain activity = HomeScreenManager.activity;

        hideAllViews();

        if (pageType != null) {
            switch (pageType) {

                case Home:
                    HomeScreenFragment homePage = activity.getHomeScreen();

                    if(homePage != null)
                        homePage.resetDragState();
                    break;
                case Contacts:
                    ContactsFragment contactPage = activity.getContactsPage();

                    if(contactPage != null)
                        contactPage.resetMoveState();
                    break;
                case AllApps:
                    AllAppsFragment allAppsPage = activity.getAllAppsPage();

                    if(allAppsPage != null)
                        allAppsPage.resetDragState();
                    break;
            }
        }
    }

    /**
     * Static entry point that lets other classes run the private page-based arrow refresh for a
     * drag target; appDragLayer must be non-null.
     */
    public static void handleAppDragObject(DelaAppDragLayer appDragLayer, DragTarget appDragEntity) {
        appDragLayer.setScrollViewByAppDragObject(appDragEntity);
    }

    /**
     * Disables both arrows when activeCount has reached the strip's item count, and enables both
     * otherwise. Example: activeCount 0 with a folder adapter of 4 items fails 0 >= 4, so both
     * arrows are enabled; with no adapter yet the count is 0 and both are disabled. Other pages
     * leave the flags unchanged.
     */
    private void setGFEntityCountBasedActive(PageType pageType) {
        switch (pageType) {
            case Contacts:
                int contactsTotalCount = groupAdapter != null ? groupAdapter.getItemCount() : 0;

                if(activeCount >= contactsTotalCount) {
                    leftDisabled = true;
                    rightDisabled = true;

                    return;
                }
                else {
                    leftDisabled = false;
                    rightDisabled = false;
                }

                break;
            case AllApps:
                int foldersTotalCount = folderAdapter != null ? folderAdapter.getItemCount() : 0;

                if(activeCount >= foldersTotalCount) {
                    leftDisabled = true;
                    rightDisabled = true;

                    return;
                }
                else {
                    leftDisabled = false;
                    rightDisabled = false;
                }

                break;
            default:
                return;
        }
    }

    /**
     * Uses INVISIBLE, so the views keep their layout space. Hiding contentView hides the layer
     * too; moveTitleText is not touched.
     */
    public final void hideAllViews() {
        actionContainer.setVisibility(View.INVISIBLE);
        contentView.setVisibility(View.INVISIBLE);
        uninstallText.setVisibility(View.INVISIBLE);
        addToFavoritesText.setVisibility(View.INVISIBLE);
        appInfoText.setVisibility(View.INVISIBLE);
        moveLeftIcon.setVisibility(View.INVISIBLE);
        moveRightIcon.setVisibility(View.INVISIBLE);
        folderList.setVisibility(View.INVISIBLE);
        groupList.setVisibility(View.INVISIBLE);
    }

    /**
     * Affects only the action container; INVISIBLE keeps its space in the layout.
     */
    public void setActionCntrVisibility (boolean shouldShow) {
        actionContainer.setVisibility(shouldShow ? View.VISIBLE : View.INVISIBLE);
    }
}
