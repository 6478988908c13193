/*
 * Installs a shared custom title bar on an activity and offers helpers for its parts. Subclasses
 * set content through one of the setContentView variants. Each variant requests a window feature
 * first and then sets the content. All but the no-title View path then run initTitleBar, which
 * looks up the title, left, right, arrow and date views once and fills the left label from the
 * intent. The setters and the loading animation then act on those fields, so they must not run
 * before content is set. startLoadingAnimation and stopLoadingAnimation share loadingDrawable and
 * the saved drawables and padding, and restore state only when called as a pair.
 */
package com.teldalia.kt.loc.common;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.Utils;

import java.lang.reflect.Method;

/**
 * 定制标题栏行为的activity基类
 */
public class CustomTitleBarActivity extends BaseActivity {
    /**
     * Same numeric value as the platform's View.LAYER_TYPE_SOFTWARE. It is passed through
     * reflection in setLayerType.
     */
    public static final int LAYER_TYPE_SOFTWARE = 1;

    protected TextView titleText;
    protected TextView leftText;
    protected TextView subtitleText;
    protected TextView rightText;
    protected TextView dateInfoText;
    protected ImageView titleImage;
    protected ImageView dateImage;
    protected ImageView centerImage;
    protected ImageView arrowImage;
    protected ImageView leftButton;
    protected ImageView rightButton;
    protected ImageView bottomImage;
    protected ViewGroup titleBarView;

    protected RelativeLayout titleBar;

    protected LinearLayout titleLayout;

    /**
     * Screen density factor. The setContentView variants set it before the title bar is
     * initialized; it is zero until then.
     */
    protected float density;

    /**
     * The left, top, right and bottom compound drawables of titleText, saved by
     * startLoadingAnimation. They are meaningful only while loadingDrawable is non-null.
     */
    private Drawable[] savedDrawables;

    private int savedPadding;

    /**
     * Saves the current drawables and padding, then puts the animated loading drawable in the left
     * slot of titleText and keeps the other three. Returns false with no change if the animation
     * is already running. titleText must already be found, and the resource must be Animatable or
     * the cast throws.
     */
    protected boolean startLoadingAnimation() {
        boolean result = false;
        if (loadingDrawable == null) {
            loadingDrawable = getResources().getDrawable(R.drawable.loading_anim);
            savedDrawables = titleText.getCompoundDrawables();
            savedPadding = titleText.getCompoundDrawablePadding();
            titleText.setCompoundDrawablePadding(10);
            titleText.setCompoundDrawablesWithIntrinsicBounds(loadingDrawable, savedDrawables[1], savedDrawables[2],
                    savedDrawables[3]);
            ((Animatable) loadingDrawable).start();
            result = true;
        }

        return result;
    }

    /**
     * Reverses startLoadingAnimation: stops the animation, clears the flag, and restores the saved
     * padding and all four drawables. Returns false when nothing is running, so an extra call
     * changes nothing.
     */
    protected boolean stopLoadingAnimation() {
        boolean result = false;
        if (loadingDrawable != null) {
            ((Animatable) loadingDrawable).stop();
            loadingDrawable = null;
            titleText.setCompoundDrawablePadding(savedPadding);
            titleText.setCompoundDrawablesWithIntrinsicBounds(savedDrawables[0], savedDrawables[1], savedDrawables[2],
                    savedDrawables[3]);
            result = true;
        }

        return result;
    }

    /**
     * Non-null exactly while the loading animation runs; both animation methods use it as their
     * flag.
     */
    private Drawable loadingDrawable;

    /**
     * 获取标题文字
     *
     * @return
     */
    public String getTitleText() {
        String result = null;
        if (titleText != null && titleText instanceof TextView) {
            CharSequence text = titleText.getText();
            if (text != null) {
                result = text.toString();
            }
        }

        return result;
    }

    /**
     * Only this finder also fills titleLayout and titleBar; it returns titleText.
     */
    protected View findTitleViews() {
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        titleBar = (RelativeLayout) findViewById(R.id.rlCommenTitle);
        titleText = (TextView) findViewById(R.id.ivTitleName);
        return titleText;
    }

