/*
 * Supplies a timeout provider's value from the setting's current state target.
 */
package app.base;

import settings.TimeoutProvider;

public abstract class BaseTimeoutSetting extends SettingBase implements TimeoutProvider {
    @Override
    public final int getTimeoutValue() {
        return getState().target;
    }
}
