/*
 * Reply bean pairing one topic's detail object with the short crew info and user info that come
 * with it, plus a result code and error text.
 */
package com.seldaro.yxgllib.model;

public class GetCommunityTopicSC {
	private CrewMiniInfo crew_info;
	private String err_msg;
	private int rcode;
	/**
	 * All three nested objects are null until set, and rcode defaults to 0.
	 */
	private TopicDetailInfo topic_info;
	private UserInfo user_info;
	public void setCrew_info(CrewMiniInfo crew_info) {
		this.crew_info = crew_info;
	}
	public CrewMiniInfo getCrew_info() {
		return crew_info;
	}
	public void setErr_msg(String err_msg) {
		this.err_msg = err_msg;
	}
	public String getErr_msg() {
		return err_msg;
	}
	public void setRcode(int rcode) {
		this.rcode = rcode;
	}
	public int getRcode() {
		return rcode;
	}
	public void setTopic_info(TopicDetailInfo topic_info) {
		this.topic_info = topic_info;
	}
	public TopicDetailInfo getTopic_info() {
		return topic_info;
	}
	public void setUser_info(UserInfo user_info) {
		this.user_info = user_info;
	}
	public UserInfo getUser_info() {
		return user_info;
	}
}
