/*
 * Handles an alert-message push. decodeArgs takes the text found at offset. respond either
 * broadcasts it to an open pager screen or posts it as a notification, depending on the static
 * flag in LoveAroundService. A null or empty message is dropped and nothing is shown.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.service.LoveAroundService;
import com.teldalia.kt.utils.NoticeMessage;
import com.teldalia.kt.utils.SendBroadcasts;

public class X2AlertMessage extends Packet {

	public static final String CMD = "P_X2_ALERT_MESSAGE";

	private String msg;

	public X2AlertMessage() {
		super(9014, CMD);
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	public void decodeArgs(String[] args, int offset, int len) {
		super.decodeArgs(args, offset, len);
		try {
			// Any failure here, such as an offset past the end of args, leaves msg unchanged. That
			// makes respond skip the message if msg was never set.
			msg = args[offset];
		} catch (Exception e) {
			
		}
    }

	@Override
	public Packet respond(SocketManager manager) {
		if(!TextUtils.isEmpty(msg)){
			// 判断前台是否运行Activity_Pager
			if (LoveAroundService.isActivityPager==true) {
		    	   // 发送广播
				SendBroadcasts.sendX2AlertMsg(SocketManager.context, msg);
	       } else {
	    	   // 否则以通知显示
	    	   NoticeMessage.notifyCommonMsg(SocketManager.context, msg);
	       }
		}
		return super.respond(manager);
	}
	
}
