package com.garreza.mediasdk;

/**
 * Events of the media SDK, as VComMediaProxy hands them to the app on the main looper.
 */
public interface VComSDKEvent {

	void onLoginResult(String userCode, int errorCode, int reconnect);

	void onSdkStatus(int ret);

	void onServiceError(int err);

	void onConferenceStateChanged(int state, String funcName, int op);

	void onConferenceAction(String usercode, int action, String conferenceid);

	void onRecordResult(String usercode, int recordid, int errorcode, String vfid, int filelength, int filetime,
			String md5, String fileextdata);

	void onFileTransferResult(String usercode, int filetype, int errorcode, String vfid, String complete,
			String fileextdata);

	void onFileSendProgress(int errorcode, int transaction, int progress, String vfid, int length, int filetime,
			String md5);

	void onUserMessage(String usercode, int msgtype, String message);

	void onMessageResult(int messageId, int result);

	void onMediaFileEvent(int mode, int fileId, int mediaTime, String mediaFileid);

	void onResourceResult(String Serialno, int type, int errcode, String url, String md5, String filemd5);

	void onErrorEvent(int errorcode, int eventid, String message);

	void onEventNotify(int errorcode, int eventid, String message);

	void onEventMessage(int errorcode, int eventid, String message);

	void onEventNotifyWithInts(int eventype, int Width, int Height, String Data);

	void onNetworkStatus(String usercode, int status, int upbandwidth, int downbandwidth, int uppacketloss,
			int downpacketloss, String Data);
}
