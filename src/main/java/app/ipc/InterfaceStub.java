/*
 * Server side of a Binder interface: it registers itself under the given descriptor and hands each
 * incoming call to handleTransaction.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class InterfaceStub extends Binder implements IInterface {
    protected InterfaceStub(String str) {
        attachInterface(this, str);
    }

    public final IBinder asBinder() {
        return this;
    }

    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // User call codes, up to 16777215, must carry this interface's token; higher codes go to
        // Binder's own handling first and reach handleTransaction only if it returns false.
        if (i <= 16777215) {
            parcel.enforceInterface(getInterfaceDescriptor());
        } else if (super.onTransact(i, parcel, parcel2, i2)) {
            return true;
        }
        return handleTransaction(i, parcel, parcel2, i2);
    }

    protected abstract boolean handleTransaction(int i, Parcel parcel, Parcel parcel2, int i2);
}
