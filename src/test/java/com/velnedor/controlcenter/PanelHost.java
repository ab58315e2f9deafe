/*
 * Stands in for the edge-panel host in Robolectric tests. The constructor clears the process-wide
 * panel controller and music state, registers a panel for the provider, shows it into a
 * FrameLayout and drains the main looper, so each host starts with a freshly rendered panel. tap
 * broadcasts an action to the provider, click presses a view and returns the activity the press
 * started, and shows searches the rendered view tree for text. Any device state a test needs at
 * show time must be set before the host is constructed.
 */
package com.velnedor.controlcenter;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.PanelController;
import app.media.MusicStateHolder;

import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;

import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Test helper playing the edge-panel host: binds and shows one panel of the provider, sends taps. */
public final class PanelHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public final ComponentName provider = new ComponentName(app, "com.velnedor.controlcenter.calvovo.CocktailListAdapterProvider");
    public final SlookCocktailManager manager = SlookCocktailManager.getInstance(app);
    public final FrameLayout panel = new FrameLayout(app);
    /**
     * Id the manager assigned in the constructor; tests pass it back to read the content and help
     * views or to hide the panel.
     */
    public final int cocktailId;

    public PanelHost() {
        // A new host starts a new app process: no panel controller or music state from an earlier test.
        PanelController.instance = null;
        MusicStateHolder.INSTANCE = null;
        cocktailId = manager.addCocktail(provider);
        manager.show(provider, cocktailId, panel);
        // Two seconds of main-looper time let delayed work posted while showing run before the
        // test inspects the panel.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** Sends what a tile's click (or long-click) PendingIntent sends: the action to the provider. */
    public void tap(String action) {
        // The explicit component makes the provider the only receiver. The app's prefix is
        // prepended, so callers pass only the action's suffix.
        app.sendBroadcast(new Intent("com.velnedor.controlcenter." + action).setComponent(provider));
        // Draining here means the tap's effects are already visible when tap returns.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** Turns on the app's accessibility service in the device settings (the service itself is not started). */
    public static void enableAccessibilityService(Context context) {
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.velnedor.controlcenter/com.velnedor.controlcenter.screenshottile.services.ScreenshotAccessibilityService");
    }

    /** Taps the view with that id, as a finger on the rendered panel; gives the activity the tap started, if any. */
    public static Intent click(View view, int id) {
        view.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Null when the click started no activity; each call takes that activity off the queue, so
        // the next call sees the one after it.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Searches only this host's own panel frame.
     */
    public boolean shows(String text) {
        return shows(panel, text);
    }

    /**
     * Depth-first, returning true at the first TextView whose text contains text as a substring,
     * so "7%" would also match a view showing "57%". Views that are neither TextView nor ViewGroup
     * are skipped.
     */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
