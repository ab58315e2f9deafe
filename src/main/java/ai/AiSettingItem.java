/*
 * Panel launcher item for the assistant app. The AppLauncherItem base asks defaultApp for a
 * package, and defaultApp resolves the stored preference key through
 * PanelItem.resolvePreferredValue, with APP_PACKAGES as the candidates when nothing is chosen.
 */
package ai;

import android.content.Context;

import com.velnedor.controlcenter.R;

import panel.AppLauncherItem;
import panel.PanelItem;

/**
 * Panel item that opens the user's chosen assistant app, or the selection screen when none can be
 * opened.
 */
public final class AiSettingItem extends AppLauncherItem {
    /**
     * Candidate packages passed to resolvePreferredValue when no app is chosen yet.
     */
    public static final String[] APP_PACKAGES = {"com.google.android.apps.bard"};

    public AiSettingItem() {
        super("OPEN_AI_SELECTION");
    }

    /**
     * Static, so code with only a Context can read the same choice without creating an item.
     */
    public static String getDefaultApp(Context context) {
        return PanelItem.resolvePreferredValue(context, context.getString(R.string.key_default_app_ai), APP_PACKAGES);
    }

    @Override // panel.AppLauncherItem
    protected final String defaultApp(Context context) {
        return getDefaultApp(context);
    }
}
