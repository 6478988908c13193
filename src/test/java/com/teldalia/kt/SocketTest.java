package com.teldalia.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.teldalia.kt.loc.data.QuietTime;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketReceiver;
import com.teldalia.kt.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.SocketStandIn;

/**
 * The long-socket channel: SocketService, SocketManager and Packet against the stand-in
 * server, in the plain 1.0.2 framing and the encrypted one.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketTest {

    private static final String USER = "13700000001";
    private static final String IMEI = "860000000000031";

    private final Map<String, Intent> broadcasts = new ConcurrentHashMap<>();
    private AppRun app;
    private SocketStandIn server;
    private String protocol;

    @Before
    public void setUp() throws Exception {
        protocol = Utils.PROTOCAL_VERSION;
        app = new AppRun();
        server = app.socket;
        server.addAccount(USER, "secret");
        server.bindWatch(USER, IMEI, "Kid");
        IntentFilter filter = new IntentFilter();
        for (String a : new String[]{"connect", "wearerQuery", "quiettimeset", "quiettimequery", "trackerldpush"}) {
            filter.addAction("com.teldalia.kt." + a);
        }
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                broadcasts.put(i.getAction().substring("com.teldalia.kt.".length()), i);
            }
        }, filter, Context.RECEIVER_EXPORTED);
    }

    @After
    public void tearDown() {
        app.stop();
        Utils.PROTOCAL_VERSION = protocol;
    }

    @Test
    public void plainFramingLogsInAndASavedSettingComesBack() throws Exception {
        roundTrip("1.0.2");
    }

    @Test
    public void encryptedFramingLogsInAndASavedSettingComesBack() throws Exception {
        roundTrip("2.0");
    }

    @Test
    public void positionThatTheWatchPushesReachesTheBroadcast() throws Exception {
        connect("1.0.2");
        server.pushPosition(IMEI, 22.54, 113.95);
        assertNotNull(await("trackerldpush"));
        assertEquals(22.54, LoveSdk.getLoveSdk().trackerLeastMap.get(IMEI).loc.getLat(), 1e-6);
    }

    @Test
    public void cachedWearerListIsReplayedOffline() throws Exception {
        connect("1.0.2");
        server.stop();
        LoveSdk.getLoveSdk().trackerData = null;
        SocketManager.getDataFromDB("Q_WEARER", "");
        long end = System.currentTimeMillis() + 5000;
        while (LoveSdk.getLoveSdk().getWearers() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(IMEI, ((Wearer) LoveSdk.getLoveSdk().getWearers().get(0)).imei);
    }

    @Test
    public void connectionComesBackWhenTheNetworkDoes() throws Exception {
        connect("1.0.2");
        // the phone loses its network and the connection drops: the socket loop ends
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        server.stop();
        assertTrue(app.waitFor(() -> !SocketServiceRunner.socketLoopRunning()));
        // network and server are back, and the system tells the app
        SocketStandIn back = new SocketStandIn(Utils.LONG_SOCKET_POOT, app.http.getState());
        try {
            back.addAccount(USER, "secret");
            back.bindWatch(USER, IMEI, "Kid");
            shadowOf(cm).setActiveNetworkInfo(network);
            // the system hands the change to the app's receiver (Robolectric delivers no broadcast to it)
            new SocketReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            assertEquals("0", await("connect").getStringExtra("status"));
        } finally {
            back.stop();
        }
    }

    private void roundTrip(String version) throws Exception {
        connect(version);
        List<QuietTime> times = new ArrayList<>();
        times.add(new QuietTime(0, 1, "0800", "1130", "1111100"));
        SocketManager.addQuietTimeSetPkg(IMEI, times);
        assertEquals("0", await("quiettimeset").getStringExtra("status"));
        LoveSdk.getLoveSdk().quietTimes.clear();
        SocketManager.addQuietTimeQueryPkg(IMEI);
        assertEquals("0", await("quiettimequery").getStringExtra("status"));
        assertEquals("1130", LoveSdk.getLoveSdk().quietTimes.get(IMEI).get(0).getMuteEd());
    }

    /** Logs in on the login screen the launcher leads to; login and wearer list come back. */
    private void connect(String version) throws Exception {
        Utils.PROTOCAL_VERSION = version;
        AppRun.typeLogin(app.launch(), USER, "secret");
        assertEquals("0", await("connect").getStringExtra("status"));
        assertEquals("0", await("wearerQuery").getStringExtra("status"));
        assertEquals(IMEI, ((Wearer) LoveSdk.getLoveSdk().getWearers().get(0)).imei);
    }

    private Intent await(String action) {
        Intent[] got = new Intent[1];
        assertTrue("no broadcast " + action, app.waitFor(() -> (got[0] = broadcasts.remove(action)) != null));
        return got[0];
    }
}
