/*
 * Looks up display strings from string-array resources by position and caches each array by
 * resource id on first use. `getItem` and `getMultiItems` use 1-based indexes and return "" when
 * nothing matches. `getPreferenceItem` uses 0-based indexes and returns "No preference" instead.
 * Both lookups fill and read the same cache.
 */
package com.alnenia.thirder.util;

import android.content.res.Resources;

import com.alnenia.thirder.ThirderApp;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Dictionary {

    public static final String NO_PREFERENCE = "No preference";
    public static final String NO_RESULT = "";

    /**
     * Shared by both lookup methods and keyed by array resource id. Entries are never removed or
     * reloaded, so each array stays as it was first read.
     */
    private static Map<Integer, LinkedList<String>> dictionaryCache = new HashMap<Integer,LinkedList<String>>();


    /**
     * index is 1-based: 1 returns element 0. A value of zero or less, an index past the
     * end, or a missing resource returns "".
     */
    public static String getItem(int arrayItemId, int index) {
        if(index <= 0) {return NO_RESULT;}
        try {
            if (!dictionaryCache.containsKey(arrayItemId)) {

                String[] arrayItemValues = ThirderApp.getInstance().getResources().getStringArray(arrayItemId);
                LinkedList<String> dictionaryItems = new LinkedList<String>();
                for (String itemValue : arrayItemValues) {
                    dictionaryItems.add(itemValue);
                }
                dictionaryCache.put(arrayItemId, dictionaryItems);
            }

            LinkedList<String> cachedItems = dictionaryCache.get(arrayItemId);
            if (index - 1 < cachedItems.size()) {
                return cachedItems.get(index - 1);
            }
        }catch(Resources.NotFoundException e) {}
        // default value is no result, if no value exist.
        return NO_RESULT;
    }

    /**
     * Unlike `getItem`, the index here is 0-based and there is no lower-bound check: 0 returns the
     * first element. An index at or past the end, or a missing resource, returns `NO_PREFERENCE`.
     */
    public static String getPreferenceItem(int arrayItemId, int index) {
        try {
            if (!dictionaryCache.containsKey(arrayItemId)) {
                String[] arrayItemValues = ThirderApp.getInstance().getResources().getStringArray(arrayItemId);
                LinkedList<String> dictionaryItems = new LinkedList<String>();
                for (String itemValue : arrayItemValues) {
                    dictionaryItems.add(itemValue);
                }
                dictionaryCache.put(arrayItemId, dictionaryItems);
            }

            LinkedList<String> cachedItems = dictionaryCache.get(arrayItemId);
            if (index < cachedItems.size()) {
                return cachedItems.get(index);
            }
        } catch(Resources.NotFoundException e) {}

        return NO_PREFERENCE;
    }

    /**
     * Keeps the input order and drops every index that `getItem` resolves to "". For a two-item
     * array, [1, 0, 3] yields only the first item.
     */
    public static String[] getMultiItems(int arrayId, List<Integer> indexList) {
        LinkedList<String> items = new LinkedList<>();
        for(Integer index : indexList) {
            String item = getItem(arrayId, index);
            if(!NO_RESULT.equals(item)) {
                items.add(item);
            }
        }
        return items.toArray(new String[0]);
    }

}
