package com.teldalia.kt.loc.inf.schedule;

import com.teldalia.kt.loc.mvpbase.IBaseView;

/*
 * Description：日程界面的interface
 *
 */
public interface IScheduleView extends IBaseView {
}
