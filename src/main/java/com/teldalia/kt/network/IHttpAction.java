package com.teldalia.kt.network;

/**
 * One HTTP request as NetTask sees it: the message to send and the three ways its result comes back.
 */
public interface IHttpAction {

	KtMessage getKtMessage();

	boolean isIgnoreActivityFinish();

	void onError(int msgid, Object msg);

	void onHttpError(int msgid, Object msg);

	void onSuccess(int msgid, Object msg);
}
