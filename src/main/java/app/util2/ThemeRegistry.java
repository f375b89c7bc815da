/*
 * Builds and caches a map of installed icon packs keyed by package name. Packs are found as
 * activities answering one or two theme intent actions. Each gets an IconPack holding its package
 * and app label, with no icons parsed until IconPack.loadIcons is called. The static map is reused
 * until a forced reload.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThemeRegistry {
    public static HashMap<String, IconPack> themeCache = null;
    // Collects installed icon packs by package name; force rebuilds the cache.
    public static HashMap<String, IconPack> loadThemes(Context context, boolean force){
        // Forcing discards the earlier IconPack objects along with any icon maps they had parsed.
        if(themeCache == null || force) {

            themeCache = new HashMap<>();
            PackageManager pm = context.getPackageManager();

            Intent iconPack = new Intent().setAction("org.adw.launcher.THEMES");
            Intent icpakgoThemes = new Intent().setAction("com.gau.go.launcherex.theme");
            List<ResolveInfo> iconPackHome = pm.queryIntentActivities(iconPack, PackageManager.GET_META_DATA);
            List<ResolveInfo> iconPackgoTheme = pm.queryIntentActivities(icpakgoThemes, PackageManager.GET_META_DATA);


            // A package listed by both actions or with several matching activities ends up as one
            // entry, the last one put.
            List<ResolveInfo> resinf = new ArrayList(iconPackHome);
            // The second action's results are included only when DeviceUtils.isGoogleAppInstalled
            // returns true.
            if(DeviceUtils.isGoogleAppInstalled(context))
                resinf.addAll(iconPackgoTheme);
            for (ResolveInfo ri : resinf) {
                IconPack ip = new IconPack();
                ip.packageName = ri.activityInfo.packageName;


                try {
                    // A package removed between the query and this lookup throws
                    // NameNotFoundException and is left out of the map.
                    ApplicationInfo ai = pm.getApplicationInfo(ip.packageName, PackageManager.GET_META_DATA);
                    CharSequence cs = context.getPackageManager().getApplicationLabel(ai);
                    ip.appName = cs.toString();

                    themeCache.put(ip.packageName,ip);
                } catch (PackageManager.NameNotFoundException ex) {
                    ex.printStackTrace();
                }
            }

        }

        return themeCache;
    }
}
