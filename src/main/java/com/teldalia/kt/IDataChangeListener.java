package com.teldalia.kt;

/**
 * Told how storing a record went.
 */
public interface IDataChangeListener<T> {
    void OnPersistenting();

    void OnPersistentSuccess(T object);

    void OnPersistentFailure(int reason);
}
