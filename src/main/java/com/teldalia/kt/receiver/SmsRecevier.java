/*
 * Receives incoming SMS broadcasts, joins a multi-part message into one body and takes the sender
 * from its first part, then routes it by content. Bodies starting with the tracker prefixes go to
 * uploadLocation, which parses them and sends a request through requestWithRetry. Bodies framed as
 * "kt*key*...*", or carrying one of the prefixes that isCommandSms accepts, are split on "*" and
 * passed to the Command registered for the key in HANDLERS. Every routed message is saved through
 * DataManager with its first three fields as state. Command messages also abort the broadcast.
 */
package com.teldalia.kt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;

import com.teldalia.kt.ActivityPager;
import com.teldalia.kt.beens.LocationKey;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.http.HttpUtil;
import com.teldalia.kt.utils.AlertUtil;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.LogUtils;
import com.teldalia.kt.utils.NotificationUtil;
import com.teldalia.kt.utils.TextUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 接收手表发来的短信，按指令分发处理并保存短信记录
 * 
 */
public class SmsRecevier extends BroadcastReceiver {
	/**
	 * Base command class
	 * 
	 */
	public static abstract class Command {

		/**
		 * onReceive treats a body as a plain command only when it starts with PREFIX and ends with
		 * SEPARATOR.
		 */
		public static final String PREFIX = "kt";

		public static final String SEPARATOR = "*";

		/**
		 * The default does nothing, and each subclass calls it first. index points at the first
		 * field after the key: 2 for "kt*key*...*" and 3 when a word such as 手表脱落 comes before
		 * "kt". For example, "kt*zt*M*A*" splits into [kt, zt, M, A], because split drops the
		 * trailing empty field, so index 2 is M.
		 */
		public void handle(String[] commands, int next, Context context, Handler handler) {
		}
	}

	/**
	 * 定位信息 wz
	 */
	public static class LocationHandler extends Command {
		public static final String LOCATION_KEY = "wz";

		@Override
		public void handle(String[] commands, int index, Context context, Handler handler) {
			super.handle(commands, index, context, handler);
			// cursor starts after the type field and reads the fields in order. For type "0" the
			// longitude and latitude are read before mobile and address, so the cursor lands on
			// the right fields. Type "1" has a station field there instead. Any other type saves
			// nothing. A short message throws ArrayIndexOutOfBoundsException, which onReceive
			// catches.
			int cursor = index + 1;
			String messageType = commands[index];
			if ("0".equals(messageType)) {
				String longitude = commands[cursor++];
				String latitude = commands[cursor++];
				String mobile = commands[cursor++];
				String address = commands[cursor++];
				LogUtils.debug("tag", "获取到的状态信息：" + address);
				saveStatus(context, address, mobile, handler);
			} else if ("1".equals(messageType)) {
				String station = commands[cursor++];
				LogUtils.debug("tag", "基站" + station);
				String mobile = commands[cursor++];
				String address = commands[cursor++];
				LogUtils.debug("tag", "获取到的状态信息：" + address);
				saveStatus(context, address, mobile, handler);
			}
		}
	}

	/**
	 * 状态信息 zt
	 */
	public static class StatusHandler extends Command {
		public static final String STATUS_KEY = "zt";

		@Override
		public void handle(String[] commands, int index, Context context, Handler handler) {
			super.handle(commands, index, context, handler);
			// In the status layout the mobile comes directly after the key, followed by the
			// address.
			String mobile = commands[index];
			String address = commands[index + 1];
			LogUtils.debug("tag", "获取到的状态信息：" + address);
			saveStatus(context, address, mobile, handler);
		}
	}

	/**
	 * 设置家庭号码命令 family command
	 * 
	 */
	public static class FamilyNumberHandler extends Command {
		public static final String FAMILY_KEY = "hm";

		@Override
		public void handle(String[] commands, int index, Context context, Handler handler) {
			super.handle(commands, index, context, handler);
			int cursor = index + 1;
			// Only this exact confirmation text at index leads to a save; mobile and address
			// follow it.
			String type = commands[index];
			if (type.equals("Set family number ok")) {
				String mobile = commands[cursor++];
				String address = commands[cursor++];
				LogUtils.debug("tag", "获取到的状态信息：" + address);
				saveStatus(context, address, mobile, handler);
			}
		}
	}

