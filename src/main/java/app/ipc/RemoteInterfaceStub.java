/*
 * Base for Binder services that register themselves as the local interface for one descriptor and
 * pass each incoming call code to handleTransaction, which subclasses override.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteInterfaceStub extends Binder implements IInterface {

    public RemoteInterfaceStub(String descriptor) {
        this.attachInterface(this, descriptor);
    }


    @Override
    public final IBinder asBinder() {
        return this;
    }

    public boolean handleTransaction(int code, Parcel reply) {
        return false;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled;
        // codes above the user range go to Binder's own handling
        if (code > LAST_CALL_TRANSACTION){
            handled = super.onTransact(code, data, reply, flags);
        }
        else {
            // Throws SecurityException unless the caller wrote this descriptor first.
            // handleTransaction receives only the code and reply, and codes above the user range
            // also reach it when super returns false.
            data.enforceInterface(this.getInterfaceDescriptor());
            handled = false;
        }
        if (handled){
            return true;
        }

        return this.handleTransaction(code, reply);
    }
}
