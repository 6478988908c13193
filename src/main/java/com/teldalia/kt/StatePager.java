/*
 * Shows the watch's status as a list. Row 0 shows the battery level, and rows 1 to 6 are switch
 * rows that read the shared device state, a per-child setting or the step count. onCreate
 * registers a broadcast receiver and loads the state and child for the IMEI saved in preferences.
 * Broadcasts then drive three things: reloading those objects when the IMEI changes, redrawing the
 * list, and handing the fragment's Handler to SocketClient so socket messages also redraw it.
 * Tapping row 1 opens a location mode dialog that writes into the shared state. Turning a location
 * switch on runs an SDK check that may offer to turn it back off.
 */
package com.teldalia.kt;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.teldalia.kt.beens.Child;
import com.teldalia.kt.beens.LocationKey;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.ConfirmDialog;
import com.teldalia.kt.ui.LocationModeDialog;
import com.teldalia.kt.ui.MyListView;
import com.teldalia.kt.ui.SlipButton;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 状态设置
 */
@SuppressLint("NewApi")
public class StatePager extends Fragment {
	public static final String TAG = "StatePager";
	public static final String ACTION_SEND = "send";

	/**
	 * Both fields are static, so every instance of this fragment shares them. loadStateAndChild
	 * overwrites them, and the adapter, the mode dialog and the switch rows read them when
	 * binding, so they must be loaded before the list draws.
	 */
	static LocationKey state;
	static Child child;

