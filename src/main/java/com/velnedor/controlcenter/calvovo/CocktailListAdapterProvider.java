/*
 * Drives the edge panels: it redraws them on update and turns the listeners behind live panel
 * content on or off as panels are shown or hidden. When AudioUtil.isAtLeastApi37() holds,
 * visiblePanelIds, guarded by lock, tracks the panels that are visible. The first panel shown
 * sends PANEL_SHOW to CalvoVoForegroundService, and the last one hidden sends PANEL_HIDE. While a
 * panel is visible, the provider registers PanelController's receiver, its auto-rotate settings
 * observer and its torch callback, and starts media session tracking in MusicStateHolder. Hiding
 * the last panel undoes these and can schedule a delayed panel reset. Enabling or disabling the
 * provider loads or releases the background bitmap and records the state in a preference.
 */
package com.velnedor.controlcenter.calvovo;

import app.media.ActiveMediaTracker;
import app.media.MusicStateHolder;

import callback.CallbackTask;

import prefs.PanelPreferences;

import app.ControlUtils;
import app.PanelController;
import app.ipc2.MessengerIpcClient;
import app.task.DeferredAction;
import calvovo.views.PanelRemoteViews;

import utils.DurationUtils;

import com.velnedor.controlcenter.settings.PermissionManager;

import prefs.AppPrefs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.provider.Settings;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.settings.music.NotificationListener;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailProvider;

import java.util.HashSet;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import androidx.work.logging.AudioUtil;

public class CocktailListAdapterProvider extends SlookCocktailProvider {
    /**
     * Guards visiblePanelIds, because the visibility callbacks and onDisabled each read and change
     * the set as one step.
     */
    public static final Object lock = new Object();
    /**
     * Ids of the panels currently reported visible, used only when isAtLeastApi37 holds; an empty
     * set means no panel is shown.
     */
    public static final HashSet visiblePanelIds = new HashSet();

    /**
     * Applies the app locale first, so the strings in the views use the app's language, then
     * pushes one root view to every id in panelIds at the saved page.
     */
    public static void updatePanels(Context context, int[] panelIds) {
        int page;
        ControlUtils.applyAppLocale(context);
        int lastPage = AppPrefs.getInt(context, "KEY_LAST_PANEL_PAGE");
        // A stored -1 means no page was recorded, so page 1 is used; a stored 3 opens page 3.
        if (lastPage == -1) {
            page = 1;
        } else {
            page = lastPage;
        }
        // Once the long-press count is above 5 (6 or more), the transparent help view replaces the
        // long-press guide.
        RemoteViews remoteViews = AppPrefs.getInt(context, "KEY_COUNT_LONGPRESS") > 5 ? PanelRemoteViews.createTransparentHelpView(context) : PanelRemoteViews.createLongPressGuideView(context);
        PanelController.getInstance(context).updateWidgets(context, remoteViews, page, panelIds, 100, true);
    }

    @Override // com.samsung.android.sdk.look.cocktailbar.SlookCocktailProvider
    public final void onDisabled(Context context) {
        super.onDisabled(context);
        if (AudioUtil.isAtLeastApi37()) {
            synchronized (lock) {
                // Disabling clears all tracked visibility, so the service is told to hide no
                // matter which panels were counted.
                visiblePanelIds.clear();
            }
            if (context != null && AudioUtil.isAtLeastApi37()) {
                Context applicationContext = context.getApplicationContext();
                CalvoVoForegroundService.startServiceCompat(applicationContext,
                        new Intent(applicationContext, CalvoVoForegroundService.class)
                        .setAction("com.velnedor.controlcenter.calvovo.action.PANEL_HIDE"));
            }
        }
        // The default MessengerIpcClient keeps a Bitmap in state. It is recycled unless it already
        // has been, and then state, extra and mode (-1) are reset.
        MessengerIpcClient defaultInstance = MessengerIpcClient.getDefaultInstance();
        Bitmap bitmap = (Bitmap) defaultInstance.state;
        if (bitmap != null && !bitmap.isRecycled()) {
            ((Bitmap) defaultInstance.state).recycle();
        }
        defaultInstance.state = null;
        defaultInstance.extra = null;
        defaultInstance.mode = -1;
        // Records the disabled state; onEnabled and every visibility change set this key back to
        // true.
        AppPrefs.putValue(context, context.getString(R.string.key_cocktain_enable), Boolean.FALSE);
    }

    @Override // com.samsung.android.sdk.look.cocktailbar.SlookCocktailProvider
    public final void onEnabled(Context context) {
        super.onEnabled(context);
        MessengerIpcClient.getDefaultInstance().loadBackground(context);
        AppPrefs.putValue(context, context.getString(R.string.key_cocktain_enable), Boolean.TRUE);
    }

