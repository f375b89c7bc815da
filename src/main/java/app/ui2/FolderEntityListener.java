/*
 * Tracks which folder entry of a page's folder bar is selected and acts when an entry is chosen.
 * pageType fixes the page to Contacts or AllApps, items holds the entries, selectedIndex points
 * into items, and adapter is built around this same listener for the bar's view. A chosen entry
 * whose target has an icon starts PIN validation, a kind-6 target without an icon opens a dialog
 * that offers to create a PIN, and any other entry drills into the folder through moveEntity.
 * moveEntity fills the page and moves that page's own listener to the matching entry. The PIN
 * paths pass their state to the activity through selectedEntities, pendingFolderList and
 * pendingEntities, and the dialog is recorded in activeDialog.
 */
package app.ui2;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;
import com.mirolix.modules.DelaEntityFolderView;

import java.util.ArrayList;

import app.browser.AppEntry;
import app.browser.LauncherEntity;
import app.browser.DefaultGroupDao;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.data.ColumnValues.ActionType;
import app.data.ColumnValues.PageType;
import app.ui.CollectionGridAdapter;
import app.util2.Analytics;

/**
 * Listener tracking the selected entry of a page's folder bar.
 */
public class FolderEntityListener implements AdapterView.OnItemSelectedListener
{
    /**
     * Builds and shows a dialog that offers to set a PIN for folder entry p, and returns at once
     * when p or the activity is null. Type 3 takes the group name and note from DefaultGroupDao
     * with true and 5; any other type uses false and 4. The name fills the format string used as
     * the dialog title, the note becomes the message, and the set-PIN string labels the positive
     * button. fel is the listener that the positive button stores as pendingFolderList.
     */
    public void showPinDialog(final FolderEntityListener fel, final AppEntry p)
    {
        final DelaMain gActivity = HomeScreenManager.activity;
        if (p == null || gActivity == null)
        {
            return;
        }

        String title = gActivity.getResources().getString(R.string.dela_set_pin_title_str);
        String name = null;
        String info = null;
        if (p.type == 3)
        {
            name = DefaultGroupDao.getDefaultGroupName(gActivity, true, 5);
            info = DefaultGroupDao.getDefaultGroupNote(gActivity, true, 5);
        }
        else
        {
            name = DefaultGroupDao.getDefaultGroupName(gActivity, false, 4);
            info = DefaultGroupDao.getDefaultGroupNote(gActivity, false, 4);
        }

        String message = String.format(gActivity.getResources().getString(R.string.delamain_set_hidden_folder_pin), name);

        AlertDialog.Builder builder = new AlertDialog.Builder(gActivity,
                                                              R.style.dela_launcher_page_dialog_theme);

        builder.setTitle(message);
        builder.setCancelable(true);

        // On confirm, the entry is looked up again through findFolderItem. When it is found, it
        // becomes the single selected entity, fel and a null pendingEntities are stored on the
        // activity, and PIN creation starts with 21 for type 3 or 20 otherwise, both with request
        // code 8021. When it is not found, nothing starts, but the dialog is still cleared and
        // dismissed.
        builder.setPositiveButton(title, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                LauncherEntity selectedApp = HomeScreenManager.getInstance().findFolderItem(p);
                if(selectedApp !=null)
                {
                   ArrayList<LauncherEntity> entities = new ArrayList<LauncherEntity>();
                   entities.add(selectedApp);

                   gActivity.selectedEntities = entities;
                   gActivity.pendingFolderList = fel;
                   gActivity.pendingEntities = null;

                   if(p.type == 3)
                   {
                       HomeUtils.startPinCreate(gActivity, 21, 8021);
                   }
                   else
                   {
                       HomeUtils.startPinCreate(gActivity, 20, 8021);
                   }
                }
                // Both buttons reset activeDialog and activePopup before dismissing, undoing what
                // is recorded after show().
                gActivity.activeDialog = null;
                gActivity.activePopup = null;
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.generic_cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                gActivity.activeDialog = null;
                gActivity.activePopup = null;
                dialog.dismiss();
            }
        });
        builder.setMessage(info);
        AlertDialog alert = builder.create();
        // Moves focus to the positive button as the dialog appears, so key or D-pad input lands on
        // confirm. setFocusableInTouchMode lets the button take focus in touch mode as well.
        alert.setOnShowListener(new DialogInterface.OnShowListener()
            {
                @Override
                public void onShow(DialogInterface dialog)
                {
                    Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                    if (positiveButton != null)
                    {
                        positiveButton.setFocusable(true);
                        positiveButton.setFocusableInTouchMode(true);
                        positiveButton.requestFocus();
                    }
                }
            });

        // The message, title and buttons are looked up after show(), once the dialog has built its
        // views; each size change is skipped for a view that is not found.
        alert.show();
        TextView messageTextView = alert.findViewById(android.R.id.message);
        TextView titleTextView = alert.findViewById(android.R.id.title);
        Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);

        if(messageTextView !=null)
        {
            // getDimension returns pixels, so COMPLEX_UNIT_PX applies the size without scaling it
            // a second time.
            messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, gActivity.getResources().getDimension(R.dimen.dela_launcher_entity_item_text_size));
        }

        if(titleTextView != null)
        {
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, gActivity.getResources().getDimension(R.dimen.dela_launcher_dialog_title_text_size));
        }

        if(positiveButton !=null)
        {
            positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, gActivity.getResources().getDimension(R.dimen.dela_launcher_entity_item_text_size));
        }

        if(negativeButton !=null)
        {
            negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, gActivity.getResources().getDimension(R.dimen.dela_launcher_entity_item_text_size));
        }

        // Records the dialog as the activity's active one with no popup; either button handler
        // resets both fields to null.
        gActivity.activeDialog = alert;
        gActivity.activePopup = null;
    }

    /**
     * Move to the selected entity by selecting the corresponding folder
     * from the available options. This is done as a hierarchical or drill-down
     * action.
     */
    public void moveEntity(LauncherEntity selectedApp)
    {
        DelaMain parent = HomeScreenManager.activity;
        FolderEntityListener listener = null;
        LabelledEntry p = null;

        if(selectedApp != null)
        {
            p = selectedApp.labelledEntry;
        }

        // Nothing happens when the item has no entry or the activity is null. For Contacts, the
        // contacts fragment runs handleListAction on the entry; for AllApps, the apps fragment
        // runs populateFor. Both show the folder name, and any other page type leaves listener
        // null and stops there.
        if(p != null && parent != null)
        {
            //Populate the corresponding folder page
            ContactsFragment cFragment = parent.getContactsPage();
            AllAppsFragment aFragment = parent.getAllAppsPage();
            switch (pageType)
            {
                case Contacts:
                {
                    cFragment.handleListAction(p);
                    parent.showFolderName(p, PageType.Contacts);
                    // The page's own listener is taken from HomeScreenManager, not this instance,
                    // so the index set below moves whichever listener belongs to that page.
                    listener = HomeScreenManager.contactsPage;
                }
                break;

                case AllApps:
                {
                    aFragment.populateFor(p);
                    parent.showFolderName(p, PageType.AllApps);
                    listener = HomeScreenManager.allAppsPage;
                }
                break;
            }

            if(listener != null)
            {
                int index = -1;

                ArrayList<LauncherEntity> covered = listener.items;
                // Linear search for the first item whose entry matchesEntry(p), skipping null
                // items and items without an entry. For example, with matches at positions 2 and
                // 4, index becomes 2.
                for (int i = 0; i < covered.size(); ++i)
                {
                    LauncherEntity entity = covered.get(i);
                    if (entity != null)
                    {
                        LabelledEntry lt = entity.labelledEntry;
                        if(lt != null && lt.matchesEntry(p))
                        {
                            index = i;
                            break;
                        }
                    }
                }

                // Index -1 means "not found", so in that case setCurrentIndex is skipped.
                if(index >= 0)
                {
                    listener.setCurrentIndex(index);
                }
            }
        }
    }

    /**
     *  Return the currently tracked app or null if not present
     */
    public LabelledEntry getCurrentEntity()
    {
        // An in-range selectedIndex returns its entry, which may itself be null. An index at or
        // past the end is reset to 0 when the list is not empty; for example, selectedIndex 7 with
        // 3 items becomes 0 and the first entry is returned. An empty list returns null and leaves
        // the index as it was.
        if(selectedIndex < items.size())
        {
            return items.get(selectedIndex).labelledEntry;
        }

        if (items.size() > 0)
        {
            selectedIndex = 0;
            return items.get(0).labelledEntry;
        }

        return null;
    }

    /**
     *  Counts the single folder entries up to the selected index.
     */
    public int getSingleFolderIndex()
    {
        LauncherEntity item;
        int count = 0;

        // Counts single-folder entries from the start up to and including selectedIndex:
        // APP_FOLDER_SINGLE_FOLDER on AllApps and CONTACT_GROUP_SINGLE_GROUP on Contacts, with
        // other page types adding nothing. With kinds [single, other, single, single] and
        // selectedIndex 2, the count goes 1, 1, 2 and 2 is returned. When the item at
        // selectedIndex is null, has no entry, or lies past the end, the loop runs out and the
        // count over the whole list is returned.
        for (int i = 0; i < items.size(); i++)
        {
            item = items.get(i);
            if (item != null)
            {
                LabelledEntry ent = item.labelledEntry;
                if (ent != null)
                {
                    switch (pageType)
                    {
                        case AllApps:
                            count += ent.kind == ActionType.APP_FOLDER_SINGLE_FOLDER ? 1 : 0;
                            break;
                        case Contacts:
                            count += ent.kind == ActionType.CONTACT_GROUP_SINGLE_GROUP ? 1 : 0;
                            break;
                    }

                    if (i == selectedIndex)
                    {
                        return count;
                    }
                }
            }
        }

        return count;
    }


    /**
     *  Returns the item whose entry matches the given one,
     *  or null if there is none.
     */
    public LauncherEntity findEntityByKey(AppEntry item)
    {
        LabelledEntry ent;
        AppEntry list;

        if(items !=null && items.size() > 0)
        {
            // Returns the first item whose entry's target isSameApp(item); null entries and null
            // targets are skipped, and a null or empty list gives null.
            for(int i = 0; i < items.size(); ++i)
            {
                LauncherEntity entity = items.get(i);
                ent = entity.labelledEntry;
                if(ent != null)
                {
                    list = ent.target;
                    if(list != null)
                    {
                        if(list.isSameApp(item))
                        {
                            return entity;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     *  Returns the index of the first item with the same title
     *  as the given entry, or 0 if there is none.
     */
    public int indexOfKey(AppEntry item)
    {
        int count = 0;
        String title = item.title;

        LabelledEntry ent;
        AppEntry list;

        // Titles are compared with TextUtils.equals, which treats two nulls as equal, so a null
        // title matches the first target whose title is also null. Items with a null target are
        // passed over.
        for (int i = 0; i < items.size(); i++)
        {
            LauncherEntity cur = items.get(i);
            ent = cur.labelledEntry;

            list = ent.target;
            if(list != null)
            {
                if(TextUtils.equals(title, list.title))
                {
                    return i;
                }
            }
        }

        return count;
    }

    /**
     *  Locate the position of the last folder inside the given list.
     */
    public int findLastSelectableIndex()
    {
        int lastSelectableFolderIndex = 0;

        // The loop bound is the adapter's count rather than items.size(). Each index whose target
        // isFolder() overwrites the result, so the last folder wins: with folders at 1 and 3 among
        // five rows the result is 3, and with no folder it stays 0.
        int lastApp = getCount();
        for(int i = 0; i < lastApp; ++i)
        {
            try
            {
                LabelledEntry je = items.get(i).labelledEntry;
                if(je != null)
                {
                    AppEntry jl = je.target;
                    if(jl != null)
                    {
                        if(jl.isFolder())
                        {
                            lastSelectableFolderIndex = i;
                        }
                    }
                }
            }
            catch(Exception e)
            {
                // A failure while reading one row, such as an index past the end of items, is
                // logged as analytics error code 67, and the loop continues with the next row.
                Analytics.logIntEvent("mirolix_fatal_error", "error_code", 67);
            }
        }

        return lastSelectableFolderIndex;
    }

    /**
     * The adapter's row count, or 0 when no adapter is attached.
     */
    public int getCount()
    {
        int folderCount = 0;

        if (adapter != null)
        {
            folderCount = adapter.getCount();
        }

        return folderCount;
    }

    /**
     * Attach the adapter to the page's folder view and refresh it.
     */
    public void refreshView()
    {
        // Nothing happens when the page has no folder view. Otherwise the same adapter becomes
        // both the list adapter and the top bar adapter, and its host becomes the view's listener.
        // With no adapter, all three are set to null and no refresh is made.
        DelaEntityFolderView view = HomeUtils.getEntityFolderView(pageType);
        if (view != null)
        {
            view.setAdapter(adapter);
            view.setTopBarObjAdapter(adapter);
            view.setListener(adapter != null ? adapter.host : null);

            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * An in-range index moves the selection only when its target is not of kind 6 or has an icon;
     * for example, a kind-6 target without an icon leaves selectedIndex unchanged. An entry or
     * target that is null meets neither test, so the index is taken. A null list or an index at or
     * past the end resets the selection to 0.
     */
    public void setCurrentIndex(int index)
    {
        LabelledEntry entry;
        AppEntry appEntry;
        boolean needsPinSetup = false;
        boolean validApp = false;
        if (items != null && index < items.size())
        {
            entry = items.get(index).labelledEntry;

            if (entry != null)
            {
                appEntry = entry.target;
                if (appEntry != null)
                {
                    validApp = appEntry.hasIcon();
                    needsPinSetup = appEntry.kind == 6;
                }
            }

            //Only set a new index if we can handle it safely:
            if (!needsPinSetup || validApp)
            {
                selectedIndex = index;
            }
        }
        else
        {
            selectedIndex = 0;
        }
    }

    /**
     * Method triggered when the list modal gets tapped
     */
    public void onItemChosen(int childIndex)
    {
        // A null list returns before anything else, including the page refresh.
        if (items == null)
        {
            return;
        }

        DelaMain activity = HomeScreenManager.activity;
        if(activity !=null)
        {
            activity.refreshSearchAndPages();
        }

        if (childIndex < items.size())
        {
            // The choice goes through setCurrentIndex first. That keeps the old index only for a
            // kind-6 entry without an icon, which is the case that ends in showPinDialog.
            setCurrentIndex(childIndex);

            if (childIndex < items.size())
            {
                AppEntry entry = null;
                LauncherEntity item = items.get(childIndex);
                boolean validApp = false;
                boolean needsPinSetup = false;

                LabelledEntry ent = item.labelledEntry;
                if (ent != null)
                {
                    entry = ent.target;

                    if (entry != null)
                    {
                        validApp = entry.hasIcon();
                        needsPinSetup = entry.kind == 6;
                    }
                }

                // The order of the checks matters. An entry with an icon goes to PIN validation
                // even when its kind is 6, a kind-6 entry without an icon gets the PIN setup
                // dialog, and everything else, including entries with no target, drills in through
                // moveEntity.
                if (validApp)
                {
                    // The grid span from HomeUtils, the entry's iconBytes and request code 8022 go
                    // to validation. This listener and the chosen entity are stored on the
                    // activity, with pendingEntities cleared.
                    int position = HomeUtils.getGridSpan(this);
                    ArrayList<LauncherEntity> entities = new ArrayList<LauncherEntity>();
                    entities.add(items.get(childIndex));
                    DelaMain main = HomeScreenManager.activity;
                    main.selectedEntities = entities;
                    main.pendingFolderList = this;
                    main.pendingEntities = null;
                    HomeUtils.startPinValidateForAction(main, position, entry.iconBytes, 8022);
                }
                else
                if (needsPinSetup)
                {
                    showPinDialog(this, entry);
                }
                else
                {
                    moveEntity(item);
                }
            }
        }
        else
        {
            // Set initial selection to the first item:
            setCurrentIndex(0);
        }
    }

    public void refreshAdapter()
    {
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies into a new list, so later changes to the caller's list do not reach this listener;
     * the constructor, by contrast, keeps the passed list itself. addAll throws on a null
     * argument.
     */
    public void setItems(ArrayList<LauncherEntity> items)
    {
        this.items = new ArrayList<LauncherEntity>();
        this.items.addAll(items);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Positions at or past items.size() are ignored, so adapter rows beyond the item list do
        // nothing.
        int count = items.size();
        if (position < count)
        {
            onItemChosen(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
        //Not used
    }

    /**
     * Fixed at construction, it decides which folder view, fragment and single-folder kind every
     * method works with.
     */
    public final PageType pageType;
    /**
     * Index into items of the selected entry. 0 is the fallback whenever a request falls outside
     * the list.
     */
    public int selectedIndex = 0;
    public ArrayList<LauncherEntity> items;
    /**
     * Built once in the constructor around this listener; refreshView and refreshAdapter reuse it.
     */
    public CollectionGridAdapter adapter;

    /**
     * Stores the given list itself, not a copy, and builds the adapter with whatever activity
     * HomeScreenManager holds at that moment.
     */
    public FolderEntityListener(PageType kind, ArrayList<LauncherEntity> items)
    {
        this.items = items;
        this.selectedIndex = 0;
        pageType = kind;

        //Create the grid adapter for the given page
        DelaMain activity = HomeScreenManager.activity;
        adapter = new CollectionGridAdapter(activity, this);
    }
}
