/*
 * Keeps one process-wide controller that mirrors the current media session for a list of
 * listeners. A playback monitor reports state, metadata, lyrics, session and pending-intent
 * changes to an anonymous listener, which caches them in fields; requestCacheData later replays
 * those cached values to a listener. The current track's package, title and artist are persisted
 * through AppPreference. A save is written at once when more than 3 s have passed since the last
 * write; otherwise it is deferred 300 ms on a main-looper handler, replacing any pending save.
 * Listening starts when a callback is added and notification access is granted, and key presses
 * reach the player as down/up media button events.
 */
package com.velnedor.controlcenter.settings.music;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadata;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.velnedor.controlcenter.controller.Log;
import com.velnedor.controlcenter.controller.Utils;
import com.velnedor.controlcenter.database.AppPreference;
import com.velnedor.controlcenter.settings.PermissionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingMusicController {
    /**
     * Broadcast when the stored playback state changes, and after a deferred save writes new
     * values.
     */
    private static final String MUSIC_UPDATE_INTENT = "com.velnedor.controlcenter.UPDATE_MUSIC";

    private static final String TAG = "SettingControlMusicTAG";
    /**
     * Title and artist longer than 200 characters are cut to their first 200 before being stored.
     */
    private static final int MAX_LENGTH_OF_SETTINGS_VALUE = 200;
    /**
     * Each new save request cancels the pending one, so changes arriving 100 ms apart end in a
     * single write 300 ms after the last of them.
     */
    private static final long DB_SAVE_INTERVAL_MILLIS = 300; // 300ms
    /**
     * If more than this has passed since mLastDBSavedTime, the save is written immediately instead
     * of being deferred.
     */
    private static final long DB_SAVE_MAXIMUM_MILLIS = 3000; // 3s
    /**
     * Created lazily by getInstance and dropped by destroyInstance.
     */
    private static SettingMusicController sInstance;

    private Context mContext;
    /**
     * Add, remove, clear and most iterations hold the lock on this controller.
     */
    private ArrayList<MusicControllerListener> mListeners;
    private SettingPlaybackStateMonitor mMonitor;
    private PackageManager mPm;
    /**
     * Maps a package name to its app label; filled by loadMusicAppLabel and emptied by
     * removeAllCacheData.
     */
    private HashMap<String, String> mAppLabelMap;

    /**
     * Latest values seen from the monitor or restored from preferences; requestCacheData replays
     * them.
     */
    private PlaybackState mLastPlaybackState;
    private MediaMetadata mLastMediaMetadata;
    private PendingIntent mMusicActivityLaunchPendingIntent;
    private String mLastMusicLyrics;
    private String mLastPackageName;
    private String mLastMusicAppName;

    private boolean mIsSessionEnabled;
    /**
     * Previous result of isNoMusic, kept so clearData runs only when the result flips to true.
     */
    private boolean mIsNoMusic;
    private boolean mIsListeningStarted = false;

    /**
     * Wall-clock time of the last preference write; starting at 0 makes the first save immediate.
     */
    private long mLastDBSavedTime;

    public void update() {
    }

    /**
     * Every callback is a no-op and the controller is reported as not disabled, so a subclass
     * overrides only the callbacks it uses.
     */
    public static class MusicControllerListenerAdapter implements MusicControllerListener {
        @Override
        public void setPlaybackState(PlaybackState pbState) {
        }

        @Override
        public void setMetadata(MediaMetadata metadata) {
        }

        @Override
        public void setLyrics(String lyrics) {
        }

        @Override
        public void setAppName(String appName) {
        }

        @Override
        public void setMusicSessionActivity(PendingIntent i) {
        }

        @Override
        public void setSessionEnabled(boolean enabled) {
        }

        @Override
        public void clear() {
        }

        @Override
        public void onMusicButtonClicked(int keyCode) {
        }

        @Override
        public boolean isMusicControllerDisabled() {
            return false;
        }
    }

    private SettingMusicController(final Context ctx) {
        mListeners = new ArrayList<MusicControllerListener>();
        mAppLabelMap = new HashMap<String, String>();
        mLastPlaybackState = null;
        mLastMediaMetadata = null;
        mMusicActivityLaunchPendingIntent = null;
        mLastMusicLyrics = "";
        mLastPackageName = "";
        mLastMusicAppName = "";
        mIsSessionEnabled = true;
        mIsNoMusic = false;
        mLastDBSavedTime = 0;

        mContext = ctx;
        mPm = ctx.getPackageManager();
        mMonitor = new SettingPlaybackStateMonitor(ctx);

        // Must follow the assignments of mContext and mPm, because it reads preferences and
        // resolves the app label.
        loadLastInformation();
    }

    /**
     * With no stored package the app name is empty and metadata is null; otherwise metadata holds
     * only the stored title and artist. Lyrics are always reset.
     */
    private void loadLastInformation() {
        mLastPackageName = AppPreference.getLastPackageMusic(mContext);
        mLastMusicLyrics = "";
        if (TextUtils.isEmpty(mLastPackageName)) {
            mLastMusicAppName = "";
            mLastMediaMetadata = null;
            return;
        }

        mLastMusicAppName = loadMusicAppLabel(mLastPackageName);
        String title = AppPreference.getLastMusicTitle(mContext);
        String artist = AppPreference.getLastMusicArtist(mContext);

        // This metadata has no media id, so onLyricsChanged matches it only against a null
        // mediaId.
        MediaMetadata.Builder builder = new MediaMetadata.Builder();
        builder.putString(MediaMetadata.METADATA_KEY_TITLE, title);
        builder.putString(MediaMetadata.METADATA_KEY_ARTIST, artist);
        mLastMediaMetadata = builder.build();

        Log.i(TAG, "loadLastInformation() [" + mLastPackageName + ", " + mLastPackageName + ", " + title + ", " + artist + "]");
    }

    /**
     * Double-checked lazy creation; the application context is stored so the singleton never holds
     * the caller's context.
     */
    public static SettingMusicController getInstance(final Context ctx) {
        if (sInstance == null) {
            synchronized (SettingMusicController.class) {
                if (sInstance == null) {
                    sInstance = new SettingMusicController(ctx.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Only drops the static reference; a later getInstance builds a new controller that reloads
     * from preferences.
     */
    public static void destroyInstance() {
        sInstance = null;

        Log.d(TAG, "destroyInstance");
    }

    /**
     * Also cancels a deferred save; listening itself is not stopped here.
     */
    public void clearListeners() {
        Log.d(TAG, "clearListeners()");
        synchronized (this) {
            mListeners.clear();
        }
        if (mDBSaveHandler.hasMessages(0)) {
            mDBSaveHandler.removeMessages(0);
        }
    }

    public int getCallbackSize() {
        return mListeners == null ? 0 : mListeners.size();
    }

    /**
     * The same object (compared by identity) is added once, and a duplicate returns before clear
     * is called.
     */
    public void addCallback(MusicControllerListener cb) {
        Log.d(TAG, "addCallback() " + cb);
        if (cb == null) {
            return;
        }
        synchronized (this) {
            for (MusicControllerListener listener : mListeners) {
                if (listener == cb) {
                    return; // Duplication
                }
            }
            mListeners.add(cb);
        }

        // Runs outside the lock, so a new listener starts blank until cached data is requested.
        cb.clear();

        if (!mListeners.isEmpty()) {
            // startMusicStateListening ignores repeat calls and does nothing without notification
            // access.
            startMusicStateListening(mContext);
        }
    }

    /**
     * Removing also empties the app-label cache, so labels are resolved again later; an
     * unregistered cb leaves the list unchanged.
     */
    public void removeCallback(MusicControllerListener cb) {
        Log.d(TAG, "removeCallback() " + cb);
        synchronized (this) {
            mListeners.remove(cb);
        }
        removeAllCacheData();
    }

    /**
     * Nothing is sent when cb is null or no media controller exists. isNoMusic may clear stored
     * data and every listener when its result flips.
     */
    public void requestCacheData(MusicControllerListener cb) {
        Log.d(TAG, "requestCacheData() callback = " + cb);
        if (cb == null) {
            return;
        }
        if (isNoMusic()) {
            return;
        }

        cb.setPlaybackState(mLastPlaybackState);
        cb.setMetadata(mLastMediaMetadata);
        cb.setLyrics(mLastMusicLyrics);
        cb.setAppName(mLastMusicAppName);
        cb.setSessionEnabled(mIsSessionEnabled);
        // Prefers the monitor's session activity, falling back to a pending intent built from the
        // package's launch intent.
        cb.setMusicSessionActivity(getMusicActivityLaunchPendingIntent());
    }

    public void updateSessions() {
        if (mIsListeningStarted) {
            mMonitor.updateSessions();
        }
    }

    /**
     * Both events share one timestamp and form a press and release from the virtual keyboard
     * device.
     */
    public void sendKeyToPlayer(int keyCode) {
        long eventTime = SystemClock.uptimeMillis();
        mMonitor.sendMediaButtonEvent(new KeyEvent(eventTime, eventTime,
                KeyEvent.ACTION_DOWN, keyCode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_KEYBOARD));
        mMonitor.sendMediaButtonEvent(new KeyEvent(eventTime, eventTime,
                KeyEvent.ACTION_UP, keyCode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_KEYBOARD));
    }

    /**
     * Uses the intent last reported by onPendingIntentChanged, not the fallback chain; returns
     * false when none exists or it has been canceled.
     */
    public boolean showBigActivity() {
        PendingIntent pi = mMusicActivityLaunchPendingIntent;
        Log.d(TAG, "showBigActivity() pi = " + pi);
        if (pi == null) {
            return false;
        }

        try {
            pi.send();
        } catch (PendingIntent.CanceledException e) {
            Log.e(TAG, "showBigActivity() occur exception : " + e.getMessage());
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean isStarted() {
        return mIsListeningStarted;
    }

    /**
     * Starts the session activity intent or the stored package's launch intent; returns false when
     * neither is available.
     */
    boolean launchMusicApp() {
        Log.d(TAG, "launchMusicApp() pk = " + mLastPackageName);
        if (mContext != null) {
            Intent launchIntent = getMusicActivityLaunchIntent();
            if (launchIntent != null) {
                mContext.startActivity(launchIntent);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when there is no session activity and either no stored package or no launch
     * intent for it.
     */
    private PendingIntent getMusicActivityLaunchPendingIntent() {
        PendingIntent pi = mMonitor.getSessionActivity();
        if (pi != null) {
            Log.d(TAG, "launch session intent");
            return pi;
        }

        // Use package intent as a last resort
        if (!TextUtils.isEmpty(mLastPackageName) && mPm != null) {
            Intent intent = mPm.getLaunchIntentForPackage(mLastPackageName);
            if (intent != null) {
                Log.d(TAG, "launch package intent");
                // With request code 0 and FLAG_UPDATE_CURRENT, an equal intent reuses the existing
                // PendingIntent and replaces its extras.
                pi = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                Log.e(TAG, "there is no launch intent");
                return null;
            }
        }
        return pi;
    }

    /**
     * Same fallback order as the pending-intent variant; any exception from the package manager
     * yields null.
     */
    private Intent getMusicActivityLaunchIntent() {
        Intent intent = mMonitor.getSessionActivityIntent();
        if (intent != null) {
            Log.d(TAG, "launch session intent");
            return intent;
        }

        // Use package intent as a last resort
        if (!TextUtils.isEmpty(mLastPackageName) && mPm != null) {
            try {
                intent = mPm.getLaunchIntentForPackage(mLastPackageName);
            } catch (Exception e) {
                return null;
            }
        }
        return intent;
    }

    /**
     * Only the label cache is emptied; cached playback state and metadata stay.
     */
    public void removeAllCacheData() {
        mAppLabelMap.clear();
    }

    /**
     * Queries the monitor on every call. For example, when the controller disappears the result
     * goes false to true and clearData runs once; later calls return true without clearing again.
     */
    public boolean isNoMusic() {
        boolean ret = !mMonitor.hasMediaController();

        if (mIsNoMusic != ret) {
            mIsNoMusic = ret;

            if (mIsNoMusic) {
                clearData();
            }
        }
        return ret;
    }

    /**
     * The stored package is kept; only title and artist are blanked.
     */
    private void clearData() {
        Log.d(TAG, "clearData()");
        AppPreference.setLastMusicTitle(mContext, "");
        AppPreference.setLastMusicArtist(mContext, "");
        synchronized (this) {
            for (MusicControllerListener listener : mListeners) {
                if (listener != null) {
                    listener.clear();
                }
            }
        }
    }

    /**
     * Registered with the monitor by startMusicStateListening and removed by
     * stopMusicStateListening.
     */
    private SettingPlaybackStateMonitor.OnPlaybackStateChangedListener mMediaPlaybackStateChangeListener =
            new SettingPlaybackStateMonitor.OnPlaybackStateChangedListener() {
                @Override
                public void onPlaybackStateChanged(PlaybackState state) {
                    // Null states are ignored, so the cache keeps the last non-null state.
                    if (state == null) {
                        return;
                    }
                    Log.d(TAG, "onPlaybackStateChanged() / " +
                            "  " + getStateOfPlaybackState(mLastPlaybackState) + "  -->  " + getStateOfPlaybackState(state));

                    mLastPlaybackState = state;
                    Log.d(TAG, "NOTIFYDEBUG : onPlaybackStateChanged [" + state.getState() + "]");
                    // Only playing or buffering persist the track; paused, stopped and other
                    // states leave stored data unchanged.
                    switch (state.getState()) {
                        case PlaybackState.STATE_PLAYING:
                        case PlaybackState.STATE_BUFFERING:
                            saveCurrentDataToDB();
                            break;
                    }
                    // For example, repeated playing updates send nothing, while playing followed
                    // by paused stores the new state and broadcasts once.
                    int lastState = AppPreference.getLastMusicState(mContext);
                    int state1 = state.getState();
                    if (lastState != state1) {
                        AppPreference.setLastMusicState(mContext, state1);
                        mContext.sendBroadcast(new Intent(MUSIC_UPDATE_INTENT));
                    }
                }

                @Override
                public void onMetadataChanged(MediaMetadata metadata) {
                    Log.e(TAG, "onMetadataChanged = " + (metadata == null ? "NULL" : metadata.getString(MediaMetadata.METADATA_KEY_TITLE)));
                    if (metadata == null) {
                        return;
                    }

                    mLastMediaMetadata = metadata;
                    mLastMusicLyrics = "";
                    String savedpackage = AppPreference.getLastPackageMusic(mContext);
                    Log.e(TAG, "MetadataChange, savedpackage = " + savedpackage);
                    if (savedpackage != null) {
                        if (TextUtils.equals(savedpackage, mLastPackageName)) {
                            saveCurrentDataToDB();
                        }
                    }
                }

                @Override
                public void onLyricsChanged(String mediaId, String lyrics) {
                    if (mLastMediaMetadata == null) {
                        return;
                    }

                    String currentSongId = mLastMediaMetadata.getString(MediaMetadata.METADATA_KEY_MEDIA_ID);
                    if (!TextUtils.equals(currentSongId, mediaId)) {
                        return;
                    }

                    mLastMusicLyrics = lyrics;
                }

                @Override
                public void onSessionChanged(String pk) {
                    Log.d(TAG, "onSessionChanged() session is changed = " + pk);
                    boolean isServiceRunningVisible = TextUtils.equals(mLastPackageName, pk);

                    mLastPackageName = pk;
                    AppPreference.setLastPackageMusic(mContext, mLastPackageName);
                    mLastMusicAppName = loadMusicAppLabel(mLastPackageName);

                    if (mDBSaveHandler.hasMessages(0)) {
                        mDBSaveHandler.removeMessages(0);
                    }
                }

                @Override
                public void onSessionActivityChanged() {
                }

                @Override
                public synchronized void onSessionDestroyed(final String destroyedSessionPackage) {
                    Log.d(TAG, "onSessionDestroyed() sessionPackage = " + destroyedSessionPackage + ", mLastPackageName = " + mLastPackageName);

                    loadLastInformation();

                    mLastPlaybackState = null;

                    if (mDBSaveHandler.hasMessages(0)) {
                        mDBSaveHandler.removeMessages(0);
                    }
                }

                @Override
                public void onPendingIntentChanged(PendingIntent pendingIntent) {
                    mMusicActivityLaunchPendingIntent = pendingIntent;
                }

                @Override
                public void onSessionEnabled(boolean enabled) {
                    Log.d(TAG, "onSessionEnabled() enabled = " + enabled +
                            ", mEnabled = " + mIsSessionEnabled
                            + ", lastSession = " + mLastPackageName
                            + ", activeSession = " + mMonitor.getActiveSessionPackageName());

                    if (!enabled && mLastPackageName != null && mLastPackageName.equals(mMonitor.getActiveSessionPackageName())) {
                        // Need to set true because LastSession and TopSession are same
                        enabled = true;
                        Log.i(TAG, "onSessionEnabled() Set enabled to true because LastSession and TopSession are same");
                    }

                    boolean val = enabled;
                    if (mIsSessionEnabled == val) {
                        return;
                    }
                    mIsSessionEnabled = enabled;
                }
            };

    /**
     * False before any state arrives and after a session is destroyed.
     */
    public boolean isMusicPlaying() {
        if (mLastPlaybackState == null) {
            return false;
        }

        int state = mLastPlaybackState.getState();

        return state == PlaybackState.STATE_BUFFERING || state == PlaybackState.STATE_PLAYING;
    }

    // Run requestLyrics immediately when it needs.
    public void requestLyrics() {
        mMonitor.requestLyrics(mLastMediaMetadata);
    }

    public String getLastSessionPackageName() {
        return mMonitor.getLastSessionPackageName();
    }

    /**
     * Returns the cached field set by onSessionChanged or loadLastInformation, whereas
     * getLastSessionPackageName asks the monitor.
     */
    public String getLastSavedSessionPackageName() {
        return mLastPackageName;
    }

    public MediaMetadata getLastMediaMetadata() {
        return mLastMediaMetadata;
    }

    /**
     * Cancels a pending save and blanks all three stored values. Reloading then empties the cache
     * (no package), and every listener is cleared.
     */
    private void resetDataAndClear() {
        Log.d(TAG, "resetDataAndClear()");
        if (mDBSaveHandler.hasMessages(0)) {
            mDBSaveHandler.removeMessages(0);
        }

        AppPreference.setLastPackageMusic(mContext, "");
        AppPreference.setLastMusicTitle(mContext, "");
        AppPreference.setLastMusicArtist(mContext, "");
        loadLastInformation();
        for (MusicControllerListener listener : mListeners) {
            if (listener != null) {
                listener.clear();
            }
        }
    }

    private void saveCurrentDataToDB() { // save current metadata to DB
        Log.d(TAG, "saveCurrentDataToDB()");
        // Null metadata gives empty strings; a missing key gives null, which the length checks
        // skip.
        String title = (mLastMediaMetadata == null ? "" : mLastMediaMetadata.getString(MediaMetadata.METADATA_KEY_TITLE));
        String artist = (mLastMediaMetadata == null ? "" : mLastMediaMetadata.getString(MediaMetadata.METADATA_KEY_ARTIST));
        Log.d(TAG, "saveCurrentDataToDB: "+ title);
        if (title != null && title.length() > MAX_LENGTH_OF_SETTINGS_VALUE) {
            title = title.substring(0, MAX_LENGTH_OF_SETTINGS_VALUE);
        }
        if (artist != null && artist.length() > MAX_LENGTH_OF_SETTINGS_VALUE) {
            artist = artist.substring(0, MAX_LENGTH_OF_SETTINGS_VALUE);
        }

        // The newest call wins: a save still waiting is dropped before deciding.
        if (mDBSaveHandler.hasMessages(0)) {
            mDBSaveHandler.removeMessages(0);
        }

        long ct = System.currentTimeMillis();
        // For example, last save at 10,000 ms and now 12,000: 2,000 is not over 3,000, so the save
        // waits 300 ms; at 13,500 the difference of 3,500 saves now.
        boolean shouldSaveImmediately = ct - mLastDBSavedTime > DB_SAVE_MAXIMUM_MILLIS;

        if (shouldSaveImmediately) {
            String lastAppPkg = AppPreference.getLastPackageMusic(mContext);
            String lastTitle = AppPreference.getLastMusicTitle(mContext);
            String lastArtist = AppPreference.getLastMusicArtist(mContext);
            boolean shouldSave = false;
            // Fields are compared case-insensitively and any difference triggers a write; a null
            // stored value never triggers for its field.
            if (lastAppPkg != null && !lastAppPkg.equalsIgnoreCase(mLastPackageName)) {
                shouldSave = true;
            }
            if (!shouldSave && lastTitle != null && !lastTitle.equalsIgnoreCase(title)) {
                shouldSave = true;
            }
            if (!shouldSave && lastArtist != null && !lastArtist.equalsIgnoreCase(artist)) {
                shouldSave = true;
            }

            if (shouldSave) {
                AppPreference.setLastPackageMusic(mContext, mLastPackageName);
                AppPreference.setLastMusicTitle(mContext, title);
                AppPreference.setLastMusicArtist(mContext, artist);
                // Only real writes reset the timer, so unchanged data keeps the immediate path
                // open.
                mLastDBSavedTime = ct;
                // Immediate writes announce this action, while deferred writes send
                // MUSIC_UPDATE_INTENT.
                mContext.sendBroadcast(new Intent("com.velnedor.controlcenter.UPDATE_PANEL"));
                Log.d(TAG, "saveCurrentDataToDB UpdatePanel");
            }
        } else {
            Log.d(TAG, "saveCurrentDataToDB() pending");
            // What 0 is the code every other method cancels. Values are copied now, so later field
            // changes do not alter this save.
            Message m = Message.obtain(mDBSaveHandler, 0);
            MusicInfo info = new MusicInfo();
            info.title = title;
            info.artist = artist;
            info.pkgName = mLastPackageName;
            m.obj = info;
            mDBSaveHandler.sendMessageDelayed(m, DB_SAVE_INTERVAL_MILLIS);
        }
    }

    /**
     * Snapshot of a deferred save, carried as the message object.
     */
    static class MusicInfo {
        String title;
        String artist;
        String pkgName;
    }

    /**
     * Runs on the main looper, repeating the immediate path's comparison against the snapshot and
     * updating mLastDBSavedTime after a write.
     */
    private Handler mDBSaveHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message m) {
            MusicInfo info = (MusicInfo) m.obj;
            String lastAppPkg = AppPreference.getLastPackageMusic(mContext);
            String lastTitle = AppPreference.getLastMusicTitle(mContext);
            String lastArtist = AppPreference.getLastMusicArtist(mContext);
            boolean shouldSave = false;
            if (lastAppPkg != null && !lastAppPkg.equalsIgnoreCase(info.pkgName)) {
                shouldSave = true;
            }
            if (!shouldSave && lastTitle != null && !lastTitle.equalsIgnoreCase(info.title)) {
                shouldSave = true;
            }
            if (!shouldSave && lastArtist != null && !lastArtist.equalsIgnoreCase(info.artist)) {
                shouldSave = true;
            }

            if (shouldSave) {
                AppPreference.setLastPackageMusic(mContext, info.pkgName);
                AppPreference.setLastMusicTitle(mContext, info.title);
                AppPreference.setLastMusicArtist(mContext, info.artist);
                Log.d(TAG, "saveCurrentDataToDB() handler, pkg = " + info.pkgName + ", title = " + info.title + ", artist = " + info.artist);
                mLastDBSavedTime = System.currentTimeMillis();
                mContext.sendBroadcast(new Intent(MUSIC_UPDATE_INTENT));
            }
        }
    };

    /**
     * The key reaches the player first; listeners are then told under the lock.
     */
    public void onMusicClicked(int keyCode) {
        sendKeyToPlayer(keyCode);

        synchronized(this) {
            for (MusicControllerListener listener : mListeners) {
                if (listener != null) {
                    listener.onMusicButtonClicked(keyCode);
                }
            }
        }
    }

    /**
     * Without notification access it returns before setting the flag, so a later call can try
     * again.
     */
    public void startMusicStateListening(Context ctx) {
        Log.d(TAG, "startMusicStateListening() " + mIsListeningStarted);
        synchronized (this) {
            if (mIsListeningStarted) {
                return;
            }
            if (!PermissionManager.isNotificationAccessEnable(ctx)) {
                return;
            }
            mIsListeningStarted = true;
            Log.d(TAG, "startMusicStateListening()  --- Success");

            mMonitor.setOnPlaybackStateChangedListener(mMediaPlaybackStateChangeListener);
        }
    }

    /**
     * Unregisters only when started, so a later start registers the listener again.
     */
    public void stopMusicStateListening() {
        Log.d(TAG, "startMusicStateListening() " + mIsListeningStarted);
        synchronized (this) {
            if (mIsListeningStarted) {
                mIsListeningStarted = false;
                mMonitor.removeOnPlaybackStateChangedListener();
            }
        }
    }

    /**
     * An empty package gives "", and a cached label returns without a lookup. An empty result is
     * not cached and is retried on the next call.
     */
    private String loadMusicAppLabel(String pk) {
        if (TextUtils.isEmpty(pk)) {
            return "";
        }
        if (mAppLabelMap.containsKey(pk)) {
            return mAppLabelMap.get(pk);
        }
        if (mPm == null) {
            return "";
        }
        String label = Utils.getAppName(mContext, pk);
        Log.d(TAG, "loadMusicAppLabel() packageName = " + pk + ", label = " + label);
        if (TextUtils.isEmpty(label) || label == null) {
            return "";
        }
        mAppLabelMap.put(pk, label);
        return label;
    }

    /**
     * Set callbacks are driven by requestCacheData, clear by addCallback, clearData and
     * resetDataAndClear, and onMusicButtonClicked by onMusicClicked.
     */
    public interface MusicControllerListener {
        void setPlaybackState(PlaybackState pbState);

        void setMetadata(MediaMetadata metadata);

        void setLyrics(String lyrics);

        void setAppName(String appName);

        void setMusicSessionActivity(PendingIntent i);

        void setSessionEnabled(boolean enabled);

        void clear();

        void onMusicButtonClicked(int keyCode);

        boolean isMusicControllerDisabled();
    }

    /**
     * Readable name for logs; for example STATE_PLAYING gives "playing", and unknown values are
     * shown as their number.
     */
    private String getStateOfPlaybackState(final PlaybackState state) {
        if (state == null) {
            return " playbackState is null";
        }
        int i = state.getState();
        String s = null;
        switch(i) {
            case PlaybackState.STATE_BUFFERING:
                s = "buffering";
                break;
            case PlaybackState.STATE_CONNECTING:
                s = "connecting";
                break;
            case PlaybackState.STATE_ERROR:
                s = "error";
                break;
            case PlaybackState.STATE_FAST_FORWARDING:
                s = "fast forwarding";
                break;
            case PlaybackState.STATE_NONE:
                s = "none";
                break;
            case PlaybackState.STATE_PAUSED:
                s = "pause";
                break;
            case PlaybackState.STATE_PLAYING:
                s = "playing";
                break;
            case PlaybackState.STATE_REWINDING:
                s = "rewinding";
                break;
            case PlaybackState.STATE_SKIPPING_TO_NEXT:
                s = "skip to next";
                break;
            case PlaybackState.STATE_SKIPPING_TO_PREVIOUS:
                s = "skip to previous";
                break;
            case PlaybackState.STATE_SKIPPING_TO_QUEUE_ITEM:
                s = "skip to queue item";
                break;
            case PlaybackState.STATE_STOPPED:
                s = "stopped";
                break;
            default:
                s = String.valueOf(i);
        }
        return s;
    }
}
