package app;

/**
 * One entry of the remote "update_app_info" list, read with Gson.
 */
public final class UpdateAppInfo {
    public long versionCode;
    public boolean isForceUpdate;
}
