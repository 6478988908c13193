/*
 * Shows a list of tracker notices and hands every user action to a MyNoticePresenter, which
 * answers through the IMyNoticeView callbacks below to refresh rows, show dialogs and toasts, or
 * open map and charge screens. onCreate creates the presenter before findView, because findView
 * reads the presenter's paged notices and wires listeners that call it, and only then asks the
 * presenter to load from the intent. Select mode is held by the presenter and read by the adapter,
 * the title buttons and the back key to decide what to draw or do. The right title button opens a
 * menu outside select mode and deletes the chosen notices inside it.
 */
package com.teldalia.kt.loc.activity.notice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.CommonGMapActivity;
import com.teldalia.kt.loc.activity.NewLocationAlertAmapActivity;
import com.teldalia.kt.loc.activity.QueryChargeActivity;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.TrackerNoticeData;
import com.teldalia.kt.loc.presenter.notice.IMyNoticeView;
import com.teldalia.kt.loc.presenter.notice.MyNoticePresenter;
import com.teldalia.kt.loc.widget.NoticeManagerDialog;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class MyNoticeActivity extends BaseActivity implements IMyNoticeView {
	private ListView mMyList;
	private MyAdapter mMyAdapter;
	private MyNoticePresenter myNoticePresenter;

	private ImageView mLeftImageView;
	private ImageView rightViewText;
	/**
	 * Built on the first menu tap and reused after that, so its click listener is attached only
	 * once.
	 */
	private NoticeManagerDialog mDialog;
	private TextView centerView;

	private ImageView pic_bg;
	private RelativeLayout color_bg;
	private RelativeLayout notice_space_20;

	/**
	 * Needs myNoticePresenter to be set, since the adapter's first data and every listener come
	 * from it.
	 */
	private void findView() {
		initTitleBar();
		mMyList = (ListView) findViewById(R.id.notice_list);
		// The adapter copies this list into its own ArrayList, so later changes reach the screen
		// only through setData via notifyAdapterDataChanged.
		mMyAdapter = new MyAdapter(this, myNoticePresenter.getPagedNotices());
		mMyList.setAdapter(mMyAdapter);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pic_bg = (ImageView) findViewById(R.id.pic_bg);
		color_bg = (RelativeLayout) findViewById(R.id.color_bg);
		mMyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
				// Only the row position is passed; the presenter picks the notice and decides
				// which screen, if any, to open.
				myNoticePresenter.onNoticeClick(position);
			}
		});

		mMyList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Both branches return true, so a long press is always consumed and no ordinary
				// click fires after it; entering select mode happens only when not already in it.
				if (myNoticePresenter.isSelectMode()) {
					return true;
				}
				myNoticePresenter.enterSelectMode();
				return true;
			}
		});

	}

	private void initTitleBar() {
		centerView = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
		mLeftImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
		RelativeLayout title_bg = (RelativeLayout) findViewById(R.id.title_bg);
		title_bg.setBackgroundColor(Color.TRANSPARENT);

		RelativeLayout view = (RelativeLayout) findViewById(R.id.LeftButtonLine);
		view.setVisibility(View.GONE);
		mLeftImageView.setVisibility(View.VISIBLE);
		centerView.setText(com.teldalia.kt.R.string.my_notice);
		mLeftImageView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// When exitSelectMode returns true the tap is taken as leaving select mode and the
				// screen stays open; when it returns false the activity closes.
				if (myNoticePresenter != null && !myNoticePresenter.exitSelectMode()) {
					finish();
				}
			}
		});

		rightViewText = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightButton);
		rightViewText.setImageResource(com.teldalia.kt.R.drawable.btn_more);
		rightViewText.setVisibility(View.VISIBLE);
		rightViewText.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// In select mode this button shows the delete icon set in onChoose, so a tap
				// deletes the selected notices instead of opening the menu.
				if (myNoticePresenter.isSelectMode()) {
					myNoticePresenter.deleteSelected();
				} else {
					// The first tap builds and shows the menu, a tap while it is showing hides it,
					// and any later tap shows the kept instance again.
					if (mDialog == null) {
						mDialog = new NoticeManagerDialog(MyNoticeActivity.this).showTopRightMenu();
						mDialog.setDialogClickListener(new NoticeManagerDialog.OnDialogClickListener() {
							@Override
							public void onRead() {
								myNoticePresenter.clearNotices();
								mDialog.dismiss();
							}

							@Override
							public void onChoose() {
								// Select mode is switched on, the icon becomes the delete icon,
								// and the whole list is redrawn so each row shows its check
								// button.
								myNoticePresenter.setSelectMode(true);
								rightViewText.setImageResource(R.drawable.delete_pr);
								mMyAdapter.notifyDataSetChanged();
								mDialog.dismiss();
							}

							@Override
							public void onDelAll() {
								myNoticePresenter.confirmDeleteAll();
								mDialog.dismiss();
							}
						});
						Window dialogWindow = mDialog.getWindow();
						WindowManager.LayoutParams lp = dialogWindow.getAttributes();
						// A dim amount of 0 keeps the screen behind the menu from darkening; it is
						// applied before each show.
						lp.dimAmount = 0f;
						dialogWindow.setAttributes(lp);
						mDialog.show();
					} else if (mDialog.isShowing()) {
						mDialog.dismiss();
					} else {
						Window dialogWindow = mDialog.getWindow();
						WindowManager.LayoutParams lp = dialogWindow.getAttributes();
						lp.dimAmount = 0f;
						dialogWindow.setAttributes(lp);
						mDialog.show();
					}
				}
			}
		});
	}

	@Override
	public void notifyAdapterDataChanged(List<TrackerNoticeData> allList) {
		// Replaces the adapter's copy with the new list; setData also triggers the redraw.
		mMyAdapter.setData(allList);
	}

	@Override
	public void notifyAdapterFresh() {
		// mMyAdapter stays null until findView runs, so a refresh before that is ignored.
		if (mMyAdapter != null) {
			mMyAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void notifyDismissDialog() {
		dismissProgressDlg();
	}

	@Override
	public void notifyGo2AlertAmapActivity(double lat, double lon, String title, boolean isNotice, String address, String funName, long operationTime, boolean positionIsNull) {
		Intent intentS = new Intent(this, NewLocationAlertAmapActivity.class);
		Bundle bundle = new Bundle();
		bundle.putDouble("lat", lat);
		bundle.putDouble("lon", lon);
		bundle.putString("title", title);
		bundle.putBoolean("isnotice", isNotice);
		bundle.putString("address", address);
		bundle.putString("funName", funName);
		bundle.putBoolean("positionIsNull", positionIsNull);
		// operationTime is turned into a display string here, so the map screen receives text
		// rather than the raw long.
		bundle.putString("operationTime", TimeUtil.getTimeShowString(operationTime, true));
		intentS.putExtras(bundle);
		startActivity(intentS);
	}

	@Override
	public void notifyGo2CommonGMapActivity(double latitude, double longitude, String content, boolean isNotice, String address) {
		// Uses the keys "latitude" and "longitude", unlike "lat" and "lon" in
		// notifyGo2AlertAmapActivity, because each target screen reads its own keys.
		Intent intent = new Intent(this, CommonGMapActivity.class);
		Bundle bundle = new Bundle();
		bundle.putDouble("latitude", latitude);
		bundle.putDouble("longitude", longitude);
		bundle.putString("title", content);
		bundle.putBoolean("isnotice", isNotice);
		bundle.putString("address", address);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void notifyShowDelAllDialog() {
		// Notices are removed only when the user confirms; the cancel callback does nothing and
		// leaves the list untouched.
		ConfirmDialog confirmDialog = new ConfirmDialog(MyNoticeActivity.this).createDialog(getString(com.teldalia.kt.R.string.text_record_del_hint), getString(R.string.btn_del), new ConfirmDialog.OnBttonClick() {
					@Override
					public void clickOK() {
						myNoticePresenter.deleteNoticeTypes();
					}

					@Override
					public void clickcan() {
					}
				});
		confirmDialog.show();
	}

	@Override
	public void notifyShowDialog(String content_1) {
		showProgressDlg(content_1);
	}

	@Override
	public void notifyToBack() {
		// Result code 101 tells the calling screen that this one closed through the presenter.
		setResult(101);
		finish();
	}

	@Override
	public void notifyToQueryCharge(String devImei, long vTime) {
		Intent intent = new Intent(MyNoticeActivity.this, QueryChargeActivity.class);
		intent.putExtra("imei", devImei);
		intent.putExtra("time", vTime);
		startActivity(intent);
	}

	@Override
	public void notifyToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mynotice);
		notice_space_20 = (RelativeLayout) findViewById(R.id.notice_space_20);
		// From Lollipop on, content is laid out behind a transparent status bar and
		// notice_space_20 is shown to push it below the bar; older versions get no spacer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			notice_space_20.setVisibility(View.VISIBLE);
		} else {
			notice_space_20.setVisibility(View.GONE);
		}
		// The application context is handed to the presenter, while this activity is passed as the
		// view that receives callbacks.
		myNoticePresenter = new MyNoticePresenter(getApplicationContext(), this);
		findView();
		myNoticePresenter.loadFromIntent(getIntent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The presenter is released before the field is cleared, and the progress dialog is closed
		// so it does not outlive the window.
		myNoticePresenter.release();
		myNoticePresenter = null;
		dismissProgressDlg();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key asks the presenter; if exitSelectMode returns true the press is
		// consumed, otherwise default handling runs and normally closes the screen.
		boolean result = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				result = myNoticePresenter.exitSelectMode();
			}
		}
		if (result) {
			return result;
		}

		return super.onKeyDown(keyCode, event);
	}

	class MyAdapter extends BaseAdapter {
		private List<TrackerNoticeData> list = new ArrayList<TrackerNoticeData>();
		private Context mContext;
		private LayoutInflater inflater;
		/**
		 * Views are recycled through ViewHolder tags, so every row state set in getView must be
		 * set on each bind.
		 */
		private int position;

		public MyAdapter(Context mContext, List<TrackerNoticeData> list) {
			this.mContext = mContext;
			this.list.clear();
			this.list.addAll(list);
		}

		@Override
		public int getCount() {
			return list.size() == 0 ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated and its child views cached in a ViewHolder once; recycled rows
			// read the cached holder from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(R.layout.layout_notice_item, null);
				holder.titleTv = (TextView) convertView.findViewById(R.id.notice_item_title);
				holder.contentTv = (TextView) convertView.findViewById(R.id.notice_item_content);
				holder.timeTv = (TextView) convertView.findViewById(R.id.notice_item_time);
				holder.checkBtn = (ImageView) convertView.findViewById(R.id.notice_item_check);
				holder.moreIcon = (ImageView) convertView.findViewById(R.id.notice_item_arrow);
				holder.unreadIcon = (ImageView) convertView.findViewById(R.id.notice_item_unread);
				holder.line = convertView.findViewById(R.id.getmore2_item_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				final TrackerNoticeData data = list.get(position);
				// The check image is reset first because a recycled row may still show the
				// selected image of the notice it held before.
				holder.checkBtn.setImageResource(com.teldalia.kt.R.drawable.btn_check_n);
				if (myNoticePresenter.isSelectMode()) {
					holder.checkBtn.setVisibility(View.VISIBLE);
				} else {
					holder.checkBtn.setVisibility(View.GONE);
				}

				holder.moreIcon.setVisibility(View.VISIBLE);
				if (myNoticePresenter.isSelectMode()) {//选择模式不显示小红点
					holder.unreadIcon.setVisibility(View.GONE);
					if (myNoticePresenter.getSelectedNotices().contains(data)) {
						holder.checkBtn.setImageResource(com.teldalia.kt.R.drawable.btn_check_p);
					} else {
						holder.checkBtn.setImageResource(com.teldalia.kt.R.drawable.btn_check_n);
					}
				} else {
					// An unread value of 0 shows the red dot and any other value hides it; in
					// select mode the dot is always hidden.
					if(data.unread == 0){
						holder.unreadIcon.setVisibility(View.VISIBLE);
					}else {
						holder.unreadIcon.setVisibility(View.GONE);
					}
				}

				// A final copy lets the listener update this row's check image without refreshing
				// the whole list.
				final ViewHolder checkHolder = holder;
				// The listener is set again on each bind so it refers to this row's current
				// notice, not the one a recycled row showed earlier.
				holder.checkBtn.setOnClickListener(new View.OnClickListener() {
					// 选择
					@Override
					public void onClick(View v) {
						if (myNoticePresenter.isSelectMode()) {
							// Tapping toggles the notice in the presenter's selected list and
							// swaps the icon at once; outside select mode the tap does nothing.
							if (myNoticePresenter.getSelectedNotices().contains(data)) {
								myNoticePresenter.unselect(data);
								checkHolder.checkBtn.setImageResource(com.teldalia.kt.R.drawable.btn_check_n);
							} else {
								myNoticePresenter.select(data);
								checkHolder.checkBtn.setImageResource(com.teldalia.kt.R.drawable.btn_check_p);
							}
						}
					}
				});

				holder.titleTv.setText(data.functionName);
				holder.contentTv.setText(data.content);
				holder.timeTv.setText(TimeUtil.getTimeShowString(data.operationTime, true));
			} catch (Exception e) {
				e.getCause();
			}
			return convertView;
		}

		public void setData(List<TrackerNoticeData> allList) {
			// The old rows are dropped before the new ones are copied, so passing an empty list
			// shows an empty screen.
			list.clear();
			list.addAll(allList);
			this.notifyDataSetChanged();
		}
	}

	static class ViewHolder {
		TextView titleTv;
		TextView timeTv;
		TextView contentTv;
		ImageView checkBtn;
		ImageView moreIcon;
		ImageView unreadIcon;
		View line;
	}
	@Override
	public void updateTitleColor(String childcolor,int childpic) {
		pic_bg.setImageResource(childpic);
		// Color.parseColor throws IllegalArgumentException for text it cannot read, such as a
		// missing '#'; "#FF8800" works.
		color_bg.setBackgroundColor(Color.parseColor(childcolor));
	}

	@Override
	public void updateTitleName(String name) {
		if (centerView != null) {
			centerView.setText(name);
		}
	}

	@Override
	public void updateRightView(int resourceId) {
		// Sets the same button image as updateRightViewText; both take a drawable resource id.
		rightViewText.setImageResource(resourceId);
	}

	@Override
	public void updateRightViewText(int resourceId) {
		rightViewText.setImageResource(resourceId);
	}
}
