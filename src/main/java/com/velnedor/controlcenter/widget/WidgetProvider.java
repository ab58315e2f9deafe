package com.velnedor.controlcenter.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;

import t2.a_2;

import u2.b_2;

public class WidgetProvider extends AppWidgetProvider {

    public static final int DEFAULT;

    static {
        DEFAULT = 0;
    }

    @Override
    public final void onEnabled(Context context) {
    }

    @Override
    public final void onDisabled(Context context) {
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            WidgetProviderConfigureActivity.a(context, appWidgetId);
            // a_2.j selects which RemoteViews every widget gets; b_2.k is called with 0 in the
            // second argument.
            appWidgetManager.updateAppWidget(appWidgetId, a_2.j(context) ? b_2.l(context) : b_2.k(context, 0));
        }
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            int ignored = WidgetProviderConfigureActivity.p;
            SharedPreferences.Editor editor = context.getSharedPreferences("com.velnedor.controlcenter.widget.WidgetProvider",
                    0).edit();
            // Each widget's entry is keyed "appwidget_" plus its id in the private
            // "...WidgetProvider" preferences file; removing it here keeps stale entries from
            // piling up once the host deletes the widget.
            editor.remove("appwidget_" + appWidgetId);
            // apply() writes asynchronously, so this broadcast never waits on disk.
            editor.apply();
        }
    }
}
