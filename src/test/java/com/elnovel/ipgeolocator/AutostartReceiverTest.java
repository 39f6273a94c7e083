/*
 * Checks that a boot-completed broadcast starts IPAlertService only when the IP-change alert
 * setting is on. boot sends the broadcast and then idles the main looper, where the receiver runs,
 * so the record of started services is filled before the assertions read it.
 */
package com.elnovel.ipgeolocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.elnovel.ipgeolocator.Services.IPAlertService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutostartReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootStartsTheServiceWhenAlertsAreOn() {
        // The alert setting is stored as on before the broadcast, so the receiver finds it
        // enabled.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notifications_ip_change", true).commit();
        boot();
        assertEquals(IPAlertService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void bootDoesNothingWhenAlertsAreOff() {
        boot();
        // Nothing is stored here, so this relies on a missing setting counting as off.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
