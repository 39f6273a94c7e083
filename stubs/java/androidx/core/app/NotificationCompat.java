package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Stand-in for AndroidX's NotificationCompat: the builder and its big-text style, with the fields
 * that the caller sets directly.
 */
public class NotificationCompat {

    /**
     * Builds the platform Notification from its title, text, intents, priority, style, category,
     * colour and mNotification, whose icon, flags, vibration and sound the caller sets.
     */
    public static class Builder {
        /** The support library's limit on each text. */
        private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

        public final Notification mNotification = new Notification();
        public CharSequence mContentTitle;
        public CharSequence mContentText;
        public PendingIntent mContentIntent;
        public PendingIntent mFullScreenIntent;
        public int mPriority;
        public BigTextStyle mStyle;
        public String mCategory;
        public int mColor;
        private final Context context;
        private final String channelId;

        public Builder(final Context context, final String channelId) {
            this.context = context;
            this.channelId = channelId;
        }

        public static CharSequence limitCharSequenceLength(final CharSequence text) {
            if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) {
                return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
            }
            return text;
        }

        /** Sets or clears a Notification flag. */
        public void setFlag(final int flag, final boolean value) {
            if (value) {
                mNotification.flags |= flag;
            } else {
                mNotification.flags &= ~flag;
            }
        }

        public Notification build() {
            final Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                    ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
            builder.setContentTitle(mContentTitle).setContentText(mContentText).setContentIntent(mContentIntent)
                    .setPriority(mPriority).setCategory(mCategory).setColor(mColor)
                    .setSmallIcon(mNotification.icon).setVibrate(mNotification.vibrate);
            if (mFullScreenIntent != null) {
                builder.setFullScreenIntent(mFullScreenIntent, (mNotification.flags & Notification.FLAG_HIGH_PRIORITY) != 0);
            }
            if (mNotification.sound != null) {
                builder.setSound(mNotification.sound, mNotification.audioAttributes);
            }
            if (mStyle != null) {
                // AndroidX also carries a style's big content title and summary text; this stub
                // has only the big text.
                builder.setStyle(new Notification.BigTextStyle().bigText(mStyle.mBigText));
            }
            final Notification notification = builder.build();
            notification.flags |= mNotification.flags;
            return notification;
        }
    }

    /** The big-text style: mBigText is the text, setBuilder joins the style to a builder. */
    public static class BigTextStyle {
        public CharSequence mBigText;

        public void setBuilder(final Builder builder) {
            if (builder.mStyle != this) {
                builder.mStyle = this;
            }
        }
    }
}
