// Stand-in for the Baidu location SDK (not served): location request settings.
package com.baidu.location;

public class LocationClientOption {
    private int scanSpan;

    /** Milliseconds between fixes. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }
}
