/*
 * Supplies the factory for the panel's collection views; each request gets a new
 * PanelRemoteViewsFactory built on the application context.
 */
package com.velnedor.controlcenter.calvovo;

import android.content.Intent;
import android.widget.RemoteViewsService;

import views.PanelRemoteViewsFactory;

public class CocktailListAdapterService extends RemoteViewsService {
    @Override // android.widget.RemoteViewsService
    public final RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new PanelRemoteViewsFactory(getApplicationContext());
    }
}
