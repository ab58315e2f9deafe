/*
 * Rebuilds a WakeLockEvent from a Parcel by reading a run of tagged fields until the object's end
 * position and then passing them to the constructor. Fields missing from the parcel keep the
 * defaults set before the loop. newArray gives the typed array that Parcelable code needs.
 */
package gms.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.stats.WakeLockEvent;

import java.util.ArrayList;

import util.AppPrefs;

public final class WakeLockEventCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // readObjectEnd returns the position where this object's data ends, and the loop reads
        // fields until the parcel reaches it.
        int end = AppPrefs.readObjectEnd(parcel);
        // These defaults stay in place for any field id that never appears in the parcel.
        float floatField15 = 0.0f;
        long longField2 = 0;
        long longField16 = 0;
        long longField8 = 0;
        String stringField17 = null;
        String stringField4 = null;
        ArrayList<String> stringListField6 = null;
        String stringField10 = null;
        String stringField12 = null;
        String stringField13 = null;
        int intField1 = 0;
        int intField5 = 0;
        int intField11 = 0;
        boolean booleanField18 = false;
        int intField14 = 0;
        // Each field begins with an int header, and the helper reads its value from the header and
        // the bytes that follow.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header hold the field id.
            switch ('\uffff' & header) {
                case 1:
                    intField1 = AppPrefs.readInt(parcel, header);
                    break;
                case 2:
                    longField2 = AppPrefs.readLong(parcel, header);
                    break;
                case 4:
                    stringField4 = AppPrefs.createString(parcel, header);
                    break;
                case 5:
                    intField5 = AppPrefs.readInt(parcel, header);
                    break;
                case 6:
                    // The size comes from the header. After the list is read, the cursor moves to
                    // the recorded start plus that size, so it lands on the next header whatever
                    // the list read took. A size of 0 leaves the list null.
                    int size = AppPrefs.readSize(parcel, header);
                    int dataPosition = parcel.dataPosition();
                    if (size == 0) {
                        stringListField6 = null;
                        break;
                    } else {
                        stringListField6 = parcel.createStringArrayList();
                        parcel.setDataPosition(dataPosition + size);
                        break;
                    }
                case 8:
                    longField8 = AppPrefs.readLong(parcel, header);
                    break;
                case 10:
                    stringField10 = AppPrefs.createString(parcel, header);
                    break;
                case 11:
                    intField11 = AppPrefs.readInt(parcel, header);
                    break;
                case 12:
                    stringField12 = AppPrefs.createString(parcel, header);
                    break;
                case 13:
                    stringField13 = AppPrefs.createString(parcel, header);
                    break;
                case 14:
                    intField14 = AppPrefs.readInt(parcel, header);
                    break;
                case 15:
                    // The float is read straight from the parcel after the field's declared size
                    // is checked against 4 bytes.
                    AppPrefs.ensureSize(parcel, header, 4);
                    floatField15 = parcel.readFloat();
                    break;
                case 16:
                    longField16 = AppPrefs.readLong(parcel, header);
                    break;
                case 17:
                    stringField17 = AppPrefs.createString(parcel, header);
                    break;
                case 18:
                    booleanField18 = AppPrefs.readBoolean(parcel, header);
                    break;
                // Ids with no case, such as 3, 7 and 9, are passed to skipField, so the loop can
                // move past them and keep reading.
                default:
                    AppPrefs.skipField(parcel, header);
                    break;
            }
        }
        AppPrefs.ensureAtEnd(parcel, end);
        // The constructor's order differs from the id order: for example intField11 is the third
        // argument and stringField4 the fourth.
        return new WakeLockEvent(intField1, longField2, intField11, stringField4, intField5, stringListField6, stringField12,
                longField8, intField14, stringField10, stringField13, floatField15, longField16, stringField17, booleanField18);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new WakeLockEvent[size];
    }
}
