/*
 * STAND-IN for the native audio engine's codec parameters (see AudioEngine).
 */
package com.hikvision.audio;

public class AudioCodecParam {
    public int nCodecType;
    public int nSampleRate;
    public int nBitRate;
    public int nBitWidth;
    public int nChannel;
}
