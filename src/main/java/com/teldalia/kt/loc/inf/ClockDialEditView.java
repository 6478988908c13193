package com.teldalia.kt.loc.inf;

import android.content.Intent;

import com.teldalia.kt.loc.data.DialCustomBean;
import com.teldalia.kt.loc.mvpbase.IBaseView;

import java.util.List;

/**
 * Screen contract for editing a custom clock dial. It also inherits the shared base view callbacks
 * from IBaseView in the mvpbase package.
 */
public interface ClockDialEditView extends IBaseView {

    /**
     * 刷新编辑列表
     */
    void updateAdapter(List<DialCustomBean> list);

    /**
     * 显示上传dialog
     */
    void notifyShowCommitDialog();

    /**
     * 启动选择图片
     *
     * @param picturePosition 选择的位置
     */
    void notify2SelectImage(int picturePosition);

    /**
     * 选择拍照
     *
     * @param intent          选择Intent
     * @param picturePosition 选择的位置
     */
    void notifyMackPhoto(Intent intent, int picturePosition);

    /**
     * 更新返回图片
     *
     * @param url url
     */
    void updateStyleImage(String url);

    /**
     * 刷新保存按钮状态
     *
     * @param isChange 是否有数据改变
     */
    void updateSaveButton(boolean isChange);
}
