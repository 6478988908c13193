/*
 * Shows today's location-alert log for the current wearer in a list, with an empty-state layout
 * when there are no entries. onCreate builds the presenter, wires the action bar and the list,
 * then asks the presenter to reload. The presenter answers through updateAdapterInfo, which swaps
 * list and empty-state visibility and hands two parallel lists to LogTypeAdapter. The adapter
 * parses each log string and asks the presenter to format its time part, compare rows and supply
 * the wearer's name, so the presenter must stay set while rows are drawn.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.INewLocAlertLogView;
import com.teldalia.kt.loc.presenter.NewLocAlertLogPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class NewLocAlertLogActivity extends com.teldalia.kt.loc.common.BaseActivity implements INewLocAlertLogView,View.OnClickListener{
	private ListView mLogList;
	private LogTypeAdapter mLogTypeAdapter;
	private NewLocAlertLogPresenter newLocAlertLogPresenter;
	private LinearLayout hsNoLogLl;
	/**
	 * Caches a row's views: itemRl1 and itemTv form a time header, itemRl2 holds the entry,
	 * itemTv2 to itemTv4 hold name, message and info, and line is the divider.
	 */
	static class ViewHolder{
		RelativeLayout itemRl1;
		TextView itemTv;

		RelativeLayout itemRl2;
		TextView itemTv2;
		TextView itemTv3;
		TextView itemTv4;
		RelativeLayout line;
	}
	/**
	 * Renders log rows from poiItems, each index paired with the status code at the same index of
	 * listStringCode; the second list must be at least as long as the first or getView fails on
	 * the missing index.
	 */
	public class LogTypeAdapter extends BaseAdapter {
		private List<String> poiItems = new ArrayList<>();
		private List<String> listStringCode = new ArrayList<>();
		private LayoutInflater mLayoutInflater;
		private String [] date;
		private Context context;
		public LogTypeAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Replaces both lists by reference and redraws; a null list is accepted because getCount
		 * then reports zero rows.
		 */
		public void setData(List<String> list,List<String> listStringCode){
			this.poiItems = list;
			this.listStringCode = listStringCode;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return poiItems!=null?poiItems.size():0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A freshly inflated row starts with the header hidden and the entry block shown;
			// recycled rows reuse the holder stored in the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				//传递给holder里的控件对象赋值
				mLayoutInflater = LayoutInflater.from(context);
				convertView = mLayoutInflater.inflate(R.layout.layout_new_localert_log_item, null);
				holder.itemRl1 = (RelativeLayout) convertView.findViewById(R.id.new_localert_log_rl1);
				holder.itemRl1.setVisibility(View.GONE);
				holder.itemRl2 = (RelativeLayout) convertView.findViewById(R.id.new_localert_log_rl2);
				holder.itemRl2.setVisibility(View.VISIBLE);
				holder.itemTv = (TextView) convertView.findViewById(R.id.new_localert_log_logtime);
				holder.itemTv2 = (TextView) convertView.findViewById(R.id.new_localert_log_name);
				holder.itemTv3 = (TextView) convertView.findViewById(R.id.new_localert_log_logmsg);
				holder.itemTv4 = (TextView) convertView.findViewById(R.id.new_localert_log_logmsg_info);
				holder.line = (RelativeLayout) convertView.findViewById(R.id.line);
				// 将设置好的样式，给这个convertView
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// each entry is "<time>&+<info>--<name>"; only today's entries are shown
			String todyTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			// Rows whose time part, after formatDate, differs from today's date are kept but
			// blanked below, so the list still has one row per entry. For "T&+I--N" the time part
			// compared is "T".
			if(todyTime!=null && todyTime.equals(newLocAlertLogPresenter.formatDate(StringUtils.substringBefore(poiItems.get(position),"&+").toString().trim()))){
				// Only the first row makes the header visible, with its formatted time; later rows
				// keep it hidden.
				if (position==0){
					holder.itemRl1.setVisibility(View.VISIBLE);
					holder.itemTv.setText(newLocAlertLogPresenter.formatDate(StringUtils.substringBefore(poiItems.get(position),"&+").toString().trim()));
				}else{
					holder.itemRl1.setVisibility(View.GONE);
					// isDifferentDevice compares the previous row's time part with this row's;
					// when it returns true the header text is updated for this row.
					if(newLocAlertLogPresenter.isDifferentDevice(StringUtils.substringBefore(poiItems.get(position-1),"&+").toString().trim(), StringUtils.substringBefore(poiItems.get(position),"&+").toString().trim())){
						holder.itemTv.setText(newLocAlertLogPresenter.formatDate(StringUtils.substringBefore(poiItems.get(position),"&+").toString().trim()));
					}
				}
				// For "T&+I--N" the text after "&+" is "I--N", which splits into ["I", "N"]: index
				// 1 becomes the name and index 0 the info line.
				date = StringUtils.substringAfter(poiItems.get(position),"&+").toString().split("--");
				// The message defaults to the wearer's name; a known status code below appends its
				// status text, while an empty or unknown code leaves just the name.
				holder.itemTv3.setText(newLocAlertLogPresenter.getWearer().name);
				if(date.length>1){
					holder.itemTv2.setText(date[1].trim());
					String stringCode = listStringCode.get(position);
					if (!TextUtils.isEmpty(stringCode)) {
						switch (stringCode) {
							case "NSH001":
								holder.itemTv3.setText(newLocAlertLogPresenter.getWearer().name+" "+getString(R.string.hs_not_in_school));
								break;
							case "NSH002":
								holder.itemTv3.setText(newLocAlertLogPresenter.getWearer().name+" "+getString(R.string.hs_in_school));
								break;
							case "NSH003":
								holder.itemTv3.setText(newLocAlertLogPresenter.getWearer().name+" "+getString(R.string.hs_out_school));
								break;
							case "NSH004":
								holder.itemTv3.setText(newLocAlertLogPresenter.getWearer().name+" "+getString(R.string.hs_in_home));
								break;
							case "NSH005":
								holder.itemTv3.setText(newLocAlertLogPresenter.getWearer().name+" "+getString(R.string.hs_not_in_home));
								break;
							case "NSH006":
								holder.itemTv3.setText(newLocAlertLogPresenter.getWearer().name+" "+getString(R.string.hs_in_school_also));
								break;
							case "NSH007":
								holder.itemTv3.setText(newLocAlertLogPresenter.getWearer().name+" "+getString(R.string.hs_in_schoolnoon_also));
								break;
							case "NSH008":
								holder.itemTv3.setText(newLocAlertLogPresenter.getWearer().name+" "+getString(R.string.hs_out_school_noon));
								break;
							case "NSH009":
								holder.itemTv3.setText(newLocAlertLogPresenter.getWearer().name+" "+getString(R.string.hs_in_school_afternoon));
								break;
							case "NSH010":
								holder.itemTv3.setText(newLocAlertLogPresenter.getWearer().name+" "+getString(R.string.hs_no_watch_noon));
								break;
							case "NSH011":
								holder.itemTv3.setText(newLocAlertLogPresenter.getWearer().name+" "+getString(R.string.hs_in_home_noon));
								break;
						}
					}
					holder.itemTv4.setText(date[0].trim());
				}else{
					// Without a "--" separator the whole text after "&+" becomes the message and
					// the name and info fields are cleared, so a recycled row shows nothing stale.
					holder.itemTv3.setText(StringUtils.substringAfter(poiItems.get(position),"&+").toString().trim());
					holder.itemTv2.setText("");
					holder.itemTv4.setText("");
				}
				holder.line.setVisibility(View.VISIBLE);
			}else{
				// Hide the header and divider and clear the entry texts, so text from an earlier
				// entry cannot show on a row that is not from today.
				holder.itemRl1.setVisibility(View.GONE);
				holder.line.setVisibility(View.GONE);
				holder.itemTv2.setText("");
				holder.itemTv3.setText("");
				holder.itemTv4.setText("");
			}
			return convertView;

		}
	}
	/**
	 * Creates the adapter with the activity as context and attaches it; this must run before the
	 * presenter delivers data, since updateAdapterInfo uses mLogList, hsNoLogLl and the adapter.
	 */
	private void findView(){
		mLogList = (ListView) findViewById(R.id.new_localert_log_list);
		mLogTypeAdapter = new LogTypeAdapter(this);
		hsNoLogLl = (LinearLayout) findViewById(R.id.hs_no_log_ll);
		mLogList.setAdapter(mLogTypeAdapter);
	}
	/**
	 * Action bar views come from com.teldalia.kt.R, not this module's R.
	 */
	private void initCustomActionBar() {
		
		ImageView actionBarBack = (ImageView) findViewById(com.teldalia.kt.R.id.img_exit);
		actionBarBack.setOnClickListener(this);
		
		TextView actionTitle = (TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title);
		actionTitle.setText(R.string.new_localert_title_set_log);

		TextView actionAction = (TextView) findViewById(com.teldalia.kt.R.id.txt_action);
		actionAction.setVisibility(View.GONE);
		
		ImageView actionBarMenu = (ImageView) findViewById(com.teldalia.kt.R.id.img_menu);
		actionBarMenu.setVisibility(View.GONE);
	}
	
	private void initTitleBar() {
		TextView titleIvText = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
		titleIvText.setText(R.string.new_localert_title_set_log);
		ImageView titleLvIv = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
		titleLvIv.setVisibility(View.VISIBLE);
		titleLvIv.setOnClickListener(this);
	}
	
	private void toBack() {
		this.finish();
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Both the title-bar back button and the action-bar exit image close the screen.
		if (viewId == com.teldalia.kt.R.id.ivTitleBtnLeftButton || viewId == com.teldalia.kt.R.id.img_exit) {
			toBack();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_localert_log);
		
		// The presenter gets the application context plus this view; reloadLogs is called only
		// after findView so its callbacks find the list and adapter in place.
		newLocAlertLogPresenter = new NewLocAlertLogPresenter(getApplicationContext(),this);
		
		initCustomActionBar();
		
		findView();
		
		newLocAlertLogPresenter.reloadLogs();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The presenter is released before the reference is dropped; getView reads this field, so
		// rows can only be drawn while it is set.
		newLocAlertLogPresenter.release();
		newLocAlertLogPresenter = null;
	}

	@Override
	public void notifyToBack() {
		
	}

	@Override
	public void notifyDismissDialog() {
		
	}

	@Override
	public void notifyShowDialog(String text) {
		
	}

	@Override
	public void notifyToast(String text) {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity here and returns false instead of passing the event
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toBack();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void updateAdapterInfo(List<String> list,List<String> listStringCode) {
		// Null and empty lists both show the empty-state layout; the adapter still receives the
		// list, so its row count drops to zero.
		if(list==null || list.size()== 0){
			mLogList.setVisibility(View.GONE);
			hsNoLogLl.setVisibility(View.VISIBLE);
		}else{
			mLogList.setVisibility(View.VISIBLE);
			hsNoLogLl.setVisibility(View.GONE);
		}
		mLogTypeAdapter.setData(list,listStringCode);
	}

}
