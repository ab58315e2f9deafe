/*
 * A FirebaseNotifications subtype holding one PanelController, fixed at construction.
 */
package app;

import app.notification2.FirebaseNotifications;

public final class OwnerAware extends FirebaseNotifications {
    public final PanelController owner;

    public OwnerAware(PanelController panelController) {
        this.owner = panelController;
    }
}
