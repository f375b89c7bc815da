/*
 * Finds activities through PackageManager for two uses: picking the dial screen among everything
 * that handles ACTION_DIAL, and resolving a named launcher activity. storeChangedPackagesSeq
 * records, on API 26 and up, the current package-change sequence number in preferences under
 * DelaCurSeq.
 */
package app.util2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ChangedPackages;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.List;

public class DialerUtils {

    public static final int NONE = 0;

    /**
     * Returns null when nothing handles ACTION_DIAL. Otherwise a single match is used as is, and
     * several are narrowed by three passes in order: package name, then activity class name, then
     * the first entry.
     */
    public static ResolveInfo findDialerActivity(
            PackageManager packageManager) {
        Intent resolveIntent = new Intent(Intent.ACTION_DIAL);

        List<ResolveInfo> lst = packageManager
                .queryIntentActivities(
                        resolveIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        ResolveInfo dialerActivityResolveInfo = null;
        if (lst != null && lst.size() > 0) {
            if (lst.size() == 1) {
                // only one activity supports dialing
                dialerActivityResolveInfo = lst.get(0);
            } else {
                for (int i = 0; i < lst.size(); i++) {
                    ResolveInfo resolveInfo = lst.get(i);
                    String pkgName = resolveInfo.activityInfo.packageName;
                    // The package name is lowercased only for the com.android.phone test; the
                    // dialer test matches as written, so com.example.Dialer would not match here.
                    if (pkgName.toLowerCase().contains("com.android.phone")
                            || pkgName.contains("dialer")) {
                        dialerActivityResolveInfo = resolveInfo;
                        break;
                    }
                }
                if (dialerActivityResolveInfo == null) {
                    for (int i = 0; i < lst.size(); i++) {
                        ResolveInfo resolveInfo = lst.get(i);
                        String className = resolveInfo.activityInfo.name;
                        if (className.toLowerCase().contains("dial")) {
                            dialerActivityResolveInfo = resolveInfo;
                            break;
                        }
                    }
                }
                // Neither pass matched, e.g. packages a.x and b.y with classes Main and Home, so
                // the first result is used.
                if (dialerActivityResolveInfo == null) {
                    dialerActivityResolveInfo = lst.get(0);
                }
            }
        }
        return dialerActivityResolveInfo;
    }

    /**
     * Resolves the explicit component with the launcher category and flags 0 (NONE);
     * resolveActivity gives null if that component does not resolve.
     */
    public static ResolveInfo resolveLauncherActivity(
            PackageManager pm, String packageName, String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return pm.resolveActivity(intent,
                NONE);
    }

    public static void storeChangedPackagesSeq(Context context){
        if (Build.VERSION.SDK_INT >= 26) {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                // Passing 0 asks for every change since boot; the platform returns null when there
                // is none, and 0 is stored in that case.
                ChangedPackages changedPackages = pm.getChangedPackages(0);
                if(changedPackages!=null){
                    PrefsUtils.putInt(context, "DelaCurSeq", changedPackages.getSequenceNumber());
                }
                else{
                    PrefsUtils.putInt(context, "DelaCurSeq", 0);

                }
            }
        }
    }

}
