package observer;

import android.database.ContentObserver;
import android.os.Handler;

import app.PanelController;

/**
 * Observes the auto-rotate setting while the panel is shown and asks the panel to refresh.
 */
public final class SettingsObserver extends ContentObserver {
    public final PanelController owner;

    public SettingsObserver(PanelController owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public final void onChange(boolean selfChange) {
        owner.requestUpdate();
    }
}
