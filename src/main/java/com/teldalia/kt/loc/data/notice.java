package com.teldalia.kt.loc.data;

/**
 * 到达/离开提醒设置. The set requests send weekSwh as noticeTrigger and radies as deviation; the
 * query replies carry them under those names.
 */
public class notice {
	public boolean enabled;
	public String inTime;
	public String outTime;
	public String noticeTrigger;
	public String weekSwh;
	public int deviation;
	public int radies;

	public notice(boolean enabled, String weekSwh, String inTime, String outTime, int radies) {
		this.enabled = enabled;
		this.weekSwh = weekSwh;
		this.noticeTrigger = weekSwh;
		this.inTime = inTime;
		this.outTime = outTime;
		this.radies = radies;
		this.deviation = radies;
	}
}
