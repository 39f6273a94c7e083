package compat;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the support library's NavUtils.navigateUpTo: brings the parent to the top of its
 * task and finishes the activity.
 */
public final class NavigateUpHelper {
    private NavigateUpHelper() {
    }

    public static void navigateUp(final Activity activity, final Intent upIntent) {
        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(upIntent);
        activity.finish();
    }
}
