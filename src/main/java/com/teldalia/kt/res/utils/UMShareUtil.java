/*
 * Wraps the social share library for one Activity. The open* methods build a bottom-anchored
 * SharePopupWindow that holds either a UMWeb link card or a UMImage. Each platform button checks
 * that the target app is installed, dismisses the popup and calls shareUmWeb or shareUmImage,
 * which hand the media to a ShareAction using one shared callback. A successful result notifies
 * the listener kept in a static field, so the listener last set through any instance is the one
 * called. initPlatForm picks the credentials by Utils.isPhone and registers them with
 * PlatformConfig.
 */
package com.teldalia.kt.res.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.Utils;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.SocializeUtils;

public class UMShareUtil {

    /**
     * Activity whose window hosts the popup and is dimmed, and which starts each ShareAction.
     */
    private Activity mActivity;
    /**
     * Static, so one listener is shared by every UMShareUtil instance. Setting it from a new
     * instance replaces the earlier one, and the reference outlives the instance that set it.
     */
    private static OnMySnsPostListener mOnMySnsPostListener;

    public UMShareUtil(Activity activity) {
        mActivity = activity;
    }


    /**
     * Shares one image to the given platform; the outcome arrives in shareListener. Any exception
     * thrown while building or starting the share is reported to shareListener as an error.
     */
    public void shareUmImage(final SHARE_MEDIA type, UMImage umImage) {
        try {
            new ShareAction(mActivity).withMedia(umImage).setPlatform(type).setCallback(shareListener).share();
        } catch (Exception ex) {
            shareListener.onError(type, ex);
        }
    }

    /**
     * Same as shareUmImage but for a link card. Exceptions from building or starting the share go
     * to shareListener.onError, which only closes the progress dialog, so the user sees no
     * message.
     */
    public void shareUmWeb(final SHARE_MEDIA type, UMWeb umWeb) {
        try {
            new ShareAction(mActivity).withMedia(umWeb).setPlatform(type).setCallback(shareListener).share();
        } catch (Exception ex) {
            shareListener.onError(type, ex);
        }
    }




