/*
 * Mirrors torch changes of one flash-equipped camera into a PanelController. Each callback
 * searches the camera list for a flash camera, taking the first back-facing one (LENS_FACING 1)
 * and otherwise the last front-facing one (0); events for other camera ids are ignored. A matching
 * event sets the controller's highlight flag and the first FlashlightPanel's torchOn, loading
 * panels first if there are none, then asks the controller to update.
 */
package app;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import flashlight.FlashlightPanel;

public final class TorchStateListener extends CameraManager.TorchCallback {
    public final PanelController owner;

    public TorchStateListener(PanelController panelController) {
        this.owner = panelController;
    }

    @Override // android.hardware.camera2.CameraManager.TorchCallback
    public final void onTorchModeChanged(String str, boolean enabled) {
        String backCameraId;
        super.onTorchModeChanged(str, enabled);
        CameraManager cameraManager = (CameraManager) PanelController.appContext.getSystemService("camera");
        backCameraId = null;
        if (cameraManager != null) {
            try {
                // A back camera with flash ends the search at once; front cameras with flash are
                // only a fallback, each later one replacing the earlier.
                for (String cameraId : cameraManager.getCameraIdList()) {
                    CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
                    int intValue = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING).intValue();
                    if (intValue == 1 && cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE).booleanValue()) {
                        backCameraId = cameraId;
                        break;
                    } else if (intValue == 0 && cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE).booleanValue()) {
                        backCameraId = cameraId;
                    }
                }
            } catch (CameraAccessException e) {
                // If listing fails before a match, the id stays null and the event is dropped
                // below.
                e.printStackTrace();
            }
        }
        if (backCameraId == null || !backCameraId.equalsIgnoreCase(str)) {
            return;
        }
        this.owner.highlight = enabled;
        // Loads panels when the list is null or empty so a flashlight item can exist to receive
        // the state.
        if (this.owner.panelItems == null || this.owner.panelItems.size() == 0) {
            this.owner.loadPanels(PanelController.appContext);
        }
        int i = 0;
        while (true) {
            // Only the first FlashlightPanel found is updated; without one, only highlight
            // changes.
            if (i >= this.owner.panelItems.size()) {
                break;
            } else if (!(this.owner.panelItems.get(i) instanceof FlashlightPanel)) {
                i++;
            } else {
                ((FlashlightPanel) this.owner.panelItems.get(i)).torchOn = enabled;
                break;
            }
        }
        this.owner.requestUpdate();
    }
}
