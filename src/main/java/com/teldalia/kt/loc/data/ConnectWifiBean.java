/*
 * Holds imei, account, password, state and id strings, all set together by its single constructor
 * and left public for later changes.
 */
package com.teldalia.kt.loc.data;

public class ConnectWifiBean {

    public String imei;
    public String account;
    public String password;
    public String state;
    public String id;

    public ConnectWifiBean(String imei, String account, String password, String state, String id) {
        this.imei = imei;
        this.account = account;
        this.password = password;
        this.state = state;
        this.id = id;
    }
}
