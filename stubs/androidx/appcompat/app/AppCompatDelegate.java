// Stand-in for androidx.appcompat.app.AppCompatDelegate (not served here): per-app languages through android.app.LocaleManager (API 33+), else applied to the running AppCompatActivity screens.
package androidx.appcompat.app;

import android.app.LocaleManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import androidx.core.os.LocaleListCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class AppCompatDelegate {
    static final ArrayList<WeakReference<AppCompatActivity>> activeActivities = new ArrayList<>();
    private static LocaleListCompat requestedAppLocales;

    /**
     * Below API 33 the choice lives only in a static field and is lost with the process, while the
     * library can also store it when its autoStoreLocales option is set.
     */
    public static void setApplicationLocales(LocaleListCompat locales) {
        if (Build.VERSION.SDK_INT >= 33) {
            for (WeakReference<AppCompatActivity> ref : activeActivities) {
                AppCompatActivity activity = ref.get();
                if (activity != null) {
                    activity.getSystemService(LocaleManager.class)
                            .setApplicationLocales(LocaleList.forLanguageTags(locales.toLanguageTags()));
                    return;
                }
            }
        } else if (!locales.equals(requestedAppLocales)) {
            requestedAppLocales = locales;
            for (WeakReference<AppCompatActivity> ref : new ArrayList<>(activeActivities)) {
                AppCompatActivity activity = ref.get();
                if (activity != null) {
                    activity.recreate();
                }
            }
        }
    }

    /** Below API 33, gives an activity's base context the requested languages. */
    static Context applyRequestedLocales(Context base) {
        if (Build.VERSION.SDK_INT >= 33 || requestedAppLocales == null || requestedAppLocales.toLanguageTags().isEmpty()) {
            return base;
        }
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocales(LocaleList.forLanguageTags(requestedAppLocales.toLanguageTags()));
        return base.createConfigurationContext(config);
    }
}
