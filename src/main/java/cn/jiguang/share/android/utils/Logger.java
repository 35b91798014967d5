/*
 * Thin static wrappers over android.util.Log at debug, warning and error levels, each taking a tag
 * and a message.
 */
package cn.jiguang.share.android.utils;

import android.util.Log;

/**
 * Writes to android.util.Log.
 */
public class Logger {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void ww(String tag, String message) {
        Log.w(tag, message);
    }

    public static void ee(String tag, String message) {
        Log.e(tag, message);
    }
}
