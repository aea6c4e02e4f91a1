/*
 * Mutable record of one topic's detail: tid, uid and cid ids, text content, a list of Image
 * entries, an int publish_time, like status, like count and like users, favorite and comment
 * counts, a share URL, and award_times with award_users. All fields go through setter and getter
 * pairs that store or return the reference as is. The three list setters keep the caller's list
 * object, so later changes made through either side show up in both. Compared with TopicInfo, it
 * adds the two award fields but has no addLike_users helper.
 */
package com.seldaro.yxgllib.model;

import java.util.List;

public class TopicDetailInfo {
	private int tid;
	private int uid;
	private int cid;
	private String content;
	private List<Image> image_list;
	/**
	 * Stored as a 32-bit int, with no unit or conversion applied here.
	 */
	private int publish_time;
	private boolean like_status;
	private int like_count;
	private List<UserInfo> like_users;
	private int favorite_count;
	private int comment_count;
	private String share_url;
	private int award_times;
	private List<UserInfo> award_users;
	public void setAward_times(int award_times){
		this.award_times= award_times;
	}
	public int getAward_times(){
		return this.award_times;
	}
	/**
	 * Stays null if never set, since this class creates no default list for any of its three list
	 * fields.
	 */
	public void setAward_users(List<UserInfo> award_users){
		this.award_users= award_users;
	}
	public List<UserInfo> getAward_users(){
		return this.award_users;
	}
	public void setCid(int cid){
		this.cid= cid;
	}
	public int getCid(){
		return this.cid;
	}
	public void setComment_count(int comment_count){
		this.comment_count= comment_count;
	}
	public int getComment_count(){
		return this.comment_count;
	}
	public void setContent(String content){
		this.content= content;
	}
	public String getContent(){
		return this.content;
	}
	public void setFavorite_count(int favorite_count){
		this.favorite_count= favorite_count;
	}
	public int getFavorite_count(){
		return this.favorite_count;
	}
	public void setImage_list(List<Image> image_list){
		this.image_list= image_list;
	}
	public List<Image> getImage_list(){
		return this.image_list;
	}
	public void setLike_count(int like_count){
		this.like_count= like_count;
	}
	public int getLike_count(){
		return this.like_count;
	}
	public void setLike_status(boolean like_status){
		this.like_status= like_status;
	}
	public boolean getLike_status(){
		return this.like_status;
	}
	public void setLike_users(List<UserInfo> like_users){
		this.like_users= like_users;
	}
	public List<UserInfo> getLike_users(){
		return this.like_users;
	}
	public void setPublish_time(int publish_time){
		this.publish_time= publish_time;
	}
	public int getPublish_time(){
		return this.publish_time;
	}
	public void setShare_url(String share_url){
		this.share_url= share_url;
	}
	public String getShare_url(){
		return this.share_url;
	}
	public void setTid(int tid){
		this.tid= tid;
	}
	public int getTid(){
		return this.tid;
	}
	public void setUid(int uid){
		this.uid= uid;
	}
	public int getUid(){
		return this.uid;
	}
}
