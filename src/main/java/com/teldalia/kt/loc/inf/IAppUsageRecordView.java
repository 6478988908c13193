/*
 * Usage record screen; the record update takes a list of visibility values with a list of usage
 * strings.
 */
package com.teldalia.kt.loc.inf;

import java.util.List;

/**
 * APP使用记录页面的View接口
 */
public interface IAppUsageRecordView {
    void updateRecordList(List<Integer> visibility, List<String> usageInfo);
    void notifyDismissDialog();
    void notifyShowDialog(String msg);
    void notifyToast(String msg);
}