    protected View findDateInfo() {
        dateInfoText = (TextView) findViewById(R.id.date_info_title);
        setLayerType(dateInfoText);
        return dateInfoText;
    }

    protected View findArrow() {
        arrowImage = (ImageView) findViewById(R.id.img_arrow);
        return arrowImage;
    }

    /**
     * Shows the button as soon as it is found. A layout without the id makes setVisibility throw
     * NullPointerException.
     */
    protected View findLeftButton() {
        leftButton = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
        leftButton.setVisibility(View.VISIBLE);
        setLayerType(leftButton);
        return leftButton;
    }

    /**
     * Wires clicks to backListener and sets the default back label, which setLeftTextFromIntent
     * may replace afterward.
     */
    protected View findLeftText() {
        leftText = (TextView) findViewById(R.id.ivTitleBtnLeft);
        leftText.setOnClickListener(backListener);
        leftText.setVisibility(View.VISIBLE);
        leftText.setText(R.string.btn_back);
        setLayerType(leftText);
        return leftText;
    }

    protected View findRightButton() {
        rightButton = (ImageView) findViewById(R.id.ivTitleBtnRightButton);
        setLayerType(rightButton);
        return rightButton;
    }

    /**
     * Closes the screen. backListener sends title-bar back clicks here, so a subclass can override
     * this method to intercept them.
     */
    @Override
    protected boolean onBackEvent() {
        finish();
        return false;
    }

    protected View findRightText() {
        rightText = (TextView) findViewById(R.id.ivTitleBtnRightText);
        setLayerType(rightText);
        return rightText;
    }

    /**
     * Acts only on API level 16 exactly, and needs titleBarView to have been set by initTitleBar
     * first.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void disableLayerTypeForApi16() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
            titleBarView.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    /**
     * Calls setLayerType through reflection so the code compiles against old SDKs. It runs only
     * above API 10, where View.setLayerType exists. A null view is skipped, and any reflection
     * failure is ignored.
     */
    public static void setLayerType(final View view) {
        if (view == null) {
            return;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            try {
                Class<? extends View> cls = view.getClass();
                Method method = cls.getMethod("setLayerType", int.class, Paint.class);
                method.invoke(view, LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {
                // ignored: layer type is optional
            }
        }
    }

    /**
     * The shadow foreground is set on every call, but the leftText null check limits the view
     * lookup to the first call. findLeftText must run before setLeftTextFromIntent, which writes
     * only when leftText exists.
     */
    private void initTitleBar(Intent intent) {
        FrameLayout frameLayout = (FrameLayout) findViewById(android.R.id.content);
        Drawable shadow = getResources().getDrawable(R.drawable.header_bar_shadow);
        frameLayout.setForeground(shadow);

        if (leftText == null) {
            titleBarView = (ViewGroup) findViewById(R.id.rlCommenTitle);
            setLayerType(titleBarView);
            findLeftText();
            findLeftButton();
            findDateInfo();
            findTitleViews();
            findArrow();
            findRightButton();
            findRightText();

            setLeftTextFromIntent(intent);
        }
    }

protected OnClickListener backListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackEvent();
        }
    };

