/*
 * Robolectric tests of the alert switch on MainActivity; they check what a click starts, not any
 * lookup result. start stores the controller so that tearDown can destroy the activity and clear
 * the shared ActivityStack, which would otherwise carry activities into the next test. Turning the
 * switch on must ask for the battery-optimisation exemption and the notification permission, save
 * the setting and start IPAlertService. Both prompts must be skipped when both are already held,
 * and turning the switch off must stop a running service.
 */
package com.elnovel.ipgeolocator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.elnovel.ipgeolocator.Activities.MainActivity;
import com.elnovel.ipgeolocator.Services.IPAlertService;

import appstate.ActivityStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/** The IP-change alert switch on the main screen; no lookup answers here. */
@RunWith(RobolectricTestRunner.class)
public class AlertSwitchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // ActivityStack is a singleton that outlives the test, so its entries are removed by hand.
        ActivityStack.getInstance().activities.clear();
    }

    private MainActivity start() {
        // setup brings the activity to the resumed state before the switch is clicked.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @Test
    public void turningItOnAsksForTheExemptionsStoresItAndStartsTheService() {
        final MainActivity activity = start();
        activity.findViewById(R.id.switchAlertOnIpChange).performClick();

        final List<String> started = new ArrayList<>();
        // Drains every started activity into action-and-data strings, so the check doesn't depend
        // on the order in which they were launched.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started.add(intent.getAction() + " " + intent.getDataString());
        }
        // The exemption request names the app's own package in a package: URI.
        assertTrue(started.contains("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS package:" + app.getPackageName()));
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("notifications_ip_change", false));
        // getNextStartedService returns the first service started, so this expects IPAlertService
        // to be the first one the click starts.
        assertEquals(IPAlertService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void noPromptWhileExemptAndGranted() {
        // Both shadows make the app look exempt and granted before the activity starts, so the
        // click has nothing to ask for.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        final MainActivity activity = start();
        activity.findViewById(R.id.switchAlertOnIpChange).performClick();
        // Null means that no activity, not even the exemption settings screen, was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void turningItOffStopsTheRunningService() {
        // The setting is on before the activity starts, so the click turns the alert off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notifications_ip_change", true).commit();
        // create followed by startCommand gives a running service; the arguments are the start
        // flags and the start id.
        final ServiceController<IPAlertService> service = Robolectric.buildService(IPAlertService.class).create().startCommand(0, 1);
        final MainActivity activity = start();
        activity.findViewById(R.id.switchAlertOnIpChange).performClick();
        // isStoppedBySelf shows that the service called stopSelf, as PreferenceChangeListener does
        // when the switch setting becomes false.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Destroyed here because tearDown only handles the activity.
        service.destroy();
    }
}
