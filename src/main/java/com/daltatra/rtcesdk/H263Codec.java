/*
 * Wraps Android MediaCodec H.263 ("video/3gpp") encoding and decoding of 176x144 frames in
 * synchronous mode, with each dequeue waiting up to one second. InitEncoder and InitDecoder first
 * ask getRecommendedColorFormat for a YUV420 planar or semi-planar layout, store it in static
 * fields shared by every instance, then create, configure and start the codec. Encode takes
 * separate Y, U and V planes, interleaving U and V for semi-planar codecs, and writes the coded
 * frame behind a 4-byte little-endian length; Decode writes width, height and three separate
 * planes. Encode and ResetEncoder share a lock so a reset cannot run in the middle of an encode;
 * the decoder side has no lock.
 */
package com.daltatra.rtcesdk;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

public class H263Codec {
    final private static String H263_CODEC_MIME			= "video/3gpp";
    /**
     * Dequeue timeouts are in microseconds, so each wait lasts up to one second.
     */
    final private static int H263_CODEC_TIMEOUT			= 1000000;

    final private static int ENCODE_VIDEO_WIDTH			= 176;
    final private static int ENCODE_VIDEO_HEIGHT		= 144;
    /**
     * An I-frame interval of 0 asks MediaCodec for a stream of all key frames.
     */
    final private static int ENCODE_I_FREME_INTERNAL    = 0;
    final private static int ENCODE_FPS_SETTING         = 10;   /* Encode FPS setting */
    /**
     * 200000 bit/s at 10 fps averages 20000 bits per frame.
     */
    final private static int ENCODE_BITRATE_SETTING     = 200000;   /* Encode bitrate setting */

    /**
     * Used only to configure the decoder; Decode takes the real frame size from the output format.
     */
    final private static int DECODE_VIDEO_WIDTH			= 176;
    final private static int DECODE_VIDEO_HEIGHT		= 144;
    private MediaCodec m_media_encoder;                     /* MediaCodec 视频编码器 */
    private MediaFormat m_encoder_media_format;
    private MediaCodec m_media_decoder;                     /* MediaCodec 视频解码器 */
    private MediaFormat m_decoder_media_format;
    private boolean m_encoder_initialised = false;
    private boolean m_decoder_initialised = false;

    /**
     * Held for the whole of Encode and for ResetEncoder, so the encoder is not flushed or reset
     * while a frame is in flight.
     */
    private final ReentrantLock m_encoder_reset_lock = new ReentrantLock();

    // 需要动态获取
    private static final int COLOR_FormatYUV420SemiPlanar = 21;
    /**
     * These match the MediaCodecInfo.CodecCapabilities values, so they compare directly with what
     * getRecommendedColorFormat and the output format return.
     */
    private static final int COLOR_FormatYUV420Planar = 19;
    /**
     * Static, so the last colour check by any instance decides for all of them; -1 until an Init
     * call picks a format.
     */
    private static int ENCODE_VIDEO_FORMAT = -1;
    private static int DECODE_VIDEO_FORMAT = -1;


