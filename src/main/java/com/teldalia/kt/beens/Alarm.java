/*
 * Serializable model of one alarm. It holds a 24-hour time string, a seven-character repeat-day
 * mask, flags for vibration, breathing light, alarm on and voice, a type (0 normal, 1 voice) and
 * an optional voice. getTime and getDays turn the stored strings into display text, the latter
 * through DaysFormatter. getRepeateDaysString substitutes the all-unselected mask when none is
 * set.
 */
package com.teldalia.kt.beens;

import android.content.Context;

import java.io.Serializable;

/**
 * 闹钟模型实体
 */

public class Alarm implements Serializable{

	public static final long serialVersionUID = 1L;
	public static final int ALARM_NORMAL = 0;
	public static final int ALARM_VOICE = 1; //语音
	private String timeString;     // 格式是：时分，24小时制。
	private String repeateDaysString;   // 闹钟缺省是：“0000000”，即一个都没选中。
	private boolean vibrateStateOn; // true 代表振动打开，false 代表振动关闭，默认值是 false
	private boolean breathLightStateOn; // true 代表呼吸灯打开，false 代表呼吸灯关闭，默认值是false
	private boolean isOpenAlarm = true; // true 代表闹钟打开，false代表闹钟关闭，默认值是 true。
	private boolean isOpenVoice;
	private boolean isVoiceChanged;
	private int type;  // 类型：普通闹钟为0，语音为1

	private String voice;  // 语音。可以是null。
	
	public boolean isVoiceChanged() {
		return isVoiceChanged;
	}

	public void setVoiceChanged(boolean isVoiceChanged) {
		this.isVoiceChanged = isVoiceChanged;
	}

	/**
	 * Ignores the context and leaves every field at its default, so the alarm starts switched on
	 * with all other flags false, the type 0 and the strings null.
	 */
	public Alarm(Context context){
	}
	public Alarm(String timeString, String repeateDaysString,
			boolean isOpenVoice, boolean vibrateStateOn, boolean breathLightStateOn, boolean isOpenAlarm, int type, String voice) {
		super();
		this.timeString = timeString;
		this.repeateDaysString = repeateDaysString;
		this.isOpenVoice = isOpenVoice;
		this.vibrateStateOn = vibrateStateOn;
		this.breathLightStateOn = breathLightStateOn;
		this.isOpenAlarm = isOpenAlarm;
		this.type = type;
		this.voice = voice;
	}
	public String getTimeString() {
		return timeString;
	}
	public void setTimeString(String timeString) {
		this.timeString = timeString;
	}
	/**
	 * Returns the all-unselected mask 0000000 when no mask is set, without storing it.
	 */
	public String getRepeateDaysString() {
		return repeateDaysString == null ? "0000000" : repeateDaysString;
	}

	public void setRepeateDaysString(String repeateDaysString) {
		this.repeateDaysString = repeateDaysString;
	}
	public boolean isVibrateStateOn() {
		return vibrateStateOn;
	}
	public void setVibrateStateOn(boolean vibrateStateOn) {
		this.vibrateStateOn = vibrateStateOn;
	}
	public boolean isBreathLightStateOn() {
		return breathLightStateOn;
	}
	public void setBreathLightStateOn(boolean breathLightStateOn) {
		this.breathLightStateOn = breathLightStateOn;
	}
	public boolean isOpenAlarm() {
		return isOpenAlarm;
	}
	public void setOpenAlarm(boolean isOpenAlarm) {
		this.isOpenAlarm = isOpenAlarm;
	}
	public String getVoice() {
		return voice;
	}
	public void setVoice(String voice) {
		this.voice = voice;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public boolean isOpenVoice() {
		return isOpenVoice;
	}
	public void setOpenVoice(boolean isOpenVoice) {
		this.isOpenVoice = isOpenVoice;
	}
	/**
	 * A null mask is replaced in the field itself by an empty string before formatting. After this
	 * call, getRepeateDaysString returns that empty string instead of the default mask.
	 */
	public String getDays(String[] weekdaysZh) {
		if (repeateDaysString == null) {
			repeateDaysString = "";
		}
		return DaysFormatter.format(weekdaysZh, repeateDaysString);
	}
	/**
	 * Puts a colon into four-character times, e.g. 0730 becomes 07:30. Null or any other length is
	 * returned unchanged.
	 */
	public String getTime(){
		if (timeString != null && timeString.length() == 4){
			return timeString.substring(0,2) + ":" + timeString.substring(2);
		}else{
			return timeString;
		}
	}
	/**
	 * Only the time, mask, vibration and breathing-light fields appear in the text.
	 */
	@Override
	public String toString() {
		return "Alarm [timeString=" + timeString + ", repeateDaysString="
				+ repeateDaysString + ", VIBRATE_STATE_ON="
				+ vibrateStateOn + ", BREATH_LIGHT_STATE_ON="
				+ breathLightStateOn + "]";
	}
}
