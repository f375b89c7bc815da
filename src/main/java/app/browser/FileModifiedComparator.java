/*
 * Orders files newest first by last-modified time, mapping the long difference to −1, 0 or 1
 * rather than casting it to int.
 */
package app.browser;

import java.io.File;
import java.util.Comparator;

public class FileModifiedComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        File file1 = (File) o1;
        File file2 = (File) o2;
        if (file1 != null && file2 != null) {
            long modified = file1.lastModified() - file2.lastModified();
            return (modified > 0) ? -1 : ((modified == 0) ? 0 : 1);
        }
        // Null files sort after the others.
        return (file1 == null && file2 == null) ? 0 : ((file1 == null) ? 1 : -1);
    }
}
