// Stand-in for the Juphoon cloud SDK (not served): a conference participant.
package com.juphoon.cloud;

public class JCMediaChannelParticipant {
    private String userId;

    public static class ChangeParam {
    }

    public String getUserId() {
        return userId;
    }
}
