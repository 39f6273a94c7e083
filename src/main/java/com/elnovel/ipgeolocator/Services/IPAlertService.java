/*
 * Runs a sticky background service that keeps status notifications about the device's IPv4 and
 * IPv6 addresses and raises a separate high-priority alert when an address changes. onCreate loads
 * the default preferences and the notification manager. Each start command makes sure one Timer
 * runs PollTask with this service at a period set in preferences, and that one preference listener
 * is registered. IpEvent objects reach onIpv4Event and onIpv6Event, which compare each status-6
 * event with a per-family baseline, alert through notifyIpChanged when the address differs, and
 * show one current, no-connection or error notification through showNotification. notifiedIds
 * records which status notifications are posted, so each is shown once until another branch
 * cancels it; onDestroy stops the timer, clears that state and sets destroyed so later calls post
 * nothing.
 */
package com.elnovel.ipgeolocator.Services;

import util.StatusUtils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.graphics.Color;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import alert.PollTask;
import alert.PreferenceChangeListener;
import alert.ServiceBinder;

import com.elnovel.ipgeolocator.Activities.MainActivity;
import com.elnovel.ipgeolocator.R;
import com.elnovel.ipgeolocator.Shared.DTO.GeoDataDTO;
import com.elnovel.ipgeolocator.Shared.DTO.GeoLocationDTO;

import base.BaseService;

import events.IpEvent;
import events.IpEventListener;

import java.util.ArrayList;
import java.util.Timer;

public class IPAlertService extends BaseService implements IpEventListener {
    public NotificationManager notificationManager;
    public ServiceBinder binder;
    /**
     * Baseline for IPv4 change detection, moved on each success. lastEventV6 does the same for
     * IPv6.
     */
    public IpEvent lastEvent;
    public IpEvent lastEventV6;
    /**
     * Last status notification built by showNotification, for either address family. It is
     * non-null once any was built, and that gates the system cancel calls in cancelNotification
     * and onDestroy.
     */
    public Notification notification;
    public SharedPreferences preferences;
    /**
     * Set in onDestroy; both posting methods check it, so a call arriving after teardown does not
     * repost what cancelAll removed.
     */
    public boolean destroyed;
    /**
     * Null means no polling; startPolling creates it once and onDestroy cancels and clears it.
     */
    public Timer pollTimer = null;
    /**
     * Shared preferences hold their listeners weakly; this keeps the one registered by the first
     * start command alive until onDestroy unregisters it.
     */
    public PreferenceChangeListener preferenceChangeListener;
    public HandlerThread handlerThread;
    /**
     * Boxed ids of status notifications posted by showNotification and not cancelled since; the
     * event handlers skip reposting an id that is listed.
     */
    public final ArrayList notifiedIds = new ArrayList<>();

    /**
     * Cancels with the system only once some status notification has been built, then drops the id
     * from notifiedIds either way so the next matching event may post it again.
     */
    public final void cancelNotification(int id) {
        if (this.notification != null) {
            this.notificationManager.cancel(id);
        }

        ArrayList ids = this.notifiedIds;
        if (ids.contains(id)) {
            // Removes by index because ids.remove(id) with an int would pick the remove(int index)
            // overload and treat the id as a position.
            ids.remove(ids.indexOf(id));
        }

    }

