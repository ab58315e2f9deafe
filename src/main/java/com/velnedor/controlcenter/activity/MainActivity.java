/*
 * Builds the main screen, where the user orders panel items in a drag-sort list. onCreate applies
 * the saved language and logs layout and installer events. It fills the list with saved items, a
 * divider and the remaining selectable items. It sets up a popup menu whose entries depend on
 * device-admin state and on the stored notification count. It also handles an "extradata" launch
 * extra, requests notification permission and may show an enable-panel dialog. onResume registers
 * the shared FirebaseNotifications.callbackTask receiver; onPause unregisters and clears it, so
 * the two calls stay paired.
 */
package com.velnedor.controlcenter.activity;

import observer.AdapterChangeObserver;

import callback.CallbackTask;

import prefs.PanelPreferences;

import app.listener.SettingsOrderListener;

import ui.item.ItemAdapter;

import app.ControlUtils;

import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.controller.DeviceAdmin;
import com.mobeta.android.dslv.DragSortListView;

import androidx.appcompat.app.AppCompatActivity;

import android.view.Menu;

import java.util.ArrayList;
import java.util.Objects;

import androidx.work.logging.AudioUtil;

import app.recorder.DispatchClickListener;
import app.notification.NotificationDatabase;
import app.listener.MainActivityHolder;
import androidx.appcompat.widget.PopupMenu;
import panel.PanelItemInfo;
import panel.PanelItem;
import panel.SettingKey;
import app.notification2.FirebaseNotifications;
import utils.DurationUtils;
import prefs.AppPrefs;
import android.view.MenuInflater;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import dialog.SettingsDialogListener;
import app.dialog.ButtonClickListener;
import callback.MenuItemClickListener;

