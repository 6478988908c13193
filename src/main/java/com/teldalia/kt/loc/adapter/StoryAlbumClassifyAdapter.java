/*
 * Shows album tiles, each a title plus a cover image, from one of two sources:
 * StoryAlbumClassifyBean albums or the ZSHKAlbumBean list, chosen by the useZshkList flag. Only
 * the three-argument constructor sets that flag, and each constructor fills only its own list, so
 * the constructor used fixes the mode. getCount, getItem and getView all branch on the flag and
 * read the matching list. The setters swap the list reference but do not redraw, so the caller has
 * to notify the adapter afterwards.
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
import com.teldalia.kt.loc.data.StoryAlbumClassifyBean;
import com.teldalia.kt.loc.data.ZSHKAlbumBean;

import java.util.List;

public class StoryAlbumClassifyAdapter extends BaseAdapter {

    private List<StoryAlbumClassifyBean.AlbumsBean> albums;

    private List<ZSHKAlbumBean.DataBean.ListBean> zshkAlbums;

    private Context context;

    /**
     * Set only at construction and never changed afterwards, so an adapter stays in one mode for
     * its whole life.
     */
    private boolean useZshkList = false;

    public StoryAlbumClassifyAdapter(Context context, List<StoryAlbumClassifyBean.AlbumsBean> albums) {
        this.albums = albums;
        this.context = context;
    }

    public void setAlbums(List<StoryAlbumClassifyBean.AlbumsBean> albums) {
        this.albums = albums;
    }

    public void setZshkAlbums(List<ZSHKAlbumBean.DataBean.ListBean> zshkAlbums) {
        this.zshkAlbums = zshkAlbums;
    }

    @Override
    public int getCount() {
        if (useZshkList) {
            return zshkAlbums.size();
        } else {
            return albums.size();
        }
    }

    @Override
    public Object getItem(int i) {
        if (useZshkList) {
            return zshkAlbums.get(i);
        } else {
            return albums.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        AlbumHolder holder;
        View view;
        if (convertView == null) {
            holder = new AlbumHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_album_gv_item, null);
            holder.title = view.findViewById(R.id.gvv_tv);
            holder.cover = view.findViewById(R.id.gvv_imv);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (AlbumHolder) view.getTag();
        }
        String title;
        if (useZshkList) {
            title = zshkAlbums.get(i).albumName;
            // Titles over 14 characters are cut to their first 14 plus an ellipsis, so a
            // 20-character name becomes 17 characters; names of 14 or fewer pass unchanged.
            if (title.length() > 14) {
                title = zshkAlbums.get(i).albumName.substring(0, 14) + "...";
            }
            holder.title.setText(title);
            // Glide loads the cover asynchronously into the recycled ImageView and shows the
            // default icon while loading and on failure. RESULT caches the decoded, resized bitmap
            // rather than the downloaded source.
            Glide.with(context).load(zshkAlbums.get(i).thumbnailUrl).asBitmap().placeholder(R.drawable.album_default_fill_icon).diskCacheStrategy(DiskCacheStrategy.RESULT).error(R.drawable.album_default_fill_icon).into(holder.cover);
        } else {
            title = albums.get(i).getAlbum_title();
            if (title.length() > 14) {
                title = albums.get(i).getAlbum_title().substring(0, 14) + "...";
            }
            holder.title.setText(title);
            Glide.with(context).load(albums.get(i).getCover_url_large()).asBitmap().placeholder(R.drawable.album_default_fill_icon).diskCacheStrategy(DiskCacheStrategy.RESULT).error(R.drawable.album_default_fill_icon).into(holder.cover);
        }
        return view;
    }

    public StoryAlbumClassifyAdapter(Context context, List<ZSHKAlbumBean.DataBean.ListBean> zshkAlbums, boolean useZshkList) {
        this.zshkAlbums = zshkAlbums;
        this.context = context;
        this.useZshkList = useZshkList;
    }

    static class AlbumHolder {
        TextView title;
        ImageView cover;
    }
}
