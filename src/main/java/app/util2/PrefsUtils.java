/*
 * Wraps the app's single private SharedPreferences file with typed getters and setters. Getters
 * return the given default when a key is absent. Setters write with apply, which updates memory at
 * once and saves in the background. They report any exception as analytics error 74 instead of
 * throwing. The file also holds the static userAgent string, which AesKeyStore reads.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
    /** The browser user agent, built once by DelaBrowser and sent by HttpImageLoader. */
    public static String userAgent;

    /** The name of the app's SharedPreferences file. */
    public static final String prefsName = "MirolixPrefs";

    public static boolean getBoolean(Context context, String name, boolean defaultValue){
        return context.getSharedPreferences("MirolixPrefs", Context.MODE_PRIVATE).getBoolean(name,defaultValue);
    }

    public static int getInt(Context context, String name, int defaultValue){
        return context.getSharedPreferences("MirolixPrefs", Context.MODE_PRIVATE).getInt(name,defaultValue);
    }

    /**
     * The int default is widened to long; as with the other getters, a key stored under a
     * different type throws ClassCastException.
     */
    public static long getLong(Context context, String name, int defaultValue){
        return context.getSharedPreferences("MirolixPrefs", Context.MODE_PRIVATE).getLong(name,defaultValue);
    }



    public static void putBoolean(Context context, String name, boolean value){
        try{
            // Each setter opens its own editor, so two calls are two separate commits; getters see
            // the new value as soon as apply returns.
            SharedPreferences.Editor editor = context.getSharedPreferences("MirolixPrefs", Context.MODE_PRIVATE).edit();
            editor.putBoolean(name, value);
            editor.apply();
        }
        catch (Exception ex){
            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 74);
        }
    }

    public static void putInt(Context context, String name, int value){
        try{
            SharedPreferences.Editor editor = context.getSharedPreferences("MirolixPrefs", Context.MODE_PRIVATE).edit();
            editor.putInt(name, value);
            editor.apply();
        }
        catch (Exception ex){
            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 74);
        }
    }

    public static void putLong(Context context, String name, long value){
        try{
            SharedPreferences.Editor editor = context.getSharedPreferences("MirolixPrefs", Context.MODE_PRIVATE).edit();
            editor.putLong(name, value);
            editor.apply();
        }
        catch (Exception ex){
            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 74);
        }
    }

    public static void putString(Context context, String name, String value){
        try{
            SharedPreferences.Editor editor = context.getSharedPreferences("MirolixPrefs", Context.MODE_PRIVATE).edit();
            editor.putString(name, value);
            editor.apply();
        }
        catch (Exception ex){
            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 74);
        }
    }



    /**
     * Same private file the helpers use.
     */
    public static SharedPreferences getPrefs(Context context){
        return context.getSharedPreferences("MirolixPrefs", Context.MODE_PRIVATE);
    }

    public static void markNotFirstRun(Context context){
        // The key is absent until this first runs; afterwards it holds false.
        putBoolean(context,"Is_Application_First_Run",false);
    }


}
