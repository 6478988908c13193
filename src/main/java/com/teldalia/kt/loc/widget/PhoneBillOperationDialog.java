/*
 * An operation menu anchored to the top right, with edit, delete and cancel rows. setupDialog must
 * be called before show(): it sets the layout, sizes the window, finds the three rows and routes
 * their clicks to onClick. onClick notifies OnOperatListener and then dismisses the dialog.
 */
package com.teldalia.kt.loc.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.res.Utils;

public class PhoneBillOperationDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private RelativeLayout editView;
    private RelativeLayout deleteView;
    private RelativeLayout cancelView;

    private OnOperatListener operatListener;
    private int selectedPosition;

    public PhoneBillOperationDialog(@NonNull Context context) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
    }


    private void findViews() {
        editView = findViewById(R.id.edit_rl);
        deleteView = findViewById(R.id.delete_rl);
        cancelView = findViewById(R.id.cancel_rl);
    }

    private void setClickListeners() {
        editView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * findViews must follow setContentView, since the rows only exist once the layout is set.
     */
    public PhoneBillOperationDialog setupDialog() {
        setContentView(R.layout.layout_phone_bill_operation);
        Utils.setParams(getWindow().getAttributes(), context, 1.0);
        findViews();
        setClickListeners();
        setCanceledOnTouchOutside(false);
        // Not cancelable, so only the rows and the back-key listener below close the dialog.
        setCancelable(false);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                // Returning false leaves the back event unconsumed after dismissing.
                return false;
            }
        });
        getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
        return this;
    }

    public void setOperatListener(OnOperatListener operatListener) {
        this.operatListener = operatListener;
    }

    @Override
    public void onClick(View v) {
        // Edit and delete notify the listener before dismissing; with no listener set, they just
        // close the dialog.
        if (v.getId() == R.id.edit_rl) {
            if (operatListener != null) {
                operatListener.edit();
            }
            dismiss();
        } else if (v.getId() == R.id.delete_rl) {
            if (operatListener != null) {
                operatListener.deleteAll();
            }
            dismiss();
        } else if (v.getId() == R.id.cancel_rl) {
            dismiss();
        }
    }

    public interface OnOperatListener {
        void edit();

        void deleteAll();
    }
}
