/*
 * One picture packet: type byte, 32 time bytes, a 5 MB buffer and a length.
 */
package com.hikvision.netsdk;

/**
 * 
 * 图片信息结构体
 * */

public class NET_ITS_PICTURE_INFO {//图片信息
		public byte  byType; //数据包类型
		public byte byAbsTime[] = new byte[32];
		public byte pBuffer[] = new byte[5*1024*1024];//缓存大小5MB
		public int dwDataLen;
}
