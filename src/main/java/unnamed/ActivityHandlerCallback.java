package unnamed;

import android.os.Handler;
import android.os.Message;

import com.telsarel.babyting.hardware.mutouren.MutourenActivity;

/**
 * Messages of the mutouren game: 0 a hit on the toy, 2 a shake of the phone, 1 no hit within a
 * minute (game over), 4 the toy is gone, 5 hits count from now, 10 the next animation frame.
 */
public class ActivityHandlerCallback implements Handler.Callback {

	private final MutourenActivity activity;

	public ActivityHandlerCallback(MutourenActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				MutourenActivity.setWaitingForHit(activity, false);
				MutourenActivity.doPickSound(activity, 0);
				return true;
			case 2:
				MutourenActivity.setWaitingForHit(activity, false);
				MutourenActivity.doPickSound(activity, 1);
				return true;
			case 1:
				MutourenActivity.doResetGame(activity, true);
				return true;
			case 4:
				MutourenActivity.doResetGame(activity, false);
				ToastUtil.show("请先连接小苗苗智能玩具!");
				return true;
			case 5:
				MutourenActivity.setWaitingForHit(activity, true);
				return true;
			case 10:
				int[] delays = MutourenActivity.getFrameDelays(activity);
				if (MutourenActivity.incrementStep(activity) + 1 >= delays.length) {
					MutourenActivity.setStep(activity, 0);
				}
				int step = MutourenActivity.getStep(activity);
				MutourenActivity.doShowAnimationFrame(activity, step);
				Handler handler = MutourenActivity.getHandler(activity);
				handler.sendEmptyMessageDelayed(10, delays[step]);
				return true;
			default:
				return false;
		}
	}
}
