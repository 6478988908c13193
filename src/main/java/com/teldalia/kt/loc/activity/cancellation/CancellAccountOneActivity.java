/*
 * First of three account cancellation steps. Five images act as a single-choice list of reasons,
 * and the button moves on to CancellAccountTwoActivity carrying the chosen reason text.
 * selectReason is the only selection state: it stays null until an image is tapped and then holds
 * the localized text of the latest choice. The activity registers itself with AppManager and stays
 * open behind the next step.
 */
package com.teldalia.kt.loc.activity.cancellation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.utils.AppManager;
import com.teldalia.kt.utils.ToastCustom;

/**
 * 注销账号1
 */

public class CancellAccountOneActivity extends BaseActivity {
    private TextView title;
    private Button btn_zhuxiao;
    private ImageView reason1_img;
    private ImageView reason2_img;
    private ImageView reason3_img;
    private ImageView reason4_img;
    private ImageView reason5_img;
    private RelativeLayout step_one;
    /**
     * Stores the display text of the chosen reason rather than an index, so the next step receives
     * localized text.
     */
    private String selectReason = null;

    private void initCustomActionBar() {
        ImageView img_exit = (ImageView) findViewById(R.id.img_exit);
        img_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.txt_activity_title);
        // The (1/3) suffix marks this screen as the first of three steps.
        title.setText(getString(com.teldalia.kt.loc.R.string.cancellation_tv)+"(1/3)");
        TextView btn_save = (TextView) findViewById(R.id.txt_action);
        btn_save.setVisibility(View.GONE);
        btn_save.setText(R.string.action_bar_save);
        // Hidden, though still routed to onClick.
        btn_save.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Each reason case sets its own image to the selected drawable and the other four to
        // unselected, so exactly one image shows as chosen; a new reason must be added to every
        // case. The cases are ordered 1, 3, 2, 4, 5, but each one maps to its own image and
        // string.
        switch (view.getId()) {
            case R.id.reason1_img:
                reason1_img.setImageResource(com.teldalia.kt.loc.R.drawable.single_select);
                reason2_img.setImageResource(com.teldalia.kt.loc.R.drawable.single_unselect);
                reason3_img.setImageResource(com.teldalia.kt.loc.R.drawable.single_unselect);
                reason4_img.setImageResource(com.teldalia.kt.loc.R.drawable.single_unselect);
                reason5_img.setImageResource(com.teldalia.kt.loc.R.drawable.single_unselect);
                selectReason = getString(com.teldalia.kt.loc.R.string.cancellation_reason1);
                break;
            case R.id.reason3_img:
                reason1_img.setImageResource(com.teldalia.kt.loc.R.drawable.single_unselect);
                reason2_img.setImageResource(com.teldalia.kt.loc.R.drawable.single_unselect);
                reason3_img.setImageResource(com.teldalia.kt.loc.R.drawable.single_select);
                reason4_img.setImageResource(com.teldalia.kt.loc.R.drawable.single_unselect);
                reason5_img.setImageResource(com.teldalia.kt.loc.R.drawable.single_unselect);
                selectReason =  getString(com.teldalia.kt.loc.R.string.cancellation_reason3);
                break;
            case R.id.reason2_img:
                reason1_img.setImageResource(com.teldalia.kt.loc.R.drawable.single_unselect);
                reason2_img.setImageResource(com.teldalia.kt.loc.R.drawable.single_select);
                reason3_img.setImageResource(com.teldalia.kt.loc.R.drawable.single_unselect);
                reason4_img.setImageResource(com.teldalia.kt.loc.R.drawable.single_unselect);
                reason5_img.setImageResource(com.teldalia.kt.loc.R.drawable.single_unselect);
                selectReason =  getString(com.teldalia.kt.loc.R.string.cancellation_reason2);
                break;
            case R.id.reason4_img:
                reason1_img.setImageResource(com.teldalia.kt.loc.R.drawable.single_unselect);
                reason2_img.setImageResource(com.teldalia.kt.loc.R.drawable.single_unselect);
                reason3_img.setImageResource(com.teldalia.kt.loc.R.drawable.single_unselect);
                reason4_img.setImageResource(com.teldalia.kt.loc.R.drawable.single_select);
                reason5_img.setImageResource(com.teldalia.kt.loc.R.drawable.single_unselect);
                selectReason =  getString(com.teldalia.kt.loc.R.string.cancellation_reason4);
                break;
            case R.id.reason5_img:
                reason1_img.setImageResource(com.teldalia.kt.loc.R.drawable.single_unselect);
                reason2_img.setImageResource(com.teldalia.kt.loc.R.drawable.single_unselect);
                reason3_img.setImageResource(com.teldalia.kt.loc.R.drawable.single_unselect);
                reason4_img.setImageResource(com.teldalia.kt.loc.R.drawable.single_unselect);
                reason5_img.setImageResource(com.teldalia.kt.loc.R.drawable.single_select);
                selectReason =  getString(com.teldalia.kt.loc.R.string.cancellation_reason5);
                break;
            case R.id.btn_zhuxiao:
                // Blocks moving on until a reason is tapped; selectReason is only ever set from a
                // resource string, so in practice only the null starting state triggers the toast.
                if(TextUtils.isEmpty(selectReason)){
                    ToastCustom.getToast(CancellAccountOneActivity.this).showToast("请选择一条注销原因!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This screen is not finished, so going back from step two returns here with the
                // choice still shown.
                Intent intent = new Intent(this, CancellAccountTwoActivity.class);
                intent.putExtra("reason",selectReason);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancell_account);
        initCustomActionBar();
        // Adds this screen to the AppManager list before the views are bound.
        AppManager.getAppManager().addActivity(this);
        initView();

    }

    /**
     * Must run before any click can arrive, since onClick uses the five image fields directly and
     * the listeners are attached only here.
     */
    private void initView() {
        reason1_img = (ImageView) findViewById(R.id.reason1_img);
        reason2_img = (ImageView) findViewById(R.id.reason2_img);
        reason3_img = (ImageView) findViewById(R.id.reason3_img);
        reason4_img = (ImageView) findViewById(R.id.reason4_img);
        reason5_img = (ImageView) findViewById(R.id.reason5_img);
        reason1_img.setOnClickListener(this);
        reason3_img.setOnClickListener(this);
        reason2_img.setOnClickListener(this);
        reason4_img.setOnClickListener(this);
        reason5_img.setOnClickListener(this);
        btn_zhuxiao = (Button) findViewById(R.id.btn_zhuxiao);
        btn_zhuxiao.setOnClickListener(this);
        step_one = (RelativeLayout) findViewById(R.id.step_one);
    }
}