    @Override // com.samsung.android.sdk.look.cocktailbar.SlookCocktailProvider
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // After the base class handles a broadcast, PanelController.handleIntent receives it as
        // well.
        PanelController.getInstance(context).handleIntent(context, intent);
    }

    @Override // com.samsung.android.sdk.look.cocktailbar.SlookCocktailProvider
    public final void onUpdate(Context context, SlookCocktailManager slookCocktailManager, int[] panelIds) {
        updatePanels(context, panelIds);
    }

    @Override // com.samsung.android.sdk.look.cocktailbar.SlookCocktailProvider
    public final void onVisibilityChanged(Context context, int cocktailId, int visibility) {
        super.onVisibilityChanged(context, cocktailId, visibility);
        // Only a visibility of 1 counts as shown; every other value takes the hidden path.
        if (visibility == 1) {
            if (AudioUtil.isAtLeastApi37()) {
                boolean wasEmpty;
                synchronized (lock) {
                    HashSet hashSet = visiblePanelIds;
                    // wasEmpty is read before the add and inside the same lock, so only the change
                    // from zero to one visible panel sends PANEL_SHOW. A second panel, or the same
                    // id reported again, sends nothing.
                    wasEmpty = hashSet.isEmpty();
                    hashSet.add(Integer.valueOf(cocktailId));
                }
                // The first visible panel starts the foreground service.
                if (wasEmpty) {
                    if (context != null && AudioUtil.isAtLeastApi37()) {
                        Context applicationContext = context.getApplicationContext();
                        CalvoVoForegroundService.startServiceCompat(applicationContext,
                                new Intent(applicationContext, CalvoVoForegroundService.class)
                                .setAction("com.velnedor.controlcenter.calvovo.action.PANEL_SHOW"));
                    }
                }
            }
            PanelController panelController = PanelController.getInstance(context);
            // When panel reset is enabled, a reset scheduled by an earlier hide is cancelled, so a
            // panel shown again within the 3-second delay keeps its state.
            if (context.getSharedPreferences(PanelPreferences.getPreferencesName(context), 0)
                    .getBoolean(context.getString(R.string.key_reset_panel), false)) {
                DeferredAction deferredAction = panelController.config;
                if (deferredAction != null) {
                    panelController.mainHandler.removeCallbacks(deferredAction);
                }
            }
            PanelController panelController2 = PanelController.getInstance(context);
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                // Each registration sits in its own try, so a failure in one still lets the others
                // run.
                try {
                    DurationUtils.registerReceiverCompat(applicationContext, panelController2.updateTask, PanelController.buildIntentFilter(applicationContext));
                } catch (Exception e) {
                    e.toString();
                }
                try {
                    applicationContext.getContentResolver()
                            .registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"), true, panelController2.settingsObserver);
                } catch (Exception e) {
                    e.toString();
                }
                try {
                    ((CameraManager) applicationContext.getSystemService("camera")).registerTorchCallback(panelController2.broadcastReceiver, null);
                } catch (Exception e) {
                }
            }
            MusicStateHolder musicStateHolder = MusicStateHolder.getInstance(context);
            Context applicationContext1 = context.getApplicationContext();
            synchronized (musicStateHolder) {
                // Media tracking starts only when it is not already active and the accessibility
                // check passes. The step runs under the holder's monitor, so a show and a hide
                // cannot interleave here.
                if (!musicStateHolder.active && PermissionManager.isAccessibilitySettingsOn(applicationContext1)) {
                    musicStateHolder.active = true;
                    ActiveMediaTracker sessionWatcher = musicStateHolder.sessionTracker;
                    // The holder's session listener becomes the tracker's playback listener; if it
                    // is null, nothing is registered and active stays true.
                    if ((sessionWatcher.playbackListener = musicStateHolder.sessionListener) != null) {
                        if (!sessionWatcher.listening) {
                            try {
                                // The active-sessions listener is registered with the app's
                                // NotificationListener component, which the session manager uses
                                // to check notification access.
                                ComponentName name = new ComponentName(sessionWatcher.context.getPackageName(),
                                        NotificationListener.class.getName());
                                sessionWatcher.sessionManager.addOnActiveSessionsChangedListener(sessionWatcher, name);
                                // Existing sessions are read at once, because the listener reports
                                // only later changes.
                                sessionWatcher.refreshActiveSessions();
                                sessionWatcher.listening = true;
                            } catch (Exception e) {
                                e.toString();
                            }
                        }
                        sessionWatcher.updateActiveController();
                    }
                }
            }
            // Panels are redrawn on show only if more than 3 whole seconds have passed since
            // KEY_LAST_NOTIFY. For example, 3999 ms truncates to 3 s and is skipped, while 4000 ms
            // gives 4 s and redraws.
            long lastNotify = AppPrefs.getLong(context, "KEY_LAST_NOTIFY");
            long currentTimeMillis = System.currentTimeMillis();
            if (TimeUnit.MILLISECONDS.toSeconds(currentTimeMillis - lastNotify) > 3L) {
                SlookCocktailManager.getInstance(context);
                updatePanels(context, new int[]{cocktailId});
            }
        } else {
            // Starts as true, so when the visibility set is not in use, every hide tears down the
            // listeners.
            boolean lastHidden = true;
            if (AudioUtil.isAtLeastApi37()) {
                boolean isEmpty;
                synchronized (lock) {
                    HashSet hashSet2 = visiblePanelIds;
                    // Removal and the emptiness check happen under one lock, so only the call that
                    // empties the set sends PANEL_HIDE. Removing an id that is not in the set
                    // changes nothing.
                    hashSet2.remove(Integer.valueOf(cocktailId));
                    isEmpty = hashSet2.isEmpty();
                }
                lastHidden = isEmpty;
                // The last hidden panel stops the foreground service.
                if (isEmpty) {
                    if (context != null && AudioUtil.isAtLeastApi37()) {
                        Context applicationContext = context.getApplicationContext();
                        CalvoVoForegroundService.startServiceCompat(applicationContext,
                                new Intent(applicationContext, CalvoVoForegroundService.class)
                                .setAction("com.velnedor.controlcenter.calvovo.action.PANEL_HIDE"));
                    }
                }
            }
            PanelController panelController = PanelController.getInstance(context);
            Context applicationContext = context.getApplicationContext();
            Objects.toString(applicationContext);
            CallbackTask receiver = panelController.updateTask;
            Objects.toString(receiver);
            // The receiver and the settings observer are unregistered only when the last panel is
            // hidden; errors, such as unregistering something that was never registered, are
            // ignored.
            if (lastHidden && applicationContext != null && receiver != null) {
                try {
                    applicationContext.unregisterReceiver(receiver);
                } catch (Exception e) {
                }
            }
            if (lastHidden && applicationContext != null && receiver != null) {
                try {
                    applicationContext.getContentResolver().unregisterContentObserver(panelController.settingsObserver);
                } catch (Exception e) {
                }
            }
            if (lastHidden && applicationContext != null) {
                CameraManager cameraManager = (CameraManager) applicationContext.getSystemService("camera");
                try {
                    cameraManager.unregisterTorchCallback(panelController.broadcastReceiver);
                } catch (Exception e) {
                }
            }
            MusicStateHolder musicStateHolder = MusicStateHolder.getInstance(context);
            synchronized (musicStateHolder) {
                // Reverses the show path: it clears the playback listener and the listening flag,
                // passes a null session list to onActiveSessionsChanged, and then removes the
                // sessions listener.
                if (lastHidden && musicStateHolder.active) {
                    musicStateHolder.active = false;
                    ActiveMediaTracker sessionWatcher = musicStateHolder.sessionTracker;
                    sessionWatcher.playbackListener = null;
                    try {
                        sessionWatcher.listening = false;
                        sessionWatcher.onActiveSessionsChanged(null);
                        sessionWatcher.sessionManager.removeOnActiveSessionsChangedListener(sessionWatcher);
                    } catch (Exception e) {
                        e.toString();
                    }
                }
            }
            PanelController panelController2 = PanelController.getInstance(context);
            // Schedule the panel reset once the panel has stayed hidden for a while.
            if (context.getSharedPreferences(PanelPreferences.getPreferencesName(context), 0).getBoolean(context.getString(R.string.key_reset_panel), false)) {
                DeferredAction deferredAction = panelController2.config;
                Handler handler = panelController2.mainHandler;
                // An earlier pending reset is removed before a new DeferredAction for this
                // cocktailId is posted. Only the latest hide therefore fires, 3000 ms later,
                // unless a show cancels it first.
                if (deferredAction != null) {
                    handler.removeCallbacks(deferredAction);
                }
                panelController2.config = new DeferredAction(panelController2, context, cocktailId);
                handler.postDelayed(panelController2.config, 3000L);
            }
        }
        // Every visibility change, whether shown or hidden, marks the panel as enabled.
        AppPrefs.putValue(context, context.getString(R.string.key_cocktain_enable), Boolean.TRUE);
    }
}
