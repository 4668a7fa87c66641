package com.alnenia.thirder;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands an object from one screen to the next under a numeric key, for objects too large or not
 * meant for an Intent extra (a full Moment). Entries stay until the process ends.
 */
public class DataCache {
    private static DataCache instance;
    private final Map<Long, Object> data = new HashMap<>();

    public static DataCache getInstance() {
        if (instance == null) {
            instance = new DataCache();
        }
        return instance;
    }

    public void save(long key, Object value) {
        data.put(key, value);
    }

    /**
     * Returns null for a key that was never saved.
     */
    public Object get(long key) {
        return data.get(key);
    }
}
