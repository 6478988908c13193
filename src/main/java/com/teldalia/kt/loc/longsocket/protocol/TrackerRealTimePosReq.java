/*
 * Builds the request telling the server to switch locating on or off for one device, using id
 * 9052.
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 上报服务器打开/关闭定位
 * 
 */
public class TrackerRealTimePosReq extends Packet {
	/**
	 * 上报服务器打开/关闭定位
	 */
	public static final String CMD = "SET_LOCATE_ACTION";
	 
	private int swich;
	private String imei;

	public TrackerRealTimePosReq() {
		super(9052, CMD);
	}

	@Override
	protected String encodeArgs() {
		// Uses the packet's own id where other requests put a delay time id. For example, swich 1
		// and imei "123" give &<id>&{"locate":1,"imei":"123"}.
		return String.format("&%s&{\"locate\":%d," + "\"imei\":\"%s\"}", id, swich, imei); 
	}

	/** 
	 * @param imei 
	 * @param swich 定位开关
	 */
	public TrackerRealTimePosReq(String imei,int swich) {
		super(9052, CMD);
		this.swich =swich;
		this.imei = imei;
	}

	@Override
	protected Packet dup() {
		return this;
	}

}
