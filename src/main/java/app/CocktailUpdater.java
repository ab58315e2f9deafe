/*
 * Builds the edge panel's help and content RemoteViews and pushes them through
 * SlookCocktailManager to each widget id, as a Runnable. run decides in stages, with later stages
 * overriding earlier ones: update status, then guides, licence, a saved Firebase notification, and
 * finally the list or page layout if no content view was chosen. An exception in any stage ends
 * the run silently, leaving the panels as they were. After every id is updated, the panel page and
 * current time are stored in AppPrefs.
 */
package app;

import android.content.Context;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;

import app.notification2.FirebaseNotifications;
import prefs.AppPrefs;
import update.UpdateStatus;
import calvovo.views.PanelRemoteViews;

public final class CocktailUpdater
        implements Runnable
{

    /**
     * panelPage picks the grid page, and 0 or below means page 1 plus a list scroll reset;
     * listViews, when non-null, becomes the help view unless a later stage replaces it; notifyData
     * requests a list data refresh.
     */
    public CocktailUpdater(int panelPage, RemoteViews listViews, Context context, int widgetIds[], boolean notifyData)
    {
        this.panelPage = panelPage;
        this.listViews = listViews;
        this.context = context;
        this.widgetIds = widgetIds;
        this.notifyData = notifyData;
    }

    @Override
    public final void run()
    {
        Context context = this.context;
        int widgetIds[] = this.widgetIds;
        UpdateStatus status;
        RemoteViews helpView;
        RemoteViews contentView;
        try
        {
            status = ControlUtils.checkForUpdate(context);
            // Status 3 replaces the panel with the force-update screen
            if (status.state == 3)
            {
                helpView = PanelRemoteViews.createTransparentHelpView(context);
                contentView = PanelRemoteViews.createForceUpdateView(context);
            } else
            {
                // A null content view here lets the layout stage below build list or page content.
                contentView = null;
                helpView = listViews;
            }
        }
        catch (Exception exception)
        {
            return;
        }
        boolean listMode;
        try
        {
            // Runs only when the caller passed no help view: an update notice for state 2, else
            // the list guide until KEY_LIST_GUIDE is true, else the long-press guide until more
            // than 5 long presses are counted, then a transparent placeholder.
            if (helpView == null)
            {
                if (status.state == 2)
                {
                    helpView = PanelRemoteViews.createUpdateView(context);
                } else
                if (!context.getSharedPreferences("com.velnedor.controlcenter.SHARED_PREFERENCE_NAME", 0).getBoolean("KEY_LIST_GUIDE", false))
                {
                    helpView = PanelRemoteViews.createListGuideView(context);
                } else
                if (AppPrefs.getInt(context, "KEY_COUNT_LONGPRESS") > 5)
                {
                    helpView = PanelRemoteViews.createTransparentHelpView(context);
                } else
                {
                    helpView = PanelRemoteViews.createLongPressGuideView(context);
                }
            }
            // An unsupported device gets the licence screen over earlier choices: as the content
            // view with a transparent help view when edge panels aren't supported, otherwise as
            // the help view.
            if (!ControlUtils.isSupported(context))
            {
                if (!ControlUtils.isEdgePanelsSupported(context))
                {
                    helpView = PanelRemoteViews.createTransparentHelpView(context);
                    contentView = PanelRemoteViews.createForceLicenseView(context);
                } else
                {
                    helpView = PanelRemoteViews.createForceLicenseView(context);
                }
            }
            // A saved Firebase notification overrides everything above in the same two ways, so it
            // shows even over the licence screen.
            if (FirebaseNotifications.isFirebaseNotificationEnabled() && FirebaseNotifications.loadSavedNotification(context) != null)
            {
                if (!ControlUtils.isEdgePanelsSupported(context))
                {
                    helpView = PanelRemoteViews.createTransparentHelpView(context);
                    contentView = PanelRemoteViews.createNotificationViews(context);
                } else
                {
                    helpView = PanelRemoteViews.createNotificationViews(context);
                }
            }
            listMode = AppPrefs.isUseList(context);
        }
        catch (Exception exception)
        {
            return;
        }
        int panelPage = this.panelPage;
        boolean usesListLayout;
        try
        {
            // Content chosen earlier, by the force-update, licence or notification paths, is kept
            // and never counts as list layout.
            if (contentView == null)
            {
                if (listMode)
                {
                    contentView = PanelRemoteViews.createListLayout(context);
                    // Page 0 or below scrolls the list back to its top.
                    if (panelPage <= 0)
                    {
                        contentView.setScrollPosition(R.id.layoutList, 0);
                    }
                    usesListLayout = true;
                } else
                {
                    if (panelPage <= 0)
                    {
                        contentView = PanelRemoteViews.createPanelPage(context, 1);
                    } else
                    {
                        contentView = PanelRemoteViews.createPanelPage(context, panelPage);
                    }
                    usesListLayout = false;
                }
            } else
            {
                usesListLayout = false;
            }
        }
        catch (Exception exception)
        {
            return;
        }
        try
        {
            // Without edge-panel support the help view goes as updateCocktail's separate argument;
            // with it, the help view is placed in layoutHelpview and the list hidden (visibility 0
            // is VISIBLE, 8 is GONE).
            for (int index = 0; index < widgetIds.length; index++)
            {
                boolean helpShown;
                if (!ControlUtils.isEdgePanelsSupported(context))
                {
                    SlookCocktailManager.getInstance(context).updateCocktail(widgetIds[index], contentView, helpView);
                    helpShown = false;
                } else
                {
                    // The help view is embedded in the content layout instead of being passed separately
                    if (helpView != null)
                    {
                        // Clearing first keeps repeated updates from stacking help views in the
                        // container.
                        contentView.removeAllViews(R.id.layoutHelpview);
                        contentView.addView(R.id.layoutHelpview, helpView);
                        contentView.setViewVisibility(R.id.layoutHelpview, 0);
                        contentView.setViewVisibility(R.id.layoutList, 8);
                        helpShown = true;
                    } else
                    {
                        contentView.setViewVisibility(R.id.layoutHelpview, 8);
                        contentView.setViewVisibility(R.id.layoutList, 0);
                        helpShown = false;
                    }
                    SlookCocktailManager.getInstance(context).updateCocktail(widgetIds[index], contentView);
                }
                // List data is refreshed only when the list layout is used and visible and the
                // caller asked for it.
                if (listMode && notifyData && usesListLayout && !helpShown)
                {
                    SlookCocktailManager.getInstance(context).notifyCocktailViewDataChanged(widgetIds[index], R.id.layoutList);
                }
            }
            // Reached only after every id was updated; an exception on any id skips both writes.
            AppPrefs.putValue(context, "KEY_LAST_PANEL_PAGE", Integer.valueOf(panelPage));
            AppPrefs.putValue(context, "KEY_LAST_NOTIFY", Long.valueOf(System.currentTimeMillis()));
        }
        catch (Exception exception)
        {
        }
    }

    public final int panelPage;
    public final RemoteViews listViews;
    public final Context context;
    public final int widgetIds[];
    public final boolean notifyData;
}
