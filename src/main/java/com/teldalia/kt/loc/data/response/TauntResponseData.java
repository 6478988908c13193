package com.teldalia.kt.loc.data.response;

/**
 * 逗一逗消息
 */
public class TauntResponseData {
	private String id;
	private String createUser;

	public String getId() {
		return id;
	}

	public String getCreateUser() {
		return createUser;
	}
}
