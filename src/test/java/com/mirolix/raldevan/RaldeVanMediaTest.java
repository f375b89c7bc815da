/*
 * Runs the RaldeVan file browser against an in-memory SQLite media provider registered under
 * authority "media". setUp resets two static flags and writes four small files to external
 * storage, indexing each one. Two files are indexed as "images" and two as plain files, with
 * ascending dates. Tests open the activity, tap a category or search, then call waitFor, which
 * sleeps and idles the main looper until find sees the file in the adapter's cached rows. Other
 * tests cover new files in the watched Camera folder through DelaFileObserver, saving an edited
 * picture, and setting a wallpaper, with NoWallpaperShadow recording the bitmap that was set.
 */
package com.mirolix.raldevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.NoWallpaperShadow;
import com.mirolix.launcher.R;
import com.mirolix.launcher.Screenshots;
import com.mirolix.services.DelaFileObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import app.db.DelaConstants.ShareObjectType;
import app.raldevan.actions.EntityRowHolder;
import app.raldevan.actions.EntityViewHolder;
import app.raldevan.actions.FileLoader;
import app.raldevan.actions.TabHolder;
import app.raldevan.actions.TransferFile;
import app.ui.ShareDocAdapter;
import app.util2.PermissionUtils;

/** Categories and search listed from the media store (a small SQLite-backed media provider). */
@RunWith(RobolectricTestRunner.class)
public class RaldeVanMediaTest {

    /** The device's media index: one table of files, queried with the app's own selection and order. */
    public static class MediaProvider extends ContentProvider {
        /**
         * An in-memory database, created anew with each provider instance in onCreate.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _display_name TEXT, _data TEXT, "
                    + "date_added INTEGER, date_modified INTEGER, _size INTEGER, kind TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String kind = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "file";
            String where = kind.equals("file") ? selection
                    : "kind = '" + kind + "'" + (selection == null ? "" : " AND (" + selection + ")");
            return db.query("files", projection, where, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The kind comes from the values, not from the URI, so every insert goes into the one
            // table.
            db.insert("files", null, values);
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) { return db.delete("files", selection, args); }

        /**
         * Updates change nothing and report 0 rows.
         */
        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public String getType(Uri uri) { return null; }
    }

