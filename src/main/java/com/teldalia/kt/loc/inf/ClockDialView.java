package com.teldalia.kt.loc.inf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.teldalia.kt.loc.data.ClockDialStyleBean;
import com.teldalia.kt.loc.data.response.ClockDialGetResBean;
import com.teldalia.kt.loc.mvpbase.IBaseView;

import java.util.List;

/**
 * Clock dial list screen. It has two updateAdapter overloads, one with a needSort flag and one
 * without, so each implementation decides how the one-argument form orders the dials. Note that
 * notify2EditActivity takes a style DialListBean, not a DialsBean.
 */
public interface ClockDialView extends IBaseView {

    /**
     * 设置状态
     *
     * @param isEdit 编辑状态
     */
    void notifyDialInfoView(boolean isEdit);

    /**
     * 设置Adapter
     *
     * @param dialsBeans dials
     */
    void updateAdapter(List<ClockDialGetResBean.ParamsBean.DialsBean> dialsBeans, boolean needSort);

    /**
     * 设置Adapter
     * @param dialsBeans dials
     */
    void updateAdapter(List<ClockDialGetResBean.ParamsBean.DialsBean> dialsBeans);

    /**
     * 显示删除弹框
     *
     * @param strings dialsImg
     */
    void notifyShowDeleteDialog(List<String> strings);

    /**
     * 需要调用相册
     *
     * @param intent        intent
     * @param requestCodeOr requestCode
     */
    void notifyMackPhoto(Intent intent, int requestCodeOr);

    /**
     * 更新当前表盘样式的UUID
     *
     * @param uuid uuid
     */
    void updateCurDialStyle(String uuid);

    /**
     * 更新ImageView
     *
     * @param bitmap bitmap
     */
    void updateImageView(Bitmap bitmap);

    /**
     * 跳转到编辑界面
     *
     * @param dialsBean   dialsBean
     * @param oldBitmap   oldDialBitmap
     * @param styleBgPath 原背景图路径
     */
    void notify2EditActivity(ClockDialStyleBean.DataBean.DialListBean dialsBean, Bitmap oldBitmap, String styleBgPath);
}
