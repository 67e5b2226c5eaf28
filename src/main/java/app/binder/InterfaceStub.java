/*
 * Base for local Binder objects. The constructor registers the object under a descriptor string.
 * onTransact then checks that descriptor on user-range calls before passing them to
 * dispatchTransaction.
 */
package app.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class InterfaceStub extends Binder implements IInterface {

    /**
     * Fixed at 1, which sends every transaction through the default branch of onTransact.
     */
    public final int kind = 1;

    public boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2) {
        // A false result tells the Binder caller that the code was not handled.
        return false;
    }

    public InterfaceStub(String str) {
        super();
        // Registering under the descriptor makes queryLocalInterface return this object in-process
        // and supplies the string that getInterfaceDescriptor returns for the check in onTransact.
        attachInterface(this, str);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override // android.os.Binder
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i3) throws RemoteException {
        switch (this.kind) {
            case 0:
                return super.onTransact(i, parcel, parcel2, i3);
            default:
                // codes above the user range are handled by the framework first
                if (i > 16777215) {
                    // A framework-level code that the base Binder handles stops here; anything it
                    // declines still reaches dispatchTransaction.
                    if (super.onTransact(i, parcel, parcel2, i3)) {
                        return true;
                    }
                } else {
                    // The parcel must carry the matching interface token, or enforceInterface
                    // throws a SecurityException before dispatchTransaction runs.
                    parcel.enforceInterface(getInterfaceDescriptor());
                }
                return dispatchTransaction(i, parcel, parcel2);
        }
    }
}
