package app.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import android.app.AlertDialog;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.entrypoint.DelaPinCreateActivity;
import com.mirolix.entrypoint.DelaPinValidateActivity;
import com.mirolix.launcher.R;
import com.mirolix.modules.DelaEntityFolderView;

import java.util.ArrayList;
import java.util.Locale;

import app.data.ColumnValues.ActionType;
import app.data.ColumnValues.PageType;
import app.types.EntityTypes;
import app.ui2.AllAppsFragment;
import app.ui2.AppPrefs;
import app.ui2.ContactsFragment;
import app.ui2.HomeScreenFragment;
import app.ui2.FolderEntityListener;
import app.ui2.LabelledEntry;
import app.util2.ViewUtils;
import app.util2.PrefsUtils;

/**
 * Helpers of the launcher pages: settings lookups, cell and icon sizes, icon shapes and badges,
 * PIN screens, dialogs and URL checks.
 */
public class HomeUtils {

    /** Read by callers before some page operations; kept as the helper's state marker. */
    public static int state;
    /** Read by callers as the neutral value of a menu action. */
    public static int zero;

    /** Save buttons of the settings screens, clicked when the user chooses to save on leaving. */
    private static final int[] SAVE_BUTTON_IDS = {
            R.id.dela_settings_set_grid_count_save_button,
            R.id.dela_settings_set_entity_prot_save_button,
            R.id.dela_settings_set_icon_style_save_button,
            R.id.dela_settings_set_icon_theme_save_button,
            R.id.dela_settings_homescreen_clock_save_button,
            R.id.dela_settings_set_icon_size_save_button };

    private static SharedPreferences prefs(Context context) {
        // Every preference fallback in this class reads this one private file.
        return context.getSharedPreferences("MirolixPrefs", Context.MODE_PRIVATE);
    }

    private static AppPrefs settings(Context context) {
        // A context that is not the launcher activity falls back to the shared one; null when
        // neither exists, and callers then use the preferences.
        DelaMain main = context instanceof DelaMain ? (DelaMain) context : HomeScreenManager.activity;
        return main != null ? main.launcherSettings : null;
    }

    /* ---------------------------------------------------------------- settings */

    /** The column count of a page from the launcher settings (4 without them). */
    public static int getColumnCountSetting(PageType page) {
        // Unlike the other lookups this never reads the preferences: without the launcher activity
        // it returns 4 directly.
        AppPrefs settings = settings(HomeScreenManager.activity);
        if (settings == null) return 4;
        // Any page other than Contacts and AllApps uses the home column count.
        switch (page) {
            case Contacts: return settings.contactsColumns;
            case AllApps: return settings.appsColumns;
            default: return settings.homeColumns;
        }
    }

    /**
     * The stored column count of a page. With all set, the count shared by all three pages, or 0
     * when they differ.
     */
    public static int getNumColumns(Context context, PageType page, boolean all) {
        SharedPreferences p = prefs(context);
        int home = p.getInt("DSNumColsHome", 4);
        int apps = p.getInt("DSNumColsApps", 4);
        int contacts = p.getInt("DSNumColsContacts", 4);
        // Example: home 4, apps 4, contacts 5 gives 0, which callers must read as "mixed", not as
        // a column count.
        if (all) return home == apps && apps == contacts ? home : 0;
        return page == PageType.Contacts ? contacts : page == PageType.AllApps ? apps : home;
    }

    /** The icon style value of a page (EntityTypes style values). */
    public static int getIconType(Context context, PageType page) {
        AppPrefs settings = settings(context);
        if (settings != null) {
            return page == PageType.Contacts ? settings.contactsIconType
                    : page == PageType.AllApps ? settings.appsIconType : settings.homeIconType;
        }
        SharedPreferences p = prefs(context);
        // Stored defaults differ by page: 2 for contacts, 1 for apps and home.
        int stored = page == PageType.Contacts ? p.getInt("DSIconTypeContacts", 2)
                : p.getInt(page == PageType.AllApps ? "DSIconTypeApps" : "DSIconTypeHome", 1);
        // Only the stored number goes through toIconType; values from the settings are returned as
        // they are.
        return EntityTypes.toIconType(stored, false);
    }

