/*
 * One process-wide list of activities reached through getInstance. finishAll calls finish on each
 * entry, then empties the list so no entry is finished twice.
 */
package appstate;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, shared by all, so that a close action can finish every one of them.
 */
public final class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();

    /**
     * Public and mutable: entries are added to it directly, and tests clear it by hand between
     * runs.
     */
    public final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void finishAll() {
        for (final Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
