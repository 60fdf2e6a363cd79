/*
 * Client side of a Binder interface. A subclass gets a request Parcel stamped with the descriptor,
 * fills it, then sends it either waiting for a reply or one-way. Both send methods recycle the
 * request parcel, so it must not be used after the call.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class InterfaceProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected InterfaceProxy(IBinder iBinder, String str) {
        this.binder = iBinder;
        this.descriptor = str;
    }

    protected final Parcel newRequestParcel() {
        Parcel parcelObtain = Parcel.obtain();
        parcelObtain.writeInterfaceToken(this.descriptor);
        return parcelObtain;
    }

    public final IBinder asBinder() {
        return this.binder;
    }

    /**
     * Flag 0 waits for the reply, and readException rethrows any exception the remote side wrote
     * into it.
     */
    protected final void transactForResult(int i, Parcel parcel) throws RemoteException {
        Parcel parcelObtain = Parcel.obtain();
        try {
            this.binder.transact(i, parcel, parcelObtain, 0);
            parcelObtain.readException();
        } finally {
            parcel.recycle();
            parcelObtain.recycle();
        }
    }

    protected final void transactOneWay(int i, Parcel parcel) {
        try {
            try {
                // Flag 1 sends one-way with no reply parcel; any Throwable is rethrown unchecked
                // through sneakyThrow.
                this.binder.transact(i, parcel, null, 1);
            } finally {
                parcel.recycle();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
