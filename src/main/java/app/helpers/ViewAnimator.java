/*
 * Static helpers with no state besides the shared dialog field: queryColumn reads one column of a
 * content uri, and animate sets a height and text size at once, with no animation.
 */
package app.helpers;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Holds the one in-app notification dialog, and reads a column of a document.
 */
public class ViewAnimator {
    public static Dialog dialog;

    /** Null when the document has no such row or value, or the query fails. */
    public static String queryColumn(Context context, Uri uri, String column) {
        // try-with-resources closes the cursor on every path. Only the first row is read, and
        // errors such as an unknown column or a refused permission end up as null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /** Fits the countdown text to the floating button it replaces: the given height, text size in pixels. */
    public static void animate(TextView textView, int height, float textSize) {
        textView.setHeight(height);
        // Pixel units, so the size is not scaled by density or font scale; for example, 48f gives
        // 48-pixel text.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
