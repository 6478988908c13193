package com.garreza.mediasdk;

/**
 * Media frames the SDK's native side hands to the Java side (called on the native threads).
 */
public interface VComSDKMediaEvent {

	void onLocalVideoFrame(String usercode, int videoindex, int encodeindex, byte[] videodata, int datalen,
			int width, int height, int format, int datatype);

	void onRemoteVideoFrame(String usercode, int videoindex, int encodeindex, int ssrc, byte[] videodata,
			int datalen, int width, int height, int datatype, int format);

	void onRemoteVideoFrameWithCode(String usercode, int videoindex, int encodeindex, int ssrc, byte[] videodata,
			int datalen, int width, int height, int datatype, int format);

	void onLocalAudioFrame(String usercode, int audioindex, int encodeindex, byte[] audiodata, int datalen,
			int samplespersec, int channel, int bitspersample, int ssrc);

	void onRemoteAudioData(int audioindex, int type, byte[] audiodata, int audiolength, int samplerate,
			int channelnum, int formatid, int sourceindex);
}
