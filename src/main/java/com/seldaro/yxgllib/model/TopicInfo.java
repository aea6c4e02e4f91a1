/*
 * Mutable record of one topic: ids, content, image list, publish time, like status, like count and
 * like users, favorite and comment counts and a share URL, each behind a plain setter and getter.
 * The only method with logic is addLike_users, which creates the like_users list lazily and
 * prepends to it.
 */
package com.seldaro.yxgllib.model;

import java.util.ArrayList;
import java.util.List;

public class TopicInfo {
	private int tid;
	private int uid;
	private int cid;
	private String content;
	private List<Image> image_list;
	private int publish_time;
	private boolean like_status;
	private int like_count;
	private List<UserInfo> like_users;
	private int favorite_count;
	private int comment_count;
	private String share_url;
	public void setCid(int cid) {
		this.cid = cid;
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
	/**
	 * Inserts at index 0, so the newest liker comes first: with [A, B], adding C gives [C, A, B].
	 * A null list is first replaced by a new empty ArrayList. It changes neither like_count nor
	 * like_status, so callers must update those themselves. A user already in the list is added
	 * again. If setLike_users stored an unmodifiable list, the add throws.
	 */
	public void addLike_users(UserInfo like_user){
		if(this.like_users== null){
			this.like_users = new ArrayList<UserInfo>();
		}
		this.like_users.add(0,like_user);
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
