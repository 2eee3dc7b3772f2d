/*
 * Rectangle given as a float origin fX, fY plus float width and height.
 */
package com.hikvision.netsdk;

public class NET_VCA_RECT {
	public float fX;
	public float fY;
	public float fWidth;
	public float fHeight;
}
