package com.hikvision.netsdk;

/***
 * 
 * WPA 加密类型
 *
 */
 public class WPA_WPA2 {
	public byte byEncryptType;//0-自适应,1-TKIP，2-AES
	public byte byAuthType;//0-WPA，1-WPA2 RSA，2-WPA2 Psk
	/**
	 * All three EAP configurations are created eagerly, so none starts null.
	 */
	public EAP_TTLS struEapTtls = new EAP_TTLS();//EAP-TTLS认证方式配置参数
	public EAP_PEAP struEapPeap = new EAP_PEAP();//EAP-PEAP认证方式配置参数
	public EAP_TLS struEapTls = new EAP_TLS();//EAP-TLS认证方式配置参数
}
