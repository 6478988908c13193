/*
 * Request that reports family-number changes. encodeArgs sends the caller-built content unchanged
 * after the id from Utils.getDalayTimeId, as "&id&content".
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

/**
 *APP上报亲友号码变更
 */
public class CTTSSetExReq extends Packet {
	public static final String CMD = "MS_CTTS_EX";
	private String reqContent;
	
	/**
	 * 构造函数
	 */
	public CTTSSetExReq() {
		super(CMD);
	}
	
	public CTTSSetExReq(String reqContent){
		super(CMD);
		this.reqContent = reqContent;
	}
	
	/**
	 * 编码请求参数
	 */
	@Override
	protected String encodeArgs() {
		return String.format("&%s&%s", 
				Utils.getDalayTimeId(), reqContent);
	}

	@Override
	protected Packet dup() {
		return this;
	}

}
