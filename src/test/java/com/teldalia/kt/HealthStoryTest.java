package com.teldalia.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonObject;
import com.teldalia.kt.activity.AboutUsActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.MusicPushActivity;
import com.teldalia.kt.loc.activity.MusicPushListActivity;
import com.teldalia.kt.loc.activity.health.HeartRateActivity;
import com.teldalia.kt.loc.activity.health.HeartRateDayFragment;
import com.teldalia.kt.loc.activity.health.HeartRateSetActivity;
import com.teldalia.kt.loc.activity.story.AuditionActivity;
import com.teldalia.kt.loc.activity.story.StoryActivity;
import com.teldalia.kt.loc.activity.story.StoryAlbumClassifyActivity;
import com.teldalia.kt.loc.activity.story.StoryAlbumListActivity;
import com.teldalia.kt.loc.activity.story.StorySearchActivity;
import com.teldalia.kt.loc.adapter.StoryAlbumListAdapter;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.player.AudioPlayer;
import com.teldalia.kt.player.PlayService;
import com.teldalia.kt.res.activity.WebActivity;
import com.teldalia.kt.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.HealthStandIn;
import standin.HttpStandIn;
import standin.InfoPagesStandIn;
import standin.MusicPushStandIn;
import standin.SocketStandIn;

