package com.velnedor.controlcenter.activity;

import app.recorder.CancelListener;

import app.listener.AccessibilityPermissionClickListener;
import app.listener.ActivityDismissListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.velnedor.controlcenter.R;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows a disclosure dialog built from a custom layout whose four text views are filled with the
 * app name. Callers launch it through start or createIntent, optionally passing a fallback setting
 * that onCreate reads back and that changes the secondary button's label. The two buttons, cancel
 * and dismiss are wired to listener objects that receive this activity and a numeric code. The
 * dialog window is then sized to the screen.
 */
public class AccessibilityPermissionActivity extends Activity {
    public static final int NO_FLAGS;
    /**
     * Null when the launching intent carried no extra; the secondary button's label depends on it.
     */
    public String fallbackSetting;
    public boolean handled;

    static {
        NO_FLAGS = 0;
    }

    public static Intent createIntent(Context context, String fallbackSetting) {
        // The extra is added only when non-null, so onCreate reads null both for a null argument
        // and for an intent without the extra.
        Intent intent = new Intent(context, AccessibilityPermissionActivity.class).addFlags(268468224);
        if (fallbackSetting != null) {
            intent.putExtra("com.velnedor.controlcenter.extra.ACCESSIBILITY_FALLBACK_SETTING", fallbackSetting);
        }
        return intent;
    }

    public static void start(Context context, String fallbackSetting) {
        // Thin wrapper that starts the intent from createIntent on the given Context.
        context.startActivity(createIntent(context, fallbackSetting));
    }

    /**
     * Formats the string resource with appName as its argument and sets it on the TextView with
     * the given id inside view.
     */
    public final void setDisclosureText(View view, int viewId, int stringResId, String appName) {
        ((TextView) view.findViewById(viewId)).setText(getString(stringResId, appName));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.fallbackSetting = getIntent().getStringExtra("com.velnedor.controlcenter.extra.ACCESSIBILITY_FALLBACK_SETTING");
        // Inflated with a null parent and not attached; the dialog becomes its host through
        // setView below.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_accessibility_disclosure, null, false);
        String appName = getString(R.string.app_name);
        setDisclosureText(view, R.id.accessibility_disclosure_title, R.string.accessibility_disclosure_title, appName);
        setDisclosureText(view, R.id.accessibility_disclosure_body, R.string.accessibility_disclosure_body, appName);
        setDisclosureText(view, R.id.accessibility_disclosure_capability_body, R.string.accessibility_disclosure_capability_body, appName);
        setDisclosureText(view, R.id.accessibility_disclosure_privacy_body, R.string.accessibility_disclosure_privacy_body, appName);
        Button continueButton = view.findViewById(R.id.accessibility_disclosure_continue);
        Button secondaryButton = view.findViewById(R.id.accessibility_disclosure_secondary);
        // Without a fallback setting the secondary button reads as cancel; with one, it reads as
        // the settings option.
        secondaryButton.setText(fallbackSetting == null ? R.string.action_cancel : R.string.accessibility_disclosure_use_settings);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(true);

        // Created before the click listeners because each listener takes this dialog along with
        // the activity and an index, 0 for continue and 1 for the secondary button.
        final AlertDialog dialog = builder.create();
        continueButton.setOnClickListener(new AccessibilityPermissionClickListener(this, dialog, 0));
        secondaryButton.setOnClickListener(new AccessibilityPermissionClickListener(this, dialog, 1));

        dialog.setOnCancelListener(new CancelListener(this, 1));
        dialog.setOnDismissListener(new ActivityDismissListener(this, 0));
        dialog.show();

        Window window = dialog.getWindow();
        // Window attributes are changed only after show(); a null window leaves the dialog at its
        // default size and look.
        if (window == null) {
            return;
        }
        // Color 0 has zero alpha, so the window background becomes transparent.
        window.setBackgroundDrawable(new ColorDrawable(NO_FLAGS));
        window.addFlags(2);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Width is the screen width minus 24dp on each side, capped at 560dp. For example, at
        // density 2.0 on a 1080px screen, min(1080 - 96, 1120) = 984px.
        int horizontalMarginPx = Math.round(24.0f * metrics.density);
        int maxDialogWidthPx = Math.round(560.0f * metrics.density);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = Math.min(metrics.widthPixels - (horizontalMarginPx * 2), maxDialogWidthPx);
        attributes.height = -2;
        attributes.dimAmount = 0.45f;
        window.setAttributes(attributes);
    }
}
