/*
 * A serializable holder for a ranked user's uid, nickname and portrait URL, filled through setters
 * and read through getters.
 */
package com.seldaro.yxgllib.model;

import java.io.Serializable;

/**
 * One entry of a ranking list (PaasRankResultList).
 */
public class passUser implements Serializable {
	/**
	 * A fixed serialVersionUID keeps stored forms readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
	private String uid;
	private String nickname;
	private String portrait_url;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPortrait_url() {
		return portrait_url;
	}

	public void setPortrait_url(String portrait_url) {
		this.portrait_url = portrait_url;
	}
}
