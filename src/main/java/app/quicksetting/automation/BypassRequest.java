/*
 * Holds one quick-setting automation request as fixed values: an id, the target tile, and the
 * wanted on/off state, which is boxed and may be null.
 */
package app.quicksetting.automation;

public final class BypassRequest {
    public final long requestId;
    public final Boolean enabled;
    public final QuickSettingTarget target;

    public BypassRequest(long requestId, QuickSettingTarget target, Boolean enabled) {
        this.requestId = requestId;
        this.target = target;
        this.enabled = enabled;
    }
}
