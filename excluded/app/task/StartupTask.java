/*
 * Startup work chosen by kind. Kind 0 moves kind 1 onto a fresh background thread, and kind 1
 * starts BackgroundInit there. Kind 2 copies stored app locales into the platform locale manager
 * once, and any other kind asks LocaleDelegate to sync the requested locales. Kind 2 sets
 * LocaleDelegate.localesSynced on every SDK level.
 */
package app.task;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;

import utils.IntentUtils;

import compat.LocaleDelegate;
import compat.LocaleListHelper;
import compat.LocaleManagerHelper;

import locales.LocaleListWrapper;
import locales.PlatformLocaleList;
import locales.VersionCheck;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class StartupTask implements Runnable {
    public final int kind;
    public final Context context;

    public StartupTask(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        Context context = this.context;
        switch (i) {
            case 0:
                // A pool with no core threads, at most one thread, zero keep-alive and an
                // unbounded queue still starts one worker for this task, and that thread ends once
                // the queue is empty.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new StartupTask(context, 1));
                return;
            case 1:
                // ExecutorImpl(0) runs callbacks inline, so BackgroundInit's work stays on the
                // pool thread that kind 0 started.
                BackgroundInit.start(context, new ExecutorImpl(0), BackgroundInit.DEFAULT_LISTENER, false);
                return;
            case 2:
                if (Build.VERSION.SDK_INT >= 33) {
                    ComponentName componentName = new ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    PackageManager packageManager = context.getPackageManager();
                    // State 1 is COMPONENT_ENABLED_STATE_ENABLED, and the component is enabled
                    // below, so this block runs only until it has completed once.
                    if (packageManager.getComponentEnabledSetting(componentName) != 1) {
                        LocaleListWrapper locales;
                        // On Android 13 and later the current app locales come from the platform
                        // LocaleManager, or an empty list if it is unavailable; otherwise the
                        // locales last requested through LocaleDelegate are used.
                        if (VersionCheck.isAtLeastT()) {
                            Object localeManager = LocaleDelegate.getLocaleManager();
                            if (localeManager != null) {
                                LocaleList localeList = LocaleManagerHelper.getApplicationLocales(localeManager);
                                locales = new LocaleListWrapper(new PlatformLocaleList(localeList));
                            } else {
                                locales = LocaleListWrapper.EMPTY;
                            }
                        } else {
                            locales = LocaleDelegate.requestedLocales;
                            if (locales == null) {
                                locales = LocaleListWrapper.EMPTY;
                            }
                        }
                        // no app locales set yet: apply the stored ones once
                        if (locales.impl.localeList.isEmpty()) {
                            String storedLocales = IntentUtils.readStoredLocales(context);
                            Object systemService = context.getSystemService("locale");
                            if (systemService != null) {
                                LocaleManagerHelper.setApplicationLocales(systemService, LocaleListHelper.forLanguageTags(storedLocales));
                            }
                        }
                        // Enables the component with flag DONT_KILL_APP so the process keeps
                        // running and later runs skip this block.
                        packageManager.setComponentEnabledSetting(componentName, 1, 1);
                    }
                }
                LocaleDelegate.localesSynced = true;
                return;
            default:
                LocaleDelegate.syncRequestedLocales(context);
                return;
        }
    }
}
