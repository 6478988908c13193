/*
 * Requests the location marks of one wearer under code 9056, always asking for location types 1
 * and 2.
 */
package com.teldalia.kt.loc.longsocket.protocol;

public class LocAlertQueryReq extends Packet {
	public static final String CMD = "Q_LOC_MARK";
	
	private String wearID = null;


	public LocAlertQueryReq() {
		super(9056, CMD);
	}
	
	@Override
	protected String encodeArgs() {
		// 例子
		// &9056&{"wearerId":"123456","locationTypes":[1,2]}
		return String.format("&%s&{\"wearerId\":\"%s\",\"locationTypes\":[%d,%d]}", 9056, Long.valueOf(wearID),1,2);
	}

	public LocAlertQueryReq(String wearID) {
		super(9056, CMD);
		this.wearID = wearID;
	}
	
	@Override
	protected Packet dup() {
		return this;
	}
}
