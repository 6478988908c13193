package com.teldalia.kt.loc.data;

import java.io.Serializable;
import java.util.List;

/**
 * 专辑里的声音列表（分页）
 */
public class StoryAlbumChildListBean {
    private int total_page;
    private int total_count;
    private int current_page;
    private List<TracksBean> tracks;

    public static class TracksBean implements Serializable {
        private int id;
        private String track_title;
        private int duration;
        private String cover_url_middle;
        private String cover_url_large;
        private String play_url_32;
        private String play_url_64;
        private String download_url;
        private int download_size;
        private SubordinatedAlbumBean subordinated_album;

        public static class SubordinatedAlbumBean implements Serializable {
            private int id;
            private String album_title;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getAlbum_title() {
                return album_title;
            }

            public void setAlbum_title(String album_title) {
                this.album_title = album_title;
            }
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTrack_title() {
            return track_title;
        }

        public void setTrack_title(String track_title) {
            this.track_title = track_title;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getCover_url_middle() {
            return cover_url_middle;
        }

        public String getCover_url_large() {
            return cover_url_large;
        }

        public void setCover_url_large(String cover_url_large) {
            this.cover_url_large = cover_url_large;
        }

        public String getPlay_url_32() {
            return play_url_32;
        }

        public void setPlay_url_32(String play_url_32) {
            this.play_url_32 = play_url_32;
        }

        public String getPlay_url_64() {
            return play_url_64;
        }

        public String getDownload_url() {
            return download_url;
        }

        public int getDownload_size() {
            return download_size;
        }

        public SubordinatedAlbumBean getSubordinated_album() {
            return subordinated_album;
        }

        public void setSubordinated_album(SubordinatedAlbumBean subordinated_album) {
            this.subordinated_album = subordinated_album;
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

    public List<TracksBean> getTracks() {
        return tracks;
    }
}
