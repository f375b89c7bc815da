package app.data;


/**
 * The enums the launcher stores in its tables and passes between pages, and the conversions
 * between the in-memory type values and the codes kept in the SE and SH tables.
 */
public class ColumnValues {

    /** The three launcher pages, in pager order. */
    public enum PageType {
        /**
         * The order is the pager order. position and fromValue both rely on the ordinal, so
         * reordering moves pages.
         */
        Contacts,
        Home,
        AllApps;

        /** The page's position in the pager (its ordinal). */
        public final int position = ordinal();

        /** The page at a pager or settings index; an index out of range gives Home. */
        public static PageType fromValue(int index) {
            PageType[] pages = values();
            // Example: an index of 3 or -1 gives Home rather than an exception.
            return index >= 0 && index < pages.length ? pages[index] : Home;
        }
    }

    /** Kinds of contact data rows, in the order of DelaConstants.contactDataTypes. */
    public enum ContactFieldType {
        /**
         * The order must match DelaConstants.contactDataTypes; inserting a kind shifts every later
         * index.
         */
        DELA_CONTACT_PHONE_NUMBER,
        DELA_CONTACT_EMAIL,
        DELA_CONTACT_ORGANIZATION,
        DELA_CONTACT_ADDRESS,
        DELA_CONTACT_WEB_ADDRESS,
        DELA_CONTACT_NOTES,
        DELA_CONTACT_STRUCTURED_NAME,
        DELA_CONTACT_IM,
        DELA_CONTACT_GROUP_MEMBERSHIP;

        /** List view type of a contact detail row: 0 for phone numbers (call and SMS), else 1. */
        public static int viewTypeOf(ContactFieldType type) {
            return type == DELA_CONTACT_PHONE_NUMBER ? 0 : 1;
        }

        /** The key part that names the data kind in a search key. */
        public static String toKey(ContactFieldType type) {
            return type != null ? type.name() : "";
        }
    }

    /**
     * Top bar actions and folder kinds of the contacts and apps pages; the SE extra stores the
     * ordinal + 1 before its ':'.
     */
    public enum ActionType {
        /**
         * Stored as ordinal + 1, so CONTACT_BADGE_NONE is saved as 1. Reordering or inserting
         * values changes what saved extras mean.
         */
        CONTACT_BADGE_NONE,
        CONTACT_BADGE_SINGLE_APP,
        CONTACT_BADGE_ALL_APPS,
        CONTACT_GROUP_NONE,
        CONTACT_GROUP_SINGLE_GROUP,
        CONTACT_GROUP_NEW_GROUP,
        CONTACT_GROUP_EDIT_GROUP,
        CONTACT_GROUP_DELETE_GROUP,
        CONTACT_ALL_CONTACT,
        CONTACT_FREQUENT_CONTACT,
        CONTACT_STARRED_CONTACT,
        CONTACT_EDIT_STARRED,
        CONTACT_NEW_CONTACT,
        CONTACT_EDIT_CONTACT,
        CONTACT_DELETE_CONTACT,
        APP_BADGE_NONE,
        APP_BADGE_ALL_APP,
        APP_FOLDER_NONE,
        APP_FOLDER_SINGLE_FOLDER,
        APP_ALL_APPS,
        APP_FREQUENT_APPS,
        APP_FAVORITE_STARRED_APPS,
        APP_NEW_FOLDER,
        APP_EDIT_FOLDER,
        APP_DELETE_FOLDER,
        APP_EDIT_STARRED_APPS,
        TYPE_INVALID
    }

    /** Swipe directions of a fling. */
    public enum GestureEvent {
        up,
        down,
        left,
        right,
        none;

        /** True if the angle (degrees) lies in [init, end). */
        public static boolean inRange(double angle, int init, int end) {
            // Half-open, so a boundary angle belongs to one range only: 90 is in [90, 180) but not
            // in [0, 90).
            return angle >= init && angle < end;
        }
    }

    /** Edit modes of the image editor. */
    public enum EditMode {
        None,
        Doodle,
        Crop,
        Rotate,
        Text,
        Filter
    }

    /** Sort orders of the shared files list. */
    public enum SortType {
        DELA_SORT_BY_FOLDER,
        DELA_SORT_BY_DATE
    }

    /**
     * SHType code of a record type: record types 2..7 are stored as 1..6, type 1 (none) as 0.
     * GroupAdapter reads them back as code + 1.
     */
    public static int typeValue(int recordType) {
        // Examples: 2 gives 1 and 7 gives 6, while 1, 0 and negative types all give 0.
        return recordType > 0 ? recordType - 1 : 0;
    }

    /** SHOLevel code of a record level: 1 top level, 2 child. */
    public static int kindValue(int level) {
        // Any level other than 2, including 0, is stored as 1.
        return level == 2 ? 2 : 1;
    }

    /**
     * SEType code of an entity type (the LauncherEntity type value): app 1, contact 2, folder or
     * action 3, anything else 0. HomeScreenManager.loadLayout maps them back.
     */
    public static int getColumnValue(int entityType) {
        // Entity types 1 and 4 are not listed, so they share code 0 with unknown types.
        switch (entityType) {
            case 2: return 1;
            case 3: return 2;
            case 5: return 3;
            default: return 0;
        }
    }
}
