/*
 * Passes SDK log lines to android.util.Log. The one-argument i logs under the tag NorroVia, and
 * the others use the caller's tag.
 */
package cn.norrovia.base;

import android.util.Log;

/**
 * SDK日志，输出到android.util.Log
 */
public class ULLog {
    private static final String TAG = "NorroVia";

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
