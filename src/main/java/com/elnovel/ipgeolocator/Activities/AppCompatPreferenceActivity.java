/*
 * Lets a PreferenceActivity use an app-compat delegate. Content-view, title, configuration, menu
 * and lifecycle calls are all forwarded to one AppDelegate, which getDelegate() creates on first
 * use. The delegate is set up before super.onCreate and synced after super.onPostCreate. Its
 * action bar is created on demand by ensureActionBar(). The resume and stop callbacks toggle the
 * bar's resumed flag, and stop also cancels its pending stop handler.
 */
package com.elnovel.ipgeolocator.Activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import appcompat.ActionBarImpl;
import appcompat.AppDelegate;
import appcompat.DelegateBase;

import views.MenuInflaterImpl;
import views.StopHandler;

public abstract class AppCompatPreferenceActivity extends PreferenceActivity {

    /**
     * Null until the first getDelegate() call; every override here reads it through getDelegate()
     * so it is created on demand.
     */
    public AppDelegate delegate;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Runs before super.onCreate so the delegate's view factory and window exist before
        // anything the superclass does while creating.
        getDelegate().installViewFactory();
        getDelegate().onCreateWindow();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        // syncState comes after the superclass's post-create work so it sees the finished setup.
        super.onPostCreate(savedInstanceState);
        ((AppDelegate) getDelegate()).syncState();
    }

    @Override
    public final void onTitleChanged(final CharSequence title, final int color) {
        super.onTitleChanged(title, color);
        getDelegate().setTitle(title);
    }

    @Override
    public final void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged();
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();
        final AppDelegate appCompatDelegate = (AppDelegate) getDelegate();
        // ensureActionBar can still leave actionBar null, hence the null check before touching it.
        appCompatDelegate.ensureActionBar();
        if (appCompatDelegate.actionBar != null) {
            appCompatDelegate.actionBar.resumed = true;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        final AppDelegate appCompatDelegate = (AppDelegate) getDelegate();
        appCompatDelegate.ensureActionBar();
        final ActionBarImpl actionBar = appCompatDelegate.actionBar;
        if (actionBar != null) {
            actionBar.resumed = false;
            // Any work still pending on the stop handler is cancelled when the activity stops.
            final StopHandler stopHandler = actionBar.stopHandler;
            if (stopHandler != null) {
                stopHandler.cancel();
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    public final MenuInflater getMenuInflater() {
        final AppDelegate appCompatDelegate = (AppDelegate) getDelegate();
        // Built once and cached on the delegate; later calls return the same inflater even if an
        // action bar appears afterwards.
        if (appCompatDelegate.menuInflater == null) {
            appCompatDelegate.ensureActionBar();
            final ActionBarImpl actionBar = appCompatDelegate.actionBar;
            // inflate with the action bar's themed context when there is one
            appCompatDelegate.menuInflater = new MenuInflaterImpl(actionBar != null ? actionBar.getThemedContext() : appCompatDelegate.context);
        }
        return appCompatDelegate.menuInflater;
    }

    @Override
    public final void setContentView(final int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(final View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public final void setContentView(final View view, final ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }

    @Override
    public final void addContentView(final View view, final ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    @Override
    public final void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    public final DelegateBase getDelegate() {
        // Not synchronized; the callers are the activity's lifecycle and UI methods.
        if (this.delegate == null) {
            this.delegate = new AppDelegate(this, null, null, this);
        }
        return this.delegate;
    }
}
