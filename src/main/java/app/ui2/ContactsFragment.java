/*
 * Runs the launcher's contacts page: a grid of contact entities, a two-tab pager of call-log and
 * SMS-log lists, permission buttons, and a move-to-home drop target used while dragging. The
 * constructor creates the grid adapter, onAttach gives it the host's DragController, and
 * onCreateView inflates the layout, wires tabs, pager, controllers and listeners, then calls
 * refreshTabs. refreshTabs selects tabState on the shared contactsPage panel and hands its current
 * entity to handleListAction. handleListAction picks a list builder by entity kind and passes the
 * result to populateList, which notifies every adapter on the UI thread. Much of the shared state
 * lives in static fields of HomeScreenManager (activity, contactsPage, contactsHeader,
 * contactFolders), so those must be set before the page is created.
 */
package app.ui2;

import app.contact.ContactHelper;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.browser.AppEntry;
import app.browser.LauncherEntity;
import app.browser.EntityItemView;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.browser.ItemAction;
import app.calllog.CallLogComparator;
import app.calllog.CallLogEntry;
import app.records.EventLogEntry;
import app.calllog.CallLogStore;
import app.calllog.SmsLogComparator;
import app.calllog.SmsLogStore;
import app.contact.ContactEntry;
import app.contact.ContactManager;
import app.data.ColumnValues.PageType;
import app.ui.CallLogAdapter;
import app.ui.CallSmsPagerAdapter;
import app.ui.CollectionGridAdapter;
import app.ui.ContactsLogAdapter;
import app.ui.ContactsGridAdapter;
import app.util2.Analytics;
import app.util2.DeviceUtils;
import app.util2.HomeFlags;
import app.util2.PermissionUtils;
import com.mirolix.entrypoint.DelaMain;
import com.mirolix.entrypoint.DelaPages;
import com.mirolix.entrypoint.LauncherSearch;
import com.mirolix.launcher.R;
import com.mirolix.modules.DelaEntityView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ConcurrentSkipListSet;

public class ContactsFragment extends Fragment {

    public static final String TAG = ContactsFragment.class.getName();

    /**
     * Grid of contact entities. onCreateView also stores it in listView, and setContentAlpha dims
     * it together with the tab bar, pager and top gap.
     */
    public DelaEntityView entityGrid;

    public TabLayout tabLayout;

    public ViewPager tabPager;

    public View callLogTopGap;

    public View contactsView;

    public RelativeLayout layoutContainer;

    public ImageView moveToHomeButton;

    public TextView moveActionMessage;

    public Button requestContactPermButton;
    public Button requestNotificationPermButton;

    /**
     * Serves the two log tabs. Index 0 holds the call-log fragment and index 1 the SMS-log
     * fragment, which selectFirstNonEmptyTab and the tab texts set in onCreateView rely on.
     */
    public CallSmsPagerAdapter pagerAdapter;
    public TopBarCombinedView contactsController;
    public GroupFolderEditor folderEditor;
    public EntityListController listController;
    public ContactsGridAdapter contactsAdapter;

    /**
     * Host activity, cast in onAttach and null until then, so anything built earlier, such as the
     * grid adapter, gets the listener assigned afterwards.
     */
    public DragController dragListener;

    /**
     * While true, isDropAllowed refuses every drop; onCreateView and resetMoveState clear it.
     */
    public boolean inputLocked;
    public boolean pendingReload = false;

    public ContactsFragment() {
        initContactsAdapter();
    }

    /**
     * Picks the first log tab that has rows: tab 0 if the call-log adapter is non-empty, else tab
     * 1 if the SMS-log adapter is non-empty. If both are empty, or either adapter is still null,
     * the current tab stays.
     */
    public static void selectFirstNonEmptyTab(ContactsFragment fragment){

        if (fragment.pagerAdapter != null){

            CallLogFragment frag1 = fragment.pagerAdapter.getContactsFragment();
            ContactsSmsLogFragment frag2 = fragment.pagerAdapter.getSmsFragment();

            CallLogAdapter adapter1 = frag1.adapter;
            ContactsLogAdapter adapter2 = frag2.smsLogAdapter;

            if (adapter1 != null && adapter2 != null) {
                if (adapter1.getCount() > 0) {
                    fragment.tabPager.setCurrentItem(0);
                } else if (adapter2.getCount() > 0) {
                    fragment.tabPager.setCurrentItem(1);
                }
            }
        }
    }

