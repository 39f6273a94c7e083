/*
 * Handles the IP-change alert switch. On API 23 and up it opens the system prompt to exempt the
 * app from battery optimizations when it is not exempt. On API 33 and up it requests the
 * notification permission if it is not granted. It then stores the switch state under
 * "notifications_ip_change" and starts IPAlertService when checked. The prompts run on both
 * checking and unchecking.
 */
package com.elnovel.ipgeolocator.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.CompoundButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.os.BuildCompat;
import androidx.fragment.app.FragmentActivity;

import com.elnovel.ipgeolocator.Services.IPAlertService;

import java.util.Arrays;
import java.util.HashSet;

import callbacks.PermissionRunnable;

public final class NotificationToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity.IpInfoFragment fragment;

    public NotificationToggleListener(MainActivity.IpInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Runs whether isChecked is true or false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final Intent intent = new Intent();
            final String packageName = this.fragment.getActivity().getPackageName();
            final PowerManager powerManager = (PowerManager) this.fragment.getActivity().getSystemService(Context.POWER_SERVICE);
            if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                intent.setData(Uri.parse("package:" + packageName));
                this.fragment.startActivity(intent);
            }
        }
        // Labeled block so the request code can break out to the preference update when nothing is
        // left to ask for.
        permissionRequest: {
            if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(this.fragment.getActivity(), Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED)
            {
                final FragmentActivity fragmentActivity = this.fragment.getActivity();
                final String[] values = new String[]{Manifest.permission.POST_NOTIFICATIONS};
                // Holds indexes of permissions that must not be requested; array receives the
                // rest. With the single permission here, size is 0 or 1.
                final HashSet<Integer> set = new HashSet<>();
                if (TextUtils.isEmpty(values[0])) {
                    throw new IllegalArgumentException("Permission request for permissions " + Arrays.toString(values) + " must not contain null or empty values");
                }
                // the notification permission is not requested below Android 13
                if (!BuildCompat.isAtLeastT() && TextUtils.equals(values[0], Manifest.permission.POST_NOTIFICATIONS)) {
                    set.add(0);
                }
                // A size of 1 means the only permission was dropped, so the break below skips the
                // request.
                final int size = set.size();
                final String[] array;
                if (size > 0) {
                    array = new String[values.length - size];
                } else {
                    array = values;
                }
                if (size > 0) {
                    // nothing left to request
                    if (size == 1) {
                        break permissionRequest;
                    }
                    if (!set.contains(0)) {
                        array[0] = values[0];
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 101 is the request code passed back to the activity's permission-result
                    // callback.
                    ActivityCompat.requestPermissions(fragmentActivity, values, 101);
                }
                else if (fragmentActivity instanceof ActivityCompat.OnRequestPermissionsResultCallback) {
                    new Handler(Looper.getMainLooper()).post(new PermissionRunnable(fragmentActivity, array));
                }
            }
        }
        // Writes only when the stored value differs, which avoids a redundant edit; apply()
        // persists asynchronously.
        if (!Boolean.valueOf(this.fragment.prefs.getBoolean("notifications_ip_change", false)).equals(isChecked)) {
            this.fragment.prefs.edit().putBoolean("notifications_ip_change", isChecked).apply();
        }
        // Only the checked state starts IPAlertService; unchecking only stores false.
        if (isChecked) {
            final Intent intent2 = new Intent(this.fragment.getActivity().getApplicationContext(), IPAlertService.class);
            this.fragment.getActivity().startService(intent2);
        }
    }
}
