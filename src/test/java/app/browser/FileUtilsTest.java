/*
 * Checks three FileUtils rules under Robolectric: which file names are accepted, which share
 * category a received file's path maps to and the folder label of that category, and how a name
 * already taken gets a number. The tests share no state, but the last one creates real files in
 * the application's files directory.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.db.DelaConstants.ShareObjectType;

/** The file rules the rename dialog and the Wi-Fi receiver rest on. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void namesWithForbiddenCharactersAreRefused() {
        // A space is allowed, while a slash, a colon, a question mark or a lone pipe makes the
        // name refused.
        assertTrue(FileUtils.isSafeFileName("holiday photo.jpg"));
        assertFalse(FileUtils.isSafeFileName("a/b.jpg"));
        assertFalse(FileUtils.isSafeFileName("a:b.jpg"));
        assertFalse(FileUtils.isSafeFileName("why?.txt"));
        assertFalse(FileUtils.isSafeFileName("|"));
        // A name made only of two dots is refused as a whole, although it holds none of the
        // characters above.
        assertFalse(FileUtils.isSafeFileName(".."));
    }

    @Test
    public void receivedFilesGoToTheFolderOfTheirKind() {
        // The extension is matched without regard to case, so ".JPG" counts as an image just as
        // ".jpg" would.
        assertEquals("Wifi Shared Images", FileUtils.getCategoryLabel(FileUtils.getObjectType("/x/a.JPG", null, true)));
        assertEquals("Wifi Shared Music", FileUtils.getCategoryLabel(FileUtils.getObjectType("/x/a.mp3", null, true)));
        assertEquals("Wifi Shared Videos", FileUtils.getCategoryLabel(FileUtils.getObjectType("/x/a.mp4", null, true)));
        assertEquals("Wifi Shared Documents", FileUtils.getCategoryLabel(FileUtils.getObjectType("/x/a.pdf", null, true)));
        // An extension of no known kind gives the unknown type, and the next line shows that its
        // label is the misc folder.
        assertEquals(ShareObjectType.RALDEVAN_OBJECT_UNKNOWN, FileUtils.getObjectType("/x/a.zzz", null, true));
        assertEquals("Wifi Shared Misc", FileUtils.getCategoryLabel(ShareObjectType.RALDEVAN_OBJECT_UNKNOWN));
    }

    @Test
    public void takenNamesGetANumber() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // While no file of that name exists the name comes back unchanged; each taken name raises
        // the number by one, put before the extension: with "a.jpg" taken the answer is "a -
        // 1.jpg", with both taken it is "a - 2.jpg".
        assertEquals("a.jpg", FileUtils.uniqueFileName(dir.getPath(), "a.jpg"));
        new File(dir, "a.jpg").createNewFile();
        assertEquals("a - 1.jpg", FileUtils.uniqueFileName(dir.getPath(), "a.jpg"));
        new File(dir, "a - 1.jpg").createNewFile();
        assertEquals("a - 2.jpg", FileUtils.uniqueFileName(dir.getPath(), "a.jpg"));
    }
}
