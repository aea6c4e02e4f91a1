/*
 * Holds three strings, a publish URL, a test publish URL and a cdn value, each set and read
 * unchanged through its own accessor pair and null until set.
 */
package com.seldaro.yxgllib.model;

public class PushToken {
	private String publish_url;
	private String test_publish_url;
	private String cdn;
	
	public String getPublish_url() {
		return publish_url;
	}

	public void setPublish_url(String publish_url) {
		this.publish_url = publish_url;
	}

	public String getTest_publish_url() {
		return test_publish_url;
	}

	public void setTest_publish_url(String test_publish_url) {
		this.test_publish_url = test_publish_url;
	}
	
	public String getCdn() {
		return cdn;
	}

	public void setCdn(String cdn) {
		this.cdn = cdn;
	}
}
