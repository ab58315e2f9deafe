// Stand-in for androidx.activity.result.ActivityResultLauncher (not served here): launches the contract registered with ComponentActivity.
package androidx.activity.result;

public abstract class ActivityResultLauncher<I> {
    public abstract void launch(I input);
}
