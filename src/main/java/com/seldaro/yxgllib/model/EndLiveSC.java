/*
 * Reply bean with a result code and error text, plus an integer duration, a look count and a
 * withdrawable coin amount as a float.
 */
package com.seldaro.yxgllib.model;

public class EndLiveSC { 
	private float coin_withdraw;
	/**
	 * Unlike EndLiveAfterInfo, duration here is an int and coin_withdraw a float, rather than a
	 * string and a double.
	 */
	private int duration;
	private String err_msg;
	private int look_count;
	private int rcode;
	public void setCoin_withdraw(float coin_withdraw) {
		this.coin_withdraw = coin_withdraw;
	}
	public float getCoin_withdraw() {
		return coin_withdraw;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public int getDuration() {
		return duration;
	}
	public void setErr_msg(String err_msg) {
		this.err_msg = err_msg;
	}
	public String getErr_msg() {
		return err_msg;
	}
	public void setLook_count(int look_count) {
		this.look_count = look_count;
	}
	public int getLook_count() {
		return look_count;
	}
	public void setRcode(int rcode) {
		this.rcode = rcode;
	}
	public int getRcode() {
		return rcode;
	}
	
	
}
