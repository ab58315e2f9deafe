/*
 * Builds the combined brightness and volume panel layout and wires its touch targets to the action
 * strings handled by BrightnessVolumeAction.resolveAction. One-step mode and style choose the
 * layout: one-step layouts expose 15 cells per bar, each bound to its own level action, while the
 * other layouts have up and down buttons that send the LEVEL_UP and LEVEL_DOWN actions. Long
 * clicks on the same targets are bound through SlookCocktailManager to the long-press actions, and
 * fill-in mode switches clicks from pending intents to fill-in intents.
 */
package calvovo.volumebrightness;

import android.content.Context;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;

import app.ControlUtils;

import prefs.AppPrefs;

import panel.ItemResult;
import panel.PanelGroupItem;

public final class VolumeBrightnessCocktail extends PanelGroupItem {
    @Override
    public RemoteViews buildViews(Context context) {
        // Style 1 chooses the ios layouts and any other style the oneui layouts, within either the
        // one-step or the increase/decrease family.
        int resource = AppPrefs.isOneStepMode(context) ?
                (style == 1 ? R.layout.panel_dynamic_item_volume_brigness_ios_one_step : R.layout.panel_dynamic_item_volume_brigness_oneui_one_step)
                :
                (style == 1 ? R.layout.panel_dynamic_item_volume_brigness_ios_increase_decrease : R.layout.panel_dynamic_item_volume_brigness_oneui_increase_decrease);

        RemoteViews views = new RemoteViews(context.getPackageName(), resource);

        // Both bar containers get the same background from getProgressBackgroundRes.
        views.setInt(R.id.layout_brigness, "setBackgroundResource", getProgressBackgroundRes(context));
        views.setInt(R.id.layout_volume, "setBackgroundResource", getProgressBackgroundRes(context));


        return views;
    }

    /**
     * State changes happen in BrightnessVolumeAction; this group returns a plain active result for
     * both states.
     */
    @Override
    public ItemResult createToggledState(Context context) {
        return new ItemResult(this, true);
    }

    @Override
    public ItemResult createDefaultState(Context context) {
        return new ItemResult(this, true);
    }


    @Override
    public void setLongClickAction(Context context, RemoteViews views) {
        // One-step mode binds the long press on all 15 cells of each bar, so a long press anywhere
        // on a bar sends that bar's long-press action.
        if (AppPrefs.isOneStepMode(context)) {
            for (int i = 0; i < 15; ++i) {

                SlookCocktailManager.getInstance(context).setOnLongClickPendingIntent(views, ControlUtils.brightnessImageIds[i],

                        createActionPendingIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_BR"));

            }
            for (int i = 0; i < 15; ++i) {
                SlookCocktailManager.getInstance(context).setOnLongClickPendingIntent(views, ControlUtils.volumeImageIds[i],
                        createActionPendingIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_VOLUME"));

            }

        } else {

            // Without one-step mode, the up and down buttons of a bar share the same long-press
            // action.
            SlookCocktailManager.getInstance(context).setOnLongClickPendingIntent(views, R.id.img_br_down,
                    createActionPendingIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_BR"));
            SlookCocktailManager.getInstance(context).setOnLongClickPendingIntent(views, R.id.img_br_up,
                    createActionPendingIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_BR"));

            SlookCocktailManager.getInstance(context).setOnLongClickPendingIntent(views, R.id.img_volume_down,
                    createActionPendingIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_VOLUME"));
            SlookCocktailManager.getInstance(context).setOnLongClickPendingIntent(views, R.id.img_volume_up,
                    createActionPendingIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_VOLUME"));

        }
    }

    @Override
    public void setClickAction(Context context, RemoteViews views) {

        boolean oneStepMode = AppPrefs.isOneStepMode(context);
        // Fill-in intents carry only the action and fire through a pending-intent template on a
        // containing collection view; otherwise each target gets its own pending intent.
        boolean fillInMode = AppPrefs.isFillInMode(context);
        if (oneStepMode) {
            for (int i = 0; i < 15; ++i) {

                // Cell i is bound to brightnessActions[i], which resolveAction turns into level i
                // + 1.
                if (!fillInMode)
                    views.setOnClickPendingIntent(ControlUtils.brightnessImageIds[i], createActionPendingIntent(context, ControlUtils.brightnessActions[i]));
                else
                    views.setOnClickFillInIntent(ControlUtils.brightnessImageIds[i], createActionIntent(ControlUtils.brightnessActions[i]));


            }
            for (int i = 0; i < 15; ++i) {
                if (!fillInMode)
                    views.setOnClickPendingIntent(ControlUtils.volumeImageIds[i], createActionPendingIntent(context, ControlUtils.volumeActions[i]));
                else
                    views.setOnClickFillInIntent(ControlUtils.volumeImageIds[i], createActionIntent(ControlUtils.volumeActions[i]));

            }

        } else {

            // The down and up buttons send the step actions, which resolveAction turns into a move
            // of the step preference plus one from the current value.
            if (!fillInMode) {

                views.setOnClickPendingIntent(R.id.img_volume_down,
                        createActionPendingIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_VOLUME_LEVEL_DOWN"));
                views.setOnClickPendingIntent(R.id.img_volume_up,
                        createActionPendingIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_VOLUME_LEVEL_UP"));
                views.setOnClickPendingIntent(R.id.img_br_down,
                        createActionPendingIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_BRIGHTNESS_LEVEL_DOWN"));
                views.setOnClickPendingIntent(R.id.img_br_up,
                        createActionPendingIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_BRIGHTNESS_LEVEL_UP"));
            } else {
                views.setOnClickFillInIntent(R.id.img_volume_down,
                        createActionIntent("com.velnedor.controlcenter.INTENT_ACTION_VOLUME_LEVEL_DOWN"));
                views.setOnClickFillInIntent(R.id.img_volume_up,
                        createActionIntent("com.velnedor.controlcenter.INTENT_ACTION_VOLUME_LEVEL_UP"));
                views.setOnClickFillInIntent(R.id.img_br_down,
                        createActionIntent("com.velnedor.controlcenter.INTENT_ACTION_BRIGHTNESS_LEVEL_DOWN"));
                views.setOnClickFillInIntent(R.id.img_br_up,
                        createActionIntent("com.velnedor.controlcenter.INTENT_ACTION_BRIGHTNESS_LEVEL_UP"));
            }
        }
    }


}
