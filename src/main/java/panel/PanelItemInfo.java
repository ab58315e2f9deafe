/*
 * Plain descriptor of a panel item: title, icons for both styles, action strings and setting key.
 */
package panel;

public class PanelItemInfo {
    public int titleRes;
    public int viewType;
    public boolean toggleable;
    public int oneUiIconRes;
    public int iconRes;
    public String clickAction;
    public String longPressAction = null;
    public Object extra;
    public SettingKey settingKey;
}
