/*
 * A bottom-anchored dialog offering edit, delete, move and cancel actions on one contact entry (a
 * NewFamilyNumData) of a wearer. Call setupDialog before show(): it inflates the layout, finds the
 * views, runs bindData, and wires the clicks. bindData decides which actions are visible and what
 * operateType is, using the wearer's isAdmin flag and the entry's type, source and memberId
 * compared with the signed-in uuid from LoveSdk. show() repeats the ownership check for non-admins
 * and may refuse to open with a toast. A click hands operateType, the entry and wearer.imei to
 * OnCttsOperatListener, then dismisses.
 */
package com.teldalia.kt.loc.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.res.Utils;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.ToastCustom;

public class CttsOperateDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView nameView;
    private RelativeLayout editLayout;
    private TextView editTextView;
    private RelativeLayout deleteLayout;
    private RelativeLayout cancelLayout;
    private RelativeLayout moveLayout;

    private Wearer wearer;
    /**
     * Kept for getString in bindData and for the toasts in show().
     */
    private Context context;
    private OnCttsOperatListener listener;
    /**
     * Set only by bindData: 1 for source 3, 2 for type 2 with an empty memberId, 3 for type 2 with
     * a memberId or for type 1; otherwise it keeps the int default 0. onDelete receives it.
     */
    private int operateType;
    /**
     * The entry bound in setupDialog; onClick and show() read it, so it must be set before either
     * runs.
     */
    private NewFamilyNumData currentData;
    private void noop() {
        //Stub
    }

    public CttsOperateDialog(@NonNull Context context) {
        super(context, R.style.CustomProgressDialog);
        this.context=context;
    }


    /**
     * Works in two passes. The first picks move or edit: only an admin viewing an entry owned by
     * another member (type 1, or type 2 with a non-empty memberId) gets move instead of edit. The
     * second sets operateType, the title and the edit label. Delete visibility is set only in the
     * type-1 and type-2-with-member branches; in the other branches deleteLayout keeps the
     * layout's visibility.
     */
    private void bindData(NewFamilyNumData data){

        // setupDialog assigns wearer first, so this fallback to LoveSdk's current wearer applies
        // only when null was passed.
        if (wearer == null){
            wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        }

        //用来判断监护人权限
        if (wearer.isAdmin==1) {

            // getUuid().equals(...) is false for a null memberId, so such an entry counts as not
            // the user's own. Example: admin, type 1, memberId "A", uuid "B" gives move shown and
            // edit hidden.
            if (data.type ==1&&!LoveSdk.getLoveSdk().getUuid().equals(data.memberId)){//当前用户是管理员，type为1且memberId不属于自己
                moveLayout.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.GONE);
            }else if (data.type ==2&&!TextUtils.isEmpty(data.memberId)){ //当前用户是管理员，type为2且memberId不为空

                if (!LoveSdk.getLoveSdk().getUuid().equals(data.memberId)) {//memberId不是自己
                    moveLayout.setVisibility(View.VISIBLE);
                    editLayout.setVisibility(View.GONE);
                }else {//memberId是自己
                    moveLayout.setVisibility(View.GONE);
                    editLayout.setVisibility(View.VISIBLE);
                }
            }else {
                moveLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
            }
        }else {  //当前用户是管理员 --否
            moveLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
        }

        // Source 3 is tested before type, so it takes the friend title and note label even when
        // type is 1 or 2.
        if (data.source==3){ //我的好友
            operateType =1;
            titleView.setText(context.getString(R.string.ctts_friend));
            editTextView.setText(context.getString(R.string.ctts_note));
        }else if (data.type == 2&&TextUtils.isEmpty(data.memberId)){ //type为2且memberId为空
            operateType = 2;
            titleView.setText(context.getString(R.string.ctts_contacts));
            editTextView.setText(context.getString(R.string.ctts_edit));
        }else if (data.type == 2&&!TextUtils.isEmpty(data.memberId)) {//type为2且memberId不为空
            operateType = 3;
            titleView.setText(context.getString(R.string.ctts_contacts));
            editTextView.setText(context.getString(R.string.ctts_edit));

            //用来判断监护人权限
            if (wearer.isAdmin==1) {
                if (data.memberId.equals(LoveSdk.getLoveSdk().getUuid())) {
                    deleteLayout.setVisibility(View.GONE);
                }else {
                    deleteLayout.setVisibility(View.VISIBLE);
                }
            }else {
                deleteLayout.setVisibility(View.GONE);
            }

        }else if (data.type == 1){ //type为1
            operateType = 3;
            titleView.setText(context.getString(R.string.ctts_contacts));
            editTextView.setText(context.getString(R.string.ctts_edit));

            //用来判断监护人权限
            if (wearer.isAdmin==1) {
                if (data.memberId.equals(LoveSdk.getLoveSdk().getUuid())) {
                    deleteLayout.setVisibility(View.GONE);
                }else {
                    deleteLayout.setVisibility(View.VISIBLE);
                }
            }else {
                deleteLayout.setVisibility(View.GONE);
            }
        }
        nameView.setText(data.name);
    }


    private void findViews(){
        titleView = findViewById(R.id.content_title);
        nameView = findViewById(R.id.ctts_name);
        editLayout = findViewById(R.id.ctts_edit_rl);
        editTextView = findViewById(R.id.ctts_edit_tv);
        deleteLayout = findViewById(R.id.ctts_delete_rl);
        cancelLayout = findViewById(R.id.ctts_cancle_rl);
        moveLayout = findViewById(R.id.ctts_move_rl);
    }

    private void setClickListeners(){
        editLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        moveLayout.setOnClickListener(this);
    }


    /**
     * The order matters: the content view must exist before findViews, and bindData reads both the
     * views and the wearer assigned just above. Returns this so the call can chain into show().
     */
    public CttsOperateDialog setupDialog(NewFamilyNumData data, Wearer wearer){
        setContentView(R.layout.layout_ctts_operate);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        this.wearer = wearer;
        Utils.setParams(params,context,1.0);
        currentData = data;
        findViews();
        bindData(data);
        setClickListeners();
        noop();
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // Back dismisses, and returning false leaves the key event unconsumed.
        setOnKeyListener(new DialogInterface.OnKeyListener(){
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    dismiss();
                }
                return false;
            }
        });
        // Gives the bottom-gravity window 36 px of clearance from the bottom edge.
        getWindow().getDecorView().setPadding(0, 0, 0, 36);
        getWindow().setGravity(Gravity.BOTTOM);
        return this;
    }


    public void setOperatListener(OnCttsOperatListener listener){
        this.listener = listener;
    }

    /**
     * Edit, delete and move dismiss only when a listener is set; without one, those taps leave the
     * dialog open. Cancel always dismisses.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ctts_edit_rl) {
            if (listener!=null){
                listener.onEdit();
                dismiss();
            }
        } else if (id == R.id.ctts_delete_rl) {
            if (listener!=null){
                listener.onDelete(operateType,currentData,wearer.imei);
                dismiss();
            }
        } else if (id == R.id.ctts_cancle_rl) {
            dismiss();
        } else if (id == R.id.ctts_move_rl) {
            if (listener!=null){
                listener.onMove(currentData, wearer.imei);
                dismiss();
            }
        }
    }

    /**
     * For a non-admin, an entry owned by another member (type 1 with a foreign memberId, or type 2
     * with a non-empty foreign memberId) gets a toast instead of the dialog. When the wearer's
     * imei fails the isTrackerSupportEditXHB check, source-3 entries are not shown at all and no
     * toast appears.
     */
    @Override
    public void show() {
        if (FunUtils.isTrackerSupportEditXHB(wearer.imei)) {
            if (wearer.isAdmin != 1) {
                if (currentData.type == 1 && !LoveSdk.getLoveSdk().getUuid().equals(currentData.memberId)) {
                    ToastCustom.getToast(context).showToast(context.getString(R.string.ctts_unclick), Toast.LENGTH_SHORT).show();
                    return;
                } else if (currentData.type == 2 && !TextUtils.isEmpty(currentData.memberId)) {
                    if (!LoveSdk.getLoveSdk().getUuid().equals(currentData.memberId)) {
                        ToastCustom.getToast(context).showToast(context.getString(R.string.ctts_unclick), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        super.show();
                    }
                } else {
                    super.show();
                }
            }
            super.show();
        } else {
            if (wearer.isAdmin != 1) {
                if (currentData.type == 1 && !LoveSdk.getLoveSdk().getUuid().equals(currentData.memberId)) {
                    ToastCustom.getToast(context).showToast(context.getString(R.string.ctts_unclick), Toast.LENGTH_SHORT).show();
                    return;
                } else if (currentData.type == 2 && !TextUtils.isEmpty(currentData.memberId)) {
                    if (!LoveSdk.getLoveSdk().getUuid().equals(currentData.memberId)) {
                        ToastCustom.getToast(context).showToast(context.getString(R.string.ctts_unclick), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        super.show();
                    }
                } else {
                    if (3 == currentData.source) {
                        return;
                    }

                    super.show();
                }
            } else {
                if (3 == currentData.source) {
                    return;
                }
                super.show();
            }
            super.show();
        }
    }

    /**
     * Implemented by the caller. onDelete gets operateType so the caller can tell friend,
     * unbound-contact and member deletions apart.
     */
    public interface OnCttsOperatListener{
        void onEdit();
        void onDelete(int type, NewFamilyNumData currentData, String imei);
        void onMove(NewFamilyNumData currentData, String imei);
    }
}
