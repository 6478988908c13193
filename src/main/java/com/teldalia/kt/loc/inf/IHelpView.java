package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.HelpClassifyBean;
import com.teldalia.kt.loc.data.HelpHotSearchBean;

import java.util.List;

/**
 * 帮助页面View接口
 */
public interface IHelpView extends IBaseView {

    /**
     * 隐藏热门搜索
     */
    void updateViewByUnSupport();

    /**
     * 更新热门搜索
     *
     * @param data data
     */
    void notifyGetHotSearchData(HelpHotSearchBean data);

    /**
     * 更新搜索词
     *
     * @param data data
     * @param key  key
     */
    void notifyGetFuzzySearchData(HelpHotSearchBean data, String key);

    /**
     * 通知跳转至提交反馈界面
     */
    void notify2YJFKActivity();

    /**
     * @param classes classes
     */
    void notifyClassifyData(List<HelpClassifyBean> classes);

    /**
     * @param type    type
     * @param content content
     */
    void notifyGo2HelpClassifyActivity(int type, String content);

    /**
     * Takes four strings in the order url, content, key, extra. IHelpClassifyView's method of the
     * same name puts the title first, so match the order for this interface when calling.
     */
    void notifyGo2HelpInfoActivity(String url, String content, String key, String extra);

    /**
     * @param content content
     * @param url     url
     */
    void notifyGo2WebActivity(String content, String url);
}