    /**
     * Posts the change alert under id from current's new address and country code and previous's
     * old ones; both events must carry geoLocation.geoDataDTO. The id is not added to notifiedIds.
     */
    public final void notifyIpChanged(IpEvent current, IpEvent previous, Integer id) {
        boolean vibrate = Boolean.valueOf(this.preferences.getBoolean("notifications_ip_changes_vibrate", false));
        Uri soundUri = null;
        long[] vibrationPattern;
        if (vibrate) {
            // No initial delay, then five 500 ms buzzes separated by four 300 ms pauses.
            vibrationPattern = new long[]{0L, 500L, 300L, 500L, 300L, 500L, 300L, 500L, 300L, 500L};
        } else {
            vibrationPattern = null;
        }
        String ringtone = this.preferences.getString("notifications_ip_changes_ringtone", "");
        // An empty ringtone preference (the default) leaves soundUri null, so no sound is set on
        // the notification.
        if (ringtone != null && !ringtone.isEmpty()) {
            soundUri = Uri.parse(ringtone);
        }
        // showNotification uses request code 0 and the same MainActivity intent, so both kinds of
        // notification share one PendingIntent that FLAG_UPDATE_CURRENT refreshes.
        Intent resultIntent = new Intent(this, MainActivity.class);
        int sdk = Build.VERSION.SDK_INT;
        // FLAG_IMMUTABLE | FLAG_UPDATE_CURRENT on API 23+, otherwise FLAG_UPDATE_CURRENT
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, sdk >= 23 ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
        // Channels exist only on API 26+; older releases use the priority, vibrate and sound
        // fields set on the builder below.
        if (sdk >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel("IP Changed", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(getString(R.string.description_notification_channel));
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.WHITE);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(vibrationPattern);
            notificationChannel.setShowBadge(true);
            this.notificationManager.createNotificationChannel(notificationChannel);
        }
        String template = getString(R.string.message_ip_has_changed);
        // Filled in order: new address, new country code, old address, old country code.
        Object[] formatArgs = new Object[4];
        GeoDataDTO currentData = current.geoLocation.geoDataDTO;
        formatArgs[0] = currentData.ipAddress;
        formatArgs[1] = currentData.countryCode;
        GeoDataDTO previousData = previous.geoLocation.geoDataDTO;
        formatArgs[2] = previousData.ipAddress;
        formatArgs[3] = previousData.countryCode;
        String message = String.format(template, formatArgs);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "IP Changed");
        builder.mContentTitle = NotificationCompat.Builder.limitCharSequenceLength(getString(R.string.title_ip_has_changed));
        builder.mContentText = NotificationCompat.Builder.limitCharSequenceLength(message);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.mBigText = NotificationCompat.Builder.limitCharSequenceLength(message);
        // Attaches the big-text style the way setStyle does, so the full message shows when the
        // notification is expanded.
        if (builder.mStyle != style) {
            builder.mStyle = style;
            style.setBuilder(builder);
        }
        Notification target = builder.mNotification;
        target.icon = R.drawable.ic_stat_ic_launcher;
        builder.mColor = Color.BLACK;
        builder.mContentIntent = resultPendingIntent;
        target.vibrate = vibrationPattern;
        // The PendingIntent that opens MainActivity on tap also serves as the full-screen intent.
        builder.mFullScreenIntent = resultPendingIntent;
        builder.setFlag(Notification.FLAG_HIGH_PRIORITY, true);
        builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
        builder.mPriority = Notification.PRIORITY_HIGH;
        builder.mCategory = "alarm";
        if (soundUri != null) {
            target.sound = soundUri;
            target.audioStreamType = Notification.STREAM_DEFAULT;
            // audioAttributes exists only from API 21; older releases rely on the stream type set
            // above.
            if (sdk >= 21) {
                target.audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            }
        }
        Notification built = builder.build();
        // Skipped after onDestroy so a late call posts nothing.
        if (!this.destroyed) {
            this.notificationManager.notify(id.intValue(), built);
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Created lazily once and returned to every client that binds.
        if (this.binder == null) {
            this.binder = new ServiceBinder();
        }

        return this.binder;
    }

