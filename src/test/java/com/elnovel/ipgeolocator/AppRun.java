/*
 * Runs MainActivity under Robolectric against a local GeoService and prints what the screen shows
 * once the lookups have had time to answer. It asserts nothing: the printed screen, with the
 * title, each address, city and country view, and the alert switch state, is its whole output.
 */
package com.elnovel.ipgeolocator;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import com.elnovel.ipgeolocator.Activities.MainActivity;

import geoservice.GeoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start (README): runs MainActivity in its host, Robolectric, against the geolocation service
 * stand-in, and prints what the screen shows once the lookups have answered.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    @Test
    public void run() throws Exception {
        // The local server listens on the port of the configured root URL, so the app's own
        // lookups reach it without any resource change.
        final int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.root_url)).getPort();
        final GeoService service = new GeoService(port);
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        try {
            // A fixed four-second window rather than a condition: the loop doesn't stop early when
            // the answers arrive.
            final long end = System.currentTimeMillis() + 4000;
            while (System.currentTimeMillis() < end) {
                Thread.sleep(50);
                // Sleeping gives the background lookups time to run, and idling runs the queued
                // main-thread work, including the result deliveries, which Robolectric doesn't run
                // on its own.
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Each view is printed under its resource entry name, looked up at run time.
            final int[] ids = {R.id.textCurrentIP, R.id.textCurrentCity, R.id.textCurrentCountry,
                    R.id.textCurrentIPv6, R.id.textCurrentCityv6, R.id.textCurrentCountryv6};
            final StringBuilder screen = new StringBuilder("\n== " + activity.getTitle() + " ==\n");
            for (final int id : ids) {
                screen.append(activity.getResources().getResourceEntryName(id)).append(": ")
                        .append(((TextView) activity.findViewById(id)).getText()).append('\n');
            }
            final Switch alertSwitch = activity.findViewById(R.id.switchAlertOnIpChange);
            screen.append(alertSwitch.getText()).append(": ").append(alertSwitch.isChecked() ? "on" : "off").append('\n');
            System.out.println(screen);
        } finally {
            // In finally, so the activity is torn down and the server's port released even if
            // reading the views throws.
            controller.pause().stop().destroy();
            service.stop();
        }
    }
}