	/**
	 * 发生碰撞报警 collision warning
	 * 
	 */
	public static class CollisionHandler extends Command {
		public static final String COLLISION_KEY = "There was a collision";

		@Override
		public void handle(String[] commands, int index, Context context, Handler handler) {
			super.handle(commands, index, context, handler);
			int cursor = index + 1;
			// One leading field comes before mobile and address. In the prefixed form
			// "发生碰撞*kt*There was a collision*U*M*A*", index 3 is U, then M and A.
			String url = commands[index];
			String mobile = commands[cursor++];
			String address = commands[cursor++];
			LogUtils.debug("tag", "获取到的状态信息：" + address);
			saveStatus(context, address, mobile, handler);
		}
	}

	/**
	 * 设置成功报警 set command right
	 * 
	 */
	public static class SetSuccessHandler extends Command {
		public static final String SET_SUCCESS_KEY = "Set successfully";

		@Override
		public void handle(String[] commands, int index, Context context, Handler handler) {
			super.handle(commands, index, context, handler);
			// In the prefixed form "设置成功*kt*Set successfully*M*A*" the key is field 2, so index 3
			// gives M and index 4 gives A.
			String mobile = commands[index];
			String address = commands[index + 1];
			LogUtils.debug("tag", "获取到的状态信息：" + address);
			saveStatus(context, address, mobile, handler);
		}
	}

	/**
	 * 手表断连消息 watch no connect
	 * 
	 */
	public static class DisconnectHandler extends Command {
		public static final String DISCONNECT_KEY = "The watch disconnect";

		@Override
		public void handle(String[] commands, int index, Context context, Handler handler) {
			super.handle(commands, index, context, handler);
			String mobile = commands[index];
			String address = commands[index + 1];
			LogUtils.debug("tag", "获取到的状态信息：" + address);
			saveStatus(context, address, mobile, handler);
		}
	}

	/**
	 *  set command error
	 * 
	 */
	public static class SetFailHandler extends Command {
		public static final String SET_FAIL_KEY = "Set fail";

		@Override
		public void handle(String[] commands, int index, Context context, Handler handler) {
			super.handle(commands, index, context, handler);
			String mobile = commands[index];
			String address = commands[index + 1];
			LogUtils.debug("tag", "获取到的状态信息：" + address);
			saveStatus(context, address, mobile, handler);
		}
	}

	/**
	 * imeicw 指令
	 * 
	 */
	public static class ImeiHandler extends Command {
		public static final String IMEI_KEY = "imeicw";

		@Override
		public void handle(String[] commands, int index, Context context, Handler handler) {
			super.handle(commands, index, context, handler);
			String mobile = commands[index];
			String address = commands[index + 1];
			LogUtils.debug("tag", "获取到的状态信息：" + address);
			saveStatus(context, address, mobile, handler);
		}
	}

	/**
	 * Nonzero codes up to 20, negatives included, are reported. A non-null handler shows an in-app
	 * alert, otherwise a system notification is posted. The command path in onReceive passes a
	 * null handler.
	 */
	static void notifyStatusCode(Context context, int code, Handler handler, String mobile) {
		if (code != 0 && (code <= 20 || code <= 10 || code <= 5)) {
			if (handler != null) {
				AlertUtil.showStatus(context, code, mobile);
			} else {
				NotificationUtil.notifyStatus(context, code, mobile);
			}
		}
	}

	/**
	 * Only status 1 is reported, using the same handler-based choice between alert and
	 * notification.
	 */
	static void notifyWatchStatus(Context context, int status, String mobile, Handler handler, String address) {
		if (status == 1) {
			if (handler != null) {
				AlertUtil.showWatchStatus(context, mobile, address);
			} else {
				NotificationUtil.notifyWatchStatus(context, mobile, address);
			}
		}
	}

	/**
	 * Lookups need the whole key field to match exactly and case-sensitively, so keys containing
	 * spaces such as "Set fail" must appear verbatim between the stars.
	 */
	public static final Map<String, Command> HANDLERS = new TreeMap<String, Command>();

	Iterator<String> keyIterator;

