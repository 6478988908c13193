/*
 * Identifies one call by local peer, remote peer, offer id and whether the local side initiated
 * it, with no setters after construction. Equality and hashing use all four fields, so the same
 * offer seen from the initiating side and from the answering side gives two different ids.
 */
package com.teldalia.kt.loc.video.webrtc;

import java.io.Serializable;

public class CallingId implements Serializable {
    private String localPeer;
    private String remotePeer;
    private String offerId;
    private boolean initiator;

    public CallingId(String localPeer, String remotePeer, String offerId, boolean initiator) {
        this.localPeer = localPeer;
        this.remotePeer = remotePeer;
        this.offerId = offerId;
        this.initiator = initiator;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CallingId id = (CallingId) o;

        if (initiator != id.initiator) {
            return false;
        }
        // The three strings must be non-null, because equals and hashCode call methods on them
        // directly.
        if (!localPeer.equals(id.localPeer)) {
            return false;
        }
        if (!remotePeer.equals(id.remotePeer)) {
            return false;
        }
        return offerId.equals(id.offerId);
    }

    public String getLocalPeer() {
        return localPeer;
    }

    public String getOfferId() {
        return offerId;
    }

    public String getRemotePeer() {
        return remotePeer;
    }

    @Override
    public int hashCode() {
        int result = localPeer.hashCode();
        result = 31 * result + remotePeer.hashCode();
        result = 31 * result + offerId.hashCode();
        // The flag is added last as 0 or 1, so two ids that differ only in initiator hash exactly
        // 1 apart.
        result = 31 * result + (initiator ? 1 : 0);
        return result;
    }

    public boolean isInitiator() {
        return initiator;
    }
}
