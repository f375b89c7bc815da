/*
 * Holds the launcher's shared state in static fields: the list of app and contact items, three
 * sorted indexes over the apps (by key, package and label), and the home grid and dock slot maps.
 * onHomeResume does the first load: it builds the group models, the top, folder and bar pages,
 * sets the items through replaceItems, and then restores the saved layout with loadLayout, which
 * finds items through findItem. onStartup and onPackageEvent react to package changes and do
 * nothing while the rebuilding flag is set. Removing a package remembers its slots, extra, icon
 * and widgets in instance maps; a later rebuild puts them back when the package returns, and
 * search clears them once a day. Changes are saved through ActionState.refreshAsync and reach
 * listeners through notifyObservers on the UI thread.
 */
package app.browser;

import androidx.core.content.res.ResourcesCompat;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.mirolix.raldevan.RaldeVan;
import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;

import app.contact.ContactEntry;
import app.contact.ContactManager;
import app.contact.LabeledValue;
import app.db.DelaConstants;
import app.data.ColumnValues;
import app.registry.AppRegistry;
import app.types.EntityTypes;
import app.ui.EntityGridAdapter;
import app.ui2.AppHostItem;
import app.ui2.AppPrefs;
import app.ui2.FolderEntityListener;
import app.ui2.HomeScreenFragment;
import app.ui2.LabelledEntry;
import app.ui2.PageSwitchRunnable;
import app.util2.Analytics;
import app.util2.PhoneUtils;
import app.util2.DateUtils;
import app.util2.StringUtils;

/**
 * Keeps the launcher's app and contact items, the home grid and dock slots
 * and the folder pages built from them, and updates them when packages change.
 */
