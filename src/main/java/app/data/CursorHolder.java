/*
 * Mutable holder for a single Android Cursor reference, null until assigned.
 */
package app.data;

import android.database.Cursor;

public final class CursorHolder {

    public Cursor cursor;
}
