package com.cmcc.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.cmcc.server.model.IOpenMultiSimCallback;

/**
 * What the multi-SIM app may ask of this app: download an eSIM profile to the watch, ask for the
 * attached watch's multi-SIM info, and register its callback. Written in the shape the AIDL tool
 * generates; the service side extends Stub.
 */
public interface IOpenMultiSim extends IInterface {

    void downloadEsimProfile(String activationCode) throws RemoteException;

    void getAttachedDeviceMultiSimInfo() throws RemoteException;

    void registerCallback(IOpenMultiSimCallback callback) throws RemoteException;

    void unRegisterCallback(IOpenMultiSimCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IOpenMultiSim {
        private static final String DESCRIPTOR = "com.cmcc.server.IOpenMultiSim";
        static final int TRANSACTION_downloadEsimProfile = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getAttachedDeviceMultiSimInfo = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unRegisterCallback = IBinder.FIRST_CALL_TRANSACTION + 3;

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
                case TRANSACTION_downloadEsimProfile:
                    data.enforceInterface(DESCRIPTOR);
                    downloadEsimProfile(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getAttachedDeviceMultiSimInfo:
                    data.enforceInterface(DESCRIPTOR);
                    getAttachedDeviceMultiSimInfo();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    registerCallback(IOpenMultiSimCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unRegisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    unRegisterCallback(IOpenMultiSimCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
