package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telsarel.babyting.hardware.common.MiaoAgent;

/**
 * Ticks the connect countdown once a second (message 0); when it runs out the attempt times out.
 */
public class ConnectHandler extends Handler {

	private final MiaoAgent.ConnectTimer timer;

	public ConnectHandler(MiaoAgent.ConnectTimer timer, Looper looper) {
		super(looper);
		this.timer = timer;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 0) {
			return;
		}
		if (MiaoAgent.ConnectTimer.decrementCountdown(timer) > 1) {
			sendEmptyMessageDelayed(0, 1000L);
		} else {
			MiaoAgent.timeOut(MiaoAgent.getInstance());
		}
	}
}
