/*
 * Plain mutable record of a live room: two boolean flags, video and cover URLs, title and
 * description text, current and history look counts, a share link, a float coin amount and an
 * orientation code. Every field has a matching set/get pair that stores or returns the value
 * unchanged with no validation, so callers must enforce ranges themselves.
 */
package com.seldaro.yxgllib.model;

public class LiveHouseInfo {

private boolean is_live;
private boolean is_push;
private String video_url;
private String cover_url;
private String title;
private String description;
private int current_look_count;
private int history_look_count;
private String share_url;
/**
 * Kept as a float, so large or fractional amounts may not round-trip exactly through this field.
 */
private float coin_withdraw;
/**
 * The setter accepts any int. Only 0, 1 and 2 carry the meanings listed here, and nothing rejects
 * other values.
 */
private int orientation; // 0 直播未明确横竖屏，正常方向 1 竖屏 2 横屏
public void setCoin_withdraw(float coin_withdraw){
	this.coin_withdraw= coin_withdraw;
}
public float getCoin_withdraw(){
	return this.coin_withdraw;
}
public void setCover_url(String cover_url){
	this.cover_url= cover_url;
}
public String getCover_url(){
	return this.cover_url;
}
public void setCurrent_look_count(int current_look_count){
	this.current_look_count= current_look_count;
}
public int getCurrent_look_count(){
	return this.current_look_count;
}
public void setDescription(String description){
	this.description= description;
}
public String getDescription(){
	return this.description;
}
public void setHistory_look_count(int history_look_count){
	this.history_look_count= history_look_count;
}
public int getHistory_look_count(){
	return this.history_look_count;
}
public void setIs_live(boolean is_live){
	this.is_live= is_live;
}
public boolean getIs_live(){
	return this.is_live;
}
public void setIs_push(boolean is_push){
	this.is_push= is_push;
}
public boolean getIs_push(){
	return this.is_push;
}
public void setOrientation(int orientation){
	this.orientation= orientation;
}
public int getOrientation(){
	return this.orientation;
}
public void setShare_url(String share_url){
	this.share_url= share_url;
}
public String getShare_url(){
	return this.share_url;
}
public void setTitle(String title){
	this.title= title;
}
public String getTitle(){
	return this.title;
}
public void setVideo_url(String video_url){
	this.video_url= video_url;
}
public String getVideo_url(){
	return this.video_url;
}

}
