/*
 * Follows the system's active media sessions and picks one controller to drive the app's music
 * state. refreshActiveSessions queries MediaSessionManager through the app's NotificationListener
 * component and passes the list to onActiveSessionsChanged. That method registers sessionCallback
 * on each non-null session, chooses a preferred controller and hands it to setActiveController.
 * Under lock, setActiveController moves callbacks from the old controller to the new one and
 * pushes its package, state and metadata through updateActiveController into the ActionHandler and
 * its MusicStateHolder. dispatchMediaKeyEvent sends media buttons to the active controller, or to
 * the fallback when none is active.
 */
package app.media;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import app.core.ActionHandler;
import prefs.AppPrefs;
import com.velnedor.controlcenter.settings.music.SettingMusicControllerInfo;

import com.velnedor.controlcenter.settings.music.NotificationListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class ActiveMediaTracker implements MediaSessionManager.OnActiveSessionsChangedListener {
    /**
     * Sessions from these packages are skipped when onActiveSessionsChanged picks a controller,
     * though they still receive sessionCallback.
     */
    public static final String[] EXCLUDED_PACKAGES = {
            "com.samsung.android.app.soundpicker",
            "com.google.android.videos",
            "com.android.server.telecom",
            "com.google.android.youtube",
            "com.vanced.android.youtube",
            "com.netflix.mediaclient"
    };

    /**
     * The chosen session, read and replaced under lock; it carries controllerCallback rather than
     * sessionCallback.
     */
    public MediaController activeController;
    public final Object lock = new Object();
    /**
     * Registered only on activeController; it is unregistered before the controller is replaced or
     * cleared.
     */
    public MediaSessionCallback controllerCallback = null;
    /**
     * Registered on every session held in sessionControllers.
     */
    public final MediaSessionCallback sessionCallback = new MediaSessionCallback(this, 0);
    public final Context context;
    /**
     * Guarded by its own monitor in onActiveSessionsChanged, not by lock.
     */
    public final ArrayList sessionControllers;
    public final MediaSessionManager sessionManager;
    /**
     * May be null, in which case nothing is notified; its value field must hold a MusicStateHolder
     * because updateActiveController casts it.
     */
    public ActionHandler playbackListener = null;
    /**
     * Set together with activeController but kept when that is cleared, so media keys still have a
     * target after sessions disappear.
     */
    public MediaController fallbackController;
    /**
     * Null when there are no active sessions or none qualifies. The clear path passes
     * activePackage != null to setActive.
     */
    public String activePackage = null;
    public boolean listening = false;

    /**
     * A null context throws IllegalArgumentException; the session manager comes from the
     * "media_session" system service.
     */
    public ActiveMediaTracker(Context context) {
        this.sessionControllers = new ArrayList();
        if (context == null) {
            throw new IllegalArgumentException();
        } else {
            this.context = context;
            this.sessionManager = (MediaSessionManager) context.getSystemService("media_session");
        }
    }

    /**
     * Exact, case-sensitive match; a null name returns false because String.equals(null) is false.
     */
    public static boolean isExcludedPackage(String packageName) {
        String[] packages = EXCLUDED_PACKAGES;

        for (int i = 0; i < EXCLUDED_PACKAGES.length; ++i) {
            if (packages[i].equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing unless both a listener and an active controller exist. It stores the
     * controller's package in the holder and persists it under KEY_LAST_MUSIC_PACKAGE_V2, then
     * drops any pending message 0 on the holder's handler.
     */
    public final void updateActiveController() {
        if (playbackListener != null && activeController != null) {
            String packageName = null;
            if (activeController != null) {
                packageName = activeController.getPackageName();
            }

            MusicStateHolder holder = (MusicStateHolder) playbackListener.value;
            TextUtils.equals(holder.packageName, packageName);
            holder.packageName = packageName;
            AppPrefs.putString(holder.context, "KEY_LAST_MUSIC_PACKAGE_V2", packageName);
            holder.getAppLabel(holder.packageName);
            Handler handler = holder.handler;
            if (handler.hasMessages(0)) {
                handler.removeMessages(0);
            }

            // Playback state goes first, then metadata, then active=true, so the listener already
            // has fresh data when it is marked active.
            playbackListener.updatePlaybackState(activeController.getPlaybackState());
            playbackListener.onMetadataUpdated(activeController.getMetadata());
            playbackListener.setActive(true);
            Bundle extras = activeController.getExtras();
            if (extras != null) {
                ActionHandler listener = playbackListener;
                PendingIntent lockScreenIntent = (PendingIntent) extras.getParcelable("com.edge.servicebox.mediasession.extra.LOCK_SCREEN_PENDING_INTENT");
                ((MusicStateHolder) listener.value).getClass();
            } else {
                ((MusicStateHolder) playbackListener.value).getClass();
            }
            playbackListener.getClass();

        }
    }

    /**
     * The active controller wins; the fallback is used only when no controller is active; with
     * neither, the key is dropped.
     */
    public final void dispatchMediaKeyEvent(KeyEvent keyEvent) {
        Objects.toString(keyEvent);

        synchronized (this.lock) {
            if (activeController == null && fallbackController != null) {
                MediaController fallbackController = this.fallbackController;
                fallbackController.getPackageName();
                fallbackController.dispatchMediaButtonEvent(keyEvent);
                return;
            }

            if (activeController != null) {
                activeController.getPackageName();
                activeController.dispatchMediaButtonEvent(keyEvent);
            }
        }
    }

    /**
     * Handles three cases under lock: the same session again, a different controller, or null to
     * clear.
     */
    public final void setActiveController(MediaController mediaController) {
        SettingMusicControllerInfo.getControllerInfo(mediaController);
        SettingMusicControllerInfo.getControllerInfo(activeController);
        Objects.toString(controllerCallback);

        synchronized (this.lock) {
            if (mediaController != null) {
                // A session counts as the same only when both package name and session token
                // match.
                if (activeController != null && mediaController.getPackageName().equals(activeController.getPackageName()) && mediaController.getSessionToken().equals(activeController.getSessionToken())) {
                    if (controllerCallback == null) {
                        controllerCallback = new MediaSessionCallback(this, 1);
                        activeController.registerCallback(controllerCallback);
                    }

                    if (context != null) {
                        MediaMetadata storedMetadata = MusicStateHolder.getInstance(context).metadata;
                        // If both metadata values are null, or both are equal, nothing is
                        // forwarded. Otherwise the controller's metadata is forwarded, which can
                        // be null when the stored copy is not.
                        if (storedMetadata != null || mediaController.getMetadata() != null) {
                            if (storedMetadata != null && mediaController.getMetadata() != null && storedMetadata.equals(mediaController.getMetadata())) {
                                return;
                            }

                            if (playbackListener != null) {
                                playbackListener.onMetadataUpdated(mediaController.getMetadata());
                            }
                        }
                    }

                    return;
                }

                // The old controller's callback is removed first, so the replaced session no
                // longer reports into this tracker.
                if (activeController != null) {
                    if (controllerCallback != null) {
                        activeController.unregisterCallback(controllerCallback);
                        controllerCallback = null;
                    }
                } else {
                    mediaController.getPackageName();
                }

                controllerCallback = new MediaSessionCallback(this, 1);
                activeController = mediaController;
                fallbackController = mediaController;
                // The new active controller keeps only controllerCallback. Removing it from
                // sessionControllers keeps the next onActiveSessionsChanged sweep from touching
                // it.
                activeController.unregisterCallback(sessionCallback);
                activeController.registerCallback(controllerCallback);
                sessionControllers.remove(activeController);
                updateActiveController();
                return;
            }

            // Clearing leaves fallbackController in place and resets the listener's music state.
            if (activeController != null) {
                if (controllerCallback != null) {
                    activeController.unregisterCallback(controllerCallback);
                    controllerCallback = null;
                }

                activeController.getPackageName();
                activeController = null;
                if (playbackListener != null) {
                    playbackListener.resetMusicState();
                }
            }

            // When reached from onActiveSessionsChanged, activePackage is null on this path, so
            // the listener receives setActive(false).
            if (playbackListener != null) {
                playbackListener.setActive(activePackage != null);
            }
        }
    }

    /**
     * Android requires this listener component to be enabled for notification access; otherwise
     * getActiveSessions throws SecurityException.
     */
    public final void refreshActiveSessions() {
        ComponentName componentName = new ComponentName(context.getPackageName(), NotificationListener.class.getName());
        onActiveSessionsChanged(sessionManager.getActiveSessions(componentName));
    }

    @Override
    public final void onActiveSessionsChanged(List list) {
        // Detaches sessionCallback from all previously tracked sessions first, so a session
        // missing from the new list stops reporting.
        synchronized (sessionControllers) {
            ArrayList controllers = sessionControllers;
            int size = controllers.size();

            for (int index = 0; index < size; ++index) {
                ((MediaController) controllers.get(index)).unregisterCallback(sessionCallback);
            }

            sessionControllers.clear();
        }

        // A null or empty list skips selection and clears the active controller below.
        if (list != null && !list.isEmpty()) {
            String.valueOf(list.size());
            for (MediaController controller : (List<MediaController>) list) {
                SettingMusicControllerInfo.getControllerInfo(controller);
            }

            synchronized (sessionControllers) {
                for (MediaController controller : (List<MediaController>) list) {
                    if (controller == null) {
                        continue;
                    }

                    // Null entries are skipped; every other session, including excluded ones, is
                    // tracked.
                    controller.registerCallback(sessionCallback);
                    sessionControllers.add(controller);
                }
            }

            // Provisional value only: it is overwritten after the loop from the selected
            // controller.
            activePackage = ((MediaController) list.get(0)).getPackageName();
            String lastPackage = MusicStateHolder.getInstance(context).packageName;
            Iterator iterator = list.iterator();
            // Preference: a playing/buffering session or the current one, then the first
            // session with state and metadata, then the last used music package.
            MediaController selected = null;
            MediaController lastUsed = null;

            while (true) {
                if (!iterator.hasNext()) {
                    if (selected != null) {
                        SettingMusicControllerInfo.getControllerInfo(selected);
                    } else if (lastUsed != null) {
                        SettingMusicControllerInfo.getControllerInfo(lastUsed);
                        selected = lastUsed;
                    }
                    break;
                }

                MediaController mediaController = (MediaController) iterator.next();
                if (mediaController == null) {
                    continue;
                }

                String packageName = mediaController.getPackageName();
                // Excluded packages are skipped. When automatic music app selection is off, only
                // the configured default player's package passes.
                if (isExcludedPackage(packageName) || !AppPrefs.isAutoMusicApp(context) && !TextUtils.equals(AppPrefs.getDefaultMusicPlayer(context), packageName)) {
                    continue;
                }

                // The session that is already active, matched by token, is taken immediately and
                // ends the search.
                if (activeController != null && mediaController.getSessionToken().equals(activeController.getSessionToken())) {
                    SettingMusicControllerInfo.getControllerInfo(activeController);
                    activePackage = activeController.getPackageName();
                } else {
                    // Remembers the first session from the last used package as a last resort,
                    // even if it lacks state or metadata.
                    if (lastUsed == null && lastPackage != null && TextUtils.equals(lastPackage, packageName)) {
                        lastUsed = mediaController;
                    }

                    PlaybackState playbackState = mediaController.getPlaybackState();
                    MediaMetadata metadata = mediaController.getMetadata();
                    // Sessions without playback state, without metadata or without flag bit 2 set
                    // cannot become candidates.
                    if (playbackState == null || metadata == null || (mediaController.getFlags() & 2L) == 0L) {
                        continue;
                    }

                    int state = playbackState.getState();
                    // States 3 and 6 are PlaybackState.STATE_PLAYING and STATE_BUFFERING. Any
                    // other state keeps only the first such session as a candidate; for example,
                    // with [A paused, B playing], A is held and then B replaces it.
                    if (state != 6 && state != 3) {
                        if (selected == null) {
                            selected = mediaController;
                        }
                        continue;
                    }

                    SettingMusicControllerInfo.getControllerInfo(mediaController);
                }

                // Reached for a token match or a playing or buffering session; it overrides any
                // earlier candidate and stops the loop.
                selected = mediaController;
                break;
            }

            SettingMusicControllerInfo.getControllerInfo(selected);
            // Ends up null when nothing qualified and no last used session was found, which makes
            // setActiveController clear the active controller.
            activePackage = selected != null ? selected.getPackageName() : null;
            setActiveController(selected);
            return;
        }

        activePackage = null;
        setActiveController(null);
    }
}
