package com.teldalia.kt.loc.inf;

/**
 * Separate setters cover the content title and the activity title.
 */
public interface IHelpInfoView extends IBaseView {

    /**
     * 更改显示标题和内容标题
     *
     * @param title title
     */
    void updateTitle(String title);

    /**
     * 设置Activity标题
     *
     * @param title title
     */
    void updateActivityTitle(String title);

    /**
     * 更新显示内容
     *
     * @param content content
     */
    void updateContent(String content);
}
