package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.inf.IPhotoLocBrowserView;
import com.teldalia.kt.loc.presenter.PhotoLocBrowserPresenter;
import com.teldalia.kt.res.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * 拍照定位的照片浏览：上面是选中的照片，下面一排是缩略图。点缩略图查看，长按删除，
 * 滑到最后一张时加载下一页。照片记录由 PhotoLocBrowserPresenter 从本地数据库分页读出。
 */
public class PhotoLocBrowserActivity extends BaseActivity implements View.OnClickListener, IPhotoLocBrowserView {

    private ImageView mPhotoLocPic;
    private RecyclerView mPhotoList;
    private PhotoAdapter mAdapter;

    private PhotoLocBrowserPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_loc_browser);
        findViewById(R.id.img_exit).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_activity_title)).setText(R.string.photo_loc);

        mPhotoLocPic = (ImageView) findViewById(R.id.photoloc_browser_pic);
        mPhotoList = (RecyclerView) findViewById(R.id.photoloc_browser_list);
        mPhotoList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mPhotoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // At the end of the strip the next page is read.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollHorizontally(1)) {
                    presenter.loadNextPage();
                }
            }
        });
        updatePhotoLineUI(View.GONE);
        updatePhotoLocPicUI(View.INVISIBLE);

        presenter = new PhotoLocBrowserPresenter(this, this);
        presenter.initFromIntent(getIntent());
        presenter.loadInitialPage();
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_exit) {
            finish();
        }
    }

    @Override
    public void notifyCreateAdapter(ArrayList<ChatBean> chatBeans, String imei) {
        mAdapter = new PhotoAdapter(chatBeans, imei);
        mPhotoList.setAdapter(mAdapter);
    }

    @Override
    public void notifyAdapterDataChanged(ArrayList<ChatBean> chatBeans) {
        if (mAdapter != null) {
            mAdapter.chats = chatBeans;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyAdapterSelectPosition(int position) {
        if (mAdapter != null) {
            mAdapter.selected = position;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updatePhotoLineUI(int visibility) {
        mPhotoList.setVisibility(visibility);
    }

    @Override
    public void updatePhotoLocPicUI(int visibility) {
        mPhotoLocPic.setVisibility(visibility);
    }

    @Override
    public void updatePhotoLocPic(File picFile) {
        Glide.with(this).load(picFile).into(mPhotoLocPic);
    }

    @Override
    public void notifyShowConfirmDialog(final int position) {
        show2btnDialog(getString(R.string.dialog_title), getString(R.string.function_pic_del_hint), new ConfirmDialog.OnBttonClick() {
            @Override
            public void clickOK() {
                presenter.deletePhoto(position);
            }

            @Override
            public void clickcan() {
            }
        });
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.Holder> {
        ArrayList<ChatBean> chats;
        String imei;
        int selected = 0;

        PhotoAdapter(ArrayList<ChatBean> chats, String imei) {
            this.chats = chats;
            this.imei = imei;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(PhotoLocBrowserActivity.this).inflate(R.layout.layout_photoloc_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final Holder holder, int position) {
            ChatBean bean = chats.get(position);
            holder.timeView.setText(bean.getTimeString());
            Glide.with(PhotoLocBrowserActivity.this).load(bean.getPicFile(imei)).into(holder.thumbView);
            holder.itemView.setSelected(position == selected);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onPhotoSelected(holder.getAdapterPosition());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    presenter.showDeleteConfirm(holder.getAdapterPosition());
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return chats.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            TextView timeView;
            ImageView thumbView;

            Holder(View itemView) {
                super(itemView);
                timeView = (TextView) itemView.findViewById(R.id.photoloc_time);
                thumbView = (ImageView) itemView.findViewById(R.id.photoloc_thumbnail);
            }
        }
    }
}
