/*
 * Derives the hotspot flag from the tethered interfaces on every callback. The flag is a static
 * field of WifiHotspotTile, so all readers see the latest value.
 */
package wifiap;

import android.content.Context;
import android.net.TetheringInterface;
import android.net.TetheringManager;

import java.util.Set;

import app.PanelController;

/**
 * API 36 tethering callback: keeps WifiHotspotTile.isHotspotEnabled in step with the Wi-Fi
 * tethering state and refreshes the panel when it changes.
 */
public final class HotspotTetheringCallback implements TetheringManager.TetheringEventCallback {
    public final Context context;

    public HotspotTetheringCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void onTetheredInterfacesChanged(Set<TetheringInterface> interfaces) {
        boolean enabled = false;
        // The flag is true if any interface is a Wi-Fi tethering one. USB or Bluetooth tethering
        // alone leaves it false, and an empty set turns it off.
        for (TetheringInterface tetheringInterface : interfaces) {
            if (tetheringInterface.getType() == TetheringManager.TETHERING_WIFI) {
                enabled = true;
            }
        }
        Boolean previous = WifiHotspotTile.isHotspotEnabled;
        WifiHotspotTile.isHotspotEnabled = enabled;
        // A null previous value means the state was unknown, so the first callback always
        // broadcasts an update; after that, only a change does.
        if (previous == null || previous != enabled) {
            PanelController.sendUpdateBroadcast(context);
        }
    }
}
