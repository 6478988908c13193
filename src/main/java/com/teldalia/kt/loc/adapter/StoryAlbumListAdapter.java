/*
 * Lists the tracks of one album with cover, title, size, duration and a push button, from either
 * StoryAlbumChildListBean tracks or ZSHKAlbumChildBean programs, chosen once by the constructor
 * that runs. Alongside the items it keeps a public per-row list of selection flags, all false at
 * construction and grown by the append methods; selectAll sets every flag and redraws. Each bind
 * asks LoveAroundDataBase whether the item was already pushed and styles the state label to match.
 * Taps on the push image or the state label go to the OnPushingClick listener with the row
 * position, so setListener must be called before any row is tapped.
 */
package com.teldalia.kt.loc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.StoryAlbumChildListBean;
import com.teldalia.kt.loc.data.ZSHKAlbumChildBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.utils.OkHUtils;
import com.teldalia.kt.utils.ScientificFormat;

import java.util.ArrayList;
import java.util.List;

public class StoryAlbumListAdapter extends BaseAdapter {

    private Context context;

    private List<StoryAlbumChildListBean.TracksBean> tracks;

    /**
     * One flag per row, indexed by position, which callers read or change directly; getView does
     * not consult it.
     */
    public List<Boolean> selected = new ArrayList<>();

    private boolean useZshkList = false;

    private List<ZSHKAlbumChildBean.DataBean.ListBean> zshkPrograms;

    private OnPushingClick listener;

    public StoryAlbumListAdapter(Context context, List<StoryAlbumChildListBean.TracksBean> tracks) {
        this.context = context;
        this.tracks = tracks;
        initSelection();
    }

