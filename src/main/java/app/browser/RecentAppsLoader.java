/*
 * Builds a list of launcher entities for recently used packages from the system usage statistics.
 * A static set ordered by UsageTimeComparator caches the aggregated stats across calls.
 * loadRecentApps refills it from UsageStatsManager, then walks it in order, maps each package to a
 * known home entity and skips repeats.
 */
package app.browser;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListSet;

import app.util2.DateUtils;

public class RecentAppsLoader {
    /**
     * ConcurrentSkipListSet treats entries that compare equal as duplicates, so two stats with
     * equal comparator results keep only one.
     */
    public static final ConcurrentSkipListSet<UsageStats> recentUsage = new ConcurrentSkipListSet<>(new UsageTimeComparator());

    public static ArrayList<LauncherEntity> loadRecentApps(Context context) {
        ArrayList<LauncherEntity> recents = new ArrayList<>();
        long currentTimeInMillis = DateUtils.getCurrentTime();
        HomeScreenManager.getInstance();
        HashMap<String, LauncherEntity> homeAppsMap = new HashMap<>();
        int count = 0;
        int maxCount = 24;

        // we will query the recent app usage data only when the map is empty or enough time has elapsed.
        if(recentUsage.size() == 0 || (currentTimeInMillis - 0)>(1000*60*60*24)) {
            UsageStatsManager usm = (UsageStatsManager)context.getSystemService("usagestats");
            // Aggregating from time 0 to now yields one UsageStats per package, keyed by package
            // name.
            Map<String, UsageStats> recentAppsMap = usm.queryAndAggregateUsageStats(0, currentTimeInMillis);
            // Clearing first leaves the set empty when the query returns nothing.
            recentUsage.clear();
            if(recentAppsMap != null && recentAppsMap.size() > 0)
                recentUsage.addAll(recentAppsMap.values());
        }
        if(recentUsage.size() > 0) {
            for(UsageStats stats : recentUsage) {
                LauncherEntity app = HomeScreenManager.findByPackage(stats.getPackageName());
                if(app != null) {
                    // An entity already added is skipped before the counter moves, so repeats do
                    // not use up the limit.
                    if(homeAppsMap.containsKey(app.getPackageName()))
                        continue;
                    homeAppsMap.put(app.getPackageName(), app);
                    recents.add(app);
                }
                // Unmatched packages still count. With a limit of 24, for example, 24 unmatched
                // packages end the walk with an empty list.
                ++count;
                if(count >= maxCount)
                    break;
            }
        }
        return recents;
    }
}