    /** The icon size value of a page (EntityTypes size values). */
    public static int getIconSize(Context context, PageType page) {
        AppPrefs settings = settings(context);
        if (settings != null) {
            return page == PageType.Contacts ? settings.contactsIconSize
                    : page == PageType.AllApps ? settings.appsIconSize : settings.homeIconSize;
        }
        String key = page == PageType.Contacts ? "DSIconSizeContacts"
                : page == PageType.AllApps ? "DSIconSizeApps" : "DSIconSizeHome";
        // As with the style, only the stored number is converted; settings values come back
        // unchanged.
        return EntityTypes.toIconSize(prefs(context).getInt(key, EntityTypes.DEFAULT_ICON_SIZE));
    }

    /** Name of the launcher's own icon style, used when no icon pack is chosen. */
    public static String getIconStyleName(Context context) {
        return context.getResources().getString(R.string.model_default_icon_theme_name);
    }

    /**
     * Each of these getters prefers the live settings and otherwise reads the preference with its
     * own default: search box hidden false, clock false, notify bar true, safe search true.
     */
    public static boolean isSearchBoxHidden(Context context) {
        AppPrefs settings = settings(context);
        return settings != null ? settings.hideSearchBox : prefs(context).getBoolean("DSSHideSearchBox", false);
    }

    public static boolean isClockShown(Context context) {
        AppPrefs settings = settings(context);
        return settings != null ? settings.showClock : prefs(context).getBoolean("DSShowClock", false);
    }

    public static boolean isNotifyBarShown(Context context) {
        AppPrefs settings = settings(context);
        return settings != null ? settings.showNotifyBar : prefs(context).getBoolean("DSShowNotifyBar", true);
    }

    public static boolean isSafeSearchEnabled(Context context) {
        AppPrefs settings = settings(context);
        return settings != null ? settings.safeSearch : prefs(context).getBoolean("DSSafeSearch", true);
    }

    public static int getClockDateIndex(Context context) {
        AppPrefs settings = settings(context);
        return settings != null ? settings.clockDateIndex : prefs(context).getInt("DSClockDateIndex", 0);
    }

    public static int getClockTimeIndex(Context context) {
        AppPrefs settings = settings(context);
        return settings != null ? settings.clockTimeIndex : prefs(context).getInt("DSClockTimeIndex", 0);
    }

    /** Stores the clock date format index in the settings and the preferences. */
    public static void setClockDateIndex(Context context, int index) {
        AppPrefs settings = settings(context);
        if (settings != null) settings.clockDateIndex = index;
        // The preference is written even when no settings object exists, so the preference
        // fallback sees the new index.
        PrefsUtils.putInt(context, "DSClockDateIndex", index);
    }

    /** Stores the clock time format index in the settings and the preferences. */
    public static void setClockTimeIndex(Context context, int index) {
        AppPrefs settings = settings(context);
        if (settings != null) settings.clockTimeIndex = index;
        PrefsUtils.putInt(context, "DSClockTimeIndex", index);
    }

    /* ---------------------------------------------------------------- sizes */

    /** Edge of a square cell when the usable screen width is split into cols columns. */
    public static int getScreenUnit(Activity activity, int cols) {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int margin = activity.getResources().getDimensionPixelOffset(R.dimen.model_page_margin_horizontal);
        // Example: width 1080, margin 24, cols 4 gives (1080 - 48) / 4 = 258. The divisor and the
        // result are both kept at least 1, so cols 0 or a margin wider than the screen does not
        // throw or give 0.
        return Math.max(1, (width - 2 * margin) / Math.max(1, cols));
    }

