package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.mvpbase.IBaseView;

/**
 * updateEsimState takes varargs, so callers may pass zero or several states.
 */
public interface EsimDownLoadView extends IBaseView {

    /**
     * 更新EsimDownLoad状态
     *
     * @param state state
     */
    void updateEsimState(int... state);

    /**
     * 更新EsimDownLoad错误的状态
     *
     * @param errorMsg errorMsg
     */
    void updateEsimErrorInfo(String errorMsg);
}
