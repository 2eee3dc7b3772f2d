/*
 * Integer codes 0, 1 and 2 that tell status, progress and data callbacks apart.
 */
package com.hikvision.netsdk;

public class NET_SDK_CALLBACK_TYPE
{
	public final static int NET_SDK_CALLBACK_TYPE_STATUS = 0;
	public final static int NET_SDK_CALLBACK_TYPE_PROGRESS = 1;
	public final static int NET_SDK_CALLBACK_TYPE_DATA = 2;
}
