package com.cmcc.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Entry binder of ICMCCRemoteService: hands out the binder of a named service (IOpenMultiSim).
 * Written in the shape the AIDL tool generates; the service side extends Stub.
 */
public interface IServiceBinder extends IInterface {

    IBinder getServiceBinder(String serviceName) throws RemoteException;

    abstract class Stub extends Binder implements IServiceBinder {
        private static final String DESCRIPTOR = "com.cmcc.server.IServiceBinder";
        static final int TRANSACTION_getServiceBinder = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getServiceBinder:
                    data.enforceInterface(DESCRIPTOR);
                    IBinder binder = getServiceBinder(data.readString());
                    reply.writeNoException();
                    reply.writeStrongBinder(binder);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
