/*
 * Mutable holder of setting toggles, levels and music playback details; its public fields default
 * to false, 0 and null until a caller assigns them.
 */
package com.velnedor.controlcenter.settings;

public class SettingStatus {
    public boolean isRecording;

    public boolean isFlashOn;

    public boolean isWifiEnable;
    public boolean isWifiAPEnable;
    public boolean isBluetoothEnable;
    public boolean isAirplaneModeEnable;
    public boolean isSync;
    public boolean isRotation;
    public boolean isAutoBR;
    public boolean isDNDEnable;

    public int volumeLevel;
    public int brLevel;
    public int soundMode;

    public String musicAppName;
    public String musicTitle;
    public String musicArtist;
    public boolean isMusicPlaying;
}
