/*
 * Thin wrappers that pass debug and warning messages to Android's Log.
 */
package com.kwad.sdk.log;

import android.util.Log;

public class KsLogger {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
