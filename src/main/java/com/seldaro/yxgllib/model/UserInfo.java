/*
 * Holds a second user profile shape in which uid, sex, level, relation and the verification flags
 * are ints or a boolean, not strings as in User. Every member is a plain field with a getter and
 * setter and no checks, so unset ints read 0 and unset strings read null.
 */
package com.seldaro.yxgllib.model;

public class UserInfo {

	/**
	 * anchor_verified and verified_anchor below are independent, one boolean and one int, and
	 * neither setter updates the other.
	 */
	private boolean anchor_verified;
	/**
	 * Accessed through setCert_falg and getCert_falg; no accessor uses the field's own spelling.
	 */
	private int cert_flag;
	private String cert_info;
	private int level;
	private String nick_name;
	private String portrait_url;
	private int sex;
	private String signature;
	private int uid;
	private int verified_anchor;
	private int relation;

	public void setAnchor_verified(boolean anchor_verified) {
		this.anchor_verified = anchor_verified;
	}

	public boolean getAnchor_verified() {
		return anchor_verified;
	}

	public void setCert_falg(int cert_falg) {
		this.cert_flag = cert_falg;
	}

	public int getCert_falg() {
		return cert_flag;
	}

	public void setCert_info(String cert_info) {
		this.cert_info = cert_info;
	};

	public String getCert_info() {
		return cert_info;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	};

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getNick_name() {
		return nick_name;
	};

	public void setPortrait_url(String portrait_url) {
		this.portrait_url = portrait_url;
	}

	public String getPortrait_url() {
		return portrait_url;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getSex() {
		return sex;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSignature() {
		return signature;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getUid() {
		return uid;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public int getRelation() {
		return relation;
	}

	public void setVerified_anchor(int verified_anchor)
	{
		this.verified_anchor=verified_anchor;
	}
	
	public int getVerified_anchor()
	{
		return verified_anchor;
	}
}
