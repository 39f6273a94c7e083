package u;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Stand-in for the support library's NotificationCompat.Builder under its shortened names: e title,
 * f text, g content intent, h full-screen intent, i priority, k style, l category, n colour, and q
 * the notification whose icon, flags, vibration and sound the caller sets. a() builds the platform
 * Notification from all of that.
 */
public class n_2 {
    /** The support library's limit on each text. */
    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    public final Notification q = new Notification();
    public CharSequence e;
    public CharSequence f;
    public PendingIntent g;
    public PendingIntent h;
    public int i;
    public m k;
    public String l;
    public int n;
    private final Context context;
    private final String channelId;

    public n_2(final Context context, final String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public static CharSequence b(final CharSequence text) {
        if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) {
            return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }
        return text;
    }

    /** Sets or clears a Notification flag. */
    public void c(final int flag, final boolean value) {
        if (value) {
            q.flags |= flag;
        } else {
            q.flags &= ~flag;
        }
    }

    public Notification a() {
        final Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        builder.setContentTitle(e).setContentText(f).setContentIntent(g).setPriority(i).setCategory(l)
                .setColor(n).setSmallIcon(q.icon).setVibrate(q.vibrate);
        if (h != null) {
            builder.setFullScreenIntent(h, (q.flags & Notification.FLAG_HIGH_PRIORITY) != 0);
        }
        if (q.sound != null) {
            builder.setSound(q.sound, q.audioAttributes);
        }
        if (k != null) {
            builder.setStyle(new Notification.BigTextStyle().bigText(k.d));
        }
        final Notification notification = builder.build();
        notification.flags |= q.flags;
        return notification;
    }
}
