/*
 * Communication management screen: a single-call flag, item data and wearer parameter lists for
 * the adapter, a data-set refresh, toasts and dialogs.
 */
package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.GetMoreData;
import com.teldalia.kt.loc.data.WearerPara;

import java.util.List;

/**
 * 通讯管理View接口
 * */
public interface ICommunicatefilterView {

    void notifySingleCall(boolean isSingle);

    void notifySetItemData(List<GetMoreData> list);

    void notifyDataSetChanged();

    void notifyAdapterSetData(List<WearerPara> paraList);

    void notifyToast(String msg);

    void notifyShowDialog(String msg);

    void notifyDismissDialog();
}
