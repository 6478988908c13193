package com.cmcc.server.model;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the multi-SIM app registers with IOpenMultiSim: it gets the watch's multi-SIM info and
 * the eSIM profile download state. Written in the shape the AIDL tool generates.
 */
public interface IOpenMultiSimCallback extends IInterface {

    void getDeviceMultiSimInfo(MultiSimDeviceInfo info) throws RemoteException;

    void getProfileDownloadStatus(int state) throws RemoteException;

    abstract class Stub extends Binder implements IOpenMultiSimCallback {
        private static final String DESCRIPTOR = "com.cmcc.server.model.IOpenMultiSimCallback";
        static final int TRANSACTION_getDeviceMultiSimInfo = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getProfileDownloadStatus = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IOpenMultiSimCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IOpenMultiSimCallback) {
                return (IOpenMultiSimCallback) local;
            }
            return new Proxy(obj);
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
                case TRANSACTION_getDeviceMultiSimInfo:
                    data.enforceInterface(DESCRIPTOR);
                    getDeviceMultiSimInfo(data.readInt() != 0 ? MultiSimDeviceInfo.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getProfileDownloadStatus:
                    data.enforceInterface(DESCRIPTOR);
                    getProfileDownloadStatus(data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IOpenMultiSimCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void getDeviceMultiSimInfo(MultiSimDeviceInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_getDeviceMultiSimInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getProfileDownloadStatus(int state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state);
                    remote.transact(TRANSACTION_getProfileDownloadStatus, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
