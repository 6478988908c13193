/*
 * Edits up to eight family numbers for the watch whose imei arrives in the intent. onCreate binds
 * the views, loads the stored numbers for that imei into the eight fields, registers
 * statusReceiver for the setting broadcasts, and may add a guide overlay once. Saving cleans every
 * field and stops at the first invalid one. Filled slots are then sent with their index through
 * SocketClient; when every field is blank, the user is asked to confirm clearing first. The icons
 * beside slots 1 to 3 copy the phone's own line number into that slot's field.
 */
package com.teldalia.kt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.beens.FamilyNum;
import com.teldalia.kt.beens.FamilyNumUtil;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.longsocket.ConnectionChecker;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.ConfirmDialog;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * [说明]:亲情：设置家人号码
 * 
 *
 */
@SuppressLint("CutPasteId")
public class SetFamilyNumActivity extends BaseActivity {
	/**
	 * Cleaned values from the last save, or the phone's number after an icon tap.
	 * saveFamilyNumbers overwrites all eight from the fields.
	 */
	private String familyNum1 = null;
	private String familyNum2 = null;
	private String familyNum3 = null;
	private String familyNum4 = null;
	private String familyNum5 = null;
	private String familyNum6 = null;
	private String familyNum7 = null;
	private String familyNum8 = null;
	/**
	 * The phone's own line number from TelephonyManager. It may be null or empty when the SIM does
	 * not expose it, and the icon handlers read it again on each tap.
	 */
	private String localPhoneNumber = null;
	EditText familyNumEdit1, familyNumEdit2;
	EditText familyNumEdit3, familyNumEdit4;
	EditText familyNumEdit5, familyNumEdit6;
	EditText familyNumEdit7, familyNumEdit8;
	private ImageView familyIcon1;
	private ImageView familyIcon2;
	private ImageView familyIcon3;
	private ImageView familyIcon4;
	private ImageView familyIcon5;
	private ImageView familyIcon6;
	private ImageView familyIcon7;
	private ImageView familyIcon8;
	PendingIntent pendingIntent = null;
	private String phoneNum;
	String imei;
	/**
	 * These are bound to the same view ids as familyIcon1 to familyIcon8, so both sets point at
	 * the same eight icons. Only this set is gathered into familyIcons.
	 */
	private ImageView iconSlot1;
	private ImageView iconSlot2;
	private ImageView iconSlot3;
	private ImageView iconSlot4;
	private ImageView iconSlot5;
	private ImageView iconSlot6;
	private ImageView iconSlot7;
	private ImageView iconSlot8;
	/**
	 * The stored number string for imei, as returned by DataManager, before it is parsed.
	 */
	private String cachedNumbers;
	ImageView[] familyIcons;
	LinearLayout introLayout;
	FrameLayout guideFrame;
	/**
	 * Removes the guide overlay and records it as shown, so the isGuideShown check in onCreate
	 * skips it from then on.
	 */
	View.OnClickListener introClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// 移除并保存.
			guideFrame.removeView(introLayout);
			saveGuideShown(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_family_num_layout);
		com.umeng.message.PushAgent.getInstance(this).onAppStart();
		// The list must exist before showSavedNumbers parses into it; the field is declared at the
		// end of the class.
		familyNumList = new ArrayList<FamilyNum>();
		localPhoneNumber = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
				.getLine1Number();
		// Binds all views. It must run before familyIcon1 is used just below and before
		// showSavedNumbers fills the fields.
		initViews();

		// 如果本机读取不到号码:
		if (TextUtils.isEmpty(localPhoneNumber)) {
			// Only the first icon is hidden here when the phone's own number cannot be read.
			familyIcon1.setVisibility(View.INVISIBLE);
		}

