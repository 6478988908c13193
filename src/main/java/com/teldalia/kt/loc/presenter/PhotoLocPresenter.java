/*
 * Keeps the current wearer's photo-location switch in a boolean preference keyed by
 * "key_photoloc_on_" plus the imei, and mirrors it on the view. loadState must run before
 * toggleSwitch, because it sets the imei used in the key and the state that the toggle flips.
 */
package com.teldalia.kt.loc.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IPhotoLocView;
import com.teldalia.kt.utils.Utils;

public class PhotoLocPresenter {

    private IPhotoLocView view;
    private Context context;
    private boolean enabled = false;
    private SharedPreferences prefs;
    private Wearer wearer;
    String imei;

    public PhotoLocPresenter(Context context, IPhotoLocView view) {

        this.context = context;
        this.view = view;

    }

    /**
     * 拍照定位开关
     */
    public void toggleSwitch() {
        // Each press saves the opposite state, swaps the switch image and shows the same success
        // toast.
        if (!enabled) {
            saveState(true);

            view.updatePhotoLocOnoff(R.drawable.btn_switch_on);
            enabled = true;


            view.notifyToast(context.getString(R.string.operation_succ));
        } else {
            saveState(false);

            view.updatePhotoLocOnoff(R.drawable.btn_switch_off);
            enabled = false;

            view.notifyToast(context.getString(R.string.operation_succ));
        }
    }

    public void loadState() {
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        imei = wearer != null ? wearer.imei : "";
        enabled = Utils.getBooleanSharedPreferences(context, "key_photoloc_on_" + imei, 0);

        view.updateLocOnState(enabled);
    }

    public void release() {
        context = null;
        view = null;
    }

    public void saveState(boolean isOn) {
        // Writes under the key built from the imei that loadState set.
        Utils.setSharedPreferencesAll(context, Boolean.valueOf(isOn), "key_photoloc_on_" + imei, 0);
    }
}
