/*
 * Wraps an Android Messenger so it can travel in a Parcel as a bare strong binder, and
 * IpcMessengerCreator rebuilds it on the reading side. Equality and hashing follow the underlying
 * binder.
 */
package app.ipc2;

import android.os.IBinder;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

public final class IpcMessenger implements Parcelable {
    public final Messenger messenger;

    public static final Parcelable.Creator<IpcMessenger> CREATOR = new IpcMessengerCreator();

    public IpcMessenger(IBinder target) {
        messenger = new Messenger(target);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object other) {
        // Two wrappers are equal when their binders are equal; an object of another type hits the
        // ClassCastException and the result stays false.
        boolean b = false;

        if (other == null) {
            return false;
        }

        try {
            Messenger otherMessenger = ((IpcMessenger) other).messenger;
            b = this.messenger.getBinder().equals(otherMessenger.getBinder());
        } catch (ClassCastException ex) {}

        return b;
    }

    @Override
    public final int hashCode() {
        return this.messenger.getBinder().hashCode();
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeStrongBinder(this.messenger.getBinder());
    }
}
