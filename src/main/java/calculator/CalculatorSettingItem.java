package calculator;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.ControlUtils;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.activity.SettingActivity;

import panel.ItemResult;
import panel.PanelItem;

/**
 * Panel item that opens the user's chosen calculator app, or the selection screen when none can be
 * opened.
 */
public final class CalculatorSettingItem extends PanelItem {
    /**
     * Candidate packages passed to resolvePreferredValue when no app is chosen yet.
     */
    public static final String[] APP_PACKAGES = {"com.sec.android.app.popupcalculator", "com.google.android.calculator"};

    public static String getDefaultApp(Context context) {
        return PanelItem.resolvePreferredValue(context, context.getString(R.string.key_default_app_calculator), APP_PACKAGES);
    }

    public static void openSelection(Context context) {
        try {
            Intent intent = new Intent(context, SettingActivity.class);
            intent.putExtra("EXTRA_SETTING_KEY", "OPEN_CALCULATOR_SELECTION");
            context.startActivity(intent.addFlags(268468224));
        } catch (Exception unused) {
        }
    }

    @Override // panel.PanelItem
    public final void bindViews(Context context, RemoteViews remoteViews) {
    }

    @Override // panel.PanelItem
    public final ItemResult createToggledState(Context context) {
        if (ControlUtils.isPackageInstalled(context, getDefaultApp(context))) {
            ControlUtils.openFloatingWindow(context, getDefaultApp(context));
        } else {
            openSelection(context);
        }
        return new ItemResult(this, true);
    }

    @Override // panel.PanelItem
    public final ItemResult createDefaultState(Context context) {
        if (!ControlUtils.openFullscreenWindow2(context, getDefaultApp(context))) {
            openSelection(context);
        }
        return new ItemResult(this, true);
    }
}
