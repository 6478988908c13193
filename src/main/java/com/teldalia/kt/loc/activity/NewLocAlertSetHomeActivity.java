/*
 * Lists the current wearer's saved home locations and lets the user add one, open one for editing,
 * or switch into a delete mode with per-row delete icons. The presenter loads the entries and
 * pushes them through updateAdapterData, and drives delete mode through nofityAdapterShowDelete;
 * clicks on rows and icons go back to the presenter by list position. Adding opens
 * NewLocAlertSetHomeInfoActivity with isEdit false. When the SDK's workingFlag is set, the add
 * result moves the setup flow on to time or school settings, and onRestart reloads the list
 * whenever the screen returns.
 */
package com.teldalia.kt.loc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NewLocalertData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.INewLocAlertSetHomeView;
import com.teldalia.kt.loc.presenter.NewLocAlertSetHomePresenter;
import com.teldalia.kt.utils.ToastCustom;

import java.util.ArrayList;
import java.util.List;

public class NewLocAlertSetHomeActivity extends com.teldalia.kt.loc.common.BaseActivity
		implements View.OnClickListener,INewLocAlertSetHomeView, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private HomeListAdapter mHomeListAdapter;
	private ListView mHomeList;
	private TextView mHomeAdd;
	private RelativeLayout mNewLocalertSethome;
	private TextView centerView;
	private ImageView mLeftImageView;
	private ImageView rightViewText;
	private NewLocAlertSetHomePresenter newLocAlertSetHomePresenter;
	private Intent intent;
	private TextView mAction; 
	
	/**
	 * Holds a row's name, address and delete-icon views.
	 */
	static class ViewHolder{
		TextView itemName;
		TextView itemAddress;
		ImageView itemDel;
	}
	//家
	public class HomeListAdapter extends BaseAdapter {
		
		private LayoutInflater inflater;
		private boolean isDeleted;
		/**
		 * Entries are shown in list order; a row's position in this list is the index handed to
		 * deleteAlert.
		 */
		private List<NewLocalertData> listAlertData = new ArrayList<>();
		private Context context;

		public HomeListAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Stores the list by reference; a null list yields zero rows through getCount.
		 */
		public void setData(List<NewLocalertData> listAlertData) {
			this.listAlertData = listAlertData;
			notifyDataSetChanged();
		}
		/**
		 * Shows or hides the delete icon on every row by redrawing all visible rows.
		 */
		public void showDeleted(boolean isDeleted){
			this.isDeleted = isDeleted;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return listAlertData!=null?listAlertData.size():0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				//传递给holder里的控件对象赋值
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.layout_new_localert_set_home_item, null);
				holder.itemName = (TextView) convertView.findViewById(R.id.new_localert_set_home_item_homename);
				holder.itemAddress = (TextView)convertView.findViewById(R.id.new_localert_set_home_item_homeaddress);
				holder.itemDel = (ImageView)convertView.findViewById(R.id.new_localert_set_home_item_deleted);
				// Newly inflated rows start with the delete icon hidden.
				holder.itemDel.setVisibility(View.GONE);
				// 将设置好的样式，给这个convertView
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.itemName.setText(listAlertData.get(position).name);
			holder.itemAddress.setText(listAlertData.get(position).address);
			// Hide first so a recycled row that last showed the icon does not keep it when delete
			// mode is off.
			holder.itemDel.setVisibility(View.GONE);
			if(isDeleted){
				holder.itemDel.setVisibility(View.VISIBLE);
				// A new listener is bound on each bind, so the captured position always matches
				// the entry this recycled view currently shows.
				holder.itemDel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						newLocAlertSetHomePresenter.deleteAlert(position);
					}
				});
			}else{
				holder.itemDel.setVisibility(View.GONE);
			}
			return convertView;

		}
	}
	
	/**
	 * The bottom bar starts the add flow, row clicks open editing and long clicks toggle delete
	 * mode.
	 */
	private void findView(){
		mHomeList = (ListView) findViewById(R.id.new_localert_sethome_list);
		mHomeAdd = (TextView) findViewById(R.id.new_localert_sethome_list_add);
		mHomeListAdapter = new HomeListAdapter(this);
		mNewLocalertSethome = (RelativeLayout) findViewById(R.id.new_localert_sethome_bottom);
		mNewLocalertSethome.setOnClickListener(this);
		mHomeList.setAdapter(mHomeListAdapter);
		mHomeList.setOnItemClickListener(this);
		mHomeList.setOnItemLongClickListener(this);
	}
	
	
	private void initCustomActionBar() {

		ImageView actionBarBack = (ImageView) findViewById(com.teldalia.kt.R.id.img_exit);
		actionBarBack.setOnClickListener(this);

		TextView actionTitle = (TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title);
		actionTitle.setText(R.string.new_localert_title_set_homeaddress);

		// The action text gets a save label and a click handler but starts hidden; its click runs
		// deleteSelected.
		mAction = (TextView) findViewById(com.teldalia.kt.R.id.txt_action);
		mAction.setVisibility(View.GONE);
		mAction.setText(com.teldalia.kt.R.string.action_bar_save);
		mAction.setOnClickListener(this);
	}
	
	private void initTitleBar() {
		centerView = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
		centerView.setText(R.string.new_localert_title_set_homeaddress);

		mLeftImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
		mLeftImageView.setVisibility(View.VISIBLE);
		mLeftImageView.setOnClickListener(this);

		rightViewText = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightButton);
		rightViewText.setImageResource(R.drawable.btn_save);
		rightViewText.setVisibility(View.VISIBLE);
		rightViewText.setEnabled(true);
		rightViewText.setOnClickListener(this);
	
	}	
	
	/**
	 * Must run after findView, which assigns mHomeAdd.
	 */
	private void setOnClickListener(){
		mHomeAdd.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
			toBack();
		} else if (viewId == R.id.new_localert_sethome_list_add || viewId == R.id.new_localert_sethome_bottom) {
			// At most ten entries: with 10 rows a toast is shown, with 9 the add screen opens.
			if (mHomeList.getCount() >= 10) {
				ToastCustom.getToast(this).showToast(getString(R.string.new_localert_tv_hint18), Toast.LENGTH_SHORT).show();
			}else {
				LoveSdk.getLoveSdk().getCurrentWearer();
				Intent intent = new Intent(NewLocAlertSetHomeActivity.this, NewLocAlertSetHomeInfoActivity.class);
				Bundle extras = new Bundle();
				extras.putBoolean("isEdit", false);
				intent.putExtras(extras);
				// Only in working mode is a result requested, with request code 11, so
				// onActivityResult can continue the setup flow; otherwise the add screen opens
				// without a result.
				if (LoveSdk.getLoveSdk().workingFlag) {
					startActivityForResult(intent, 11);
				}else {
					startActivity(intent);
				}
			}
		} else if (viewId == com.teldalia.kt.R.id.ivTitleBtnRightButton) {
			// Both the right title button and the action text remove the selected entries through
			// the presenter.
			newLocAlertSetHomePresenter.deleteSelected();
		}else if (viewId == com.teldalia.kt.R.id.img_exit) {
			toBack();
		} else if (viewId == com.teldalia.kt.R.id.txt_action) {
			newLocAlertSetHomePresenter.deleteSelected();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_localert_set_home_list);
		
		newLocAlertSetHomePresenter = new NewLocAlertSetHomePresenter(getApplicationContext(),this);
		
		initCustomActionBar();
		findView();
		
		setOnClickListener();
		
		// Loading happens after findView so updateAdapterData has an adapter to fill.
		newLocAlertSetHomePresenter.reloadAlerts();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// After release the field is nulled, which is why onRestart checks it for null.
		newLocAlertSetHomePresenter.release();
		newLocAlertSetHomePresenter = null;
	}

	@Override
	public void notifyToBack() {
		
	}

	@Override
	public void notifyDismissDialog() {
		dismissProgressDlg();
	}

	@Override
	public void notifyShowDialog(String text) {
		showProgressDlg(text);
	}

	@Override
	public void notifyToast(String text) {
		ToastCustom.getToast(this).showToast(text, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toBack();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void updateAdapterData(List<NewLocalertData> list) {
		mHomeListAdapter.setData(list);
	}

	@Override
	public void nofityAdapterShowDelete(boolean deleted) {
		mHomeListAdapter.showDeleted(deleted);
	}
	
	private void toBack(){
		// When the presenter reports isShowDeleteMode as false, back calls cancelDeleteMode and
		// stays on this screen; otherwise the activity finishes. onBackPressed follows the same
		// rule.
		if (!newLocAlertSetHomePresenter.isShowDeleteMode()){
			newLocAlertSetHomePresenter.cancelDeleteMode();
		}else{
			this.finish();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reload each time the screen comes back, for example after the add or edit screen closes,
		// so added or changed entries appear.
		if(newLocAlertSetHomePresenter!=null){
			newLocAlertSetHomePresenter.reloadAlerts();
		}
	}

	@Override
	public void onBackPressed() {
		if (!newLocAlertSetHomePresenter.isShowDeleteMode()){
			newLocAlertSetHomePresenter.cancelDeleteMode();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// The presenter builds the extras for the tapped index, so the info screen opens on that
		// entry.
		intent = new Intent(this,NewLocAlertSetHomeInfoActivity.class);
		intent.putExtras(newLocAlertSetHomePresenter.buildEditBundle(i));
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Passes the number of row views currently attached to the list; returning true consumes
		// the long click so no item click follows it.
		newLocAlertSetHomePresenter.toggleDeleteMode(mHomeList.getChildCount());
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must be 11: the request code from the add flow and a result code of 11 from
		// the finished screen.
		if (resultCode == 11 && requestCode == 11) {
			Wearer currentWearer = LoveSdk.getLoveSdk().getCurrentWearer();
			if (LoveSdk.getLoveSdk().workingFlag) {
				// no time settings of any type yet: continue with the time setup
				if ((LoveSdk.getLoveSdk().getLocalertTimesByType(currentWearer.imei, 1) == null || LoveSdk.getLoveSdk().getLocalertTimesByType(currentWearer.imei, 1).size() == 0)
						&& (LoveSdk.getLoveSdk().getLocalertTimesByType(currentWearer.imei, 2) == null || LoveSdk.getLoveSdk().getLocalertTimesByType(currentWearer.imei, 2).size() == 0)
						&& (LoveSdk.getLoveSdk().getLocalertTimesByType(currentWearer.imei, 3) == null || LoveSdk.getLoveSdk().getLocalertTimesByType(currentWearer.imei, 3).size() == 0)) {
					Intent intent = new Intent(this,NewLocAlertSetTimeActivity.class);
					startActivity(intent);
					this.finish();
				}else if(LoveSdk.getLoveSdk().getType2Alerts(currentWearer.imei) == null || LoveSdk.getLoveSdk().getType2Alerts(currentWearer.imei).size() == 0) {
					Intent intent = new Intent(this,NewLocAlertSetSchoolActivity.class);
					startActivity(intent);
					this.finish();
				}else {
					// With both kinds present the flow ends here; every branch closes this screen,
					// so the setup flow does not return to it.
					this.finish();
				}
			}else {
				this.finish();
			}
		}
	}
}
