// Stand-in for the Apsalar analytics SDK, which no registry serves: it records and logs each event.
package com.apsalar.sdk;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class Apsalar {

    /** Each event as {"name": ..., "params": ...}, oldest first. */
    public static final List<JSONObject> events = new CopyOnWriteArrayList<JSONObject>();

    public static void event(String name, JSONObject params) {
        try {
            events.add(new JSONObject().put("name", name).put("params", params));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        Log.i("Apsalar", name + " " + params);
    }
}
