/*
 * Builds and runs SQL against the DelaGFInfo table, which holds both app folders and contact
 * groups. It creates the setup scripts with default rows, loads one type of group into an
 * ItemCache, inserts or detects the hidden slot, and updates a row's image or password blob.
 * Database access goes through getDatabase, which opens the database from the shared
 * DatabaseProvider. Each method that touches the database afterwards calls notifyChanged, which
 * closes that provider. Default names and notes come from string resources, plus an extra hidden
 * slot at index 5 for apps and index 4 for contacts. Rows are matched by GFId, using the AppEntry
 * rank field.
 */
package app.browser;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;

import com.mirolix.launcher.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.storage.DatabaseProvider;
import app.database.DatabaseSetup;
import app.db.DelaConstants;
import app.types.EntityTypes;
import app.util2.Analytics;
import app.util2.BitmapEncoder;
import app.util2.DateUtils;
import app.util2.SqlUtils;

public class DefaultGroupDao {
  public static final int defaultId = 0;


  /**
   * Returns a DatabaseSetup whose create list holds the table-creation SQL, then one INSERT per
   * default app folder, then one per default contact group. Its drop list removes the table. All
   * rows share one creation time. For example, 5 app folder names and 4 contact group names in
   * resources give counts of 6 and 5 (each including the hidden slot), so there are 1 + 11 = 12
   * create statements.
   */
  public static DatabaseSetup buildInitScripts(Context context) {
    DatabaseSetup initScripts = new DatabaseSetup();

    List<String> insertScripts = new ArrayList<>();

    long created = DateUtils.getCurrentTime();

    int appFolders = getDefaultGroupCount(context, true);
    int contactFolders = getDefaultGroupCount(context, false);

    /* App folders */
    int gfType = EntityTypes.typeOf(3);
    for (int i = 0; i < appFolders; ++i) {
      String name = getDefaultGroupName(context, true, i);
      String desc = getDefaultGroupNote(context, true, i);
      int visLevel;

      // index 5 is the hidden app folder
      if (i == 5) {
        visLevel = EntityTypes.visLevelOf(6);
      }
      else if (i == 0) {
        // The first folder gets its own level, visLevelOf(5); every other non-hidden folder gets
        // visLevelOf(2).
        visLevel = EntityTypes.visLevelOf(5);
      }
      else {
        visLevel = EntityTypes.visLevelOf(2);
      }

      // Names and notes are spliced into the SQL text rather than bound as arguments, so they must
      // be quoted first.
      String dbName = SqlUtils.quote(name);
      String dbDesc = SqlUtils.quote(desc);

      // Locale.US keeps the %d values in ASCII digits whatever the device locale is.
      String insert = String.format(Locale.US,
        "INSERT INTO %s (%s, %s, %s, %s, %s)  VALUES ( %s, %s, %d, %d, %d ) ",
          "DelaGFInfo", "GFName", "GFDesc",
            "GFCreated", "GFType", "GFVisLevel",
        dbName, dbDesc, created, gfType, visLevel);

      insertScripts.add(insert);
    }

    /* Contact groups */
    gfType = EntityTypes.typeOf(2);
    EntityTypes.visLevelOf(2);
    int visLevel;

    for (int i = 0; i < contactFolders; ++i) {
      String name = getDefaultGroupName(context, false, i);
      String desc = getDefaultGroupNote(context, false, i);

      // index 4 is the hidden contact group
      if (i == 4) {
        visLevel = EntityTypes.visLevelOf(6);
      }
      else if (i == 0) {
        visLevel = EntityTypes.visLevelOf(5);
      }
      else {
        visLevel = EntityTypes.visLevelOf(2);
      }

      String dbName = SqlUtils.quote(name);
      String dbDesc = SqlUtils.quote(desc);

      String insert = String.format(Locale.US,
        "INSERT INTO %s (%s, %s, %s, %s, %s)  VALUES ( %s, %s, %d, %d, %d ) ",
          "DelaGFInfo", "GFName", "GFDesc",
            "GFCreated", "GFType", "GFVisLevel",
                dbName, dbDesc, created, gfType, visLevel);

      insertScripts.add(insert);
    }

    // Slot 0 holds CREATE TABLE so that it runs before any INSERT; the inserts follow in order,
    // app folders first.
    int size = 1 + insertScripts.size();

    String[] createTable = new String[size];

    createTable[0] = DelaConstants.GroupFolderSql.createGroupFolderTableSql;

    for (int i = 0 ; i < insertScripts.size() ; ++i) {
      createTable[i + 1] = insertScripts.get(i);
    }

    initScripts.createStatements = createTable;

    String[] drop = new String[1];

    // IF EXISTS lets the drop succeed even when the table was never created.
    String drop1 = "DROP TABLE IF EXISTS DelaGFInfo";
    drop[0] = drop1;

    initScripts.dropStatements = drop;

    return initScripts;
  }

