/*
 * One WEP key set: length, type, four 33-byte keys, activation and authentication.
 */
package com.hikvision.netsdk;

public class WEP {
	public int dwKeyLength; //WEP密钥长度
	public int dwKeyType; //密钥类型
	public byte[][] sKeyInfo = new byte[4][33];
	public int dwActive; //密钥激活
	public int dwAuthentication;//认证类型 
}
