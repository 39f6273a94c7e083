/*
 * Unlike the runnable ActivityCompat posts, which passes back the caller's request code, this
 * always reports 101.
 */
package callbacks;

import android.app.Activity;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Stand-in for the support library's pre-Android-6 permission answer: reports each permission's
 * current grant state to the activity, which the caller checked is an ActivityCompat.OnRequestPermissionsResultCallback.
 */
public final class PermissionRunnable implements Runnable {
    /** The request code that NotificationToggleListener asks with. */
    private static final int REQUEST_CODE = 101;

    private final Activity activity;
    private final String[] permissions;

    public PermissionRunnable(final Activity activity, final String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    @Override
    public void run() {
        final int[] grantResults = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            grantResults[i] = ContextCompat.checkSelfPermission(activity, permissions[i]);
        }
        ((ActivityCompat.OnRequestPermissionsResultCallback) activity).onRequestPermissionsResult(REQUEST_CODE, permissions, grantResults);
    }
}
