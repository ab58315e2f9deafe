package app.task;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;

import app.PanelController;
import app.background.RecorderEngine;
import app.tasks.TaskDispatcher;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.screenshottile.services.ScreenshotAccessibilityService;

import calvovo.views.PanelRemoteViews;

import prefs.AppPrefs;

import support.Intrinsics;
import support.TextHolder;

import results.ResultEntry;
import results.ResultLauncher;

import jobs.JobServiceRequest;

import java.io.Serializable;

/**
 * Runnable whose kind selects one of several deferred actions; other and param are cast according
 * to kind.
 */
public final class DeferredAction implements Runnable {
    public final int kind;
    public final int btnIndex;
    public final Object other;
    public final Object param;

    /**
     * The parameter order is swapped: index2 becomes kind, param is stored as other and other as
     * param.
     */
    public DeferredAction(int index, int index2, Object param, Object other) {
        this.kind = index2;
        this.other = param;
        this.btnIndex = index;
        this.param = other;
    }

    /**
     * Kind 1: shows the long-press help or a transparent view on one panel button.
     */
    public DeferredAction(PanelController other, Context param, int index) {
        this.kind = 1;
        this.other = other;
        this.param = param;
        this.btnIndex = index;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ((ServiceCallback) ((RecorderEngine) this.other).service).onResult(this.btnIndex, (Serializable) this.param);
                break;
            case 1:
                Context context = (Context) this.param;
                PanelController controller = (PanelController) this.other;
                // After more than five long presses the guide layout is replaced by a transparent
                // help view.
                if (AppPrefs.getInt(context, "KEY_COUNT_LONGPRESS") > 5) {
                    controller.updateWidgets(context, PanelRemoteViews.createTransparentHelpView(context), -1, new int[]{this.btnIndex}, 100, true);
                    break;
                } else {
                    controller.updateWidgets(context, new RemoteViews(context.getPackageName(), R.layout.helpview_longpress_guide), -1, new int[]{this.btnIndex}, 100, true);
                    break;
                }
            case 2: {
                androidx.activity.l_2 registry = (androidx.activity.l_2) this.other;
                Intrinsics.checkNotNullParameter(registry, "this$0");
                // Kind 2 delivers a result to the key registered for this request code.
                Serializable result = (Serializable) ((JobServiceRequest) this.param).value;
                String key = (String) registry.a.get(this.btnIndex);
                if (key != null) {
                    ResultEntry entry = (ResultEntry) registry.e.get(key);
                    // Without a callback the result is stored as pending under its key so a later
                    // registration can take it.
                    if ((entry != null ? entry.callback : null) == null) {
                        // no callback registered yet: keep the result as pending
                        registry.g.remove(key);
                        registry.f.put(key, result);
                    } else {
                        ResultLauncher callback = entry.callback;
                        // The key is removed from d before delivery, so the callback fires at most
                        // once per key.
                        if (registry.d.remove(key)) {
                            callback.deliver(result);
                        }
                    }
                }
                break;
            }
            // Kind 3 reports a failed intent-sender launch as a cancelled result (code 0) carrying
            // the exception.
            case 3: {
                androidx.activity.l_2 registry = (androidx.activity.l_2) this.other;
                Intrinsics.checkNotNullParameter(registry, "this$0");
                IntentSender.SendIntentException exception = (IntentSender.SendIntentException) this.param;
                Intrinsics.checkNotNullParameter(exception, "$e");
                registry.a(this.btnIndex, 0, new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", exception));
                break;
            }
            default:
                ScreenshotAccessibilityService screenshotAccessibilityService = ScreenshotAccessibilityService.instance;
                View view = (ImageView) this.other;
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // btnIndex is a percentage here, e.g. 50 on a 200-pixel view gives 100 pixels.
                layoutParams.width = (view.getMeasuredWidth() * this.btnIndex) / 100;
                layoutParams.height = (view.getMeasuredHeight() * this.btnIndex) / 100;
                view.setLayoutParams(layoutParams);
                view.post(new TaskDispatcher((TextHolder) this.param, 12, view));
                return;
        }
    }
}