  /**
   * Loads every group of one type into a ItemCache. Rows are keyed by name and type, and the
   * first row with a given key wins.
   */
  public static ItemCache loadGroups(Context ctx, int type) {
    // The caller's type is mapped through EntityTypes.typeOf before it is compared with GFType,
    // and it is passed as a bound argument.
    String gfType = Integer.toString(EntityTypes.typeOf(type));

    String[] selectArgs = new String[] { gfType };

    SQLiteDatabase db = getDatabase(ctx);

    ItemCache patch = new ItemCache();

    if (db != null) {
      String sql = String.format(Locale.US, "select %s, %s, %s, %s, %s, %s, %s from %s where %s = ? ",
        "GFId", "GFName", "GFDesc",
        "GFCreated", "GFVisLevel", "GFImage",
          "GFPwd", "DelaGFInfo", "GFType");

      Cursor cursor = db.rawQuery(sql, selectArgs);

      // With a null or empty cursor nothing is read, and the cache comes back empty.
      if ((cursor != null) && cursor.moveToFirst()) {

        do {
          int id = cursor.getInt(0);
          String name = cursor.getString(1);
          String desc = cursor.getString(2);
          long created = cursor.getLong(3);
          int visLevel = cursor.getInt(4);
          byte[] image = cursor.getBlob(5);
          byte[] encodedPwd = cursor.getBlob(6);

          // map the stored visibility level to the folder slot's level
          switch (visLevel) {
            case 1:
              visLevel = 2;
              break;
            case 2:
              visLevel = 3;
              break;
            case 3:
              visLevel = 5;
              break;
            case 4:
              visLevel = 4;
              break;
            case 5:
              visLevel = 6;
              break;
            default:
              visLevel = 1;
              break;
          }

          // A stored level of 3 maps to 5, and such rows are left out of the cache entirely;
          // unknown stored values fall back to 1.
          if (visLevel != 5) {
            String key = AppEntry.makeKey(name, type);
            // Only the first row for a name and type creates an entry. A later row with the same
            // key does not replace it, but the image and password steps below still run on
            // whatever patch.find returns for that key.
            if (!patch.cache.containsKey(key)) {
              AppEntry slot = new AppEntry(name, type, desc, created, visLevel, id);
              patch.cache.put(key, slot);
            }

            AppEntry slot = patch.find(name, type);

            if (slot != null) {
              // If decoding fails, error code 68 is logged and the entry stays in the cache with
              // its current icon.
              try {
                if (image == null) {
                  slot.icon = null;
                }
                else {
                  DefaultGroupDao.loadGroupImage(ctx, slot, null, image);
                }
              }
              catch (Exception e) {
                Analytics.logIntEvent("mirolix_fatal_error", "error_code", 68);
              }

              // The GFPwd blob is kept in the entry's iconBytes field, which updateGroupPassword
              // writes back.
              if (encodedPwd != null) {
                slot.iconBytes = encodedPwd;
              }
            }
          }
        } while (cursor.moveToNext());

        cursor.close();
      }
    }

    // Closes the provider after the read; this runs even when no database was available.
    notifyChanged();

    return patch;
  }


  /**
   * Sets the slot's icon to a square thumbnail sized by a dimension resource. The image is decoded
   * from imageData when present, otherwise from the file at imagePath. With neither, the icon is
   * cleared. A null slot is left alone.
   */
  public static void loadGroupImage(Context ctx, AppEntry folderSlot, String imagePath, byte[] imageData) {
    Resources res = ctx.getResources();
    int targetSize = res.getDimensionPixelOffset(R.dimen.delamain_gf_create_edit_group_image_size);

    if (folderSlot != null) {
      if ((imagePath != null) || (imageData != null)) {
        Bitmap bitmap;

        if (imageData != null) {
          bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        }
        else {
          BitmapFactory.Options options = new BitmapFactory.Options();
          options.inPreferredConfig = Bitmap.Config.ARGB_8888;
          bitmap = BitmapFactory.decodeFile(imagePath, options);
        }

        // extractThumbnail scales and center-crops to targetSize on both sides, so a 400x300 image
        // with a 96-pixel target becomes 96x96.
        Bitmap bitmap2 = ThumbnailUtils.extractThumbnail(bitmap, targetSize, targetSize);
        BitmapDrawable bmp = new BitmapDrawable(ctx.getResources(), bitmap2);
        folderSlot.icon = bmp;
      }
      else {
        folderSlot.icon = null;
      }
    }
  }

