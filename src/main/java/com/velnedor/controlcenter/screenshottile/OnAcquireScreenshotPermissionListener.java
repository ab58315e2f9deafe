/*
 * Callback carrying the single boolean result of a screenshot-permission request.
 */
package com.velnedor.controlcenter.screenshottile;

public interface OnAcquireScreenshotPermissionListener {

    void onAcquireScreenshotPermission(boolean allow);

}
