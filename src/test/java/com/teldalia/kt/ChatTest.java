package com.teldalia.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalia.kt.activity.MainActivity;
import com.teldalia.kt.activity.SplashActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.AsxChatActivity;
import com.teldalia.kt.loc.activity.webrtc.CallActivity;
import com.teldalia.kt.loc.activity.webrtc.ConnectActivity;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.data.TrackerNoticeData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.video.rtc.One2OneRtcCallingMananger;
import com.teldalia.kt.utils.FunctionPreUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import standin.ChatStandIn;
import standin.SocketStandIn;

/**
 * Chat, notices and SOS: the parent logs in, the chat with the bound watch sends and
 * receives through the socket stand-in, and what the watch plays reaches the app's notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private static final String USER = "13800000009";
    private static final String PASSWORD = "abc123";
    private static final String IMEI = "860000000000009";

    private AppRun app;
    private MainActivity main;
    private SocketStandIn socket;
    private ChatStandIn chat;

    @Before
    public void setUp() throws Exception {
        app = new AppRun();
        socket = app.socket;
        chat = new ChatStandIn(socket);
        socket.addAccount(USER, PASSWORD);
        // a watch that takes voice and text messages, video calls and faces
        socket.bindWatch(USER, IMEI, "Kid", FunctionPreUtil.CHAT, FunctionPreUtil.CHATTXT, FunctionPreUtil.VIDEOCHAT,
                FunctionPreUtil.CHATEXPRESS);
        main = app.logIn(USER, PASSWORD);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void textMessageShowsInTheChatAndReachesTheWatch() {
        AsxChatActivity chatScreen = openChat();
        int before = chatList(chatScreen).getCount();

        ((EditText) chatScreen.findViewById(R.id.et_chat_add_new_text)).setText("hello watch");
        chatScreen.findViewById(R.id.chat_text_send_tv).performClick();

        assertTrue(app.waitFor(() -> chatList(chatScreen).getCount() == before + 1));
        ChatBean sent = (ChatBean) chatList(chatScreen).getItem(before);
        assertEquals("hello watch", sent.getContent());
        assertTrue(sent.getSourceSendBoolean());
        assertEquals("", ((EditText) chatScreen.findViewById(R.id.et_chat_add_new_text)).getText().toString());

        assertTrue(app.waitFor(() -> textsSentTo(IMEI).contains("hello watch")));
    }

    @Test
    public void faceTappedInThePanelShowsInTheChatAndReachesTheWatch() throws Exception {
        AsxChatActivity chatScreen = openChat();
        int before = chatList(chatScreen).getCount();

        chatScreen.findViewById(R.id.chat_face_select_imv).performClick();
        assertTrue(chatScreen.findViewById(R.id.chat_face_space).isShown());
        // the face grid gets the faces the app unpacked from its face.zip asset; the user taps the first
        android.widget.GridView faces = chatScreen.findViewById(R.id.chat_faceListView);
        assertTrue(app.waitFor(() -> faces.getAdapter() != null && faces.getAdapter().getCount() > 0));
        String face = (String) faces.getAdapter().getItem(0);
        faces.getAdapter().getView(0, null, faces).findViewById(R.id.chat_face_item_space).performClick();

        assertTrue(app.waitFor(() -> chatList(chatScreen).getCount() == before + 1));
        ChatBean sent = (ChatBean) chatList(chatScreen).getItem(before);
        assertEquals(1, sent.getFileType());
        assertEquals(face, sent.getExpressIndex());
        byte[] gif = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(face));
        assertTrue(app.waitFor(() -> socket.commands().voicesFromApp().values().stream().anyMatch(v ->
                IMEI.equals(v[0]) && "EI".equals(v[1]) && v[2] instanceof byte[] && java.util.Arrays.equals(gif, (byte[]) v[2]))));
    }

    @Test
    public void emptyMessageIsNotSent() throws Exception {
        AsxChatActivity chatScreen = openChat();
        int before = chatList(chatScreen).getCount();

        ((EditText) chatScreen.findViewById(R.id.et_chat_add_new_text)).setText("   ");
        chatScreen.findViewById(R.id.chat_text_send_tv).performClick();
        app.waitFor(() -> false, 1000);

        assertEquals(before, chatList(chatScreen).getCount());
        assertNull(socket.lastRequest("RAU"));
        assertTrue(socket.commands().voicesFromApp().isEmpty());
    }

    @Test
    public void voiceFromTheWatchArrivesAsANoticeAndInTheChat() {
        byte[] voice = "#!AMR\n stand-in voice of the watch".getBytes(StandardCharsets.ISO_8859_1);
        socket.pushChat(IMEI, "DF", voice, 3);

        // the app asks for the pieces (ARA), stores the message and posts a notice that opens the chat
        assertTrue(app.waitFor(() -> notificationOpening(AsxChatActivity.class.getName()) != null));
        Notification notice = notificationOpening(AsxChatActivity.class.getName());
        Intent target = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(IMEI, target.getStringExtra("imei"));

        AsxChatActivity chatScreen = Robolectric.buildActivity(AsxChatActivity.class, target).setup().get();
        assertTrue(app.waitFor(() -> lastReceived(chatScreen) != null));
        ChatBean received = lastReceived(chatScreen);
        assertEquals(IMEI, received.getImei());
        assertEquals(3, received.getRecordeTimeInt());
    }

    @Test
    public void sosFromTheWatchRaisesTheAlert() {
        chat.pushSosAlert(IMEI, 22.54, 114.05, "SOS from Kid");

        assertTrue(app.waitFor(() -> notificationWithText("SOS from Kid") != null));
        Notification alert = notificationWithText("SOS from Kid");
        Intent target = shadowOf(alert.contentIntent).getSavedIntent();
        assertEquals("com.teldalia.kt.loc.activity.MyNoticeActivity", target.getComponent().getClassName());
        assertEquals(2, target.getIntExtra("noticeType", 0));
        assertEquals(IMEI, target.getStringExtra("imei"));

        // the SOS is kept among the watch's notices
        assertTrue(app.waitFor(() -> {
            for (TrackerNoticeData n : LoveAroundDataBase.getInstance(context()).queryNoticePage(IMEI, USER, 0)) {
                if (n.type == 13 && "SOS from Kid".equals(n.content)) {
                    return true;
                }
            }
            return false;
        }));
    }

    @Test
    public void videoCallIsSignalledToTheWatchAndHungUp() {
        CallActivity call = callTheWatch();

        // the call offers, the watch answers, the call is up
        String calling = call.getString(R.string.call_status_calling);
        TextView state = call.findViewById(R.id.callStateTextView);
        assertTrue(app.waitFor(() -> calling.equals(state.getText().toString())));
        assertTrue(chat.callSignals().get(0).startsWith("OFFER ") && chat.callSignals().get(0).endsWith(" " + IMEI));

        // hanging up tells the watch and ends the call
        call.findViewById(R.id.txt_call_disconnect).performClick();
        assertTrue(call.isFinishing());
        assertTrue(app.waitFor(() -> chat.callSignals().get(chat.callSignals().size() - 1).startsWith("HANGUP ")));
        assertNull(One2OneRtcCallingMananger.getInstance().getCurrent());
    }

    @Test
    public void videoCallAnsweredOfflineByTheWatchEndsAtOnce() {
        // the watch answers the offer with a reason the client has no branch of its own for
        chat.setCallAnswer(IMEI, "OFFLINE");
        CallActivity call = callTheWatch();

        assertTrue(app.waitFor(call::isFinishing));
        assertEquals(call.getString(R.string.call_status_calleeOffline), AppRun.toastText());
        assertNull(One2OneRtcCallingMananger.getInstance().getCurrent());
    }

    @Test
    public void tappedSosPushOpensTheAppOnTheWatchsNotices() {
        // the push router the app installs on start (LoveAroundApp) gets a push the run plays
        new UmInitConfig().initUmeng(context(), false);
        UMessage push = new UMessage();
        push.custom = "\"PAS\":{\"nType\":13,\"imei\":\"" + IMEI + "\"}";
        PushAgent.getInstance(context()).playNotificationClick(context(), push);

        Intent opened = null;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && SplashActivity.class.getName().equals(next.getComponent().getClassName())) {
                opened = next;
            }
        }
        assertNotNull(opened);
        assertEquals(13, opened.getIntExtra("nType", -1));
        assertEquals(2, opened.getIntExtra("noticeType", -1));
        assertEquals(IMEI, opened.getStringExtra("imei"));
    }

    /* ------------------------------------------------------------------ steps */

    /** The chat entry of the home tab, which shows once the watch's functions are known. */
    private AsxChatActivity openChat() {
        View entry = main.findViewById(R.id.new_home_chat_func_po);
        assertTrue(app.waitFor(entry::isShown));
        // the user lets the app read and write the voice files when it asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        entry.performClick();
        AsxChatActivity screen = app.open(main, AsxChatActivity.class);
        app.waitFor(() -> false, 500);
        return screen;
    }

    /** Over Wi-Fi, the chat's video button, the user's yes, the connect screen: the call screen. */
    private CallActivity callTheWatch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // the app calls only over Wi-Fi, which it tells by the network's type name
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);

        // the chat's video button asks first, then opens the connect screen
        AsxChatActivity chatScreen = openChat();
        chatScreen.findViewById(R.id.chat_video_select_imv).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        ask.findViewById(R.id.hint_markerdrag_ok).performClick();
        Intent connectIntent = shadowOf(chatScreen).getNextStartedActivity();
        assertEquals(ConnectActivity.class.getName(), connectIntent.getComponent().getClassName());

        // the connect screen gets the ICE servers over the socket and moves on to the call
        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class, connectIntent).setup().get();
        assertTrue(app.waitFor(() -> connect.isFinishing()));
        Intent callIntent = shadowOf(connect).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), callIntent.getComponent().getClassName());
        return Robolectric.buildActivity(CallActivity.class, callIntent).setup().get();
    }

    /* ------------------------------------------------------------------ helpers */

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static ListAdapter chatList(AsxChatActivity screen) {
        return ((ListView) screen.findViewById(R.id.lv_chat_list)).getAdapter();
    }

    private static ChatBean lastReceived(AsxChatActivity screen) {
        ListAdapter adapter = chatList(screen);
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            Object item = adapter.getItem(i);
            if (item instanceof ChatBean && !((ChatBean) item).getSourceSendBoolean()) {
                return (ChatBean) item;
            }
        }
        return null;
    }

    /** Texts the app sent to the watch: the "content" of each TM message the server got. */
    private List<String> textsSentTo(String imei) {
        List<String> texts = new ArrayList<>();
        for (Map.Entry<String, Object[]> e : socket.commands().voicesFromApp().entrySet()) {
            Object[] v = e.getValue();
            if (imei.equals(v[0]) && "TM".equals(v[1]) && v[2] instanceof byte[]) {
                String json = new String((byte[]) v[2], StandardCharsets.UTF_8);
                texts.add(com.google.gson.JsonParser.parseString(json).getAsJsonObject().get("content").getAsString());
            }
        }
        return texts;
    }

    private static Notification notificationOpening(String className) {
        for (Notification n : notifications()) {
            Intent i = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
            if (i != null && i.getComponent() != null && className.equals(i.getComponent().getClassName())) {
                return n;
            }
        }
        return null;
    }

    private static Notification notificationWithText(String text) {
        for (Notification n : notifications()) {
            CharSequence t = n.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (t != null && text.equals(t.toString())) {
                return n;
            }
        }
        return null;
    }

    private static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }


}
