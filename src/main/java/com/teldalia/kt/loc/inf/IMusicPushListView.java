package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.MusicPushItem;

import java.util.List;

/**
 * 音乐推送列表View接口
 */
public interface IMusicPushListView extends IBaseView {

    /**
     * 更新音乐推送开关状态
     *
     * @param isOpen true=开启, false=关闭
     */
    void updateMusicPushView(boolean isOpen);

    /**
     * 通知数据变化
     *
     * @param dataList 数据列表
     * @param isEmpty  列表是否为空
     */
    void notifyDataChange(List<MusicPushItem> dataList, boolean isEmpty);
}
