/*
 * Drives the launcher's home activity, DelaMain, under Robolectric and checks search, app launch,
 * dock placement, folders, contacts and app widgets against what a user would see. Each test
 * starts from setUp, which resets shared launcher state, points the suggestion address at a local
 * SuggestionServer and installs three fake launchable apps. startHome then builds the activity and
 * drains the main looper. Shared helpers type text key by key, poll the SE and folder tables that
 * background writers fill, find and tap rows, and fake drags and pinches. The
 * RecordingLauncherApps shadow keeps the component and user of each app launch in static fields so
 * tests can check them after the call returns.
 */
package com.mirolix.entrypoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import java.util.ArrayList;
import java.util.Arrays;
import app.browser.EntityItemView;
import app.ui2.AllAppsFragment;
import static org.junit.Assert.assertFalse;
import android.graphics.Rect;
import android.os.Bundle;
import org.robolectric.shadows.ShadowLauncherApps;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.browser.EntityActions;
import app.data.ColumnValues;
import app.storage.DatabaseProvider;
import app.ui.PinnedAppAdapter;
import app.ui2.DragTarget;
import app.ui2.PinnedAppDragHandler;
import static org.junit.Assert.assertArrayEquals;
import androidx.recyclerview.widget.RecyclerView;
import app.browser.AppEntry;
import app.browser.DefaultGroupDao;
import app.ui.TopBarAdapter;
import app.ui2.GroupFolderEditor;
import app.ui2.LabelledEntry;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import app.ui2.AppHostItem;
import app.ui2.WidgetPicker;
import app.ui2.GroupFolderDeleteClickListener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.browser.LauncherEntity;
import app.db.DelaConstants;
import app.contact.ContactManager;
import app.contact.FakeContactsProvider;
import android.Manifest;
import android.provider.ContactsContract;
import app.browser.HomeScreenManager;
import app.browser.SuggestionServer;
import com.mirolix.launcher.AppStart;
import com.mirolix.launcher.R;
import com.mirolix.launcher.Screenshots;