/**
 * Health and stories: heart rates the watch played show in the day view; a story picked
 * from the catalogue plays and is sent to the watch; a search with no words is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthStoryTest {

    private static final String USER = "13800000011";
    private static final String PASSWORD = "abc123";
    private static final String IMEI = "860000000000011";

    private static final int ALBUM_ID = 501;
    private static final String ALBUM_TITLE = "Forest Tales";
    private static final String TRACK_TITLE = "The Brave Fox";

    private HttpStandIn http;
    private SocketStandIn socket;
    private HealthStandIn health;
    private AppRun app;
    private ServiceController<PlayService> playService;

    @Before
    public void setUp() throws Exception {
        app = new AppRun();
        http = app.http;
        socket = app.socket;
        health = HealthStandIn.install(socket);
        socket.addAccount(USER, PASSWORD);
        socket.bindWatch(USER, IMEI, "Kid");
    }

    @After
    public void tearDown() {
        try {
            if (playService != null) {
                playService.destroy();
            }
        } finally {
            app.stop();
        }
    }

    /**
     * Five readings of the last 24 hours (and one older, which the day view does not ask for) are
     * the five points of the day chart, with the highest and lowest above it.
     */
    @Test
    public void heartRatesPlayedByTheWatchShowInTheDayView() {
        long now = System.currentTimeMillis();
        int[] bpm = {72, 88, 65, 101, 79};
        for (int i = 0; i < bpm.length; i++) {
            health.playHeartRate(IMEI, new Date(now - (i + 1) * 37L * 60 * 1000), bpm[i]);
        }
        health.playHeartRate(IMEI, new Date(now - 30L * 60 * 60 * 1000), 140);
        logIn();

        HeartRateActivity screen = Robolectric.buildActivity(HeartRateActivity.class).setup().get();
        assertTrue(waitFor(() -> socket.lastRequest("Q_T_HEART_RATE") != null));
        HeartRateDayFragment day = (HeartRateDayFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag(HeartRateDayFragment.class.getName());
        assertNotNull(day);
        RecyclerView pages = (RecyclerView) day.getView().findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 1));

        LineChart chart = dayChart(pages, 0);
        assertNotNull(chart.getData());
        assertEquals(bpm.length, chart.getData().getEntryCount());
        TextView high = (TextView) day.getView().findViewById(R.id.today_high);
        TextView low = (TextView) day.getView().findViewById(R.id.today_low);
        assertTrue(high.getText().toString(), high.getText().toString().contains("101"));
        assertTrue(low.getText().toString(), low.getText().toString().contains("65"));
    }

    /**
     * Two readings a minute apart, in times a float rounds to the same value (it holds epoch
     * millis only to 131,072 ms), are both points of the day chart.
     */
    @Test
    public void heartRatesAMinuteApartAreBothInTheDayView() {
        long sameFloat = (System.currentTimeMillis() - 3 * 3600 * 1000L) / 131072 * 131072;
        health.playHeartRate(IMEI, new Date(sameFloat - 30000), 70);
        health.playHeartRate(IMEI, new Date(sameFloat + 30000), 90);
        logIn();

        HeartRateActivity screen = Robolectric.buildActivity(HeartRateActivity.class).setup().get();
        HeartRateDayFragment day = (HeartRateDayFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag(HeartRateDayFragment.class.getName());
        RecyclerView pages = (RecyclerView) day.getView().findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 1));
        assertEquals(2, dayChart(pages, 0).getData().getEntryCount());
    }

    /** A heart-rate limit of only "." is refused with the dialog's toast; the dialog stays open. */
    @Test
    public void heartRateLimitThatIsNoNumberIsRefused() {
        logIn();
        HeartRateActivity screen = Robolectric.buildActivity(HeartRateActivity.class).setup().get();
        screen.findViewById(R.id.txt_action).performClick();
        Activity settings = app.open(screen, HeartRateSetActivity.class);
        settings.findViewById(R.id.conl_po).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.temper_input_view)).setText(".");
        dialog.findViewById(R.id.dcon_ok).performClick();
        assertEquals("请输入心率预警值!", AppRun.toastText());
        assertTrue(dialog.isShowing());
    }

    /**
     * Story classes -> albums of the class -> tracks of the album -> the track plays (through
     * MediaPlayer) -> sent to the watch, which keeps its title, address and size.
     */
    @Test
    public void storyPickedFromTheCatalogueIsPlayedAndSentToTheWatch() {
        String tag = context().getResources().getStringArray(com.teldalia.kt.R.array.storyClassNames)[0];
        String url32 = http.getBaseUrl() + "files/fox32.mp3";
        String url64 = http.getBaseUrl() + "files/fox64.mp3";
        addAlbum(tag);
        addTrack(9001, TRACK_TITLE, url32, url64, 123456);
        addTrack(9002, "The Sleepy Owl", http.getBaseUrl() + "files/owl32.mp3", http.getBaseUrl() + "files/owl64.mp3", 654321);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url32), new ShadowMediaPlayer.MediaInfo(180000, 100));
        logIn();
        startPlayService();

        Intent toAudition = pickFirstTrack(tag, 2);
        // the list records the picked track as played (on a worker thread)
        assertTrue(waitFor(() -> Arrays.asList(playedTitles()).contains(TRACK_TITLE)));

        ActivityController<AuditionActivity> auditionCtl = Robolectric.buildActivity(AuditionActivity.class, toAudition).setup();
        AuditionActivity audition = auditionCtl.get();
        assertTrue(waitFor(() -> AudioPlayer.get().isPlaying()));
        assertEquals(url32, AudioPlayer.get().getCurrentMusic().getPath());
        ShadowMediaPlayer player = Shadow.extract(AudioPlayer.get().getMediaPlayer());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(DataSource.toDataSource(url32), player.getDataSource());
        assertEquals(TRACK_TITLE, ((TextView) audition.findViewById(R.id.txt_playing_story_title)).getText().toString());

        // send it to the watch: the dialog names the child, OK sends M_DOWN_RESOURCE
        audition.findViewById(R.id.btn_push_to_watch).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> health.resources(IMEI).size() == 1));
        JsonObject sent = health.resources(IMEI).get(0);
        assertEquals(TRACK_TITLE, sent.get("n").getAsString());
        assertEquals(url64, sent.get("u").getAsString());
        assertEquals("123456", sent.get("s").getAsString());
        String again = audition.getString(R.string.pushing_to_watch_again);
        Button push = (Button) audition.findViewById(R.id.btn_push_to_watch);
        assertTrue(waitFor(() -> again.equals(push.getText().toString())));
        assertTrue(waitFor(() -> audition.getString(R.string.sending_success).equals(AppRun.toastText())));
    }

    /**
     * "Previous" tapped on the audition screen before the album's first page of tracks has come
     * back: the screen stays on the picked track.
     */
    @Test
    public void previousTappedBeforeTheAlbumHasLoadedKeepsTheTrack() {
        String tag = context().getResources().getStringArray(com.teldalia.kt.R.array.storyClassNames)[0];
        String url32 = http.getBaseUrl() + "files/fox32.mp3";
        addAlbum(tag);
        addTrack(9001, TRACK_TITLE, url32, http.getBaseUrl() + "files/fox64.mp3", 123456);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url32), new ShadowMediaPlayer.MediaInfo(180000, 100));
        logIn();
        startPlayService();

        Intent toAudition = pickFirstTrack(tag, 1);

        // the screen is up and has asked for the album's tracks; "previous" is tapped at once
        AuditionActivity audition = Robolectric.buildActivity(AuditionActivity.class, toAudition).create().get();
        audition.findViewById(R.id.img_last_story).performClick();
        assertEquals(TRACK_TITLE, ((TextView) audition.findViewById(R.id.txt_playing_story_title)).getText().toString());
        assertTrue(waitFor(() -> !http.getRequests("/story-api/albums/browse").isEmpty()));
        assertFalse(audition.isFinishing());
    }

    /**
     * "Show more" on an album whose second page holds a track with no 64 address: one row is
     * added, and one selection flag with it.
     */
    @Test
    public void nextPageWithATrackNotPlayableAddsOnlyItsPlayableRows() {
        String tag = context().getResources().getStringArray(com.teldalia.kt.R.array.storyClassNames)[0];
        addAlbum(tag);
        for (int i = 0; i < 22; i++) {
            String url = http.getBaseUrl() + "files/t" + i + ".mp3";
            addTrack(9100 + i, "Track " + i, url, i == 21 ? "" : url, 1000);
        }
        logIn();
        startPlayService();

        AbsListView tracks = (AbsListView) openAlbum(tag, 20).findViewById(R.id.list_album);
        clickRow(tracks, 20);
        assertTrue(waitFor(() -> rowCount(tracks) == 21));
        StoryAlbumListAdapter adapter = (StoryAlbumListAdapter) ((android.widget.HeaderViewListAdapter) tracks.getAdapter()).getWrappedAdapter();
        assertEquals(21, adapter.selected.size());
    }

    /** A program tapped in an album of the ZSHK catalogue is kept as played under its own name, not its album's. */
    @Test
    public void zshkProgramTappedIsKeptUnderItsOwnName() {
        JsonObject album = new JsonObject();
        album.addProperty("albumId", "77");
        album.addProperty("albumName", "Morning Reading");
        http.zshkAlbums.add(album);
        JsonObject program = album.deepCopy();
        program.addProperty("programId", "7701");
        program.addProperty("programName", "Spring Dawn");
        program.addProperty("programUrl", http.getBaseUrl() + "files/dawn.mp3");
        http.zshkPrograms.add(program);
        logIn();
        startPlayService();

        // the watch manager's story entry, for a watch with that catalogue
        Intent toAlbums = new Intent(context(), StoryAlbumClassifyActivity.class).putExtra("title", "红卡晨读").putExtra("isZSHK", true);
        StoryAlbumClassifyActivity albumsScreen = Robolectric.buildActivity(StoryAlbumClassifyActivity.class, toAlbums).setup().get();
        AbsListView albums = (AbsListView) albumsScreen.findViewById(R.id.list_albumclassify);
        assertTrue(waitFor(() -> rowCount(albums) > 0));
        clickRow(albums, rowCount(albums) - 1); // the album added here comes last
        Intent toPrograms = AppRun.started(albumsScreen, StoryAlbumListActivity.class);
        AbsListView programs = (AbsListView) Robolectric.buildActivity(StoryAlbumListActivity.class, toPrograms).setup().get().findViewById(R.id.list_album);
        assertTrue(waitFor(() -> rowCount(programs) == 1));
        clickRow(programs, 0);
        assertTrue(waitFor(() -> playedTitles().length == 1));
        assertEquals("Spring Dawn", playedTitles()[0]);
    }

    /** The story screen opened while the catalogue's host can't be reached says so. */
    @Test
    public void storyScreenWithTheCatalogueOutOfReachSaysSo() {
        logIn();
        startPlayService();
        http.stop();
        StoryActivity story = Robolectric.buildActivity(StoryActivity.class).setup().get();
        assertTrue(waitFor(() -> story.getString(R.string.err_network).equals(AppRun.toastText())));
    }

    /**
     * The search screen opened with nothing typed sends nothing; searching with no words is refused
     * with the hint and still sends nothing; a word is then searched and its album found.
     */
    @Test
    public void searchWithNoWordsIsNotSent() {
        addAlbum("any");
        logIn();
        startPlayService();

        ActivityController<StoryActivity> storyCtl = Robolectric.buildActivity(StoryActivity.class).setup();
        StoryActivity story = storyCtl.get();
        assertTrue(waitFor(() -> !http.getRequests("/story-api/categories/tags").isEmpty()));
        story.findViewById(R.id.txt_search_btn).performClick();
        Intent toSearch = AppRun.started(story, StorySearchActivity.class);
        assertNotNull(toSearch);
        assertEquals("", toSearch.getStringExtra("keyword"));

        StorySearchActivity search = Robolectric.buildActivity(StorySearchActivity.class, toSearch).setup().get();
        waitFor(() -> false, 300);
        ((EditText) search.findViewById(R.id.edt_keywords)).setText("");
        search.findViewById(R.id.txt_search_btn).performClick();
        waitFor(() -> false, 300);
        assertEquals(search.getString(R.string.notify_null), AppRun.toastText());
        assertTrue(http.getRequests("/story-api/search/albums").isEmpty());

        ((EditText) search.findViewById(R.id.edt_keywords)).setText("Forest");
        search.findViewById(R.id.txt_search_btn).performClick();
        assertTrue(waitFor(() -> http.getRequests("/story-api/search/albums").size() == 1));
        assertEquals("Forest", http.getRequests("/story-api/search/albums").get(0).param("q"));
        AbsListView results = (AbsListView) search.findViewById(R.id.search_story_list);
        assertTrue(waitFor(() -> rowCount(results) == 1));
        assertFalse(search.isFinishing());
    }

    /** An album opened from the search results and left again: the results are still shown. */
    @Test
    public void searchResultsStayAfterBackFromTheirAlbum() {
        addAlbum("any");
        logIn();
        startPlayService();

        ActivityController<StoryActivity> storyCtl = Robolectric.buildActivity(StoryActivity.class).setup();
        StoryActivity story = storyCtl.get();
        assertTrue(waitFor(() -> !http.getRequests("/story-api/categories/tags").isEmpty()));
        story.findViewById(R.id.txt_search_btn).performClick();
        Intent toSearch = AppRun.started(story, StorySearchActivity.class);
        assertNotNull(toSearch);

        ActivityController<StorySearchActivity> searchCtl = Robolectric.buildActivity(StorySearchActivity.class, toSearch).setup();
        StorySearchActivity search = searchCtl.get();
        ((EditText) search.findViewById(R.id.edt_keywords)).setText("Forest");
        search.findViewById(R.id.txt_search_btn).performClick();
        AbsListView results = (AbsListView) search.findViewById(R.id.search_story_list);
        assertTrue(waitFor(() -> rowCount(results) == 1));
        clickRow(results, 0);
        assertNotNull(AppRun.started(search, StoryAlbumListActivity.class));

        // back from the album
        searchCtl.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, rowCount(results));
    }

    /** Music the service pushed to the watch is listed; a row opens its page, and it is sent on to the watch. */
    @Test
    public void pushedMusicIsListedAndSentToTheWatch() {
        MusicPushStandIn music = MusicPushStandIn.install(socket, http);
        String mp3 = http.getBaseUrl() + "files/lullaby.mp3";
        music.pushMusic(IMEI, "Lullaby", "A song for the night.", mp3, 4096);
        logIn();

        MusicPushListActivity list = Robolectric.buildActivity(MusicPushListActivity.class).setup().get();
        AbsListView rows = (AbsListView) list.findViewById(R.id.push_music_list);
        assertTrue(waitFor(() -> rowCount(rows) == 1));
        clickRow(rows, 0);
        Intent open = AppRun.started(list, MusicPushActivity.class);
        assertNotNull(open);

        MusicPushActivity page = Robolectric.buildActivity(MusicPushActivity.class, open).setup().get();
        TextView title = (TextView) page.findViewById(R.id.tv_music_title);
        assertTrue(waitFor(() -> "Lullaby".equals(title.getText().toString())));
        page.findViewById(R.id.btn_send_mp).performClick();
        assertTrue(waitFor(() -> health.resources(IMEI).size() == 1));
        assertEquals("Lullaby", health.resources(IMEI).get(0).get("n").getAsString());
        assertEquals(mp3, health.resources(IMEI).get(0).get("u").getAsString());
    }

    /** The music-push switch shows the stored setting: off at first, on when opened again after it was turned on. */
    @Test
    public void musicPushSwitchShowsTheStoredSetting() {
        MusicPushStandIn.install(socket, http);
        logIn();
        MusicPushListActivity first = Robolectric.buildActivity(MusicPushListActivity.class).setup().get();
        ImageView toggle = (ImageView) first.findViewById(R.id.kaiguan_push_btn);
        assertEquals(com.teldalia.kt.R.drawable.new_switch_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        toggle.performClick();
        assertEquals(com.teldalia.kt.R.drawable.new_switch_on, shadowOf(toggle.getDrawable()).getCreatedFromResId());

        MusicPushListActivity again = Robolectric.buildActivity(MusicPushListActivity.class).setup().get();
        ImageView shown = (ImageView) again.findViewById(R.id.kaiguan_push_btn);
        assertEquals(com.teldalia.kt.R.drawable.new_switch_on, shadowOf(shown.getDrawable()).getCreatedFromResId());
    }

    /** The about screen's privacy link opens the web screen on a page the news host serves. */
    @Test
    public void privacyPageOfTheAboutScreenIsServedByTheNewsHost() throws Exception {
        InfoPagesStandIn.installHttp(http);
        logIn();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.txt_yinsi).performClick();
        Intent web = AppRun.started(about, WebActivity.class);
        assertNotNull(web);
        String url = web.getStringExtra("url");
        assertEquals(Utils.getAdUrlStr() + "user_privacy.html", url);
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("privacy policy"));
    }

    /**
     * Each screen of the health, story, help and about jobs opens on the logged-in watch and closes
     * again (with the extras its callers give).
     */
    @Test
    public void everyScreenOfHealthStoriesAndHelpOpens() {
        addAlbum("any");
        logIn();
        startPlayService();
        String token = storyToken();
        List<String> failed = new ArrayList<>();
        for (String name : SCREENS) {
            try {
                Class<? extends Activity> c = Class.forName(name).asSubclass(Activity.class);
                Intent intent = new Intent(context(), c);
                intent.putExtra("imei", IMEI);
                intent.putExtra("accessToken", token);
                intent.putExtra("title", ALBUM_TITLE);
                intent.putExtra("tag", "any");
                intent.putExtra("albumId", String.valueOf(ALBUM_ID));
                ActivityController<? extends Activity> ctl = Robolectric.buildActivity(c, intent).setup();
                waitFor(() -> false, 300);
                ctl.pause().stop().destroy();
            } catch (Throwable t) {
                failed.add(name + ": " + t);
            }
        }
        assertEquals(failed.toString(), 0, failed.size());
    }

    private static final String[] SCREENS = {
            "com.teldalia.kt.loc.activity.SportActivity",
            "com.teldalia.kt.loc.activity.UseWatchRecordActivity",
            "com.teldalia.kt.loc.activity.health.HeartRateActivity",
            "com.teldalia.kt.loc.activity.health.HeartRateSetActivity",
            "com.teldalia.kt.loc.activity.health.BloodOxyActivity",
            "com.teldalia.kt.loc.activity.health.BloodOxySetActivity",
            "com.teldalia.kt.loc.activity.temper.TemperActivity",
            "com.teldalia.kt.loc.activity.temper.TemperControlActivity",
            "com.teldalia.kt.loc.activity.xinyan.LineChartActivity",
            "com.teldalia.kt.loc.activity.xinyan.RadarChartActivity",
            "com.teldalia.kt.loc.activity.story.StoryActivity",
            "com.teldalia.kt.loc.activity.story.StoryAlbumClassifyActivity",
            "com.teldalia.kt.loc.activity.story.StoryAlbumListActivity",
            "com.teldalia.kt.loc.activity.story.StorySearchActivity",
            "com.teldalia.kt.loc.activity.MusicPushListActivity",
            "com.teldalia.kt.loc.activity.MusicPushActivity",
            "com.teldalia.kt.loc.activity.HelpActivity",
            "com.teldalia.kt.loc.activity.HelpClassifyActivity",
            "com.teldalia.kt.loc.activity.HelpWatchTypeActivity",
            "com.teldalia.kt.activity.AboutUsActivity",
            "com.teldalia.kt.loc.activity.ContactUsActivity"
    };

    /* ------------------------------------------------------------------ catalogue */

    private void addAlbum(String tag) {
        JsonObject a = new JsonObject();
        a.addProperty("id", ALBUM_ID);
        a.addProperty("album_title", ALBUM_TITLE);
        a.addProperty("tag", tag);
        a.addProperty("cover_url_middle", http.getBaseUrl() + "files/forest_m.png");
        a.addProperty("cover_url_large", http.getBaseUrl() + "files/forest_l.png");
        a.addProperty("include_track_count", "2");
        a.addProperty("play_count", "10");
        http.storyAlbums.add(a);
    }

    private void addTrack(int id, String title, String url32, String url64, int size) {
        JsonObject album = new JsonObject();
        album.addProperty("id", ALBUM_ID);
        album.addProperty("album_title", ALBUM_TITLE);
        JsonObject t = new JsonObject();
        t.addProperty("id", id);
        t.addProperty("album_id", ALBUM_ID);
        t.addProperty("track_title", title);
        t.addProperty("duration", 180);
        t.addProperty("cover_url_middle", http.getBaseUrl() + "files/forest_m.png");
        t.addProperty("cover_url_large", http.getBaseUrl() + "files/forest_l.png");
        t.addProperty("play_url_32", url32);
        t.addProperty("play_url_64", url64);
        t.addProperty("download_url", url64);
        t.addProperty("download_size", size);
        t.add("subordinated_album", album);
        http.storyTracks.add(t);
    }

    /* ------------------------------------------------------------------ steps */

    /**
     * Story classes -> the first class's albums -> its one album's tracks (trackCount of them) ->
     * the first track: the intent that opens the audition screen.
     */
    private Intent pickFirstTrack(String tag, int trackCount) {
        StoryAlbumListActivity tracksScreen = openAlbum(tag, trackCount);
        clickRow((AbsListView) tracksScreen.findViewById(R.id.list_album), 0);
        Intent toAudition = AppRun.started(tracksScreen, AuditionActivity.class);
        assertNotNull(toAudition);
        return toAudition;
    }

    /** Story classes -> the first class's albums -> its one album, once trackCount tracks show. */
    private StoryAlbumListActivity openAlbum(String tag, int trackCount) {
        // the story classes: the first one opens its albums
        StoryActivity story = Robolectric.buildActivity(StoryActivity.class).setup().get();
        assertTrue(waitFor(() -> !http.getRequests("/story-api/categories/tags").isEmpty()));
        clickRow((AbsListView) story.findViewById(R.id.lsv_story_classes), 0);
        Intent toAlbums = AppRun.started(story, StoryAlbumClassifyActivity.class);
        assertNotNull(toAlbums);
        assertEquals(tag, toAlbums.getStringExtra("tag"));

        StoryAlbumClassifyActivity albumsScreen = Robolectric.buildActivity(StoryAlbumClassifyActivity.class, toAlbums).setup().get();
        AbsListView albums = (AbsListView) albumsScreen.findViewById(R.id.list_albumclassify);
        assertTrue(waitFor(() -> albums.getAdapter() != null && albums.getAdapter().getCount() == 1));
        clickRow(albums, 0);
        Intent toTracks = AppRun.started(albumsScreen, StoryAlbumListActivity.class);
        assertNotNull(toTracks);
        assertEquals(String.valueOf(ALBUM_ID), toTracks.getStringExtra("albumId"));

        StoryAlbumListActivity tracksScreen = Robolectric.buildActivity(StoryAlbumListActivity.class, toTracks).setup().get();
        AbsListView tracks = (AbsListView) tracksScreen.findViewById(R.id.list_album);
        assertTrue(waitFor(() -> rowCount(tracks) == trackCount));
        return tracksScreen;
    }

    /** The launcher, the login and the main screen, which takes the watch as the current one. */
    private void logIn() {
        app.logIn(USER, PASSWORD);
        assertNotNull(LoveSdk.getLoveSdk().getWearerByImei(IMEI));
    }

    /** What the system does for the story screens' bindService(BIND_AUTO_CREATE): the player service. */
    private void startPlayService() {
        playService = Robolectric.buildService(PlayService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context(), PlayService.class), playService.get().onBind(new Intent()));
    }

    /** Binds the day page at position into a fresh row view and returns its chart. */
    private static LineChart dayChart(RecyclerView pages, int position) {
        RecyclerView.Adapter adapter = pages.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(pages, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return (LineChart) holder.itemView.findViewById(com.teldalia.kt.R.id.bar_chart);
    }

    private static void clickRow(AbsListView list, int position) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        View row = adapter.getView(position, null, (ViewGroup) list);
        list.performItemClick(row, position, adapter.getItemId(position));
    }

    private static int rowCount(AbsListView list) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        if (adapter == null) {
            return -1;
        }
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter.getCount();
    }

    /** A token of the story catalogue, as StoryActivity gets one before it opens the other screens. */
    private String storyToken() {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                    Utils.getStoryUrlStr() + "oauth2/token").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write("grant_type=client_credentials".getBytes("UTF-8"));
            String body = new String(c.getInputStream().readAllBytes(), "UTF-8");
            return com.google.gson.JsonParser.parseString(body).getAsJsonObject().get("access_token").getAsString();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String[] playedTitles() {
        String[] t = LoveAroundDataBase.getInstance(context()).queryTrackTitlesByPlay(1);
        return t == null ? new String[0] : t;
    }

    /* ------------------------------------------------------------------ helpers */

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 15000);
    }

    /** As AppRun's, with the main looper's clock moving with real time, for the player's delayed events. */
    private boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        return app.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        }, timeoutMs);
    }


}
