/*
 * Single-method callback, fired when an adapter's data changes.
 */
package com.teldalia.kt.loc.inf.main;

public interface INotifyAdapterChange {
    void onAdapterChanged();
}
