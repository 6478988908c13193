/*
 * Maps a relation index to a display name and an avatar drawable resource. Each constructor picks
 * its arrays once from Utils.isODM: the ODM case uses imageId1 for photos and one string array
 * resource for both name lists, and the other case uses imageId with two separate name arrays.
 * nameId and photoId are plain indexes into these arrays; the setters range-check them before
 * storing, and the getters index the arrays directly. The numbered getPhotoByPhotoId variants
 * apply the same photoId to other drawable tables, testing Utils.isODM again on each call.
 */
package com.teldalia.kt.loc.data;

import android.content.Context;
import android.content.res.Resources;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.Utils;

// 根据关系显示文字和图像
public class RelationData {

	/**
	 * Non-ODM photo table with nine entries, so with it as photoIds, setPhotoId accepts 0 to 8.
	 */
	public static final int[] imageId = {
		R.drawable.img_family_1,
		R.drawable.img_family_2,
		R.drawable.img_family_3,
		R.drawable.img_family_4,
		R.drawable.img_family_5,
		R.drawable.img_family_6,
		R.drawable.img_family_7,
		R.drawable.img_family_8,
		R.drawable.img_family_9,
		};
	/**
	 * Same nine-entry length as imageId; getPhotoByPhotoId2 reads it with the photoId that was
	 * checked against photoIds.
	 */
	public static final int[] newImageId = {
			R.drawable.new_img_family_1,
			R.drawable.new_img_family_2,
			R.drawable.new_img_family_3,
			R.drawable.new_img_family_4,
			R.drawable.new_img_family_5,
			R.drawable.new_img_family_6,
			R.drawable.new_img_family_7,
			R.drawable.new_img_family_8,
			R.drawable.new_img_family_9,
	};
    /**
     * Nine entries, read by getPhotoByPhotoId3 in the non-ODM case with the same photoId.
     */
    public static final int[] newFNImageId = {
			R.drawable.icon_new_fn1,
			R.drawable.icon_new_fn2,
			R.drawable.icon_new_fn3,
			R.drawable.icon_new_fn4,
			R.drawable.icon_new_fn5,
			R.drawable.icon_new_fn6,
			R.drawable.icon_new_fn7,
			R.drawable.icon_new_fn8,
			R.drawable.icon_new_fn9,
	};
    /**
     * Twelve entries, read by getPhotoByPhotoId4 in the non-ODM case; photoId is bounded by
     * photoIds, which is imageId there, so setPhotoId only lets indexes 0 to 8 reach this table.
     */
    public static final int[] cttsImageId = {
		R.drawable.icon_new_fn1,
		R.drawable.icon_new_fn2,
		R.drawable.icon_new_fn3,
		R.drawable.icon_new_fn4,
		R.drawable.icon_new_fn5,
		R.drawable.icon_new_fn6,
		R.drawable.icon_new_fn7,
		R.drawable.icon_new_fn8,
		R.drawable.icon_new_fn9,
		R.drawable.icon_new_fn10,
		R.drawable.icon_new_fn11,
		R.drawable.icon_new_fn0,
	};

	/**
	 * Twelve entries for getPhotoByPhotoId5, matching cttsImageId except for the last entry.
	 */
	public static final int[] ctts1601ImageId = {
			R.drawable.icon_new_fn1,
			R.drawable.icon_new_fn2,
			R.drawable.icon_new_fn3,
			R.drawable.icon_new_fn4,
			R.drawable.icon_new_fn5,
			R.drawable.icon_new_fn6,
			R.drawable.icon_new_fn7,
			R.drawable.icon_new_fn8,
			R.drawable.icon_new_fn9,
			R.drawable.icon_new_fn10,
			R.drawable.icon_new_fn11,
			R.drawable.icon_new_fn12,
	};

	/**
	 * ODM photo table with twelve entries; under Utils.isODM it is both photoIds and the table
	 * every getPhotoByPhotoId variant reads, so photoId ranges from 0 to 11.
	 */
	public static final int[] imageId1 = {
		R.drawable.public_head_father,
		R.drawable.public_head_mother,
		R.drawable.public_head_yeye,
		R.drawable.public_head_nainai,
		R.drawable.public_head_grandpa,
		R.drawable.public_head_grandma,
		R.drawable.public_head_defaultboy,
		R.drawable.public_head_defaultgirl,
		R.drawable.public_head_cat,
		R.drawable.public_head_dog,
		R.drawable.public_head_defaultsecrit,
		R.drawable.public_head_custom,

		};

	/**
	 * Nine entries; no method in this class reads it.
	 */
	public static final int[] imageId2 = {
			R.drawable.public_head_father,
			R.drawable.public_head_mother,
			R.drawable.public_head_yeye,
			R.drawable.public_head_nainai,
			R.drawable.public_head_grandpa,
			R.drawable.public_head_grandma,
			R.drawable.public_head_uncle,
			R.drawable.public_head_little1,
			R.drawable.public_head_defaultboy,
	};
	
