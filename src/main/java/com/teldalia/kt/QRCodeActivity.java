/*
 * Shows the QR code for the watch whose imei arrives in the intent, and lets the user share it or
 * fetch a fresh one. The code comes from local storage when there is one; otherwise it is
 * requested through SocketClient. Replies from the socket land in handler: a bitmap reply gets a
 * small icon drawn on it, then is shown and saved. A permission reply of true builds a link from
 * the Base64 of the imei and opens the share popup with the current bitmap. onActivityResult
 * passes login results back to the share service so its sign-in flows can finish.
 */
package com.teldalia.kt;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.SharePopupWindow;
import com.teldalia.kt.utils.BitmapUtil;
import com.teldalia.kt.utils.QrCodeUtils;
import com.teldalia.kt.utils.SettingsUtil;
import com.teldalia.kt.utils.ShareConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class QRCodeActivity extends BaseActivity{
	private static String TAG = "QRCodeActivity";
	/**
	 * Joined with the NO_WRAP Base64 of the imei's bytes to form the share link; for example, an
	 * imei of "123" gives this prefix followed by "MTIz".
	 */
	public static String qrUrlPrefix = "http://www.watchlink.example/lr?c=";
	private int reservedInt;
	private LinearLayout backLayout;
	private LinearLayout shareQrcodeLayout;
	private int screenHeight;
	private int screenWidth;
	/**
	 * One share service per activity, fetched under a fixed descriptor. addSharePlatforms,
	 * showShareDialog and onActivityResult all use it.
	 */
	private final UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.share");
	private LinearLayout shareLayout;
	private Button sendOtherButton;
	/**
	 * Whether shareLayout is shown. It starts false, so the first toggle makes the panel VISIBLE.
	 */
	private boolean shareLayoutVisible;
	private Button cancelButton;
	ImageView qrImageView;
	/**
	 * The bitmap currently on screen, from storage or from the socket. While it is null, a
	 * permission reply opens no share popup.
	 */
	Bitmap qrBitmap;
	TextView timeText;
	String imei;
	private Button refreshButton;
	SharePopupWindow shareDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode_view);
		
		// The handler is registered before requestQrCode below, so the reply handled in
		// handleMessage can reach this screen.
		SocketClient.setHandler(handler);
		readScreenSize();
		backLayout = (LinearLayout) findViewById(R.id.line_qrcode_back);
		shareQrcodeLayout = (LinearLayout) findViewById(R.id.line_share_qrcode);
		qrImageView = (ImageView) findViewById(R.id.iv_show_qrcode);
		cancelButton = (Button) findViewById(R.id.btn_share_layout_cancel);
		sendOtherButton = (Button) findViewById(R.id.btn_share_layout_send_other_familly_member);
		refreshButton = (Button) findViewById(R.id.btn_share_layout_refresh_qrcode);
		shareLayout = (LinearLayout) findViewById(R.id.line_share_layout);
		timeText = (TextView) findViewById(R.id.tv_show_qrcode_time);
		backLayout.setOnClickListener( clickListener );
		shareQrcodeLayout.setOnClickListener( clickListener );
		qrImageView.setOnClickListener( clickListener );
		cancelButton.setOnClickListener( clickListener );
		sendOtherButton.setOnClickListener( clickListener );
		refreshButton.setOnClickListener( clickListener );
		imei = getIntent().getStringExtra("imei");
		// A null result means nothing is stored for this imei, so the server is asked for one.
		// Otherwise the stored image is shown with its stored creation time.
		qrBitmap = QrCodeUtils.getQrCode(QRCodeActivity.this, imei);
		
		if(qrBitmap == null){
			Log.i(TAG, "从应用里面拿出来的二维码是空的,去服务器上面获取!");
			SocketClient.requestQrCode(imei);
		}else{
			timeText.setText(getString(R.string.qrcode_create_time)+SettingsUtil.getQrCodeCreateTime(QRCodeActivity.this,imei));
			qrImageView.setImageBitmap(qrBitmap);
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.line_share_qrcode:
				toggleShareLayout();
				
				break;
			case R.id.iv_show_qrcode:
				toggleShareLayout();
				break;
			case R.id.btn_share_layout_cancel:
				toggleShareLayout();
				break;
			case R.id.btn_share_layout_send_other_familly_member:
				// This screen finishes before the next one starts with the same imei, so pressing
				// back there does not come back here.
				QRCodeActivity.this.finish();
				OtherMemberSendLinkMsgActivity.callMe(QRCodeActivity.this, imei);
				break;
			case R.id.line_qrcode_back:
				QRCodeActivity.this.finish();
				break;
			case R.id.btn_share_layout_refresh_qrcode:
				// The panel is closed first. The new code then replaces the image through the
				// KEY_GET_QR_CODE_BITMAP case in handler.
				toggleShareLayout();
				SocketClient.requestQrCode(imei);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Switches the panel between VISIBLE and GONE. GONE also gives up the panel's space in the
	 * layout, and the flag is flipped after each call.
	 */
	public void toggleShareLayout() {
		if (!shareLayoutVisible) {
			shareLayout.setVisibility(View.VISIBLE);
		} else {
			shareLayout.setVisibility(View.GONE);
		}
		shareLayoutVisible = !shareLayoutVisible;
	}

	/**
	 * Copies the default display's pixel width and height into screenWidth and screenHeight.
	 */
	public void readScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
	
	/**
	 * Draws the bitmap onto a white ARGB_8888 bitmap of the same size, so transparent pixels come
	 * out white in the shared image. The input bitmap is not drawn on.
	 */
	private Bitmap addWhiteBackground(Bitmap originalBitmap) {
		Bitmap workingBitmap = Bitmap.createBitmap(originalBitmap.getWidth(),
				originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(workingBitmap);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(originalBitmap, 0f, 0f, new Paint());
		return workingBitmap;
	}

	/**
	 * Registers the QQ Zone and WeChat handlers with the share SDK, using the app id and key or
	 * secret from ShareConfig.
	 */
	final void addSharePlatforms() {
		socialService.getConfig().o();
		new com.umeng.socialize.sso.QZoneSsoHandler(this, ShareConfig.QQ_APP_ID, ShareConfig.QQ_APP_KEY)
				.addToSocialSDK();
		new com.umeng.socialize.weixin.controller.UMWXHandler(this, ShareConfig.WEIXIN_APP_ID, ShareConfig.WEIXIN_APP_SECRET)
				.addToSocialSDK();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.SocketMessage.KEY_GET_QR_CODE_STRING:
				Log.i(TAG, "获取到二维码的字符串信息回来啦!msg=" + msg.obj);
				break;
			case Constants.SocketMessage.KEY_GET_QR_CODE_BITMAP:
				// Only a non-null Bitmap payload is used; any other object is ignored.
				if (msg.obj != null && (msg.obj instanceof Bitmap)) {
					Log.i(TAG, "服务器上面获取到了二维码");
					Bitmap image = (Bitmap) msg.obj;
					 // 再加个logo在里面.
					if ((image.getWidth() > 0) && (image.getHeight() > 0)) {
						// The icon is drawn only on an image with a positive width and height.
						// Whichever image results is shown, kept in qrBitmap and saved.
						image = BitmapUtil.setHeadIcon(image, BitmapFactory
										.decodeResource(getResources(),
												R.drawable.kt_ad_small_icon));
					}
					qrImageView.setImageBitmap(image);
					qrBitmap = image;
					timeText.setText(getString(R.string.qrcode_create_time)+SettingsUtil.getQrCodeCreateTime(QRCodeActivity.this,imei));
					// 存到应用中.
					QrCodeUtils.saveQrCode(QRCodeActivity.this, imei,image);
				}
				break;
			case Constants.SocketMessage.KEY_SET_QR_CODE_SUCCESS:
				// The payload is a Boolean that says whether QR sharing is allowed. false only
				// logs.
				boolean permitQr = (Boolean)msg.obj;
				if(permitQr){
					// 开始分享二维码.
					final String shareLinkUrl = qrUrlPrefix
							+ Base64.encodeToString(imei.getBytes(),
									Base64.NO_WRAP);
					Log.i(TAG, "处理完长连接的回复之后，URL地址拼接成功:" + shareLinkUrl );
					
					if (qrBitmap != null) {
						// The shared image is a white-backed copy, so qrBitmap itself stays as
						// displayed.
						showShareDialog(shareLinkUrl, addWhiteBackground(qrBitmap));
					}
				}else{
					Log.e(TAG,"管理员关闭了打开二维码的功能!");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Puts one image into both the QQ and the WeChat share content, then opens the popup at the
	 * bottom of the window. The popup is given this activity's handler.
	 */
	private void showShareDialog(String link,Bitmap bitmap){
		// QQ空间下面分享代码.
		UMImage localUMImage = new UMImage(this, bitmap);
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareImage(localUMImage);
		socialService.setShareMedia(qqShareContent);
		
		// 微信分享代码
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareImage(localUMImage);
		socialService.setShareMedia(weixinContent);
		// 打开分享窗口
		shareDialog = new SharePopupWindow(this, 0);
		shareDialog.setHandler(handler);
		shareDialog.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onActivityResult(int paramInt1, int paramInt2,
			Intent paramIntent) {
		super.onActivityResult(paramInt1, paramInt2, paramIntent);
		// The request code picks the SSO handler. When none matches, only the superclass handles
		// the result.
		UMSsoHandler localUMSsoHandler = socialService.getConfig().getSsoHandler(paramInt1);
		if (localUMSsoHandler != null) {
			localUMSsoHandler.authorizeCallBack(paramInt1, paramInt2, paramIntent);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes an open share popup before the activity goes away.
		if(shareDialog != null){
			shareDialog.dismiss();
		}
	}
}
