package androidx.appcompat.widget;

import android.app.ActionBar;

/**
 * Stand-in for AndroidX's ToolbarWidgetWrapper over the platform action bar: b holds the display
 * options, a(int) sets them.
 */
public class ToolbarWidgetWrapper {
    public final ActionBar actionBar;
    public int b;

    public ToolbarWidgetWrapper(final ActionBar actionBar) {
        this.actionBar = actionBar;
        this.b = actionBar.getDisplayOptions();
    }

    public void a(final int displayOptions) {
        this.b = displayOptions;
        actionBar.setDisplayOptions(displayOptions);
    }
}
