/*
 * A dialog for entering a health alert threshold. configure inflates the layout, picks a unit
 * label from typeName, prefills the input with value, and wires OK and cancel to
 * TemperDialog.OnBttonClick. OK validates the input against an inclusive min..max range before
 * calling clickOK and dismissing; cancel reports the raw text and dismisses.
 */
package com.teldalia.kt.loc.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.res.Utils;

public class HealthDialog extends Dialog {
    private Context context;
    private TextView titleView;
    private TextView messageView;
    private TextView unitView;
    private EditText inputView;

    /**
     * Prefilled by configure, so setValue must come before configure to take effect; the default 0
     * shows as "0".
     */
    private int value = 0;
    public HealthDialog(Context context){
        super(context, R.style.CustomProgressDialog);
        this.context=context;
    }
    /**
     * Returns this so the call can chain into show(). The listener is used without a null check
     * and must be non-null.
     */
    public HealthDialog configure(final String typeName,String message , String okText, String cancelText, final int min,final int max,
                                  final TemperDialog.OnBttonClick listener){
        setContentView(R.layout.layout_blood_item);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        Utils.setParams(params,context,0.8);
        titleView = findViewById(R.id.dcon_title);
        titleView.setVisibility(View.GONE);
        messageView = findViewById(R.id.dcon_message);
        messageView.setText(message);
        unitView = findViewById(R.id.danwei);
        inputView = findViewById(R.id.temper_input_view);
        // typeName containing the blood-oxygen term gives "%", the heart-rate term gives a
        // beats-per-minute label. Any other name leaves the layout's unit text.
        if (typeName.contains("血氧")){
            unitView.setText("%");
        }else if (typeName.contains("心率")){
            unitView.setText("次/分");
        }
        inputView.setText(value+"");
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        TextView okBtn = findViewById(R.id.dcon_ok);
        // A null button text keeps the layout's label; the same holds for cancelText.
        if (okText!=null){
            okBtn.setText(okText);
        }

        okBtn.setOnClickListener(new View.OnClickListener() { //OK
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(inputView.getText().toString())) {
                    // Parsed as a float, so 95.5 passes a 90..100 range. Text that is not a number
                    // (".", "-") gets the same toast as an empty field.
                    float alarmValue;
                    try {
                        alarmValue = Float.parseFloat(inputView.getText().toString());
                    } catch (NumberFormatException e) {
                        listener.showToast("请输入" + typeName + "预警值!");
                        return;
                    }

                    // Both bounds are inclusive. Example: with min 90 and max 100, "89" gets the
                    // range toast and "100" passes.
                    if (alarmValue < min || alarmValue> max) {
                        listener.showToast("请设置" + min + "-"+max+"的" + typeName + "预警值");
                        return;
                    }
                    // The listener gets the trimmed text, not the parsed float, so "95.5" arrives
                    // as a string.
                    listener.clickOK(inputView.getText().toString().trim());
                    dismiss();
                } else {
                    listener.showToast("请输入" + typeName + "预警值!");
                    return;
                }
            }
        });
        TextView downBtn = findViewById(R.id.dcon_can);
        if (cancelText!=null){
            downBtn.setText(cancelText);
        }
        downBtn.setOnClickListener(new View.OnClickListener() { //取消
            @Override
            public void onClick(View view) {
                // Cancel passes the current trimmed text without any validation, even when it is
                // empty.
                listener.clickcan(inputView.getText().toString().trim());
                dismiss();
            }
        });
        return this;
    }
    public void setValue(int value){
        this.value=value;
    }
}
