/*
 * Shows the members who can take over the administrator role and hands the chosen one to
 * ChangeAdminPresenter. The presenter supplies the candidate list and an int array of 0/1
 * selection flags through notifyAdapterDataChanged, and the activity fills BindAdapter with them.
 * Tapping a row marks only that index, redraws the list, and opens a confirmation dialog naming
 * the member. On confirmation the network is checked before presenter.changeAdmin is called, and
 * the presenter reports back through the IChangeAdminView callbacks.
 */
package com.teldalia.kt.loc.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.inf.IChangeAdminView;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.presenter.ChangeAdminPresenter;
import com.teldalia.kt.res.CircleImageView;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 转移管理员
 */
public class ChangeAdminActivity extends com.teldalia.kt.loc.common.BaseActivity implements View.OnClickListener, IChangeAdminView {
	private ChangeAdminPresenter presenter;

	private ListView admin_list;
	private BindAdapter adapter;
	private MyDialog myDialog;
	/**
	 * One flag per row, 1 meaning selected. The same array object is later given to the adapter,
	 * so edits made here show on its next redraw.
	 */
	private int[] selectList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(com.teldalia.kt.loc.R.layout.activity_change_admin);

        initCustomActionBar();

        initView();

        // Created after initView because notifyAdapterDataChanged uses adapter, which initView
        // builds.
        presenter = new ChangeAdminPresenter(this, this);
        presenter.init();
	}

    private void initTitleBar() {
        ((TextView) findViewById(R.id.ivTitleName))
                .setText(getString(com.teldalia.kt.loc.R.string.zrjb_title));
        ImageView backBtn = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        final ImageView rightBtn = (ImageView) findViewById(R.id.ivTitleBtnRightButton);
        rightBtn.setImageResource(com.teldalia.kt.loc.R.drawable.btn_save);
        rightBtn.setVisibility(View.GONE);
        rightBtn.setEnabled(true);
        rightBtn.setOnClickListener(this);
    }

    /**
     * Only the exit icon is active here; the action text and menu icon are hidden, since selection
     * itself triggers the transfer.
     */
    private void initCustomActionBar() {
        ImageView img_exit=(ImageView)findViewById(R.id.img_exit);
        img_exit.setOnClickListener(ChangeAdminActivity.this);
        TextView txt_tab_title=(TextView)findViewById(R.id.txt_activity_title);
        txt_tab_title.setText(com.teldalia.kt.loc.R.string.zrjb_title);
        TextView txt_action=(TextView)findViewById(R.id.txt_action);
        txt_action.setVisibility(View.GONE);
        ImageView img_msg=(ImageView)findViewById(R.id.img_menu);
        img_msg.setVisibility(View.GONE);
    }

	private void initView() {
		admin_list = (ListView) findViewById(com.teldalia.kt.loc.R.id.admin_list);
		adapter = new BindAdapter(this);
		admin_list.setAdapter(adapter);
		admin_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The row position indexes the presenter's candidate list, so that
				// list must be in the same order as the adapter's data.
				final NewFamilyNumData data = presenter.getCandidates().get(position);
				// Sets the tapped index to 1 and every other index to 0; for a three-row array and
				// position 1 the result is [0,1,0]. A null or empty array skips marking.
				if (selectList != null && selectList.length > 0) {
					for (int i = 0; i < selectList.length; i++) {
						if (i == position) {
							selectList[i] = 1;
						} else
							selectList[i] = 0;
					}
				}
				if (adapter != null) {
					// Hands over the array and forces a redraw so the check mark moves to the
					// tapped row.
					adapter.setSelect(selectList);
				}

				myDialog = new MyDialog(ChangeAdminActivity.this).createDialog(getString(R.string.dialog_title), String.format(
						getString(com.teldalia.kt.loc.R.string.zrjb_hint1), data.name));
				myDialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {

					@Override
					public void doOk() {
						// Without a network the method returns before dismissing, so the dialog
						// stays open for another try.
						if (!SocketUtils.hasNetwork(ChangeAdminActivity.this)) {
							notifyToast(getString(R.string.err_network));
							return;
						}
                        presenter.changeAdmin(data);
						myDialog.dismiss();
					}

					@Override
					public void doCancel() {
						myDialog.dismiss();
					}
				});
				myDialog.show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivTitleBtnLeftButton || v.getId()== R.id.img_exit) {
			finish();
		}
	}

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip repeated findViewById
	 * lookups.
	 */
	static class ViewHolder {
		TextView bind_num;
		TextView bind_name;
		CircleImageView bind_icon;
		ImageView select;
	}

	/**
	 * Rows are identified only by position: getItem returns null and getItemId returns 0, so
	 * callers index their own lists.
	 */
	public class BindAdapter extends BaseAdapter {
		private List<NewFamilyNumData> mBindList = new ArrayList<>();
		private Context mContext;
		private LayoutInflater inflater;
		private int[] selectList;

		public BindAdapter(Context context) {
			this.mContext = context;
		}

		/**
		 * Copies the given items into the adapter's own list, replacing the previous contents,
		 * then redraws.
		 */
		public void setData(List<NewFamilyNumData> lists) {
			mBindList.clear();
			mBindList.addAll(lists);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mBindList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setSelect(int[] list) {
			this.selectList = list;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			final View view;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				inflater = LayoutInflater.from(mContext);
				view = inflater.inflate(com.teldalia.kt.loc.R.layout.bind_change_item, null);

				viewHolder.bind_num = (TextView) view.findViewById(com.teldalia.kt.loc.R.id.bind_num);
				viewHolder.bind_name = (TextView) view.findViewById(com.teldalia.kt.loc.R.id.bind_name);
				viewHolder.select = (ImageView) view.findViewById(R.id.select);
				viewHolder.bind_icon = (CircleImageView) view.findViewById(com.teldalia.kt.loc.R.id.bind_icon);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}

			final NewFamilyNumData data = mBindList.get(position);
			// When no selection array has been set, the check icon keeps whatever visibility the
			// row view already had. The array must hold at least as many entries as there are
			// rows.
			if (selectList != null) {
				if (selectList[position] == 1) {
					viewHolder.select.setVisibility(View.VISIBLE);
				} else {
					viewHolder.select.setVisibility(View.GONE);
				}
			}
			if (data != null) {
				int pictureIcon = data.picId;
				int x = R.drawable.icon_new_fn0;
				// A picId from 0 to 10 with a source other than 3 uses a bundled drawable from
				// RelationData.cttsImageId, falling back to icon_new_fn0 when the index is past
				// the table. Any other case, for example picId 12 or source 3, loads the avatar
				// URL with Glide and shows icon_new_fn0 on error.
				if (pictureIcon >= 0 && pictureIcon < 11 && data.source != 3) {
					int[] imgIDs = RelationData.cttsImageId;
					if (pictureIcon < imgIDs.length) {
						x = imgIDs[mBindList.get(position).picId];
					}
					final Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), x);
					viewHolder.bind_icon.setImageDrawable(new BitmapDrawable(bmp));
				} else {
					Glide.with(ChangeAdminActivity.this).load(Utils.URL_PIC_DOWNLOAD + mBindList.get(position).avatar).asBitmap().error(R.drawable.icon_new_fn0).into(
							viewHolder.bind_icon);
				}
				viewHolder.bind_num.setText(data.mobile);
				viewHolder.bind_name.setText(data.name);
			}
			return view;
		}
	}

	@Override
	public void notifyBack() {
		finish();
	}

	@Override
	public void notifyToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void notifyDismissDialog() {
		dismissProgressDlg();
	}

	@Override
	public void notifyShowDialog(String msg) {
		showProgressDlg(msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets the presenter drop its own work once the screen is gone.
		presenter.onDestroy();
	}

	@Override
	public void notifyAdapterDataChanged(List<NewFamilyNumData> data, int[] select) {
		selectList = select;
		adapter.setData(data);
	}
}
