/*
 * Keeps IPAlertService in step with settings edits by reading its public destroyed flag and
 * pollTimer field. A new check interval cancels the current timer before startPolling runs, and a
 * disabled alert switch stops the service.
 */
package alert;

import android.content.SharedPreferences;

import com.elnovel.ipgeolocator.Services.IPAlertService;

/**
 * Keeps the alert service in step with the settings: a new check interval restarts its polling,
 * and turning the IP-change alert off stops it.
 */
public class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final IPAlertService service;

    public PreferenceChangeListener(final IPAlertService service) {
        this.service = service;
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences preferences, final String key) {
        // A stopped service has no polling left to follow the settings.
        if (service.destroyed) {
            // The listener removes itself on the first change after the service is gone, so it
            // acts at most once more.
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        } else if ("ip_check_accuracy".equals(key)) {
            // The old timer is cancelled and cleared before startPolling, so it stops before a new
            // one starts; the null check covers a service that isn't polling yet.
            if (service.pollTimer != null) {
                service.pollTimer.cancel();
                service.pollTimer = null;
            }
            service.startPolling();
        } else if ("notifications_ip_change".equals(key) && !preferences.getBoolean(key, false)) {
            service.stopSelf();
        }
    }
}
