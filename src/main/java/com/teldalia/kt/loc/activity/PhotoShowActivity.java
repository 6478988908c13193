package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.inf.IPhotoShowView;
import com.teldalia.kt.loc.widget.FunctionTypeDialog;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * Full-screen gallery of the photos the watch took ("chatbean", "position" and "list" extras from
 * PhotoRecordListActivity). A long press offers save (1) and delete (0); a delete returns result
 * 1100 with the "position" extra, and the list screen removes the record and its file.
 */
public class PhotoShowActivity extends BaseActivity implements IPhotoShowView, FunctionTypeDialog.OnClickListener {

    public static final int RESULT_DELETE = 1100;

    private Gallery gallery_pic;
    private TextView mTitle;
    private GalleryAdapter galleryAdapter;
    private ArrayList<ChatBean> photoList = new ArrayList<>();
    private int currentPosition;
    private FunctionTypeDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.teldalia.kt.loc.R.layout.activity_photo_show);
        findViewById(R.id.img_exit).setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.txt_activity_title);
        mTitle.setText(com.teldalia.kt.loc.R.string.text_photoview_title);
        gallery_pic = (Gallery) findViewById(com.teldalia.kt.loc.R.id.gallery_pic);
        mDialog = new FunctionTypeDialog(this, 2, this);
        gallery_pic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                currentPosition = position;
                mTitle.setText(photoList.get(position).getTimeString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        gallery_pic.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                currentPosition = position;
                mDialog.show();
                return true;
            }
        });

        Bundle extras = getIntent().getExtras();
        ArrayList<ChatBean> list = null;
        int position = 0;
        if (extras != null) {
            list = extras.getParcelableArrayList("list");
            position = extras.getInt("position", 0);
            if (list == null && extras.getParcelable("chatbean") != null) {
                list = new ArrayList<>();
                list.add((ChatBean) extras.getParcelable("chatbean"));
                position = 0;
            }
        }
        if (list == null || list.isEmpty() || position >= list.size()) {
            notify2Back();
            return;
        }
        updateGallery(list, position);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_exit) {
            notify2Back();
        }
    }

    /** Function dialog: 1 saves the shown photo to the gallery, 0 deletes it. */
    @Override
    public void onClick(int functionType) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        File picFile = photoList.get(currentPosition).getPicFile(photoList.get(currentPosition).getImei());
        if (functionType == 1) {
            try {
                MediaStore.Images.Media.insertImage(getContentResolver(), picFile.getAbsolutePath(), picFile.getName(), null);
                notifyToast(getString(com.teldalia.kt.loc.R.string.saved_successful));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (functionType == 0) {
            notify2BackByResult(RESULT_DELETE);
        }
    }

    @Override
    public void updateGallery(ArrayList<ChatBean> list, int position) {
        photoList = list;
        currentPosition = position;
        galleryAdapter = new GalleryAdapter();
        gallery_pic.setAdapter(galleryAdapter);
        gallery_pic.setSelection(position);
        updatePhotoView(list.get(position).getPicFile(list.get(position).getImei()));
    }

    @Override
    public void updatePhotoView(File photoFile) {
        mTitle.setText(photoList.get(currentPosition).getTimeString());
        if (galleryAdapter != null) {
            galleryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notify2Back() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        finish();
    }

    @Override
    public void notify2BackByResult(int returnIntent) {
        Intent intent = new Intent();
        intent.putExtra("position", currentPosition);
        setResult(returnIntent, intent);
        notify2Back();
    }

    private class GalleryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photoList == null ? 0 : photoList.size();
        }

        @Override
        public Object getItem(int position) {
            return photoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new PhotoView(PhotoShowActivity.this);
                imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            ChatBean bean = photoList.get(position);
            Glide.with(PhotoShowActivity.this).load(bean.getPicFile(bean.getImei())).into(imageView);
            return imageView;
        }
    }
}
