/*
 * Mutable record of one live entry: id, orientation code, cover and stream URLs, online count,
 * title and owner uid. Each field is reached only through its own setter and getter, which copy
 * the value with no checks.
 */
package com.seldaro.yxgllib.model;

public class LiveInfo {
	private int cid;
    /**
     * No meaning is listed for 0 here, yet an unset field reads as 0 because int fields default to
     * zero.
     */
    private int orientation; //横竖屏 1：竖屏 2：横屏
    private String cover_url; //直播封面
    private String live_url; //直播视频 url 地址
    private int online_count; //在线人数
    private String title; //直播间主题
    private int uid; //直播间主人 id
	public void setCid(int cid){
		this.cid= cid;
	}
	public int getCid(){
		return this.cid;
	}
	public void setOrientation(int orientation){
		this.orientation= orientation;
	}
	public int getOrientation(){
		return this.orientation;
	}
	public void setCover_url(String cover_url){
		this.cover_url= cover_url;
	}
	public String getCover_url(){
		return this.cover_url;
	}
	public void setLive_url(String live_url){
		this.live_url= live_url;
	}
	public String getLive_url(){
		return this.live_url;
	}
	public void setOnline_count(int online_count){
		this.online_count= online_count;
	}
	public int getOnline_count(){
		return this.online_count;
	}
	public void setTitle(String title){
		this.title= title;
	}
	public String getTitle(){
		return this.title;
	}
	public void setUid(int uid){
		this.uid= uid;
	}
	public int getUid(){
		return this.uid;
	}
}
