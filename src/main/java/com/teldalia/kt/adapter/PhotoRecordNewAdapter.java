package com.teldalia.kt.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.res.widget.GifMovieView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter for the photo, voice and video lists. listType picks which of the three item layouts is
 * shown, and selectedKeys marks selected rows.
 */
public class PhotoRecordNewAdapter extends RecyclerView.Adapter<PhotoRecordNewAdapter.ViewHolder> {
    private Context context;
    private ArrayList<ChatBean> chats;//数据
    private List<String> selectedKeys = new ArrayList<>();
    private ByteArrayOutputStream byteStream;
    private Bitmap previewBitmap;
    private Bitmap thumbBitmap;
    private Bitmap placeholderBitmap;
    private int unusedCounterO;
    private AnimationDrawable playAnimation;
    private int rangeEnd;
    private final int thumbSize = 14;
    private final int itemHeight = 42;
    private final int maxCount = 5;
    private String videoPath;
    private Bitmap videoThumb;

    /**
     * Video thumbnails keyed by the chat's getTime(), so a thumbnail is built once per chat rather
     * than on every bind.
     */
    private HashMap<Long, Bitmap> thumbCache = new HashMap<Long, Bitmap>();

    private OnPhotoRecordClickListener clickListener;
    private IUpdateViewListener updateListener;
    private int rangeStart;
    private String listType;
    private String userPath;

