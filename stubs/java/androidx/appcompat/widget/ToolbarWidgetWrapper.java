package androidx.appcompat.widget;

import android.app.ActionBar;

/**
 * Stand-in for AndroidX's ToolbarWidgetWrapper over the platform action bar: mDisplayOpts holds the
 * display options, setDisplayOptions sets them.
 */
public class ToolbarWidgetWrapper {
    public final ActionBar actionBar;
    public int mDisplayOpts;

    public ToolbarWidgetWrapper(final ActionBar actionBar) {
        this.actionBar = actionBar;
        this.mDisplayOpts = actionBar.getDisplayOptions();
    }

    public void setDisplayOptions(final int displayOptions) {
        this.mDisplayOpts = displayOptions;
        actionBar.setDisplayOptions(displayOptions);
    }
}
