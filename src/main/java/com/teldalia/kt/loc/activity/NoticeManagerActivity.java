package com.teldalia.kt.loc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NoticeManagerBean;
import com.teldalia.kt.loc.inf.INoticeManagerView;
import com.teldalia.kt.loc.presenter.NoticeManagerPresenter;
import com.teldalia.kt.loc.widget.NoticeManagerDialog;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class NoticeManagerActivity extends Activity implements View.OnClickListener, INoticeManagerView {

    private ListView mNoticeList;
    private NoticeManagerAdapter mAdapter;
    private NoticeManagerPresenter mPresenter;
    private ImageView mLeftImageView, rightViewBtn;
    private TextView centerView;
    private List<NoticeManagerBean> mList = new ArrayList<>();
    private CustomProgressDialog dialog;
    private NoticeManagerDialog mDialog;
    private Intent mIntent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_manager);
        mPresenter = new NoticeManagerPresenter(this, this);
        initView();
        mPresenter.init();
    }

    public void initView() {
        initTitleBar();
        mNoticeList = (ListView) findViewById(R.id.notice_list);
        mNoticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mIntent = new Intent(NoticeManagerActivity.this, MyNoticeActivity.class);
                mIntent.putExtra("noticeType", mList.get(i).remindId);
                startActivityForResult(mIntent, 1);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 101) {
            if (mPresenter != null) {
                mPresenter.init();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdapter != null && mPresenter != null) {
            mPresenter.init();
        }
    }

    private void initTitleBar() {

        centerView = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        mLeftImageView = (ImageView) this.findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        mLeftImageView.setVisibility(View.VISIBLE);
        centerView.setText(com.teldalia.kt.R.string.my_notice);
        mLeftImageView.setOnClickListener(this);
        rightViewBtn = (ImageView) this.findViewById(com.teldalia.kt.R.id.ivTitleBtnRightButton);
        rightViewBtn.setVisibility(View.VISIBLE);
        rightViewBtn.setImageResource(com.teldalia.kt.R.drawable.btn_more);
        rightViewBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            if (mPresenter.isEditMode()) {
                mPresenter.clearSelected();
                mPresenter.setEditMode(false);
                mAdapter.notifyDataSetChanged();
                rightViewBtn.setImageResource(com.teldalia.kt.R.drawable.btn_more);
            } else {
                this.finish();
            }
        } else if (viewId == com.teldalia.kt.R.id.ivTitleBtnRightButton) {
            if (mPresenter.isEditMode()) {
                mPresenter.deleteSelected();
            } else {
                if (mDialog == null) {
                    mDialog = new NoticeManagerDialog(this).showBottomMenu();
                    mDialog.setDialogClickListener(new NoticeManagerDialog.OnDialogClickListener() {
                        @Override
                        public void onRead() {
                        }

                        @Override
                        public void onChoose() {
                            mPresenter.setEditMode(true);
                            rightViewBtn.setImageResource(R.drawable.delete_pr);
                            mAdapter.notifyDataSetChanged();
                            mDialog.dismiss();

                        }

                        @Override
                        public void onDelAll() {
                            mPresenter.confirmDeleteAll();
                            mDialog.dismiss();
                        }
                    });
                    mDialog.show();
                } else {
                    if (!mDialog.isShowing()) {
                        mDialog.show();
                    }

                }
            }
        }
    }

    @Override
    public void notifyCreateAdapter(List<NoticeManagerBean> data) {
        if (mAdapter != null) {
            mAdapter.setData(data);
        } else {
            mAdapter = new NoticeManagerAdapter(data);
            mNoticeList.setAdapter(mAdapter);
        }
        if (data.size() == 0 || data == null) {
            rightViewBtn.setVisibility(View.GONE);
        } else {
            rightViewBtn.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void notifyShowDialog(String tips) {
        showProgressDlg(tips);
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateRightView(int res) {
        if (rightViewBtn != null) {
            rightViewBtn.setImageResource(res);
        }
    }

    @Override
    public void notifyShowDelAllDialog() {
        new ConfirmDialog(this).createDialog(getString(com.teldalia.kt.R.string.text_record_del_hint), getString(R.string.btn_del), new ConfirmDialog.OnBttonClick() {
            @Override
            public void clickcan() {

            }

            @Override
            public void clickOK() {
                mPresenter.deleteAll();
            }
        }).show();
    }

    static class ViewHolder {
        RelativeLayout itemRL;
        ImageView typeIcon;
        ImageView unRead;
        ImageView check;
        TextView title;
        TextView content;
    }

    public class NoticeManagerAdapter extends BaseAdapter {
        private List<NoticeManagerBean> list = new ArrayList<>();

        public NoticeManagerAdapter(List<NoticeManagerBean> data) {
            list.clear();
            list.addAll(data);
            mList.clear();
            mList.addAll(data);
        }

        public void setData(List<NoticeManagerBean> data) {
            list.clear();
            list.addAll(data);
            mList.clear();
            mList.addAll(data);
            notifyDataSetChanged();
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
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(NoticeManagerActivity.this).inflate(R.layout.layout_notice_manager_item, null);
                viewHolder.title = (TextView) convertView.findViewById(R.id.notice_item_title);
                viewHolder.content = (TextView) convertView.findViewById(R.id.notice_item_content);
                viewHolder.unRead = (ImageView) convertView.findViewById(R.id.notice_item_unread);
                viewHolder.typeIcon = (ImageView) convertView.findViewById(R.id.remind_type_icon);
                viewHolder.check = (ImageView) convertView.findViewById(R.id.notice_item_check);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final NoticeManagerBean bean = list.get(position);
            viewHolder.typeIcon.setImageResource(bean.iconId);
            viewHolder.content.setText(bean.content);
            viewHolder.title.setText(bean.title);
            viewHolder.unRead.setVisibility(View.GONE);
            viewHolder.check.setImageResource(com.teldalia.kt.R.drawable.btn_check_n);
            if (mPresenter.isEditMode()) {
                viewHolder.check.setVisibility(View.VISIBLE);
            } else {
                viewHolder.check.setVisibility(View.GONE);
                if (list.get(position).unRead == 0) {
                    viewHolder.unRead.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.unRead.setVisibility(View.GONE);
                }
            }
            final ViewHolder holder = viewHolder;
            viewHolder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPresenter.isEditMode()) {
                        if (mPresenter.getSelected().contains(bean)) {
                            mPresenter.removeSelected(bean);
                            holder.check.setImageResource(com.teldalia.kt.R.drawable.btn_check_n);
                        } else {
                            mPresenter.addSelected(bean);
                            holder.check.setImageResource(com.teldalia.kt.R.drawable.btn_check_p);
                        }
                    }
                }
            });

            return convertView;
        }
    }

    public void showProgressDlg(String tip) {
        dialog = new CustomProgressDialog(this).createDialog(com.teldalia.kt.R.drawable.refresh_normal).setMessage(tip);
        dialog.show();
    }

    public void dismissProgressDlg() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        dialog = null;
    }

}
