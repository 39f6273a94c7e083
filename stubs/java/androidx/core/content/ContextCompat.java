package androidx.core.content;

import android.content.Context;
import android.os.Process;

/**
 * Stand-in for the AndroidX's ContextCompat.checkSelfPermission.
 */
public final class ContextCompat {
    private ContextCompat() {
    }

    public static int checkSelfPermission(final Context context, final String permission) {
        // Asks the platform directly, whereas AndroidX answers POST_NOTIFICATIONS below Android 13
        // from whether notifications are enabled.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
