package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telsarel.babyting.BabyTing;

/**
 * The phone's current network, for the requests that choose a proxy by it.
 */
public class NetworkMonitor {

	private static final NetworkMonitor instance = new NetworkMonitor();

	public static NetworkMonitor getInstance() {
		return instance;
	}

	public NetworkInfo getActiveNetworkInfo() {
		if (BabyTing.APPLICATION == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) BabyTing.APPLICATION.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
