/*
 * Starts IPAlertService for any broadcast this receiver gets, but only when the
 * notifications_ip_change preference is true. The preference defaults to false.
 */
package com.elnovel.ipgeolocator.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

public class AutostartReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notifications_ip_change", false))) {
            context.startService(new Intent(context, IPAlertService.class));
        }
    }
}
