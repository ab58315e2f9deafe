// Stand-in for the Samsung Look SDK's SlookCocktailProvider: turns the edge-panel host's broadcasts into update, enable, disable and visibility hooks.
package com.samsung.android.sdk.look.cocktailbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SlookCocktailProvider extends BroadcastReceiver {
    public static final String ACTION_COCKTAIL_UPDATE = "com.samsung.android.cocktail.action.COCKTAIL_UPDATE";
    public static final String ACTION_COCKTAIL_UPDATE_V2 = "com.samsung.android.cocktail.action.COCKTAIL_UPDATE_V2";
    public static final String ACTION_COCKTAIL_ENABLED = "com.samsung.android.cocktail.action.COCKTAIL_ENABLED";
    public static final String ACTION_COCKTAIL_DISABLED = "com.samsung.android.cocktail.action.COCKTAIL_DISABLED";
    public static final String ACTION_COCKTAIL_VISIBILITY_CHANGED = "com.samsung.android.cocktail.action.COCKTAIL_VISIBILITY_CHANGED";
    public static final String EXTRA_COCKTAIL_IDS = "cocktailIds";
    public static final String EXTRA_COCKTAIL_ID = "cocktailId";
    public static final String EXTRA_COCKTAIL_VISIBILITY = "cocktailVisibility";
    public static final int COCKTAIL_VISIBILITY_SHOW = 1;
    public static final int COCKTAIL_VISIBILITY_HIDE = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_COCKTAIL_UPDATE.equals(action) || ACTION_COCKTAIL_UPDATE_V2.equals(action)) {
            int[] cocktailIds = intent.getIntArrayExtra(EXTRA_COCKTAIL_IDS);
            if (cocktailIds != null) {
                onUpdate(context, SlookCocktailManager.getInstance(context), cocktailIds);
            }
        } else if (ACTION_COCKTAIL_ENABLED.equals(action)) {
            onEnabled(context);
        } else if (ACTION_COCKTAIL_DISABLED.equals(action)) {
            onDisabled(context);
        } else if (ACTION_COCKTAIL_VISIBILITY_CHANGED.equals(action) && intent.hasExtra(EXTRA_COCKTAIL_ID)) {
            onVisibilityChanged(context, intent.getIntExtra(EXTRA_COCKTAIL_ID, 0),
                    intent.getIntExtra(EXTRA_COCKTAIL_VISIBILITY, COCKTAIL_VISIBILITY_HIDE));
        }
    }

    public void onUpdate(Context context, SlookCocktailManager cocktailManager, int[] cocktailIds) {
    }

    public void onEnabled(Context context) {
    }

    public void onDisabled(Context context) {
    }

    public void onVisibilityChanged(Context context, int cocktailId, int visibility) {
    }
}
