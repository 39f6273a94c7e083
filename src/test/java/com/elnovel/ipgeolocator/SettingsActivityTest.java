/*
 * Checks the settings screen under Robolectric: the top-level preferences in order, the ringtone
 * summary before and after a sound is chosen, and that pressing up finishes the screen toward
 * MainActivity.
 */
package com.elnovel.ipgeolocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.provider.Settings;

import com.elnovel.ipgeolocator.Activities.MainActivity;
import com.elnovel.ipgeolocator.Activities.SettingsActivity;

import appstate.ActivityStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @After
    public void tearDown() {
        // Clearing after each test keeps activities recorded by one test out of the next.
        ActivityStack.getInstance().activities.clear();
    }

    @Test
    public void showsTheGroupsInOrderWithTheRingtoneSummaryAndReturnsUp() {
        final SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        final PreferenceScreen screen = activity.getPreferenceScreen();
        final List<String> shown = new ArrayList<>();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            final Preference preference = screen.getPreference(i);
            // Entries without a key, such as General and Notifications, are recorded by their
            // title, so the expected list mixes titles with keys.
            shown.add(preference.getKey() != null ? preference.getKey() : preference.getTitle().toString());
        }
        assertEquals(Arrays.asList("General", "keep_screen_active", "ip_check_accuracy", "Notifications",
                "notifications_ip_changes_ringtone", "notifications_ip_changes_vibrate"), shown);
        final Preference ringtone = activity.findPreference("notifications_ip_changes_ringtone");
        // With no sound chosen yet, the summary reads Silent.
        assertEquals("Silent", ringtone.getSummary().toString());

        // the host plays no media of its own: the chosen sound is made known to its player
        final Uri chosen = Settings.System.DEFAULT_NOTIFICATION_URI;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, chosen), new ShadowMediaPlayer.MediaInfo());
        // Calls the listener directly with the URI as a string, as a pick in the ringtone dialog
        // would; the summary must then equal the title RingtoneManager gives for that URI.
        ringtone.getOnPreferenceChangeListener().onPreferenceChange(ringtone, chosen.toString());
        assertEquals(RingtoneManager.getRingtone(activity, chosen).getTitle(activity), ringtone.getSummary().toString());

        // The home item must be handled and must end the activity, and the parent intent must name
        // MainActivity.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), activity.getParentActivityIntent().getComponent().getClassName());
    }
}
