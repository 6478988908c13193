/*
 * Checked exception carrying a numeric error code and a message. The one-argument constructor
 * keeps the default message, and doRequest passes both values to the listener's onError.
 */
package com.telsarel.babyting.net.base;

public class HttpException extends Exception{
	private static final long serialVersionUID = -8797791724927115L;
	
	protected int errorCode = -1;
	protected String errorMessage = "网络请求异常";
	
	public HttpException(int errorCode){
		this.errorCode = errorCode;
	}
	
	public HttpException(int errorCode,String errorMessage){
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
	
	public int getErrorCode() {
		return errorCode;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
}
