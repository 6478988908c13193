/*
 * A singleton worker thread that feeds KtAction requests out in order. addMsg appends under locker
 * and wakes the loop. run takes the head item, counts it in requestingCount, and posts its
 * taskExecute to that action's activity UI thread. The loop waits while the queue is empty or more
 * than five requests are counted. lockerNotifyAll wakes the loop so it can recheck these
 * conditions.
 */
package com.teldalia.kt.network;

import java.util.Vector;

public class MsgSendQueue extends Thread {
	public int requestingCount = 0;
	private int[] locker = new int[0];
	private boolean flag = true;
	private Vector<KtAction> sendQueue = new Vector<KtAction>();

	private static MsgSendQueue msgSendQueue = null;

	public static MsgSendQueue getInstance() {
		if (msgSendQueue == null) {
			msgSendQueue = new MsgSendQueue();
			msgSendQueue.start();
		}
		return msgSendQueue;
	}

	public void addMsg(KtAction action) {
		synchronized (locker) {
			sendQueue.add(action);
			int size = sendQueue.size();
			// Each add trims the queue back to ten, so it holds at most eleven at this point. As a
			// result, this loop drops at most the oldest entry, at index 0.
			for (int i = 0; i < size - 10; i++) { // 最多10个;
				sendQueue.remove(i);
			}
			locker.notifyAll();
		}
	}

	public void destoryMyself() {
		// run only sees the cleared flag after it wakes, for example through addMsg or
		// lockerNotifyAll.
		requestingCount = 0;
		flag = false;
		msgSendQueue = null;
	}

	public int getSendQueueSize() {
		return sendQueue.size();
	}

	public void lockerNotifyAll() {
		synchronized (locker) {
			locker.notifyAll();
		}

	}

	@Override
	public void run() {
		while (flag) {
			synchronized (locker) {
				while (flag) {
					// With a limit of "> 5", a sixth request can start, and the loop then waits.
					if (sendQueue.size() == 0 || requestingCount > 5) {
						try {
							locker.wait();
						} catch (InterruptedException e) {
						}
						continue;
					}
					final KtAction action = sendQueue.firstElement();
					sendQueue.removeElementAt(0);
					requestingCount++;
					// An action without an activity is still removed and counted, but it is never
					// executed.
					if (action != null && action.getActivity() != null) {
						action.getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								action.taskExecute();
							}
						});
					}
					// Leaving the inner loop releases locker between items, so addMsg can get in.
					break;
				}
			}
		}
	}
}
