package com.teldalia.kt.JCWrapper.JCEvent;

import com.juphoon.cloud.JCStorageItem;

/**
 * A file transfer's result or progress.
 */
public class JCStorageEvent extends JCEvent {
    public final JCStorageItem item;

    public JCStorageEvent(JCStorageItem item) {
        super(EventType.STORAGE);
        this.item = item;
    }
}
