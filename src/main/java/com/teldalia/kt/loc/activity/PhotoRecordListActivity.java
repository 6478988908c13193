/*
 * Shows chat media records in a three-column grid and lets the user open one, or switch to a
 * multi-select edit mode to delete records. A PhotoRecordListPresenter holds the data and the
 * selection. It calls back through the IPhotoRecordListView methods to build or refresh the
 * PhotoRecordNewAdapter, open the photo or video viewer, show dialogs and set the result. Two
 * flags, isEdit and isSelect, hold the mode and the select-all state. Each selection change made
 * here is read from the presenter, pushed into the adapter with setSelectedKeys, and shown as a
 * count in the title. The adapter exists only after notifyCreateAdapter has run, so the refresh
 * and mode-switch paths depend on that call coming first.
 */
package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalia.kt.R;
import com.teldalia.kt.adapter.PhotoRecordNewAdapter;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.inf.IPhotoRecordListView;
import com.teldalia.kt.loc.presenter.PhotoRecordListPresenter;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.utils.ToastCustom;

import java.util.ArrayList;

public class PhotoRecordListActivity extends BaseActivity  implements IPhotoRecordListView, View.OnClickListener,PhotoRecordNewAdapter.IUpdateViewListener{
    private RecyclerView mPhotoRecord_list;
    private PhotoRecordListPresenter photoRecordListPresenter;
    private PhotoRecordNewAdapter mAdapter;

    /**
     * Local copy of the records last delivered by the presenter; each create or data change clears
     * it and refills it.
     */
    private ArrayList<ChatBean> mList = new ArrayList<>();

    private LinearLayout delete_all_ll;
    private LinearLayout delete_operate_rl;
    private LinearLayout select_all_ll;

    /**
     * True while the list is in delete mode, where tapping an item toggles its selection instead
     * of opening the record.
     */
    private boolean isEdit = false;
    /**
     * Mirrors the select-all toggle and decides whether the next tap on select_all_ll clears or
     * selects everything; the adapter can also set it through updateSelectState.
     */
    private boolean isSelect = false;


    private ImageView rightViewText;
    private TextView centerView;
    private TextView ivTitleBtnRightText;

    /**
     * Filled by getScreenWidthAndWidth; the height is read only after that call, to size the
     * adapter's cells.
     */
    private int SCREEN_WIDTH;
    private int SCREEN_HEIGHT;

    private ImageView select_state_imv;
    private TextView select_state_tv;

    private TextView mTitle;
    private TextView mAction;


