// Stand-in for a Google Play services internal under the shrunk name k.java uses (not served here): the base binder proxy.
package com.google.android.gms.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base of a binder proxy: requests start with the remote interface's descriptor, and a remote
 * exception in the reply is thrown here.
 */
public class bal implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected bal(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * Obtains a request parcel holding the descriptor.
     */
    protected final Parcel q() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /**
     * Sends the request (then recycled) and returns the reply for the caller to read and recycle.
     * A dead remote is thrown as IllegalStateException.
     */
    protected final Parcel a(int code, Parcel data) {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException e) {
            reply.recycle();
            throw new IllegalStateException(e);
        } finally {
            data.recycle();
        }
    }

    /**
     * Sends a request that has no reply value.
     */
    protected final void b(int code, Parcel data) {
        a(code, data).recycle();
    }
}
