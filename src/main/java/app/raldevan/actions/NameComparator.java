/*
 * Orders folder items by the file name taken from displayName, ignoring case. Null items sort
 * before non-null ones, and two nulls compare equal.
 */
package app.raldevan.actions;

import app.browser.FileUtils;
import app.ui.MoveToFolderAdapter;

import java.util.Comparator;

public class NameComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        MoveToFolderAdapter.FolderItem item1 = (MoveToFolderAdapter.FolderItem)o1;
        MoveToFolderAdapter.FolderItem item2 = (MoveToFolderAdapter.FolderItem)o2;
        // Both names pass through FileUtils.getFileName with a null first argument before
        // comparing.
        if (item1 != null && item2 != null)
            return (FileUtils.getFileName(null, item1.displayName)).compareToIgnoreCase(FileUtils.getFileName(null, item2.displayName));
        if (item1 == null && item2 == null)
            return 0;
        return item1 == null ? -1 : 1;
    }
}
