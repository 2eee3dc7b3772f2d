package com.hikvision.netsdk;

/**
 * 音频压缩参数
 */
public class NET_DVR_COMPRESSION_AUDIO {
	public byte byAudioEncType;//音频编码类型
	public byte byAudioSamplingRate;//音频采样率索引
	public byte byAudioBitRate;//音频码率索引
}
