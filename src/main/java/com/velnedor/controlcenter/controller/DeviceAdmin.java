package com.velnedor.controlcenter.controller;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin receiver; its force-lock policy lets the lock-screen tile call lockNow().
 */
public class DeviceAdmin extends DeviceAdminReceiver {
}