	/**
	 * Both indexes default to 8, and the one-argument constructor keeps that value without running
	 * the setter checks.
	 */
	private int nameId = 8;
	private int photoId = 8;

	/**
	 * Set to imageId1 or imageId by the constructor; setPhotoId uses its length as the upper
	 * bound.
	 */
	public int[] photoIds;
	public String avatar;
	public int background = 0;

	/**
	 * Filled from a string array resource; setNameId and getNameByNameId work against it.
	 */
	public String[] nameArraysStrings;
	private String[] nameArraysStrings2;

	public RelationData(Context context) {

		// The branch is taken once here, while getPhotoByPhotoId2 to 5 test Utils.isODM on every
		// call instead of using photoIds.
		if(Utils.isODM){
			photoIds = imageId1;
			Resources resources = context.getResources();
			nameArraysStrings = resources.getStringArray(R.array.relations_public);
			// In the ODM case both name lists come from the same resource, so getNameByNameId and
			// getNameByNameId2 return the same text.
			nameArraysStrings2 = context.getResources().getStringArray(R.array.relations_public);
		}else{
			photoIds = imageId;
			nameArraysStrings = context.getResources().getStringArray(R.array.relations_array);
			nameArraysStrings2 = context.getResources().getStringArray(R.array.relations_array2);
		}
		
	}
	/**
	 * 根据nameId和photoId获得初始化的RelationData
	 * 
	 * @param context
	 * @param nameId
	 * @param photoId
	 */
	public RelationData(Context context, int nameId, int photoId) {
		
		if(Utils.isODM){
			photoIds = imageId1;
			Resources resources = context.getResources();
			nameArraysStrings = resources.getStringArray(R.array.relations_public);
			nameArraysStrings2 = context.getResources().getStringArray(R.array.relations_public);
		}else{
			photoIds = imageId;
			nameArraysStrings = context.getResources().getStringArray(R.array.relations_array);
			nameArraysStrings2 = context.getResources().getStringArray(R.array.relations_array2);
		}
		
		// Both setters throw NullPointerException for an out-of-range index, so the constructor
		// fails instead of returning an object that holds a bad index.
		setNameId(nameId);
		setPhotoId(photoId);
	}

	public String getNameByNameId() {
		// Throws ArrayIndexOutOfBoundsException if nameId is past the end of this array, which can
		// happen when nameId was stored through setNameId2 against a longer second array.
		return nameArraysStrings[nameId];
	}

	public String getNameByNameId2(){
		// Uses the same nameId as getNameByNameId.
		return nameArraysStrings2[nameId];
	}

	public int getNameId() {
		return nameId;
	}

	public int getPhotoByPhotoId() {
		return photoIds[photoId];
	}

	/**
	 * For example, in the non-ODM case photoId 3 returns newImageId[3], the same position as
	 * photoIds[3].
	 */
	public int getPhotoByPhotoId2() {
		if (Utils.isODM) {
			return imageId1[photoId];
		} else {
			return newImageId[photoId];
		}
	}

	public int getPhotoByPhotoId3() {
		if (Utils.isODM) {
			return imageId1[photoId];
		} else {
			return newFNImageId[photoId];
		}
	}

	public int getPhotoByPhotoId4() {
		if (Utils.isODM) {
			return imageId1[photoId];
		} else {
			return cttsImageId[photoId];
		}
	}

	public int getPhotoByPhotoId5() {
		if (Utils.isODM) {
			return imageId1[photoId];
		} else {
			return ctts1601ImageId[photoId];
		}
	}

	public int getPhotoId() {
		return photoId;
	}

	/**
	 * 返回当前的关系数组
	 * 
	 * @return
	 */
	public String[] getRelationArray() {
		return nameArraysStrings;
	}

	public String[] getRelationArray2() {
		return nameArraysStrings2;
	}

	public void setNameId(int nameId) {
		// Accepts 0 to length minus 1; for example, with nine names, 8 is stored and 9 throws.
		if (nameId < 0 || nameId >= nameArraysStrings.length)
			throw new NullPointerException("set nameId error");
		this.nameId = nameId;
	}
	
	/**
	 * Checks the index against the second name array but writes the shared nameId field, so it
	 * also changes what getNameByNameId returns.
	 */
	public void setNameId2(int nameId) {
		if (nameId < 0 || nameId >= nameArraysStrings2.length)
			throw new NullPointerException("set nameId error");
		this.nameId = nameId;
	}

	public void setPhotoId(int photoId) {
		// The bound is photoIds, not the tables read by getPhotoByPhotoId2 to 5.
		if (photoId < 0 || photoId >= photoIds.length)
			throw new NullPointerException("set photoId error");

		this.photoId = photoId;
	}

}
