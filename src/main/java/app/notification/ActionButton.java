/*
 * Immutable pair of a button label and the URL it leads to.
 */
package app.notification;

public final class ActionButton {
    public final String name;
    public final String url;

    public ActionButton(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
