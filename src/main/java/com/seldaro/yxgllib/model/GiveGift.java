/*
 * Serializable holder for four string fields, each exposed through a getter and setter that copy
 * the value as is.
 */
package com.seldaro.yxgllib.model;

import java.io.Serializable;

public class GiveGift implements Serializable{
	/**
	 * A fixed version id, so Java serialization keeps accepting instances written by builds that
	 * share this id and a compatible field set.
	 */
	private static final long serialVersionUID = 1177542509303252342L;
	private String user_coin_deposit;
	private String anchor_coin_withdraw;
	private String anchor_coupon;
	private String anchor_coin;
	/**
	 * getUser_coupon and setUser_coupon both use anchor_coin_withdraw, while getUser_coin and
	 * setUser_coin use user_coin_deposit.
	 */
	public String getUser_coupon() {
		return anchor_coin_withdraw;
	}
	public void setUser_coupon(String user_coupon) {
		this.anchor_coin_withdraw = user_coupon;
	}
	public String getUser_coin() {
		return user_coin_deposit;
	}
	public void setUser_coin(String user_coin) {
		this.user_coin_deposit = user_coin;
	}
	public String getAnchor_coupon() {
		return anchor_coupon;
	}
	public void setAnchor_coupon(String anchor_coupon) {
		this.anchor_coupon = anchor_coupon;
	}
	public String getAnchor_coin() {
		return anchor_coin;
	}
	public void setAnchor_coin(String anchor_coin) {
		this.anchor_coin = anchor_coin;
	}
	
	
}
