package panel;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.ControlUtils;

import com.velnedor.controlcenter.activity.SettingActivity;

/**
 * Panel item that opens the user's chosen app of one kind, or the selection screen when none can be
 * opened; a long press opens the app in a floating window.
 */
public abstract class AppLauncherItem extends PanelItem {
    /** The EXTRA_SETTING_KEY that opens this kind's chooser in SettingActivity. */
    private final String selectionKey;

    protected AppLauncherItem(String selectionKey) {
        this.selectionKey = selectionKey;
    }

    protected abstract String defaultApp(Context context);

    public final void openSelection(Context context) {
        try {
            Intent intent = new Intent(context, SettingActivity.class);
            intent.putExtra("EXTRA_SETTING_KEY", selectionKey);
            context.startActivity(intent.addFlags(268468224));
        } catch (Exception unused) {
        }
    }

    @Override // panel.PanelItem
    public final void bindViews(Context context, RemoteViews remoteViews) {
    }

    @Override // panel.PanelItem
    public final ItemResult createToggledState(Context context) {
        if (ControlUtils.isPackageInstalled(context, defaultApp(context))) {
            ControlUtils.openFloatingWindow(context, defaultApp(context));
        } else {
            openSelection(context);
        }
        return new ItemResult(this, true);
    }

    @Override // panel.PanelItem
    public final ItemResult createDefaultState(Context context) {
        if (!ControlUtils.openFullscreenWindow2(context, defaultApp(context))) {
            openSelection(context);
        }
        return new ItemResult(this, true);
    }
}
