/*
 * Groups stateless static helpers for the panel app: device naming, reading edge-panel position
 * and size from system and global settings, pixel conversions, screen and navigation bar
 * measurement, and launching store pages, mail and a one-hand-mode service through intents. Most
 * intent launches catch their own failures and then try a fallback or do nothing, so callers get
 * no error signal. verifyInstallerId combines AppConfigs license data, the device's Android ID and
 * getPackageInstaller to accept or reject the current install. Only constant keys and the log tag
 * are kept as fields.
 */
package com.velnedor.controlcenter.controller;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    private static String TAG = "ControlCenter_UtilsControl";

    /**
     * Global settings keys read by the panel size getters; each getter returns -1 when its key is
     * unset.
     */
    private static final String PANEL_WIDTH = "edge_panel_width";
    private static final String PANEL_HEIGHT = "edge_panel_height";
    private static final String PANEL_WIDTH_SCALED = "edge_panel_scaled_width";
    private static final String PANEL_HEIGHT_SCALED = "edge_panel_scaled_height";

    /**
     * Values of the system setting active_edge_area compared by isLeftSidePanel.
     */
    public static final int ACTIVE_LEFT_AREA = 0;
    public static final int ACTIVE_RIGHT_AREA = 1;

    private static final String SAMSUNG_NAVIGATION_EVENT = "navigationbar_hide_bar_enabled";

    /**
     * Avoids repeating the manufacturer when the model already starts with it: manufacturer acme
     * with model acme Phone gives Acme Phone, while model X1 gives Acme X1.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases only the first character and leaves the rest as is; null or empty input gives an
     * empty string.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Only the value 0 counts as left; a missing setting is logged and treated as right.
     */
    public static boolean isLeftSidePanel(Context context) {
        try {
            int panelPosition = Settings.System.getInt(
                    context.getContentResolver(), "active_edge_area");
            if (panelPosition == ACTIVE_LEFT_AREA) {
                return true;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns the raw setting, or -1 when it is absent, so callers can tell unset from either
     * side.
     */
    public static int getPanelSide(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "active_edge_area", -1);
    }

    /**
     * Tries three destinations in order: the store app's seller page, then a market: link for the
     * Play Store app, then the Play web page. Each step runs only if the previous launch threw.
     */
    public static void openMoreApps(Context context) {
        boolean openedSamsungApp;
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse("samsungapps://SellerDetail/000000006647"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.startActivity(intent);
            openedSamsungApp = true;
        } catch (Exception e) {
            Log.e(TAG, "openMoreApps exp 1: " + e.toString());
            openedSamsungApp = false;
        }

        if (!openedSamsungApp) {
            boolean openedGoogleApp = false;
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.velnedor.edgeappspanel")));
                openedGoogleApp = true;
            } catch (Exception e) {
                Log.e(TAG, "openMoreApps exp 2: " + e.toString());
            }
            if (!openedGoogleApp) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.velnedor.edgeappspanel")));
                } catch (Exception e) {
                    Log.e(TAG, "openMoreApps exp 3: " + e.toString());
                }
            }
        }
    }

    /**
     * Renders the current time text in black onto a transparent bitmap with 20px of padding.
     * Example: with text 30px tall the bitmap is 130px high, and the baseline y = (130 - 30) / 2 +
     * 30 = 80 centers the text vertically.
     */
    private Bitmap getClockBitmap(Context context) {
        String time = getCurrentTime(context);
        Log.d(TAG, "getClockBitmap time: " + time);
        if (time == null) {
            return null;
        }
        final int paddingSize = 20;
        int textSize = convertDiptoPix(context, 16);
        Paint paint = new Paint();
        Typeface tf = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        paint.setAntiAlias(true);
        paint.setTypeface(tf);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);

        Rect rect = new Rect();
        paint.getTextBounds(time, 0, time.length(), rect);

        int width = (int) paint.measureText(time) + paddingSize;
        int wt = (int) paint.measureText(time);
        int height = rect.height() + paddingSize * 5;
        int x = paddingSize - 5;
        int y = (height - rect.height()) / 2 + rect.height();

        Log.d(TAG, "getClockBitmap height: " + rect.height() + ", w: " + width + ", wt: " + wt);

        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(image);
        canvas.drawText(time, x, y, paint);
        return image;
    }

    /**
     * Follows the user's 12 or 24 hour setting; the pattern puts time, weekday and date on one
     * line, formatted in the default locale.
     */
    public static String getCurrentTime(Context context) {
        String time = "";
        if (DateFormat.is24HourFormat(context)) {
            time = new SimpleDateFormat("HH:mm | EEE, MMM dd").format(Calendar.getInstance().getTime());
        } else {
            time = new SimpleDateFormat("hh:mm a | EEE, MMM dd").format(Calendar.getInstance().getTime());
        }
        Log.d(TAG, "getCurrentTime " + time);
        return time;
    }

    /**
     * Truncates toward zero, unlike dip2px, which rounds: 3dp at density 1.5 gives 4 here but 5
     * there.
     */
    public static int convertDiptoPix(Context context, float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static int convertSptoPix(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Any failure, including a missing package or a label that is not a plain String, yields an
     * empty string.
     */
    public static String getAppName(Context context, String packageName) {
        final PackageManager pm = context.getApplicationContext().getPackageManager();
        try {
            return (String) pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True only when the height lost between real and usable screen equals a nonzero navigation
     * bar height: real 2400, usable 2274 and bar 126 give true. A bar along a side edge leaves the
     * heights equal, so it reads as not showing.
     */
    public static boolean isNavigationBarShowing(Context context) {
        Point screenSize = getAppUsableScreenSize(context);
        Point realScreenSize = getRealScreenSize(context);

        if (realScreenSize.y - screenSize.y == getNavigationBarSize(context)) {
            if (getNavigationBarSize(context) != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the framework's navigation_bar_height dimension in pixels; 0 if that resource does not
     * exist.
     */
    public static int getNavigationBarSize(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Usable size excludes system decorations such as the navigation bar, which is what
     * isNavigationBarShowing compares against.
     */
    public static Point getAppUsableScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * Full physical display size; below API 14, or if the reflective calls fail, both coordinates
     * stay 0.
     */
    public static Point getRealScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();

        if (Build.VERSION.SDK_INT >= 17 /*Build.VERSION_CODES.JELLY_BEAN_MR1*/) {
            display.getRealSize(size);
        } else if (Build.VERSION.SDK_INT >= 14 /*Build.VERSION_CODES.ICE_CREAM_SANDWICH*/) {
            try {
                // getRawWidth and getRawHeight are looked up reflectively because API 14 to 16
                // exposes no public method for the raw size.
                size.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                size.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            } catch (NoSuchMethodException e) {
            }
        }

        return size;
    }

    public static int getPanelWidth(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), PANEL_WIDTH, -1);
    }

    public static int getPanelHeight(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), PANEL_HEIGHT, -1);
    }

    public static int getPanelScaleWidth(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), PANEL_WIDTH_SCALED, -1);
    }

    public static int getPanelScaleHeight(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), PANEL_HEIGHT_SCALED, -1);
    }

    /**
     * Starts the one-hand service through an explicit component; the StartByHomeKey extra asks it
     * to enter the mode, while stopOneHandMode sends ReturnFullScreen to leave it.
     */
    public static void runOneHandMode(Context context) {
        Log.i(TAG, "runOneHandMode()");
        ComponentName componentName = new ComponentName("com.sec.android.easyonehand", "com.sec.android.easyonehand.EasyOneHandService");
        Intent intent = new Intent("com.samsung.action.EASYONEHAND_SERVICE").setComponent(componentName);
        intent.putExtra("StartByHomeKey", true);
        context.startService(intent);
    }

    public static void stopOneHandMode(Context context) {
        Log.i(TAG, "stopOneHandMode()");
        ComponentName componentName = new ComponentName("com.sec.android.easyonehand", "com.sec.android.easyonehand.EasyOneHandService");
        Intent intent = new Intent("com.samsung.action.EASYONEHAND_SERVICE").setComponent(componentName);
        intent.putExtra("ReturnFullScreen", true);
        context.startService(intent);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 10dp at density 1.5 is
     * 15.5, which gives 15.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding: 45px at density 2 is 22.5 + 0.5, which gives 23.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static String getPackageInstaller(Context context) {
        return getPackageInstaller(context, context.getPackageName());
    }

    /**
     * From API 30 reads InstallSourceInfo, then falls back to the older getInstallerPackageName
     * when that is null or unavailable; returns null when unknown or on any exception.
     */
    public static String getPackageInstaller(Context context, String packageName) {
        String installerPackageName = null;
        try {
            PackageManager pckManager = context.getPackageManager();
            if (pckManager == null) {
                return null;
            }

            if (Build.VERSION.SDK_INT >= 30) {
                InstallSourceInfo source = pckManager.getInstallSourceInfo(packageName);
                if (source != null) {
                    installerPackageName = source.getInstallingPackageName();
                }
            }

            if (installerPackageName == null) {
                installerPackageName = pckManager.getInstallerPackageName(packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installerPackageName;
    }

    /**
     * Passes when license checking is off, when the Android ID matches an entry in serial_valid
     * ignoring case, or when the installer name contains an entry of package_valid_contains.
     */
    public static boolean verifyInstallerId(Context context) {
        if (!AppConfigs.getInstance().isCheckLicense()) {
            return true;
        }

        String license_info = AppConfigs.getInstance().getLicenseInfo();

        try {
            // getJSONArray throws when a key is missing, so both arrays must be present in the
            // license data; any JSON error ends in false.
            JSONObject licenseObject = new JSONObject(license_info);
            JSONArray serial_valid = licenseObject.getJSONArray("serial_valid");
            JSONArray package_valid = null;

            if (serial_valid != null && serial_valid.length() > 0) {
                String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                Log.d(TAG, "Android_ID = " + android_id);
                for (int i = 0; i < serial_valid.length(); ++i) {
                    String device_serial = serial_valid.getString(i);
                    if (device_serial != null && device_serial.equalsIgnoreCase(android_id)) {
                        return true;
                    }
                }
            }

            // An installer of null, for example a sideloaded install, fails the check unless the
            // device ID matched above.
            String packageInstaller = Utils.getPackageInstaller(context);
            if (packageInstaller == null) {
                Log.d(TAG, "Package Installer: NULL");
                return false;
            }

            Log.d(TAG, "Package Installer: " + packageInstaller);

            package_valid = licenseObject.getJSONArray("package_valid_contains");

            if (package_valid != null && package_valid.length() > 0) {
                for (int i = 0; i < package_valid.length(); ++i) {
                    String package_valid_contain = package_valid.getString(i);
                    // Substring match: an installer of com.example.store passes with an entry
                    // example.
                    if (package_valid_contain != null && packageInstaller.contains(package_valid_contain)) {
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The mailto selector limits the chooser to mail apps while the SEND intent carries the
     * address and subject; if nothing resolves, nothing is launched.
     */
    public static void contactUs(Context context) {
        Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
        selectorIntent.setData(Uri.parse("mailto:"));

        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Control Center Panel");

        emailIntent.setSelector(selectorIntent);
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(emailIntent);
        }
    }

    /**
     * Opens the same store page URL that UpdateAppController builds; any launch failure is
     * ignored.
     */
    public static void openAppInStore(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getAppURL(context)));
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
        }
    }

    private static String getAppURL (Context context) {
        return "https://apps.samsung.com/appquery/appDetail.as?appId=" + context.getPackageName();
    }

    /**
     * Tries the market: link first and falls back to the web page only when no activity handles
     * it; other exceptions are not caught.
     */
    public static void openAppReviewInStore(Context context, String appId) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
        } catch (ActivityNotFoundException anfe) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appId)));
            } catch (ActivityNotFoundException anfe2) {
            }
        }
    }
}