    /**
     * Icon edge in px for an icon size value (2 smallest .. 6 largest) in a cell of unitPx, leaving
     * room for a label of minTextHeightDp below it.
     */
    public static int computeIconSize(Context context, int size, int unitPx, int unitDp, int minTextHeightDp) {
        int level = EntityTypes.toValue(size);
        float density = context.getResources().getDisplayMetrics().density;
        int textPx = (int) (minTextHeightDp * density);
        // The icon takes 40% of the cell at level 1 and 10 points more per level: unitPx 258 at
        // level 3 gives 258 * 60 / 100 = 154.
        int icon = unitPx * (40 + 10 * (level - 1)) / 100;
        int room = unitPx - textPx;
        // The icon is only shrunk when a label height is asked for and the cell still has room for
        // it; e.g. density 2, minTextHeightDp 20, unitPx 160 leaves room 120 and caps a larger
        // icon at 120.
        if (minTextHeightDp > 0 && room > 0 && icon > room) icon = room;
        // Never below 1 px, however small the cell or level.
        return Math.max(1, icon);
    }

    /** Icon edge in px for the icon size the settings give a page. */
    public static int getIconSizePx(Context context, PageType page, AppPrefs settings, int unitPx, int unitDp, int minTextHeightDp) {
        int size;
        if (settings == null) {
            // Without settings the page lookup is used, which may still find the launcher's
            // settings or else read the preferences.
            size = getIconSize(context, page);
        } else {
            size = page == PageType.Contacts ? settings.contactsIconSize
                    : page == PageType.AllApps ? settings.appsIconSize : settings.homeIconSize;
        }
        return computeIconSize(context, size, unitPx, unitDp, minTextHeightDp);
    }

