/*
 * Static helpers shared across the app: null-safe defaults, a broad emptiness test (`empty`) that
 * many other methods here and in the other utility files call, byte-length and email checks, and
 * height and distance conversions for display. `checkIfNewVersionAvailable` asks the server for
 * the latest version, compares it with the installed version name and may show an upgrade dialog,
 * limited by a timestamp kept in shared preferences. The rest builds Android settings intents and
 * reads the network carrier name.
 */
package com.alnenia.thirder.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alnenia.thirder.R;
import com.alnenia.thirder.ThirderApp;
import com.alnenia.thirder.network.NetworkService;
import com.alnenia.thirder.ui.widget.dialog.AppUpgradeDialog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Common {
    /**
     * One shared "#0.0" formatter used by both `meter2mile` and `formatKMDistance`. It is public
     * and mutable, so changing its pattern changes both outputs. With it, 3.1069 formats as "3.1".
     */
    public static DecimalFormat df = new DecimalFormat("#0.0"); // 格式化设置

    public static int getNumberSafe(Integer number) {
        return number != null ? number : 0;
    }

    public static String getStringSafe(String string) {
        return string == null ? "" : string;
    }

    /**
     * Two nulls count as equal and a null first argument never does. Otherwise the result is
     * whatever `obj1.equals(obj2)` returns, so `equals` on the first object decides.
     */
    public static boolean isObjectEquals(Object obj1, Object obj2) {
        if (obj1 == null && obj2 == null) {
            return true;
        } else if (obj1 == null) {
            return false;
        }
        return obj1.equals(obj2);
    }

    /**
     * Treats a value as empty when it is null, the string "" or the literal text "null", any
     * Number whose double value is 0, `Boolean.FALSE`, or an empty Collection, Map, object array
     * or JSONArray. Any other type, including Date, is empty only when null. For example,
     * `empty(0L)` and `empty("null")` are both true.
     */
    public static boolean empty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof String
                && (obj.equals("") || obj.equals("null"))) {
            return true;
        }
        if (obj instanceof Number && ((Number) obj).doubleValue() == 0) {
            return true;
        }
        if (obj instanceof Boolean && !((Boolean) obj))
            return true;
        if (obj instanceof Collection && ((Collection<?>) obj).isEmpty())
            return true;
        if (obj instanceof Map && ((Map<?, ?>) obj).isEmpty())
            return true;
        if (obj instanceof Object[] && ((Object[]) obj).length == 0)
            return true;
        if (obj instanceof JSONArray && ((JSONArray) obj).length() == 0)
            return true;
        return false;
    }

    /**
     * Copies by matching public field names. `getFields` also returns inherited public fields. For
     * each field on dest, the field of the same name is read from src. A missing field, a type
     * mismatch or a final field throws inside the loop, and that one field is silently skipped.
     */
    public static void copyFieldValues(Object src, Object dest) {
        if (src == null || dest == null) {
            return;
        }
        Field destFields[] = dest.getClass().getFields();
        for (Field field : destFields) {
            try {
                String fieldName = field.getName();
                Object value = src.getClass().getField(fieldName).get(src);
                field.set(dest, value);
            } catch (Exception e) {}
        }
    }

    public static boolean isEmail(String text) {
        return strlen(text) > 6
                && text
                .matches("^[\\w\\-\\.]+@[\\w\\-\\.]+(\\.\\w+)+$");
    }

    public static int strlen(String text) {
        // default charset is utf-8.
        return strlen(text, "utf-8");
    }

    /**
     * Counts bytes in the given charset, not characters: "é" is 1 char but 2 UTF-8 bytes. Null,
     * empty text and an unknown charset name all give 0.
     */
    public static int strlen(String text, String encoding) {
        if (text == null || text.length() == 0) {
            return 0;
        }
        try {
            return text.getBytes(encoding).length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns 0 when the child tag is absent or its text is "", or "null" as judged by `empty`.
     * Non-numeric text makes `Integer.parseInt` throw `NumberFormatException` to the caller.
     */
    public static int getIntValue(StandardExtensionElement aElement, String aTagName) {
        StandardExtensionElement child = aElement
                .getFirstElement(aTagName);
        if (child != null) {
            String val = child.getText();
            if (!empty(val))
                return Integer.parseInt(val);
        }
        return 0;
    }

    /**
     * Drops every argument that `empty` rejects before joining with ", ". So ("a", 0, null, "b",
     * false) becomes "a, b".
     */
    public static String joinStringArray(Object... arrays) {
        Collection<String> strings = new ArrayList<>();
        for (Object o : arrays) {
            if (!empty(o)) {
                strings.add(o.toString());
            }
        }
        return StringUtils.toStringBuilder(strings, ", ").toString();
    }

    /**
     * Joins elements with "," and no spaces, so [1,2,3] becomes "1,2,3". Null or empty arrays give
     * "". `optString` turns a JSON null or missing element into a string instead of failing.
     */
    public static String jsonArrayToString(JSONArray array) {
        StringBuilder ids = new StringBuilder();
        if (!empty(array)) {
            for (int i = 0; i < array.length(); i++) {
                if (i > 0) {
                    ids.append(",");
                }
                ids.append(array.optString(i));
            }
        }
        return ids.toString();
    }

    /**
     * Returns "" when the package lookup fails (logged) or the manifest has no version name. The
     * result is what `checkIfNewVersionAvailable` compares against the server's versions.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel. At density
     * 2.75, 10 dp gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(float dpValue) {
        final float scale = ThirderApp.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns only the inches left over after whole feet: 180 cm / 2.54 = 70.87 in, which rounds
     * to 71, and modulo 12 is 11.
     */
    public static int cm2inch(int value) {
        final double inch = 2.54;
        return (int) (Math.round(value / inch) % 12);
    }

    /**
     * Combines whole feet and the inch remainder. 180 cm gives "5' 11''", with a space after the
     * feet mark. Zero or negative input gives "".
     */
    public static String cm2InchFeet(int centimeters) {
        if(centimeters <= 0) {return "";}
        StringBuffer height = new StringBuffer();
        height.append(cm2foot(centimeters)).append("' ").append(cm2inch(centimeters)).append("''");
        return height.toString();
    }

    /**
     * Splits a total inch count with no rounding step and no space: 71 gives "5'11''".
     */
    public static String inch2FeetInch(int inches) {
        return new StringBuffer().append(inches / 12).append("'").append(inches % 12).append("''").toString();
    }

    /**
     * Passes feet then inches, from the same rounded-inch value, as the two format arguments of
     * `R.string.height_ft`.
     */
    public static String formatHeightWithInchFeet(int value) {
        return ThirderApp.getContext().getString(R.string.height_ft, cm2foot(value), cm2inch(value));
    }

    /**
     * Whole feet of the rounded inches, as cm2inch takes them: 180 cm is 71 in, which gives 5, and
     * 182 cm is 72 in, which gives 6.
     */
    public static int cm2foot(int centimeters) {
        final double inch = 2.54;
        return (int) (Math.round(centimeters / inch) / 12);
    }

    /**
     * The cast truncates toward zero. 71 in is 180.34 cm, which becomes 180. Because of that,
     * `cm2inch`/`cm2foot` round-trips can differ by a centimeter.
     */
    public static int footInch2cm(int inches) {
        return (int) (inches * 2.54);
    }

    /**
     * Feet and inches are summed to total inches first: (5, 11) is 71 in, which truncates to 180
     * cm.
     */
    public static int footInch2cm(int foot, int inch) {
        return (int) ((foot * 12 + inch) * 2.54);
    }

    /**
     * Uses 1609.344 m per mile with a floor of 0.1 mile, so any short or negative distance shows
     * "0.1". 5000 m is 3.107 miles, which prints as "3.1".
     */
    public static String meter2mile(double meter) {
        final double mile = 1609.344;
        double miles = (meter / mile);
        if(miles < 0.1) {
            miles = 0.1;
        }
        return df.format(miles);
    }

    /**
     * Only distances in (0, 200] km get text. Zero, negatives and anything above 200 return "". 10
     * km becomes 10000 m, which prints as "6.2 miles".
     */
    public static String formatDistance(double km) {
        StringBuffer strBuf = new StringBuffer();
        if(km > 0 && km <= 200) { // shows unit as mile
            double meter = km * 1000;
            strBuf.append(meter2mile(meter));
            strBuf.append(" miles");
        }
        return strBuf.toString();
    }

    public static String formatKMDistance(double kmDistance) {
        // in case distance < displayed distance, sets 0.1 for this situation.
        double kilo = kmDistance < 0.1 ? 0.1 : kmDistance;
        // The formatted number fills the single argument of `R.string.km_away`.
        return ThirderApp.getContext().getResources().getString(R.string.km_away, df.format(kilo));
    }

    /**
     * `Math.random()` is in [0, 1), so the result is in 0..9999.
     */
    public static int random() {
        return (int) (Math.random() * 10000);
    }

    /**
     * Non-negative. The product is computed in double and cast to long.
     */
    public static long randomLong() {
        return (long) (Math.random() * Long.MAX_VALUE);
    }

    /**
     * Sends "setting/version" with client=2 through `NetworkService`. All the decisions happen in
     * the callback once the response arrives.
     */
    public static void checkIfNewVersionAvailable(final Context context) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("client", "2");
        NetworkService.getInstance().submitRequest(context, "setting/version",
                params, new NetworkService.OnResponseCallBack() {

                    @Override
                    public void onSuccess(JSONObject result) {
                        // parse result
                        JSONObject jsonVersion = result.optJSONObject("version");
                        if (!Common.empty(jsonVersion)) {
                            String title = jsonVersion.optString("title");
                            String minVersion = jsonVersion.optString("min_version");
                            String url = jsonVersion.optString("url");
                            String newVersion = jsonVersion.optString("version");
                            String oldVersion = getAppVersionName(context);
                            // `isCritical` comes from comparing the server's `min_version` with
                            // the installed version name. When it is true, the 24-hour wait below
                            // is bypassed.
                            boolean isCritical = Version.compareVersion(minVersion, oldVersion);
                            // The dialog opens only when `compareVersion(newVersion, oldVersion)`
                            // holds. In addition, either more than `SECONDS_IN_DAY * 1000`
                            // (86,400,000 ms) must have passed since the stored timestamp, or the
                            // update must be critical.
                            long lastCheckUpgrade = SharedPreferenceUtils.getLongData(
                                    "sp_flag", "last_check_upgrade");
                            // only shows popup upgrade dialog if new version available
                            if(Version.compareVersion(newVersion, oldVersion)
                               && (System.currentTimeMillis() - lastCheckUpgrade > DateUtils.SECONDS_IN_DAY * 1000 || isCritical)) {
                                AppUpgradeDialog.showDialog(context, newVersion, url, title, isCritical);
                                // The time is stored only after a dialog is shown. This makes a
                                // non-critical prompt wait another full day before it can appear
                                // again.
                                SharedPreferenceUtils.updatePreference("sp_flag",
                                        "last_check_upgrade", System.currentTimeMillis());
                            }
                        }
                    }

                    @Override
                    public void onFail(JSONObject result) {
                        // A failed check is only logged. No dialog appears and the stored
                        // timestamp is unchanged.
                        Log.w("ThirdApp", "Check new version failed.");
                    }
                }, false);
    }

    /**
     * The caller chooses the settings action in both branches. On Android 8.0+ the app is
     * identified by a "package:" data URI; below that, by "app_package" and "app_uid" extras.
     * `FLAG_ACTIVITY_NEW_TASK` is set before starting.
     */
    public static void goSystemSetting(Activity activity, String detailKey) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {  //8.0
            intent.setAction(detailKey);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        } else {
            intent.setAction(detailKey);
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * On Android 8.0+ it uses the platform action and `EXTRA_APP_PACKAGE`. Older releases get the
     * same action string plus "app_package"/"app_uid" extras.
     */
    public static void goSystemNotificationSetting(Activity activity) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {  //8.0以上
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * The operator name is URL-encoded as UTF-8, so a space becomes "+". The result is "" when no
     * telephony service is returned or encoding fails.
     */
    public static String getCarrier() {
        TelephonyManager manager = (TelephonyManager) ThirderApp.getContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        String carrierName = "";
        try {
            if (manager != null) {
                carrierName = URLEncoder.encode(manager.getNetworkOperatorName(), "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            Log.e("Carrier", "Encode carrier error", e);
        }
        return carrierName;
    }
}
