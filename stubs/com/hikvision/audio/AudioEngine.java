/*
 * STAND-IN for the native audio engine, which is not part of this project. It captures and plays
 * 16-bit PCM through android.media.AudioRecord and AudioTrack at the sample rate and channel count
 * that setAudioParam gave, and does no encoding or decoding: nCodecType and nBitRate are kept but
 * not used.
 */
package com.hikvision.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.LockSupport;

public class AudioEngine {
    /** setAudioParam modes. */
    private static final int MODE_RECORD = 1;
    private static final int MODE_PLAY = 2;

    /** Codes returned for a call out of order. */
    private static final int ERROR_NOT_OPEN = 1;
    private static final int ERROR_NO_PARAM = 2;
    private static final int ERROR_NOT_PLAYING = 3;
    private static final int ERROR_NOT_RECORDING = 4;
    private static final int ERROR_MODE = 5;

    private boolean isOpen;
    private AudioCodecParam recordParam;
    private AudioCodecParam playParam;
    private AudioEngineCallBack.RecordDataCallBack recordCallBack;
    private int recordCallBackType;
    private AudioTrack audioTrack;
    private AudioRecord audioRecord;
    private Thread recordThread;
    private volatile boolean isRecording;

    /** The engine type is kept by the native engine only; nothing here depends on it. */
    public AudioEngine(int engineType) {
    }

    public synchronized int open() {
        isOpen = true;
        return 0;
    }

    public synchronized int close() {
        if (!isOpen) {
            return ERROR_NOT_OPEN;
        }
        isOpen = false;
        recordParam = null;
        playParam = null;
        return 0;
    }

    public synchronized int setAudioParam(AudioCodecParam param, int mode) {
        if (!isOpen) {
            return ERROR_NOT_OPEN;
        }
        if (mode == MODE_RECORD) {
            recordParam = param;
        } else if (mode == MODE_PLAY) {
            playParam = param;
        } else {
            return ERROR_MODE;
        }
        return 0;
    }

    public synchronized int setAudioCallBack(AudioEngineCallBack.RecordDataCallBack callBack, int type) {
        recordCallBack = callBack;
        recordCallBackType = type;
        return 0;
    }

    public synchronized int startPlay() {
        if (!isOpen) {
            return ERROR_NOT_OPEN;
        }
        if (playParam == null) {
            return ERROR_NO_PARAM;
        }
        stopPlay();
        int channelMask = playParam.nChannel == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        audioTrack = new AudioTrack.Builder()
                .setAudioFormat(new AudioFormat.Builder()
                        .setSampleRate(playParam.nSampleRate)
                        .setChannelMask(channelMask)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .build())
                .setBufferSizeInBytes(AudioTrack.getMinBufferSize(playParam.nSampleRate, channelMask,
                        AudioFormat.ENCODING_PCM_16BIT))
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build();
        audioTrack.play();
        return 0;
    }

    public synchronized int stopPlay() {
        if (audioTrack == null) {
            return ERROR_NOT_PLAYING;
        }
        audioTrack.stop();
        audioTrack.release();
        audioTrack = null;
        return 0;
    }

    /** Plays the first size bytes of data; returns AudioTrack's error code if the write fails. */
    public synchronized int inputData(byte[] data, int size) {
        if (audioTrack == null) {
            return ERROR_NOT_PLAYING;
        }
        int written = audioTrack.write(ByteBuffer.wrap(data, 0, size), size, AudioTrack.WRITE_BLOCKING);
        return written < 0 ? written : 0;
    }

    public synchronized int startRecord() {
        if (!isOpen) {
            return ERROR_NOT_OPEN;
        }
        if (recordParam == null) {
            return ERROR_NO_PARAM;
        }
        stopRecord();
        int channelMask = recordParam.nChannel == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int bufferSize = AudioRecord.getMinBufferSize(recordParam.nSampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, recordParam.nSampleRate, channelMask,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        final AudioEngineCallBack.RecordDataCallBack callBack = recordCallBack;
        final int flag = recordCallBackType;
        final byte[] buffer = new byte[bufferSize];
        record.startRecording();
        isRecording = true;
        recordThread = new Thread(() -> {
            while (isRecording) {
                int read = record.read(buffer, 0, buffer.length);
                if (read > 0) {
                    if (callBack != null) {
                        callBack.onRecordDataCallBack(flag, buffer, read);
                    }
                } else {
                    // Nothing captured: wait a little, as a real read would block.
                    LockSupport.parkNanos(5_000_000L);
                }
            }
        }, "AudioEngine-record");
        audioRecord = record;
        recordThread.start();
        return 0;
    }

    /** Waits for the capture thread to end, so no buffer reaches the callback after this returns. */
    public synchronized int stopRecord() {
        if (audioRecord == null) {
            return ERROR_NOT_RECORDING;
        }
        isRecording = false;
        try {
            recordThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
        recordThread = null;
        return 0;
    }
}
