/*
 * Runs the find-watch action: startCountdown sends a "czsb" command for the current wearer's imei,
 * and when the reply broadcast reports status "0" for that command, a Handler ticks a 30-second
 * countdown on the view once per second. init must run first to fill imei, and onDestroy
 * unregisters the receiver and cancels pending ticks.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IFindWatchView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.ActivityTaskUtil;

public class FindWatchPresenter implements BasePresenter {

    private Context context;
    private IFindWatchView view;
    private String contextClassName;
    private String imei;
    private Wearer wearer;

    public FindWatchPresenter(Context context,IFindWatchView view) {
        this.context = context;
        this.view = view;
        this.contextClassName = context.getClass().getName();
        registerReceiver();
    }

    @Override
    public void init() {
        //初始化手表信息
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if(wearer != null)
            imei = wearer.imei;
    }

    /**
     * 30秒倒计时
     * @return
     */
    public boolean isCounting(){
        // True from the first tick until the countdown reaches zero; false before any reply
        // arrives.
        return counting;
    }

    @Override
    public void registerReceiver() {
        IntentFilter wearerFilter = new IntentFilter();
        wearerFilter.addAction("com.teldalia.kt.wearerparaset");
        context.registerReceiver(watchReceiver, wearerFilter);
    }

    public void startCountdown(){
        // Without an imei from init nothing is sent. The command embeds the app uuid and the value
        // 30, the same as countdown's starting value.
        if (!TextUtils.isEmpty(imei)){
            countdown = 30;
            SocketManager.addCMDSendPkg("czsb",imei,"kt*czsb*" + imei +"*" + LoveSdk.getLoveSdk().getUuid() +"*30*");
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        context.unregisterReceiver(watchReceiver);
        context = null;
        view = null;
        // Pending ticks are removed before the handler is dropped, so no queued countdownTask runs
        // after destroy.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    BroadcastReceiver watchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.teldalia.kt.wearerparaset".equals(intent.getAction())){
                String msg;
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                msg = intent.getStringExtra("msg");
                if("0".equals(status))
                {
                    if(msg.contains("czsb"))
                    {
                        //设置在线,开始倒计时
                        handler.removeCallbacksAndMessages(null);
                        handler.post(countdownTask);
                    }
                }else{
                    // Any status other than "0" is shown as the offline message, and only while
                    // this screen's class is the top activity.
                    if (ActivityTaskUtil.isTopActivity(context, contextClassName)) {
                        msg = String.format(context.getString(R.string.not_online),wearer != null ? wearer.getWearerName():"");
                        if(view != null)
                            view.notifyToast(msg);
                    }
                }
            }
        }
    };

    private Handler handler = new Handler();
    private int countdown = 30;//计时
    private boolean counting = false;//标识倒计时
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Once onDestroy has cleared view, the task neither updates nor reposts itself.
            if (view != null) {
                // Starting from 30, the first run shows 29, each later run one less per second
                // down to 0, and the run after that resets countdown to 30, stops reposting and
                // calls updateFindWatchTv.
                if (countdown > 0) {
                    countdown--;
                    counting = true;
                    view.notifyShowTime(countdown);
                    handler.postDelayed(this,1000);

                } else {
                    counting = false;
                    countdown = 30;
                    view.updateFindWatchTv();

                }
            }
        }
    };

}
