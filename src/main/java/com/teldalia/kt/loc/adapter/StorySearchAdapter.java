/*
 * Shows search results as album rows, each with a title and a middle-sized cover, read from a
 * SearchStoryBean album list. Rows are recycled through a holder kept in each view's tag. Glide
 * loads the covers and shows a default icon while loading and on error. setAlbums replaces the
 * list reference without redrawing, so the caller must notify the adapter.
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
import com.teldalia.kt.loc.data.SearchStoryBean;

import java.util.List;

public class StorySearchAdapter extends BaseAdapter {

    private static final String TAG = "SearchStoryAdapter";

    private Context context;

    private List<SearchStoryBean.AlbumsBean> albums;

    public StorySearchAdapter(Context context, List<SearchStoryBean.AlbumsBean> albums) {
        this.context = context;
        this.albums = albums;
    }

    public void setAlbums(List<SearchStoryBean.AlbumsBean> albums) {
        this.albums = albums;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int i) {
        return albums.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        SearchHolder holder;
        View view;
        if (convertView == null) {
            holder = new SearchHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_album_item, null);
            holder.title = view.findViewById(R.id.tv);
            holder.cover = view.findViewById(R.id.imv);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SearchHolder) view.getTag();
        }
        String title = albums.get(i).getAlbum_title();
        // Titles over 16 characters keep their first 15 plus an ellipsis, so a 20-character title
        // shows as 18 characters; a title of exactly 16 is left whole.
        if (title.length() > 16) {
            title = albums.get(i).getAlbum_title().substring(0, 15) + "...";
        }
        holder.title.setText(title);
        // SOURCE caches the original downloaded image, so the same cover can be resized again
        // without another fetch.
        Glide.with(context).load(albums.get(i).getCover_url_middle()).asBitmap().placeholder(R.drawable.album_default_fill_icon).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.album_default_fill_icon).into(holder.cover);
        return view;
    }


    static class SearchHolder {
        TextView title;
        ImageView cover;

    }
}
