/*
 * Holds one page of CrewMiniInfo entries with the rcode and err_msg pair and the paging fields
 * top, bottom, has_more and slide, all kept by plain setter and getter pairs.
 */
package com.seldaro.yxgllib.model;

import java.util.List;

public class GetUserFollowCrewSC {
	private String bottom;
	/**
	 * Shares CrewMiniInfo with GetUserCrewSC, so the same element handling works for both lists.
	 * The getter returns the stored instance, which is null until set.
	 */
	private List<CrewMiniInfo> crew_list;
	private String err_msg;
	private boolean has_more;
	private int rcode;
	private int slide;
	private String top;
	
	public void setBottom(String bottom) {
		this.bottom = bottom;
	}
	public String getBottom() {
		return this.bottom;
	}
	public void setCrew_list(List<CrewMiniInfo> crew_list) {
		this.crew_list = crew_list;
	}
	public List<CrewMiniInfo> getCrew_list() {
		return this.crew_list;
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
