/*
 * Robolectric tests that open the RaldeVan activity on the Downloads folder and check its listing,
 * highlighting, sort setting, title menu, deleting and moving. Each test starts with
 * openDownloads, which writes a three-byte notes.pdf into shadow external storage, launches the
 * activity with folder and highlight extras, and polls the main looper until find sees the file in
 * the adapter's row cache. The download field keeps that file so the delete and move tests can
 * check it is gone afterwards. Tests that start background work wait through waitFor, which idles
 * the main looper between polls.
 */
package com.mirolix.raldevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

import app.util2.PermissionUtils;
import app.db.DelaConstants;
import app.raldevan.actions.TabHolder;
import app.raldevan.actions.TransferFile;
import app.ui.ShareDocAdapter;
import java.time.Duration;
import static org.junit.Assert.assertNotNull;
import app.raldevan.actions.FileLoader;

@RunWith(RobolectricTestRunner.class)
public class RaldeVanStartTest {

    @Before
    public void setUp() {
        // Robolectric's log output is routed to standard output so Android log lines show up with
        // the test results.
        ShadowLog.stream = System.out;
        // These are static fields and outlive a single test, so they are set back to false before
        // each one and no earlier test's values carry over.
        PermissionUtils.storageChecked = false;
        PermissionUtils.storageGranted = false;
        FileLoader.scanStarted = false;
    }

    /**
     * Scans every cached row's slots 1 to 3 and returns the first TransferFile whose name equals
     * the given one, or null if there is none. Rows with tabId 1 are skipped without calling
     * getSlot. For example, with a row of tabId 1 and then a row of tabId 2 holding notes.pdf in
     * slot 2, the second row's slot 2 is returned.
     */
    static TransferFile find(RaldeVan share, String name) {
        ShareDocAdapter adapter = share.docList.combinedEntityAdapter;
        // A null cache counts as not found, so the polling in openDownloads keeps waiting instead
        // of throwing a NullPointerException.
        if (adapter.itemCache == null) return null;
        for (TabHolder row : adapter.itemCache)
            for (int j = 1; j <= 3; j++) {
                TransferFile f = row.tabId != 1 ? row.getSlot(j) : null;
                if (f != null && name.equals(f.name)) return f;
            }
        return null;
    }

    /**
     * The notes.pdf written by openDownloads, kept so that later checks can test whether it still
     * exists.
     */
    File download;

