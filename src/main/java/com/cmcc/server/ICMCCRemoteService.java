/*
 * Connects a bound client with in-app broadcasts about eSIM profiles. A client binds and gets an
 * IServiceBinderImpl, then asks it for an IOpenMultiSimImpl to register a callback and request
 * profile downloads. Broadcasts set curImei and pass device info and download state to that
 * callback. A download request starts the download activity only after a device-info broadcast has
 * supplied an IMEI, so that broadcast must come first.
 */
package com.cmcc.server;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.cmcc.server.model.IOpenMultiSimCallback;
import com.teldalia.kt.LoveSdk;
import com.google.gson.Gson;

public class ICMCCRemoteService extends Service {

    /**
     * Null until the first device-info broadcast arrives; it is read by downloadEsimProfile on a
     * binder thread.
     */
    public String curImei;
    /**
     * Holds one client at a time, and each new registration replaces the previous one.
     */
    public IOpenMultiSimCallback simCallback;

    @Override
    public IBinder onBind(Intent intent) {
        Log.e("RemoteService", "onBind");
        return new IServiceBinderImpl();
    }

    @Override
    public void onCreate() {
        Log.e("RemoteService", "onCreate");
        super.onCreate();
        Intent intentTest = new Intent();
        intentTest.setClassName(this,"com.teldalia.kt.loc.activity.ScanCodeAddActivity");
        intentTest.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intentTest);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.wohome.kt.sendesiminfotoapp");
        filter.addAction("com.teldalia.wohome.kt.esimdownloadstate");
        registerReceiver(receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("RemoteService", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.e("RemoteService", "onDestroy");
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * curImei is always updated, but nothing is forwarded while no callback is registered, so
     * broadcasts before registerCallback are lost.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.teldalia.wohome.kt.sendesiminfotoapp".equals(action)) {
                curImei = intent.getStringExtra("imei");
                // Device info is read from a static LoveSdk field rather than from the broadcast,
                // and the call is skipped while that field is null.
                if (simCallback != null && LoveSdk.simDeviceInfo != null) {
                    try {
                        Log.e("RemoteService-sendJson:", new Gson().toJson(LoveSdk.simDeviceInfo));
                        simCallback.getDeviceMultiSimInfo(LoveSdk.simDeviceInfo);
                    } catch (RemoteException e) {
                        Log.e("RemoteService-error:",e.getMessage());
                        e.printStackTrace();
                    }
                }
            } else if ("com.teldalia.wohome.kt.esimdownloadstate".equals(action)) {
                if (simCallback != null) {
                    try {
                        // A broadcast without a state extra reports 0.
                        int state = intent.getIntExtra("state", 0);
                        if (null != simCallback) {
                            simCallback.getProfileDownloadStatus(state);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    public class IOpenMultiSimImpl extends IOpenMultiSim.Stub {

        @Override
        public void downloadEsimProfile(String activationCode) throws RemoteException {
            Log.e("RemoteService", "downloadEsimProfile");
            Log.e("RemoteService",activationCode);
            // A request is dropped with no error to the client while curImei is null or empty.
            if (!TextUtils.isEmpty(curImei)) {
                Intent intent = new Intent();
                intent.setClassName(ICMCCRemoteService.this, "com.teldalia.kt.loc.activity.esim.EsimDownLoadActivity");
                intent.putExtra("activationCode", activationCode);
                intent.putExtra("curImei", curImei);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

        }

        @Override
        public void getAttachedDeviceMultiSimInfo() throws RemoteException {
            // This only logs and sends nothing back through the callback.
            if (simCallback != null) {
                Log.e("RemoteService", "getAttachedDeviceMultiSimInfo");
            }
        }

        @Override
        public void registerCallback(IOpenMultiSimCallback iOpenMultiSimCallback) throws RemoteException {
            Log.e("RemoteService", "registerCallback");
            simCallback = iOpenMultiSimCallback;
        }

        @Override
        public void unRegisterCallback(IOpenMultiSimCallback iOpenMultiSimCallback) throws RemoteException {
            Log.e("RemoteService", "unRegisterCallback");
            simCallback = null;
        }
    }

    public class IServiceBinderImpl extends IServiceBinder.Stub {

        @Override
        public IBinder getServiceBinder(String serviceName) throws RemoteException {
            Log.e("RemoteService", "getServiceBinder+" + serviceName);
            return new IOpenMultiSimImpl();
        }
    }
}
