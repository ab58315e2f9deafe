package listener;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.velnedor.controlcenter.widget.WidgetProvider;
import com.velnedor.controlcenter.widget.WidgetProviderConfigureActivity;

/**
 * Add button of the widget configure screen (kind 1): saves the text for the widget, updates the
 * widget and closes the screen with a success result.
 */
public final class ConfigureClickListener implements View.OnClickListener {
    public final int kind;
    public final WidgetProviderConfigureActivity activity;

    public ConfigureClickListener(int kind, WidgetProviderConfigureActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        WidgetProviderConfigureActivity activity = this.activity;
        activity.getSharedPreferences("com.velnedor.controlcenter.widget.WidgetProvider", 0).edit()
                .putString("appwidget_" + activity.appWidgetId, activity.appWidgetText.getText().toString()).apply();
        new WidgetProvider().onUpdate(activity, AppWidgetManager.getInstance(activity), new int[]{activity.appWidgetId});
        Intent resultValue = new Intent();
        resultValue.putExtra("appWidgetId", activity.appWidgetId);
        activity.setResult(-1, resultValue);
        activity.finish();
    }
}
