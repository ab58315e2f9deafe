/*
 * Runnable that does one of two view updates, picked by kind. Kind 1 swaps one panel widget button
 * for a long-press hint view. Any other kind scales an ImageView to a percentage of its measured
 * size and then posts a follow-up task.
 */
package app.task;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;

import app.PanelController;
import app.tasks.TaskDispatcher;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.screenshottile.services.ScreenshotAccessibilityService;

import calvovo.views.PanelRemoteViews;

import prefs.AppPrefs;

import app.holders.TextHolder;

public final class DeferredAction implements Runnable {
    public final int kind;
    public final int btnIndex;
    public final Object other;
    public final Object param;

    /**
     * The first int becomes btnIndex and the second becomes kind; the third argument lands in
     * other and the fourth in param, which the default branch reads as an ImageView and a
     * TextHolder.
     */
    public DeferredAction(int index, int index2, Object param, Object other) {
        this.kind = index2;
        this.other = param;
        this.btnIndex = index;
        this.param = other;
    }

    public DeferredAction(PanelController other, Context param, int index) {
        this.kind = 1;
        this.other = other;
        this.param = param;
        this.btnIndex = index;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 1:
                Context context = (Context) this.param;
                PanelController controller = (PanelController) this.other;
                // After more than five recorded long presses a transparent view replaces the
                // guide; only the button at btnIndex is updated.
                if (AppPrefs.getInt(context, "KEY_COUNT_LONGPRESS") > 5) {
                    controller.updateWidgets(context, PanelRemoteViews.createTransparentHelpView(context), -1, new int[]{this.btnIndex}, 100, true);
                    break;
                } else {
                    controller.updateWidgets(context, calvovo.views.PanelRemoteViews.createLongPressGuideView(context), -1, new int[]{this.btnIndex}, 100, true);
                    break;
                }
            default:
                ScreenshotAccessibilityService screenshotAccessibilityService = ScreenshotAccessibilityService.instance;
                View view = (ImageView) this.other;
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // Here btnIndex is a percentage: a measured width of 240 with btnIndex 50 gives
                // 120, and integer division drops any remainder.
                layoutParams.width = (view.getMeasuredWidth() * this.btnIndex) / 100;
                layoutParams.height = (view.getMeasuredHeight() * this.btnIndex) / 100;
                view.setLayoutParams(layoutParams);
                // The follow-up runs as a later message on the view's thread, not inside this
                // call.
                view.post(new TaskDispatcher((TextHolder) this.param, 12, view));
                return;
        }
    }
}
