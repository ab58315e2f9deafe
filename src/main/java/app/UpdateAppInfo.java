package app;

/**
 * One entry of the remote "update_app_info" list, read with Gson; the check only tests entries
 * for null.
 */
public final class UpdateAppInfo {
}
