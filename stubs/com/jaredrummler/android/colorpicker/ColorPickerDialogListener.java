// Stand-in for the colorpicker library's ColorPickerDialogListener: the activity that shows a ColorPickerDialog gets the chosen colour through it.
package com.jaredrummler.android.colorpicker;

public interface ColorPickerDialogListener {
    void onColorSelected(int dialogId, int color);

    void onDialogDismissed(int dialogId);
}
