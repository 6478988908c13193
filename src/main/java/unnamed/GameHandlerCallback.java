package unnamed;

import android.os.Handler;
import android.os.Message;

import com.telsarel.babyting.hardware.radish.RadishActivity;

/**
 * Messages of the radish game: 1 the toy is not ready (the game ends), 2 the next animation
 * stage.
 */
public class GameHandlerCallback implements Handler.Callback {

	private final RadishActivity activity;

	public GameHandlerCallback(RadishActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				RadishActivity.callResetGame(activity, false);
				ToastUtil.show("请先连接小苗苗智能玩具!");
				return true;
			case 2:
				int[] delays = RadishActivity.getStageDelays(activity);
				if (RadishActivity.incrementStage(activity) + 1 >= delays.length) {
					RadishActivity.setStage(activity, 0);
				}
				int stage = RadishActivity.getStage(activity);
				RadishActivity.callShowStageFrame(activity, stage);
				Handler handler = RadishActivity.getHandler(activity);
				handler.sendEmptyMessageDelayed(2, delays[stage]);
				return true;
			default:
				return false;
		}
	}
}
