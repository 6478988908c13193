/*
 * Builds confirmation dialogs in several layouts. Each builder installs its layout, sizes the
 * window through Utils.setParams with 0.9, wires the buttons and returns the same dialog for
 * chaining. Button handlers call the caller's OnBttonClick or OnCheckBttonClick method first and
 * then dismiss, while Back dismisses with no callback. The shorter createDialog overloads pass
 * null labels to the five-argument version so the layout's own texts stay, and createDialogVersion
 * reorders its arguments into createDialogver.
 */
package com.teldalia.kt.res;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalia.kt.loc.R;

public class ConfirmDialog extends Dialog {

    /**
     * 消息
     */
    private TextView tvMessage;
    /**
     * 标题
     */
    private TextView tvTitle;

    /**
     * Kept for Utils.setParams sizing and for the update label string in createDialogver.
     */
    private Context context;

    /**
     * 操作接口
     */
    public interface OnBttonClick {
        /**
         * 确认
         */
        void clickOK();

        /**
         * 取消
         */
        void clickcan();
    }

    /**
     * Adds clickCheck, which is called with the new checkbox state each time the check row is
     * tapped.
     */
    public interface OnCheckBttonClick {
        /**
         * 确认
         */
        void clickOK();

        /**
         * 取消
         */
        void clickcan();

        /**
         * 勾选状态变化
         */
        void clickCheck(boolean isShow);
    }

    public ConfirmDialog(Context context) {
        // Every layout built later uses the CustomProgressDialog style.
        super(context, R.style.CustomProgressDialog);
        this.context = context;
    }

    /**
     * 创建对话框
     *
     * @param message 消息内容
     * @param title   标题
     * @param click   操作接口
     * @return
     */
    public ConfirmDialog createDialog(String message, String title, OnBttonClick click) {
        // Null ok and cancel keep both button texts from dialog_confirm.
        createDialog(message, title, null, null, click);
        return this;
    }

    public ConfirmDialog createDialogVersion(String msg, String version, String title, String cancel, OnBttonClick click) {
        // Argument order differs: version moves to third place, and the title keeps its own slot.
        createDialogver(msg, title, version, cancel, click);
        return this;
    }

