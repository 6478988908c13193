/*
 * Pops up a small function menu of four text entries and turns a tap on any of them into one of
 * the integer codes 1 to 4 for the OnItemClick callback, then closes itself. The constructor
 * inflates the menu, wires every entry to the same onClick, and shows or hides the contacts entry
 * depending on whether the current wearer's IMEI supports that feature.
 */
package com.teldalia.kt.loc.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Utils;

// 设置功能菜单
public class NewSetFuncWindow extends PopupWindow implements View.OnClickListener {
    public static final int BINDWATCH = 0x01;//绑定手表
    public static final int UNBINDWATCH = 0x02;//解绑手表
    public static final int YQJTCY = 0x03;
    public static final int ADDCONTACTS = 0x04;

    private TextView bindWatchView, unbindWatchView, yqJiaRenView, addContactsView;
    private OnItemClick itemClickListener;

    /**
     * click must be non-null, since onClick calls it without a check.
     */
    public NewSetFuncWindow(Context context, OnItemClick click) {
        this.itemClickListener = click;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_newset_function, null);
        bindWatchView = view.findViewById(R.id.bind_watch);
        unbindWatchView = view.findViewById(R.id.unbind_watch);
        addContactsView = view.findViewById(R.id.add_contacts);
        yqJiaRenView = view.findViewById(R.id.yq_jiaren);
        bindWatchView.setOnClickListener(this);
        unbindWatchView.setOnClickListener(this);
        addContactsView.setOnClickListener(this);
        yqJiaRenView.setOnClickListener(this);
        // With no current wearer, the contacts entry keeps whatever visibility the layout gives
        // it.
        if (LoveSdk.getLoveSdk().currentWearer != null){
            //判断当前手表是否支持通讯录管理
            if (FunUtils.isTrackerSupportCTTS(LoveSdk.getLoveSdk().currentWearer.imei)){
                addContactsView.setVisibility(View.VISIBLE);
            }else {
                addContactsView.setVisibility(View.GONE);
            }
        }
        setContentView(view);
        // Width and height are fixed in dp and converted to pixels for this screen, rather than
        // measured from the content.
        setWidth(Utils.dip2px(context, 180));
        setHeight(Utils.dip2px(context, 190));
        // Focusable plus outside-touchable lets a touch outside the menu close it. The fully
        // transparent ColorDrawable gives the window a background without any visible fill.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bind_watch) {
            itemClickListener.onFunctionSelected(BINDWATCH);
        } else if (id == R.id.unbind_watch) {
            itemClickListener.onFunctionSelected(UNBINDWATCH);
        } else if (id == R.id.add_contacts) {
            itemClickListener.onFunctionSelected(ADDCONTACTS);
        } else if (id == R.id.yq_jiaren) {
            itemClickListener.onFunctionSelected(YQJTCY);
        }

        // Dismissal follows the callback, so the listener runs while the window is still showing.
        dismiss();
    }

    public interface OnItemClick {
        void onFunctionSelected(int i);
    }
}
