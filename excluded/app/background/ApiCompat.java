/*
 * Thin static wrappers around the platform WindowInsets.Builder: they create a builder, either
 * empty or seeded from existing insets, and set its stable insets or its system-window insets,
 * forwarding each call unchanged to the matching builder method.
 */
package app.background;

import android.graphics.Insets;
import android.view.WindowInsets;

// Moved out of app/background/ApiCompat: the androidx.core WindowInsetsCompat.BuilderImpl members; no app code calls them.
abstract class ApiCompat {
    public static void setStableInsets(WindowInsets.Builder builder, Insets stableInsets) {
        builder.setStableInsets(stableInsets);
    }

    public static void setSystemInsets(WindowInsets.Builder builder, Insets systemInsets) {
        builder.setSystemWindowInsets(systemInsets);
    }

    public static WindowInsets.Builder newInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    public static WindowInsets.Builder newInsetsBuilderFrom(WindowInsets insets) {
        return new WindowInsets.Builder(insets);
    }
}
