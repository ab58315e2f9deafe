package com.velnedor.controlcenter.activity;

import app.media.ActiveMediaTracker;

import app.dialog.ButtonClickListener;

import app.listener.DialogDismissListener;
import app.listener.SelectItemClickListener;

import app.ControlUtils;

import prefs.AppPrefs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.velnedor.controlcenter.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.appcompat.view.ContextThemeWrapper;

/**
 * Lets the user pick the default music player from the apps that receive media button broadcasts,
 * with an auto-pick entry first. The receivers are sorted by display name and reduced to one entry
 * per package, with excluded packages removed. They are then turned into parallel label and
 * package arrays that the selection listener receives.
 */
public class DialogActivity extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List list = getPackageManager().queryBroadcastReceivers(new Intent("android.intent.action.MEDIA_BUTTON"), 64);
        Collections.sort(list, new ResolveInfo.DisplayNameComparator(getPackageManager()));
        int checkedItem = 0;
        if (list != null) {
            // Keep one entry per package and drop excluded packages
            ArrayList packageNames = new ArrayList<>();
            // Removing an entry shifts later ones left, so index is decremented to revisit the
            // same position. For example, with packages A, B, A the third entry is removed and two
            // remain.
            for (int index = 0; index < list.size(); index++) {
                String packageName = ((ResolveInfo) list.get(index)).activityInfo.packageName;
                if (packageName != null && !ActiveMediaTracker.isExcludedPackage(packageName) && !packageNames.contains(packageName)) {
                    packageNames.add(packageName);
                } else {
                    list.remove(index);
                    index--;
                }
            }
        }
        // One extra slot at index 0 holds the auto-pick entry; receiver i goes to slot i + 1 in
        // both arrays.
        CharSequence[] playerLabels = new CharSequence[list.size() + 1];
        int itemCount = list.size() + 1;
        CharSequence[] playerPackages = new CharSequence[itemCount];
        playerLabels[0] = getString(R.string.music_auto_pick_app);
        playerPackages[0] = getString(R.string.pref_music_auto_pick_app);
        int next;
        for (int index = 0; index < list.size(); index = next) {
            next = index + 1;
            // The label comes from ControlUtils.getAppLabel and is paired by index with the raw
            // package name in playerPackages.
            playerLabels[next] = ControlUtils.getAppLabel(getApplicationContext(), ((ResolveInfo) list.get(index)).activityInfo.packageName);
            playerPackages[next] = ((ResolveInfo) list.get(index)).activityInfo.packageName;
        }
        String selectedPackage = AppPrefs.getDefaultMusicPlayer(this);
        selection: {
            // In auto mode the first item stays checked. Otherwise the saved package is matched
            // case-insensitively against playerPackages; no saved package or no match gives -1, so
            // no item is checked.
            if (!AppPrefs.isAutoMusicApp(this)) {
                if (selectedPackage != null) {
                    for (; checkedItem < itemCount; checkedItem++) {
                        if (selectedPackage.equalsIgnoreCase(String.valueOf(playerPackages[checkedItem]))) {
                            break selection;
                        }
                    }
                }
                checkedItem = -1;
            }
        }
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.DialogTheme))
                .setTitle(getString(R.string.title_dialog_select_music_player))
                .setSingleChoiceItems(playerLabels, checkedItem, new SelectItemClickListener(this, playerPackages, playerLabels, 0))
                .setNegativeButton(R.string.action_cancel, new ButtonClickListener(1))
                .setOnDismissListener(new DialogDismissListener(0, this))
                .show();
    }
}
