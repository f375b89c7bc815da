/*
 * Builds a fixed timeline of DayBucket buckets in a sorted concurrent map keyed by start time,
 * plus an overall bucket under key 0. It runs 100 iterations in all: weekly steps back from the
 * current week first, then monthly steps. getActivePages lists the buckets that hold bytes.
 */
package app.raldevan.actions;

import app.db.DelaConstants;
import app.util2.DateUtils;
import com.mirolix.raldevan.RaldeVan;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ConcurrentSkipListMap;

public class PageIndex {
    public final RaldeVan share;
    public final ConcurrentSkipListMap<Long, DayBucket> pages;
    public final DelaConstants.ShareObjectType callback;
    public DayBucket overall;

    public PageIndex(RaldeVan share, DelaConstants.ShareObjectType callback) {
        this.share = share;
        this.pages = new ConcurrentSkipListMap<>();
        this.callback = callback;
        this.overall = null;

        long currentTime = DateUtils.getCurrentTime();
        long start = DateUtils.startOfWeek(currentTime);
        DayBucket d;
        DayBucket thisWeek;
        Calendar cal = Calendar.getInstance();

        cal.setTimeInMillis(currentTime);
        int thisYear = cal.get(Calendar.YEAR);
        boolean olderRecurrence = false;

        // 100 time buckets, weekly first and then monthly, plus an overall bucket
        for (int seq = 0; seq < 100; ++seq) {
            // The bucket key is the start held when the iteration begins. Names use format 1 up to
            // seq 27 and 3 afterward, with olderRecurrence set by the previous step.
            d = new DayBucket(share, start,
                    DateUtils.formatRecurrence(share, start, currentTime,
                            seq <= 27 ? 1 : 3, olderRecurrence), "",
                    callback);
            pages.put(start, d);

            // go back in time one week
            if (seq < 26) {
                // Weekly step for seq 0 to 25: move to the day before this week's start, with
                // hour, minute and second at their maxima, which lies in the previous week, and
                // take that week's start.
                thisWeek = pages.get(start);
                cal = Calendar.getInstance();
                cal.setTimeInMillis(thisWeek.start);
                cal.add(Calendar.DAY_OF_MONTH, -1);
                cal.set(Calendar.HOUR, cal.getMaximum(Calendar.HOUR));
                cal.set(Calendar.MINUTE, cal.getMaximum(Calendar.MINUTE));
                cal.set(Calendar.SECOND, cal.getMaximum(Calendar.SECOND));
                currentTime = cal.getTimeInMillis();
                start = DateUtils.startOfWeek(currentTime);
            } else {
                // seq 26 skips this shift, so its range starts at the time left by the last weekly
                // step. Later iterations move to midnight on the first of the month before the
                // month that currentTime is in.
                if (seq != 26) {
                    cal = Calendar.getInstance();
                    cal.setTimeInMillis(currentTime);
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.clear(Calendar.MINUTE);
                    cal.clear(Calendar.SECOND);
                    cal.set(Calendar.MILLISECOND, 0);
                    cal.add(Calendar.MONTH, -1);
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    currentTime = cal.getTimeInMillis();
                }

                cal = Calendar.getInstance();
                cal.setTimeInMillis(currentTime);
                // end is the last day of that month. For example, a currentTime at midnight on 1
                // March gives start 1 March and end 31 March, and the next iteration backs up to 1
                // February.
                cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                long end = cal.getTimeInMillis();
                start = currentTime;
                currentTime = end;
            }
            cal = Calendar.getInstance();
            cal.setTimeInMillis(currentTime);
            // This is true when the step's reference time lies outside the current year, and it
            // feeds the next bucket's name.
            olderRecurrence = cal.get(Calendar.YEAR) != thisYear;
        }
        // The overall bucket is keyed 0, so it sorts first in the map; its name uses format 4 with
        // the oldest start reached.
        d = new DayBucket(share, 0, DateUtils.formatRecurrence(share, 0, start,
                4, olderRecurrence), "",
                callback);
        pages.put(0L, d);
        overall = d;
    }

    /**
     * Iterates in ascending key order and inserts each bucket with bytes at index 0. The list
     * therefore runs newest to oldest, with the overall bucket last if it holds bytes.
     */
    public ArrayList<DayBucket> getActivePages() {
        ArrayList<DayBucket> result = new ArrayList<>();
        for (DayBucket d : pages.values()) {
            if (d.bytes > 0)
                result.add(0, d);
        }
        return result;
    }
}
