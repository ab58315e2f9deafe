/*
 * Exposes app settings read from a Firebase Remote Config object through one shared instance.
 * setConfig must be called before any getter. Until then, the String and long getters throw, while
 * the boolean and license getters catch the failure, print it, and return their starting defaults.
 */
package com.velnedor.controlcenter.controller;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class AppConfigs {

  private static AppConfigs mInstance = null;
  private String TAG = "ControlCenter_AppConfig";
  private FirebaseRemoteConfig mFirebaseRemoteConfig;
  private final String UPDATE_APP_INFO = "update_app_info";
  private final String LATER_DAY_UPDATE = "later_day_update";
  private final String ENABLE_CACHE = "enable_cache";
  private final String ENABLE_FLASH_LEVEL = "enable_flash_level";
  private final String HELP_URL = "help_url";
  private final String ENABLE_CHECK_LICENSE = "enable_check_license";
  private final String LICENSE_INFO = "check_license_info";

  /**
   * Created lazily on the first call; every later call returns the same object.
   */
  public static AppConfigs getInstance() {
    if (mInstance == null) {
      mInstance = new AppConfigs();
    }

    return mInstance;
  }

  public void setConfig(FirebaseRemoteConfig mFirebaseRemoteConfig) {
    this.mFirebaseRemoteConfig = mFirebaseRemoteConfig;
  }

  /**
   * The precondition behind every getter: it fails whenever setConfig has not been given an
   * object.
   */
  private void checkRemoteConfig() throws Exception {
    if (mFirebaseRemoteConfig == null) {
      throw new Exception("set FirebaseRemoteConfig object before using in Application");
    }
  }

  /**
   * Propagates the exception from checkRemoteConfig when no config is set.
   */
  public String getUpdateAppInfo() throws Exception {
    checkRemoteConfig();
    return mFirebaseRemoteConfig != null ? mFirebaseRemoteConfig.getString(UPDATE_APP_INFO) : null;
  }


  public long getLaterDayUpdate() throws Exception {
    checkRemoteConfig();
    return mFirebaseRemoteConfig != null ? mFirebaseRemoteConfig.getLong(LATER_DAY_UPDATE) : 3L;
  }

  /**
   * Starts at true, so an unset config, which throws and is caught, still reports the cache as
   * enabled.
   */
  public boolean isEnableCache() {
    boolean isEnable = true;
    try {
      checkRemoteConfig();
      isEnable = mFirebaseRemoteConfig != null ? mFirebaseRemoteConfig.getBoolean(ENABLE_CACHE)
          : true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return isEnable;
  }

  /**
   * Defaults to true in the same way as isEnableCache when no config has been set.
   */
  public boolean isEnableFlashLevel() {
    boolean isEnable = true;
    try {
      checkRemoteConfig();
      isEnable = mFirebaseRemoteConfig != null ? mFirebaseRemoteConfig.getBoolean(ENABLE_FLASH_LEVEL)
          : true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return isEnable;
  }

  public String getHelpURL() throws Exception {
    checkRemoteConfig();
    return null != mFirebaseRemoteConfig ?
        mFirebaseRemoteConfig.getString(HELP_URL) :
        "https://www.youtube.com/watch?t=179&v=ON6dOawNfL4&feature=youtu.be";
  }

  /**
   * Defaults to false, so license checking stays off until a config is set.
   */
  public boolean isCheckLicense() {
    boolean isEnable = false;
    try {
      checkRemoteConfig();
      isEnable = mFirebaseRemoteConfig != null ? mFirebaseRemoteConfig.getBoolean(ENABLE_CHECK_LICENSE)
          : false;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return isEnable;
  }

  /**
   * Returns null rather than throwing when no config has been set.
   */
  public String getLicenseInfo() {
    String licenseInfo = null;
    try {
      checkRemoteConfig();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
    licenseInfo = mFirebaseRemoteConfig != null ? mFirebaseRemoteConfig.getString(LICENSE_INFO)
        : licenseInfo;
    return licenseInfo;
  }
}
