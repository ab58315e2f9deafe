/*
 * Renders one activity, or the edge panel, to a PNG in target under Robolectric with native
 * graphics, and prints every visible text. The app.start value decides the path: panel goes to
 * showPanel, and anything else is loaded as an Activity class and set up. device fills in the
 * device values before any screen is built, and both paths end in save and printTexts on the root
 * view.
 */
package host;

import android.app.Activity;
import android.content.Context;
import android.os.BatteryManager;
import android.provider.Settings;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import com.velnedor.controlcenter.PanelHost;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app the way a user does: mvn -q test -Dtest=AppHost [-Dapp.start=ActivityClass]; with -Dapp.start=panel it
 * plays the edge-panel host (enable, update, show) and, with -Dapp.tap=ACTION, first sends that tile's click intent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    @Test
    public void start() throws Exception {
        device();
        String name = System.getProperty("app.start", "com.velnedor.controlcenter.activity.MainActivity");
        if (name.equals("panel")) {
            showPanel(System.getProperty("app.tap"));
            return;
        }
        // A name with no dot is taken as a class in the app's activity package, so MainActivity
        // and its full name start the same screen.
        if (!name.contains(".")) {
            name = "com.velnedor.controlcenter.activity." + name;
        }
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // The PNG is named after the simple class name, for example target/MainActivity.png.
        save(root, name.substring(name.lastIndexOf('.') + 1));
        printTexts(root);
    }

    /** The values a real device always has and Robolectric's lacks: a battery charge level and an ANDROID_ID. */
    public static void device() {
        Context context = RuntimeEnvironment.getApplication();
        Shadows.shadowOf((BatteryManager) context.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    static void showPanel(String tap) throws Exception {
        PanelHost host = new PanelHost();
        if (tap != null) {
            // A tap given with the app's package prefix is cut to the bare action, so both forms
            // reach the same tile.
            host.tap(tap.startsWith("com.velnedor.controlcenter.") ? tap.substring("com.velnedor.controlcenter.".length()) : tap);
        }
        save(host.panel, "panel");
        printTexts(host.panel);
    }

    static void save(View view, String name) throws Exception {
        // Measures, lays out and draws at a fixed 720x1280 pixels, which at xhdpi's scale of 2
        // matches the 360x640dp device set in Config.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath());
    }

    public static void printTexts(View view) {
        // Stops at any view that is not VISIBLE, so texts under a hidden or gone parent are never
        // printed, even when the child itself is visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; TextView subclasses such as buttons are printed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
