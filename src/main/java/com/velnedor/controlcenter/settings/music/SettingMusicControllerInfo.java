/*
 * Builds log text for media sessions. The list form joins each controller's text with no
 * separator. Each controller adds its package and its flags in hex. It adds playback state,
 * metadata description and session activity only when it handles transport controls.
 */
package com.velnedor.controlcenter.settings.music;

import android.app.PendingIntent;
import android.media.MediaMetadata;
import android.media.session.MediaController;

import java.util.List;

public class SettingMusicControllerInfo {
    /**
     * Bit tested against a controller's flags. Both this class and SettingPlaybackStateMonitor use
     * it to tell whether a session accepts transport controls.
     */
    public static int SUPPORT_FLAG = android.media.session.MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS;

    /**
     * A null list gives an empty string, and so does a null entry. Each part starts with a space,
     * so two controllers read as " Package: a Flags: 3 ... Package: b Flags: 1".
     */
    public static String getControllerInfo(List<MediaController> controllers) {
        if (controllers == null) {
            return "";
        }
        StringBuilder controllerDescription = new StringBuilder();
        for (MediaController controller : controllers) {
            controllerDescription.append(getControllerInfo(controller));
        }
        return controllerDescription.toString();
    }

    public static String getControllerInfo(MediaController controller) {
        if (controller == null) {
            return "";
        }
        // only print needs attributes
        StringBuilder controllerDescription = new StringBuilder();
        controllerDescription.append(" Package: ").append(controller.getPackageName());
        controllerDescription.append(" Flags: ").append(getFlagInfo(controller));
        // Example: flags 0x3 contain the transport bit 0x2, so state, metadata and activity are
        // printed. Flags 0x1 print only package and flags.
        if ((controller.getFlags() & SUPPORT_FLAG) != 0) {
            controllerDescription.append(" State: ").append(controller.getPlaybackState());
            controllerDescription.append(" Metadata: ").append(getMetadataInfo(controller));
            controllerDescription.append(" ButtonReceiver: ").append(getMediaButtonReceiverInfo(controller));
        }
        return controllerDescription.toString();
    }

    public static String getFlagInfo(MediaController controller) {
        // Hex without a 0x prefix, e.g. flags 3 print as "3" and flags 255 as "ff".
        return Long.toHexString(controller.getFlags());
    }

    public static String getMetadataInfo(MediaController controller) {
        // Prints the word null when the session has no metadata, otherwise the string form of its
        // description.
        MediaMetadata metadata = controller.getMetadata();
        return (metadata == null) ? "null" : String.valueOf(metadata.getDescription());
    }

    public static String getMediaButtonReceiverInfo(MediaController controller) {
        PendingIntent pendingIntent = controller.getSessionActivity();
        return (pendingIntent == null) ? "null" : String.valueOf(pendingIntent);
    }
}
