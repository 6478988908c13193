/*
 * Two callbacks marking the start and the end of a load.
 */
package com.teldalia.kt.loc.inf;

public interface IGetMoreView {

    void notifyLoadStart();

    void notifyLoadEnd();

}
