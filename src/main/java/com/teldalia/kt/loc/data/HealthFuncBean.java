/*
 * Holds one health-feature display row: an icon resource id plus function name, content and time
 * texts.
 */
package com.teldalia.kt.loc.data;

public class HealthFuncBean {

	public int iconId;
	public String funcName;
	public String content;
	public String time;

	public HealthFuncBean(int iconId, String funcName, String content, String time) {
		this.iconId = iconId;
		this.funcName = funcName;
		this.content = content;
		this.time = time;
	}
}
