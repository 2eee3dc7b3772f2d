/*
 * Plain holder of preview request settings: channel, stream type, link mode, blocking, coding,
 * reconnect and passback flags.
 */
package com.hikvision.netsdk;

/**
 * 预览结构体
 */
public class INTER_PREVIEWINFO {
    public int lChannel;
	public int dwStreamType;
	public int dwLinkMode;
	public int bBlocked;
	public byte byPreviewMode;
	public byte byProtoType;
	public byte byVideoCodingType;
	public byte byReconnect;
	public int bPassbackRecord;//0-不启用录像回传,1-启用录像回传
}
