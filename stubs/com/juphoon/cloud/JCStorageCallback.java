// Stand-in for the Juphoon cloud SDK (not served): file storage callback.
package com.juphoon.cloud;

public interface JCStorageCallback {
    void onFileUpdate(JCStorageItem item);

    void onFileResult(JCStorageItem item);
}