    /**
     * Queues one compressed frame, then polls output until a decoded frame or
     * INFO_TRY_AGAIN_LATER; returns true only when a frame was copied. Output layout: width at
     * bytes 0 to 3 and height at 4 to 7, little-endian, then Y (w*h), U (w*h/4) and V (w*h/4). For
     * 176x144 that is 8 + 25344 + 6336 + 6336 = 38024 bytes, which a_decoded_data_buf must hold.
     */
    public boolean Decode(byte[] a_encoded_data_buf, int encoded_data_len, long stamp_time, byte[] a_decoded_data_buf){

        boolean result = false;

        if(a_encoded_data_buf == null)
        {
            return result;
        }

        try {

            ByteBuffer input_buf;
            // 获取一个 Input 缓存
            int input_buf_idx = m_media_decoder.dequeueInputBuffer(H263_CODEC_TIMEOUT);
            // Without a free input buffer the method returns false without polling output.
            if (input_buf_idx >= 0) {
                input_buf = m_media_decoder.getInputBuffer(input_buf_idx);
                // 把编码数据拷贝进缓存
                input_buf.clear();
                input_buf.put(a_encoded_data_buf, 0, encoded_data_len);
                m_media_decoder.queueInputBuffer(input_buf_idx, 0, encoded_data_len, stamp_time, 0);

                int output_buf_idx;
                // Status codes other than INFO_TRY_AGAIN_LATER go around again, each with its own
                // one-second wait.
                while (true) {
                    // BufferInfo 用来记录解码后的信息
                    MediaCodec.BufferInfo buffer_info = new MediaCodec.BufferInfo();
                    // 异步指示缓冲区是否可用，output_buf_idx 是缓冲区相关的索引值都是一种代号
                    output_buf_idx = m_media_decoder.dequeueOutputBuffer(buffer_info, H263_CODEC_TIMEOUT);
                    ByteBuffer output_buf;
                    // 状态正常（返回是一个索引值）
                    if (output_buf_idx >= 0) {
                        // 那么当前解码的数据就放在你缓存索引指向的数据块中，现在把它拷贝出来好了
                        output_buf = m_media_decoder.getOutputBuffer(output_buf_idx);

                        // Read for each frame, so a size or layout change from the decoder takes
                        // effect at once.
                        MediaFormat format = m_media_decoder.getOutputFormat();
                        int width = 0;
                        int height = 0;
                        int color_format = -1;
                        // If the format were null, width, height and y_size stay 0, the colour
                        // format -1 reaches the unknown branch, and the call returns true with a
                        // zero header.
                        if (format != null) {
                            width = format.getInteger(MediaFormat.KEY_WIDTH);
                            height = format.getInteger(MediaFormat.KEY_HEIGHT);
                            color_format = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);

                            // A layout other than the one chosen in InitDecoder, or a zero
                            // dimension, is released unread and ends the call with false.
                            if ((color_format != DECODE_VIDEO_FORMAT) || (width == 0) || (height == 0)) {
                                m_media_decoder.releaseOutputBuffer(output_buf_idx, false);
                                return false;
                            }
                        }

                        // Example: width 176 is 0xB0, so bytes 0 to 3 become 0xB0, 0x00, 0x00,
                        // 0x00.
                        a_decoded_data_buf[0] = (byte) (width & 0xff);
                        a_decoded_data_buf[1] = (byte) ((width >> 8) & 0xff);
                        a_decoded_data_buf[2] = (byte) ((width >> 16) & 0xff);
                        a_decoded_data_buf[3] = (byte) ((width >> 24) & 0xff);

                        a_decoded_data_buf[4] = (byte) (height & 0xff);
                        a_decoded_data_buf[5] = (byte) ((height >> 8) & 0xff);
                        a_decoded_data_buf[6] = (byte) ((height >> 16) & 0xff);
                        a_decoded_data_buf[7] = (byte) ((height >> 24) & 0xff);

                        // Rows are copied as width bytes each, with no row padding taken into
                        // account; for 176x144, y_size is 25344.
                        int y_size = width * height;
                        output_buf.get(a_decoded_data_buf, 8, y_size); // y
                        if (color_format == COLOR_FormatYUV420Planar) {
                            // Planar output already holds U then V, so each plane is one bulk
                            // read.
                            output_buf.get(a_decoded_data_buf, y_size + 8, y_size / 4); // u
                            output_buf.get(a_decoded_data_buf, y_size * 5 / 4 + 8, y_size / 4); // v
                        } else if (color_format == COLOR_FormatYUV420SemiPlanar) {

                            // 交错的 UV 拆分为 U 平面和 V 平面
                            int uv_size = y_size / 4;
                            // Semi-planar data runs U,V,U,V...; each pass reads one U byte and
                            // then one V byte, advancing the buffer position. For 176x144 the i-th
                            // U goes to index 25352 + i and the i-th V to 31688 + i.
                            for (int i = 0; i < uv_size; i++) {
                                output_buf.get(a_decoded_data_buf, y_size + 8 + i, 1);
                                output_buf.get(a_decoded_data_buf, y_size * 5 / 4 + 8 + i, 1);
                            }
                        } else {
                            // Any other layout copies only Y, and the call still returns true.
                            Log.d("H263Codec", "Decode: unknow color format.\n");
                        }

                        m_media_decoder.releaseOutputBuffer(output_buf_idx, false);
                        result = true;

                        break;
                    } else {
                        // These only log; the loop then dequeues again.
                        if (output_buf_idx == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            Log.d("H263Codec", "Decode: output buffers changed!!\n");
                        } else if (output_buf_idx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            Log.d("H263Codec", "Decode: output format changed!\n");
                        } else {
                            Log.d("H263Codec", "Decode: Unknown output_buf_idx=" + output_buf_idx);
                        }

                        // No output within the timeout ends the loop with result false; the queued
                        // frame may surface on a later call.
                        if (output_buf_idx == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            break;
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Unlike AMRWBCodec, the decoder is not rebuilt here; the call just returns false.
            Log.d("H263Codec", "Decode: system err!");
            t.printStackTrace();
        }

        return result;
    }


    /**
     * Holds m_encoder_reset_lock for the whole call. width and height size the frame, and the
     * queued length is width*height*3/2, which for 176x144 is 38016. Returns true only when one
     * coded frame was copied out behind a 4-byte little-endian length.
     */
    public boolean Encode(byte[] a_decoded_data_y_buf, byte[] a_decoded_data_u_buf, byte[] a_decoded_data_v_buf, int width, int height, long stamp_time, byte[] a_encoded_data_buf){

        m_encoder_reset_lock.lock();
        boolean result = false;

        if((a_decoded_data_y_buf == null)||(a_decoded_data_u_buf == null)||(a_decoded_data_v_buf == null))
        {
            // The lock is released on this early return too, since the unlock at the end is
            // skipped.
            m_encoder_reset_lock.unlock();

            return result;
        }

        try {

            ByteBuffer input_buf;
            // 获取一个 Input 缓存
            int input_buf_idx = m_media_encoder.dequeueInputBuffer(H263_CODEC_TIMEOUT);
            if (input_buf_idx >= 0) {
                input_buf = m_media_encoder.getInputBuffer(input_buf_idx);
                // 把 YUV 数据拷贝进缓存
                input_buf.clear();

                int frame_size = width * height;

                // Copies the whole Y array, so its length, not width*height, decides how many
                // bytes go in.
                input_buf.put(a_decoded_data_y_buf);

                if(ENCODE_VIDEO_FORMAT == COLOR_FormatYUV420Planar) {
                    // Planar codecs take the whole U array and then the whole V array.
                    input_buf.put(a_decoded_data_u_buf);
                    input_buf.put(a_decoded_data_v_buf);
                }
                else if (ENCODE_VIDEO_FORMAT == COLOR_FormatYUV420SemiPlanar) {

                    // Semi-planar codecs take U and V interleaved; for 176x144 this loop runs 6336
                    // times and writes 12672 bytes.
                    for (int i = 0; i < frame_size / 4; i++) {
                        input_buf.put(a_decoded_data_u_buf[i]);
                        input_buf.put(a_decoded_data_v_buf[i]);
                    }
                }

                // Flags 0 leave the stream open so the encoder keeps state between frames.
                m_media_encoder.queueInputBuffer(input_buf_idx, 0, frame_size*3/2, stamp_time, 0);

                int output_buf_idx;
                // Same loop as Decode: status codes retry, and INFO_TRY_AGAIN_LATER gives up with
                // false.
                while (true) {
                    // BufferInfo 用来记录编码后的信息
                    MediaCodec.BufferInfo buffer_info = new MediaCodec.BufferInfo();
                    // 异步指示缓冲区是否可用，output_buf_idx 是缓冲区相关的索引值都是一种代号
                    output_buf_idx = m_media_encoder.dequeueOutputBuffer(buffer_info, H263_CODEC_TIMEOUT);
                    ByteBuffer output_buf;
                    // 状态正常（返回是一个索引值）
                    if (output_buf_idx >= 0) {
                        // 那么当前编码的数据就放在你缓存索引指向的数据块中，现在把它拷贝出来好了
                        output_buf = m_media_encoder.getOutputBuffer(output_buf_idx);

                        int point = buffer_info.size;
                        // Example: a 1000-byte frame writes 0xE8, 0x03, 0x00, 0x00.
                        a_encoded_data_buf[0] = (byte) (point & 0xff);
                        a_encoded_data_buf[1] = (byte) ((point >> 8) & 0xff);
                        a_encoded_data_buf[2] = (byte) ((point >> 16) & 0xff);
                        a_encoded_data_buf[3] = (byte) ((point >> 24) & 0xff);

                        // a_encoded_data_buf must hold point + 4 bytes or this throws into the
                        // catch.
                        output_buf.get(a_encoded_data_buf, 4, point);

                        // 释放掉这个内存
                        m_media_encoder.releaseOutputBuffer(output_buf_idx, false);
                        result = true;
                        break;
                    } else {
                        if (output_buf_idx == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            Log.d("H263Codec", "Encode: output buffers changed!!\n");
                        } else if (output_buf_idx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            Log.d("H263Codec", "Encode: output format changed!\n");
                        } else {
                            Log.d("H263Codec", "Encode: Unknown output_buf_idx=" + output_buf_idx);
                        }

                        if (output_buf_idx == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            break;
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Failures are only printed; the encoder is left as it is and false is returned.
            t.printStackTrace();
        }

        // Reached on every path through the try, since the catch takes any Throwable.
        m_encoder_reset_lock.unlock();
        return result;
    }

    /**
     * Returns false when the first listed decoder for the MIME type offers neither a YUV420 planar
     * nor a semi-planar layout, or when createDecoderByType throws; otherwise starts a 176x144
     * decoder with that layout.
     */
    public boolean InitDecoder(){
        //-----------首先，必须选择可用的 MediaCodec
        int color_format = getRecommendedColorFormat(true, H263_CODEC_MIME);

        Log.d("H263Codec", "InitDecoder: color_format=" + color_format);

        if ((color_format != COLOR_FormatYUV420Planar) && (color_format != COLOR_FormatYUV420SemiPlanar)) {
            // 如果没能找到可用的解码器，废话少说，尴尬地跑路吧
            Log.d("TAG", "InitDecoder: not support color format " + color_format);
            return false;
        }
        // Stored before the codec is created, so it changes even if creation then fails.
        DECODE_VIDEO_FORMAT = color_format;

        //-----------设置 Decoder 参数
        // 根据 MIME 类型创建配置参数
        m_decoder_media_format = MediaFormat.createVideoFormat(H263_CODEC_MIME, DECODE_VIDEO_WIDTH, DECODE_VIDEO_HEIGHT);
        m_decoder_media_format.setString(MediaFormat.KEY_MIME, H263_CODEC_MIME);
        m_decoder_media_format.setInteger(MediaFormat.KEY_WIDTH, DECODE_VIDEO_WIDTH);             /* 图像宽度 */
        m_decoder_media_format.setInteger(MediaFormat.KEY_HEIGHT, DECODE_VIDEO_HEIGHT);            /* 图像高度 */
        // The requested output layout is the one Decode accepts; frames in any other layout are
        // rejected there.
        m_decoder_media_format.setInteger(MediaFormat.KEY_COLOR_FORMAT, color_format);


        //-----------创建 H263 解码器
        try {
            m_media_decoder = MediaCodec.createDecoderByType(H263_CODEC_MIME);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        //-----------配置 H263 解码器
        m_media_decoder.configure(m_decoder_media_format, null, null, 0);

        // configure and start are not wrapped in a try, so their exceptions reach the caller.
        m_media_decoder.start();
        m_decoder_initialised = true;
        return true;
    }

    /**
     * Same steps as InitDecoder for the encoder, with bitrate, frame rate and key-frame interval
     * added to the format.
     */
    public boolean InitEncoder(){
        //-----------首先，必须选择可用的 MediaCodec
        int color_format = getRecommendedColorFormat(false, H263_CODEC_MIME);

        Log.d("H263Codec", "InitEncoder: color_format=" + color_format);

        if ((color_format != COLOR_FormatYUV420Planar) && (color_format != COLOR_FormatYUV420SemiPlanar)) {
            // 如果没能找到可用的编码器，废话少说，尴尬地跑路吧
            Log.d("TAG", "InitEncoder: not support color format " + color_format);
            return false;
        }

        // Encode reads this to choose between copying whole planes and interleaving U and V.
        ENCODE_VIDEO_FORMAT = color_format;


        //-----------设置 Encoder 参数
        // 根据 MIME 类型创建配置参数
        m_encoder_media_format = MediaFormat.createVideoFormat(H263_CODEC_MIME, ENCODE_VIDEO_WIDTH, ENCODE_VIDEO_HEIGHT);
        //-----------encoder
        m_encoder_media_format.setString(MediaFormat.KEY_MIME, H263_CODEC_MIME);
        m_encoder_media_format.setInteger(MediaFormat.KEY_WIDTH, ENCODE_VIDEO_WIDTH);             /* 图像宽度 */
        m_encoder_media_format.setInteger(MediaFormat.KEY_HEIGHT, ENCODE_VIDEO_HEIGHT);            /* 图像高度 */
        m_encoder_media_format.setInteger(MediaFormat.KEY_BIT_RATE, ENCODE_BITRATE_SETTING);                    /* 比特率 */
        m_encoder_media_format.setInteger(MediaFormat.KEY_FRAME_RATE, ENCODE_FPS_SETTING);              /* 视频帧率 */
        m_encoder_media_format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, ENCODE_I_FREME_INTERNAL);          /* 关键帧间隔 */
        // The input layout Encode writes has to match this format.
        m_encoder_media_format.setInteger(MediaFormat.KEY_COLOR_FORMAT, color_format);


        try {
            m_media_encoder = MediaCodec.createEncoderByType(H263_CODEC_MIME);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        m_media_encoder.configure(m_encoder_media_format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        // The flag is set only once start() has returned.
        m_media_encoder.start();
        m_encoder_initialised = true;
        return true;
    }

    /**
     * True once InitDecoder has started the decoder, until finalize; ResetDecoder does not change
     * it.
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
     * Flushes, resets, configures with the saved format and starts again; takes no lock, unlike
     * ResetEncoder.
     */
    public void ResetDecoder() {
        m_media_decoder.flush();
        m_media_decoder.reset();
        m_media_decoder.configure(m_decoder_media_format, null, null, 0);
        m_media_decoder.start();
    }

    /**
     * Waits for any Encode in progress; the finally releases the lock even if a codec call throws.
     */
    public void ResetEncoder() {

        m_encoder_reset_lock.lock();

        try {
            m_media_encoder.flush();
            m_media_encoder.reset();
            m_media_encoder.configure(m_encoder_media_format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            m_media_encoder.start();
        } finally {
            m_encoder_reset_lock.unlock();
        }
    }

    /**
     * Public here, unlike in AMRWBCodec; stops then releases each started codec and clears its
     * flag so a repeat call does nothing.
     */
    @Override
    public void finalize() {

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

    /**
     * Scans MediaCodecList for the first codec of the requested direction whose supported types
     * include mime_type, then walks its colour formats in listed order. Returns the first that is
     * YUV420Planar or YUV420SemiPlanar, so the codec's own ordering decides between them; -1 if no
     * codec matches or neither layout is listed.
     */
    public int getRecommendedColorFormat(boolean is_decoder, String mime_type) {

        MediaCodecInfo ci = null;

        int number_of_codecs = MediaCodecList.getCodecCount();

        for (int i = 0; i < number_of_codecs; i++) {

            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);

            if(is_decoder)
            {
                // Decoder lookups skip encoders, and encoder lookups skip decoders.
                if (info.isEncoder())
                    continue;
            }
            else
            {
                if (!info.isEncoder())
                    continue;
            }

            String[] types = info.getSupportedTypes();

            boolean found = false;

            for (int j = 0; j < types.length && !found; j++) {
                if(types[j].equals(mime_type))
                {
                    found = true;
                    break;
                }
            }

            if (!found)
                continue;

            // Later codecs are not examined even if this one lacks a usable layout.
            ci = info;
            break;

        }

        if (ci == null)
            return -1;

        Log.d("TAG", ci.getName()  + " v s" + mime_type);

        MediaCodecInfo.CodecCapabilities caps = ci.getCapabilitiesForType(mime_type);

        // 只接受 YUV420Planar 和 YUV420SemiPlanar，其他格式仅打印
        for (int i = 0; i < caps.colorFormats.length; i++) {

            // Packed and TI layouts are only printed and skipped.
            switch (caps.colorFormats[i]) {
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
                    System.out.println("COLOR_FormatYUV420PackedPlanar");
                    break;
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                    System.out.println("COLOR_FormatYUV420Planar");
                    return caps.colorFormats[i];
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
                    System.out.println("COLOR_FormatYUV420PackedSemiPlanar");
                    break;
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                    System.out.println("COLOR_FormatYUV420SemiPlanar");
                    return caps.colorFormats[i];
                case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
                    System.out.println("COLOR_TI_FormatYUV420PackedSemiPlanar");
                    break;
                default:
                    break;
            }
        }
        return -1;
    }
}