  /**
   * Writes the slot's icon, encoded by BitmapEncoder, into GFImage of the row whose GFId equals
   * the slot's rank; a null icon stores null. Returns false only when encoding or the update
   * throws, and a missing database still returns true.
   */
  public static boolean updateGroupImage(Context ctx, AppEntry folderSlot) {
    ContentValues values = new ContentValues();

    SQLiteDatabase db = getDatabase(ctx);

    boolean ok = true;
    
    if (db != null) {
      try {
        // The id is an int formatted into the where clause, so no arguments are bound.
        String where = String.format(Locale.US, " %s = %d ", "GFId", folderSlot.rank);
        
        byte[] bits = null;
        
        if (folderSlot.icon != null) {
          bits = BitmapEncoder.encode(folderSlot.icon.getBitmap());
        }
        
        values.put("GFImage", bits);
        db.update("DelaGFInfo", values, where, null);
      }
      catch (Exception ignored) {
        String msg = ignored.getMessage();
        ok = false;
      }
    }
    
    notifyChanged();

    return ok;
  }

  /**
   * Same pattern as updateGroupImage, but stores the slot's iconBytes in GFPwd. It likewise
   * returns true when no database is available.
   */
  public static boolean updateGroupPassword(Context ctx, AppEntry folderSlot) {
    ContentValues values = new ContentValues();

    SQLiteDatabase db = getDatabase(ctx);

    boolean ok = true;

    if (db != null) {
      try {
        String where = String.format(Locale.US, " %s = %d ", "GFId", folderSlot.rank);

        values.put("GFPwd", folderSlot.iconBytes);
        db.update("DelaGFInfo", values, where, null);
      }
      catch (Exception ignored) {
        String msg = ignored.getMessage();
        ok = false;
      }
    }

    notifyChanged();

    return ok;
  }

  /**
   * Only closes the shared provider if an instance exists; the next getDatabase call asks that
   * provider to open the database again.
   */
  public static void notifyChanged() {
    DatabaseProvider dider = DatabaseProvider.getInstance();
    if (dider != null) {
      dider.close();
    }
  }

  /**
   * Counts the entries in the resource array plus one for the hidden slot, so five app folder
   * names give 6. Returns 0 only when the array lookup yields null.
   */
  public static int getDefaultGroupCount(Context ctx, boolean isApp) {
    int count = 0;

    Resources res = ctx.getResources();

    if (isApp) {
      String folders[] = res.getStringArray(R.array.dela_app_default_folders);
      if (folders != null) {
        count = folders.length + 1; // + 1 for hidden folder
      }
    }
    else {
      String[] groups = res.getStringArray(R.array.dela_contact_default_groups);
      if (groups != null) {
        count = groups.length + 1; // + 1 for hidden folder
      }
    }

    return count;
  }

  /**
   * Returns null for any position outside 0 to count minus 1. The hidden position (5 for apps, 4
   * for contacts) builds its note by formatting a template with the all-apps or all-contacts label
   * and the hidden slot's name. Other positions read the notes array directly.
   */
  public static String getDefaultGroupNote(Context ctx, boolean isApp, int position) {
    String desc = null;

    int maxIndex = getDefaultGroupCount(ctx, isApp) - 1;

    if ((position >= 0) && (position <= maxIndex)) {
      Resources r = ctx.getResources();

      if (isApp) {
        if (position == 5) {
          String descTemplate = r.getString(R.string.dela_app_default_array_hidden_app_desc_str);
          String hiddenName = getDefaultGroupName(ctx, true, position);
          String allApps = r.getString(R.string.delamain_top_bar_all_apps_str);
          desc = String.format(Locale.US, descTemplate, allApps, hiddenName);
        }
        else {
          String arr[] = r.getStringArray(R.array.dela_app_default_folder_notes);
          desc = arr[position];
        }
      }
      else {
        if (position == 4) {
          String descTemplate = r.getString(R.string.dela_contact_default_array_hidden_contact_desc_str);
          String hiddenName = getDefaultGroupName(ctx, false, position);
          String allContacts = r.getString(R.string.delamain_top_bar_all_contacts_str);
          desc = String.format(Locale.US, descTemplate, allContacts, hiddenName);
        }
        else {
          String arr[] = r.getStringArray(R.array.dela_contact_default_groups_notes);
          desc = arr[position];
        }
      }
    }

    return desc;
  }

