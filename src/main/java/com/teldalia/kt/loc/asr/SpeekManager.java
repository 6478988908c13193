package com.teldalia.kt.loc.asr;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Turns a WAV file (16-bit PCM) into text with the system speech recognizer; the best result goes
 * to the listener.
 */
public class SpeekManager {
    private Context context;
    private OnRecognizerListener listener;

    public interface OnRecognizerListener {
        void onResult(String result);
    }

    public SpeekManager(Context context) {
        this.context = context;
    }

    public void setListener(OnRecognizerListener listener) {
        this.listener = listener;
    }

    /**
     * The recognizer reads the samples of the file through a pipe; it is started on the main
     * thread, as it must be.
     */
    public void startRecognition(final String fileName) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                recognize(fileName);
            }
        });
    }

    private void recognize(String fileName) {
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            return;
        }
        try {
            final InputStream in = new FileInputStream(fileName);
            byte[] header = new byte[44];
            if (in.read(header) != 44) {
                in.close();
                return;
            }
            ByteBuffer wav = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            int channels = wav.getShort(22);
            int sampleRate = wav.getInt(24);

            ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
            final OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(pipe[1]);
            new Thread() {
                @Override
                public void run() {
                    byte[] buffer = new byte[4096];
                    int len;
                    try {
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            in.close();
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();

            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE, pipe[0]);
            intent.putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_CHANNEL_COUNT, channels);
            intent.putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_ENCODING, AudioFormat.ENCODING_PCM_16BIT);
            intent.putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_SAMPLING_RATE, sampleRate);

            final SpeechRecognizer recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(new RecognitionListener() {
                @Override
                public void onResults(Bundle results) {
                    ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                    if (listener != null && texts != null && texts.size() > 0) {
                        listener.onResult(texts.get(0));
                    }
                    recognizer.destroy();
                }

                @Override
                public void onError(int error) {
                    recognizer.destroy();
                }

                @Override
                public void onReadyForSpeech(Bundle params) {
                }

                @Override
                public void onBeginningOfSpeech() {
                }

                @Override
                public void onRmsChanged(float rmsdB) {
                }

                @Override
                public void onBufferReceived(byte[] buffer) {
                }

                @Override
                public void onEndOfSpeech() {
                }

                @Override
                public void onPartialResults(Bundle partialResults) {
                }

                @Override
                public void onEvent(int eventType, Bundle params) {
                }
            });
            recognizer.startListening(intent);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
