/*
 * Reply bean grouping a result code and error text with three nested objects: live house info,
 * user info and XmppMiniInfo. Each is stored and returned as the same reference.
 */
package com.seldaro.yxgllib.model;

public class EntryLiveHouseInfoSC { 
 
	private String err_msg;
	private LiveHouseInfo live_house_info;
	/**
	 * rcode is 0 and each nested object null until set, so readers must check for null before use.
	 */
	private int rcode;
	private UserInfo user_info;
	private XmppMiniInfo xmpp_info;

	public void setErr_msg(String err_msg) {
		this.err_msg = err_msg;
	}
	public String getErr_msg() {
		return err_msg;
	}

	public void setLive_house_info(LiveHouseInfo live_house_info) {
		this.live_house_info = live_house_info;
	}
	public LiveHouseInfo getLive_house_info() {
		return live_house_info;
	}

	public void setRcode(int rcode) {
		this.rcode = rcode;
	}
	public int getRcode() {
		return rcode;
	}

	public void setUser_info(UserInfo user_info) {
		this.user_info = user_info;
	}
	public UserInfo getUser_info() {
		return user_info;
	}

	public void setXmpp_info(XmppMiniInfo xmpp_info) {
		this.xmpp_info = xmpp_info;
	}
	public XmppMiniInfo getXmpp_info() {
		return xmpp_info;
	}

}
