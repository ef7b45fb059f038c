/*
 * Stand-in for the tag manager's data layer (com.google.android.gms.tagmanager.DataLayer), which
 * can't be had here. Pushed events are written to android.util.Log under the tag "TagManager" (the
 * log is its transport).
 */
package com.google.android.gms.tagmanager;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataLayer {
    DataLayer() {
    }

    /** Builds a mutable map from alternating keys and values. */
    public static Map<String, Object> mapOf(Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("odd number of arguments");
        }
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Any key is turned into text here; the real DataLayer rejects a key that is not a
            // String.
            map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return map;
    }

    public static List<Object> listOf(Object... objects) {
        return new ArrayList<>(Arrays.asList(objects));
    }

    public void pushEvent(String eventName, Map<String, Object> update) {
        Log.i("TagManager", "pushEvent " + eventName + " " + update);
    }
}
