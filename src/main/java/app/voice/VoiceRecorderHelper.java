/*
 * Panel item that launches the chosen voice recorder app. The package comes from
 * PanelItem.resolvePreferredValue, using the voice preference key and a list of candidate
 * packages. When the app cannot be opened, SettingActivity is started so the user can choose one.
 */
package app.voice;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.ControlUtils;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.activity.SettingActivity;

import panel.ItemResult;
import panel.PanelItem;

public final class VoiceRecorderHelper extends PanelItem {
    public static final String[] VOICE_RECORDER_PACKAGES = {"com.sec.android.app.voicenote", "com.google.android.apps.recorder", "voicerecorder.audiorecorder.voice", "com.coffeebeanventures.easyvoicerecorder"};

    public static String getDefaultApp(Context context) {
        return PanelItem.resolvePreferredValue(context, context.getString(R.string.key_default_app_voice), VOICE_RECORDER_PACKAGES);
    }

    public static void openVoiceSelection(Context context) {
        try {
            Intent intent = new Intent(context, SettingActivity.class);
            intent.putExtra("EXTRA_SETTING_KEY", "OPEN_VOICE_SELECTION");
            context.startActivity(intent.addFlags(268468224));
        } catch (Exception unused) {
        }
    }

    @Override // panel.PanelItem
    public final void bindViews(Context context, RemoteViews remoteViews) {
    }

    @Override // panel.PanelItem
    public final ItemResult createToggledState(Context context) {
        // The toggled path checks that the package is installed before opening it in a floating
        // window, resolving the default app again for the open.
        if (ControlUtils.isPackageInstalled(context, getDefaultApp(context))) {
            ControlUtils.openFloatingWindow(context, getDefaultApp(context));
            return new ItemResult(this, true);
        }
        openVoiceSelection(context);
        // Both outcomes return the same result with true, so the caller cannot tell whether the
        // app or the selection screen opened.
        return new ItemResult(this, true);
    }

    @Override // panel.PanelItem
    public final ItemResult createDefaultState(Context context) {
        // Here the boolean from openFullscreenWindow2 decides whether the selection screen is
        // needed.
        if (!ControlUtils.openFullscreenWindow2(context, getDefaultApp(context))) {
            openVoiceSelection(context);
        }
        return new ItemResult(this, true);
    }
}
