package com.teldalia.kt.loc.inf.schedule;

import com.teldalia.kt.loc.mvpbase.IBaseView;

/*
 * Description：日程添加页面的interface
 *
 */
public interface IScheduleAddView extends IBaseView {

}
