/*
 * Holds a title, description, cover_url, share_url and a uid next to the rcode and err_msg pair.
 * Each field has a plain setter and getter.
 */
package com.seldaro.yxgllib.model;

public class GetLiveHouseLastSC {
	private String cover_url;
	private String description;
	private String err_msg;
	private int rcode;
	private String share_url;
	private String title;
	/**
	 * uid is an int and reads 0 when never set, so a 0 cannot tell an unset value from a real one.
	 */
	private int uid;
	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}
	public String getCover_url() {
		return this.cover_url;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDescription() {
		return this.description;
	}
	public void setErr_msg(String err_msg) {
		this.err_msg = err_msg;
	}
	public String getErr_msg() {
		return this.err_msg;
	}
	public void setRcode(int rcode) {
		this.rcode = rcode;
	}
	public int getRcode() {
		return this.rcode;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	public String getShare_url() {
		return this.share_url;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return this.title;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getUid() {
		return this.uid;
	}
	
	
}
