/*
 * Builds a settings screen where the user picks an icon style for each of three page types (home,
 * all apps, contacts), with a preview grid above a grid of style choices. onCreate reads the
 * stored icon style and column count for each page type, copies up to 30 entries per page from the
 * shared home screen manager into preview lists, and attaches external listener classes to the
 * screen dropdown, the set-all toggle and the save and cancel buttons. Each listener is built with
 * this activity, and the public fields and the updatePreviewMode and setupPreviewGrid methods are
 * the state they can reach. Both of those methods choose their values by currentScreen.
 */
package com.mirolix.entrypoint;

import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirolix.launcher.R;
import com.mirolix.modules.DelaEntityView;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.browser.LauncherEntity;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;

import app.data.ColumnValues;

import app.ui.AppGridAdapter;
import app.ui.DisplayUtils;
import app.ui.IconStyleAdapter;

import app.ui2.CloseSettingsClickListener;
import app.ui2.IconStyleSaveClickListener;
import app.ui2.IconStyleSpinnerListener;
import app.ui2.IconStyleToggleClickListener;

import app.util2.Analytics;
import app.util2.ImageUtils;
import app.util2.WallpaperUtils;

import androidx.core.content.res.ResourcesCompat;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class DelaSettingsSetIconStyleActivity extends AppCompatActivity {
    public ImageView setAllCheckbox;
    public TextView setAllCheckboxText;
    public Spinner screenDropdown;
    public Button saveButton;
    public Button cancelButton;
    public DelaEntityView previewGrid;
    public GridView styleListGrid;

    public IconStyleAdapter previewAdapter;
    /**
     * True when no scaled wallpaper could be made for the preview background; passed into each
     * AppGridAdapter built in setupPreviewGrid.
     */
    public boolean previewMissing;

    /**
     * Page index converted with PageType.fromValue by both preview methods; it is not assigned in
     * this class, so it stays 0 unless set from outside.
     */
    public int currentScreen;

    /**
     * True only when all three page types share one icon style; it decides the first image of the
     * set-all checkbox.
     */
    public boolean allSameStyle;

    /**
     * Values from HomeUtils.getIconType; they feed IconStyleAdapter.selectedStyle and are compared
     * to work out allSameStyle.
     */
    public int homeIconSize;
    public int allAppsIconSize;
    public int contactsIconSize;

    public int homeColumnCount;
    public int allAppsColumnCount;
    public int contactsColumnCount;

    /**
     * Preview entries for each page, capped at 30 each and set to null in onDestroy.
     */
    public ArrayList<LauncherEntity> homeItems;
    public ArrayList<LauncherEntity> allAppsItems;
    public ArrayList<LauncherEntity> contactItems;


    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onCreate(Bundle b)
    {
        super.onCreate(b);

        Analytics.logIntEvent("mirolix_new_activity","activity_start",11);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dela_settings_set_icon_style);

        // Locks the screen to portrait; a failure is caught so the screen still opens.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            FirebaseAnalytics firebaseAnalytics = Analytics.analytics;
        }

        screenDropdown = (Spinner) findViewById(R.id.dela_settings_set_icon_style_screen_dropdown);
        setAllCheckbox = findViewById(R.id.dela_settings_set_icon_style_set_all_checkbox);
        setAllCheckboxText = findViewById(R.id.dela_settings_set_icon_style_set_all_checkbox_text);

        saveButton = findViewById(R.id.dela_settings_set_icon_style_save_button);
        cancelButton = findViewById(R.id.dela_settings_set_icon_style_cancel_button);

        previewGrid = findViewById(R.id.dela_settings_set_icon_style_preview_grid);
        TextView previewText = findViewById(R.id.dela_settings_set_icon_style_preview_text);
        styleListGrid = findViewById(R.id.dela_settings_set_icon_style_style_list_grid);

        // Save starts disabled; onBackPressed reads its enabled state as the sign of unsaved
        // changes.
        saveButton.setEnabled(false);
        cancelButton.setEnabled(true);

        // Null when the main launcher activity is not running; then the preview text says no
        // preview is available and no entries are loaded below.
        DelaMain activity = HomeScreenManager.activity;
        Drawable drawable;
        int previewSize=getResources().getDimensionPixelSize(R.dimen.dela_launcher_settings_set_icon_style_preview_size);
        int styleSize=getResources().getDimensionPixelSize(R.dimen.dela_launcher_settings_set_icon_style_style_list_size);

        int actionBarHeight=getResources().getDimensionPixelSize(R.dimen.dela_launcher_settings_action_bar_height);
        int gridInterval=getResources().getDimensionPixelSize(R.dimen.dela_launcher_settings_grid_count_title_gap);

        int minHomeSize=getResources().getDimensionPixelSize(R.dimen.dela_launcher_entity_item_size);

        Point screenSize= DisplayUtils.getSize(getWindowManager().getDefaultDisplay());
        int height=screenSize.y;
        int width=screenSize.x;

        // Preview height is the longer screen side minus the action bar, two gaps and the style
        // list, clamped between the minimum item size and the preview size. For example 2000 minus
        // 150, 2*20 and 600 gives 1210, which is then cut to the preview size if that is smaller.
        int largerDimension=height>width?height:width;
        int availableForPreview=largerDimension-actionBarHeight-2*gridInterval-styleSize;
        if(availableForPreview<minHomeSize) availableForPreview=minHomeSize;
        if(availableForPreview>previewSize) availableForPreview=previewSize;

        drawable=WallpaperUtils.getScaledWallpaper(this,availableForPreview);
        previewGrid.setBackground(drawable);
        // A null wallpaper marks the preview as missing for the grid adapters.
        previewMissing=drawable==null;

        previewText.setText((activity==null)?R.string.dela_generic_no_preview_available_str:R.string.dela_generic_preview_str);
        saveButton.setAllCaps(false);
        cancelButton.setAllCaps(false);

        HomeUtils.underlineText(this,setAllCheckboxText,true);


        LayoutInflater inflater=getLayoutInflater();
        // Custom action bar view with a settings icon and a title, shown instead of the default
        // title.
        ViewGroup view=(ViewGroup)inflater.inflate(R.layout.fragment_delamain_settings_action_bar,null);

        ImageView image=view.findViewById(R.id.dela_launcher_settings_action_bar_image);
        if (image!=null) {
            Drawable d=ResourcesCompat.getDrawable(getResources(),R.mipmap.mirolix_settings_adaptive,getTheme());
            if(d!=null) {
                // applyIconShape may return null, so the image keeps its layout default in that
                // case.
                d = HomeUtils.applyIconShape(this, d, 5);
                if (d != null)
                    image.setImageDrawable(d);
            }
        }

        ActionBar ab=getSupportActionBar();
        if(ab!=null) {
            ab.setDisplayShowHomeEnabled(false);
            ab.setDisplayHomeAsUpEnabled(false);
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayUseLogoEnabled(false);

            ab.setDisplayShowCustomEnabled(true);
            ab.setCustomView(view);
        }

        TextView title=view.findViewById(R.id.dela_launcher_settings_action_bar_title_str);
        title.setText(R.string.dela_settings_actions_set_icon_style_str);


        String[] screens=getResources().getStringArray(R.array.dela_launcher_generic_screen_names);
        ArrayAdapter<String> screenAdapter = new ArrayAdapter<>(this, R.layout.item_delamain_settings_preview_dropdown_list, screens);
        screenAdapter.setDropDownViewResource(R.layout.item_delamain_settings_screen_name_dropdown_view);

        screenDropdown.setAdapter(screenAdapter);

        homeIconSize = HomeUtils.getIconType(this, ColumnValues.PageType.Home);
        allAppsIconSize = HomeUtils.getIconType(this, ColumnValues.PageType.AllApps);
        contactsIconSize = HomeUtils.getIconType(this,ColumnValues.PageType.Contacts);

        homeColumnCount = HomeUtils.getNumColumns(this, ColumnValues.PageType.Home, false);
        allAppsColumnCount = HomeUtils.getNumColumns(this, ColumnValues.PageType.AllApps, false);
        contactsColumnCount = HomeUtils.getNumColumns(this, ColumnValues.PageType.Contacts, false);

        // Any mismatch between the three styles leaves the checkbox unchecked.
        allSameStyle=(homeIconSize==allAppsIconSize)&&(allAppsIconSize==contactsIconSize);

        if(allSameStyle)
            setAllCheckbox.setImageResource(R.drawable.ic_dela_checkbox_square_checked_header_color);
        else setAllCheckbox.setImageResource(R.drawable.ic_dela_checkbox_square_light_text_color);

        // Preselects the second screen name before the selection listener is attached.
        screenDropdown.setSelection(1);

        homeItems=new ArrayList<>();
        contactItems=new ArrayList<>();
        allAppsItems=new ArrayList<>();

        HomeScreenManager manager;
        HashMap<Integer, LauncherEntity> map;
        manager=HomeScreenManager.getInstance();

        // Entries are copied only when both the main activity and the manager exist; otherwise all
        // three lists stay empty.
        if(HomeScreenManager.activity!=null&& manager!=null) {
            ArrayList<LauncherEntity>list;

            list=HomeScreenManager.getVisibleItems(false);
            map = HomeScreenManager.dockSlots;
            int max;

            if((list!=null)&&(list.size()>0)) {
                // Takes at most the first 30 visible items: 45 items gives 30, 12 items gives 12.
                max=((list.size()<30))?(list.size()):30;
                for (int i = 0; i < max; i++)
                    allAppsItems.add(list.get(i));
            }

            loadContacts();

            // Looks up dock slots by keys 0 to size-1, skips empty keys and stops after 30
            // entries. Keys beyond that range are not reached: a map with keys 0, 2 and 5 has size
            // 3, so key 5 is never read.
            int homeLength=0;
            for (int i = 0; i < map.size(); i++) {
                LauncherEntity entry = map.get(i);
                if (null != entry) {
                    homeItems.add(entry);
                    homeLength++;
                    if(homeLength>=30) break;
                }
            }
        }

        // The style list starts with the home style selected and shows five styles per row.
        previewAdapter=new IconStyleAdapter(this,homeIconSize);
        styleListGrid.setNumColumns(5);

        styleListGrid.setAdapter(previewAdapter);

        screenDropdown.setOnItemSelectedListener(new IconStyleSpinnerListener(this));
        setupPreviewGrid();

        // The checkbox image and its label share one listener, so tapping either does the same
        // thing.
        IconStyleToggleClickListener setAllListener=new IconStyleToggleClickListener(this);
        setAllCheckbox.setOnClickListener(setAllListener);
        setAllCheckboxText.setOnClickListener(setAllListener);

        saveButton.setOnClickListener(new IconStyleSaveClickListener(this));

        cancelButton.setOnClickListener(new CloseSettingsClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // Drops the preview lists so their entries are not kept after the screen closes.
        allAppsItems=null;
        contactItems=null;
        homeItems=null;

        super.onDestroy();
    }

    /**
     * Appends up to 30 contacts from the manager to contactItems and returns with no change when
     * the manager, the main activity or the list is missing. It appends rather than replaces, so
     * setupPreviewGrid calls it only while the list is empty.
     */
    public final void loadContacts()
    {
        HomeScreenManager manager;
        DelaMain activity;

        manager=HomeScreenManager.getInstance();
        activity=HomeScreenManager.activity;

        if((manager==null)||(activity==null)) return;

        ArrayList<LauncherEntity>list=manager.getContactItems(this, false);
        if((list==null)) return;

        int max;

        max=((list.size()<30))?(list.size()):30;

        for(int i=0;i<max;i++)
            contactItems.add(list.get(i));
    }

    /**
     * Sets the style grid's selection to the icon style of the page chosen by currentScreen,
     * falling back to the home style for other pages, then redraws it. Does nothing before
     * onCreate has built previewAdapter.
     */
    public final void updatePreviewMode()
    {
        if(previewAdapter==null) return;

        int type;

        switch(ColumnValues.PageType.fromValue(currentScreen))
        {
            case Home:
                type=homeIconSize;
                break;
            case AllApps:
                type=allAppsIconSize;
                break;
            case Contacts:
                type=contactsIconSize;
                break;
            default:
                type=homeIconSize;
                break;
        }

        previewAdapter.selectedStyle=type;
        previewAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the preview grid for the page chosen by currentScreen, taking the column count,
     * entry list and icon style from that page's fields. Any value other than AllApps or Contacts
     * goes to the home case, which also rewrites screenType to Home so configure gets that page
     * type.
     */
    public final void setupPreviewGrid()
    {
        BaseAdapter adapter;
        ColumnValues.PageType screenType=ColumnValues.PageType.fromValue(currentScreen);
        int columnCount;

        switch(screenType)
        {
            case Home:
            default:
                screenType= ColumnValues.PageType.Home;
                columnCount=homeColumnCount;
                adapter=new AppGridAdapter(this,homeItems,screenType,4,homeIconSize,
                        false,true,previewMissing,false,3,false,null);
                break;
            case AllApps:
                screenType= ColumnValues.PageType.AllApps;
                columnCount=allAppsColumnCount;
                adapter=new AppGridAdapter(this,allAppsItems,screenType,4,allAppsIconSize,
                        false,true,previewMissing,false,3,false,null);

                break;
            case Contacts:
                // Contacts stay empty if loadContacts returned early in onCreate, so loading is
                // tried again here.
                if(contactItems.size()==0) loadContacts();
                screenType= ColumnValues.PageType.Contacts;
                columnCount=contactsColumnCount;
                adapter=new AppGridAdapter(this,contactItems,screenType,4,contactsIconSize,
                        false,true,previewMissing,false,3,false,null);
                break;
        }
        previewGrid.configure(null,screenType,true);
        previewGrid.setNumColumns(columnCount);
        previewGrid.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // An enabled save button is read as unsaved changes, so a save or cancel dialog is shown
        // instead of closing.
        boolean modified=saveButton.isEnabled();
        if(modified) HomeUtils.showSaveCancelDialog(this);
        else getOnBackPressedDispatcher().onBackPressed();
    }
}
