/*
 * Distinct integer request codes, numbered from zero, in one shared interface.
 */
package com.teldalia.kt.player;

public interface RequestCode {
    int REQUEST_WRITE_SETTINGS = 0;
    int REQUEST_ALBUM = 1;
    int REQUEST_CORP = 2;
}
