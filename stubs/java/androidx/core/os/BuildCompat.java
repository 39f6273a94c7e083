package androidx.core.os;

import android.os.Build;

/**
 * Stand-in for the AndroidX's BuildCompat: the platform version check.
 */
public final class BuildCompat {
    private BuildCompat() {
    }

    /** Whether this is Android 13 (API 33) or later. */
    public static boolean isAtLeastT() {
        return Build.VERSION.SDK_INT >= 33;
    }
}
