/*
 * Screen listing music items already pushed to the current wearer, with an on/off switch for the
 * push and paging through history. MusicPushListPresenter is built in onCreate and started with
 * init() once the views exist. It reports the switch state through updateMusicPushView and each
 * page of items through notifyDataChange. notifyDataChange hands the list to the inner
 * PushHistoryAdapter and adds or removes a "show more" footer. Tapping the footer asks for the
 * next page and tapping an item opens MusicPushActivity; several callbacks have empty bodies, so
 * those notifications show nothing here.
 */
package com.teldalia.kt.loc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.MusicPushItem;
import com.teldalia.kt.loc.inf.IMusicPushListView;
import com.teldalia.kt.loc.presenter.MusicPushListPresenter;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MusicPushListActivity extends BaseActivity implements IMusicPushListView {
	private ListView mListView;
	private ImageView mKaiguanPushBtn;
	private MusicPushListPresenter mPresenter;
	private TextView mGetMore;
	private View mFooter;

	private PushHistoryAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_musicpush_list);

		mPresenter = new MusicPushListPresenter(this, this);

		initCustomActionBar();
		findView();
		mPresenter.init();
	}

	/**
	 * Adapter over the presenter's item list; each row shows the title and the send date, with
	 * today's and yesterday's dates replaced by localized labels.
	 */
	public class PushHistoryAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;
		private List<MusicPushItem> data;

		private String today = "";
		private String yesterday = "";

		public PushHistoryAdapter(Context context) {
			data = new ArrayList<MusicPushItem>();
			mContext = context;
			mInflater = LayoutInflater.from(context);

			// Both comparison dates are formatted once, when the adapter is built, with the same
			// Utils.getSdfDobTime used for each item, so a match is plain string equality.
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_YEAR, -1);
			yesterday = Utils.getSdfDobTime(cal.getTime().getTime());
			today = Utils.getSdfDobTime(Calendar.getInstance().getTime().getTime());
		}

		@Override
		public int getCount() {
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Positions past the end give null instead of throwing.
			if (data != null && data.size() > position) {
				return data.get(position);
			} else {
				return null;
			}
		}

		public void setData(List<MusicPushItem> pData) {
			// Keeps the list it is given as its data and redraws the rows.
			data = pData;
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Each row is inflated once and its text views cached in a ViewHolder tag; recycled
			// rows reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.layout_push_item, parent, false);
				holder.itemName = (TextView) convertView.findViewById(R.id.music_push_name);
				holder.itemTime = (TextView) convertView.findViewById(R.id.music_push_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MusicPushItem temp = data.get(position);

			holder.itemName.setText(temp.title);

			// For example, an item sent yesterday shows the yesterday string, while one from last
			// week shows its formatted date.
			String time = Utils.getSdfDobTime(temp.sendTimer);
			if (today.equals(time)) {
				holder.itemTime.setText(R.string.string_today);
			} else if (yesterday.equals(time)) {
				holder.itemTime.setText(R.string.string_yesterday);
			} else {
				holder.itemTime.setText(time);
			}

			return convertView;
		}

	}

	/**
	 * Holds a row's name and time views so getView skips findViewById on recycled rows.
	 */
	public static class ViewHolder {
		private TextView itemName;
		private TextView itemTime;
	}

	private void findView() {
		mListView = (ListView) findViewById(R.id.push_music_list);
		mKaiguanPushBtn = (ImageView) findViewById(R.id.kaiguan_push_btn);

		mKaiguanPushBtn.setOnClickListener(this);

		mAdapter = new PushHistoryAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			// The footer sits right after the last item, so its position equals the item count.
			// With 5 items at positions 0 to 4, a tap at 5 loads the next page.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row loads the next page
				if (position == mPresenter.getItemCount()) {
					mPresenter.loadNextPage();
				} else {
					MusicPushItem item = (MusicPushItem) mAdapter.getItem(position);
					Intent mIntent = new Intent(MusicPushListActivity.this, MusicPushActivity.class);
					// The detail URL is the presenter's list URL plus "/" and the item id, sent
					// together with the current wearer's imei.
					mIntent.putExtra("url", mPresenter.getListUrl() + "/" + item.id);
					mIntent.putExtra("imei", LoveSdk.getLoveSdk().getCurrentWearer().imei);
					startActivity(mIntent);
				}
			}

		});

		// Inflated once without a parent and attached to the list only while more pages exist;
		// within it, the show-more text and split line are shown and the add icon is hidden.
		mFooter = LayoutInflater.from(this).inflate(R.layout.layout_list_footer, null);
		mGetMore = (TextView) mFooter.findViewById(R.id.showMore);
		mGetMore.setVisibility(View.VISIBLE);
		mFooter.findViewById(R.id.add_hobby_time_iv).setVisibility(View.GONE);
		mFooter.findViewById(R.id.vi_split).setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton || v.getId() == com.teldalia.kt.R.id.img_exit) {
			finish();
		} else if (id == R.id.kaiguan_push_btn) {
			// The switch does not change its own image; the new state appears only when the
			// presenter calls updateMusicPushView.
			mPresenter.toggleMusicPush();
		}
	}

	private void initCustomActionBar() {
		ImageView img_exit = (ImageView) findViewById(com.teldalia.kt.R.id.img_exit);
		img_exit.setOnClickListener(this);
		TextView txt_activity_title = (TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title);
		txt_activity_title.setText(com.teldalia.kt.R.string.setting_dailypush);
		TextView txt_action = (TextView) findViewById(com.teldalia.kt.R.id.txt_action);
		txt_action.setVisibility(View.GONE);
		ImageView img_menu = (ImageView) findViewById(com.teldalia.kt.R.id.img_menu);
		img_menu.setVisibility(View.GONE);

	}

	@SuppressWarnings("unused")
	private void initTitleBar() {
		TextView ivTitleName = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
		ivTitleName.setText(com.teldalia.kt.R.string.setting_dailypush);
		ImageView ivTitleBtnLeftButton = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
		ivTitleBtnLeftButton.setVisibility(View.VISIBLE);
		ivTitleBtnLeftButton.setOnClickListener(this);
	}

	@Override
	public void updateMusicPushView(boolean checked) {
		if (checked) {
			mKaiguanPushBtn.setImageResource(com.teldalia.kt.R.drawable.new_switch_on);
		} else {
			mKaiguanPushBtn.setImageResource(com.teldalia.kt.R.drawable.new_switch_off);
		}
	}

	/**
	 * Dialog, toast and finish requests from the presenter have empty bodies on this screen.
	 */
	@Override
	public void notifyShowDialog(int loading) {

	}

	@Override
	public void notifyDismissDialog() {

	}

	@Override
	public void notifyDataChange(List<MusicPushItem> data, boolean hasMore) {
		if (mAdapter != null) {
			// The footer is added at most once and is removed when no more pages exist, before the
			// new data is set.
			if (hasMore && mListView.getFooterViewsCount() < 1) {
				mListView.addFooterView(mFooter);
			} else if (!hasMore && mListView.getFooterViewsCount() > 0) {
				mListView.removeFooterView(mFooter);
			}
			mAdapter.setData(data);
		}
	}

	@Override
	public void notifyFinish() {

	}

	@Override
	public void notifyShowDialog(String loading) {
	}

	@Override
	public void notifyToast(String msg) {
	}

	@Override
	public void notifyToast(int msg) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPresenter.onDestroy();
	}
}