  /**
   * Returns null for any position outside 0 to count minus 1. The hidden position reads a single
   * string resource, and every other position indexes the same array that getDefaultGroupCount
   * measures.
   */
  public static String getDefaultGroupName(Context ctx, boolean isApp, int position) {
    String name = null;

    int maxIndex = getDefaultGroupCount(ctx, isApp) - 1;

    if ((position >= 0) && (position <= maxIndex)) {
      Resources r = ctx.getResources();

      if (isApp) {
        if (position == 5) {
          name = r.getString(R.string.dela_app_default_array_hidden_app_name_str);
        }
        else {
          name = r.getStringArray(R.array.dela_app_default_folders)[position];
        }
      }
      else {
        if (position == 4) {
          name = r.getString(R.string.dela_contact_default_array_hidden_contact_name_str);
        }
        else {
          name = r.getStringArray(R.array.dela_contact_default_groups)[position];
        }
      }
    }

    return name;
  }

  /**
   * Inserts only the hidden folder or group row, with visibility level visLevelOf(6) and GFType
   * from typeOf(3) for apps or typeOf(2) for contacts.
   */
  public static void insertDefaultGroup(Context ctx, boolean isApp) {
    long created = DateUtils.getCurrentTime();

    int visLevel = EntityTypes.visLevelOf(6);

    String name, desc;

    if (isApp) {
      String hiddenName = getDefaultGroupName(ctx, true, 5);
      String descTemplate = getDefaultGroupNote(ctx, true, 5);
      String allApps = ctx.getResources().getString(R.string.delamain_top_bar_all_apps_str);
      // The note from getDefaultGroupNote goes through String.format once more, with the all-apps
      // label and the hidden name, before it is quoted.
      String d = String.format(Locale.US, descTemplate, allApps, hiddenName);

      desc = SqlUtils.quote(d);
      name = SqlUtils.quote(hiddenName);
    }
    else {
      String hiddenName = getDefaultGroupName(ctx, false, 4);
      String descTemplate = getDefaultGroupNote(ctx, false, 4);
      String allContacts = ctx.getResources().getString(R.string.delamain_top_bar_all_contacts_str);
      String d = String.format(Locale.US, descTemplate, allContacts, hiddenName);

      name = SqlUtils.quote(hiddenName);
      desc = SqlUtils.quote(d);
    }

    int gfType = EntityTypes.typeOf((isApp) ? 3 : 2);

    String sql = String.format(Locale.US,
      "INSERT INTO %s (%s, %s, %s, %s, %s)  VALUES ( %s, %s, %d, %d, %d ) ",
        "DelaGFInfo", "GFName", "GFDesc",
          "GFCreated", "GFType", "GFVisLevel",
            name, desc, created, gfType, visLevel);

    SQLiteDatabase db = getDatabase(ctx);

    if (db != null) {
      // A failing insert is swallowed, and the provider is closed afterwards either way.
      try {
        db.execSQL(sql);
      }
      catch (Exception ignored) {
        String s = ignored.getMessage();
      }

      notifyChanged();
    }
  }

  /**
   * True when at least one row of the given type has visibility level visLevelOf(6), the same type
   * and level pair that insertDefaultGroup writes.
   */
  public static boolean hasDefaultGroup(Context ctx, boolean isApp) {
    SQLiteDatabase db = getDatabase(ctx);
    boolean result = false;

    if (db != null) {
      int visLevel = EntityTypes.visLevelOf(6);

      int type = EntityTypes.typeOf((isApp) ? 3 : 2);

      String sql = String.format(Locale.US, "SELECT COUNT(*) FROM %s WHERE %s = %d AND %s = %d ",
        "DelaGFInfo", "GFType", type,
          "GFVisLevel", visLevel);

      // simpleQueryForLong reads the single COUNT(*) value from the first row.
      SQLiteStatement recordCount = db.compileStatement(sql);
      long defaultGroupCount = recordCount.simpleQueryForLong();
      
      result = defaultGroupCount > 0;

      notifyChanged();
    }

    return result;
  }

  /**
   * Returns null when no DatabaseProvider instance exists; every caller in this class checks for
   * null before using the result.
   */
  public static SQLiteDatabase getDatabase(Context ctx) {
    SQLiteDatabase db = null;

    DatabaseProvider dider = DatabaseProvider.getInstance();
    if (dider != null) {
      db = dider.openDatabase(ctx);
    }

    return db;
  }
}
