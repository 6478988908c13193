package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.GetMoreData;

import java.util.List;

/**
 * The regular and China regular lists are delivered together in one refresh.
 */
public interface INewGetMoreView {
    /**
     * Refresh list
     *
     * @param regulars      regulars
     * @param chinaRegulars chinaRegulars
     */
    void updateGetMoreList(List<GetMoreData> regulars, List<GetMoreData> chinaRegulars);

    /**
     * get more message
     *
     * @param msg msg
     */
    void notifyGetMoreMessage(String msg);
}