/** The launcher's home-screen jobs, run through DelaMain as the app starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LauncherHomeTest.RecordingLauncherApps.class})
public class LauncherHomeTest {
    /** Keeps the activity LauncherApps was asked to start (the framework call starts nothing here). */
    @Implements(LauncherApps.class)
    public static class RecordingLauncherApps extends ShadowLauncherApps {
        /**
         * Static because Robolectric makes the shadow instance itself and the tests read it
         * through the class; setUp sets it back to null so a test that starts nothing can assert
         * null.
         */
        static ComponentName started;
        static UserHandle startedUser;
        @Implementation
        protected void startMainActivity(ComponentName component, UserHandle user, Rect bounds, Bundle opts) {
            // Only records the arguments; the bounds and options are ignored and nothing is
            // launched.
            started = component;
            startedUser = user;
        }
    }

    private Application application;

    // Local HTTP source for web suggestions, started per test and closed in tearDown so its
    // resources are released.
    private SuggestionServer suggestions;

    @Before
    public void setUp() throws Exception {
        // Sends android.util.Log output to the console so launcher logs show up beside a failing
        // test.
        ShadowLog.stream = System.out;
        application = RuntimeEnvironment.getApplication();
        suggestions = new SuggestionServer();
        // The launcher builds its suggestion requests from this template, so it must be set before
        // startHome creates the activity.
        DelaConstants.suggestUrl = suggestions.urlTemplate();
        RecordingLauncherApps.started = null;
        // Clears launcher state kept in statics so one test's placements and lists do not carry
        // over into the next.
        AppStart.clearLauncherState();
        // commit writes the value synchronously, unlike apply, so the flag is stored before
        // DelaMain reads preferences in startHome.
        application.getSharedPreferences("MirolixPrefs", 0).edit().putBoolean("Is_First_Run", false).commit();
        // The three apps give search something to tell apart: two labels begin with "ca", and one
        // label has two words.
        install("com.example.calculator", "com.example.calculator.Main", "Calculator");
        install("com.example.camera", "com.example.camera.Main", "Camera");
        install("com.example.mail", "com.example.mail.Main", "Mail Box");
    }

    @After
    public void tearDown() throws Exception {
        suggestions.close();
    }

    // Registers one app in two places: with the package manager, as an installed package whose
    // activity answers MAIN/LAUNCHER, and with LauncherApps as a LauncherActivityInfo for the
    // current user. Tests call it before the activity starts.
    private void install(String pkg, String cls, String label) {
        ShadowPackageManager spm = shadowOf(application.getPackageManager());
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.name = label;
        // The label is given as nonLocalizedLabel on both the application and the activity, so
        // loadLabel returns it without looking up a resource.
        ai.nonLocalizedLabel = label;
        ai.enabled = true;
        ActivityInfo act = new ActivityInfo();
        act.packageName = pkg;
        act.name = cls;
        act.nonLocalizedLabel = label;
        act.applicationInfo = ai;
        act.enabled = true;
        act.exported = true;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        spm.installPackage(pi);
        spm.addOrUpdateActivity(act);
        ComponentName cn = new ComponentName(pkg, cls);
        // ACTION_MAIN plus CATEGORY_LAUNCHER is the pair a home screen queries for; without this
        // filter the activity would not be listed as launchable.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            // addIntentFilterForActivity throws a checked exception if the component is unknown,
            // and it is wrapped so install keeps a plain signature.
            spm.addIntentFilterForActivity(cn, filter);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        UserHandle user = Process.myUserHandle();
        // LauncherActivityInfo and LauncherActivityInfoInternal have hidden constructors, so
        // ReflectionHelpers calls them; the incremental-install state argument is passed as null.
        Object internal = ReflectionHelpers.callConstructor(
                ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.content.pm.LauncherActivityInfoInternal"),
                ClassParameter.from(ActivityInfo.class, act),
                ClassParameter.from(ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.content.pm.IncrementalStatesInfo"), null),
                ClassParameter.from(UserHandle.class, user));
        LauncherActivityInfo info = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, application),
                ClassParameter.from(internal.getClass(), internal));
        // Adds the entry to the shadow LauncherApps for this user, so the launcher's activity list
        // for this user returns the app.
        shadowOf(application.getSystemService(LauncherApps.class)).addActivity(user, info);
    }

    private DelaMain startHome() {
        // setup drives the activity through create, start, resume and visible; the idle afterwards
        // runs work those steps posted to the main looper.
        DelaMain main = Robolectric.buildActivity(DelaMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    // Reads an adapter's rows as LauncherEntity labels in adapter order. Null items are skipped,
    // so blank cells that fill out a grid row do not count: three apps in a grid of four columns
    // yield three labels, not four.
    private static ArrayList<String> labels(android.widget.BaseAdapter adapter) {
        ArrayList<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            LauncherEntity e = (LauncherEntity) adapter.getItem(i);
            if (e != null) out.add(e.label);
        }
        return out;
    }

    /** Types the text key by key into the search box, waiting for each key's searches. */
    private static void typeAndWait(DelaMain main, String text) throws InterruptedException {
        // One append per character, so each key fires its own text change, as a keyboard does.
        for (char key : text.toCharArray()) {
            main.launcherSearch.queryTextBox.append(String.valueOf(key));
            // Threads are read after the append, so these are the searches that this key started;
            // a missing thread is skipped, and each join waits at most five seconds.
            for (Thread t : new Thread[] {main.launcherSearch.searchThread, main.launcherSearch.queryThread}) {
                if (t != null) t.join(5000);
            }
            // Search results are handed back to the main thread, so the looper must run before the
            // adapters show them.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void typingOnAllAppsPageListsMatchingApps() throws Exception {
        DelaMain main = startHome();
        // Page positions as these tests use them: 0 is contacts, 1 is home and 2 is all apps.
        main.pages.setPageToPos(2);
        typeAndWait(main, "ca");
        // Both labels begin with "ca"; the expected order puts Camera before Calculator.
        assertEquals(Arrays.asList("Camera", "Calculator"), labels(main.getAllAppsPage().appsAdapter));
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // text laid out in lines
    public void typingOnHomePageShowsMatchingAppsAndKeepsTheText() throws Exception {
        DelaMain main = startHome();
        main.pages.setPageToPos(1);
        typeAndWait(main, "cam");
        assertEquals("cam", main.launcherSearch.getQueryString());
        // Only Camera begins with "cam", so the home page's app row lists one entry.
        assertEquals(Arrays.asList("Camera"), labels(main.suggestionView.appSuggestionAdapter));
        // the web suggestion and the app's name are each drawn on one line
        android.widget.TextView web = main.suggestionView.autosuggestList.getChildAt(0).findViewById(R.id.presearch_query);
        assertEquals("camera", web.getText().toString());
        // A line count of 1 means the text fits its view's width without wrapping.
        assertEquals(1, web.getLineCount());
        android.widget.TextView app = main.findViewById(R.id.launcher_all_apps_app_name);
        assertEquals("Camera", app.getText().toString());
        assertEquals(1, app.getLineCount());
    }

    @Test
    public void typingOnContactsPageListsTheContactByPartOfItsName() throws Exception {
        // Both contact permissions are granted before the fake provider is registered, so the
        // launcher can read contacts when it starts.
        shadowOf(application).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        FakeContactsProvider contacts = Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        // Dropping the singleton makes the next ContactManager read this fake provider and not a
        // provider from an earlier test.
        ContactManager.instance = null;
        contacts.addContact("Ada Lovelace", "ada@example.com", "com.google");
        contacts.addContact("Eve Smith", "eve@example.com", "com.google");
        DelaMain main = startHome();
        main.pages.setPageToPos(0);
        // Polls up to 200 times, 25 ms apart, about five seconds in all, until the contact manager
        // reports that its first load is done.
        for (int i = 0; i < 200 && !ContactManager.instance.initialized; i++) Thread.sleep(25);
        // "love" begins the second word of one contact's name and no word of the other, so only
        // that contact remains.
        typeAndWait(main, "love");
        assertEquals(Arrays.asList("Ada Lovelace"), labels(main.getContactsPage().contactsAdapter));
        // the clear button empties the box and lists all contacts again
        main.launcherSearch.abortButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", main.launcherSearch.getQueryString());
        assertEquals(Arrays.asList("Ada Lovelace", "Eve Smith"), labels(main.getContactsPage().contactsAdapter));
    }

    @Test
    public void tappingATypedSuggestionWithSymbolsSearchesForItAsTyped() throws Exception {
        DelaMain main = startHome();
        main.pages.setPageToPos(1);
        // Two words plus a percent sign, so the URL built from it must be encoded.
        typeAndWait(main, "100% juice");
        // the suggestion server knows no word that begins with it, so the typed text is the one suggestion
        app.ui.PreSearchAdapter rows = main.suggestionView.autosuggestAdapter;
        // Builds the first row directly from the adapter; its tag holds the ViewHolder whose query
        // text takes the click.
        View row = rows.getView(0, null, null);
        ((app.ui.PreSearchAdapter.ViewHolder) row.getTag()).queryText.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // Percent-encoding maps "%" to "%25" and the space to "%20", so "100% juice" is put into
        // the search URL as "100%25%20juice".
        assertEquals(String.format(DelaConstants.searchUrl, "100%25%20juice"), started.getStringExtra("URL"));
    }

    @Test
    public void enterOnHomePageOpensBrowserWithQuery() throws Exception {
        DelaMain main = startHome();
        main.pages.setPageToPos(1);
        typeAndWait(main, "100% juice");
        // IME_ACTION_SEARCH stands in for the keyboard's search key.
        main.launcherSearch.queryTextBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(DelaBrowser.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("IsQuery", false));
        assertEquals(String.format(DelaConstants.searchUrl, "100%25%20juice"), started.getStringExtra("URL"));
        // The box is cleared after the query is sent, and the query becomes the first entry of the
        // search history.
        assertEquals("", main.launcherSearch.getQueryString());
        assertEquals("100% juice", ((app.ui.ShortcutRecord) main.preSearchView.getSearchHistoryAdapter().getItem(0)).title);
        // Enter on the empty box opens nothing
        main.launcherSearch.queryTextBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        // The first Intent was already taken off the queue, so null here means the second Enter
        // started nothing.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void enterWithAnAddressOnHomePageOpensItAsUrl() {
        DelaMain main = startHome();
        main.pages.setPageToPos(1);
        // setQueryString sets the whole text at once and starts no search threads, so nothing
        // needs to be joined.
        main.launcherSearch.setQueryString("example.com");
        main.launcherSearch.queryTextBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertFalse(started.getBooleanExtra("IsQuery", true));
        assertEquals("https://example.com", started.getStringExtra("URL"));
    }

    @Test
    public void closingTheSearchOnAllAppsPageRestoresTheFullList() throws Exception {
        // fewer apps than one grid row: the filtered grid still has a whole row of cells
        DelaMain main = startHome();
        main.pages.setPageToPos(2);
        typeAndWait(main, "mail");
        assertEquals(Arrays.asList("Mail Box"), labels(main.getAllAppsPage().appsAdapter));
        // After closing, the query is empty and the grid shows all three installed apps again.
        main.launcherSearch.closeSearch(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", main.launcherSearch.getQueryString());
        assertEquals(3, labels(main.getAllAppsPage().appsAdapter).size());
    }

    @Test
    public void tappingAnAppStartsItsLauncherActivity() {
        DelaMain main = startHome();
        main.pages.setPageToPos(2);
        AllAppsFragment page = main.getAllAppsPage();
        // Fills the all-apps grid with the result of a search for "Calculator", so position 0 is
        // that app's cell.
        page.showAppList("", HomeScreenManager.getInstance().search("Calculator", false), false);
        View cell = page.appsAdapter.getView(0, null, page.appsGrid);
        EntityItemView holder = (EntityItemView) cell.getTag();
        // A down and an up 10 ms apart at the same point make a short tap and not a long press, so
        // the cell takes it as a click.
        holder.container.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        holder.container.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.calculator", "com.example.calculator.Main"),
                RecordingLauncherApps.started);
        // The launch goes through LauncherApps for the current user, which the shadow recorded.
        assertEquals(Process.myUserHandle(), RecordingLauncherApps.startedUser);
    }

    @Test
    public void toggleAllAppsExpandsAndCollapsesBackToThePageItWasOpenedFrom() {
        DelaMain main = startHome();
        main.pages.setPageToPos(0);
        // Opening from page 0 moves the pager to page 2 and marks both the pager and the all-apps
        // page as expanded.
        main.toggleAllAppsPage();
        assertEquals(2, main.pages.pager.getCurrentItem());
        assertTrue(main.pages.allAppsExpanded);
        assertTrue(main.getAllAppsPage().expanded);
        main.toggleAllAppsPage();
        // Advances the looper clock by a second so work posted with a delay runs, not only work
        // that is already due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(main.pages.allAppsExpanded);
        assertFalse(main.getAllAppsPage().expanded);
        // After collapsing, the pager returns to page 0, the page all apps was opened from.
        assertEquals(0, main.pages.pager.getCurrentItem());
    }

    private static LauncherEntity app(String pkg) {
        return HomeScreenManager.findByPackage(pkg);
    }

    /** Waits for the background SE writer and reads the saved dock position of a package. */
    private long savedPosition(String pkg) throws InterruptedException {
        for (int tries = 0; tries < 50; tries++) {
            // The database is opened again on each try so every query sees what the background
            // writer has written by then.
            SQLiteDatabase db = DatabaseProvider.getInstance().openDatabase(application);
            Cursor c = db.rawQuery("SELECT SEPos FROM SE WHERE SEApp = ?", new String[] {pkg});
            try {
                if (c.moveToFirst()) return c.getLong(0);
            } finally {
                // The cursor is closed in finally, so an early return with a value still releases
                // it.
                c.close();
            }
            Thread.sleep(100);
        }
        return Long.MIN_VALUE;
    }

    @Test
    public void pinProtectedAppGoesToPinValidationInsteadOfLaunching() {
        DelaMain main = startHome();
        LauncherEntity calculator = app("com.example.calculator");
        byte[] pin = {1, 2, 3};
        // These bytes come back unchanged as the DPinValidate extra of the validation Intent.
        calculator.setCustomIcon(pin);
        EntityActions.launchItem(main, calculator, null, null, ColumnValues.PageType.AllApps);
        // The validation screen is started for a result, so it is read from the queue of
        // started-for-result Intents.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(DelaPinValidateActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(6, started.getIntExtra("DPinValidateAction", 0));
        assertArrayEquals(pin, started.getByteArrayExtra("DPinValidate"));
        // No LauncherApps launch was recorded, so the app itself did not start.
        assertEquals(null, RecordingLauncherApps.started);
        // The app is kept as the selected entity while the validation screen is open.
        assertEquals(Arrays.asList(calculator), main.selectedEntities);
    }

    @Test
    public void appDroppedOnDockIsPlacedSavedAndLaunchedFromThere() throws Exception {
        DelaMain main = startHome();
        LauncherEntity camera = app("com.example.camera");
        PinnedAppAdapter dock = main.pinnedApps.gridAdapter;
        // The view for dock slot 2 is both the drop target and the view that later takes the
        // click.
        View slot = dock.getView(2, null, main.pinnedApps);
        ((PinnedAppDragHandler) dock.launcherHost).onDropped(new DragTarget(slot, camera, 2), slot);
        assertEquals(camera, HomeScreenManager.gridSlots.get(2));
        // The slot index is also the position written to the SE table, so slot 2 is saved as SEPos
        // 2.
        assertEquals(2L, savedPosition("com.example.camera"));
        // A click on the dock slot launches the app stored in that slot.
        main.pinnedApps.performItemClick(slot, 2, 2);
        assertEquals(new ComponentName("com.example.camera", "com.example.camera.Main"),
                RecordingLauncherApps.started);
    }

    @Test
    public void placingOnAnOccupiedSlotMovesThePreviousOccupantOff() throws Exception {
        startHome();
        HomeScreenManager manager = HomeScreenManager.getInstance();
        LauncherEntity camera = app("com.example.camera");
        LauncherEntity mail = app("com.example.mail");
        // Puts camera in slot 0 and waits until its row shows position 0.
        manager.placeItem(camera, 0, false);
        assertEquals(0L, savedPosition("com.example.camera"));
        manager.placeItem(mail, 0, false);
        assertEquals(mail, HomeScreenManager.gridSlots.get(0));
        // The moved-off app's gridIndex becomes -1, meaning it holds no slot.
        assertEquals(-1, camera.gridIndex);
        assertEquals(0L, savedPosition("com.example.mail"));
        // savedPosition returns whatever row it finds first, which can still be 0 before the
        // writer clears it, so this loop keeps reading until the row shows -1 or about five
        // seconds have passed.
        for (int i = 0; i < 50 && savedPosition("com.example.camera") != -1L; i++) Thread.sleep(100);
        assertEquals(-1L, savedPosition("com.example.camera"));
    }

    @Test
    public void searchMatchesWordPrefixesNotInnerText() {
        startHome();
        HomeScreenManager manager = HomeScreenManager.getInstance();
        // "cal" begins only Calculator; Camera starts with "ca" but its third letter is "m".
        assertEquals(Arrays.asList("Calculator"), labelsOf(manager.search("cal", false)));
        // the second word of a label counts too
        assertEquals(Arrays.asList("Mail Box"), labelsOf(manager.search("box", false)));
        // text inside a word does not match
        assertEquals(Arrays.asList(), labelsOf(manager.search("alc", false)));
        // a query word that starts with a whole label finds it
        assertEquals(Arrays.asList("Camera"), labelsOf(manager.search("cameras", false)));
    }

    /** "New folder" of the all-apps top bar (MenuActionClickListener case 22), saved by the editor. */
    private static int createFolder(DelaMain main, String name) {
        // searchPanel is typed as a GroupFolderEditor, and it is the editor that new folders and
        // renames go through.
        GroupFolderEditor editor = main.getAllAppsPage().searchPanel;
        AppEntry blank = new AppEntry("", 3, "", System.currentTimeMillis(), 2, 0);
        blank.pinned = true;
        // A blank, pinned AppEntry bound to the editor gives it an empty entry to fill, and Save
        // then creates a folder.
        editor.bindEntity(blank);
        editor.setOverlayVisible(true);
        editor.nameInput.setText(name);
        editor.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // isShown is false once the overlay or any of its parents is hidden, so this checks that
        // Save closed the editor.
        assertFalse("editor closed by Save", editor.overlayLayout.isShown());
        // The id is read back from DelaGFInfo by name, so the folder must already be stored by the
        // time Save returns.
        return folderIdOf(main, name);
    }

    private static int folderIdOf(DelaMain main, String name) {
        // Looks up the first folder with this name; a name with no row yields -1, which the tests
        // use to assert that a folder is gone.
        Cursor c = DefaultGroupDao.getDatabase(main).rawQuery("SELECT GFId FROM DelaGFInfo WHERE GFName = ?", new String[] {name});
        try {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    @Test
    public void folderIsRenamedWithEditorAndDeleted() {
        DelaMain main = startHome();
        main.pages.setPageToPos(2);
        int id = createFolder(main, "Tools");
        GroupFolderEditor editor = main.getAllAppsPage().searchPanel;
        AppEntry folder = HomeScreenManager.getAllAppsModel().find("Tools", 3);
        editor.bindEntity(folder);
        editor.nameInput.setText("Utilities");
        editor.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A rename keeps the same GFId: the row is updated, not replaced.
        assertEquals(id, folderIdOf(main, "Utilities"));
        assertEquals(-1, folderIdOf(main, "Tools"));

        AppEntry renamed = HomeScreenManager.getAllAppsModel().find("Utilities", 3);
        // Simulates the positive button of the delete dialog; the dialog argument is null, so the
        // listener is checked without a dialog.
        new GroupFolderDeleteClickListener(main.getAllAppsPage().suggestionPanel, renamed)
                .onClick(null, android.content.DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, folderIdOf(main, "Utilities"));
        // The folder is removed from both the database and the in-memory all-apps model.
        assertEquals(null, HomeScreenManager.getAllAppsModel().find("Utilities", 3));
    }

    @Test
    public void folderCreatedWithEditorGetsDroppedAppAndListsItInItsPopup() throws Exception {
        DelaMain main = startHome();
        main.pages.pager.setCurrentItem(2, false); // Robolectric runs no frames for the smooth scroll
        main.pages.setPageToPos(2);
        int folderId = createFolder(main, "Tools");

        // long press on the camera starts a drag (the platform's drag can't start here: the
        // app's onDragStart, then the events the platform sends, dispatched from the window)
        LauncherEntity camera = app("com.example.camera");
        // The DragTarget pairs a new plain view with the camera entity, and it travels as the drag
        // events' local state so the drop handler can find the dragged app.
        DragTarget drag = new DragTarget(new View(main), camera, 1);
        main.onDragStart(drag);
        shadowOf(Looper.getMainLooper()).idle();
        // onDragStart shows the drag layer, whose top bar lists the folders as drop targets.
        RecyclerView barList = main.pages.getAppDragLayer().folderList;
        TopBarAdapter bar = main.pages.getAppDragLayer().folderAdapter;
        View tools = null;
        // Searches only the rows the RecyclerView has laid out, so the Tools row must be on screen
        // to be found.
        for (int i = 0; i < barList.getChildCount(); i++) {
            TopBarAdapter.ItemViewHolder row = (TopBarAdapter.ItemViewHolder) barList.getChildViewHolder(barList.getChildAt(i));
            if ("Tools".equals(row.titleView.getText().toString())) tools = row.container;
        }
        assertTrue("folder on the drag bar", tools != null);
        android.widget.TextView title = ((TopBarAdapter.ItemViewHolder) tools.getTag()).titleView;
        Rect shown = new Rect();
        // If the visible rect's height equals the view's full height, no part of the title is
        // clipped.
        assertTrue("its title shown whole", title.getGlobalVisibleRect(shown) && shown.height() == title.getHeight() && shown.height() > 0);
        int[] at = new int[2];
        tools.getLocationInWindow(at);
        View window = main.getWindow().getDecorView();
        // The four events follow a platform drag from start to end, all at the centre of the Tools
        // row, so a hit test puts the drop on it.
        for (int action : new int[] {android.view.DragEvent.ACTION_DRAG_STARTED, android.view.DragEvent.ACTION_DRAG_LOCATION,
                android.view.DragEvent.ACTION_DROP, android.view.DragEvent.ACTION_DRAG_ENDED}) {
            // Dispatching from the decor view makes the event travel the whole view tree, as a
            // real drag event does.
            window.dispatchDragEvent(org.robolectric.shadows.DragEventBuilder.newBuilder().setAction(action)
                    .setX(at[0] + tools.getWidth() / 2f).setY(at[1] + tools.getHeight() / 2f).setLocalState(drag)
                    .setResult(true).build());
        }
        shadowOf(Looper.getMainLooper()).idle();
        // After the drop the camera belongs to the folder, and a toast reports the add with the
        // app and folder names.
        assertTrue(camera.hasId(folderId));
        assertEquals("Camera added to Tools", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // the folder panel opened after the drag lies over the page: a tap on Tools there chooses it
        main.searchBoxButtonLayout.performClick();
        android.widget.GridView panel = main.getAllAppsPage().pageController.entityListGrid;
        // The panel's children are in the order of the folder list, so the index of the Tools
        // entry in allAppsPage is also its cell in the grid.
        Screenshots.tapOnScreen(main, panel.getChildAt(HomeScreenManager.allAppsPage.indexOfKey(HomeScreenManager.getAllAppsModel().find("Tools", 3))));
        assertEquals("Edit Tools", main.topbarFolderNameText.getText().toString());
        // opened again while that name line shows, the panel's cells take the taps: All apps is chosen
        main.searchBoxButtonLayout.performClick();
        int all = 0;
        while (!"All apps".equals(HomeScreenManager.allAppsPage.items.get(all).label)) all++;
        Screenshots.tapOnScreen(main, panel.getChildAt(all));
        assertEquals("All apps", main.topbarFolderNameText.getText().toString());
        // the panel closed, no page stays dimmed under it
        assertEquals(1f, main.getHomeScreen().entityGrid.getAlpha(), 0f);

        // the folder popup lists it
        LabelledEntry folder = bar.getItemAt(((TopBarAdapter.ItemViewHolder) tools.getTag()).boundPosition).labelledEntry;
        main.showEntityList(true, HomeScreenManager.allAppsPage, folder);
        assertEquals(View.VISIBLE, main.singleEntityListRoot.getVisibility());
        assertEquals("Tools", main.singleEntityTitle.getText().toString());
        assertEquals(Arrays.asList("Camera"), labels((android.widget.BaseAdapter) main.singleEntityGrid.getAdapter()));
    }

    // Registers a widget provider with the shadow AppWidgetManager and returns it so tests can
    // change it further, for example by adding a configure activity.
    private AppWidgetProviderInfo addWidgetProvider(String pkg, String cls, String label, int category) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(pkg, cls);
        info.label = label;
        // The picker filters on this category, so the keyguard-only provider below is expected to
        // be left out.
        info.widgetCategory = category;
        info.minWidth = 250;
        info.minHeight = 110;
        // the receiver's ActivityInfo, as the system fills it in (loadLabel reads it)
        info.providerInfo = new ActivityInfo();
        info.providerInfo.packageName = pkg;
        info.providerInfo.name = cls;
        info.providerInfo.nonLocalizedLabel = label;
        info.providerInfo.applicationInfo = new ApplicationInfo();
        info.providerInfo.applicationInfo.packageName = pkg;
        shadowOf(AppWidgetManager.getInstance(application)).addInstalledProvider(info);
        return info;
    }

    @Test
    public void widgetPickerListsHomeScreenProvidersOfInstalledApps() {
        // Of the three providers only this one is listed: it is for the home screen and its app is
        // installed.
        addWidgetProvider("com.example.camera", "com.example.camera.ShotWidget", "Quick shot",
                AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN);
        // keyguard-only providers and providers of apps the launcher does not list are left out
        addWidgetProvider("com.example.mail", "com.example.mail.LockWidget", "Lock mail",
                AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD);
        addWidgetProvider("com.example.absent", "com.example.absent.Widget", "Absent",
                AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN);
        DelaMain main = startHome();
        WidgetPicker picker = main.getWidgetPicker();
        picker.setPickerVisible(true);
        // Exactly one provider passes both filters.
        assertEquals(1, picker.adapter.getItemCount());
        AppHostItem item = main.loadWidgets().get(0);
        assertEquals("Quick shot", item.providerInfo.label);
        assertEquals(app("com.example.camera"), item.entity);
        // The picked widget is also added to its app's shortcuts, so the entity links back to the
        // item.
        assertEquals(Arrays.asList(item), app("com.example.camera").shortcuts);
    }

    /** Labels of the cells whose icon and name are drawn whole in the window, below the search box. */
    private static ArrayList<String> shownNames(DelaMain main, android.view.ViewGroup grid, int iconId, int nameId) {
        ArrayList<String> out = new ArrayList<>();
        Rect search = new Rect();
        main.launcherSearch.getGlobalVisibleRect(search);
        for (int i = 0; i < grid.getChildCount(); i++) {
            android.widget.TextView name = grid.getChildAt(i).findViewById(nameId);
            // Empty names are blank filler cells and are not counted.
            if (name.getText().length() == 0) continue;
            boolean whole = true;
            for (View v : new View[] {grid.getChildAt(i).findViewById(iconId), name}) {
                Rect r = new Rect();
                // &= combines the two views, so one clipped or covered view leaves the whole cell
                // out.
                whole &= v.getGlobalVisibleRect(r) && r.width() == v.getWidth() && r.height() == v.getHeight()
                        && r.top >= search.bottom;
            }
            if (whole) out.add(name.getText().toString());
        }
        return out;
    }

    /** Taps the all-apps folder panel's menu row of the given kind. */
    private static void tapMenuRow(DelaMain main, app.ui2.TopBarCombinedView panel, ColumnValues.ActionType kind) {
        // The folder panel is opened first, since its menu button sits inside the panel.
        main.searchBoxButtonLayout.performClick();
        panel.menuButton.performClick();
        android.widget.ListAdapter menu = panel.menuListView.getAdapter();
        for (int i = 0; i < menu.getCount(); i++) {
            LauncherEntity row = (LauncherEntity) menu.getItem(i);
            // A menu row is matched by the kind of its entry; rows without an entry are passed
            // over.
            if (row != null && row.labelledEntry != null && row.labelledEntry.kind == kind) {
                View view = menu.getView(i, null, panel.menuListView);
                // Wraps the view built for the row in a new ViewHolder to reach the container that
                // takes the click.
                new app.ui.TopBarMenuAdapter.ViewHolder(view).container.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // No row of that kind fails the test, so a missing menu entry is reported by its kind.
        throw new AssertionError("no menu row " + kind);
    }

    /** Taps the named rows of the open member picker, then Save. */
    private static void pickAndSave(app.ui2.EntityListController picker, String... names) {
        for (String name : names) {
            // Only the laid-out rows are searched, so a name outside the visible list is never
            // tapped; the qualifiers on the caller's test make room for all three apps.
            for (int i = 0; i < picker.listView.getChildCount(); i++) {
                app.browser.EntityListItemHolder row = (app.browser.EntityListItemHolder) picker.listView.getChildAt(i).getTag();
                // Every visible row with that name is tapped; a second tap on the same name would
                // select it again or clear it, depending on the picker.
                if (name.equals(row.nameText.getText().toString())) row.container.performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Save is enabled only once the picking has changed something, so this confirms the taps
        // took effect before it is pressed.
        assertTrue("Save enabled", picker.selectButton.isEnabled());
        picker.selectButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp") // a phone's height: the picker lists all three apps
    public void folderMembersArePickedFromSelectAppsAndEditFolderAndListedInItsPopup() throws Exception {
        DelaMain main = startHome();
        main.pages.setPageToPos(2);
        // the top line names what the page lists; the built-in Social folder offers no editor
        assertEquals("All apps", main.topbarFolderNameText.getText().toString());
        app.ui2.FolderEntityListener folders = HomeScreenManager.allAppsPage;
        folders.onItemChosen(folders.indexOfKey(HomeScreenManager.getAllAppsModel().find("Social", 3)));
        assertEquals("Social", main.topbarFolderNameText.getText().toString());
        AllAppsFragment page = main.getAllAppsPage();
        tapMenuRow(main, page.pageController, ColumnValues.ActionType.APP_NEW_FOLDER);
        page.searchPanel.nameInput.setText("Study");
        // selectButton on the editor opens the member picker and does not save a name alone.
        page.searchPanel.selectButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("picker shown", page.suggestionPanel.isListVisible());
        // The picker lists all three installed apps.
        assertEquals(3, page.suggestionPanel.listView.getAdapter().getCount());
        pickAndSave(page.suggestionPanel, "Camera");

        // open the folder from the folder panel, then "Edit Study" in the top bar
        main.searchBoxButtonLayout.performClick();
        int index = folders.indexOfKey(HomeScreenManager.getAllAppsModel().find("Study", 3));
        folders.onItemChosen(index);
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing a user folder shows "Edit" followed by its name in the top line; a tap on that
        // line opens the picker for it.
        assertEquals("Edit Study", main.topbarFolderNameText.getText().toString());
        main.topbarFolderNameContainer.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("picker shown", page.suggestionPanel.isListVisible());
        pickAndSave(page.suggestionPanel, "Mail Box");

        String id = String.valueOf(folderIdOf(main, "Study"));
        String groups = null;
        // Polls SE for mail's group list up to 50 times, sleeping 100 ms in the update step, until
        // it matches the folder id. The check is an exact match, so it also shows that mail now
        // belongs to this one folder only.
        for (int i = 0; i < 50 && !id.equals(groups); i++, Thread.sleep(100)) {
            Cursor c = DatabaseProvider.getInstance().openDatabase(application)
                    .rawQuery("SELECT SEGroupList FROM SE WHERE SEApp = ?", new String[] {"com.example.mail"});
            if (c.moveToFirst()) groups = c.getString(0);
            c.close();
        }
        assertEquals(id, groups);
        main.pages.setPageToPos(1);
        main.showEntityList(true, folders, folders.items.get(index).labelledEntry);
        assertEquals(View.VISIBLE, main.singleEntityListRoot.getVisibility());
        // The popup lists both members, from the first pick and from the later edit.
        assertEquals(Arrays.asList("Camera", "Mail Box"), labels((android.widget.BaseAdapter) main.singleEntityGrid.getAdapter()));
    }

    /** Two fingers moving together (vertically, so the pager does not swipe). */
    private static void pinchIn(DelaMain main) {
        // Pointer 0 keeps the default id 0 and pointer 1 is given id 1, so the two fingers stay
        // distinct across events.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        // The pointer index 1 shifted into the action's index bits makes POINTER_DOWN and
        // POINTER_UP refer to the second finger.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_UP};
        // The gap between the fingers at each event: it shrinks from 300 to 140 over the four
        // moves, which is a pinch in.
        float[] spans = {300, 300, 260, 220, 180, 140, 140, 140};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = at[1].x = 200;
            // Both fingers sit at x 200 and around y 400; for a gap of 300 they are at y 250 and
            // 550, and for 140 at y 330 and 470.
            at[0].y = 400 - spans[i] / 2;
            at[1].y = 400 + spans[i] / 2;
            // The first and last events, ACTION_DOWN and ACTION_UP, carry one pointer; all others
            // carry two.
            int fingers = i == 0 || i == actions.length - 1 ? 1 : 2;
            main.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, actions[i], fingers, ids, at, 0, 0, 1, 1, 0, 0,
                    android.view.InputDevice.SOURCE_TOUCHSCREEN, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void pagesAndDockShowEachItemsIconAndName() throws Exception {
        shadowOf(application).grantPermissions(android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS);
        app.contact.FakeContactsProvider contacts = Robolectric.setupContentProvider(
                app.contact.FakeContactsProvider.class, android.provider.ContactsContract.AUTHORITY);
        for (String name : new String[] {"Anna Berg", "Bo Lind", "Cecilia Holm"}) contacts.addContact(name, "me@example.com", "com.google");
        // Both the instance and the syncing flag are reset, so the wait below sees only this
        // test's contact load.
        app.contact.ContactManager.instance = null;
        app.contact.ContactManager.syncing = false;
        DelaMain main = startHome();
        app.contact.ContactManager manager = app.contact.ContactManager.getInstance(application);
        // Waits up to about five seconds, in 25 ms steps, until the manager is loaded and no sync
        // is running.
        for (int i = 0; i < 200 && (!manager.initialized || app.contact.ContactManager.syncing); i++) Thread.sleep(25);
        View slot = main.pinnedApps.gridAdapter.getView(2, null, main.pinnedApps);
        ((PinnedAppDragHandler) main.pinnedApps.gridAdapter.launcherHost).onDropped(new DragTarget(slot, app("com.example.camera"), 2), slot);

        // Robolectric draws no frames to run the pager's smooth scroll: the page is set without it.
        main.pages.pager.setCurrentItem(2, false);
        main.pages.setPageToPos(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Calculator", "Camera", "Mail Box"),
                shownNames(main, main.getAllAppsPage().appsGrid, R.id.dela_entity_image, R.id.dela_launcher_entity_name));
        main.pages.pager.setCurrentItem(0, false);
        main.pages.setPageToPos(0);
        // Asks the contacts page to load its entries now; the half second of looper time lets
        // delayed posts finish drawing the cells.
        main.getContactsPage().checkEntriesForLoad(null);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(Arrays.asList("Anna Berg", "Bo Lind", "Cecilia Holm"),
                shownNames(main, main.getContactsPage().entityGrid, R.id.dela_entity_image, R.id.dela_launcher_entity_name));
        // The dock check uses contains, since the dock may hold other items besides camera.
        assertTrue(shownNames(main, main.pinnedApps, R.id.dela_entity_pinned_app_image, R.id.dela_entity_pinned_app_name)
                .contains("Camera"));
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // focus as on a device
    public void widgetPickedAfterPinchIsPreviewedShownInTheOverlayAndHidden() throws Exception {
        addWidgetProvider("com.example.camera", "com.example.camera.ShotWidget", "Quick shot",
                AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN);
        AppWidgetProviderInfo inbox = addWidgetProvider("com.example.mail", "com.example.mail.InboxWidget", "Inbox",
                AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN);
        // A configure activity makes this provider go through configure after bind.
        inbox.configure = new ComponentName("com.example.mail", "com.example.mail.InboxSetup");
        DelaMain main = startHome();
        // the id the system hands out next
        ((org.robolectric.shadows.ShadowAppWidgetHost) org.robolectric.shadow.api.Shadow.extract(main.appWidgetHost))
                .setAppWidgetIdToAllocate(7);
        pinchIn(main);
        WidgetPicker picker = main.getWidgetPicker();
        assertTrue("picker shown", picker.isPickerVisible());
        // GONE on the pre-search view means nothing covers the picker.
        assertEquals("nothing over it", View.GONE, main.preSearchView.getVisibility());
        assertEquals(2, picker.adapter.getItemCount());
        // Scrolling first makes the RecyclerView lay out the row, so
        // findViewHolderForAdapterPosition does not return null.
        picker.appListView.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        app.ui2.AppHostHolder row = (app.ui2.AppHostHolder) picker.appListView.findViewHolderForAdapterPosition(1);
        assertEquals("Inbox", row.labelView.getText().toString());
        Screenshots.tapOnScreen(main, row.itemLayout);

        // no BIND_APPWIDGET: the bind request, answered as granted, then the widget's configure activity
        org.robolectric.shadows.ShadowActivity.IntentForResult bind = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.intent.getAction());
        assertEquals(7, bind.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        // Answering RESULT_OK stands in for the user granting the bind, and it leads to the
        // provider's configure activity.
        shadowOf(main).receiveResult(bind.intent, android.app.Activity.RESULT_OK, new Intent());
        org.robolectric.shadows.ShadowActivity.IntentForResult configure = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(inbox.configure, configure.intent.getComponent());
        shadowOf(main).receiveResult(configure.intent, android.app.Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        // After configure returns RESULT_OK, id 7 is bound to the Inbox provider.
        assertEquals(inbox.provider, AppWidgetManager.getInstance(application).getAppWidgetInfo(7).provider);

        // A preview popup with the widget's label is shown after binding; dismissing it clears the
        // way for the next tap.
        android.widget.PopupWindow preview = shadowOf(application).getLatestPopupWindow();
        assertTrue("preview shown", preview.isShowing());
        assertEquals("Inbox", ((android.widget.TextView) preview.getContentView()
                .findViewById(com.mirolix.launcher.R.id.dela_app_host_popup_title)).getText().toString());
        preview.dismiss();

        // a provider without a configure activity: the bind is asked once, and its answer binds it
        ((org.robolectric.shadows.ShadowAppWidgetHost) org.robolectric.shadow.api.Shadow.extract(main.appWidgetHost))
                .setAppWidgetIdToAllocate(8);
        picker.appListView.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        Screenshots.tapOnScreen(main, ((app.ui2.AppHostHolder) picker.appListView.findViewHolderForAdapterPosition(0)).itemLayout);
        bind = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(8, bind.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        shadowOf(main).receiveResult(bind.intent, android.app.Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        // For a provider without a configure activity, granting the bind is the last step, so no
        // further activity is started.
        assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
        assertEquals(new ComponentName("com.example.camera", "com.example.camera.ShotWidget"),
                AppWidgetManager.getInstance(application).getAppWidgetInfo(8).provider);

        Screenshots.tapOnScreen(main, picker.closeView);
        assertFalse("picker closed by Done", picker.isPickerVisible());
        app.ui2.HomeScreenFragment home = main.getHomeScreen();
        int cell = -1;
        // Looks for the cell holding the mail app, whose widget has id 7; cell stays -1 if mail is
        // not on the home grid, and getChildAt(-1) then returns null.
        for (int i = 0; i < home.adapter.getCount(); i++) if (home.adapter.getItem(i) == app("com.example.mail")) cell = i;
        Screenshots.tapOnScreen(main, ((EntityItemView) home.entityGrid.getChildAt(cell).getTag()).container);
        assertTrue("overlay shown", main.isWidgetOverlayVisible());
        android.appwidget.AppWidgetHostView widget = (android.appwidget.AppWidgetHostView) main.widgetFrame.getChildAt(0);
        // A tap on the app shows the overlay holding the widget that was bound for it.
        assertEquals(7, widget.getAppWidgetId());
        assertEquals(View.VISIBLE, widget.getVisibility());

        // The search box lies outside the widget frame, so a tap on it closes the overlay.
        Screenshots.tapOnScreen(main, main.launcherSearch); // outside the widget
        assertFalse("overlay hidden", main.isWidgetOverlayVisible());
    }

    // Same as labels but for a search result list; every entry must be a LauncherEntity, or the
    // cast throws.
    private static ArrayList<String> labelsOf(ArrayList<?> entries) {
        ArrayList<String> out = new ArrayList<>();
        for (Object e : entries) out.add(((LauncherEntity) e).label);
        return out;
    }


}
