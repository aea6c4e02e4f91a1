/*
 * Holds a publish_url String and an int cdn next to the rcode and err_msg pair. Each accessor only
 * stores or returns its field, and cdn reads 0 until set.
 */
package com.seldaro.yxgllib.model;

public class GetLivePushTokenSC {
	private int cdn;
	private String err_msg;
	private String publish_url;
	private int rcode;
	
	public void setCdn(int cdn) {
		this.cdn = cdn;
	}
	public int getCdn() {
		return this.cdn;
	}
	public void setErr_msg(String err_msg) {
		this.err_msg = err_msg;
	}
	public String getErr_msg() {
		return this.err_msg;
	}
	public void setPublish_url(String publish_url) {
		this.publish_url = publish_url;
	}
	public String getPublish_url() {
		return this.publish_url;
	}
	public void setRcode(int rcode) {
		this.rcode = rcode;
	}
	public int getRcode() {
		return this.rcode;
	}
	
}
