/*
 * Wraps android.util.Log with a global threshold: messages below LEVEL are dropped, and the rest
 * get a fixed prefix and go to the matching Log method.
 */
package com.tellefen.airepair.util;

import android.util.Log;

public class LogUtil {

    /**
     * Raising this public static field, for example to Log.ERROR, silences debug, info and warn
     * output everywhere.
     */
    public static int LEVEL = Log.DEBUG;

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void log(int level, String tag, String msg) {
        if (level >= LEVEL) {
            msg = "[爱维修]" + msg;
            if (level == Log.DEBUG) {
                Log.d(tag, msg);
            }
            if (level == Log.INFO) {
                Log.i(tag, msg);
            }
            if (level == Log.ERROR) {
                Log.e(tag, msg);
            }
            if (level == Log.WARN) {
                Log.w(tag, msg);
            }
            // This branch is reached only if LEVEL is lowered to Log.VERBOSE or below.
            if (level == Log.VERBOSE) {
                Log.v(tag, msg);
            }
        }
    }

}
