/*
 * Serializable holder for the values of a pay call: app id, timestamp, nonce, signatures, package
 * value, partner and prepay id.
 */
package com.valnono.payment;

import java.io.Serializable;

public class WeixinPayBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public String AppId;
	public long TimeStamp;
	public String NonceStr;
	public String Sign;
	public String PackageValue;
	public String PartnerId;
	public String SignForIos;
	public String PrePayId;

}
