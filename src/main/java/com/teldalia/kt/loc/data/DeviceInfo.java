/*
 * A mutable record of one scanned device: address, name, signal strength as an int, scan record
 * text and a second "rotated" address. The setters return the same object, so calls can be
 * chained.
 */
package com.teldalia.kt.loc.data;

public class DeviceInfo {
    private String mAddress;
    private String mName;
    private int mRssi;
    private String scanRecord;
    /**
     * Only the constructor sets this field, and no setter changes it afterwards.
     */
    private String mRotatedAddress;

    public DeviceInfo(String address, String name, int rssi, String scanRecord, String rotatedAddress) {
        this.mAddress = address;
        this.mName = name;
        this.mRssi = rssi;
        this.scanRecord = scanRecord;
        this.mRotatedAddress = rotatedAddress;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getName() {
        return mName;
    }

    public String getRotatedAddress() {
        return mRotatedAddress;
    }

    public int getRssi() {
        return mRssi;
    }

    public String getScanRecord() {
        return scanRecord;
    }

    /**
     * Returns this, so a caller can chain calls such as setAddress(a).setName(n).setRssi(r) on one
     * instance.
     */
    public DeviceInfo setAddress(String address) {
        this.mAddress = address;
        return this;
    }

    public DeviceInfo setName(String name) {
        this.mName = name;
        return this;
    }

    public DeviceInfo setRssi(int rssi) {
        this.mRssi = rssi;
        return this;
    }

    public DeviceInfo setScanRecord(String scanRecord) {
        this.scanRecord = scanRecord;
        return this;
    }
}
