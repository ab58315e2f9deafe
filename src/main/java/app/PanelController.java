/*
 * Turns broadcast intents and panel clicks into refreshes of the device's edge-panel widgets. One
 * shared controller is kept, built through getInstance, which first stores the application context
 * that the constructor reads. The constructor sets up a screen-recorder configuration, maps
 * setting keys to panel items and reads remote-config flags. handleIntent is the entry point. It
 * offers the action to each selected panel item, then runs its own handling for system state
 * changes, permission and store requests and notification buttons. It then shows an optional toast
 * and queues a debounced widget update through updateWidgets, which replaces any update still
 * pending.
 */
package app;

import callback.CallbackTask;

import prefs.PanelPreferences;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.activity.AccessibilityPermissionActivity;
import com.velnedor.controlcenter.activity.MainActivity;
import com.velnedor.controlcenter.activity.PermissionActivity;
import com.velnedor.controlcenter.calvovo.CocktailListAdapterProvider;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;

import observer.SettingsObserver;

import app.background.BackgroundTask;
import app.background.RecorderEngine;
import measurement.ApiConfig;
import app.task.DeferredAction;
import app.notification.ActionButton;
import app.notification.NotificationItem;
import app.helpers.ConfigManager;
import panel.ItemResult;
import panel.PanelItem;
import panel.SettingKey;

import recording.AudioConfig;
import recording.RecordConfig;
import recording.RecordingConfig;
import recording.VideoConfig;

import utils.DurationUtils;
import app.screenshot.util.IntentUtils;
import com.velnedor.controlcenter.settings.PermissionManager;
import prefs.AppPrefs;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import androidx.work.logging.AudioUtil;
import app.notification2.FirebaseNotifications;
import flashlight.FlashlightPanel;
import calvovo.views.PanelRemoteViews;

public final class PanelController
{
    /**
     * Application context saved by getInstance on every call; the constructor, requestUpdate and
     * the permission dialog all read it, so it must be set before the first construction.
     */
    public static Context appContext;
    /**
     * The single shared controller; it is created lazily under the class lock in getInstance.
     */
    public static PanelController instance;
    
    /**
     * PanelItem objects in the order of the user's selected keys, rebuilt by loadPanels;
     * handleIntent reloads it whenever it is null or empty.
     */
    public ArrayList panelItems;
    public boolean cacheEnabled = false;
    /**
     * Passed through to PanelRemoteViews.createFlashLightView when the flash level view is built.
     */
    public boolean highlight = false;
    /**
     * True when ControlUtils.isEdgePanelsSupported reported support at construction time.
     */
    public boolean hasPermission = false;
    public final Handler updateHandler, uiHandler;
    /**
     * The one CocktailUpdater still waiting on uiHandler, kept so the next updateWidgets call can
     * cancel it.
     */
    public CocktailUpdater pendingUpdate;
    public final CallbackTask updateTask;
    public final TorchStateListener broadcastReceiver;
    public final OwnerAware mediaReceiver;
    /**
     * Battery status seen in the previous BATTERY_CHANGED broadcast. Starting at -1 makes the
     * first real status count as a change.
     */
    public static int lastBatteryStatus = -1;
    /**
     * Capacity read during the last battery event whose status matched the previous one. It is
     * left alone when the status changes.
     */
    public static int lastBatteryCapacity = 0;
    /**
     * Most recent toast, kept so it can be cancelled before a new label is shown and toasts don't
     * queue up.
     */
    public static Toast toast;
    public long lastUpdateTime;
    public final SettingsObserver settingsObserver;
    public final Handler mainHandler;
    /**
     * Every PanelItem that could be created, keyed by its SettingKey; loadPanels picks the
     * selected ones from here, so the same item objects are reused across reloads.
     */
    public final HashMap panelsByName;
    /**
     * Recorder configuration assembled in the constructor, holding a RecorderEngine that points
     * back to it.
     */
    public final ApiConfig apiConfig;
    public DeferredAction config;
    public BackgroundTask mediaConfig;
    
    /**
     * Synchronized so that concurrent callers can't create two controllers.
     */
    public static synchronized PanelController getInstance(Context context_var)
    {
        // Refreshed on every call, even when the instance already exists, so the static context
        // always comes from the most recent caller's application.
        appContext = context_var.getApplicationContext();
        // The constructor reads appContext, which is why the assignment above must come first.
        if(instance == null)
            instance = new PanelController();
        return instance;
    }
    
