// Stand-in for the colorpicker library's ColorPickerDialog: preset swatches, shades of the chosen one and an alpha slider; OK hands the colour to the activity's ColorPickerDialogListener.
package com.jaredrummler.android.colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;

public class ColorPickerDialog extends DialogFragment {
    private static final int[] MATERIAL_COLORS = {0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF2196F3,
            0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800,
            0xFFFF5722, 0xFF795548, 0xFF607D8B, 0xFF9E9E9E, 0xFF000000, 0xFFFFFFFF};

    private int color;
    private LinearLayout shades;
    private View preview;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final Bundle args = new Bundle();

        Builder() {
            args.putInt("color", Color.BLACK);
            args.putBoolean("allowPresets", true);
            args.putBoolean("showColorShades", true);
        }

        /** Custom (0) or presets (1); the stand-in always opens on its one (presets) page, so nothing is kept. */
        public Builder setDialogType(int dialogType) {
            return this;
        }

        public Builder setColor(int color) {
            args.putInt("color", color);
            return this;
        }

        public Builder setShowAlphaSlider(boolean showAlphaSlider) {
            args.putBoolean("showAlphaSlider", showAlphaSlider);
            return this;
        }

        public Builder setAllowPresets(boolean allowPresets) {
            args.putBoolean("allowPresets", allowPresets);
            return this;
        }

        /** The stand-in has no free (custom) page, so nothing is kept. */
        public Builder setAllowCustom(boolean allowCustom) {
            return this;
        }

        public Builder setShowColorShades(boolean showColorShades) {
            args.putBoolean("showColorShades", showColorShades);
            return this;
        }

        public ColorPickerDialog create() {
            ColorPickerDialog dialog = new ColorPickerDialog();
            dialog.setArguments(new Bundle(args));
            return dialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        Context context = getActivity();
        color = savedInstanceState != null ? savedInstanceState.getInt("color") : args.getInt("color");
        int pad = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        preview = new View(context);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(40)));
        if (args.getBoolean("allowPresets")) {
            GridLayout presets = new GridLayout(context);
            presets.setColumnCount(7);
            for (int preset : MATERIAL_COLORS) {
                presets.addView(swatch(context, preset, true));
            }
            root.addView(presets);
        }
        if (args.getBoolean("showColorShades")) {
            shades = new LinearLayout(context);
            root.addView(shades);
        }
        if (args.getBoolean("showAlphaSlider")) {
            SeekBar alpha = new SeekBar(context);
            alpha.setMax(255);
            alpha.setProgress(Color.alpha(color));
            alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    select((color & 0x00FFFFFF) | (progress << 24), false);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            root.addView(alpha);
        }
        select(color, true);
        // OK and Cancel are the only buttons here; the library's dialog labels its confirm button
        // Select and adds a neutral button that switches between its custom and preset pages.
        return new AlertDialog.Builder(context)
                .setView(root)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Only the activity is told here; the library first tries a listener set on
                    // the dialog through setColorPickerDialogListener and falls back to the
                    // activity.
                    if (getActivity() instanceof ColorPickerDialogListener) {
                        ((ColorPickerDialogListener) getActivity()).onColorSelected(args.getInt("dialogId"), color);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("color", color);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof ColorPickerDialogListener) {
            ((ColorPickerDialogListener) getActivity()).onDialogDismissed(getArguments().getInt("dialogId"));
        }
    }

    /** A preset keeps the current alpha and, when chosen, refills the shades row. */
    private void select(int newColor, boolean newBase) {
        color = newColor;
        preview.setBackgroundColor(color);
        if (newBase && shades != null) {
            shades.removeAllViews();
            for (int i = 1; i <= 9; i++) {
                // 1..4 mix with white, 5 is the colour itself, 6..9 mix with black.
                int towards = i < 5 ? Color.WHITE : Color.BLACK;
                float amount = Math.abs(5 - i) / 5f;
                int shade = Color.argb(Color.alpha(color),
                        (int) (Color.red(color) + (Color.red(towards) - Color.red(color)) * amount),
                        (int) (Color.green(color) + (Color.green(towards) - Color.green(color)) * amount),
                        (int) (Color.blue(color) + (Color.blue(towards) - Color.blue(color)) * amount));
                shades.addView(swatch(shades.getContext(), shade, false));
            }
        }
    }

    private View swatch(Context context, int swatchColor, boolean preset) {
        View view = new View(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(swatchColor | 0xFF000000);
        circle.setStroke(dp(1), Color.GRAY);
        view.setBackground(circle);
        view.setOnClickListener(v -> select(preset ? (swatchColor & 0x00FFFFFF) | (color & 0xFF000000) : swatchColor, preset));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(32), dp(32));
        params.setMargins(dp(3), dp(3), dp(3), dp(3));
        view.setLayoutParams(preset ? new GridLayout.LayoutParams(params) : params);
        return view;
    }

    private int dp(int value) {
        return (int) (value * getActivity().getResources().getDisplayMetrics().density);
    }
}
