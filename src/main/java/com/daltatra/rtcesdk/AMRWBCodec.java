/*
 * Wraps the Android MediaCodec AMR-WB encoder and decoder in synchronous mode, mono at 16 kHz.
 * Each Encode or Decode call queues at most one input buffer and then pulls at most one output
 * buffer, so the output returned can belong to an earlier input. Results go into a caller's array
 * as a 4-byte little-endian length followed by the payload. InitEncoder and InitDecoder create and
 * start the codecs and keep their formats for the Reset methods. When Encode or Decode throws
 * inside its try block, that side's codec is released and created again.
 */
package com.daltatra.rtcesdk;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AMRWBCodec {
    /////////////////// AMR WB 声音编解码 /////////////////////

    private MediaCodec m_media_encoder;                     /* AMR WB 编码器 */
    private MediaCodec m_media_decoder;                     /* AMR WB 解码器 */
    /**
     * Built by InitEncoder and reused by ResetEncoder to configure the same codec again after
     * reset().
     */
    private MediaFormat m_encoder_media_format;

    /**
     * Built by InitDecoder and reused by ResetDecoder after reset().
     */
    private MediaFormat m_decoder_media_format;
    /**
     * Set true just after start() returns and cleared before a rebuild; finalize uses these flags
     * to decide which codecs to stop and release.
     */
    private boolean m_encoder_initialised = false;
    private boolean m_decoder_initialised = false;

    private static final String AMR_WB_MIME = "audio/amr-wb";
    /**
     * MediaCodec dequeue timeouts are given in microseconds, so 10000 is a wait of up to 10 ms per
     * dequeue.
     */
    private static final int AMR_WB_NDK_CODEC_TIMEOUT = 10000; // 10 毫秒超时设置
    private static final int AMR_WB_SAMPLE_RATE = 16000;            // AMR WB 采样率
    private static final int AMR_WB_CHANNEL_COUNT = 1;
    /**
     * 320 samples at 16000 Hz make one 20 ms frame.
     */
    private static final int AMRWB_NUM_SAMPLES_PER_FRAME = 320;     // 每帧 320 个采样
    /**
     * At 20 ms per frame, 12650 bit/s comes to 253 bits of coded speech per frame.
     */
    private static final int AMR_WB_BITRATE = 12650;                // AMR WB 比特率

    /**
     * Returns true only when a decoded output buffer was copied out; a null input array returns
     * false without touching the codec. stamp_time becomes the queued frame's presentation
     * timestamp. a_decoded_data_buf needs room for 4 plus the output size, otherwise the copy
     * throws and the catch rebuilds the decoder. If m_media_decoder was never created, the
     * resulting exception lands in the catch, which creates it, so that first call returns false.
     */
    public boolean Decode(byte[] a_encoded_data_buf, int encoded_data_len, long stamp_time, byte[] a_decoded_data_buf) {

        boolean result = false;

        if (a_encoded_data_buf == null) {
            return result;
        }

        try {
            ByteBuffer input_buf;
            // 获取一个 Input 缓存
            int input_buf_idx = m_media_decoder.dequeueInputBuffer(AMR_WB_NDK_CODEC_TIMEOUT);

            // A negative index means no input buffer freed up within 10 ms.
            if (input_buf_idx >= 0) {
                input_buf = m_media_decoder.getInputBuffer(input_buf_idx);
                // 把编码数据拷贝进缓存
                input_buf.clear();
                // Only encoded_data_len bytes are copied, so a larger reused array still fits. An
                // overflow throws, and the catch below rebuilds the decoder.
                input_buf.put(a_encoded_data_buf, 0, encoded_data_len);
                // Flags 0 queue an ordinary frame rather than end of stream, so the decoder keeps
                // its state between calls.
                m_media_decoder.queueInputBuffer(input_buf_idx, 0, encoded_data_len, stamp_time, 0);
            } else {
                // The queued input is not retried, so this packet is dropped. In synchronous mode
                // the flushed decoder goes on by itself, with no start().
                m_media_decoder.flush();
                // 如果没获取到，说明所有 Input 缓存都用完了
                Log.e("AMR", "Decode: dequeueInputBuffer failed!");
            }

            // BufferInfo 用来记录解码后的信息
            MediaCodec.BufferInfo buffer_info = new MediaCodec.BufferInfo();
            // 异步指示缓冲区是否可用，output_buf_idx 是缓冲区相关的索引值都是一种代号
            int output_buf_idx = m_media_decoder.dequeueOutputBuffer(buffer_info, AMR_WB_NDK_CODEC_TIMEOUT);

            // Output is polled even when no input was queued in this call, so a frame from an
            // earlier packet can still be drained here.
            ByteBuffer output_buf;
            // 状态正常（返回是一个索引值）
            if (output_buf_idx >= 0) {

                output_buf = m_media_decoder.getOutputBuffer(output_buf_idx);

                // 把解码后的数据复制出来，前 4 字节为小端序的数据长度
                int point = buffer_info.size;
                // Example: a 640-byte output writes 0x80, 0x02, 0x00, 0x00 into bytes 0 to 3.
                a_decoded_data_buf[0] = (byte) (point & 0xff);
                a_decoded_data_buf[1] = (byte) ((point >> 8) & 0xff);
                a_decoded_data_buf[2] = (byte) ((point >> 16) & 0xff);
                a_decoded_data_buf[3] = (byte) ((point >> 24) & 0xff);

                // Copies point bytes from the buffer's current position into index 4 onward.
                output_buf.get(a_decoded_data_buf, 4, point);

                // 释放掉这个内存
                m_media_decoder.releaseOutputBuffer(output_buf_idx, false);

                result = true;
            } else if (output_buf_idx == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // Status codes only log; they and INFO_TRY_AGAIN_LATER, which matches no branch,
                // leave result false and nothing is retried within the call.
                Log.d("AMR", "Encode: output buffers changed!!\n");
            } else if (output_buf_idx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                Log.d("AMR", "Encode: output format changed!\n");
            }
        } catch (Throwable t) {
            // Catching Throwable also covers a null codec and an IndexOutOfBoundsException from an
            // undersized array.
            Log.d("AMR", "Encode: system err!");
            t.printStackTrace();

            // Any failure replaces the decoder with a newly created one. The old instance is
            // released first.
            if (m_media_decoder != null) {
                m_media_decoder.release();
            }
            m_decoder_initialised = false;
            // The return value of InitDecoder is not checked, and this call still returns false.
            InitDecoder();
        }

        return result;
    }

    /**
     * Mirror of Decode for the encoder: the first array supplies encoded_data_len bytes of PCM,
     * and the last receives the coded frame behind the same 4-byte little-endian length. Returns
     * true only when one coded output buffer was copied out.
     */
    public boolean Encode(byte[] a_encoded_data_buf, int encoded_data_len, long stamp_time, byte[] a_decoded_data_buf) {

        boolean result = false;

        if (a_encoded_data_buf == null) {
            return result;
        }

        try {
            ByteBuffer input_buf;
            // 获取一个 Input 缓存
            int input_buf_idx = m_media_encoder.dequeueInputBuffer(AMR_WB_NDK_CODEC_TIMEOUT);

            // Unlike Decode, a missing input buffer does not flush the encoder; the frame is
            // dropped and output is still polled.
            if (input_buf_idx >= 0) {
                input_buf = m_media_encoder.getInputBuffer(input_buf_idx);
                // 把原始PCM数据拷贝进缓存
                input_buf.clear();
                input_buf.put(a_encoded_data_buf, 0, encoded_data_len);
                // Flags 0 keep this an ordinary frame, so the encoder carries its state across
                // calls.
                m_media_encoder.queueInputBuffer(input_buf_idx, 0, encoded_data_len, stamp_time, 0);
            } else {
                // 如果没获取到，说明所有 Input 缓存都用完了
                Log.e("AMR", "Encode: dequeueInputBuffer failed!");
            }

            // BufferInfo 用来记录编码后的信息
            MediaCodec.BufferInfo buffer_info = new MediaCodec.BufferInfo();
            // 异步指示缓冲区是否可用，output_buf_idx 是缓冲区相关的索引值都是一种代号
            int encoded_buf_idx = m_media_encoder.dequeueOutputBuffer(buffer_info, AMR_WB_NDK_CODEC_TIMEOUT);

            // As in Decode, at most one output buffer is taken per call, so coded frames can lag
            // input by the encoder's latency.
            ByteBuffer output_buf;
            // 状态正常（返回是一个索引值）
            if (encoded_buf_idx >= 0) {
                output_buf = m_media_encoder.getOutputBuffer(encoded_buf_idx);

                // 把编码后的数据复制出来，前 4 字节为小端序的数据长度
                int point = buffer_info.size;
                // Example: a 33-byte coded frame writes 0x21, 0x00, 0x00, 0x00.
                a_decoded_data_buf[0] = (byte) (point & 0xff);
                a_decoded_data_buf[1] = (byte) ((point >> 8) & 0xff);
                a_decoded_data_buf[2] = (byte) ((point >> 16) & 0xff);
                a_decoded_data_buf[3] = (byte) ((point >> 24) & 0xff);

                // a_decoded_data_buf must hold point + 4 bytes or this throws into the catch.
                output_buf.get(a_decoded_data_buf, 4, point);

                // 释放掉这个内存
                m_media_encoder.releaseOutputBuffer(encoded_buf_idx, false);

                result = true;
            } else if (encoded_buf_idx == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                Log.d("AMR", "Encode: output buffers changed!!\n");
            } else if (encoded_buf_idx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                Log.d("AMR", "Encode: output format changed!\n");
            }
        } catch (Throwable t) {
            Log.d("AMR", "Encode: system err!");
            t.printStackTrace();
            // Any failure, including input data larger than the buffer, recreates the encoder
            // from scratch.
            if (m_media_encoder != null) {
                // Released before a new instance replaces the field; the flag is cleared so
                // IsEncoderInitialised reports false if InitEncoder then fails.
                m_media_encoder.release();
            }
            m_encoder_initialised = false;
            InitEncoder();
        }

        return result;
    }

    /**
     * Builds the mono 16 kHz AMR-WB format, creates a decoder for that MIME type and starts it.
     * Returns false only when createDecoderByType throws IOException; exceptions from configure or
     * start are not caught here.
     */
    public boolean InitDecoder() {
        m_decoder_media_format = MediaFormat.createAudioFormat(AMR_WB_MIME, AMR_WB_SAMPLE_RATE, AMR_WB_CHANNEL_COUNT);
        m_decoder_media_format.setString(MediaFormat.KEY_MIME, AMR_WB_MIME);
        m_decoder_media_format.setInteger(MediaFormat.KEY_BIT_RATE, AMR_WB_BITRATE);
        m_decoder_media_format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, AMR_WB_CHANNEL_COUNT);
        m_decoder_media_format.setInteger(MediaFormat.KEY_SAMPLE_RATE, AMR_WB_SAMPLE_RATE);
        // Sets the largest input size the decoder is asked to accept to 8192 bytes, which bounds
        // the packet Decode can copy in.
        m_decoder_media_format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 8192);

        try {
            m_media_decoder = MediaCodec.createDecoderByType(AMR_WB_MIME);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Flags 0 configure a decoder; no surface or crypto is passed since output is raw PCM read
        // from buffers.
        m_media_decoder.configure(m_decoder_media_format, null, null, 0);
        m_media_decoder.start();
        // Set only after start() has returned.
        m_decoder_initialised = true;
        return true;
    }

    /**
     * Same steps as InitDecoder for the encoder; CONFIGURE_FLAG_ENCODE below marks the codec as an
     * encoder at configure time.
     */
    public boolean InitEncoder()
    {
        m_encoder_media_format = MediaFormat.createAudioFormat(AMR_WB_MIME, AMR_WB_SAMPLE_RATE, AMR_WB_CHANNEL_COUNT);
        m_encoder_media_format.setString(MediaFormat.KEY_MIME, AMR_WB_MIME);
        m_encoder_media_format.setInteger(MediaFormat.KEY_BIT_RATE, AMR_WB_BITRATE);
        m_encoder_media_format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, AMR_WB_CHANNEL_COUNT);
        m_encoder_media_format.setInteger(MediaFormat.KEY_SAMPLE_RATE, AMR_WB_SAMPLE_RATE);
        m_encoder_media_format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 8192);


        try {
            m_media_encoder = MediaCodec.createEncoderByType(AMR_WB_MIME);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        m_media_encoder.configure(m_encoder_media_format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        m_media_encoder.start();
        m_encoder_initialised = true;
        return true;
    }

    /**
     * Reflects the last InitDecoder or rebuild; ResetDecoder leaves it unchanged.
     */
    public boolean IsDecoderInitialised()
    {
        return m_decoder_initialised;
    }

    public boolean IsEncoderInitialised()
    {
        return m_encoder_initialised;
    }

    /**
     * flush() discards pending buffers and reset() returns the codec to its uninitialised state,
     * so it must be configured with the saved format and started again before Decode. Needs a
     * prior successful InitDecoder, since it uses both the codec and the saved format.
     */
    public void ResetDecoder() {
        m_media_decoder.flush();
        m_media_decoder.reset();
        m_media_decoder.configure(m_decoder_media_format, null, null, 0);
        m_media_decoder.start();
    }


    /**
     * Same sequence for the encoder, configured with CONFIGURE_FLAG_ENCODE.
     */
    public void ResetEncoder() {
        m_media_encoder.flush();
        m_media_encoder.reset();
        m_media_encoder.configure(m_encoder_media_format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        m_media_encoder.start();
    }


    /**
     * Runs when the object is garbage-collected; stop() comes before release(), and the flags keep
     * codecs that were never started from being touched. Clearing them makes a second call do
     * nothing.
     */
    @Override
    protected void finalize() {

        if (m_encoder_initialised)
        {
            m_media_encoder.stop();
            m_media_encoder.release();

            m_encoder_initialised = false;
        }

        if (m_decoder_initialised)
        {
            m_media_decoder.stop();
            m_media_decoder.release();

            m_decoder_initialised = false;
        }
    }
}
