/*
 * Drives an overlay list where the user picks apps or contacts above the dimmed apps grid or
 * contacts page. The constructor looks up all views under the given root and sets the initial
 * title. It starts with search and the keyboard gap hidden and wires the cancel and select
 * buttons. show(true, ...) records the mode flags, chooses the title and confirm label, dims the
 * page below, binds and refreshes the adapter and brings the list forward; show(false, ...) hides
 * it and restores that page. Everything reads the static HomeScreenManager.activity. The page
 * controllers are fetched lazily, and show does nothing while either is still missing.
 */
package app.ui2;

import android.app.Activity;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.browser.AppEntry;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.ui.EntityListAdapter;
import app.util2.ViewUtils;
import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;
import com.mirolix.modules.DelaEditText;

public class EntityListController {
    /**
     * Filled by loadPageControllers and possibly null until the main activity exists; show returns
     * early while either page reference is null.
     */
    public ContactsFragment contactsPage;
    public AllAppsFragment allAppsPage;
    /**
     * Built once in the constructor for the fixed mode; show binds it to listView and refreshes it
     * with the current flags.
     */
    public EntityListAdapter adapter;
    public final View rootView;
    public final static int DEFAULT_MODE = 0;
    /**
     * Fixed at construction; isAppMode compares it with 3 to choose the apps or contacts strings
     * and page.
     */
    public final int mode;
    /**
     * Visible: bottom margin = keyboard gap height + horizontal margin, top margin = search box
     * height. For example a 600 px gap and a 16 px margin give a 616 px bottom margin. Hidden: the
     * bottom margin is the margin alone. A single requestLayout on the root applies either result.
     */
    public void setKeyboardGapVisible(boolean visible)
    {
        DelaMain la = HomeScreenManager.activity;
        if (visible) {

            {
                // Without an activity the margins are left unchanged, but the gap views below are
                // still shown.
                if (la!=null) {
                    int h = la.keyboardGapHeight;
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
                    int m = la.getResources().getDimensionPixelOffset(R.dimen.delamain_gf_create_edit_entity_margin_horizontal);
                    int top = HomeUtils.getSearchBoxHeight(la);
                    lp.bottomMargin = h+m;
                    lp.topMargin =top;
                    contentLayout.setLayoutParams(lp);
                }
            }
            keyboardLine.setVisibility(View.VISIBLE);
            keyboardGap.setVisibility(View.VISIBLE);
        }
        else
        {
            keyboardLine.setVisibility(View.INVISIBLE);
            keyboardGap.setVisibility(View.INVISIBLE);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
            int m = la.getResources().getDimensionPixelOffset(R.dimen.delamain_gf_create_edit_entity_margin_horizontal);
            int top = HomeUtils.getSearchBoxHeight(la);
            lp.bottomMargin = m;
            lp.topMargin =top;
            contentLayout.setLayoutParams(lp);
        }
        rootLayout.requestLayout();
    }
    /**
     * Overwrites the page references only when the activity exists, so earlier references survive
     * a null activity.
     */
    public final void loadPageControllers()
    {
        DelaMain la = HomeScreenManager.activity;
        if (la!=null) {
            contactsPage = la.getContactsPage();
            allAppsPage = la.getAllAppsPage();
        }
    }
    public TextView titleText;
    public RelativeLayout rootLayout, searchLayout, contentLayout;
    public ListView listView; // for the list
    public Button selectButton, cancelButton;
    public ImageView searchButton, clearButton;
    public DelaEditText searchBox;
    public View keyboardGap;
    public TextView keyboardLine;
    public final FolderEntityListener pageListener;
    public AppEntry pageSource;
    /**
     * show overwrites these on every call; they choose the title, the confirm label and whether
     * search appears.
     */
    public boolean selectMode, deleteAction, favoritesMode, editMode, deleteMode;
    public String targetName;