    /**
     * Any early return below is reached only after every final field has been assigned, so the
     * object is still fully usable after it.
     */
    public PanelController()
    {
        // The listeners and the observer all receive this controller so they can call back into
        // it.
        updateTask = new CallbackTask(2, this);
        broadcastReceiver = new TorchStateListener(this);
        mediaReceiver = new OwnerAware(this);

        Handler handler = new Handler(Looper.getMainLooper());
        settingsObserver = new SettingsObserver(this, handler);

        mainHandler = new Handler(Looper.getMainLooper());

        // appContext has to be non-null at this point; getInstance guarantees that.
        Context context_var = appContext;
        ApiConfig localApiConfig = new ApiConfig();
        localApiConfig.context = context_var;
        // The engine starts out not running and is cross-linked with localApiConfig: the engine's
        // recorder is the config, and the config's engine is set further down.
        RecorderEngine engine = new RecorderEngine();
        engine.running = false;
        engine.context = context_var.getApplicationContext();
        engine.recorder = localApiConfig;
        // Width, height and rotation start at 0 and the density is taken from the system display
        // metrics; the recorder settings are filled in between.
        RecordingConfig displayConfig = new RecordingConfig();
        engine.config = displayConfig;
        // Recording defaults: no output path, "DEFAULT" format and a maximum file size of 0.
        RecordConfig recordingConfig = new RecordConfig();
        recordingConfig.outputPath = null;
        recordingConfig.outputFormat = "DEFAULT";
        recordingConfig.maxFileSize = 0L;
        // Audio defaults: enabled, 128000 bit/s, 44100 Hz, two channels.
        AudioConfig audioConfig = new AudioConfig();
        audioConfig.enabled = true;
        audioConfig.bitrate = 128000;
        audioConfig.samplingRate = 44100;
        audioConfig.channelCount = 2;
        audioConfig.source = 1;
        recordingConfig.audio = audioConfig;
        // Video defaults: 30 fps at 40000000 bit/s, HD on, "DEFAULT" encoder and a key frame
        // interval of 1.
        VideoConfig videoConfig = new VideoConfig();
        videoConfig.useDefaultSettings = true;
        videoConfig.frameRate = 30;
        videoConfig.bitrate = 40000000;
        videoConfig.hd = true;
        videoConfig.encoder = "DEFAULT";
        videoConfig.orientation = 400;
        videoConfig.iFrameInterval = 1;
        recordingConfig.video = videoConfig;
        engine.settings = recordingConfig;
        // The system Resources are used here, so the density is the device's and does not depend
        // on any app configuration.
        displayConfig.width = 0;
        displayConfig.height = 0;
        displayConfig.rotation = 0;
        displayConfig.densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        localApiConfig.engine = engine;
        apiConfig = localApiConfig;

        // Panel items by setting key
        Context context_var2 = appContext;
        // Holds only keys for which AudioUtil.createItem returned an item, so a key whose control
        // can't be built on this device has no entry, and loadPanels will skip it.
        HashMap localMap = new HashMap();

        ArrayList settingsKeys = AudioUtil.getSelectableKeys();
        for (int i = 0; i < settingsKeys.size(); i++) {
            PanelItem panelItem = AudioUtil.createItem(context_var2, (SettingKey)settingsKeys.get(i));
            if (panelItem != null) {
                localMap.put(settingsKeys.get(i), panelItem);
            }
        }
        // Must be filled before loadPanels runs, because loadPanels looks every selected key up in
        // this map.
        panelsByName = localMap;

        // The handlers are created after loadPanels; loadPanels only reads panelsByName, so this
        // order is fine.
        loadPanels(appContext);
        uiHandler = new Handler(Looper.getMainLooper());
        updateHandler = new Handler(Looper.getMainLooper());
        // The cache flag falls back to true when remote config is absent or loading it throws.
        ConfigManager config_var = ConfigManager.getInstance();
        boolean isEnable = true;

        try {
            config_var.load();
            FirebaseRemoteConfig mConfig = (FirebaseRemoteConfig) config_var.remoteConfig;
            if(mConfig != null)
                isEnable = mConfig.getBoolean("enable_cache");
            else
                isEnable = true;
        } catch(Exception ex) {
            ex.printStackTrace();
            isEnable = true;
        }
        // The flag is read from remote config once, at construction, and is not refreshed later.
        cacheEnabled = isEnable;
        // The support check is also done once here; handleIntent repeats it on each call instead
        // of reading this field.
        hasPermission = ControlUtils.isEdgePanelsSupported(appContext);
        
        ArrayList settings_list = new ArrayList();
        ConfigManager configManager = ConfigManager.getInstance();
        FirebaseRemoteConfig mConfig;
        // Loads the config a second time for the pro-controls list, returning early if there is no
        // remote config or the load fails.
        try {
            configManager.load();

            mConfig = (FirebaseRemoteConfig) configManager.remoteConfig;
            if (mConfig == null) return;
        } catch(Exception ex) {
            ex.toString();
            return;
        }

        // Name-to-key lookup that turns the JSON names into SettingKey values; without it nothing
        // more can be resolved.
        HashMap hashMap = (HashMap) configManager.controlsByName;
        if (hashMap == null) return;

        // "pro_controls" must be a JSON array of strings. A name missing from controlsByName is
        // skipped, and malformed JSON is caught so construction still completes.
        try {
            String json_setting = mConfig.getString("pro_controls");
            JSONArray json_arr = new JSONArray(json_setting);
            for (int j = 0; j < json_arr.length(); j++) {
                String json_key = json_arr.getString(j);
                if (json_key != null) {
                    SettingKey keySetting = (SettingKey) hashMap.get(json_key);
                    if (keySetting != null) {
                        settings_list.add(keySetting);
                        keySetting.name();
                    }
                }
            }
        } catch (Exception ex) {
            ex.toString();
        }
    }
    
    /**
     * Static, so a caller can register its receiver before any controller exists; the actions
     * listed here are the system and app events that handleIntent knows how to react to.
     */
    public static IntentFilter buildIntentFilter(Context context)
    {
        IntentFilter localIntentFilter = new IntentFilter();
        // The last three actions are the app's own broadcasts; UPDATE_PANEL is the one that
        // sendUpdateBroadcast sends.
        localIntentFilter.addAction("android.media.RINGER_MODE_CHANGED");
        localIntentFilter.addAction("android.intent.action.MEDIA_BUTTON");
        localIntentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        localIntentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        localIntentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        localIntentFilter.addAction("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED");
        localIntentFilter.addAction("android.intent.action.AIRPLANE_MODE");
        localIntentFilter.addAction("android.nfc.action.ADAPTER_STATE_CHANGED");
        localIntentFilter.addAction("android.app.action.INTERRUPTION_FILTER_CHANGED");
        localIntentFilter.addAction("com.velnedor.controlcenter.UPDATE_PANEL");
        localIntentFilter.addAction("com.velnedor.controlcenter.UPDATE_MUSIC");
        localIntentFilter.addAction("com.velnedor.controlcenter.INTENT_ACTION_MUSIC_BUTTON");
        // BATTERY_CHANGED is added only while the show-battery-time preference is on (default on).
        // If reading the preference throws, the filter is returned without it.
        try {
            SharedPreferences sp = context.getSharedPreferences(PanelPreferences.getPreferencesName(context), 0);
            boolean bool = sp.getBoolean(context.getString(R.string.key_show_battery_time), true);
            if(bool)
                localIntentFilter.addAction("android.intent.action.BATTERY_CHANGED");
        } catch(Exception ex) {}
        return localIntentFilter;
    }
    
