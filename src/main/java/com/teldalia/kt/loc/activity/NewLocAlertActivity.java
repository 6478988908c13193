/*
 * Drives a screen that shows one wearer's home and school reminder settings: home and school
 * addresses, arrival, noon, leaving and home times, repeat days, avatar, name, a status log line
 * and an on/off switch. onCreate builds a NewLocAlertNewPresenter with this activity as its
 * INewLocAlertView, then asks it to load data; the presenter answers through the notify and update
 * methods below, which only write to views or open other screens. Taps and menu choices either go
 * back to the presenter or start the home, school or time editors with request codes 12, 13 and
 * 11. updateTvLocAlertState records isOpen and otherType, and updateLogItem reads them later, so
 * the status call must come before a log update for its override to apply.
 */
package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.NewLocalertData;
import com.teldalia.kt.loc.inf.INewLocAlertView;
import com.teldalia.kt.loc.presenter.NewLocAlertNewPresenter;
import com.teldalia.kt.loc.widget.HsOperatDialog;
import com.teldalia.kt.res.CircleImageView;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.ToastCustom;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 新版家校提醒
 */

public class NewLocAlertActivity extends BaseActivity implements View.OnClickListener,INewLocAlertView{


    /**
     * Shared by every launcher in this class; each path overwrites it with a fresh Intent before
     * calling startActivity or startActivityForResult, so no extras carry over between launches.
     */
    private Intent intent;
    /**
     * Created in onCreate and set to null in onDestroy after release; onRestart checks for null
     * before using it.
     */
    private NewLocAlertNewPresenter newLocAlertPresenter;
    /**
     * Kept only so toBack can dismiss the menu dialog if it is still showing when the screen
     * closes.
     */
    private HsOperatDialog hsOperatDialog;
    private TextView mTitle;

    private TextView mHsLogInfoTv;//日志信息tv
    private TextView mHsHomePositionTv;//家地址tv
    private TextView mHsSchoolPositionTv;//学校地址tv
    private TextView mHsOutSchoolNoonTimeTv;//中午出校时间
    private TextView mHsInSchoolNoonTimeTv;//中午回校时间
    private TextView mHsGoSchoolTimeTv;
    private TextView mHsOutSchoolTimeTv;
    private TextView mHsGoHomeTimeTv;//在家时间
    private TextView mHsRemindWeekTv;//重复时间
    private TextView mHsUserName;//名字
    private CircleImageView mHsUseHead;//头像
    private RelativeLayout mHsEditSchoolPo;//学校地址布局
    private RelativeLayout mHsEditHomePo;//家地址布局
    private RelativeLayout mHsOutsnoonRlPosition;//中午布局
    /**
     * Hidden in findView, although its click listener is still registered.
     */
    private ImageView mHsMenu;
    private RelativeLayout mNewHsNoongoschoolPo;//中午
    private RelativeLayout mNewHsEditTime;//考勤时间
    private ImageView mNewHsSwitch;//开关


    /**
     * Holds a string resource id, not a flag; updateBtnOnAlertUI sets it, and the menu dialog
     * receives it when it is built in onClick.
     */
    private int onOffId = 0;//开关
    /**
     * Set only by updateTvLocAlertState: true for status 2, false for 1 and 3; updateLogItem reads
     * it to decide whether a log text may stay on screen.
     */
    private boolean isOpen;//是否打开着
    /**
     * other_type
     * 1：未设置   2：已关闭
     */
    private   int otherType=0;
    /**
     * Label views beside the time and repeat values; changeStateColor turns them black or grey
     * together with the values.
     */
    private  TextView new_hs_goschool_hint,//进校时间
            new_hs_noongoschool_hint,//中午回校时间
            new_hs_gohome_hint,//离校时间
            new_hs_repeat_hint,//重复时间
            new_hs_noonoutschool_hint,//中午出校时间
            new_hs_outschool_hint;//放学时间


