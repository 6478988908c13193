package com.teldalia.kt;

/**
 * Told the result of saving an area; alternativeId is the area's id.
 */
public interface AreaUpoadResultCallback {
    void onSuccess(boolean status, String alternativeId);
}
