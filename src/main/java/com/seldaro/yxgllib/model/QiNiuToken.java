/*
 * Serializable holder for three strings, domain_prefix, domain and up_token, each with a plain
 * accessor pair. Two fields are declared after the methods, which has no effect in Java.
 */
package com.seldaro.yxgllib.model;

import java.io.Serializable;

public class QiNiuToken implements Serializable {
	/**
	 * A fixed id keeps serialized instances readable across rebuilds that have a compatible field
	 * set.
	 */
	private static final long serialVersionUID = -1320486893652993598L;
	private String domain_prefix;
	
	public String getDomain_prefix() {
		return domain_prefix;
	}
	public void setDomain_prefix(String domain_prefix) {
		this.domain_prefix = domain_prefix;
	}
	public String getDomain() {
		return domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	public String getUp_token() {
		return up_token;
	}
	public void setUp_token(String up_token) {
		this.up_token = up_token;
	}
	private String domain;
	private String up_token;
}
