// Stand-in for the Umeng SDK (not served): the answer of an update check.
package com.umeng.update;

public class UpdateResponse {
    public boolean hasUpdate;
    public String updateLog;
    public String version;
    public String path;
}
