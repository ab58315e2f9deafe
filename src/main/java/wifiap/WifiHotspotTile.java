/*
 * Backs a panel tile for the Wi-Fi hotspot by reporting whether the hotspot is on and toggling it
 * the way each Android version allows. On API 36 and above, a tethering event callback is
 * registered once under a lock, and the state is read from the static isHotspotEnabled, where null
 * means unknown. On Samsung devices, toggling then runs accessibility-driven quick-setting
 * automation; other devices get the hotspot settings screen. Below API 36, the state comes from
 * reflection on WifiManager, and toggling uses hidden ConnectivityManager tethering methods (API
 * 26–35) or setWifiApEnabled (older), falling back to the settings screen on failure. bindViews
 * reuses the same state check to choose the tile background.
 */
package wifiap;

import app.helpers.AppSettingsHolder;
import app.quicksetting.automation.QuickSettingAutomator;
import app.quicksetting.automation.QuickSettingCompat;
import app.quicksetting.automation.QuickSettingTarget;
import app.OwnerAware;
import app.PanelController;
import app.ControlUtils;
import com.velnedor.controlcenter.settings.PermissionManager;
import app.helpers.ConfigManager;
import prefs.AppPrefs;
import app.tasks.DelayedAction;
import panel.ItemResult;
import panel.PanelItem;
import panel.items.QuickTileItem;
import com.android.dx.stock.ProxyBuilder;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.TetheringManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.activity.AccessibilityPermissionActivity;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class WifiHotspotTile extends PanelItem {
  /**
   * Shared hotspot state for API 36+; isWifiApEnabled2 treats null as off, while
   * createDefaultState treats null as unknown and leaves the target state null.
   */
  public static volatile Boolean isHotspotEnabled;
  /**
   * Guarded by a check outside the lock and a repeat check inside it, so the callback is
   * registered at most once per process unless registration fails.
   */
  public static boolean callbackRegistered;
  public static final Object lock = new Object();
  /**
   * Created lazily in createDefaultState; its store is used as the ConnectivityManager and its
   * owner as the Context for the tethering calls.
   */
  public AppSettingsHolder tetheringHelper;

  /**
   * Returns true only when the hotspot is known to be on: from the shared flag on API 36+, else
   * from the reflected AP state, with any reflection failure giving false.
   */
  public static boolean isWifiApEnabled2(final Context context) {
    final int sdk = Build.VERSION.SDK_INT;
    boolean enabled = false;
    if (sdk >= 36) {
      registerTetheringCallback(context);
      final Boolean state = WifiHotspotTile.isHotspotEnabled;
      Log.d("f", "WIFI HOTSPOT isWifiApEnabled() API 36 state = " + state);
      return state != null && state;
    }
    final WifiManager wifiManager = (WifiManager)context.getSystemService("wifi");
    try {
      int apState = (Integer)wifiManager.getClass().getMethod("getWifiApState", null).invoke(wifiManager, null);
      // Newer frameworks report the AP states offset by 10
      if (apState > 10) {
        apState -= 10;
      }
      // After the offset, only states 2 and 3 count as enabled; for example 13 becomes 3 and is
      // enabled, while 11 becomes 1 and is not.
      if (apState != 0 && apState != 1 && (apState == 2 || apState == 3)) {
        enabled = true;
      }
    }
    catch (Exception ex) {
      Log.e("f", "WIFI HOTSPOT isWifiApEnabledReflection() exp = " + ex.toString());
    }
    Log.d("f", "WIFI HOTSPOT isWifiApEnabledReflection() enable = " + enabled);
    return enabled;
  }

  public static void registerTetheringCallback(final Context context) {
    if (Build.VERSION.SDK_INT < 36) {
      return;
    }
    if (WifiHotspotTile.callbackRegistered) {
      return;
    }
    synchronized (WifiHotspotTile.lock) {
      // Repeated inside the lock so two threads passing the first check cannot both register.
      if (WifiHotspotTile.callbackRegistered) {
        return;
      }
      final Context applicationContext = context.getApplicationContext();
      final TetheringManager tetheringManager = applicationContext.getSystemService(TetheringManager.class);
      if (tetheringManager == null) {
        Log.e("f", "WIFI HOTSPOT API 36 TetheringManager is unavailable");
        return;
      }
      final HotspotTetheringCallback callback = new HotspotTetheringCallback(applicationContext);
      // Set before registering so a concurrent caller sees it, and reset below on an exception so
      // a later call can retry.
      WifiHotspotTile.callbackRegistered = true;
      try {
        tetheringManager.registerTetheringEventCallback(applicationContext.getMainExecutor(), callback);
      }
      catch (Exception ex) {
        WifiHotspotTile.callbackRegistered = false;
        Log.e("f", "WIFI HOTSPOT register API 36 callback failed = " + String.valueOf(ex));
      }
    }
  }

  @Override
  public ItemResult createToggledState(final Context context) {
    final ItemResult lockedState;
    // A locked state wins over any toggle attempt.
    if ((lockedState = this.getLockedState(context)) != null) {
      return lockedState;
    }
    final ItemResult itemResult = new ItemResult(this, true);
    // The toggled state never changes the hotspot itself; it only opens the hotspot settings.
    QuickSettingCompat.openHotspotSettings(context);
    return itemResult;
  }

  @Override
  public ItemResult createDefaultState(final Context context) {
    final ItemResult lockedState;
    if ((lockedState = this.getLockedState(context)) != null) {
      return lockedState;
    }
    final ItemResult itemResult = new ItemResult(this, true);
    if (QuickTileItem.isAirplaneModeOn(context)) {
      // The inner check is always true here, so the message is always set in airplane mode.
      itemResult.message = QuickTileItem.isAirplaneModeOn(context) ? context.getString(R.string.cant_turn_on_ap) : null;
      return itemResult;
    }
    final int sdk = Build.VERSION.SDK_INT;
    if (sdk >= 36) {
      registerTetheringCallback(context);
      // Only Samsung devices go on to automation; all others just get the settings screen.
      if (!"samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
        QuickSettingCompat.openHotspotSettings(context);
        return itemResult;
      }
      if (ControlUtils.isKeyguardLocked2(context)) {
        itemResult.message = context.getString(R.string.message_disable_setting_in_lock_screen);
        return itemResult;
      }
      // Target state; stays null while the current hotspot state is unknown
      Boolean turnOn = null;
      final Boolean hotspotEnabled = WifiHotspotTile.isHotspotEnabled;
      if (hotspotEnabled != null) {
        turnOn = !hotspotEnabled;
      }
      final PowerManager powerManager = context.getSystemService(PowerManager.class);
      // Turning on while power saving is active goes to settings instead; when turnOn is null this
      // check is skipped and automation gets a null target.
      if (Boolean.TRUE.equals(turnOn) && powerManager != null && powerManager.isPowerSaveMode()) {
        QuickSettingCompat.openHotspotSettings(context);
        return itemResult;
      }
      // Automation switched off in config, or a bypass active for this target, gives the bypass
      // message plus the settings screen.
      if (!ConfigManager.getInstance().isAutomationEnabled(QuickSettingTarget.MOBILE_HOTSPOT) || QuickSettingCompat.isBypassActive(context, QuickSettingTarget.MOBILE_HOTSPOT)) {
        itemResult.message = QuickSettingCompat.getBypassMessage(context, QuickSettingTarget.MOBILE_HOTSPOT);
        QuickSettingCompat.openHotspotSettings(context);
        return itemResult;
      }
      // Without the accessibility service, the permission screen is started and nothing is
      // toggled.
      if (!PermissionManager.isAccessibilitySettingsOn(context)) {
        AccessibilityPermissionActivity.start(context, "mobile_hotspot");
        return itemResult;
      }
      // 2: another automation is running; 3 and 4: fall back to the hotspot settings
      switch (QuickSettingAutomator.start(QuickSettingTarget.MOBILE_HOTSPOT, turnOn)) {
        case 2: {
          // Busy but already running for this hotspot target counts as in progress, so no busy
          // message is shown.
          if (QuickSettingAutomator.isActiveFor(QuickSettingTarget.MOBILE_HOTSPOT)) {
            return itemResult;
          }
          itemResult.message = context.getString(R.string.quick_setting_automation_busy);
          return itemResult;
        }
        case 3: {
          itemResult.message = QuickSettingCompat.getBypassMessage(context, QuickSettingTarget.MOBILE_HOTSPOT);
          QuickSettingCompat.openHotspotSettings(context);
          return itemResult;
        }
        case 4: {
          QuickSettingCompat.openHotspotSettings(context);
          return itemResult;
        }
      }
      // Any other result code returns with no message.
      return itemResult;
    }
    // The pre-36 paths need the write-settings permission; without it the result shows a subtitle
    // asking for it.
    if (!Settings.System.canWrite(context.getApplicationContext())) {
      itemResult.visibleFlag = true;
      itemResult.subtitle = context.getString(R.string.permission_change_system_setting);
      return itemResult;
    }
    if (this.tetheringHelper == null) {
      this.tetheringHelper = new AppSettingsHolder(context);
    }
    final OwnerAware mediaReceiver = PanelController.getInstance(context).mediaReceiver;
    AppSettingsHolder tetheringHelper = this.tetheringHelper;
    final boolean wifiApEnabled2 = isWifiApEnabled2(context);
    hotspotToggle: {
      if (sdk >= 26 && sdk < 36) {
        if (mediaReceiver != null) {
          context.getApplicationContext();
        }
        final boolean turnOn = !wifiApEnabled2;
        final HotspotStartCallback startCallback = new HotspotStartCallback(this, mediaReceiver, context);
        Log.d("f", "hotspotOreo() turnOn: " + turnOn);
        if (tetheringHelper == null) {
          tetheringHelper = new AppSettingsHolder(context);
        }
        final ConnectivityManager connectivityManager = (ConnectivityManager)tetheringHelper.store;
        if (!wifiApEnabled2) {
          Log.d("r", "startTethering");
          // The code cache directory holds the dex files ProxyBuilder generates for the callback
          // proxy.
          final File codeCacheDir = ((Context)tetheringHelper.owner).getCodeCacheDir();
          startAttempt: {
            final Object callbackProxy;
            try {
              // The tethering callback class is hidden, so a proxy for it is generated at runtime
              final ProxyBuilder proxyBuilder = ProxyBuilder.forClass(AppSettingsHolder.getOnStartTetheringCallbackClass());
              final File file = new File(codeCacheDir, "v" + Integer.toString(1));
              proxyBuilder.dexCache(file);
              file.mkdir();
              proxyBuilder.handler(new TetheringCallbackHandler(startCallback));
              callbackProxy = proxyBuilder.build();
            }
            catch (Exception ex) {
              if (ex instanceof InvocationTargetException) {
                Log.e("r", "Error in  ProxyBuilder: " + String.valueOf(((InvocationTargetException)ex).getCause()));
              }
              else {
                Log.e("r", "Error in  ProxyBuilder: " + ex.toString());
              }
              ex.printStackTrace();
              // Skips the tethering call and falls through to opening the settings screen.
              break startAttempt;
            }
            try {
              final Method method2 = connectivityManager.getClass().getDeclaredMethod("startTethering", Integer.TYPE, Boolean.TYPE, AppSettingsHolder.getOnStartTetheringCallbackClass(), Handler.class);
              if (method2 == null) {
                Log.e("r", "startTetheringMethod is null");
              }
              else {
                // Arguments are tethering type 0, no provisioning UI, the generated callback proxy
                // and a null handler.
                method2.invoke(connectivityManager, 0, false, callbackProxy, null);
                Log.d("r", "startTethering invoked");
              }
              Log.d("r", "startTethering finish");
              // A successful invoke leaves the labeled block, skipping the settings fallback
              // below.
              break hotspotToggle;
            }
            catch (Exception ex) {
              if (ex instanceof InvocationTargetException) {
                Log.e("r", "Error in enableTethering: " + String.valueOf(((InvocationTargetException)ex).getCause()));
              }
              else {
                Log.e("r", "Error in enableTethering: " + ex.toString());
              }
              ex.printStackTrace();
            }
          }
          // Reached only when building the proxy or invoking startTethering threw.
          QuickSettingCompat.openHotspotSettings(context);
        }
        else {
          try {
            // Stops tethering type 0, matching the type passed to startTethering.
            final Method method3 = connectivityManager.getClass().getDeclaredMethod("stopTethering", Integer.TYPE);
            if (method3 == null) {
              Log.e("r", "stopTetheringMethod is null");
            }
            else {
              method3.invoke(connectivityManager, 0);
              Log.d("r", "stopTethering invoked");
            }
          }
          catch (Exception ex) {
            Log.e("r", "stopTethering error: " + ex.toString());
            ex.printStackTrace();
            QuickSettingCompat.openHotspotSettings(context);
            break hotspotToggle;
          }
          // After a successful stop, a DelayedAction with code 2 runs on the main thread one
          // second later.
          new Handler(Looper.getMainLooper()).postDelayed(new DelayedAction(context, 2), 1000L);
        }
      }
      else if (sdk < 36) {
        final WifiManager wifiManager = (WifiManager)context.getSystemService("wifi");
        Method[] declaredMethods;
        // The method is found by name among declared methods because it is not part of the public
        // WifiManager API.
        for (int length = (declaredMethods = wifiManager.getClass().getDeclaredMethods()).length, i = 0; i < length; ++i) {
          final Method method = declaredMethods[i];
          if (method.getName().equals("setWifiApEnabled")) {
            try {
              if (!wifiApEnabled2) {
                // Station Wi-Fi is switched off before the access point is enabled.
                wifiManager.setWifiEnabled(false);
                method.invoke(wifiManager, null, true);
              }
              else {
                method.invoke(wifiManager, null, false);
              }
            }
            catch (Exception ex) {
              // Leaves the loop and so reaches the settings fallback below.
              break;
            }
            // Posted two seconds later here, compared with one second on the tethering path.
            new Handler(Looper.getMainLooper()).postDelayed(new DelayedAction(context, 2), 2000L);
            break hotspotToggle;
          }
        }
        // Reached when no setWifiApEnabled method exists or invoking it threw.
        QuickSettingCompat.openHotspotSettings(context);
      }
      else {
        Log.w("f", "switchtWifiAp() legacy API ignored on Android 16+");
      }
    }
    // The message is set only in airplane mode, otherwise it is cleared to null.
    itemResult.message = QuickTileItem.isAirplaneModeOn(context) ? context.getString(R.string.cant_turn_on_ap) : null;
    return itemResult;
  }

  @Override
  public void applyCustomBackground(final Context context, final RemoteViews remoteViews, final boolean b, final int n) {
    // Visibility 0 is VISIBLE and 8 is GONE, so the custom overlay shows only when b is true.
    remoteViews.setViewVisibility(R.id.img_bg_custom_wifiap, b ? 0 : 8);
    if (b) {
      remoteViews.setInt(R.id.img_bg_custom_wifiap, "setColorFilter", AppPrefs.getInt(context, "KEY_CUSTOM_ACCENT_COLOR"));
      // Clears the base background so that only the tinted custom overlay is drawn.
      remoteViews.setInt(R.id.img_wifiap, "setBackgroundColor", 0);
    }
    else {
      // n is the drawable chosen in bindViews for the current style and hotspot state.
      remoteViews.setInt(R.id.img_wifiap, "setBackgroundResource", n);
    }
  }

  @Override
  public void bindViews(final Context context, final RemoteViews remoteViews) {
    int n = 0;
    boolean custom;
    // Style 1 uses green for on and every other style uses blue; off is gray in both.
    if (this.style == 1) {
      custom = isWifiApEnabled2(context);
      if (!custom) {
        n = R.drawable.bg_circle_gray_trans;
      }
      else {
        n = R.drawable.bg_circle_green;
      }
    }
    else {
      custom = isWifiApEnabled2(context);
      if (!custom) {
        n = R.drawable.bg_circle_gray_trans;
      }
      else {
        n = R.drawable.bg_circle_blue;
      }
    }
    // The custom accent applies only when it is enabled and the hotspot is on, so an off tile
    // always keeps its gray drawable.
    if (AppPrefs.isCustomAccentEnabled(context) && custom) {
      custom = true;
    }
    else {
      custom = false;
    }
    this.applyCustomBackground(context, remoteViews, custom, n);
  }
}
