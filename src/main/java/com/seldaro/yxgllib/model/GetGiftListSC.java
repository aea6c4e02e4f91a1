/*
 * Holds a GiftInfo list with the rcode and err_msg pair and a total_count that is stored as given.
 */
package com.seldaro.yxgllib.model;

import java.util.List;

public class GetGiftListSC {
	private String err_msg;
	private List<GiftInfo> gift_list;
	private int rcode;
	/**
	 * total_count is not derived from gift_list, so it need not equal the list size.
	 */
	private int total_count;
	
	public void setErr_msg(String err_msg) {
		this.err_msg = err_msg;
	}
	public String getErr_msg() {
		return this.err_msg;
	}
	public void setGift_list(List<GiftInfo> gift_list) {
		this.gift_list = gift_list;
	}
	public List<GiftInfo> getGift_list() {
		return this.gift_list;
	}
	public void setRcode(int rcode) {
		this.rcode = rcode;
	}
	public int getRcode() {
		return this.rcode;
	}
	public void setTotal_count(int total_count) {
		this.total_count = total_count;
	}
	public int getTotal_count() {
		return this.total_count;
	}
	
}