    /**
     * The provider that setUp registers and that addFile and picture insert into.
     */
    MediaProvider media;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers an external storage directory, so the files written below have a place on
        // disk.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both flags are static, so they are reset here; otherwise one test's storage check or
        // scan would carry into the next.
        PermissionUtils.storageChecked = false;
        FileLoader.scanStarted = false;
        media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        // The dates run 1000 to 4000, so budget.pdf is the newest of the four.
        addFile("DCIM/Camera/beach.jpg", "images", 1000);
        addFile("DCIM/Camera/hills.jpg", "images", 2000);
        addFile("Documents/trip plan.pdf", "file", 3000);
        addFile("Documents/budget.pdf", "file", 4000);
    }

    /**
     * Writes four bytes to disk, then indexes a row with the same path, a size of 4, and the given
     * time as both added and modified dates.
     */
    void addFile(String relative, String kind, long time) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), relative);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4});
        ContentValues row = new ContentValues();
        row.put("_display_name", file.getName());
        row.put("_data", file.getPath());
        row.put("date_added", time);
        row.put("date_modified", time);
        row.put("_size", 4);
        row.put("kind", kind);
        media.insert(Uri.parse("content://media/external/file"), row);
    }

    /**
     * Returns null until the adapter has built its cache. It then reads slots 1 to 3 of each row,
     * skips rows whose tabId is 1, and returns the first file whose name matches.
     */
    static TransferFile find(RaldeVan share, String name) {
        ShareDocAdapter adapter = share.docList.combinedEntityAdapter;
        if (adapter.itemCache == null) return null;
        for (TabHolder row : adapter.itemCache)
            for (int j = 1; j <= 3 && row.tabId != 1; j++) {
                TransferFile f = row.getSlot(j);
                if (f != null && name.equals(f.name)) return f;
            }
        return null;
    }

    /**
     * Sleeps 50 ms and idles up to 100 times (5 s). It returns null on timeout, which the callers
     * then assert against.
     */
    static TransferFile waitFor(RaldeVan share, String name) throws Exception {
        TransferFile file = null;
        for (int i = 0; i < 100 && file == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            file = find(share, name);
        }
        return file;
    }

    RaldeVan open() {
        Application app = RuntimeEnvironment.getApplication();
        // setup() runs the whole lifecycle, so the categories are laid out when the activity is
        // returned.
        return Robolectric.buildActivity(RaldeVan.class, new Intent(app, RaldeVan.class)).setup().get();
    }

    @Test
    public void tappingPicturesListsTheImages() throws Exception {
        RaldeVan share = open();
        shadowOf(Looper.getMainLooper()).idle();
        // The tag of the first category cell is its holder, and clicking its image opens Pictures.
        EntityViewHolder pictures = (EntityViewHolder) share.docList.categoryView.getChildAt(0).getTag();
        pictures.image.performClick();

        TransferFile beach = waitFor(share, "beach.jpg");
        assertEquals(ShareObjectType.RALDEVAN_OBJECT_PICTURE, share.docList.getCurrentCategory().storage);
        assertNotNull(beach);
        assertNotNull(find(share, "hills.jpg"));
        // The PDF is not listed under pictures.
        assertNull(find(share, "budget.pdf"));
        // the row of the two images is laid out whole in the window, under its date header
        int shown = 0;
        for (int i = 0; i < share.docList.combinedEntityView.getChildCount(); i++) {
            EntityRowHolder row = (EntityRowHolder) share.docList.combinedEntityView.getChildAt(i).getTag();
            for (ImageView image : new ImageView[] {row.image1Large, row.image2Large}) {
                Rect r = new Rect();
                // An image counts only if it is shown and has a visible rect whose height is
                // non-zero and equals the full view height, so a clipped image does not count.
                if (image.isShown() && image.getGlobalVisibleRect(r) && r.height() == image.getHeight() && r.height() > 0) shown++;
            }
        }
        // Exactly two images, beach.jpg and hills.jpg, must be fully visible.
        assertEquals(2, shown);
    }

    @Test
    public void searchListsOnlyMatchingFiles() throws Exception {
        RaldeVan share = open();
        share.searchBox.searchBox.setText("trip");
        // The IME search action starts the search, just as the keyboard's search key does.
        share.searchBox.searchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        TransferFile plan = waitFor(share, "trip plan.pdf");
        assertEquals(ShareObjectType.RALDEVAN_OBJECT_SEARCH_RESULTS, share.docList.getCurrentCategory().storage);
        assertNotNull(plan);
        // The matching PDF is typed as a document.
        assertEquals(ShareObjectType.RALDEVAN_OBJECT_DOCUMENT, plan.source);
        assertNull(find(share, "budget.pdf"));
        // Files whose names lack "trip" are left out, including the image.
        assertNull(find(share, "beach.jpg"));
    }

    @Test
    public void newFileInAWatchedFolderIsListedAsNew() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the first-run flag lets DelaMain start normally and request its file-watching
        // service.
        app.getSharedPreferences("MirolixPrefs", 0).edit().putBoolean("Is_First_Run", false).commit();
        ActivityController<DelaMain> main = Robolectric.buildActivity(DelaMain.class).setup();
        Intent start = null;
        // Polls for up to 5 s for the service start the launcher issued.
        for (int i = 0; i < 100 && start == null; i++) {
            Thread.sleep(50);
            start = shadowOf(app).getNextStartedService();
        }
        // the system makes the service the launcher asked for; the launcher takes it up on resume
        Robolectric.buildService(DelaFileObserver.class, start).create().startCommand(0, 1);
        main.pause().resume();
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // Waits up to 200 × 50 ms = 10 s until an observer is registered for the Camera path, so
        // the new file is not written before anyone watches.
        for (int i = 0; i < 200 && !DelaFileObserver.observers.containsKey(camera.getAbsolutePath()); i++)
            Thread.sleep(50);

        Files.write(new File(camera, "sunset.jpg").toPath(), new byte[]{1, 2, 3, 4});
        // Waits up to 10 s, idling each round, until the launcher's new-files adapter holds the
        // file.
        for (int i = 0; i < 200 && main.get().newFilesAdapter.items.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RaldeVan share = open();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = share.docList.newDocsListView;
        // The title counts the new files in the singular form.
        assertEquals("1 new file", share.titleBar.nonclickableActionView.getText().toString());
        // getView builds row 0 directly, without needing the list to be laid out.
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.raldevan_doclist_new_docs_file_name);
        assertEquals("sunset.jpg", name.getText().toString());

        // a second picture arrives while the list is being laid out: the list is not changed
        // under it (the layout threw when it was), and the refresh then shows the picture first
        list.requestLayout();
        // Measuring without layout leaves a layout pending while the second file arrives.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        Files.write(new File(camera, "dawn.jpg").toPath(), new byte[]{5, 6});
        // Waits up to 2 s until the adapter's count differs from the list's stored count, which
        // shows the data changed while the layout was pending.
        for (int i = 0; i < 40 && list.getAdapter().getCount() == list.getCount(); i++)
            Thread.sleep(50);
        // Completing the layout and idling applies the refresh; the newest file, dawn.jpg, then
        // comes first.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        shadowOf(Looper.getMainLooper()).idle();
        name = list.getAdapter().getView(0, null, list).findViewById(R.id.raldevan_doclist_new_docs_file_name);
        assertEquals("dawn.jpg", name.getText().toString());
    }

    /**
     * Starts above the setUp dates (up to 4000), so each picture written by picture() is newer
     * than those files.
     */
    long pictureTime = 9000;

    /** Writes a real orange JPEG into the Camera folder, newest of all, and lists it in the media index. */
    String picture(String name, int width, int height) throws Exception {
        // A real JPEG lets the viewer decode actual pixels; setAsWallpaper checks for the orange
        // fill.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics paint = image.getGraphics();
        paint.setColor(java.awt.Color.ORANGE);
        paint.fillRect(0, 0, width, height);
        ImageIO.write(image, "jpg", file);
        ContentValues row = new ContentValues();
        row.put("_display_name", name);
        row.put("_data", file.getPath());
        // The pre-increment gives 9001 on the first call, and each later call is newer.
        row.put("date_added", ++pictureTime);
        row.put("date_modified", pictureTime);
        row.put("_size", file.length());
        row.put("kind", "images");
        media.insert(Uri.parse("content://media/external/file"), row);
        return name;
    }

    /** Opens Pictures and taps the newest picture, as the user does, into the media viewer. */
    RaldeVan view(String name) throws Exception {
        // Opens Pictures, then waits until the named picture is listed.
        RaldeVan share = open();
        shadowOf(Looper.getMainLooper()).idle();
        ((EntityViewHolder) share.docList.categoryView.getChildAt(0).getTag()).image.performClick();
        assertNotNull(waitFor(share, name));
        GridView grid = share.docList.combinedEntityView;
        ((EntityRowHolder) grid.getAdapter().getView(1, null, grid).getTag()).image1Large.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits up to 5 s for the viewer's image to be decoded.
        Screenshots.awaitDrawable(share.mediaItemAdapter.findCurrentHolder(share.mediaItemList).mediaImage, 5000);
        return share;
    }

    @Test
    public void editedPictureIsSavedUnderTheTypedName() throws Exception {
        // A 300x400 picture goes through edit, save, the name dialog and its positive button.
        RaldeVan share = view(picture("sunset.jpg", 300, 400));
        share.mediaItemEditButton.performClick();
        share.editSaveButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("sunset-edit");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The typed name gets ".jpg" added, and the file lands in the same Camera folder.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/sunset-edit.jpg").exists());
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void smallThenLargePictureFillTheWallpaper() throws Exception {
        // valley.jpg is written first, so icon.jpg is newer and is opened first; valley.jpg then
        // sits in the second image slot.
        picture("valley.jpg", 1600, 1200);
        RaldeVan share = view(picture("icon.jpg", 40, 30));
        setAsWallpaper(share);
        // back to the categories, and the large picture in the same screen
        share.onBackPressed();
        ((EntityViewHolder) share.docList.categoryView.getChildAt(0).getTag()).image.performClick();
        GridView grid = share.docList.combinedEntityView;
        assertNotNull(waitFor(share, "valley.jpg"));
        ((EntityRowHolder) grid.getAdapter().getView(1, null, grid).getTag()).image2Large.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Screenshots.awaitDrawable(share.mediaItemAdapter.findCurrentHolder(share.mediaItemList).mediaImage, 5000);
        setAsWallpaper(share);
    }

    /** Sets the picture shown as the home-screen wallpaper, from its preview. */
    static void setAsWallpaper(RaldeVan share) {
        // Item 0 of the dialog that opens is chosen before the preview is checked.
        share.setWallpaperText.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // the preview shows the whole picture over the wallpaper area, which the wallpaper is cut
        // from: the picture (orange) at the area's corners, about as wide or as tall as the preview
        ImageView preview = share.setWallpaperImage;
        // Inverting the image matrix maps view points back to bitmap pixels. The wallpaper area's
        // top-left and bottom-right corners, offset by the margin, then land on picture pixels.
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        Matrix toPicture = new Matrix();
        preview.getImageMatrix().invert(toPicture);
        int m = share.wallpaperMargin;
        float[] corners = {m, m, m + share.wallpaperWidth - 1, m + share.wallpaperHeight - 1};
        toPicture.mapPoints(corners);
        // i takes the values 0 and 2, one per corner. Orange has a red value of 255, and the
        // assertion allows 30 either way.
        for (int i = 0; i < 4; i += 2)
            assertEquals(255, Color.red(shown.getPixel((int) corners[i], (int) corners[i + 1])), 30);
        RectF picture = new RectF(0, 0, shown.getWidth(), shown.getHeight());
        preview.getImageMatrix().mapRect(picture);
        // The picture is scaled so that its width or its height, whichever ratio is smaller, comes
        // within 10% of the preview's.
        assertTrue(Math.min(picture.width() / preview.getWidth(), picture.height() / preview.getHeight()) < 1.1f);
        // Cleared first, so the checks below see only the bitmap set by this click.
        NoWallpaperShadow.lastBitmap = null;
        share.setWallpaperOkButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast confirms success.
        assertEquals(share.getString(R.string.raldevan_wallpaper_set_success), ShadowToast.getTextOfLatestToast());
        // the bitmap set is the preview's phone frame
        assertEquals(share.wallpaperWidth, NoWallpaperShadow.lastBitmap.getWidth());
        assertEquals(share.wallpaperHeight, NoWallpaperShadow.lastBitmap.getHeight());
    }

    @Test
    public void searchWithNoMatchSaysSo() throws Exception {
        RaldeVan share = open();
        share.searchBox.searchBox.setText("zzqq");
        share.searchBox.searchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Polls for up to 5 s, idling each round, until the empty-result text shows.
        for (int i = 0; i < 100 && share.docList.noDocsText.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, share.docList.noDocsText.getVisibility());
        assertEquals("No files found", share.docList.noDocsText.getText().toString());
    }
}