    /**
     * chats is kept by reference; changes the caller makes to it show after the next notify.
     */
    public PhotoRecordNewAdapter(Context context, ArrayList<ChatBean> chats, String listType, String userPath) {
        this.context = context;
        this.chats = chats;
        this.listType = listType;
        this.userPath = userPath;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items are inserted or removed before it.
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (chats.size() <= 0) {
            return;
        }

        // listType is matched against string resources, so it has to be one of those exact
        // localized strings. Any other value binds nothing.
        if (context.getString(R.string.photorecord_phone_list_hint).equals(listType)) {
            //读取聊天未读记录
            if (chats.get(position).getHasRead() == 0) {
                //未读信息,显示未读标志
                holder.photoUnreadDot.setVisibility(View.VISIBLE);
            } else if (chats.get(position).getHasRead() == 1) {
                //已读信息
                holder.photoUnreadDot.setVisibility(View.GONE);
            }

            holder.photoListLayout.setVisibility(View.VISIBLE);
            holder.videoListLayout.setVisibility(View.GONE);
            holder.recordListLayout.setVisibility(View.GONE);

            // Selected rows are stored as decimal position strings, e.g. position 3 is "3".
            if (selectedKeys.size() > 0) {
                if (selectedKeys.contains(position + "")) {
                    holder.photoSelectView.setVisibility(View.VISIBLE);
                    holder.photoSelectBg.setVisibility(View.VISIBLE);
                } else {
                    holder.photoSelectView.setVisibility(View.GONE);
                    holder.photoSelectBg.setVisibility(View.GONE);
                }
            } else {
                holder.photoSelectView.setVisibility(View.GONE);
                holder.photoSelectBg.setVisibility(View.GONE);
            }


            //显示时间
            holder.photoTimeView.setText(chats.get(position).getTimeString());

            // Loads the file from getPicFile(userPath) into the thumbnail, caching the source data
            // on disk.
            Glide.with(context).load(chats.get(position).getPicFile(userPath)).asBitmap().centerCrop().
                    diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.photoThumbView);
        } else if (listType.equals(context.getString(R.string.photorecord_record_list_hint))) {
            //语音二级
            //读取聊天未读记录
            if (chats.get(position).getHasRead() == 0) {
                //未读信息,显示未读标志
                holder.recordUnreadDot.setVisibility(View.VISIBLE);
            } else if (chats.get(position).getHasRead() == 1) {
                //已读信息
                holder.recordUnreadDot.setVisibility(View.GONE);
            }

            holder.photoListLayout.setVisibility(View.GONE);
            holder.videoListLayout.setVisibility(View.GONE);
            holder.recordListLayout.setVisibility(View.VISIBLE);

            if (selectedKeys.size() > 0) {
                if (selectedKeys.contains(position + "")) {
                    holder.recordSelectView.setVisibility(View.VISIBLE);
                    holder.recordSelectBg.setVisibility(View.VISIBLE);
                } else {
                    holder.recordSelectView.setVisibility(View.GONE);
                    holder.recordSelectBg.setVisibility(View.GONE);
                }
            } else {
                holder.recordSelectView.setVisibility(View.GONE);
                holder.recordSelectBg.setVisibility(View.GONE);
            }

            //显示时间
            holder.recordTimeView.setText(chats.get(position).getTimeString());

            ChatBean bean = chats.get(position);
            // Only lengths 10, 20 and 40 have an icon; any other length keeps the icon the
            // recycled holder last showed.
            if (bean.getRecordeTimeInt() == 10) {
                holder.recordLongIcon.setImageResource(R.drawable.record_10s);
            } else if (bean.getRecordeTimeInt() == 20) {
                holder.recordLongIcon.setImageResource(R.drawable.record_20s);
            } else if (bean.getRecordeTimeInt() == 40) {
                holder.recordLongIcon.setImageResource(R.drawable.record_40s);
            }
            // While an item is playing, the play icon is hidden and its animation stopped, and the
            // thumbnail is shown instead. Otherwise the icon animates.
            if (bean.isPlay) {
                holder.recordPlayIcon.setVisibility(View.GONE);
                holder.recordThumbView.setVisibility(View.VISIBLE);
                stopPlayAnimation(holder.recordPlayIcon);
            } else {
                holder.recordPlayIcon.setVisibility(View.VISIBLE);
                holder.recordThumbView.setVisibility(View.GONE);
                startPlayAnimation(holder.recordPlayIcon);
            }
        } else if (listType.equals(context.getString(R.string.photorecord_video_list_hint))) {
            //视频二级
            //读取聊天未读记录
            if (chats.get(position).getHasRead() == 0) {
                //未读信息,显示未读标志
                holder.videoUnreadDot.setVisibility(View.VISIBLE);
            } else if (chats.get(position).getHasRead() == 1) {
                //已读信息
                holder.videoUnreadDot.setVisibility(View.GONE);
            }

            holder.photoListLayout.setVisibility(View.GONE);
            holder.videoListLayout.setVisibility(View.VISIBLE);
            holder.recordListLayout.setVisibility(View.GONE);

            if (selectedKeys.size() > 0) {
                if (selectedKeys.contains(position + "")) {
                    holder.videoSelectView.setVisibility(View.VISIBLE);
                    holder.videoSelectBg.setVisibility(View.VISIBLE);
                } else {
                    holder.videoSelectView.setVisibility(View.GONE);
                    holder.videoSelectBg.setVisibility(View.GONE);
                }
            } else {
                holder.videoSelectView.setVisibility(View.GONE);
                holder.videoSelectBg.setVisibility(View.GONE);
            }

            //显示时间
            holder.videoTimeView.setText(chats.get(position).getTimeString());

            videoPath = chats.get(position).getVideoFile(context).getAbsolutePath();

            // A null thumbnail is cached too, but the lookup treats null as a miss, so a file
            // without a frame is tried again on every bind.
            if (thumbCache != null && thumbCache.size() > 0 && thumbCache.get(chats.get(position).getTime()) != null) {
                videoThumb = thumbCache.get(chats.get(position).getTime());
            } else {
                // 60 x 60 MICRO_KIND thumbnail, built on the calling thread during bind.
                videoThumb = createThumb(videoPath, 60, 60, MediaStore.Images.Thumbnails.MICRO_KIND);
                thumbCache.put(chats.get(position).getTime(), videoThumb);
            }
            if (videoThumb != null) {
                holder.videoThumbView.setImageBitmap(videoThumb);
            } else {
                // With no thumbnail, a black background stands in.
                holder.videoThumbView.setBackgroundResource(R.color.black);
            }
        }

    }

    /**
     * OPTIONS_RECYCLE_INPUT recycles the full-size frame once the width x height copy is made, so
     * only the returned bitmap stays valid.
     */
    private Bitmap createThumb(String videoPath, int width, int height, int type) {
        Bitmap bitmap = ThumbnailUtils.
                createVideoThumbnail(videoPath, type);
        bitmap = ThumbnailUtils.
                extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    public static Bitmap getVideoThumb(String path, int width, int height) {  //path:视频文件的路径

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        retriever.setDataSource(path);

        // The time is in microseconds: 2000000 is the frame at 2 s.
        Bitmap bitmap = retriever.getFrameAtTime(2000000);//取第二秒

        return ThumbnailUtils.extractThumbnail(bitmap, width, height,

                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

    }

    //获得视频文件的缩略图
    public static Bitmap getVideoThumbnail(Context context, String strPath) {

        ContentResolver cr = context.getContentResolver();

        String[] projection = new String[]{MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns._ID};

        //查询条件，播放文件路径，这里已经知道视频路径，对应字段为：MediaStore.Video.Media.DATA

        String where = MediaStore.Video.Media.DATA + " = ?";

        //查询结果

        Cursor cur = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,

                projection,

                where, new String[]{strPath}, null);

        // Returns null when the path has no MediaStore row.
        if (cur == null || cur.getCount() == 0) {

            return null;

        }

        int vId = 0;

        int idcol = 0;

        int dataColumn = 0;

        // With several matching rows, the id of the last row is used.
        if (cur.moveToFirst()) {

            //获取缩略图需要的字段

            idcol = cur.getColumnIndex(MediaStore.Video.VideoColumns._ID);

            dataColumn = cur.getColumnIndex(MediaStore.Video.VideoColumns.DATA);

            do {

                // Get the field values

                vId = cur.getInt(idcol);

                cur.getString(dataColumn);  //文件绝对路径

            } while (cur.moveToNext());

        }

        cur.close();

        //获取缩略图

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inDither = false;

        // RGB_565 uses 2 bytes per pixel instead of 4, with no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        //查询，返回缩略图，因为这里参数是视频文件id,与上是一个数据库，所以查询路径为：MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI

        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, vId,

                MediaStore.Video.Thumbnails.MICRO_KIND, options);

        return bitmap;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int arg1) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_pr_item, parent, false);
        final ViewHolder holder = new ViewHolder(itemView);
        // Listeners are set once per holder and read the position when clicked, so they follow the
        // holder as it is reused.
        holder.photoRecordRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        holder.photoRecordRoot.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (clickListener != null) {
                    clickListener.onLongClick(holder.getAdapterPosition());
                }
                // Returning false leaves the long press unconsumed, so a click can still fire when
                // the finger lifts.
                return false;
            }
        });
        return holder;
    }

    /**
     * 开启播放动画
     */
    private void startPlayAnimation(ImageView view) {
        view.setVisibility(View.VISIBLE);
        view.setImageResource(R.drawable.pr_record_play);
        // pr_record_play has to be an AnimationDrawable, or this cast throws.
        AnimationDrawable animDrawable = (AnimationDrawable) view.getDrawable();
        playAnimation = animDrawable;
        animDrawable.start();
    }

    /**
     * 停止播放动画
     */

    private void stopPlayAnimation(ImageView view) {
        // Any failure, such as a drawable that is not an AnimationDrawable, is caught so the icon
        // is still hidden below.
        try {
            AnimationDrawable animDrawable = (AnimationDrawable) view.getDrawable();
            playAnimation = animDrawable;
            animDrawable.stop();

        } catch (Exception e) {
            e.printStackTrace();
        }
        view.setVisibility(View.GONE);
    }

    //清空缓存集合
    public void clearThumbCache() {
        if (null != thumbCache) {
            thumbCache.clear();
        }
    }

    public void clearUpdateListener() {
        updateListener = null;
    }

    /**
     * 设置点击事件接口
     */
    public interface OnPhotoRecordClickListener {
        void onItemClick(int item);

        void onLongClick(int item);
    }

    public void setClickListener(OnPhotoRecordClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    /**
     * 自定义的ViewHolder，持有每个Item的的所有界面元素
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        FrameLayout photoRecordRoot;
        RelativeLayout recordFrameLayout;
        RelativeLayout videoRootView;
        RelativeLayout recordListLayout;
        //图片
        RelativeLayout photoListLayout;
        ImageView photoThumbView;
        TextView photoTimeView;
        ImageView photoUnreadDot;
        ImageView photoSelectView;
        RelativeLayout photoSelectBg;
        //语音
        RelativeLayout recordSelectBg;
        GifMovieView recordGifView;
        ImageView recordChatLeft;
        ImageView recordPlayIcon;
        ImageView recordThumbView;
        TextView recordTimeView;
        ImageView recordUnreadDot;
        LinearLayout recordPositionLeft;
        ImageView recordLongIcon;
        ImageView recordSelectView;
        //视频
        RelativeLayout videoListLayout;
        ImageView videoThumbView;
        TextView videoTimeView;
        ImageView videoUnreadDot;
        ImageView videoSelectView;
        RelativeLayout videoSelectBg;

        public ViewHolder(View itemView) {
            super(itemView);
            photoRecordRoot = (FrameLayout) itemView.findViewById(R.id.photorecord_rl);
            photoListLayout = (RelativeLayout) itemView.findViewById(R.id.photo_list_ll);
            photoTimeView = (TextView) itemView.findViewById(R.id.photoloc_time);
            photoThumbView = (ImageView) itemView.findViewById(R.id.photoloc_thumbnail);
            photoSelectView = (ImageView) itemView.findViewById(R.id.photo_list_select);
            photoUnreadDot = (ImageView) itemView.findViewById(R.id.photo_unread);
            photoSelectBg = (RelativeLayout) itemView.findViewById(R.id.photo_select_bg);


            recordSelectBg = (RelativeLayout) itemView.findViewById(R.id.record_selectbg);
            recordGifView = (GifMovieView) itemView.findViewById(R.id.record_gif_item_chat_left);
            recordChatLeft = (ImageView) itemView.findViewById(R.id.record_chat_left);
            recordPlayIcon = (ImageView) itemView.findViewById(R.id.recordloc_play_icon);
            recordThumbView = (ImageView) itemView.findViewById(R.id.recordloc_thumbnail);
            recordTimeView = (TextView) itemView.findViewById(R.id.record_time);
            recordUnreadDot = (ImageView) itemView.findViewById(R.id.record_unread_point);
            recordPositionLeft = (LinearLayout) itemView.findViewById(R.id.record_position_left);
            recordLongIcon = (ImageView) itemView.findViewById(R.id.record_long);
            recordSelectView = (ImageView) itemView.findViewById(R.id.record_list_select);
            recordListLayout = (RelativeLayout) itemView.findViewById(R.id.record_list_ll);

            videoListLayout = (RelativeLayout) itemView.findViewById(R.id.video_list_ll);
            videoThumbView = (ImageView) itemView.findViewById(R.id.video_thumbnail);
            videoTimeView = (TextView) itemView.findViewById(R.id.video_time);
            videoUnreadDot = (ImageView) itemView.findViewById(R.id.video_unread);
            videoSelectView = (ImageView) itemView.findViewById(R.id.video_list_select);
            videoSelectBg = (RelativeLayout) itemView.findViewById(R.id.video_select_bg);
        }
    }

    /**
     * Kept by reference. Every row is rebound so selection marks update.
     */
    public void setSelectedKeys(List<String> selectedKeys) {
        this.selectedKeys = selectedKeys;
        notifyDataSetChanged();
    }

    public interface IUpdateViewListener {
        void updateView(int mode, String type);
    }

    public void setUpdateListener(IUpdateViewListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * Only stores the bounds.
     */
    public void setRange(int start, int end) {
        rangeStart = start;
        rangeEnd = end;
    }

    /**
     * Does not notify; the caller has to refresh the list.
     */
    public void setChats(ArrayList<ChatBean> chats) {
        this.chats = chats;
    }
}