    public EntityListController(View root, int newMode, FolderEntityListener listener)
    {
        mode = newMode;
        pageListener = listener;
        rootView = root;
        deleteAction = false;
        editMode = false;
        targetName = null;
        Activity activity = HomeScreenManager.activity;
        // The views are found first because the calls later in this constructor (title, buttons,
        // search and gap setup) all use them.
        rootLayout = (RelativeLayout) root.findViewById(R.id.delamain_gf_entity_list_root_layout);
        contentLayout = (RelativeLayout) root.findViewById(R.id.delamain_gf_entity_list_cntr);
        searchLayout = (RelativeLayout) root.findViewById(R.id.delamain_gf_entity_list_search_cntr);
        titleText = (TextView) root.findViewById(R.id.delamain_gf_entity_list_title_str);
        searchBox = (DelaEditText) root.findViewById(R.id.delamain_gf_entity_list_search_text_box);
        listView = (ListView) root.findViewById(R.id.delamain_gf_entity_list_view);
        selectButton = (Button) root.findViewById(R.id.delamain_gf_entity_list_select_button);
        cancelButton = (Button) root.findViewById(R.id.delamain_gf_entity_list_cancel_button);
        clearButton = (ImageView) root.findViewById(R.id.delamain_gf_entity_list_clear_image_button);
        searchButton = (ImageView) root.findViewById(R.id.delamain_gf_entity_list_search_image_button);
        keyboardGap = root.findViewById(R.id.delamain_gf_entity_list_action_keyboard_gap);
        keyboardLine = (TextView) root.findViewById(R.id.delamain_gf_entity_list_action_keyboard_line);
        // keep button text as written instead of all uppercase
        cancelButton.setAllCaps(false);
        selectButton.setAllCaps(false);
        String title ="";
        // Same folder/group choice that show uses when it is not in select mode.
        if (isAppMode())
            title = activity.getResources().getString(R.string.generic_select_folder_title_str);
        else
            title = activity.getResources().getString(R.string.generic_select_group_title_str);

        // Page references are loaded here, before the adapter exists; show retries if they are
        // still missing.
        loadPageControllers();
        HomeUtils.focusSearchBox(activity);
        searchBox.setListController(this);
        // setup adapter
        adapter = new EntityListAdapter(mode, this);
        titleText.setText(title);
        // The select button starts disabled and cancel enabled.
        selectButton.setEnabled(false);
        cancelButton.setEnabled(true);
        setSearchVisible(false);
        // Starts hidden, so the content's bottom margin begins as the plain horizontal margin.
        setKeyboardGapVisible(false);
        cancelButton.setOnClickListener(new ActionBarClickListener(this));
        selectButton.setOnClickListener(new ConfirmActionClickListener(this));
    }
    public boolean isListVisible()

    {
        return rootLayout.getVisibility() == RelativeLayout.VISIBLE;
    }
    /**
     * Visible: attaches fresh clear and focus listeners on every call and sets a hint that depends
     * on the mode. Hidden: the search row becomes GONE, so it takes no space, and the box's click
     * and focus listeners are removed.
     */
    public final void setSearchVisible(boolean visible)
    {
        Activity activity = HomeScreenManager.activity;
        if (visible)
        {
            searchLayout.setVisibility(RelativeLayout.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.INVISIBLE);
            clearButton.setOnClickListener(new ClearTextClickListener(this));
            searchBox.setOnFocusChangeListener(new SearchFocusListener(this));
            // The hint text is wrapped in markup and parsed by Html.fromHtml so it displays in
            // italics.
            if (isAppMode())
                searchBox.setHint(Html.fromHtml("<medium><i>" +
                        activity.getResources().getString(R.string.delamain_gf_entity_list_search_app_hint_str) + "</i></medium>"));
            else
                searchBox.setHint(Html.fromHtml("<medium><i>" +
                        activity.getResources().getString(R.string.delamain_gf_entity_list_search_contact_hint_str) + "</i></medium>"));
        }
        else
        {
            // Hide search UI
            searchLayout.setVisibility(RelativeLayout.GONE);
            searchBox.setOnClickListener(null);
            searchBox.setOnFocusChangeListener(null);

        }
    }


