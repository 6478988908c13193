package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.TrackerBluFriendsData;
import com.teldalia.kt.loc.inf.IBluFriendsView;
import com.teldalia.kt.loc.presenter.BluFriendsPresenter;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 手表（蓝牙碰一碰）好友列表。点一项改名；编辑状态下点一项删除。
 * 列表和结果都由 BluFriendsPresenter 经长连接取得。
 */
public class BluFriendsActivity extends BaseActivity implements View.OnClickListener, IBluFriendsView {

    private ListView mFriendList;
    private View mEmptyView;
    private TextView mAction;
    private FriendAdapter mAdapter;

    private boolean isEdit = false;

    private BluFriendsPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blu_friends);
        findViewById(R.id.img_exit).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_activity_title)).setText(R.string.friends_blu_title);
        mAction = (TextView) findViewById(R.id.txt_action);
        mAction.setText(R.string.btn_edit);
        mAction.setOnClickListener(this);

        mEmptyView = findViewById(R.id.blu_friends_image_rl);
        mFriendList = (ListView) findViewById(R.id.blu_friends_list);
        mAdapter = new FriendAdapter();
        mFriendList.setAdapter(mAdapter);
        mFriendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TrackerBluFriendsData friend = presenter.getFriends().get(position);
                if (isEdit) {
                    presenter.clearSelection();
                    presenter.addSelected(friend.imei);
                    presenter.confirmDelete(friend.name);
                } else {
                    showNameDialog(position, friend.name);
                }
            }
        });

        presenter = new BluFriendsPresenter(this, this);
        presenter.loadWearer(getIntent());
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        presenter.unregister();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_exit) {
            finish();
        } else if (id == R.id.txt_action) {
            isEdit = !isEdit;
            mAction.setText(isEdit ? R.string.btn_cancel : R.string.btn_edit);
        }
    }

    private void showNameDialog(final int position, String name) {
        final MyDialog dialog = new MyDialog(this).createDialog(getString(R.string.friends_blu_hint));
        // The allowed name length depends on the build: 20 characters abroad, 8 at home.
        dialog.setEditTextLenght(Utils.IS_FOREIGN_VERSION ? 20 : 8);
        if (!TextUtils.isEmpty(name)) {
            dialog.setEditText(name);
        } else {
            dialog.setEditTextHint(getString(R.string.friends_blu_name_hint2));
        }
        dialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {

            @Override
            public void doOk() {
                dialog.dismiss();
                String newName = dialog.getEditText().trim();
                if (TextUtils.isEmpty(newName)) {
                    notifyToast(getString(R.string.friends_blu_name_hint));
                } else if (!RegExp.PersonNameRegExp(newName)) {
                    notifyToast(getString(R.string.position_editname_hint));
                } else {
                    notifyShowDialog(getString(R.string.tips_network_waiting));
                    presenter.updateFriendName(position, newName);
                }
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void notifyFriendView(boolean hasFriends, List<TrackerBluFriendsData> friends) {
        mAdapter.setFriends(hasFriends ? friends : null);
        mFriendList.setVisibility(hasFriends ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(hasFriends ? View.GONE : View.VISIBLE);
    }

    @Override
    public void notifyShowConfirmDlg(String content) {
        show2btnDialog(getString(R.string.dialog_title), content, new ConfirmDialog.OnBttonClick() {
            @Override
            public void clickOK() {
                presenter.deleteSelected();
            }

            @Override
            public void clickcan() {
                presenter.clearSelection();
            }
        });
    }

    @Override
    public void notifyShowDialog(String msg) {
        showWait(msg, null);
    }

    @Override
    public void notifyDismissDialog() {
        dismissDialog();
    }

    @Override
    public void notifyToast(String msg) {
        showToast(msg);
    }

    @Override
    public void updateRightView() {
        isEdit = false;
        mAction.setText(R.string.btn_edit);
        presenter.clearSelection();
    }

    private class FriendAdapter extends BaseAdapter {
        private List<TrackerBluFriendsData> friends = new ArrayList<>();

        void setFriends(List<TrackerBluFriendsData> list) {
            friends = list != null ? list : new ArrayList<TrackerBluFriendsData>();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return friends.size();
        }

        @Override
        public Object getItem(int position) {
            return friends.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(BluFriendsActivity.this).inflate(R.layout.blu_friends_item, parent, false);
            }
            TrackerBluFriendsData friend = friends.get(position);
            ((ImageView) convertView.findViewById(R.id.blu_friends_icon)).setImageResource(R.drawable.default_img_boy);
            ((TextView) convertView.findViewById(R.id.blu_friends_name)).setText(friend.name);
            return convertView;
        }
    }
}
