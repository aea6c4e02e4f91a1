/*
 * Holds one page of a crew's DynamicItem entries, together with the rcode and err_msg status pair
 * and the paging fields top, bottom, has_more and slide.
 */
package com.seldaro.yxgllib.model;

import java.util.List;

public class GetCrewDynamicSC {
	private String bottom;
	private int cid;
	private String err_msg;
	/**
	 * has_more is false until set, so an object that was never filled reads as having no further
	 * pages.
	 */
	private boolean has_more;
	private List<DynamicItem> items;
	private int rcode;
	private int slide;
	/**
	 * top and bottom are kept as opaque Strings; nothing here parses or checks them.
	 */
	private String top;
	
	public void setBottom(String bottom) {
		this.bottom = bottom;
	}
	public String getBottom() {
		return this.bottom;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public int getCid() {
		return this.cid;
	}
	public void setItems(List<DynamicItem> items) {
		this.items = items;
	}
	public List<DynamicItem> getItems() {
		return this.items;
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
