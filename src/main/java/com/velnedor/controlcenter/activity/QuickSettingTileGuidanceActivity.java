/*
 * Shows a guidance dialog for the QuickSettingTarget named in an intent extra, and finishes when
 * the name is missing or unknown. Before showing it, stores the current time under a per-target
 * key in the "quick_setting_compatibility" preferences. The dialog's buttons get the dialog
 * itself, and its dismiss listener gets this activity. The window is styled and sized after show.
 */
package com.velnedor.controlcenter.activity;

import app.quicksetting.automation.QuickSettingCompat;
import app.quicksetting.automation.QuickSettingTarget;

import recorder.OpenSettingsListener;

import app.listener.ActivityDismissListener;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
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

import app.recorder.DispatchClickListener;
import androidx.appcompat.app.AlertDialog;

public class QuickSettingTileGuidanceActivity extends Activity {

    public static final int DEFAULT_GUIDANCE = 0;
    public QuickSettingTarget guidanceType;
    public boolean guidanceShown;

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String guidanceTypeName = getIntent().getStringExtra(
                "com.velnedor.controlcenter.extra.QUICK_SETTING_GUIDANCE_TYPE"
        );
        QuickSettingTarget target;
        if (guidanceTypeName != null) {
            try {
                // valueOf throws for unknown names, for example "FOO", which leaves the target
                // null and finishes the activity.
                target = QuickSettingTarget.valueOf(guidanceTypeName);
            } catch (IllegalArgumentException e) {
                target = null;
            }
        } else {
            target = null;
        }
        guidanceType = target;

        if (guidanceType == null) {
            finish();
            return;
        }

        // remember when the guidance was last shown for this target
        synchronized (QuickSettingCompat.class) {
            SharedPreferences preferences = getApplicationContext()
                    .getSharedPreferences("quick_setting_compatibility", MODE_PRIVATE);
            QuickSettingCompat.migrateEnvironment(this, preferences);
            preferences.edit()
                    .putLong(QuickSettingCompat.prefKey(guidanceType, "last_structural_guidance_at"),
                            System.currentTimeMillis())
                    .apply();
        }

        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_quick_setting_tile_guidance,
                null,
                false
        );

        TextView title = view.findViewById(R.id.quick_setting_guidance_title);
        TextView problem = view.findViewById(R.id.quick_setting_guidance_problem);
        TextView steps = view.findViewById(R.id.quick_setting_guidance_steps);

        // This label fills the title, problem and steps strings.
        String targetLabel = getString(guidanceType.titleRes);

        title.setText(getString(R.string.quick_setting_guidance_title, targetLabel));
        problem.setText(
                getString(
                        R.string.quick_setting_guidance_problem,
                        targetLabel,
                        getString(R.string.app_name)
                )
        );
        steps.setText(getString(R.string.quick_setting_guidance_steps, targetLabel));

        Button openSetting = view.findViewById(R.id.quick_setting_guidance_open_setting);
        Button gotIt = view.findViewById(R.id.quick_setting_guidance_got_it);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(true);

        // The dialog is created before the listeners are attached, since they take it as an
        // argument.
        Dialog dialog = builder.create();
        gotIt.setOnClickListener(new DispatchClickListener(3, dialog));
        openSetting.setOnClickListener(new OpenSettingsListener(this, 1, dialog));
        dialog.setOnDismissListener(new ActivityDismissListener(this, 2));
        dialog.show();

        // Window styling happens after show, and getWindow may return null.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Width is the screen width minus 24 dp on each side, capped at 560 dp. For example,
            // at density 2 on a 1080 px screen: min(1080 - 96, 1120) = 984 px; on a 2560 px screen
            // the cap of 1120 px applies.
            int horizontalPadding = Math.round(24f * displayMetrics.density);
            int maxDialogWidth = Math.round(560f * displayMetrics.density);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = Math.min(
                    displayMetrics.widthPixels - (horizontalPadding * 2),
                    maxDialogWidth
            );
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Works together with FLAG_DIM_BEHIND, which was added above, to darken the screen
            // behind the dialog.
            lp.dimAmount = 0.45f;
            window.setAttributes(lp);
        }
    }

}
