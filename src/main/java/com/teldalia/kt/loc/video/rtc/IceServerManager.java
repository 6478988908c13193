package com.teldalia.kt.loc.video.rtc;

import org.webrtc.PeerConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the ICE servers the server gave for video calls.
 */
public class IceServerManager {
    private static final IceServerManager INSTANCE = new IceServerManager();
    private List<PeerConnection.IceServer> iceServers = new ArrayList<>();

    private IceServerManager() {
    }

    public static IceServerManager getInstance() {
        return INSTANCE;
    }

    public void setIceServers(List<PeerConnection.IceServer> iceServers) {
        this.iceServers = iceServers;
    }
}
