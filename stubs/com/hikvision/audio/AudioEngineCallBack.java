/*
 * STAND-IN for the native audio engine's callbacks (see AudioEngine).
 */
package com.hikvision.audio;

public class AudioEngineCallBack {
    /** Receives each buffer that the engine captures. */
    public interface RecordDataCallBack {
        void onRecordDataCallBack(int flag, byte[] recordData, int dataSize);
    }
}