    /** Opens the Downloads folder with the given file highlighted, as DelaBrowser does after a download. */
    RaldeVan openDownloads() throws Exception {
        // Grants both storage permissions before the activity is built, so its storage access is
        // allowed from the start.
        Application app = RuntimeEnvironment.getApplication();
        // Registers an external storage folder so that getExternalStoragePublicDirectory resolves
        // to a writable location in the test.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The Downloads folder may not exist yet in fresh test storage, so it is created before
        // the file is written.
        dir.mkdirs();
        download = new File(dir, "notes.pdf");
        // The three bytes give the file a length of 3, which the listing test expects to see in
        // TransferFile.length.
        try (FileOutputStream out = new FileOutputStream(download)) { out.write(new byte[]{1, 2, 3}); }
        Intent intent = new Intent(app, RaldeVan.class);
        // The folder extra is the localized Downloads name from the app's string resources, not a
        // path.
        intent.putExtra("start_in_folder", app.getString(com.mirolix.launcher.R.string.raldevan_object_download_name));
        intent.putExtra("highlight_filename", "notes.pdf");
        // setup() takes the activity through create, start and resume before it is returned.
        RaldeVan share = Robolectric.buildActivity(RaldeVan.class, intent).setup().get();
        // Polls up to 100 times at 50 ms, about 5 seconds, idling the main looper so posted work
        // runs; it stops early once the file is listed. On timeout it returns anyway, and the
        // caller's assertions fail instead.
        for (int i = 0; i < 100 && find(share, "notes.pdf") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return share;
    }

    @Test
    public void downloadsFolderListsTheStorageFiles() throws Exception {
        RaldeVan share = openDownloads();
        TransferFile file = find(share, "notes.pdf");
        assertEquals(DelaConstants.ShareObjectType.RALDEVAN_OBJECT_DOWNLOAD, share.docList.getCurrentCategory().storage);
        assertNotNull(file);
        assertEquals(3, file.length);
        // 500 ms after the start the named file is marked; its row, bound again, taps it 500 ms
        // later, which opens the file's action menu
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertFalse(file.locked);
        assertEquals(android.view.View.VISIBLE, share.actionLayout.getVisibility());
    }

    @Test
    public void sortChoiceIsSavedForTheCategory() throws Exception {
        RaldeVan share = openDownloads();
        // Mode 0 is MODE_PRIVATE; the sort choice is read back from this file.
        android.content.SharedPreferences prefs = share.getSharedPreferences("MirolixPrefs", 0);
        // Each click moves to the next sort choice and stores it: the first click saves 1 and
        // shows the by-dates label, the second saves 2.
        share.titleBar.clickableActionView.performClick();
        assertEquals(1, prefs.getInt("CategorySortBy3", 0));
        assertEquals(share.getString(com.mirolix.launcher.R.string.raldevan_view_by_dates_str),
                share.titleBar.clickableActionView.getText().toString());
        share.titleBar.clickableActionView.performClick();
        assertEquals(2, prefs.getInt("CategorySortBy3", 0));
    }

    @Test
    public void titleMenuOpensWithItsOptions() throws Exception {
        RaldeVan share = openDownloads();
        // The date item is hidden until the title bar's menu button has been clicked.
        assertFalse(share.menu.fileDateItem.isShown());
        share.titleBar.menuButton.performClick();
        assertTrue(share.menu.fileDateItem.isShown());
    }

    @Test
    public void confirmedDeleteRemovesTheFile() throws Exception {
        RaldeVan share = openDownloads();
        TransferFile file = find(share, "notes.pdf");
        // confirmDelete only shows a dialog; the file is removed only once its positive button is
        // pressed.
        share.confirmDelete(new java.util.ArrayList<>(java.util.Arrays.asList(file)), file.state.group, 0, false, null);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main looper by the confirmation before the file is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(download.exists());
    }

    /**
     * Polls up to 200 times at 50 ms, about 10 seconds, idling the main looper on each pass. It
     * returns quietly on timeout, so the caller's own assertion reports the failure.
     */
    void waitFor(BooleanSupplierEx condition) throws Exception {
        for (int i = 0; i < 200 && !condition.get(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A functional interface of its own, used only for the lambdas passed to waitFor.
     */
    interface BooleanSupplierEx { boolean get(); }

    @Test
    public void selectedFileIsDeletedFromTheSelectionBar() throws Exception {
        RaldeVan share = openDownloads();
        // Selecting the file fills the selection bar, whose adapter then holds exactly this one
        // item.
        share.docList.combinedEntityAdapter.toggleSelection(find(share, "notes.pdf"));
        assertEquals(1, share.actionView.adapter.countItems());
        share.actionView.deleteItemText.performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for syncTask to become null as well makes sure the delete work has finished, not
        // just that the file is gone.
        waitFor(() -> !download.exists() && share.syncTask == null);
        assertFalse(download.exists());
    }

    @Test
    public void selectedFileMovesIntoANewFolder() throws Exception {
        RaldeVan share = openDownloads();
        share.docList.combinedEntityAdapter.toggleSelection(find(share, "notes.pdf"));
        share.actionView.moveToFolderText.performClick();
        // The new-folder entry opens a dialog whose view is an EditText; the typed name becomes
        // the target folder.
        share.newFolderContainer.performClick();
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) shadowOf(dialog).getView()).setText("Trips");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The new folder is expected at the root of external storage, not inside Downloads.
        File moved = new File(Environment.getExternalStorageDirectory(), "Trips/notes.pdf");
        // The move counts as done only when the copy exists and syncTask has cleared; the
        // original's absence is checked after that.
        waitFor(() -> moved.exists() && share.syncTask == null);
        assertTrue(moved.exists());
        assertFalse(download.exists());
    }
}
