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

    @Test
    public void downloadsFolderListsTheStorageFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "notes.pdf"))) { out.write(new byte[]{1, 2, 3}); }
        Intent intent = new Intent(app, RaldeVan.class);
        intent.putExtra("start_in_folder", "Downloads");
        intent.putExtra("highlight_filename", "notes.pdf");
        RaldeVan share = Robolectric.buildActivity(RaldeVan.class, intent).setup().get();
        for (int i = 0; i < 50 && share.docList.getCurrentCategory() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(share.docList.getCurrentCategory() != null);
    }
}
