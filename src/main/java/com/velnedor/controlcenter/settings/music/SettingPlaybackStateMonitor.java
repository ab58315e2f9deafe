/*
 * Tracks the device's active media sessions, picks one controller to follow, and passes its
 * playback state, metadata, lyrics and session changes to a single listener. Setting a listener
 * starts the monitor: it registers for session changes and queries the current sessions at once.
 * Clearing the listener stops the monitor and releases everything. On each change, every observer
 * is dropped and then re-attached to each active controller, and one controller is chosen and
 * handed to updateController. That method moves the chosen controller from the observer to a
 * session callback. Switching controllers and dispatching keys share one lock.
 */
package com.velnedor.controlcenter.settings.music;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.velnedor.controlcenter.controller.Log;
import com.velnedor.controlcenter.settings.PermissionManager;

import io.sentry.Sentry;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SettingPlaybackStateMonitor implements MediaSessionManager.OnActiveSessionsChangedListener {

    private static final String TAG = "SettingMusicMonitor";

    public static final String ACTION_REQUEST_LYRIC = "com.edge.servicebox.mediasession.action.REQUEST_LYRIC";
    public static final String ACTION_RESULT_LYRIC = "com.edge.servicebox.mediasession.action.RESULT_LYRIC";
    public static final String EXTRA_LOCK_SCREEN_PENDING_INTENT = "com.edge.servicebox.mediasession.extra.LOCK_SCREEN_PENDING_INTENT";
    public static final String EXTRA_MEDIA_ID = "com.edge.servicebox.mediasession.extra.MEDIA_ID";
    public static final String EXTRA_LYRIC = "com.edge.servicebox.mediasession.extra.LYRIC";

    // packages whose media sessions are ignored
    private static final String[] UNSUPPORTED_PKG_NAME_LIST = {
            "com.samsung.android.app.soundpicker", "com.google.android.videos", "com.android.server.telecom",
            "com.google.android.youtube", "com.vanced.android.youtube", "com.netflix.mediaclient"};

    // check packageName
    public static boolean isUnsupportedApp(String packageName) {
        // Exact, case-sensitive match against the list. A null name matches nothing, so the method
        // returns false.
        for (String unsupportedPackage : UNSUPPORTED_PKG_NAME_LIST) {
            if (unsupportedPackage.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    private Context mContext;
    private MediaSessionManager mSessionManager;

    // Media Controller
    private final Object mLock = new Object();
    /**
     * The controller currently followed, the only one that carries mSessionCb.
     * destroyMediaController sets it to null.
     */
    private MediaController mMediaController;
    /**
     * Unlike mMediaController, this keeps the last chosen controller after the session is torn
     * down, so key events still have a target.
     */
    private MediaController mLastController;
    /**
     * Callback registered on mMediaController, or null when none is registered. The same-session
     * path in updateController recreates it if it is missing.
     */
    private MediaController.Callback mSessionCb = null;
    /**
     * One shared instance, registered on each observed active controller, so a metadata change in
     * any of them can trigger a new selection.
     */
    private MediaController.Callback mObserverCb = new ObserveSessionCallback();

    /**
     * Controllers that currently carry mObserverCb, kept so releaseAllObservers can unregister
     * exactly those.
     */
    private ArrayList<MediaController> mObserverControllerList = new ArrayList<>();
    private OnPlaybackStateChangedListener mOnPlaybackStateChangedListener = null;
    /**
     * Package of the chosen session, or null. On teardown it decides the flag passed to
     * onSessionEnabled.
     */
    private String mActiveSessionPkgName = null;
    /**
     * Stops start from registering the session listener twice. It stays false if start fails, so a
     * later listener tries again.
     */
    private boolean mIsStarted = false;
    // set when an unsupported app was found among the active sessions
    private boolean mIsUnsupportedAppTopController = false;

    public void setOnPlaybackStateChangedListener(OnPlaybackStateChangedListener listener) {
        Log.d(TAG, "addOnPlaybackStateChangedListener() : onPlaybackStateChangedListener");
        mOnPlaybackStateChangedListener = listener;

        // Order matters. start registers and queries sessions first, so sendCurrentState can give
        // the new listener any controller already followed. When the monitor is already started,
        // this pushes the current state to the replacement listener.
        if (mOnPlaybackStateChangedListener != null) {
            start();
            sendCurrentState();
        }
    }

    public void removeOnPlaybackStateChangedListener() {
        // The listener is cleared before stop runs, so the teardown in stop calls no listener.
        mOnPlaybackStateChangedListener = null;

        stop();
    }

    public SettingPlaybackStateMonitor(Context context) {
        // A context is needed for the session service, the package name and the shared
        // SettingMusicController.
        if (context == null) {
            throw new IllegalArgumentException();
        }

        mContext = context;
        mSessionManager = (MediaSessionManager) mContext.getSystemService(Context.MEDIA_SESSION_SERVICE);
    }

    @Override
    public void onActiveSessionsChanged(List<MediaController> controllers) {
        // Observers from the previous list are dropped first, so controllers that are no longer
        // active keep no callback from this object.
        releaseAllObservers();

        // With no sessions, the followed controller is torn down through updateController(null).
        if (controllers == null || controllers.isEmpty()) {
            Log.d(TAG, "onActiveSessionsChanged() There is no active session pkg.");
            mActiveSessionPkgName = null;
            updateController(null);
            return;
        }

        Log.d(TAG, "onActiveSessionsChanged() controllers: size: " + String.valueOf(controllers.size())
                + SettingMusicControllerInfo.getControllerInfo(controllers));

        // Every controller gets the observer, including the one about to be chosen.
        // updateController later takes it off the chosen one.
        observeNonMetadataSessions(controllers);

        MediaController currentController = getCurrentMediaController(controllers);

        Log.d(TAG, "Current MediaController : " + SettingMusicControllerInfo.getControllerInfo(currentController));
        // Replaces the first-package value written by getCurrentMediaController, so a failed
        // selection leaves this null.
        mActiveSessionPkgName = currentController != null ? currentController.getPackageName() : null;

        updateController(currentController);
    }

    /**
     * Notifies the listener only when the controller's metadata differs from the last metadata
     * stored in SettingMusicController. When both are null or they are equal, nothing is sent, so
     * repeated updates don't repeat the same metadata.
     */
    private void sendMetaData(MediaController newController) {
        if (mContext == null || newController == null) {
            return;
        }
        SettingMusicController mSettingMusicController = SettingMusicController.getInstance(mContext);

        MediaMetadata mCurrentMediaMetadata = mSettingMusicController.getLastMediaMetadata();

        if(mCurrentMediaMetadata == null && newController.getMetadata() == null) {
            Log.d(TAG, "Both metadata null");
        } else if(mCurrentMediaMetadata != null && newController.getMetadata() != null && mCurrentMediaMetadata.equals(newController.getMetadata())) {
            Log.d(TAG, "Same metadata");
        } else {
            if (mOnPlaybackStateChangedListener != null) {
                mOnPlaybackStateChangedListener.onMetadataChanged(newController.getMetadata());
            }
        }
    }

    private MediaController getCurrentMediaController(List<MediaController> controllers) {
        MediaController topController = null;

        // Provisional value. onActiveSessionsChanged replaces it with the chosen controller's
        // package.
        mActiveSessionPkgName = controllers.get(0).getPackageName();

        String lastSavedSessionPackageName = SettingMusicController.getInstance(mContext).getLastSavedSessionPackageName();
        MediaController lastSavedMediaController = null;

        MediaController mostTopActiveController = null;

        // Priority: the current session if still alive, then a playing session,
        // then the first supported paused session, then the last saved package's session.
        for (int i = 0; i < controllers.size(); i++) {
            // The list is scanned in order, and the first controller that is either the followed
            // session or playing/buffering is returned at once. So a playing session listed
            // earlier wins over the current one. Example: with [A paused, B playing] and nothing
            // followed, the result is B, and A is kept only as the fallback in
            // mostTopActiveController.
            MediaController controller = controllers.get(i);
            if (controller == null) {
                continue;
            }

            String controllerPackageName = controller.getPackageName();
            // check supported or not
            if (isUnsupportedApp(controllerPackageName)) {
                Log.d(TAG, controllerPackageName + " is not supported in FaceWidgets");
                mIsUnsupportedAppTopController = true;
                continue;
            }
            // Unless auto mode is on, only sessions of the chosen default music app are
            // considered. Other sessions are skipped entirely, even as fallbacks.
            if (SettingMusic.isAutoMusicApp(mContext) || TextUtils.equals(SettingMusic.getDefaultMusicApp(mContext), controllerPackageName)) {
                // A matching session token means the followed session is still active. It is
                // returned so updateController takes its same-session path.
                if (mMediaController != null && controller.getSessionToken().equals(mMediaController.getSessionToken())) {
                    Log.i(TAG, "onActiveSessionsChanged() current session is alive " + SettingMusicControllerInfo.getControllerInfo(mMediaController));
                    mActiveSessionPkgName = mMediaController.getPackageName();
                    return controller;
                }
                // Recorded before the state and metadata check below, so the saved-package
                // fallback may be a session without state or metadata. Only the first match is
                // kept.
                if (lastSavedMediaController == null && lastSavedSessionPackageName != null && TextUtils.equals(lastSavedSessionPackageName, controllerPackageName)) {
                    Log.d(TAG, controllerPackageName + " is same as lastSessionPkgName");
                    lastSavedMediaController = controller;
                }
                PlaybackState playbackState = controller.getPlaybackState();
                MediaMetadata metadata = controller.getMetadata();
                // A candidate needs playback state, metadata and the transport-controls flag.
                // Without all three it can be neither the playing choice nor the top fallback.
                if (playbackState == null || metadata == null || (controller.getFlags() & SettingMusicControllerInfo.SUPPORT_FLAG) == 0) {
                    continue;
                }

                // If we find the playing media controller, choose that.
                int state = playbackState.getState();
                final boolean isActiveState = state == PlaybackState.STATE_PLAYING// 3
                        || state == PlaybackState.STATE_BUFFERING;// 6
                if (isActiveState) {
                    Log.i(TAG, "onActiveSessionsChanged() catch playing session " + SettingMusicControllerInfo.getControllerInfo(controller));
                    return controller;
                }

                // Only the first qualifying session that is not playing is kept.
                if (mostTopActiveController == null) {
                    mostTopActiveController = controller;
                }
            }
        }

        // first supported session that is not playing
        if (mostTopActiveController != null) {
            Log.i(TAG, "onActiveSessionsChanged() catch top session " + SettingMusicControllerInfo.getControllerInfo(mostTopActiveController));
            return mostTopActiveController;
        }

        // session of the last saved package
        if (lastSavedMediaController != null) {
            Log.i(TAG, "onActiveSessionsChanged() catch latest session " + SettingMusicControllerInfo.getControllerInfo(lastSavedMediaController));
            return lastSavedMediaController;
        }

        // Reached when every controller was unsupported, filtered out or incomplete, and no
        // session of the saved package was seen.
        Log.i(TAG, "Fail to find suitable media controller.");
        return null;
    }

    private void observeNonMetadataSessions(List<MediaController> controllers) {
        // Synchronized on the list itself, the same lock releaseAllObservers uses.
        synchronized (mObserverControllerList) {
            for (MediaController controller : controllers) {
                if (controller == null) {
                    continue;
                }
                // observe metadata changes of every active session
                controller.registerCallback(mObserverCb);
                mObserverControllerList.add(controller);
            }
        }
    }

    private void releaseAllObservers() {
        synchronized (mObserverControllerList) {
            for (MediaController controller : mObserverControllerList) {
                // Each controller is unregistered before the list is cleared, so the list matches
                // the callbacks actually registered.
                controller.unregisterCallback(mObserverCb);
            }
            mObserverControllerList.clear();
        }
    }

    private void start() {
        Log.d(TAG, "Start");
        // Repeated calls, such as when the listener is replaced, only log.
        if (mIsStarted) {
            Log.d(TAG, "Start -- return : already started");
            return;
        }
        try {
            // Session access is tied to this app's notification listener component. Without
            // notification access the platform rejects the call, and the catch below reports the
            // error together with the permission status.
            final ComponentName compName = new ComponentName(mContext.getPackageName(), NotificationListener.class.getName());
            mSessionManager.addOnActiveSessionsChangedListener(this, compName);

            updateSessions();
            // Set only after the listener was added and the sessions were queried, so a failure
            // leaves the monitor able to start again.
            mIsStarted = true;
        } catch (Exception e) {
            Log.e(TAG, "Start exeption: " + e.toString());
            Sentry.captureMessage("SettingPlaybackStateMonitor - Start exeption: " + e.toString() +
                    "[Notification permission: " + PermissionManager.isNotificationAccessEnable(mContext) +"]");
        }
    }

    private void stop() {
        try {
            Log.d(TAG, "Stop");
            // Teardown order: drop the observers, destroy the followed controller (a listener
            // still set is notified), then unregister from the session manager.
            mIsStarted = false;

            releaseAllObservers();
            updateController(null);

            mSessionManager.removeOnActiveSessionsChangedListener(this);
        } catch (Exception e) {
            Log.e(TAG, "Start exeption: " + e.toString());
            Sentry.captureMessage("SettingPlaybackStateMonitor - Stop exeption: " + e.toString() +
                    "[Notification permission: " + PermissionManager.isNotificationAccessEnable(mContext) +"]");
        }
    }

    public void updateSessions() {
        Log.d(TAG, "updateSessions()");
        // Runs a new query through the same path as the system's change notifications.
        // ObserveSessionCallback also calls it when metadata changes.
        ComponentName compName = new ComponentName(mContext.getPackageName(), NotificationListener.class.getName());
        List<MediaController> controllers = mSessionManager.getActiveSessions(compName);
        onActiveSessionsChanged(controllers);
    }

    public boolean sendMediaButtonEvent(KeyEvent keyEvent) {
        Log.d(TAG, "sendMediaButtonEvent: " + keyEvent);
        // Holding mLock keeps updateController from changing the target during a dispatch.
        synchronized (mLock) {
            if (keyEvent == null) {
                Log.e(TAG, "sendMediaButtonEvent: KeyEvent is null");
                return false;
            }

            if (mMediaController != null) {
                Log.d(TAG, "sendMediaButtonEvent for app: " + mMediaController.getPackageName());
                return mMediaController.dispatchMediaButtonEvent(keyEvent);
            } else if (mLastController != null) {
                Log.d(TAG, "sendMediaButtonEvent for app: " + mLastController.getPackageName());
                return mLastController.dispatchMediaButtonEvent(keyEvent);
            } else {
                Log.d(TAG, "sendMediaButtonEvent for app: All Control is NULL");
                return false;
            }

        }
    }

    // Destroy mediaController if mediaController isn't active
    private void destroyMediaController() {
        // Called only from updateController, while it holds mLock.
        if (mMediaController != null) {
            if (mSessionCb != null) {
                mMediaController.unregisterCallback(mSessionCb);
                mSessionCb = null;
            }

            // The package is read before the field is cleared, so onSessionDestroyed can still
            // report it.
            String packageName = mMediaController.getPackageName();
            mMediaController = null;

            if (mOnPlaybackStateChangedListener != null) {
                mOnPlaybackStateChangedListener.onSessionDestroyed(packageName);
            }
        }

        if (mOnPlaybackStateChangedListener != null) {
            // Sent even when no controller was followed. The flag is true when no active package
            // is recorded. After onActiveSessionsChanged the package is null here, while stop may
            // leave it set.
            mOnPlaybackStateChangedListener.onSessionEnabled(mActiveSessionPkgName == null);
        }
    }

    // Update mediaController if mediaController is active
    public void update() {
        // Passing the same controller again takes the same-session path. That path re-registers a
        // missing session callback and resends metadata only if it changed.
        if (mMediaController != null) {
            updateController(mMediaController);
        }
    }

    private void updateController(MediaController controller) {
        Log.d(TAG, "updateController: " + SettingMusicControllerInfo.getControllerInfo(controller) + ", current controller = "
                + SettingMusicControllerInfo.getControllerInfo(mMediaController) + ", mSessionCb = " + (mSessionCb == null ? "null" : "not null"));
        synchronized (mLock) {
            // no active session found
            if (controller == null) {
                Log.d(TAG, "updateController: no media controller");
                destroyMediaController();
                return;
            }
            // same session
            if (mMediaController != null && controller.getPackageName().equals(mMediaController.getPackageName()) && controller.getSessionToken().equals(
                    mMediaController.getSessionToken())) {
                Log.d(TAG, "Same with current mediaController.");
                // Recreates the session callback if none is registered, so events keep coming from
                // the same controller.
                if (mSessionCb == null) {
                    Log.d(TAG, "mSessionCb is null. re-register");
                    mSessionCb = new SessionCallback();
                    mMediaController.registerCallback(mSessionCb);
                }

                // No full state push here: only a metadata difference is passed on.
                sendMetaData(controller);

                return;
            }
            // release the current session
            if (mMediaController == null) {
                Log.d(TAG, controller.getPackageName() + " is supported in FaceWidgets");
                mIsUnsupportedAppTopController = false; // (supported)
            } else if (mSessionCb != null) {
                mMediaController.unregisterCallback(mSessionCb);
                mSessionCb = null;
            }

            // Both fields point at the new controller, and mLastController keeps it after any
            // later teardown.
            mSessionCb = new SessionCallback();
            mMediaController = controller;
            mLastController = controller;

            // Moves the chosen controller from the observer to the session callback. Its metadata
            // changes then reach the listener directly instead of starting a new query of all
            // sessions.
            mMediaController.unregisterCallback(mObserverCb);
            mMediaController.registerCallback(mSessionCb);
            mObserverControllerList.remove(mMediaController);

            // Full state push for the newly chosen controller.
            sendCurrentState();
        }
    }

    private void sendCurrentState() {
        // Skipped with no listener or no followed controller.
        if (mOnPlaybackStateChangedListener == null || mMediaController == null) {
            return;
        }

        // Listener order: package, playback state, metadata, enabled true, pending intent, then
        // session activity.
        mOnPlaybackStateChangedListener.onSessionChanged(getCurrentSessionPackageName());
        mOnPlaybackStateChangedListener.onPlaybackStateChanged(mMediaController.getPlaybackState());
        mOnPlaybackStateChangedListener.onMetadataChanged(mMediaController.getMetadata());
        mOnPlaybackStateChangedListener.onSessionEnabled(true);

        Bundle extras = mMediaController.getExtras();
        if (extras != null) {
            // Reads the pending intent from the session extras under the same key as
            // EXTRA_LOCK_SCREEN_PENDING_INTENT. With no extras, null is sent.
            mOnPlaybackStateChangedListener.onPendingIntentChanged((PendingIntent) extras.getParcelable("com.edge.servicebox.mediasession.extra.LOCK_SCREEN_PENDING_INTENT"));
        } else {
            mOnPlaybackStateChangedListener.onPendingIntentChanged(null);
        }

        mOnPlaybackStateChangedListener.onSessionActivityChanged();
    }

    public boolean hasMediaController() {
        return (mMediaController != null);
    }

    // Returns package name of current session
    public String getCurrentSessionPackageName() {
        return (mMediaController != null) ? mMediaController.getPackageName() : null;
    }

    // Returns package name of last session
    public String getLastSessionPackageName() {
        return (mLastController != null) ? mLastController.getPackageName() : null;
    }


    // Returns package name of active session
    public String getActiveSessionPackageName() {
        return mActiveSessionPkgName;
    }

    public PendingIntent getSessionActivity() {
        // Uses the current controller only, with no fallback to mLastController as in
        // sendMediaButtonEvent.
        return (mMediaController == null) ? null : mMediaController.getSessionActivity();
    }

    public Intent getSessionActivityIntent() {
        if (mMediaController == null) {
            return null;
        }

        String packageName = mMediaController.getPackageName();

        try {
            // Returns the package's launch intent from PackageManager. Any exception gives null.
            return mContext.getPackageManager().getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
        }

        return null;
    }

    public PendingIntent getMediaButtonReceiver() {
        if (mMediaController == null) {
            return null;
        }
        Object R = null;
        try {
            Method m = mMediaController.getClass().getDeclaredMethod("getMediaButtonReceiver");
            m.setAccessible(true);
            R = m.invoke(mMediaController);
            Log.d(TAG, "getMediaButtonReceiver success");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "getMediaButtonReceiver Exception: " + e.toString());
        }

        Log.d(TAG, "getMediaButtonReceiver R != NULL ??: " + (R != null));
        return null;
    }

    public void requestLyrics(MediaMetadata metadata) {
        Log.d(TAG, "requestLyrics() metadata = " + (metadata == null ? "null" : metadata.getDescription()));
        // Needs metadata, a followed controller and its transport controls, or nothing is sent.
        if (metadata == null || mMediaController == null || mMediaController.getTransportControls() == null) {
            return;
        }

        // Only metadata with a non-empty media id starts a request. The answer arrives as an
        // ACTION_RESULT_LYRIC session event, handled in SessionCallback.
        if (!TextUtils.isEmpty(metadata.getString(MediaMetadata.METADATA_KEY_MEDIA_ID))) {
            String mediaId = metadata.getString(MediaMetadata.METADATA_KEY_MEDIA_ID);
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_MEDIA_ID, mediaId);
            mMediaController.getTransportControls().sendCustomAction(ACTION_REQUEST_LYRIC, bundle);
        }
    }

    public interface OnPlaybackStateChangedListener {
        void onPlaybackStateChanged(PlaybackState state);

        void onMetadataChanged(MediaMetadata metadata);

        void onSessionChanged(String type);

        void onSessionDestroyed(String type);

        void onPendingIntentChanged(PendingIntent pendingIntent);

        void onSessionEnabled(boolean destroyed);

        void onLyricsChanged(String mediaId, String lyrics);

        void onSessionActivityChanged();
    }

    /**
     * Registered only on the followed controller. Each event is passed to the listener when one is
     * set.
     */
    private class SessionCallback extends MediaController.Callback {

        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            Log.d(TAG, "onPlaybackStateChanged() state = " + state);
            if (mOnPlaybackStateChangedListener != null) {
                mOnPlaybackStateChangedListener.onPlaybackStateChanged(state);
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            Log.d(TAG, "onMetadataChanged() metadata = " + (metadata == null ? "null" : metadata.getDescription()));

            if (mOnPlaybackStateChangedListener != null) {
                mOnPlaybackStateChangedListener.onMetadataChanged(metadata);
            }
        }

        @Override
        public void onSessionDestroyed() {
            Log.d(TAG, "onSessionDestroyed()");
            if (mOnPlaybackStateChangedListener != null) {
                // Reports the followed package, which is null if the controller was already
                // cleared.
                mOnPlaybackStateChangedListener.onSessionDestroyed(getCurrentSessionPackageName());
            }
        }

        @Override
        public void onSessionEvent(String event, Bundle extras) {
            // Only the lyrics result event is handled. Its extras carry the media id and the
            // lyrics text.
            if (ACTION_RESULT_LYRIC.equals(event)) {
                String mediaId = extras.getString(EXTRA_MEDIA_ID);
                String lyrics = extras.getString(EXTRA_LYRIC);

                if (mOnPlaybackStateChangedListener != null) {
                    mOnPlaybackStateChangedListener.onLyricsChanged(mediaId, lyrics);
                }

                Log.d(TAG, "onSessionEvent() ACTION_RESULT_LYRIC mediaId = " + mediaId + " isEmptyLyric = " + TextUtils.isEmpty(lyrics));
            }
        }
    }

    /**
     * Attached to the active sessions that are not followed.
     */
    private class ObserveSessionCallback extends MediaController.Callback {

        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            // A non-null metadata change queries the sessions again and reruns selection with
            // fresh state. Null metadata is ignored.
            if (metadata != null) {
                Log.d(TAG, "[ob]onMetadataChanged() metadata = " + metadata.getDescription());
                updateSessions();
            }
        }

    }
}
