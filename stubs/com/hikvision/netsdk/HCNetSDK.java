/*
 * STAND-IN for the device network SDK's native library and the device behind it, which are not
 * part of this project. It keeps one device in memory: its audio settings, set by a test or the
 * example, and one voice talk at a time. Only the calls that the library makes are here, with
 * setDeviceAudio, setChannelAudio, speak and heard for a test or the example to play the device.
 */
package com.hikvision.netsdk;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class HCNetSDK {
    /** Codes that NET_DVR_GetLastError returns after a refusal. */
    private static final int ERROR_USER_ID = 1;
    private static final int ERROR_NO_AUDIO_SETTING = 2;
    private static final int ERROR_DEVICE_BUSY = 3;
    private static final int ERROR_HANDLE = 4;

    private static final HCNetSDK instance = new HCNetSDK();

    private NET_DVR_COMPRESSION_AUDIO deviceAudio;
    private final Map<Integer, NET_DVR_COMPRESSION_AUDIO> channelAudio = new HashMap<>();
    private final Map<Integer, ByteArrayOutputStream> heardByHandle = new HashMap<>();
    private int nextHandle = 0;
    private int openHandle = -1;
    private VoiceDataCallBack openCallBack;
    private int lastError = 0;

    public static HCNetSDK getInstance() {
        return instance;
    }

    public synchronized boolean NET_DVR_GetCurrentAudioCompress(int lUserID, NET_DVR_COMPRESSION_AUDIO lpCompressAudio) {
        return validUser(lUserID) && copyAudio(deviceAudio, lpCompressAudio);
    }

    public synchronized boolean NET_DVR_GetCurrentAudioCompress_V50(int lUserID, NET_DVR_AUDIO_CHANNEL lpAudioChannel,
                                                                    NET_DVR_COMPRESSION_AUDIO lpCompressAudio) {
        return validUser(lUserID) && copyAudio(channelAudio.get(lpAudioChannel.dwChannelNum), lpCompressAudio);
    }

    public synchronized int NET_DVR_StartVoiceCom_MR_V30(int lUserID, int dwVoiceChan, VoiceDataCallBack cbVoiceDataCallBack) {
        if (!validUser(lUserID)) {
            return -1;
        }
        if (openHandle >= 0) {
            lastError = ERROR_DEVICE_BUSY;
            return -1;
        }
        openHandle = nextHandle++;
        openCallBack = cbVoiceDataCallBack;
        heardByHandle.put(openHandle, new ByteArrayOutputStream());
        return openHandle;
    }

    public synchronized boolean NET_DVR_VoiceComSendData(int lVoiceComHandle, byte[] pSendBuf, int dwBufSize) {
        if (!isOpen(lVoiceComHandle)) {
            return false;
        }
        heardByHandle.get(lVoiceComHandle).write(pSendBuf, 0, dwBufSize);
        return true;
    }

    public synchronized boolean NET_DVR_StopVoiceCom(int lVoiceComHandle) {
        if (!isOpen(lVoiceComHandle)) {
            return false;
        }
        openHandle = -1;
        openCallBack = null;
        return true;
    }

    public synchronized int NET_DVR_GetLastError() {
        return lastError;
    }

    /** Sets the device-wide audio compression; null leaves the device without one. */
    public synchronized void setDeviceAudio(NET_DVR_COMPRESSION_AUDIO audio) {
        deviceAudio = audio;
    }

    /** Sets the audio compression of one channel; null leaves that channel without one. */
    public synchronized void setChannelAudio(int channel, NET_DVR_COMPRESSION_AUDIO audio) {
        channelAudio.put(channel, audio);
    }

    /** The device sends data on an open talk: it reaches that talk's callback. */
    public boolean speak(int lVoiceComHandle, byte[] data) {
        VoiceDataCallBack callBack;
        synchronized (this) {
            if (!isOpen(lVoiceComHandle)) {
                return false;
            }
            callBack = openCallBack;
        }
        callBack.fVoiceDataCallBack(lVoiceComHandle, data, data.length, 1);
        return true;
    }

    /** The bytes that the device has heard on a talk, in order. */
    public synchronized byte[] heard(int lVoiceComHandle) {
        ByteArrayOutputStream heard = heardByHandle.get(lVoiceComHandle);
        return heard == null ? new byte[0] : heard.toByteArray();
    }

    private boolean validUser(int lUserID) {
        if (lUserID < 0) {
            lastError = ERROR_USER_ID;
            return false;
        }
        return true;
    }

    private boolean copyAudio(NET_DVR_COMPRESSION_AUDIO from, NET_DVR_COMPRESSION_AUDIO to) {
        if (from == null) {
            lastError = ERROR_NO_AUDIO_SETTING;
            return false;
        }
        to.byAudioEncType = from.byAudioEncType;
        to.byAudioSamplingRate = from.byAudioSamplingRate;
        to.byAudioBitRate = from.byAudioBitRate;
        return true;
    }

    private boolean isOpen(int lVoiceComHandle) {
        if (lVoiceComHandle < 0 || lVoiceComHandle != openHandle) {
            lastError = ERROR_HANDLE;
            return false;
        }
        return true;
    }
}
