/*
 * Shows a form for adding a new child record or editing one passed in as the "child" extra, then
 * sends it to the server through SocketClient. onCreate binds the views and, in edit mode, fills
 * them from the existing record. Avatar images come from the camera or gallery, go through the
 * system crop activity, and are recorded in imagePath and cropFile. saveChild validates the form,
 * moves the cropped image into a per-user, per-IMEI directory, builds newChild and submits it as
 * JSON. When the server's reply reaches onChildAdded, it calls uploadAvatar, which either sends
 * the image bytes or saves the record through DataManager. Fields such as newChild, imagePath,
 * cropFile, editMode and needValidation carry state between these steps, so their order matters.
 */
package com.teldalia.kt;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.beens.Child;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.AuthCodeDialog;
import com.teldalia.kt.ui.IconSelectorView;
import com.teldalia.kt.ui.ConfirmDialog;
import com.teldalia.kt.ui.LoadingDialog;
import com.teldalia.kt.res.SelectImageDialog;
import com.teldalia.kt.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAddChild extends BaseActivity implements
		DatePickerDialog.OnDateSetListener,View.OnClickListener{
	
	/**
	 * Intent key for a boolean extra read in onCreate. A missing extra counts as true, which shows
	 * the auth-code row, makes the code required in saveChild and adds "validationCode" to both
	 * JSON payloads.
	 */
	public static final String VALIDATION_CODE_EXTRA = "validationcode";
	
	/**
	 * Request codes passed to startActivityForResult and matched by the switch in
	 * onActivityResult. Each must stay distinct from the others.
	 */
	private static final int REQUEST_CROP = 3; //裁剪
	
	private static final int REQUEST_QR_SCAN = 13; //二维码扫描
	
	public static final int REQUEST_TAKE_PHOTO = 1;
	public static final int REQUEST_PICK_PHOTO = 2;
	
	static String LOG_TAG = "AddChildActivity";
	
	/**
	 * One of three broadcast actions that onCreate registers on authReceiver. The receiver is
	 * unregistered in onDestroy.
	 */
	private static final String SEND_AUTH_ACTION = "com.example.load.sendauth";
	
	/**
	 * Set to the first ActivityPager.imeiList entry parsed as an int, or to the edited child's own
	 * value. It is sent to the server as "markPicId".
	 */
	int markPickId; // 所选择的标记图标ID
	
	int countdownSeconds; // 倒计时秒数
	
	private ImageView childImage;//头像
	private EditText nameInput;//姓名
	private Spinner sexSpinner;//性别
	private Button birthButton;//出生日期
	EditText heightInput;//身高
	EditText weightInput;//体重
	private EditText simInput;	//SIM卡号
	EditText imeiInput;//IMEI
	EditText authCodeInput;//认证码
	EditText mySimInput;//家长手机号
	Button sendAuthButton;//发送验证码
	Button guardianButton;//家人关系
	private IconSelectorView iconSelector;//标记图标
	private ArrayAdapter<CharSequence> sexAdapter;
	private LinearLayout leftLayout;
	
	TextView titleView;//标题
	
	ImageView parentPhoto;//家人头像

	
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat timestampFormat = new SimpleDateFormat("yyMMddHHmmss");
	/**
	 * An empty value means there is no avatar to upload. It holds the crop output path after
	 * cropping, or the original image URL when a cached bitmap exists in edit mode.
	 */
	private String imagePath = "";
	private File photoFile; // 拍照生成的图片
	
	File cropFile; //裁剪后生成的图片

	ArrayAdapter<String> stringAdapter;
	SimpleAdapter simpleAdapter;
	
	/**
	 * Copied from the intent in onCreate and read again when building payloads, so it must not
	 * change between requesting a code and saving.
	 */
	boolean needValidation = true; // 添加设备是否需要设备认证码
	boolean editMode; //是否编辑模式
	boolean phoneFilled; //sim卡是否已填写
	boolean imeiFilled;//imei号是否已填写
	
	Button actionButton;
	
	Thread countdownThread;
	
	Child newChild;
	Child originalChild;
	com.teldalia.kt.beens.RelationshipInfo relationship;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_child_layout);
		SocketClient.setHandler(mainHandler);
		
		com.umeng.message.PushAgent.getInstance(this).onAppStart();
		
		//加载数据
		relationship = new com.teldalia.kt.beens.RelationshipInfo(this);
		
		//标题
		titleView = (TextView)findViewById(R.id.tv_add_obj_title);

		// A fixed file at the external storage root. SelectImageDialog receives it, and after a
		// successful REQUEST_TAKE_PHOTO result it is handed to the crop activity.
		photoFile = new File(Environment.getExternalStorageDirectory(), "IMG.jpg");
		
		//头像
        parentPhoto = (ImageView) findViewById(R.id.iv_add_child_layout_parent_photo);
        parentPhoto.setOnClickListener(this);
        parentPhoto.setBackgroundResource(R.drawable.img_family_2);
        
        //家人关系显示
        guardianButton = (Button) findViewById(R.id.acl_jian_hu_ren);
        guardianButton.setTextColor(Color.BLACK);
        guardianButton.setOnClickListener(this);
	
        //初始化控件
        initViews();
		
        //传递数据
		originalChild = (Child)getIntent().getSerializableExtra("child");
		
		// Must be read before the visibility branch below, which shows or hides the auth-code
		// input and its send button.
		needValidation = getIntent().getBooleanExtra(VALIDATION_CODE_EXTRA, true);
		
		//添加或修改判断
		if(originalChild!=null){

			// Edit mode treats the phone and IMEI as already filled, enables the send button at
			// once and locks the IMEI field, so the record's IMEI normally stays unchanged.
			editMode = true;
			
			populateForm(originalChild);
			
			titleView.setText(getString(R.string.edit_child_2));
			
	        phoneFilled = true;
			imeiFilled = true;
			setSendButtonEnabled(phoneFilled&&imeiFilled);
			
			imeiInput.setEnabled(false);
			
			((Button)findViewById(R.id.acl_but_qr_scan)).setEnabled(false);
			((Button)findViewById(R.id.acl_but_qr_scan)).setBackgroundResource(R.drawable.common_btn_gray_bg_tt);
			
		}
		else {
			
			// Add mode selects whatever icon initViews took from the first imeiList entry. The
			// send button stays disabled until both phoneFilled and imeiFilled become true.
			iconSelector.setSelectedIcon(this,markPickId);
			
			phoneFilled = false;
			imeiFilled = false;
			setSendButtonEnabled(phoneFilled&&imeiFilled);
		}
	
		findViewById(R.id.line_add_obj_right).setOnClickListener(new RightClickListener(this));
		
		// All three actions feed the same receiver. Registering in onCreate pairs with the single
		// unregister in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction(SEND_AUTH_ACTION);
		filter.addAction("com.example.utils.sendcmdRespone");
		filter.addAction("com.example.utils.newMessageCounter");
		this.registerReceiver(authReceiver, filter);
		
		// The QR scan button is hidden in both modes, after the edit branch above has set its
		// enabled state and background.
		findViewById(R.id.acl_but_qr_scan).setVisibility(View.GONE);
		
		if(!needValidation){
			authCodeInput.setVisibility(View.GONE);
			sendAuthButton.setVisibility(View.GONE);
		}else {
			authCodeInput.setVisibility(View.VISIBLE);
			sendAuthButton.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		
		iconSelector = (IconSelectorView) findViewById(R.id.iconselect);
        
		// The first entry must be numeric text or parseInt throws. An empty list leaves markPickId
		// at 0.
		if (ActivityPager.imeiList.size() > 0) {
			markPickId = Integer.parseInt(ActivityPager.imeiList.get(0));
		}
		
        iconSelector.setListener(new IconSelectListener(this));
        
		childImage = (ImageView) findViewById(R.id.ac_image);
		childImage.setOnClickListener(this);
		
		nameInput = (EditText) findViewById(R.id.ac_name);
		sexSpinner = (Spinner) findViewById(R.id.ac_spinner);
		birthButton = (Button) findViewById(R.id.ac_brith);
		birthButton.setOnClickListener(this);
		
		heightInput = (EditText) findViewById(R.id.ac_height);
		weightInput = (EditText) findViewById(R.id.ac_weight);
		simInput = (EditText) findViewById(R.id.ac_sim);
		imeiInput = (EditText) findViewById(R.id.ac_imei);
		authCodeInput = (EditText) findViewById(R.id.acl_auth);
		
		nameInput.setOnEditorActionListener(new NameEditorListener(this));
		heightInput.setOnEditorActionListener(new HeightEditorListener(this));
		authCodeInput.addTextChangedListener(new AuthTextWatcher(this));
		
		mySimInput = (EditText) findViewById(R.id.ac_my_sim);
		sendAuthButton = (Button) findViewById(R.id.acl_but_send_aut);
		
		// getLine1Number can return null or an empty string. isBlank covers both, so the field is
		// prefilled only with a real number.
		String mylPhone = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getLine1Number();
		if (!StringUtils.isBlank((CharSequence) mylPhone)) {
			mySimInput.setText(mylPhone+"");
		}
		// Formats the label with an empty argument, giving the plain label with no countdown
		// number. showCountdown uses the same call to restore it.
		sendAuthButton.setText(String.format(getString(R.string.send_aut), ""));
		
		imeiInput.addTextChangedListener(new ImeiTextWatcher(this));
		simInput.addTextChangedListener(new SimTextWatcher(this));
		
		leftLayout = (LinearLayout)findViewById(R.id.line_add_obj_left);
		leftLayout.setOnClickListener(this);
		
		sendAuthButton.setOnClickListener(this);
		
		sexAdapter = ArrayAdapter.createFromResource(this, R.array.sprin_sex,
                R.layout.spinner);
        sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sexSpinner.setAdapter(sexAdapter);
        sexSpinner.setSelection(1);
        sexSpinner.setVisibility(View.VISIBLE);
        
	}
	
	/**
	 * 修改时填充表单
	 * @param c
	 */
	private void populateForm(Child c) {
		
		// The bitmap is looked up by IMEI. Only a hit sets imagePath, so without a cached bitmap
		// the path stays empty and uploadAvatar skips the image upload.
		Bitmap childBitmap = ActivityPager.childBitmaps.get(c.getImei());
		if (childBitmap != null) {
			childImage.setImageBitmap(childBitmap);
			imagePath = c.getImageUrl();
		}
		
		nameInput.setText(c.getName());
		
		//性别值为2时置为1
		sexSpinner.setSelection((c.getSex() == 2) ? 1 : c.getSex());
		
		String bitrh = "-";
		
		// Both branches produce a four-two-two digit text joined by dashes. A dashed value takes
		// characters 0-4, 5-7 and 8-10; an undashed one takes 0-4, 4-6 and 6-8. An empty birthday
		// leaves "-", which splits into zero parts, so showBirthdayPicker falls back to its fixed
		// default.
		if(!StringUtils.isEmpty((CharSequence) c.getBirdth())&&c.getBirdth().contains("-")){
			bitrh = String.format("%s-%s-%s",
					StringUtils.substring(c.getBirdth(), 0, 4),
					StringUtils.substring(c.getBirdth(), 5, 7),
					StringUtils.substring(c.getBirdth(), 8, 10));
			
		}else if(!StringUtils.isEmpty((CharSequence) c.getBirdth())){
			bitrh = String.format("%s-%s-%s",
					StringUtils.substring(c.getBirdth(), 0, 4),
					StringUtils.substring(c.getBirdth(), 4, 6),
					StringUtils.substring(c.getBirdth(), 6, 8));
		}
		birthButton.setText(bitrh);
		
		heightInput.setText(c.getHeight());
		weightInput.setText(c.getWeight());
		simInput.setText(c.getPhone());
		imeiInput.setText(c.getImei());
		mySimInput.setText(c.getUserMobile());
		
		relationship.setRelationship(c.getRelationship());
		relationship.setRelationshipPic(c.getRelationshipPic());
	    
		guardianButton.setText(relationship.getDisplayName());
		parentPhoto.setBackgroundResource(relationship.getPicResId());

		// The child's own mark icon is appended to the shared list before selecting it, so the
		// list is non-empty when the check below and saveChild's check run.
		markPickId = c.getMarkPickID();
		
		ActivityPager.imeiList.add(markPickId + "");

		if (ActivityPager.imeiList.size() > 0) {
			iconSelector.setSelectedIcon(this, markPickId);
		}
	}
	
	/**
	 * 设置发送按钮状态
	 * @param isEnabled
	 */
	void setSendButtonEnabled(boolean isEnabled) {
		
		// Changes the background along with the enabled state, so a disabled button also looks
		// gray.
		sendAuthButton.setEnabled(isEnabled);
		
		if (isEnabled) {
			sendAuthButton.setBackgroundResource(R.drawable.btn_common_bg_selector_green_tt);
		}else {
			sendAuthButton.setBackgroundResource(R.drawable.common_btn_gray_bg_tt);
		}
	}
	
	//开始60秒倒计时
	final void startCountdown() {
		
		// Sets the counter to 60 before the thread starts. CountdownThread and the handlers read
		// countdownSeconds and countingDown from this activity.
		countdownSeconds = 60;
		countingDown = true;
		countdownThread = new CountdownThread(this);
		countdownThread.start();
		
	}
	
	boolean countingDown;
	/**
	 * Any positive value shows the label with "(n)" appended and disables the button, for example
	 * "(42)". Zero or below restores the plain label and re-enables the button.
	 */
	void showCountdown(int second) {
		if (second > 0) {
			sendAuthButton.setText(getString(R.string.send_aut) + "(" + second + ")");
			setSendButtonEnabled(false);
		}else{
			sendAuthButton.setText(String.format(getString(R.string.send_aut), ""));
			setSendButtonEnabled(true);
		}
	}
	
	@Override
	protected void onActivityResult(int r, int s, Intent data) {
		// r is the request code and s the result code. The camera path crops only on RESULT_OK.
		// Gallery and crop results are checked only for non-null data, and the scan result is read
		// from the "result" extra.
		switch (r) {
			case REQUEST_TAKE_PHOTO: // 拍照返回
				if (s == RESULT_OK) {
					cropImage(Uri.fromFile(photoFile));
				}
				com.teldalia.kt.utils.LogUtils.error("zdk", "PHOTO_REQUEST_TAKEPHOTO uri="+Uri.fromFile(photoFile));
				break;
			case REQUEST_PICK_PHOTO: // 相册返回
				if(data != null && data.getData()!=null){
					com.teldalia.kt.utils.LogUtils.debug("tag",data.getData().toString());
					cropImage(data.getData());
				}
				break;
				
			case REQUEST_CROP:
				if(data != null){
					handleCropResult(data);
				}
				break;
			case REQUEST_QR_SCAN:

				if (s == RESULT_OK) {
					Bundle bundle = data.getExtras();
					String scanResult = bundle.getString("result");
					imeiInput.setText(scanResult);
				}
				
				break;
				
		}
		super.onActivityResult(r, s, data);
	}
	
	/***
	 * 裁剪图片
	 * @param uri 
	 */
	private void cropImage(Uri uri){
		// Asks for a 1:1 crop scaled to 100x100 pixels, written to yu.jpg. It also sets
		// return-data, so handleCropResult receives the bitmap in the "data" extra while the file
		// path is used for the later upload.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri,"image/*");
		intent.putExtra("crop","true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		cropFile = new File(Environment.getExternalStorageDirectory(), "/yu.jpg");//裁剪后生成的图片
		Uri sss = Uri.fromFile(cropFile);
		intent.putExtra("output", sss);//如果不为空，则裁剪图片保存在此处
		com.teldalia.kt.utils.LogUtils.debug("tag", "outPut字段：output,MediaStore.ACTION_IMAGE_CAPTURE="+MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("return-data", true);//直接返回bitmap对象
		intent.putExtra("noFaceDetection",true);//是否识别人脸
		startActivityForResult(intent, REQUEST_CROP);
	}
	
	/**
	 * 解析返回的id和productId，并上传头像
	 * @param string
	 */
	public void onChildAdded(String string){
		// Both ids default to empty. Invalid JSON dismisses the progress dialog and returns before
		// newChild is changed.
		String wearerId = "";
		String productId = "";
		try {
			JSONObject obj = new JSONObject(string);

			wearerId = obj.optString("id");
			productId = obj.optString("productId");
			com.teldalia.kt.utils.LogUtils.debug("tag", "obj.toString()=="+obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			progressDialog.dismiss();
			return;
		}
		
		// newChild is the object built by the last saveChild call, so this must run after
		// saveChild. The server id becomes the wearerId that uploadAvatar sends.
		newChild.setId(wearerId);
		newChild.setProductId(productId);
	
		com.teldalia.kt.utils.AppUtils.childStatusMap.put(newChild.getImei(), new com.teldalia.kt.beens.ChildStatus(newChild.getImei(), newChild.getRelationship(), 1,1));//修改家人在线状态
	
        // Requests info, location, settings and family for the new IMEI. The replies go to
        // whatever handler SocketClient currently holds.
        SocketClient.requestWearerInfo(newChild.getImei());
        SocketClient.requestWearerLocation(newChild.getImei());
        SocketClient.requestWearerSettings(newChild.getImei());
        SocketClient.requestWearerFamily(newChild.getImei());

		uploadAvatar(newChild);
     
	}
	
	/**
	 * 监听各种按钮的响应
	 */
	@Override
	public void onClick(View v) {

		// One listener serves the avatar, birthday, back area, send-code button, and both the
		// relationship photo and the relationship button.
		int id = v.getId();

		if (id == R.id.ac_image) {
			//显示图片选择框
			showAvatarChooser();
		} else if (id == R.id.ac_brith) {
			//显示日期选择框
			openBirthdayPicker();
		} else if (id == R.id.line_add_obj_left) {
			
			showExitConfirm();
			
		} else if (id == R.id.acl_but_send_aut) {
			
			requestAuthCode();
			
		} else if (id == R.id.iv_add_child_layout_parent_photo || id == R.id.acl_jian_hu_ren) {
			
			// The dialog starts from the current relationship and picture. AvatarChooserListener
			// receives the choice when it is dismissed.
			com.teldalia.kt.loc.widget.RelationDialog avatarDialog = new com.teldalia.kt.loc.widget.RelationDialog(this,
					new com.teldalia.kt.loc.data.RelationData(this, relationship.getRelationship(), relationship.getRelationshipPic()));
			avatarDialog.setDismissListener(new AvatarChooserListener(this));
			if (!avatarDialog.isShowing()) {
				avatarDialog.show();
			}
			
		}
	}
	
	/**
	 * 处理裁剪后的图片
	 * @param data
	 */
	private void handleCropResult(Intent data) {
		// A missing "data" bitmap resets the image to the launcher icon and clears imagePath, so
		// no avatar is uploaded. If cropFile is null, the file object is recreated but imagePath
		// keeps its old value.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap bitmap = extras.getParcelable("data");
			//图片设置到ImageView上
			if(null==bitmap){
				childImage.setImageResource(R.drawable.ic_launcher);
				imagePath = "";
				return;
			}
			childImage.setImageBitmap(bitmap);//设置图片
		
			if(cropFile!=null){
				imagePath = cropFile.getAbsolutePath();
			}else{
				com.teldalia.kt.utils.LogUtils.debug("tag", "outFile==null");
				cropFile = new File(Environment.getExternalStorageDirectory(), "/yu.jpg");
			}
			
		}
	}
	
	@SuppressLint("NewApi")
	public long getBitmapSize(Bitmap bitmap) {
        //API 19
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();       //earlier version
    }
	
	@SuppressLint("SdCardPath")
	private void showAvatarChooser() {
		
		new SelectImageDialog(this, photoFile).show();
		
	}
	private void openBirthdayPicker() {
		showBirthdayPicker();
	}	
	
	private void showBirthdayPicker() {
		
		// The button text is expected in year-month-day form. The month has 1 subtracted because
		// DatePickerDialog months start at 0. Any part that is not numeric makes parseInt throw,
		// and text without exactly three parts uses the fixed defaults.
		String[] birthdate = birthButton.getText().toString().trim().split("-");
		
		if (birthdate.length == 3) {
			
			new DatePickerDialog(this,
					this, 
					Integer.parseInt(birthdate[0]), 
					Integer.parseInt(birthdate[1])-1, 
					Integer.parseInt(birthdate[2])).show();
			
		}else{
			
			new DatePickerDialog(this, this, 2014, 3, 1).show();
			
		}
	}

	/**
	 * Checks run in a fixed order: mark icon, name, height, weight, watch number, IMEI, auth code
	 * and parent phone. The first failure shows a toast, focuses that field where there is one,
	 * and returns before any file or network work.
	 */
	final void saveChild() {
		
		String user;
		
		//验证标记图标选择
		if (ActivityPager.imeiList.size() == 0) {
			Toast.makeText(this, getString(R.string.mark_pic), Toast.LENGTH_SHORT).show();
			return;
		}
		
		//验证姓名
		String name = nameInput.getText().toString().trim();
		if("".equals(name)){
			Toast.makeText(this, getString(R.string.input_account), Toast.LENGTH_SHORT).show();
			nameInput.requestFocus();
			return;
		}
		
		//获取所选择的性别
		int sex = sexSpinner.getSelectedItemPosition();
		String birthday = birthButton.getText().toString();
		// Removes dashes so a year-month-day text becomes eight digits. The "-" placeholder has
		// length 1 and is kept, and the JSON builders later strip its dash too, sending an empty
		// "dob".
		if(!birthday.startsWith("--")&&birthday.contains("-")&&birthday.length()>3){
			birthday = new StringBuilder().append(birthday.split("-")[0]).append(birthday.split("-")[1]).append(birthday.split("-")[2]).toString();
		}
		
		String height = heightInput.getText().toString().trim();
		
		//验证身高
		if("".equals(height)){
			Toast.makeText(this, getString(R.string.height_not_null), Toast.LENGTH_SHORT).show();
			heightInput.requestFocus();
			return;
		}
		
		//验证体重
		String weight = weightInput.getText().toString().trim();
		if("".equals(weight)){
			Toast.makeText(this, getString(R.string.weight_not_null), Toast.LENGTH_SHORT).show();
			weightInput.requestFocus();
			return;
		}
		
		//验证手表号码
		String wherePhone = simInput.getText().toString().trim();
		if("".equals(wherePhone)){
			Toast.makeText(this, getString(R.string.sim_not_null), Toast.LENGTH_SHORT).show();
			simInput.requestFocus();
			return;
		}
		
		//验证IMEI
		String imei = imeiInput.getText().toString().trim();
		if("".equals(imei)){
			Toast.makeText(this, getString(R.string.imei_not_null), Toast.LENGTH_SHORT).show();
			imeiInput.requestFocus();
			return;
		}
		// Length is checked after trimming. A 14- or 16-character entry is rejected.
		if(imei.length()!=15){
			Toast.makeText(this, getString(R.string.imei_length_fifteen), Toast.LENGTH_SHORT).show();
			imeiInput.requestFocus();
			return;
		}
		
		String authcode = authCodeInput.getText().toString().trim();
		
		//验证认证码
		if (needValidation) {
			if("".equals(authcode)){
				Toast.makeText(this, getString(R.string.auth_not_null), Toast.LENGTH_SHORT).show();
				authCodeInput.requestFocus();
				return;
			}
		}

		authCodeInput.clearFocus();
		
		//验证手机号码
		String myPhone = mySimInput.getText().toString().trim();
		if("".equals(myPhone)){
			Toast.makeText(this, getString(R.string.local_num_not_null), Toast.LENGTH_SHORT).show();
			mySimInput.requestFocus();
			return;
		}
		
		//获取用户
		if(editMode){
			user = originalChild.getUser();
		}else{
			user = com.teldalia.kt.utils.AppUtils.getPreference(this, "key_nameex", SocketClient.currentUserName);
		}
		
		
		//将头像图片移到本地目录
		if (imagePath != null && !"".equals(imagePath)) {
            //----新建目录
			File filePath = new File(com.teldalia.kt.utils.AppUtils.getImageDir(user, imei));
			if (!filePath.exists()) {
				filePath.mkdirs();// 创建文件夹
			}
			if(cropFile!=null){
				//将裁剪后生成的图片重命名
				File picFile = new File(filePath, timestampFormat.format(new Date(System.currentTimeMillis())) + ".jpg");
				// renameTo reports success as a boolean, which is only logged here. cropFile and
				// imagePath then point at the timestamped name.
				boolean sss = cropFile.renameTo(picFile);
				LogUtils.debug(LOG_TAG, "重命名图片："+sss);
				cropFile = picFile;
				imagePath = picFile.getAbsolutePath();
			}else if(editMode && !originalChild.getImei().equals(imei)){
				
				File picFile = new File(filePath, timestampFormat.format(new Date(System.currentTimeMillis())) + ".jpg");
				new File(originalChild.getImageUrl()).renameTo(picFile);//重命名原来的头像
				imagePath = picFile.getAbsolutePath();
				cropFile = picFile;
				
				LogUtils.debug(LOG_TAG, "重命名图片：");
			}
		}
		
		// Stops a running countdown before the progress dialog appears. The dialog is kept in
		// progressDialog so onChildAdded can dismiss it.
		if (countdownThread != null && countdownThread.isAlive()) {
			countdownThread.interrupt();
		}
		progressDialog = new LoadingDialog(this).setIcon(R.drawable.refresh_normal);
		progressDialog.setMessage(getString(R.string.dialog_message_save_data));
		progressDialog.show();
		
		
		// Edit mode carries over the original id, FamlyAreaID and productId. Add mode passes empty
		// strings, and onChildAdded later fills in the id and productId from the server reply.
		if (editMode) {
			
			newChild = new Child(user, name, sex, height, birthday,
					weight, wherePhone, imei, imagePath, originalChild.getId(),
					markPickId, originalChild.getFamlyAreaID(),originalChild.getProductId());
			
		    newChild.setRelationship(relationship.getRelationship());
			newChild.setRelationshipPic(relationship.getRelationshipPic());
			newChild.setUserMobile(myPhone);
			newChild.setImageUrl(imagePath);//添加小孩头像图片的本地路径
			
			com.teldalia.kt.utils.LogUtils.debug("tag", "编辑小孩头像的图片地址imageUrl=="+newChild.getImageUrl());
			
			submitEditChild(newChild,authcode);
			
			
		} else {
			
			newChild = new Child(user, name, sex, height, birthday, 
					weight, wherePhone, imei, imagePath, "", 
					markPickId, "", "");
			
			newChild.setRelationship(relationship.getRelationship());
			newChild.setRelationshipPic(relationship.getRelationshipPic());
			newChild.setUserMobile(myPhone);
			newChild.setImageUrl(imagePath);//添加小孩头像图片的本地路径
			
			com.teldalia.kt.utils.LogUtils.debug("tag", "添加小孩头像的图片地址imageUrl=="+imagePath);
			
			submitAddChild(newChild,authcode);
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			showExitConfirm();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	
	}
	
	private void showExitConfirm() {
		// The message depends on editMode. ExitConfirmListener handles the user's answer.
		new ConfirmDialog(this).setContent(
				editMode?
				getString(R.string.dialog_confirm_exit_edit):
					getString(R.string.dialog_confirm_exit_add), 
					getString(R.string.title_hint), 
					new ExitConfirmListener(this)).show();
	}
	
	/**
	 * 发送认证码
	 */
	private void requestAuthCode() {
		//验证体重
		String weight = weightInput.getText().toString().trim();
		if("".equals(weight)){
			Toast.makeText(this, getString(R.string.weight_not_null), Toast.LENGTH_SHORT).show();
			weightInput.requestFocus();
			return;
		}
		
		//验证手表号码
		String wherePhone = simInput.getText().toString().trim();
		if("".equals(wherePhone)){
			Toast.makeText(this, getString(R.string.sim_not_null), Toast.LENGTH_SHORT).show();
			simInput.requestFocus();
			return;
		}
		
		//验证IMEI
		String imei = imeiInput.getText().toString().trim();
		if("".equals(imei)){
			Toast.makeText(this, getString(R.string.imei_not_null), Toast.LENGTH_SHORT).show();
			imeiInput.requestFocus();
			return;
		}
		if(imei.length()!=15){
			Toast.makeText(this, getString(R.string.imei_length_fifteen), Toast.LENGTH_SHORT).show();
			imeiInput.requestFocus();
			return;
		}
		
		authCodeInput.setText("");
		
		if(com.teldalia.kt.ui.NetworkChecker.check(this)){
			
			SocketClient.sendValidationCode(imei);
			
			startCountdown();
			
		}else{
			
			new AuthCodeDialog(this).setup(this, new SendAuthListener(this,imei)).show();
			
		}
		
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clears the shared SocketClient handler and unregisters the receiver registered in
		// onCreate, so replies that arrive later no longer reach this destroyed activity.
		SocketClient.setHandler(null);
		
		unregisterReceiver(authReceiver);
	}
	
	private void submitAddChild(Child c, String authcode) {
		
	    // Height goes through parseInt and weight through parseFloat. "25.5" becomes 25.5, but a
	    // height such as "120.5" throws NumberFormatException, which the JSONException catch does
	    // not handle.
	    JSONObject jb = new JSONObject();
	    try {
			jb.putOpt("name", c.getName());
			jb.putOpt("gender", c.getSex());
			jb.putOpt("dob", c.getBirdth().replaceAll("-", ""));//日期没有"-"的形式
			jb.putOpt("height", Integer.parseInt(c.getHeight()));
			jb.putOpt("weight", Float.parseFloat(c.getWeight()));
			jb.putOpt("imei", c.getImei());
			jb.putOpt("mobile", c.getPhone());
			jb.putOpt("markPicId", c.getMarkPickID());
			jb.putOpt("relationship",c.getRelationship());
			jb.putOpt("relationshipPic", c.getRelationshipPic());
			jb.putOpt("userMobile", c.getUserMobile());
			if (needValidation) {
				jb.putOpt("validationCode", authcode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    SocketClient.addWearer(jb.toString());
	    com.teldalia.kt.utils.LogUtils.debug("tag", "imageurl:"+c.getImageUrl());
	}
	
	/**
	 * 上传头像，若头像有改变则上传新的头像，否则直接保存修改后的小孩对象
	 * @param c
	 */
	void uploadAvatar(Child c){
		// Saves without uploading when the path is empty or equals the original record's path. In
		// add mode originalChild is null, so any non-empty path is uploaded.
		if(TextUtils.isEmpty(c.getImageUrl())|| c.getImageUrl() != null && originalChild != null && c.getImageUrl().equals(originalChild.getImageUrl())){//图片地址为空或与原对象中的图片地址相同时，直接保存
			uploadChildAdd(c);	
			return;
		}
		File file = new File(c.getImageUrl());
		JSONObject jb = new JSONObject();
		try {
			LogUtils.debug(LOG_TAG, "组装头像json数据。。。");
			// The header gives the server id, byte length and file name. "lut" is the name without
			// its last four characters, so "123456789012.jpg" becomes "123456789012".
			jb.putOpt("wearerId", c.getId());
			jb.putOpt("dataLength", file.length());
			jb.putOpt("filename", file.getName());
			jb.putOpt("lut", file.getName().subSequence(0, file.getName().length()-4));

			String jsonStr = jb.toString();
			// A null result from readFileBytes (file missing or unreadable) means no image is sent
			// and the child is saved directly without an avatar.
			byte[] fileBytes = readFileBytes(file);
			if(fileBytes!=null){
				SocketClient.uploadImage(jsonStr,fileBytes);
			}else{
				c.setImageUrl("");
				uploadChildAdd(c);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public static byte[] readFileBytes(File file) {
		// Copies the file in 1000-byte chunks. It returns null when the file is missing or a read
		// fails, and the whole content otherwise.
		byte[] strs = null;
		FileInputStream fis;
		try {
			fis = new FileInputStream(file);

			ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
			byte[] b = new byte[1000];
			int n;
			while ((n = fis.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			fis.close();
			bos.close();
			strs = bos.toByteArray();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strs;
	}
	
	private void submitEditChild(Child c, String authcode) {
		
		LogUtils.debug(LOG_TAG, "修改的："+c.toString());
	
	    JSONObject jb = new JSONObject();
	    try {
			jb.putOpt("name", c.getName());
			jb.putOpt("gender", c.getSex());
			jb.putOpt("dob", c.getBirdth().replaceAll("-", ""));//日期没有"-"的形式
			jb.putOpt("height", Integer.parseInt(c.getHeight()));
			jb.putOpt("weight", Float.parseFloat(c.getWeight()));
			jb.putOpt("imei", c.getImei());
			jb.putOpt("mobile", c.getPhone());
			jb.putOpt("markPicId", c.getMarkPickID());
			jb.putOpt("relationship",c.getRelationship());
			jb.putOpt("relationshipPic", c.getRelationshipPic());
			jb.putOpt("userMobile", c.getUserMobile());
			
			if (needValidation) {
				jb.putOpt("validationCode", authcode);
			}
			jb.putOpt("id", c.getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    
	    SocketClient.updateWearer(jb.toString());
	    
	}
	
	
	/**
	 * Updates are keyed by the original IMEI. The result goes to saveCallback.
	 */
	private void uploadChildAdd(Child chd) {
		
		DataManager dataManager = DataManager.getInstance(this);
		
		if (editMode) {
		
			dataManager.updateChild(originalChild.getImei(), chd,saveCallback);
		
		}else {	
		
			dataManager.addChild(chd,saveCallback);	
		}
	}
	
	/**
	 * Branches the same way as uploadChildAdd but reports to updateCallback instead.
	 */
	final void uploadChildUpdate(Child chd) {
		DataManager dataManager = DataManager.getInstance(this);
		if (editMode) {
			dataManager.updateChild(originalChild.getImei(), chd,updateCallback);
		}else {
			dataManager.addChild(chd,updateCallback);	
		}
	}
	
	/**
	 * Registered with SocketClient in onCreate and cleared in onDestroy.
	 */
	Handler mainHandler = new AddChildHandler(this);
	
	private BroadcastReceiver authReceiver = new AuthReceiver(this);
	
	@SuppressLint("HandlerLeak")
	Handler successActionHandler = new CountdownHandler(this);

	LoadingDialog unusedDialog;

	com.teldalia.kt.ui.LoadingDialog progressDialog;

	GridView iconGrid;

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		
		LogUtils.debug(LOG_TAG, "onDateSet :"+year+","+monthOfYear+","+dayOfMonth);
		
		// Zero-pads the month and day to two digits. monthOfYear 4 and dayOfMonth 7 give
		// year-"05"-"07", matching the format showBirthdayPicker and saveChild parse.
		String date = year+"-"+(monthOfYear+1>9?monthOfYear+1:("0"+(monthOfYear+1)))+"-"+(dayOfMonth>9?dayOfMonth:("0"+dayOfMonth));

		birthButton.setText(date);
	}
	
	/**
	 * The two callbacks let DataManager report results to this activity. uploadChildAdd passes
	 * saveCallback, and uploadChildUpdate passes updateCallback.
	 */
	private DataManager.Callback saveCallback = new SaveCallback2(this);
	private DataManager.Callback updateCallback = new UpdateCallback(this);
}
