/*
 * A Quick Settings tile that shows whether screen recording is on and opens the recorder activity
 * when tapped. The recording field drives the tile: it is read from QuickTile when the panel
 * starts listening, and refreshTile pushes it as the tile's state.
 */
package com.velnedor.controlcenter.settings.recorder;

import tiles.QuickTile;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import androidx.work.logging.AudioUtil;

@TargetApi(Build.VERSION_CODES.N)
public class QuickRecordTile extends TileService {

    public boolean recording;

    @Override
    public final void onStartListening() {
        super.onStartListening();
        recording = QuickTile.isScreenRecording(this);
        refreshTile();
    }

    @Override
    public final void onClick() {
        // The tile is switched to the opposite of its current state at once, before the activity
        // opens.
        recording = !(getQsTile().getState() == Tile.STATE_ACTIVE);
        refreshTile();
        Intent intent = new Intent(this, RecorderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        AudioUtil.launchAndCollapse(this, intent);
        // After the launch the field is flipped back, so it matches the state the tile had before
        // the tap, while the tile itself is not refreshed here.
        recording = !recording;
    }

    @Override
    public final void onTileAdded() {
        super.onTileAdded();
        refreshTile();
    }

    public final void refreshTile() {
        Tile tile = getQsTile();
        int newState = recording ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE;
        // getQsTile can return null, and the update is skipped in that case.
        if (tile != null) {
            tile.setState(newState);
            tile.updateTile();
        }
    }
}
