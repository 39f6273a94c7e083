package androidx.core.app;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for AndroidX's NavUtils: the parent activity's intent, and navigating up to it.
 */
public final class NavUtils {
    private NavUtils() {
    }

    /** The intent for the activity's parent declared in the manifest, or null when it has none. */
    public static Intent getParentActivityIntent(final Activity activity) {
        return activity.getParentActivityIntent();
    }

    /** Brings the parent to the top of its task and finishes the activity. */
    public static void navigateUpTo(final Activity activity, final Intent upIntent) {
        // AndroidX calls the platform navigateUpTo from Android 4.1 on; this stub always takes the
        // older fallback.
        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(upIntent);
        activity.finish();
    }
}
