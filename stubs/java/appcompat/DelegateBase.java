/*
 * Declares only a few of AppCompatDelegate's methods, with no getSupportActionBar or findViewById.
 */
package appcompat;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's AppCompatDelegate: the calls an activity routes through its
 * delegate.
 */
public abstract class DelegateBase {
    public abstract void installViewFactory();

    public abstract void onCreateWindow();

    public abstract void setTitle(CharSequence title);

    public abstract void onConfigurationChanged();

    public abstract void onDestroy();

    public abstract void setContentView(int layoutResID);

    public abstract void setContentView(View view);

    public abstract void setContentView(View view, ViewGroup.LayoutParams params);

    public abstract void addContentView(View view, ViewGroup.LayoutParams params);

    public abstract void invalidateOptionsMenu();
}