    /**
     * Image share popup built with the three-argument constructor with wxEnable true. Only the two
     * WEIXIN buttons stay visible, and the popup is 220dp tall.
     */
    public void openPRShare(UMImage umImage) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(lp);
        SharePopupWindow window = new SharePopupWindow(mActivity, true, true);
        window.setUmImage(umImage);
        window.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Image share popup with isChange true. The WEIXIN_CIRCLE and QZONE buttons are hidden,
     * leaving WEIXIN and QQ, and the popup is 250dp tall.
     */
    public void openQRCodeShare(UMImage umImage) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(lp);
        SharePopupWindow window = new SharePopupWindow(mActivity, true);
        window.setUmImage(umImage);
        window.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds a link card from url with title, description and thumbnail. It then shows the
     * two-argument popup with isChange false, so all four platform buttons are visible. Because
     * umWeb is set, every button shares the link rather than an image.
     */
    public void openShare(String title, String content, String url, UMImage umImage) {
        UMWeb umWeb = new UMWeb(url);
        umWeb.setTitle(title);
        umWeb.setThumb(umImage);
        umWeb.setDescription(content);
        SharePopupWindow window = new SharePopupWindow(mActivity, false);
        window.setUmWeb(umWeb);
        window.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Callback for a share that the library reports as successful. It is called only from
     * shareListener.onResult.
     */
    public interface OnMySnsPostListener {
        public void doShare();
    }

    /**
     * Writes the static field, so the change affects every instance. Passing null stops the
     * success callbacks.
     */
    public void setMyDialogListener(OnMySnsPostListener onMySnsPostListener) {
        UMShareUtil.mOnMySnsPostListener = onMySnsPostListener;
    }

    /**
     * Single callback reused by every ShareAction this instance starts. Each outcome closes the
     * progress dialog through SocializeUtils.safeCloseDialog, and only a success also reaches the
     * static listener.
     */
    private UMShareListener shareListener = new UMShareListener() {
        private CustomProgressDialog dialog;

        @Override
        public void onResult(SHARE_MEDIA platform) {
            SocializeUtils.safeCloseDialog(dialog);
            // The null check lets sharing work when no listener has been registered.
            if (mOnMySnsPostListener != null) {
                mOnMySnsPostListener.doShare();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            SocializeUtils.safeCloseDialog(dialog);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            SocializeUtils.safeCloseDialog(dialog);
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };

    /**
     * Inner class, so each popup holds its UMShareUtil; its click handlers call the enclosing
     * shareUmWeb and shareUmImage and use mActivity for toasts. Set umWeb or umImage after
     * construction and before a click. If both are set, the link wins. If neither is set, a click
     * on an installed app just dismisses the popup.
     */
    public class SharePopupWindow extends PopupWindow {

        private UMImage umImage;
        private UMWeb umWeb;

        public void setUmImage(UMImage umImage) {
            this.umImage = umImage;
        }

        public void setUmWeb(UMWeb umWeb) {
            this.umWeb = umWeb;
        }

        /**
         * isChange true hides the WEIXIN_CIRCLE and QZONE buttons. The constructor dims the
         * activity to alpha 0.7 right away, before showAtLocation is called, and the dismiss
         * listener restores alpha 1.
         */
        public SharePopupWindow(final Activity activity, boolean isChange) {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_share, null);
            TextView cancelTv = (TextView) view.findViewById(R.id.um_cancel);
            TextView wxTv = (TextView) view.findViewById(R.id.um_share_wx);
            TextView wxCircleTv = (TextView) view.findViewById(R.id.um_share_wx_circle);
            TextView qqTv = (TextView) view.findViewById(R.id.um_share_qq);
            TextView qzoneTv = (TextView) view.findViewById(R.id.um_share_qzone);

            setContentView(view);

            if (isChange) {
                wxCircleTv.setVisibility(View.GONE);
                qzoneTv.setVisibility(View.GONE);
            }

            // The popup spans the full screen width, and its height is 250dp converted to pixels
            // by Utils.dip2px for this screen.
            int w = activity.getResources().getDisplayMetrics().widthPixels;
            setWidth(w);
            int h = Utils.dip2px(activity, 250);
            setHeight(h);
            // Focusable plus outside-touchable lets a tap outside the popup or the back key
            // dismiss it, which also runs the alpha restore.
            setFocusable(true);
            setOutsideTouchable(true);
            update();
            setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // Fully transparent background. PopupWindow needs a background drawable to handle
            // outside touches and back presses on older platform versions.
            ColorDrawable dw = new ColorDrawable(0x00000000);
            setBackgroundDrawable(dw);

            // Dim the activity while the popup is shown
            final Window dialogWindow = activity.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.alpha = 0.7f;
            activity.getWindow().setAttributes(lp);
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    lp.alpha = 1f;
                    activity.getWindow().setAttributes(lp);
                }
            });
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // The install check runs first; if the app is missing, the popup stays open and a
            // toast is shown. dismiss runs before sharing, so the activity's alpha is back to 1
            // when the share flow starts.
            wxTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isAppInstalled("com.tencent.mm")) {
                        dismiss();
                        if (umWeb != null) {
                            shareUmWeb(SHARE_MEDIA.WEIXIN, umWeb);
                        } else if (umImage != null) {
                            shareUmImage(SHARE_MEDIA.WEIXIN, umImage);
                        }
                    } else {
                        Toast.makeText(mActivity, mActivity.getString(R.string.login_no_wx), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            wxCircleTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isAppInstalled("com.tencent.mm")) {
                        dismiss();
                        if (umWeb != null) {
                            shareUmWeb(SHARE_MEDIA.WEIXIN_CIRCLE, umWeb);
                        } else if (umImage != null) {
                            shareUmImage(SHARE_MEDIA.WEIXIN_CIRCLE, umImage);
                        }
                    } else {
                        Toast.makeText(mActivity, mActivity.getString(R.string.login_no_wx), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            qqTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isAppInstalled("com.tencent.mobileqq")) {
                        dismiss();
                        if (umWeb != null) {
                            shareUmWeb(SHARE_MEDIA.QQ, umWeb);
                        } else if (umImage != null) {
                            shareUmImage(SHARE_MEDIA.QQ, umImage);
                        }
                    } else {
                        Toast.makeText(mActivity, mActivity.getString(R.string.login_no_qq), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // The QZONE click shares only a link. With only umImage set, it dismisses the popup
            // and starts no share.
            qzoneTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isAppInstalled("com.tencent.mobileqq")) {
                        dismiss();
                        if (umWeb != null) {
                            shareUmWeb(SHARE_MEDIA.QZONE, umWeb);
                        }
                    } else {
                        Toast.makeText(mActivity, mActivity.getString(R.string.login_no_qq), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

        /**
         * Variant used for image sharing. isChange is applied first, then wxEnable true overrides
         * it by showing both WEIXIN buttons and hiding QQ and QZONE. So with wxEnable true, only
         * the two WEIXIN buttons remain whatever isChange is. The popup is 220dp tall; the rest
         * matches the two-argument constructor.
         */
        public SharePopupWindow(final Activity activity, boolean isChange, boolean wxEnable) {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_share, null);
            TextView cancelTv = (TextView) view.findViewById(R.id.um_cancel);
            TextView wxTv = (TextView) view.findViewById(R.id.um_share_wx);
            TextView wxCircleTv = (TextView) view.findViewById(R.id.um_share_wx_circle);
            TextView qqTv = (TextView) view.findViewById(R.id.um_share_qq);
            TextView qzoneTv = (TextView) view.findViewById(R.id.um_share_qzone);

            setContentView(view);

            if (isChange) {
                wxCircleTv.setVisibility(View.GONE);
                qzoneTv.setVisibility(View.GONE);
            }

            if (wxEnable) {
                wxTv.setVisibility(View.VISIBLE);
                wxCircleTv.setVisibility(View.VISIBLE);
                qqTv.setVisibility(View.GONE);
                qzoneTv.setVisibility(View.GONE);
            }

            int w = activity.getResources().getDisplayMetrics().widthPixels;
            setWidth(w);
            int h = Utils.dip2px(activity, 220);
            setHeight(h);
            setFocusable(true);
            setOutsideTouchable(true);
            update();
            setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            ColorDrawable dw = new ColorDrawable(0x00000000);
            setBackgroundDrawable(dw);

            // Dim the activity while the popup is shown
            final Window dialogWindow = activity.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.alpha = 0.7f;
            activity.getWindow().setAttributes(lp);
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    lp.alpha = 1f;
                    activity.getWindow().setAttributes(lp);
                }
            });
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            wxTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isAppInstalled("com.tencent.mm")) {
                        dismiss();
                        if (umWeb != null) {
                            shareUmWeb(SHARE_MEDIA.WEIXIN, umWeb);
                        } else if (umImage != null) {
                            shareUmImage(SHARE_MEDIA.WEIXIN, umImage);
                        }
                    } else {
                        Toast.makeText(mActivity, mActivity.getString(R.string.login_no_wx), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            wxCircleTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isAppInstalled("com.tencent.mm")) {
                        dismiss();
                        if (umWeb != null) {
                            shareUmWeb(SHARE_MEDIA.WEIXIN_CIRCLE, umWeb);
                        } else if (umImage != null) {
                            shareUmImage(SHARE_MEDIA.WEIXIN_CIRCLE, umImage);
                        }
                    } else {
                        Toast.makeText(mActivity, mActivity.getString(R.string.login_no_wx), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            qqTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isAppInstalled("com.tencent.mobileqq")) {
                        dismiss();
                        if (umWeb != null) {
                            shareUmWeb(SHARE_MEDIA.QQ, umWeb);
                        } else if (umImage != null) {
                            shareUmImage(SHARE_MEDIA.QQ, umImage);
                        }
                    } else {
                        Toast.makeText(mActivity, mActivity.getString(R.string.login_no_qq), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            qzoneTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isAppInstalled("com.tencent.mobileqq")) {
                        dismiss();
                        if (umWeb != null) {
                            shareUmWeb(SHARE_MEDIA.QZONE, umWeb);
                        }
                    } else {
                        Toast.makeText(mActivity, mActivity.getString(R.string.login_no_qq), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

    }

    /**
     * Credentials read by initPlatForm. They are public and mutable, and are replaced by the phone
     * values when Utils.isPhone is true.
     */
    public static String appQQID = "YOUR_QQ_APP_ID";
    public static String appQQKey = "YOUR_QQ_APP_KEY";
    public static String appWXID = "YOUR_WX_APP_ID";
    public static String appWXSecret = "YOUR_WX_APP_SECRET";

    /**
     * Reads Utils.isPhone and the static fields when called, so it uses whatever value isPhone has
     * at that moment. Calling it again repeats the same registration. The WEIXIN and QQ pairs go
     * to PlatformConfig along with a fixed SinaWeibo key, secret and callback.
     */
    public static void initPlatForm() {
        // Phone builds use their own platform credentials
        if (Utils.isPhone) {
            appQQID = "YOUR_PHONE_QQ_APP_ID";
            appQQKey = "YOUR_PHONE_QQ_APP_KEY";
            appWXID = "YOUR_PHONE_WX_APP_ID";
            appWXSecret = "YOUR_PHONE_WX_APP_SECRET";
        }
        PlatformConfig.setWeixin(appWXID, appWXSecret);
        PlatformConfig.setQQZone(appQQID, appQQKey);
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com/sina2/callback");
    }
}
