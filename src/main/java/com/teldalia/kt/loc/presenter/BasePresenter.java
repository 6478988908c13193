/*
 * Lifecycle hooks a presenter exposes to its screen.
 */
package com.teldalia.kt.loc.presenter;

public interface BasePresenter {

    void init();

    void registerReceiver();

    void onDestroy();

    void onResume();

    void onPause();
}
