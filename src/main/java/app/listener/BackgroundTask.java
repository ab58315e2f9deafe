/*
 * Builds the list of launchable apps and then refreshes the settings screen with it, as a chain of
 * two modes. Mode 0 queries the launcher activities, sorts them by label and saves the labels and
 * package names as two parallel string arrays. It then posts a mode 1 task to the fragment's
 * handler. Mode 1 refreshes the default-app preferences for packageName and hides the progress
 * indicator. Exceptions are swallowed at each step, so the chain still reaches the progress hide.
 */
package app.listener;

import settings.SettingsFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;

import java.util.Collections;
import java.util.List;

public final class BackgroundTask implements Runnable {
	public final String packageName;
	public final SettingsFragment fragment;
	public final int mode;


	public BackgroundTask(
			SettingsFragment fragment,
			String packageName,
			int i) {
		this.mode = i;
		this.fragment = fragment;
		this.packageName = packageName;

	}


	@Override
	public final void run() {
		switch (mode) {
			case 0: {
				fragment.getClass();
				long mLastProcessTime = SystemClock.uptimeMillis();
				final Context applicationContext = fragment.activity.getApplicationContext();
				try {
					final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
					mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					PackageManager packageManager = applicationContext.getPackageManager();
					// ACTION_MAIN with CATEGORY_LAUNCHER matches every activity shown in the
					// launcher, so an app with several such activities gives several entries.
					List<ResolveInfo> appList = packageManager.queryIntentActivities(mainIntent, 0);
					Collections.sort(appList, new AppLabelComparator(applicationContext));
					// The two arrays are parallel. Index i of KEY_ENTRIES holds the label, and the
					// same index of KEY_ENTRIES_VALUES holds the package of that same activity.
					String[] entryStringList = new String[appList.size()];
					String[] pkgList = new String[appList.size()];
					for (int i = 0; i < appList.size(); i++) {
						entryStringList[i] = String.valueOf(appList.get(i).loadLabel(applicationContext.getPackageManager()));
						pkgList[i] = String.valueOf(appList.get(i).activityInfo.packageName);
					}
					SettingsFragment.saveStringArray(applicationContext, "KEY_ENTRIES", entryStringList);
					SettingsFragment.saveStringArray(applicationContext, "KEY_ENTRIES_VALUES", pkgList);
				} catch (Exception ignored) {
				}
				mLastProcessTime = SystemClock.uptimeMillis() - mLastProcessTime;
				// This is posted even when the query failed. It runs mode 1 on the handler's
				// looper after saving has finished and carries the same packageName.
				fragment.handler.post(new BackgroundTask(fragment, this.packageName, 1));
				break;
			}
			default: {
				final String pkg = this.packageName;
				fragment.getClass();
				try {
					fragment.refreshDefaultAppPrefs(fragment.activity.getApplicationContext(), pkg, false);
				} catch (Exception ignored) {
				}
				// This has its own try, so the progress indicator is hidden even when the refresh
				// throws.
				try {
					fragment.showProgress(false);
				} catch (Exception ignored) {
				}
			}
		}
	}
}