    /**
     * 去设置
     * @param id
     *  1：设置家庭地址  2：设置学校地址   3：设置提醒时间
     *
     */
    @Override
    public void notify2EditInfo(int id, List<NewLocalertData> list) {
        // Id 1 opens the home editor (request 12), id 2 the school editor (request 13) and id 3
        // the time editor (request 11). Any other id starts nothing.
        if(id==1){
            intent = new Intent(NewLocAlertActivity.this, NewLocAlertSetHomeActivity.class);
            startActivityForResult(intent, 12);
        }else if(id==2){
            intent = new Intent(this, NewLocAlertSetSchoolActivity.class);
            // With a non-empty list the school editor opens in edit mode with the first entry's
            // id; with null or an empty list it gets no extras.
            if (list != null && list.size() > 0) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isEdit", true);
                bundle.putString("id", list.get(0).id);
                intent.putExtras(bundle);
            }
            startActivityForResult(intent, 13);
        }else if(id==3){
            intent = new Intent(NewLocAlertActivity.this, NewLocAlertSetTimeActivity.class);
            startActivityForResult(intent, 11);
        }

    }

    /**
     * 改变中午布局的显示
     * true  显示
     * false 隐藏
     * @param remind
     */

    @Override
    public void notifyChangeMode(boolean remind) {
           // Shows or hides the noon return row and the noon leaving row together;
           // onActivityResult calls this after the time editor returns.
           if(remind){
               mNewHsNoongoschoolPo.setVisibility(View.VISIBLE);
               mHsOutsnoonRlPosition.setVisibility(View.VISIBLE);
           }else{
               mNewHsNoongoschoolPo.setVisibility(View.GONE);
               mHsOutsnoonRlPosition.setVisibility(View.GONE);
           }
    }

    /**
     * 结束对话框
     */
    @Override
    public void notifyDismissDialog(){
        // Closes the progress dialog that notifyShowDialog opened through the base class.
        dismissProgressDlg();
    }

    /**
     * 给学校开关使用
     * @param list
     */
    @Override
    public void notifyLocalertSchool(List<NewLocalertData> list) {
        // Builds the same school editor launch as case 2 of notify2EditInfo: edit mode with the
        // first entry's id when the list has entries, plain launch otherwise.
        intent = new Intent(this, NewLocAlertSetSchoolActivity.class);
        if (list != null && list.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isEdit", true);
            bundle.putString("id", list.get(0).id);
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, 13);
    }

    /**
     * 显示对话框
     * @param text
     */
    @Override
    public void notifyShowDialog(String text){
        showProgressDlg(text);
    }

    /**
     * 打开开关
     */
    @Override
    public void notifyShowMyDialog(){
        // The presenter turns the alert on.
        newLocAlertPresenter.enableAlert();
    }

    /**
     * 提示信息未设置，确认后去设置
     * @param content
     * @param list
     */
    @Override
    public void notifyShowNullDialog(final String content, final List<NewLocalertData> list){
        // The message is the hs_info_null_hint format with the missing item's name filled in. Its
        // buttons use the hs_null_time_hint2 text and the cancel text.
        final MyDialog dialog = new MyDialog(NewLocAlertActivity.this).createDialog(getString(R.string.dialog_title), String.format(getString(com.teldalia.kt.loc.R.string.hs_info_null_hint), content), getString(com.teldalia.kt.loc.R.string.hs_null_time_hint2), getString(R.string.cancel));
        dialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {
            @Override
            public void doOk() {
                dialog.dismiss();
                // Finds the editor to open by comparing content with three string resources: home
                // address gives case 1, school position gives case 2 with the list, and the time
                // hint gives case 3. Any other content only closes the dialog.
                if(content.equals(getString(R.string.localert_home_address))){
                    notify2EditInfo(1,null);
                }else if(content.equals(getString(R.string.hs_school_po))){
                    notify2EditInfo(2,list);
                }else if(content.equals(getString(R.string.hs_null_time_hint1))){
                    notify2EditInfo(3,null);
                }
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 改变中午布局
     * true 显示
     * false 不显示
     * @param isShow
     */

    @Override
    public void notifySupportNoon(boolean isShow) {
        // Uses the same two rows as notifyChangeMode. The presenter calls this from
        // checkNoonSupport, while the time editor's result reaches the rows through
        // onActivityResult.
        if(isShow){
             mNewHsNoongoschoolPo.setVisibility(View.VISIBLE);
             mHsOutsnoonRlPosition.setVisibility(View.VISIBLE);
        }else{
             mNewHsNoongoschoolPo.setVisibility(View.GONE);
             mHsOutsnoonRlPosition.setVisibility(View.GONE);
        }
    }

    /**
     * 提示
     * @param content
     */
    @Override
    public void notifyToast(String content) {
        // Short custom toast built through ToastCustom for this activity.
        ToastCustom.getToast(NewLocAlertActivity.this).showToast(content, Toast.LENGTH_SHORT).show();
    }

    /**
     * 打开继续判断
     * @param flags
     */
    @Override
    public void notifyIsOpen(boolean flags) {

    }

    /**
     * 返回
     */
    @Override
    public void notifyToBack() {

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the time editor's result (request 11) is read; results from the home (12) and
        // school (13) editors do not change this screen here.
        if (requestCode == 11) {
            if (data != null) {
                if (data.getExtras() != null) {
                    // A missing "remind" extra defaults to 1, which shows the noon rows. For
                    // example 0 hides them, while 1 or an absent key shows them. A null Intent or
                    // one without extras leaves them unchanged.
                    int remind = data.getIntExtra("remind", 1);
                    if (remind == 1) {
                        notifyChangeMode(true);
                    } else {
                        notifyChangeMode(false);
                    }
                }
            }
        }
    }




    private void initCustomActionBar() {

        // The left image in the custom title bar closes the activity directly with finish, without
        // going through toBack.
        ImageView imgLeftButton = (ImageView) findViewById(R.id.img_exit);
        imgLeftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle = (TextView) findViewById(R.id.txt_activity_title);
        // Placeholder title; updateTvLocAlertState and updateLogCodeTitle replace it once the
        // presenter reports a state or a log code.
        mTitle.setText("家校提醒未设置");
    }

    /**
     * Must run after setContentView, because every lookup reads the layout_new_hs layout; a null
     * view here would fail later in the update methods.
     */
    private void findView(){
        mHsOutSchoolNoonTimeTv = (TextView) findViewById(com.teldalia.kt.loc.R.id.hs_outschoolnoon_time_tv);
        mHsInSchoolNoonTimeTv = (TextView) findViewById(com.teldalia.kt.loc.R.id.hs_inschoolnoon_time_tv);
        mHsEditSchoolPo = (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.hs_edit_school_po_rl);//编辑学校地址
        mHsEditHomePo = (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.hs_edit_home_po_rl);//编辑家地址
        mHsGoSchoolTimeTv = (TextView) findViewById(com.teldalia.kt.loc.R.id.hs_goschool_time_tv);//第一次进教室时间
        mHsOutSchoolTimeTv = (TextView) findViewById(com.teldalia.kt.loc.R.id.hs_outschool_time_tv);//出教室
        mHsGoHomeTimeTv = (TextView) findViewById(com.teldalia.kt.loc.R.id.hs_gohome_time_tv);//回家时间
        mHsRemindWeekTv = (TextView) findViewById(com.teldalia.kt.loc.R.id.hs_remind_week_tv);//重复时间
        mHsHomePositionTv = (TextView) findViewById(com.teldalia.kt.loc.R.id.hs_home_position_tv);//家地址
        mHsSchoolPositionTv = (TextView) findViewById(com.teldalia.kt.loc.R.id.hs_school_position_tv);//学校地址
        mHsUseHead = (CircleImageView) findViewById(com.teldalia.kt.loc.R.id.hs_use_head);//头像
        mHsLogInfoTv = (TextView) findViewById(com.teldalia.kt.loc.R.id.hs_log_info_tv);//日志tv
        mHsMenu = (ImageView) findViewById(com.teldalia.kt.loc.R.id.hs_menu);//菜单按钮
        // The menu button starts hidden; setOnClickListener still attaches this activity to it.
        mHsMenu.setVisibility(View.GONE);
        mHsOutsnoonRlPosition = (RelativeLayout)findViewById(com.teldalia.kt.loc.R.id.hs_outsnoon_rl_position);
        mNewHsNoongoschoolPo= (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.new_hs_noongoschool_po);
        mHsUserName=  (TextView) findViewById(com.teldalia.kt.loc.R.id.hs_user_name);
        mNewHsSwitch=  (ImageView) findViewById(com.teldalia.kt.loc.R.id.new_hs_switch);
        // The switch and the time row send taps to onClick, like the views registered in
        // setOnClickListener.
        mNewHsSwitch.setOnClickListener(this);
        mNewHsEditTime=  (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.new_hs_edit_time);
        mNewHsEditTime.setOnClickListener(this);

        new_hs_goschool_hint=  (TextView) findViewById(com.teldalia.kt.loc.R.id.new_hs_goschool_hint);
        new_hs_noongoschool_hint=  (TextView) findViewById(com.teldalia.kt.loc.R.id.new_hs_noongoschool_hint);
        new_hs_gohome_hint=  (TextView) findViewById(com.teldalia.kt.loc.R.id.new_hs_gohome_hint);
        new_hs_repeat_hint=  (TextView) findViewById(com.teldalia.kt.loc.R.id.new_hs_repeat_hint);
        new_hs_noonoutschool_hint=  (TextView) findViewById(com.teldalia.kt.loc.R.id.new_hs_noonoutschool_hint);
        new_hs_outschool_hint=  (TextView) findViewById(com.teldalia.kt.loc.R.id.new_hs_outschool_hint);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initCustomActionBar and findView look up their views.
        setContentView(com.teldalia.kt.loc.R.layout.layout_new_hs);
        // The application context is passed so that the presenter does not keep this activity as
        // its context. The activity is passed again as the view that receives callbacks.
        newLocAlertPresenter = new NewLocAlertNewPresenter(getApplicationContext(),this);
        initCustomActionBar();
        findView();
        setOnClickListener();
        // The presenter calls come after findView and setOnClickListener, so the fields are
        // already assigned when the presenter calls back. The launching Intent is handed over for
        // the noon check and for loading the wearer.
        newLocAlertPresenter.checkNoonSupport(getIntent());
        newLocAlertPresenter.loadWearer(getIntent());
        newLocAlertPresenter.requestQuery();
        newLocAlertPresenter.refreshMode();
    }

    /**
     * Registers the school row, the home row and the menu button. The switch and the time row are
     * registered in findView.
     */
    private void setOnClickListener(){
        mHsEditSchoolPo.setOnClickListener(this);
        mHsEditHomePo.setOnClickListener(this);
        mHsMenu.setOnClickListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter, then drops the reference so onRestart's null check skips it.
        newLocAlertPresenter.release();
        newLocAlertPresenter=null;
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // Dispatch by view id. Each branch either forwards to the presenter or starts an activity;
        // the home, school and time branches use the same request codes as notify2EditInfo.
        if(v.getId()==R.id.ivTitleBtnLeftButton){//返回
            toBack();
        }else if(v.getId()==com.teldalia.kt.loc.R.id.hs_edit_school_po_rl){//学校
             // For the school row the presenter decides what to open; it answers through
             // notifyLocalertSchool or notify2EditInfo.
             newLocAlertPresenter.notifySchool();
        }else if(v.getId()==com.teldalia.kt.loc.R.id.hs_edit_home_po_rl){//家庭
            intent = new Intent(this, NewLocAlertSetHomeActivity.class);
            startActivityForResult(intent, 12);
        }else if(v.getId()==com.teldalia.kt.loc.R.id.hs_log_rl){//日志信息
            intent = new Intent(NewLocAlertActivity.this, NewLocAlertLogActivity.class);
            startActivity(intent);
        }else if(v.getId()==com.teldalia.kt.loc.R.id.hs_menu){//菜单

            // A new menu dialog is built on each tap with the current onOffId, so its label
            // follows the last updateBtnOnAlertUI call.
            hsOperatDialog = new HsOperatDialog(NewLocAlertActivity.this, onOffId).buildDialog();
            hsOperatDialog.setClickListener(new HsOperatDialog.OnHsClickListener() {
                @Override
                public void notifyIntent(String type) {
                    // The dialog reports a type string. SETHOME and SETTIME start editors,
                    // SETSCHOOL goes through the presenter like the school row, and OPEN runs the
                    // same check as the switch. Other strings do nothing.
                    switch (type) {
                        case "SETHOME":
                            intent = new Intent(NewLocAlertActivity.this, NewLocAlertSetHomeActivity.class);
                            startActivityForResult(intent, 12);
                            break;
                        case "SETSCHOOL":
                            newLocAlertPresenter.notifySchool();
                            break;
                        case "SETTIME":
                            intent = new Intent(NewLocAlertActivity.this, NewLocAlertSetTimeActivity.class);
                            startActivityForResult(intent, 11);
                            break;
                        case "OPEN":
                            newLocAlertPresenter.showNullDialog();
                            break;
                        default:
                            break;
                    }
                }
            });
            hsOperatDialog.show();
        }else if(v.getId()==com.teldalia.kt.loc.R.id.new_hs_switch){//改变开关
            // The switch does not change its own state here; the presenter checks the settings
            // first and answers with a prompt, a toast or notifyShowMyDialog.
            newLocAlertPresenter.showNullDialog();
        }else if(v.getId()==com.teldalia.kt.loc.R.id.new_hs_edit_time){//改变时间
            intent = new Intent(NewLocAlertActivity.this, NewLocAlertSetTimeActivity.class);
            startActivityForResult(intent, 11);
        }

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs toBack, which closes an open menu dialog and finishes the activity; returning
        // false means the key is not passed to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the "JXTX" page session opened in onResume; the page name must match for the
        // analytics pair to close.
        MobclickAgent.onPageEnd("JXTX");
        MobclickAgent.onPause(this);
    }



    @Override
    protected void onRestart() {
        super.onRestart();
        // When the user returns from an editor or log screen the wearer and the logs are loaded
        // again, so changes made there show up. The null check guards against a presenter already
        // released.
        if(newLocAlertPresenter!=null){
            newLocAlertPresenter.loadWearer(getIntent());
            newLocAlertPresenter.loadLogs();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the "JXTX" analytics page session; onPause ends it with the same name.
        MobclickAgent.onPageStart("JXTX");
        MobclickAgent.onResume(this);
    }

    @Override
    public void updateInSchoolAM(String inSchool, String outSchoolNoon) {
         // Morning values: the arrival time goes to the go-school view and the noon leaving time
         // to the noon-out view.
         mHsGoSchoolTimeTv.setText(inSchool);
         mHsOutSchoolNoonTimeTv.setText(outSchoolNoon);
    }

    @Override
    public void updateInSchoolPM(String inSchoolNoon, String outSchool) {
         // Afternoon values: the noon return time goes to the noon-in view and the leaving time to
         // the out-school view.
         mHsOutSchoolTimeTv.setText(outSchool);
         mHsInSchoolNoonTimeTv.setText(inSchoolNoon);
    }

    @Override
    public void updateLogCodeTitle(String action_code) {
            try{
                // Null or empty codes leave the title unchanged.
                if(TextUtils.isEmpty(action_code))return ;
                // Maps each of the eleven codes NSH001 to NSH011 to its own title string. An
                // unknown code falls to default and keeps the current title.
                switch (action_code) {
                    case "NSH001":
                        mTitle.setText(com.teldalia.kt.loc.R.string.hs_not_in_school);
                        break;
                    case "NSH002":
                        mTitle.setText(com.teldalia.kt.loc.R.string.hs_in_school);
                        break;
                    case "NSH003":
                        mTitle.setText(com.teldalia.kt.loc.R.string.hs_out_school);
                        break;


                    case "NSH004":
                        mTitle.setText(com.teldalia.kt.loc.R.string.hs_in_home);
                        break;
                    case "NSH005":
                        mTitle.setText(com.teldalia.kt.loc.R.string.hs_not_in_home);
                        break;
                    case "NSH006":
                        mTitle.setText(com.teldalia.kt.loc.R.string.hs_in_school_also);
                        break;

                    case "NSH007":
                        mTitle.setText(com.teldalia.kt.loc.R.string.hs_in_schoolnoon_also);
                        break;

                    case "NSH008":
                        mTitle.setText(com.teldalia.kt.loc.R.string.hs_out_school_noon);
                        break;

                    case "NSH009":
                        mTitle.setText(com.teldalia.kt.loc.R.string.hs_in_school_afternoon);
                        break;
                    case "NSH010":
                        mTitle.setText(com.teldalia.kt.loc.R.string.hs_no_watch_noon);
                        break;
                    case "NSH011":
                        mTitle.setText(com.teldalia.kt.loc.R.string.hs_in_home_noon);
                        break;

                    default:
                        break;


                }
            }catch (Exception e){
                // Any exception from the mapping is caught here and nothing further happens, so a
                // bad code never stops the caller.
                e.getCause();
            }
    }

    @Override
    public void updateToSchoolWeek(String weekdays) {
        // Splits on the full-width colon and shows the second part. For example "重复：周一至周五" shows
        // "周一至周五". Text without that colon leaves the view unchanged, and null input throws on
        // split.
        String[]  firstArray = weekdays.split("：");
        if(firstArray.length>1){
            mHsRemindWeekTv.setText(firstArray[1]);
        }
    }

    /**
     * 更新提醒状态
     * @param statusType
     *
     * 1：未设置
     * 2：已打开
     * 3：已关闭
     */
    @Override
    public void updateTvLocAlertState(int statusType) {
          // Status 1 means not set, 2 open and 3 closed. Values 1 and 3 also set otherType to 1 or
          // 2 for updateLogItem. Status 2 leaves otherType as it was, which does no harm because
          // isOpen is then true.
          if(statusType==1){
              isOpen = false;
              otherType = 1;
              mTitle.setText(com.teldalia.kt.loc.R.string.hs_not_set);
              mHsLogInfoTv.setText( com.teldalia.kt.loc.R.string.hs_set_hint);
          }else  if(statusType==2){
              isOpen=true;
              mTitle.setText(com.teldalia.kt.loc.R.string.hs_is_open);
              mHsLogInfoTv.setText( com.teldalia.kt.loc.R.string.hs_open_hint);
          }else  if(statusType==3){
              isOpen = false;
              otherType = 2;
              mTitle.setText(com.teldalia.kt.loc.R.string.hs_is_close);
              mHsLogInfoTv.setText( com.teldalia.kt.loc.R.string.hs_close_hint);
          }
    }

    @Override
    public void updateBtnOnAlertUI( int openType) {
        // openType 1 stores the "off" button label from the app's R; types 2 and 3 store the "on"
        // label from the loc module's R. Any other value keeps the previous onOffId.
        if(openType==1){
            onOffId  = R.string.new_localert_set_btn_off;
        }else if(openType==2){
            onOffId  = com.teldalia.kt.loc.R.string.new_localert_set_btn_on;
        }else if(openType==3){
            onOffId  = com.teldalia.kt.loc.R.string.new_localert_set_btn_on;
        }

        // The screen reads as active only when the stored id is exactly the app's "off" label.
        // Then the text is black and the switch shows the on image; any other id gives grey text
        // and the off image.
        if(onOffId == R.string.new_localert_set_btn_off){
            changeStateColor(true);
            mNewHsSwitch.setImageResource(R.drawable.new_switch_on);
        }else{
            changeStateColor(false);
            mNewHsSwitch.setImageResource(R.drawable.new_switch_off);
        }
    }

    /**
     * true paints the six hint labels and seven value views black; false paints the same views
     * grey. Address and name views are left alone.
     */
    private void changeStateColor(boolean result){
        if(result){
            new_hs_goschool_hint.setTextColor(getResources().getColor(R.color.new_black));
            new_hs_noongoschool_hint.setTextColor(getResources().getColor(R.color.new_black));
            new_hs_gohome_hint.setTextColor(getResources().getColor(R.color.new_black));
            new_hs_repeat_hint.setTextColor(getResources().getColor(R.color.new_black));
            new_hs_noonoutschool_hint.setTextColor(getResources().getColor(R.color.new_black));
            new_hs_outschool_hint.setTextColor(getResources().getColor(R.color.new_black));
            mHsLogInfoTv.setTextColor(getResources().getColor(R.color.new_black));
            mHsRemindWeekTv.setTextColor(getResources().getColor(R.color.new_black));
            mHsGoSchoolTimeTv.setTextColor(getResources().getColor(R.color.new_black));
            mHsGoHomeTimeTv.setTextColor(getResources().getColor(R.color.new_black));
            mHsOutSchoolTimeTv.setTextColor(getResources().getColor(R.color.new_black));
            mHsOutSchoolNoonTimeTv.setTextColor(getResources().getColor(R.color.new_black));
            mHsInSchoolNoonTimeTv.setTextColor(getResources().getColor(R.color.new_black));

        }else{
            new_hs_goschool_hint.setTextColor(getResources().getColor(R.color.color_808080));
            new_hs_noongoschool_hint.setTextColor(getResources().getColor(R.color.color_808080));
            new_hs_gohome_hint.setTextColor(getResources().getColor(R.color.color_808080));
            new_hs_repeat_hint.setTextColor(getResources().getColor(R.color.color_808080));
            new_hs_noonoutschool_hint.setTextColor(getResources().getColor(R.color.color_808080));
            new_hs_outschool_hint.setTextColor(getResources().getColor(R.color.color_808080));
            mHsLogInfoTv.setTextColor(getResources().getColor(R.color.color_808080));
            mHsRemindWeekTv.setTextColor(getResources().getColor(R.color.color_808080));
            mHsGoSchoolTimeTv.setTextColor(getResources().getColor(R.color.color_808080));
            mHsGoHomeTimeTv.setTextColor(getResources().getColor(R.color.color_808080));
            mHsOutSchoolTimeTv.setTextColor(getResources().getColor(R.color.color_808080));
            mHsOutSchoolNoonTimeTv.setTextColor(getResources().getColor(R.color.color_808080));
            mHsInSchoolNoonTimeTv.setTextColor(getResources().getColor(R.color.color_808080));
        }
    }

    @Override
    public void updateLogItem(String statusLog) {
        // The log text is shown first. While the alert is not open it is overwritten with the
        // not-set or closed title and hint chosen by otherType. If otherType is still 0 the log
        // text stays.
        mHsLogInfoTv.setText(statusLog);
        if(!isOpen){
            if(otherType==1){
                mTitle.setText(getResources().getString(com.teldalia.kt.loc.R.string.hs_not_set));
                mHsLogInfoTv.setText(getResources().getString(com.teldalia.kt.loc.R.string.hs_set_hint));
            }else if(otherType==2){
                mTitle.setText(getResources().getString(com.teldalia.kt.loc.R.string.hs_is_close));
                mHsLogInfoTv.setText(getResources().getString(com.teldalia.kt.loc.R.string.hs_close_hint));
            }

        }
    }

    @Override
    public void updatePhotoObject(Bitmap object) {
        // Puts the wearer's avatar bitmap into the circular head view.
        mHsUseHead.setImageBitmap(object);
    }

    @Override
    public void updateTvInHomePM( String leaveTime) {
        // The leaving time is written to the view labelled as home time.
        mHsGoHomeTimeTv.setText(leaveTime);
    }

    @Override
    public void updateUserName(String name) {
        mHsUserName.setText(name);
    }

    @Override
    public void updateTvHomeAddress(String homePo) {
        // Null or empty addresses show a prompt to set the home address instead of a blank line.
        if(TextUtils.isEmpty(homePo)){
            mHsHomePositionTv.setText(com.teldalia.kt.loc.R.string.hs_home_po_set_hint);
        }else{
            mHsHomePositionTv.setText(homePo);
        }
    }

    @Override
    public void updateTvSchoolAddress(String schoolPo) {
        // Same rule for the school: an empty value shows the set-school prompt.
        if(TextUtils.isEmpty(schoolPo)){
            mHsSchoolPositionTv.setText(com.teldalia.kt.loc.R.string.hs_school_po_set_hint);
        }else{
            mHsSchoolPositionTv.setText(schoolPo);
        }
    }


    private void toBack(){
        // Closes the menu dialog first so its window does not outlive the activity; the dialog is
        // only created once the menu has been opened.
        if(hsOperatDialog!=null && hsOperatDialog.isShowing()){
            hsOperatDialog.dismiss();
        }
        finish();
    }
}
