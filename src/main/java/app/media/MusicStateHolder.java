/*
 * Process-wide holder of the current media state (playback state, metadata, source package) that
 * persists the last played package, title and artist in AppPrefs and sends media keys through its
 * ActiveMediaTracker. On creation it restores the saved values into a MediaMetadata carrying only
 * title and artist. updateMusicInfo throttles persistence: outside a three-second window it writes
 * and broadcasts at once, and inside it posts a SongInfo to the main-thread MediaHandler, which
 * repeats the same comparison 300 ms later. Both paths share lastUpdateTime and the three
 * preference keys, so a write on either path postpones the next immediate one.
 */
package app.media;

import app.core.ActionHandler;

import app.ControlUtils;

import prefs.AppPrefs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadata;
import android.media.session.PlaybackState;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.HashMap;

public final class MusicStateHolder {
    public static MusicStateHolder INSTANCE;
    public final Context context;
    public final PackageManager packageManager;
    public final ActiveMediaTracker sessionTracker;
    public final ArrayList<MusicListener> listeners = new ArrayList<>();
    /**
     * Holds only non-empty labels, so a failed lookup is retried on the next call.
     */
    public final HashMap<String, String> labelCache = new HashMap<>();
    public PlaybackState playbackState = null;
    public MediaMetadata metadata = null;
    public String packageName = "";
    public boolean visible = true;
    public boolean fallbackMode = false;
    public boolean active = false;
    /**
     * Written by both the immediate path here and the deferred MediaHandler path.
     */
    public long lastUpdateTime = 0L;
    public static void logPlaybackState(MusicStateHolder mh, PlaybackState ps) {
        if (ps == null) return;
        int state = ps.getState();
        switch (state) {
            case PlaybackState.STATE_NONE:
            case PlaybackState.STATE_STOPPED:
            case PlaybackState.STATE_PAUSED:
            case PlaybackState.STATE_PLAYING:
            case PlaybackState.STATE_FAST_FORWARDING:
            case PlaybackState.STATE_REWINDING:
            case PlaybackState.STATE_BUFFERING:
            case PlaybackState.STATE_ERROR:
            case PlaybackState.STATE_CONNECTING:
            case PlaybackState.STATE_SKIPPING_TO_PREVIOUS:
            case PlaybackState.STATE_SKIPPING_TO_NEXT:
            case PlaybackState.STATE_SKIPPING_TO_QUEUE_ITEM:
                break;
            default:
                String.valueOf(state);
                break;
        }
    }