	// 把所有的接收到的指令存到集合里排序
	static {
		HANDLERS.put(LocationHandler.LOCATION_KEY, new LocationHandler());
		HANDLERS.put(StatusHandler.STATUS_KEY, new StatusHandler());
		HANDLERS.put(FamilyNumberHandler.FAMILY_KEY, new FamilyNumberHandler());
		HANDLERS.put(CollisionHandler.COLLISION_KEY, new CollisionHandler());
		HANDLERS.put(SetSuccessHandler.SET_SUCCESS_KEY, new SetSuccessHandler());
		HANDLERS.put(DisconnectHandler.DISCONNECT_KEY, new DisconnectHandler());
		HANDLERS.put(SetFailHandler.SET_FAIL_KEY, new SetFailHandler());
		HANDLERS.put(ImeiHandler.IMEI_KEY, new ImeiHandler());
	}


	public SmsRecevier() {
		super();
		LogUtils.info("TAG", "SmsRecevier create");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.info("TAG", ">>>>>>>onReceive start>>>>>>>");
		StringBuilder smsBodyStr = new StringBuilder();
		StringBuilder smsNumberStr = new StringBuilder();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// "pdus" holds the raw parts of one delivery. Their bodies are concatenated in order.
			Object[] pdusobj = (Object[]) bundle.get("pdus");
			SmsMessage[] msg = new SmsMessage[pdusobj.length];
			for (int i = 0; i < pdusobj.length; i++) {
				msg[i] = SmsMessage.createFromPdu((byte[]) pdusobj[i]);
			}

			for (SmsMessage curMsg : msg) {
				smsBodyStr.append(curMsg.getDisplayMessageBody());
				if (smsNumberStr.length() == 0) {
					smsNumberStr.append(curMsg.getDisplayOriginatingAddress());
				}
			}
			String smsBody = smsBodyStr.toString().trim();
			String smsNumber = smsNumberStr.toString();

			LogUtils.info("TAG", "SmsRecevier:smsBody=" + smsBody + " smsNumber=" + smsNumber);

			String[] strArray = null;
			String state = "";
			// state concatenates up to the first three "*" fields. "kt*zt*M*A*" gives "ktztM". A
			// body with fewer fields throws an index exception that is swallowed, which leaves
			// state as far as it got; a body without "*" keeps the whole body.
			try {
				// 取前三段拼接为状态
				strArray = smsBody.split("\\*");
				String imei = strArray[0];
				String secondPart = null;
				if (strArray[0] != null) {
					state = imei;
				}
				if (strArray[1] != null) {
					secondPart = strArray[1];
					state = imei + secondPart;
				}
				if (strArray[2] != null) {
					state = imei + secondPart + strArray[2];
				}
			} catch (Exception e) {
			}

			// The body is uploaded and saved unchanged. There is no abort, so other receivers
			// still get it.
			if (smsBody.startsWith("tr.tracker.example") || smsBody.startsWith("tr2.tracker.example")) {
				uploadLocation(context, smsBody);
				DataManager.saveMessage(context, smsNumber, System.currentTimeMillis() + "", smsBody, "0", state);
				return;
			}

			if (smsBody.startsWith("位置:tr.tracker.example")|| smsBody.startsWith("位置:tr2.tracker.example")) {
				// Only the text after the first ':' is uploaded and saved.
				uploadLocation(context,smsBody.substring(smsBody.indexOf(":") + 1));
				DataManager.saveMessage(context, smsNumber, System.currentTimeMillis() + "", smsBody.substring(smsBody.indexOf(":") + 1), "0", state);
				return;
			}

			if (smsBody.startsWith(Command.PREFIX) && smsBody.endsWith(Command.SEPARATOR)) {
				// "[*]" matches a literal star, just as "\\*" does. Unknown keys are still saved
				// and the broadcast is still aborted.
				strArray = smsBody.split("[*]");
				LogUtils.debug("tag", strArray[1]);
				String commandKey = strArray[1];
				Command command = HANDLERS.get(commandKey);
				if (command != null) {
					try {
						command.handle(strArray, 2, context, null);
					} catch (ArrayIndexOutOfBoundsException e) {
						LogUtils.debug("tag", "指令字段不足：" + smsBody);
					}
				}
				DataManager.saveMessage(context, smsNumber, System.currentTimeMillis() + "", smsBody, "0", state);
				// abortBroadcast stops lower-priority receivers from getting an ordered broadcast.
				this.abortBroadcast();
				return;
			} else if (isCommandSms(smsBody)) {
				// Here field 0 is the word prefix, field 1 is "kt" and the key is field 2.
				strArray = smsBody.split("[*]");
				LogUtils.debug("tag", strArray[0] + strArray[2]);
				String commandKey = strArray[2];
				Command command = HANDLERS.get(commandKey);
				if (command != null) {
					try {
						command.handle(strArray, 3, context, null);
					} catch (ArrayIndexOutOfBoundsException e) {
						LogUtils.debug("tag", "指令字段不足：" + smsBody);
					}
				}
				DataManager.saveMessage(context, smsNumber, System.currentTimeMillis() + "", smsBody, "0", state);
				this.abortBroadcast();
				return;
			}
		}

	}

	/**
	 * 判断是否为带前缀的状态或报警短信
	 */
	public static boolean isCommandSms(String smsBody) {
		// Each of the four prefixes must be followed by "*kt", and the body must end with "*".
		return (smsBody.startsWith("手表脱落*kt") && smsBody.endsWith("*")) || (smsBody.startsWith("设置成功*kt") && smsBody.endsWith("*"))
				|| (smsBody.startsWith("设置失败*kt") && smsBody.endsWith("*")) || (smsBody.startsWith("发生碰撞*kt") && smsBody.endsWith("*"));
	}

	// 基站定位实现
	public static void uploadLocation(Context context, String smsBody) {
		// A set flag is cleared and this one upload is skipped, so only the next call goes ahead.
		if (ActivityPager.hasShownIntro) {
			ActivityPager.hasShownIntro = false;
			return;
		}

		String endStr;
		String mIp;
		String imei;
		String mLAddress;
		try {
			// The body is read as "...=X&...&L-P". X lies between the first '=' and the first '&'
			// and is decoded. The text from the first '&' up to the last '&' is kept with & and =
			// percent-encoded. The tail is split on '-'. For "a=X&c=1&L-P", endStr is "%26c%3D1",
			// the location id is L and the phone is P. Any exception stops the upload.
			int start = smsBody.indexOf("&");
			int middle = smsBody.lastIndexOf("&");
			int startMiddle = smsBody.indexOf("=");

			String strOri = smsBody;
			endStr = strOri.substring(start, middle).replaceAll("&", "%26").replaceAll("=", "%3D");
			mIp = TextUtil.decode(strOri.substring(startMiddle + 1, start));
			imei = AppUtils.getImei(mIp);
			String[] reflectPlmn = smsBody.substring(middle + 1).split("-");
			mLAddress = reflectPlmn[0];
			// A location id beginning with "04" is replaced by AppUtils.getDefaultLocationId().
			if (mLAddress.trim().startsWith("04")) {
				mLAddress = AppUtils.getDefaultLocationId();
			}
			String mLPhoneNumber;
			if (reflectPlmn.length > 1 && !"".equals(reflectPlmn[1])) {
				mLPhoneNumber = reflectPlmn[1];
			} else {
				mLPhoneNumber = DataManager.getInstance(context).findWatch(imei).getMobile() + "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// The lct parameter is a percent-encoded array, [{"i":"L","t":"1","lbs":"x=X<endStr>"}],
		// built from the location id and the decoded X. The first attempt uses count 0.
		requestWithRetry(AppUtils.getServerUrl(context) + "/tracker/tracker/kt01/upload?prd=KT01&i=" + imei
				+ "&r=1&lct=[%7B%22i%22:%22" + mLAddress + "%22,%22t%22:%221%22,%22lbs%22:%22x%3D" + mIp + endStr + "%22%7D]",
				context, mLAddress, imei, 0);
	}

	// 状态信息处理
	private static void saveStatus(Context context, String address, String mobile, Handler handler) {
		// The LocationKey pairs address and mobile, and the same key goes both to the callback and
		// to DataManager.saveStatus.
		LocationKey locationKey = new LocationKey(address, mobile);
		StatusCallback callback = new StatusCallback(context, mobile, locationKey, handler);
		DataManager.getInstance(context).saveStatus(mobile, locationKey, address, callback);
	}

	public static void requestWithRetry(String url, final Context context, final String mLAddress, final String imei,
			final int count) {
		LogUtils.debug("tag", "模拟请求网址的次数：" + count + "次");
		// count is the number of earlier attempts. Only calls with count 0, 1 and 2 send a
		// request.
		if (count >= 3) {
			LogUtils.debug("tag", "终止请求时count=" + count);
			return;
		}
		HttpUtil.sendRequest(url, context, null, new RetryCallback(url, context, mLAddress, imei, count));
	}

}
