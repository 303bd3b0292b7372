package com.velrira.scanner;

import android.util.Log;

/**
 * Logs errors that the app recovers from.
 */
public final class ErrorLogger {
    public static void logError(String message) {
        Log.e("ErrorLogger", message);
    }
}
