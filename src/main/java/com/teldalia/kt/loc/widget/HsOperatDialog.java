/*
 * Bottom-anchored action sheet with five option rows and a cancel row. The caller constructs it,
 * calls buildDialog before showing it, and registers an OnHsClickListener. Each tapped option
 * reports its string key to that listener and then closes the sheet. The int passed to the
 * constructor is a string resource id, and it decides which label the open row shows.
 */
package com.teldalia.kt.loc.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.res.Utils;

public class HsOperatDialog extends Dialog implements View.OnClickListener {
    /**
     * Operation keys passed to OnHsClickListener.notifyIntent, one for each option row; the cancel
     * row has no key.
     */
    public static final String LOCWATCH = "LOCWATCH";
    public static final String SETTIME = "SETTIME";
    public static final String SETSCHOOL = "SETSCHOOL";
    public static final String SETHOME = "SETHOME";
    public static final String OPEN = "OPEN";
    private OnHsClickListener clickListener;
    private Context context;
    private RelativeLayout watchRow;
    private RelativeLayout setTimeRow;
    private RelativeLayout setSchoolRow;
    private RelativeLayout setHomeRow;
    private RelativeLayout openRow;
    private RelativeLayout cancelRow;
    /**
     * Holds a string resource id, not a flag. The constructor always overwrites this default, and
     * bindViews compares it with new_localert_set_btn_off to choose the open row's label.
     */
    private int openStateRes = R.string.new_localert_set_btn_off;
    private TextView openTextView;

    public HsOperatDialog(@NonNull Context context, int operate) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
        this.openStateRes = operate;
    }


    private void bindViews() {
        watchRow = findViewById(R.id.hs_loc_watch_po_rl);
        setTimeRow = findViewById(R.id.hs_set_time_rl);
        setSchoolRow = findViewById(R.id.hs_set_school_po_rl);
        setHomeRow = findViewById(R.id.hs_set_home_po_rl);
        openRow = findViewById(R.id.hs_open_rl);
        cancelRow = findViewById(R.id.hs_cancle_rl);
        openTextView = findViewById(R.id.hs_open_tv);
        watchRow.setOnClickListener(this);
        setTimeRow.setOnClickListener(this);
        setSchoolRow.setOnClickListener(this);
        setHomeRow.setOnClickListener(this);
        openRow.setOnClickListener(this);
        cancelRow.setOnClickListener(this);
        // Only the exact off id shows hs_clode; any other value, including 0, shows hs_open.
        if (openStateRes == R.string.new_localert_set_btn_off) {
            openTextView.setText(R.string.hs_clode);
        } else {
            openTextView.setText(R.string.hs_open);
        }
    }

    /**
     * Must run before show(). The views exist only after setContentView, and bindViews
     * dereferences every lookup, so a layout missing any of these ids throws a
     * NullPointerException.
     */
    public HsOperatDialog buildDialog() {
        setContentView(R.layout.layout_hs_dialog);
        bindViews();
        // Adjusts the window attributes through the shared Utils helper with a factor of 1.0,
        // before the gravity is set to bottom.
        Utils.setParams(getWindow().getAttributes(), context, 1.0d);
        super.setOnKeyListener(new OnKeyListener() {

            // Dismisses on every key event, whether down or up and for any key. Returning false
            // leaves the event unconsumed, and this is how back still closes the sheet although
            // setCancelable(false) is set.
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                dismiss();
                return false;
            }
        });
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        //设置窗口从底部弹出
        getWindow().setGravity(Gravity.BOTTOM);
        return this;
    }

    public void setClickListener(OnHsClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Each option row notifies the listener with its key, if a listener is set, and then
     * dismisses. Without a listener the rows still close the sheet, and the cancel row only
     * dismisses.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hs_loc_watch_po_rl) {
            if (clickListener != null) {
                clickListener.notifyIntent(LOCWATCH);
            }
            dismiss();
        } else if (v.getId() == R.id.hs_set_time_rl) {
            if (clickListener != null) {
                clickListener.notifyIntent(SETTIME);
            }
            dismiss();
        } else if (v.getId() == R.id.hs_set_school_po_rl) {
            if (clickListener != null) {
                clickListener.notifyIntent(SETSCHOOL);
            }
            dismiss();
        } else if (v.getId() == R.id.hs_set_home_po_rl) {
            if (clickListener != null) {
                clickListener.notifyIntent(SETHOME);
            }
            dismiss();
        } else if (v.getId() == R.id.hs_open_rl) {
            if (clickListener != null) {
                clickListener.notifyIntent(OPEN);
            }
            dismiss();
        } else if (v.getId() == R.id.hs_cancle_rl) {
            dismiss();
        }
    }

    public interface OnHsClickListener {
        void notifyIntent(String operate);
    }

}