    /**
     * requestWindowFeature must come before super.setContentView, because the platform rejects
     * feature requests once content is added. With isTitle false no title views are looked up, so
     * setters that dereference them without a check, such as setRightText, would throw.
     */
    public void setContentViewWithTitle(final View view, final boolean isTitle) {
        density = getResources().getDisplayMetrics().density;
        if (isTitle) {
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
            super.setContentView(view);
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_common_title);
            initTitleBar(getIntent());
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.setContentView(view);
        }
    }

    /**
     * Goes through the overridden setContentView(int), so the title bar is installed before the
     * window background is cleared.
     */
    public void setContentViewNoBackground(final int layoutResId) {
        setContentView(layoutResId);
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void setContentView(final int layoutResId) {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); //Must requestWindowFeature(Window.FEATURE_CUSTOM_TITLE) before setContentView
        super.setContentView(layoutResId);
        // Phones use the phone title layout and other devices use the common one. BaseActivity's
        // onCreate has already made the window's decor (scrollBack reads it), so neither attaches
        // and initTitleBar finds the title views in the screen's own layout: each layout holds
        // those its screen uses (ivTitleBtnLeftButton always, ivTitleBtnRightText for rightText).
        if (Utils.isPhone) {
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_phone_title);
        } else {
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_common_title);
        }
        density = getResources().getDisplayMetrics().density;
        initTitleBar(getIntent());
    }

    /**
     * Falls back to the back label when the title view is missing or its text is empty.
     */
    @Override
    protected String setLastActivityName() {
        if (null != titleText && null != titleText.getText() && titleText.getText().length() != 0) {
            return titleText.getText().toString();
        }
        return getString(R.string.btn_back);
    }

    /**
     * When titleText was not found, nothing changes, including the window title that
     * super.setTitle would set.
     */
    @Override
    public void setTitle(final CharSequence title) {
        if (titleText != null && titleText instanceof TextView) {
            titleText.setText(title);
            super.setTitle(title);
        }
    }

    @Override
    public void setTitle(final int titleId) {
        setTitle(getString(titleId));
    }

    /**
     * Always installs the title bar; calling setContentViewWithTitle with false skips it.
     */
    @Override
    public void setContentView(final View view) {
        setContentViewWithTitle(view, true);
    }

    /**
     * Requests no title feature, yet still runs initTitleBar. The layout itself must therefore
     * contain ivTitleBtnLeft and ivTitleBtnLeftButton, or findLeftText and findLeftButton throw.
     */
    public void setContentViewWithoutTitle(final int layoutResId) {
        density = getResources().getDisplayMetrics().density;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(layoutResId);
        initTitleBar(getIntent());
    }

    /**
     * Looks the image up on every call, so the layout must hold ivTitleImageName.
     */
    public void setTitleImage(final int id) {
        titleImage = (ImageView) findViewById(R.id.ivTitleImageName);
        titleImage.setVisibility(View.VISIBLE);
        titleImage.setImageResource(id);
    }

    /**
     * A null or empty resolved string falls back to the back label.
     */
    protected void setLeftText(final int text) {
        if (leftText != null && leftText instanceof TextView) {
            String menuString = getString(text);
            leftText.setText(menuString == null || "".equals(menuString) ? getString(R.string.btn_back)
                    : menuString);
        }
    }

    /**
     * Reads the leftViewText extra, using the back label when extras exist but lack that key. With
     * no extras at all, the label set by findLeftText stays.
     */
    protected void setLeftTextFromIntent(final Intent intent) {
        if (leftText != null && leftText instanceof TextView && intent != null && intent.getExtras() != null) {
            leftText
                    .setText(intent.getExtras().getString("leftViewText") == null ? getString(R.string.btn_back) : intent
                            .getExtras().getString("leftViewText"));
        }
    }

    /**
     * Needs rightText to have been found by initTitleBar. A null listener leaves any earlier
     * listener attached.
     */
    protected void setRightText(final int text, final OnClickListener event) {
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(text);
        rightText.setEnabled(true);
        if (event != null) {
            rightText.setOnClickListener(event);
        }
    }

    /**
     * Follows the same rules as setRightText, applied to the image button.
     */
    protected void setRightButton(final OnClickListener event) {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setEnabled(true);
        if (event != null) {
            rightButton.setOnClickListener(event);
        }
    }

    /**
     * The right title text with this text and listener, as setRightText does.
     */
    protected void setRightButton(final int text, final OnClickListener event) {
        setRightText(text, event);
    }

    /**
     * 设置标题和内容
     *
     * @param title
     * @param content
     */
    public void setTitleAndWindowTitle(final CharSequence title, final String content) {
        if (titleText != null && titleText instanceof TextView) {
            titleText.setText(title);
            super.setTitle(content);
        }
    }
}
