/*
 * A bottom-anchored option dialog, fully built in its constructor, with five tappable views. A tap
 * passes that view's fixed label string to the listener, and then the dialog closes.
 */
package com.teldalia.kt.loc.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.res.Utils;

public class EsimDialog extends Dialog implements View.OnClickListener {

    /**
     * Gets the chosen label. It is used on every matching tap without a null check, so the
     * constructor must receive a non-null one.
     */
    private OnClickListener listener;// 定义回调事件，用于dialog的点击事件
    private Activity activity;

    public interface OnClickListener {
        public void onTypeSelected(String type);
    }

    public EsimDialog(Activity activity, OnClickListener changListener) {
        super(activity, R.style.CustomProgressDialog);
        this.activity = activity;
        this.setCancelable(true);
        this.setContentView(R.layout.dialog_esim_type);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Window sizing is delegated to Utils.setParams with the factors 0.0 and 1.0.
        Utils.setParams(lp, activity, 0.0, 1.0);

        this.listener = changListener;
        this.findViewById(R.id.esim_yd).setOnClickListener(this);
        this.findViewById(R.id.esim_lt).setOnClickListener(this);
        this.findViewById(R.id.esim_dx).setOnClickListener(this);
        this.findViewById(R.id.esim_jhm).setOnClickListener(this);
        this.findViewById(R.id.esim_gzh).setOnClickListener(this);
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.setCanceledOnTouchOutside(true);
    }

    // 具体的点击事件的处理
    public void onClick(View v) {
        if(v.getId()==R.id.esim_yd){//移动
            this.listener.onTypeSelected("移动");
        }if(v.getId()==R.id.esim_lt){//联通
            this.listener.onTypeSelected("联通");
        }if(v.getId()==R.id.esim_dx){//电信
            this.listener.onTypeSelected("电信");
        }if(v.getId()==R.id.esim_jhm){//激活码
            this.listener.onTypeSelected("激活码");
        }if(v.getId()==R.id.esim_gzh){//公众号
            this.listener.onTypeSelected("公众号");
        }
        this.dismiss();
    }

    /**
     * Back dismisses and returns false, so the event is reported as not handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
