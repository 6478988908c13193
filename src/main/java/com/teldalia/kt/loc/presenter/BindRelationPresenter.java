/*
 * Drives a screen that binds a wearer device or edits its family relationship entry. readIntent
 * loads the launch extras, clears stale temp images and builds the avatar highlight map. The
 * camera and gallery callbacks pass the picture through a system crop into a temp file.
 * saveRelation checks the entered name and number, then sends a wearer add or update package over
 * the socket. When a new picture must go first, uploadHandler gets the file id and only then sends
 * the package. Results arrive as broadcasts, registered in the constructor and released in
 * onDestroy, which report success, upload a device avatar or show the server message through the
 * view.
 */
package com.teldalia.kt.loc.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IBindRelationView;
import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.utils.UploadUtil;
import com.teldalia.kt.utils.FileUtils;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class BindRelationPresenter implements BasePresenter {

	/**
	 * Request codes for routing activity results; startCrop launches the crop screen with
	 * PHOTO_REQUEST_CUT, whose result belongs in onCropResult.
	 */
	public static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	public static final int PHOTO_REQUEST_GALLERY = 2;
	public static final int PHOTO_REQUEST_CUT = 3;
	
	private Context context;
	private Activity activity;
	private IBindRelationView view;
	/**
	 * Maps each of the 12 avatar slots to a colour resource id; readIntent builds it, so
	 * getSparseColors returns null and setSparseColor fails before readIntent has run.
	 */
	private SparseIntArray sparseColors;
	private Wearer wearer;
	/**
	 * Fixed temp paths under Utils.IMAGE_TEMP for the camera shot and the crop output; each new
	 * crop overwrites the same file.
	 */
	private File photoFile, cropFile;
	private Uri photoUri;
	private Bitmap bitmap;
	private String[] relationNames;
	
	/**
	 * saveRelation sends a package only when this is true; otherwise it returns silently once
	 * validation passes.
	 */
	private boolean isFromBind = false;
	private int position, markPicId = 0;
	
	/**
	 * The device fields come from the intent extras prefixed with "d"; saveRelation calls equals
	 * and replace on deviceGender and deviceBirth, so the bind flow needs both extras present.
	 */
	private String familyMobile, userMobile = "",
            deviceName, deviceGender, deviceHeight, deviceBirth, deviceWeight, deviceWatchNum,
            deviceCode, deviceImgUrl, relationshipName = "",
            imei = "";
	
	/**
	 * isAdd chooses an add package over an update package, here and in sendWearerPkg; isFromCm
	 * keeps the stored wearer's profile during an update.
	 */
	private boolean isAdd = false;
	private boolean isEdit = false;
	private boolean isFromCm = false;
	private boolean isV328Pro = false;
	/**
	 * A single space counts as non-empty for TextUtils.isEmpty, so these defaults read as present
	 * values until the intent replaces them.
	 */
	private String phoneNum = " ";
	private String shortNum = " ";
	private String newShortNum, bindCode;
	private String name = " ";
	private String imgUrl =  " ";
	private NewFamilyNumData familyData;
	private boolean noFamilyData = false;
	
	/**
	 * Index into the relation picture arrays; the last index of RelationData.cttsImageId is the
	 * custom-photo slot, and indexes 0 to 10 clear the wearer's avatar file name on edit.
	 */
	private int photoIndex = 8;
	/**
	 * Position of the edited wearer in the SDK tracker's wearer list; saveRelation's edit path
	 * fails if it is out of range.
	 */
	private int index = 0;
	
	/**
	 * The receiver is registered here, so every presenter built must reach onDestroy or the
	 * receiver stays registered against the context.
	 */
	public BindRelationPresenter(Context context,Activity activity,IBindRelationView view) {
		this.context = context;
		this.activity = activity;
		this.view = view;
		registerReceiver();
	}
	
	@Override
	public void init() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}
	
	/**
	 * Checks run in order, and each failure shows a toast and returns before any field is sent:
	 * name empty, name containing "&", number empty, number shorter than 2 after removing spaces,
	 * number failing RegExp.MobileNoRegExp. shortNum must be non-null because replace is called on
	 * it.
	 */
	public void saveRelation(String name,String phone,String shortNum){
		this.name = name;
		this.familyMobile = phone;
		this.newShortNum = shortNum;
		if (TextUtils.isEmpty(this.name)) {
			Toast.makeText(this.context, this.context.getString(R.string.set_familynum_ctts_hint), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (this.name.contains("&")) {
			Toast.makeText(this.context, this.context.getString(R.string.position_editname_hint), Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(this.familyMobile)) {
			Toast.makeText(this.context, this.context.getString(R.string.set_familynum_new_num_hint), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// Spaces are stripped before the length and pattern checks, so "1 2" counts as the
		// 2-character "12".
		this.newShortNum = this.newShortNum.replace(" ", "");
		this.familyMobile = this.familyMobile.replace(" ", "");

		if (this.familyMobile.length() < 2) {
			Toast.makeText(this.context, this.context.getString(R.string.set_familynum_new_num_hint), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (!RegExp.MobileNoRegExp(this.familyMobile)) {
			Toast.makeText(this.context, this.context.getString(R.string.edit_hint_phone), Toast.LENGTH_SHORT).show();
			return;
		}
		// With the custom-photo slot chosen, the save is refused only when no image path is set,
		// familyData exists with an empty avatar, and a wearer is already loaded.
		if (this.photoIndex == RelationData.cttsImageId.length - 1) {

			if (TextUtils.isEmpty(this.imgUrl)) {
				if (this.familyData != null) {
					if (TextUtils.isEmpty(this.familyData.avatar)) {
						if (this.wearer != null) {
							Toast.makeText(this.context, this.context.getString(R.string.set_familynum_photo_hint),
									Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}
			}
		}

		if (this.isFromBind) {
			if (this.isAdd) {
				// An empty device code is rejected here, so the add flow needs the "dCode" extra.
				this.bindCode = this.deviceCode;

				if (this.bindCode == "" || this.bindCode.length() <= 0) {
					view.notifyToast(this.context.getString(R.string.addobject_code_hint));
					return;
				}

				// Blank height or weight fall back to 120 and 25; a non-numeric string makes
				// Float.valueOf throw NumberFormatException.
				float height, weight;
				int gender;
				if (!TextUtils.isEmpty(this.deviceHeight)) {
					height = Float.valueOf(this.deviceHeight);
				} else {
					height = 120;
				}
				if (!TextUtils.isEmpty(this.deviceWeight)) {
					weight = Float.valueOf(this.deviceWeight);
				} else {
					weight = 25;
				}

				// Gender is 1 only when the extra equals the localized boy label, and 0 for any
				// other text.
				if (this.deviceGender.equals(this.context.getString(R.string.objectmsg_boy))) {
					gender = 1;
				} else {
					gender = 0;
				}

				// Dashes are removed from the birth date before it is put into the wearer.
				this.deviceBirth = this.deviceBirth.replace("-", "");

				this.wearer = new Wearer("", this.deviceName, gender, height, weight, this.deviceBirth, this.deviceWatchNum,
						this.familyMobile, imei, 0, this.photoIndex, this.photoIndex, name);
				// Without an image the add package goes out now; otherwise the upload runs first
				// and uploadHandler sends the package with the returned file id.
				if (TextUtils.isEmpty(this.imgUrl)) {
					SocketManager.addWearerAddPkg(wearer, this.bindCode, "");
				} else {
					UploadUtil.uploadPic(this.imgUrl, Utils.URL_PIC_UPLOAD, this.uploadHandler);
				}
				// The wait dialog stays up until a broadcast result dismisses it.
				view.notifyShowDialog(this.context.getString(R.string.tips_network_waiting));
			} else {
				// A built-in picture clears imgUrl so the edit path skips the upload further down.
				if (this.photoIndex == RelationData.cttsImageId.length - 1) {

				} else {
					this.imgUrl = "";
				}
				// The edit path works on the stored wearer object itself, so the setWearer calls
				// below change the SDK's list entry directly.
				List<Wearer> wrs = LoveSdk.getLoveSdk().trackerData.mWearers;
				this.wearer = wrs.get(this.index);
				markPicId = wrs.get(this.index).markPicID;
				this.userMobile = (wrs.get(index).userMobile == null ? "" : wrs.get(index).userMobile);
				this.relationshipName = (wrs.get(index).relationshipName == null ? "" : wrs.get(index).relationshipName);
				// The current family number is kept in prevFamilyMobile before setWearer
				// overwrites it.
				if (!TextUtils.isEmpty(this.wearer.familyMobile)) {
					this.wearer.prevFamilyMobile = this.wearer.familyMobile;
				} else {
					this.wearer.prevFamilyMobile = "";
				}

				if (this.photoIndex >= 0 && this.photoIndex < 11) {
					this.wearer.avatarFn = "";
				}

				// Coming from this branch, only the family number, user mobile, relation picture,
				// name and short number change; height, weight, birth date and mobile stay as
				// stored.
				if (this.isFromCm) {
					this.wearer.setWearer(this.wearer.getWearerId(), this.wearer.name, this.wearer.gender, this.wearer.height,
							this.wearer.weight, this.wearer.dob, this.wearer.mobile, familyMobile, this.userMobile, this.wearer.imei,
							markPicId, this.photoIndex, this.photoIndex, name, newShortNum);
				} else {
					// Here the profile comes from the intent extras as whole numbers, and a value
					// truncating to zero also falls back: "0.5" gives intValue 0, so the height
					// becomes 120.
					int height, weight, gender;
					if (!TextUtils.isEmpty(this.deviceHeight) && Float.valueOf(this.deviceHeight).intValue() != 0) {
						height = Float.valueOf(this.deviceHeight).intValue();
					} else {
						height = 120;
					}
					if (!TextUtils.isEmpty(this.deviceWeight) && Float.valueOf(this.deviceWeight).intValue() != 0) {
						weight = Float.valueOf(this.deviceWeight).intValue();
					} else {
						weight = 25;
					}

					if (this.deviceGender.equals(this.context.getString(R.string.objectmsg_boy))) {
						gender = 1;
					} else {
						gender = 0;
					}

					this.deviceBirth = this.deviceBirth.replace("-", "");

					this.wearer.setWearer(this.wearer.getWearerId(), this.deviceName, gender, height, weight, this.deviceBirth,
							this.deviceWatchNum, this.familyMobile, this.userMobile, imei, markPicId, this.photoIndex,
							this.photoIndex, name, newShortNum);

					if (this.photoIndex >= 0 && this.photoIndex < 11) {
						this.wearer.avatarFn = "";
					}
				}
				// An image path naming no existing file is treated like no image and sends the
				// update directly.
				if (TextUtils.isEmpty(this.imgUrl)) {
					SocketManager.addWearerUpdatePkg(wearer);
				} else {
					if (new File(this.imgUrl).exists()) {
						UploadUtil.uploadPic(this.imgUrl, Utils.URL_PIC_UPLOAD, this.uploadHandler);
					} else {
						SocketManager.addWearerUpdatePkg(wearer);
					}
				}
				view.notifyShowDialog(this.context.getString(R.string.tips_network_waiting));
			}
		}
	}

	public NewFamilyNumData getFamilyData() {
		return familyData;
	}

	/**
	 * Listens for the wearer update, avatar upload and wearer add results that the socket layer
	 * broadcasts.
	 */
	@Override
	public void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teldalia.kt.wearerupdate");
		filter.addAction("com.teldalia.kt.weareravatarupload");
		filter.addAction("com.teldalia.kt.weareradd");
		this.context.registerReceiver(wearerReceiver, filter);
	}
	
	/**
	 * Nulls the view and context, so any later callback that reaches the view or context throws a
	 * NullPointerException.
	 */
	@Override
	public void onDestroy() {
		this.context.unregisterReceiver(wearerReceiver);
		this.context = null;
		this.activity = null;
		this.view = null;
	}
	
	/**
	 * Trackers that support a custom head use the larger cttsImageId set, which includes the
	 * custom-photo slot.
	 */
	public int getPhotoCount(){
		if (FunUtils.isTrackerSupportCustomHead(imei)) {
			return RelationData.cttsImageId.length;
		}else{
			return RelationData.newFNImageId.length;
		}
	}
	
	public String getImgUrl(){
		return imgUrl;
	}
	
	public String getName(){
		return name;
	}
	
	public String getPhoneNum(){
		return phoneNum;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
	
	public int getPhotoIndex() {
		return photoIndex;
	}
	
	public SparseIntArray getSparseColors() {
		return sparseColors;
	}
	
	public String[] getRelationNames() {
		return relationNames;
	}
	
	public String getShortNum() {
		return shortNum;
	}
	
	public boolean isFromBind(){
		return isFromBind;
	}
	
	public boolean isEdit(){
		return isEdit;
	}

	public Wearer getWearer(){
		return wearer;
	}
	
	/**
	 * Deletes the leftover camera and crop files so an earlier picture is not shown or uploaded as
	 * the new one.
	 */
	public void readIntent(Intent intent){
		photoFile = new File(Utils.IMAGE_TEMP, "IMG.jpg");
		cropFile = new File(Utils.IMAGE_TEMP, "yu01.jpg");
		if(photoFile != null && photoFile.exists()) {
			photoFile.delete();
			photoFile = new File(Utils.IMAGE_TEMP, "IMG.jpg");
		}
		
		if(cropFile != null && cropFile.exists()) {
			cropFile.delete();
			cropFile = new File(Utils.IMAGE_TEMP, "yu01.jpg");
		}
		
		this.relationNames = this.context.getResources().getStringArray(R.array.relations_array2);
		
		// Each extra overwrites its field only when present, so the field defaults above survive
		// for any missing key.
		if (intent != null && intent.getExtras() != null) {
			if (intent.getExtras().containsKey("position")) {
				this.position = intent.getIntExtra("position", 0);
			}
			if (intent.getExtras().containsKey("isFromBind")) {
				this.isFromBind = intent.getBooleanExtra("isFromBind", false);
			}
			if (intent.getExtras().containsKey("isEdit")) {
				this.isEdit = intent.getBooleanExtra("isEdit", false);
			}
			
			if (intent.getExtras().containsKey("isFromCM")) {
				this.isFromCm = intent.getBooleanExtra("isFromCM", false);
			}
			if (intent.getExtras().containsKey("isV328Pro")) {
				this.isV328Pro = intent.getBooleanExtra("isV328Pro", false);
			}
			if (intent.getExtras().containsKey("phoneNum")) {
				this.phoneNum = intent.getStringExtra("phoneNum");
			}
			if (intent.getExtras().containsKey("shortNum")) {
				this.shortNum = intent.getStringExtra("shortNum");
			}
			if (intent.getExtras().containsKey("imgurl")) {
				this.imgUrl = intent.getStringExtra("imgurl");
			}
			if (intent.getExtras().containsKey("isAdd")) {
				this.isAdd = intent.getBooleanExtra("isAdd", false);
			}
			if (intent.getExtras().containsKey("name")) {
				this.name = intent.getStringExtra("name");
			}
			if (intent.getExtras().containsKey("photoIndex")) {
				this.photoIndex = intent.getIntExtra("photoIndex",8);
			}
			if (intent.getExtras().containsKey("index")) {
				this.index = intent.getIntExtra("index", 0);
			}

			if (intent.getExtras().containsKey("dName")) {
				this.deviceName = intent.getStringExtra("dName");
			}
			if (intent.getExtras().containsKey("dGender")) {
				this.deviceGender = intent.getStringExtra("dGender");
			}
			if (intent.getExtras().containsKey("dHeight")) {
				this.deviceHeight = intent.getStringExtra("dHeight");
			}
			if (intent.getExtras().containsKey("dBirth")) {
				this.deviceBirth = intent.getStringExtra("dBirth");
			}
			if (intent.getExtras().containsKey("dWeight")) {
				this.deviceWeight = intent.getStringExtra("dWeight");
			}
			if (intent.getExtras().containsKey("dWatchNum")) {
				this.deviceWatchNum = intent.getStringExtra("dWatchNum");
			}
			if (intent.getExtras().containsKey("dCode")) {
				this.deviceCode = intent.getStringExtra("dCode");
			}
			if (intent.getExtras().containsKey("dImgUrl")) {
				this.deviceImgUrl = intent.getStringExtra("dImgUrl");
			}
			// The IMEI is read only in the bind flow; elsewhere it stays an empty string.
			if(this.isFromBind){
				this.imei = intent.getStringExtra("imei");
			}
		}
		
		// A picId of -1 selects the custom-photo slot, which is the last index of
		// RelationData.cttsImageId.
		if(this.familyData != null){
			if(this.familyData.picId != -1){
				this.photoIndex = this.familyData.picId;
			}else{
				this.photoIndex = RelationData.cttsImageId.length - 1;
			}
			noFamilyData = false;
		}else{
			noFamilyData = true;
		}
		
		// Decodes an existing picture so the custom slot can show a preview right away.
		if(!TextUtils.isEmpty(imgUrl) && new File(imgUrl).exists()){
			bitmap = BitmapFactory.decodeFile(imgUrl, null);
		}
		// Slot photoIndex gets the title colour and the rest white: photoIndex 8 highlights slot 8
		// only, and a value outside 0 to 11 highlights none.
		sparseColors = new SparseIntArray();
		for (int i = 0; i < 12; i++) {
			if (photoIndex == i) {
				sparseColors.append(i, R.color.color_new_title);
			} else {
				sparseColors.append(i, R.color.color_main_white);
			}
		}
	}

	/**
	 * Status "0" means success for all three actions; any other status dismisses the dialog and
	 * shows the message unless it is empty or the text "null".
	 */
	BroadcastReceiver wearerReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// After a successful update, a device image path triggers an avatar upload that
			// finishes through the avatar upload branch; without one the save completes at once.
			if (action.equals("com.teldalia.kt.wearerupdate")) {
				if ("0".equals(intent.getStringExtra("status"))) {
					LoveSdk.getLoveSdk().loggedOut = true;
					if ((deviceImgUrl != null) && (deviceImgUrl.length() > 0) && BindRelationPresenter.this.wearer != null) {
						uploadAvatar(BindRelationPresenter.this.wearer.getWearerId(), deviceImgUrl);
					} else {
						view.notifyDismissDialog();
						onSaveSuccess();
					}
				} else {
					view.notifyDismissDialog();
					String msg = intent.getStringExtra("msg");
					if (!TextUtils.isEmpty(msg) && !msg.equals("null")) {
						view.notifyToast(msg);
					}
				}
			} else if (action.equals("com.teldalia.kt.weareradd")) {
				// The newly added wearer is taken as the last entry of the SDK list, and the
				// profile built in saveRelation is copied onto it.
				if ("0".equals(intent.getStringExtra("status"))) {
					LoveSdk.getLoveSdk().reconnecting = true;
					if (LoveSdk.getLoveSdk().getWearers() != null && wearer != null) {
						Wearer w = LoveSdk.getLoveSdk().getWearers().get(LoveSdk.getLoveSdk().getWearers().size() - 1);
						w.setWearer(w.getWearerId(), w.getWearerName(),
								wearer.gender, wearer.height,
								wearer.weight, wearer.dob,
								wearer.mobile, wearer.userMobile,
								wearer.imei, wearer.markPicID,
								wearer.relationship, wearer.relationshipPic,
								wearer.relationshipName);
					}

					if (LoveSdk.getLoveSdk().getWearers() != null && LoveSdk.getLoveSdk().getWearers().size() > 0) {
						String wImei = LoveSdk.getLoveSdk().getWearers().get(LoveSdk.getLoveSdk().getWearers().size() - 1).imei;
						// Sends the CMD_CXWZ command for the new wearer's IMEI right after the
						// add.
						SocketManager.addCMDSendPkg(LongSocketCmd.CMD_CXWZ, wImei, "kt*cxwz*" + wImei + "*");
					}

					// The avatar goes to the last wearer in the tracker list, the entry the add
					// just appended.
					if ((deviceImgUrl != null) && (deviceImgUrl.length() > 0)) {
                        uploadAvatar(LoveSdk.getLoveSdk().trackerData.mWearers
                                .get(LoveSdk.getLoveSdk().trackerData.mWearers.size() - 1).getWearerId(), deviceImgUrl);
                    } else {
                        view.notifyDismissDialog();
                        view.notifyToast(context.getString(R.string.add_childsuccess));
                        view.notifyToBack();
                    }
                } else {
                    view.notifyDismissDialog();
                    String msg = intent.getStringExtra("msg");
                    if (!TextUtils.isEmpty(msg) && !msg.equals("null")) {
                        view.notifyToast(msg);
                    }
                }
            } else if (action.equals("com.teldalia.kt.weareravatarupload")) {
                if ("0".equals(intent.getStringExtra("status"))) {
                    view.notifyDismissDialog();
                    onSaveSuccess();
                } else {
                    view.notifyDismissDialog();
                    String msg = intent.getStringExtra("msg");
                    if (!TextUtils.isEmpty(msg) && !msg.equals("null")) {
                        view.notifyToast(msg);
                    }
                }
            }
        }
    };

    /**
     * Passes messages to the base class without handling them.
     */
    private Handler emptyHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Receives the picture upload result and then sends the wearer package;
     * what 0 carries the uploaded file id, what 1 sends it without one.
     */
    private Handler uploadHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            // Message codes other than 0 and 1 are ignored, so nothing is sent for them; messages
            // run on the looper of the thread that built the presenter.
            switch (msg.what) {
                case 0:
                    String fileID = (String) msg.obj;
                    sendWearerPkg(fileID);
                    break;
                case 1:
                    sendWearerPkg("");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 上传头像
     *
     * @param fileName
     */
    private void uploadAvatar(String mWearerId, String fileName) {
        // The whole file is read into memory; a null result shows the head-image error and ends
        // the wait, and success is reported by the avatar upload broadcast.
        File file = new File(fileName);
        byte[] byteImg = FileUtils.file2Bytes(file);
        if (byteImg != null) {
            SocketManager.addWearerAvatarUploadPkg(mWearerId, file.getName(), file.length(), byteImg);
        } else {
            view.notifyDismissDialog();
            view.notifyToast(context.getString(R.string.objectmsg_head_error));
        }
    }

    /**
     * Returns null when the file cannot be opened; a failure to close the stream is logged and the
     * decoded bitmap is still returned.
     */
    public static Bitmap getLoacalBitmap(String url) {
        try {
            FileInputStream fis = new FileInputStream(url);
            Bitmap bmp = BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bmp;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

	private void setFamilyAvatar(String avatarUrl) {
		familyData.avatar = avatarUrl;
	}

	/**
	 * The file id becomes the wearer's avatar file name; after a failed upload it is empty and the
	 * package is still sent.
	 */
	private void sendWearerPkg(String fileId) {
		this.wearer.avatarFn = fileId;
		if (this.isAdd) {
			SocketManager.addWearerAddPkg(wearer, this.bindCode, "");
		} else {
			SocketManager.addWearerUpdatePkg(wearer);
		}
	}
	
	/**
	 * Reports success for the current mode, then passes the final picture choice, name, image path
	 * and family number back through the view.
	 */
	private void onSaveSuccess() {
		if (!isAdd) {
			view.notifyToast(this.context.getString(R.string.update_childsuccess));
		} else {
			view.notifyToast(this.context.getString(R.string.add_childsuccess));
		}
		
		LoveSdk.getLoveSdk().getWearerByImei(this.imei);
		view.notifyIntent(photoIndex, name, imgUrl, this.familyMobile);
	}

	/**
	 * Only a result carrying a content URI is cropped; a cancelled pick does nothing.
	 */
	public void onGalleryResult(Intent data){
		if (data != null && data.getData() != null) {
			// 对图片重新剪裁
			startCrop(data.getData());
		}
	}
	/**
	 * From Android N a file URI cannot be handed to another app, so a FileProvider content URI
	 * with the package name plus ".fileprovider" is used.
	 */
	public void onCameraResult(Intent data){
		if (photoFile != null){
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
				photoUri = Uri.fromFile(photoFile);
			} else {
				photoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photoFile);  // 通过FileProvider创建一个content类型的Uri
			}
			// 对图片进行剪裁
			startCrop(photoUri);
			Log.d("zdk", "PHOTO_REQUEST_TAKEPHOTO uri=" + Uri.fromFile(photoFile));
		}
	}
	/**
	 * data must be non-null. With extras the crop file path and preview are taken and the list
	 * refreshed; with only a URI the path is taken without decoding a preview; with neither, path
	 * and preview are set but the list is not refreshed.
	 */
	public void onCropResult(Intent data){
		if (data.getExtras() != null) {
			if (cropFile != null) {
				imgUrl = cropFile.getAbsolutePath();
				bitmap = BitmapFactory.decodeFile(cropFile.getAbsolutePath());
			}else{
				Log.e("tag","outFile==null");
				cropFile = new File(Utils.IMAGE_TEMP, "yu01.jpg");
			}
			view.adapterNotify();
		} else if (data.getData() != null) {
			imgUrl = cropFile.getAbsolutePath();
			view.adapterNotify();
		} else {
			if (cropFile != null) {
				imgUrl = cropFile.getAbsolutePath();
				bitmap = BitmapFactory.decodeFile(cropFile.getAbsolutePath());
			}else{
				Log.e("tag","outFile==null");
				cropFile = new File(Utils.IMAGE_TEMP, "yu01.jpg");
			}
		}
	}
	// 裁剪
	private void startCrop(Uri uri) {
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 136);
			intent.putExtra("outputY", 136);
			//临时空间保存图片
			cropFile = new File(Utils.IMAGE_TEMP, "yu01.jpg");
			intent.putExtra(
					"output",
					Uri.fromFile(cropFile));

			Log.e("tag", "outPut字段：output,MediaStore.ACTION_IMAGE_CAPTURE=android.media.action.IMAGE_CAPTURE");

			intent.putExtra("return-data", false);
			intent.putExtra("noFaceDetection", true); // no face detection
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

			activity.startActivityForResult(intent, PHOTO_REQUEST_CUT);
		} catch (Exception e) {
			Log.e("AddContactsActivity", e.toString());
		}
	}

	/**
	 * Does not touch the colour map; callers change highlights through setSparseColor.
	 */
	public void setPhotoIndex(int photoIndex) {
		this.photoIndex = photoIndex;
	}
	/**
	 * SparseIntArray.append replaces the value when the key already exists, so this also recolours
	 * a slot set by readIntent.
	 */
	public void setSparseColor(int position, int color){
		sparseColors.append(position, color);
	}

	/**
	 * Shows the number hint text in the view's wait dialog.
	 */
	public void showWaitDialog() {
		StringBuilder str = new StringBuilder();
		str.append(context.getResources().getString(R.string.add_mobile_what_hint));
		view.notifyShowWaitDialog(str.toString());
	}


}
