package com.teldalia.kt.loc.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.inf.INewFamilyNumEditing2View;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.RegExp;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits one family number of the list it was opened with ("position", "picId", "name", "mobile",
 * "newFamilyList") and hands the edited values back in an Intent. Pictures below 6 stand for
 * preset relations whose name is fixed.
 */
public class NewFamilyNumEditing2Presenter {
    private Context context;
    private INewFamilyNumEditing2View view;
    private int position;
    private int originalPicId;
    private String originalName;
    private String originalMobile;
    private List<NewFamilyNumData> familyList = new ArrayList<>();
    private int picId = 8;// 默认头像图片
    private String familyName;
    private String familyMobile;
    private static int nameL = 4;
    private String[] relationNames;
    private SparseIntArray picIdArray = new SparseIntArray();

    public NewFamilyNumEditing2Presenter(Context context, INewFamilyNumEditing2View view) {
        this.context = context;
        this.view = view;
    }

    /**
     * True when another entry than the one edited already has this name.
     */
    private boolean checkName(String name) {
        for (int i = 0; i < familyList.size(); i++) {
            if (familyList.get(i).name.equals(name) && position != i) {
                return true;
            }
        }
        return false;
    }

    private boolean checkMobile(String mobile) {
        for (int i = 0; i < familyList.size(); i++) {
            if (familyList.get(i).mobile.equals(mobile) && position != i) {
                return true;
            }
        }
        return false;
    }

    public void handleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            position = bundle.getInt("position", position);
            picId = bundle.getInt("picId", picId);
            familyName = bundle.getString("name", familyName);
            familyMobile = bundle.getString("mobile", familyMobile);
            if (bundle.containsKey("newFamilyList")) {
                familyList = bundle.getParcelableArrayList("newFamilyList");
            }
        }
        originalPicId = picId;
        originalName = familyName;
        originalMobile = familyMobile;
        relationNames = context.getResources().getStringArray(R.array.relations_array2);

        if (familyName != null) {
            if (picId < 6) {
                view.notifyEditFamilyName3Property(relationNames[picId]);
            } else {
                view.notifyEditFamilyName4Property(familyName, Math.min(familyName.trim().length(), nameL));
            }
        }
        if (familyMobile != null) {
            view.notifyEditFamilyNum2Property(familyMobile, familyMobile.trim().length());
        }
        for (int i = 0; i < 9; i++) {
            picIdArray.append(i, picId == i ? R.color.color_relation_select : 0);
        }
    }

    /**
     * Background of picture position: the highlight colour when selected, else 0.
     */
    public int getItemBackground(int position) {
        return picIdArray.get(position);
    }

    /**
     * True when another entry already uses the preset relation of this picture.
     */
    public boolean isItemChecked(int pic) {
        return checkName(relationNames[pic]);
    }

    /**
     * A preset relation that another entry already uses cannot be picked.
     */
    public void selectItem(int pic, int count) {
        if (pic < 6 && checkName(relationNames[pic])) {
            return;
        }
        for (int i = 0; i < count; i++) {
            picIdArray.put(i, pic == i ? R.color.color_relation_select : 0);
        }
        picId = pic;
        if (pic < 6) {
            view.notifyEditFamilyName3Property(relationNames[pic]);
        } else {
            view.notifyEditFamilyName4Property(familyName, Math.min(familyName.trim().length(), nameL));
        }
        view.updateImgAdapter();
    }

    public boolean isEdited(String name, String mobile) {
        familyName = name;
        familyMobile = mobile;
        return !originalName.equals(name) || !originalMobile.equals(mobile) || originalPicId != picId;
    }

    /**
     * Checks network, name, mobile and duplicates, stopping at the first failure with a toast.
     */
    public void saveFamilyNum(String name, String mobile) {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        familyName = name;
        familyMobile = mobile;
        if (familyName.length() <= 0) {
            view.notifyToast(context.getString(R.string.set_familynum_new_name_hint));
            return;
        }
        if (!RegExp.StringEditRegExp(familyName.trim())) {
            view.notifyToast(context.getString(R.string.position_editname_hint));
            return;
        }
        if (familyMobile.length() < 2) {
            view.notifyToast(context.getString(R.string.set_familynum_new_num_hint));
            return;
        }
        if (checkName(familyName)) {
            view.notifyToast(context.getString(R.string.set_familynum_new_name_hint2));
            return;
        }
        if (checkMobile(familyMobile)) {
            view.notifyToast(context.getString(R.string.set_familynum_new_num_hint2));
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("name", familyName);
        intent.putExtra("mobile", familyMobile);
        intent.putExtra("position", position);
        intent.putExtra("picId", picId);
        view.notifyToBack(intent);
    }

    public void onDestroy() {
        context = null;
        view = null;
    }
}
