package com.velvotor.minda.utils;

import android.util.Log;

import com.velvotor.minda.BuildConfig;

/**
 * Debug log: writes only in debug builds.
 */
public class AppLog {

    public static void log(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, msg);
        }
    }
}
