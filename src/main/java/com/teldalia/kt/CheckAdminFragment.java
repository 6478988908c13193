/*
 * Lists the admins bound to one child's device, taken from the "child" extra of the host
 * activity's intent, and sends an admin request when the user taps an entry. onCreateView shows a
 * loading dialog, asks SocketClient for the admin list and starts a 10-second timeout. Reply code
 * 4004 cancels that timeout, rereads the stored admins from DataManager and appends the ones
 * parsed from SocketClient.masterOwners. Codes 4000 and 4003 send a fresh admin request with its
 * own 15-second timeout, and ADMIN_GRANTED records the socket user as admin and refreshes the
 * list. The handler, the two timeout runnables and the two dialogs are shared by these steps.
 */
package com.teldalia.kt;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalia.kt.beens.AdminInfo;
import com.teldalia.kt.beens.Child;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.LoadingDialog;
import com.teldalia.kt.utils.SettingsUtil;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the admins bound to the current child's device. Socket results arrive as messages on
 * handler, which SocketClient receives in onCreate and lets go in onDestroy.
 */
public class CheckAdminFragment extends Fragment {
	private ListView adminListView;
	private Child child;
	/**
	 * Kept from onCreateView so that AdminItemHolder can inflate rows; it must be set before the
	 * list draws any row.
	 */
	private LayoutInflater inflater;
	/**
	 * The adapter reads this field on every call, so cases 4004 and ADMIN_GRANTED can swap in a
	 * new list and then just call notifyDataSetChanged.
	 */
	List<AdminInfo> admins;
	AdminAdapter adapter;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SocketClient.ADMIN_GRANTED:
				if (secondaryDialog != null)
					secondaryDialog.dismiss();
				// The admin record for this imei is updated before the list is reread from
				// DataManager and the adapter is told to redraw.
				SocketClient.setCurrentUser(SocketClient.getUserName());
				DaoMainLoadChild.getInstance(getActivity()).updateAdmin(child.getImei(),
						SocketClient.getUserName());
				admins = DataManager.getInstance(getActivity()).getAdmins(child.getImei());
				adapter.notifyDataSetChanged();
				// Cancels the 15-second timeout started in case 4000/4003, so a late timeout does
				// not show an error after success.
				handler.removeCallbacks(secondaryRunnable);
				break;
			case 4000:
			case 4003:
				// 下载孩子信息接口
				if (secondaryDialog != null)
					secondaryDialog.dismiss();
				// A new dialog replaces any dialog already shown, so only one stays visible.
				secondaryDialog = new LoadingDialog(getActivity());
				secondaryDialog.show();
				SocketClient.requestAdmin(child.getImei(), SocketClient.getUserName());
				// Removing before posting keeps a single pending timeout when 4000 or 4003 arrives
				// more than once.
				handler.removeCallbacks(secondaryRunnable);
				handler.postDelayed(secondaryRunnable, 15000);
				break;
			case 4004:
				if (loadingDialog != null)
					loadingDialog.dismiss();
				// Cancels the 10-second admin-list timeout posted in onCreateView.
				handler.removeCallbacks(runnable);
				admins = DataManager.getInstance(getActivity()).getAdmins(child.getImei());
				adapter.notifyDataSetChanged();
				// Stored admins come first and loadAdmins appends the received ones to the same
				// list, with the current user's entry moved to the top; for example, two stored
				// and three received entries give five rows.
				loadAdmins(SocketClient.masterOwners);
				break;
			// Arrives 15 seconds after a request from case 4000/4003 when ADMIN_GRANTED has not
			// cancelled it.
			case SocketClient.HANDLER_SECONDARY_PARENTS_TIMEOUT:
				handler.removeCallbacks(secondaryRunnable);
				UIUtils.showTips(getActivity(),
						getString(R.string.net_err_no_response));
				secondaryDialog.dismiss();
				Log.i("KT", "从家长信息超时");
				break;
			// Posted by runnable 10 seconds after onCreateView unless case 4004 has removed it.
			case -10002:// 管理者列表回传超时
				Log.i("KT", "管理者列表回传超时");
				handler.removeCallbacks(runnable);
				UIUtils.showTips(getActivity(),
						getString(R.string.net_err_no_response));
				loadingDialog.dismiss();
				break;
			}
		};
	};
	LoadingDialog loadingDialog;
	LoadingDialog secondaryDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any request is sent, so replies to the request made in onCreateView
		// reach this handler.
		SocketClient.addHandler(handler);
		// onCreate runs before onCreateView, so child is set before the first request uses its
		// imei.
		child = (Child) getActivity().getIntent().getSerializableExtra("child");
		admins = new LinkedList<AdminInfo>();
		adapter = new AdminAdapter();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the handler added in onCreate and drops its pending timeouts, so that no
		// message reaches the fragment once it has left its activity.
		SocketClient.removeHandler(handler);
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Adds to admins without clearing it first. It returns at once for null, and an empty array
	 * adds nothing. Missing keys become empty strings, false or 0 through the opt getters. On a
	 * JSONException the stack trace is printed, entries parsed before the bad element stay in the
	 * list, and the adapter is not notified.
	 */
	protected void loadAdmins(String masterOwners) {
		try {
			if (masterOwners == null || masterOwners == "")
				return;
			JSONArray jarry = new JSONArray(masterOwners);
			for (int i = 0; i < jarry.length(); i++) {
				JSONObject jobj = jarry.getJSONObject(i);
				String userId = jobj.optString("userId");
				String userName = jobj.optString("userName");
				String imei = jobj.optString("imei");
				String wearerName = jobj.optString("wearerName");
				String bindedTime = jobj.optString("bindedTime");
				boolean masterOwner = jobj.optBoolean("masterOwner");
				String wearerId = jobj.optString("wearerId");
				int relationship = jobj.optInt("relationship");
				int relationshipPic = jobj.optInt("relationshipPic");
				// The entry whose userId matches the stored user id goes to index 0, which is
				// where bindName looks for the user's own entry.
				if (userId.equals(SettingsUtil
						.getUserId(getActivity()))) {
					admins.add(
							0,
							new AdminInfo(getActivity(), userId, userName,
									imei, wearerName, bindedTime, masterOwner,
									wearerId, relationship, relationshipPic));
				} else {
					admins.add(new AdminInfo(getActivity(), userId, userName,
							imei, wearerName, bindedTime, masterOwner,
							wearerId, relationship, relationshipPic));
				}
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater
				.inflate(R.layout.child_admin_fragment, container, false);
		// Switches the host activity back to page 0; the cast requires the host to be CheckChild.
		view.findViewById(R.id.line_admin_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((CheckChild) getActivity()).switchPage(0);
					}
				});
		adminListView = (ListView) view.findViewById(R.id.lv_child_admin);
		adminListView.setAdapter(adapter);
		// The request is sent after the adapter is attached, so the reply refreshes a list that is
		// already on screen.
		fetchAdminList();
		adminListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AdminInfo admin = (AdminInfo) parent
						.getItemAtPosition(position);
				// Sends the tapped row's imei and user name; the outcome comes back as a handler
				// message.
				sendAdminRequest(admin);
			}
		});

		// Starts the admin-list timeout; case 4004 cancels it, and otherwise -10002 shows a
		// no-response tip.
		handler.postDelayed(runnable, 10000);
		return view;
	}

	/**
	 * 发送子管理请求
	 */
	private void sendAdminRequest(AdminInfo admin) {
		SocketClient.requestAdmin(admin.getImei(), admin.getUserName());
	}

	/**
	 * Admin-list timeout: it posts -10002 so the handling runs inside handleMessage.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Message msg = Message.obtain();
			msg.what = -10002;
			handler.sendMessage(msg);
		}
	};
	/**
	 * Admin-request timeout, started and restarted by cases 4000/4003.
	 */
	Runnable secondaryRunnable = new Runnable() {

		@Override
		public void run() {
			Message msg = Message.obtain();
			msg.what = SocketClient.HANDLER_SECONDARY_PARENTS_TIMEOUT;
			handler.sendMessage(msg);
		}
	};

	/**
	 * The dialog stays up until case 4004 or the -10002 timeout dismisses it.
	 */
	private void fetchAdminList() {
		loadingDialog = new LoadingDialog(getActivity()).setIcon(
				R.drawable.refresh_normal);
		loadingDialog.setMessage(getString(R.string.check_get_admin_info));
		loadingDialog.show();
		SocketClient.requestAdminList(child.getImei());
	}

	class AdminAdapter extends BaseAdapter {

		private AdminAdapter() {
		}

		@Override
		public int getCount() {
			return admins.size();
		}

		@Override
		public Object getItem(int position) {
			return getAdminAt(position);
		}

		public AdminInfo getAdminAt(int position) {
			return admins.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AdminItemHolder holder;
			// Recycled rows carry their holder in the view tag, so only new rows are inflated.
			if (convertView == null) {
				holder = new AdminItemHolder();
				convertView = holder.createItemView(convertView);
				convertView.setTag(holder);
			} else
				holder = (AdminItemHolder) convertView.getTag();
			holder.bindPhoto(admins.get(position));
			holder.bindName(admins.get(position));
			holder.bindDetail(admins.get(position));
			return convertView;
		}

	}

	private class AdminItemHolder {
		private ImageView photoView;
		private TextView nameView;
		private TextView detailView;

		public View createItemView(View convertView) {
			convertView = inflater.inflate(R.layout.item_child_admin, null);
			photoView = (ImageView) convertView.findViewById(R.id.admin_photo);
			nameView = (TextView) convertView.findViewById(R.id.tv_name);
			detailView = (TextView) convertView.findViewById(R.id.tv_detail);
			return convertView;
		}

		public void bindPhoto(AdminInfo admin) {
			// The relation picture must be a BitmapDrawable or the cast fails; a new circular
			// bitmap is built every time a row is bound.
			Bitmap photo = ((BitmapDrawable) getResources().getDrawable(
					admin.getRelationPicRes())).getBitmap();
			Bitmap circlePhoto = toCircleBitmap(photo);
			photoView.setImageBitmap(circlePhoto);
		}

		public void bindName(AdminInfo admin) {
			// Only an entry equal to the first list item gets the own-relation format; loadAdmins
			// puts the current user there.
			if (admin.equals(admins.get(0))) {
				nameView.setText(String.format(
						getString(R.string.check_i_am_child_relation),
						admin.getRelationName()));
			} else {
				nameView.setText(admin.getRelationName());
			}
		}

		public void bindDetail(AdminInfo admin) {
			// The format string receives the bind time first, then the imei.
			detailView.setText(String.format(
					getString(R.string.check_who_name_by), admin.getBindedTime(),
					admin.getImei()));
		}

	}

	/**
	 * 将图片转换为圆形
	 * 
	 * @param bitmap
	 *            传入Bitmap对象
	 */
	public Bitmap toCircleBitmap(Bitmap bitmap) {
		// The output has the full size of the input, but only a len-by-len square at the top-left
		// holds the image. For example, a 120x80 bitmap gives len 80, a circle of radius 40 inside
		// (0,0)-(80,80), and a transparent 40-pixel strip on the right.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		int len = 0;
		if (bitmap.getWidth() > bitmap.getHeight())
			len = bitmap.getHeight();
		else
			len = bitmap.getWidth();
		final RectF rectF = new RectF(0, 0, len, len);
		paint.setAntiAlias(true);
		// Corner radii of half the side turn the square into a circle; integer division rounds odd
		// sides down, so 81 gives 40.
		canvas.drawRoundRect(rectF, len / 2, len / 2, paint);
		// SRC_IN keeps source pixels only where the circle was drawn, so this mode must be set
		// after the circle and before the image.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// A null source rect scales the whole bitmap into the square, so non-square images are
		// squeezed rather than cropped.
		canvas.drawBitmap(bitmap, null, rectF, paint);
		return output;
	}
}
