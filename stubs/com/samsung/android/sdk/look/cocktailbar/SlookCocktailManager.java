// Stand-in for the Samsung Look SDK's SlookCocktailManager: a plain edge-panel host that keeps each panel's views and long-click intents, and shows, taps and long-presses them.
package com.samsung.android.sdk.look.cocktailbar;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SlookCocktailManager {
    private static SlookCocktailManager instance;

    private final Context context;
    private final Map<ComponentName, List<Integer>> cocktailIds = new HashMap<>();
    private final SparseArray<RemoteViews> contentViews = new SparseArray<>();
    private final SparseArray<RemoteViews> helpViews = new SparseArray<>();
    private final SparseArray<ViewGroup> shownIn = new SparseArray<>();
    /** Long-click intents; a view is marked with -(index + 2) through setLabelFor (-1 is View.NO_ID) until it is shown. */
    private final List<PendingIntent> longClickIntents = new ArrayList<>();
    private int nextCocktailId = 1;

    private SlookCocktailManager(Context context) {
        this.context = context;
    }

    /** One host per application (a new application, as in each Robolectric test, starts with no panels). */
    public static synchronized SlookCocktailManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SlookCocktailManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized int[] getCocktailIds(ComponentName provider) {
        List<Integer> ids = cocktailIds.get(provider);
        int[] result = new int[ids == null ? 0 : ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    public void updateCocktail(int cocktailId, RemoteViews contentView) {
        updateCocktail(cocktailId, contentView, null);
    }

    public void updateCocktail(int cocktailId, RemoteViews contentView, RemoteViews helpView) {
        contentViews.put(cocktailId, contentView);
        helpViews.put(cocktailId, helpView);
        ViewGroup parent = shownIn.get(cocktailId);
        if (parent != null) {
            render(cocktailId, parent);
        }
    }

    public void notifyCocktailViewDataChanged(int cocktailId, int viewId) {
        ViewGroup parent = shownIn.get(cocktailId);
        View view = parent == null ? null : parent.findViewById(viewId);
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) ((AdapterView<?>) view).getAdapter()).notifyDataSetChanged();
        }
    }

    public synchronized void setOnLongClickPendingIntent(RemoteViews views, int viewId, PendingIntent pendingIntent) {
        int index = longClickIntents.indexOf(pendingIntent);
        if (index < 0) {
            longClickIntents.add(pendingIntent);
            index = longClickIntents.size() - 1;
        }
        // The view's labelFor is overwritten to carry the mark and is reset to View.NO_ID when the
        // panel is shown, whereas on a device the long-click intent is kept by the edge-panel host
        // and the view's labelFor is left as it was.
        views.setInt(viewId, "setLabelFor", -(index + 2));
    }

    /** Host side: binds a new panel of the provider, enables the provider for its first panel and asks for the views. */
    public int addCocktail(ComponentName provider) {
        int cocktailId;
        boolean first;
        synchronized (this) {
            cocktailId = nextCocktailId++;
            List<Integer> ids = cocktailIds.get(provider);
            first = ids == null;
            if (first) {
                cocktailIds.put(provider, ids = new ArrayList<>());
            }
            ids.add(cocktailId);
        }
        if (first) {
            send(provider, new Intent(SlookCocktailProvider.ACTION_COCKTAIL_ENABLED));
        }
        send(provider, new Intent(SlookCocktailProvider.ACTION_COCKTAIL_UPDATE_V2)
                .putExtra(SlookCocktailProvider.EXTRA_COCKTAIL_IDS, new int[]{cocktailId}));
        return cocktailId;
    }

    /** Host side: unbinds a panel; the provider is disabled with its last panel. */
    public void removeCocktail(ComponentName provider, int cocktailId) {
        boolean last;
        synchronized (this) {
            List<Integer> ids = cocktailIds.get(provider);
            if (ids == null || !ids.remove(Integer.valueOf(cocktailId))) {
                return;
            }
            last = ids.isEmpty();
            if (last) {
                cocktailIds.remove(provider);
            }
        }
        shownIn.remove(cocktailId);
        contentViews.remove(cocktailId);
        helpViews.remove(cocktailId);
        if (last) {
            send(provider, new Intent(SlookCocktailProvider.ACTION_COCKTAIL_DISABLED));
        }
    }

    public RemoteViews getContentView(int cocktailId) {
        return contentViews.get(cocktailId);
    }

    public RemoteViews getHelpView(int cocktailId) {
        return helpViews.get(cocktailId);
    }

    /** Host side: shows the panel in parent (content, then help), keeps it drawn on updates and tells the provider. */
    public void show(ComponentName provider, int cocktailId, ViewGroup parent) {
        shownIn.put(cocktailId, parent);
        render(cocktailId, parent);
        sendVisibility(provider, cocktailId, SlookCocktailProvider.COCKTAIL_VISIBILITY_SHOW);
    }

    public void hide(ComponentName provider, int cocktailId) {
        ViewGroup parent = shownIn.get(cocktailId);
        shownIn.remove(cocktailId);
        if (parent != null) {
            parent.removeAllViews();
        }
        sendVisibility(provider, cocktailId, SlookCocktailProvider.COCKTAIL_VISIBILITY_HIDE);
    }

    private void render(int cocktailId, ViewGroup parent) {
        parent.removeAllViews();
        for (RemoteViews views : new RemoteViews[]{contentViews.get(cocktailId), helpViews.get(cocktailId)}) {
            if (views != null) {
                View view = views.apply(parent.getContext(), parent);
                attachLongClicks(view);
                parent.addView(view);
            }
        }
    }

    private void attachLongClicks(View view) {
        int mark = view.getLabelFor();
        if (mark < View.NO_ID && -mark - 2 < longClickIntents.size()) {
            final PendingIntent pendingIntent = longClickIntents.get(-mark - 2);
            view.setLabelFor(View.NO_ID);
            view.setOnLongClickListener(v -> {
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    return false;
                }
                return true;
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                attachLongClicks(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void sendVisibility(ComponentName provider, int cocktailId, int visibility) {
        send(provider, new Intent(SlookCocktailProvider.ACTION_COCKTAIL_VISIBILITY_CHANGED)
                .putExtra(SlookCocktailProvider.EXTRA_COCKTAIL_ID, cocktailId)
                .putExtra(SlookCocktailProvider.EXTRA_COCKTAIL_VISIBILITY, visibility));
    }

    private void send(ComponentName provider, Intent intent) {
        context.sendBroadcast(intent.setComponent(provider));
    }
}
