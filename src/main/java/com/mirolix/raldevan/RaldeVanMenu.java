/*
 * Shows a panel of three checkbox items for file name, date and size, and keeps the show flags
 * used while the category grid is up. Clicks on the items go to listener objects built with this
 * menu. toggleOptions flips a category's hidden flags, saves each one and redraws the checkboxes,
 * while refreshMenu reloads the open category through RaldeVanDocList. While a category is open,
 * the three is...On queries answer from its stored hidden flags instead of this view's own.
 * docList and title are not set here and must be assigned before those methods run.
 */
package com.mirolix.raldevan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mirolix.launcher.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.util2.Analytics;

import app.raldevan.actions.CategoryClickListener;
import app.raldevan.actions.CategorySettings;
import app.raldevan.actions.PinClickListener;
import app.raldevan.actions.ToggleVideoClickListener;

public class RaldeVanMenu extends RelativeLayout {
    public ImageView fileNameButton;
    public ImageView fileDateButton;
    public ImageView fileSizeButton;

    public View menuView;
    public RelativeLayout rootLayout;
    public RelativeLayout containerLayout;
    public RelativeLayout fileNameItem;
    public RelativeLayout fileDateItem;
    public RelativeLayout fileSizeItem;
    public RaldeVan raldeVan;
    public RaldeVanDocList docList;
    /**
     * Read only while docList is in grid mode; all three start true.
     */
    public boolean showFileName;
    public boolean showFileDate;
    public boolean showFileSize;

    public RaldeVanTitle title;

    public RaldeVanMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        FirebaseAnalytics analytics         = Analytics.analytics;

        menuView                            = LayoutInflater.from(context).inflate(
                R.layout.fragment_raldevan_menu, this);

        rootLayout                          = findViewById(R.id.raldevan_menu_root_layout);
        containerLayout                     = findViewById(R.id.raldevan_menu_container);

        fileNameItem                        = findViewById(R.id.raldevan_menu_item_file_name_item_cntr);
        fileSizeItem                        = findViewById(R.id.raldevan_menu_item_file_size_item_cntr);
        fileDateItem                        = findViewById(R.id.raldevan_menu_item_file_date_item_cntr);

        fileNameButton                      = findViewById(R.id.raldevan_menuitem_show_file_name_button);
        fileDateButton                      = findViewById(R.id.raldevan_menuitem_show_file_date_button);
        fileSizeButton                      = findViewById(R.id.raldevan_menuitem_show_file_size_button);

        showFileName                        = true;
        showFileDate                        = true;
        showFileSize                        = true;

        // All three checkboxes start with the plain square image.
        fileNameButton.setImageResource     (R.drawable.ic_dela_checkbox_square_white_color);
        fileDateButton.setImageResource     (R.drawable.ic_dela_checkbox_square_white_color);
        fileSizeButton.setImageResource     (R.drawable.ic_dela_checkbox_square_white_color);

        fileNameItem.setOnClickListener     (new CategoryClickListener(this));
        fileSizeItem.setOnClickListener     (new ToggleVideoClickListener(this));
        fileDateItem.setOnClickListener     (new PinClickListener(this));
    }

    /**
     * Each requested flag is flipped and saved on its own, with the second, third or fourth save
     * argument true for name, size or date. The resulting hidden values then go to
     * updateCheckboxes. Example: nameHidden false and toggleName true give nameHidden true, saved
     * once.
     */
    public static void toggleOptions(RaldeVanMenu menu, CategorySettings settings, boolean toggleName,
                                   boolean toggleSize, boolean toggleDate) {
        boolean hideName                    = settings.nameHidden;
        boolean hideSize                    = settings.sizeHidden;
        boolean hideDate                    = settings.dateHidden;

        if(toggleName) {
            hideName = !hideName;
            settings.nameHidden=hideName;
            settings.save(false, true, false, false);
        }
        if(toggleSize) {
            hideSize = !hideSize;
            settings.sizeHidden=hideSize;
            settings.save(false, false, true, false);
        }
        if(toggleDate) {
            hideDate = !hideDate;
            settings.dateHidden=hideDate;
            settings.save(false, false, false, true);
        }

        menu.updateCheckboxes               (hideName, hideSize, hideDate);
    }

    public boolean isFileDateOn() {
        // In list mode the answer is the current category's dateHidden, or true with no category;
        // in grid mode it is showFileDate. The name and size queries below follow the same
        // pattern.
        if (!docList.categoryMode) {
            CategorySettings selectedCategory   = docList.getCurrentCategory();
            return (selectedCategory != null) ? selectedCategory.dateHidden : true;
        }
        return showFileDate;
    }

    public boolean isFileNameOn() {
        if (!docList.categoryMode) {
            CategorySettings selectedCategory   = docList.getCurrentCategory();
            return (selectedCategory != null) ? selectedCategory.nameHidden : true;
        }
        return showFileName;
    }

    public boolean isFileSizeOn() {
        if (!docList.categoryMode) {
            CategorySettings selectedCategory   = docList.getCurrentCategory();
            return (selectedCategory != null) ? selectedCategory.sizeHidden : true;
        }
        return showFileSize;
    }

    public void refreshMenu() {
        // The panel reset is posted to run after 500 ms, while the reload with menu false runs at
        // once and keeps cached buckets.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                title.resetPanels(true, true);
            }
        }, 500);

        if (!docList.categoryMode) {
            CategorySettings selectedCategory = docList.getCurrentCategory();
            docList.showCategory                (selectedCategory, false);
            docList.refreshList                 ();
        }
    }

    public boolean isMenuVisible() {
        boolean visibility                  = containerLayout.getVisibility() == VISIBLE;

        return visibility;
    }

    public void updateCheckboxes(boolean nameOn, boolean sizeOn, boolean dateOn) {

        // A true argument selects the plain square image, false the checked one.
        if(nameOn)
            fileNameButton.setImageResource (R.drawable.ic_dela_checkbox_square_white_color);
        else
            fileNameButton.setImageResource (R.drawable.ic_dela_checkbox_square_checked_white_color);

        if(sizeOn)
            fileSizeButton.setImageResource (R.drawable.ic_dela_checkbox_square_white_color);
        else
            fileSizeButton.setImageResource (R.drawable.ic_dela_checkbox_square_checked_white_color);

        if(dateOn)
            fileDateButton.setImageResource (R.drawable.ic_dela_checkbox_square_white_color);
        else
            fileDateButton.setImageResource (R.drawable.ic_dela_checkbox_square_checked_white_color);
    }

    public void hideMenu() {
        // All three layers are hidden and the root's touch listener is removed.
        menuView.setVisibility              (INVISIBLE);
        rootLayout.setVisibility            (INVISIBLE);
        containerLayout.setVisibility       (INVISIBLE);

        rootLayout.setOnTouchListener       (null);
    }

    public boolean isAnyOptionOff() {
        // True when any of the three queries gives false, so it follows the same category-or-flag
        // choice they do.
        return !isFileDateOn() || !isFileNameOn() || !isFileSizeOn();
    }
}
