package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.APPData;

import java.util.List;

/**
 * APP添加页面的View接口
 */
public interface IAppAddView {

    /**
     * 更新App列表数据
     *
     * @param appDataList App列表数据
     */
    void updateAppList(List<APPData> appDataList);

    /**
     * 显示提示信息
     *
     * @param msg 提示信息内容
     */
    void notifyToast(String msg);

    /**
     * 显示对话框
     *
     * @param msg 对话框提示信息
     */
    void notifyShowDialog(String msg);

    /**
     * 关闭对话框
     */
    void notifyDismissDialog();
}