    public ConfirmDialog createCheckDialog(String message, String title, String ok, String cancel, OnCheckBttonClick click) {
        // Same layout and button wiring as the five-argument createDialog, plus a check row that
        // is made visible here.
        setContentView(R.layout.dialog_confirm);
        WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
        Utils.setParams(windowLayoutParams, context, 0.9);

        tvTitle = (TextView) findViewById(R.id.dcon_title);
        tvTitle.setText(title);

        tvMessage = (TextView) findViewById(R.id.dcon_message);
        tvMessage.setText(message);
        setCanceledOnTouchOutside(true);

        TextView tvO = (TextView) findViewById(R.id.dcon_ok);
        if (ok != null) {
            tvO.setText(ok);
        }
        tvO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.clickOK();
                // Dismiss follows the callback, so a clickOK that throws leaves the dialog open.
                ConfirmDialog.this.dismiss();
            }
        });

        TextView tvC = (TextView) findViewById(R.id.dcon_can);
        if (cancel != null) {
            tvC.setText(cancel);
        }
        tvC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel mirrors OK: clickcan runs, then the dialog closes.
                click.clickcan();
                ConfirmDialog.this.dismiss();
            }
        });

        LinearLayout checkll = (LinearLayout)findViewById(R.id.dcan_checkll);
        final ImageView mBtnCheck = (ImageView) findViewById(R.id.dcon_check);
        // The row's tag holds the check state; starting at btn_check_selector means unchecked, so
        // the first tap takes the else branch.
        checkll.setTag(R.drawable.btn_check_selector);
        checkll.setVisibility(View.VISIBLE);
        checkll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle trace: with tag btn_check_selector, a tap shows btn_check_p, reports true
                // and sets the tag to btn_check_p; the next tap shows btn_check_n, reports false
                // and restores the starting tag.
                int status = (Integer) v.getTag();
                if (status == R.drawable.btn_check_p){
                    click.clickCheck(false);
                    mBtnCheck.setImageResource(R.drawable.btn_check_n);
                    v.setTag(R.drawable.btn_check_selector);
                }else{
                    mBtnCheck.setImageResource(R.drawable.btn_check_p);
                    click.clickCheck(true);
                    v.setTag(R.drawable.btn_check_p);
                }

            }
        });


        // The check state lives only in the row's tag and image, so callers learn it solely
        // through clickCheck.
        setCancelable(true);
        return this;
    }

    public ConfirmDialog createOkDialog(String message, String title, OnBttonClick click) {
        // Single-button layout, with no cancel button and no outside-touch setting.
        setContentView(R.layout.dialog_ok_confirm);
        WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
        Utils.setParams(windowLayoutParams, context, 0.9);

        tvTitle = (TextView) findViewById(R.id.dcon_title);
        tvTitle.setText(title);

        tvMessage = (TextView) findViewById(R.id.dcon_message);
        tvMessage.setText(message);

        TextView tvO = (TextView) findViewById(R.id.dcon_ok);
        tvO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed here; the OK tap then only dismisses.
                if (click != null) {
                    click.clickOK();
                }
                ConfirmDialog.this.dismiss();
            }
        });
        setCancelable(true);
        return this;
    }

    public ConfirmDialog createDialogver(String msg, String title, String version, String cancel, OnBttonClick click) {
        setContentView(R.layout.dialog_confirm);
        WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
        Utils.setParams(windowLayoutParams, context, 0.9);

        tvTitle = (TextView) findViewById(R.id.dcon_title);
        // The version is appended to the title: title "Update" and version "2.1" give "Update
        // v2.1".
        tvTitle.setText(title + " v" + version);

        tvMessage = (TextView) findViewById(R.id.dcon_message);
        tvMessage.setText(msg);
        setCanceledOnTouchOutside(true);

        TextView tvO = (TextView) findViewById(R.id.dcon_ok);
        // The OK label is always replaced by the update_new string, while the cancel label can
        // still be overridden.
        tvO.setText(context.getString(R.string.update_new));
        tvO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.clickOK();
                ConfirmDialog.this.dismiss();
            }
        });

        TextView tvC = (TextView) findViewById(R.id.dcon_can);
        if (cancel != null) {
            tvC.setText(cancel);
        }
        tvC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.clickcan();
                ConfirmDialog.this.dismiss();
            }
        });

        setCancelable(true);
        return this;
    }

    @Override
    public void dismiss() {
        // Only delegates to Dialog; every button handler and the Back key end here.
        super.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so no key reaches Dialog's own handling; Back dismisses
        // without calling clickcan.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                dismiss();
                break;
        }
        return true;
    }

    /**
     * 创建对话框
     *
     * @param message 消息内容
     * @param title   标题
     * @param cancel  取消按钮文字
     * @param click   操作接口
     * @return
     */
    public ConfirmDialog createDialog(String message, String title, String cancel, OnBttonClick click) {
        // Null ok keeps the layout's confirm text, while cancel can be set.
        createDialog(message, title, null, cancel, click);
        return this;
    }

    /**
     * 创建对话框
     *
     * @param message 消息内容
     * @param title   标题
     * @param ok      确认按钮文字
     * @param cancel  取消按钮文字
     * @param click   操作接口
     * @return
     */
    public ConfirmDialog createDialog(String message, String title, String ok, String cancel, final OnBttonClick click) {
        // Called again on a live dialog, this replaces the content view and rebinds tvTitle and
        // tvMessage to the new views.
        setContentView(R.layout.dialog_confirm);
        WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
        Utils.setParams(windowLayoutParams, context, 0.9);

        tvTitle = (TextView) findViewById(R.id.dcon_title);
        tvTitle.setText(title);

        tvMessage = (TextView) findViewById(R.id.dcon_message);
        tvMessage.setText(message);
        // Outside taps dismiss without calling either callback.
        setCanceledOnTouchOutside(true);

        TextView tvO = (TextView) findViewById(R.id.dcon_ok);
        if (ok != null) {
            tvO.setText(ok);
        }
        tvO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it sees the dialog still showing.
                click.clickOK();
                ConfirmDialog.this.dismiss();
            }
        });

        TextView tvC = (TextView) findViewById(R.id.dcon_can);
        if (cancel != null) {
            tvC.setText(cancel);
        }
        tvC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.clickcan();
                ConfirmDialog.this.dismiss();
            }
        });

        setCancelable(true);
        return this;
    }

    /**
     * 创建删除轨迹、历史位置的对话框
     *
     * @param click 操作接口
     * @return
     */
    public ConfirmDialog createDialog(final OnBttonClick click) {
        // Uses a fixed layout whose own texts stay; only the two buttons are wired.
        setContentView(R.layout.dialog_del_tra_his_loc);
        WindowManager.LayoutParams componentName = getWindow().getAttributes();
        // Same 0.9 sizing as every other builder here.
        Utils.setParams(componentName, context, 0.9);
        setCanceledOnTouchOutside(true);

        TextView tvO = (TextView) findViewById(R.id.dcon_ok);
        tvO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.clickOK();
                ConfirmDialog.this.dismiss();
            }
        });

        TextView tvC = (TextView) findViewById(R.id.dcon_can);
        tvC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.clickcan();
                ConfirmDialog.this.dismiss();
            }
        });

        setCancelable(true);
        return this;
    }
}
