/*
 * Orders UsageStats by total foreground time, longest first: 5000 ms sorts before 2000 ms, and
 * equal times compare as 0.
 */
package app.browser;

import android.app.usage.UsageStats;

import java.util.Comparator;

public class UsageTimeComparator implements Comparator {

  @Override
  public int compare(Object lhs, Object rhs) {

    UsageStats us1 = (UsageStats) lhs;
    UsageStats us2 = (UsageStats) rhs;

    long t1 = us1.getTotalTimeInForeground();
    long t2 = us2.getTotalTimeInForeground();

    int res;

    if (t2 > t1) {
      res = 1;
    } else if (t1 > t2) {
      res = -1;
    } else {
      res = 0;
    }

    return res;
  }
}
