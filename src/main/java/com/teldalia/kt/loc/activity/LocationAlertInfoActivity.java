/*
 * Shows a location alert summary screen driven by LocationAlertInfoPresenter, which receives this
 * activity as its ILocationAlertInfoView. onCreate builds the presenter, then findView binds the
 * views and sets gray defaults, and only then does refreshData run, because the presenter answers
 * through callbacks such as updateTvInScl, updateAllView and changeLocAlertAdapterInfo that write
 * into those views. The switch image forwards taps to toggleLocAlert. When the presenter calls
 * notifyShowMyDialog, confirming sends sendAttendanceQuery and turns the switch image on.
 * onRestart refreshes again after returning from the edit screen, and onDestroy releases the
 * presenter and clears the field.
 */
package com.teldalia.kt.loc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.inf.ILocationAlertInfoView;
import com.teldalia.kt.loc.presenter.LocationAlertInfoPresenter;
import com.teldalia.kt.res.MyDialog;

import java.util.ArrayList;
import java.util.List;

public class LocationAlertInfoActivity extends BaseActivity implements ILocationAlertInfoView,View.OnClickListener {

    /**
     * Created in onCreate and set to null in onDestroy, which is why onRestart checks it before
     * refreshing.
     */
    private LocationAlertInfoPresenter locationAlertInfoPresenter;
    private TextView mTvToday,mTvInScl,mTvOutScl,mTvInHome;
    /**
     * Rows come from LocAlertAdapter, whose data the presenter supplies through
     * changeLocAlertAdapterInfo.
     */
    private ListView mTvInScHint;//学校提醒
    private TextView mTvHint;//底部安全提醒
    private TextView centerView;//头部标题
    private TextView rightViewText;//头部修改按钮
    private ImageView mLeftImageView;//头部返回按钮
    private Intent intent;
    private ImageView mLocAlertOn;//开启位置提醒按钮
    /**
     * Connector lines between the three status icons; updateAllView colours them yellow or gray
     * together with the icons.
     */
    private View mLine1, mLine2;
    private LocAlertAdapter mLocAlertAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locationalert);
        // The application context goes to the presenter, while the activity itself is passed as
        // the view that receives the callbacks.
        locationAlertInfoPresenter = new LocationAlertInfoPresenter(getApplicationContext(), this);
        findView();
        locationAlertInfoPresenter.refreshData();
    }

    private void findView() {
        //绑定头部
        initTitleBar();
        mTvToday = (TextView) findViewById(R.id.locationalert_time);
        mTvInScl = (TextView) findViewById(R.id.locationalert_in_school_time);
        mTvOutScl = (TextView) findViewById(R.id.locationalert_out_school_time);
        mTvInHome = (TextView) findViewById(R.id.locationalert_in_home_time);
        mTvInScHint = (ListView) findViewById(R.id.locationalert_list);
        mLine1=findViewById(R.id.locationalert_in_school_line);
        mLine2=findViewById(R.id.locationalert_in_school_line2);  //行间线
        // All three icons start gray (index 1 of getLocAlert) and both lines start gray, matching
        // what updateAllView sets for types 1, 2 and 6, so the screen is consistent before the
        // presenter's first answer.
        mTvInScl.setCompoundDrawables(null, getLocAlert(1), null, null); //图标默认灰色
        mTvOutScl.setCompoundDrawables(null, getLocAlert(1), null, null);
        mTvInHome.setCompoundDrawables(null, getLocAlert(1), null, null);
        mLine1.setBackgroundResource(com.teldalia.kt.R.color.color_gray_line);
        mLine2.setBackgroundResource(com.teldalia.kt.R.color.color_gray_line);  //线默认灰色

        // The adapter starts with an empty list, so no rows show until the presenter calls
        // changeLocAlertAdapterInfo.
        mLocAlertAdapter = new LocAlertAdapter(this);
        mTvInScHint.setAdapter(mLocAlertAdapter);

        mTvHint = (TextView) findViewById(R.id.locationalert_hint);
        //开启位置提醒
        mLocAlertOn = (ImageView) findViewById(R.id.locationalert_onoff);
        mLocAlertOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap only forwards to the presenter; in this class the switch image changes
                // later, through updateLocAlertOn or the confirm path in notifyShowMyDialog.
                locationAlertInfoPresenter.toggleLocAlert();
            }
        });

    }

    /**
     * Title bar ids and strings come from the com.teldalia.kt R, while the screen's own views use
     * this module's R. Both the left button and the right edit text are routed to this activity's
     * onClick.
     */
    private void initTitleBar() {
        //绑定头部
        centerView = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        mLeftImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        mLeftImageView.setVisibility(View.VISIBLE);
        centerView.setText(com.teldalia.kt.R.string.locationalert_title);
        mLeftImageView.setOnClickListener(this);
        rightViewText = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightText);
        rightViewText.setVisibility(View.VISIBLE);
        rightViewText.setText(getString(com.teldalia.kt.R.string.btn_edit));
        rightViewText.setOnClickListener(this);
    }
    private void toBack() {
            finish();
    }
    @Override
    public void changeLocAlertAdapterInfo(List<String> typeList) {
        mLocAlertAdapter.setData(typeList);
    }

    //gray    1      yellow 0
    public Drawable getLocAlert(int colortype) {
        // Index 0 is the yellow circle and index 1 the gray one, so any other colortype throws
        // ArrayIndexOutOfBoundsException.
        int[] latetype={ R.drawable.round_yellow, R.drawable.round_gray };
        Drawable tempdraw= getResources().getDrawable(latetype[colortype]);
        // setCompoundDrawables draws with the drawable's current bounds, so they are set to its
        // minimum size here; without them the icon would not be visible.
        tempdraw.setBounds(0, 0, tempdraw.getMinimumWidth(), tempdraw.getMinimumHeight());
        return tempdraw;
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyShowDialog(String msg) {
        showProgressDlg(msg);
    }

    @Override
    public void notifyShowMyDialog() {

        // A new dialog is built on every call, so each notifyShowMyDialog shows a separate
        // instance.
        final MyDialog mDialog = new MyDialog(this).createDialog(getString(com.teldalia.kt.R.string.dialog_title),
                getString(R.string.localert_setonhint));
        mDialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {
            @Override
            public void doOk() {
                // Confirming first queries through the presenter, then closes the dialog and shows
                // the switch as on. Cancelling only closes it and leaves the switch image as it
                // was.
                locationAlertInfoPresenter.sendAttendanceQuery();
                mDialog.dismiss();
                mLocAlertOn.setImageResource(com.teldalia.kt.R.drawable.btn_switch_on);
            }

            @Override
            public void doCancel() {
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    @Override
    public void notifyToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == com.teldalia.kt.R.id.ivTitleBtnRightText) {
            // LocationAlertActivity is started on top of this one, so when the user returns,
            // onRestart calls refreshData to pick up any edits.
            intent = new Intent(this, LocationAlertActivity.class); //跳转到设置界面
            startActivity(intent);
        } else if (view.getId()==com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            toBack();
        }

    }
    /**
     * An inner (non-static) class, because getView calls the outer presenter for the date and time
     * formatting.
     */
    public class LocAlertAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater inflater;
        /**
         * Each entry is read as two parts split at a semicolon: a time before it and a log type
         * name after it.
         */
        List<String> typelist=new ArrayList<String>();

        public LocAlertAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return typelist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh holder is made on each call, but it is replaced by the stored one when
            // convertView is reused, so only newly inflated rows keep it as their tag.
            ViewHolder holder = new ViewHolder();

            if (convertView == null) {
                inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.localert_item, null);
                holder.itemTime = (TextView) convertView.findViewById(R.id.tv_localert_time);
                holder.itemLog = (TextView) convertView.findViewById(R.id.tv_localert_log);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // For an entry "X;LOG_ARRIVED_SCHOOL", the log text becomes localert_inschool and the
            // time text becomes the presenter's current date, two spaces, then formatTime("X", 1).
            // An entry without a semicolon makes index 1 throw ArrayIndexOutOfBoundsException. A
            // type outside the four names leaves the row's texts as they were.
            if (typelist.get(position).split(";")[1].equals("LOG_ARRIVED_SCHOOL_LATE")) {
                holder.itemLog.setText(mContext.getResources().getString(R.string.localert_latetoschool));
                holder.itemTime.setText(locationAlertInfoPresenter.getCurrentDate()+"  "+locationAlertInfoPresenter.formatTime(typelist.get(position).split(";")[0], 1));
            } else if (typelist.get(position).split(";")[1].equals("LOG_ARRIVED_SCHOOL")) {
                holder.itemLog.setText(mContext.getResources().getString(R.string.localert_inschool));
                holder.itemTime.setText(locationAlertInfoPresenter.getCurrentDate()+"  "+locationAlertInfoPresenter.formatTime(typelist.get(position).split(";")[0], 1));
            } else if (typelist.get(position).split(";")[1].equals("LOG_ARRIVED_HOME_LATE")) {
                holder.itemLog.setText(mContext.getResources().getString(R.string.localert_latetohome));
                holder.itemTime.setText(locationAlertInfoPresenter.getCurrentDate()+"  "+locationAlertInfoPresenter.formatTime(typelist.get(position).split(";")[0], 1));
            } else if (typelist.get(position).split(";")[1].equals("LOG_ARRIVED_HOME")) {
                holder.itemLog.setText(mContext.getResources().getString(R.string.localert_inhome));
                holder.itemTime.setText(locationAlertInfoPresenter.getCurrentDate()+"  "+locationAlertInfoPresenter.formatTime(typelist.get(position).split(";")[0], 1));
            }

            return convertView;
        }

        public void setData(List<String> typelist) {

            // The list is kept by reference, so later changes to the caller's list appear once
            // updateLocAlertAdapter notifies.
            this.typelist = typelist;
            this.notifyDataSetChanged();
        }
    }

    // Sets the icon and line colours for the given alert state
    @Override
    public void updateAllView(int locAlertType) {
        // Type 3 colours the in-school and out-of-school icons and both lines yellow, with the
        // home icon gray. Type 4 colours only the in-school icon and the first line yellow. Type 5
        // colours everything yellow. Types 1, 2 and 6 return everything to gray. Any other value
        // leaves the views unchanged.
        if(locAlertType==1){
            mTvInScl.setCompoundDrawables(null, getLocAlert(1), null, null);
            mTvOutScl.setCompoundDrawables(null, getLocAlert(1), null, null);
            mTvInHome.setCompoundDrawables(null, getLocAlert(1), null, null);
            mLine1.setBackgroundResource(com.teldalia.kt.R.color.color_gray_line);
            mLine2.setBackgroundResource(com.teldalia.kt.R.color.color_gray_line);
        }
        else if(locAlertType==2){
            mTvInScl.setCompoundDrawables(null, getLocAlert(1), null, null);
            mTvOutScl.setCompoundDrawables(null, getLocAlert(1), null, null);
            mTvInHome.setCompoundDrawables(null, getLocAlert(1), null, null);
            mLine1.setBackgroundResource(com.teldalia.kt.R.color.color_gray_line);
            mLine2.setBackgroundResource(com.teldalia.kt.R.color.color_gray_line);
        }
        else if(locAlertType==3) {
            mTvInScl.setCompoundDrawables(null, getLocAlert(0), null, null);
            mTvOutScl.setCompoundDrawables(null, getLocAlert(0), null, null);
            mTvInHome.setCompoundDrawables(null, getLocAlert(1), null, null);
            mLine1.setBackgroundResource(R.color.color_yellow_line);
            mLine2.setBackgroundResource(R.color.color_yellow_line);
        }
        else if(locAlertType==4) {
            mTvInScl.setCompoundDrawables(null, getLocAlert(0), null, null);
            mTvOutScl.setCompoundDrawables(null, getLocAlert(1), null, null);
            mTvInHome.setCompoundDrawables(null, getLocAlert(1), null, null);
            mLine1.setBackgroundResource(R.color.color_yellow_line);
            mLine2.setBackgroundResource(com.teldalia.kt.R.color.color_gray_line);
        }
        else if(locAlertType==5) {
            mTvInScl.setCompoundDrawables(null, getLocAlert(0), null, null);
            mTvOutScl.setCompoundDrawables(null, getLocAlert(0), null, null);
            mTvInHome.setCompoundDrawables(null, getLocAlert(0), null, null);
            mLine1.setBackgroundResource(R.color.color_yellow_line);
            mLine2.setBackgroundResource(R.color.color_yellow_line);
        }
        else if(locAlertType==6){
            mTvInScl.setCompoundDrawables(null, getLocAlert(1), null, null);
            mTvOutScl.setCompoundDrawables(null, getLocAlert(1), null, null);
            mTvInHome.setCompoundDrawables(null, getLocAlert(1), null, null);
            mLine1.setBackgroundResource(com.teldalia.kt.R.color.color_gray_line);
            mLine2.setBackgroundResource(com.teldalia.kt.R.color.color_gray_line);
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (locationAlertInfoPresenter != null) {
            // Runs each time the activity comes back from being stopped, for example after the
            // edit screen closes.
            locationAlertInfoPresenter.refreshData();
        }
    }

    static class ViewHolder {
        TextView itemTime;
        TextView itemLog;
    }

    @Override
    public void updateTvToday(String today) {
        mTvToday.setText(today);
    }

    @Override
    public void updateTvInScl(String in_time) {
        mTvInScl.setText(in_time);
    }

    @Override
    public void updateTvOutScl(String out_time) {
        mTvOutScl.setText(out_time);
    }

    @Override
    public void updateTvInHome(String in_home) { mTvInHome.setText(in_home);
    }


    @Override
    public void updateLocAlertAdapter() {
        // Redraws rows from the adapter's current list without replacing it, unlike
        // changeLocAlertAdapterInfo, which swaps in a new list.
        mLocAlertAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateTvHintVisible(boolean showHint) {
        // Only hides the hint. A false value leaves the current visibility alone, so once hidden
        // the hint is not shown again by this method.
        if (showHint) {
            mTvHint.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateLocAlertOn(int resId) {
        mLocAlertOn.setImageResource(resId);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed after the super call and then dropped.
        locationAlertInfoPresenter.destroy();
        locationAlertInfoPresenter=null;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:// 返回键
                // The back key finishes the screen the same way the title bar's left button does.
                toBack();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
