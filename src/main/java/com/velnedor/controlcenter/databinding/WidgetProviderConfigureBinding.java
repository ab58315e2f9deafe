/*
 * Holds direct references to the configure screen's views, so code reaches the root layout, the
 * add button and the text field without looking them up by id; all three are fixed at
 * construction.
 */
package com.velnedor.controlcenter.databinding;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * View binding of widget_provider_configure: the root layout, add_button and appwidget_text.
 */
public final class WidgetProviderConfigureBinding {
    public final LinearLayout root;
    public final Button addButton;
    public final EditText appwidgetText;

    public WidgetProviderConfigureBinding(LinearLayout root, Button addButton, EditText appwidgetText) {
        this.root = root;
        this.addButton = addButton;
        this.appwidgetText = appwidgetText;
    }
}