    /**
     * Sends the app's refresh broadcast; a null context does nothing. A receiver built on
     * buildIntentFilter passes it to handleIntent, which treats it as a plain refresh.
     */
    public static void sendUpdateBroadcast(Context context)
    {    
        if(context != null)
        {
            Intent intent = new Intent();
            intent.setAction("com.velnedor.controlcenter.UPDATE_PANEL");
            context.sendBroadcast(intent);
        }
    }
    
    /**
     * Intents that are null or have no action are ignored. The steps run in order: locale,
     * logging, page, panel items' own handling, flash view, controller handling, notifications,
     * toast, widget update.
     */
    public final void handleIntent(Context context, Intent intent)
    {
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                // The locale is applied to both the given context and its application context, so
                // every string looked up below uses the app language.
                Context appContext = context.getApplicationContext();

                // Apply app locale
                ControlUtils.applyAppLocale(context);
                ControlUtils.applyAppLocale(appContext);

                // Every action is logged except the long-press-volume one.
                if (!"com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_VOLUME".equals(action)) {
                    ControlUtils.logIntentEvent(appContext, action);
                }

                // Page shown after the update. A stored -1 is treated as page 1, and the page
                // buttons below override it with 1 or 2.
                int path = AppPrefs.getInt(context, "KEY_LAST_PANEL_PAGE");
                if (path == -1) path = 1;

                String action2 = action;
                // A click on a list item arrives as the generic list action with the real action
                // in EXTRA_ACTION; the rest of the method works on that real action.
                if (action.equalsIgnoreCase("com.velnedor.controlcenter.COCKTAIL_LIST_ADAPTER_CLICK_ACTION")) {
                    String extra = intent.getStringExtra("com.velnedor.controlcenter.EXTRA_ACTION");
                    if (extra != null) action2 = extra;
                }

                // The loop just below dereferences panelItems, so the list is rebuilt here if it
                // was never loaded or is empty.
                if (panelItems == null || panelItems.size() == 0) {
                    loadPanels(context);
                }

                // Defaults used when there are no panel items: nothing handled and visible set. If
                // the loop runs but no item handles the action, the last item's result is kept
                // instead.
                ItemResult resolveResult = new ItemResult();
                resolveResult.handled = false;
                resolveResult.message = null;
                resolveResult.subtitle = null;
                resolveResult.visibleFlag = false;
                resolveResult.label = null;
                resolveResult.highlighted = false;
                resolveResult.owner = null;
                resolveResult.visible = true;
                resolveResult.changed = false;

                // Items are asked in list order and the first one that reports handled wins; items
                // after it never see the action.
                for (int i = 0; i < panelItems.size(); i++) {
                    resolveResult = ((PanelItem) panelItems.get(i)).resolveAction(context, action2);
                    if (resolveResult.handled) break;
                }

                // Flash level view, shown when a flashlight panel supports it
                RemoteViews helperViews = null;
                // Both branches search for the first FlashlightPanel whose level view should show.
                // With edge panels the setting comes from shared preferences; otherwise it comes
                // from the panel's showLevel field.
                if (ControlUtils.isEdgePanelsSupported(context)) {
                    int i = 0;
                    while (true) {
                        if (i >= panelItems.size()) break;
                        PanelItem panel = (PanelItem) panelItems.get(i);
                        // On API 33 and later the level view is always valid. Before that, it is
                        // valid only when the panel's strengthApplied is true.
                        if (panel instanceof FlashlightPanel) {
                            FlashlightPanel flashPanel = (FlashlightPanel) panel;
                            SharedPreferences sp = context.getSharedPreferences("com.velnedor.controlcenter.SHARED_PREFERENCE_NAME", 0);
                            if (sp.getBoolean("KEY_SHOW_FLASH_LEVEL", false)) {
                                boolean valid = false;
                                if (Build.VERSION.SDK_INT >= 33) {
                                    valid = true;
                                } else {
                                    valid = flashPanel.strengthApplied;
                                }
                                if (valid) {
                                    // This view can still be replaced later by a permission or
                                    // download dialog built for a handled result.
                                    helperViews = PanelRemoteViews.createFlashLightView(context, highlight);
                                    break;
                                }
                            }
                        }
                        i++;
                    }
                } else {
                    // Repeats the empty-list reload before the second search loop.
                    if (panelItems == null || panelItems.size() == 0) {
                        loadPanels(context);
                    }
                    int i = 0;
                    while (true) {
                        if (i >= panelItems.size()) break;
                        PanelItem panel = (PanelItem) panelItems.get(i);
                        if (panel instanceof FlashlightPanel) {
                            FlashlightPanel flashPanel = (FlashlightPanel) panel;
                            if (flashPanel.showLevel) {
                                boolean valid = false;
                                if (Build.VERSION.SDK_INT >= 33) {
                                    valid = true;
                                } else {
                                    valid = flashPanel.strengthApplied;
                                }
                                if (valid) {
                                    helperViews = PanelRemoteViews.createFlashLightView(context, highlight);
                                    break;
                                }
                            }
                        }
                        i++;
                    }
                }

                // Each of these is assigned on every path that gets as far as the notification and
                // update steps, because the branches that leave them unset return early.
                boolean shouldUpdate;
                String label;
                boolean forceUpdate;
                boolean notifyUpdate;
                // Delay in milliseconds before the queued widget update runs; music updates use
                // 300 instead.
                int updateInterval = 100;
                // None of the panel items took the action, so the controller handles it itself.
                if (!resolveResult.handled) {
                    if (action2.equals("com.velnedor.controlcenter.INTENT_ACTION_PERMISSION")) {
                        String permissionName = intent.getStringExtra("com.velnedor.controlcenter.INTENT_EXTRA_PERMISSION_NAME");
                        // The extra names the permission, and it is matched case-insensitively
                        // against resource strings, so it must be text from one of those
                        // resources. These requests start activities and return without refreshing
                        // the panel.
                        if (permissionName.equalsIgnoreCase(context.getString(R.string.permission_change_system_setting))) {
                            Context settingsContext = context.getApplicationContext();
                            try {
                                Intent settingsIntent = new Intent(settingsContext, MainActivity.class);
                                settingsIntent.putExtra("extradata", "SETTING_PERMISSION_REQUEST");
                                // 268468224 is FLAG_ACTIVITY_NEW_TASK together with
                                // FLAG_ACTIVITY_CLEAR_TASK, which is needed when starting an
                                // activity from a non-activity context.
                                settingsContext.startActivity(settingsIntent.addFlags(268468224));
                            } catch (Exception ex) {
                                Log.e("a", "requestSettingPermission() exp: " + ex.toString());
                                ex.printStackTrace();
                            }
                            return;
                        }
                        // Opens the system notification-listener settings in a new, cleared task.
                        if (permissionName.equalsIgnoreCase(context.getString(R.string.permission_notification_access))) {
                            context.getApplicationContext()
                                    .startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
                                    .addFlags(268435456).addFlags(32768));
                            return;
                        }
                        if (permissionName.equalsIgnoreCase(context.getString(R.string.permission_do_not_disturb))) {
                            // A permission name that matches none of the checks falls through to
                            // the plain return after the Bluetooth case.
                            PermissionManager.requestNotificationPolicyAccess(context, 24);
                            return;
                        }
                        if (permissionName.equalsIgnoreCase(context.getString(R.string.permission_device_admin))) {
                            try {
                                Intent adminIntent = new Intent(context, MainActivity.class);
                                adminIntent.putExtra("extradata", "DEVICE_ADMIN_REQUEST");
                                context.startActivity(adminIntent.addFlags(268468224));
                            } catch (Exception ex) {
                                Log.e("a", "requestSettingPermission() exp: " + ex.toString());
                                ex.printStackTrace();
                            }
                            return;
                        }
                        if (permissionName.equalsIgnoreCase(context.getString(R.string.permission_accessibility_service))) {
                            AccessibilityPermissionActivity.start(context, null);
                            return;
                        }
                        // Hands BLUETOOTH_CONNECT to PermissionActivity through a bundle, so that
                        // activity makes the runtime request.
                        if (permissionName.equalsIgnoreCase(context.getString(R.string.permission_bluetooth))) {
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putStringArray("com.velnedor.controlcenter.KEY_PERMISSION",
                                        new String[]{"android.permission.BLUETOOTH_CONNECT"});
                                Intent permissionIntent = new Intent(context, PermissionActivity.class);
                                permissionIntent.putExtras(bundle);
                                permissionIntent.addFlags(32768);
                                permissionIntent.addFlags(268435456);
                                context.startActivity(permissionIntent);
                            } catch (Exception ex) {
                                Log.e("a", "requestBluetoothPermission: " + ex.toString());
                                ex.printStackTrace();
                            }
                            return;
                        }
                        return;
                    }
                    // Reached from the download dialog's button below. It tries the store app's
                    // market link first.
                    if (action2.equals("com.velnedor.controlcenter.INTENT_ACTION_DOWNLOAD")) {
                        String packageName = intent.getStringExtra("com.velnedor.controlcenter.INTENT_EXTRA_APP_DOWNLOAD_NAME");
                        try {
                            context.startActivity(new Intent("android.intent.action.VIEW",
                                    Uri.parse("market://details?id=" + packageName)).addFlags(268435456));
                        } catch (ActivityNotFoundException ex) {
                            // Used when no activity handles market links; it opens the same
                            // package page in the web store instead.
                            context.startActivity(new Intent("android.intent.action.VIEW",
                                    Uri.parse("https://play.google.com/store/apps/details?id="
                                    + packageName)).addFlags(268435456));
                        }
                        return;
                    }

