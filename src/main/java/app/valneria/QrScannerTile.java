/*
 * Panel item that starts a QR scanner. The preferred scanner package comes from a stored setting
 * and defaults to this app's own package. The default action opens a different preferred app in a
 * fullscreen window, or opens the bundled QrCodeActivity when the preference is this app. The
 * toggled action opens the preferred app in a floating window if it is installed. When the other
 * app can't be opened, the scanner selection screen in SettingActivity is shown instead.
 */
package app.valneria;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.blikoon.qrcodescanner.QrCodeActivity;
import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.activity.SettingActivity;

import app.ControlUtils;
import panel.ItemResult;
import panel.PanelItem;

public final class QrScannerTile extends PanelItem {
    public static final String[] emptyArgs = new String[0];

    public static String getDefaultApp(Context context) {
        String preferred = resolvePreferredValue(context, context.getString(R.string.key_default_app_qr_scanner), emptyArgs);
        // A null preference maps to this app's package, so this method does not return null.
        return preferred == null ? context.getPackageName() : preferred;
    }

    public static void openQrSelectionSettings(Context context) {
        try {
            Intent intent = new Intent(context, SettingActivity.class);
            intent.putExtra("EXTRA_SETTING_KEY", "OPEN_QR_CODE_SELECTION");
            // Launch failures are swallowed, so callers get no signal when the selection screen
            // didn't open.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } catch (Exception ignored) {}
    }

    @Override
    public final ItemResult createDefaultState(Context context) {
        String packageName = getDefaultApp(context);
        String myPackage = context.getPackageName();
        if (packageName != null && !packageName.equals(myPackage)) {
            // If the fullscreen launch reports false, the user is sent to scanner selection.
            if (!ControlUtils.openFullscreenWindow2(context, packageName)) {
                openQrSelectionSettings(context);
            }
        } else {
            context.startActivity(new Intent(context, QrCodeActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
        // Both actions report true whether or not any launch succeeded.
        return new ItemResult(this, true);
    }

    @Override
    public final ItemResult createToggledState(Context context) {
        String qrApp = getDefaultApp(context);
        if (ControlUtils.isPackageInstalled(context, qrApp)) {
            ControlUtils.openFloatingWindow(context, getDefaultApp(context));
        } else {
            openQrSelectionSettings(context);
        }
        return new ItemResult(this, true);
    }

    @Override
    public final void bindViews(Context context, RemoteViews views) {
    }
}
