/*
 * Decodes the reply to a disabled-time update and broadcasts its status and message. No device
 * data is stored.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.QuietTimeQueryResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 服务通知-学生禁用功能设置应答
 */
public class TrackerForbidTimeSetRes extends Packet {

	public static final String CMD = "R_S_FORBID_RANGE";
	
	public TrackerForbidTimeSetRes() {
		super(9007, CMD);
	}

	private String msg;
	private QuietTimeQueryResponseData para;

	@Override
	public void decodeArgs(String[] args, int arg2Start, int curPos) {
		super.decodeArgs(args, arg2Start, curPos);
		try {
			status = args[arg2Start++];
			arg2Start++;
			if (status.equals("0")) {
				// On success, two fields after the status are skipped and the fourth is the
				// message, or an empty string if absent. For example, ["0","a","b","c"] gives "c"
				// and ["0","a","b"] gives "".
				arg2Start++;
				if (args.length > arg2Start) {
					msg = args[arg2Start];
				} else {
					msg = "";
				}
			} else {
				// On failure, the third field is the message. A short array throws, and the
				// exception is swallowed.
				msg = args[arg2Start++];
			}
		} catch (Exception e) {
		}
	}

	@Override
	public Packet respond(SocketManager socketManager) {
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.quiettimeset",
				socketManager.context, status, msg);
		return super.respond(socketManager);
	}

	@Override
	protected Packet dup() {
		return this;
	}
}
