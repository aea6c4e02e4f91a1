/*
 * Holds one page of DynamicItem entries with the rcode and err_msg pair and the paging fields top,
 * bottom, has_more and slide, using the same member set as the two feed result types.
 */
package com.seldaro.yxgllib.model;

import java.util.List;

public class GetUserDynamicSC {
	private String bottom;
	private String err_msg;
	/**
	 * has_more defaults to false, so an unfilled object reports no further pages.
	 */
	private boolean has_more;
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
