package com.teldalia.kt.beens;

import android.content.Context;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.utils.Utils;

import java.io.Serializable;

/**
 * 家长与孩子的关系：relationship 是关系名序号，relationshipPic 是头像序号，与 RelationData 用同一组
 * （ODM 版 relations_public / imageId1，否则 relations_array / imageId）。序号越界时名称为空、头像取最后一个。
 */
public class RelationshipInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private transient Context context;
	private int relationship;
	private int relationshipPic;

	public RelationshipInfo(Context context) {
		this.context = context;
	}

	public int getRelationship() {
		return relationship;
	}

	public void setRelationship(int relationship) {
		this.relationship = relationship;
	}

	public int getRelationshipPic() {
		return relationshipPic;
	}

	public void setRelationshipPic(int relationshipPic) {
		this.relationshipPic = relationshipPic;
	}

	/** 关系名称 */
	public String getRelationshipName() {
		return nameOf(context, relationship);
	}

	/** 显示用的关系名称（同 getRelationshipName） */
	public String getDisplayName() {
		return getRelationshipName();
	}

	/** 关系头像的资源 id */
	public int getRelationshipPicRes() {
		return picOf(relationshipPic);
	}

	public int getPicResId() {
		return getRelationshipPicRes();
	}

	static String nameOf(Context context, int index) {
		String[] names = context.getResources().getStringArray(Utils.isODM ? R.array.relations_public : R.array.relations_array);
		return index >= 0 && index < names.length ? names[index] : "";
	}

	static int picOf(int index) {
		int[] pics = Utils.isODM ? RelationData.imageId1 : RelationData.imageId;
		return index >= 0 && index < pics.length ? pics[index] : pics[pics.length - 1];
	}
}
