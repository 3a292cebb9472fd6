/*
 * Stand-in for VolleyPlus's VolleyLog.
 */
package com.android.volley;

import android.util.Log;

public class VolleyLog {
    public static void e(String format, Object... args) {
        // Arguments are appended as a list, not substituted into format as Volley's String.format
        // does.
        Log.e("Volley", args.length == 0 ? format : format + " " + java.util.Arrays.toString(args));
    }
}
