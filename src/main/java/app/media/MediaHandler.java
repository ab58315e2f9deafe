/*
 * Handler that finishes deferred music updates: for kind 0 it takes the SongInfo posted by
 * MusicStateHolder.updateMusicInfo and compares it with the package, title and artist last stored
 * in AppPrefs. When any of them differs, it stores the new values, stamps the holder's
 * lastUpdateTime and broadcasts an update. Other kinds fall through the switch and do nothing.
 */
package app.media;

import prefs.AppPrefs;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class MediaHandler extends Handler {
    // Selects whose messages are handled: 0 music state, 1 request dispatcher, 2 statistics, otherwise a preference fragment.
    public final int kind;
    public final Object target;

    public MediaHandler(Looper looper, Object target, int kind) {
        super(looper);
        this.kind = kind;
        this.target = target;
    }

    /**
     * Same as the other constructor with the first two arguments swapped; MusicStateHolder uses
     * this order.
     */
    public MediaHandler(Object target, Looper looper, int kind) {
        super(looper);
        this.kind = kind;
        this.target = target;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message msg) {
        switch (this.kind) {
            case 0:
                SongInfo newInfo = (SongInfo) msg.obj;
                MusicStateHolder h = (MusicStateHolder) target;
                String pkg = AppPrefs.getString(h.context, "KEY_LAST_MUSIC_PACKAGE_V2");
                String title = AppPrefs.getString(h.context, "KEY_LAST_MUSIC_TITLE");
                String artist = AppPrefs.getString(h.context, "KEY_LAST_MUSIC_ARTIST");
                // A null stored value counts as a match and case is ignored, so nothing is written
                // while no value is stored yet, and "Song" against "song" is no change.
                boolean needsUpdate = (pkg != null && !pkg.equalsIgnoreCase(newInfo.packageName)) ||
                                     (title != null && !title.equalsIgnoreCase(newInfo.title)) ||
                                     (artist != null && !artist.equalsIgnoreCase(newInfo.artist));
                if (needsUpdate) {
                    AppPrefs.putString(h.context, "KEY_LAST_MUSIC_PACKAGE_V2", newInfo.packageName);
                    AppPrefs.putString(h.context, "KEY_LAST_MUSIC_TITLE", newInfo.title);
                    AppPrefs.putString(h.context, "KEY_LAST_MUSIC_ARTIST", newInfo.artist);
                    // Restarts the three-second window that updateMusicInfo checks.
                    h.lastUpdateTime = System.currentTimeMillis();
                    h.context.sendBroadcast(new Intent("com.velnedor.controlcenter.UPDATE_MUSIC"));
                }
                return;
        }
    }
}
