/*
 * Resolves two values cached in SharedTransferState: the app's storage folder on external storage
 * and a display name for this device's user. Each getter fills its shared field while it is empty
 * and returns the stored value once it is set, so later calls skip the file or contacts work.
 * stripPhoneSuffix trims a name for display by removing a fixed prefix and a bracketed tag.
 */
package app.raldevan.actions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import app.util2.Analytics;

import java.io.File;
import java.util.regex.Pattern;

public class DeviceInfoUtils
{
  public static final int DEFAULT_VALUE = 0;

  static
  {
    Pattern.compile("[0-9A-Fa-f]+");
  }

  public static String getAppStorageDir()
  {
    // The path is built and the folder created only while the shared field is empty. mkdir creates
    // just the last folder level, so the external storage root must already exist.
    if (TextUtils.isEmpty(SharedTransferState.storageDir))
    {
      String appDir = Environment.getExternalStorageDirectory().getPath() + "/" + "NimbusMyStuff";
      SharedTransferState.storageDir = appDir;

      File appFolder = new File(SharedTransferState.storageDir);
      if (!appFolder.exists())
      {
        if (!appFolder.mkdir())
        {
          // If the folder cannot be created, an analytics event with error code 75 is logged and
          // null is returned, so callers must handle a null directory.
          Analytics.logIntEvent("mirolix_fatal_error", "error_code", 75);
          return null;
        }
      }
    }
    return SharedTransferState.storageDir;
  }

  public static String getUserDisplayName(Context context)
  {
    String userName = SharedTransferState.userName;

    String adValue = Build.MODEL;

    // The lookup runs only when no name is cached and READ_CONTACTS is granted. The name comes
    // from the first row of the device owner's profile. Without the permission nothing is cached
    // and the lookup is tried again on the next call.
    if (TextUtils.isEmpty(SharedTransferState.userName))
    {
      try
      {
        boolean allowContactRead = (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED);

        if (allowContactRead)
        {
          Cursor c = context.getContentResolver().query(ContactsContract.Profile.CONTENT_URI, null, null, null, null);
          if (c != null)
          {
            if (c.getCount() > 0)
            {
              c.moveToFirst();
              if (c.getColumnIndex("display_name") >= 0)
              {
                SharedTransferState.userName = c.getString(c.getColumnIndex("display_name"));
              }
            }
            c.close();
          }

          // An empty or missing profile name falls back to the device model, so once permission is
          // granted the cache gets a value.
          if (TextUtils.isEmpty(SharedTransferState.userName))
          {
            SharedTransferState.userName = adValue;
          }
          userName = SharedTransferState.userName;
        }
      }
      catch (Exception e)
      {
      }
    }

    // An exception during the lookup is swallowed, and the model is used as the name.
    return (TextUtils.isEmpty(userName)) ? Build.MODEL : userName;
  }

  /**
   * subscriberName must not be null. Example: "Nimbus Share Pixel [PHONE]" becomes "Pixel ". Each
   * occurrence of the prefix is removed, then "[phone]" in any letter case is removed, matched
   * literally through Pattern.quote. The trailing space stays.
   */
  public static String stripPhoneSuffix(String subscriberName)
  {
    String containerLabel = subscriberName;
    String patternStart = "Nimbus Share ";

    if (subscriberName.contains(patternStart))
    {
      containerLabel = subscriberName.replace(patternStart, "");
    }

    containerLabel = containerLabel.replaceAll("(?i)" + Pattern.quote("[phone]"), "");
    return containerLabel;
  }
}
