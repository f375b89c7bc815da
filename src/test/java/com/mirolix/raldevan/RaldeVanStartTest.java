package com.mirolix.raldevan;

import static org.junit.Assert.assertEquals;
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
        ShadowLog.stream = System.out;
        PermissionUtils.storageChecked = false;
        PermissionUtils.storageGranted = false;
        FileLoader.scanStarted = false;
    }

    static TransferFile find(RaldeVan share, String name) {
        ShareDocAdapter adapter = share.docList.combinedEntityAdapter;
        if (adapter.itemCache == null) return null;
        for (TabHolder row : adapter.itemCache)
            for (int j = 1; j <= 3; j++) {
                TransferFile f = row.tabId != 1 ? row.getSlot(j) : null;
                if (f != null && name.equals(f.name)) return f;
            }
        return null;
    }

    @Test
    public void downloadsFolderListsTheStorageFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "notes.pdf"))) { out.write(new byte[]{1, 2, 3}); }
        Intent intent = new Intent(app, RaldeVan.class);
        intent.putExtra("start_in_folder", "Downloads");
        intent.putExtra("highlight_filename", "notes.pdf");
        RaldeVan share = Robolectric.buildActivity(RaldeVan.class, intent).setup().get();
        TransferFile file = null;
        for (int i = 0; i < 100 && file == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            file = find(share, "notes.pdf");
        }
        assertEquals(DelaConstants.ShareObjectType.RALDEVAN_OBJECT_DOWNLOAD, share.docList.getCurrentCategory().storage);
        assertNotNull(file);
        assertEquals(3, file.length);
        // the highlight of the named file runs 500 ms after the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(file.locked);
    }
}
