package com.teldalia.kt.helper;

import android.content.Context;
import android.widget.Toast;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.longsocket.SocketUtils;

/**
 * Tells the user when the phone has no network.
 */
public class NetworkStateHelper {

    /** True when there is a network; otherwise shows the network error. */
    public static boolean checkState(Context context) {
        boolean available = SocketUtils.hasNetwork(context);
        if (!available) {
            Toast.makeText(context, context.getString(R.string.err_network), Toast.LENGTH_SHORT).show();
        }
        return available;
    }
}
