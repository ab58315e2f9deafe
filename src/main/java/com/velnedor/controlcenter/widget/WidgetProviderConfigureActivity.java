/*
 * Configures a home-screen app widget. It inflates the configure layout, wires the add button to a
 * shared click listener and reads the widget id from the launching intent. It then pre-fills the
 * text field with that widget's saved text. Widget texts are kept in SharedPreferences under a
 * per-widget key, with a string resource as the fallback.
 */
package com.velnedor.controlcenter.widget;

import androidx.viewbinding.ViewBindings;

import listener.ConfigureClickListener;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.databinding.WidgetProviderConfigureBinding;

public class WidgetProviderConfigureActivity extends Activity {
    public WidgetProviderConfigureBinding binding;
    public static int p;
    public int appWidgetId = 0;
    public EditText appWidgetText;
    public final ConfigureClickListener clickListener = new ConfigureClickListener(1, this);

    /**
     * Reads the key "appwidget_" plus the id, so widget 7 reads "appwidget_7". The default text
     * resource is used when no value is saved.
     */
    public static String loadWidgetText(Context context, int i) {
        String string = context.getSharedPreferences("com.velnedor.controlcenter.widget.WidgetProvider", 0).getString("appwidget_" + i, null);
        if (string != null) {
            return string;
        }
        return context.getString(R.string.appwidget_text);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The result is set to cancelled (0) first, so leaving the screen before adding leaves the
        // widget unplaced.
        setResult(0);
        View view = getLayoutInflater().inflate(R.layout.widget_provider_configure, null, false);
        // i2 holds the id of the view checked last, so the exception below names the child that is
        // missing.
        int i2 = R.id.add_button;
        Button button = (Button) ViewBindings.findChildViewById(view, R.id.add_button);
        if (button != null) {
            i2 = R.id.appwidget_text;
            EditText editText = (EditText) ViewBindings.findChildViewById(view, R.id.appwidget_text);
            if (editText != null) {
                LinearLayout linearLayout = (LinearLayout) view;
                this.binding = new WidgetProviderConfigureBinding(linearLayout, button, editText);
                setContentView(linearLayout);
                this.appWidgetText = this.binding.appwidgetText;
                this.binding.addButton.setOnClickListener(this.clickListener);
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    // A missing id stays 0, which is the invalid widget id, and the activity
                    // closes without showing anything further.
                    this.appWidgetId = extras.getInt("appWidgetId", 0);
                }
                if (this.appWidgetId == 0) {
                    finish();
                    return;
                }
                this.appWidgetText.setText(loadWidgetText(this, this.appWidgetId));
                return;
            }
        }
        String resourceName = view.getResources().getResourceName(i2);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
