/*
 * Shows the children kept in ActivityPager's shared static lists, lets the user add one by QR scan
 * or by form, and offers per-child actions through one reused options dialog. Adding goes through
 * startActivityForResult. loadChildren then reloads the shared lists from DataManager and
 * refreshes the adapter, and onCreateSuccess first builds a Child from server JSON and inserts it.
 * Deleting takes two steps: confirmDelete stores selectedChild and sends a socket delete, and a
 * later LOVE_AROUND_GET message on the registered handler removes that child locally once
 * DataManager persists the deletion. A broadcast receiver, registered in onCreate and unregistered
 * in onDestroy, updates ECG values, avatars and time zones in the shared state.
 */
package com.teldalia.kt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.beens.Child;
import com.teldalia.kt.beens.UpdataBleFile;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.ble.OtaUpdataActiviyt;
import com.teldalia.kt.longsocket.ConnectionChecker;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.qrcodescan.MipcaActivityCapture;
import com.teldalia.kt.services.LoveRoundService;
import com.teldalia.kt.ui.CircleBitmapDrawable;
import com.teldalia.kt.ui.ConfirmDialog;
import com.teldalia.kt.ui.LoadingDialog;
import com.teldalia.kt.utils.ActionConstants;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity's onCreate creates this fragment with the no-argument constructor. The
 * fragment registers itself as the host's ObjectManagementListener in onCreate, so the activity's
 * scan handling calls back into showProgress and showAddButtons here.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class ManagerFragment extends Fragment implements ObjectManagementActivity.ObjectManagementListener {
	private static final String TAG = "ManagerFragment";
	// Request code for the QR scanner. onActivityResult has no branch of its own for it; a scan
	// result only reaches the shared visibility switch that runs whenever data is non-null.
	private static final int REQUEST_SCAN_CHILD = 13;
	/** 请求添加Child */
	public static final int REQUEST_ADD_CHILD = 0;
	// Static so ObjectManagementActivity.onRestart can refresh the list without a fragment
	// reference. It is null until the first onCreateView, and each later onCreateView replaces it
	// with a new adapter.
	public static ChildListAdapter childAdapter;
	ListView childList;
	ChildOptionsDialog optionsDialog;
	View rootView;
	android.support.v4.app.FragmentActivity activity;
	private LinearLayout objRightLayout;
	boolean addMode = false;
	LinearLayout addByQrcodeLayout;
	TextView addByOtherText;
	// Child whose deletion is pending. ChildOptionsDialog.setSelectedChild sets it, and the
	// LOVE_AROUND_GET handler and onDeleteSuccess read it. Nothing in this file resets it to null.
	Child selectedChild;
	ConfirmDialog hintDialog;
	// Shared by the two add controls of the empty-state layout. The scan branch needs no network
	// check. The form branch returns early when the network is down or AppUtils.isActionBlocked
	// reports true.
	View.OnClickListener addClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_add_by_qrcode_2) {
				Intent intent = new Intent();
				intent.setClass((ObjectManagementActivity) getActivity(), MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, REQUEST_SCAN_CHILD);
			} else if (v.getId() == R.id.tv_add_by_other_2) {
				if (!ConnectionChecker.isNetworkAvailable(getActivity())) {
					AppUtils.showNetworkError(getActivity());
					return;
				}
				if (AppUtils.isActionBlocked(getActivity())) {
					return;
				}
				Intent intent2c = new Intent(activity, ActivityAddChild.class);
				startActivityForResult(intent2c, REQUEST_ADD_CHILD);
			}

		}
	};

	LoadingDialog progressDialog;
	// onCreate passes this to SocketClient.registerHandler, so it runs on the main thread that
	// created it. Only LOVE_AROUND_GET does real work; LOVE_AROUND_SET is just logged.
	android.os.Handler handler = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ActionConstants.LOVE_AROUND_GET:

				LogUtils.log(TAG, "ManagerFragment 收到 LOVE_AROUND_GET");
				// Dismissing first means a pending delete or create spinner closes as soon as the
				// reply arrives, whether or not the steps below succeed.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}

				// msg.obj holds JSON whose result field is itself a JSON string, so it is parsed
				// twice. If result is missing, the second parse gets an empty string and throws.
				// The catch then skips both saving and deletion.
				String strLoveArroundMessage = "";
				JSONObject jsonLoveArroundMessage;
				try {
					String strData = msg.obj.toString();
					JSONObject jsonConetntGet = new JSONObject(strData);

					if (jsonConetntGet.has("result")) {
						strLoveArroundMessage = jsonConetntGet.getString("result");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				try {
					jsonLoveArroundMessage = new JSONObject(strLoveArroundMessage);

					// With no pending deletion the love-around data is only saved. The break
					// leaves the switch before deleteChild is reached.
					if (selectedChild == null) {
						AppUtils.saveLoveAround(activity, jsonLoveArroundMessage);
						LogUtils.log(TAG, "保存 服务器同步环尬信息...selectedChild为空 getImei=" + jsonLoveArroundMessage.getString("imei"));
						break;
					} else {
						AppUtils.saveLoveAround(activity, jsonLoveArroundMessage);
						LogUtils.log(TAG, "保存 服务器同步环尬信息...ManagerFragment...selectedChild不为空 " + selectedChild.getImei());
					}
					// The child is dropped from the in-memory lists and the adapter is refreshed
					// only on persistent success.
					DataManager.getInstance(activity).deleteChild(selectedChild, new IDataChangeListener<Child>() {
						@Override
						public void OnPersistentFailure(int reason) {
							// Keeping this listener lets the Retry button run deleteChild again
							// with the same callbacks. Each failure shows a fresh dialog until a
							// persist succeeds.
							final IDataChangeListener<Child> deleteListener = this;
							ConfirmDialog confirmDialog = new ConfirmDialog(activity);
							confirmDialog.setHintContent(getString(R.string.jing_gao_da_shan_wei_xing_cheng_gong), getString(R.string.title_hint),
									getString(R.string.text_button_retry), new ConfirmDialog.OnHintClickListener() {
										@Override
										public void OnHintClick() {
											DataManager.getInstance(activity).deleteChild(selectedChild, deleteListener);
										}
									});
							confirmDialog.show();
						}

						@Override
						public void OnPersistentSuccess(Child object) {
							// The child is removed from the shared children and bitmap map first,
							// so the current-child choice below only sees the remaining children.
							ActivityPager.children.remove(selectedChild);
							ActivityPager.childBitmaps.remove(selectedChild.getImei());
							// If the deleted child was current, the first remaining child takes
							// its place, or the preference is cleared when none remain. For
							// example, with children [A, B] and A current, deleting A makes B
							// current.
							if (selectedChild.getImei().equals(AppUtils.readPreference(getActivity(), "current_imei", SocketClient.PREFS_NAME))) {
								if (ActivityPager.children.size() <= 0) {
									AppUtils.savePreference(getActivity(), "", "current_imei", SocketClient.PREFS_NAME);
								} else {
									String imei = ActivityPager.children.get(0).getImei();
									AppUtils.savePreference(getActivity(), imei, "current_imei", SocketClient.PREFS_NAME);
								}
								ActivityPager.notifyCurrentChildChanged(null);
							}
							childAdapter.notifyDataSetChanged();
							// imeiList is updated after the adapter refresh. The adapter reads
							// only children and childBitmaps, so this order does not affect the
							// list.
							ActivityPager.imeiList.remove(selectedChild.getImei());
							if (ActivityPager.children.size() == 0) {
								showEmptyState();
							}
							// When the last child is gone, the host finishes with RESULT_OK and
							// is_from_manager=true, pageIndex is reset to -1, and LoveRoundService
							// is stopped.
							if (ActivityPager.children.size() == 0) {
								Intent resultIntent = new Intent();
								resultIntent.putExtra("is_from_manager", true);
								getActivity().setResult(Activity.RESULT_OK, resultIntent);
								getActivity().finish();

								AppUtils.loveRoundServiceRunning = false;
								ActivityPager.pageIndex = -1;

								AppUtils.loveRoundServiceRunning = false;
								stopLoveRoundService();
							}
						}

						@Override
						public void OnPersistenting() {

						}
					});

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				break;

			case ActionConstants.LOVE_AROUND_SET:
				LogUtils.log(TAG, "收到回调。。。LOVE_AROUND_SET");
				break;
			default:
				break;
			}

		}
	};

	// Clears the shared running flag before stopping the service, so code that checks the flag
	// sees it off even before the service has stopped.
	final void stopLoveRoundService() {
		AppUtils.loveRoundServiceRunning = false;
		Intent loveIntent = new Intent(getActivity(), LoveRoundService.class);
		getActivity().stopService(loveIntent);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ActionConstants.DEVICE_ACTION)) {
				// Each ECGRsp whose app index equals either broadcast index gets the matching
				// report value. Missing extras default to 0, which also matches an ECGRsp whose
				// app index is 0.
				int reportEcgOne = intent.getIntExtra("ecgone", 0);
				int indexEcgOne = intent.getIntExtra("index", 0);
				int reportEcgTwo = intent.getIntExtra("ecgtwo", 0);
				int indexEcgTwo = intent.getIntExtra("indextwo", 0);
				for (ECGRsp ecg : ActivityPager.ecgs) {
					if (ecg.getAppIndex() == indexEcgOne) {
						ecg.setRps(reportEcgOne);
					}
					if (ecg.getAppIndex() == indexEcgTwo) {
						ecg.setRps(reportEcgTwo);
					}
				}

			}

			if (intent.getAction().equals("com.example.utils.download")) {
				final int index = intent.getIntExtra(ActionConstants.DOWNLOAD_KEY, -1);
				// The receiver runs on the main thread, but the refresh is still posted through
				// runOnUiThread. This needs the fragment to be attached, because getActivity() is
				// dereferenced.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						childAdapter.notifyDataSetChanged();
					}
				});

				// Only an index above 101 updates the avatar; the -1 default never does. The
				// dialog's child then takes its image path from the preference keyed by its IMEI
				// and becomes current. Clearing optionsDialog.child stops a later download
				// broadcast from repeating this.
				if (index > 101 && optionsDialog != null && optionsDialog.child != null) {
					optionsDialog.child.setImageUrl(AppUtils.readPreference(getActivity(), optionsDialog.child.getImei(), ""));
					ActivityPager.clearParentFolder(AppUtils.readPreference(getActivity(), optionsDialog.child.getImei(), ""));
					ActivityPager.setCurrentChild(optionsDialog.child, context);
					optionsDialog.child = null;
				}
			}

			// 设置当前时间
			if (intent.getAction().equals(ActionConstants.DEVICE_ACTION)) {
				String imei = intent.getStringExtra("imei");
				String currentTimeZone = intent.getStringExtra("timezone");
				LogUtils.log(TAG, "设置 n 线程super.run()线程结束...当前交流id===" + imei + ";currentTimeZone==" + currentTimeZone);
				ActivityPager.notifyDeviceTimeZone(imei, currentTimeZone);
			}

			// On a close-system-dialogs broadcast, LoginActivity is started with CLEAR_TOP, which
			// removes any activities above an existing LoginActivity instance.
			if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(intent.getAction())) {
				LogUtils.log("log", "强制关闭锁屏对话框");
				Intent wakeIntent = new Intent(getActivity(), com.teldalia.kt.loc.activity.account.LoginActivity.class);
				wakeIntent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getActivity().startActivity(wakeIntent);
			}

		}
	};

	// The FragmentManager needs a public no-argument constructor to recreate the fragment.
	public ManagerFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Captured here so the dialogs, the adapter and the async callbacks use the same activity
		// reference. It is set before onCreateView, which the adapter's inflation depends on.
		activity = getActivity();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.load.ActivityPager.imei.index");
		filter.addAction("com.example.utils.download");
		filter.addAction(ActionConstants.DEVICE_ACTION);
		filter.addAction("com.example.utils.newMessageCounter");
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// Must stay paired with unregisterReceiver in onDestroy; both use this same activity
		// reference.
		activity.registerReceiver(receiver, filter);
		SocketClient.registerHandler(handler);
		((ObjectManagementActivity) getActivity()).setCallback(this);

		if ("noName".equals(activity.getIntent().getStringExtra("noName"))) {// 已解绑
			showNoChildDialog();
		}

	}

	// Reuses a single hintDialog. The button listener is empty, so pressing it runs no fragment
	// code.
	public void showNoChildDialog() {
		if (hintDialog == null) {
			hintDialog = new ConfirmDialog(activity);
		}
		hintDialog.setHintContent(getString(R.string.has_no_child), getString(R.string.title_hint), getString(R.string.exit),
				new ConfirmDialog.OnHintClickListener() {
					@Override
					public void OnHintClick() {
					}
				});
		hintDialog.show();
	}

	// DataManager.queryChildren refills the shared children and imeiList for the user name stored
	// under key_nameex. childBitmaps is then rebuilt from each child's image path, so stale
	// avatars from deleted children disappear.
	private void loadChildren(Context ctx) {
		DataManager dm = DataManager.getInstance(activity);
		String username = AppUtils.readPreference(activity, "key_nameex", SocketClient.PREFS_NAME);
		dm.queryChildren(username, ActivityPager.children, ActivityPager.imeiList);

		ActivityPager.childBitmaps.clear();

		for (Child c : ActivityPager.children) {
			String imagePath = c.getImageUrl();
			if (imagePath != null && !"".equals(imagePath)) {
				Bitmap b = BitmapFactory.decodeFile(imagePath);
				if (b != null) {
					ActivityPager.childBitmaps.put(c.getImei(), b);
				} else {
					// If an image path is set but cannot be decoded, it is passed to
					// clearParentFolder and that child is made current. No bitmap is stored, so the
					// list shows the default picture.
					ActivityPager.clearParentFolder(imagePath);
					ActivityPager.setCurrentChild(c, ctx);
				}
			}
		}

		// The refresh comes after the bitmaps are rebuilt, because getView looks each avatar up by
		// IMEI.
		childAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_ADD_CHILD) {
			// A cancelled add form returns no data. Returning here also skips the visibility
			// switch below, so the layout stays as it was.
			if (data == null) {
				return;
			}
			loadChildren(activity);
			childList.setVisibility(View.VISIBLE);
			// Only when the reload leaves exactly one child is it saved as current. With two or
			// more children, the stored current IMEI is left unchanged.
			if (ActivityPager.children.size() == 1) {
				AppUtils.savePreference(
						activity,
						ActivityPager.children.size() > 0 ? ActivityPager.children.get(0).getImei() : "",
								"current_imei", SocketClient.PREFS_NAME);

			}
		}
		// Runs for any request code that returns data. An empty child list shows the add controls
		// and hides the right-side header; otherwise the reverse.
		if (data != null) {

			if (ActivityPager.children.isEmpty()) {
				if ("kt01w".equals("zhongxing")) {
					addByQrcodeLayout.setVisibility(View.GONE);
				} else {
					addByQrcodeLayout.setVisibility(View.VISIBLE);
				}
				addByOtherText.setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.line_manager_obj_right).setVisibility(View.GONE);
			} else {
				addByQrcodeLayout.setVisibility(View.GONE);
				addByOtherText.setVisibility(View.GONE);
				rootView.findViewById(R.id.line_manager_obj_right).setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.child_list_layout, container, false);
		rootView.findViewById(R.id.line_manager_obj).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no children, leaving is replaced by the no-child dialog; otherwise the host
				// activity finishes.
				if (ActivityPager.children.size() == 0) {
					showNoChildDialog();
				} else {
					getActivity().finish();
				}
			}
		});
		objRightLayout = (LinearLayout) rootView.findViewById(R.id.line_manager_obj_right);
		objRightLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ActivityPager.children.size() == 0) {
					showNoChildDialog();
				}

			}
		});

		childList = (ListView) rootView.findViewById(R.id.is_list);
		// A new adapter on each view creation replaces the static reference, so onRestart
		// refreshes the adapter of the current view.
		childAdapter = new ChildListAdapter();
		childList.setAdapter(childAdapter);
		childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The position indexes ActivityPager.children directly, matching the adapter's
				// getCount. A single options dialog is created once and then pointed at each
				// tapped child.
				Child child = ActivityPager.children.get(position);
				if (optionsDialog == null)
					optionsDialog = new ChildOptionsDialog(activity, child);
				else
					optionsDialog.child = child;
				optionsDialog.requestLoveAround();
				optionsDialog.show();
			}
		});

		addByQrcodeLayout = (LinearLayout) rootView.findViewById(R.id.tv_add_by_qrcode_2);
		addByOtherText = (TextView) rootView.findViewById(R.id.tv_add_by_other_2);
		addByQrcodeLayout.setOnClickListener(addClickListener);
		addByOtherText.setOnClickListener(addClickListener);

		// The "add" extra opens the screen in add mode, with the list hidden and only the add
		// controls showing.
		addMode = getActivity().getIntent().getBooleanExtra("add", false);
		childList.setVisibility(addMode == true ? View.GONE : View.VISIBLE);

		if (addMode) {
			if ("kt01w".equals("zhongxing")) {
				addByQrcodeLayout.setVisibility(View.GONE);
			} else {
				addByQrcodeLayout.setVisibility(View.VISIBLE);
			}
			addByOtherText.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.line_manager_obj_right).setVisibility(View.GONE);
		} else {
			addByQrcodeLayout.setVisibility(View.GONE);
			addByOtherText.setVisibility(View.GONE);
			rootView.findViewById(R.id.line_manager_obj_right).setVisibility(View.VISIBLE);
		}

		return rootView;
	}

	// Same layout as add mode. It is used after the last child is deleted, just before the host
	// finishes.
	final void showEmptyState() {
		childList.setVisibility(View.GONE);
		addByOtherText.setVisibility(View.VISIBLE);
		if ("kt01w".equals("zhongxing")) {
			addByQrcodeLayout.setVisibility(View.GONE);
		} else {
			addByQrcodeLayout.setVisibility(View.VISIBLE);
		}
		objRightLayout.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver on the same activity used in onCreate. The hint dialog is
		// dismissed so it is not left attached to a finishing activity's window.
		activity.unregisterReceiver(receiver);
		if (hintDialog != null)
			hintDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * 请求LoveAround信息
	 */
	public void loadLoveAroundData(Child child) {
		// Both listener methods are empty, so whatever the query finds is not used by this
		// fragment.
		DataManager.getInstance(activity).queryByField("imei", child.getImei(), "lovearound_data", new IDataActionListener<LoveAround>() {
			@Override
			public void OnNotFound() {
			}

			@Override
			public void OnGetData(LoveAround obj, Bundle errorBundle) {
			}
		});

	}

	/**
	 * 删除手表成功的回调接口
	 */
	@Override
	public void onDeleteSuccess() {
		// Requires selectedChild to be set by confirmDelete first; with it null, getImei would
		// throw here.
		LogUtils.log(TAG, "服务器删除成功   ManagerFragment...callback》》" + selectedChild.getImei());
		loadLoveAroundData(selectedChild);

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		Toast.makeText(getActivity(), "ok", Toast.LENGTH_LONG).show();
	}

	/**
	 * 失败的回调接口
	 */
	@Override
	public void onError(String errorMsg) {

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		// Prefixing with an empty string turns a null message into the text "null" instead of
		// throwing.
		Toast.makeText(getActivity(), "" + errorMsg, Toast.LENGTH_LONG).show();
		LogUtils.log(TAG, "callback///" + errorMsg);
	}

	/**
	 * 创建手表成功的回调接口
	 */
	@Override
	public void onCreateSuccess(String content) {
		LogUtils.log(TAG, "ManagerFragement 创建对象成功的回调。。。");
		createChild(content);
	}

	/**
	 * 处理创建手表的回调接口返回内容
	 */
	final void createChild(String content) {
		JSONObject childResult;
		try {
			childResult = new JSONObject(content);
			Child child = new Child();
			child.setUser(AppUtils.readPreference(getActivity(), "key_nameex", SocketClient.PREFS_NAME));
			if (childResult.has("imei")) {
				child.setImei(childResult.getString("imei"));
			}
			if (childResult.has("createTime")) {
				childResult.getString("createTime");
			}
			if (childResult.has("id")) {
				child.setId(childResult.getString("id"));
			}

			if (childResult.has("lastUpdatedTime")) {
				childResult.getString("lastUpdatedTime");
			}
			if (childResult.has("name")) {
				child.setName(childResult.getString("name"));
			}
			if (childResult.has("relationShip")) {
				child.setRelationship(childResult.getInt("relationShip"));
			}
			if (childResult.has("relationPic")) {
				child.setRelationshipPic(childResult.getInt("relationPic"));
			}
			if (childResult.has("gender")) {
				child.setSex(childResult.getInt("gender"));
			}
			if (childResult.has("markPicId")) {
				child.setMarkPickID(childResult.getInt("markPicId"));
			}
			// These four socket queries for the new IMEI are sent before the local insert starts,
			// not after it succeeds.
			SocketClient.queryChildStatus(child.getImei());
			SocketClient.queryChildSettings(child.getImei());
			SocketClient.queryChildContacts(child.getImei());
			SocketClient.queryChildLocation(child.getImei());
			DataManager.getInstance(getActivity()).insertChild(child, new IDataChangeListener<Child>() {
				@Override
				public void OnPersistentFailure(int reason) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}

				@Override
				public void OnPersistentSuccess(final Child object) {
					LogUtils.log(TAG, "保存 服务器创建手表成功...百年插入新孩子成功");
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					// After a successful insert the list is reloaded from DataManager, so the new
					// child appears with any decodable avatar.
					loadChildren(activity);
					childList.setVisibility(View.VISIBLE);
					if (ActivityPager.children.size() == 1) {
						AppUtils.savePreference(
								activity,
								ActivityPager.children.size() > 0 ? ActivityPager.children.get(0).getImei() : "",
										"current_imei", SocketClient.PREFS_NAME);
					}

				}

				@Override
				public void OnPersistenting() {

				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// The progress dialog is dismissed and dropped on pause, so a later reply finds it null
		// and skips its own dismiss.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	class AddChildDialog extends Dialog implements android.view.View.OnClickListener {

		/**
		 * Sized through AppUtils.setDialogSize with factors 0.4 and 0.8.
		 */
		public AddChildDialog(Context context) {
			super(context, R.style.CustomProgressDialog);
			setCancelable(true);
			setContentView(R.layout.add_child_style_dialog);
			Window window = getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			AppUtils.setDialogSize(lp, context, 0.4, 0.8);
			findViewById(R.id.tv_add_child_by_scan).setOnClickListener(this);
			findViewById(R.id.tv_add_child_by_other).setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_add_child_by_scan) {
				Intent intent = new Intent();
				intent.setClass((ObjectManagementActivity) getActivity(), MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, REQUEST_SCAN_CHILD);
			} else if (v.getId() == R.id.tv_add_child_by_other) {
				if (!ConnectionChecker.isNetworkAvailable(getActivity())) {
					AppUtils.showNetworkError(getActivity());
					return;
				}
				if (AppUtils.isActionBlocked(getActivity())) {
					return;
				}
				Intent intent2c = new Intent(activity, ActivityAddChild.class);
				startActivityForResult(intent2c, REQUEST_ADD_CHILD);
			}

			dismiss();
		}
	}

	class ChildOptionsDialog extends Dialog implements android.view.View.OnClickListener {

		Child child;
		/**
		 * The child field is reassigned by the list click and cleared by the download receiver.
		 * Each action reads it when it runs, not at construction.
		 */
		public ChildOptionsDialog(Context context, Child child) {
			super(context, R.style.CustomProgressDialog);
			setCancelable(true);
			this.child = child;
			setContentView(R.layout.edit_single_child_dialog);
			Window window = getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			AppUtils.setDialogSize(lp, context, 0.5, 0.8);
			findViewById(R.id.od_admin).setOnClickListener(this);/*
																 *用手表设置管理员按钮
																 */
			findViewById(R.id.od_check).setOnClickListener(this);
			findViewById(R.id.od_edit).setOnClickListener(this);
			findViewById(R.id.od_del).setOnClickListener(this);
			findViewById(R.id.od_reset_factory).setOnClickListener(this);
			findViewById(R.id.od_set_time).setOnClickListener(this);
			if ("kt01w".equals("cta")) {
				findViewById(R.id.od_ota_updata).setVisibility(View.GONE);
			}
			findViewById(R.id.od_ota_updata).setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Viewing a child is always allowed. Every other action is gated by
			// AppUtils.isActionBlocked.
			if (id == R.id.od_check) {
				openCheckChild();
			} else if (!AppUtils.isActionBlocked(getActivity())) {
				if (id == R.id.od_edit) {
					openEditChild();
				} else if (id == R.id.od_del) {
					confirmDelete();
				} else if (id == R.id.od_reset_factory) {
					confirmResetFactory();
				} else if (id == R.id.od_set_time) {
					openSetTime();
				} else if (id == R.id.od_ota_updata) {
					startOtaUpdate();
				} else if (id == R.id.od_admin) {
					openAdminCheck();
				}
			}

		}

		private void openAdminCheck() {
			Intent mIntent = new Intent(activity, ActivityCheckAdmin.class);
			mIntent.putExtra("child", this.child);
			startActivity(mIntent);
			dismiss();
		}

		private void startOtaUpdate() {
			// Does nothing unless Bluetooth is ready. The first update file with this child's IMEI
			// and type 0 opens the OTA screen. With no match, a toast is shown and the dialog
			// stays open.
			if (AppUtils.isBluetoothReady(getActivity())) {
				boolean canDownload = false;
				for (UpdataBleFile ble : ActivityPager.updateFiles) {
					LogUtils.log("ManagerFragment", "ble.getImei().equals(child.getImei())==" + ble.getImei().equals(child.getImei())
							+ "   ble.getImei== " + ble.getImei() + " child.getImei==" + child.getImei());
					if (ble.getImei().equals(this.child.getImei()) && ble.getType()==0) {
						Intent intent = new Intent(getActivity(), OtaUpdataActiviyt.class);
						intent.putExtra("updata", ble);
						startActivity(intent);
						canDownload = true;
						break;
					}
				}
				if (!canDownload) {
					LogUtils.log("ManagerFragment", " child.getImei==" + this.child.getImei());
					Toast.makeText(activity, getString(R.string.ble_is_new), Toast.LENGTH_LONG).show();
					return;
				}
				dismiss();
			}

		}

		private void openCheckChild() {
			Intent mIntent = new Intent(activity, ActivityCheckChild.class);
			mIntent.putExtra("child", this.child);
			startActivity(mIntent);
			dismiss();
		}

		private void openEditChild() {
			// Reuses ActivityAddChild in edit mode by passing the child and validationcode=false.
			// The result comes back as REQUEST_ADD_CHILD and reloads the list.
			if (!ConnectionChecker.isNetworkAvailable(getActivity())) {
				AppUtils.showNetworkError(getActivity());
			} else {
				if (!AppUtils.isActionBlocked(getActivity())) {
					Intent it = new Intent(activity, ActivityAddChild.class);
					it.putExtra("child", this.child);
					it.putExtra("validationcode", false);
					startActivityForResult(it, REQUEST_ADD_CHILD);
					dismiss();
				}
			}
		}
		
		private void confirmDelete() {
			// The options dialog closes before the confirmation appears. Only on confirm are the
			// spinner, selectedChild and the socket delete set up; cancelling the spinner shows
			// the add buttons through the host's callback, which is this fragment.
			dismiss();
			new ConfirmDialog(activity).setConfirmContent(String.format(getString(R.string.dialog_confirm_delete_child),child.getName()),
					getString(R.string.title_delet_object), new ConfirmDialog.OnHintClickListener() {
						@Override
						public void OnHintClick() {
					progressDialog = new LoadingDialog(activity).setIcon(R.drawable.refresh_normal);
					setSelectedChild(child, progressDialog);
					progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							if (((ObjectManagementActivity) activity).callback != null) {
								((ObjectManagementActivity) activity).callback.showAddButtons();
							}
						}
					});
							progressDialog.show();
						}
					}).show();
		}

		private void confirmResetFactory() {
			// The factory-reset command is only sent over the socket. No local child data is
			// changed here.
			dismiss();
			new ConfirmDialog(activity).setConfirmContent(new StringBuilder(String.valueOf(child.getName())).append(getString(R.string.reset_factory))
					.toString(), getString(R.string.text_watch_reset_factory_jing_gao), new ConfirmDialog.OnHintClickListener() {
						@Override
						public void OnHintClick() {
							SocketClient.sendResetFactory(child.getImei());
						}
							}).show();
		}

		private void openSetTime() {
			Intent intent = new Intent(getActivity(), ActivitySetTime.class);
			intent.putExtra("child", this.child);
			startActivity(intent);
			dismiss();
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			if (keyCode == KeyEvent.KEYCODE_BACK) {
				dismiss();
			}

			return true;
		}

		/**
		 * Queries stored love-around data for the child's IMEI. Both listener methods are empty,
		 * so nothing is done with the result.
		 */
		public void requestLoveAround() {

			DataManager.getInstance(activity).queryByField("imei", child.getImei(), "lovearound_data", new IDataActionListener<LoveAround>() {
				@Override
				public void OnNotFound() {
				}

				@Override
				public void OnGetData(LoveAround obj, Bundle errorBundle) {
				}
			});
		}

		final void setSelectedChild(Child child, Dialog progressDialog) {
			// selectedChild must be set before the delete request goes out, so the handler can
			// find the child when the server's reply arrives.
			selectedChild = child;
			SocketClient.sendDeleteChild(child.getId());
		}

	}

	class ChildListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count and rows come straight from the shared static list, so callers must call
			// notifyDataSetChanged after changing it.
			return ActivityPager.children.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the Child; callers index ActivityPager.children
			// themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			System.out.println("child.getName");
			ChildViewHolder holder = null;
			// Recycled rows reuse the holder stored in the tag, which avoids a findViewById lookup
			// for every row.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.list_child_item, null);

				holder = new ChildViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.ic_image);
				holder.description = (TextView) convertView.findViewById(R.id.ic_description);

				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}

			Child child = ActivityPager.children.get(position);

			Bitmap b = ActivityPager.childBitmaps.get(child.getImei());

			// Children without a decoded bitmap show the default image, decoded from resources on
			// each bind.
			if (b != null)
				holder.icon.setImageDrawable(new CircleBitmapDrawable(b));
			else
				holder.icon.setImageDrawable(new CircleBitmapDrawable(BitmapFactory.decodeResource(
						getResources(), R.drawable.defualt_img)));
			holder.description.setText(child.getName());
			return convertView;
		}
	}

	class ChildViewHolder {
		ImageView icon;
		TextView description;
		TextView subtitle;
	}

	@Override
	public void showProgress() {
		progressDialog = new LoadingDialog(activity).setIcon(R.drawable.refresh_normal);
		progressDialog.setMessage(getString(R.string.creating_wearer));
		progressDialog.show();
	}

	@Override
	public void showAddButtons() {
		childList.setVisibility(View.GONE);
		if ("kt01w".equals("zhongxing")) {
			addByQrcodeLayout.setVisibility(View.GONE);
		} else {
			addByQrcodeLayout.setVisibility(View.VISIBLE);
		}
		addByOtherText.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.line_manager_obj_right).setVisibility(View.GONE);
	}

}
