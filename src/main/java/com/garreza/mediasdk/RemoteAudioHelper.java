package com.garreza.mediasdk;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.LinkedList;

/**
 * Plays the remote streams' sound (PCM) the native side hands over, when the native audio engine
 * leaves playing to Java.
 */
public class RemoteAudioHelper {

	AudioTrack audioTrack;
	/** Streams being played, "usercode-channel". */
	LinkedList<String> playingStreams = new LinkedList<String>();
	int channelCount = 1;
	int sampleRate = 16000;
	int bitsPerSample = 16;
	int bufferSize = 0;

	synchronized boolean isPlaying() {
		return audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
	}

	synchronized void startPlay() {
		if (isPlaying()) {
			return;
		}
		int channels = channelCount == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
		int encoding = bitsPerSample == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
		bufferSize = Math.max(AudioTrack.getMinBufferSize(sampleRate, channels, encoding), 640);
		try {
			audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, sampleRate, channels, encoding, bufferSize,
					AudioTrack.MODE_STREAM);
			audioTrack.play();
		} catch (RuntimeException e) {
			LogUtils.error("VComRemoteAudioHelper", "StartPlay fail: " + e.getMessage());
			audioTrack = null;
		}
	}

	/** Stops once no remote stream is left to play. */
	synchronized void stopPlay() {
		if (playingStreams != null && !playingStreams.isEmpty()) {
			return;
		}
		if (audioTrack != null) {
			try {
				audioTrack.stop();
			} catch (IllegalStateException e) {
				// not playing
			}
			audioTrack.release();
			audioTrack = null;
		}
	}

	synchronized void writeData(byte[] data, int length) {
		if (audioTrack != null && data != null) {
			audioTrack.write(data, 0, Math.min(length, data.length));
		}
	}
}
