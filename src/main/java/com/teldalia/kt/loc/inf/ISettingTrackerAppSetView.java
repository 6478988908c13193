/*
 * Declares nothing of its own, so implementers only have to satisfy this package's IBaseView.
 */
package com.teldalia.kt.loc.inf;

public interface ISettingTrackerAppSetView extends IBaseView {

}
