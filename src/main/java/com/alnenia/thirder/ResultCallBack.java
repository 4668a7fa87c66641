/*
 * Single-method callback that is handed a JSONObject to process.
 */
package com.alnenia.thirder;

import org.json.JSONObject;

public interface ResultCallBack {
    void process(JSONObject objJson);
}
