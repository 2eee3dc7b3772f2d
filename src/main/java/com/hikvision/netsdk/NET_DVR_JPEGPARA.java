/*
 * Empty type with no fields or methods, so instances carry no data.
 */
package com.hikvision.netsdk;

public class NET_DVR_JPEGPARA {
}
