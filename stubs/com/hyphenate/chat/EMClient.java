// Stand-in for the Hyphenate (Easemob) chat SDK (not served): the client, never connected here.
package com.hyphenate.chat;

public class EMClient {
    private static final EMClient instance = new EMClient();

    public static EMClient getInstance() {
        return instance;
    }

    public boolean isConnected() {
        return false;
    }
}
