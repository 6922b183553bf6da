// Stand-in for the maker's BLE library (not served anywhere): only the members this project calls.
package com.dravanex.blecenter.utils;

import android.util.Log;

public class QNLogger {

    private static final String TAG = "BleCenter";

    public static void logD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logI(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logInteriorD(String msg) {
        Log.d(TAG, msg);
    }

    public static void logInteriorD(String tag, String msg) {
        Log.d(tag, msg);
    }
}
