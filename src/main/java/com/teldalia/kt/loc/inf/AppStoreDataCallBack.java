package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.mvpbase.BaseCallback;

/**
 * 应用商店数据回调接口。
 */
public interface AppStoreDataCallBack extends BaseCallback {
}
