package filters;

/**
 * Decides which paths DelaMain.indexPath puts into the shared-folder index, by the first two
 * letters of the path's extension (MediaQueries.getFileExtension; one-letter extensions are
 * checked whole).
 */
public class ExtensionFilter {

    /**
     * First letters of the file kinds the share screens list (see FileUtils' type checks):
     * images, videos, music, documents, APKs and archives.
     */
    public static final String[] PREFIXES = { "jp", "pn", "bm", "mp", "gi", "mk", "3g", "wa", "fl", "m4", "aa", "og",
            "do", "xl", "pp", "pd", "tx", "ap", "zi", "ta" };

    /**
     * The prefix matches when a known entry starts with it. "j" matches "jp", and "m" matches
     * "mp", "mk" and "m4". The match is case-sensitive, so "JP" does not match.
     */
    public static boolean isSupported(String prefix) {
        if (prefix == null || prefix.length() == 0) {
            return false;
        }
        // A folder path has no extension, so getFileExtension gives the whole path, which starts
        // with '/': folders are always indexed.
        if (prefix.charAt(0) == '/') {
            return true;
        }
        for (String known : PREFIXES) {
            if (known.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
