/*
 * Holds the on/off state of thirteen shortcut functions for the current wearer. The state array
 * runs parallel to the name-string and icon-drawable arrays, so position i in all three describes
 * one function. The view reads the three arrays to build its list. loadFunctionList replaces the
 * default states with the stored list, toggleFunction flips entries on taps, and saveShortcuts
 * writes them back as a comma-joined string keyed by the wearer name. detach clears context and
 * view, so toggleFunction and the load and save methods must not run after it.
 */
package com.teldalia.kt.loc.presenter;

import android.content.Context;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.IShortcutSetView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Utils;

import java.util.Arrays;

public class ShortcutSetPresenter {

    private Context context;
    private IShortcutSetView view;

    private int[] functionNameIds = new int[]{R.string.function_loc, R.string.function_call, R.string.function_monitor, R.string.setting_bluetooth, R.string.function_record, R.string.getmore_history, R.string.function_game, R.string.function_collision, R.string.setting_lose, R.string.setting_positionto, R.string.locationalert_title, R.string.setting_area, R.string.getmore_step};
    private int[] functionIconIds = new int[]{R.drawable.btn_function_loc_n, R.drawable.btn_function_call_n, R.drawable.btn_function_monitor_n, R.drawable.btn_function_ble_p, R.drawable.btn_function_record_n, R.drawable.btn_function_history_n, R.drawable.btn_function_game_n, R.drawable.btn_function_collision_n, R.drawable.btn_function_drop_on, R.drawable.btn_function_arrival_n, R.drawable.btn_function_hs_n, R.drawable.btn_function_railings_n, R.drawable.btn_function_sport_n};
    /**
     * Default states used until loadFunctionList runs: 1 marks an enabled shortcut and 0 a
     * disabled one, with the first five entries enabled.
     */
    int[] shortcutStates = new int[]{1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0};

    public ShortcutSetPresenter(Context context, IShortcutSetView view) {
        this.context = context;
        this.view = view;
    }

    public int[] getFunctionIconIds() {
        return functionIconIds;
    }

    public int[] getFunctionNameIds() {
        return functionNameIds;
    }

    public int[] getShortcutStates() {
        return shortcutStates;
    }

    public void loadFunctionList() {
        // Replaces the array reference wholesale, so its length is whatever Utils.getFunctionList
        // returns. It needs a non-null current wearer.
        shortcutStates = Utils.getFunctionList(context, LoveSdk.getLoveSdk().currentWearer.getWearerName());
    }

    public void toggleFunction(int position) {
        // Positions 0 to 3 are locked and only show the cannot_cancel toast. For example, position
        // 2 leaves its state unchanged, while position 5 flips from 0 to 1 and the adapter is
        // refreshed. Position 4 starts enabled but can still be switched off.
        if (position > 3) {
            if (shortcutStates[position] == 0) {
                if (isFunctionSupported(position)) {
                    shortcutStates[position] = 1;
                } else {
                    view.notifyToast(context.getString(R.string.string_func_not_support));
                    shortcutStates[position] = 0;
                }
            } else {
                shortcutStates[position] = 0;
            }
            view.notifyAdapterFresh();
        } else {
            view.notifyToast(context.getString(R.string.cannot_cancel));
        }
    }

    public void detach() {
        context = null;
        view = null;
    }

    public void saveShortcuts(){
        // Compares the edited states with the stored list before overwriting it, setting loggedOut
        // to true only when they differ. It therefore has to run before the new value is written
        // below.
        LoveSdk.getLoveSdk().loggedOut = !Arrays.equals(shortcutStates, Utils.getFunctionList(context, LoveSdk.getLoveSdk().currentWearer.getWearerName()));
        StringBuffer shortcuts = new StringBuffer();
        // Each state is followed by a comma, so the default array is written as
        // 1,1,1,1,1,0,0,0,0,0,0,0,0, with a trailing comma.
        for (int state : shortcutStates) {
            shortcuts.append(state);
            shortcuts.append(",");
        }
        Utils.setSharedPreferencesAll(context, shortcuts.toString(), "key_shortcut_" + LoveSdk.getLoveSdk().currentWearer.getWearerName(), SocketManager.loginMethod);
    }

    private boolean isFunctionSupported(int position) {
        return true;
    }
}
