/*
 * Supports a video-call screen by listening for call-related broadcasts and choosing an avatar for
 * the remote peer. The constructor registers the receiver on the given context, and release
 * unregisters it and drops the references. An ICE reply with status "0" is parsed into WebRTC ICE
 * servers and stored in IceServerManager, and then the view is told to open the call activity. The
 * "kot" and "relogin" broadcasts reach the view only while the activity named topActivityName is
 * on top.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IConnectView;
import com.teldalia.kt.loc.video.data.GetIceData;
import com.teldalia.kt.loc.video.rtc.IceServerManager;
import com.teldalia.kt.loc.video.webrtc.RtcCalling;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.PeerConnection;

public class ConnectPresenter {

    private Context context;
    /**
     * Class name checked against the top activity before the receiver notifies the view.
     */
    private String topActivityName;

    private IConnectView view;

    public ConnectPresenter(Context ctx,String topClassName,IConnectView v){
        context = ctx;
        topActivityName = topClassName;
        view = v;
        registerReceivers();
    }

    private void registerReceivers(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.videochatwebrtc");
        filter.addAction("com.teldalia.kt.videochatrwebrtc");
        filter.addAction("com.teldalia.kt.videochatricewebrtc");
        filter.addAction("com.teldalia.kt.kot");
        filter.addAction("com.teldalia.kt.relogin");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver,filter);
        }
    }

    /**
     * Both default images are decoded on every call. A null rtcCalling returns null, and an
     * unknown peer IMEI gets the boy image. For a known wearer, the cached head image keyed by
     * wearer id is used first, then the boy image when gender is 1, and the girl image otherwise.
     */
    public Bitmap getCallAvatar(RtcCalling rtcCalling){
        Bitmap bitmap = null;
        Bitmap boyBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_boy);
        Bitmap girlBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_girl);
        if (rtcCalling != null) {
            Wearer wearer = LoveSdk.getLoveSdk().getWearerByImei(rtcCalling.getRemotePeer());
            if (wearer != null) {
                if (LoveSdk.mHeadImgMap.get(wearer.getWearerId()) != null) {
                    bitmap = LoveSdk.mHeadImgMap.get(wearer.getWearerId());
                } else if (wearer.gender == 1) {//男孩
                    bitmap = boyBitmap;
                } else {
                    bitmap = girlBitmap;
                }
            } else {
                bitmap = boyBitmap;
            }
        }
        return bitmap;
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The whole handler is wrapped, so a missing status extra or malformed JSON makes it
            // drop that broadcast instead of throwing.
            try {
                String action = intent.getAction();
                if ("com.teldalia.kt.videochatwebrtc".equals(action)
                        || "com.teldalia.kt.videochatrwebrtc".equals(action)) {
                    // nothing to do for these actions
                } else if ("com.teldalia.kt.videochatricewebrtc".equals(action)) {
                    String status = intent.getStringExtra("status");
                    String msg = intent.getStringExtra("msg");
                    if (status.equals("0")) {
                        // Each ParamsBean becomes one IceServer with its URI, username and
                        // password, kept in list order. An empty params list yields an empty
                        // server list, and the view still navigates.
                        List<GetIceData.ParamsBean> paramsBeans = new Gson().fromJson(msg, GetIceData.class).getParams();
                        int len = paramsBeans.size();
                        List<PeerConnection.IceServer> iceServers = new ArrayList<>();
                        for (int i = 0; i < len; i++) {
                            GetIceData.ParamsBean bean = paramsBeans.get(i);
                            iceServers.add(new PeerConnection.IceServer(bean.getUri(), bean.getUsername(), bean.getPassword()));
                        }
                        IceServerManager.getInstance().setIceServers(iceServers);
                        view.notifyGo2CallActivity();
                    }
                } else if ("com.teldalia.kt.kot".equals(action)) {
                    String msg = intent.getStringExtra("msg");
                    if (ActivityTaskUtil.isTopActivity(context, topActivityName)){
                        // The message extra is passed to the view unchanged, and it may be null.
                        view.notifyShowKat(msg);
                    }

                } else if ("com.teldalia.kt.relogin".equals(action)) {
                    if (ActivityTaskUtil.isTopActivity(context, topActivityName)) {
                        view.notifyGo2LoginActivity();
                    }
                }
            }catch (Exception e){
                e.getCause();
            }
        }
    };

    public void release(){
        context.unregisterReceiver(receiver);
        // Afterwards context and view are null, so this presenter must not be used again.
        context = null;
        view = null;
    }
}
