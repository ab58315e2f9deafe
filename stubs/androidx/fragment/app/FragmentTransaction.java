// Stand-in for androidx.fragment.app.FragmentTransaction (not served here): hands on to android.app.FragmentTransaction.
package androidx.fragment.app;

/**
 * Only add, replace, remove and the two commits, so the library's addToBackStack, commitNow and
 * setReorderingAllowed are absent.
 */
public class FragmentTransaction {
    private final android.app.FragmentTransaction platform;

    FragmentTransaction(android.app.FragmentTransaction platform) {
        this.platform = platform;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        platform.add(fragment, tag);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        platform.replace(containerViewId, fragment);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        platform.replace(containerViewId, fragment, tag);
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        platform.remove(fragment);
        return this;
    }

    public int commit() {
        return platform.commit();
    }

    public int commitAllowingStateLoss() {
        return platform.commitAllowingStateLoss();
    }
}
