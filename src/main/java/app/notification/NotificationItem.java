/*
 * Mutable record of one notification. A time of 0 means no time, and a null button means that slot
 * is empty.
 */
package app.notification;

public final class NotificationItem {
    public String id;
    public String title;
    public String body;
    public String imageUrl;
    public String appVersion;
    public String extraData;
    public long time = 0;
    public boolean enabled = true;
    public ActionButton button1 = null;
    public ActionButton button2 = null;
    public ActionButton button3 = null;
}
