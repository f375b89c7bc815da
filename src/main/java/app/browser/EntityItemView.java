package app.browser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.data.ColumnValues;
import app.types.EntityTypes;
import app.ui2.AllAppsFragment;
import app.ui2.AppPrefs;
import app.ui2.ContactsFragment;
import app.ui2.FolderEntityListener;
import app.ui2.HomeScreenFragment;
import app.ui2.LabelledEntry;
import app.util2.Analytics;
import app.util2.IconPack;
import app.util2.ImageUtils;
import app.util2.LetterIconDrawable;
import app.util2.ViewUtils;

/**
 * Wraps one entity cell (icon, label, badge, selection outline) and sizes it from the launcher
 * settings. The same wrapper is rebound to different entries through bind(), so per-entry state
 * such as touch handling is rebuilt there.
 */
public class EntityItemView {
    // widget UI items
    public final RelativeLayout container;
    public final ImageView iconView;
    public final TextView nameView;
    public final ImageView badgeView;

    public final ImageView outlineView;

    // item context
    public final Context context;

    // our location on the layout
    public final ColumnValues.PageType location;
    public final int position;
    public int state;

    public boolean selected;

    // touch recognition support
    public Runnable pressRunnable;
    public Handler handler;
    public boolean pressHandled;
    public float touchX;
    public final boolean loadIcons;
    public final IconPack iconLoader;

    // configuration
    public final boolean adaptive;
    public final int defaultSize;
    public final boolean useLayoutWidth;
    public final boolean forceIcon;
    public final boolean touchDisabled;
    public final boolean gridLayout;
    public final int iconMode;
    public final int iconSize;

