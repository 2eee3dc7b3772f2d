package com.hikvision.netsdk;

/**
 * Receives the audio that the device sends during a voice talk.
 */
public interface VoiceDataCallBack {
    void fVoiceDataCallBack(int lVoiceComHandle, byte[] pDataBuffer, int iDataSize, int iAudioFlag);
}
