package com.teldalia.kt.loc.data;

import java.util.List;

/**
 * 专辑搜索结果（分页）
 */
public class SearchStoryBean {
    private int total_page;
    private int total_count;
    private int current_page;
    private List<AlbumsBean> albums;

    public static class AlbumsBean {
        private int id;
        private String album_title;
        private String cover_url_middle;
        private String cover_url_large;
        private int include_track_count;
        private int play_count;

        public int getId() {
            return id;
        }

        public String getAlbum_title() {
            return album_title;
        }

        public String getCover_url_middle() {
            return cover_url_middle;
        }

        public String getCover_url_large() {
            return cover_url_large;
        }

        public int getInclude_track_count() {
            return include_track_count;
        }

        public int getPlay_count() {
            return play_count;
        }
    }

    public int getTotal_page() {
        return total_page;
    }

    public int getTotal_count() {
        return total_count;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public List<AlbumsBean> getAlbums() {
        return albums;
    }
}
