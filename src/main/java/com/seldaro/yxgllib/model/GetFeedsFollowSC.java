/*
 * Holds one page of DynamicItem entries with the rcode and err_msg pair and the paging fields top,
 * bottom, has_more and slide, each kept by a plain setter and getter pair.
 */
package com.seldaro.yxgllib.model;

import java.util.List;

public class GetFeedsFollowSC {
	private String bottom;
	private String err_msg;
	private boolean has_more;
	/**
	 * items is null until set, so a caller that reads it before then must handle null rather than
	 * an empty list.
	 */
	private List<DynamicItem> items;
	private int rcode;
	private int slide;
	private String top;
	
	public void setBottom(String bottom) {
		this.bottom = bottom;
	}
	public String getBottom() {
		return this.bottom;
	}
	public void setErr_msg(String err_msg) {
		this.err_msg = err_msg;
	}
	public String getErr_msg() {
		return this.err_msg;
	}
	public void setHas_more(boolean has_more) {
		this.has_more = has_more;
	}
	public boolean getHas_more() {
		return this.has_more;
	}
	public void setItems(List<DynamicItem> items) {
		this.items = items;
	}
	public List<DynamicItem> getItems() {
		return this.items;
	}
	public void setRcode(int rcode) {
		this.rcode = rcode;
	}
	public int getRcode() {
		return this.rcode;
	}
	public void setSlide(int slide) {
		this.slide = slide;
	}
	public int getSlide() {
		return this.slide;
	}
	public void setTop(String top) {
		this.top = top;
	}
	public String getTop() {
		return this.top;
	}
}
