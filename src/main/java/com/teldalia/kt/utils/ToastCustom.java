/*
 * Builds centered toasts with custom layouts. A message of at most 18 characters goes into a
 * one-line layout; a longer one is split after its 18th character and goes into a two-line layout.
 * One shared instance from getToast holds the first context passed in. showToast and showToastRes
 * return the Toast without calling show(), so showing it is left to the caller.
 */
package com.teldalia.kt.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.teldalia.kt.loc.R;

public class ToastCustom {

    /**各页面公用的一个Toast*/
    private static ToastCustom sToast;
    /**
     * Every layout inflation and string lookup uses this context, which is the one from the first
     * getToast call.
     */
    private Context context;

    private ToastCustom(Context ctx)
    {
        this.context = ctx;
    }

    /**
     * 仅显示一行的Toast
     * @param msg
     * @param duration
     * @return
     */
    private Toast createSingleLineToast(String msg, int duration) {
        Toast toast = new Toast(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with a null parent, so the root's layout parameters from XML are
        // not applied.
        View layout = inflater.inflate(R.layout.toast_single_line, null);
        TextView title = (TextView) layout.findViewById(R.id.txt_single_messagle);
        title.setText(msg);
        toast.setView(layout);
        toast.setDuration(duration);
        // The toast is centered on screen with zero offsets.
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

    /**
     * 显示两行Toast
     * @param msg
     * @param duration
     * @return
     */
    private Toast createTwoLineToast(String msg, int duration) {
        Toast toast = new Toast(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast_two_line, null);
        TextView title = (TextView) layout.findViewById(R.id.txt_two_message);

        title.setText(msg);
        toast.setView(layout);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

    /**
     * Not synchronized; contexts passed after the first call are ignored.
     */
    public static ToastCustom getToast(Context ctx)
    {
        if(sToast == null)
        {
            sToast = new ToastCustom(ctx);
        }

        return sToast;
    }

    /**
     * 根据字符串资源id创建一个toast
     * @param resId
     * @param duration
     * @return
     */
    public Toast showToastRes(@StringRes int resId, int duration)
    {
        // An unknown id makes getString throw Resources.NotFoundException before any toast is
        // built.
        String msg = context.getString(resId);
        return showToast(msg, duration);
    }
    /**
     * Toast 简单封装
     * @param message
     * @param duration
     * @return
     */
    public Toast showToast(String message, int duration)
    {
        String tip = message;
        // Null or empty input is replaced with the placeholder "warning", so a toast is always
        // built.
        if (TextUtils.isEmpty(tip)) {
            tip = "warning";
        }

        Toast toast;
        // length() counts UTF-16 units. A 20-unit message becomes the first 18 units, a newline
        // and the last 2. Only one newline is ever inserted, so a 40-unit message becomes 18 units
        // and then 22.
        if (tip.length() <= 18) {
            toast = createSingleLineToast(tip, duration);

        } else {
            tip = tip.substring(0, 18) + "\n" + tip.substring(18);
            toast = createTwoLineToast(tip, duration);

        }
        return toast;
    }
}