                    // By default the remaining actions refresh the panel with no toast, and the
                    // last argument of updateWidgets is true; the branches below change this.
                    label = null;
                    forceUpdate = true;
                    notifyUpdate = true;
                    shouldUpdate = true;
                    // The cancel button of the permission dialog only needs the refresh, which
                    // also removes the dialog view, because helperViews stays null unless a flash
                    // view is found.
                    if (action2.equals("com.velnedor.controlcenter.INTENT_ACTION_CANCEL_PERMISSION")) {
                        // Only the panel refresh is needed
                    } else if (action2.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                        // The panel refreshes only at the settled states, STATE_ON (12) and
                        // STATE_OFF (10), and not for turning on or off; a missing extra gives
                        // MIN_VALUE, so there is no refresh.
                        int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
                        shouldUpdate = state == 12 || state == 10;
                    } else if (action2.equals("android.net.wifi.WIFI_STATE_CHANGED")) {
                        // Refreshes on WIFI_STATE_ENABLED (3) or WIFI_STATE_DISABLED (1); a
                        // missing extra defaults to 4 and does not refresh.
                        int state = intent.getIntExtra("wifi_state", 4);
                        shouldUpdate = state == 3 || state == 1;
                    } else if (action2.equals("android.nfc.action.ADAPTER_STATE_CHANGED")) {
                        // Refreshes on STATE_OFF (1) or STATE_ON (3); a missing extra defaults to
                        // 1, so it still refreshes.
                        int state = intent.getIntExtra("android.nfc.extra.ADAPTER_STATE", 1);
                        shouldUpdate = state == 1 || state == 3;
                    } else if (action2.equals("android.intent.action.AIRPLANE_MODE")
                            || action2.equals("com.velnedor.controlcenter.UPDATE_PANEL")
                            || action2.equals("android.app.action.INTERRUPTION_FILTER_CHANGED")
                            || action2.equals("com.android.music.playbackcomplete")
                            || action2.equals("com.android.music.playstatechanged")
                            || action2.equals("android.media.VOLUME_CHANGED_ACTION")
                            || action2.equals("android.media.RINGER_MODE_CHANGED")) {
                        // Only the panel refresh is needed
                    } else if (action2.equals("com.velnedor.controlcenter.UPDATE_MUSIC")) {
                        // A longer delay gives later music events more time to replace this update
                        // before it runs.
                        updateInterval = 300;
                    } else if (action2.equals("android.intent.action.BATTERY_CHANGED")) {
                        // Refresh only when the status or the capacity changed
                        int status = intent.getIntExtra("status", -1);
                        // Capacity is read through BATTERY_PROPERTY_CAPACITY (4) only when the
                        // status is unchanged. For example, with status 2 twice and a capacity of
                        // 80 both times, there is no refresh; a capacity of 79 causes one.
                        if (status == lastBatteryStatus) {
                            int capacity = ((BatteryManager) context.getSystemService("batterymanager"))
                                    .getIntProperty(4);
                            shouldUpdate = capacity != lastBatteryCapacity;
                            lastBatteryCapacity = capacity;
                        } else {
                            shouldUpdate = true;
                        }
                        lastBatteryStatus = status;
                        // Battery refreshes pass false as the last argument of updateWidgets.
                        forceUpdate = false;
                    } else if (action2.equals("com.velnedor.controlcenter.INTENT_ACTION_HIDE_GUIDE")) {
                        // Writes 6, the value the long-press counter stops at, so the guide ends
                        // up in the same state as after six counted long presses.
                        AppPrefs.putValue(context, "KEY_COUNT_LONGPRESS", 6);
                    } else if (action2.equals("com.velnedor.controlcenter.INTENT_ACTION_LIST_GUIDE")) {
                        AppPrefs.putValue(context, "KEY_LIST_GUIDE", Boolean.TRUE);
                    } else if (action2.equals("com.velnedor.controlcenter.INTENT_ACTION_NEXT_PAGE")) {
                        // The new page is passed to updateWidgets only; it isn't written back to
                        // KEY_LAST_PANEL_PAGE here.
                        vibrate(context);
                        path = 2;
                    } else if (action2.equals("com.velnedor.controlcenter.INTENT_ACTION_PRE_PAGE")) {
                        vibrate(context);
                        path = 1;
                    } else {
                        // One-off actions below don't refresh the panel unless their branch turns
                        // shouldUpdate back on; an action that matches nothing here does nothing.
                        shouldUpdate = false;
                        if (action2.equals("com.velnedor.controlcenter.INTENT_ACTION_UPDATE_NORMAL")) {
                            ControlUtils.openStoreForUpdate(context, false);
                        } else if (action2.equals("com.velnedor.controlcenter.INTENT_ACTION_UPDATE_FORCE")) {
                            ControlUtils.openStoreForUpdate(context, true);
                        } else if (action2.equals("com.velnedor.controlcenter.INTENT_ACTION_LICENSE_CONTACT_US")) {
                            ControlUtils.sendFeedbackEmail(context);
                        } else if (action2.equals("com.velnedor.controlcenter.INTENT_ACTION_LICENSE_GALAXY_APP")
                                || action2.equals("com.velnedor.controlcenter.INTENT_ACTION_UPGRADE_PRO_GALAXY_STORE")) {
                            ControlUtils.logAnalyticsEvent(context, "event_upgrade_pro_ss");
                            ConfigManager configManager = ConfigManager.getInstance();
                            String storeUrl;
                            // The store URL comes from the "galaxy_store_pro_url" remote value.
                            // The fixed store page is used when there is no remote config or
                            // loading it throws.
                            try {
                                configManager.load();
                                FirebaseRemoteConfig remoteConfig = (FirebaseRemoteConfig) configManager.remoteConfig;
                                if (remoteConfig != null) {
                                    storeUrl = remoteConfig.getString("galaxy_store_pro_url");
                                } else {
                                    storeUrl = "https://apps.samsung.com/appquery/appDetail.as?appId=com.velnedor.controlcenter";
                                }
                            } catch (Exception ex) {
                                storeUrl = "https://apps.samsung.com/appquery/appDetail.as?appId=com.velnedor.controlcenter";
                            }
                            ControlUtils.openUrl(context, storeUrl);
                        } else if (action2.equals("com.velnedor.controlcenter.INTENT_ACTION_LICENSE_PLAY_STORE")
                                || action2.equals("com.velnedor.controlcenter.INTENT_ACTION_UPGRADE_PRO_PLAY_STORE")) {
                            ControlUtils.logAnalyticsEvent(context, "event_upgrade_pro_gg");
                            ControlUtils.openProStorePage(context);
                        } else if (action2.equals("com.velnedor.controlcenter.INTENT_ACTION_UPGRADE_PRO")) {
                            ControlUtils.logAnalyticsEvent(context, "event_upgrade_pro");
                            ControlUtils.openAppStore(context);
                        } else if (action2.equals("com.velnedor.controlcenter.INTENT_ACTION_LATER")) {
                            // The version defaults to 0 when the update list is null or empty or
                            // its last entry is null.
                            ArrayList updateInfos = ControlUtils.getUpdateAppInfo();
                            long latestVersion = 0;
                            if (updateInfos != null && updateInfos.size() > 0
                                    && updateInfos.get(updateInfos.size() - 1) != null) {
                                // The answer is kept for the last entry's version.
                                latestVersion = ((UpdateAppInfo) updateInfos.get(updateInfos.size() - 1)).versionCode;
                            }
                            ControlUtils.logAnalyticsEvent(context, "EVENT_UPDATE_APP_NEVER_ASK_AGAIN");
                            long timeInMillis = Calendar.getInstance().getTimeInMillis();
                            SharedPreferences.Editor editor = PanelPreferences.getPreferences(context).edit();
                            // The key carries the version, so the saved time applies to that
                            // version only; version 120 gives "KEY_TIME_LATER__120".
                            editor.putLong("KEY_TIME_LATER__" + latestVersion, timeInMillis);
                            // commit writes synchronously, so the refresh that follows already
                            // sees the saved value.
                            editor.commit();
                            shouldUpdate = true;
                        } else if (action2.equals("com.velnedor.controlcenter.INTENT_ACTION_DONT_ASK")) {
                            // Same version lookup as above, but it stores a permanent never-ask
                            // flag for that version instead of a time.
                            ArrayList updateInfos = ControlUtils.getUpdateAppInfo();
                            long latestVersion = 0;
                            if (updateInfos != null && updateInfos.size() > 0
                                    && updateInfos.get(updateInfos.size() - 1) != null) {
                                latestVersion = ((UpdateAppInfo) updateInfos.get(updateInfos.size() - 1)).versionCode;
                            }
                            ControlUtils.logAnalyticsEvent(context, "EVENT_UPDATE_APP_LATER");
                            Calendar.getInstance().getTimeInMillis();
                            SharedPreferences.Editor editor = PanelPreferences.getPreferences(context).edit();
                            editor.putBoolean("KEY_NEVER_ASK_AGAIN__" + latestVersion, true);
                            editor.commit();
                            shouldUpdate = true;
                        } else if (action2.equals("com.velnedor.controlcenter.INTENT_ACTION_UPGRADE_PRO_GOT_IT")) {
                            // Only refreshes the panel.
                            shouldUpdate = true;
                        } else if (action2.equals("com.velnedor.controlcenter.INTENT_ACTION_UPGRADE_PRO_OPEN_SETTING")) {
                            ControlUtils.openCalvoVoSettings(context);
                        } else if (action2.equals("com.velnedor.controlcenter.INTENT_ACTION_OPEN_BATTERY")) {
                            try {
                                // Opens the power-usage screen and vibrates only if starting the
                                // activity didn't throw; a device without that screen just gets no
                                // feedback.
                                context.startActivity(new Intent("android.intent.action.POWER_USAGE_SUMMARY")
                                        .addFlags(268468224));
                                vibrate(context);
                            } catch (Exception ex) {
                                // Settings screen not available
                            }
                        } else if (action2.equals("com.velnedor.controlcenter.INTENT_ACTION_OPEN_TIME_SETTING")) {
                            try {
                                context.startActivity(new Intent("android.settings.DATE_SETTINGS")
                                        .addFlags(268468224));
                                vibrate(context);
                            } catch (Exception ex) {
                                // Settings screen not available
                            }
                        }
                    }
                } else {
                    // A panel item handled the action. Its result can ask for a permission dialog
                    // (subtitle), a download dialog (label), a toast (message) and a refresh
                    // (visibleFlag).
                    if (resolveResult.subtitle != null) {
                        // When changed is set, the accessibility permission screen opens directly
                        // instead of the dialog, and the method returns without any refresh.
                        if (resolveResult.changed) {
                            AccessibilityPermissionActivity.start(appContext, null);
                            return;
                        }
                        // The dialog names the owning panel by its title resource, or the app name
                        // when there is no owner.
                        int permissionId = resolveResult.owner != null ? resolveResult.owner.titleRes : R.string.app_name;
                        String ownerName = context.getString(permissionId);
                        String permissionMessage = String.format(context.getResources().getString(R.string.please_allow_permission),
                                resolveResult.subtitle, ownerName);

                        RemoteViews dialogViews = new RemoteViews(context.getPackageName(), R.layout.helpview_permission);
                        SpannableStringBuilder sb = new SpannableStringBuilder(permissionMessage);

                        // indexOf returns -1 when the text is missing, so the start > 0 check
                        // skips the bold span; a match at index 0 is left plain as well.
                        int startIndex = permissionMessage.indexOf(resolveResult.subtitle);
                        int endIndex = startIndex + resolveResult.subtitle.length();
                        if (startIndex > 0) {
                            StyleSpan boldSpan = new StyleSpan(1);
                            sb.setSpan(boldSpan, startIndex, endIndex, 0);
                        }

                        // The search for the owner name starts after the subtitle so the
                        // subtitle's own text isn't matched; only if nothing is found later does
                        // it search from the start.
                        startIndex = permissionMessage.indexOf(ownerName, endIndex);
                        if (startIndex < 0) startIndex = permissionMessage.indexOf(ownerName);
                        endIndex = startIndex + ownerName.length();
                        if (startIndex > 0) {
                            StyleSpan boldSpan = new StyleSpan(1);
                            sb.setSpan(boldSpan, startIndex, endIndex, 0);
                        }

                        dialogViews.setTextViewText(R.id.txtPermissionDes, sb);
                        dialogViews.setTextViewText(R.id.btn_permission, context.getString(R.string.permission_allow));

                        // The button sends INTENT_ACTION_PERMISSION with the subtitle as the
                        // permission name. That comes back to the permission branch above, which
                        // compares it with the resource strings.
                        PendingIntent pendingIntent = PanelRemoteViews.createPermissionIntent(context,
                                "com.velnedor.controlcenter.INTENT_ACTION_PERMISSION",
                                resolveResult.subtitle);
                        dialogViews.setOnClickPendingIntent(R.id.btn_permission, pendingIntent);

                        int textColor = PanelRemoteViews.getDefaultTextColor(context);
                        int bgResource = PanelRemoteViews.getButtonBackground(context);
                        dialogViews.setTextColor(R.id.txtPermissionDes, textColor);
                        dialogViews.setTextColor(R.id.btn_permission, textColor);
                        dialogViews.setInt(R.id.btn_permission, "setBackgroundResource", bgResource);

                        // The cancel button shows (VISIBLE, 0) only when edge panels are
                        // supported; otherwise it is GONE (8).
                        if (ControlUtils.isEdgePanelsSupported(context)) {
                            dialogViews.setViewVisibility(R.id.btn_cancel, 0);
                            dialogViews.setTextColor(R.id.btn_cancel, textColor);
                            dialogViews.setTextViewText(R.id.btn_cancel, context.getString(R.string.action_cancel));
                            dialogViews.setInt(R.id.btn_cancel, "setBackgroundResource", bgResource);
                            PendingIntent cancelIntent = PanelRemoteViews.createPermissionIntent(context,
                                    "com.velnedor.controlcenter.INTENT_ACTION_CANCEL_PERMISSION",
                                    resolveResult.subtitle);
                            dialogViews.setOnClickPendingIntent(R.id.btn_cancel, cancelIntent);
                        } else {
                            dialogViews.setViewVisibility(R.id.btn_cancel, 8);
                        }
                        helperViews = dialogViews;
                    } else if (resolveResult.label != null) {
                        // Download dialog shown when the result carries a label; it offers the
                        // Google search app.
                        int permissionId = resolveResult.owner != null ? resolveResult.owner.titleRes : R.string.app_name;
                        String ownerName = context.getString(permissionId);
                        RemoteViews dialogViews = new RemoteViews(context.getPackageName(), R.layout.helpview_permission);

                        Object[] formatArgs = new Object[2];
                        formatArgs[0] = context.getString(R.string.google);
                        formatArgs[1] = ownerName;
                        // The format string takes two arguments: the Google text first and the
                        // owner name second.
                        String permissionMessage = String.format(context.getResources().getString(R.string.please_download_google), formatArgs);

                        SpannableStringBuilder sb = new SpannableStringBuilder(permissionMessage);
                        String googleText = context.getString(R.string.google);
                        int startIndex = permissionMessage.indexOf(googleText);
                        int endIndex = startIndex + googleText.length();
                        if (startIndex > 0) {
                            StyleSpan boldSpan = new StyleSpan(1);
                            sb.setSpan(boldSpan, startIndex, endIndex, 0);
                        }
                        // Unlike the permission dialog, this search starts at the beginning, so
                        // the first match of the owner name is the one made bold.
                        startIndex = permissionMessage.indexOf(ownerName);
                        endIndex = startIndex + ownerName.length();
                        if (startIndex > 0) {
                            StyleSpan boldSpan = new StyleSpan(1);
                            sb.setSpan(boldSpan, startIndex, endIndex, 0);
                        }
                        dialogViews.setTextViewText(R.id.txtPermissionDes, sb);

                        String btnText = context.getString(R.string.download);
                        dialogViews.setTextViewText(R.id.btn_permission, btnText);

                        // The download button sends the DOWNLOAD action, with the package name, to
                        // the list provider, which comes back to the download branch above.
                        Intent intentDownload = new Intent(context, CocktailListAdapterProvider.class);
                        intentDownload.setAction("com.velnedor.controlcenter.INTENT_ACTION_DOWNLOAD");
                        intentDownload.putExtra("com.velnedor.controlcenter.INTENT_EXTRA_APP_DOWNLOAD_NAME", "com.google.android.googlequicksearchbox");
                        int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                        // replaces its extras. FLAG_IMMUTABLE states the mutability that Android
                        // 12 and later require.
                        PendingIntent downloadIntent = PendingIntent.getBroadcast(context, 0, intentDownload, pendingFlags);
                        dialogViews.setOnClickPendingIntent(R.id.btn_permission, downloadIntent);

                        int textColor = PanelRemoteViews.getDefaultTextColor(context);
                        int bgResource = PanelRemoteViews.getButtonBackground(context);
                        dialogViews.setTextColor(R.id.txtPermissionDes, textColor);
                        dialogViews.setTextColor(R.id.btn_permission, textColor);
                        dialogViews.setInt(R.id.btn_permission, "setBackgroundResource", bgResource);

                        if (ControlUtils.isEdgePanelsSupported(context)) {
                            dialogViews.setViewVisibility(R.id.btn_cancel, 0);
                            dialogViews.setTextColor(R.id.btn_cancel, textColor);
                            dialogViews.setInt(R.id.btn_cancel, "setBackgroundResource", bgResource);
                            PendingIntent cancelIntent = PanelRemoteViews.createPermissionIntent(context,
                                    "com.velnedor.controlcenter.INTENT_ACTION_CANCEL_PERMISSION",
                                    ownerName);
                            dialogViews.setOnClickPendingIntent(R.id.btn_cancel, cancelIntent);
                        } else {
                            dialogViews.setViewVisibility(R.id.btn_cancel, 8);
                        }
                        helperViews = dialogViews;
                    }
                    // A handled result refreshes only when its visibleFlag is set, and its message
                    // becomes the toast text.
                    shouldUpdate = resolveResult.visibleFlag;
                    label = resolveResult.message;
                    // Feedback depends on the result: a plain visible action vibrates, and any
                    // other result counts toward the long-press guide.
                    if (!resolveResult.highlighted && resolveResult.visible) {
                        vibrate(context);
                    } else {
                        // Count long presses, up to the point where the guide is hidden
                        int longpressCount = AppPrefs.getInt(context, "KEY_COUNT_LONGPRESS");
                        if (longpressCount == -1) longpressCount = 0;
                        if (longpressCount <= 5) {
                            longpressCount += 1;
                            AppPrefs.putValue(context, "KEY_COUNT_LONGPRESS", longpressCount);
                        }
                    }
                    forceUpdate = true;
                    notifyUpdate = true;
                }

                // Firebase notifications handling
                if (FirebaseNotifications.isFirebaseNotificationEnabled()) {
                    // GOT_IT clears the saved notification and leaves notifyUpdate true, so the
                    // panel refreshes without that notification.
                    if (action2.equals("com.velnedor.controlcenter.INTENT_ACTION_FIREBASE_NOTIFICATION_GOT_IT")) {
                        FirebaseNotifications.saveNotification(context, null);
                    } else {
                        NotificationItem notification = FirebaseNotifications.loadSavedNotification(context);
                        if (notification != null) {
                            // Each button opens its own URL and does nothing when the button or
                            // its URL is missing.
                            if (action2.equals("com.velnedor.controlcenter.INTENT_ACTION_FIREBASE_NOTIFICATION_BUTTON_1")) {
                                ActionButton button = notification.button1;
                                if (button != null && button.url != null) {
                                    IntentUtils.openUrl2(context, button.url);
                                }
                            } else if (action2.equals("com.velnedor.controlcenter.INTENT_ACTION_FIREBASE_NOTIFICATION_BUTTON_2")) {
                                ActionButton button = notification.button2;
                                if (button != null && button.url != null) {
                                    IntentUtils.openUrl2(context, button.url);
                                }
                            } else if (action2.equals("com.velnedor.controlcenter.INTENT_ACTION_FIREBASE_NOTIFICATION_BUTTON_3")) {
                                ActionButton button = notification.button3;
                                if (button != null && button.url != null) {
                                    IntentUtils.openUrl2(context, button.url);
                                }
                            }
                        }
                        // For all other actions the notification step doesn't force a refresh, so
                        // shouldUpdate keeps the value decided above.
                        notifyUpdate = false;
                    }
                    // OR keeps any refresh already requested; it can only turn a refresh on, never
                    // off.
                    shouldUpdate |= notifyUpdate;
                }

                // Only a message from a handled result gives a toast, because the unhandled path
                // always leaves label null.
                if (label != null) {
                    // The previous toast is cancelled so quick taps show the newest text instead
                    // of queuing behind older toasts.
                    if (toast != null) {
                        toast.cancel();
                    }
                    int textSize = context.getResources().getDimensionPixelSize(R.dimen.toast_text_size);
                    SpannableStringBuilder sb = new SpannableStringBuilder(label);
                    sb.setSpan(new AbsoluteSizeSpan(textSize), 0, sb.length(), 0);
                    // The text size comes from an absolute pixel span over the whole label; 0 is
                    // LENGTH_SHORT.
                    toast = Toast.makeText(context, sb, 0);
                    toast.show();
                }

                // A helper view forces an update even when no refresh was requested, so the dialog
                // or flash view still appears.
                if (!shouldUpdate && helperViews == null) return;

                SlookCocktailManager manager = SlookCocktailManager.getInstance(context);
                // Every edge-panel instance of the list provider gets the update.
                int[] appWidgetIds = manager.getCocktailIds(new ComponentName(context, CocktailListAdapterProvider.class));
                updateWidgets(context, helperViews, path, appWidgetIds, updateInterval, forceUpdate);
            }
        }
    }
    
    /**
     * Replaces the list with the selected keys in their stored order. Keys missing from
     * panelsByName are dropped, so the list can be shorter than the selection.
     */
    public final void loadPanels(Context paramContext)
    {
        // A fresh list is created, so any reference to the old list keeps the old contents.
        this.panelItems = new ArrayList();

        ArrayList localArrayList = AudioUtil.loadSelectedKeys(paramContext);
        for (int i = 0; i < localArrayList.size(); i++) {
            // The same PanelItem objects held by panelsByName are reused, so an item's state
            // carries over from one reload to the next.
            PanelItem localPanelItem = (PanelItem)this.panelsByName.get(localArrayList.get(i));
            if (localPanelItem != null) {
                this.panelItems.add(localPanelItem);
            }
        }
    }
    
    /**
     * Uses the static appContext, so getInstance must have run before this is called.
     */
    public final void requestUpdate()
    {
        sendUpdateBroadcast(PanelController.appContext);
    }
    
    /**
     * Debounces updates: only the newest request runs. For example, three refreshes posted 100 ms
     * apart with a 300 ms delay end in one update, 300 ms after the last request.
     */
    public final void updateWidgets(Context context, RemoteViews views, int page, int[] widgetIds, int delay, boolean isRotated)
    {
        // Removes the earlier updater if it hasn't run yet; one that already ran is unaffected.
        if(pendingUpdate != null)
            uiHandler.removeCallbacks(pendingUpdate);
        pendingUpdate = new CocktailUpdater(page, views, context, widgetIds, isRotated);
        // uiHandler runs on the main looper, so the update runs on the main thread after the
        // delay.
        uiHandler.postDelayed(pendingUpdate, delay);
    }
    
    /**
     * Haptic feedback scaled by the vibration-intensity preference, which defaults to 1.
     */
    public static void vibrate(Context context)
    {
        Context appCtx = context.getApplicationContext();
        Vibrator vibrator = (Vibrator) appCtx.getSystemService("vibrator");
        int amp = 20;
        // The intensity is read from the app's named preferences through a string-resource key.
        int intensity = context.getSharedPreferences(PanelPreferences.getPreferencesName(context), 0).getInt(context.getString(R.string.key_preference_vibration_intensity), 1);
        int amount = intensity * amp;
        // An intensity of 0 or below gives no positive amount, so nothing vibrates; for example
        // intensity 0 × 20 = 0.
        if(amount > 0)
        {
            // On API 26 and later the duration comes from DurationUtils.vibrationFor with
            // intensity × 40 (intensity 2 gives 80), tagged with sonification content (4) and
            // alarm usage (4). Older versions use a fixed 10 ms vibration.
            if(Build.VERSION.SDK_INT >= 26)
            {
                AudioAttributes attr = new AudioAttributes.Builder()
                        .setContentType(4)
                        .setUsage(4).build();

                int bg = intensity * 40;
                // The attributes go with the vibration so the system can apply the policy for that
                // usage.
                vibrator.vibrate(DurationUtils.vibrationFor(bg), attr);
            } else
                vibrator.vibrate(10L);
        }
    }
}
