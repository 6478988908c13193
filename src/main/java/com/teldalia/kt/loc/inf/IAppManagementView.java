package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.X2AppData;

import java.util.List;

/**
 * APP管理页面的View接口
 */
public interface IAppManagementView {

    /**
     * 更新应用数据列表
     *
     * @param appDataList 应用数据列表
     */
    void updateAppData(List<X2AppData> appDataList);

    /**
     * 通知某个项目被移除
     *
     * @param position 被移除项目的位置
     */
    void notifyItemRemoved(int position);

    /**
     * 通知项目移动
     *
     * @param fromPosition 原位置
     * @param toPosition   目标位置
     */
    void notifyItemMoved(int fromPosition, int toPosition);

    /**
     * 通知数据集变化
     */
    void notifyDataSetChanged();

    /**
     * 显示对话框
     *
     * @param msg 对话框提示信息
     */
    void notifyShowDialog(String msg);

    /**
     * 通知关闭对话框
     */
    void notifyDismissDialog();

    /**
     * 显示Toast消息
     *
     * @param msg msg
     */
    void notifyToast(String msg);
}
