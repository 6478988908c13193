/*
 * Backs a screen that edits one entry of a family-number list. loadData reads the entry, its index
 * and the whole list from a Bundle, keeps those values as a baseline and fills the view. It must
 * run first, since relationNames and picIdArray are created there. setPicId and getIsCheck drive
 * the picture grid's selection, where an index below 6 stands for a preset relation name.
 * checkForKeyBack reports unsaved edits, and save checks the input, rejects a name or number held
 * by another entry and hands the result to the view as an Intent.
 */
package com.teldalia.kt.loc.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.inf.INewFamilyNumEditingView;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.RegExp;

import java.util.ArrayList;
import java.util.List;

public class NewFamilyNumEditingPresenter {
    private Context context;
    private INewFamilyNumEditingView view;
    private int position;
    private int originalPicId;
    private String originalName;
    private String originalMobile;
    /**
     * Replaced by the bundle's list in loadData. The entry at index position is the one being
     * edited, so the duplicate checks skip it.
     */
    public List<NewFamilyNumData> familyList = new ArrayList<>();
    private int picId = 8;// 默认头像图片
    private String familyName;
    private String familyMobile;
    /**
     * Caps the second value given to notifyEditFamilyName4Property: a trimmed name of 7 characters
     * gives 4, and one of 2 characters gives 2.
     */
    private static int nameL = 4;
    private String[] relationNames;
    private SparseIntArray picIdArray;

    public NewFamilyNumEditingPresenter(Context context, INewFamilyNumEditingView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * True when an entry at any other index has exactly this name. Each entry's name must be
     * non-null, because equals is called on it.
     */
    private boolean checkName(String name) {
        for (int i = 0; i < familyList.size(); i++) {
            if (familyList.get(i).name.equals(name)) {
                if (position != i) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean checkMobile(String mobile) {
        for (int i = 0; i < familyList.size(); i++) {
            if (familyList.get(i).mobile.equals(mobile)) {
                if (position != i) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the highlight colour resource for picture index, or 0 when it is not selected.
     * SparseIntArray.get also returns 0 for a key that was never set.
     */
    public int getIsCheck(int index) {
        return picIdArray.get(index);
    }

    /**
     * For a preset index below 6 whose relation name another entry already uses, it returns at
     * once and the grid keeps its old selection. Only slots 0 to count-1 are rewritten, so a
     * selected slot at or beyond count keeps its colour.
     */
    public void setPicId(int index, int count) {
        if (index < 6) {
            if (checkName(relationNames[index])) return;
        }

        // append falls back to a plain put when the key already exists, so every flag is rewritten
        // and only that index ends up selected.
        for (int i = 0; i < count; i++) {
            if (index == i) {
                picIdArray.append(i, R.color.color_relation_select);
            } else {
                picIdArray.append(i, 0);
            }
        }

        picId = index;
        if (index < 6) {
            view.notifyEditFamilyName3Property(relationNames[index]);
        } else {
            view.notifyEditFamilyName4Property(familyName, familyName.trim().length() <= nameL ? familyName.trim().length() : nameL);
        }
        view.updateImgAdapter();
    }

    /**
     * Keys absent from the bundle leave the defaults in place: position 0, picId 8, name and
     * mobile null, and an empty list.
     */
    public void loadData(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey("position")) {
                position = bundle.getInt("position");
            }
            if (bundle.containsKey("picId")) {
                picId = bundle.getInt("picId");
            }
            if (bundle.containsKey("name")) {
                familyName = bundle.getString("name");
            }
            if (bundle.containsKey("mobile")) {
                familyMobile = bundle.getString("mobile");
            }
            if (bundle.containsKey("newFamilyList")) {
                familyList = bundle.getParcelableArrayList("newFamilyList");
            }
        }
        // The baseline is taken after the bundle is read, so checkForKeyBack measures edits
        // against what the screen opened with.
        originalPicId = picId;
        originalName = familyName;
        originalMobile = familyMobile;
        relationNames = context.getResources().getStringArray(R.array.relations_array2);

        if (familyName != null) {
            if (picId < 6) {
                view.notifyEditFamilyName3Property(relationNames[picId]);
            } else {
                view.notifyEditFamilyName4Property(familyName, familyName.trim().length() <= nameL ? familyName.trim().length() : nameL);
            }
        }
        if (familyMobile != null) {
            view.notifyEditFamilyNum2Property(familyMobile, familyMobile.trim().length());
        }
        //图片列表的选中状态
        picIdArray = new SparseIntArray();
        // Marks only picId's slot among indices 0 to 8. A picId outside that range leaves all nine
        // slots unselected.
        for (int i = 0; i < 9; i++) {
            if (picId == i) {//设置为选中状态
                picIdArray.append(i, R.color.color_relation_select);
            } else {//设置为未选中状态
                picIdArray.append(i, 0);
            }
        }
    }

    public boolean IsHave(int pic) {
        // 判断该身份是否已被其他成员使用
        boolean ishave = false;
        String name = relationNames[pic];
        for (int i = 0; i < familyList.size(); i++) {
            if (familyList.get(i).name.equals(name)) {
                if (position != i) {
                    ishave = true;
                    break;
                }
            }
        }
        return ishave;
    }

    /**
     * Also stores the arguments as the current name and number, and returns true on the first
     * difference in name, number or picture. The bundle must have supplied name and mobile, since
     * the baseline strings are dereferenced here.
     */
    public boolean checkForKeyBack(String name, String mobile) {
        familyName = name;
        familyMobile = mobile;
        if (!originalName.equals(name)) {
            return true;
        }
        if (!originalMobile.equals(familyMobile)) {
            return true;
        }
        if (originalPicId != picId) {
            return true;
        }
        return false;
    }

    /**
     * Any later call that reaches the context or the view throws NullPointerException.
     */
    public void release() {
        context = null;
        view = null;
    }

    /**
     * The first failing check shows its toast and returns, in this order: network, empty name,
     * name pattern, empty number, number shorter than 2, duplicate name, duplicate number. A
     * number of "5" passes the empty check but fails the length check, which shows the same hint.
     */
    public void save(String name, String mobile) {

        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        familyName = name;
        familyMobile = mobile;

        if (familyName == "" || familyName.length() <= 0) {
            view.notifyToast(context.getString(R.string.set_familynum_new_name_hint));
            return;
        }

        // The pattern is tested on the trimmed name, yet the untrimmed name is what the duplicate
        // check compares and what is returned.
        if (!RegExp.StringEditRegExp(familyName.trim())) {
            view.notifyToast(context.getString(R.string.position_editname_hint));
            return;
        }

        if (familyMobile == "" || familyMobile.length() <= 0) {
            view.notifyToast(context.getString(R.string.set_familynum_new_num_hint));
            return;
        }
        if (familyMobile.length() < 2) {
            view.notifyToast(context.getString(R.string.set_familynum_new_num_hint));
            return;
        }

        // 查重
        if (checkName(familyName)) {
            view.notifyToast(context.getString(R.string.set_familynum_new_name_hint2));
            return;
        }

        if (checkMobile(familyMobile)) {
            view.notifyToast(context.getString(R.string.set_familynum_new_num_hint2));
            return;
        }

        // These extras use the same keys that modifyFamily in the list presenters reads. position
        // tells it which slot to replace.
        Intent intent = new Intent();
        intent.putExtra("name", familyName);
        intent.putExtra("mobile", familyMobile);
        intent.putExtra("position", position);
        intent.putExtra("picId", picId);
        view.notifyToBack(intent);
    }
}