    /** Height of the status bar, the top inset of the launcher's full-screen pages. */
    public static int getTopInset(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The platform dimen is looked up by name; when it is not found the inset is 0.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Space taken at the top by the status bar and the search box. */
    public static int getSearchBoxHeight(Activity activity) {
        return getTopInset(activity) + activity.getResources().getDimensionPixelOffset(R.dimen.model_search_box_height);
    }

    /**
     * Header height of a page: the top inset plus the search box, which only the home page
     * (homePage) can hide.
     */
    public static int getHomeHeaderHeight(Activity activity, boolean homePage) {
        if (activity == null) return 0;
        // Pages other than home, and home with its box shown, get the full search box height.
        if (!homePage || !isSearchBoxHidden(activity)) return getSearchBoxHeight(activity);
        // A hidden box on the home page still leaves the page margin below the status bar.
        return getTopInset(activity) + activity.getResources().getDimensionPixelOffset(R.dimen.model_page_margin_horizontal);
    }

    /* ---------------------------------------------------------------- icons */

    /**
     * Draws the icon clipped to an icon style shape: 3 circle, 4 rounded square, 5 squircle,
     * 6 square, 7 teardrop, 8 slightly rounded square, 9 pebble, 10 mirrored teardrop, 11 octagon.
     * Style 2 and unknown styles return the icon unchanged.
     */
    public static Drawable applyIconShape(Context context, Drawable icon, int shape) {
        // A null icon comes back as null, and the same drawable object is returned whenever no
        // shape applies.
        if (icon == null || shape < 3 || shape > 11) return icon;
        // Drawables without an intrinsic size (a colour drawable reports -1) are drawn at 192 px.
        int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 192;
        int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 192;
        // The bitmap is square on the longer side and the icon is drawn to fill it, so a
        // non-square icon is stretched.
        int edge = Math.max(w, h);
        Bitmap bitmap = Bitmap.createBitmap(edge, edge, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The clip has to be set before drawing; drawing first would leave the full square icon.
        canvas.clipPath(shapePath(shape, edge));
        // The passed drawable keeps these bounds after the call.
        icon.setBounds(0, 0, edge, edge);
        icon.draw(canvas);
        // the editor may run without the home activity (INSERT_OR_EDIT from another app)
        return new BitmapDrawable(context != null ? context.getResources() : null, bitmap);
    }

    private static Path shapePath(int shape, float e) {
        Path path = new Path();
        RectF r = new RectF(0, 0, e, e);
        switch (shape) {
            case 3: path.addOval(r, Path.Direction.CW); break;
            case 4: path.addRoundRect(r, e * 0.2f, e * 0.2f, Path.Direction.CW); break;
            case 5: path.addRoundRect(r, e * 0.35f, e * 0.35f, Path.Direction.CW); break;
            case 6: path.addRect(r, Path.Direction.CW); break;
            case 7:
            case 10: {
                float[] radii = new float[8];
                // The radii hold x,y pairs for the top-left, top-right, bottom-right and
                // bottom-left corners; all start fully round at half the edge, and one pair is
                // then cut to 10%.
                java.util.Arrays.fill(radii, e / 2);
                int corner = shape == 7 ? 4 : 2; // sharp bottom-right or top-right corner
                radii[corner] = radii[corner + 1] = e * 0.1f;
                path.addRoundRect(r, radii, Path.Direction.CW);
                break;
            }
            case 8: path.addRoundRect(r, e * 0.1f, e * 0.1f, Path.Direction.CW); break;
            // The pebble has unequal corner radii: 45% across and 30% down.
            case 9: path.addRoundRect(r, e * 0.45f, e * 0.3f, Path.Direction.CW); break;
            // Only 11, the octagon, reaches here, because the range check keeps out everything
            // else.
            default: {
                // 0.29 of the edge is close to e / (2 + √2), which makes all eight sides nearly
                // equal; an edge of 192 cuts about 55.7 px from each corner.
                float c = e * 0.29f;
                path.moveTo(c, 0); path.lineTo(e - c, 0); path.lineTo(e, c); path.lineTo(e, e - c);
                path.lineTo(e - c, e); path.lineTo(c, e); path.lineTo(0, e - c); path.lineTo(0, c);
                path.close();
            }
        }
        return path;
    }

    /** Sets an icon clipped to the contacts' circle shape. */
    public static void setShapedIcon(Context context, ImageView view, Drawable icon) {
        if (view != null) view.setImageDrawable(applyIconShape(context, icon, 3));
    }

    /** Shows a notification count on a badge view; a count of 0 hides it. */
    public static void setBadgeCount(Context context, ImageView badge, int count) {
        if (badge == null) return;
        // Negative counts hide the badge, just as 0 does.
        if (count <= 0) {
            badge.setImageDrawable(null);
            badge.setVisibility(View.INVISIBLE);
            return;
        }
        // Counts above 99 show as "99+", and three characters get a smaller text (0.38 of the edge
        // against 0.55).
        String text = count > 99 ? "99+" : Integer.toString(count);
        int edge = context.getResources().getDimensionPixelSize(R.dimen.model_badge_size);
        Bitmap bitmap = Bitmap.createBitmap(edge, edge, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getResources().getColor(R.color.model_badge_background));
        canvas.drawCircle(edge / 2f, edge / 2f, edge / 2f, paint);
        paint.setColor(context.getResources().getColor(R.color.model_badge_text));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(edge * (text.length() > 2 ? 0.38f : 0.55f));
        // Subtracting the mean of descent and ascent centres the glyphs vertically on the circle.
        canvas.drawText(text, edge / 2f, edge / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        badge.setImageBitmap(bitmap);
        badge.setVisibility(View.VISIBLE);
    }

    /* ---------------------------------------------------------------- pages */

    /** The search box of the launcher gets the focus (and the keyboard stays hidden). */
    public static void focusSearchBox(Context context) {
        DelaMain main = context instanceof DelaMain ? (DelaMain) context : HomeScreenManager.activity;
        if (main != null && main.launcherSearch != null) {
            // Clearing first makes the focus change happen again when the box already holds focus.
            main.launcherSearch.clearFocus();
            main.launcherSearch.requestFocus();
        }
    }

    /** The all-apps page shows its folders in the secondary layout; the contacts page does not. */
    public static boolean isSecondaryLayout(FolderEntityListener folder) {
        return folder != null && folder.pageType == PageType.AllApps;
    }

    /** PIN action code to open a folder of the given page: 3 on all apps, 1 on contacts. */
    public static int getGridSpan(FolderEntityListener folder) {
        // Only the page decides the code; a null folder gives 1.
        return isSecondaryLayout(folder) ? 3 : 1;
    }

    /** The folder grid of the contacts or all-apps page. */
    public static DelaEntityFolderView getEntityFolderView(PageType page) {
        DelaMain main = HomeScreenManager.activity;
        if (main == null) return null;
        if (page == PageType.Contacts) {
            ContactsFragment contacts = main.getContactsPage();
            // A missing fragment or controller gives null rather than throwing.
            return contacts != null && contacts.contactsController != null ? contacts.contactsController.entityListGrid : null;
        }
        if (page == PageType.AllApps) {
            AllAppsFragment apps = main.getAllAppsPage();
            return apps != null && apps.pageController != null ? apps.pageController.entityListGrid : null;
        }
        return null;
    }

    /** Redraws the home page after a change of its items: its grid and the dock, on the UI thread. */
    public static void refreshHomeScreen() {
        final DelaMain main = HomeScreenManager.activity;
        if (main == null) return;
        // Posted to the UI thread so background callers can use it, since adapters may only be
        // notified there.
        main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HomeScreenFragment home = main.getHomeScreen();
                if (home != null && home.adapter != null) home.adapter.notifyDataSetChanged();
                if (main.pinnedApps != null) main.pinnedApps.refresh();
            }
        });
    }