    /**
     * The flags are stored before the page check, so they change even when the method then returns
     * without showing or hiding anything.
     */
    public void show(boolean newMode, boolean select, AppEntry newSource, boolean deleteParam, boolean newFavMode, boolean newEdit, boolean newDelete, String targetName)
    {
        DelaMain la = HomeScreenManager.activity;
        selectMode = select;
        deleteAction = deleteParam;
        favoritesMode = newFavMode;
        editMode = newEdit;
        deleteMode = newDelete;
        this.targetName = targetName;
        pageSource = newSource;

        if (contactsPage==null||allAppsPage==null)
            loadPageControllers();
        if (contactsPage==null||allAppsPage==null)
            return;
        // Hiding makes the root INVISIBLE, drops its touch listeners and adapter and undims the
        // page below; search is hidden only when select is false.
        if (!newMode)
        {
            rootLayout.setVisibility(RelativeLayout.INVISIBLE);
            rootLayout.setOnTouchListener(null);
            listView.setOnTouchListener(null);
            listView.setAdapter(null);
            if (!isAppMode())
            {
                contactsPage.setTabBarVisible(true);
                contactsPage.setContentAlpha(false, false);
            }
            else
            {
                allAppsPage.setGridDimmed(false, false);
            }
            if (!select)
                setSearchVisible(false);
        }
        else
        {
            Activity activity = HomeScreenManager.activity;
            String title = "";
            // The title precedence is edit, then delete, then favorites or folder/group by mode.
            // For example select=true, editMode=false, deleteMode=false, favoritesMode=true in
            // mode 3 gives the favorite-apps title.
            if (select)
            {
                if (editMode)
                    title = activity.getResources().getString(R.string.delamain_gf_create_edit_select_contact_to_edit_title_str);
                else if (deleteMode)
                    title = activity.getResources().getString(R.string.delamain_gf_create_edit_select_contact_to_delete_title_str);
                else
                {
                    boolean app = isAppMode();
                    if(favoritesMode)
                    {
                        if(app)
                            title = activity.getResources().getString(R.string.delamain_gf_create_edit_select_favorite_apps_title_str);
                        else
                            title = activity.getResources().getString(R.string.delamain_gf_create_edit_select_favorite_contacts_title_str);

                    }
                    else
                    {
                        if(app)
                            title = activity.getResources().getString(R.string.delamain_gf_create_edit_select_folder_apps_title_str);
                        else
                            title = activity.getResources().getString(R.string.delamain_gf_create_edit_select_group_members_title_str);
                    }
                }
            }
            else
            {
                if (isAppMode())
                    title = activity.getResources().getString(R.string.generic_select_folder_title_str);
                else
                    title = activity.getResources().getString(R.string.generic_select_group_title_str);
            }

            titleText.setText(title);
            boolean enableSearch = false;
            // Search shows when any of the four selection flags is set.
            if (isSelectionMode())
            {
                setSearchVisible(true);
                enableSearch = true;
            }
            else
            {
                setSearchVisible(false);
                enableSearch = false;
            }
            deleteAction = deleteParam;
            String selectStr = null;
            activity = HomeScreenManager.activity;
            // editMode always yields the select label; otherwise deleteMode gives delete, select
            // gives save, and the remaining case depends on deleteAction. For example select=true
            // with neither edit nor delete gives save.
            if (!editMode) {
                if (deleteMode)
                    selectStr = activity.getResources().getString(R.string.generic_delete);
                else if (select)
                    selectStr = activity.getResources().getString(R.string.generic_save_str);
                else
                {
                    if (!deleteAction)
                        selectStr = activity.getResources().getString(R.string.generic_select);
                    else
                        selectStr = activity.getResources().getString(R.string.generic_delete);
                }
            }
            else
                selectStr = activity.getResources().getString(R.string.generic_select);
            selectButton.setText(selectStr);
            // The main activity's search bar is hidden and this box emptied before the list
            // appears.
            la.setSearchBarVisible(false);
            searchBox.setText(null);
            if (!isAppMode()) {
                contactsPage.setContentAlpha(true, false);
                contactsPage.setTabBarVisible(false);
            }
            else
            {
                allAppsPage.setGridDimmed(true, false);
            }
            // setup adapter
            if (listView!=null)
                listView.setAdapter(adapter);
            // The adapter is refreshed with the new flags and source and then told to redraw
            // before showList makes the root visible.
            adapter.refresh(selectMode, pageSource, null, true, favoritesMode, editMode, deleteMode);
            adapter.notifyDataSetChanged();
                showList();
            // Returning true consumes every touch on the root, and each touch also hides the
            // keyboard and its gap.
            rootLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    ViewUtils.hideKeyboard(searchBox);
                    setKeyboardGapVisible(false);
                    return true;
                }
            });
            // In search mode focus goes to the list, not the search box, so the keyboard stays
            // hidden when the list opens.
            if (enableSearch) {
                listView.requestFocus();
                setKeyboardGapVisible(false);
                ViewUtils.hideKeyboard(searchBox);
            }
            // This watcher is added after the setText(null) above, so that clearing does not reach
            // it.
            SearchTextWatcher watcher = new SearchTextWatcher(this);
            searchBox.addTextChangedListener(watcher);
        }

    }
    /**
     * Reloads the page references, then shows and raises both the root and the content and forces
     * a redraw and relayout.
     */
    public void showList()
    {

        loadPageControllers();
        rootLayout.setVisibility(RelativeLayout.VISIBLE);
        rootLayout.bringToFront();
        rootLayout.invalidate();
        rootLayout.requestLayout();
        contentLayout.setVisibility(RelativeLayout.VISIBLE);
        contentLayout.bringToFront();
    }
    public boolean isSelectionMode()
    {
        // deleteAction is not part of this test; only these four flags put the list into selection
        // mode.
        return selectMode || favoritesMode || editMode || deleteMode;
    }
    public boolean isAppMode()
    {
        // mode 3 lists apps, any other mode lists contacts
        return mode == 3;
    }
    /**
     * Asks the HomeScreenManager singleton to rebuild the all-apps or contacts folder, passing
     * false and the key; nothing happens when the singleton is null.
     */
    public final void hideEntityPage(boolean reposition, int key)
    {
        HomeScreenManager hsm = HomeScreenManager.getInstance();
        if (contactsPage==null||allAppsPage==null)
            loadPageControllers();
        if (isAppMode())
        {
            if (hsm!=null)
                hsm.buildAllAppsFolder(false, key);
        }
        else
        {
            if (hsm!=null)
                hsm.buildContactsFolder(false, key);
        }

    }

    /** Empties the search box; its watcher then reloads the full list. */
    public void clear() {
        searchBox.setText("");
    }

    public interface QueryListener { void onQueryChanged(String query); }

    /** The search text as last typed (null when empty); SearchTextWatcher keeps it. */
    public String query;

    /** Runs the list search for a query set from outside the search box. */
    public final QueryListener queryListener = new QueryListener() {
        @Override
        public void onQueryChanged(String text) {
            // The query is stored even when adapter is null, so it always holds the latest text
            // passed in.
            query = text;
            if (adapter != null) {
                adapter.startSearch(text);
            }
        }
    };
}
