// Stand-in for androidx.core.app.NotificationCompat (not served here): the builder hands on to android.app.Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

public class NotificationCompat {
    public static class Builder {
        private final Notification.Builder platform;

        public Builder(Context context, String channelId) {
            platform = new Notification.Builder(context, channelId);
        }

        public Builder setSmallIcon(int icon) {
            platform.setSmallIcon(icon);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            platform.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            platform.setContentText(text);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            platform.setContentIntent(intent);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            platform.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setSound(Uri sound) {
            platform.setSound(sound);
            return this;
        }

        public Builder setCategory(String category) {
            platform.setCategory(category);
            return this;
        }

        public Builder setPriority(int priority) {
            platform.setPriority(priority);
            return this;
        }

        public Builder setOngoing(boolean ongoing) {
            platform.setOngoing(ongoing);
            return this;
        }

        public Builder setOnlyAlertOnce(boolean onlyAlertOnce) {
            platform.setOnlyAlertOnce(onlyAlertOnce);
            return this;
        }

        public Builder setSilent(boolean silent) {
            // A later setSilent(false) does not undo this here, while the library keeps a flag and
            // applies it only when the notification is built.
            if (silent) {
                // As the library does: only a group summary may alert, and this one is a member.
                platform.setGroup("silent").setGroupSummary(false)
                        .setGroupAlertBehavior(Notification.GROUP_ALERT_SUMMARY);
            }
            return this;
        }

        public Notification build() {
            return platform.build();
        }
    }
}
