/*
 * Names one audio channel, by number, for a per-channel audio compression lookup.
 */
package com.hikvision.netsdk;

public class NET_DVR_AUDIO_CHANNEL {
	public int dwChannelNum;//通道号
}
