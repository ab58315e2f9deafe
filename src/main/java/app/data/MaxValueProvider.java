/*
 * Supplies a maximum and a compatible integer for a context and string key.
 */
package app.data;

import android.content.Context;

public interface MaxValueProvider {
    int getMaxValue(Context context, String widgetKey);
    int getCompatibleValue(Context context, String widgetKey, boolean isEditMode);
}
