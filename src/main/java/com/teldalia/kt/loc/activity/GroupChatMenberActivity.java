/*
 * Shows the members of the current wearer's group chat in a grid and opens a QR code screen for
 * that wearer. onCreate sets up the action bar, then initView creates the adapter, then initData
 * loads rows and hands them to it. Rows come from the local database in two queries: one by IMEI
 * to find a group id, then one by that group id for its members. Each member is then matched with
 * the SDK's family numbers by member id, and the grid icon is chosen from the member key's prefix.
 */
package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.data.GroupInfoData;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.res.CircleImageView;
import com.teldalia.kt.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class GroupChatMenberActivity extends com.teldalia.kt.loc.common.BaseActivity {

    private TextView mTitle;
    private TextView mAction;

    private GridView gChatMemberList;
    private Button g_code;

    private List<GroupInfoData> groupInfoDataList;
    private GroupChatMemberAdapter adapter;

    /**
     * Caches a cell's two child views so recycled cells skip findViewById in getView.
     */
    static class ViewHolder{
        TextView item_tv;
        CircleImageView item_icon;
    }

    /**
     * Decoded once in initData; defaultBmpGirl is used when the wearer's gender is 0, defaultBmp
     * otherwise.
     */
    private Bitmap defaultBmp;
    private Bitmap defaultBmpGirl;

    /**
     * Taken from the SDK's current wearer in initData; while empty, every group and family lookup
     * is skipped and the grid stays empty.
     */
    private String mImei;
    private String groupId;

    /**
     * Holds only family entries that have both a name and a mobile.
     */
    private List<NewFamilyNumData> mFamilyList = new ArrayList<NewFamilyNumData>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_menber);
        initCustomActionBar();
        // initView must run before initData, because initData calls adapter.setData and the
        // adapter is created in initView.
        initView();
        initData();

    }
    /**
     * 自定义ActionBar
     */
    private void initCustomActionBar() {
        ImageView img_exit = (ImageView) findViewById(R.id.img_exit);
        img_exit.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.txt_activity_title);
        mTitle.setText(com.teldalia.kt.loc.R.string.g_chat_menber);

        mAction = (TextView) findViewById(R.id.txt_action);
        mAction.setVisibility(View.GONE);
    }

    private void initData(){
        defaultBmp = BitmapFactory.decodeResource(getResources(), R.drawable.default_img_boy);
        defaultBmpGirl = BitmapFactory.decodeResource(getResources(), R.drawable.default_img_girl);

        if (LoveSdk.getLoveSdk().currentWearer != null && TextUtils.isEmpty(mImei)) {
            mImei = LoveSdk.getLoveSdk().currentWearer.imei;
        }
        // If the IMEI query gives an empty list, get(0) throws and the exception is swallowed, so
        // that empty first result stays as the list.
        try {
            if (!TextUtils.isEmpty(mImei)) {
                groupInfoDataList = LoveAroundDataBase.getInstance(this).queryGroupInfo(mImei);
                groupId = groupInfoDataList.get(0).groupId;
                groupInfoDataList = LoveAroundDataBase.getInstance(this).queryGroupInfo(groupId);
            }
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(mImei)) {

            List<NewFamilyNumData> list = LoveSdk.getLoveSdk().familyNumMap.get(mImei);
            if (list != null) {
                mFamilyList = new ArrayList<NewFamilyNumData>();
                for (NewFamilyNumData alf : list) {
                    if ((!TextUtils.isEmpty(alf.name)) && (!TextUtils.isEmpty(alf.mobile))) {
                        mFamilyList.add(alf);
                    }
                }
            }

            // For each group member whose id equals a family entry's memberId, that entry's picId
            // becomes tPicIdx as a string, and its avatar is appended to the existing URL. For
            // example, "base/" plus "a.png" gives "base/a.png".
            for (GroupInfoData item : groupInfoDataList) {
                for (NewFamilyNumData i : mFamilyList) {
                    if (!TextUtils.isEmpty(i.memberId)) {
                        if (item.id.equals(i.memberId)) {
                            item.tPicIdx = String.valueOf(i.picId);
                            item.imageServerUrl = item.imageServerUrl + (i.avatar);
                        }
                    }
                }
            }

        }

        // Only a non-null list is pushed; getCount already reports 0 while the adapter list is
        // null.
        if (groupInfoDataList != null){
            adapter.setData(groupInfoDataList);
        }
    }

    private void initView(){

        adapter = new GroupChatMemberAdapter();
        gChatMemberList = (GridView)findViewById(R.id.g_chat_member_list);
        gChatMemberList.setAdapter(adapter);

        g_code = (Button)findViewById(R.id.g_code);
        g_code.setOnClickListener(this);
    }


    public class GroupChatMemberAdapter extends BaseAdapter {
        private List<GroupInfoData> list;

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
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
        public View getView(int position, View view, ViewGroup arg2) {
            // Reuses the recycled cell and its tagged holder when the grid passes one in,
            // otherwise inflates a new cell.
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(GroupChatMenberActivity.this).inflate(com.teldalia.kt.loc.R
                                .layout.layout_g_member_item, null);
                holder.item_tv = (TextView) view.findViewById(com.teldalia.kt.loc.R.id.g_name);
                holder.item_icon = (CircleImageView) view.findViewById(com.teldalia.kt.loc.R.id.g_head);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            GroupInfoData item = list.get(position);
              holder.item_tv.setText(item.tName);

            // The key prefix picks the icon path: "M" uses the picture index, "T" uses the
            // wearer's head image, and any other prefix sets no icon.
            if (item.memberKey.startsWith("M")) {
                // An index from 0 to 10 selects a built-in picture. It stays icon_new_fn9 when the
                // index is past the end of cttsImageId; for example, "3" picks cttsImageId[3] only
                // if the array has at least 4 entries.
                if (!TextUtils.isEmpty(item.tPicIdx) && Integer.parseInt(item.tPicIdx) >= 0
                        && Integer.parseInt(item.tPicIdx) < 11) {
                    int resId = R.drawable.icon_new_fn9;
                    if (Integer.parseInt(item.tPicIdx) < RelationData.cttsImageId.length) {
                        resId = RelationData.cttsImageId[Integer.parseInt(item.tPicIdx)];
                    }
                    Bitmap b = BitmapFactory.decodeResource(GroupChatMenberActivity.this
                            .getResources(), resId);
                    holder.item_icon.setImageDrawable(new BitmapDrawable(b));
                } else if (!TextUtils.isEmpty(item.tPicIdx) && Integer.parseInt(item.tPicIdx)
                        == 11 && !TextUtils.isEmpty(item.imageServerUrl)){
                    // With index 11 and a URL, the remote image is loaded and a text placeholder
                    // is shown meanwhile. The text is the last two characters of the name ("Alice"
                    // gives "ce"), a one-character name as is, or nothing for an empty name.
                    String number = "";
                    if (!TextUtils.isEmpty(item.tName) && item.tName.length() >= 2){
                         number = item.tName.substring(item.tName.length() - 2,
                                item.tName.length());
                    } else if (!TextUtils.isEmpty(item.tName) && item.tName.length() < 2){
                        number = item.tName;
                    }
                    Bitmap b = createTextImage(56, 56, 20,
                            number);
                    Glide.with(GroupChatMenberActivity.this).load(item.imageServerUrl).asBitmap().placeholder
                            (new BitmapDrawable(b)).into(holder.item_icon);
                } else {
                    Bitmap b = BitmapFactory.decodeResource(GroupChatMenberActivity.this
                            .getResources(), R.drawable.icon_new_fn9);
                    holder.item_icon.setImageDrawable(new BitmapDrawable(b));
                }
            } else if (item.memberKey.startsWith("T")) {
                // The head image is cached by wearer id; any exception while reading it, such as
                // no current wearer, leaves bitmap null so the gender default is used.
                Bitmap bitmap = null;
                try {
                    bitmap = LoveSdk.mHeadImgMap.get(LoveSdk.getLoveSdk().currentWearer.getWearerId());
                } catch (Exception e) {
                    e.getCause();
                }
                if (bitmap != null) {
                    holder.item_icon.setImageBitmap(bitmap);
                } else {
                    if (LoveSdk.getLoveSdk().currentWearer != null && LoveSdk.getLoveSdk().currentWearer.gender == 0) {
                        holder.item_icon.setImageBitmap(defaultBmpGirl);
                    } else {
                        holder.item_icon.setImageBitmap(defaultBmp);
                    }
                }
            }

            return view;
        }

        /**
         * Replaces the list reference and asks the grid to redraw.
         */
        public void setData(List<GroupInfoData> list){
            this.list = list;
            notifyDataSetChanged();
        }


    }

    /**
     * Draws the text in gray, centred on a new bitmap of the given size. It also saves the bitmap
     * as a JPEG at quality 50, and the bitmap is returned whether or not saving succeeds.
     */
    public Bitmap createTextImage(int width,int height,int textsize,String text){
        Bitmap bmp=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas cvs=new Canvas(bmp);
        Paint paint=new Paint();
        paint.setColor(android.graphics.Color.GRAY);
        paint.setTextSize(textsize);
        paint.setDither(true);
        paint.setFakeBoldText(true);
        paint.setFilterBitmap(true);

        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        int tWidth = rect.width();
        int h = rect.height();
        // drawText takes the baseline as y. For a 56x56 bitmap with text bounds 20 wide and 14
        // high, x = (56-20)/2 = 18 and y = (56+14)/2 = 35.
        int newWidth = (bmp.getWidth() - tWidth) / 2;
        int newHeight = (bmp.getHeight() + h) / 2;
        cvs.drawText(text, newWidth, newHeight, paint);

        try {
            // The name is the current time in milliseconds, so each call writes a new file under
            // Utils.IMAGE_SAVE.
            File file = new File(Utils.IMAGE_SAVE + System.currentTimeMillis() +
                    ".jpg");
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bmp.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // When writing the file fails, the bitmap goes to the system image store instead.
            MediaStore.Images.Media.insertImage(getContentResolver(), bmp, "title",
                    "description");
        }

        return bmp;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_exit){
            finish();
        } else if (id == R.id.g_code){
            // Opens the QR screen only when there is a current wearer with a non-empty IMEI;
            // otherwise the click does nothing.
            if (LoveSdk.getLoveSdk().currentWearer != null && !TextUtils.isEmpty(LoveSdk.getLoveSdk().currentWearer.imei)) {
                Intent intent = new Intent(this, QRCodeActivity.class);
                intent.putExtra("imei", LoveSdk.getLoveSdk().currentWearer.imei);
                this.startActivity(intent);
            }

        }
    }
}
