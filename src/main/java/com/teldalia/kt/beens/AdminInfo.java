package com.teldalia.kt.beens;

import android.content.Context;

import java.io.Serializable;

/**
 * 绑定了某只手表的一位管理者（家长）
 */
public class AdminInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private transient Context context;
	private String userId;
	private String userName;
	private String imei;
	private String wearerName;
	private String bindedTime;
	private boolean masterOwner;
	private String wearerId;
	private int relationship;
	private int relationshipPic;

	public AdminInfo(Context context, String userId, String userName, String imei, String wearerName,
			String bindedTime, boolean masterOwner, String wearerId, int relationship, int relationshipPic) {
		this.context = context;
		this.userId = userId;
		this.userName = userName;
		this.imei = imei;
		this.wearerName = wearerName;
		this.bindedTime = bindedTime;
		this.masterOwner = masterOwner;
		this.wearerId = wearerId;
		this.relationship = relationship;
		this.relationshipPic = relationshipPic;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getImei() {
		return imei;
	}

	public String getWearerName() {
		return wearerName;
	}

	public String getBindedTime() {
		return bindedTime;
	}

	public boolean isMasterOwner() {
		return masterOwner;
	}

	public String getWearerId() {
		return wearerId;
	}

	public int getRelationship() {
		return relationship;
	}

	public int getRelationshipPic() {
		return relationshipPic;
	}

	/** 与孩子的关系名称 */
	public String getRelationName() {
		return RelationshipInfo.nameOf(context, relationship);
	}

	/** 关系头像的资源 id */
	public int getRelationPicRes() {
		return RelationshipInfo.picOf(relationshipPic);
	}
}
