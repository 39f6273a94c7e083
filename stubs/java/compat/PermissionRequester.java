package compat;

import android.app.Activity;

/**
 * Stand-in for the support library's ActivityCompat.requestPermissions, on Android 6 and later.
 */
public final class PermissionRequester {
    private PermissionRequester() {
    }

    public static void requestPermissions(final Activity activity, final String[] permissions, final int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
