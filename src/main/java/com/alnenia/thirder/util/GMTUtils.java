/*
 * Parses and re-formats "yyyy-MM-dd HH:mm:ss" text as GMT through one shared formatter. The static
 * block fixes that formatter's zone before any method runs. Parsed results become `Date` objects,
 * or device-zone text through `DateUtils.stdFullSdf`.
 */
package com.alnenia.thirder.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GMTUtils {
    public static final String TAG = "GMTUtils";
    public static SimpleDateFormat fullSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    static {
        fullSdf.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Empty input, including the text "null", returns null. A parse failure is logged and also
     * returns null.
     */
    public static Date parseTimeString(String gmt) {
        Date date = null;
        if(Common.empty(gmt)) {
            return date;
        }
        try {
            date = fullSdf.parse(gmt);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return date;
    }

    /**
     * Strips 'T'/'Z' first, so ISO text works. On failure it logs and returns that normalized
     * text.
     */
    public static String formatGMTTime(String fullTime) {
        String result = DateUtils.fullTime2Std(fullTime);
        try {
            Date parsed = fullSdf.parse(result);
            result = DateUtils.getFormatTime(parsed, DateUtils.stdFullSdf);
        } catch (Exception e) {
            Log.e(TAG, "format GMT time error", e);
        }
        return result;
    }
}
