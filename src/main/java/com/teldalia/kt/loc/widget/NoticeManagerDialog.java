/*
 * Builds one of three menu dialogs from the same class, picked by which show method is called: a
 * bottom menu, a top-right menu with an extra read entry, or a top-right menu with a single entry.
 * Each show method first sets the layout, then sizes the window through Utils.setParams, wires the
 * clicks and sets the gravity. So it must run before show(), and it returns this for chaining.
 * Menu rows report to OnDialogClickListener, the single-entry row reports to
 * OnZhuXiaoClickListener, and the cancel and background rows just dismiss.
 */
package com.teldalia.kt.loc.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.res.Utils;

public class NoticeManagerDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private OnDialogClickListener dialogClickListener;
    private OnZhuXiaoClickListener zhuXiaoListener;

    public NoticeManagerDialog(@NonNull Context context) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
    }

    /**
     * Not cancelable, so neither outside touches nor the default back handling close this menu;
     * the key listener below dismisses it on back instead.
     */
    public NoticeManagerDialog showBottomMenu() {
        setContentView(R.layout.layout_notice_manager_dialog);
        Utils.setParams(getWindow().getAttributes(), context, 1.0);
        bindMenuClicks();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The listener runs for both the press and the release of the back key. Returning
                // false leaves the event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return false;
            }
        });
        getWindow().setGravity(Gravity.BOTTOM);
        return this;
    }

    public NoticeManagerDialog showTopRightMenu() {
        setContentView(R.layout.layout_notice_manager_dialog2);
        Utils.setParams(getWindow().getAttributes(), context, 0.5);
        // This layout also has a read row and an outer dia_ll container, and tapping the container
        // dismisses the dialog.
        bindReadMenuClicks();
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return false;
            }
        });
        getWindow().setGravity(Gravity.TOP | Gravity.END);
        return this;
    }

    public NoticeManagerDialog showZhuXiaoMenu() {
        setContentView(R.layout.layout_zhuxiao);
        Utils.setParams(getWindow().getAttributes(), context, 0.5);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // The row calls zhuXiaoListener with no null check, so setZhuXiaoClickListener must be
        // called before the row can be tapped. This menu's row bypasses onClick.
        RelativeLayout relativeLayout = findViewById(R.id.notice_zx);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zhuXiaoListener.zhuxiao();
            }
        });
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return false;
            }
        });
        getWindow().setGravity(Gravity.TOP | Gravity.END);
        return this;
    }

    /**
     * Looks the rows up in the current content, so it only works after setContentView with a
     * layout containing these three rows, as showBottomMenu does.
     */
    public void bindMenuClicks() {
        RelativeLayout choose = findViewById(R.id.notice_choose);
        RelativeLayout delAll = findViewById(R.id.notice_delall);
        RelativeLayout cancel = findViewById(R.id.notice_cacel);

        choose.setOnClickListener(this);
        delAll.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    public void bindReadMenuClicks() {
        RelativeLayout choose = findViewById(R.id.notice_choose);
        RelativeLayout delAll = findViewById(R.id.notice_delall);
        RelativeLayout cancel = findViewById(R.id.notice_cacel);
        RelativeLayout read = findViewById(R.id.notice_read);
        LinearLayout linearLayout = findViewById(R.id.dia_ll);

        linearLayout.setOnClickListener(this);
        choose.setOnClickListener(this);
        delAll.setOnClickListener(this);
        cancel.setOnClickListener(this);
        read.setOnClickListener(this);
    }

    public void setDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.dialogClickListener = onDialogClickListener;
    }

    public void setZhuXiaoClickListener(OnZhuXiaoClickListener zhuXiaoClickListen) {
        this.zhuXiaoListener = zhuXiaoClickListen;
    }

    /**
     * The choose, delete-all and read rows only notify the listener and leave the dialog open.
     * Cancel and the outer container close it without notifying anyone.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.notice_choose) {
            if (dialogClickListener != null) {
                dialogClickListener.onChoose();
            }
        } else if (v.getId() == R.id.notice_delall) {
            if (dialogClickListener != null) {
                dialogClickListener.onDelAll();
            }
        } else if (v.getId() == R.id.notice_cacel) {
            dismiss();
        } else if (v.getId() == R.id.notice_read) {
            if (dialogClickListener != null) {
                dialogClickListener.onRead();
            }
        } else if (v.getId() == R.id.dia_ll) {
            dismiss();
        }
    }

    public interface OnDialogClickListener {
        void onChoose();

        void onDelAll();

        void onRead();
    }

    public interface OnZhuXiaoClickListener {
        void zhuxiao();
    }
}
