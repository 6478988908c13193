package com.garreza.mediasdk;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Records the microphone (16 kHz, mono, 16 bit) and hands the sound to the native side for the
 * local stream.
 */
public class AudioHelper {

	private static final int SAMPLE_RATE = 16000;

	Context context;
	String userCode = "";
	int channelIndex = -1;
	String params = "";
	boolean wiredHeadsetOn = false;
	boolean bluetoothHeadsetOn = false;
	/** 0 = voice call (echo cancelled), other = plain microphone. */
	int audioMode = 0;

	private AudioRecord record;
	private Thread thread;
	private volatile boolean recording = false;

	void init() {
		wiredHeadsetOn = false;
		bluetoothHeadsetOn = false;
	}

	void setUserInfo(String userCode, int channelIndex) {
		this.userCode = userCode == null ? "" : userCode;
		this.channelIndex = channelIndex;
	}

	synchronized void startCapture() {
		if (recording) {
			return;
		}
		final int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), 640);
		try {
			int source = audioMode == 0 ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : MediaRecorder.AudioSource.MIC;
			record = new AudioRecord(source, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
			record.startRecording();
		} catch (RuntimeException e) {
			LogUtils.error("VComAudioHelper", "StartCapture fail: " + e.getMessage());
			release();
			return;
		}
		recording = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buf = new byte[size];
				while (recording) {
					AudioRecord r = record;
					int n = r == null ? -1 : r.read(buf, 0, buf.length);
					if (n > 0) {
						VComMediaProxy.getInstance().InputExternalAudioData(userCode, channelIndex, buf, n, SAMPLE_RATE,
								1, 16, 0, params);
					} else if (n < 0) {
						break;
					}
				}
			}
		}, "vcom-audio");
		thread.start();
	}

	synchronized void stopCapture() {
		recording = false;
		release();
		thread = null;
	}

	private void release() {
		if (record != null) {
			try {
				record.stop();
			} catch (IllegalStateException e) {
				// not recording
			}
			record.release();
			record = null;
		}
	}
}
