/*
 * Serves a home-screen widget: on each update it calls the configure activity's text loader for
 * every widget id and pushes either a list layout or a panel page, chosen by a preference, and on
 * deletion it removes each widget's stored entry.
 */
package com.velnedor.controlcenter.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;

import calvovo.views.PanelRemoteViews;

import prefs.AppPrefs;

public class WidgetProvider extends AppWidgetProvider {

    public static final int DEFAULT;

    static {
        DEFAULT = 0;
    }

    /**
     * Left empty, so nothing runs when the first instance of this widget is placed.
     */
    @Override
    public final void onEnabled(Context context) {
    }

    @Override
    public final void onDisabled(Context context) {
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            WidgetProviderConfigureActivity.loadWidgetText(context, appWidgetId);
            // The list layout setting selects which RemoteViews every widget gets; the page
            // builder is called with 0 in the second argument.
            appWidgetManager.updateAppWidget(appWidgetId, AppPrefs.isUseList(context) ? PanelRemoteViews.createListLayout(context) : PanelRemoteViews.createPanelPage(context, 0));
        }
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            int ignored = WidgetProviderConfigureActivity.p;
            // Mode 0 is Context.MODE_PRIVATE; a new editor is opened and applied asynchronously
            // for each deleted id.
            SharedPreferences.Editor editor = context.getSharedPreferences("com.velnedor.controlcenter.widget.WidgetProvider",
                    0).edit();
            // Keys are "appwidget_" plus the id, so widget 7 loses "appwidget_7".
            editor.remove("appwidget_" + appWidgetId);
            editor.apply();
        }
    }
}
