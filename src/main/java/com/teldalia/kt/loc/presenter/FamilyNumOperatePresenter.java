/*
 * Manages the add-or-edit form for one common family number: it restores the entry and the full
 * list from a Bundle, tracks which relation picture is chosen, and checks the form before
 * returning it. restoreState must be called before anything else, because it loads the relation
 * labels and builds the highlight map that selectPic, getColor and isRelationTaken use. It also
 * records the original values that isChanged compares against. submit ends the flow by passing an
 * Intent with name, mobile, position and picId to the view.
 */
package com.teldalia.kt.loc.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.inf.IFamilyNumOperateView;
import com.teldalia.kt.utils.RegExp;

import java.util.ArrayList;
import java.util.List;

/**
 * 增改常用号码的列表数据管理
 */
public class FamilyNumOperatePresenter implements BasePresenter {

    private IFamilyNumOperateView view;
    private SparseIntArray colors;
    /**
     * picId starts at 8, a slot outside the six relation labels, so the name stays editable unless
     * a saved picId says otherwise.
     */
    private int picId = 8, originalPicId;
    private String originalName, originalMobile, name, mobile;
    private int position;
    private Context context;
    private String[] relations;
    /**
     * Cap applied to the trimmed name length reported to the view.
     */
    private static int nameL = 4;// 名称最大四个汉字

    /**
     * The full list is used only for duplicate checks; the entry at position is excluded from
     * every check.
     */
    public List<NewFamilyNumData> familyList = new ArrayList<NewFamilyNumData>();

    public FamilyNumOperatePresenter(Context context, IFamilyNumOperateView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void init() {

    }

    @Override
    public void registerReceiver() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {

    }

    /**
     * Gives the color resource of a slot, or 0 for a slot that was never filled in.
     */
    public int getColor(int index) {
        return colors.get(index);
    }

    /**
     * 选择常用号码关系
     *
     * @param index
     * @param count
     */
    public void selectPic(int index, int count) {
        if (index < 6) {
            if (isRelationTaken(index))
                return;
        }

        for (int i = 0; i < count; i++) {
            if (index == i) {
                colors.append(i, R.color.color_relation_select);
            } else {
                colors.append(i, R.color.color_gray_line);
            }
        }
        picId = index;
        if (picId < 6) {
            view.notifyEditFamilyName3Property(relations[picId]);
        } else {
            // The length argument is the trimmed length, capped at nameL; for example, a
            // 7-character name reports 4.
            view.notifyEditFamilyName4Property(name, name.trim().length() <= nameL ? name.trim().length() : nameL);
        }

        view.updateImgAdapter();
    }

    public void restoreState(Bundle onSavedInstanceState) {
        if (onSavedInstanceState != null) {
            if (onSavedInstanceState.containsKey("position"))
                position = onSavedInstanceState.getInt("position");
            if (onSavedInstanceState.containsKey("picId"))
                picId = onSavedInstanceState.getInt("picId");
            if (onSavedInstanceState.containsKey("name"))
                name = onSavedInstanceState.getString("name");
            if (onSavedInstanceState.containsKey("mobile"))
                mobile = onSavedInstanceState.getString("mobile");
            if (onSavedInstanceState.containsKey("newFamilyList"))
                familyList = onSavedInstanceState
                        .getParcelableArrayList("newFamilyList");
        }

        // 保存这几个字段的原始值
        originalPicId = picId;
        originalName = name;
        originalMobile = mobile;

        // 预设显示与回显
        relations = context.getResources().getStringArray(R.array.relations_array2);
        if (name != null) {
            if (picId < 6) {
                view.notifyEditFamilyName3Property(relations[picId]);
            } else {
                view.notifyEditFamilyName4Property(name, name.trim().length() <= nameL ? name.trim().length() : nameL);
            }
        }
        if (mobile != null) {
            view.notifyEditFamilyNum2Property(mobile, mobile.trim().length());
        }
        colors = new SparseIntArray();
        // Builds 9 slots with only picId highlighted; for example, the default picId 8 highlights
        // the last slot.
        for (int i = 0; i < 9; i++) {
            if (picId == i) {
                colors.append(i, R.color.color_relation_select);
            } else {
                colors.append(i, R.color.color_gray_line);
            }
        }
    }

    /**
     * 检查当前位置关系是否已被占用
     *
     * @param index
     * @return
     */
    public boolean isRelationTaken(int index) {
        // index must lie within relations; a match on any entry other than the one at position
        // means the label is taken.
        String relation = relations[index];
        for (int i = 0; i < familyList.size(); i++) {
            if (familyList.get(i).name.equals(relation) && position != i) {
                return true;
            }
        }
        return false;
    }

    public boolean isNameDuplicate(String name) {
        for (int i = 0; i < familyList.size(); i++) {
            if (familyList.get(i).name.equals(name) && position != i) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否有修改过
     *
     * @param newName
     * @param newMobile
     * @return
     */
    public boolean isChanged(String newName, String newMobile) {
        name = newName;
        mobile = newMobile;
        if (!originalName.equals(newName)) {
            return true;
        } else if (!originalMobile.equals(mobile)) {
            return true;
        } else if (originalPicId != picId) {
            return true;
        }
        return false;
    }

    /**
     * 提交用户设置的常用号码
     *
     * @param newName
     * @param newMobile
     */
    public void submit(String newName, String newMobile) {
        name = newName;
        mobile = newMobile;
        if (name == "" || name.length() <= 0) {
            // 让用户输入名称
            view.notifyToast(context.getString(R.string.set_familynum_new_name_hint));
        } else if (!RegExp.StringEditRegExp(name.trim())) {
            view.notifyToast(context.getString(R.string.position_editname_hint));
        } else if (mobile == "" || mobile.length() <= 0) {
            // 让用户输入手机号码
            view.notifyToast(context.getString(R.string.set_familynum_new_num_hint));
        } else if (mobile.length() < 2) {
            // 告诉用户手机号码格式有误
            view.notifyToast(context.getString(R.string.set_familynum_new_num_hint));
        } else if (isNameDuplicate(name)) {
            view.notifyToast(context.getString(R.string.set_familynum_new_name_hint2));
        } else if (isMobileDuplicate(mobile)) {
            view.notifyToast(context.getString(R.string.set_familynum_new_num_hint2));
        } else {
            Intent intent = new Intent();
            intent.putExtra("name", name);
            intent.putExtra("mobile", mobile);
            intent.putExtra("position", position);
            intent.putExtra("picId", picId);

            view.notifyToBack(intent);
        }
    }

    /**
     * 检测新增的号码是否已被使用
     *
     * @param mobile
     * @return
     */
    private boolean isMobileDuplicate(String mobile) {
        for (int i = 0; i < familyList.size(); i++) {
            if (familyList.get(i).mobile.equals(mobile) && position != i) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        this.context = null;
        this.view = null;
    }

}