/**
 * Main screen listing the panel items, which can be reordered by dragging.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Built in onCreate and also read in onActivityResult, which checks it for null first.
     */
    public PopupMenu popupMenu;

    /**
     * Holds saved items first, then one DIV_ID divider entry, then unselected items; the same list
     * object is handed to the adapter.
     */
    public ArrayList<PanelItemInfo> items;
    public ItemAdapter adapter;
    public DragSortListView listView;
    public TextView descriptionText;
    public MainActivity hostActivity;
    public DevicePolicyManager devicePolicyManager;
    public ComponentName deviceAdminComponent;

    /**
     * Both listeners receive this activity and are attached to listView in onCreate.
     */
    public final SettingsOrderListener dropListener = new SettingsOrderListener(this);
    public final MainActivityHolder removeListener = new MainActivityHolder(this);

    public static final int DEFAULT_REQUEST_CODE = 0;

    /**
     * Registered as a field initializer so registration happens before the activity starts; the
     * result callback ignores whether the permission was granted.
     */
    public final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), isGranted -> { });

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Log.d("ControlCenter_MainAct", "onCreate()");
        super.onCreate(savedInstanceState);

        //refresh app language when open activity
        String curLanguage = PanelPreferences.getPreferences(getBaseContext())
                .getString(getString(R.string.key_language), getString(R.string.language_value_auto));
        // Runs before any layout is inflated below.
        ControlUtils.applyAppLanguage2(this, curLanguage);


        // report the layout type in use when it differs from the last launch
        final String layoutIntent = AppPrefs.isUseList(this)
                ? "com.velnedor.controlcenter.USE_LAYOUT_LIST"
                : "com.velnedor.controlcenter.USE_LAYOUT_PAGE";

        final String lastLayout = AppPrefs.getString(this, "KEY_LAST_LAYOUT");
        // When nothing was stored yet, equalsIgnoreCase(null) is false, so the first launch always
        // logs and stores the layout intent.
        if (!layoutIntent.equalsIgnoreCase(lastLayout)) {
            ControlUtils.logIntentEvent(this, layoutIntent);
            AppPrefs.putString(this, "KEY_LAST_LAYOUT", layoutIntent);
        }

        {
            // A null installer is turned into the text "null" so the string calls below cannot
            // fail.
            String installSource = ControlUtils.getInstallerPackage(this);
            if (installSource == null)
                installSource = "null";
            installSource.equalsIgnoreCase(AppPrefs.getString(this, "KEY_INSTALLER_V2"));
            AppPrefs.putString(this, "KEY_INSTALLER_V2", installSource);
            String intentSuffix = "null";
            // The suffix is the installer name only if it contains one of three listed store
            // packages; any other installer logs "INSTALL_null", and this event is logged on every
            // launch.
            if (installSource.contains("com.android.vending") || installSource.contains("com.amazon.venezia") || installSource.contains("com.sec.android.app.samsungapps"))
                intentSuffix = installSource;
            ControlUtils.logIntentEvent(this, "com.velnedor.controlcenter.INSTALL_" + intentSuffix);
        }

        // The content view must be set before the findViewById calls that follow.
        boolean b = ControlUtils.isDarkMode(this);
        if (b) {
            setContentView(R.layout.activity_main_dark);
        } else {
            setContentView(R.layout.activity_main_light);
        }

        hostActivity = this;

        descriptionText = findViewById(R.id.txtDes);
        String cocktailName = getResources().getString(R.string.list_cocktail_name);
        String guideText = getResources().getString(R.string.main_guide);
        // The guide string is a format pattern that takes the cocktail name as its argument.
        descriptionText.setText(String.format(guideText, cocktailName));

        ArrayList<SettingKey> listSettingsAllKey = AudioUtil.getSelectableKeys();
        ArrayList<PanelItem> mListSettingMore = new ArrayList<PanelItem>();
        ArrayList<SettingKey> listExcludeKeys = AudioUtil.loadSelectedKeys(this);
        // Keeps only keys not already selected; for example, 10 selectable keys with 3 selected
        // give at most 7 items, fewer if createItem returns null for some.
        for (int i = 0; i < listSettingsAllKey.size(); i++) {
            if (listExcludeKeys.contains(listSettingsAllKey.get(i))) {
                continue;
            }
            PanelItem item = AudioUtil.createItem(this, listSettingsAllKey.get(i));
            if (item != null)
                mListSettingMore.add(item);
        }
        Log.d("ControlCenter_MainAct", "mListSettingMore size = " + mListSettingMore.size());

        ArrayList<PanelItem> mListSettingFromDb = AudioUtil.loadSelectedItems(this);

        listView = (DragSortListView) findViewById(R.id.lv_include);

        items = new ArrayList<PanelItemInfo>();
        items.addAll(mListSettingFromDb);
        // This divider entry separates saved items, above it, from available items below it.
        PanelItemInfo div = new PanelItemInfo();
        div.settingKey = SettingKey.DIV_ID;
        items.add(div);
        items.addAll(mListSettingMore);

        int itemLayoutRes;
        if (!ControlUtils.isDarkMode(this)) {
            itemLayoutRes = R.layout.item_in_list_light;
        } else {
            itemLayoutRes = R.layout.item_in_list_dark;
        }

        adapter = new ItemAdapter(this, itemLayoutRes, items);

        adapter.dividerPosition = 100;
        adapter.startIndex = 100;
        adapter.endIndex = 100;
        adapter.items = items;
        adapter.activity = this;
        adapter.itemLayoutRes = itemLayoutRes;
        // Registered before notifyDataSetChanged below, so the observer also sees that first
        // change.
        adapter.registerDataSetObserver(new AdapterChangeObserver(3, this));

        listView.setAdapter(adapter);
        listView.setDropListener(dropListener);
        listView.setRemoveListener(removeListener);
        adapter.notifyDataSetChanged();

        Button btnMore = findViewById(R.id.btnMore);
        btnMore.setOnClickListener(new DispatchClickListener(2, this));

        // Anchored to btnMore, so the menu opens next to that button.
        popupMenu = new PopupMenu(this, btnMore);

        MenuInflater inflater = popupMenu.getMenuInflater();
        Menu menuBuilder = popupMenu.getMenu();
        inflater.inflate(R.menu.menu_main, menuBuilder);

        //dynamic handle popup menu item
        Context context = getApplicationContext();
        DevicePolicyManager deviceManger = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName compName = new ComponentName(context, DeviceAdmin.class);
        // A missing policy service counts as inactive, which hides the device-admin menu entry.
        boolean active = deviceManger != null && deviceManger.isAdminActive(compName);
        if (active) {
            popupMenu.getMenu().findItem(R.id.menu_device_admin).setVisible(true);
        } else {
            popupMenu.getMenu().findItem(R.id.menu_device_admin).setVisible(false);
        }


        // The upgrade and floating-handle entries are always hidden.
        popupMenu.getMenu().findItem(R.id.menu_upgrade_pro_version).setVisible(false);

        popupMenu.getMenu().findItem(R.id.menu_floating_handle).setVisible(false);

        // The what's-new entry shows only when FirebaseNotifications is enabled and the
        // notification table has at least one row.
        boolean showMoreInPopup = FirebaseNotifications.isFirebaseNotificationEnabled();
        if (showMoreInPopup) {
            // count the stored notifications
            int number = -1;
            SQLiteOpenHelper helper = NotificationDatabase.getInstance(this);
            // Database access is serialized on NotificationDatabase.lock.
            synchronized (NotificationDatabase.lock) {
                SQLiteDatabase database = null;
                Cursor cursor = null;
                try {
                    database = helper.getReadableDatabase();
                    database.beginTransaction();
                    cursor = database.rawQuery("SELECT  * FROM notification", null);
                    number = cursor.getCount();
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.toString();
                    e.printStackTrace();
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                    if (database != null) {
                        database.endTransaction();
                        database.close();
                    }
                }
            }
            if (number > 0) {
                showMoreInPopup = true;
            } else {
                showMoreInPopup = false;
            }
        }
        if (showMoreInPopup) {
            popupMenu.getMenu().findItem(R.id.menu_whats_new).setVisible(true);
        } else {
            popupMenu.getMenu().findItem(R.id.menu_whats_new).setVisible(false);
        }

        popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(6, this));

        // SETTING_PERMISSION_REQUEST opens the write-settings screen with request code 100, and
        // only if writing is not yet allowed. DEVICE_ADMIN_REQUEST opens the add-admin screen with
        // code 1001, whose result onActivityResult handles.
        if (getIntent() != null) {
            if ("SETTING_PERMISSION_REQUEST".equals(getIntent().getStringExtra("extradata"))) {
                if (!Settings.System.canWrite(getApplicationContext())) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 100);
                }
            } else if ("DEVICE_ADMIN_REQUEST".equals(getIntent().getStringExtra("extradata"))) {
                devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
                deviceAdminComponent = new ComponentName(this, DeviceAdmin.class);
                if (devicePolicyManager == null || !devicePolicyManager.isAdminActive(deviceAdminComponent)) {
                    if (!devicePolicyManager.isAdminActive(deviceAdminComponent)) {
                        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, deviceAdminComponent);
                        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.app_name));
                        startActivityForResult(intent, 1001);
                    }
                }
            }
        }

        boolean isFillStatusBar = true;
        boolean darkStatusFont = false;
        ControlUtils.applyStatusBarStyle(this, isFillStatusBar, darkStatusFont);
        ControlUtils.applyWindowInsets(getWindow());

        // request permissions if needed
        if (Build.VERSION.SDK_INT >= 33) {
            boolean havePermission = ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS")
                    == PackageManager.PERMISSION_GRANTED;
            // The system dialog is launched only when no rationale is expected; when a rationale
            // would be shown, no request is made here.
            if (!havePermission) {
                boolean shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS");
                if (!shouldShowRequestPermissionRationale) {
                    //call direct system request permission
                    permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
                }
            }
        }

        {
            {
                //notification detect when open app
                Intent intent = getIntent();
                if (intent != null) {
                    // A null result is only logged.
                    Object notification = FirebaseNotifications.handleNotificationIntent(this, intent);
                    if (notification == null) {
                        Log.d("ControlCenter_MainAct", "getNotificationFromIntent() notification is null");
                    }
                }
            }
        }

        String key = getString(R.string.key_cocktain_enable);
        // Defaults to false, so the enable-panel dialog appears on each creation until this flag
        // is set to true.
        boolean isCocktainEnable = this.getSharedPreferences("com.velnedor.controlcenter.SHARED_PREFERENCE_NAME", Context.MODE_PRIVATE).getBoolean(key, false);
        if (!isCocktainEnable) {

            AlertDialog.Builder builderSingle = new AlertDialog.Builder(
                    this,
                    R.style.Theme_AppCompat_DayNight_Dialog_Alert);
            LayoutInflater inflater2 = getLayoutInflater();
            View popupView = inflater2.inflate(R.layout.popup_enable_panel, null);

            builderSingle.setView(popupView);

            String name = getResources().getString(R.string.list_cocktail_name);
            String cocktailName1 = getResources().getString(R.string.enable_panel_popup_title);
            cocktailName1 = String.format(cocktailName1, name);

            String cocktailName2;
            // The short message takes the panel name twice and the long message three times.
            if (ControlUtils.isEdgePanelsSupported(this)) {
                cocktailName2 = getResources().getString(R.string.enable_panel_popup_messsage_short);
                cocktailName2 = String.format(cocktailName2, name, name);
            } else {
                cocktailName2 = getResources().getString(R.string.enable_panel_popup_messsage);
                cocktailName2 = String.format(cocktailName2, name, name, name);
            }

            TextView txtContent = popupView.findViewById(R.id.txtContent);

            // The title goes into the dialog message, while the formatted body goes into the
            // custom view's txtContent.
            builderSingle.setMessage(cocktailName1);
            SpannableString spannablePanelName = new SpannableString(cocktailName2);
            // Bolds each occurrence of the name; each search resumes at the previous end. For
            // example, a body naming the panel twice gets two bold spans.
            int start = cocktailName2.indexOf(name);
            while (start != -1) {
                int end = start + name.length();
                spannablePanelName.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = cocktailName2.indexOf(name, end);
            }
            txtContent.setText(spannablePanelName);

            builderSingle.setPositiveButton(R.string.action_settings, new SettingsDialogListener(
                    2,
                    this));
            builderSingle.setNegativeButton(R.string.helpview_gotit, new ButtonClickListener(2));
            Dialog dialog = builderSingle.create();
            dialog.show();
        }
    }

    /**
     * Only request code 1001 is handled: a successful device-admin grant shows the device-admin
     * menu entry again.
     */
    @Override public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK) {
                    if (popupMenu != null) {
                        popupMenu.getMenu().findItem(R.id.menu_device_admin).setVisible(true);
                    }
                }
                break;
        }
    }

    @Override public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("ControlCenter_MainAct", "onConfigurationChanged");

    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1002: {
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        int j = grantResults[0];
                    }
                }
                break;
            }
        }
    }

    /**
     * The receiver is created once if missing and then registered for the show-notification-dialog
     * action on each resume.
     */
    @Override
    public final void onResume() {
        super.onResume();

        if (FirebaseNotifications.isFirebaseNotificationEnabled()) {
            Objects.toString(this);
            if (FirebaseNotifications.callbackTask == null) {
                FirebaseNotifications.callbackTask = new CallbackTask(
                        1,
                        this
                );

            }
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.velnedor.controlcenter.ACTION_REQUEST_SHOW_NOTIFICATION_DIALOG");
            DurationUtils.registerReceiverCompat(this, FirebaseNotifications.callbackTask, filter);
        }

        // Redraws the list each time the activity comes back to the foreground.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Unregisters only when notifications are enabled, matching the condition onResume used to
        // register.
        if (!FirebaseNotifications.isFirebaseNotificationEnabled()) {
            return;
        }

        Objects.toString(this);

        CallbackTask notificationReceiver = FirebaseNotifications.callbackTask;
        if (notificationReceiver != null) {
            unregisterReceiver(notificationReceiver);
        }
        // Cleared so that the next onResume builds a new receiver.
        FirebaseNotifications.callbackTask = null;
    }

}
