// Stand-in for androidx.appcompat.app.AppCompatActivity (not served here): hands on to android.app.Activity and its action bar.
package androidx.appcompat.app;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

public class AppCompatActivity extends FragmentActivity {
    private ActionBar supportActionBar;
    private final WeakReference<AppCompatActivity> self = new WeakReference<>(this);

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(AppCompatDelegate.applyRequestedLocales(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.activeActivities.add(self);
    }

    @Override
    protected void onDestroy() {
        AppCompatDelegate.activeActivities.remove(self);
        super.onDestroy();
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar platform = getActionBar();
        if (platform == null) {
            return null;
        }
        if (supportActionBar == null || supportActionBar.platform != platform) {
            supportActionBar = new ActionBar(platform);
        }
        return supportActionBar;
    }

    @Override
    public boolean onNavigateUp() {
        return onSupportNavigateUp() || super.onNavigateUp();
    }

    public boolean onSupportNavigateUp() {
        // Always false here, which leaves up navigation to the platform, while the library goes to
        // a declared parent activity and returns true.
        return false;
    }
}
