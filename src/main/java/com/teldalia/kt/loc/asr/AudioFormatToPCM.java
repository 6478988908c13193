package com.teldalia.kt.loc.asr;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Decodes a recorded voice file (amr) to 16-bit PCM and writes it as a WAV file, on its own
 * thread; the listener is told when the file is complete.
 */
public class AudioFormatToPCM {
    private static AudioFormatToPCM instance;
    private String srcPath;
    private String dstPath;
    private MediaExtractor extractor;
    private MediaCodec decoder;
    private int sampleRate = 8000;
    private int channels = 1;
    private OnCompleteListener onCompleteListener;

    public interface OnCompleteListener {
        void onComplete();
    }

    public static synchronized AudioFormatToPCM getInstance() {
        if (instance == null) {
            instance = new AudioFormatToPCM();
        }
        return instance;
    }

    public void setFilePath(String srcPath, String dstPath) {
        this.srcPath = srcPath;
        this.dstPath = dstPath;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.onCompleteListener = listener;
    }

    /**
     * Opens the source and a decoder for its first audio track.
     */
    public void prepare() {
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(srcPath);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    decoder = MediaCodec.createDecoderByType(mime);
                    decoder.configure(format, null, null, 0);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            decoder = null;
        }
    }

    public void start() {
        new Thread() {
            @Override
            public void run() {
                if (decode() && onCompleteListener != null) {
                    onCompleteListener.onComplete();
                }
            }
        }.start();
    }

    private boolean decode() {
        if (decoder == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dstPath);
            out.write(new byte[44]);// WAV头，写完数据后再填
            long dataSize = 0;
            decoder.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean outputDone = false;
            while (!outputDone) {
                if (!inputDone) {
                    int inIndex = decoder.dequeueInputBuffer(10000);
                    if (inIndex >= 0) {
                        ByteBuffer inBuffer = decoder.getInputBuffer(inIndex);
                        int size = extractor.readSampleData(inBuffer, 0);
                        if (size < 0) {
                            decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = decoder.dequeueOutputBuffer(info, 10000);
                if (outIndex >= 0) {
                    ByteBuffer outBuffer = decoder.getOutputBuffer(outIndex);
                    byte[] chunk = new byte[info.size];
                    outBuffer.get(chunk);
                    out.write(chunk);
                    dataSize += chunk.length;
                    decoder.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }
                }
            }
            out.close();
            out = null;
            writeWavHeader(dataSize);
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void writeWavHeader(long dataSize) throws IOException {
        int byteRate = sampleRate * channels * 2;
        ByteBuffer header = ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt((int) (dataSize + 36)).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(sampleRate).putInt(byteRate).putShort((short) (channels * 2)).putShort((short) 16);
        header.put("data".getBytes()).putInt((int) dataSize);
        RandomAccessFile file = new RandomAccessFile(dstPath, "rw");
        file.seek(0);
        file.write(header.array());
        file.close();
    }

    public void release() {
        try {
            if (decoder != null) {
                decoder.stop();
                decoder.release();
            }
            if (extractor != null) {
                extractor.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        decoder = null;
        extractor = null;
    }
}
