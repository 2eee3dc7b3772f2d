/*
 * Date and time with milliseconds and a time difference split into hour and minute parts, added to
 * the fields of NET_DVR_PLAYBACK_CONTROL_COND.
 */
package com.hikvision.netsdk;

public class NET_DVR_TIME_V50 extends NET_DVR_PLAYBACK_CONTROL_COND{
	
	public short wYear;
	public byte byMonth;
	public byte byDay;
	public byte byHour;
	public byte byMinute;
	public byte bySecond;
	public byte byISO8601;
	public short	wMillisecond;
	public byte cTimeDifferenceH;//	时差的小时部分
	public byte cTimeDifferenceM;//  时差的分钟部分
	
	/**
	 * Byte fields are signed in Java, so a stored value above 127 prints as a negative number
	 * here.
	 */
	public String ToString()
	{
		return ""+wYear+"/"+byMonth+"/"+byDay+" "+byHour+":"+byMinute+":"+bySecond+":"+byISO8601+":"+wMillisecond+":"+cTimeDifferenceH+":"+cTimeDifferenceM;
	}
}
