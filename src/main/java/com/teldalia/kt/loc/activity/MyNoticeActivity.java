/*
 * Lists tracker notices with paging, a mark-all-read action, batch delete in a selection mode, and
 * links to map or charge screens. MyNoticePresenter holds the notices and the selection, which are
 * read through getNotices, getSelectedNotices and isSelectMode. The activity forwards clicks to
 * the presenter, and the presenter calls back the IMyNoticeView methods to change the footer,
 * adapter, right-hand text, dialogs and navigation. The adapter keeps its own copy of the list:
 * notifyAdapterDataChanged replaces that copy, while notifyAdapterFresh only redraws it. Paging
 * passes the current count as the offset.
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
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.TrackerNoticeData;
import com.teldalia.kt.loc.inf.IMyNoticeView;
import com.teldalia.kt.loc.presenter.MyNoticePresenter;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.List;

//消息
public class MyNoticeActivity extends CustomTitleBarActivity implements IMyNoticeView {

    /**
     * mFooterView is inflated once in findView and only added or removed through the presenter's
     * footer callbacks.
     */
    private ListView mMyList;
    private MyAdapter mMyAdapter;
    private View mFooterView;
    private MyNoticePresenter myNoticePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mynotice);
        // The presenter must exist before findView, which reads getNotices to seed the adapter.
        myNoticePresenter = new MyNoticePresenter(getApplicationContext(), this);
        setTitle(com.teldalia.kt.R.string.my_notice);
        findView();
        // The first page is requested from offset 0.
        myNoticePresenter.loadNotices(0);
    }

    private void findView() {
        mMyList = (ListView) findViewById(R.id.notice_list);
        // The adapter copies the list here, so later changes to the notices only appear after
        // notifyAdapterDataChanged.
        mMyAdapter = new MyAdapter(this, myNoticePresenter.getNotices());
        mMyList.setAdapter(mMyAdapter);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mFooterView = inflater.inflate(R.layout.layout_load_more, null);

        rightText.setText(com.teldalia.kt.R.string.btn_read);
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right text acts as the mode switch: its current label, set through
                // updateRightViewText, picks the action. A label that matches neither string does
                // nothing.
                if (rightText.getText().equals(getString(com.teldalia.kt.R.string.btn_read))) {
                    myNoticePresenter.markAllRead();
                } else if (rightText.getText().equals(getString(com.teldalia.kt.R.string.btn_del))) {
                    myNoticePresenter.deleteSelected();// 批量删除
                }
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 加载更多
                myNoticePresenter.loadNotices(myNoticePresenter.getNotices().size());
            }
        });

        mMyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 is the row position, passed to the presenter as the index of the clicked
                // notice.
                myNoticePresenter.onNoticeClick(arg2);
            }
        });

        mMyList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // 修改为编辑状态
                if (!myNoticePresenter.isSelectMode()) {
                    myNoticePresenter.enterSelectMode();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When exitSelectMode() returns true, the back key is swallowed and the screen stays open.
            if (myNoticePresenter.exitSelectMode()) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress dialog is dismissed after release so it is not left open once the activity
        // is destroyed.
        myNoticePresenter.release();
        myNoticePresenter = null;
        dismissProgressDlg();
    }

    @Override
    public void notifyShowDialog(String msg) {
        // Both dialog callbacks map onto the progress dialog from CustomTitleBarActivity.
        showProgressDlg(msg);
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyToast(String msg) {
        Toast.makeText(MyNoticeActivity.this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void notifyToBack() {

    }

    @Override
    public void updateRightViewText(String msg) {
        this.rightText.setText(msg);
    }

    @Override
    public void notifyAddFooterView() {
        // The count check keeps the footer from being added twice; removal below likewise runs
        // only when it is present.
        if (mMyList.getFooterViewsCount() == 0) {
            mMyList.addFooterView(mFooterView);
        }
    }

    @Override
    public void notifyRemoveFooterView() {
        if (mMyList.getFooterViewsCount() > 0) {
            mMyList.removeFooterView(mFooterView);
        }
    }

    @Override
    public void notifyAdapterDataChanged(List<TrackerNoticeData> list) {
        // Replaces the adapter's copy and redraws the list.
        mMyAdapter.setData(list);
    }

    @Override
    public void notifyAdapterFresh() {
        // The adapter is created in findView, so this guards against a call arriving before it
        // exists.
        if (mMyAdapter != null) {
            mMyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyGo2CommonGMapActivity(double latitude, double longitude, String title,
                                            boolean islocated, String time) {
        // The map screen takes "latitude" and "longitude" keys, and the time string is passed
        // under the "address" key.
        Intent intent = new Intent(this, CommonGMapActivity.class);
        Bundle bundle = new Bundle();
        bundle.putDouble("latitude", latitude);
        bundle.putDouble("longitude", longitude);

        bundle.putString("title", title);
        bundle.putBoolean("isnotice", islocated);
        bundle.putString("address", time);

        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void notifyGo2AlertAmapActivity(double latitude, double longitude, String title,
                                           boolean islocated, String time) {
        // The same data goes to this screen under the keys "lat" and "lon", so the two map screens
        // are not interchangeable.
        Intent intent = new Intent(this, NewLocationAlertAmapActivity.class);
        Bundle bundle = new Bundle();
        bundle.putDouble("lat", latitude);
        bundle.putDouble("lon", longitude);
        bundle.putString("title", title);
        bundle.putBoolean("isnotice", islocated);
        bundle.putString("address", time);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void notifyToQueryCharge(String imei) {
        // Opens the charge query for the device identified by the imei extra.
        Intent intent = new Intent(MyNoticeActivity.this, QueryChargeActivity.class);
        intent.putExtra("imei", imei);
        startActivity(intent);
    }

    /**
     * Caches one row's views in the row's tag so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView titleTv;
        TextView contentTv;
        TextView timeTv;
        ImageView checkBtn;
        ImageView moreIcon;
        ImageView unreadIcon;
        View line;
    }

    /**
     * Rows are addressed only by position; getItem and getItemId return no data.
     */
    class MyAdapter extends BaseAdapter {
        private List<TrackerNoticeData> list = new ArrayList<TrackerNoticeData>();
        private Context mContext;
        private LayoutInflater inflater;

        /**
         * Copies the given list, so the adapter's list is never shared with the presenter's.
         */
        public MyAdapter(Context context, List<TrackerNoticeData> data) {
            mContext = context;
            list.clear();
            list.addAll(data);
        }

        public void setData(List<TrackerNoticeData> data) {
            list.clear();
            list.addAll(data);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // The inflater is obtained from mContext the first time a row has to be created.
                inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.layout_notice_item, null);
                viewHolder.titleTv = (TextView) convertView.findViewById(R.id.notice_item_title);
                viewHolder.contentTv = (TextView) convertView.findViewById(R.id.notice_item_content);
                viewHolder.timeTv = (TextView) convertView.findViewById(R.id.notice_item_time);
                viewHolder.checkBtn = (ImageView) convertView.findViewById(R.id.notice_item_check);
                viewHolder.moreIcon = (ImageView) convertView.findViewById(R.id.notice_item_arrow);
                viewHolder.unreadIcon = (ImageView) convertView.findViewById(R.id.notice_item_unread);
                viewHolder.line = convertView.findViewById(R.id.getmore2_item_line);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            try {
                final TrackerNoticeData data = list.get(position);
                // The check image is reset first because a recycled row may still show another
                // notice's checked state.
                viewHolder.checkBtn.setImageResource(com.teldalia.kt.R.drawable.btn_unchecked);
                if (myNoticePresenter.isSelectMode()) {
                    viewHolder.checkBtn.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.checkBtn.setVisibility(View.GONE);
                }

                // The arrow shows when both coordinates are non-zero or the type is 9. For
                // example, latitude 0, longitude 113 and type 1 give INVISIBLE, which keeps the
                // arrow's space in the layout.
                if (data.latitude != 0 && data.longitude != 0) {
                    viewHolder.moreIcon.setVisibility(View.VISIBLE);
                } else {
                    if (data.type == 9) {
                        viewHolder.moreIcon.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.moreIcon.setVisibility(View.INVISIBLE);
                    }
                }

                if (myNoticePresenter.isSelectMode()) {
                    // In selection mode the unread dot is hidden and the check image reflects
                    // membership in getSelectedNotices().
                    viewHolder.unreadIcon.setVisibility(View.GONE);
                    if (myNoticePresenter.getSelectedNotices().contains(data)) {
                        viewHolder.checkBtn.setImageResource(com.teldalia.kt.R.drawable.btn_checked);
                    } else {
                        viewHolder.checkBtn.setImageResource(com.teldalia.kt.R.drawable.btn_unchecked);
                    }
                } else {
                    // The unread dot shows when unread equals 0 and hides for any other value.
                    if (data.unread == 0) {
                        viewHolder.unreadIcon.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.unreadIcon.setVisibility(View.GONE);
                    }
                }
                // A new listener is attached on every bind so it captures this row's notice; it
                // updates the presenter's selection and flips the image directly, without
                // redrawing the list.
                viewHolder.checkBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 删除
                        if (myNoticePresenter.isSelectMode()) {
                            if (myNoticePresenter.getSelectedNotices().contains(data)) {
                                myNoticePresenter.unselect(data);
                                viewHolder.checkBtn.setImageResource(com.teldalia.kt.R.drawable.btn_unchecked);
                            } else {
                                myNoticePresenter.select(data);
                                viewHolder.checkBtn.setImageResource(com.teldalia.kt.R.drawable.btn_checked);
                            }
                        }
                    }
                });
                viewHolder.titleTv.setText(data.functionName);
                viewHolder.contentTv.setText(data.content);
                viewHolder.timeTv.setText(Utils.getTimeFromSec(data.operationTime));
            } catch (Exception e) {
                e.getCause();
            }
            return convertView;
        }
    }
}
