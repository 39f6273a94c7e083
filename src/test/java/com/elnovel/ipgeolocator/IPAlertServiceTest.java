/*
 * Drives IPAlertService both through real polling against TestServer and through direct
 * onIpv4Event calls, and reads its notifications by id from the shadow NotificationManager. setUp
 * stores an interval setting of 1 before building the service, and tearDown destroys the service
 * unless a test already has. The tests cover the current-address notification for each family and
 * a change alert that quotes new and old addresses and follows the vibrate and ringtone settings.
 * They also cover a repeated status posting once, comparison with the last good address across a
 * failure, everything removed on destroy, and a timer restart when the interval changes.
 */
package com.elnovel.ipgeolocator;

import static com.elnovel.ipgeolocator.TestServer.geo;
import static com.elnovel.ipgeolocator.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.elnovel.ipgeolocator.Services.IPAlertService;
import com.elnovel.ipgeolocator.Shared.DTO.GeoLocationDTO;
import com.google.gson.Gson;

import events.IpEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Timer;

@RunWith(RobolectricTestRunner.class)
public class IPAlertServiceTest {
    /**
     * The ids the service posts each kind of notification under, so a test can look up one kind
     * without the others.
     */
    private static final int V4_CURRENT = 654654;
    private static final int V6_CURRENT = 654653;
    private static final int V4_NO_CONNECTION = 654655;
    private static final int V4_CHANGED = 654659;

    private final TestServer server = new TestServer();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    /**
     * The shadow records posted notifications, so the tests can read their text, sound and
     * vibration.
     */
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    private ServiceController<IPAlertService> controller;

    @Before
    public void setUp() throws Exception {
        server.start();
        // Stored before the service is built, so any polling it starts uses this interval.
        prefs.edit().putString("ip_check_accuracy", "1").commit();
        // Only created here; the polling tests call startCommand themselves.
        controller = Robolectric.buildService(IPAlertService.class).create();
    }

    @After
    public void tearDown() {
        // The first test destroys the service on its own, so the destroyed flag prevents a second
        // destroy.
        if (!controller.get().destroyed) {
            controller.destroy();
        }
        server.stop();
    }

    private String text(final int id) {
        return notifications.getNotification(id).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static IpEvent answer(final String ip, final String country) {
        // Builds a status-6 event from the same JSON shape TestServer serves, so a direct call
        // looks like a polled answer.
        return new IpEvent(6, new Gson().fromJson(geo(ip, null, country), GeoLocationDTO.class));
    }

    @Test
    public void postsTheAddressesThenAnAudibleChangeAlertUntilStopped() {
        // A content URI for the alert sound; the test only checks that the change notification
        // carries it.
        final Uri sound = Uri.parse("content://settings/system/notification_sound");
        prefs.edit().putBoolean("notifications_ip_changes_vibrate", true)
                .putString("notifications_ip_changes_ringtone", sound.toString()).commit();
        final IPAlertService service = controller.startCommand(0, 1).get();
        // Both families answer from TestServer's default data before any change is configured.
        waitFor(() -> notifications.getNotification(V4_CURRENT) != null && notifications.getNotification(V6_CURRENT) != null);
        // The current-address text is the address followed by the country in parentheses.
        assertEquals("203.0.113.7 (DE)", text(V4_CURRENT));
        assertEquals("2001:db8::7 (NL)", text(V6_CURRENT));
        // The first answer has nothing earlier to compare with, so no change alert is posted.
        assertNull(notifications.getNotification(V4_CHANGED));

        // From here on the v4 URL returns a different address and country, which the next poll
        // picks up.
        server.answer(false, 200, geo("198.51.100.9", "Paris", "FR"));
        waitFor(() -> notifications.getNotification(V4_CHANGED) != null);
        final Notification changed = notifications.getNotification(V4_CHANGED);
        assertEquals("IP has changed", changed.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The change text gives the new address first and then the last one seen.
        assertEquals("New: 198.51.100.9 (FR), old: 203.0.113.7 (DE)", text(V4_CHANGED));
        // The vibrate and ringtone settings stored above are applied to the change alert.
        assertNotNull(changed.vibrate);
        assertEquals(sound, changed.sound);
        // The current-address notification is replaced with the new answer under the same id.
        assertEquals("198.51.100.9 (FR)", text(V4_CURRENT));

        controller.destroy();
        // Destroying removes every notification, and an event that arrives afterwards posts
        // nothing.
        assertEquals(0, notifications.size());
        service.onIpv4Event(answer("192.0.2.1", "US"));
        assertEquals(0, notifications.size());
    }

    @Test
    public void postsEachStatusOnceAndComparesWithTheLastGoodAddress() {
        // Not started, so no poll competes with the events sent by hand.
        final IPAlertService service = controller.get();
        service.onIpv4Event(new IpEvent(1, null));
        assertEquals("No connection", text(V4_NO_CONNECTION));
        // Cancelled from outside, to see whether a repeat of the same status posts it again.
        RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).cancel(V4_NO_CONNECTION);
        service.onIpv4Event(new IpEvent(1, null));
        // Still absent: the same status twice in a row is posted only once.
        assertNull(notifications.getNotification(V4_NO_CONNECTION));

        service.onIpv4Event(answer("203.0.113.7", "DE"));
        assertEquals("203.0.113.7 (DE)", text(V4_CURRENT));
        assertNull(notifications.getNotification(V4_CHANGED));
        service.onIpv4Event(new IpEvent(1, null));
        // A failure removes the current-address notification and posts the no-connection one in
        // its place.
        assertNull(notifications.getNotification(V4_CURRENT));
        assertEquals("No connection", text(V4_NO_CONNECTION));

        service.onIpv4Event(answer("198.51.100.9", "FR"));
        // The comparison is with the last good address, not with the failure in between, so this
        // counts as a change.
        assertEquals("New: 198.51.100.9 (FR), old: 203.0.113.7 (DE)", text(V4_CHANGED));
        // No vibrate or ringtone setting is stored in this test, so the change alert is silent.
        assertNull(notifications.getNotification(V4_CHANGED).vibrate);
        assertNull(notifications.getNotification(V4_CHANGED).sound);
    }

    @Test
    public void aNewCheckIntervalRestartsThePolling() {
        final IPAlertService service = controller.startCommand(0, 1).get();
        final Timer first = service.pollTimer;
        // Committed on the main thread, so PreferenceChangeListener has already run when the next
        // line reads the timer.
        prefs.edit().putString("ip_check_accuracy", "5").commit();
        assertNotNull(service.pollTimer);
        // A different Timer object shows the polling was restarted, not merely that the old timer
        // survived.
        assertNotSame(first, service.pollTimer);
    }
}
