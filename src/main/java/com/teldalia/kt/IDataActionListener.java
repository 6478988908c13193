package com.teldalia.kt;

import android.os.Bundle;

/**
 * Told the result of looking up a record.
 */
public interface IDataActionListener<T> {
    void OnNotFound();

    void OnGetData(T object, Bundle errorBundle);
}
