/*
 * Shows the splash layout and looks up its views: a skip label and splash image, both registered
 * with this activity's click handler, plus a help ViewPager and an indicator row.
 */
package com.teldalia.kt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.activity.BaseActivity;

public class NewSplashActivity extends BaseActivity implements View.OnClickListener  {

    private static final String TAG = NewSplashActivity.class.getSimpleName();

    private TextView skipAdvText;
    private RelativeLayout skipAdvLayout;
    private ViewPager helpPager;
    private LinearLayout helpIndicatorLayout;

    private ImageView splashImage;

    private ImageView[] indicatorImages;
    private View[] pageViews;

    /**
     * Every lookup searches the layout inflated in onCreate, so it must run after setContentView
     * or each call returns null.
     */
    private void initView() {
        skipAdvText = (TextView) findViewById(R.id.wait_adv);
        skipAdvLayout = (RelativeLayout) findViewById(R.id.wait_adv_rl);
        // Both views send their taps to onClick below, which is also the OnClickListener this
        // class implements.
        skipAdvText.setOnClickListener(this);
        splashImage = (ImageView)findViewById(R.id.splash);
        splashImage.setOnClickListener(this);
        helpPager = (ViewPager)findViewById(R.id.help_viewpager);
        helpIndicatorLayout = (LinearLayout)findViewById(R.id.help_linear);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_splash);
        // Called right after setContentView so the views exist.
        initView();
    }

    @Override
    public void onClick(View v) {

    }
}
