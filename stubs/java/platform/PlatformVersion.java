package platform;

import android.os.Build;

/**
 * Stand-in for the support library's platform version check.
 */
public final class PlatformVersion {
    private PlatformVersion() {
    }

    /** Whether this is Android 13 (API 33) or later. */
    public static boolean isAtLeastT() {
        return Build.VERSION.SDK_INT >= 33;
    }
}
