// Stand-in for androidx.fragment.app.FragmentActivity (not served here): hands on to android.app.Activity and its fragment manager.
package androidx.fragment.app;

import androidx.activity.ComponentActivity;

public class FragmentActivity extends ComponentActivity {
    private FragmentManager supportFragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            // Wraps the platform fragment manager, while the library keeps a separate manager of
            // its own.
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }
}
