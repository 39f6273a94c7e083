package appcompat;

import android.app.ActionBar;
import android.content.Context;

import androidx.appcompat.widget.ToolbarWidgetWrapper;

import views.StopHandler;

/**
 * Stand-in for the support library's action bar over the platform one: decorToolbar sets its
 * display options; resumed, overrideHomeUp and stopHandler are the state its activity keeps on it.
 */
public class ActionBarImpl {
    public final ToolbarWidgetWrapper decorToolbar;
    public boolean resumed;
    public boolean overrideHomeUp;
    public StopHandler stopHandler;

    public ActionBarImpl(final ActionBar actionBar) {
        this.decorToolbar = new ToolbarWidgetWrapper(actionBar);
    }

    public Context getThemedContext() {
        return decorToolbar.actionBar.getThemedContext();
    }
}
