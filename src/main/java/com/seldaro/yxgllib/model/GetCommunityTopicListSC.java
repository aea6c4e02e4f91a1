/*
 * Reply bean for one batch of topic items, holding the items with a has_more flag, top and bottom
 * markers as strings, a slide value, a result code and error text.
 */
package com.seldaro.yxgllib.model;

import java.util.List;

public class GetCommunityTopicListSC {
	private String bottom;
	private String err_msg;
	/**
	 * has_more defaults to false, so a reply that never sets it reads as having nothing further.
	 */
	private boolean has_more;
	/**
	 * items stays null until set, so callers must check before iterating.
	 */
	private List<TopicItem> items;
	private int rcode;
	private int slide;
	private String top;
	public void setBottom(String bottom) {
		this.bottom = bottom;
	}
	public String getBottom() {
		return bottom;
	}
	public void setErr_msg(String err_msg) {
		this.err_msg = err_msg;
	}
	public String getErr_msg() {
		return err_msg;
	}
	public void setHas_more(boolean has_more) {
		this.has_more = has_more;
	}
	public boolean getHas_more() {
		return has_more;
	}
	public void setItems(List<TopicItem> items) {
		this.items = items;
	}
	public List<TopicItem> getItems() {
		return items;
	}
	public void setRcode(int rcode) {
		this.rcode = rcode;
	}
	public int getRcode() {
		return rcode;
	}
	public void setSlide(int slide) {
		this.slide = slide;
	}
	public int getSlide() {
		return slide;
	}
	public void setTop(String top) {
		this.top = top;
	}
	public String getTop() {
		return top;
	}

}
