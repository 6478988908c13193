/*
 * Loads the clock-dial styles for the current wearer from the server and tracks which single dial
 * is selected. init must run first to fetch the wearer, and setIntentData supplies the starting
 * index. loadClockDials parses the JSON reply with Gson, picks the dial at that index, and builds
 * a flag array that holds 1 only at the selected slot, which it hands to the view. selectDial
 * later rewrites that same array in place when the user taps a dial, and the getters expose the
 * current choice.
 */
package com.teldalia.kt.loc.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.ClockDialStyleBean;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.ClockDialShopView;
import com.teldalia.kt.loc.mvpbase.BasePresenter;
import com.teldalia.kt.utils.OkHUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.AbstractStringCallback;

import java.util.List;

import okhttp3.Call;

public class ClockDialShopPresenter extends BasePresenter<ClockDialShopView> {


    private int from = 0;
    /**
     * Index preselected when the list first loads, taken from the "position" extra. It stays 0 if
     * the extra is absent.
     */
    private int position = 0;

    private List<ClockDialStyleBean.DataBean.DialListBean> dialList = null;
    private ClockDialStyleBean.DataBean.DialListBean selectedDial = null;
    private int selectedPosition = 0;

    /**
     * displays the selection box
     */
    private int[] selectionFlags = null;

    private Wearer wearer;

    public void loadClockDials() {
        // With no wearer or IMEI no request is sent, so dialList and selectionFlags stay null.
        // selectDial needs both of them filled here first.
        if (wearer != null && !TextUtils.isEmpty(wearer.imei)) {
            OkHUtils.getClockDail("0", "1000", wearer.imei, new AbstractStringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    Log.e("getClockDail-", e.getMessage());
                }

                @Override
                public void onResponse(String response) {
                    Log.e("getClockDail-", response);
                    ClockDialStyleBean bean = new Gson().fromJson(response, ClockDialStyleBean.class);
                    if (bean != null && bean.data != null) {
                        boolean isSuccess = bean.success;
                        // The view must still be attached because the reply arrives
                        // asynchronously. An empty or missing list leaves the earlier selection
                        // state untouched.
                        if (isSuccess && isViewAttached()) {
                            if (bean.data.dialList != null && bean.data.dialList.size() > 0) {
                                dialList = bean.data.dialList;
                                selectedDial = dialList.get(position);
                                selectedPosition = position;
                                // 初始化选择框
                                selectionFlags = new int[bean.data.dialList.size()];
                                for (int i = 0; i < bean.data.dialList.size(); i++) {
                                    selectionFlags[i] = 0;
                                }
                                selectionFlags[position] = 1;
                                getView().updateAdapter(bean.data, selectionFlags);
                            }
                        }
                    }
                }
            });
        }
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }

    public ClockDialStyleBean.DataBean.DialListBean getSelectedDial() {
        return selectedDial;
    }

    /**
     * Clears every flag, then marks the index only if it is below the array length. Example: with
     * length 3 and position 5, the result is [0,0,0], and the previous selectedDial and
     * selectedPosition are kept. The method returns the same array instance the view already
     * holds.
     */
    public int[] selectDial(int position) {
        for (int i = 0; i < selectionFlags.length; i++) {
            selectionFlags[i] = 0;
        }
        if (position < selectionFlags.length) {
            selectionFlags[position] = 1;
            selectedDial = dialList.get(position);
            this.selectedPosition = position;
        }
        return selectionFlags;
    }


    @Override
    public void init() {
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
    }

    @Override
    public void setIntentData(Bundle bundle) {
        // Any key that is absent keeps its default of 0.
        if (bundle != null) {
            if (bundle.containsKey("from")) from = bundle.getInt("from");
            if (bundle.containsKey("position")) position = bundle.getInt("position");
        }
    }

    @Override
    public void onDestroy() {

    }
}
