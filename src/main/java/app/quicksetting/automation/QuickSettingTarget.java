/*
 * Lists the Quick Settings tiles the automator can operate, each with a key, a title string, an
 * app array of alias labels and the names of system UI string resources. findCandidate resolves
 * the labelKeys by name in the system UI package and adds the aliases after them, so the device's
 * own label is tried first.
 */
package app.quicksetting.automation;

import com.velnedor.controlcenter.R;

public enum QuickSettingTarget {
    MOBILE_HOTSPOT(
            "mobile_hotspot",
            R.string.title_setting_mobile_hotspot,
            R.array.quick_setting_aliases_mobile_hotspot,
            new String[]{
                    "quick_settings_hotspot_label",
                    "quick_settings_mobile_hotspot_label",
                    "quick_settings_mobile_hotspot_label_jpn"
            }
    ),
    LOCATION(
            "location",
            R.string.title_setting_location,
            R.array.quick_setting_aliases_location,
            new String[]{"quick_settings_location_label"}
    ),
    AIRPLANE_MODE(
            "airplane_mode",
            R.string.title_setting_airplane_mode,
            R.array.quick_setting_aliases_airplane_mode,
            new String[]{"quick_settings_airplane_mode_label"}
    ),
    POWER_SAVING(
            "power_saving",
            R.string.title_setting_powersaving,
            R.array.quick_setting_aliases_power_saving,
            new String[]{
                    "battery_detail_switch_title",
                    "quick_settings_dark_mode_secondary_label_battery_saver"
            }
    );

    public final String key;
    public final int titleRes;
    public final int aliasesRes;
    /**
     * Any name absent from the device's system UI resolves to id 0 and is skipped, so only names
     * present on the device contribute labels.
     */
    public final String[] labelKeys;

    QuickSettingTarget(String key, int titleRes, int aliasesRes, String[] labelKeys) {
        this.key = key;
        this.titleRes = titleRes;
        this.aliasesRes = aliasesRes;
        this.labelKeys = labelKeys;
    }
}
