/*
 * Thin wrappers over android.util.Log: info under the fixed tag "zmx", or debug under a tag the
 * caller gives.
 */
package cn.evnefen.zmx.util;

import android.util.Log;

public class ErrorLogger {
    public static void log(String msg) {
        Log.i("zmx", msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