    @Override
    public final void onCreate() {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        this.notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_DEFAULT);
        thread.start();
        this.handlerThread = thread;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Every startService call reaches here; startPolling's null check and the listener check
        // below keep one timer and one listener however many times it runs.
        int startMode = START_STICKY;
        this.startPolling();
        if (this.preferenceChangeListener == null) {
            PreferenceChangeListener preferenceChangeListener = new PreferenceChangeListener(this);
            this.preferenceChangeListener = preferenceChangeListener;
            this.preferences.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
        }
        return startMode;
    }

    @Override
    public final void onDestroy() {
        // Set first so any event handled during or after teardown posts nothing.
        this.destroyed = true;
        Timer timer = this.pollTimer;
        if (timer != null) {
            timer.cancel();
            this.pollTimer = null;
        }

        // cancelAll runs only if a status notification was ever built; when it runs it also
        // removes change alerts from notifyIpChanged.
        if (this.notification != null) {
            this.notification = null;
            this.notificationManager.cancelAll();
        }

        this.notifiedIds.clear();
        if (this.preferenceChangeListener != null) {
            this.preferences.unregisterOnSharedPreferenceChangeListener(this.preferenceChangeListener);
        }
        this.handlerThread.quit();
    }

    public final void startPolling() {
        if (this.pollTimer == null) {
            // The period is a number of seconds stored as a string, default "2". For example "5"
            // schedules PollTask every 5000 ms, with the first run at once. A non-numeric value
            // throws NumberFormatException, and zero or a negative value makes scheduleAtFixedRate
            // throw IllegalArgumentException.
            String prefVal = this.preferences.getString("ip_check_accuracy", "2");
            this.pollTimer = new Timer();
            this.pollTimer.scheduleAtFixedRate(new PollTask(this), 0L, Integer.parseInt(prefVal) * 1000);
        }

    }

    @Override
    public final void onIpv4Event(IpEvent event) {

        StatusUtils.validate(event.status);

        // The first event of any status becomes the baseline, so a first status-6 event is
        // compared with itself and raises no change alert.
        if (this.lastEvent == null) {
            this.lastEvent = event;
        }
        // Status-6 events compare against the baseline and refresh the current-address
        // notification; status 1 and every other status take the branches below.
        if (event.status == 6) {
            GeoLocationDTO previous = this.lastEvent.geoLocation;
            // A baseline whose geoLocation is null skips the comparison, and this event still
            // becomes the new baseline below.
            if (previous != null) {
                GeoLocationDTO current = event.geoLocation;
                GeoDataDTO extract = current.geoDataDTO;

                // Relies on status-6 events carrying geoLocation.geoDataDTO with an ipAddress.
                // Only the address strings are compared, so a country-code change alone raises no
                // alert. Clearing all four IPv4 ids also drops 654654 from notifiedIds.
                if (!extract.ipAddress.equals(previous.geoDataDTO.ipAddress)) {
                    this.cancelNotification(654654);

                    this.cancelNotification(654655);

                    this.cancelNotification(654657);

                    this.cancelNotification(654659);

                    this.notifyIpChanged(event, this.lastEvent, 654659);

                }
            }

            // Example: an unchanged address with 654654 already listed posts nothing. After a
            // change, the cancel above has unlisted 654654, so the notification is rebuilt here
            // with the new address.
            if (!this.notifiedIds.contains(654654)) {
                this.cancelNotification(654654);

                this.cancelNotification(654655);

                this.cancelNotification(654657);
                String template = getString(R.string.message_current_ip_notification);
                GeoDataDTO extract = event.geoLocation.geoDataDTO;
                String message = String.format(template, extract.ipAddress, extract.countryCode);
                String name = getString(R.string.message_ip_label);

                this.showNotification(message, 654654, name);


            }


            this.lastEvent = event;
        } else if (event.status == 1 && !this.notifiedIds.contains(654655)) {
            // Reached only for status 1 while 654655 is unlisted: clears the other status ids and
            // shows the no-connection notification once.
            this.cancelNotification(654654);

            this.cancelNotification(654655);

            this.cancelNotification(654657);
            String message = getString(R.string.message_current_ip_notification_no_connection);
            String name = getString(R.string.message_ip_label);
            this.showNotification(message, 654655, name);

        } else {
            // Every status other than 6 and 1 lands here. A repeated status 1, with 654655 still
            // listed, also arrives here and returns, as does a second error while 654657 is
            // listed.
            if (this.notifiedIds.contains(654657) || event.status == 1) {
                return;
            }

            this.cancelNotification(654654);

            this.cancelNotification(654655);

            this.cancelNotification(654657);
            // Non-6 events never move the baseline, so the next status-6 event is compared with
            // the last status-6 address.
            String message = getString(R.string.message_current_ip_notification_error);
            String name = getString(R.string.message_ip_label);
            this.showNotification(message, 654657, name);
        }
    }

    /**
     * Same rules as onIpv4Event, using lastEventV6 and the IPv6 ids.
     */
    @Override
    public final void onIpv6Event(IpEvent event) {
        StatusUtils.validate(event.status);
        if (this.lastEventV6 == null) {
            this.lastEventV6 = event;
        }

        if (event.status == 6) {
            GeoLocationDTO previous = this.lastEventV6.geoLocation;
            if (previous != null) {
                GeoLocationDTO current = event.geoLocation;
                GeoDataDTO extract = current.geoDataDTO;

                if (!extract.ipAddress.equals(previous.geoDataDTO.ipAddress)) {
                    // IPv6 uses 654653 for the current address, 654656 for no connection, 654658
                    // for errors and 654660 for change alerts.
                    this.cancelNotification(654653);

                    this.cancelNotification(654656);

                    this.cancelNotification(654658);

                    this.cancelNotification(654660);

                    this.notifyIpChanged(event, this.lastEventV6, 654660);
                }


            }
            if (!this.notifiedIds.contains(654653)) {
                this.cancelNotification(654653);

                this.cancelNotification(654656);

                this.cancelNotification(654658);
                String template = getString(R.string.message_current_ip_notification);
                GeoDataDTO extract = event.geoLocation.geoDataDTO;
                String message = String.format(template, extract.ipAddress, extract.countryCode);
                String name = getString(R.string.message_ipv6_label);

                this.showNotification(message, 654653, name);
            }
            this.lastEventV6 = event;
        } else if (event.status == 1 && !this.notifiedIds.contains(654656)) {

            this.cancelNotification(654653);

            this.cancelNotification(654656);

            this.cancelNotification(654658);
            String message = getString(R.string.message_current_ip_notification_no_connection);
            String name = getString(R.string.message_ipv6_label);
            this.showNotification(message, 654656, name);


        } else {
            if (this.notifiedIds.contains(654658) || event.status == 1) {
                return;
            }
            this.cancelNotification(654653);

            this.cancelNotification(654656);

            this.cancelNotification(654658);
            String message = getString(R.string.message_current_ip_notification_error);
            String name = getString(R.string.message_ipv6_label);
            this.showNotification(message, 654658, name);
        }
    }

    public final void showNotification(String message, Integer id, String title) {
        // The id is recorded before posting, so it counts as shown even when destroyed suppresses
        // the post. Callers cancel the other status ids of the same family first.
        this.notifiedIds.add(id);
        Intent resultIntent = new Intent(this, MainActivity.class);
        int sdk = Build.VERSION.SDK_INT;
        // FLAG_IMMUTABLE | FLAG_UPDATE_CURRENT on API 23+, otherwise FLAG_UPDATE_CURRENT
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, sdk >= 23 ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
        if (sdk >= 26) {
            // Low-importance channel without lights or vibration, kept apart from the IP Changed
            // channel so the status notification stays quiet.
            NotificationChannel notificationChannel = new NotificationChannel("Current IP", this.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription(this.getString(R.string.description_channel_current_ip));
            notificationChannel.enableLights(false);
            notificationChannel.setLightColor(Color.WHITE);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(true);
            this.notificationManager.createNotificationChannel(notificationChannel);
        }


        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "Current IP");
        builder.mContentTitle = NotificationCompat.Builder.limitCharSequenceLength(this.getString(R.string.app_name) + " - " + title);
        builder.mContentText = NotificationCompat.Builder.limitCharSequenceLength(message);
        builder.mNotification.icon = R.drawable.ic_stat_ic_launcher;
        builder.mContentIntent = resultPendingIntent;
        // Not auto-cancelled, so tapping it opens MainActivity and leaves the notification in
        // place.
        builder.setFlag(Notification.FLAG_AUTO_CANCEL, false);
        builder.mColor = Color.BLACK;
        builder.mPriority = Notification.PRIORITY_MIN;
        builder.mCategory = "service";
        // Stored so that cancelNotification and onDestroy know a status notification exists; each
        // call overwrites it, whichever address family it is for.
        this.notification = builder.build();
        if (!this.destroyed) {
            this.notificationManager.notify(id.intValue(), this.notification);
        }
    }

}
