/*
 * Turns a millisecond timestamp into a relative label by comparing it with calendar boundaries
 * taken from the current local time. The boundaries are checked from nearest to farthest: one
 * minute ago, one hour ago, today's midnight, yesterday's midnight, the midnight before that, and
 * the first of the current month. Anything older is printed with a date pattern. The label texts
 * and the pattern come from string resources read through the XYPlay singleton's context.
 */
package com.calroza.xy.platform.sdk.util;

import android.text.format.DateFormat;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.XYPlay;

import java.util.Calendar;

public class DateFormatter {

    /**
     * Every label passes through here, so each call resolves the resource id against the context
     * returned by XYPlay's singleton.
     */
    private static String getResString(int id) {
        return XYPlay.getInstance().getContext().getString(id);
    }

    public final static int STADARD_TIME_FORMAT = 0;
    public static final int DEFINE_TIME_FORMAT = 0; //格式预留

    /**
     * Durations are in milliseconds. ONE_DAY is 86,400,000, which still fits in an int.
     */
    public static final int ONE_HOUR = 60 * 60 * 1000;
    public static final int ONE_DAY = ONE_HOUR * 24;
    public static final int ONE_MINUTE = 60 * 1000;

    /**
     * Each comparison uses when >= boundary, so a timestamp later than now always lands in the
     * first branch. Offset is now minus when and is divided with integer truncation.
     */
    public static CharSequence getDateString(long when, int timeFormat) {
        CharSequence result = null;

        Calendar calLastMinute = Calendar.getInstance();
        Calendar calNow = (Calendar) calLastMinute.clone();

        calLastMinute.add(Calendar.MINUTE, -1);
        long offset = calNow.getTimeInMillis() - when;

        // For example, a timestamp 30 seconds old is past the one-minute boundary and gets the
        // xy_label_before_at_now text.
        if (when >= calLastMinute.getTimeInMillis()) {
            result = getResString(R.string.xy_label_before_at_now);
        } else {
            Calendar calLastHour = (Calendar) calNow.clone();
            calLastHour.add(Calendar.HOUR, -1);
            if (when >= calLastHour.getTimeInMillis()) {
                // For example, 45 minutes 30 seconds ago gives an offset of 2,730,000 ms, and
                // 2,730,000 / 60,000 = 45.
                int m = (int) (offset / ONE_MINUTE);
                result = String.format(getResString(R.string.xy_label_before_x_minute),
                        m);
            } else {
                Calendar calStartOfToday = (Calendar) calNow.clone();
                // Zeroing every time field turns the clone into local midnight of the current day.
                calStartOfToday.set(Calendar.MILLISECOND, 0);
                calStartOfToday.set(Calendar.SECOND, 0);
                calStartOfToday.set(Calendar.MINUTE, 0);
                calStartOfToday.set(Calendar.HOUR_OF_DAY, 0);
                if (when >= calStartOfToday.getTimeInMillis()) {
                    // For example, with now at 10:05 and when at 08:10, the offset is 1 h 55 min,
                    // which truncates to 1.
                    int h = (int) (offset / ONE_HOUR);
                    result = String.format(getResString(R.string.xy_label_before_x_hour),
                            h);
                } else {
                    // The same calendar is moved back a day, so it marks the start of yesterday.
                    calStartOfToday.add(Calendar.DAY_OF_MONTH, -1);
                    if (when >= calStartOfToday.getTimeInMillis()) {
                        result = getResString(R.string.xy_label_before_today);
                    } else {
                        calStartOfToday.add(Calendar.DAY_OF_MONTH, -1);
                        if (when >= calStartOfToday.getTimeInMillis()) {
                            result = getResString(R.string.xy_label_before_lastday);
                        } else {
                            int year = calNow.get(Calendar.YEAR);
                            int month = calNow.get(Calendar.MONTH);
                            // Resetting to the first of the month makes this boundary later than
                            // the previous one early in a month. On the 2nd, for instance, nothing
                            // reaches the day count and older times fall through to the pattern.
                            calStartOfToday.set(year, month, 1, 0, 0, 0);

                            if (when >= calStartOfToday.getTimeInMillis()) {
                                // For example, 3.5 days back gives an offset of 302,400,000 ms,
                                // and dividing by ONE_DAY gives 3.
                                int d = (int) (offset / ONE_DAY);
                                result = String.format(getResString(R.string.xy_label_before_x_day),
                                        d);
                            } else {

                                result = DateFormat.format(getResString(R.string.xy_label_before_real_time), when);
                            }

                        }
                    }
                }
            }
        }

        return result;
    }

}
