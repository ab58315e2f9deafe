/*
 * Media controller callback whose kind picks its role. Kind 0 reacts only to non-null metadata, by
 * having the owning ActiveMediaTracker refresh its active sessions. Kind 1 forwards playback
 * state, metadata and session destruction to the owner's playbackListener, and watches for lyric
 * result events. The listener is read from the owner on every callback, so one set or cleared
 * later takes effect at once, and a null listener means the event is dropped. Callbacks a kind
 * does not handle go to the base class, except metadata, where every kind other than 0 takes the
 * forwarding path.
 */
package app.media;

import app.core.ActionHandler;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Objects;

public final class MediaSessionCallback extends MediaController.Callback {
    /**
     * 0 or 1 in the branches below; any other value behaves like 1 in onMetadataChanged and like
     * the base class elsewhere.
     */
    public final int kind;
    public final ActiveMediaTracker owner;

    public MediaSessionCallback(ActiveMediaTracker activeMediaTracker, int kind) {
        this.kind = kind;
        this.owner = activeMediaTracker;
    }

    @Override // android.media.session.MediaController.Callback
    public void onPlaybackStateChanged(final PlaybackState state) {
        switch (this.kind) {
            case 1:
                String.valueOf(state);
                ActionHandler actionHandler = this.owner.playbackListener;
                if (actionHandler != null) {
                    actionHandler.updatePlaybackState(state);
                    return;
                }
                return;
            default:
                super.onPlaybackStateChanged(state);
                return;
        }
    }

    @Override // android.media.session.MediaController.Callback
    public final void onMetadataChanged(final MediaMetadata metadata) {
        switch (this.kind) {
            case 0:
                if (metadata != null) {
                    Objects.toString(metadata.getDescription());
                    this.owner.refreshActiveSessions();
                    return;
                }
                return;
            default:
                // Null metadata is passed on too, so onMetadataUpdated must accept null.
                Objects.toString(metadata == null ? "null" : metadata.getDescription());
                ActionHandler actionHandler = this.owner.playbackListener;
                if (actionHandler != null) {
                    actionHandler.onMetadataUpdated(metadata);
                    return;
                }
                return;
        }
    }

    @Override // android.media.session.MediaController.Callback
    public void onSessionDestroyed() {
        switch (this.kind) {
            case 1:
                ActiveMediaTracker activeMediaTracker = this.owner;
                ActionHandler actionHandler = activeMediaTracker.playbackListener;
                if (actionHandler != null) {
                    // The controller is only looked at; music state is reset whether or not one is
                    // active.
                    MediaController mediaController = activeMediaTracker.activeController;
                    if (mediaController != null) {
                        mediaController.getPackageName();
                    }
                    actionHandler.resetMusicState();
                    return;
                }
                return;
            default:
                super.onSessionDestroyed();
                return;
        }
    }

    @Override // android.media.session.MediaController.Callback
    public void onSessionEvent(final String event, final Bundle extras) {
        switch (this.kind) {
            case 1:
                // Other session events are ignored without reaching the base class, and extras
                // must be non-null for this one.
                if ("com.edge.servicebox.mediasession.action.RESULT_LYRIC".equals(event)) {
                    String mediaId = extras.getString("com.edge.servicebox.mediasession.extra.MEDIA_ID");
                    String lyric = extras.getString("com.edge.servicebox.mediasession.extra.LYRIC");
                    ActionHandler actionHandler = this.owner.playbackListener;
                    if (actionHandler != null) {
                        // Expects the listener's value to be a MusicStateHolder; any other type
                        // throws ClassCastException.
                        MediaMetadata m = ((MusicStateHolder) actionHandler.value).metadata;
                        if (m != null) {
                            TextUtils.equals(m.getString("android.media.metadata.MEDIA_ID"), mediaId);
                        }
                    }
                    TextUtils.isEmpty(lyric);
                    return;
                }
                return;
            default:
                super.onSessionEvent(event, extras);
                return;
        }
    }
}
