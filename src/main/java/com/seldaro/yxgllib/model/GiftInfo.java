/*
 * Holds one gift's attributes as plain mutable state, with each private field read and written
 * only through its own getter and setter, with no checks or conversions. The isSelected flag is
 * view state kept beside the gift data. NewGift wraps a GiftInfo with a selection flag of its own,
 * so the two flags are independent. Several accessor names differ from the field they reach, so
 * trace a value by field rather than by method name.
 */
package com.seldaro.yxgllib.model;

public class GiftInfo {
	private int gid;
	private String name;
	private String image_url;
	private int currency_type; /*CS_PB_GIFT_CURRENCY_TYPE*/
	private float price;
	private int show_type; /*CS_PB_GIFT_SHOW_TYPE*/
	private boolean continuity; /*是否可以连发*/
	private int play_gift_num;/* 起始跳过的礼物数 */
	private String gift_gif;/* 礼物gif URL */
	private int play_num;/* gif循环播放次数 */
	private int gift_interval_time;/* 送礼物间隔时间 */
	private int continuity_max_interval_time;/* 连发最大间隔 */
	/**
	 * Written only by setRatio and read only by getRation. No other method here uses it, so
	 * getPrice returns price unscaled.
	 */
	private float gift_ratio; /* vip对应的礼物倍率*/
	
	private boolean isSelected;
	
	public int getGid() {
		return gid;
	}
	public void setGid(int gid) {
		this.gid = gid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImage_url() {
		return image_url;
	}
	/**
	 * Stores into image_url, the field read by getImage_url, so this setter and that getter form a
	 * pair despite the different names.
	 */
	public void setImage(String image) {
		image_url = image;
	}
	public int getCurrency_type() {
		return currency_type;
	}
	public void setCurrency_type(int currency_type) {
		this.currency_type = currency_type;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public int getShow_type() {
		return show_type;
	}
	public void setShow_type(int show_type) {
		this.show_type = show_type;
	}
	public boolean getContinuity() {
		return continuity;
	}
	public void setContinuity(boolean continuity) {
		this.continuity = continuity;
	}
	/**
	 * Reads play_gift_num. setStart_play_gift_num below writes the same field.
	 */
	public int getStart_play_gift_num() {
		return play_gift_num;
	}
	public void setStart_play_gift_num(int start_play_gift_num) {
		this.play_gift_num = start_play_gift_num;
	}
	public String getGift_gif() {
		return gift_gif;
	}
	public void setGift_gif(String gift_gif) {
		this.gift_gif = gift_gif;
	}
	public int getPlay_num() {
		return play_num;
	}
	public void setPlay_num(int play_num) {
		this.play_num = play_num;
	}
	public int getGift_interval_time() {
		return gift_interval_time;
	}
	public void setGift_interval_time(int gift_interval_time) {
		this.gift_interval_time = gift_interval_time;
	}
	/**
	 * Pairs with setContinuity_max_time over continuity_max_interval_time. No unit or range check
	 * is done here.
	 */
	public int getContinuity_max_time() {
		return continuity_max_interval_time;
	}
	public void setContinuity_max_time(int continuity_max_time) {
		this.continuity_max_interval_time = continuity_max_time;
	}
	
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	public void setRatio(float giftRatio){
		gift_ratio = giftRatio;
	}
	
	/*获取Vip对应的礼物倍率，未设置时为0*/
	public float getRation(){
		return gift_ratio;
	}
}
