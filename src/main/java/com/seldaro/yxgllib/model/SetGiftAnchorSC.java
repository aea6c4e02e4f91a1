/*
 * Reply holder that pairs an int rcode and an error message with four float balances, two anchor
 * values and two user values, each split into a plain part and a withdraw or deposit part. Every
 * field has a setter and getter that copy the value with no conversion.
 */
package com.seldaro.yxgllib.model;

public class SetGiftAnchorSC {
	private float anchor_coin_plain;
	private float anchor_coin_withdraw;
	private String err_msg;
	/**
	 * Reads 0 when never set, which equals ResultCode.HTTP_SUC, so an unset code looks like
	 * success.
	 */
	private int rcode;
	private float user_coin_deposit;
	private float user_coin_plain;
	public void setAnchor_coin_plain(float anchor_coin_plain){
		this.anchor_coin_plain= anchor_coin_plain;
	}
	public float getAnchor_coin_plain(){
		return this.anchor_coin_plain;
	}
	public void setAnchor_coin_withdraw(float anchor_coin_withdraw){
		this.anchor_coin_withdraw= anchor_coin_withdraw;
	}
	public float getAnchor_coin_withdraw(){
		return this.anchor_coin_withdraw;
	}
	public void setErr_msg(String err_msg){
		this.err_msg= err_msg;
	}
	public String getErr_msg(){
		return this.err_msg;
	}
	public void setRcode(int rcode){
		this.rcode= rcode;
	}
	public int getRcode(){
		return this.rcode;
	}
	
	public void setUser_coin_deposit(float user_coin_deposit){
		this.user_coin_deposit= user_coin_deposit;
	}
	
	public float getUser_coin_deposit(){
		return this.user_coin_deposit;
	}
	
	public void setUser_coin_plain(float user_coin_plain){
		this.user_coin_plain= user_coin_plain;
	}
	public float getUser_coin_plain(){
		return this.user_coin_plain;
	}
	

}
