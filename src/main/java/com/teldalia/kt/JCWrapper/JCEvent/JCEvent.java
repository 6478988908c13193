package com.teldalia.kt.JCWrapper.JCEvent;

/**
 * What JCManager posts on the default EventBus for the SDK's callbacks. Subclasses carry the data
 * of one callback; a subscriber to JCEvent receives them all and tells them apart by type.
 */
public class JCEvent {

    public enum EventType {
        LOG,
        LOGIN,
        LOGOUT,
        CLIENT_STATE_CHANGE,
        ACCOUNT_QUERY_STATUS,
        CALL_ADD,
        CALL_UPDATE,
        CALL_REMOVE,
        CALL_ANSWER,
        CALL_UI,
        CALL_MESSAGE,
        CALL_DTMF_RECEIVED,
        CONFERENCE_JOIN,
        CONFERENCE_LEAVE,
        CONFERENCE_STOP,
        CONFERENCE_QUERY,
        CONFERENCE_MESSAGE,
        CONFERENCE_PROP_CHANGE,
        CONFERENCE_PARTP_JOIN,
        CONFERENCE_PARTP_LEAVE,
        CONFERENCE_PARTP_UPDATE,
        MESSAGE,
        STORAGE
    }

    private final EventType eventType;
    /** The reason code that came with the callback (why a call ended, a login or join failed), else 0. */
    private final int endReason;

    public JCEvent(EventType eventType) {
        this(eventType, 0);
    }

    public JCEvent(EventType eventType, int reason) {
        this.eventType = eventType;
        this.endReason = reason;
    }

    public EventType getEventType() {
        return eventType;
    }

    public int getEndReason() {
        return endReason;
    }
}
