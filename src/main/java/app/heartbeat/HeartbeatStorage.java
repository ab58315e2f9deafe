/*
 * Stores per key the time of its last recorded heartbeat in the FirebaseAppHeartBeat preferences,
 * allowing one recorded heartbeat per key per formatted day.
 */
package app.heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class HeartbeatStorage {
    public static final SimpleDateFormat dateFormat;
    public static HeartbeatStorage instance;
    public final SharedPreferences prefs;

    static {
        // Two times share a day only when their day, month, year and zone format to the same
        // string.
        dateFormat = new SimpleDateFormat("dd/MM/yyyy z");
    }

    public HeartbeatStorage(Context context) {
        this.prefs = context.getSharedPreferences("FirebaseAppHeartBeat", 0);
        context.getSharedPreferences("FirebaseAppHeartBeatStorage", 0);
    }

    /**
     * True when the key is absent or its stored time formats to another day, and then the new time
     * is saved; e.g. 23:50 followed by 00:10 next day gives true.
     */
    public final synchronized boolean tryRecordHeartbeat(String key, long heartbeatTime) {
        boolean z = false;
        if (!this.prefs.contains(key)) {
            this.prefs.edit().putLong(key, heartbeatTime).apply();
            return true;
        }
        if (!dateFormat.format(new Date(this.prefs.getLong(key, -1L))).equals(dateFormat.format(new Date(heartbeatTime)))) {
            this.prefs.edit().putLong(key, heartbeatTime).apply();
            z = true;
        }
        return z;
    }
}