    /**
     * Builds count false entries, used to extend selected when more rows arrive; a count of zero
     * yields an empty list.
     */
    private List<Boolean> newSelectionList(int count) {
        List<Boolean> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(false);
        }
        return list;
    }

    /**
     * Both constructors run this after their list and the flag are set. It appends rather than
     * replaces, adding one false flag per item already present.
     */
    private void initSelection() {
        if (useZshkList) {
            for (int i = 0; i < zshkPrograms.size(); i++) {
                selected.add(false);
            }
        } else {
            for (int i = 0; i < tracks.size(); i++) {
                selected.add(false);
            }
        }
    }


    /**
     * Styles the state label for both cases: pushed shows the grey pushed text in the selected
     * state, otherwise the white send text unselected. Because every bind sets one or the other, a
     * recycled row never keeps the previous row's look.
     */
    private void updateButton(TextView view, boolean isPushed) {
        if (isPushed) {
            view.setSelected(true);
            view.setTextColor(context.getResources().getColor(R.color.color_common_text_grey));
            view.setText(R.string.pushed);
        } else {
            view.setSelected(false);
            view.setTextColor(context.getResources().getColor(R.color.color_main_white));
            view.setText(R.string.btn_send);
        }
    }

    public void setListener(OnPushingClick listener) {
        this.listener = listener;
    }

    /**
     * Overwrites every existing flag without changing the count, then redraws the rows.
     */
    public void selectAll(boolean select) {
        if (selected != null) {
            for (int i = 0; i < selected.size(); i++) {
                selected.set(i, select);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the track list with the caller's full list and adds size new false flags. Size must
     * be the number of rows added: a list growing from 20 to 30 items needs 10 to keep one flag
     * per row. The view is not redrawn here.
     */
    public void appendTracks(List<StoryAlbumChildListBean.TracksBean> tracks, int size) {
        selected.addAll(newSelectionList(size));
        this.tracks = tracks;
    }

    public void appendZshkPrograms(List<ZSHKAlbumChildBean.DataBean.ListBean> programs, int size) {
        selected.addAll(newSelectionList(size));
        this.zshkPrograms = programs;
    }

    @Override
    public int getCount() {
        if (useZshkList) {
            return zshkPrograms.size();
        } else {
            return tracks.size();
        }
    }

    @Override
    public Object getItem(int i) {
        if (useZshkList) {
            return zshkPrograms.get(i);
        } else {
            return tracks.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against the parent with attachToRoot false lets the row root's layout
            // parameters apply without adding the row to the list, which places the row itself.
            view = LayoutInflater.from(context).inflate(R.layout.item_story_data, viewGroup, false);
            holder.cover = view.findViewById(R.id.img_story_cover);
            holder.title = view.findViewById(R.id.txt_story_title);
            holder.size = view.findViewById(R.id.txt_story_size);
            holder.time = view.findViewById(R.id.txt_story_time);
            holder.pushedLabel = view.findViewById(R.id.txt_pushed);
            holder.pushButton = view.findViewById(R.id.img_pushing_btn);
            holder.push2watchState = view.findViewById(R.id.txt_push2watch_state);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        if (useZshkList) {
            ZSHKAlbumChildBean.DataBean.ListBean programsBean = zshkPrograms.get(i);

            String title = programsBean.programName;
            // Titles over 40 characters keep their first 39 and gain an ellipsis, so a
            // 50-character title shows as 42 characters; ampersands are then replaced by spaces.
            if (title.length() > 40) {
                title = title.substring(0, 39) + "...";
            }
            if (title.contains("&")) {
                title = title.replace("&", " ");
            }
            holder.title.setText(title);
            int size = programsBean.fileSize;
            holder.size.setVisibility(View.GONE);
            holder.size.setText(ScientificFormat.sizeFormat(size));
            holder.time.setText(OkHUtils.toTime(programsBean.duration));
            Glide.with(context).load(zshkPrograms.get(i).thumbnailUrl).asBitmap().placeholder(R.drawable.album_item_default_fill_image).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.album_item_default_fill_image).into(holder.cover);

            // Programs and tracks are checked by different database queries, each keyed on the
            // item id as a string.
            String id = String.valueOf(programsBean.programId);
            boolean isPushed = LoveAroundDataBase.getInstance(context).isProgramTrackPushed(id);

            updateButton(holder.push2watchState, isPushed);
            // Listeners are reattached on every bind because each anonymous class captures
            // position i; listeners left from the row's earlier use would report the wrong row.
            holder.pushButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPushingClickListener(i);
                }
            });
            holder.push2watchState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPushingClickListener(i);
                }
            });
        } else {
            StoryAlbumChildListBean.TracksBean bean = tracks.get(i);

            String title = bean.getTrack_title();
            if (title.length() > 40) {
                title = title.substring(0, 39) + "...";
            }
            if (title.contains("&")) {
                title = title.replace("&", " ");
            }
            holder.title.setText(title);
            int size = bean.getDownload_size();
            holder.size.setText(ScientificFormat.sizeFormat(size));
            holder.time.setText(OkHUtils.toTime(bean.getDuration()));
            Glide.with(context).load(tracks.get(i).getCover_url_middle()).asBitmap().placeholder(R.drawable.album_item_default_fill_image).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.album_item_default_fill_image).into(holder.cover);

            String id = String.valueOf(bean.getId());
            boolean isPushed = LoveAroundDataBase.getInstance(context).isTrackPushedById(id);

            updateButton(holder.push2watchState, isPushed);
            holder.pushButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPushingClickListener(i);
                }
            });
            holder.push2watchState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPushingClickListener(i);
                }
            });
        }
        return view;
    }

    public interface OnPushingClick {
        void onPushingClickListener(int position);
    }

    /**
     * Sets the program list and flag before initSelection, so the selection list is sized from the
     * programs and the unset track list is never read.
     */
    public StoryAlbumListAdapter(Context context, List<ZSHKAlbumChildBean.DataBean.ListBean> zshkDataBeans, boolean useZshkList) {
        this.context = context;
        this.zshkPrograms = zshkDataBeans;
        this.useZshkList = useZshkList;
        initSelection();
    }

    public final class ViewHolder {
        ImageView cover;
        TextView title;
        TextView size;
        TextView time;
        TextView pushedLabel;
        ImageView pushButton;
        TextView push2watchState;
    }
}
