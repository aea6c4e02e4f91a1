/*
 * Holds the state of one live room as flat fields: viewer counters, live and push flags, duration,
 * title, video_url, orientation and two coin amounts, next to the rcode and err_msg pair. Every
 * accessor stores or returns its field unchanged, so units and ranges come from whoever fills the
 * object. Unset numbers read 0, flags read false and Strings read null.
 */
package com.seldaro.yxgllib.model;

public class GetLiveHouseInfoSC {
	/**
	 * Both coin amounts are float, so values with many digits lose precision. For example,
	 * 16777217 cannot be held exactly and becomes 16777216.
	 */
	private float coin_withdraw;
	/**
	 * Three separate viewer counts are kept, and none is derived from another here.
	 */
	private int current_look_count;
	private int duration;
	private String err_msg;
	private int history_look_count;
	private boolean is_live;
	private boolean is_push;
	private int last_look_count;
	private float live_gift_coin_withdraw;
	private int rcode;
	private String title;
	private String video_url;
	/**
	 * orientation is a plain int, and this class gives no meaning to its values.
	 */
	private int orientation;
	
	public void setCoin_withdraw(float coin_withdraw) {
		this.coin_withdraw = coin_withdraw;
	}
	public float getCoin_withdraw() {
		return this.coin_withdraw;
	}
	public void setCurrent_look_count(int current_look_count) {
		this.current_look_count = current_look_count;
	}
	public int getCurrent_look_count() {
		return this.current_look_count;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public int getDuration() {
		return this.duration;
	}
	public void setErr_msg(String err_msg) {
		this.err_msg = err_msg;
	}
	public String getErr_msg() {
		return this.err_msg;
	}
	public void setHistory_look_count(int history_look_count) {
		this.history_look_count = history_look_count;
	}
	public int getHistory_look_count() {
		return this.history_look_count;
	}
	public void setIs_live(boolean is_live) {
		this.is_live = is_live;
	}
	public boolean getIs_live() {
		return this.is_live;
	}
	public void setIs_push(boolean is_push) {
		this.is_push = is_push;
	}
	public boolean getIs_push() {
		return this.is_push;
	}
	public void setLast_look_count(int last_look_count) {
		this.last_look_count = last_look_count;
	}
	public int getLast_look_count() {
		return this.last_look_count;
	}
	public void setLive_gift_coin_withdraw(float live_gift_coin_withdraw) {
		this.live_gift_coin_withdraw = live_gift_coin_withdraw;
	}
	public float getLive_gift_coin_withdraw() {
		return this.live_gift_coin_withdraw;
	}
	public void setRcode(int rcode) {
		this.rcode = rcode;
	}
	public int getRcode() {
		return this.rcode;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return this.title;
	}
	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}
	public String getVideo_url() {
		return this.video_url;
	}
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
	public int getOrientation() {
		return this.orientation;
	}
	
}
