package com.teldalia.kt.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The share panel at the bottom of a screen. Picking a place sends the handler a message whose
 * what is the place (PLATFORM_*) and arg1 the share kind the screen gave.
 */
public class SharePopupWindow extends PopupWindow {
    public static final int PLATFORM_WEIXIN = 0;
    public static final int PLATFORM_WEIXIN_CIRCLE = 1;
    public static final int PLATFORM_QQ = 2;
    public static final int PLATFORM_SINA = 3;
    private static final String[] NAMES = {"WeChat", "Moments", "QQ", "Weibo"};

    private final int kind;
    private Handler handler;

    public SharePopupWindow(Activity activity, int kind) {
        super(activity);
        this.kind = kind;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(0xffffffff);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < NAMES.length; i++) {
            final int platform = i;
            TextView item = new TextView(activity);
            item.setText(NAMES[i]);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (handler != null) {
                        handler.obtainMessage(platform, SharePopupWindow.this.kind, 0).sendToTarget();
                    }
                    dismiss();
                }
            });
            layout.addView(item);
        }
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
