/*
 * Turns epoch-millisecond times and elapsed-second counts into display text. formatDateTime,
 * formatDate and formatRecurrenceDate each build a SimpleDateFormat pattern and pass it to
 * formatTimestamp; where a time is wanted, the pattern gets a 24-hour or 12-hour part that follows
 * the device clock setting. formatRecurrence picks a string resource by the value
 * EntityTypes.ordinal gives for the recurrence code and fills it with dates from
 * formatRecurrenceDate. formatRelativeTime picks a plural resource by the size of the elapsed
 * count, and startOfWeek snaps a time back to local midnight on the week's first day.
 */
package app.util2;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;

import com.mirolix.launcher.R;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import app.types.EntityTypes;

public class DateUtils {

    public static final int NONE;

    static {
        NONE = 0;
    }

    /**
     * The Timestamp round trip yields the same millisecond value, so the instant is unchanged.
     * Each call makes a new formatter in the default locale and time zone, and a malformed pattern
     * throws IllegalArgumentException.
     */
    public static String formatTimestamp(long millis, String pattern) {
        Timestamp ts = new Timestamp(millis);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(ts.getTime());
    }

    public static String formatDateTime(long millis, Context context) {
        // Two single quotes print one literal apostrophe before the two-digit year, and the
        // trailing space separates the date from the time part added below.
        String pattern = "dd MMM''yy ";
        if (DateFormat.is24HourFormat(context))
            pattern += "HH:mm";
        else pattern += "hh:mm a";
        return formatTimestamp(millis, pattern);
    }

    /**
     * The epoch value does not depend on the calendar's zone, which only affects field values.
     */
    public static long currentGmtMillis() {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis();
    }

    public static Long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static long startOfWeek(long millis) {
        Calendar sow = Calendar.getInstance();
        sow.setTimeInMillis(millis);

        // Moves within the same week to the first day that the default locale defines. With a
        // Sunday-start locale, a Wednesday afternoon becomes that week's Sunday, still at the
        // afternoon time until the fields below reset it.
        sow.set(Calendar.DAY_OF_WEEK, sow.getFirstDayOfWeek());

        // Sets the time of day to midnight, milliseconds included.
        sow.set(Calendar.HOUR_OF_DAY, 0);
        // Clearing leaves the field unset, and the calendar resolves it to zero when
        // getTimeInMillis recomputes.
        sow.clear(Calendar.MINUTE);
        sow.clear(Calendar.SECOND);
        sow.set(Calendar.MILLISECOND, 0);

        return sow.getTimeInMillis();
    }

    /**
     * Treats its argument as elapsed seconds and picks the largest unit that fits, counting a
     * month as 30 days and a year as 365. The rounded count both selects the plural form and fills
     * in the number. For example, 150 seconds is 2.5 minutes, which Math.round makes 3, and 3599
     * seconds rounds to 60 minutes rather than one hour.
     */
    public static String formatRelativeTime(Context context, long lastUpdatedSec) {
        Resources res = context.getResources();
        String message;
        if (lastUpdatedSec <= 0) {
            message = context.getResources().getString(R.string.news_card_just_now);
        } else if (lastUpdatedSec < 60) {
            message = res.getQuantityString(R.plurals.number_sec_ago, (int) lastUpdatedSec, (int) lastUpdatedSec);
        } else if (lastUpdatedSec < 60 * 60) {
            int roundedSec = Math.round((float) lastUpdatedSec / 60);
            message = res.getQuantityString(R.plurals.number_min_ago, roundedSec, roundedSec);
        } else if (lastUpdatedSec < 24 * 60 * 60) {
            int roundedSec = Math.round((float) lastUpdatedSec / (60 * 60));
            message = res.getQuantityString(R.plurals.number_hours_ago, roundedSec, roundedSec);
        } else if (lastUpdatedSec < 24 * 60 * 60 * 30) {
            int roundedSec = Math.round((float) lastUpdatedSec / (60 * 60 * 24));
            message = res.getQuantityString(R.plurals.number_days_ago, roundedSec, roundedSec);
        } else if (lastUpdatedSec < 24 * 60 * 60 * 365) {
            int roundedSec = Math.round((float) lastUpdatedSec / (60 * 60 * 24 * 30));
            message = res.getQuantityString(R.plurals.number_months_ago, roundedSec, roundedSec);
        } else {
            int roundedSec = Math.round((float) lastUpdatedSec / (60 * 60 * 24 * 365));
            message = res.getQuantityString(R.plurals.number_years_ago, roundedSec, roundedSec);
        }
        return message;
    }

    /**
     * Uses full month and weekday names unless abbreviateDate is set. Without withTime, the result
     * ends in the pattern's trailing space.
     */
    public static String formatDate(long millis, Context context, boolean abbreviateDate, boolean withTime) {
        String pattern;
        if (!abbreviateDate)
            pattern = "MMMM dd - yyyy, EEEE ";
        else pattern = "MMM dd - yyyy, EEE ";

        if (withTime) {
            if (DateFormat.is24HourFormat(context))
                pattern += "HH:mm";
            else pattern += "hh:mm a";
        }
        return formatTimestamp(millis, pattern);
    }

    /**
     * Cases 0 and 1 show a range from start to end, case 3 only the end date and case 2 only the
     * start date, each through its own string resource. Any other value gives an empty string, and
     * fullStr only ever receives this one portion.
     */
    public static String formatRecurrence(Context context, long startActual, long recurEndActual, int recurrence,
                                          boolean abbreviateDate) {
        String fullStr = "";
        String recurrencePortion;
        switch (EntityTypes.ordinal(recurrence)) {
            case 0:
            case 1:
                String from = formatRecurrenceDate(startActual, recurrence, abbreviateDate);
                String to = formatRecurrenceDate(recurEndActual, recurrence, abbreviateDate);
                recurrencePortion = context.getResources().getString(R.string.dela_generic_date_range_str, from, to);
                break;
            case 3:
                from = formatRecurrenceDate(recurEndActual, recurrence, abbreviateDate);
                recurrencePortion = context.getResources().getString(R.string.dela_generic_before_date_str, from);
                break;
            case 2:
                from = formatRecurrenceDate(startActual, recurrence, abbreviateDate);
                recurrencePortion = context.getResources().getString(R.string.dela_generic_monthly_date_str, from);
                break;
            default:
                recurrencePortion = "";
        }
        fullStr = fullStr + recurrencePortion;
        return fullStr;
    }

    public static String formatRecurrenceDate(long millis, int recurrence, boolean abbreviateDate) {
        String pattern;
        // For cases 0 and 1, abbreviateDate adds the two-digit year rather than shortening
        // anything. Every other case prints only the month and the four-digit year.
        switch (EntityTypes.ordinal(recurrence)) {
            case 0:
            case 1:
                if (abbreviateDate)
                    pattern = "EEE, dd MMM''yy ";
                else pattern = "EEE, dd MMM";
                break;
            default:
                pattern = "MMM''yyyy ";
                break;
        }
        return formatTimestamp(millis, pattern);
    }


}
