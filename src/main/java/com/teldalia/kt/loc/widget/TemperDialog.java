/*
 * One dialog that can be filled in two ways: showInputDialog asks for an alarm temperature and
 * accepts only values from 35 to 42, while showConfirmDialog shows a message with a single button.
 * Each show method sets the content view and returns the dialog without showing it, so the caller
 * still calls show. setPresetTemperature must be called before showInputDialog to prefill the box,
 * and setTexts has effect only after a show method has found the title and message views.
 */
package com.teldalia.kt.loc.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.Utils;

/**
 * 体温警报预设对话框
 *
 */
public class TemperDialog extends Dialog {
    private Context context;
    TextView titleView, messageView;
    EditText inputView;
    /**
     * Value placed in the input box by showInputDialog; the default 0.0 appears as "0.0", and 100
     * leaves the box empty.
     */
    private double presetTemperature=0.0;

    public TemperDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
    }

    public TemperDialog showInputDialog(final String message, final String okCon, final String canCon, final OnBttonClick listener) {
        setContentView(R.layout.temper_line_layout);
        Utils.setParams(getWindow().getAttributes(), context, 0.8);

        titleView = (TextView) findViewById(R.id.dcon_title);
        titleView.setVisibility(View.GONE);
        messageView = (TextView) findViewById(R.id.dcon_message);
        messageView.setText(message);
        inputView = (EditText) findViewById(R.id.temper_input_view);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                // Keeps at most one digit after the decimal point. Example: "36.55" has its point
                // at 2 and length 5, so 3 > 2 and the character before the cursor is deleted,
                // giving "36.5"; that delete runs this method again, where 2 > 2 fails and it
                // stops.
                String content = s.toString();
                int i = content.indexOf(".");//查找小数点的位置
                int j = content.length() - 2;// 只保留一位小数时小数点的最大位置
                int posi = inputView.getSelectionStart(); // 获取光标所在的位置
                // 如果包含小数点，并且小数点后超过一位
                if (i >= 0 && j > i) {
                    s.delete(posi - 1, posi); // 删除多余输入的字（不会显示出来）
                }
            }
        });
        if (presetTemperature != 100) {
            inputView.setText(presetTemperature + "");
        }
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        TextView okView = (TextView) findViewById(R.id.dcon_ok);
        if (okCon != null) {
            okView.setText(okCon);
        }
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input shows a prompt toast. Otherwise, text that fails to parse becomes -1
                // and gets the same out-of-range toast as 34 or 42.5, and only 35 to 42 inclusive
                // reaches clickOK and closes the dialog.
                if (!TextUtils.isEmpty(inputView.getText().toString())) {
                    float presetTemper;
                    try {
                        presetTemper=Float.parseFloat(inputView.getText().toString());
                    } catch (NumberFormatException e) {
                        presetTemper = -1;
                    }
                    if (presetTemper>=35&&presetTemper<=42){
                        listener.clickOK(inputView.getText().toString().trim());
                        dismiss();
                    }else {
                        listener.showToast("请输入35.00°C-42.00°C区间内的预警体温!");
                    }
                } else {
                    listener.showToast("请输入预警体温!");
                }

            }
        });
        TextView canView = (TextView) findViewById(R.id.dcon_can);
        if (canCon != null) {
            canView.setText(canCon);
        }
        canView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel returns the current text without validating it.
                listener.clickcan(inputView.getText().toString().trim());
                dismiss();
            }
        });

        return this;
    }


    /**
     * Here okCon becomes the title rather than the button label. The listener may be null, and
     * because the dialog is not cancelable, the button is the only way to close it.
     */
    public TemperDialog showConfirmDialog(final String message, final String okCon, final ConfirmDialog.OnBttonClick listener) {
        setContentView(R.layout.dialog_ok_confirm);
        Utils.setParams(getWindow().getAttributes(), context, 0.8);

        titleView = (TextView) findViewById(R.id.dcon_title);
        titleView.setText(okCon);
        messageView = (TextView) findViewById(R.id.dcon_message);
        messageView.setText(message);
        findViewById(R.id.dcon_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.clickOK();
                dismiss();
            }
        });
        setCancelable(false);

        return this;
    }
    public void setTexts(String titleTxt, String messageTxt) {
        if (titleView == null || messageView == null)
            return;
        titleView.setText(titleTxt);
        messageView.setText(messageTxt);
    }

    public void setPresetTemperature(double presetTemperature) {
        this.presetTemperature = presetTemperature;
    }

    public interface OnBttonClick {
        void clickOK(String presetResult);
        void clickcan(String presetResult);
        void showToast(String Toast);
    }
}
