package panel;

public class PanelItemInfo {
    public int type;
    public int position;
    public boolean enabled;
    public int iconOneUi;
    public int iconIos;
    /**
     * Action string sent by a tap; resolveAction matches it case-insensitively.
     */
    public String clickAction;
    public String longClickAction = null;
    public SettingKey settingKey;
}
