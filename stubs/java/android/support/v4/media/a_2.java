package android.support.v4.media;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the support library's NavUtils.getParentActivityIntent under its shortened name.
 */
public final class a_2 {
    private a_2() {
    }

    /** The intent for the activity's parent declared in the manifest, or null when it has none. */
    public static Intent R(final Activity activity) {
        return activity.getParentActivityIntent();
    }
}
