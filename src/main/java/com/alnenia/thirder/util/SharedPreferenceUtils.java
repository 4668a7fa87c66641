/*
 * Reads and writes Android SharedPreferences files, opened in private mode through the application
 * context, either key by key or by mapping an object's @SharedStore fields. Saving walks the
 * declared fields: a plain field is stored under its annotation key, a list field is spread over
 * the keys key__0, key__1 and so on, and an object field goes recursively into its own file named
 * sp_prefix_<profName>_<key>. Loading walks the same fields and reverses that mapping, so save and
 * load must use the same profName. Every write goes through Editor.apply, which updates memory at
 * once and writes to disk in the background.
 */
package com.alnenia.thirder.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alnenia.thirder.ThirderApp;
import com.alnenia.thirder.annotation.SharedStore;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SharedPreferenceUtils {
    /**
     * Returns every entry of the named file; a file never written gives an empty map.
     */
    public static Map<String, ?> getData(String profName) {
        return ThirderApp.getContext().getSharedPreferences(profName, Context.MODE_PRIVATE).getAll();
    }

    /**
     * A missing key gives null here, 0 from getIntData and 0L from getLongData, so a stored 0
     * can't be told apart from absence; a key stored under another type makes these getters throw
     * ClassCastException.
     */
    public static String getStringData(String profName, String attrName) {
        return ThirderApp.getContext().getSharedPreferences(profName, Context.MODE_PRIVATE).getString(attrName, null);
    }

    public static int getIntData(String profName, String attrName) {
        return ThirderApp.getContext().getSharedPreferences(profName, Context.MODE_PRIVATE).getInt(attrName, 0);
    }

    public static long getLongData(String profName, String attrName) {
        return ThirderApp.getContext().getSharedPreferences(profName, Context.MODE_PRIVATE).getLong(attrName, 0L);
    }

    /**
     * Each overload opens its own editor and applies one change, so several calls mean several
     * separate writes; savePreference with a map batches them into one.
     */
    public static void updatePreference(String profName, String attrName, int val) {
        SharedPreferences.Editor edit = ThirderApp.getContext().getSharedPreferences(profName, Context.MODE_PRIVATE).edit();
        edit.putInt(attrName, val);
        edit.apply();
    }

    public static void updatePreference(String profName, String attrName, long val) {
        SharedPreferences.Editor edit = ThirderApp.getContext().getSharedPreferences(profName, Context.MODE_PRIVATE).edit();
        edit.putLong(attrName, val);
        edit.apply();
    }

    public static void updatePreference(String profName, String attrName, String val) {
        SharedPreferences.Editor edit = ThirderApp.getContext().getSharedPreferences(profName, Context.MODE_PRIVATE).edit();
        edit.putString(attrName, val);
        edit.apply();
    }

    /**
     * Writes Integer, String, Boolean and Set values through a single editor; null values and any
     * other type, Long included, are skipped without error, and keys already in the file but
     * absent from the map are left as they are.
     */
    public static void savePreference(String profName, Map<String, ?> vals) {
        SharedPreferences.Editor edit = ThirderApp.getContext().getSharedPreferences(profName, Context.MODE_PRIVATE).edit();
        for (String key : vals.keySet()) {
            Object val = vals.get(key);
            if (val instanceof Integer) {
                edit.putInt(key, (int) val);
            } else if (val instanceof String) {
                edit.putString(key, (String) val);
            } else if (val instanceof Boolean) {
                edit.putBoolean(key, (boolean) val);
            } else if (val instanceof Set) {
                // The raw cast is unchecked, so the set is handed to putStringSet as a set of
                // strings whatever its elements are.
                edit.putStringSet(key, (Set) val);
            }
        }
        edit.apply();
    }

    public static void clearPreferences(String profName) {
        SharedPreferences.Editor edit = ThirderApp.getContext().getSharedPreferences(profName, Context.MODE_PRIVATE).edit();
        edit.clear();
        edit.apply();
    }

    public static void removePreference(String profName, String attrName) {
        SharedPreferences.Editor edit = ThirderApp.getContext().getSharedPreferences(profName, Context.MODE_PRIVATE).edit();
        edit.remove(attrName);
        edit.apply();
    }

    /**
     * Saves one named field and leaves the file's other keys alone. Example: field tags with key
     * "tags" and type "list" holding [a, b] first drops tags and every tags__n key, then writes
     * tags__0=a and tags__1=b. An "object" field goes to its own file and leaves vals empty, as
     * does a null list or null plain value, so in those cases the removal below is skipped and the
     * old keys stay.
     */
    @SuppressWarnings("unchecked")
    public static void savePreference(String profName, Object profModelObj, String attrName) {
        if (Common.empty(profModelObj) || Common.empty(attrName)) {
            return;
        }
        try {
            Map<String, Object> vals = new HashMap<>();
            // getDeclaredField finds only fields declared by the object's own class, not inherited
            // ones; an unknown name throws NoSuchFieldException, which the catch below logs.
            Field field = profModelObj.getClass().getDeclaredField(attrName);
            SharedStore storeObj = field.getAnnotation(SharedStore.class);
            if (storeObj != null) {
                Object val = field.get(profModelObj);
                switch (storeObj.type()) {
                    case "list":
                        if (val instanceof List) {
                            for (int i = 0; i < ((List) val).size(); i++) {
                                vals.put(storeObj.key() + "__" + i, ((List) val).get(i));
                            }
                        }
                        break;
                    case "object":
                        savePreference("sp_prefix_" + profName + "_" + storeObj.key(), val);
                        break;
                    default:
                        if (val != null) {
                            vals.put(storeObj.key(), val);
                        }
                        break;
                }
            }
            if (vals.size() > 0) {
                // The field's own keys go first, every element of a list included, so a list
                // that shrank keeps no old elements.
                for (String key : getData(profName).keySet()) {
                    if (key.equals(storeObj.key()) || key.startsWith(storeObj.key() + "__")) {
                        removePreference(profName, key);
                    }
                }
                savePreference(profName, vals);
            }
        } catch (Exception e) {
            Log.e("SharedPref", "Error when store " + attrName, e);
        }
    }

    /**
     * Replaces the whole file with the object's annotated fields; an object that Common.empty
     * reports empty clears the file instead.
     */
    @SuppressWarnings("unchecked")
    public static void savePreference(String profName, Object profModelObj) {
        if (Common.empty(profModelObj)) {
            clearPreferences(profName);
            return;
        }
        Map<String, Object> vals = new HashMap<>();
        // Only the class's own declared fields are visited; field.get throws
        // IllegalAccessException for a field this class can't access, and the empty catch then
        // skips that field silently.
        for (Field field : profModelObj.getClass().getDeclaredFields()) {
            SharedStore storeObj = field.getAnnotation(SharedStore.class);
            if (storeObj != null) {
                try {
                    Object val = field.get(profModelObj);
                    switch (storeObj.type()) {
                        case "list":
                            if (val instanceof List) {
                                for (int i = 0; i < ((List) val).size(); i++) {
                                    vals.put(storeObj.key() + "__" + i, ((List) val).get(i));
                                }
                            }
                            break;
                        case "object":
                            // Example: profName "user" with key "addr" gives the nested file
                            // sp_prefix_user_addr, written before this file is cleared and
                            // rewritten.
                            savePreference("sp_prefix_" + profName + "_" + storeObj.key(), val);
                            break;
                        default:
                            if (val != null) {
                                vals.put(storeObj.key(), val);
                            }
                            break;
                    }
                } catch (Exception ignored) {

                }
            }
        }
        // The file is cleared only when at least one value was collected; if every annotated field
        // is null, an empty list or an object, the old keys stay.
        if (vals.size() > 0) {
            clearPreferences(profName);
            savePreference(profName, vals);
        }
    }

    /**
     * Fills an existing object from the file; fields with no stored key keep their current values.
     */
    @SuppressWarnings("unchecked")
    public static void loadPreference(String profName, Object profModelObj) {
        if (Common.empty(profModelObj)) {
            return;
        }
        Map<String, ?> vals = getData(profName);
        for (Field field : profModelObj.getClass().getDeclaredFields()) {
            SharedStore storeObj = field.getAnnotation(SharedStore.class);
            if (storeObj != null) {
                try {
                    switch (storeObj.type()) {
                        case "list":
                            // The list field itself is never set: each stored element is turned
                            // into a string and passed to the one-String-argument method named by
                            // listAddFunc, in the map's key order rather than by index, on top of
                            // whatever the list already holds.
                            Method m = profModelObj.getClass().getDeclaredMethod(storeObj.listAddFunc(), String.class);
                            for (String key : vals.keySet()) {
                                if (key.startsWith(storeObj.key() + "__")) {
                                    m.invoke(profModelObj, vals.get(key).toString());
                                }
                            }
                            break;
                        case "object":
                            // objClass needs an accessible no-argument constructor; the field
                            // receives a new instance even when the nested file is empty.
                            Object fieldVal = storeObj.objClass().newInstance();
                            loadPreference("sp_prefix_" + profName + "_" + storeObj.key(), fieldVal);
                            field.set(profModelObj, fieldVal);
                            break;
                        default:
                            if (vals.containsKey(storeObj.key())) {
                                // The stored value is set as it is, so the field's type must match
                                // what was saved (an Integer into an int or Integer field); a
                                // mismatch throws IllegalArgumentException, which is printed, and
                                // later fields still load.
                                field.set(profModelObj, vals.get(storeObj.key()));
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Clears only the nested files of objClass's "object" fields, one level deep; the file named
     * profName itself and any deeper nested files are left.
     */
    public static void clearObjectPreference(String profName, Class objClass) {
        if (Common.empty(objClass)) {
            return;
        }
        for (Field field : objClass.getDeclaredFields()) {
            SharedStore storeObj = field.getAnnotation(SharedStore.class);
            if (storeObj != null) {
                switch (storeObj.type()) {
                    case "object":
                        clearPreferences("sp_prefix_" + profName + "_" + storeObj.key());
                        break;
                }
            }
        }
    }
}
