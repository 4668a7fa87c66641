/*
 * Date and time helpers built on shared, static `SimpleDateFormat` instances in the US locale and
 * the device's default time zone, plus second-based duration constants. Server strings in
 * "yyyy-MM-dd HH:mm:ss" or ISO form ("T"/"Z") are parsed and turned into display text: "HH:mm" for
 * today, a "yesterday" string, or month/day forms. The GMT helpers normalize ISO text with
 * `fullTime2Std` first and then parse or format it in GMT. `getVipExpiredDate` adds a subscription
 * length to an expiry time and formats it with `getContactTime`.
 */
package com.alnenia.thirder.util;

import android.content.res.Resources;
import android.util.Log;

import com.alnenia.thirder.R;
import com.alnenia.thirder.ThirderApp;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    private static final String TAG = "DateUtils";
    /**
     * Every formatter here is a static, mutable instance shared by all callers. All but `sdfGMT`
     * use the device zone. `sdfGMT` is switched to GMT on the first `getGMTTime(Date)` call and
     * stays that way.
     */
    public static SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
    public static SimpleDateFormat stdSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public static SimpleDateFormat stdSimple = new SimpleDateFormat("yyyyMMdd", Locale.US);
    public static SimpleDateFormat stdSdfEx = new SimpleDateFormat("yyyy-MMM-dd", Locale.US);
    public static SimpleDateFormat sdfOut = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
    public static SimpleDateFormat mdOut = new SimpleDateFormat("MMM dd", Locale.US);
    public static SimpleDateFormat sdfUtc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    public static SimpleDateFormat stdFullSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    public static SimpleDateFormat mdSdf = new SimpleDateFormat("MM-dd", Locale.US);
    public static SimpleDateFormat msgTimeSdf = new SimpleDateFormat("HH:mm", Locale.US);
    public static SimpleDateFormat momentTimeSdf = new SimpleDateFormat("MM-dd HH:mm", Locale.US);
    public static SimpleDateFormat msgTimeFullSdf = new SimpleDateFormat("MMM. dd, HH:mm", Locale.US);
    public static SimpleDateFormat sdfGMT = new SimpleDateFormat("EEE d MMM yyyy HH:mm:ss 'GMT'", Locale.US);

    /**
     * -1 marks "not computed yet". `getTimeZoneOffset` fills it once with the default zone's raw
     * offset and reuses it afterwards.
     */
    public static long timeZoneOffset = -1;
    /**
     * Milliseconds per second, as a double. Multiplying by it makes the expression floating point.
     */
    final public static double TIME_R = 1000.0;
    final public static long MINUTE_SECONDS = 60;
    /**
     * 60 × 60 × 24 = 86,400 seconds. Callers multiply by 1000 to get milliseconds.
     */
    final public static long SECONDS_IN_DAY = MINUTE_SECONDS * MINUTE_SECONDS * 24;
    final public static long SECONDS_IN_HOUR = MINUTE_SECONDS * MINUTE_SECONDS;
    final public static long SECONDS_IN_MINUTE = MINUTE_SECONDS;
    /**
     * A fixed 30-day month (2,592,000 s) and a 365-day year, not calendar lengths.
     */
    final public static long SECONDS_IN_MONTH = 30 * SECONDS_IN_DAY;
    final public static long SECONDS_IN_YEAR = 365 * SECONDS_IN_DAY;

    /**
     * Compares year, month and day-of-month in the device zone, ignoring the time of day. A null
     * on either side gives false.
     */
    public static boolean isSameDate(Date date, Date other) {
        boolean result = false;
        if (date != null && other != null) {
            Calendar c1 = Calendar.getInstance();
            c1.setTime(date);
            Calendar c2 = Calendar.getInstance();
            c2.setTime(other);
            result = c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                    && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
                    && c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH);
        }
        return result;
    }

    /**
     * Both strings must parse as "yyyy-MM-dd HH:mm:ss". If either fails, the result is false. The
     * gap must be strictly below `interval`, so two times exactly 60,000 ms apart with an interval
     * of 60,000 give false.
     */
    public static boolean isInTimeInterval(String time1, String time2, int interval) {
        //interval in milliseconds
        Date date1 = parseTimeString(time1);
        Date date2 = parseTimeString(time2);
        if(!Common.empty(date1) && !Common.empty(date2)) {
            return Math.abs(date1.getTime() - date2.getTime()) < interval;
        }
        return false;
    }

    public static String utcTime2Std(String utcTime) {
        return timeFormat(utcTime, sdfUtc, sdfOut);
    }

    /**
     * `time` must contain '+'. Everything from the '+' onward, such as an offset "+00:00", is cut
     * before parsing, so the time is read in the device zone. A parse failure returns "".
     */
    public static String timeFormat(String time, SimpleDateFormat src, SimpleDateFormat target) {
        final String pattern = "+";
        String trimmed = time.substring(0, time.indexOf(pattern));
        String result = "";
        try {
            result = target.format(src.parse(trimmed));
        } catch (ParseException e) {
            Log.d("parse UTC time", "failed to parse time string: " + time);
        }
        return result;
    }

    /**
     * Shows "HH:mm" for a timestamp that falls on today's date in the device zone, else "MMM dd,
     * yyyy".
     */
    public static String getSimpleTime(long timestamp) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp);
        Date date = c.getTime();
        String result = "";
        if(isSameDate(date, new Date())) {
            result = msgTimeSdf.format(c.getTime());
        } else {
            result = sdfOut.format(c.getTime());
        }
        return result;
    }

    public static String getSimpleDate(String timeStr) {
        // transfer string to date object first.
        String result = "";
        try {
            Date date = null;
            // A '/' after the first character selects "MM/dd/yyyy". Anything else is parsed as
            // "yyyy-MM-dd". Null or unparseable input ends in the catch and returns "".
            if(timeStr.indexOf("/") > 0) {
                date = sdf.parse(timeStr);
            } else {
                date = stdSdf.parse(timeStr);
            }
            // if the date is today, returns "Today", if the date is not today, returns the date string.
            if(isSameDate(date, new Date())) {
                result = "Today";
            } else {
                result = sdfOut.format(date);
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static String getContactTime(long timestamp) {
        return getContactTime(new Date(timestamp));
    }

    public static String getContactTime(String timeStr) {
        String result = "";
        try {
            result = getContactTime(stdFullSdf.parse(timeStr));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Chooses one of three forms. A time on today's date gives "HH:mm". A time that lands on today
     * after adding exactly 24 hours gives `R.string.yesterday`. Anything else gives "MMM dd" with
     * no year.
     */
    public static String getContactTime(Date time) {
        String result = "";
        if(isSameDate(time, new Date())) { // today::sent/received
            result = msgTimeSdf.format(time); // hour:minute
        } else if (time != null && isSameDate(new Date(time.getTime() + SECONDS_IN_DAY * 1000L), new Date())) { // yesterday
            final Resources resources = ThirderApp.getContext().getResources();
            result = resources.getString(R.string.yesterday);
        } else {
            result = mdOut.format(time);
        }

        return result;
    }

    public static String getGMTTime(Date time) {
        if(time == null) {return "";}
        sdfGMT.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdfGMT.format(time);
    }

    /**
     * Strips 'T'/'Z', reads the text as GMT and returns epoch milliseconds. Any failure returns 0.
     */
    public static long getGMTTime(String fullTime) {
        fullTime = fullTime2Std(fullTime);
        try {
            SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sourceFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date parsed = sourceFormat.parse(fullTime);
            return parsed.getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * `replaceAll` removes every 'T' and 'Z' anywhere in the text. This turns ISO "…T10:00:00Z"
     * into the "yyyy-MM-dd HH:mm:ss" shape that the GMT parsers expect.
     */
    public static String fullTime2Std(String fullTime) {
        fullTime = fullTime.replaceAll("T", " ");
        fullTime = fullTime.replaceAll("Z", "");
        return fullTime;
    }

    /**
     * Reads the normalized text as GMT and re-formats it in the device zone. On failure it returns
     * the normalized text, not the original argument.
     */
    public static String formatGMTTime(String fullTime) {
        fullTime = fullTime2Std(fullTime);
        try {
            SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sourceFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date parsed = sourceFormat.parse(fullTime);
            return getFormatTime(parsed, stdFullSdf);
        } catch (Exception e) {
            return fullTime;
        }
    }

    /**
     * The reverse of `formatGMTTime`: reads local "yyyy-MM-dd HH:mm:ss" text and writes it in GMT.
     * Unparseable input returns null rather than "".
     */
    public static String toGMTTime(String date) {
        // set the Simple date date format
        SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // set the time zone
        gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            // new date format  to convert to GMT time from actual date format
            Date localDate = stdFullSdf.parse(date);
            return getFormatTime(localDate, gmtFormat);
        } catch (Exception ex) {
            return null;
        }
    }

    public static String getFormatTime(Date time, SimpleDateFormat formatter) {
        if(time == null) return "";
        return formatter.format(time);
    }

    /**
     * Empty input, including the text "null", returns null without logging. Parse failures are
     * logged and also return null.
     */
    public static Date parseTimeString(String timeText) {
        Date date = null;
        if(Common.empty(timeText)) { return date; }
        try {
            date = stdFullSdf.parse(timeText);
        } catch (Exception e) {
            Log.e("DateUtil", e.getMessage());
            e.printStackTrace();
        }
        return date;
    }

    /**
     * `yearText` must match the current four-digit year exactly, e.g. no surrounding spaces.
     */
    public static boolean isCurrentYear(String yearText) {
        String currYear = getFormatTime(new Date(), stdSdf).substring(0, 4);
        return currYear.equals(yearText);
    }

    /**
     * Reads only the minute and second fields (in UTC, so the device's zone adds nothing), so
     * lengths wrap every hour. For example, 75,000 ms gives "75".
     */
    public static String calcVoiceLength(long time) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTime(new Date(time));
        int second = c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);

        return Integer.valueOf(second).toString();
    }

    /**
     * Formats as "mm:ss" from the UTC minute and second fields, so hours are dropped: 75,000 ms
     * gives "01:15".
     */
    public static String formatTimer(long time) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTime(new Date(time));
        double minute = c.get(Calendar.MINUTE);
        double second = c.get(Calendar.SECOND);
        DecimalFormat df = new DecimalFormat("00");
        return df.format(minute) + ":" + df.format(second);
    }

    public static long getTimeZoneOffset() {
        if (timeZoneOffset == -1) {
            timeZoneOffset = TimeZone.getDefault().getRawOffset();
        }
        return timeZoneOffset;
    }

    /**
     * `lastLoginTime` is epoch milliseconds. The UTC calendar only supplies "now", and epoch
     * millis do not depend on the zone. Zero or negative values are never active.
     */
    public static boolean isActiveUser(long lastLoginTime) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // within 24 hours is Active user
        return lastLoginTime > 0 && c.getTimeInMillis() - lastLoginTime < SECONDS_IN_DAY * 1000;
    }

    /**
     * Extends a millisecond expiry by 30, 90 or 180 fixed-length days for the three known SKUs.
     * Any other SKU leaves it unchanged. The `+=` computes in double and narrows back to long. One
     * month adds 30 × 86,400 × 1000 = 2,592,000,000 ms. The result is formatted like a contact
     * time.
     */
    public static String getVipExpiredDate(String sku, long expiredDate) {
        // update expired day
        switch (sku) {
            case "3rder_vip_1":
                expiredDate += 30 * SECONDS_IN_DAY * TIME_R;
                break;
            case "3rder_vip_3":
                expiredDate += 30 * SECONDS_IN_DAY * 3 * TIME_R;
                break;
            case "3rder_vip_6":
                expiredDate += 30 * SECONDS_IN_DAY * 6 * TIME_R;
                break;
        }
        return getContactTime(expiredDate);
    }

}
