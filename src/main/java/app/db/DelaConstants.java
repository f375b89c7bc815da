/*
 * Holds fixed constants for the app's storage and contacts code: SQL text for four SQLite tables
 * (shortcut entries, group folders, favorites and shares), column projections and content URIs for
 * Android's contacts provider, date and time patterns, parallel view-id arrays, and a color
 * palette. The SQL strings are all built once by String.format while the class loads. Insert and
 * update strings take values through ? placeholders, while several share strings end in an open
 * fragment such as "SHId = " that a caller finishes. The palette is filled in the static block and
 * read through colorForIndex. objectTypeIndex turns a share object kind into a small integer.
 */
package app.db;

import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;

import com.mirolix.launcher.R;

import app.data.ColumnValues;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DelaConstants {

    /**
     * Seven entries; index 0 and index 6 hold the same package name, so anything that walks the
     * array meets that name twice.
     */
    public static final String[] defaultAppPackages = new String[] {
            "com.mirolix.launcher",
            "com.android.camera", //Camera
            "com.google.android.apps.maps",
            "com.google.android.apps.mapslite",
            "com.android.settings",
            "com.android.vending",
            "com.mirolix.launcher", };

    public static final String[] cameraPackages = new String[]{
            "com.sec.android.app.camera", //Samsung
            "com.huawei.camera", //Huawei
            "com.oneplus.camera", //Oneplus
            "com.oppo.camera", //OPPO
    };

    /**
     * Seven slots: indexes 1 to 5 are empty strings, which keeps the second class name at index 6;
     * removing them would move it to index 1.
     */
    public static final String[] shareActivities = { "com.mirolix.raldevan.raldevan", "", "", "", "", "",
            "com.mirolix.entrypoint.delalaunchersettingsactivity" };

    public static final String[] videoAppPackages = new String[] {
            "com.google.android.youtube",
            "com.whatsapp",
            "com.google.android.apps.youtube.mango",
    };

    public static final Uri rawContactsUri = ContactsContract.RawContacts.CONTENT_URI;

    public static final Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

    public static final Uri emailUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;

    public static final Uri dataUri = ContactsContract.Data.CONTENT_URI;
    public static final Uri contactUri = ContactsContract.Contacts.CONTENT_URI;

    public static final Uri contactFrequentUri = ContactsContract.Contacts.CONTENT_FREQUENT_URI;

    /**
     * CONTENT_STREQUENT_URI returns starred contacts together with frequently contacted ones, not
     * starred contacts alone.
     */
    public static final Uri starredContactsUri = ContactsContract.Contacts.CONTENT_STREQUENT_URI;

    /**
     * Rows here describe contacts that have been deleted, each with its deletion timestamp.
     */
    public static final Uri deletedContactsUri = ContactsContract.DeletedContacts.CONTENT_URI;

    /**
     * CONTENT_FILTER_URI expects the filter text appended as an extra path segment before it is
     * queried.
     */
    public static final Uri contactFilterUri = ContactsContract.Contacts.CONTENT_FILTER_URI;

    /**
     * The names follow the column order of the shortcut table's create statement, so each name's
     * position here equals its column position there, SEId at 0 through SEUserProfile at 14.
     */
    public static final String[] shortcutEntryColumns = {
            "SEId",
            "SEPos",
            "SEType",
            "SEContact",
            "SEApp",
            "SEActivity",
            "SEUsage",
            "SEIsHome",
            "SEHPos",
            "SEGroupID",
            "SEIsFavorite",
            "SEGroupList",
            "SEWidgetInfo",
            "SEEntityPwd",
            "SEUserProfile"
    };

    public static final int[] shortcutColumnIndexes = { 2, 3, 1, 12, 4, 5, 7, 0 };

    public static class GroupFolderSql {

        /**
         * The SQL strings below spell the table name out instead of reading this constant, so a
         * rename has to change both.
         */
        public static final String TABLE_NAME = "DelaGFInfo";

        /**
         * GFId is assigned by AUTOINCREMENT; GFVisLevel is NOT NULL but defaults to 0, and GFImage
         * and GFPwd are nullable blobs.
         */
        public static final String createGroupFolderTableSql =
                String.format(Locale.US, "CREATE TABLE %s  (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s TEXT , %s INTEGER, %s INTEGER, %s BLOB , %s BLOB, %s INTEGER DEFAULT 0 NOT NULL) ",
                        "DelaGFInfo",
                        "GFId",
                        "GFName",
                        "GFDesc",
                        "GFCreated",
                        "GFType",
                        "GFImage",
                        "GFPwd",
                        "GFVisLevel");

        // Format with table, group name, desc, created ts, entry type, visibility level
        public static final String insertGroupFolderSql =
                String.format(Locale.US, "INSERT INTO %s (%s, %s, %s, %s, %s)  VALUES (?, ?, ?, ?, ? )",
                        "DelaGFInfo",
                        "GFName",
                        "GFDesc",
                        "GFCreated",
                        "GFType",
                        "GFVisLevel");
    }


    public static class ShortcutEntryTableSql {

        /**
         * The format has 16 placeholders, the table name and then 15 columns. SEPos defaults to
         * -1; SEUsage is NOT NULL with no default, so every insert must supply it; SEIsHome,
         * SEHPos, SEGroupID and SEIsFavorite default to 0.
         */
        public static final String createShortcutEntryTableSql =
                String.format(Locale.US,
                        "CREATE TABLE %s  ( "
                                + "%s INTEGER PRIMARY KEY AUTOINCREMENT, "
                                + " %s INTEGER DEFAULT -1 NOT NULL, "
                                + "%s INTEGER, %s TEXT , "
                                + " %s TEXT , "
                                + " %s TEXT , "
                                + " %s INTEGER NOT NULL , "
                                + " %s INTEGER DEFAULT 0 NOT NULL , "
                                + " %s INTEGER DEFAULT 0 NOT NULL , "
                                + " %s INTEGER DEFAULT 0 NOT NULL , "
                                + " %s INTEGER DEFAULT 0 NOT NULL , "
                                + " %s TEXT , "
                                + " %s TEXT , "
                                + " %s BLOB , "
                                + " %s INTEGER ) "
                        ,
                        "SE",
                        "SEId",
                        "SEPos",
                        "SEType",
                        "SEContact",
                        "SEApp",
                        "SEActivity",
                        "SEUsage",
                        "SEIsHome",
                        "SEHPos",
                        "SEGroupID",
                        "SEIsFavorite",
                        "SEGroupList",
                        "SEWidgetInfo",
                        "SEEntityPwd",
                        "SEUserProfile");

    }

    public static class ShortcutEntryInsertSql {

        /**
         * SEId is left out so SQLite assigns it. The bind order differs from the table's column
         * order: ?1 is SEType, ?5 SEUsage, ?6 SEPos and ?14 SEUserProfile, so a caller that binds
         * in table order would put values into the wrong columns.
         */
        public static final String insertShortcutEntrySql =
                String.format(Locale.US,
                        "INSERT INTO %s (%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s , %s)  VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        "SE",
                        "SEType",
                        "SEContact",
                        "SEApp",
                        "SEActivity",
                        "SEUsage",
                        "SEPos",
                        "SEIsHome",
                        "SEHPos",
                        "SEGroupID",
                        "SEIsFavorite",
                        "SEGroupList",
                        "SEWidgetInfo",
                        "SEEntityPwd",
                        "SEUserProfile"

                        );

    }

    /**
     * A permutation of 0 to 5: each value appears exactly once, with 4 moved up to the second
     * place.
     */
    public static final int[] dataColumnOrder = { 0, 4, 1, 2, 3, 5 };

    /**
     * Cursor column indexes follow this order: _ID at 0, DISPLAY_NAME at 1, STARRED at 5,
     * IN_VISIBLE_GROUP at 12, thirteen columns in all.
     */
    public static final String[] contactProjection = { ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_URI,
            ContactsContract.Contacts.TIMES_CONTACTED, ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP,
            ContactsContract.Contacts.STARRED, ContactsContract.Contacts.CUSTOM_RINGTONE,
            ContactsContract.Contacts.CONTACT_PRESENCE, ContactsContract.Contacts.CONTACT_STATUS, ContactsContract.Contacts.CONTACT_STATUS_LABEL,
            ContactsContract.Contacts.CONTACT_STATUS_RES_PACKAGE, ContactsContract.Contacts.CONTACT_STATUS_ICON,
            ContactsContract.Contacts.IN_VISIBLE_GROUP };

    public static final int[] shareColumnIndexes = { 2, 1, 3, 0 };

    /**
     * Both this and contactColumnOrder are the identity order, position i holding i.
     */
    public static final int[] rawContactColumnOrder = { 0, 1, 2, 3, 4, 5 };

    public static final int[] contactColumnOrder = { 0, 1, 2, 3, 4, 5 };

    /**
     * Eight field kinds, from phone number at index 0 to IM at index 7.
     */
    public static final ColumnValues.ContactFieldType[] contactDataTypes = { ColumnValues.ContactFieldType.DELA_CONTACT_PHONE_NUMBER,
            ColumnValues.ContactFieldType.DELA_CONTACT_EMAIL, ColumnValues.ContactFieldType.DELA_CONTACT_ORGANIZATION,
            ColumnValues.ContactFieldType.DELA_CONTACT_ADDRESS, ColumnValues.ContactFieldType.DELA_CONTACT_WEB_ADDRESS,
            ColumnValues.ContactFieldType.DELA_CONTACT_NOTES, ColumnValues.ContactFieldType.DELA_CONTACT_STRUCTURED_NAME,
            ColumnValues.ContactFieldType.DELA_CONTACT_IM };

    /**
     * As in most projections below, the first three columns are contact id, raw contact id and
     * data row id; NUMBER is at 3, and DATA5 and DATA6 are the provider's generic data columns
     * rather than Phone-specific names.
     */
    public static final String[] phoneProjection = { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER,
            ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.DATA5,
            ContactsContract.CommonDataKinds.Phone.LABEL, ContactsContract.CommonDataKinds.Phone.DATA6 };

    /**
     * ADDRESS sits at index 3 and IS_SUPER_PRIMARY at 4.
     */
    public static final String[] emailProjection = { ContactsContract.CommonDataKinds.Email.CONTACT_ID,
            ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, ContactsContract.CommonDataKinds.Email._ID,
            ContactsContract.CommonDataKinds.Email.ADDRESS, ContactsContract.CommonDataKinds.Email.IS_SUPER_PRIMARY,
            ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.LABEL };

    /**
     * This projection starts with COMPANY, so the contact id is at index 2 here, not at index 0 as
     * in the phone and email projections.
     */
    public static final String[] organizationProjection = { ContactsContract.CommonDataKinds.Organization.COMPANY,
            ContactsContract.CommonDataKinds.Organization.IS_SUPER_PRIMARY,
            ContactsContract.CommonDataKinds.Organization.CONTACT_ID,
            ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID,
            ContactsContract.CommonDataKinds.Organization._ID,
            ContactsContract.CommonDataKinds.Organization.TYPE,
            ContactsContract.CommonDataKinds.Organization.LABEL
    };

    /**
     * Separate postal parts with COUNTRY at index 8; postalAddressProjection reads the same data
     * kind but adds FORMATTED_ADDRESS and NEIGHBORHOOD and drops REGION and COUNTRY.
     */
    public static final String[] addressProjection = { ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID,
            ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID, ContactsContract.CommonDataKinds.StructuredPostal._ID,
            ContactsContract.CommonDataKinds.StructuredPostal.STREET, ContactsContract.CommonDataKinds.StructuredPostal.POBOX,
            ContactsContract.CommonDataKinds.StructuredPostal.CITY, ContactsContract.CommonDataKinds.StructuredPostal.REGION,
            ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY
    };

    public static final String[] nicknameProjection = { ContactsContract.CommonDataKinds.Nickname.CONTACT_ID,
            ContactsContract.CommonDataKinds.Nickname.RAW_CONTACT_ID, ContactsContract.CommonDataKinds.Nickname._ID,
            ContactsContract.CommonDataKinds.Nickname.NAME };

    public static final String[] postalAddressProjection = { ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID,
            ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID, ContactsContract.CommonDataKinds.StructuredPostal._ID,
            ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, ContactsContract.CommonDataKinds.StructuredPostal.LABEL,
            ContactsContract.CommonDataKinds.StructuredPostal.STREET, ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD,
            ContactsContract.CommonDataKinds.StructuredPostal.POBOX, ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
            ContactsContract.CommonDataKinds.StructuredPostal.CITY
    };

    public static final String[] websiteProjection = { ContactsContract.CommonDataKinds.Website.CONTACT_ID,
            ContactsContract.CommonDataKinds.Website.RAW_CONTACT_ID, ContactsContract.CommonDataKinds.Website._ID,
            ContactsContract.CommonDataKinds.Website.URL, ContactsContract.CommonDataKinds.Website.LABEL
    };

    public static final String[] eventProjection = { ContactsContract.CommonDataKinds.Event.CONTACT_ID,
            ContactsContract.CommonDataKinds.Event.RAW_CONTACT_ID, ContactsContract.CommonDataKinds.Event._ID,
            ContactsContract.CommonDataKinds.Event.START_DATE, ContactsContract.CommonDataKinds.Event.LABEL
    };

    /**
     * The first three columns use the Data constants, which name the same columns as the
     * kind-specific CONTACT_ID, RAW_CONTACT_ID and _ID.
     */
    public static final String[] nameProjection = { ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data._ID,
            ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
            ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, ContactsContract.CommonDataKinds.StructuredName.PREFIX,
            ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, ContactsContract.CommonDataKinds.StructuredName.SUFFIX
    };

    /**
     * Im.DATA is the generic data column that holds the IM handle.
     */
    public static final String[] imProjection = { ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data._ID,
            ContactsContract.CommonDataKinds.Im.DATA, ContactsContract.CommonDataKinds.Im.LABEL
    };

    public static final String[] noteProjection = { ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data._ID,
            ContactsContract.CommonDataKinds.Note.NOTE
    };

    /**
     * Account name and type of a raw contact, at indexes 0 and 1.
     */
    public static final String[] accountProjection = { ContactsContract.RawContacts.ACCOUNT_NAME,
            ContactsContract.RawContacts.ACCOUNT_TYPE };

    /**
     * A three-column subset of contactProjection: _ID and DISPLAY_NAME keep indexes 0 and 1, while
     * STARRED moves from 5 to 2.
     */
    public static final String[] contactBasicProjection = { ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.STARRED };

    /**
     * Matches dateFormats[0], as defaultTimeFormat matches timeFormats[0].
     */
    public static final String defaultDateFormat = "EEEE, MMMM dd";
    public static final String defaultTimeFormat = "hh:mm a";
    /**
     * In date-pattern syntax hh is the 12-hour clock paired with the a marker, HH the 24-hour
     * clock, z a zone name and Z a numeric offset; in dateFormats '' is a literal apostrophe and D
     * the day of the year.
     */
    public static final String[] timeFormats = { "hh:mm a", "HH:mm ", "HH:mm (z)", "hh:mm a (z)", "HH:mm (Z)", "hh:mm a (Z)" };
    public static final String[] dateFormats = { "EEEE, MMMM dd", "EEEE, MMMM'' dd", "EEE, MMM dd", "EEE, MMMM dd",
            "EEEE, dd MMMM yyyy", "EEEE, dd MMMM  yyyy (D)", "dd/MM/yyyy", "MM/dd/yyyy", "yyyy/MM/dd" };

    /**
     * The six arrays here each have four entries, and index i in each of them refers to one layout
     * variant in the same order: plain shortcut, widget shortcut, home search shortcut, app widget
     * item.
     */
    public static class ResourceIds {
        public static final int[] largeIconIds = { R.id.shortcut_image, R.id.widget_shortcut_image, R.id.search_home_shortcut_image,
                R.id.app_widget_shortcut_image };
        public static final int[] smallIconIds = { R.id.shortcut_image_overlay, R.id.widget_shortcut_image_overlay,
                R.id.search_home_shortcut_image_overlay, R.id.app_widget_shortcut_image_overlay };
        public static final int[] labelIds = { R.id.shortcut_name, R.id.widget_shortcut_name, R.id.search_home_shortcut_name,
                R.id.app_widget_shortcut_name };

        public static final int[] tintIds = { R.id.shortcut_name_tinter, R.id.widget_shortcut_name_tinter,
                R.id.search_home_shortcut_name_tinter, R.id.app_widget_shortcut_name_tinter };

        public static final int[] orderIds = { 5, 4, 2, 1 };

        /**
         * Holds R.layout ids, not drawables; entry i is the layout that contains the views listed
         * at index i in the arrays above.
         */
        public static final int[] drawableIds = { R.layout.dela_shortcut, R.layout.dela_widget_shortcut,
                R.layout.dela_home_search_shortcut, R.layout.dela_app_widget_item };

    }

    public static class FavoritesSql {

        /**
         * Favorites rows have no primary key. MirolixFavNumber is only used for ordering.
         */
        public static final String createFavoritesTableSql = String.format(Locale.US,
                "CREATE TABLE %s  (%s INTEGER, %s TEXT, %s INTEGER, %s BLOB ) "
                , "ABFavorites"
                , "MirolixFavNumber"
                , "MirolixFavUrl"
                , "MirolixFavCreated"
                , "MirolixFavIcon");

        /**
         * MirolixFavIcon is left out, so new rows start with a null icon; bind ?1 number, ?2 URL,
         * ?3 created time.
         */
        public static final String insertFavoriteSql = String.format(Locale.US,
                "insert into %s (%s, %s, %s  ) values ( ?, ?, ? )"
                , "ABFavorites"
                , "MirolixFavNumber"
                , "MirolixFavUrl"
                , "MirolixFavCreated");

        /**
         * Returns the icon at column index 3; rows that share a MirolixFavNumber come back in no
         * fixed order among themselves.
         */
        public static final String selectFavoritesSql = String.format(Locale.US,
                "select %s, %s, %s, %s from %s order by %s ASC"
                , "MirolixFavNumber"
                , "MirolixFavUrl"
                , "MirolixFavCreated"
                , "MirolixFavIcon"
                , "ABFavorites"
                , "MirolixFavNumber");

        /**
         * Yields one row when the table exists and no rows otherwise; the name is quoted inside
         * the SQL text rather than bound.
         */
        public static final String tableExistsSql = String.format(Locale.US
                ,"select DISTINCT tbl_name from sqlite_master where tbl_name = '%s'"
                , "ABFavorites"
        );

    }

    /**
     * An unmodifiable view, so put or remove on it throws UnsupportedOperationException.
     */
    public static final Map<Integer, Integer> colorMap;

    static {

        // Keys 0 to 26, each mapped to a palette color
        HashMap<Integer, Integer> aMap = new HashMap<>();
        // putColor stores its color under its third argument and returns its fourth, and Java
        // evaluates arguments before the call, so the innermost call runs first: #438d80 goes to
        // key 0 and returns 1, which keys #2B547E, and so on until #FF8040 takes key 25 and
        // returns 26, the key the outer put gives #307D7E. #2B547E sits at keys 1 and 3. A
        // malformed color string makes parseColor throw while the class initializes, so the whole
        // class would then fail to load.
        aMap.put(ColorTable.putColor("#FF8040", aMap,
                ColorTable.putColor("#345076", aMap,
                ColorTable.putColor("#254117", aMap,
                ColorTable.putColor("#98AFC7", aMap,
                ColorTable.putColor("#990012", aMap,
                ColorTable.putColor("#E56E94", aMap,
                ColorTable.putColor("#C8B560", aMap,
                ColorTable.putColor("#306754", aMap,
                ColorTable.putColor("#CA226B", aMap,
                ColorTable.putColor("#C48189", aMap,
                ColorTable.putColor("#7E3517", aMap,
                ColorTable.putColor("#E2A76F", aMap,
                ColorTable.putColor("#E8ADAA", aMap,
                ColorTable.putColor("#348781", aMap,
                ColorTable.putColor("#3D769F", aMap,
                ColorTable.putColor("#008000", aMap,
                ColorTable.putColor("#CD7F32", aMap,
                ColorTable.putColor("#737CA1", aMap,
                ColorTable.putColor("#347C2C", aMap,
                ColorTable.putColor("#617C58", aMap,
                ColorTable.putColor("#3EA99F", aMap,
                ColorTable.putColor("#728FCE", aMap,
                ColorTable.putColor("#2B547E", aMap,
                ColorTable.putColor("#FC6C85", aMap, ColorTable.putColor("#2B547E", aMap, ColorTable.putColor("#438d80", aMap, 0, 1), 2), 3), 4), 5), 6), 7),
                8), 9), 10), 11), 12), 13), 14), 15), 16), 17), 18), 19), 20), 21), 22), 23), 24), 25), 26),
                Color.parseColor("#307D7E"));

        // aMap is a local, so once wrapped the palette can only be reached through this read-only
        // view.
        colorMap = Collections.unmodifiableMap(aMap);

    }

    /**
     * Wraps the index into the 27 keys: 30 % 27 = 3 gives #2B547E and 27 gives key 0. Java's %
     * keeps the sign, so a negative index such as -1 finds no key and takes the #728FCE fallback,
     * which is also the color at key 4.
     */
    public static int colorForIndex(int index) {

        Integer colorVal = colorMap.get(index % colorMap.size());

        if (null == colorVal) {
            return Color.parseColor("#728FCE");
        } else {
            return colorVal;
        }

    }

    /**
     * Fifteen characters, including NUL, tab, line-ending controls and the path separators / and
     * \.
     */
    public static final char[] invalidFileNameChars = { '\0', '\t', '\n', '\f', '\r', '\"', '*', '/', ':', '<', '>', '?', '\\', '`', '|' };

    /**
     * String.format puts the query in place of %s exactly as passed; the field is not final, so
     * other code can reassign it.
     */
    public static String searchUrl = "https://www.google.com/search?safe=active&q=%s";

    /**
     * Web suggestions (app.browser.SuggestionFetcher): the query is substituted for %s; the reply
     * is a JSON array of the query and an array of suggestions.
     */
    public static String suggestUrl = "https://suggestqueries.google.com/complete/search?client=firefox&q=%s";

    /**
     * Eleven columns; SHId is AUTOINCREMENT, so each new row gets an id larger than any used
     * before.
     */
    public static final String createShareTableSql = String.format(Locale.US,
            "create table %s ( %s integer primary key autoincrement, %s text , %s text , %s integer , %s text, %s integer, %s integer, %s integer, %s text , %s text, %s integer )",
            "SH"
            , "SHId"
            , "SHTitle"
            , "SHUrl"
            , "SHType"
            , "SHLocalPath"
            , "SHCollapsed"
            , "SHOLevel"
            , "SHOParent"
            , "SHPackage"
            , "SHActivity"
            , "SHUserProfile"
    );

    /**
     * Includes the WHERE keyword and ends at "=", so the value is appended as text, and a string
     * value needs its own quotes.
     */
    public static final String whereShareTitleSql = String.format(Locale.US, "where %s=", "SHTitle");

    /**
     * Holds only the table and its ten columns, so a statement built from it needs a values or
     * select part with ten values in this column order.
     */
    public static final String insertShareSql = String.format(Locale.US,
            "insert into %s ( %s, %s, %s, %s, %s, %s, %s, %s, %s, %s )"
            , "SH"
            , "SHTitle"
            , "SHUrl"
            , "SHType"
            , "SHLocalPath"
            , "SHCollapsed"
            , "SHOLevel"
            , "SHOParent"
            , "SHPackage"
            , "SHActivity"
            , "SHUserProfile"
    );

    /**
     * Bind ?1 to the new SHCollapsed value and ?2 to the row id; binding 1 and 42 sets row 42 to
     * 1.
     */
    public static final String updateShareCollapsedSql = String.format(Locale.US,
            "update %s SET %s = ? WHERE %s = ?  ",
            "SH"
            , "SHCollapsed"
            , "SHId"
    );

    /**
     * Same shape as the collapsed update: ?1 the new parent id, ?2 the row to change.
     */
    public static final String updateShareParentSql = String.format(Locale.US,
            "update %s SET %s = ? WHERE %s = ?  ",
            "SH"
            , "SHOParent"
            , "SHId"
    );

    /**
     * Result indexes differ from the table's column order: SHType is at 2 and SHUrl at 5, and
     * SHLocalPath is not selected. Ordering by SHId DESC returns the most recently inserted rows
     * first.
     */
    public static final String selectSharesSql = String.format(Locale.US,
            "Select %s, %s, %s, %s, %s, %s, %s, %s, %s, %s  from %s order by %s DESC",
            "SHId"
            , "SHTitle"
            , "SHType"
            , "SHCollapsed"
            , "SHOLevel"
            , "SHUrl"
            , "SHOParent"
            , "SHPackage"
            , "SHActivity"
            , "SHUserProfile"
            , "SH"
            , "SHId"
    );

    /**
     * Returns one row with one value; SHId is the primary key, so COUNT counts every row, and
     * SHcount aliases the table, so read the count by column index 0.
     */
    public static final String selectShareCount = String.format(Locale.US,
            "Select Count(%s) from %s as %s",
            "SHId"
            , "SH"
            , "SHcount"
    );

    /**
     * The caller appends a number N, and rows with SHId below N are deleted; appending 100 removes
     * ids up to 99.
     */
    public static final String deleteSharesBeforeSql = String.format(Locale.US,
            "DELETE FROM %s WHERE %s < "
            , "SH"
            , "SHId");

    /**
     * No WHERE keyword, unlike whereShareTitleSql; the fragment ends in "= " and awaits a value,
     * as does whereShareParentSql.
     */
    public static final String whereShareIdSql = String.format(Locale.US,
            "%s = "
            ,"SHId");

    public static final String whereShareParentSql = String.format(Locale.US,
            "%s = "
            ,"SHOParent");

    public static  enum ShareObjectType {
        RALDEVAN_OBJECT_PICTURE,
        RALDEVAN_OBJECT_VIDEO,
        RALDEVAN_OBJECT_MUSIC,
        RALDEVAN_OBJECT_DOWNLOAD,
        RALDEVAN_OBJECT_DOCUMENT,
        RALDEVAN_OBJECT_APK,
        RALDEVAN_OBJECT_SEARCH_RESULTS,
        RALDEVAN_OBJECT_WEBLINKS,
        RALDEVAN_OBJECT_ARCHIVE,
        RALDEVAN_OBJECT_SHOWMORE,
        RALDEVAN_OBJECT_SHOWALL,
        RALDEVAN_OBJECT_APPS,
        RALDEVAN_OBJECT_NEWFILES,
        RALDEVAN_OBJECT_UNKNOWN;
    }

    /**
     * The first eight kinds, PICTURE through WEBLINKS, map to their ordinals 0 to 7; PICTURE and
     * the six kinds from ARCHIVE to UNKNOWN all give 0, so 0 alone does not identify pictures. A
     * null argument throws NullPointerException at the switch.
     */
    public static int objectTypeIndex(ShareObjectType objectType) {
        int returnVal = 0;

        switch(objectType) {
            case RALDEVAN_OBJECT_VIDEO:
                returnVal = 1;
                break;
            case RALDEVAN_OBJECT_MUSIC:
                returnVal = 2;
                break;
            case RALDEVAN_OBJECT_DOWNLOAD:
                returnVal = 3;
                break;
            case RALDEVAN_OBJECT_DOCUMENT:
                returnVal = 4;
                break;
            case RALDEVAN_OBJECT_APK:
                returnVal = 5;
                break;
            case RALDEVAN_OBJECT_SEARCH_RESULTS:
                returnVal = 6;
                break;
            case RALDEVAN_OBJECT_WEBLINKS:
                returnVal = 7;
                break;
            default:
                break;
        }

        return returnVal;
    }

}
