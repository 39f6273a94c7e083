package compat;

import android.content.Context;
import android.os.Process;

/**
 * Stand-in for the support library's ContextCompat.checkSelfPermission.
 */
public final class PermissionCompat {
    private PermissionCompat() {
    }

    public static int checkSelfPermission(final Context context, final String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