    /**
     * Creates a new {@link EntityItemView} for the given {@link View} and its sub-views.
     * Also configures the rendering and position of the current {@link EntityItemView} based on
     * the parameters provided and the layout configuration selected by the user.
     *
     * @param parentView     Parent {@link View} which contains this representation of an app entry
     * @param dragListener   object that listens for drag events on the given {@link View}
     * @param adaptiveLayout true if the layout of this view should adapt itself to user
     *                       configuration, false if the renders should simply ignore whatever is
     *                       configured and the view just has to load provided parameters.
     */
    public EntityItemView(
            View parentView,
            ColumnValues.PageType location,
            EntityDragListener dragListener,
            int position,
            Context context,
            boolean adaptiveLayout,
            boolean useLayoutWidth,
            int defaultSize,
            boolean forceIcon,
            int iconMode,
            boolean touchDisabled,
            boolean gridLayout,
            int iconSize,
            boolean loadIcons,
            IconPack iconLoader) {

        this.location = location;
        this.context = context;
        this.position = position;
        this.state = 0;
        this.adaptive = adaptiveLayout;
        this.selected = false;
        this.useLayoutWidth = useLayoutWidth;
        this.defaultSize = defaultSize;
        this.forceIcon = forceIcon;
        this.iconMode = iconMode;
        this.touchDisabled = touchDisabled;
        this.gridLayout = gridLayout;
        this.iconSize = iconSize;
        this.loadIcons = loadIcons;
        this.iconLoader = iconLoader;

        container = (RelativeLayout) parentView
                .findViewById(R.id.item_dela_launcher_single_entity_layout);
        iconView = (ImageView) parentView.findViewById(R.id.dela_entity_image);
        nameView = (TextView) parentView.findViewById(R.id.dela_launcher_entity_name);
        badgeView = (ImageView) parentView.findViewById(R.id.dela_entity_notification);

        outlineView = (ImageView) parentView.findViewById(R.id.dela_launcher_entity_image_outline);

        // listen for drag events on the root view
        parentView.setOnDragListener(dragListener);

        // handle layout being adaptive
        if (adaptiveLayout) {
            // get an instance of our main activity and layout params
            DelaMain activity = HomeScreenManager.activity;
            AppPrefs settings = null;
            if (activity != null) {
                settings = activity.getLauncherSettings();
            }
            // Without an activity or settings the views keep the sizes from the inflated layout;
            // no adaptive sizing is applied.
            if (activity == null || settings == null) {
                return;
            }

            // The column count sets the cell size. It comes from the user setting for this page
            // when useLayoutWidth is set, otherwise from the fixed defaultSize the caller passes
            // in.
            int cols = useLayoutWidth ? HomeUtils.getColumnCountSetting(location) : defaultSize;
            int textGap = activity.getResources()
                    .getDimensionPixelOffset(R.dimen.dela_launcher_entity_item_min_text_gap);
            int textHeight =
                    activity.getResources().getDimensionPixelSize(
                            R.dimen.dela_launcher_entity_item_entity_name_text_height);
            int textMinHeight =
                    activity.getResources().getDimensionPixelOffset(
                            R.dimen.dela_launcher_entity_item_min_text_height);

            // The minimum text height is converted to dp here, and the icon size calculation
            // below uses both the raw and the converted values.
            int minTextHeightDp = ViewUtils.pxToDp(textMinHeight, activity);

            ViewGroup.LayoutParams containerParams = container.getLayoutParams();
            ViewGroup.LayoutParams outlineParams = outlineView.getLayoutParams();
            ViewGroup.LayoutParams textParams = nameView.getLayoutParams();
            ViewGroup.LayoutParams notificationParams = badgeView.getLayoutParams();
            ViewGroup.LayoutParams iconParams = iconView.getLayoutParams();

            // get dimension unit for current configuration
            int screenUnit = HomeUtils.getScreenUnit(activity, cols);
            // screenUnit is the square cell edge used for the container and the outline. Its
            // dp form is used only for the text and badge size thresholds below.
            int screenUnitDp = ViewUtils.pxToDp(screenUnit, activity);

            // calculate imageView params
            int itemImageSize =
                    gridLayout ? HomeUtils.computeIconSize(activity, this.iconSize,
                            screenUnit, screenUnitDp, minTextHeightDp) : HomeUtils
                            .getIconSizePx(activity, location, settings, screenUnit, screenUnitDp,
                                    minTextHeightDp);

            // The container and the outline are both forced to a square of one screenUnit, so the
            // outline always covers the whole cell.
            containerParams.height = screenUnit;
            containerParams.width = screenUnit;
            container.setLayoutParams(containerParams);

            outlineParams.height = screenUnit;
            outlineParams.width = screenUnit;
            outlineView.setLayoutParams(outlineParams);

            iconParams.height = itemImageSize;
            iconParams.width = itemImageSize;
            iconView.setLayoutParams(iconParams);

            // set text size according to screen unit
            int badgeSize;
            // Text and badge sizes step down in four tiers by cell size. For example, a
            // screenUnitDp of 50 is above 36 and at most 56, so it gets the "smallest" text and
            // badge sizes. Each boundary value belongs to the lower tier.
            if (screenUnitDp <= 36) {
                nameView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        activity.getResources().getDimension(
                                R.dimen.dela_launcher_entity_item_text_size_micro));
                badgeSize =
                        activity.getResources().getDimensionPixelSize(
                                R.dimen.dela_entity_badge_size_micro);
            } else if (screenUnitDp <= 56) {
                nameView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        activity.getResources().getDimension(
                                R.dimen.dela_launcher_entity_item_text_size_smallest));
                badgeSize =
                        activity.getResources().getDimensionPixelSize(
                                R.dimen.dela_entity_badge_size_smallest);
            } else if (screenUnitDp <= 80) {
                nameView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        activity.getResources().getDimension(
                                R.dimen.dela_launcher_entity_item_text_size_smaller));
                badgeSize =
                        activity.getResources().getDimensionPixelSize(
                                R.dimen.dela_entity_badge_size_small);
            } else {
                nameView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        activity.getResources().getDimension(
                                R.dimen.dela_launcher_entity_item_text_size));
                badgeSize =
                        activity.getResources().getDimensionPixelSize(R.dimen.dela_entity_badge_size);
            }

            // calculate the maximum height of view available
            if (textHeight < (screenUnit - itemImageSize - textGap) && textHeight > textMinHeight) {
                // The label height is applied only if it fits in the space left under the icon and
                // is above the minimum. For example, with screenUnit 120, an icon of 80 and a gap
                // of 8, textHeight must be under 32 and above textMinHeight. Otherwise the
                // layout's own label height stays.
                textParams.height = textHeight;
                nameView.setLayoutParams(textParams);
            }

            // set notification view size
            notificationParams.width = badgeSize;
            notificationParams.height = badgeSize;
        }
    }

    /**
     * Hides overlays and this cell's outline. When hasReset is true, the view stored as the dock
     * layout's tag also loses its outline. That reads the dock from the activity, so it relies on
     * the activity being present.
     */
    public void clearSelection(boolean hasReset) {
        final DelaMain act = HomeScreenManager.activity;
        RelativeLayout dock = null;

        if (act != null) {
            dock = act.entityTouchContainer;
            act.dismissOpenPanel();
        }

        // hide outline
        setOutlineVisible(false);

        // hide last selected
        if (hasReset) {
            EntityItemView currentDockView = (EntityItemView) dock.getTag();
            if (currentDockView != null) {
                currentDockView.setOutlineVisible(false);
            }
        }
    }

    public void setSelectedBorder(boolean isSelected) {
        final DelaMain act = HomeScreenManager.activity;
        if (act != null) {
            if (isSelected) {
                // Below API 23 the drawable is resolved through ResourcesCompat with no theme.
                // From API 23 on it is resolved through ContextCompat with the activity context.
                if (Build.VERSION.SDK_INT < 23) {
                    container.setBackground(ResourcesCompat.getDrawable(act.getResources(),
                            R.drawable.dela_entity_icon_selected_border_style, null));
                } else {
                    container.setBackground(
                            ContextCompat.getDrawable(act,
                                    R.drawable.dela_entity_icon_selected_border_style));
                }
            } else {
                if (Build.VERSION.SDK_INT < 23) {
                    container.setBackground(ResourcesCompat.getDrawable(act.getResources(),
                            R.drawable.dela_entity_icon_border_style, null));
                } else {
                    container.setBackground(
                            ContextCompat.getDrawable(act, R.drawable.dela_entity_icon_border_style));
                }
            }
        }
    }

    /**
     * Configures this {@link View} wrapper to display the {@link LauncherEntity}
     * given as a parameter.
     *
     * @param entryEntity    the entity to be represented by the current {@link View} wrapper.
     * @param fragmentEntity full wrapper entity if required as any.
     */
    public void bind(
            LauncherEntity entryEntity,
            FolderEntityListener fragmentEntity,
            final int position) {
        // Binding a null entry clears the cell but still installs a touch listener, so empty slots
        // keep reacting to touch.
        ImageView srcView = iconView;
        final DelaMain act = HomeScreenManager.activity;
        if (entryEntity != null) {
            Drawable iconDrawable = null;

            // load drawable from the entity or the icon pack
            boolean useGenerator = true;
            // With forceIcon or a grid layout the entity's own icon is always used and the
            // generated fallback is never considered.
            if (forceIcon || gridLayout) {
                iconDrawable = entryEntity.getIconFor(context, false, location);
                useGenerator = false;
            } else if (loadIcons && !TextUtils.isEmpty(entryEntity.getPackageName())) {
                // The icon pack gets the entity's own icon as its base. If there is no loader, the
                // result is null and the package icon is tried next.
                iconDrawable =
                        iconLoader != null ? iconLoader.loadIcons(context, entryEntity.getPackageName(),
                                entryEntity.getIconFor(context, false, location)) : null;

                if (iconDrawable != null) {
                    useGenerator = false;
                } else {
                    iconDrawable = entryEntity.loadBadgedIcon(context, entryEntity.getPackageName());
                    // The generated fallback is used only when both the icon pack and the package
                    // icon fail.
                    useGenerator = iconDrawable == null;
                }
            }

            // fall back to the cached or default icon
            if (useGenerator || iconDrawable == null) {
                // Pages other than the first PageType use the fallback icon. The first page
                // prefers the cached icon and shapes it in mode 2.
                if (location.ordinal() != 0) {
                    iconDrawable = entryEntity.getIcon(context, false);
                } else {
                    iconDrawable = entryEntity.icon;
                    if (iconDrawable == null) {
                        iconDrawable = entryEntity.getIcon(context, false);
                    } else {
                        // In this path iconMode 2 is rendered with shape 3.
                        if (!forceIcon && !gridLayout && iconMode == 2) {
                            iconDrawable = HomeUtils
                                    .applyIconShape(context, iconDrawable, 3);
                        }
                    }
                }

                // Modes 0 and 2 leave the icon unshaped at this point. Any other mode is shaped
                // here.
                if (iconMode != 0 && iconMode != 2) {
                    iconDrawable =
                            HomeUtils.applyIconShape(act, iconDrawable, iconMode);
                }
            }

            // Type 4 is a folder, which shows its linked entry's icon. Type 2 is a contact, drawn
            // circular. Every other type draws the resolved icon directly.
            switch (EntityTypes.ordinal(entryEntity.type)) {
                case 4:
                    // folder: draw the icon of the linked entry
                    LabelledEntry linkedEntity = entryEntity.labelledEntry;
                    if (fragmentEntity != null && linkedEntity != null) {
                        HomeUtils.isSecondaryLayout(fragmentEntity);
                        HomeUtils.setEntityIcon(context, linkedEntity, srcView);
                    }
                    break;
                case 2:
                    // contact: reload the icon for the adaptive home layout
                    if (location == ColumnValues.PageType.Home && adaptive) {
                        AppPrefs linkedSettings = act != null ? act.getLauncherSettings() : null;
                        // When the home column count equals the default and the layout width is
                        // used, the icon resolved above is kept as is.
                        if (linkedSettings == null
                                || (linkedSettings.homeColumns == 4
                                && useLayoutWidth)) {
                            // keep the icon loaded above
                        } else if (forceIcon || gridLayout) {
                            // Here the icon is loaded with true instead of false, unlike the load
                            // above.
                            iconDrawable = entryEntity.getIconFor(context, true, location);
                        } else {
                            iconDrawable = entryEntity.icon;
                            if (iconMode != 2) {
                                iconDrawable = HomeUtils.applyIconShape(act, iconDrawable, iconMode);
                            } else {
                                iconDrawable = HomeUtils
                                        .applyIconShape(context, iconDrawable, 3);
                            }
                        }
                    }
                    ImageUtils.applyDrawable(iconDrawable, srcView);
                    break;
                default:
                    // letter icons are drawn as background, everything else as image
                    if (iconDrawable instanceof LetterIconDrawable) {
                        srcView.setImageDrawable(null);
                        srcView.setBackground(iconDrawable);
                    } else {
                        srcView.setBackground(null);
                        srcView.setImageDrawable(iconDrawable);
                    }
                    break;
            }

            // apply a notification
            HomeUtils.setBadgeCount(context, badgeView, entryEntity.openCount);

            // On the second PageType the label uses the activity's dominant colour with true, and
            // elsewhere with false. With no activity it falls back to the light text colour
            // resource.
            int textColor =
                    act != null ? location.ordinal() == 1 ? act
                            .getDominantColor(true)
                            : act.getDominantColor(false) : context.getResources().getColor(
                            R.color.dela_dynamic_light_text_color);

            // add icon label
            nameView.setText(entryEntity.label);
            nameView.setTextColor(textColor);
            if (!touchDisabled) {
                // set up a drag touch listener for this entity
                DragTouchListener touchListener =
                        new DragTouchListener(this, entryEntity, fragmentEntity, position);
                container.setOnTouchListener(touchListener);

                final RelativeLayout view = container;
                // Cleared on every bind because the wrapper is reused, and a press flag left from
                // the previous entry would leak into the new one.
                pressHandled = false;

                // The no-argument Handler binds to the looper of the calling thread, so bind()
                // must run on a looper thread such as the UI thread. The drag-start task is
                // created fresh for each entry.
                handler = new Handler();
                pressRunnable = new DragStartTask(this, view, entryEntity, fragmentEntity);
            }
        } else {
            srcView.setImageDrawable(null);
            iconView.setBackground(null);
            nameView.setText(null);
            badgeView.setImageDrawable(null);
            badgeView.setBackground(null);
            // hide badge on empty
            badgeView.setVisibility(View.INVISIBLE);

            if (!touchDisabled) {
                DragTouchListener touchListener = new DragTouchListener(this, null, null, position);
                container.setOnTouchListener(touchListener);
            }
        }
    }

    /**
     * Visibility is touched only when the state actually changes. The selected flag is always
     * updated.
     */
    public void setOutlineVisible(boolean visible) {
        boolean prev = this.selected;
        this.selected = visible;
        if (visible) {
            if (!prev) {
                outlineView.setVisibility(View.VISIBLE);
            }
        } else {
            if (prev) {
                outlineView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Handles all click events relative to entities on screen.
     *
     * @param targetEntity   target view entity.
     * @param fragmentEntity parent entity listener.
     * @param position       position of the clicked entity.
     * @param view           clicked view.
     */
    public final void onClick(LauncherEntity targetEntity, FolderEntityListener fragmentEntity, int position,
            View view) {
        // Clicks on empty cells are ignored.
        if (targetEntity != null) {
            // get an instance of our app activity
            final DelaMain act = HomeScreenManager.activity;

            // switch on entity type and handle the click
            switch (EntityTypes.ordinal(targetEntity.type)) {
                case 1:
                case 3:
                    HomeScreenManager manager = HomeScreenManager.getInstance();

                    // check if the entry is still linked
                    final FirebaseAnalytics analytics = Analytics.analytics;

                    // If the entry no longer resolves to an installed item, it is hidden on the
                    // home page instead of being launched. A widget also has its neighbouring area
                    // shown.
                    if (manager.findItem(targetEntity.getPackageName(), targetEntity.getActivityName(), true,
                            targetEntity.userSerial) == null) {

                        // hide active entity and indicate dela neighbourhood
                        if (act != null
                                && location.ordinal() == 1) {
                            HomeScreenFragment hshFrag = act.getHomeScreen();
                            if (hshFrag != null) {
                                int index = targetEntity.dockIndex;
                                boolean isWidget = targetEntity.getSelectedChoice() != null;
                                hshFrag.entityGrid.hideEntity(index);
                                if (isWidget) {
                                    hshFrag.entityGrid.showNeighbourhood(index);
                                }
                            }
                        }
                    } else {
                        // Linked entries are launched through the entry found by package name,
                        // while the clicked entry is still passed along.
                        boolean handled = false;
                        // resolve linked entries by their package name
                        final LauncherEntity rEntity =
                                targetEntity.isLinked() ? HomeScreenManager
                                        .findByPackage(targetEntity.getPackageName())
                                        : targetEntity;

                        if (targetEntity.getSelectedLabel()

                                != null) {
                            // In edit mode a widget click is consumed without any action. Outside
                            // the home page, widgets fall through to a normal launch.
                            if (act.folderEditMode) {
                                handled = true;
                            } else if (location == ColumnValues.PageType.Home) {
                                handled = act.showWidget(targetEntity);
                            }
                        }

                        if (!handled) {
                            HomeUtils.focusSearchBox(context);

                            // clear selection
                            clearSelection(true);

                            boolean animated = false;
                            AllAppsFragment appsFrag = act.getAllAppsPage();
                            // Only the third PageType reacts here. If the expanded list starts
                            // collapsing, the launch is skipped, so that click does not also
                            // launch the entry.
                            switch (location.ordinal()) {
                                case 2:
                                    HomeUtils.showPreSearch(targetEntity);
                                    if (appsFrag != null) {
                                        if (appsFrag.isExpanded()) {
                                            appsFrag.collapse();
                                            animated = true;
                                        }
                                    }
                                    break;
                            }

                            // launch this entity
                            if (!animated) {
                                // launch this entry
                                EntityActions.launchItem(act, targetEntity, rEntity, null, location);
                            }
                        }
                    }
                    break;
                case 4:
                    handleAction(fragmentEntity, targetEntity, position);
                    break;
                case 2:
                    ContactsFragment cFrag = act.getContactsPage();
                    if (cFrag != null && cFrag.isExpanded()) {
                        cFrag.collapse();
                    }
                    break;
            }
        }
    }

    /**
     * Opens this entity in the most suitable way for
     * the current entity setup.
     *
     * @param fragmentEntity {@link FolderEntityListener} callback entity.
     * @param entry          {@link LauncherEntity} linked folder entry.
     */
    public final void handleAction(
            FolderEntityListener fragmentEntity,
            LauncherEntity entry,
            int position) {

        // Nothing happens without a folder listener. The entry itself is dereferenced, so it must
        // not be null.
        if (fragmentEntity != null) {
            // get target entity and data
            final DelaMain act = HomeScreenManager.activity;
            LabelledEntry linkedEntity = entry.labelledEntry;
            AppEntry targetEntity = null;
            boolean hasSecondaryLayout = false;
            boolean isOpen = false;
            if (linkedEntity != null && (targetEntity = linkedEntity.target) != null) {
                isOpen = targetEntity.selected;
                // Type 6 marks a target with a secondary layout.
                hasSecondaryLayout = targetEntity.type == 6;
            }

            // A closed target with a secondary layout opens inside the holding folder. Every other
            // case goes through the default folder action.
            if (!hasSecondaryLayout || isOpen) {
                // open the folder through the default action
                EntityActions.openFolderTarget(act, entry, fragmentEntity, location, position);
            } else {
                FolderEntityListener holdingEntity = fragmentEntity;

                // open the target inside the holding folder
                holdingEntity.onItemChosen(holdingEntity.indexOfKey(targetEntity));
            }
        }
    }
}
