/*
 * Result codes 1000 to 1003 for a get-next call: success, need to wait, finished, failed.
 */
package com.hikvision.netsdk;

public class NET_SDK_GET_NEXT_STATUS {
	public final static int NET_SDK_GET_NEXT_STATUS_SUCCESS = 1000;
	public final static int NET_SDK_GET_NETX_STATUS_NEED_WAIT = 1001;
	public final static int NET_SDK_GET_NEXT_STATUS_FINISH = 1002;
	public final static int NET_SDK_GET_NEXT_STATUS_FAILED = 1003;
}
