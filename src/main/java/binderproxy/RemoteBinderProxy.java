package binderproxy;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Base binder proxy: transact(Parcel in) -> Parcel out, exception-checked. */
public abstract class RemoteBinderProxy implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    public RemoteBinderProxy(IBinder binder, String descriptor) { this.binder = binder; this.descriptor = descriptor; }

    @Override public final IBinder asBinder() { return binder; }

    /** Transacts {@code code} with {@code data}, recycles {@code data}, checks exceptions and returns the reply. */
    public final Parcel transact(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply.
            reply.readException();
        } catch (RuntimeException | RemoteException e) {
            // Recycled before rethrowing, because no reply is handed back on this path.
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return reply;
    }
}
