/*
 * Lazily creates one shared instance and binds to services, first refusing targets whose package
 * the package manager reports as stopped. bindIfNotStopped is static and works without the
 * instance.
 */
package gms.stats;

import app.screenshot.util.AppHolder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Collections;
import java.util.List;

public final class ServiceRegistry {
    public static volatile ServiceRegistry instance;
    public static final Object LOCK = new Object();

    public static ServiceRegistry getInstance() {
        // The volatile field lets callers skip the lock once the instance exists.
        if (instance == null) {
            synchronized (LOCK) {
                // The second check inside the lock makes sure that two threads which both passed
                // the first check create only one instance.
                if (instance == null) {
                    instance = new ServiceRegistry();
                    List list = Collections.EMPTY_LIST;
                }
            }
        }
        return instance;
    }

    public static boolean bindIfNotStopped(Context context, Intent intent, ServiceConnection serviceConnection, int flags) {
        ComponentName component = intent.getComponent();
        boolean stopped = false;
        // Intents with no explicit component skip the stopped check and go straight to
        // bindService.
        if (component != null) {
            String packageName = component.getPackageName();
            "com.google.android.gms".equals(packageName);
            try {
                // 0x200000 is ApplicationInfo.FLAG_STOPPED.
                if ((AppHolder.get(context).context.getPackageManager().getApplicationInfo(packageName, 0).flags & 2097152) != 0) {
                    stopped = true;
                }
            } catch (PackageManager.NameNotFoundException unused) {
            }
        }
        if (stopped) {
            Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
            return false;
        }
        return context.bindService(intent, serviceConnection, flags);
    }
}