    /**
     * Bound to the main looper, so deferred updates run on the main thread, and kind 0 selects the
     * music-state branch. Field initializers like this one run before the constructor body.
     */
    public final MediaHandler handler = new MediaHandler(this, Looper.getMainLooper(), 0);
    public static void updateMusicInfo(MusicStateHolder mh) {
        // With no metadata both are empty strings; metadata lacking a key gives null.
        String title = (mh.metadata == null) ? "" : mh.metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
        String artist = (mh.metadata == null) ? "" : mh.metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
        // Caps each at 200 characters, e.g. a 250-character title keeps its first 200.
        if (title != null && title.length() > 200)
            title = title.substring(0, 200);
        if (artist != null && artist.length() > 200)
            artist = artist.substring(0, 200);
        // Drops a still-pending deferred update so at most one SongInfo is queued, carrying the
        // newest values.
        if (mh.handler.hasMessages(0))
            mh.handler.removeMessages(0);
        // E.g. with lastUpdateTime 10000, a call at 12500 (2500 ms later) is deferred and one at
        // 13100 (3100 ms later) writes at once.
        long now = System.currentTimeMillis();
        // Updates within 3 seconds of the last one are deferred and coalesced.
        if (now - mh.lastUpdateTime > 3000) {
            Context context = mh.context;
            String pkg = AppPrefs.getString(context, "KEY_LAST_MUSIC_PACKAGE_V2");
            String storedTitle = AppPrefs.getString(context, "KEY_LAST_MUSIC_TITLE");
            String storedArtist = AppPrefs.getString(context, "KEY_LAST_MUSIC_ARTIST");
            // Stored nulls count as matches and case is ignored, so nothing is written while all
            // three keys are unset.
            boolean needsUpdate = (pkg != null && !pkg.equalsIgnoreCase(mh.packageName)) || (storedTitle != null && !storedTitle.equalsIgnoreCase(title)) || (storedArtist != null && !storedArtist.equalsIgnoreCase(artist));
            if (needsUpdate) {
                AppPrefs.putString(context, "KEY_LAST_MUSIC_PACKAGE_V2", mh.packageName);
                AppPrefs.putString(context, "KEY_LAST_MUSIC_TITLE", title);
                AppPrefs.putString(context, "KEY_LAST_MUSIC_ARTIST", artist);
                mh.lastUpdateTime = now;
                // The deferred path broadcasts UPDATE_MUSIC instead of this action.
                context.sendBroadcast(new Intent("com.velnedor.controlcenter.UPDATE_PANEL"));
            }
        } else {
            Message msg = Message.obtain(mh.handler, 0);
            SongInfo info = new SongInfo();
            info.title = title;
            info.artist = artist;
            info.packageName = mh.packageName;
            msg.obj = info;
            // lastUpdateTime is not touched here, so further calls inside the window keep
            // replacing this message until one is delivered.
            mh.handler.sendMessageDelayed(msg, 300);
        }
    }

    /**
     * packageManager must be set before loadLastMusic, since getAppLabel returns an empty label
     * without it.
     */
    public MusicStateHolder(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
        sessionTracker = new ActiveMediaTracker(context);
        loadLastMusic();
    }

    /**
     * Double-checked creation that stores the application context rather than the caller's, e.g.
     * an Activity; the argument is ignored once the instance exists.
     */
    public static MusicStateHolder getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (MusicStateHolder.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MusicStateHolder(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    public final ActionHandler sessionListener = new ActionHandler(2, this);
    public final void loadLastMusic() {
        Context context = this.context;
        // The assignment runs inside the test, so packageName takes the stored value even when it
        // is empty, and metadata is cleared in that case.
        if (TextUtils.isEmpty(packageName = AppPrefs.getString(context, "KEY_LAST_MUSIC_PACKAGE_V2"))) {
            metadata = null;
            return;
        }
        // The return value is unused; the call only fills labelCache for this package.
        getAppLabel(packageName);
        String title = AppPrefs.getString(context, "KEY_LAST_MUSIC_TITLE");
        String artist = AppPrefs.getString(context, "KEY_LAST_MUSIC_ARTIST");
        MediaMetadata.Builder builder = new MediaMetadata.Builder();
        builder.putString(MediaMetadata.METADATA_KEY_TITLE, title);
        builder.putString(MediaMetadata.METADATA_KEY_ARTIST, artist);
        metadata = builder.build();
    }

    public final String getAppLabel(String packageName) {
        if (TextUtils.isEmpty(packageName)) return "";
        if (labelCache.containsKey(packageName)) return labelCache.get(packageName);
        if (packageManager == null) return "";
        String label = ControlUtils.getAppLabel(context, packageName);
        if (TextUtils.isEmpty(label)) {
            return "";
        }
        labelCache.put(packageName, label);
        return label == null ? "" : label;
    }

    /**
     * Sends a down event and then an up event with the same timestamps through the tracker, as a
     * virtual keyboard key.
     */
    public final void sendMediaKey(int keyCode) {
        long eventTime = SystemClock.uptimeMillis();
        KeyEvent downEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, keyCode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_KEYBOARD);
        sessionTracker.dispatchMediaKeyEvent(downEvent);
        KeyEvent upEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, keyCode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_KEYBOARD);
        sessionTracker.dispatchMediaKeyEvent(upEvent);
        synchronized (this) {
            for (MusicListener listener : listeners) {
            }
        }
    }
}
