package com.teldalia.kt.loc.inf;

import java.util.Map;

/**
 * Operations a caller invokes on offline map logic: load data, cancel a download, and check
 * download state from a String-to-String map.
 */
public interface IOfflineMapPresenter {
    void loadOfflineMapData();

    void cancelDownload();

    void checkDownloadState(Map<String, String> map);
}