    /**
     * Reads the display metrics into both screen fields but returns only the width, so a caller
     * that needs the height must call this first and then read SCREEN_HEIGHT.
     */
    public int getScreenWidthAndWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取屏幕分辨率宽高度
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
        return SCREEN_WIDTH;
    }



    private void initTitleBar() {
        centerView = findViewById(R.id.ivTitleName);

        ivTitleBtnRightText = findViewById(R.id.ivTitleBtnRightText);
        ivTitleBtnRightText.setText(R.string.btn_cancel);
        ivTitleBtnRightText.setOnClickListener(this);
        ivTitleBtnRightText.setVisibility(View.GONE);
        ImageView leftButton = findViewById(R.id.ivTitleBtnLeftButton);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);

        rightViewText = findViewById(R.id.ivTitleBtnRightButton);
        rightViewText.setImageResource(com.teldalia.kt.loc.R.drawable.pr_edit);
        rightViewText.setVisibility(View.GONE);
        rightViewText.setOnClickListener(this);


    }


    private void findView(){
        mPhotoRecord_list = (RecyclerView) findViewById(com.teldalia.kt.loc.R.id.photoRecord_list);

        delete_all_ll = (LinearLayout) findViewById(com.teldalia.kt.loc.R.id.delete_all_ll);
        delete_operate_rl = (LinearLayout) findViewById(com.teldalia.kt.loc.R.id.delete_operate_rl);
        select_all_ll = (LinearLayout) findViewById(com.teldalia.kt.loc.R.id.select_all_ll);
        select_state_imv = (ImageView) findViewById(com.teldalia.kt.loc.R.id.select_state_imv);
        select_state_tv = (TextView) findViewById(com.teldalia.kt.loc.R.id.select_state_tv);
        delete_all_ll.setOnClickListener(this);
        select_all_ll.setOnClickListener(this);


    }

    /**
     * The edit button starts hidden and is shown only once notifyCreateAdapter has built the
     * adapter, so edit mode cannot be entered from it before there is data.
     */
    private void initCustomActionBar() {
        ImageView backView = findViewById(R.id.img_exit);
        backView.setOnClickListener(this);

        mTitle = findViewById(R.id.txt_activity_title);
        mTitle.setText(com.teldalia.kt.loc.R.string.location_camera_type_info);

        mAction = findViewById(R.id.txt_action);
        mAction.setVisibility(View.GONE);
        mAction.setText(R.string.btn_edit);

        mAction.setOnClickListener(this);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The action bar views are found before the presenter is created, and findView runs before
        // loadData, so mTitle, mAction and the RecyclerView already exist if the presenter calls
        // back into this view during loading.
        super.onCreate(savedInstanceState);
        setContentView(com.teldalia.kt.loc.R.layout.activity_photo_record_list);
        initCustomActionBar();
        photoRecordListPresenter = new PhotoRecordListPresenter(getApplicationContext(), getClass().getName(), this);
        photoRecordListPresenter.loadIntentArgs(getIntent());
        findView();
        photoRecordListPresenter.loadData();

    }


    @Override
    public void notifyAdapterDataChanged(ArrayList<ChatBean> msgs) {
        mList.clear();
        mList.addAll(msgs);
        mAdapter.setChats(msgs);
        mAdapter.notifyDataSetChanged();
        dismissProgressDlg();
    }

    @Override
    public void notifyAdapterFresh() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyCreateAdapter(ArrayList<ChatBean> msgs,String type,String path) {
        mList.clear();
        mList.addAll(msgs);
        mAction.setVisibility(View.VISIBLE);
        mAdapter = new PhotoRecordNewAdapter(this, msgs,type,path);
        // This call fills SCREEN_HEIGHT, so it must run before the next line reads that field.
        int width = getScreenWidthAndWidth();
        mAdapter.setRange(width, SCREEN_HEIGHT);
        mAdapter.setUpdateListener(this);
        mAdapter.setClickListener(new PhotoRecordNewAdapter.OnPhotoRecordClickListener() {
            @Override
            public void onItemClick(int position) {
                if(isEdit){
                    mAdapter.setSelectedKeys(photoRecordListPresenter.toggleSelect(position));
                    mTitle.setText(String.format(getString(com.teldalia.kt.loc.R.string.pic_list_sel_hint),
                            photoRecordListPresenter.getSelectedCount()));
                }else {
                    if (photoRecordListPresenter != null) {
                        photoRecordListPresenter.onItemClick(position);
                    }
                }
            }

            @Override
            public void onLongClick(int position) {
                if(!isEdit){
                    isEdit = true;
                    change2DeleteState(position);
                }
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mPhotoRecord_list.setLayoutManager(layoutManager);
        mPhotoRecord_list.setAdapter(mAdapter);

    }





    @Override
    public void notifyGo2PhotoShowActivity(ChatBean chat, int position,ArrayList<ChatBean> allChats) {
        // Both viewers receive the tapped record, its position and the full list, and both use
        // request code 100. onActivityResult forwards every result to the presenter without
        // checking the code.
        Intent intent = new Intent(this, PhotoShowActivity.class);
        intent.putExtra("chatbean", chat);
        intent.putExtra("position", position);
        intent.putParcelableArrayListExtra("list",allChats);
        startActivityForResult(intent, 100);
    }


    @Override
    public void notifyGo2VideoShowActivity(ChatBean chat, int position,ArrayList<ChatBean> allChats) {
        // Same extras and request code as the photo viewer, so results from either viewer are
        // handled the same way.
        Intent intent = new Intent(this, VideoShowActivity.class);
        intent.putExtra("chatbean", chat);
        intent.putExtra("position", position);
        intent.putParcelableArrayListExtra("list",allChats);
        startActivityForResult(intent, 100);
    }

    @Override
    public void notifySetResult(int resCode) {
        this.setResult(resCode);
        finish();
    }

    @Override
    public void notifyShowConfirmDialog(String message) {
        ConfirmDialog.OnBttonClick listener = new ConfirmDialog.OnBttonClick() {

            @Override
            public void clickcan() {
            }

            @Override
            public void clickOK() {
                if (photoRecordListPresenter != null) {
                    photoRecordListPresenter.deleteAllRecords();
                }
            }
        };
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.createDialog(message, getString(R.string.dialog_title), listener).show();
    }

    @Override
    public void notifyShowDelConfirmDialog(String message) {

        ConfirmDialog.OnBttonClick listener = new ConfirmDialog.OnBttonClick() {

            @Override
            public void clickcan() {
            }

            @Override
            public void clickOK() {
                if (photoRecordListPresenter != null) {
                    showProgressDlg("正在删除...");
                    photoRecordListPresenter.deleteSelected();
                    change2NormalState();
                }
            }
        };
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.createDialog(message, getString(R.string.dialog_title), listener).show();
    }

    @Override
    public void notifyToast(String message) {
        ToastCustom.getToast(this).showToast(message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (photoRecordListPresenter != null) {
            // Only the result code and data go to the presenter.
            photoRecordListPresenter.onActivityResult(resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivTitleBtnRightText || id == R.id.txt_action) {
            // The presenter is null after onDestroy.
            if (photoRecordListPresenter == null) return;
            if(!isEdit){
                if (photoRecordListPresenter.isAudioPlaying()) {
                    notifyToast(getString(com.teldalia.kt.loc.R.string.is_play));
                    return;
                }
                isEdit = true;
                // Edit mode entered from this button starts with nothing selected, so the title
                // shows a count of 0.
                delete_operate_rl.setVisibility(View.VISIBLE);
                mAction.setVisibility(View.VISIBLE);
                mAction.setText(getString(R.string.cancel));
                mTitle.setText(String.format(getString(com.teldalia.kt.loc.R.string.pic_list_sel_hint), 0));
            } else {
                change2NormalState();
            }
        } else if (id == R.id.ivTitleBtnLeftButton || id == R.id.img_exit) {
            if (isEdit) {
                change2NormalState();
            } else {
                if (photoRecordListPresenter != null) {
                    photoRecordListPresenter.stopPlayback();
                }
            }
        } else if (id == com.teldalia.kt.loc.R.id.delete_all_ll) {
            if (photoRecordListPresenter != null) {
                photoRecordListPresenter.confirmDeleteSelected();
            }
        } else if (id == com.teldalia.kt.loc.R.id.select_all_ll) {
            if (isSelect) {
                isSelect = false;
                select_state_imv.setImageResource(com.teldalia.kt.loc.R.drawable.single_unselect);
                select_state_tv.setText(com.teldalia.kt.loc.R.string.select_all);
                // With no adapter, only the toggle icon and text change and the presenter's
                // selection is left as it is.
                if (mAdapter != null) {
                    mAdapter.setSelectedKeys(photoRecordListPresenter.clearSelection());
                    mTitle.setText(String.format(getString(com.teldalia.kt.loc.R.string.pic_list_sel_hint),
                            photoRecordListPresenter.getSelectedCount()));
                }
            } else {
                isSelect = true;
                select_state_imv.setImageResource(com.teldalia.kt.loc.R.drawable.single_select);
                select_state_tv.setText(com.teldalia.kt.loc.R.string.has_select_all);
                if (mAdapter != null) {
                    mAdapter.setSelectedKeys(photoRecordListPresenter.selectAll());
                    mTitle.setText(String.format(getString(com.teldalia.kt.loc.R.string.pic_list_sel_hint),
                            photoRecordListPresenter.getSelectedCount()));
                }
            }
        }
    }

    /**
     * Reached from a long press: shows the cancel label and the delete bar, then toggles the
     * pressed item, so the title count becomes 1 when nothing was selected before.
     */
    private void change2DeleteState(int position){
        mAction.setVisibility(View.VISIBLE);
        mAction.setText(getString(R.string.cancel));
        delete_operate_rl.setVisibility(View.VISIBLE);
        mAdapter.setSelectedKeys(photoRecordListPresenter.toggleSelect(position));
        mTitle.setText(String.format(getString(com.teldalia.kt.loc.R.string.pic_list_sel_hint),
                photoRecordListPresenter.getSelectedCount()));
    }

    /**
     * Leaves edit mode: hides the delete bar, clears the presenter's selection and pushes the
     * empty set to the adapter, resets both flags and the select-all toggle, and restores the
     * title from the presenter's type. It uses mAdapter, so it is reachable only after
     * notifyCreateAdapter.
     */
    private void change2NormalState(){
        mAction.setVisibility(View.VISIBLE);
        mAction.setText(getString(R.string.btn_edit));
        delete_operate_rl.setVisibility(View.GONE);
        mAdapter.setSelectedKeys(photoRecordListPresenter.clearSelection());
        isEdit = false;
        isSelect = false;
        select_state_imv.setImageResource(com.teldalia.kt.loc.R.drawable.pr_un_select);
        select_state_tv.setText(com.teldalia.kt.loc.R.string.select_all);
        mTitle.setText(photoRecordListPresenter.getType());
    }

    @Override
    protected void onDestroy() {
        // The presenter cleanup and the adapter's thumbnail cache clear run after super. Nulling
        // the presenter makes the null checks in the dialog listeners and click handlers skip
        // callbacks that arrive later.
        super.onDestroy();
        if (photoRecordListPresenter != null) {
            photoRecordListPresenter.onDestroy();
        }
        if (mAdapter != null) {
            mAdapter.clearThumbCache();
        }
        photoRecordListPresenter = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (photoRecordListPresenter != null) {
                photoRecordListPresenter.setResultCode();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }



    @Override
    public void updateView(final int position, final String type) {
        ConfirmDialog.OnBttonClick listener = new ConfirmDialog.OnBttonClick() {

            @Override
            public void clickcan() {
            }

            @Override
            public void clickOK() {
                if (photoRecordListPresenter != null) {
                    photoRecordListPresenter.deleteItem(position, type);
                }
            }
        };
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.createDialog(getString(R.string.text_record_del_hint), getString(R.string.dialog_title), listener).show();
    }



    @Override
    public void updateSelectState(boolean select) {
        if (select) {
            isSelect = true;
            select_state_imv.setImageResource(com.teldalia.kt.loc.R.drawable.single_select);
            select_state_tv.setText(com.teldalia.kt.loc.R.string.has_select_all);
        } else {
            isSelect = false;
            select_state_imv.setImageResource(com.teldalia.kt.loc.R.drawable.single_unselect);
            select_state_tv.setText(com.teldalia.kt.loc.R.string.select_all);
        }
    }

    @Override
    public void updateTitle(String content) {
        mTitle.setText(content);
    }

}
