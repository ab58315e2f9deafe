/*
 * Plain data holder describing a panel tile. It stores the tile's ID, string-resource name,
 * height, single/double flag, press and long-press action strings, per-style icon resources, and
 * some layout, color and component fields, all exposed through getters and setters with no
 * validation.
 */
package com.velnedor.controlcenter.settings.base;

public class ModelSetting {

    private int id;
    /**
     * SettingBase builds its per-style single or double layouts only when this is 1; any other
     * value falls back to a bare iOS single layout.
     */
    private int height;
    private String action_press;
    /**
     * Stays null unless a subclass sets it; SettingBase checks for null and then attaches no
     * long-click handler.
     */
    private String action_longpress = null;
    /**
     * A string resource ID, not text; SettingBase resolves it with context.getString for logging.
     */
    private int name;
    private String packageName;
    private String className;
    private int resourceIconIOS;
    private int resourceIconONE_UI;
    private int tintColor;
    private int resourceLayout;
    private int resourceBackground;
    /**
     * Selects between the single and double layouts when height is 1.
     */
    private boolean isSingle;

    public String getAction_Press() {
        return action_press;
    }

    public void setAction_Press(String action) {
        this.action_press = action;
    }

    public String getAction_Longpress() {
        return action_longpress;
    }

    public void setAction_Longpress(String action) {
        this.action_longpress = action;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getResourceLayout() {
        return resourceLayout;
    }

    public void setResourceLayout(int resourceLayout) {
        this.resourceLayout = resourceLayout;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public void setSingle(boolean single) {
        isSingle = single;
    }

    public int getName() {
        return name;
    }

    public void setName(int name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getResourceIconIOS() {
        return resourceIconIOS;
    }

    public void setResourceIconIOS(int resourceIconIOS) {
        this.resourceIconIOS = resourceIconIOS;
    }

    public int getTintColor() {
        return tintColor;
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
    }

    public int getResourceBackground() {
        return resourceBackground;
    }

    public void setResourceBackground(int resourceBackground) {
        this.resourceBackground = resourceBackground;
    }

    public int getResourceIconONE_UI() {
        return resourceIconONE_UI;
    }

    public void setResourceIconONE_UI(int resourceIconONE_UI) {
        this.resourceIconONE_UI = resourceIconONE_UI;
    }
}