	/**
	 * Row titles read by the adapter. The list's count is this array's length, and getView
	 * branches on row indexes 0 through 6.
	 */
	private static String[] items;
	private static final String EMPTY = "";
	Context context;
	View rootView;
	MyListView listView;
	StateListAdapter adapter;
	/**
	 * Created on the first requestData call and reused on later calls.
	 */
	private AQuery queryClient;// aq 对象
	private static final String ACTION_WZ_TIME = "com.example.load.wztime";

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

		}
	};

	/**
	 * Passed to SocketClient when the setPager broadcast arrives. Any message it receives only
	 * redraws the list. The null check covers messages that arrive before onCreateView has built
	 * the adapter.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Registers the receiver for four actions and loads data for the IMEI stored under
	 * current_imei. Registering here pairs with the unregister in onDestroy, so the receiver lives
	 * for the whole fragment rather than only while its view exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.log(TAG, "StatePager:onCreate");
		super.onCreate(savedInstanceState);
		context = getActivity();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_SEND);
		filter.addAction("com.example.utils.setPager_stata");
		filter.addAction("com.example.load.ActivityPager.imei.index");
		filter.addAction(ACTION_WZ_TIME);
		context.registerReceiver(receiver, filter);
		String imei = AppUtils.readString(context, "current_imei", EMPTY,
				SocketClient.PREFS_NAME);
		loadStateAndChild(imei);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.item_setting, container, false);
		listView = (MyListView) rootView.findViewById(R.id.is_list);
		adapter = new StateListAdapter(inflater, container);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the second row, the location row, opens the mode dialog; taps on other rows
				// do nothing.
				if (position == 1) {
					showPopup();
				}
			}
		});
		LogUtils.log(TAG, "StatePager:onCreateView");
		return rootView;
	}

	/**
	 * The page index picked in the dialog is stored as the location type on the shared state, and
	 * the list is redrawn.
	 */
	protected void showPopup() {
		new LocationModeDialog(getActivity()).setOnSelectListener(new LocationModeDialog.OnSelectListener() {
			@Override
			public void onSelect(int selectPage) {
				state.setLocationType(selectPage);
				adapter.notifyDataSetChanged();
			}

		}).show();
	}

	@Override
	public void onDestroy() {
		LogUtils.log(TAG, "StatePager:onDestroy");
		super.onDestroy();
		// Must pair with the registration in onCreate, because unregistering a receiver that is
		// not registered throws IllegalArgumentException.
		context.unregisterReceiver(receiver);
	}

	/**
	 * Reads the stored child name from preferences. It then asks DataManager for the device state
	 * by IMEI and for the child by name and IMEI, replacing both static fields.
	 */
	final void loadStateAndChild(String imei) {
		String imeiName = AppUtils.readValue(context, "key_nameex", SocketClient.PREFS_NAME);
		state = DataManager.getInstance(context).getDeviceState(imei);
		child = DataManager.getInstance(context).getChild(imeiName, imei);
	}

	/**
	 * Dispatches on the action. The setPager broadcast gives SocketClient this fragment's handler.
	 * The IMEI index broadcast reloads state and child for the IMEI now stored, then redraws. The
	 * wztime broadcast only redraws. The send action is registered but matches no branch.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.example.utils.setPager_stata")) {
				SocketClient.setHandler(handler);
			} else if (action.equals("com.example.load.ActivityPager.imei.index")) {
				String imei = AppUtils.readString(context, "current_imei", EMPTY,
						SocketClient.PREFS_NAME);
				loadStateAndChild(imei);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if (action.equals(ACTION_WZ_TIME)) {
				LogUtils.log("register", "接收广播...");
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * Binds the fixed status rows. Row 0 shows the power text instead of a switch, and rows 1 to 6
	 * show a slip switch with an open or closed description.
	 */
	class StateListAdapter extends BaseAdapter {
		LayoutInflater inflater;
		ViewGroup parent;

		public StateListAdapter(LayoutInflater inflater, ViewGroup parent) {
			this.inflater = inflater;
			this.parent = parent;
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// View holder pattern: a row view is inflated only when none is recycled. Its child
			// views are kept in the tag, so later binds skip findViewById.
			final ItemHolder holder;
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.status_list_item, null);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.ls_title);
				holder.descriptionView = (TextView) convertView
						.findViewById(R.id.ls_description);
				holder.powerView = (TextView) convertView
						.findViewById(R.id.ls_power);
				holder.switchButton = (SlipButton) convertView
						.findViewById(R.id.ls_on);
				holder.arrowView = (ImageView) convertView
						.findViewById(R.id.iv_status_arrow);
				convertView.setTag(holder);
			} else
				holder = (ItemHolder) convertView.getTag();

			holder.titleView.setText(items[position]);
			// Battery row: the power text replaces the switch. The arrow is made invisible but
			// still takes up its space.
			if (position == 0) {
				holder.powerView.setVisibility(View.VISIBLE);
				holder.switchButton.setVisibility(View.GONE);
				holder.arrowView.setVisibility(View.INVISIBLE);
				holder.powerView.setText(AppUtils.formatPower(state.getPower()));

				// The description comes from the first threshold the power is below. For power 45,
				// the check against 20 fails and the one against 50 matches, giving
				// state_power_low. Power above 100 matches no branch, so the description text is
				// left as it was.
				if (state.getPower() < 20) {
					holder.descriptionView
							.setText(getString(R.string.state_power_low_more));
				} else if (state.getPower() < 50) {
					holder.descriptionView
							.setText(getString(R.string.state_power_low));
				} else if (state.getPower() < 80) {
					holder.descriptionView
							.setText(getString(R.string.state_power_normal));
				} else if (state.getPower() <= 100) {
					holder.descriptionView
							.setText(getString(R.string.state_power_high));
				}
			} else {
				// Each switch row sets its checked state and replaces the change listener on every
				// bind. A recycled view may still hold another row's listener and text, and each
				// listener captures this row's holder.
				holder.powerView.setVisibility(View.GONE);
				holder.switchButton.setVisibility(View.VISIBLE);
				if (position == 1) {
					holder.arrowView.setVisibility(View.INVISIBLE);
					holder.switchButton.setChecked(state.getLocationState() == 1);
					holder.descriptionView
							.setText(state.getLocationState() == 1 ? getString(R.string.state_location_open)
									: getString(R.string.state_location_close));
					holder.switchButton.setEnabled(true);
					// Turning the location switch on runs checkBluetoothSupport, which may turn it
					// back off. Turning it off only changes the description text. Neither path
					// writes to state.
					holder.switchButton
							.setOnChangedListener(new SlipButton.OnChangedListener() {
								@Override
								public void onChanged(int position, boolean checked) {
									if (checked) {
										checkBluetoothSupport(
												holder.switchButton,
												holder.descriptionView);
									} else {
										holder.descriptionView
												.setText(StatePager.this
														.getString(R.string.state_location_close));
									}
								}
							});
				} else if (position == 2) {
					holder.arrowView.setVisibility(View.INVISIBLE);
					// Row 2 always binds unchecked with the closed text, whatever the state holds.
					holder.switchButton.setChecked(false);
					holder.descriptionView
							.setText(getString(R.string.state_close));
					holder.switchButton
							.setOnChangedListener(new SlipButton.OnChangedListener() {
								@Override
								public void onChanged(int position, boolean checked) {
									if (checked) {
										checkBluetoothSupport(
												holder.switchButton,
												holder.descriptionView);
									} else {
										holder.descriptionView
												.setText(StatePager.this
														.getString(R.string.state_close));
									}
								}
							});
				} else if (position == 3) {
					holder.arrowView.setVisibility(View.INVISIBLE);
					// Rows 3 and 4 treat a state value of 1 as on, and their listeners only swap
					// between the open and closed text.
					holder.switchButton
							.setChecked(state.getThirdItemState() == 1 ? true : false);
					holder.descriptionView
							.setText(state.getThirdItemState() == 1 ? getString(R.string.state_open)
									: getString(R.string.state_close));
					holder.switchButton.setEnabled(true);

					holder.switchButton
							.setOnChangedListener(new SlipButton.OnChangedListener() {
								@Override
								public void onChanged(int position, boolean stateData) {
									holder.descriptionView
											.setText(stateData ? StatePager.this
													.getString(R.string.state_open)
													: StatePager.this
															.getString(R.string.state_close));
								}
							});
				} else if (position == 4) {
					holder.arrowView.setVisibility(View.INVISIBLE);
					holder.switchButton.setChecked(state.getFourthItemState() == 1);
					holder.descriptionView
							.setText(state.getFourthItemState() == 1 ? getString(R.string.state_open)
									: getString(R.string.state_close));
					holder.switchButton.setEnabled(true);

					holder.switchButton
							.setOnChangedListener(new SlipButton.OnChangedListener() {
								@Override
								public void onChanged(int position, boolean stateData) {
									holder.descriptionView
											.setText(stateData ? StatePager.this
													.getString(R.string.state_open)
													: StatePager.this
															.getString(R.string.state_close));
								}
							});
				} else if (position == 5) {
					// Row 5 takes its value from a per-child setting rather than from state, with
					// 1 meaning on.
					int _state_ = AppUtils.getChildSetting(context, child);
					holder.switchButton.setChecked(_state_ == 1);
					holder.descriptionView
							.setText(_state_ == 1 ? getString(R.string.state_open)
									: getString(R.string.state_close));
					holder.switchButton.setEnabled(true);

					holder.switchButton
							.setOnChangedListener(new SlipButton.OnChangedListener() {
								@Override
								public void onChanged(int position, boolean stateData) {
									holder.descriptionView
											.setText(stateData ? StatePager.this
													.getString(R.string.state_open)
													: StatePager.this
															.getString(R.string.state_close));
								}
							});
				} else if (position == 6) {
					holder.arrowView.setVisibility(View.INVISIBLE);
					// When the step state is 1, the description is the open text followed by the
					// child's step count formatted into current_steps.
					boolean isOn = state.getStepState() == 1;
					if (isOn) {
						int steps = DataManager
								.getInstance(context)
								.getStepCount(child.getImei());
						holder.descriptionView.setText(getString(R.string.state_open) + String.format(getString(R.string.current_steps), steps));
					} else {
						holder.descriptionView
						.setText(getString(R.string.state_close));
					}
					holder.switchButton
							.setChecked(isOn);
					holder.switchButton.setEnabled(true);

					holder.switchButton
							.setOnChangedListener(new SlipButton.OnChangedListener() {
								@Override
								public void onChanged(int position, boolean stateData) {
									holder.descriptionView
											.setText(stateData ? StatePager.this
													.getString(R.string.state_open)
													: StatePager.this
															.getString(R.string.state_close));
								}
							});
				} 

			}

			return convertView;
		}

	}

	/**
	 * Cached child views of one status row, stored as that row view's tag.
	 */
	class ItemHolder {
		TextView titleView;
		TextView descriptionView;
		TextView powerView;
		SlipButton switchButton;
		ImageView arrowView;
	}

	/**
	 * Sends an AQuery JSON request. The stored Cookie value is attached as the Cookie header
	 * whenever it is not EMPTY, along with an Accept header for JSON. The callback only logs a
	 * non-null response body.
	 */
	private void requestData() {
		if (queryClient == null) {
			queryClient = new AQuery(context);
		}

		Map<String, Object> params = new HashMap<String, Object>();

		AjaxCallback<JSONObject> ajcb = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object,
					AjaxStatus status) {
				if (object != null) {
					LogUtils.log(TAG, object.toString());
				}
			}
		};

		String sessionid = AppUtils.readValue(context, "Cookie",
				SocketClient.PREFS_NAME);
		if (!EMPTY.equals(sessionid)) {
			ajcb.header("Cookie", sessionid);
			LogUtils.log("tag", "Cookie set");
		}

		ajcb.header("Accept", "application/json");
		queryClient.ajax("", params, JSONObject.class, ajcb);
	}

	final void checkBluetoothSupport(final SlipButton switchButton,
			final TextView descriptionView) {
		// shows a hint on SDK levels below 18
		String sdkVerision = Build.VERSION.SDK;
		// Stays 0 when the SDK string cannot be parsed, so the hint dialog is shown in that case.
		int sdk = 0;
		try {
			sdk = Integer.parseInt(sdkVerision);
		} catch (Exception e) {
		}
		LogUtils.log("tag", sdk + "," + "sdk:" + sdkVerision);
		// API level 18 and above return without showing anything.
		if (sdk >= 18)
			return;
		// Confirming the hint switches the row back off and shows the location-closed text.
		new ConfirmDialog(context).build(
				getString(R.string.not_run_blu),
				context.getString(R.string.title_hint),
				new ConfirmDialog.OnConfirmListener() {
					@Override
					public void onClick() {
						switchButton.setChecked(false);
						descriptionView
								.setText(StatePager.this
										.getString(R.string.state_location_close));
					}
				}).show();
	}
}
