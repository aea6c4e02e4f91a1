/*
 * Groups three parts of one topic entry, a CrewMiniInfo, a TopicInfo and a UserInfo. Each is
 * stored by reference and stays null until its setter is called.
 */
package com.seldaro.yxgllib.model;

public class TopicItem {
	private CrewMiniInfo crew_info;
	private TopicInfo topic_info;
	private UserInfo user_info;
	
	public void setCrew_info(CrewMiniInfo crew_info){
		this.crew_info= crew_info;
	}
	public CrewMiniInfo getCrew_info(){
		return this.crew_info;
	}
	public void setTopic_info(TopicInfo topic_info){
		this.topic_info= topic_info;
	}
	public TopicInfo getTopic_info(){
		return this.topic_info;
	}
	public void setUser_info(UserInfo user_info){
		this.user_info= user_info;
	}
	public UserInfo getUser_info(){
		return this.user_info;
	}
}
