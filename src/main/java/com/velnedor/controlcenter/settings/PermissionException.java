/*
 * Checked exception naming a permission; the name is its message and, through String.valueOf, its
 * cause's message, so a null name appears there as "null".
 */
package com.velnedor.controlcenter.settings;

public class PermissionException extends Exception {

    String name;

    public PermissionException() {
        super();
    }

    public PermissionException(String name) {
        super(name, new Throwable(String.valueOf(name)));
        this.name = name;
    }

    public String getPermissionName() {
        return name;
    }

}