    /* ---------------------------------------------------------------- entities */

    /**
     * The SE key of a folder or action entry: its action id (ordinal + 1), ':' and the rank of its
     * folder (0 for plain actions). HomeScreenManager.loadLayout reads it back.
     */
    public static String getEntityKey(LabelledEntry entry) {
        if (entry == null || entry.kind == null) return null;
        // Example: a kind with ordinal 4 in a folder of rank 2 gives "5:2"; ids start at 1, so 0
        // never appears as an id.
        int rank = entry.target != null ? entry.target.rank : 0;
        return (entry.kind.ordinal() + 1) + ":" + rank;
    }

    /** True when both items stand for the same app, contact or folder. */
    public static boolean isSameEntity(LauncherEntity a, LauncherEntity b) {
        // The same reference counts as the same entity, and null matches only null.
        return a == b || (a != null && b != null && a.isSameItem(b));
    }

    private static boolean isContactAction(ActionType kind) {
        // Contact actions are recognised by the CONTACT_ prefix of the enum name, so renaming a
        // constant can move it to the other page.
        return kind != null && kind.name().startsWith("CONTACT_");
    }

    /** The icon of a folder or action entry: the folder's own image, else the folder icon of its page. */
    public static Drawable getEntityIcon(Context context, LabelledEntry entry) {
        if (entry == null) return null;
        // A folder's own image wins over every default icon.
        if (entry.target != null && entry.target.icon != null) return entry.target.icon;
        // Starred entries are checked before the general contacts test, which would also match
        // their CONTACT_ names.
        if (entry.kind == ActionType.CONTACT_STARRED_CONTACT || entry.kind == ActionType.CONTACT_EDIT_STARRED)
            return HomeScreenManager.contactsStarredIcon;
        if (isContactAction(entry.kind)) return HomeScreenManager.contactsFolderIcon;
        if (entry.kind == ActionType.APP_FOLDER_SINGLE_FOLDER) return HomeScreenManager.folderIcon;
        return HomeScreenManager.appsFolderIcon;
    }

    public static void setEntityIcon(Context context, LabelledEntry entry, ImageView view) {
        if (view != null) view.setImageDrawable(getEntityIcon(context, entry));
    }

    /** The top bar page (contacts or all apps) a folder or action item belongs to. */
    public static FolderEntityListener getEntityLayoutType(LauncherEntity item) {
        if (item == null || item.labelledEntry == null) return null;
        // Anything that is not a contact action, including a null kind, belongs to the all-apps
        // page.
        return isContactAction(item.labelledEntry.kind) ? HomeScreenManager.contactsPage : HomeScreenManager.allAppsPage;
    }

    /** Records the item opened from a search in the search history. */
    public static void showPreSearch(LauncherEntity entity) {
        DelaMain main = HomeScreenManager.activity;
        if (entity == null || main == null || main.preSearchView == null || main.launcherSearch == null) return;
        String query = main.launcherSearch.getQueryString();
        // An entry is only recorded when the search box holds text; the query is trimmed first.
        if (!TextUtils.isEmpty(query)) main.preSearchView.runSearch(query.trim(), 3, 0, entity.label, null, entity);
    }

