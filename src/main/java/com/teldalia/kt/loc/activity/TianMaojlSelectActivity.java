/*
 * One-switch screen driven by TianMaojlSelectPresenter. onCreate binds the views first, then
 * builds the presenter with this activity as both context and view, plus its class name, and calls
 * init. Because of that order, an early updateBtnView already finds xdzs_btn bound. A tap on the
 * switch calls toggleEnabled, and the presenter redraws it through updateBtnView. The string-based
 * notify callbacks pass straight on to BaseActivity.
 */
package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.inf.ITianMaojlSelectView;
import com.teldalia.kt.loc.presenter.TianMaojlSelectPresenter;

public class TianMaojlSelectActivity extends BaseActivity implements ITianMaojlSelectView{
    private ImageView xdzs_btn;
    private TianMaojlSelectPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tian_maojl_select);
        initCustomActionBar();
        initView();

        presenter = new TianMaojlSelectPresenter(this, this, this.getClass().getName());
        presenter.init();
    }
    /**
     * Initialize custom Action Bar
     */
    private void initCustomActionBar() {
        ImageView actionBarLeftImg = (ImageView) findViewById(R.id.img_exit);
        actionBarLeftImg.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.txt_activity_title);
        title.setText(com.teldalia.kt.loc.R.string.tmjlselect);

        TextView txtAction = (TextView) findViewById(R.id.txt_action);
        txtAction.setVisibility(View.GONE);
    }

    /**
     * Initialize UI elements
     */
    private void initView() {
        xdzs_btn = (ImageView) findViewById(R.id.xdzs_btn);
        xdzs_btn.setOnClickListener(this);
    }

    // 关闭
    @Override
    public void notifyDismissDialog() {
        super.notifyDismissDialog();
    }

    // 提示
    @Override
    public void notifyToast(String msg) {
        super.notifyToast(msg);
    }

    // 显示
    @Override
    public void notifyShowDialog(String msg) {
        super.notifyShowDialog(msg);
    }

    /**
     * These resource-id callbacks have empty bodies, so calls to them show nothing on this screen.
     */
    @Override public void notifyToast(int resId){}
    @Override public void notifyShowDialog(int resId){}
    @Override public void notifyFinish(){}

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_exit) {
            finish();
        } else if (id == R.id.xdzs_btn) {
            presenter.toggleEnabled();
        }
    }

    @Override
    public void updateBtnView(boolean realchat_rate) {
        // true shows the on picture and false the off picture; a call made before initView is
        // ignored.
        if (xdzs_btn != null) {
            if (realchat_rate) {
                xdzs_btn.setImageResource(R.drawable.btn_switch_on);
            } else {
                xdzs_btn.setImageResource(R.drawable.btn_switch_off);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the end of the activity on to the presenter after the base class has run its own
        // onDestroy.
        presenter.onDestroy();
    }
}