		Intent numIntent = getIntent();
		phoneNum = numIntent.getStringExtra("num");
		// imei has to be read before showSavedNumbers, which loads stored numbers by imei.
		imei = numIntent.getStringExtra("imei");
		LogUtils.debug("tag", "mmNum==" + phoneNum + "   imei==" + imei);
		// All five actions go to one receiver, whose toast depends only on the result code.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.utils.setFamilySuccess");
		filter.addAction("com.example.utils.setFamilyNotLine");
		filter.addAction("com.example.utils.setFamilySetErr");
		filter.addAction("com.example.utils.setFamilyOverTime");
		filter.addAction("com.example.utils.setFamilyUpdate");
		// Balanced by unregisterReceiver in onDestroy.
		registerReceiver(statusReceiver, filter);
		findViewById(R.id.sfnl_title).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeWithTransition();
					}
				});
		// Runs after initViews and after imei is read, because it writes into the fields and loads
		// by imei.
		this.showSavedNumbers();

		// 字体设置:
		if (AppUtils.getTextSizeMode(SetFamilyNumActivity.this) == 2) {
			((TextView) findViewById(R.id.tv_set_family_num_title))
					.setTextSize(15);
		}
		// The overlay goes up only while the guide flag is still false in preferences.
		if (!isGuideShown() && !"kt01w".equals("zhongxing")) {
			ViewParent parent = ((LinearLayout) findViewById(R.id.line_guide_qinqing))
					.getParent();
			// The overlay is added only when the guide layout's parent is a FrameLayout. Otherwise
			// no guide appears.
			if (parent instanceof FrameLayout) {
				guideFrame = (FrameLayout) parent;
				// Removes any overlay already attached before a new one is inflated, so at most
				// one is added.
				if (introLayout != null) {
					guideFrame.removeView(introLayout);
				}
				AppUtils.getTextSizeMode(SetFamilyNumActivity.this);
				// When AppUtils reports intros as hidden, introLayout stays null and nothing is
				// added.
				if (!AppUtils.isIntroHidden(SetFamilyNumActivity.this)) {
					introLayout = (LinearLayout) getLayoutInflater()
							.inflate(R.layout.introduce_set_family, null);
				} else {
					introLayout = null;
				}
				if (introLayout != null) {
					introLayout.setOnClickListener(introClickListener);
					guideFrame.addView(introLayout);
				}
			}
		}
	}

	/**
	 * 页面显示之前调用这个方法
	 */
	final void showSavedNumbers() {
		// Clearing first means a slot missing from the stored data shows empty, not old text.
		clearEditTexts();
		cachedNumbers = DataManager.getInstance(this).getFamilyNumbers(imei);
		// FamilyNumUtil parses the stored string into familyNumList, which the loop below reads.
		FamilyNumUtil.parseFamilyNumbers(cachedNumbers, familyNumList);
		for (FamilyNum familyNum : familyNumList) {
			String num = familyNum.getNumber();
			// The index picks the field. For example, an entry with index 3 and number "5551234"
			// fills the third field. Any index outside 1 to 8 is skipped.
			switch (familyNum.getIndex()) {
			case 1:
				familyNumEdit1.setText(num);
				break;
			case 2:
				familyNumEdit2.setText(num);
				break;
			case 3:
				familyNumEdit3.setText(num);
				break;
			case 4:
				familyNumEdit4.setText(num);
				break;
			case 5:
				familyNumEdit5.setText(num);
				break;
			case 6:
				familyNumEdit6.setText(num);
				break;
			case 7:
				familyNumEdit7.setText(num);
				break;
			case 8:
				familyNumEdit8.setText(num);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Writes the guide flag to private preferences with commit, so the write finishes before this
	 * method returns.
	 */
	private void saveGuideShown(boolean shown) {
		SharedPreferences sp = getSharedPreferences("guideqinqing",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("firstqinqing", shown);
		edit.commit();
	}

	private boolean isGuideShown() {
		SharedPreferences sp = getSharedPreferences("guideqinqing",
				Context.MODE_PRIVATE);
		// Defaults to false, so the guide shows on the first visit.
		return sp.getBoolean("firstqinqing", false);
	}

	/** 界面初始化 */
	@SuppressLint("CutPasteId")
	public void initViews() {
		familyIcon1 = (ImageView) findViewById(R.id.iv_set_family_num_icon1);
		familyIcon2 = (ImageView) findViewById(R.id.iv_set_family_num_icon2);
		familyIcon3 = (ImageView) findViewById(R.id.iv_set_family_num_icon3);
		familyIcon4 = (ImageView) findViewById(R.id.iv_set_family_num_icon4);
		familyIcon5 = (ImageView) findViewById(R.id.iv_set_family_num_icon5);
		familyIcon6 = (ImageView) findViewById(R.id.iv_set_family_num_icon6);
		familyIcon7 = (ImageView) findViewById(R.id.iv_set_family_num_icon7);
		familyIcon8 = (ImageView) findViewById(R.id.iv_set_family_num_icon8);
		// All eight icons share one listener, but iconClickListener acts only for icons 1 to 3.
		familyIcon1.setOnClickListener(iconClickListener);
		familyIcon2.setOnClickListener(iconClickListener);
		familyIcon3.setOnClickListener(iconClickListener);
		familyIcon4.setOnClickListener(iconClickListener);
		familyIcon5.setOnClickListener(iconClickListener);
		familyIcon6.setOnClickListener(iconClickListener);
		familyIcon7.setOnClickListener(iconClickListener);
		familyIcon8.setOnClickListener(iconClickListener);

		// 8个
		familyNumEdit1 = (EditText) findViewById(R.id.num_view1);
		familyNumEdit2 = (EditText) findViewById(R.id.num_view2);
		familyNumEdit3 = (EditText) findViewById(R.id.num_view3);
		familyNumEdit4 = (EditText) findViewById(R.id.num_view4);
		familyNumEdit5 = (EditText) findViewById(R.id.num_view5);
		familyNumEdit6 = (EditText) findViewById(R.id.num_view6);
		familyNumEdit7 = (EditText) findViewById(R.id.num_view7);
		familyNumEdit8 = (EditText) findViewById(R.id.num_view8);

		// Each field gets the same touch listener so a drag inside it is not taken by the parent
		// container.
		familyNumEdit1.setOnTouchListener(touchListener);
		familyNumEdit2.setOnTouchListener(touchListener);
		familyNumEdit3.setOnTouchListener(touchListener);
		familyNumEdit4.setOnTouchListener(touchListener);
		familyNumEdit5.setOnTouchListener(touchListener);
		familyNumEdit6.setOnTouchListener(touchListener);
		familyNumEdit7.setOnTouchListener(touchListener);
		familyNumEdit8.setOnTouchListener(touchListener);

		iconSlot1 = (ImageView) findViewById(R.id.iv_set_family_num_icon1);
		iconSlot2 = (ImageView) findViewById(R.id.iv_set_family_num_icon2);
		iconSlot3 = (ImageView) findViewById(R.id.iv_set_family_num_icon3);
		iconSlot4 = (ImageView) findViewById(R.id.iv_set_family_num_icon4);
		iconSlot5 = (ImageView) findViewById(R.id.iv_set_family_num_icon5);
		iconSlot6 = (ImageView) findViewById(R.id.iv_set_family_num_icon6);
		iconSlot7 = (ImageView) findViewById(R.id.iv_set_family_num_icon7);
		iconSlot8 = (ImageView) findViewById(R.id.iv_set_family_num_icon8);
		// Slot order matches the numbering 1 to 8.
		familyIcons = new ImageView[] { iconSlot1, iconSlot2, iconSlot3,
				iconSlot4, iconSlot5, iconSlot6, iconSlot7, iconSlot8 };
	}

	/**
	 * 判断号码是否只由数字、'+'、'-'和空格组成.
	 * 
	 * @param mobileNumber
	 *            要检查的号码
	 * @return
	 */
	public static boolean isPhoneNumber(String mobileNumber) {
		// The loop returns false at the first character that is not a digit, '+', '-' or a space.
		// For example, "+86 555-12" passes and "12a" fails at 'a'. An empty string passes because
		// the loop never runs, and a null string throws on length().
		int length = mobileNumber.length();
		for (int i = 0; i < length; i++) {
			char c = mobileNumber.charAt(i);
			if (c == '+' || c == '-' || (c >= '0' && c <= '9') || c == ' ')
				continue;
			else
				return false;
		}
		return true;
	}

	final void hideIconsIfNoPhone() {
		// 如果本机能读出来号码,才显示.
		if (localPhoneNumber != null && !localPhoneNumber.equals("")) {
			return;
		}
		// With no readable number, all eight icons become INVISIBLE, so they still keep their
		// place in the layout.
		for (int i = 0; i < familyIcons.length; i++) {
			familyIcons[i].setVisibility(View.INVISIBLE);
		}
	}

	public void addFamilyNum1(View view) {
		// The number is read again on each tap. When it is null or empty, the method returns and
		// the field stays as it was.
		localPhoneNumber = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
				.getLine1Number();
		if (localPhoneNumber == null || localPhoneNumber.equals("")) {
			return;
		}
		familyNum1 = localPhoneNumber;
		familyNumEdit1.setText(familyNum1);
	}

	public String getLocalPhoneNumber() {
		// Returns "" rather than null when no number can be read, and updates localPhoneNumber as
		// it does so.
		localPhoneNumber = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
				.getLine1Number();
		if (localPhoneNumber == null || localPhoneNumber.equals("")) {
			return "";
		}
		return localPhoneNumber;
	}

	public void addFamilyNum2(View view) {
		LogUtils.debug("tag", "addFamilyNum");
		// Same steps as addFamilyNum1, but for slot 2.
		localPhoneNumber = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
				.getLine1Number();
		if (localPhoneNumber == null || localPhoneNumber.equals("")) {
			return;
		}
		familyNum2 = localPhoneNumber;
		familyNumEdit2.setText(familyNum2);
	}

	public void addFamilyNum3(View view) {
		LogUtils.debug("tag", "addFamilyNum");
		// Same steps as addFamilyNum1, but for slot 3.
		localPhoneNumber = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
				.getLine1Number();
		if (localPhoneNumber == null || localPhoneNumber.equals("")) {
			return;
		}
		familyNum3 = localPhoneNumber;
		familyNumEdit3.setText(familyNum3);
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered before the superclass tears the activity down.
		unregisterReceiver(statusReceiver);
		super.onDestroy();
	}

	/**
	 * 设置结果广播接收器
	 */
	private BroadcastReceiver statusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the result code picks the message. RESULT_OK shows "sending", and any other
			// code shows the failure text.
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				Toast.makeText(SetFamilyNumActivity.this,
						getString(R.string.message_is_sending),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(SetFamilyNumActivity.this,
						getString(R.string.message_send_failure),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

	View.OnClickListener iconClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Icons 4 to 8 reach the default case and do nothing.
			switch (v.getId()) {
			case R.id.iv_set_family_num_icon1:
				addFamilyNum1(v);
				break;
			case R.id.iv_set_family_num_icon2:
				addFamilyNum2(v);
				break;
			case R.id.iv_set_family_num_icon3:
				addFamilyNum3(v);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 保存亲情号码
	 */
	public void saveFamilyNumbers() {
		// 重置
		familyNum1 = familyNumEdit1.getText().toString().trim()
				.replaceAll(" ", "").replaceAll("-", "");
		// Each field, as with slot 1 above, is trimmed and has every space and hyphen removed. For
		// example, " 555-12 34 " becomes "5551234".
		familyNum2 = familyNumEdit2.getText().toString().trim()
				.replaceAll(" ", "").replaceAll("-", "");
		familyNum3 = familyNumEdit3.getText().toString().trim()
				.replaceAll(" ", "").replaceAll("-", "");
		familyNum4 = familyNumEdit4.getText().toString().trim()
				.replaceAll(" ", "").replaceAll("-", "");
		familyNum5 = familyNumEdit5.getText().toString().trim()
				.replaceAll(" ", "").replaceAll("-", "");
		familyNum6 = familyNumEdit6.getText().toString().trim()
				.replaceAll(" ", "").replaceAll("-", "");
		familyNum7 = familyNumEdit7.getText().toString().trim()
				.replaceAll(" ", "").replaceAll("-", "");
		familyNum8 = familyNumEdit8.getText().toString().trim()
				.replaceAll(" ", "").replaceAll("-", "");

		// The || chain stops at the first invalid field from slot 1 onward. isValidOrBlank focuses
		// that field and shows one toast.
		if (!isValidOrBlank(familyNum1, familyNumEdit1)
				|| !isValidOrBlank(familyNum2, familyNumEdit2)
				|| !isValidOrBlank(familyNum3, familyNumEdit3)
				|| !isValidOrBlank(familyNum4, familyNumEdit4)
				|| !isValidOrBlank(familyNum5, familyNumEdit5)
				|| !isValidOrBlank(familyNum6, familyNumEdit6)
				|| !isValidOrBlank(familyNum7, familyNumEdit7)
				|| !isValidOrBlank(familyNum8, familyNumEdit8)) {
			return;
		}
		// final because the confirm listener below uses the list after this method returns.
		final List<FamilyNum> settingNumList = new ArrayList<FamilyNum>();
		// Blank slots are left out, and each entry keeps its slot number. For example, with only
		// fields 1 and 4 filled, the list is (1, n1) and (4, n4).
		if (org.apache.commons.lang3.StringUtils.isNotBlank(familyNum1) && isPhoneNumber(familyNum1)) {
			settingNumList.add(new FamilyNum(1, familyNum1));
		}
		if (org.apache.commons.lang3.StringUtils.isNotBlank(familyNum2) && isPhoneNumber(familyNum2)) {
			settingNumList.add(new FamilyNum(2, familyNum2));
		}
		if (org.apache.commons.lang3.StringUtils.isNotBlank(familyNum3) && isPhoneNumber(familyNum3)) {
			settingNumList.add(new FamilyNum(3, familyNum3));
		}
		if (org.apache.commons.lang3.StringUtils.isNotBlank(familyNum4) && isPhoneNumber(familyNum4)) {
			settingNumList.add(new FamilyNum(4, familyNum4));
		}
		if (org.apache.commons.lang3.StringUtils.isNotBlank(familyNum5) && isPhoneNumber(familyNum5)) {
			settingNumList.add(new FamilyNum(5, familyNum5));
		}
		if (org.apache.commons.lang3.StringUtils.isNotBlank(familyNum6) && isPhoneNumber(familyNum6)) {
			settingNumList.add(new FamilyNum(6, familyNum6));
		}
		if (org.apache.commons.lang3.StringUtils.isNotBlank(familyNum7) && isPhoneNumber(familyNum7)) {
			settingNumList.add(new FamilyNum(7, familyNum7));
		}
		if (org.apache.commons.lang3.StringUtils.isNotBlank(familyNum8) && isPhoneNumber(familyNum8)) {
			settingNumList.add(new FamilyNum(8, familyNum8));
		}
		if (settingNumList.size() > 0) {
			// Connection is checked only when there is something to send. A failed check shows a
			// tip and sends nothing.
			if (!ConnectionChecker.isConnected(this)) {
				AppUtils.showNotConnectedTip(this);
				return;
			}
			// While AppUtils reports the operation as blocked, nothing is sent and no toast
			// appears.
			if (!AppUtils.isOperationBlocked(this)) {
				SocketClient.setFamilyNumbers(
						imei,
						FamilyNumUtil.buildFamilyNumbers(imei, settingNumList));
				Toast.makeText(SetFamilyNumActivity.this,
						getString(R.string.setting_message), Toast.LENGTH_SHORT)
						.show();
			}
		}else{
			// Every field is blank, so the user must confirm. Confirming sends the data built from
			// the empty list, which clears the watch's numbers.
			ConfirmDialog confirmDialog = new ConfirmDialog(this);
			confirmDialog.setContent(
					getString(R.string.dialog_confirm_send_mess_clear_family_or),
					getString(R.string.del_family_num),
					new ConfirmDialog.OnConfirmListener() {
						
						@Override
						public void onConfirmClick() {
							SocketClient.setFamilyNumbers(imei,
									FamilyNumUtil.buildFamilyNumbers(imei, settingNumList));
						}
					}).show();
		}
	}

	/***
	 * 修改亲情号码确定按钮
	 */
	public void btn_set_family_save(View v) {
		// Takes a View so it fits the click-handler signature, then runs the full save.
		saveFamilyNumbers();
	}

	/***
	 * 删除亲情号标注
	 */
	public void delFamilyNum(final View view) {
		// After confirmation, the fields are cleared and an empty string is sent directly. The
		// save path instead builds its data through FamilyNumUtil.
		ConfirmDialog confirmDialog = new ConfirmDialog(this);
		confirmDialog.setContent(
				getString(R.string.dialog_confirm_send_mess_clear_family_or),
				getString(R.string.del_family_num),
				new ConfirmDialog.OnConfirmListener() {

					@Override
					public void onConfirmClick() {
						clearEditTexts();
						// 发送长连接.
						SocketClient.setFamilyNumbers(imei, "");
					}

				}).show();
	}

	/**
	 * Used by showSavedNumbers before it loads, and by the delete confirmation.
	 */
	private void clearEditTexts() {
		familyNumEdit1.setText("");
		familyNumEdit2.setText("");
		familyNumEdit3.setText("");
		familyNumEdit4.setText("");
		familyNumEdit5.setText("");
		familyNumEdit6.setText("");
		familyNumEdit7.setText("");
		familyNumEdit8.setText("");
	}

	private boolean isValidOrBlank(String num, EditText edit) {
		// A blank value counts as valid, so empty slots never block a save.
		if (org.apache.commons.lang3.StringUtils.isBlank(num) || isPhoneNumber(num)) {
			return true;
		}
		edit.requestFocus();
		Toast.makeText(SetFamilyNumActivity.this,
				getString(R.string.input_not_allow_special_character), Toast.LENGTH_SHORT)
				.show();
		return false;
	}

	final void closeWithTransition() {
		finish();
		// Called just after finish, so the closing screen uses these enter and exit animations.
		overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeWithTransition();
			// Returning true consumes the back key, so the superclass's own handling of back does
			// not run as well.
			return true;
		}
		// 调用父类的方法
		return super.onKeyDown(keyCode, event);
	}

	// 按住 edittext 时,不让上一层拦截触摸事件.
	View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// On press, the parent is told not to intercept, so a scrolling container does not
				// take the field's drag. Interception is allowed again on release. Returning false
				// leaves the event to the EditText.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_UP:
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
			return false;
		}
	};
	/**
	 * Created in onCreate, then filled and read by showSavedNumbers.
	 */
	public List<FamilyNum> familyNumList;
}