public class HomeScreenManager 
		implements AppEventListener {
	
	/** The only instance of this class. */
	public static HomeScreenManager instance;
	
	/** The launcher activity the manager works with. */
	public static DelaMain activity;

	/** Set once the manager is registered for package changes (DelaMain). */
	public boolean packageListenerAdded;

	public static RaldeVan shareHelper;
	
	/** Item whose package replaces MMS packages in {@link #findByPackage(String)}. */
	public static LauncherEntity smsAppItem;

	/** Item whose package replaces telecom packages in {@link #findByPackage(String)}. */
 	public static LauncherEntity dialerItem;

 	/**
 	 * When this is still null after the default apps are looked up, replaceItems and
 	 * rebuildDefaults call AppListHelper.findAppForRole with role 4.
 	 */
 	public static LauncherEntity primaryItem;

 	/**
 	 * rebuildDefaults clears this field, and if it is still null after the other lookups it calls
 	 * findAppForRole with role 5.
 	 */
 	public static LauncherEntity secondaryItem;

 	/** The app handling the phone role. */
 	public static LauncherEntity phoneItem;

 	/**
 	 * rebuildDefaults clears this field. When search is called with allItems true, it is added
 	 * under its lower-cased label to the map of items already matched.
 	 */
 	public static LauncherEntity selfItem;
 	
 	/** The settings app of the device, i.e "com.android.settings". */
 	public static LauncherEntity settingsItem;

 	/** Folder groups for apps. */
 	public static ItemCache allAppsModel;

 	/** Folder groups for contacts. */
 	public static ItemCache contactsModel;
 	
	/** A list of all the cached items. */
	public static ArrayList<LauncherEntity> items = new ArrayList<LauncherEntity>();
	
	/** Items built from the contacts. */
	public static ArrayList<LauncherEntity> pendingItems = null;	
	
	/** The items on the home grid by slot. */
	public static final HashMap<Integer,LauncherEntity> gridSlots =
			new HashMap<Integer, LauncherEntity>();
	
	/** The items on the dock by slot. */
	public static HashMap<Integer,LauncherEntity> dockSlots = 
			new HashMap<Integer, LauncherEntity>();

	/** Index by package, class and user serial. */
	public static final ConcurrentSkipListMap<String, LauncherEntity> itemsByKey = 
			new ConcurrentSkipListMap<String, LauncherEntity>();
	
	/** Index by package name. */
	public static final ConcurrentSkipListMap<String, LauncherEntity> itemsByPackage = 
			new ConcurrentSkipListMap<String, LauncherEntity>();
	
	/** Index by label. */
	public static final ConcurrentSkipListMap<String, LauncherEntity> itemsByLabel = 
			new ConcurrentSkipListMap<String, LauncherEntity>();

	/** Set while the contact items are being loaded. */
	public static boolean loadingFlag = false;

	/** Listeners to changes of the items, the grid and the dock. */
	public static final ArrayList<ItemChangeListener> listeners = new ArrayList<ItemChangeListener>();
	
	/** Items that appear at the head of the apps list. */
	public static ArrayList<LauncherEntity> topAppItems = null;

	/** Items that appear at the head of the contacts list. */
	public static ArrayList<LauncherEntity> topContactItems = null;

	/** The all apps page. */
	public static FolderEntityListener allAppsPage = null;

	/** The all apps top bar. */
	public static FolderEntityListener allAppsHeader = null;

	/** The contacts page. */
	public static FolderEntityListener contactsPage = null;

	/** The contacts top bar. */
	public static FolderEntityListener contactsHeader = null;
	
	/** The app folders. */
	public static FolderEntityListener appFolders = null;

	/** The contact groups. */
	public static FolderEntityListener contactFolders = null;

	/**
	 * The four folder drawables are loaded from resources when onHomeResume runs with an activity
	 * and the field is still null, and later resumes reuse them.
	 */
	public static Drawable appsFolderIcon = null;
	
	public static Drawable folderIcon = null;

	public static Drawable contactsFolderIcon = null;

	public static Drawable contactsStarredIcon = null;

	/** Time the remembered slots, labels and icons were last cleared. */
	public long lastCacheTime = DateUtils.getCurrentTime();

	/** Dock slots of removed packages, by package name. */
	public final HashMap<String, Integer> removedDockSlots = new HashMap<String, Integer>();

	/** Grid slots of removed packages, by package name. */
	public final HashMap<String, Integer> removedGridSlots = new HashMap<String, Integer>();

	/** Extras of removed packages, by package name. */
	public final HashMap<String, String> labels = new HashMap<String, String>();

	/** Custom icons of removed packages, by package name. */
	public final HashMap<String, byte[]> iconBytes = new HashMap<String, byte[]>();

	/** Widgets of removed packages, by package name. */
	public final ConcurrentSkipListMap<String, ArrayList<AppHostItem>> widgetsByKey =
			new ConcurrentSkipListMap<String, ArrayList<AppHostItem>>();

	/**
	 * Set by the first onHomeResume. After that, later resumes skip the full load unless
	 * getVisibleItems(true) returns null.
	 */
	public boolean initialized = false;

	/** Set while the items are being rebuilt. */
	public boolean rebuilding = true;

	public boolean running = false;

	/**
	 * Sets the item used in place of telecom packages and marks it selected.
	 * @param item
	 */
	public static void setDialerItem(LauncherEntity item) {
		dialerItem = item;
		
		// A null item only clears the field; the selected flag on any item set before stays as it
		// was.
		if(item != null)
			item.selected = true;
	}

	/**
	 * Sets the item used in place of MMS packages and marks it focused.
	 * @param item
	 */
	public static void setSmsAppItem(LauncherEntity item) {
		smsAppItem = item;
		
		// A null item only clears the field; the focused flag on any item set before stays as it
		// was.
		if(item != null)
			item.focused = true;
	}

	/**
	 * Rounds the count up to whole rows of the home page, and to at least the
	 * column count of the home screen adapter.
	 * 
	 * @param count The number of items.
	 * @return The rounded count.
	 */
	public static int roundToColumns(int count) {
		int columnCount = HomeUtils.getColumnCountSetting(ColumnValues.PageType.Home);
		// Rounds up to whole rows. With 4 columns, a count of 7 gives mod 3, so 1 + 1 = 2 rows and
		// 8 slots; a count of 8 stays 8 and a count of 0 stays 0.
		int mod = count % columnCount;
		int index = (count / columnCount) + (mod == 0? 0: 1);
		index = index * columnCount;
		// The result is then raised to at least the home grid adapter's column count when the
		// activity, home screen and adapter all exist. With an adapter column count of 10, the 8
		// above becomes 10.
		if(activity != null) {
			HomeScreenFragment hs = activity.getHomeScreen();
			if(hs != null) {
				EntityGridAdapter adapter = hs.adapter;
				if(adapter != null) {
					int items = adapter.columnCount;
					index = index < items? items: index;
				}
			}
		}

		return index;
	}

	/**
	 * Refreshes the icons of the dock, the items and the contact items.
	 * @param act
	 */
	public static void refreshAll(final Activity act) {

		// The package manager comes from the given activity, while each reload gets both that
		// activity and the static one.
		final PackageManager pm = act.getPackageManager();
		if(activity != null)
		{
			activity.getLauncherSettings();
			
			// update the dock icons
			for(int i = 0; i < dockSlots.size(); i++) {
				// Dock slots are read by key from 0 to size-1 on the caller's thread, and only
				// pinned items are reloaded here.
				LauncherEntity  dockSlot = dockSlots.get(i);
				if(dockSlot != null && dockSlot.pinned)
					dockSlot.reload(act, activity, pm);
			}
			
			// App items and then contact items are reloaded on a separate thread, and the activity
			// is asked to refresh when both are done. An exception stops the remaining reloads and
			// is logged.
			final Thread refreshAll = new Thread(new Runnable()
		    {
				@Override
		    	public void run()
		    	{
		    		try
		    		{
			    		if(items != null && items.size() > 0) {	
			    			for(int i = 0; i < items.size(); i++) {
			    				LauncherEntity item = items.get(i);
			    				if(item != null)
			    					item.reload(act, activity, pm);
			    			}
			    		}
			    		// The activity is read once into a local, so the null check and the
			    		// postRefresh call use the same reference even if the static field
			    		// changes.
			    		DelaMain main = activity;
		    			if(pendingItems != null && pendingItems.size() > 0) {	
			    			for(int i = 0; i < pendingItems.size(); i++) {
			    				LauncherEntity item = pendingItems.get(i);
			    				if(item != null)
			    					item.reload(act, activity, pm);
			    			}
			    		}
		    			
		    			if(main != null)
							main.postRefresh();
		    		}
		    		catch(Exception ex) {
		    			Analytics.logError("m1.g1", ex);
		    		}
		    	}
		    });

			// If the thread cannot be started, the failure is logged as an event and the items are
			// not reloaded.
			try {
				refreshAll.start();
			}
			catch(Exception ex) {
				Analytics.logIntEvent("mirolix_fatal_error", "error_code", 20);
			}
		}
	}
	
	/**
	 * Finds the first item of the package in the index. Telecom and MMS
	 * packages are looked up by the selected and focused items' packages.
	 * 
	 * @param packageName The package name.
	 * @return
	 */
	public static LauncherEntity findByPackage(String packageName) {

		// A null or empty name skips both substitutions and goes straight to the index lookup.
		if(!TextUtils.isEmpty(packageName)) {
    		// For example, com.android.server.telecom, or any name starting with
    		// com.android.phone, is looked up under the package of the dialer item instead, but
    		// only when dialerItem is set.
    		if(isTelecomPackage(packageName)) {
				if (dialerItem != null) {
					packageName = dialerItem.getPackageName();
				}
			}
    		
    		// Names starting with com.android.mms. are looked up under the SMS app item's package
    		// instead, but only when smsAppItem is set.
    		if(packageName.startsWith("com.android.mms.")) {
				if (smsAppItem != null) {
					packageName = smsAppItem.getPackageName();
				}
			}
		}

		// The package index holds one item per package: the first one in label order, as kept by
		// replaceItems.
		return itemsByPackage.get(packageName);
	}

	/**
	 * Returns the items.
	 * 
	 * @param includeAfter when false and the activity needs a reload, hidden items are left out.
	 * @return A list of items.
	 */
	public static ArrayList<LauncherEntity> getVisibleItems(boolean includeAfter)
	{
		ArrayList<LauncherEntity> visibleList = null;
		// A new, filtered list is built only when includeAfter is false and the activity has
		// needsReload set. Otherwise the shared items list itself is returned, not a copy, so
		// callers see the live list.
		if(!includeAfter) {
			boolean needsReload = activity != null? activity.needsReload: false;
			if(needsReload) {
				visibleList = new ArrayList<LauncherEntity>();
				if(items != null && items.size() > 0){
					for(int i = 0; i < items.size(); i++) {
						LauncherEntity item = items.get(i);
						if(item != null && !item.hidden) 
							visibleList.add(item);
					}
				}
				
				return visibleList;
			}
		}
		
 		return items;
 	}
	
	/** Loads the app folder groups on first use. */
	public static ItemCache getAllAppsModel() {
		// The 3 passed here is the entry type that findFolderItem sends to the app folder page;
		// the loaded model is kept in the static field.
		if(allAppsModel == null) 
			allAppsModel = DefaultGroupDao.loadGroups(activity, 3);
		return allAppsModel;
	}
	
	/** Loads the contact groups on first use. */
	public static ItemCache getContactsModel() {
		// The 2 passed here is the entry type that findFolderItem sends to the contact group page;
		// the loaded model is kept in the static field.
		if(contactsModel == null) 
			contactsModel = DefaultGroupDao.loadGroups(activity, 2);
		return contactsModel;
	}
	
	/**
	 * Builds the contact items into {@link #pendingItems}, creating the missing
	 * accounts of the contacts.
	 */
	public final void loadItems(Context context, boolean notifyActivity) {
		
		ContactManager manager = ContactManager.getInstance(context);
		
		// A call made while a load is running returns without doing anything. The flag is reset
		// after the loop whether or not an exception was thrown.
		if(!loadingFlag) {

			loadingFlag = true;
			ArrayList<ContactEntry> entries = manager.getContacts();
			
			ArrayList<LauncherEntity> loaded = new ArrayList<LauncherEntity>();
			// pendingItems points at the new list before it is filled, so a reader during the load
			// sees a partial list rather than the previous one.
			pendingItems = loaded;
			
			int error;
			try {
				// The lock is on the local list, so it only holds off code that synchronizes on
				// this same list object.
				synchronized (loaded) {
					for (int i = 0; i < entries.size(); i++) {
						ContactEntry entry = entries.get(i);
						LauncherEntity account = entry.account;
						if(account == null) {
							// A contact without an item gets a new one, which is stored back on
							// the contact so later loads reuse it. Its rowId takes the contact's
							// linkedId unless that is -1; loadLayout sets linkedId from the saved
							// layout row.
							LauncherEntity created = new LauncherEntity(3, null, entry, null, context, true, null, 0L); 
							entry.account = created;
							int linkedId = entry.linkedId;
							if(linkedId != -1) 
								created.rowId = linkedId;
							
							pendingItems.add(created);
						}
						else {
							pendingItems.add(account);
						}
					}
					error = 0;
				}
			} catch (Exception ex) {
				Analytics.logError("m1.g1", ex);
				error = 1;
			}
			
			// The contact manager's needsReload is cleared only after a full pass, so a load that
			// failed runs again on the next getContactItems call.
			if(error == 0)
				manager.needsReload = false;
			loadingFlag = false;
			
			DelaMain main = activity;
			// The activity reloads its contacts and refreshes only when notifyActivity is true and
			// an activity is bound.
			if(main != null && notifyActivity) {
				main.reloadContacts();
				activity.postRefresh();
			}
		}
	}
	
	/**
	 * Replaces the current items with the supplied ones and rebuilds the indexes.
	 * 
	 * @param context
	 * @param entries
	 */
	public void replaceItems(Context context, List<LauncherEntity> entries)
	{
		// The list and all three indexes are cleared and rebuilt under the items lock, so code
		// synchronizing on the list never sees them half built.
		synchronized (items) {
			items.clear();

			itemsByKey.clear();
			itemsByPackage.clear();
			itemsByLabel.clear();
			items.addAll(entries);
			
			try {
				// If sorting throws, the exception is swallowed and the supplied order is kept.
				// The order decides which item each package and label index keeps.
				Collections.sort(items, LauncherEntity.LABEL_ORDER);
			} catch (Exception ex) {
				// keep the unsorted order
			}
	    	
	    	for(int i = 0; i < items.size(); i++) {
	    		LauncherEntity entry = items.get(i);
	    		
	    		if(entry != null)
	    		{	
					String key = makeKey(entry.getPackageName(), entry.getActivityName(), entry.userSerial);
			    	// The key index keeps the last item for a key, while the package and label
			    	// indexes keep the first. For example, two activities of one package both go
			    	// into itemsByKey, but findByPackage returns only the one that comes first in
			    	// label order.
			    	itemsByKey.put(key, entry);

			    	if(!itemsByPackage.containsKey(entry.getPackageName()))
			    		itemsByPackage.put(entry.getPackageName(), entry);

			    	if(!itemsByLabel.containsKey(entry.label))
			    		itemsByLabel.put(entry.label, entry);
				}
			}
			
	    	// The default home and SMS apps are looked up once the indexes exist; the role 4
	    	// lookup runs only if primaryItem is still null after them.
	    	AppListHelper.getDefaultHomeApp(context);
	    	AppListHelper.getDefaultSmsApp(context);
	    	if(primaryItem == null)
	    		AppListHelper.findAppForRole(context, 4);
		}
	}
	
	/** Saves the changed items and tells the listeners about the grid. */
	public final void notifyChanged(ArrayList<LauncherEntity> entries, boolean notifyListener)
	{
		// The entries are saved asynchronously first. If notifyListener is true, listeners then
		// get the whole grid map through onItemsRemoved, whichever items changed.
		ActionState.refreshAsync(activity, entries);
		
		if(notifyListener) {
			for (ItemChangeListener listener : listeners) {
				listener.onItemsRemoved(gridSlots);
			}
		}
	}
	
	/**
	 * Binds the activity and, the first time, loads the apps, folders and layout.
	 */
	public void onHomeResume(DelaMain homeCtx) {
	 
		// The static activity is replaced on every resume, before any other step reads it.
		activity = homeCtx;
		
		// rebuilding stays true until the last line, so onStartup and onPackageEvent do nothing
		// while this load runs.
		rebuilding = true;

		// The full load runs on the first resume, and again whenever getVisibleItems(true), which
		// returns the items list itself, is null.
		if(getVisibleItems(true) == null || !initialized) {
			initialized = true;
			
			Context context = activity;
	    	ArrayList<LauncherEntity> appEntries = AppListHelper.getLaunchableApps(context);
			
	    	// The group models are loaded before the pages because the top and folder pages read
	    	// from them.
	    	getAllAppsModel();
	    	getContactsModel();

			// The top pages come first, and each builds its folder page if none exists yet; the
			// folder pages are then rebuilt below with replace set to true.
			buildAllAppsTop(true);
			buildContactsTop(true);
			allAppsHeader = buildTopBar(ColumnValues.PageType.AllApps);
			contactsHeader = buildTopBar(ColumnValues.PageType.Contacts);

		    buildAllAppsFolder(true, 0);
		    buildContactsFolder(true, 0);
		    
		    // The items must be set before loadLayout, which finds saved app rows through findItem
		    // and the key index.
		    replaceItems(context, appEntries);
        	activity.loadWidgets();

		    // skipContacts is true here, so on the first load only app rows and folder or action
		    // rows are restored, not contact rows.
		    loadLayout(context, true);

		    // rank of the default app folder
		    ItemCache itemCache = getAllAppsModel();
	    	AppEntry folder;
	    	int index;
	    	// The rank of the default group named for index 2 is passed to updateAppsAsync; it is
	    	// 0 when the model or the group is missing.
	    	if(itemCache != null && (folder = itemCache.find(DefaultGroupDao.getDefaultGroupName(context, true, 2), 3)) != null)
	    		index = folder.rank;
	    	else
	    		index = 0;
	    	AppListHelper.updateAppsAsync(context, context.getPackageManager(), items, index);
		    // The items that fill the default roles are reset and looked up again only after the
		    // items and layout are in place.
		    rebuildDefaults(context);
       		activity.rebindEnabledWidgets();
		}

		Activity main = activity;
        if(main != null)
        {
        	// Each folder drawable is loaded only while its field is null, so later resumes reuse
        	// the loaded drawable.
        	if(appsFolderIcon == null)
        		appsFolderIcon = ResourcesCompat.getDrawable(main.getResources(), R.drawable.mirolix_folder_for_apps_image, null);
        	
        	if(folderIcon == null)
        		folderIcon = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.mirolix_folder_image, null);
            
        	if(contactsFolderIcon == null)
        		contactsFolderIcon = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.mirolix_folder_for_contacts_image,
        				null);
        	
        	if(contactsStarredIcon == null)
        		contactsStarredIcon = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.mirolix_folder_for_contacts_starred_image,
        				null);
	    }
		
		rebuilding = false;
	}
		
	/** Resets and looks up again the items that fill the default roles. */
	public final void rebuildDefaults(Context context)
	{
		// Passing null to setSmsAppItem and setDialerItem clears those fields without resetting
		// the flags on the old items. The other role fields are cleared directly, so every lookup
		// below starts from null.
		setSmsAppItem(null);
		setDialerItem(null);

		primaryItem = null;
		secondaryItem = null;
		phoneItem = null;
		selfItem = null;
		settingsItem = null;
		
    	AppListHelper.getDefaultSmsApp(context);
    	AppListHelper.getDefaultHomeApp(context);

    	// The role 4 lookup runs only when the default home lookup has left primaryItem null.
    	if(primaryItem == null)
    		AppListHelper.findAppForRole(context, 4);
    	 
		AppListHelper.getAppDrawerActivity(context);
		
		// settings app
		LauncherEntity system = settingsItem;
		HomeScreenManager manager = HomeScreenManager.getInstance();
		// The settings item is taken from the package index first; failing that, it is the first
		// launcher activity returned for com.android.settings. If neither finds one, settingsItem
		// stays null.
		if(system == null) {
			if(manager != null)
				system = findByPackage("com.android.settings");
			
			if(system == null) {
		    	ArrayList<LauncherEntity> appsCache = AppListHelper.queryLauncherActivities(
		    			 context, "com.android.settings", true);
		    	 
		    	if(appsCache.size() > 0) {
		    		system = appsCache.get(0);
		    		settingsItem = system;
		    	}
			}
			else
				settingsItem = system;
		}

		if(secondaryItem == null) {
			AppListHelper.findAppForRole(context, 5);
		}
		
		// the phone app cannot be hidden
		LauncherEntity phone = phoneItem;
		// phoneItem is used if one of the lookups above set it; otherwise the result of the role 6
		// lookup is used. A null result leaves nothing marked.
		if(phone == null)
			phone = AppListHelper.findAppForRole(context, 6);
    		  
		if(phone != null)
			phone.alwaysVisible = true;
	}
	
	/**
	 * Rebuilds the items after packages changed and puts the remembered slots,
	 * extras and icons of returning packages back.
	 */
	@Override
	public void onStartup(Context context)
	{
		// Runs only when no other rebuild is under way; rebuilding is set back to false only at the end.
		if(!rebuilding)
		{
			// The flag is set before any work starts, so a package event that arrives during this
			// rebuild is ignored.
			rebuilding = true;
			
			ArrayList<LauncherEntity> oldItems = null;
			// The field is pointed at a new list while the old list is locked. The old list object
			// is kept intact as oldItems while replaceItems fills the new one.
			synchronized(items) {
				oldItems = items;
				items = new ArrayList<LauncherEntity>();
			}
			
	    	replaceItems(context, AppListHelper.getLaunchableApps(context));
			rebuildDefaults(context);
			
			// Per-item state carries over: each old item's exact successor, with the same package,
			// class and user serial, copies from it. An old item with no successor is dropped.
			for(int i = 0; i < oldItems.size(); i ++) {
				LauncherEntity old = oldItems.get(i);
				LauncherEntity sub = findItem(old.getPackageName(), old.getActivityName(), true, old.userSerial);
				if(sub != null)
					sub.copyFrom(context, old);
			}
			
			// The keys of restored packages are collected here and removed after the loops,
			// because removing from a HashMap while iterating its key set would throw
			// ConcurrentModificationException.
			final ArrayList<String> removeAppPackages = new ArrayList<String>();
			final ArrayList<String> removeContactsPackages = new ArrayList<String>();
			final ArrayList<String> removeLabelPackages = new ArrayList<String>();
			final ArrayList<String> removeIconsPackages = new ArrayList<String>();
			
			// dock slots
			if(removedDockSlots != null && removedDockSlots.size() > 0) {
				for(final String key: removedDockSlots.keySet())
				{
					// A remembered dock slot is reused when the package is back: the item is put
					// in that slot, pinned and saved. Once the package is found, its key is
					// dropped whether or not the slot could be filled.
					LauncherEntity info = findByPackage(key);
					if(info != null) {
						Integer slot = removedDockSlots.get(key);
						int index = slot != null? slot: -1;
						if(index >=0 && (! dockSlots.containsKey(index)) || dockSlots.get(index) == null) {
							final ArrayList<LauncherEntity> dockBar = new ArrayList<LauncherEntity>();
							dockSlots.put(index, info);
							dockBar.add(info);
							info.dockIndex = index;
							info.pinned = true;
							ActionState.refreshAsync(activity, dockBar);
						}
						
						removeAppPackages.add(key);
					}
				}
			}

			// grid slots
			if(this.removedGridSlots != null && this.removedGridSlots.size() > 0) {
				for(final String key: removedGridSlots.keySet())
				{
					// A remembered grid slot is refilled through placeItem with notify set to
					// true, which saves the item and tells the listeners about the grid.
					LauncherEntity info = findByPackage(key);
					if(info != null) {
						Integer slot = removedGridSlots.get(key);
						int index = slot != null? slot: -1;
						if(index >=0 && (! gridSlots.containsKey(index)) || gridSlots.get(index) == null) {
							placeItem(info, index, true);
						}

						removeContactsPackages.add(key);
					}
				}
			}
			
			// extras
			if(labels.size() > 0) {
				ArrayList<LauncherEntity> labelBatch = new ArrayList<LauncherEntity>();
			
				for(final String key: labels.keySet())
				{
					LauncherEntity info = findByPackage(key);
					if(info != null) {
						// An extra is applied only when it is non-empty and an activity is bound.
						// All items that get one are saved in a single batch.
						String extra = labels.get(key);
						if(!TextUtils.isEmpty(extra)) {
							DelaMain main = activity;
							if(main != null) {
								info.setIds(extra, main);
								labelBatch.add(info);
							}
						}
						
						removeLabelPackages.add(key);
					}
				}
			  
				if(labelBatch.size() > 0)
					ActionState.refreshAsync(activity, labelBatch);
			}	

			// custom icons
			if(iconBytes.size() > 0) {
				ArrayList<LauncherEntity> iconBatch = new ArrayList<LauncherEntity>();
		
				for(final String key: iconBytes.keySet())
				{
					LauncherEntity info = findByPackage(key);
					if(info != null) {
						// A custom icon is applied only when bytes exist and an activity is bound,
						// and the icons are saved in one batch. The package key is dropped either
						// way.
						final byte[] bytes = iconBytes.get(key);
						if(bytes != null && activity != null) {
							info.setCustomIcon(bytes);
							iconBatch.add(info);
						}
						
						removeIconsPackages.add(key);
					}
				}

				if(iconBatch.size() > 0)
					ActionState.refreshAsync(activity, iconBatch);
			}
			
		    if(removeAppPackages.size() > 0)
		    {
		    	for(int i = 0; i < removeAppPackages.size(); i++)
		    		removedDockSlots.remove(removeAppPackages.get(i));
		    }
		    
		    if(removeContactsPackages.size() > 0)
		    {
		    	for(int i = 0; i < removeContactsPackages.size(); i++)
		    		removedGridSlots.remove(removeContactsPackages.get(i));
		    }
		    
		    if(removeLabelPackages.size() > 0)
		    {
		    	for(int i = 0; i < removeLabelPackages.size(); i++)
		    		labels.remove(removeLabelPackages.get(i));
		    }
		    
		    if(removeIconsPackages.size() > 0)
		    {
		    	for(int i = 0; i < removeIconsPackages.size(); i++)
		    		iconBytes.remove(removeIconsPackages.get(i));
		    }

		    // rank of the default app folder
		    ItemCache itemCache = getAllAppsModel();
	    	AppEntry folder;
	    	int folderIndex;
	    	if(itemCache != null && (folder = itemCache.find(DefaultGroupDao.getDefaultGroupName(context, true, 2), 3)) != null)
	    		folderIndex = folder.rank;
	    	else
	    		folderIndex = 0;
	    	AppListHelper.updateAppsAsync(context, context.getPackageManager(), items, folderIndex);
			
	    	// swap the dock's app items for the new ones
	    	synchronized (dockSlots) {
	    		// Dock entries of type 2 are swapped for their new instances, looked up by exact
	    		// key, so the slots stop pointing at items from the old list. An entry with no
	    		// successor becomes null. Putting a value under an existing key does not change
	    		// the map's structure, so iterating its key set stays valid.
	    		for(Integer col : dockSlots.keySet()) {
	    			int index = col;
	    			LauncherEntity info = dockSlots.get(index);
	    			if(info != null && info.type == 2) {
	    				LauncherEntity newInfo = findItem(info.getPackageName(), info.getActivityName(), true, info.userSerial);
	    				if(newInfo != null) {
	    					newInfo.updateIcon(context);
	    					
	    					dockSlots.put(index, newInfo);
	    					continue;
	    				}
	    				dockSlots.put(index, null);
	    			}
	    		}
	    	}
		    
	    	// swap the grid's app items for the new ones
	    	synchronized (gridSlots) {
	    		// Grid entries of type 2 are swapped the same way, and an entry whose app no
	    		// longer has an exact match is set to null.
	    		for(Integer col : gridSlots.keySet()) {
	    			int index = col;
	    			LauncherEntity info = gridSlots.get(index);
	    			if(info != null && info.type == 2) {
	    				LauncherEntity newInfo = findItem(info.getPackageName(), info.getActivityName(), true, info.userSerial);
	    				if(newInfo != null) {
	    					newInfo.updateIcon(context);
	    					
	    					gridSlots.put(index, newInfo);
	    					continue;
	    				}
	    				gridSlots.put(index, null);
	    			}
	    		}
	    	}

			// The flag is cleared before the UI work, so package events that arrive from now on
			// are handled.
			rebuilding = false;
			
			DelaMain main = activity;
			if(main != null) {
    			main.runOnUiThread(new PageSwitchRunnable(main));
			}
			
			DelaMain widgetsHost = activity;
			if(widgetsHost != null) {
        		// A failure while reloading widgets is logged rather than thrown, so the observers
        		// are still notified below.
        		try {
        			widgetsHost.reloadWidgets();
				} catch (Exception e) {
					Analytics.logIntEvent("mirolix_fatal_error", "error_code", 65);
				}
        	}
			
			notifyObservers();
		}
	}

	/**
	 * Drops the items of a changed package and remembers their slots.
	 * @param context The context the work can be done in.
	 * @param packageName the application package name. 
	 */
	@Override
	public void onPackageEvent(Context context, String packageName) {
		// The event is dropped while a rebuild is under way; that rebuild already reads the
		// current package list.
		if(!rebuilding)
		{
			// save the first item of the package
			for(int i = 0; i < items.size(); i++)
			{
				// Only the first item of the package is handed to an EntitySaveTask, which runs on
				// a new thread.
				LauncherEntity item = items.get(i);
				if(item.matchesPackage(packageName)) {
					final Thread appchange = new Thread(new EntitySaveTask(context, item));
					try {
						appchange.start();
					} catch (Exception ex) {
						Analytics.logIntEvent("mirolix_fatal_error", "error_code", 20);
					}
					break;
				}
			}
			 
			// The package's item is looked up before the index entries are removed, because
			// findByPackage cannot return it afterwards.
			LauncherEntity item = findByPackage(packageName);
			 
			ArrayList<Integer> removables = new ArrayList<Integer>();
			 
			// Scanning from the end collects matching positions in descending order, for example 7
			// and then 3. Removing them in that order leaves the lower positions valid.
			for(int i = items.size() - 1; i >= 0; i--) {
				LauncherEntity entry = items.get(i);
				if(entry != null && entry.matchesPackage(packageName)) {
					String key = makeKey(entry.getPackageName(), entry.getActivityName(), entry.userSerial);
					itemsByKey.remove(key);
					itemsByPackage.remove(entry.getPackageName());
					itemsByLabel.remove(entry.label);
					removables.add(i);
				}
			}
			 
			synchronized (items) {
				if(removables.size() > 0) {
					for(int i = 0; i < removables.size(); i++) {
						int index = removables.get(i);
						// The bound check skips any position that is no longer inside the list by
						// the time the locked removal runs.
						if(index < items.size())
							items.remove(index);
					}
				}
			}
			 
			// The package's slots are cleared and remembered only when the package had an item in
			// the package index.
			if(item != null)
				removeFromGrid(packageName, item);

			DelaMain main = activity;
			if(main != null) {
				main.runOnUiThread(new PageSwitchRunnable(main));
			}
			 
			notifyObservers();
		}
	}
	
	/**
	 * Adds a listener and passes it the current items, dock and grid.
	 */
	public void addListener(Context context, ItemChangeListener listener)
	{
		// The new listener gets the current state at once, with the live items list rather than a
		// filtered one.
		listeners.add(listener);
		listener.onItemsMoved(getVisibleItems(true), dockSlots, gridSlots);
	}
	 
	/**
 	* Returns the visible items whose label or words of the full name match the search string.
 	* The remembered slots, extras and icons are cleared once a day.
 	* @param string search string
 	* @param allItems whether the self item is indexed first
 	*/
	public ArrayList search(String string, boolean allItems) {
		 
		// The remembered slots, widgets, extras and icons are cleared here once more than
		// 86,400,000 ms have passed since the last clear. The check runs only when search is
		// called, so a package that comes back after that time starts without them.
		long now = DateUtils.getCurrentTime();

		// cache clear once a day.
		int interval = 24 * 60 * 60 * 1000;
		if(now - lastCacheTime > interval)
		{
			if(removedDockSlots.size() > 0)
				removedDockSlots.clear();
			 
			if(removedGridSlots.size() > 0)
				removedGridSlots.clear();
			 
			if(widgetsByKey.size() > 0)
				widgetsByKey.clear();
			 
			if(labels.size() > 0)
				labels.clear();
			 
			if(iconBytes.size() > 0)
				iconBytes.clear();
			 
			lastCacheTime = now;
		}
		
		ArrayList<LauncherEntity> result;
		// A null or empty string returns getVisibleItems(false), which can be the shared items
		// list itself.
		if(TextUtils.isEmpty(string)) {
			result = getVisibleItems(false);
		}
		else {
			result = new ArrayList<LauncherEntity>();
			String currentText = string.toLowerCase();
			// The lower-cased text is split into words by StringUtils.splitName, and each word is
			// tested against every visible item.
			String[] names = StringUtils.splitName(currentText);
				 
			HashMap<String, LauncherEntity> indexed = new HashMap<String, LauncherEntity>();
			if(allItems) {
				LauncherEntity self = selfItem;
				if(self != null)
					indexed.put(self.label.toLowerCase(), self);
			}
				 
			for (int i = 0; i < items.size(); i++) {
				LauncherEntity ai = items.get(i);
				if(ai.hidden)
					continue;
				
				// exact label matches go first
				if(ai.label.toLowerCase().equals(currentText)) {
					// An exact label match is put at the head and skips the word tests. It is not
					// added to the dedupe map.
					result.add(0, ai);
					continue;
				}
					
				String[] parts = ai.label.toLowerCase().split("\\s+");
				for(String candidate : names)
				{
					String label = ai.label.toLowerCase();
					// A word matches when it begins with the whole label, for example "mapsx"
					// against "maps", or, in the loop below, when some word of the label begins
					// with it, for example "cam" against "Camera Pro". The dedupe key is the label
					// plus the user serial, so the same label for two users gives two results.
					if(candidate.startsWith(label))
					{
						String key = makeLabelKey(label, ai);
						if(!indexed.containsKey(key)) {
							result.add(ai);
							indexed.put(key, ai);
						}
						break;
					}
						 
					// try the words of the full name.
					for(int j = 0; j < parts.length; j++)
					{
						if(parts[j].toLowerCase().startsWith(candidate))
						{
							String key = makeLabelKey(label, ai);
							if(!indexed.containsKey(key)) {
								result.add(ai);
								indexed.put(key, ai);
							}
							break;
						}
					}
				}
			}	
				 
			// Labels containing the whole text go first.
			if(result.size() > 1)
			{
				// Items whose label contains the whole lower-cased text are moved to the head in
				// the order they are scanned.
				for(int ind = 0; ind < result.size(); ind++) {
					LauncherEntity ai = result.get(ind);
					if(ai.label.toLowerCase().contains(currentText))
					{
						result.remove(ind);
						result.add(0, ai);
					}
				}
			}
		}
		 
		return result;
	}

	/**
	 * For example, the label "mail" with user serial 10 gives the key "mail:10".
	 */
	public final String makeLabelKey(String itemLabel, LauncherEntity ai) {
		return itemLabel + ":" + ai.userSerial;
	}

	@Override
	public void finalize() throws Throwable
	{
		// Removes this object from the registry's listener list when it is collected. Any
		// exception, including a failed cast of the list, is ignored.
		try {
			((ArrayList) AppRegistry.current().listeners).remove(this);
		}
		catch(Exception ex) {
			// not registered
		}
		
		running = false;
		super.finalize();
	}	

	/**
	 * Does contacts search.
	 *
	 * @param string The search string.
	 * @return the visible accounts of the matching contacts.
	 */
	public ArrayList<LauncherEntity> searchContacts(String string)
	{
		// A null string is treated as empty, and surrounding spaces are trimmed.
		String query = (string == null ? "" : string).trim();

		ContactManager manager = ContactManager.getInstance(activity);
		ArrayList<ContactEntry> found;
	 
		if (!query.equals("")) {
			String[] searchColumns = { "contact_id" };
			HashSet<String> unique = new HashSet<String>();
			// Number matches come first in the result. The same set is passed in here and is also
			// checked and filled by the name pass below.
			ArrayList<ContactEntry> contacts = manager.searchByNumber(query, 1, unique, searchColumns);
    	
			found = new ArrayList<ContactEntry>();
			String sortOrder = PhoneUtils.getSortOrder(1);
			try {
				String[] terms = StringUtils.splitName(query.toLowerCase());
				String subQuery;
				String[] searchArgs;
				// With two or three words, each word gets its own pattern and the first word is
				// also matched against phonetic_name; for example, "ann lee" gives %ann%, %lee%
				// and %ann%. Any other word count matches the whole query. The patterns are passed
				// as selection arguments, not built into the SQL text.
				switch(terms.length) {
				case 2:
					subQuery = "lower(data1) LIKE ? OR lower(data1) LIKE ? OR lower(phonetic_name) LIKE ? ";
					searchArgs = new String[] { "%" + terms[0] + "%",
							"%" + terms[1] + "%",
							"%" + terms[0] + "%" };
					break;
				case 3:
					subQuery = "lower(data1) LIKE ? OR lower(data1) LIKE ? OR lower(data1) LIKE ? OR lower(phonetic_name) LIKE ? ";
					searchArgs = new String[] { "%" + terms[0] + "%",
							"%" + terms[1] + "%",
							"%" + terms[2] + "%",
							"%" + terms[0] + "%" };
					break;
				default:
					String megaQuery = "%" + query + "%";
					subQuery = "lower(data1) LIKE ? OR lower(phonetic_name) LIKE ? ";
					searchArgs = new String[] { megaQuery, megaQuery };
					break;
				}
    		   	
				Cursor cursor = manager.context.getContentResolver().query(DelaConstants.dataUri, null, subQuery,
						searchArgs, sortOrder);

				found.addAll(contacts);
				if(cursor != null) {
					if(cursor.moveToFirst()) {
						while(!cursor.isAfterLast()) {
							// Each cursor row gives a contact id. A contact is added only when it
							// is found and its id is not in the set, and its phone values are then
							// added to the set.
							String contactId = cursor.getString(cursor.getColumnIndex("contact_id"));
							ContactEntry contact = manager.getContactById(contactId);
							if(contact != null && !unique.contains(contactId)) {
								ArrayList values = (ArrayList) contact.phoneEntries.items;
								for(int i = 0; i < values.size(); i++)
									unique.add(((LabeledValue) values.get(i)).value);
								found.add(contact);
							}
							cursor.moveToNext();
						}
					}
					cursor.close();
				}
    	
				// Names containing the first two terms go to the top.
				if(terms.length > 1 && found.size() > 1) {
					// With at least two terms, contacts whose lower-cased name holds both of the
					// first two terms are moved to the head. An exact, case-insensitive match of
					// the whole query also advances the insertion point, so matches after it go
					// behind it.
					int size = found.size();
					int top = 0;
					for(int i = 0; i < size; i++) {
						ContactEntry contact = found.get(i);
						String key = contact.name;
						if(TextUtils.isEmpty(key))
							continue;
       			
						key = key.toLowerCase();
						if(key.contains(terms[0]) && key.contains(terms[1])) {
							found.remove(i);
							if(query.equalsIgnoreCase(key)) {
								found.add(top, contact);
								top++;
							}
							else {
								found.add(top, contact);
							}
						}
					}
				}
			}
			catch(Exception ex) {
				// On an exception the trace is printed and the contacts gathered so far are kept.
				ex.printStackTrace();
			}
		}
		else {
			// An empty query returns every contact from the manager.
			found = manager.getContacts();
		}

		// Only contacts whose item exists and is not hidden appear in the result.
		ArrayList<LauncherEntity> results = new ArrayList<LauncherEntity>();
		for(int i = 0; i < found.size(); i++) {
			LauncherEntity info = found.get(i).account;
			if (info != null && !info.hidden)
				results.add(info);
		}
		return results;
	}	

	/**
	 * Builds the app folder items, hiding the default folders.
	 */
	public void buildAllAppsFolder(boolean replace, int gridIndex)
	{
		// Each app group becomes one folder entity, which goes into either the existing app folder
		// page or a new one.
		ItemCache groupsCache = getAllAppsModel();
		ArrayList<AppEntry> options = groupsCache.getAll();
		ArrayList<LauncherEntity> list = new ArrayList<LauncherEntity>();	
	
		// The groups named for indexes 0 to 2 are flagged hidden. They are still wrapped below,
		// because options was read before the flags were set.
		for(int i = 0; i < 3; i++) {
			AppEntry entry = groupsCache.find(DefaultGroupDao.getDefaultGroupName(activity, true, i), 3);
			if (entry != null)
				entry.hidden = true;	
		}

		for (int i = 0; i < options.size(); i++) {
			AppEntry entry = options.get(i);
			LabelledEntry le = new LabelledEntry(ColumnValues.ActionType.APP_FOLDER_SINGLE_FOLDER, entry.title, null, entry);
			LauncherEntity shadowEntry = new LauncherEntity(5, null, null, le, activity, true, null, 0L);
			// assignToSlot lets a dock or grid item that shows the same group take the new entry,
			// so items already placed follow the rebuilt list.
			assignToSlot(le);
			list.add(shadowEntry);
		}

		// Without replace, an existing page is updated in place with the unsorted list, its drag
		// bar is refreshed and its index restored. Otherwise the list is sorted and a new page is
		// made.
		if(!replace && appFolders != null) {
			appFolders.setItems(list);
			activity.refreshDragBars(null, list);
			appFolders.setCurrentIndex(gridIndex);
			return;
		} 
		
		Collections.sort(list);
		appFolders = new FolderEntityListener(ColumnValues.PageType.AllApps, list);	
	}

	/**
	 * Builds the contact group items.
	 */
	public void buildContactsFolder(boolean replace, int gridIndex)
	{
		// The contact groups become folder entities and update the slots the same way as the app
		// folders.
		DelaMain main = activity;
		ArrayList<AppEntry> options = getContactsModel().getAll();
		main.getContactsPage();

		final ArrayList<LauncherEntity> list = new ArrayList<LauncherEntity>();
		for (int i = 0; i < options.size(); i++) {
			AppEntry entry = options.get(i);
			LabelledEntry le = new LabelledEntry(ColumnValues.ActionType.CONTACT_GROUP_SINGLE_GROUP, entry.title, null, entry);
			list.add(new LauncherEntity(5, null, null, le, main, true, null, 0L));
			assignToSlot(le);
		}
	
		// Without replace, an existing page keeps its object and gets the unsorted list; otherwise
		// the list is sorted into a new page.
		if(contactFolders != null && !replace) {
			contactFolders.setItems(list);
			main.refreshDragBars(list, null);
			contactFolders.setCurrentIndex(gridIndex);
		}
		else
		{
			Collections.sort(list);
			contactFolders = new FolderEntityListener(ColumnValues.PageType.Contacts, list);
		}
	}

	/**
	 * Puts a labelled entry in place of the matching one on the dock, else on the grid.
	 */
	public final void assignToSlot(LabelledEntry le)
	{
		// The dock and the grid are each searched by key from 0 to size-1, and the first match in
		// each is updated. An entry shown on both therefore gets the new entry in both places.
		for(int i = 0; i < dockSlots.size(); i++) {
			LauncherEntity item = dockSlots.get(i);
			if(item != null) {
				LabelledEntry current = item.labelledEntry;
				if(current != null && le.matchesEntry(current)) {
					item.labelledEntry = le;
					break;
				}
			}
		}
		
		for(int i = 0; i < gridSlots.size(); i++) {
			LauncherEntity item = gridSlots.get(i);
			if(item != null) {
				LabelledEntry current = item.labelledEntry;
				if(current != null && le.matchesEntry(current)) {
					item.labelledEntry = le;
					return;
				}
			}
		}
	}

	/**
	 * Clears the package's dock and grid slots and remembers its slots, extra,
	 * icon and widgets, releasing the widget ids.
	 * 
	 * @param packageName package name to remove.
	 * @param info the item of the package.
	 */
	public void removeFromGrid(String packageName, LauncherEntity info)
	{
		int slot = -1;
		int loadMyApps = -1;
	
		ArrayList<Integer> removables = new ArrayList<Integer>();
		// Scanning from the highest dock slot down leaves loadMyApps at the lowest matching slot;
		// for example, matches at 5 and 2 remember 2.
		for(int i = dockSlots.size() - 1; i >= 0; i--)
		{
			LauncherEntity slotItem = dockSlots.get(i);
			if(slotItem != null && slotItem.matchesPackage(packageName))
			{
				removables.add(i);
				loadMyApps = i;
			}
		}
	
		if(removables.size() > 0) {
			for(int i = 0; i < removables.size(); i++) {
				int j = removables.get(i);
				// Slots are set to null rather than removed, so the keys and the slot count stay
				// the same.
				if(j < dockSlots.size())
					dockSlots.put(j, null);
			}
		}
	
		removables.clear();
		// The grid is scanned the same way, so slot ends at the lowest matching grid slot.
		for(int i = gridSlots.size() - 1; i >= 0; i--)
		{
			LauncherEntity slotItem = gridSlots.get(i);
			if(slotItem != null && slotItem.matchesPackage(packageName))
			{
				removables.add(i);
				slot = i;
			}
		}
	
		if(removables.size() > 0) {
			for(int i = 0; i < removables.size(); i++) {
				int j = removables.get(i);
				if(j < gridSlots.size())
					gridSlots.put(j, null);
			}
		}
	
		// The extra is remembered only for non-folders, and the icon only when a custom one
		// exists. An entry already remembered for the package is kept, so the first removal wins.
		if(!info.isFolder() || info.hasCustomIcon()) {
			String key = info.getPackageName();
			if(!labels.containsKey(key) && (!info.isFolder()))
				labels.put(key, info.getIdsString());
		
			if(!iconBytes.containsKey(key) && info.hasCustomIcon())
				iconBytes.put(key, info.getCustomIcon());
		}
	
		// The slots and widgets are remembered only when the package held at least one dock or
		// grid slot.
		if(loadMyApps >=0 || slot >=0) {
			String uninstalledPackage = info.getPackageName();
			if(loadMyApps >=0 && !removedDockSlots.containsKey(uninstalledPackage))
				removedDockSlots.put(uninstalledPackage, loadMyApps);
		
			if(slot >=0 && !removedGridSlots.containsKey(uninstalledPackage))
				removedGridSlots.put(uninstalledPackage, slot);
		
			ArrayList<AppHostItem> wires = info.shortcuts;
			if(wires != null && wires.size() > 0) {
				// Each widget id is released through the activity's AppWidgetHost and reset to -1
				// with configured cleared. The host items themselves stay in widgetsByKey under
				// the package.
				widgetsByKey.put(uninstalledPackage, wires);
			
				DelaMain main = activity;
				if(main != null) {
					int size = wires.size();
					for(int i = 0; i < size; i++) {
						AppHostItem wire = wires.get(i);
						if(wire.appWidgetId != -1) {
							main.appWidgetHost.deleteAppWidgetId(wire.appWidgetId);
							wire.appWidgetId = -1;
							wire.configured = false;
						}
					}
				}
			}
		}
	}

	/**
	 * Builds the all apps page: the top items, then the app folders.
	 */
	public void buildAllAppsTop(boolean replace)
	{
		// The page is built from fixed entries followed by the items of the app folder page.
		ColumnValues.PageType pageType = ColumnValues.PageType.AllApps;
		String badgeStr = activity.getResources().getString(R.string.delamain_top_bar_apps_with_badge_str);
		String allAppsStr = activity.getResources().getString(R.string.delamain_top_bar_all_apps_str);
		String frequentStr = activity.getResources().getString(R.string.delamain_top_bar_frequent_apps_str);
		String starredStr = activity.getResources().getString(R.string.generic_starred_favourites_str);
		
		ArrayList<LauncherEntity> list = new ArrayList<LauncherEntity>();
		ItemCache model = getAllAppsModel();
		model.getAll();
		
		// The four fixed entries are made once and cached in topAppItems, so later rebuilds reuse
		// the same objects.
		if(topAppItems != null && topAppItems.size() != 0) {
			list.addAll(topAppItems);
		}
		else {
			LabelledEntry le = new LabelledEntry(ColumnValues.ActionType.APP_BADGE_ALL_APP, badgeStr, null, null);
			list.add(new LauncherEntity(5, null, null, le, activity, true, null, 0L));
			le = new LabelledEntry(ColumnValues.ActionType.APP_ALL_APPS, allAppsStr, null, null);
			list.add(new LauncherEntity(5, null, null, le, activity, true, null, 0L));
			le = new LabelledEntry(ColumnValues.ActionType.APP_FREQUENT_APPS, frequentStr, null, null);
			list.add(new LauncherEntity(5, null, null, le, activity, true, null, 0L));
			le = new LabelledEntry(ColumnValues.ActionType.APP_FAVORITE_STARRED_APPS, starredStr, null, null);
			list.add(new LauncherEntity(5, null, null, le, activity, true, null, 0L));
			
			// The default groups are flagged hidden only on the first build, together with
			// creating the fixed entries.
			for(int i = 0; i < 3; i++) {
				AppEntry entry = model.find(DefaultGroupDao.getDefaultGroupName(activity, true, i), 3);
				if(entry != null)
					entry.hidden = true;
			}
			
			topAppItems = new ArrayList<LauncherEntity>();
			topAppItems.addAll(list);
		}
		
		// The app folder page is built here if it is missing, and its items follow the fixed
		// entries.
		if(appFolders == null)
			buildAllAppsFolder(true, 0);
		
		if(appFolders != null)
			list.addAll(appFolders.items);
		
		// replace forces a new page. Otherwise the existing page gets the list, or a new page is
		// made if none exists.
		if(replace) {
			allAppsPage = new FolderEntityListener(pageType, list);
		}
		else if(allAppsPage != null) {
			allAppsPage.setItems(list);
		}
		else {
			allAppsPage = new FolderEntityListener(pageType, list);
		}
	}

	/**
	 * Builds the contacts page: the top items, then the contact groups.
	 */
	public void buildContactsTop(boolean replace)
	{
		String badgeStr = activity.getResources().getString(R.string.delamain_top_bar_contact_with_badge_str);
		String allContactsStr = activity.getResources().getString(R.string.delamain_top_bar_all_contacts_str);
		String frequentStr = activity.getResources().getString(R.string.delamain_top_bar_frequent_contacts_str);
		String starredStr = activity.getResources().getString(R.string.generic_starred_favourites_str);
		
		ArrayList<LauncherEntity> list = new ArrayList<LauncherEntity>();
		getContactsModel().getAll();
		
		// Unlike the apps page, the cached entries are reused whenever topContactItems is
		// non-null, even when the list is empty.
		if(topContactItems == null) {
			LabelledEntry le = new LabelledEntry(ColumnValues.ActionType.CONTACT_BADGE_ALL_APPS, badgeStr, null, null);
			list.add(new LauncherEntity(5, null, null, le, activity, true, null, 0L));
			le = new LabelledEntry(ColumnValues.ActionType.CONTACT_ALL_CONTACT, allContactsStr, null, null);
			list.add(new LauncherEntity(5, null, null, le, activity, true, null, 0L));
			le = new LabelledEntry(ColumnValues.ActionType.CONTACT_FREQUENT_CONTACT, frequentStr, null, null);
			list.add(new LauncherEntity(5, null, null, le, activity, true, null, 0L));
			le = new LabelledEntry(ColumnValues.ActionType.CONTACT_STARRED_CONTACT, starredStr, null, null);
			list.add(new LauncherEntity(5, null, null, le, activity, true, null, 0L));
			
			topContactItems = new ArrayList<LauncherEntity>();
			topContactItems.addAll(list);
		}
		else {
			list.addAll(topContactItems);
		}
		
		if(contactFolders == null)
			buildContactsFolder(true, 0);
		
		if(contactFolders != null)
			list.addAll(contactFolders.items);
		
		// When replace is false and no page exists yet, contactsPage stays null.
		if(replace) {
			contactsPage = new FolderEntityListener(ColumnValues.PageType.Contacts, list);
		}
		else if(contactsPage != null) {
			contactsPage.setItems(list);
		}
	}

	/** Builds the action bar of the all apps or the contacts page. */
	public static FolderEntityListener buildTopBar(ColumnValues.PageType pageType)
	{
		// Every call makes new entries and nothing is cached. Page types other than all apps and
		// contacts return null.
		FolderEntityListener bar = null;
		if(pageType == ColumnValues.PageType.AllApps) {
			String newFolderStr = activity.getResources().getString(R.string.delamain_apps_new_folder_str);
			String editFolderStr = activity.getResources().getString(R.string.delamain_apps_edit_folder_str);
			String deleteFolderStr = activity.getResources().getString(R.string.delamain_apps_delete_folder_str);
			String editFavoritesStr = activity.getResources().getString(R.string.delamain_apps_edit_favorites_str);
			
			ArrayList<LauncherEntity> list = new ArrayList<LauncherEntity>();
			LabelledEntry le = new LabelledEntry(ColumnValues.ActionType.APP_NEW_FOLDER, newFolderStr, null, null);
			list.add(new LauncherEntity(5, null, null, le, activity, true, null, 0L));
			le = new LabelledEntry(ColumnValues.ActionType.APP_EDIT_FOLDER, editFolderStr, null, null);
			list.add(new LauncherEntity(5, null, null, le, activity, true, null, 0L));
			le = new LabelledEntry(ColumnValues.ActionType.APP_DELETE_FOLDER, deleteFolderStr, null, null);
			list.add(new LauncherEntity(5, null, null, le, activity, true, null, 0L));
			le = new LabelledEntry(ColumnValues.ActionType.APP_EDIT_STARRED_APPS, editFavoritesStr, null, null);
			list.add(new LauncherEntity(5, null, null, le, activity, true, null, 0L));
			
			bar = new FolderEntityListener(ColumnValues.PageType.AllApps, list);
		}
		else if(pageType == ColumnValues.PageType.Contacts) {
			String newContactStr = activity.getResources().getString(R.string.generic_new_contact_str);
			String deleteContactsStr = activity.getResources().getString(R.string.dela_contact_delete_many_contact_str);
			String newGroupStr = activity.getResources().getString(R.string.delamain_top_bar_new_group_str);
			String editGroupStr = activity.getResources().getString(R.string.delamain_top_bar_edit_group_str);
			String deleteGroupStr = activity.getResources().getString(R.string.delamain_top_bar_delete_group_str);
			String editFavoritesStr = activity.getResources().getString(R.string.delamain_apps_edit_favorites_str);
			
			ArrayList<LauncherEntity> list = new ArrayList<LauncherEntity>();
			LabelledEntry le = new LabelledEntry(ColumnValues.ActionType.CONTACT_NEW_CONTACT, newContactStr, null, null);
			list.add(new LauncherEntity(5, null, null, le, activity, true, null, 0L));
			le = new LabelledEntry(ColumnValues.ActionType.CONTACT_DELETE_CONTACT, deleteContactsStr, null, null);
			list.add(new LauncherEntity(5, null, null, le, activity, true, null, 0L));
			le = new LabelledEntry(ColumnValues.ActionType.CONTACT_GROUP_NEW_GROUP, newGroupStr, null, null);
			list.add(new LauncherEntity(5, null, null, le, activity, true, null, 0L));
			le = new LabelledEntry(ColumnValues.ActionType.CONTACT_GROUP_EDIT_GROUP, editGroupStr, null, null);
			list.add(new LauncherEntity(5, null, null, le, activity, true, null, 0L));
			le = new LabelledEntry(ColumnValues.ActionType.CONTACT_GROUP_DELETE_GROUP, deleteGroupStr, null, null);
			list.add(new LauncherEntity(5, null, null, le, activity, true, null, 0L));
			le = new LabelledEntry(ColumnValues.ActionType.CONTACT_EDIT_STARRED, editFavoritesStr, null, null);
			list.add(new LauncherEntity(5, null, null, le, activity, true, null, 0L));
			
			bar = new FolderEntityListener(ColumnValues.PageType.Contacts, list);
		}
		return bar;
	}

	/** Key of the item index: package, user serial and class, lower-cased. */
	public final String makeKey(String packageName, String className, long userSerial)
	{
		// For example, ("Com.Example", "Main", 0) gives "com.example:0:main". A null part is
		// written as the text null by string concatenation.
		String cls = !TextUtils.isEmpty(className) ? className.toLowerCase() : className;
		return (!TextUtils.isEmpty(packageName) ? packageName.toLowerCase() : packageName) + ":" + userSerial + ":" + cls;
	}

	/**
	 * Finds the item by package, class and user serial, falling back to the
	 * package unless an exact match is required and a class is given.
	 */
	public LauncherEntity findItem(String packageName, String className, boolean exact, long userSerial)
	{
		// With a class name, the exact key is tried, and when exact is true that result is
		// returned even if it is null. With no class name, or no hit when exact is false, the
		// package lookup is used, including its telecom and MMS substitution.
		LauncherEntity item;
		if(!TextUtils.isEmpty(className)) {
			item = itemsByKey.get(makeKey(packageName, className, userSerial));
			if(item != null || exact)
				return item;
		}
		item = findByPackage(packageName);
		return item;
	}

	/** Reloads the contact items if they changed and returns them. */
	public ArrayList<LauncherEntity> getContactItems(Context context, boolean notifyActivity)
	{
		// Contacts are loaded only when the manager is initialized and flagged for reload.
		// Otherwise the current pendingItems is returned, which is null before the first load.
		ContactManager manager = ContactManager.getInstance(context);
		if(manager != null && manager.initialized && manager.needsReload)
			loadItems(context, notifyActivity);
		return pendingItems;
	}

	/** Finds the item by label, else the first search result. */
	public LauncherEntity findByLabel(String label)
	{
		// The label index is searched with the trimmed label and matches case-sensitively. Failing
		// that, search runs on the untrimmed label without the self item, and its first result is
		// returned.
		if(!TextUtils.isEmpty(label)) {
			String trimmed = label.trim();
			Object found;
			if(itemsByLabel.containsKey(trimmed)) {
				found = itemsByLabel.get(trimmed);
			}
			else {
				List list = search(label, false);
				if(list == null || list.size() <= 0)
					return null;
				found = list.get(0);
			}
			return (LauncherEntity) found;
		}
		return null;
	}

	/** Finds the folder item of an app folder or a contact group. */
	public LauncherEntity findFolderItem(AppEntry entry)
	{
		// Type 3 searches the app folder page and type 2 the contact group page; these are the
		// values that getAllAppsModel and getContactsModel pass to loadGroups. Any other type
		// gives null.
		if(entry != null) {
			FolderEntityListener folders;
			if(entry.type == 3) {
				folders = appFolders;
			}
			else {
				if(entry.type != 2)
					return null;
				folders = contactFolders;
			}
			return folders.findEntityByKey(entry);
		}
		return null;
	}

	/**
	 * Restores the saved layout from the database and fills the grid and dock slots.
	 * @param skipContacts whether contact entries are left out.
	 */
	public void loadLayout(Context context, boolean skipContacts)
	{
		// When contacts are not skipped, they are loaded first so their items exist before contact
		// rows are matched.
		if(!skipContacts) {
			ContactManager.getInstance(context);
			getContactItems(context, false);
		}
		
		HomeScreenManager manager = getInstance();
		DelaMain main = activity;
		ArrayList<LauncherEntity> restored = new ArrayList<LauncherEntity>();
		long defaultSerial = 0L;
		
		// The database helper is opened here and released only after the cursor is closed. Rows
		// come from table SE, ordered by SEUsage.
		EntityDao store = ActionState.helper;
		store.open(context);
		SQLiteDatabase db = store.db;
		Cursor cursor;
		if(db != null)
			cursor = db.query("SE", DelaConstants.shortcutEntryColumns, null, null, null, null, "SEUsage");
		else
			cursor = null;
		
		// A row with a null user serial column takes the serial from the launcher settings, or 0
		// when no settings are available.
		if(main != null) {
			AppPrefs settings = main.getLauncherSettings();
			if(settings != null)
				defaultSerial = settings.userSerial;
		}
		
		LauncherEntity changedFolder = null;
		boolean folderChanged = false;
		if(cursor != null && cursor.moveToFirst()) {
			do {
				// Columns are read by position, so these indexes depend on the order of
				// DelaConstants.shortcutEntryColumns.
				int rowId = cursor.getInt(0);
				int gridIndex = cursor.getInt(1);
				int type = cursor.getInt(2);
				String packageName = cursor.getString(4);
				String className = cursor.getString(5);
				boolean pinned = cursor.getInt(7) > 0;
				int dockIndex = cursor.getInt(8);
				boolean badgeVisible = cursor.getInt(10) > 0;
				String extra = cursor.getString(11);
				String category = cursor.getString(12);
				byte[] blob = cursor.getBlob(13);
				long userSerial = !cursor.isNull(14) ? cursor.getLong(14) : defaultSerial;
				
				// The stored type is mapped before EntityTypes.ordinal: 1 becomes 2, 2 becomes 3,
				// 3 becomes 5, and any other value becomes 1.
				int kind = EntityTypes.ordinal(type != 1 ? type != 2 ? type != 3 ? 1 : 5 : 3 : 2);
				if(kind == 1) {
					// app
					if(!TextUtils.isEmpty(className)
							&& className.equalsIgnoreCase("com.mirolix.entrypoint.delasethomescreenactivity"))
						className = "com.mirolix.entrypoint.DelaLauncherSettingsActivity";
					
					// A row whose class equals the lower-case name tested above is looked up under
					// the other class name. The lookup is exact, so a row whose class is not in
					// the items is skipped. The dock position is overwritten unless both the item
					// and the row are pinned, so the first pinned row for an item keeps its slot.
					LauncherEntity item = manager.findItem(packageName, className, true, userSerial);
					if(item != null) {
						if(!item.pinned || !pinned) {
							item.pinned = pinned;
							item.dockIndex = dockIndex;
						}
						item.gridIndex = gridIndex;
						// An empty extra is passed as null. The badge flag and row id are applied
						// too, as is the custom icon or category when present.
						item.setIds(!TextUtils.isEmpty(extra) ? extra : null, main);
						item.rowId = rowId;
						item.setActive(badgeVisible);
						if(blob != null)
							item.setCustomIcon(blob);
						if(!TextUtils.isEmpty(category))
							item.selectChoice(category);
					}
				}
				else if(kind == 2) {
					// contact
					if(!skipContacts) {
						try {
							// A contact row is matched by the id in column 3. The row id is stored
							// on the contact as linkedId, which loadItems then gives to the
							// contact's new item. An exception skips only this row.
							String contactId = cursor.getString(3);
							ContactManager contacts = ContactManager.getInstance(context);
							ContactEntry contact = contacts != null ? contacts.getContactById(contactId) : null;
							if(contact != null) {
								LauncherEntity account = contact.account;
								// The grid index is set only when isPlaced() is false, and the
								// dock position only when the account is not yet pinned, so values
								// from earlier rows stay.
								if(account != null && !account.isPlaced())
									account.gridIndex = gridIndex;
								if(account != null && !account.pinned) {
									account.dockIndex = dockIndex;
									account.pinned = pinned;
								}
								if(account != null)
									account.setIds(!TextUtils.isEmpty(extra) ? extra : null, main);
								if(blob != null && account != null)
									account.setCustomIcon(blob);
								contact.linkedId = rowId;
								if(account != null)
									account.rowId = rowId;
							}
						}
						catch(Exception ex) {
							// skip the entry
						}
					}
				}
				else if(kind == 4 && !TextUtils.isEmpty(extra)) {
					// folder or action entry, the extra starts with "<action>:"
					ColumnValues.ActionType action = ColumnValues.ActionType.TYPE_INVALID;
					// The number before the first colon selects the action. A colon at position 0,
					// no colon, or a number that is not listed leaves TYPE_INVALID.
					int indexOf = extra.indexOf(':');
					if(indexOf > 0) {
						switch(Integer.parseInt(extra.substring(0, indexOf))) {
						case 1: action = ColumnValues.ActionType.CONTACT_BADGE_NONE; break;
						case 2: action = ColumnValues.ActionType.CONTACT_BADGE_SINGLE_APP; break;
						case 3: action = ColumnValues.ActionType.CONTACT_BADGE_ALL_APPS; break;
						case 4: action = ColumnValues.ActionType.CONTACT_GROUP_NONE; break;
						case 5: action = ColumnValues.ActionType.CONTACT_GROUP_SINGLE_GROUP; break;
						case 6: action = ColumnValues.ActionType.CONTACT_GROUP_NEW_GROUP; break;
						case 7: action = ColumnValues.ActionType.CONTACT_GROUP_EDIT_GROUP; break;
						case 8: action = ColumnValues.ActionType.CONTACT_GROUP_DELETE_GROUP; break;
						case 9: action = ColumnValues.ActionType.CONTACT_ALL_CONTACT; break;
						case 10: action = ColumnValues.ActionType.CONTACT_FREQUENT_CONTACT; break;
						case 11: action = ColumnValues.ActionType.CONTACT_STARRED_CONTACT; break;
						case 12: action = ColumnValues.ActionType.CONTACT_EDIT_STARRED; break;
						case 13: action = ColumnValues.ActionType.CONTACT_NEW_CONTACT; break;
						case 14: action = ColumnValues.ActionType.CONTACT_EDIT_CONTACT; break;
						case 15: action = ColumnValues.ActionType.CONTACT_DELETE_CONTACT; break;
						case 16: action = ColumnValues.ActionType.APP_BADGE_NONE; break;
						case 17: action = ColumnValues.ActionType.APP_BADGE_ALL_APP; break;
						case 18: action = ColumnValues.ActionType.APP_FOLDER_NONE; break;
						case 19: action = ColumnValues.ActionType.APP_FOLDER_SINGLE_FOLDER; break;
						case 20: action = ColumnValues.ActionType.APP_ALL_APPS; break;
						case 21: action = ColumnValues.ActionType.APP_FREQUENT_APPS; break;
						case 22: action = ColumnValues.ActionType.APP_FAVORITE_STARRED_APPS; break;
						case 23: action = ColumnValues.ActionType.APP_NEW_FOLDER; break;
						case 24: action = ColumnValues.ActionType.APP_EDIT_FOLDER; break;
						case 25: action = ColumnValues.ActionType.APP_DELETE_FOLDER; break;
						case 26: action = ColumnValues.ActionType.APP_EDIT_STARRED_APPS; break;
						default: break;
						}
					}
					
					// folder rank; a pinned entry without one gets the default group's rank
					int ordinal = action.ordinal();
					// save records that the rank came from the model rather than from the row, so
					// the matched item is written back once after the loop.
					boolean save = false;
					int rank;
					if(ordinal == 4) {
						rank = HomeUtils.parseActionId(extra);
						if(rank == 0 && pinned && dockIndex == 1) {
							ItemCache model = getContactsModel();
							if(model != null) {
								rank = model.loadValue(context);
								save = rank != 0;
							}
						}
					}
					else if(ordinal == 18) {
						rank = HomeUtils.parseActionId(extra);
						if(rank == 0 && pinned && dockIndex == 1) {
							ItemCache model = getAllAppsModel();
							if(model != null) {
								rank = model.loadValue(context);
								save = rank != 0;
							}
						}
					}
					else {
						rank = 0;
					}
					
					FolderEntityListener page;
					// The action's ordinal picks the page to search. The listed contact ordinals
					// search the contacts page and the listed app ordinals the all apps page; for
					// any other ordinal no page is searched and the row is not restored.
					switch(ordinal) {
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
					case 8:
					case 9:
					case 10:
						page = contactsPage;
						break;
					case 15:
					case 16:
					case 17:
					case 18:
					case 19:
					case 20:
					case 21:
						page = allAppsPage;
						break;
					default:
						page = null;
						break;
					}
					
					LauncherEntity match = null;
					if(page != null) {
						ArrayList<LauncherEntity> pageItems = page.items;
						if(pageItems != null && pageItems.size() > 0) {
							for(int j = 0; j < pageItems.size(); j++) {
								LauncherEntity candidate = pageItems.get(j);
								LabelledEntry le = candidate.labelledEntry;
								// A page item matches when its entry has a target whose rank
								// equals the rank. Items without a target never match.
								if(le != null && le.target != null && le.target.rank == rank) {
									match = candidate;
									break;
								}
							}
						}
					}
					
					if(match != null) {
						if(save) {
							changedFolder = match;
							folderChanged = true;
						}
						if(!match.pinned || !pinned) {
							match.pinned = pinned;
							match.dockIndex = dockIndex;
						}
						match.gridIndex = gridIndex;
						match.rowId = rowId;
						// Matched folder or action items are collected so they can be placed on
						// the dock and grid below with the apps.
						restored.add(match);
					}
				}
			} while(cursor.moveToNext());
		}
		
		if(cursor != null)
			cursor.close();
		ActionState.helper.release();
		
		// Only the last folder marked for saving is written, since each match overwrites
		// changedFolder.
		if(folderChanged) {
			ArrayList<LauncherEntity> changed = new ArrayList<LauncherEntity>();
			changed.add(changedFolder);
			ActionState.refreshAsync(context, changed);
		}
		
		// The grid map is cleared, but the dock keys below are only set to null from 0 up to the
		// new count, so dock keys beyond that keep their values.
		gridSlots.clear();
		ArrayList<LauncherEntity> gridItems = new ArrayList<LauncherEntity>();
		ArrayList<LauncherEntity> dockItems = new ArrayList<LauncherEntity>();
		int maxDock = 0;
		for(int i = 0; i < items.size(); i++) {
			LauncherEntity item = items.get(i);
			// An item becomes a grid candidate only while the list holds at most 5 items. Pinned
			// items become dock candidates, and maxDock tracks the largest dock index.
			if(gridItems.size() <= 5 && item.gridIndex >= 0)
				gridItems.add(item);
			if(item.pinned) {
				dockItems.add(item);
				if(item.dockIndex > maxDock)
					maxDock = item.dockIndex;
			}
		}
		
		if(restored.size() > 0) {
			for(int i = 0; i < restored.size(); i++) {
				LauncherEntity item = restored.get(i);
				if(item != null) {
					if(item.pinned) {
						dockItems.add(item);
						if(item.dockIndex > maxDock)
							maxDock = item.dockIndex;
					}
					if(gridItems.size() <= 5 && item.gridIndex >= 0)
						gridItems.add(item);
				}
			}
		}
		
		// Contact items are added without the grid size limit: pinned ones to the dock and placed
		// ones to the grid.
		if(!skipContacts) {
			ArrayList<LauncherEntity> contactItems = getContactItems(context, false);
			if(contactItems != null) {
				for(int i = 0; i < contactItems.size(); i++) {
					LauncherEntity item = contactItems.get(i);
					if(item.pinned) {
						dockItems.add(item);
						if(item.dockIndex > maxDock)
							maxDock = item.dockIndex;
					}
					if(item.isPlaced())
						gridItems.add(item);
				}
			}
		}
		
		// Slots 0 to 4 are set to null first; each candidate is then put under its own grid index.
		for(int i = 0; i < 5; i++)
			gridSlots.put(i, null);
		for(LauncherEntity item : gridItems)
			gridSlots.put(item.gridIndex, item);
		
		int size = dockItems.size();
		// For example, 3 dock items with a largest dock index of 6 and 4 columns give
		// roundToColumns(6) = 8 slots, keys 0 to 7, each set to null first.
		int count = roundToColumns(size > maxDock ? size : maxDock);
		for(int i = 0; i < count; i++)
			dockSlots.put(i, null);
		
		ArrayList<LauncherEntity> unplaced = new ArrayList<LauncherEntity>();
		for(int i = 0; i < dockItems.size(); i++) {
			LauncherEntity item = dockItems.get(i);
			if(item != null) {
				int index = item.dockIndex;
				// isDockSlotFree counts an index outside 0 to size-1 as free, so such an item is
				// stored under its own index. An item whose slot is already taken is held back.
				if(!isDockSlotFree(index))
					unplaced.add(item);
				else
					dockSlots.put(index, item);
			}
		}
		
		// items whose dock slot is taken go to the first free slot
		if(unplaced.size() > 0) {
			boolean placed = false;
			int unplacedCount = unplaced.size();
			for(int i = 0; i < unplacedCount; i++) {
				LauncherEntity item = unplaced.get(i);
				boolean present = false;
				if(dockSlots != null) {
					for(int j = 0; j < dockSlots.size(); j++) {
						LauncherEntity slotItem = dockSlots.get(j);
						// An item already on the dock by isSameItem is not placed again. Each
						// other held-back item takes the lowest free slot and gets that dock
						// index.
						if(slotItem != null && slotItem.isSameItem(item))
							present = true;
					}
				}
				if(!present) {
					for(int j = 0; j < dockSlots.size(); j++) {
						if(isDockSlotFree(j)) {
							dockSlots.put(j, item);
							item.dockIndex = j;
							placed = true;
							break;
						}
					}
				}
			}
			// If any item was placed, the whole held-back list is saved, including the items that
			// were skipped.
			if(placed)
				ActionState.refreshAsync(activity, unplaced);
		}
	}

	/**
	 * Puts the item on the grid slot, moving off the item that was there;
	 * a slot of -1 takes the item off the grid.
	 */
	public void placeItem(LauncherEntity item, int index, boolean notify)
	{
		ArrayList<LauncherEntity> changed = new ArrayList<LauncherEntity>();
		LauncherEntity displaced = null;
		// Index -1 clears the slot named by the item's own gridIndex and marks the item as off the
		// grid.
		if(index == -1) {
			synchronized (gridSlots) {
				gridSlots.put(item.gridIndex, null);
			}
			item.gridIndex = -1;
			changed.add(item);
		}
		else {
			boolean free = true;
			try {
				// A slot outside 0 to size-1, or one holding null, counts as free. A lookup error
				// is logged and the slot is treated as free.
				if(gridSlots != null && index >= 0 && index < gridSlots.size()) {
					LauncherEntity current = gridSlots.get(index);
					if(current != null)
						free = isEmptySlot(current);
				}
			} catch(Exception ex) {
				Analytics.logIntEvent("mirolix_fatal_error", "error_code", 41);
			}
			// The item in an occupied slot is displaced: it gets gridIndex -1 and is saved along
			// with the placed item.
			if(!free)
				displaced = gridSlots.get(index);
			item.gridIndex = index;
			changed.add(item);
			synchronized (gridSlots) {
				gridSlots.put(index, item);
			}
			if(displaced != null) {
				changed.add(displaced);
				displaced.gridIndex = -1;
			}
		}
		// notify decides whether listeners hear about the grid; the changed items are saved either
		// way.
		notifyChanged(changed, notify);
	}

	public static HomeScreenManager getInstance()
	{
		// The instance is created on the first call and reused by every later call.
		if(instance == null)
			instance = new HomeScreenManager();
		return instance;
	}

	public static boolean isTelecomPackage(String packageName)
	{
		// For example, com.android.server.telecom is true because it starts with com.android and
		// ends with .telecom; com.android.phone.x is true by its prefix; com.other.telecom is
		// false.
		boolean telecom = packageName.endsWith(".telecom") && packageName.startsWith("com.android");
		return !packageName.startsWith("com.android.phone") ? telecom : true;
	}

	/** Rebuilds the all apps or the contacts page, optionally moving to the index. */
	public void refreshPage(boolean apps, int index, boolean select)
	{
		FolderEntityListener page;
		if(apps) {
			// The page is rebuilt without replace, so the existing page object is updated. The
			// index is moved only when select is set and the index is below the page's count.
			buildAllAppsTop(false);
			if(select && index < allAppsPage.getCount())
				allAppsPage.setCurrentIndex(index);
			page = allAppsPage;
		}
		else {
			buildContactsTop(false);
			if(select && index < contactsPage.getCount())
				contactsPage.setCurrentIndex(index);
			page = contactsPage;
		}
		page.refreshView();
	}

	/** Passes the items, grid and dock to the listeners on the UI thread. */
	public void notifyObservers()
	{
		Activity main = activity;
		if(main != null) {
			// Listeners are called on the UI thread with the live items list and slot maps, not
			// copies. Nothing happens when no activity is bound.
			main.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					for(ItemChangeListener listener : listeners) {
						listener.setItems(items);
						listener.onItemsRemoved(gridSlots);
						listener.onItemsUpdated(dockSlots);
					}
				}
			});
		}
	}

	public boolean isEmptySlot(LauncherEntity item)
	{
		// Only null counts as an empty slot.
		return item == null;
	}

	/** Whether the dock slot is empty; slots outside the dock count as free. */
	public boolean isDockSlotFree(int index)
	{
		// For example, with 8 dock slots, index 9 or -1 counts as free, while index 3 is free only
		// if it holds null.
		return index >= 0 && index < dockSlots.size() ? isEmptySlot(dockSlots.get(Integer.valueOf(index))) : true;
	}
}
