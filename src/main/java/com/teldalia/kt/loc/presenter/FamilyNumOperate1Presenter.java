/*
 * Checks the add-or-edit form for one family number against a list handed in through a Bundle, and
 * returns the accepted values to the caller as an Intent. restoreState must run first: it reads
 * position, picId, name, mobile and the list, records the originals that isChanged compares, loads
 * the relation labels and builds the nine-slot highlight map that getColor reads. Picking a
 * relation below index 6 puts its label into the name field. submit validates the form and checks
 * for duplicates against the other entries before handing the values back.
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

public class FamilyNumOperate1Presenter implements BasePresenter {

    private IFamilyNumOperateView view;
    public List<NewFamilyNumData> familyList = new ArrayList<NewFamilyNumData>();
    private SparseIntArray colors;
    /**
     * Starts at slot 8, so without a saved picId the name stays free-form rather than tied to a
     * relation label.
     */
    private int picId = 8;
    private int position;
    private Context context;
    private String name;
    /**
     * Upper bound on the trimmed name length passed to the view.
     */
    private static int nameL = 4;// 名称最大四个汉字
    private int originalPicId;
    private String originalName;
    private String originalMobile;
    private String mobile;
    private String[] relations;

    public FamilyNumOperate1Presenter(Context context, IFamilyNumOperateView view) {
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
    public void onDestroy() {
        this.context = null;
        this.view = null;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * The entry at position is skipped so an edited entry does not clash with its own old name.
     */
    private boolean isNameDuplicate(String name) {
        for (int i = 0; i < familyList.size(); i++) {
            if (familyList.get(i).name.equals(name) && position != i) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same skip rule as the name check, applied to the mobile field.
     */
    private boolean isMobileDuplicate(String mobile) {
        for (int i = 0; i < familyList.size(); i++) {
            if (familyList.get(i).mobile.equals(mobile)
                    && position != i) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 for a slot that has no entry, and also for every unselected slot, since those are
     * stored as 0.
     */
    public int getColor(int index) {
        return colors.get(index);
    }

    /**
     * A relation label already used by another entry blocks the pick, and nothing changes.
     * Otherwise, for example, index 2 with count 9 highlights slot 2, stores 0 for the rest, sets
     * picId to 2 and fills the name with relations[2].
     */
    public void selectPic(int index, int count) {
        if (index < 6) {
            if (isNameDuplicate(relations[index]))
                return;
        }

        for (int i = 0; i < count; i++) {
            if (index == i) {
                colors.append(i, R.color.color_relation_select);
            } else {
                colors.append(i, 0);
            }
        }
        picId = index;
        if (picId < 6) {
            view.notifyEditFamilyName3Property(relations[picId]);
        } else {
            // The second argument is the trimmed name length, capped at nameL; for example, a
            // 6-character name gives 4.
            view.notifyEditFamilyName4Property(name,
                    name.trim().length() <= nameL ? name.trim().length()
                            : nameL);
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
        relations = context.getResources().getStringArray(
                R.array.relations_array2);
        if (name != null) {
            if (picId < 6) {
                view.notifyEditFamilyName3Property(relations[picId]);
            } else {
                view.notifyEditFamilyName4Property(name,
                        name.trim().length() <= nameL ? name.trim().length()
                                : nameL);
            }
        }
        if (mobile != null) {
            view.notifyEditFamilyNum2Property(mobile, mobile.trim().length());
        }
        colors = new SparseIntArray();
        for (int i = 0; i < 9; i++) {
            if (picId == i) {
                colors.append(i, R.color.color_relation_select);
            } else {
                colors.append(i, 0);
            }
        }
    }

    /**
     * Same test as isNameDuplicate, applied to the label at index; index must be valid for
     * relations.
     */
    public boolean isRelationTaken(int index) {
        String relation = relations[index];
        for (int i = 0; i < familyList.size(); i++) {
            if (familyList.get(i).name.equals(relation) && position != i) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the new values as a side effect, then reports a change if the name, the mobile or the
     * picked slot differs from what restoreState recorded.
     */
    public boolean isChanged(String nameTemp, String mobile) {
        name = nameTemp;
        this.mobile = mobile;
        if (!originalName.equals(nameTemp)) {
            return true;
        } else if (!originalMobile.equals(this.mobile)) {
            return true;
        } else if (originalPicId != picId) {
            return true;
        }
        return false;
    }

    /**
     * Stops at the first failed check with a toast; only a passing form builds the result Intent
     * that carries position and picId back to the caller.
     */
    public void submit(String nameTemp, String mobile) {
        name = nameTemp;
        this.mobile = mobile;
        if (name == "" || name.length() <= 0) {
            // 让用户输入名称
            view.notifyToast(context.getString(R.string.set_familynum_new_name_hint));
        } else if (!RegExp.StringEditRegExp(this.name.trim())) {
            view.notifyToast(context.getString(R.string.position_editname_hint));
        } else if (this.mobile == "" || this.mobile.length() <= 0) {
            // 让用户输入手机号码
            view.notifyToast(context.getString(R.string.set_familynum_new_num_hint));
        } else if (this.mobile.length() < 2) {
            // 告诉用户手机号码格式有误
            view.notifyToast(context.getString(R.string.set_familynum_new_num_hint));
        } else if (isNameDuplicate(name)) {
            view.notifyToast(context.getString(R.string.set_familynum_new_name_hint2));
        }else if (isMobileDuplicate(this.mobile)) {
            view.notifyToast(context.getString(R.string.set_familynum_new_num_hint2));
        } else {

            Intent intent = new Intent();
            intent.putExtra("name", name);
            intent.putExtra("mobile", this.mobile);
            intent.putExtra("position", position);
            intent.putExtra("picId", picId);

            view.notifyToBack(intent);
        }

    }
}
