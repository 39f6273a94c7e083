/*
 * Writes each lookup status code at info level under one fixed tag; the class is a static helper
 * and can't be instantiated.
 */
package status;

import android.util.Log;

/**
 * Logs the status codes of the address lookups.
 */
public final class StatusLogger {
    private static final String TAG = "IpGeolocator";

    private StatusLogger() {
    }

    public static void logStatus(final int code) {
        Log.i(TAG, "lookup status " + code);
    }
}
