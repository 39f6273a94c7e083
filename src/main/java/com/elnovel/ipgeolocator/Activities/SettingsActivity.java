/*
 * Settings screen built on AppCompatPreferenceActivity. onCreate turns the action bar's home
 * button into an up button and registers the activity with ActivityStack. onPostCreate builds a
 * single preference screen from three XML resources, with a titled category before the second and
 * third. The ringtone preference gets a shared static listener, which is also called once with the
 * stored value. Pressing home goes up to the manifest-declared parent unless the superclass
 * already handled it.
 */
package com.elnovel.ipgeolocator.Activities;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.appcompat.widget.ToolbarWidgetWrapper;
import androidx.core.app.NavUtils;

import com.elnovel.ipgeolocator.R;

import appcompat.ActionBarImpl;
import appcompat.AppDelegate;

import appstate.ActivityStack;

import preferences.RingtonePreferenceListener;

public class SettingsActivity extends AppCompatPreferenceActivity {

    /**
     * One listener shared by every instance, created when the class loads.
     */
    public static final RingtonePreferenceListener ringtonePreferenceListener;

    static {
        ringtonePreferenceListener = new RingtonePreferenceListener();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AppDelegate appCompatDelegate = (AppDelegate) this.getDelegate();
        // ensureActionBar can leave actionBar null, in which case the up-button setup is skipped.
        appCompatDelegate.ensureActionBar();
        final ActionBarImpl actionBar = appCompatDelegate.actionBar;
        if (actionBar != null) {
            final ToolbarWidgetWrapper decorToolbar = actionBar.decorToolbar;
            // Clearing DISPLAY_HOME_AS_UP and then setting it leaves the flag always set and keeps
            // every other bit: flags 0x8 gives 0xC.
            final int flags = decorToolbar.mDisplayOpts;
            actionBar.overrideHomeUp = true;
            // show the home button as "up"
            decorToolbar.setDisplayOptions(flags & ~ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_HOME_AS_UP);
        }
        final ActivityStack instance = ActivityStack.getInstance();
        // Registration lets finishAll() close the settings screen along with the main activity.
        instance.activities.add(this);
    }

    @Override
    public final boolean onMenuItemSelected(final int featureId, final MenuItem item) {
        final int itemId = item.getItemId();
        // The superclass sees every item first; home is then reported as handled whatever it
        // returned.
        boolean onMenuItemSelected = super.onMenuItemSelected(featureId, item);
        if (itemId == android.R.id.home) {
            if (!onMenuItemSelected) {
                // Uses the parent named in the manifest meta-data; with none declared this throws
                // IllegalArgumentException.
                final Intent parentIntent = NavUtils.getParentActivityIntent(this);
                if (parentIntent == null) {
                    throw new IllegalArgumentException("Activity " + this.getClass().getSimpleName() + " does not have a parent activity name specified." + " (Did you forget to add the android.support.PARENT_ACTIVITY <meta-data> " + " element in your manifest?)");
                }
                NavUtils.navigateUpTo(this, parentIntent);
            }
            onMenuItemSelected = true;
        }
        return onMenuItemSelected;
    }

    @Override
    public final void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Each addPreferencesFromResource appends to the same screen, so the order sets the
        // layout: defaults, then general header and items, then notifications header and items.
        this.addPreferencesFromResource(R.xml.pref_default);
        final Preference preference = new PreferenceCategory(this);
        preference.setTitle(R.string.pref_header_general);
        this.getPreferenceScreen().addPreference(preference);
        this.addPreferencesFromResource(R.xml.pref_general);
        final Preference preference2 = new PreferenceCategory(this);
        preference2.setTitle(R.string.pref_header_notifications);
        this.getPreferenceScreen().addPreference(preference2);
        this.addPreferencesFromResource(R.xml.pref_notification);
        // The key must exist in the inflated XML; a null here throws NullPointerException on the
        // next call.
        final Preference preference3 = this.findPreference("notifications_ip_changes_ringtone");
        preference3.setOnPreferenceChangeListener(SettingsActivity.ringtonePreferenceListener);
        // Registering a change listener does not invoke it, so it is called once by hand with the
        // stored string, or "" when unset.
        SettingsActivity.ringtonePreferenceListener.onPreferenceChange(preference3, PreferenceManager.getDefaultSharedPreferences(preference3.getContext()).getString(preference3.getKey(), ""));
    }
}