    /**
     * Reset to its starting value each time the contacts permission is found missing.
     */
    public int permissionRetryDelay = 8000;
    public void updatePermissionButton(){

        boolean requirePerm = false;
        DelaMain activity = HomeScreenManager.activity;

        if (requestContactPermButton != null && activity != null){

            // contactPermissionGranted works as a latch. Once a check succeeds the system is not
            // asked again, requirePerm stays false and the button is hidden on every later call.
            if (!contactPermissionGranted){

                if (!PermissionUtils.hasContactsPermission(activity)) {

                    requirePerm = true;
                    requestContactPermButton.setAllCaps(false);
                    requestContactPermButton.setText(R.string.dela_launcher_contact_perm_request);
                    permissionRetryDelay = 8000;
                }else{
                    contactPermissionGranted = true;
                }
            }

            if (requirePerm) {
                permissionRetryDelay = 8000;
                requestContactPermButton.setVisibility(View.VISIBLE);
                requestContactPermButton.setEnabled(true);
            }
            else {
                requestContactPermButton.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Chooses tab text colors from the activity's dominant color: the dark selected and normal
     * colors when it equals the dark text color, the white ones otherwise.
     * HomeScreenManager.activity is read with no null check, so it must already be set.
     */
    public final void applyTabColors() {
        DelaMain activity = HomeScreenManager.activity;

        int color = activity.getDominantColor(true);
        int parentColor = activity.getResources().getColor(R.color.dela_tab_selected_color_white);
        if (color == activity.getResources().getColor(R.color.dela_dynamic_dark_text_color))
            parentColor = activity.getResources().getColor(R.color.dela_tab_selected_color_dark);

        int normalColor = activity.getResources().getColor(R.color.dela_tab_normal_color_white);
        if (color == activity.getResources().getColor(R.color.dela_dynamic_dark_text_color))
            normalColor = activity.getResources().getColor(R.color.dela_tab_normal_color_dark);

        if (tabLayout != null)
            tabLayout.setTabTextColors(normalColor, parentColor);

    }

    /**
     * Panel index the page should show on contactsPage, 1 or 2 as chosen by updateListState.
     * refreshTabs pushes it to the panel, and handleListAction and refreshIfTabChanged compare the
     * panel against it.
     */
    public int tabState = 1;

    /**
     * This runs from the constructor, before onAttach() has set dragListener, so the adapter is created
     * with a null listener that onAttach() replaces later.
     */
    public final void initContactsAdapter(){


        contactsAdapter = new ContactsGridAdapter(dragListener);
    }

    /**
     * Replaces the grid adapter's items, then notifies adapters through the contacts page
     * registered on the activity rather than through this instance, so a page not registered there
     * is not refreshed by this call. When fromPage is true the launcher search query is cleared.
     */
    public void populateList(String title, ArrayList entries, boolean fromPage){

        if (contactsAdapter != null) {
            contactsAdapter.setItems(entries);

            DelaMain activity = HomeScreenManager.activity;
            if (activity != null){
                ContactsFragment fragment = activity.getContactsPage();

                if (fragment != null)
                    fragment.notifyAdaptersChanged();
            }
        }

        if (fromPage) {
            HomeScreenManager hm = HomeScreenManager.instance;
            LauncherSearch search = LauncherSearch.getInstance();

            if (search != null)
                search.setQueryString("");
        }
    }

    /**
     * The notification button is hidden first. Each handler that fills the list may show it again.
     * Every handled case returns after populateList. Kind 1 with no source entry, and unlisted
     * kinds, end in refreshTabs() when the panel index is not yet tabState; it re-applies tabState
     * and passes the current entity back here.
     */
    public void handleListAction(LabelledEntry entity){

        if (requestNotificationPermButton == null || entity == null)
            return;

        DelaMain activity = HomeScreenManager.activity;

        ArrayList entries = null;

        requestNotificationPermButton.setVisibility(View.INVISIBLE);

        // entity kinds are matched by ordinal; unhandled kinds fall back to refreshTabs()
        switch (entity.kind.ordinal()){
            // Kind 1 lists the source entry's grouped items. With no source entry the switch
            // breaks and the fallback below runs.
            case 1:
                LauncherEntity collection = entity.sourceEntry;
                if (collection != null){
                    entries = getGroupedEntries(collection);

                    populateList(collection.label, entries, true);
                    return;
                }
                break;
            // Kind 2 lists home contact items that have pending opens, built by
            // getMissedCallEntries.
            case 2:
                entries = getMissedCallEntries();

                populateList(entity.label, entries, true);
                return;
            // Kind 8 shows the full contact list, but only while HomeScreenManager.loadingFlag is
            // clear. During loading it returns with the list untouched, after the permission
            // button has already been updated.
            case 8: {
                if (contactPermissionGranted){
                    requestContactPermButton.setVisibility(View.GONE);
                }
                else {
                    updatePermissionButton();
                }

                HomeScreenManager homeScreenManager = HomeScreenManager.getInstance();

                if (!HomeScreenManager.loadingFlag) {

                    populateList("", homeScreenManager.getContactItems(activity, false), true);
                    return;
                }

                return;
            }
            // Kind 9 lists ContactManager's frequent contacts.
            case 9: {
                // update permission button, then load the list
                if (contactPermissionGranted){
                    requestContactPermButton.setVisibility(View.GONE);
                }
                else {
                    updatePermissionButton();
                }

                entries = ContactManager.getInstance(activity).getFrequentContacts();

                populateList(entity.label, entries, true);
                return;
            }
            // Kind 10 lists home contact items whose shortcut is marked favorite, built by
            // getNewSmsEntries.
            case 10:
                if (contactPermissionGranted){
                    requestContactPermButton.setVisibility(View.GONE);
                }
                else {
                    updatePermissionButton();
                }
                entries = getNewSmsEntries();
                populateList(entity.label, entries, true);
                return;
            // Kind 4 lists contact items filtered by the rank of the entity's target.
            case 4:
                entries = getFilteredEntries(entity);
                populateList(entity.label, entries, true);
                return;
            default:
                break;
        }

        FolderEntityListener panel = HomeScreenManager.contactsPage;
        if (panel != null && panel.selectedIndex != tabState)
            refreshTabs();
    }

    /**
     * Builds a grouped list for a collection entry: its sub-items, plus one extra entry for any
     * part of openCount not covered by the counts of its actions. Without notification-listener
     * access the list stays empty and the notification button is shown instead. Example: openCount
     * 5 and actions with counts 2 and 1 give an extra entry with openCount 2. With no actions and
     * openCount 3 the extra entry carries 3. If the actions add up to 5 or more, no extra entry is
     * added.
     */
    public ArrayList<LauncherEntity> getGroupedEntries(LauncherEntity entry){
        ArrayList<LauncherEntity> entries = new ArrayList<LauncherEntity>();

        DelaMain activity = HomeScreenManager.activity;

        boolean permissionGranted = PermissionUtils.hasNotificationListener(activity);

        if (!permissionGranted) {
            requestContactPermButton.setVisibility(View.INVISIBLE);
            requestNotificationPermButton.setVisibility(View.VISIBLE);
        }
        else{
            requestNotificationPermButton.setVisibility(View.INVISIBLE);
            ArrayList<LauncherEntity> collection = entry.subItems;
            // An empty sub-item list is treated like null, so nothing is added from it.
            if (collection == null || collection.size() <= 0)
                collection = null;
            else
                collection = entry.subItems;

            ArrayList<ItemAction> oa = entry.getEntries(activity);
            int expectedTotal = entry.openCount;

            if (collection != null)
                entries.addAll(collection);

            boolean hasMessages = false;
            int existingActions = 0;

            if (oa != null && oa.size() > 0){

                for (int k = 0; k < oa.size(); k++) {
                    existingActions += oa.get(k).count;
                }

                if (existingActions < expectedTotal)
                    hasMessages = true;
            }
            else {
                hasMessages = expectedTotal > 0;
            }

            // the part of the count not covered by the actions gets its own entry
            if (hasMessages){

                LauncherEntity msgEntry = new LauncherEntity(4, entry.resolveInfo, null,null, activity,true,null, 0L);

                if (expectedTotal > existingActions) {
                    msgEntry.openCount = expectedTotal - existingActions;
                }

                entries.add(msgEntry);
            }
        }

        return entries;
    }

    /**
     * Filters the home manager's contact items by the rank of the entity's target. With no target,
     * or a rank of 0, every non-null item is kept; otherwise only items whose hasId accepts that
     * rank. An item that cannot be read is logged as a fatal-error event with code 30 and skipped,
     * so the loop still reaches the end.
     */
    public ArrayList<LauncherEntity> getFilteredEntries(LabelledEntry listEntity){
        HomeScreenManager hm = HomeScreenManager.getInstance();
        DelaMain activity = HomeScreenManager.activity;

        ArrayList<LauncherEntity> entries = new ArrayList<LauncherEntity>();
        ArrayList<LauncherEntity> collection = hm.getContactItems(activity, false);
        AppEntry action = listEntity.target;
        int accountRank = 0;

        if (action != null)
            accountRank = action.rank;

        if (collection != null && collection.size() > 0){

            int k;
            LauncherEntity entry = null;

            for (k = 0; k < collection.size(); k++){

                entry = null;

                try {
                    entry = collection.get(k);
                }catch (Exception ex){
                    Analytics.logIntEvent("mirolix_fatal_error", "error_code", 30);
                }

                if (entry != null) {
                    if (accountRank == 0 || entry.hasId(accountRank))
                        entries.add(entry);
                }
            }

        }

        return entries;
    }

    /**
     * Posts the refresh to the UI thread, so it can be called from any thread. It notifies the
     * grid adapter first, then the call-log and SMS-log adapters once the pager adapter exists. It
     * does nothing before both the activity and the grid adapter are set.
     */
    public void notifyAdaptersChanged(){

        if (contactsAdapter == null || HomeScreenManager.activity == null)
            return;

        DelaMain activity = HomeScreenManager.activity;

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                contactsAdapter.notifyDataSetChanged();
                if (pagerAdapter != null) {
                    CallLogFragment frag1 = pagerAdapter.getContactsFragment();
                    ContactsSmsLogFragment frag2 = pagerAdapter.getSmsFragment();

                    if (frag1 != null) {
                        CallLogAdapter adapter = frag1.adapter;
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }

                    ContactsLogAdapter adapter = frag2.smsLogAdapter;
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Set true by updatePermissionButton on the first successful contacts-permission check and
     * never cleared in this class.
     */
    public boolean contactPermissionGranted = false;

    /**
     * Chooses tabState: 2 when ContactManager has frequent contacts, or otherwise when any home
     * contact item has a badge. It is 1 in all other cases, including when either manager is
     * missing. Example: with no frequent contacts and items unbadged, badged, unbadged, the loop
     * stops at the second item and tabState is 2. The value is pushed to the contactsPage panel,
     * then a TabController runs on the UI thread.
     */
    public void updateListState(){
        HomeScreenManager homeManager = HomeScreenManager.getInstance();
        DelaMain activity = HomeScreenManager.activity;
        ContactManager contactManager = ContactManager.getInstance(activity);

        if (homeManager == null || contactManager == null){
            tabState = 1;
        }
        else{
            ArrayList<LauncherEntity> homeEntries;
            FolderEntityListener folders = HomeScreenManager.contactsPage;

            if (contactManager.getFrequentContacts().size() == 0){
                homeEntries = homeManager.getContactItems(activity, false);

                int i = 0;
                int count = 0;
                LauncherEntity entity = null;

                if (homeEntries != null && homeEntries.size() > 0) {

                    // Stops at the first badged item, since only whether the count is above zero
                    // matters.
                    while (i < homeEntries.size()) {
                        entity = homeEntries.get(i);

                        if (entity.hasBadge)
                            count++;

                        if (count > 0)
                            break;
                        i++;
                    }
                }

                if (count > 0){
                    tabState = 2;
                }
                else {
                    tabState = 1;
                }
            }
            else{
                tabState = 2;
            }

            if (folders != null)
                folders.setCurrentIndex(tabState);
        }

        if (activity != null) {
            activity.runOnUiThread(new TabController(this, activity));
        }
    }

    /**
     * Re-applies tabState to the contactsPage panel, rebuilds the list for the entity now current
     * there, and notifies adapters. It does nothing while that panel is null.
     */
    public void refreshTabs(){

        FolderEntityListener folders = HomeScreenManager.contactsPage;

        if (folders != null) {

            folders.setCurrentIndex(tabState);

            LabelledEntry entity = folders.getCurrentEntity();
            handleListAction(entity);

            notifyAdaptersChanged();
        }
    }

    /**
     * Returns the page to its tab view. It hides the top bar, the folder overlay and an open
     * entity list, then shows the tab bar and raises it and the pager above their siblings. It
     * needs both tabLayout and contactsController, so it has no effect before onCreateView.
     */
    public void restoreTabView(){

        DelaMain activity = HomeScreenManager.activity;

        if (tabLayout != null && contactsController != null) {

            contactsController.setShown(false);

            if (folderEditor != null)
                folderEditor.setOverlayVisible(false);

            if (listController != null && listController.isListVisible())
                listController.show(false, false, null, false, false, false, false, null);

            if (tabLayout != null) {
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.bringToFront();
            }

            if (tabPager != null) {
                tabPager.bringToFront();
            }

        }
    }

    /**
     * Reloads both log stores with delayed set to false. A collection under ten entries takes the
     * first branch and clears force. A null or larger collection leaves force true and takes the
     * second branch, so both paths end in the same two calls.
     */
    public void checkEntriesForLoad(ArrayList<LauncherEntity> collection){

        boolean force = true;

        if (collection != null){

            int size = collection.size();

            if (collection.size() < 10) {

                force = false;

                loadSmsEntries(false);
                loadContactEntries(false);
            }
        }

        if (force){
            loadSmsEntries(false);
            loadContactEntries(false);
        }

    }

    /**
     * Switches the activity's pages to Contacts and selects that page, then opens the entity list
     * in search mode with query as its text.
     */
    public void openContactsWithQuery(String query){

        DelaMain activity = HomeScreenManager.activity;

        DelaPages pages = activity.pages;

        if (pages != null){
            pages.setCurrentItem(PageType.Contacts);
            pages.selectPage(pages.getCurrentItem().position, activity);
        }

        showSearch(true, false, true, null, false, true, false, query);
    }

    /**
     * When saved state is present and an earlier view exists, that view is returned as it is, with
     * no new inflation or wiring.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (savedInstanceState != null && contactsView != null){
            return contactsView;
        }

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_delamain_contacts_page, container, false);
        // Kept so a later onCreateView can return it, and so the load methods can post their
        // delayed list updates on it.
        contactsView = rootView;

        layoutContainer = (RelativeLayout) rootView.findViewById(R.id.delamain_contacts_page_layout_cntr);
        entityGrid = (DelaEntityView)rootView.findViewById(R.id.delamain_contacts_entity_grid);
        // listView is the name DelaMain uses for the grid.
        listView = entityGrid;

        moveToHomeButton = (ImageView) rootView.findViewById(R.id.dela_action_contacts_move_to_home);

        moveActionMessage = (TextView) rootView.findViewById(R.id.dela_contacts_move_action_message);

        tabLayout = (TabLayout) rootView.findViewById(R.id.delamain_contacts_page_tab_layout);
        tabPager = (ViewPager) rootView.findViewById(R.id.delamain_contacts_tab_pager);
        callLogTopGap = rootView.findViewById(R.id.delamain_call_log_top_gap);

        requestContactPermButton = (Button) rootView.findViewById(R.id.dela_contacts_request_contact_access_permission);
        requestNotificationPermButton = (Button) rootView.findViewById(R.id.dela_contacts_request_notification_access_permission);


        // The grid gets dragListener as it is at this point. Android runs onAttach before
        // onCreateView, so the host listener is normally already set.
        entityGrid.configure(dragListener, PageType.Contacts, false);
        entityGrid.setContactsGridListAdapter(contactsAdapter);

        requestContactPermButton.setAllCaps(false);
        moveToHomeButton.setVisibility(View.INVISIBLE);

        requestNotificationPermButton.setAllCaps(false);
        requestNotificationPermButton.setVisibility(View.INVISIBLE);

        HomeScreenManager hm = HomeScreenManager.instance;
        FolderEntityListener contactsPage = HomeScreenManager.contactsPage;

        FolderEntityListener contactsHeader = HomeScreenManager.contactsHeader;

        // contactsPage must be set in HomeScreenManager, because refreshView is called on it with
        // no null check.
        contactsController = new TopBarCombinedView(rootView, PageType.Contacts, contactsPage, contactsHeader);
        contactsPage.refreshView();
        contactsController.setShown(false);

        DelaMain activity = HomeScreenManager.activity;

        setTabBarVisible(true);

        TabLayout.Tab tab1 = tabLayout.newTab();
        tab1.setText(R.string.delamain_contact_call_log_str);
        tabLayout.addTab(tab1);

        tab1 = tabLayout.newTab();
        tab1.setText(R.string.delamain_contact_sms_log_str);
        tabLayout.addTab(tab1);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // setupWithViewPager lets the TabLayout rebuild its tabs from the pager adapter once one
        // is set, which is why the tab texts are set again after setAdapter below.
        tabLayout.setupWithViewPager(tabPager);

        androidx.fragment.app.FragmentManager childManager;

        // Child pages use the activity's support fragment manager. requireActivity() is used when
        // HomeScreenManager.activity is null but the fragment has a host.
        if (activity != null) {
            childManager = activity.getSupportFragmentManager();
        }
        else {
            androidx.fragment.app.FragmentActivity host = getActivity();
            if (host != null)
                childManager = requireActivity().getSupportFragmentManager();
            else
                childManager = activity.getSupportFragmentManager();
        }

        pagerAdapter = new CallSmsPagerAdapter(childManager, 2);
        pagerAdapter.activity = activity;
        tabPager.setAdapter(pagerAdapter);

        // getItem is called for both pages before the pager shows either of them.
        for (int i = 0; i < 2; i++)
            pagerAdapter.getItem(i);

        pagerAdapter.notifyDataSetChanged();

        // Establishes 2-way linking between tabs & pager
        tabPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Tab selections go to a TabSelectListener bound to this fragment.
        TabSelectListener tabListener = new TabSelectListener(this);
        tabLayout.addOnTabSelectedListener(tabListener);

        TabLayout.Tab tab;

        // These texts replace the ones given when the tabs were added: missed calls on tab 0, new
        // messages on tab 1.
        tab = tabLayout.getTabAt(0);
        tab.setText(activity.getResources().getText(R.string.delamain_contact_missed_call_str));
        tab = tabLayout.getTabAt(1);
        tab.setText(activity.getResources().getText(R.string.delamain_contact_new_sms_str));

        applyTabColors();

        pagerAdapter.notifyDataSetChanged();

        // The folder editor and entity list are built on the contactFolders panel, not on
        // contactsPage.
        FolderEntityListener folders = HomeScreenManager.contactFolders;
        folderEditor = new GroupFolderEditor(rootView, 2, folders);
        listController = new EntityListController(rootView, 2, folders);

        activity = HomeScreenManager.activity;
        // The permission buttons get their click handlers only once all the views they act on
        // exist.
        requestContactPermButton.setOnClickListener(new ContactsPermissionClickListener(this, activity));
        requestNotificationPermButton.setOnClickListener(new HideViewClickListener(this, activity));
        inputLocked = false;

        entityGrid.setAdapter(contactsAdapter);

        // First fill of the grid: selects tabState on the panel and loads the list for its current
        // entity.
        refreshTabs();

        contactsAdapter.notifyDataSetChanged();

        entityGrid.setOnTouchListener(new ContactsTouchListener(this));

        // Pushes the grid down by the home header height so it starts below the header.
        int topMargin = HomeUtils.getHomeHeaderHeight(HomeScreenManager.activity, false);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) entityGrid.getLayoutParams();
        layoutParams.topMargin = topMargin;

        entityGrid.setLayoutParams(layoutParams);

        return rootView;
    }

    /**
     * Copies the SMS log store into smsEntries, reusing the list when it exists. With delayed true
     * the source is a fresh empty set, so smsEntries ends empty. If the SMS fragment and root view
     * exist, a ListUpdateTask is then posted to run 200 ms later. A null store skips everything.
     * Any exception is logged as a fatal-error event with code 33 and ends the load at that step.
     */
    public void loadSmsEntries(boolean delayed){

        SmsLogStore store = SmsLogStore.getStore(HomeScreenManager.activity);
        int size = 0;
        ConcurrentSkipListSet c = null;

        if (store != null){

            try {
                if (delayed){
                    c = new ConcurrentSkipListSet<EventLogEntry>(new SmsLogComparator(0));
                }
                else{
                    size = SmsLogStore.entries.size();
                    c = SmsLogStore.entries;
                }

                if (smsEntries == null)
                    smsEntries = new ArrayList<EventLogEntry>();
                else
                    smsEntries.clear();

                if (c != null && c.size() > 0) {
                    size = c.size();
                    smsEntries.addAll(c);
                }
                if (pagerAdapter != null){
                    final ContactsSmsLogFragment f2 = pagerAdapter.getSmsFragment();
                    if (f2 != null && contactsView != null){
                        contactsView.postDelayed(new ListUpdateTask(this, f2), 200);
                    }
                }

            }catch(Exception ex){
                Analytics.logIntEvent("mirolix_fatal_error", "error_code", 33);
            }
        }

    }

    /**
     * Same flow for the call log: fills contactEntries from CallLogStore, or leaves it empty when
     * delayed is true, then posts a ListRefreshRunnable for the call-log fragment 200 ms later.
     * Exceptions are logged with code 35.
     */
    public void loadContactEntries(boolean delayed){
        CallLogStore store = CallLogStore.getStore(HomeScreenManager.activity);

        if (store != null) {
            ConcurrentSkipListSet c = null;
            int size = 0;

            try {
                if (delayed)
                    c = new ConcurrentSkipListSet<CallLogEntry>(new CallLogComparator());
                else
                    c = CallLogStore.entries;

                if (contactEntries == null) {
                    contactEntries = new ArrayList<CallLogEntry>();
                } else
                    contactEntries.clear();

                if (c != null && c.size() > 0) {
                    size = c.size();
                    contactEntries.addAll(c);
                }
                if (pagerAdapter != null) {
                    final CallLogFragment f3 = pagerAdapter.getContactsFragment();
                    if (f3 != null && contactsView != null) {
                        contactsView.postDelayed(new ListRefreshRunnable(this, f3), 200);
                    }

                }
            } catch (Exception ex) {
                Analytics.logIntEvent("mirolix_fatal_error", "error_code", 35);
            }
        }

    }


    /** True while the entity list panel of this page is open over the grid. */
    public boolean isExpanded() {
        return listController != null && listController.isListVisible();
    }

    /** Closes the entity list panel of this page. */
    public void collapse() {
        if (listController != null) listController.show(false, false, null, false, false, false, false, null);
    }

    /**
     * True when the top bar, the folder editor overlay or the entity list is showing.
     * resetMoveState uses it to keep the content dimmed.
     */
    public boolean hasVisibleOverlay(){

        boolean visible = false;

        if (contactsController != null && contactsController.isRootVisible())
            visible = true;

        if (folderEditor != null && folderEditor.overlayLayout.getVisibility() == View.VISIBLE)
            visible = true;

        if (listController != null && listController.isListVisible())
            visible = true;

        return visible;
    }

    /**
     * Lists home contact items whose openCount is above zero, sorted by LauncherEntity's natural
     * order. Without notification-listener access it returns an empty list and shows the
     * notification button. Example: items with openCount 0, 2 and 1 give the last two, ordered by
     * their compareTo.
     */
    public ArrayList<LauncherEntity> getMissedCallEntries(){

        ArrayList<LauncherEntity> entries = new ArrayList<LauncherEntity>();

        FolderEntityListener folders = HomeScreenManager.contactsPage;

        // Throws NullPointerException here when contactsPage is null, before any button is
        // touched.
        folders.getClass();

        int i, j;

        DelaMain activity = HomeScreenManager.activity;

        if (!PermissionUtils.hasNotificationListener(activity)){

            requestContactPermButton.setVisibility(View.INVISIBLE);

            requestNotificationPermButton.setVisibility(View.VISIBLE);
        }
        else{

            requestNotificationPermButton.setVisibility(View.INVISIBLE);
            HomeScreenManager hm = HomeScreenManager.getInstance();

            if (hm != null) {

                ArrayList<LauncherEntity> collection = hm.getContactItems(activity, false);
                LauncherEntity entry = null;

                if (collection != null && collection.size() > 0) {

                    for (i = 0; i < collection.size(); i++) {

                        entry = collection.get(i);

                        if (entry != null && entry.openCount > 0)
                            entries.add(entry);
                    }
                }

            }

            j = entries.size();

            if (j > 0)
                Collections.sort(entries);
        }

        return entries;
    }

    /**
     * Keeps home contact items whose shortcut is marked favorite. Items without a shortcut are
     * skipped. An exception while reading one is logged with code 56, and the loop goes on.
     */
    public ArrayList getNewSmsEntries(){
        HomeScreenManager hm = HomeScreenManager.getInstance();
        DelaMain activity = HomeScreenManager.activity;

        ArrayList<LauncherEntity> entries = new ArrayList<LauncherEntity>();
        ArrayList<LauncherEntity> collection = null;
        if (hm != null)
            collection = hm.getContactItems(activity, false);

        ContactEntry contactEntry = null;
        LauncherEntity entry;

        if (collection != null && collection.size() > 0){
            int i;
            for (i = 0; i < collection.size(); i++){
                entry = collection.get(i);
                if (entry != null){
                    try {
                        contactEntry = entry.shortcut;
                        if (contactEntry != null && contactEntry.favorite)
                            entries.add(entry);
                    }catch (Exception ex){
                        Analytics.logIntEvent("mirolix_fatal_error", "error_code", 56);

                    }
                }
            }
        }

        return entries;
    }

    public void setTabBarVisible(boolean visible){
        if (tabLayout != null)
            tabLayout.setVisibility(visible ? View.VISIBLE :  View.INVISIBLE);
    }

    /**
     * Binds the host as DragController. If the cast or any later step throws, it is rethrown as
     * ClassCastException carrying the host's string. It replaces the null listener the grid
     * adapter got in the constructor and sets the host on the contactFolders adapter.
     * moveToHomeButton is normally still null here, so the drop handler is bound again in
     * onResume.
     */
    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        try{
            dragListener = (DragController)context;

            if (moveToHomeButton != null){
                DelaMain delaMain = HomeScreenManager.activity;
                DragActionHandler listener = new DragActionHandler(this, dragListener, delaMain);
                moveToHomeButton.setOnDragListener(listener);
            }

            FolderEntityListener folders = HomeScreenManager.contactFolders;

            contactsAdapter.listener = dragListener;
            contactsAdapter.listener = dragListener;

            CollectionGridAdapter adapter;

            if (folders != null){

                adapter = folders.adapter;
                if (adapter != null)
                    adapter.host = dragListener;
            }
        }
        catch (Exception ex){

            throw  new ClassCastException(context.toString()
                    + "must implement IAppDragListener");
        }
    }

    /**
     * If the panel index differs from tabState, the list for the panel's current entity is rebuilt
     * without moving the panel; otherwise refreshTabs runs. It expects contactsPage to be set.
     */
    public  void refreshIfTabChanged(){
        boolean refresh = false;

        FolderEntityListener folders = HomeScreenManager.contactsPage;

        if (folders.selectedIndex != tabState){
            refresh = true;

            LabelledEntry entity = folders.getCurrentEntity();
            handleListAction(entity);
        }

        if (!refresh) {
            refreshTabs();
        }
    }

    /**
     * A visible page always re-applies tabState. A hidden one does so only when the panel already
     * matches tabState; otherwise only the list is rebuilt.
     */
    public void refreshForVisibility(boolean visible){

        if (visible){
            refreshTabs();
        } else
            refreshIfTabChanged();
    }

    /**
     * Forwards to the entity list with the parameters in a different order: show takes focused,
     * animate, prompt, query, then the rest. Example: openContactsWithQuery's call (true, false,
     * true, null, false, true, false, q) becomes show(true, true, null, false, false, true, false,
     * q).
     */
    public void showSearch(boolean focused, boolean query, boolean animate, AppEntry prompt, boolean quickAccess, boolean hideKeyboard, boolean allResults, String queryString){

        if (listController!=null){
            listController.show(focused, animate, prompt, query, quickAccess, hideKeyboard, allResults, queryString);
        }
    }

    public void setMoveHomeVisible(boolean visible){

        if (moveToHomeButton != null){
            if (visible){
                // Raising the button keeps it above the dimmed grid, where drags are dropped on
                // it.
                moveToHomeButton.setVisibility(View.VISIBLE);
                moveToHomeButton.bringToFront();
            }else
                moveToHomeButton.setVisibility(View.INVISIBLE);
        }
    }

    public boolean callLogReady = false;
    /**
     * Snapshots filled by loadContactEntries and loadSmsEntries, null until the first load.
     */
    public ArrayList<CallLogEntry> contactEntries = null;
    public ArrayList<EventLogEntry> smsEntries = null;

    /**
     * A single tap refreshes the activity's pages and search. A double tap needs a non-negative
     * getPreferredTabIndex(). It dims the content and, when the grid has a child at that index,
     * sends the child a synthetic down and up touch at its top-left screen position. It then shows
     * the move-to-home button.
     */
    public void performEntryTap(boolean doubleTap){

        DelaMain activity = HomeScreenManager.activity;
        int refTabItem = getPreferredTabIndex();
        int childCount = entityGrid.getChildCount();

        if (!doubleTap) {

            activity.refreshPages();
            activity.refreshSearchAndPages();

        }else {
            if (refTabItem >= 0) {

                setContentAlpha(true, true);

                if (childCount > refTabItem) {

                    ViewGroup item = (ViewGroup) entityGrid.getChildAt(refTabItem);

                    if (item != null && item.getTag() instanceof EntityItemView){

                        View entityItem = item;

                        int[] location = new int[2];
                        long startTime = SystemClock.uptimeMillis();

                        entityItem.getLocationOnScreen(location);

                        float x = (float) location[0];
                        float y = (float) location[1];

                        // Both events use startTime as their down time; the second argument is the
                        // event time.
                        MotionEvent eventDown = MotionEvent.obtain(startTime, 10L, MotionEvent.ACTION_DOWN, x, y, 0);

                        item.dispatchTouchEvent(eventDown);

                        MotionEvent eventUp = MotionEvent.obtain(startTime, 60L, MotionEvent.ACTION_UP, x, y, 0);

                        item.dispatchTouchEvent(eventUp);
                    }
                }

                setMoveHomeVisible(true);
            }
        }

    }

    /**
     * Shows or clears the selected border on the grid child at getPreferredTabIndex(). Showing
     * needs a non-negative index, dims the content and shows the move button. Clearing always
     * restores full opacity and hides the button. With index -1, getChildAt returns null, so no
     * border is touched.
     */
    public void setEntryHighlight(boolean show){

        int refTabItem = getPreferredTabIndex();

        int childCount = entityGrid.getChildCount();

        if (show) {
            if (refTabItem >= 0) {

                setContentAlpha(true, true);

                if (childCount > refTabItem) {

                    ViewGroup item = (ViewGroup) entityGrid.getChildAt(refTabItem);

                    if (item != null && item.getTag() instanceof EntityItemView) {
                        EntityItemView holder = (EntityItemView) item.getTag();

                        holder.setSelectedBorder(true);

                    }
                }

                setMoveHomeVisible(true);
            }

        } else {

            setContentAlpha(false, true);

            if (childCount > refTabItem) {

                ViewGroup item = (ViewGroup) entityGrid.getChildAt(refTabItem);

                if (item != null && item.getTag() instanceof EntityItemView) {
                    EntityItemView holder = (EntityItemView) item.getTag();

                    holder.setSelectedBorder(false);
                }
            }

            setMoveHomeVisible(false);
        }

    }

    /**
     * Every drop is refused while inputLocked is set. Apart from the kind 9 rule below, all other
     * targets are allowed.
     */
    public boolean isDropAllowed(LabelledEntry targetEntity, int currentIndex){

        TopBarCombinedView controller;
        boolean allowed = true;

        if (inputLocked)
            allowed = false;
        else{

            controller = contactsController;

            // for this entity kind the drop has to hit the panel's selected index
            if (controller != null && targetEntity.kind.ordinal() == 9) {
                allowed = currentIndex == controller.primaryPanel.selectedIndex;
            }
        }

        return allowed;
    }

    /**
     * When setOnClick is set and the Google app is installed, a badge is applied from dialerItem
     * if isResId, otherwise from smsAppItem. A missing item leaves the button untouched. Without
     * that app, the button shows while notification access is missing and hides once it is
     * granted.
     */
    public void updateActionButton(Button button, int strResource, boolean isResId, boolean setOnClick){

        DelaMain activity = HomeScreenManager.activity;

        // The label lets a missing dialer or SMS item leave the whole block at once, so neither
        // the badge nor the button changes.
        activityBlock:
        if (button != null && activity != null) {
            if (setOnClick && DeviceUtils.isGoogleAppInstalled(activity)){

                if (setOnClick) {

                    LauncherEntity callEntry = null;

                    if (isResId) {
                        callEntry = HomeScreenManager.dialerItem;

                        if (callEntry == null)
                            break activityBlock;
                    } else {
                        callEntry = HomeScreenManager.smsAppItem;

                        if (callEntry == null)
                            break activityBlock;
                    }

                    HomeFlags.applyBadge(activity, callEntry.label);
                }

            }else if (!PermissionUtils.hasNotificationListener(activity)) {

                button.setAllCaps(false);
                button.setText(strResource);

                button.setVisibility(View.VISIBLE);

                if (setOnClick)
                    DeviceUtils.openNotificationAccessSettings(activity, false);

            } else {
                button.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picks which grid child the highlight and the synthetic tap use: 2 when the adapter holds 4
     * or more items, 0 for 1 to 3, and -1 when it is empty or missing. Example: 3 items give 0; 7
     * items give 2.
     */
    public final int getPreferredTabIndex() {

        int count;
        int result = -1;

        if (contactsAdapter != null){
            count = contactsAdapter.getCount();
            if (count >= 4)
                result = 2;
            else if (count > 0)
                result = 0;
        }

        return result;
    }

    /**
     * Sets one opacity on the grid, tab bar, pager and top gap: 0.75 when fading for a long press,
     * 0.20 for other fades, 1.0 when not fading. It does nothing until the three main views exist,
     * and callLogTopGap must be set by then too.
     */
    public void setContentAlpha(boolean fade, boolean longPressed){

        if (entityGrid != null && tabLayout != null && tabPager != null){

            float opacityLevel = 0.00f;

            if (fade){
                if (longPressed)
                    opacityLevel = 0.75f;
                else
                    opacityLevel = 0.20f;
            }
            else
                opacityLevel = 1.00f;

            entityGrid.setAlpha(opacityLevel);
            tabLayout.setAlpha(opacityLevel);
            tabPager.setAlpha(opacityLevel);

            callLogTopGap.setAlpha(opacityLevel);
        }

    }

    /**
     * Ends a move. It hides the button and unlocks input. Content stays at 0.20 opacity if an
     * overlay is still showing; otherwise full opacity returns. moveToHomeButton must exist, so
     * this only works after onCreateView.
     */
    public void resetMoveState(){

        moveToHomeButton.setVisibility(View.INVISIBLE);

        setContentAlpha(hasVisibleOverlay(), false);

        inputLocked = false;

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The drag listener is bound again here because moveToHomeButton may not have existed when onAttach()
     * ran.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Makes the page container visible again on each resume.
        layoutContainer.setVisibility(View.VISIBLE);

        DelaMain delaMain = HomeScreenManager.activity;

        DragActionHandler listener = new DragActionHandler(this, dragListener, delaMain);

        moveToHomeButton.setOnDragListener(listener);
    }

    // The names DelaMain calls these by.
    public View listView;
    public boolean inDragMode;

    public boolean isSelecting() { return isExpanded(); }

    public void exitSelection() { collapse(); }

    public void onDragEnd() { resetMoveState(); }

    public void setDimmed(boolean fade, boolean longPressed) { setContentAlpha(fade, longPressed); }

    public void refresh() { refreshTabs(); }

    public void refreshColors() { applyTabColors(); }

    /**
     * The call-log snapshot is reloaded before the refresh, so the rebuilt lists see the new
     * entries.
     */
    public void refreshContactHistory(boolean visible) { loadContactEntries(false); refreshForVisibility(visible); }

    /**
     * The SMS-log snapshot is reloaded before the refresh, for the same reason.
     */
    public void refreshRecentHistory(boolean visible) { loadSmsEntries(false); refreshForVisibility(visible); }

    public void reloadContacts() { updateListState(); }

    public void refreshList() { notifyAdaptersChanged(); }

    /**
     * Returns the favorite-marked contact items built by getNewSmsEntries.
     */
    public ArrayList getFavoriteContacts() { return getNewSmsEntries(); }

    /** A number handed to the launcher (add_phone_number extra): offers to save it as a contact. */
    public void addPhoneNumber(String phoneNumber) {
        ContactHelper.showAddContactDialog(HomeScreenManager.activity, phoneNumber);
    }
}
