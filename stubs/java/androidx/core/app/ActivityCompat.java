package androidx.core.app;

import android.app.Activity;

/**
 * Stand-in for AndroidX's ActivityCompat: requesting permissions on Android 6 and later, and the
 * callback through which an activity takes permission results before Android 6.
 */
public final class ActivityCompat {
    private ActivityCompat() {
    }

    public static void requestPermissions(final Activity activity, final String[] permissions, final int requestCode) {
        // AndroidX reports results through the callback below Android 6; this stub always calls
        // the platform method.
        activity.requestPermissions(permissions, requestCode);
    }

    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
