/*
 * Holds one page of CrewListItem entries with the rcode and err_msg pair and paging fields. It
 * also has a toString that renders most of the fields on one line.
 */
package com.seldaro.yxgllib.model;

import java.util.List;

public class GetCrewListSC {
	private String bottom;
	private List<CrewListItem> crew_items;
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
	public void setCrew_items(List<CrewListItem> crew_items) {
		this.crew_items = crew_items;
	}
	public List<CrewListItem> getCrew_items() {
		return this.crew_items;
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
	@Override
	public String toString() {
		// The text lists bottom, crew_items, err_msg, has_more, rcode and top in that order and
		// leaves out slide. crew_items is rendered by the list's own toString and prints as null
		// when unset.
		return "GetCrewListSC [bottom=" + bottom + ", crew_items="
				+ crew_items + ", err_msg=" + err_msg + ", has_more="
				+ has_more + ", rcode=" + rcode + ", top=" + top + "]";
	}
}