    /** Saves a launched item when it needs it and refreshes the pages. */
    public static void scheduleEntityRefresh(Activity activity, LauncherEntity target, LauncherEntity source, boolean refresh) {
        // Nothing happens unless refresh is set and both activity and target exist.
        if (!refresh || activity == null || target == null) return;
        ArrayList<LauncherEntity> list = new ArrayList<>();
        list.add(target);
        ActionState.refreshAsync(activity, list);
        DelaMain main = HomeScreenManager.activity;
        if (main != null) main.postRefresh();
    }

    /** Before a drag starts, the keyboard of the search box goes away. */
    public static void prepareDrag(View anchor) {
        ViewUtils.hideKeyboard(anchor);
    }


    /** True for a folder page of the contacts page. */
    public static boolean isContactsFolder(FolderEntityListener folder) {
        return folder != null && folder.pageType == PageType.Contacts;
    }

    /**
     * Asks to let the launcher start automatically (a setting of MIUI) and opens that setting;
     * the time of the question is kept so that it is asked at most once a day.
     */
    public static void showAutoStartDialog(final Activity activity) {
        // The time is stored before the dialog shows, so dismissing the dialog still counts as
        // having asked.
        PrefsUtils.putLong(activity, "XiaomiAutoStartCheckTime", System.currentTimeMillis());
        new AlertDialog.Builder(activity)
                .setMessage(R.string.model_autostart_message)
                .setPositiveButton(R.string.model_autostart_open_button, (dialog, which) -> {
                    Intent intent = new Intent();
                    intent.setComponent(new android.content.ComponentName("com.miui.securitycenter",
                            "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                    // If the MIUI screen cannot be started, for example because its component is
                    // missing, the general settings open instead.
                    try {
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        activity.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.model_later_button, null)
                .show();
    }


    /**
     * Opens a folder (app folder on the all-apps page, contact group on the contacts page) for
     * picking its members: the page's pick list in select mode, with the folder's members checked.
     */
    public static void openEntity(AllAppsFragment apps, ContactsFragment contacts, AppEntry folder, boolean isAllApps) {
        if (folder == null) return;
        if (isAllApps) {
            // On the all-apps page nothing opens while there is no suggestion panel.
            if (apps != null && apps.suggestionPanel != null) {
                apps.showSearchResults(true, false, true, folder, false, false, null);
            }
        } else if (contacts != null) {
            contacts.showSearch(true, false, true, folder, false, false, false, null);
        }
    }

    /* ---------------------------------------------------------------- PIN screens */

    /** Asks for the PIN before running a pending action; the result comes to requestCode. */
    public static void startPinValidateForAction(Activity activity, int action, byte[] pin, int requestCode) {
        Intent intent = new Intent(activity, DelaPinValidateActivity.class);
        intent.putExtra("DPinValidateAction", action);
        intent.putExtra("DPinValidate", pin);
        // The result comes back to onActivityResult under requestCode, which is how the caller
        // tells these screens apart.
        activity.startActivityForResult(intent, requestCode);
    }

    /** Asks for the PIN of an entity type (edit or clear its protection). */
    public static void startPinValidate(Activity activity, int entityType, byte[] pin, int requestCode) {
        Intent intent = new Intent(activity, DelaPinValidateActivity.class);
        intent.putExtra("DPinValidateEntityType", entityType);
        intent.putExtra("DPinEditClearMode", 1);
        intent.putExtra("DPinValidate", pin);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Opens the PIN creation screen for an entity type. */
    public static void startPinCreate(Activity activity, int entityType, int requestCode) {
        Intent intent = new Intent(activity, DelaPinCreateActivity.class);
        intent.putExtra("DPinEntityType", entityType);
        activity.startActivityForResult(intent, requestCode);
    }

    /* ---------------------------------------------------------------- dialogs and text */

    /**
     * Asks whether to save the changes of a settings screen before leaving: Save clicks the
     * screen's save button, Discard closes the screen.
     */
    public static void showSaveCancelDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.model_unsaved_changes_message)
                .setPositiveButton(R.string.model_save_button, (dialog, which) -> {
                    // The first save button found is clicked and the rest are skipped; when none
                    // is found, the dialog closes and the screen stays open.
                    for (int id : SAVE_BUTTON_IDS) {
                        View save = activity.findViewById(id);
                        if (save != null) {
                            save.performClick();
                            return;
                        }
                    }
                })
                .setNegativeButton(R.string.model_discard_button, (dialog, which) -> activity.finish())
                .show();
    }

    /** Underlines (or not) the text of a view. */
    /**
     * Preview text over the wallpaper takes the launcher's text colour; without a wallpaper
     * preview it is dark grey, as in the settings preview grids.
     */
    public static void applyPreviewTextColor(Context context, boolean previewMissing, TextView view) {
        DelaMain main = HomeScreenManager.activity;
        // A missing launcher activity also falls back to dark grey.
        if (previewMissing || main == null) {
            view.setTextColor(android.graphics.Color.DKGRAY);
        } else {
            view.setTextColor(main.getDominantColor(true));
        }
    }

    public static void underlineText(Context context, TextView view, boolean underline) {
        if (view == null) return;
        // Turning the text into a plain String drops any existing spans, so removing the underline
        // also removes other styling.
        CharSequence text = view.getText() != null ? view.getText().toString() : "";
        if (underline) {
            SpannableString span = new SpannableString(text);
            span.setSpan(new UnderlineSpan(), 0, span.length(), 0);
            view.setText(span);
        } else {
            view.setText(text);
        }
    }

    /** Enables a control and dims it while disabled. */
    public static void setEnabledDimmed(View view, boolean enabled) {
        if (view == null) return;
        view.setEnabled(enabled);
        // Disabled controls are drawn at 40% opacity.
        view.setAlpha(enabled ? 1f : 0.4f);
    }

    /* ---------------------------------------------------------------- URLs */

    /** The URL with an https:// scheme when it has none. */
    public static String ensureHttpsScheme(String url) {
        if (url == null) return null;
        String trimmed = url.trim();
        // Any text with a ':' before its first '/' already counts as having a scheme and is
        // returned unchanged.
        return Uri.parse(trimmed).getScheme() == null ? "https://" + trimmed : trimmed;
    }

    /**
     * The URL without its scheme, "www." and trailing '/'; with keepPath false only the host is
     * kept.
     */
    public static String toDisplayUrl(String url, boolean keepPath) {
        if (url == null) return null;
        String s = url.trim();
        int scheme = s.indexOf("://");
        if (scheme >= 0) s = s.substring(scheme + 3);
        if (s.toLowerCase(Locale.US).startsWith("www.")) s = s.substring(4);
        if (!keepPath) {
            int slash = s.indexOf('/');
            if (slash >= 0) s = s.substring(0, slash);
        }
        while (s.endsWith("/")) s = s.substring(0, s.length() - 1);
        return s;
    }

    /** The URL without scheme and "www."; with stripPath only the host. */
    public static String normalizeUrl(String url, boolean stripPath) {
        // stripPath is the inverse of toDisplayUrl's keepPath.
        return toDisplayUrl(url, !stripPath);
    }

    /**
     * Index of the first (first) or last (!first) domain label of a host split at '.', leaving out
     * a leading "www"/"m" and the top-level domain; 0 when the host has fewer parts.
     */
    public static int findDomainIndex(String[] parts, boolean first) {
        if (parts == null || parts.length < 2) return 0;
        // Example: [m, news, com] gives 1 both ways, and [a, b, news, co] gives 2 for the last
        // label. A leading "www" or "m" is skipped only when more than two parts remain, so [www,
        // com] gives 0.
        int start = ("www".equals(parts[0]) || "m".equals(parts[0])) && parts.length > 2 ? 1 : 0;
        return first ? start : Math.max(start, parts.length - 2);
    }

    /** The main domain label of a URL ("news" for https://www.news.com/x). */
    public static String getDomainLabel(String url) {
        String host = toDisplayUrl(url, false);
        if (TextUtils.isEmpty(host)) return "";
        String[] parts = host.toLowerCase(Locale.US).split("[\\.]");
        return parts[findDomainIndex(parts, false)];
    }

    /** True when the text looks like a host name or URL rather than search words. */
    public static boolean isDomainLike(String text) {
        if (TextUtils.isEmpty(text)) return false;
        String t = text.trim();
        // A space anywhere means search words, even when the rest would match a URL pattern.
        return !t.contains(" ") && (Patterns.WEB_URL.matcher(t).matches() || isLocalUrl(t));
    }

    /** True when a URL has at least two '.' or '/' separators after its scheme. */
    public static boolean hasEnoughUrlSeparators(String url) {
        if (url == null) return false;
        String s = toDisplayUrl(url, true);
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '.' || c == '/') count++;
        }
        return count >= 2;
    }

    public static boolean isAboutUrl(String url) {
        // Case and surrounding spaces are ignored.
        return url != null && url.trim().toLowerCase(Locale.US).startsWith("about:");
    }

    public static boolean isNotAboutUrl(String url) {
        return !TextUtils.isEmpty(url) && !isAboutUrl(url);
    }

    /** True for localhost, file URLs and dotted IPv4 addresses. */
    public static boolean isLocalUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String host = toDisplayUrl(url, false).toLowerCase(Locale.US);
        int port = host.indexOf(':');
        if (port >= 0) host = host.substring(0, port);
        // The file: test runs on the raw text, so it is case-sensitive and does not allow leading
        // spaces.
        return url.startsWith("file:") || host.equals("localhost") || Patterns.IP_ADDRESS.matcher(host).matches();
    }

