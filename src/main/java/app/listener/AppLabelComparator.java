/*
 * Orders launcher entries alphabetically by their displayed label, ignoring case, so app lists can
 * be sorted with Collections.sort.
 */
package app.listener;

import android.content.Context;
import android.content.pm.ResolveInfo;

import java.util.Comparator;

public final class AppLabelComparator implements Comparator
{
	public final Context context;

	// Constructor
	public AppLabelComparator(Context context) {
		this.context = context;
	}

	// Override Comparator interface
	@Override
	public final int compare(Object first, Object second)
	{
		ResolveInfo firstResolveInfo = (ResolveInfo) first;
		ResolveInfo secondResolveInfo = (ResolveInfo) second;

		Context context = this.context;
		CharSequence firstLabel = firstResolveInfo.loadLabel(context.getPackageManager());
		CharSequence secondLabel = secondResolveInfo.loadLabel(context.getPackageManager());
		if (firstLabel == null && secondLabel == null) {
			return 0;
		} else if (firstLabel == null) {
			return -1;
		} else if (secondLabel == null) {
			return 1;
		} else {
			// Both labels are lowercased with the default locale before comparing. For example,
			// "beta" and "Alpha" become "beta" and "alpha", which gives a positive result, so
			// "Alpha" sorts first.
			return firstLabel.toString().toLowerCase().compareTo(secondLabel.toString().toLowerCase());
		}

	}
}
