package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.HelpHotSearchBean;

/**
 * Help category screen. Opening an article needs a title plus the restful, article and report
 * parameters together.
 */
public interface IHelpClassifyView extends IBaseView {

    /**
     * 更新搜索数据
     *
     * @param data 帮助热门搜索搜索Bean
     */
    void notifyGetClassifySearchData(HelpHotSearchBean data);

    /**
     * @param title               标题
     * @param restfulParam        restful接口参数
     * @param activityParam       文章加载参数
     * @param activityParamReport 文章加载参数Report
     */
    void notifyGo2HelpInfoActivity(String title, String restfulParam, String activityParam, String activityParamReport);

    /**
     * 更新Title显示
     *
     * @param title title
     */
    void updateTitle(String title);
}