    /** True when the text is all digits. */
    public static boolean isNumeric(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    /** True when the text holds any character other than a letter or digit (non-ASCII counts too). */
    public static boolean hasSymbols(String text) {
        if (text == null) return false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Anything above 0x7e counts as a symbol even when Java calls it a letter, such as
            // 'é'.
            if (c > 0x7e || !Character.isLetterOrDigit(c)) return true;
        }
        return false;
    }

    /** The rank or action id stored before the first ':' of an SE extra (0 if none). */
    public static int parseActionId(String extra) {
        if (TextUtils.isEmpty(extra)) return 0;
        // The number after the first ':' is read, up to the next ':': "5:2" gives 2, "5:2:x" gives
        // 2, "7" gives 7, and text that is not a number gives 0.
        int colon = extra.indexOf(':');
        String id = colon >= 0 ? extra.substring(colon + 1) : extra;
        int end = id.indexOf(':');
        if (end >= 0) id = id.substring(0, end);
        try {
            return Integer.parseInt(id.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Opens a page or a search in the browser. In browser mode with a browser at hand the text is
     * submitted there; otherwise DelaBrowser is started with the launch extras its
     * handleLaunchIntent reads (a search goes as QueryStr plus the search URL of that query).
     */
    public static void openBrowserUrl(Context context, String text, boolean isQuery, boolean browserMode,
                                      com.mirolix.entrypoint.DelaBrowser browser, boolean isEncoded, boolean isPrimary,
                                      int historyId, boolean hideHomePage) {
        if (browserMode && browser != null) {
            // With a browser at hand the text goes straight to it and no intent is built.
            browser.submitQuery(text, false, isQuery, isPrimary, historyId, isEncoded, true);
            return;
        }
        Intent intent = new Intent(context, com.mirolix.entrypoint.DelaBrowser.class);
        intent.putExtra("IsQuery", isQuery);
        intent.putExtra("IsPrimary", isPrimary);
        intent.putExtra("DelaSHID", historyId);
        intent.putExtra("isEncoded", isEncoded);
        intent.putExtra("hideHomePage", hideHomePage);
        if (isQuery) {
            intent.putExtra("QueryStr", text);
            // Encoded text is decoded first so it is not encoded twice: "a%20b" is sent as
            // "a%20b", not "a%2520b".
            intent.putExtra("URL", String.format(app.db.DelaConstants.searchUrl, Uri.encode(isEncoded ? Uri.decode(text) : text)));
        } else {
            intent.putExtra("URL", text);
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The words of a decoded q= value: '+' stands for a space; found is false when nothing is left.
     */
    public static QueryResult parseQuery(String query) {
        QueryResult result = new QueryResult();
        // Example: "  red+shoes " gives "red shoes"; null stays null, and found is then false.
        result.text = query != null ? query.replace('+', ' ').trim() : null;
        result.found = !TextUtils.isEmpty(result.text);
        return result;
    }
}
