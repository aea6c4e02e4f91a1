/*
 * Serializable bean holding duration, viewer, like, coin and coupon figures as strings, and a
 * withdrawable coin amount as a double.
 */
package com.seldaro.yxgllib.model;

import java.io.Serializable;

public class EndLiveAfterInfo implements Serializable{

	/**
	 * Fixed serialVersionUID keeps saved instances readable as long as the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 5875558965586487261L;
	private String duration;
	private String viewer;
	private String likeer;
	private String coin;
	private String coupon;
	private double coin_withdraw;

	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getViewer() {
		return viewer;
	}
	public void setViewer(String viewer) {
		this.viewer = viewer;
	}
	public String getLikeer() {
		return likeer;
	}
	public void setLikeer(String likeer) {
		this.likeer = likeer;
	}
	public String getCoin() {
		return coin;
	}
	public void setCoin(String coin) {
		this.coin = coin;
	}
	public String getCoupon() {
		return coupon;
	}
	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}
	public void setCoin_withdraw(double coin_withdraw) {
		this.coin_withdraw = coin_withdraw;
	}
	public double getCoin_withdraw() {
		return coin_withdraw;
	}
	/**
	 * Prints only duration, viewer and likeer; coin, coupon and coin_withdraw are left out of the
	 * text.
	 */
	@Override
	public String toString() {
		return "EndLiveAfterInfo [duration=" + duration + ", viewer=" + viewer
				+ ", likeer=" + likeer + "]";
	}	
	
	
}
