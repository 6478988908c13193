package unnamed;

import com.telsarel.babyting.hardware.common.MiaoAgent;

/**
 * Result of uploading the toy's MAC address: once it went through, the address is kept, so the
 * same toy is not uploaded again.
 */
public class UploadCallback implements GameEventListener {

	private final MiaoAgent agent;
	private final String address;

	public UploadCallback(MiaoAgent agent, String address) {
		this.agent = agent;
		this.address = address;
	}

	@Override
	public void onSuccess(String data) {
		PrefsUtil.putString("key_miao_mac_address", address);
		MiaoAgent.logMessageFor(agent, "mac uploaded:" + address);
	}

	@Override
	public void onError(int errorCode, String message, Object extra) {
		MiaoAgent.logMessageFor(agent, "mac upload failed:" + message);
	}
}
