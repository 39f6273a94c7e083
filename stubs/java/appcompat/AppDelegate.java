package appcompat;

import android.app.Activity;
import android.app.ActionBar;
import android.content.Context;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Stand-in for the support library's AppCompatDelegate implementation, built on the platform
 * window and action bar: content goes into the window's content area, which then calls the
 * activity's onContentChanged, as the platform does.
 */
public class AppDelegate extends DelegateBase {
    public final Context context;
    public final Activity host;
    public ActionBarImpl actionBar;
    public MenuInflater menuInflater;
    private final Window window;

    /**
     * The callback is never stored; AndroidX wraps the window's callback so that it can intercept
     * key and menu events.
     */
    public AppDelegate(final Context context, final Window window, final Window.Callback callback, final Activity host) {
        this.context = context;
        this.window = window;
        this.host = host;
    }

    private Window window() {
        return window != null ? window : host.getWindow();
    }

    /** Wraps the platform action bar when the window has one; actionBar stays null otherwise. */
    public void ensureActionBar() {
        if (actionBar == null && window().hasFeature(Window.FEATURE_ACTION_BAR)) {
            final ActionBar platformBar = host.getActionBar();
            if (platformBar != null) {
                actionBar = new ActionBarImpl(platformBar);
            }
        }
    }

    /** The platform widgets need no view factory of their own. */
    @Override
    public void installViewFactory() {
    }

    /** The platform window is set up by the activity itself. */
    @Override
    public void onCreateWindow() {
    }

    /** The platform action bar is in place once the content is; nothing is left to sync. */
    public void syncState() {
    }

    @Override
    public void setTitle(final CharSequence title) {
        ensureActionBar();
        if (actionBar != null) {
            actionBar.decorToolbar.actionBar.setTitle(title);
        }
    }

    /** The platform action bar follows configuration changes itself. */
    @Override
    public void onConfigurationChanged() {
    }

    @Override
    public void onDestroy() {
        actionBar = null;
    }

    @Override
    public void setContentView(final int layoutResID) {
        window().setContentView(layoutResID);
    }

    @Override
    public void setContentView(final View view) {
        window().setContentView(view);
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams params) {
        window().setContentView(view, params);
    }

    @Override
    public void addContentView(final View view, final ViewGroup.LayoutParams params) {
        window().addContentView(view, params);
    }

    @Override
    public void invalidateOptionsMenu() {
        window().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
    }
}
