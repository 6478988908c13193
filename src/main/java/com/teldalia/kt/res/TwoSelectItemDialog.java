/*
 * Two-choice dialog that reuses the image-select layout. createDialog relabels its two text views
 * with caller strings and attaches caller listeners, and each tap dismisses the dialog before
 * calling its listener. createDialog must be called after construction, or the items keep the
 * layout's text and do nothing when tapped.
 */
package com.teldalia.kt.res;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.teldalia.kt.loc.R;

public class TwoSelectItemDialog extends Dialog {
    private Activity context;
    public TwoSelectItemDialog(Activity context) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
        // Outside touches and the default back handling do not close it, but onKeyDown below still
        // dismisses on back.
        setCancelable(false);
        setContentView(R.layout.dialog_select_image);
        Utils.setParams(getWindow().getAttributes(),context,0.4,0.8);
    }

    public void createDialog(String item1, String item2,final View.OnClickListener listener1,final View.OnClickListener listener2){
        TextView firstItemText = (TextView) findViewById(R.id.sid_location);
        TextView secondItemText = (TextView) findViewById(R.id.sid_carmea);
        firstItemText.setText(item1);
        secondItemText.setText(item2);
        firstItemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // A null listener means the tap only closes the dialog.
                if(listener1!=null){
                    listener1.onClick(v);
                }
            }
        });
        secondItemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(listener2!=null){
                    listener2.onClick(v);
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
