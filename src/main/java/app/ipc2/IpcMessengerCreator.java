/*
 * Rebuilds an IpcMessenger from the single strong binder that IpcMessenger.writeToParcel writes,
 * and supplies typed arrays for parcel array reads.
 */
package app.ipc2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class IpcMessengerCreator implements Parcelable.Creator<IpcMessenger> {
    @Override
    public final IpcMessenger createFromParcel(Parcel in) {
        IBinder binder = in.readStrongBinder();
        return new IpcMessenger(binder);
    }

    @Override
    public final IpcMessenger[] newArray(int size) {
        return new IpcMessenger[size];
    }
}
